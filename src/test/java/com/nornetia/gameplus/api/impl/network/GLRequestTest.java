/*
 * Checks how GLRequest sorts replies between onSuccess and onFailure. It uses a local HTTP server
 * whose reply body is whatever the request's query carries after body=, so each test can put the
 * exact reply text in the URL.
 */
package com.nornetia.gameplus.api.impl.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Which replies GLRequest hands to onSuccess and which to onFailure. */
@RunWith(RobolectricTestRunner.class)
public class GLRequestTest {

	private HttpServer http;

	private String base;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			// getQuery is already decoded, and substring(5) drops the body= prefix, so base alone
			// yields an empty body.
			byte[] body = ex.getRequestURI().getQuery().substring(5).getBytes(StandardCharsets.UTF_8);
			// -1 tells the server there is no body; 0 would mean chunked.
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/?body=";
	}

	@After
	public void tearDown() {
		http.stop(0);
	}

	/** "ok:" + the code on success, "fail:" + the code (or null) on failure. */
	private static String outcome(String uri) {
		String[] out = new String[1];
		// run is called on the test thread and out is read straight after, so the callbacks are
		// expected to have run before it returns.
		new GLRequest(uri) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				out[0] = "ok:" + map.get("code");
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				out[0] = "fail:" + (map == null ? null : map.get("code"));
			}
		}.run();
		return out[0];
	}

	@Test
	public void codeStartingWith100Succeeds() {
		// Only a code beginning with 100 succeeds; 2100 contains 100 but fails, still with its
		// map.
		assertEquals("ok:1001", outcome(base + URLEncoder.encode("{\"code\":\"1001\",\"data\":[]}", UTF_8)));
		assertEquals("fail:2100", outcome(base + URLEncoder.encode("{\"code\":\"2100\"}", UTF_8)));
	}

	@Test
	public void transportAndFormatErrorsFailWithoutAMap() {
		assertEquals("fail:null", outcome(base + URLEncoder.encode("<html>busy</html>", UTF_8)));
		assertEquals("fail:null", outcome(base));
		// The port is kept before stopping, so the last URL points at a closed port.
		int closed = http.getAddress().getPort();
		http.stop(0);
		assertEquals("fail:null", outcome("http://127.0.0.1:" + closed + "/"));
	}
}
