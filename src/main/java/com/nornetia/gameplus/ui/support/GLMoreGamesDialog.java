/*
 * A full-screen dialog that loads uri into a WebView with JavaScript enabled, keeping navigation
 * inside the view. Subclasses such as OnlineServiceDialog only pass a different uri.
 */
package com.nornetia.gameplus.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornetia.gameplus.R;

/**
 * 更多游戏 (与在线客服): 在网页中显示 uri
 */
public class GLMoreGamesDialog extends Dialog {

	private String uri;

	public GLMoreGamesDialog(Activity act, int theme, String uri) {
		super(act, theme);
		this.uri = uri;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// gl_moregame_dialog 的根视图就是 WebView
		WebView webView = (WebView) getLayoutInflater().inflate(R.layout.gl_moregame_dialog, null);
		setContentView(webView);
		// Set after the content so that the dialog window fills the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, links would leave the dialog for a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(uri);
	}
}
