/*
 * Encodes the UTF-8 bytes of a string as Base64 on a single line.
 */
package com.nornetia.gameplus.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

	/**
	 * 字符串按 UTF-8 编码后转成 Base64 (不换行)
	 */
	public static String encode(String str) {
		// NO_WRAP leaves out the line breaks that the default flag inserts every 76 characters.
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
