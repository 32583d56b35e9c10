/*
 * An abstract dialog built in code with two stacked buttons. onClick compares the clicked view
 * with each button by identity and calls the matching abstract action, so a subclass only supplies
 * the gallery and camera steps. This class never dismisses the dialog, so closing it is up to the
 * subclass.
 */
package com.nornetia.gameplus.ui.modifyavatar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nornetia.gameplus.R;

/**
 * 修改头像: 从相册选择或拍照, 由使用者实现两个动作
 */
public abstract class ModifyAvatarDialog extends Dialog implements View.OnClickListener {

	private Button mImg;
	private Button mPhone;

	public ModifyAvatarDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		mImg = new Button(getContext());
		mImg.setText(R.string.gl_choose_img);
		mImg.setOnClickListener(this);
		root.addView(mImg);
		mPhone = new Button(getContext());
		mPhone.setText(R.string.gl_choose_phone);
		mPhone.setOnClickListener(this);
		root.addView(mPhone);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		// The buttons are created in onCreate, and clicks from any other view do nothing.
		if (v == mImg) {
			doGoToImg();
		} else if (v == mPhone) {
			doGoToPhone();
		}
	}

	/**
	 * 从相册选择
	 */
	public abstract void doGoToImg();

	/**
	 * 拍照
	 */
	public abstract void doGoToPhone();
}
