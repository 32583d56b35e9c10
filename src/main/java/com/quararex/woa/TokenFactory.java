/*
 * Makes a one-use login token from a random UUID with its dashes removed, leaving 32 hex
 * characters.
 */
package com.quararex.woa;

import android.content.Context;

import java.util.UUID;

public class TokenFactory {

	/**
	 * 生成一次登录使用的令牌
	 */
	public static String newToken(Context context) {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
