/*
 * Holds the raw resource ids of the background music tracks in one public static array that is
 * read by index.
 */
package com.welranex2.ragnarokOnline;

import com.nornetia.gameplus.R;

/**
 * 背景音乐: 下标 i 是 R.raw.bgm_i, 没有该曲目时为 0
 */
public class iSoundName {

	/**
	 * There are 27 entries, indexes 0 to 26; index 27 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int[] Music = { R.raw.bgm_00, R.raw.bgm_01, R.raw.bgm_02, R.raw.bgm_03, R.raw.bgm_04,
			R.raw.bgm_05, R.raw.bgm_06, R.raw.bgm_07, R.raw.bgm_08, R.raw.bgm_09, R.raw.bgm_10, R.raw.bgm_11,
			R.raw.bgm_12, R.raw.bgm_13, R.raw.bgm_14, R.raw.bgm_15, R.raw.bgm_16, R.raw.bgm_17, R.raw.bgm_18,
			R.raw.bgm_19, R.raw.bgm_20, 0, 0, R.raw.bgm_23, R.raw.bgm_24, R.raw.bgm_25, R.raw.bgm_26 };
}
