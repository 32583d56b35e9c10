/*
 * Shows a short toast and swallows any exception thrown while building or showing it.
 */
package com.quararex.woa;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil2 {
	public static void showToast(Context ctx, String str) {
		try {
			Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
		} catch (final Exception e) {

		}
	}
}
