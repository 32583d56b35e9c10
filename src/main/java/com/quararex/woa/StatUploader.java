/*
 * Queues StatRecords in one shared list. flush takes and clears a snapshot under the list's lock,
 * fills appId and device ID on the singleton, and a new thread posts the report with a records
 * array to /stat/upload.shtm; on failure the batch goes back to the front of the queue.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计记录先进入队列, flush 时在后台线程一起上传; 上传失败的记录留待下次
 */
public class StatUploader extends AnalyzeAgent {

	private static final StatUploader instance = new StatUploader();

	private final List<StatRecord> queue = new ArrayList<StatRecord>();

	@Override
	public JSONObject buildReport(Context context) {
		JSONObject report = new JSONObject();
		putString(report, "appId", appId);
		putString(report, "deviceId", deviceId);
		putString(report, "userId", userId);
		putString(report, "channel", channel);
		putString(report, "extra", extraInfo);
		putInt(report, "sdk", Build.VERSION.SDK_INT);
		return report;
	}

	public static void add(Context context, StatRecord record) {
		synchronized (instance.queue) {
			instance.queue.add(record);
		}
	}

	public static void flush(final Context context, Object listener) {
		final List<StatRecord> batch;
		synchronized (instance.queue) {
			// Records added after this snapshot wait for a later flush, and two flushes never
			// share a record.
			batch = new ArrayList<StatRecord>(instance.queue);
			instance.queue.clear();
		}
		if (batch.isEmpty()) {
			// An empty queue starts no thread.
			return;
		}
		instance.appId = AccountStore.getAppId(context);
		instance.setDeviceId(DeviceInfo.getSubscriberInfo(context));
		new Thread() {
			@Override
			public void run() {
				boolean sent = false;
				try {
					JSONObject report = instance.buildReport(context);
					JSONArray records = new JSONArray();
					for (StatRecord r : batch) {
						records.put(r.toJson());
					}
					report.put("records", records);
					sent = HttpHelper.post(context, ServerConfig.serverUrls[ServerConfig.serverIndex],
							ServerConfig.pathPrefix + "/stat/upload.shtm",
							"data=" + URLEncoder.encode(report.toString(), "UTF-8"), HttpMode.DEFAULT).isSuccess();
				} catch (Exception e) {
					Logger.warn(instance.tag, e.getMessage());
				}
				if (!sent) {
					synchronized (instance.queue) {
						// Restoring at index 0 keeps order: with [A,B] in flight and C queued, a
						// failed upload leaves [A,B,C].
						instance.queue.addAll(0, batch);
					}
				}
			}
		}.start();
	}
}
