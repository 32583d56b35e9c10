/*
 * Shows the daily login-bonus task dialog. Each time the dialog starts, onPrepareData asks the
 * server for the login bonus. It then binds the title, the five bonus labels, the background and
 * the current day's icon, and picks which of five image slots gets the bonus icon. With no bonus
 * data the dialog shows day 0 and a zero for every bonus. onRefresh later re-applies the
 * background and bonus icon from local images, using the views that onPrepareData looked up.
 */
package com.nornetia.gameplus.ui.task.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.model.Taskloginbonus;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.Map;

public class LoginTaskDialog extends BaseTaskDialog{

	private TextView 	login_title;
	private TextView 	login_bonus1;
	private TextView 	login_bonus2;
	private TextView 	login_bonus3;
	private TextView 	login_bonus4;
	private TextView 	login_bonus5;
	private ImageView 	task_login_bg;
	private ImageView 	task_login_icon;
	private ImageView 	task_login_bonus;
	/**
	 * Stays null until a successful response is bound; a later failed request leaves the previous
	 * value in place.
	 */
	private Taskloginbonus mTaskloginbonus;
	/**
	 * Day string from the server: "1" before any data, and set to "0" when no data was bound.
	 */
	String cur_day = "1";
	
	public LoginTaskDialog(Activity act) {
		super(act);
	}

	public LoginTaskDialog(Activity act, int theme) {
		super(act, theme);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the data is fetched again and the views are rebound each time
		// the dialog is shown.
		onPrepareData();
	}
	
	public void onPrepareData()
	{
		// run() is called directly and the code below reads mTaskloginbonus as soon as it returns,
		// so it sees this response only if onSuccess has fired by then; otherwise the no-data
		// branch is used.
		new GLRequest(RequestConstant.getTaskLoginBonus()) {
			
			@Override
			protected void onSuccess(Map<?, ?> map) {
				mTaskloginbonus = JsonUtils.bindData(map.get("data"), Taskloginbonus.class);
			}
			
			@Override
			protected void onFailure(Map<?, ?> map) {
			}
		}.run();
		mOk.setText(R.string.gl_task_receive);
		mCancel.setText(R.string.gl_task_cancel);
		task_login_bg 	= (ImageView) findViewById(R.id.gl_task_login_bg);
		task_login_icon = (ImageView) findViewById(R.id.gl_task_login_icon);
		// Default slot, replaced below by the slot for the current day when data is present.
		task_login_bonus = (ImageView) findViewById(R.id.gl_task_login_img_bonus1);
		login_title 	= (TextView) findViewById(R.id.gl_task_login_title);
		login_bonus1 	= (TextView) findViewById(R.id.gl_task_login_bonus1);
		login_bonus2 	= (TextView) findViewById(R.id.gl_task_login_bonus2);
		login_bonus3 	= (TextView) findViewById(R.id.gl_task_login_bonus3);
		login_bonus4 	= (TextView) findViewById(R.id.gl_task_login_bonus4);
		login_bonus5 	= (TextView) findViewById(R.id.gl_task_login_bonus5);
		
		Bitmap tBitmap = imageLoader.loadBitmapFromWeb(0, currentTask.getBg_pic());
		if (tBitmap != null) {
			task_login_bg.setImageBitmap(tBitmap);
		} else {
			task_login_bg.setImageResource(R.drawable.gl_task_detail_dialog_bg);
		}
		if(mTaskloginbonus != null){
			cur_day = mTaskloginbonus.getCur_day();
			String titleFormat = act.getResources().getString(R.string.gl_task_login_title);
			String text = String.format(titleFormat, cur_day);
			login_title.setText(text);
			login_bonus1.setText(mTaskloginbonus.getBonus1());
			login_bonus2.setText(mTaskloginbonus.getBonus2());
			login_bonus3.setText(mTaskloginbonus.getBonus3());
			login_bonus4.setText(mTaskloginbonus.getBonus4());
			login_bonus5.setText(mTaskloginbonus.getBonus5());
			// Days 1 to 5 each pick their own icon and image slot; any other value, such as "7" or
			// null, falls back to the day 1 icon and slot.
			if ("1".equals(cur_day)) {
				task_login_icon.setImageResource(R.drawable.gl_task_login_icon1);
				task_login_bonus = (ImageView) findViewById(R.id.gl_task_login_img_bonus1);
			} else if("2".equals(cur_day)) {
				task_login_icon.setImageResource(R.drawable.gl_task_login_icon2);
				task_login_bonus = (ImageView) findViewById(R.id.gl_task_login_img_bonus2);
			} else if("3".equals(cur_day)) {
				task_login_icon.setImageResource(R.drawable.gl_task_login_icon3);
				task_login_bonus = (ImageView) findViewById(R.id.gl_task_login_img_bonus3);
			}else if("4".equals(cur_day)) {
				task_login_icon.setImageResource(R.drawable.gl_task_login_icon4);
				task_login_bonus = (ImageView) findViewById(R.id.gl_task_login_img_bonus4);
			}else if("5".equals(cur_day)) {
				task_login_icon.setImageResource(R.drawable.gl_task_login_icon5);
				task_login_bonus = (ImageView) findViewById(R.id.gl_task_login_img_bonus5);
			}else {
				task_login_icon.setImageResource(R.drawable.gl_task_login_icon1);
				task_login_bonus = (ImageView) findViewById(R.id.gl_task_login_img_bonus1);
			}
			
			Bitmap bitmap = imageLoader.loadBitmapFromWeb(0, currentTask.getBonus_icon());
			if (bitmap != null) {
				task_login_bonus.setImageBitmap(bitmap);
			} else {
				// With no bonus icon, the chosen slot's image is left as it is and only its
				// background is cleared.
				task_login_bonus.setBackgroundDrawable(null);
			}
		}else{
			// No bonus data: the title shows day 0 and all five labels show 0.
			cur_day = "0";
			String titleFormat = act.getResources().getString(R.string.gl_task_login_title);
			String text = String.format(titleFormat, cur_day);
			login_title.setText(text);
			login_bonus1.setText("0");
			login_bonus2.setText("0");
			login_bonus3.setText("0");
			login_bonus4.setText("0");
			login_bonus5.setText("0");
			if(task_login_bonus!= null) task_login_bonus.setBackgroundDrawable(null);
		}
	}
	
	@Override
	public boolean doOk() {
		return true;
	}
	
	@Override
	public void onRefresh() {
		// Reads images through getBitmapFromLocal rather than loading them from the web;
		// task_login_bg must already have been set by onPrepareData.
		Bitmap tBitmap = imageLoader.getBitmapFromLocal(0, currentTask.getBg_pic());
		if (tBitmap != null) {
			task_login_bg.setImageBitmap(tBitmap);
		} else {
			task_login_bg.setImageResource(R.drawable.gl_task_detail_dialog_bg);
		}
		
		Bitmap bitmap = imageLoader.getBitmapFromLocal(0, currentTask.getBonus_icon());
		if (bitmap != null && task_login_bonus != null) {
			task_login_bonus.setImageBitmap(bitmap);
		} else {
			task_login_bonus.setBackgroundDrawable(null);
		}
	}
}
