package com.nornetia.gameplus.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.network.RequestConstant;

/**
 * 在线客服: 客服应用没有安装时, 在网页中显示该游戏的客服页
 */
public class OnlineServiceDialog extends Dialog {

	private String gameId;

	public OnlineServiceDialog(Activity act, int theme, String gameId) {
		super(act, theme);
		this.gameId = gameId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// gl_web_dialog 的根视图就是 WebView
		WebView webView = (WebView) getLayoutInflater().inflate(R.layout.gl_web_dialog, null);
		setContentView(webView);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(RequestConstant.getOnlineServiceUri(gameId));
	}
}
