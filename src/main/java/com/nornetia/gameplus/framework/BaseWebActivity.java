package com.nornetia.gameplus.framework;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nornetia.gameplus.R;

/**
 * A screen that shows a web page under the navigator bar. The page's script calls the public
 * methods of the activity through the interface named "gameplus".
 */
public abstract class BaseWebActivity extends BaseNativeActivity {

    // message that makes this class refresh the function icon
    private static final int MESSAGE_SET_FUNC = 2;

    // where the back key goes, set by the page (setBack); cleared when a new page starts
    protected String backUri;
    // the page's function, set by the page (callback)
    protected String funcId;
    // set by handleFuncMessage when the page's function has an icon
    protected boolean functionIconShow;
    // true when the activity was recreated; saveUrl is then the page it showed before
    protected boolean saveState;
    protected String saveUrl;

    protected WebView mWebView;

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_SET_FUNC) {
                functionIconShow = false;
                handleFuncMessage();
                mFunc.setVisibility(functionIconShow ? View.VISIBLE : View.INVISIBLE);
            } else {
                handleOtherMessages(msg);
            }
        }
    };

    /**
     * Uses gl_main (with the navigator bar gl_navigator) for every web screen; the web view is
     * added below the navigator bar.
     */
    @Override
    protected void init() {
        setContentView(R.layout.gl_main);
        mWebView = new WebView(this);
        ViewGroup parent = (ViewGroup) findViewById(R.id.gl_navigator).getParent();
        parent.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFunc.setVisibility(View.INVISIBLE);
        if (savedInstanceState != null) {
            saveState = true;
            saveUrl = savedInstanceState.getString("saveUrl");
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                backUri = null;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle.setText(title);
                showTitleText();
            }
        });
        mWebView.addJavascriptInterface(this, "gameplus");
        mWebView.loadUrl(initUri());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("saveUrl", mWebView.getUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backUri != null && backUri.length() > 0) {
                String uri = backUri;
                backUri = null;
                mWebView.loadUrl(uri);
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Messages sent with the inherited sendMessage(int) are handled like mHandler's.
    @Override
    protected void onHandleMessage(Message msg) {
        handleOtherMessages(msg);
    }

    /**
     * The page's script may act only while this screen is in front.
     */
    protected boolean canInvokeByJS() {
        return runningFlag && !isFinishing();
    }

    /**
     * Sets functionIconShow (and the icon) for funcId; the function icon is shown only when it
     * is set. No function by default.
     */
    protected void handleFuncMessage() {}

    protected void handleOtherMessages(Message msg) {}

    public abstract String initUri();

    // the new-message mark without a number
    protected void showMessageDefault() {
        ((TextView) mMessageView).setText("");
        mMessageView.setBackgroundResource(R.drawable.gl_new_message_number_none);
        mMessageView.setVisibility(View.VISIBLE);
    }

    // the new-message mark with the number of new messages
    protected void showMessageNumber(int num) {
        ((TextView) mMessageView).setText(String.valueOf(num));
        mMessageView.setBackgroundResource(R.drawable.gl_new_message_number_bg);
        mMessageView.setVisibility(View.VISIBLE);
    }

    // the title text instead of the logo, without the new-message mark
    protected void showTitleText() {
        mMessageView.setVisibility(View.INVISIBLE);
        mLogo.setVisibility(View.INVISIBLE);
        mTitle.setVisibility(View.VISIBLE);
    }
}
