package com.nornetia.gameplus.api.impl.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线程池中执行请求
 */
public class GLRequestExecutor {

	private static final ExecutorService pool = Executors.newFixedThreadPool(5);

	public static void doAsync(Runnable request) {
		pool.execute(request);
	}
}
