/*
 * Immutable key and token pair; AccountStore.getCachedCredential creates one only when a key is
 * stored, while the token may be null.
 */
package com.quararex.woa;

/**
 * 上次登录成功后缓存的凭证: 登录令牌与票据
 */
public class CachedCredential {

	private final String key;

	private final String token;

	public CachedCredential(String key, String token) {
		this.key = key;
		this.token = token;
	}

	public String getKey() {
		return key;
	}

	public String getToken() {
		return token;
	}
}
