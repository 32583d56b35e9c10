/*
 * The whole screen is a WebView that loads the "uri" extra with JavaScript on and exposes a
 * "gameplus" object. When the page calls bindSuccess, the activity returns RESULT_OK. Leaving with
 * the back key gives Android's default RESULT_CANCELED.
 */
package com.nornetia.gameplus.ui.task.impl;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornetia.gameplus.log.LogDebugger;

/**
 * 绑定新浪微博: 在网页中打开 extra "uri"; 页面脚本通过 "gameplus" 接口调用 bindSuccess()
 * 表示已绑定, 随后以 RESULT_OK 结束.
 */
public class SinaWeiboActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new PageInterface(), "gameplus");
		webView.loadUrl(getIntent().getStringExtra("uri"));
	}

	/**
	 * 由网页脚本回调
	 */
	private class PageInterface {
		public void bindSuccess() {
			LogDebugger.println("web calling: bindSuccess");
			// JavaScript interface calls arrive off the UI thread, so setting the result and
			// finishing are posted with runOnUiThread.
			runOnUiThread(new Runnable() {
				public void run() {
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}
}
