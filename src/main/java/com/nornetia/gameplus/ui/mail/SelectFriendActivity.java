package com.nornetia.gameplus.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.framework.BaseAdapterActivity;
import com.nornetia.gameplus.framework.BaseNativeActivity;
import com.nornetia.gameplus.model.User;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectFriendActivity extends BaseAdapterActivity{
	private String friendIds = "";
	private Map<User, Boolean> selectedMap=new HashMap<User,Boolean>();
	
	private String separator = ",";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Intent intent = getIntent();
		friendIds = intent.getStringExtra("userid");
		super.onCreate(savedInstanceState);
		mLogo.setVisibility(View.INVISIBLE);
		mTitle.setText(R.string.gl_selectfriend);
		mTitle.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		findViewById(R.id.confirm).setOnClickListener(mOnClickListener);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if(viewId == R.id.confirm){
				ArrayList<User> selectedFriends = getSelectedFriends();
				if(selectedFriends.size() == 0){
					ToastUtil.showMessage(SelectFriendActivity.this, R.string.gl_gamerecommendwarning);
				}
				else
				{
					String ids = "";
					String names = "";
					for(User user : selectedFriends){
						ids += user.getUserid();
						ids += ",";
						names += user.getNickname();
						names += ",";
					}
					
					final Intent intent = getIntent();
					intent.putExtra("userid", ids);
					intent.putExtra("username", names);
					
					setResult(RESULT_OK, intent);
					finish();
			        return;	
				}
			}
		}
	};
	
	private ArrayList<User> getSelectedFriends(){
		
		ArrayList<User> users = new ArrayList<User>();
		for(User user : (ArrayList<User>) (ArrayList) mEntries){
			if(selectedMap.get(user).booleanValue()){
				users.add(user);
			}
		}
		
		return users;
	}
	
	private class ViewHolder {
		ImageView icon;
		TextView level;
		TextView label;
		CheckBox choose;
	}
	
	
	private void initMap(){
		selectedMap.clear();
		for(User user : (ArrayList<User>) (ArrayList) mEntries){
			
			// a user is preselected when its id appears in the comma separated id list
			if(friendIds != null && friendIds.length() > 0){
				if(friendIds.indexOf(separator + user.getUserid() + separator) > -1
						|| friendIds.startsWith(user.getUserid() + separator)){
					selectedMap.put(user, true);
				}
				else
				{
					selectedMap.put(user, false);
				}
			}
			else
			{
				selectedMap.put(user, false);
			}
		}
	}

	@Override
	protected void onPrepareData() {
		doAsync(new BaseNativeActivity.Request(RequestConstant.getMyFriends()) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				mEntries.clear();
				
				
				mEntries = (ArrayList)JsonUtils.bindDataList(map.get("data"), User.class);
				
				initMap();
				
				sendMessage(REFRESH);
			}
		});
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.gl_list_item_selectfriend, null, false);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.gl_icon);
			holder.label=(TextView)convertView.findViewById(R.id.gl_label);
			holder.choose=(CheckBox)convertView.findViewById(R.id.btn_check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		final User user = (User)mObjects.get(position);
		
		holder.icon.setImageBitmap(getBitmap(DRAWABLE_PORTRAIT, user.getUserid(), user.getAvatar(), user.getSex()));
		
		holder.label.setText(user.getNickname());
		
		holder.choose.setChecked(selectedMap.get(user));
		holder.choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedMap.put(user, ((CheckBox) v).isChecked());
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    final Intent intent = getIntent();
			    intent.putExtra("userid", user.getUserid());
			    intent.putExtra("username", user.getNickname());
			    
			    setResult(RESULT_OK, intent);
			    finish();
			}
		});
		
		return convertView;
	}

}
