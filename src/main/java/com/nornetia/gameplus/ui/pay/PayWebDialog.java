/*
 * A full-screen dialog whose content is a WebView loading uri with JavaScript on. An object
 * registered as "gameplus" lets the page close the dialog. The dismiss listener set in the
 * constructor passes each dismissal, whether from the page, the back key or code, to the optional
 * callback.
 */
package com.nornetia.gameplus.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.callback.GLDialogDismissCB;
import com.nornetia.gameplus.log.LogDebugger;

/**
 * 游戏内充值对话框: 在网页中显示充值页, 关闭时回调 GLDialogDismissCB.
 * 页面脚本可以通过 "gameplus" 接口调用 closeWindow() 关闭对话框.
 */
public class PayWebDialog extends Dialog {

	private String uri;
	private WebView mWebView;

	public PayWebDialog(Activity act, int theme, String uri, final GLDialogDismissCB callback) {
		super(act, theme);
		this.uri = uri;
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (callback != null) {
					callback.onDismiss();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// gl_web_dialog 的根视图就是 WebView
		mWebView = (WebView) getLayoutInflater().inflate(R.layout.gl_web_dialog, null);
		setContentView(mWebView);
		// Applied after setContentView so that the window fills the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.addJavascriptInterface(new PageInterface(), "gameplus");
		mWebView.loadUrl(uri);
	}

	/**
	 * 由网页脚本回调
	 */
	private class PageInterface {
		public void closeWindow() {
			LogDebugger.println("web calling: closeWindow");
			// JavaScript interface methods run off the UI thread, so the dismissal is posted to
			// the WebView's thread.
			mWebView.post(new Runnable() {
				public void run() {
					dismiss();
				}
			});
		}
	}
}
