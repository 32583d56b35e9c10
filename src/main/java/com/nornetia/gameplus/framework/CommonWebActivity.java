package com.nornetia.gameplus.framework;

/**
 * Shows the page given by the Intent extra "uri".
 */
public class CommonWebActivity extends BaseWebActivity {

    @Override
    public String initUri() {
        return getIntent().getStringExtra("uri");
    }
}
