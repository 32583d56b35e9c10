/*
 * Only the caller that flips the flag from false wins tryAcquire; until release, every other
 * attempt returns false.
 */
package com.quararex.woa;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 同一时间只允许一个登录或查询流程
 */
public class SessionGuard {

	private static final AtomicBoolean busy = new AtomicBoolean(false);

	public static boolean tryAcquire() {
		return busy.compareAndSet(false, true);
	}

	public static void release() {
		busy.set(false);
	}
}
