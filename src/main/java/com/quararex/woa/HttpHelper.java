/*
 * Sends form POSTs with HttpURLConnection and reduces every outcome to an HttpReply: success with
 * code 0 only for status 200, -10801010 for any other status, and on an exception the
 * network-based code from getErrorCode.
 */
package com.quararex.woa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

	/**
	 * 网络不可用时为 -10801001, 否则为服务器返回错误 -10801010
	 */
	public static int getErrorCode(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline; reading it
		// needs ACCESS_NETWORK_STATE.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? -10801010 : -10801001;
	}

	/**
	 * 以表单方式 POST 到 server + path
	 */
	public static HttpReply post(Context context, String server, String path,
			String postdata, HttpMode mode) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(server + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(postdata.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Statuses of 400 and up have their body on the error stream, which may be null and
			// then leaves the body empty.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			String body = buf.toString("UTF-8");
			if (status != HttpURLConnection.HTTP_OK) {
				return new HttpReply(false, -10801010, body);
			}
			return new HttpReply(true, 0, body);
		} catch (Exception e) {
			Logger.error("HttpHelper", "post " + path, e);
			// The exception message, possibly null, becomes the body.
			return new HttpReply(false, getErrorCode(context), e.getMessage());
		} finally {
			if (conn != null) {
				// Runs on every path, including after a failed connect.
				conn.disconnect();
			}
		}
	}
}
