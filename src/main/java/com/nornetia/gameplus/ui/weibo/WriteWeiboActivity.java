/*
 * Sends the trimmed text as a "content" form parameter in a POST to
 * RequestConstant.getSinaWeiboPostUri. The send button stays disabled while the request is in
 * flight. Success shows a toast and finishes with RESULT_OK, while failure shows a toast and
 * enables the button again, so the user can retry with the same text.
 */
package com.nornetia.gameplus.ui.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 写微博: 输入内容后发送到新浪微博, 成功时以 RESULT_OK 结束 (首页随后刷新)
 */
public class WriteWeiboActivity extends Activity {

	private EditText mContent;
	private Button mSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_writeweibo);
		mContent = (EditText) findViewById(R.id.gl_edit_readmail_replymailcontent);
		mSend = (Button) findViewById(R.id.gl_btn_send_mail);
		mSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String content = mContent.getText().toString().trim();
		// Text made only of whitespace is also rejected, because it is trimmed first.
		if (content.length() == 0) {
			ToastUtil.showMessage(this, "请输入微博内容");
			return;
		}
		// Disabling the button stops a second tap from sending the same post twice while the first
		// request is pending.
		mSend.setEnabled(false);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("content", content));
		GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getSinaWeiboPostUri(), GLRequest.POST, params) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				ToastUtil.showMessage(WriteWeiboActivity.this, getString(R.string.gl_findfriend_sina_send_success));
				// Setting the result and finishing are posted with runOnUiThread, not run inside
				// the request callback.
				runOnUiThread(new Runnable() {
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				});
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				ToastUtil.showMessage(WriteWeiboActivity.this, getString(R.string.gl_findfriend_sina_send_failure));
				runOnUiThread(new Runnable() {
					public void run() {
						// The text box keeps the user's input, so only the button needs to be
						// restored for a retry.
						mSend.setEnabled(true);
					}
				});
			}
		});
	}
}
