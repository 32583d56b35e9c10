package com.nornetia.gameplus.ui.pay;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.framework.CommonWebActivity;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.operation.CommonOperation;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends CommonWebActivity{
	
	protected View mNavigatorView;
	private boolean isChecked = false;
	private static final int MESSAGE_SET_TITLE = 1000;
	private static final int MESSAGE_PAY_SUCCESS = 1001;
	private static final int MESSAGE_SHOW_NEW_MESSAGES = 1009;
	private static final int MESSAGE_HIDE_NAVIGATOR = 1010;
	/**
	 * 支付失败
	 */
	public static final int PAY_CANCLED = 0;
	/**
	 * 支付成功
	 */
	public static final int PAY_FINISHED = 1;
	/**
	 * 等待确认
	 */
	public static final int PAY_WAITTING = 2;
	private int payResult = PAY_CANCLED;
	private String title = "";
	private String newMsgNum = "";
	
	@Override
	protected void handleOtherMessages(Message msg) {
		switch(msg.what){
		case MESSAGE_HIDE_NAVIGATOR:
			if(mNavigatorView != null){
				mNavigatorView.setVisibility(View.GONE);
			}
			break;
		case MESSAGE_SHOW_NEW_MESSAGES:
			doShowNewMessagesNum();
			break;
		case MESSAGE_SET_TITLE:
			if(mNavigatorView != null 
					&& (mNavigatorView.getVisibility() == View.INVISIBLE
					|| mNavigatorView.getVisibility() == View.GONE)){
				mNavigatorView.setVisibility(View.VISIBLE);
			}
			mTitle.setText(title);
			mTitle.setVisibility(View.VISIBLE);
			mLogo.setVisibility(View.INVISIBLE);
			showTitleText();
			break;
		case MESSAGE_PAY_SUCCESS:
			mHandler.sendMessage(mHandler.obtainMessage(1));
			try {
				JSONObject message = new JSONObject((String) msg.obj);
				if (message != null) {
					String status = message.getString("status");
					if (status != null && status.trim().equalsIgnoreCase("ok")) {
						// 成功
						String result = message.getJSONObject("result").getString("transStatus");
						if (result != null
								&& result.trim().equals("01")) {
							//交易成功
							payResult=PAY_FINISHED;
							invokeJs("paySuccess(1)");
						}
						if(result != null && result.trim().equals("00")){
							payResult = PAY_WAITTING;
							invokeJs("paySuccess(0)");
						}
					} else {
						payResult=PAY_CANCLED;
						invokeJs("payCancel()");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavigatorView = findViewById(R.id.gl_navigator);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPayResult();
			}
		});
	}
	
	public void paySuccessInGCoin(){
		payResult = PAY_FINISHED;
	}
	
	/**
	 * 支付结果(JSON)<br>
	 * 由网页脚本回调
	 * @param result
	 */
	public void onPayResult(String result){
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PAY_SUCCESS, result));
	}
	
	/**
	 * 弹出消息框<br>
	 * 由网页脚本回调
	 * @param msg
	 */
	public void alert(String msg){
		LogDebugger.println("web calling: alert");
		ToastUtil.showMessage(PayActivity.this, msg);
	}
	
	/**
	 * 设置顶部title<br>
	 * 由网页脚本回调
	 * @param title
	 */
	public void setPageTitle(String title){
		LogDebugger.println("web calling: setPageTitle");
		this.title = title;
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_TITLE));
	}
	
	/**
	 * 调用支付：在浏览器中打开支付地址
	 * @param url
	 */
	public void gotoSdoPay(String url){
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	/**
	 * 在页面中执行javascript<br>
	 * @param js 要执行的脚本
	 */
	public void invokeJs(String js){
		if(!js.startsWith("javascript:")){
			js = "javascript:" + js;
		}
		final String jsUrl = js;
		mWebView.post(new Runnable() {
			
			@Override
			public void run() {
				mWebView.loadUrl(jsUrl);
			}
		});
	}
	
	/**
	 * 由网页脚本回调
	 * @param uri
	 */
	public void setBack(String uri){
		LogDebugger.println("web calling: setBack");
		backUri = uri;
	}
	
	/**
	 * 由网页脚本回调
	 */
	public void hideNavigator(){
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_HIDE_NAVIGATOR));
	}
	
	public void openBrowser(String url){
		LogDebugger.println("web calling:openBrowser");
		if (null==url || "".equals(url)) {
			return;
		}
		
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	public void showNewMessages(String msgNum){
		LogDebugger.println("web calling: showNewMessages "+msgNum);
		this.newMsgNum = msgNum;
		
		sendMessage(MESSAGE_SHOW_NEW_MESSAGES);
	}
	
	private void doShowNewMessagesNum(){
		int numInt = -1;
		try{
			numInt = Integer.parseInt(newMsgNum);
		}catch (Exception e) {
		}
		if(numInt < 0){
			showTitleText();
		}else if(numInt == 0){
			showMessageDefault();
		}else{
			showMessageNumber(numInt);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setPayResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void setPayResult(){
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			Intent intent = getIntent();
			intent.putExtra("pay_result", payResult);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * 	由网页脚本回调
	 * 返回值：返回状态吗
	 * 0：发送失败
	 * 1：已发送短信
	 * @param phoneNumbers 接收者,多个用,分隔
	 * @param content	发送内容
	 */
	public String sendSms(String phoneNumbers,String content){
		LogDebugger.println("web calling: sendSms");
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		if(tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT){
			return "0";
		}else{
			boolean sent = false;
			if(phoneNumbers.indexOf(",") != -1){
				String[] phoneNumberArray = phoneNumbers.split(",");
				for(String phoneNumber:phoneNumberArray){
					sent |= doSendSms(phoneNumber, content);
				}
			}else{
				sent = doSendSms(phoneNumbers, content);
			}
			if(!sent){
				return "0";
			}
		}
		return "1";
	}
	
	private boolean doSendSms(String phoneNumber,String content){
		boolean phoneNumberValid = CommonOperation.isPhoneNumberValid(phoneNumber);
		if(phoneNumberValid){
			SmsManager smsManager = SmsManager.getDefault();
			PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
			if(content.length()>70){
				List<String> msgs = smsManager.divideMessage(content);
				for (String msg : msgs) {
					smsManager.sendTextMessage(phoneNumber, null, msg, sentIntent, null); 
				}
			}else{
				smsManager.sendTextMessage(phoneNumber, null, content, sentIntent, null);
			}
		}
		return phoneNumberValid;
	}
	
	/**
	 * 由网页脚本回调
	 */
	public void closeWindow(){
		LogDebugger.println("web calling: closeWindow");
		finish();
	}
}
