/*
 * Decodes the image named by the "path" extra at a reduced sample size, cuts out the centred
 * square, scales it to SIZE and shows it above a confirm button. Confirming writes the bitmap as a
 * PNG to a timestamped file under Config.FILE_PIC_SCREENSHOT and returns that path. If no bitmap
 * can be decoded, a toast is shown and the activity closes without setting a result.
 */
package com.nornetia.gameplus.ui.modifyavatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像: 取图片 (extra "path") 中间的正方形, 确定后写入新文件, 以 extra "path" 返回 RESULT_OK
 */
public class CropImageActivity extends Activity {

	// 头像边长 (像素)
	private static final int SIZE = 160;

	/**
	 * Built once in onCreate and written out by save; it is non-null whenever the confirm button
	 * exists.
	 */
	private Bitmap mCropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCropped = cropCenter(getIntent().getStringExtra("path"));
		if (mCropped == null) {
			ToastUtil.showMessage(this, R.string.gl_no_found_img);
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(mCropped);
		// Zero height with weight 1 gives the image all the space left over after the button.
		root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button confirm = new Button(this);
		confirm.setText(R.string.gl_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		root.addView(confirm);
		setContentView(root);
	}

	/**
	 * 读入图片 (按边长缩小取样), 取中间的正方形并缩放到 SIZE; 读不到时为 null
	 */
	private Bitmap cropCenter(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.min(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// inSampleSize doubles while the decoded short side would still be at least SIZE. For a
		// 1000 px short side: 1000/2=500 gives 2, 1000/4=250 gives 4, and 1000/8=125 stops the
		// loop, so the decode is about 250 px.
		while (side / (options.inSampleSize * 2) >= SIZE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// The side is measured again on the decoded bitmap rather than reused from the bounds
		// pass.
		side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square. A 300x250 bitmap gives side 250, x offset 25 and y offset
		// 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				side, side);
		return Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
	}

	private void save() {
		File dir = Config.FILE_PIC_SCREENSHOT;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The timestamp in the name makes each confirm write a new file.
		File f = new File(dir, "crop_" + System.currentTimeMillis() + ".png");
		try {
			// If the folder is still missing after mkdirs, this throws, and the catch below
			// handles it.
			FileOutputStream out = new FileOutputStream(f);
			try {
				mCropped.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// The stream is closed even when compress throws.
				out.close();
			}
		} catch (IOException e) {
			// On failure the activity stays open, so the user can press confirm again.
			LogDebugger.exception("crop image", e);
			ToastUtil.showMessage(this, R.string.gl_woa_err_operation_failure);
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", f.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
