package com.nornetia.gameplus.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The push ad's web view. When a page has loaded it sends its handler 2001 (show the ad); a link
 * tapped in the ad opens in the browser.
 */
public class CommonWebView extends WebView {

    private static final int MESSAGE_PAGE_LOADED = 2001;

    private Activity mContext;
    private Handler mHandler;

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PAGE_LOADED));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
    }

    public void setContext(Activity context) {
        mContext = context;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
}
