/*
 * Converts dp to pixels using the display density.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp 转为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
