/*
 * Shows a web ad banner at the top or bottom of an activity, with all state in static fields.
 * start inflates a CommonWebView, adds it hidden, and begins a REQUEST_LOAD_WEB loop that fetches
 * an ad URL every interval seconds and loads it into the web view. The web view is given mHandler.
 * When message 2001 arrives, the banner appears and slides in. After showTime plus one seconds
 * REQUEST_MSG_UP slides it out, and one second later HIDE_MSG hides it. stop detaches the view and
 * ends the fetch loop.
 */
package com.nornetia.gameplus.api.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.crosspromotion.CrossPromotionConfig;
import com.nornetia.gameplus.framework.CommonWebView;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.Map;

public class GLPushUI {

	private static final int REQUEST_LOAD_WEB = 1;
	private static final int REQUEST_MSG_UP = 2;
	private static final int HIDE_MSG = 3;
	public static final int TOP = 4;
	public static final int BOTTOM = 5;

	static CommonWebView pushWebView;
	static View view = null;
	static int interval;
	static int showTime;
	static String url;
	private static FrameLayout.LayoutParams params = null;
	/**
	 * In seconds; init multiplies it by 1000 for each animation.
	 */
	private static final int ANIMATIONDURATION = 1;

	/**
	 * Offsets are y pixels: the Up pair serves TOP and the Down pair BOTTOM. Each slide-in starts
	 * 50 px beyond its edge and ends at rest, and each slide-out does the reverse.
	 */
	static Animation myAnimation_Up_Translate_Down = new TranslateAnimation(0.0f, 0.0f, -50.0f, 0.0f);
	static Animation myAnimation_Up_Translate_Up = new TranslateAnimation(0.0f, 0.0f, 0.0f, -50.0f);
	static Animation myAnimation_Down_Translate_Down = new TranslateAnimation(0.0f, 0.0f, 0.0f, 50.0f);
	static Animation myAnimation_Down_Translate_Up = new TranslateAnimation(0.0f, 0.0f, 50.0f, 0.0f);
	static int mPosition = TOP;

	public static void start(final Activity act, int position) {

		if (Assembly.supportShowPushAdInGame) {
			// the ad view of an earlier start goes before init replaces it
			stop();

			init(act);

			// params and mPosition are set only when params is null, that is on the first start;
			// later starts reuse the first position.
			if (params == null) {
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				if (position == BOTTOM) {
					mPosition = BOTTOM;
					params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				} else {
					params.gravity = Gravity.CENTER_HORIZONTAL;
				}
			}
			// Kept hidden until a 2001 message shows the ad.
			view.setVisibility(View.GONE);

			if (view.getParent() == null) {
				act.addContentView(view, params);
			}

			showTime = CrossPromotionConfig.getAdShowingTime();
			interval = CrossPromotionConfig.getAdShowingInterval();

			// Clearing pending loads keeps one fetch loop; an interval of 30 puts the first fetch
			// 30000 ms later.
			mHandler.removeMessages(REQUEST_LOAD_WEB);
			sendMessageDelay(REQUEST_LOAD_WEB, interval * 1000);
		}
	}

	private static void init(Activity act) {
		LayoutInflater factory = LayoutInflater.from(act);
		view = factory.inflate(R.layout.gl_push_view, null);
		pushWebView = (CommonWebView) view.findViewById(R.id.gl_pushview);
		pushWebView.setHandler(mHandler);
		pushWebView.setBackgroundColor(0);
		pushWebView.setContext(act);
		myAnimation_Up_Translate_Down.setDuration(ANIMATIONDURATION * 1000);
		myAnimation_Up_Translate_Up.setDuration(ANIMATIONDURATION * 1000);
		myAnimation_Down_Translate_Down.setDuration(ANIMATIONDURATION * 1000);
		myAnimation_Down_Translate_Up.setDuration(ANIMATIONDURATION * 1000);
	}

	/**
	 * The delay is in milliseconds.
	 */
	static void sendMessageDelay(int msg, long time) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(msg), time);
	}

	public static void stop() {
		if (view != null) {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
				// Only the fetch loop is cancelled; a pending slide-out or hide message still runs
				// against the detached view.
				mHandler.removeMessages(REQUEST_LOAD_WEB);
			}
		}
	}

	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_LOAD_WEB:
				GLRequestExecutor.doAsync(new GLRequest(RequestConstant.fetchPushAd()) {

					@Override
					protected void onFailure(Map<?, ?> map) {

					}

					@Override
					protected void onSuccess(Map<?, ?> map) {
						// A missing or empty url leaves the web view's current page as it is.
						GLPushUI.url = JsonUtils.getValue(map.get("data").toString(), "url");
						if (GLPushUI.url != null && !GLPushUI.url.equals("")) {
							pushWebView.loadUrl(GLPushUI.url);
						}
					}
				});
				// The next fetch is scheduled here, whatever the outcome of this request.
				sendMessageDelay(REQUEST_LOAD_WEB, interval * 1000);
				break;
			case REQUEST_MSG_UP:
				if (mPosition == TOP) {
					view.startAnimation(myAnimation_Up_Translate_Up);
				} else {
					view.startAnimation(myAnimation_Down_Translate_Down);
				}
				// The slide lasts ANIMATIONDURATION seconds, so the view is hidden as the
				// slide-out ends.
				sendMessageDelay(HIDE_MSG, 1000);
				break;
			case HIDE_MSG:
				view.setVisibility(View.GONE);
				break;
			case 2001:
				// show the ad, then schedule sliding it away after showTime
				view.setVisibility(View.VISIBLE);
				if (mPosition == TOP) {
					view.startAnimation(myAnimation_Up_Translate_Down);
				} else {
					view.startAnimation(myAnimation_Down_Translate_Up);
				}
				// The extra second covers the one-second slide-in: with showTime 5, the slide-out
				// starts 6000 ms after the banner appears.
				sendMessageDelay(REQUEST_MSG_UP, (showTime + 1) * 1000);
				break;
			default:
				break;
			}
		}
	};
}
