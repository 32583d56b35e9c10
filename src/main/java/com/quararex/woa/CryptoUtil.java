/*
 * Turns Base64 ciphertext back into UTF-8 text with AES/ECB/PKCS5Padding, keyed by the GUID key's
 * bytes.
 */
package com.quararex.woa;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密服务器用 GUID 密钥加密的内容: AES, Base64 编码
 */
public class CryptoUtil {

	public static String decrypt(String data, GuidInfo guid, Context context) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key text must encode to 16, 24 or 32 bytes; any other length, bad Base64 or bad
			// padding ends in the IllegalArgumentException below.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(guid.getKey().getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException("decrypt", e);
		}
	}
}
