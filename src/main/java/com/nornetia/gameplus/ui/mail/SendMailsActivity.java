package com.nornetia.gameplus.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.framework.BaseAdapterActivity;
import com.nornetia.gameplus.framework.BaseNativeActivity;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendMailsActivity extends BaseAdapterActivity {

	private final int GET_FRIEND_REQUEST=100;
	
	private TextView mMailFriends;
	private EditText mMailContent;
	
	private Button mSendMail;

	private Button addfriend;
	
	private String friendIds = "";
	
	private String friendNames = "";
	
	private String sentTargetPrefix="";
	

	@Override
	protected void onPrepareData() {
		
		mEntries.clear();
		mObjects.clear();

	}


	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	private long mSendMailTime = 0;
	
	// at most one mail every two seconds
	protected boolean canSendMail(){
		final long now = System.currentTimeMillis();
		if(now - mSendMailTime < 2 * 1000){
			return false;
		}else{
			return true;
		}
	}
	
	protected void resetSendMailTime(){
		mSendMailTime = System.currentTimeMillis();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSendMail = (Button)findViewById(R.id.gl_btn_send_mail);
		mSendMail.setOnClickListener(mOnClickListener);
		addfriend = (Button)findViewById(R.id.gl_btn_sendmails_add_friend);
		addfriend.setOnClickListener(mOnClickListener);
		
		sentTargetPrefix = getString(R.string.gl_senttarget);
		
		mMailFriends = (TextView)findViewById(R.id.gl_edit_sendmails_friend);

		if(friendNames != null && friendNames.length() > 0){
			mMailFriends.setText(friendNames);
		}
		
		mMailContent = (EditText)findViewById(R.id.gl_edit_readmail_replymailcontent);

		mLogo.setVisibility(View.INVISIBLE);
		mTitle.setText(R.string.gl_sendmail);
		mTitle.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
	}
	
	
	
	protected void onRefresh(){
		super.onRefresh();
		mMailContent.setText("");
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if(viewId == R.id.gl_btn_send_mail){
				if(friendIds == null || friendIds.length() < 1) {
			        ToastUtil.showMessage(SendMailsActivity.this, R.string.gl_gamerecommendwarning);
		        	return;
				}
				if(mMailContent.getText().toString() == null || mMailContent.getText().toString().length() < 1){
					return;
				}
				if(canSendMail()){
					resetSendMailTime();
					final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
					params.add(new BasicNameValuePair("content", mMailContent.getText().toString()));
					
					// the text stays until the mail is sent: the screen then closes
					doAsync(new BaseNativeActivity.Request(RequestConstant.sendMessage(friendIds), "post", params) {
						@Override
						protected void onSuccess(Map<?, ?> map) {
							ToastUtil.showMessage(SendMailsActivity.this, R.string.gl_sendmailprompt);
							
							final Intent intent = getIntent();
						    
						    setResult(RESULT_OK, intent);
						    finish();
						}
					});
				}
			}
			else if(viewId == R.id.gl_btn_sendmails_add_friend)
			{
				Intent intent = new Intent(SendMailsActivity.this, SelectFriendActivity.class);
				intent.putExtra("userid", friendIds);
				intent.putExtra("username", friendNames);
		        startActivityForResult(intent, GET_FRIEND_REQUEST);
			}
		    
		}	
	};


	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == GET_FRIEND_REQUEST && resultCode == RESULT_OK) {
			friendIds = intent.getStringExtra("userid");
			friendNames = intent.getStringExtra("username");

			if(friendNames != null && friendNames.length() > 0){
				mMailFriends.setText(sentTargetPrefix + friendNames);
			}
			else
			{
				mMailFriends.setText(sentTargetPrefix);
			}
		}
	}

}
