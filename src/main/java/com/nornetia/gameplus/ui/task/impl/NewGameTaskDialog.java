/*
 * Shows a new-game task dialog whose background comes from the task's bg picture, falling back to
 * a bundled drawable, with a foreground image from extend1 and a styled close button. Confirming
 * passes extend2, when non-null, to CommonOperation.gotoDownloadBackstage. onRefresh re-applies
 * both images from local copies.
 */
package com.nornetia.gameplus.ui.task.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.operation.CommonOperation;

public class NewGameTaskDialog extends BaseTaskDialog {
	
    private ImageView bgView;
    private ImageView fgView;
    private ImageButton closeButton;
	private Activity act;

	public NewGameTaskDialog(final Activity act) {
		super(act);
		this.act = act;
	}

	public NewGameTaskDialog(final Activity act, int theme) {
		super(act, theme);
		this.act = act;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		Drawable bg = imageLoader.loadDrawableFromWeb(0,currentTask.getBg_pic());
		if (bg == null) {
			bg = this.act.getResources().getDrawable(R.drawable.gl_task_detail_dialog_bg);
		}
		Bitmap fg = imageLoader.loadBitmapFromWeb(0,currentTask.getExtend1());
		
        bgView = (ImageView) findViewById(R.id.bg_pic);
        bgView.setBackgroundDrawable(bg);

        fgView = (ImageView) findViewById(R.id.fg_pic);
        // The foreground is optional: with no bitmap or no fg_pic view, the view is left
        // untouched.
        if (fg != null && fgView != null) {
        	fgView.setImageBitmap(fg);
        }

        closeButton = (ImageButton) findViewById(R.id.gl_btn_close);
        closeButton.setBackgroundResource(R.drawable.gl_task_close);
	}
	
	@Override
	public void doCancel() {
		super.doCancel();
	}
	
	@Override
	public boolean doOk() {
		if (null != currentTask.getExtend2()) {
			CommonOperation.gotoDownloadBackstage(act, currentTask.getExtend2());
		}
		
		// Returns true whether or not extend2 was set.
		return true;
	}

	@Override
	public void onRefresh() {
		// Only images found locally replace the current ones; missing images leave the views as
		// they are.
		Drawable bg = imageLoader.getDrawableFromLocal(0, currentTask.getBg_pic());
		if (bg != null) {
			bgView.setBackgroundDrawable(bg);
		}
		Bitmap fg = imageLoader.getBitmapFromLocal(0, currentTask.getExtend1());
		if (fg != null && fgView != null) {
			fgView.setImageBitmap(fg);
        }
	}
}
