/*
 * Lists the device's phone contacts, lets the user tick recipients and texts them a share message
 * over SMS. onPrepareData reads contacts through the ContentResolver into mEntries, and initMap
 * seeds selectedMap with every entry unticked. getItemView draws each row from selectedMap and
 * writes checkbox changes back to it. The next-step button opens a ShareGameDialog whose send
 * button runs SendListener, which texts each ticked contact, then finishes the activity.
 */
package com.nornetia.gameplus.ui.friend;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.framework.BaseAdapterActivity;
import com.nornetia.gameplus.model.Game;
import com.nornetia.gameplus.operation.CommonOperation;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalContactsActivity extends BaseAdapterActivity {
	
	/* 分享的文字内容(分享游戏传null) */
	private String shareText = null;
	
	private Button mBtnNextStep;
	private CheckBox mBtnSelectAll;
	
	/**
	 * Keys are the Contract instances held in mEntries. Contract does not override equals, so two
	 * contacts with the same name and number are still separate keys.
	 */
	private Map<Contract, Boolean> selectedMap = new HashMap<Contract, Boolean>();
	private ShareGameDialog dialog;
	private Game game;

	private class ViewHolder {
		TextView name;
		TextView number;
	}

	private class Contract {
		private String name;
		private String number;

		public String getName() {
			return name;
		}

		public String getNumber() {
			return number;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A "sharetext" extra takes precedence; without it, a Game is built only when both
		// "gametip" and "gamedesc" are present, otherwise game stays null.
		shareText = getIntent().getStringExtra("sharetext");
		if (shareText == null) {
			String tip = getIntent().getStringExtra("gametip");
			String desc = getIntent().getStringExtra("gamedesc");
			if (tip != null && desc != null) {
				game = new Game();
				game.setInvitetip(tip);
				game.setIntro(desc);
			}
		}

		mBtnNextStep = (Button) this.findViewById(R.id.btn_phone_notify);
		mBtnSelectAll = (CheckBox) this.findViewById(R.id.btn_selectall);
		
		mLogo.setVisibility(View.INVISIBLE);
		mTitle.setText(R.string.gl_selectfriend);
		mTitle.setVisibility(View.VISIBLE);
		
		mBtnNextStep.setOnClickListener(mOnClickListener);
		mBtnSelectAll.setOnClickListener(mOnClickListener);
	}
	
	/* 将ListView中的所有复选框勾选 */
	private void setAllCheckboxChecked(boolean isChecked) {
		CheckBox checkBox = null;
		RelativeLayout relativeLayout = null;
		int parentCount = mAdapterView.getChildCount();
		for (int i = 0; i < parentCount; i++) {
			relativeLayout = (RelativeLayout) mAdapterView.getChildAt(i);
			int childCount = relativeLayout.getChildCount();
			for (int j = 0; j < childCount; j++) {
				View child = relativeLayout.getChildAt(j);
				if (child instanceof CheckBox) {
					checkBox = (CheckBox) child;
					checkBox.setChecked(isChecked);
				}
			}
		}
	}
	
	private void setAllSelectOrNot(boolean isAllSelect) {
		// Marks every entry, including ones not on screen, so selectedMap agrees with the
		// select-all box.
		for (Contract u : (ArrayList<Contract>) (ArrayList) mEntries) {
			selectedMap.put(u, isAllSelect);
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			
			if (id == R.id.btn_phone_notify) {
				//遍历map中的值看是否有被选择的联系人 
				Boolean hasSelected = false;
				// Stops at the first ticked contact; with nothing ticked a warning toast is shown
				// instead of the dialog.
				for (Map.Entry<Contract, Boolean> entry : selectedMap.entrySet()) {
					if (entry.getValue()) {
						hasSelected = true;
						break;
					}
				}
				
				if (hasSelected) {
					dialog = new ShareGameDialog(LocalContactsActivity.this, R.style.gl_dialog_share);
					if (shareText != null) {	// 分享自定义文字
						dialog.setShareText(shareText);
					} else {				// 分享游戏
						if (game != null) {
							dialog.setShareGame(game);
						}
						// For a game share only the invite tip is sent, because the dialog then
						// leaves the intro out.
						dialog.setIsWithGameDesc(false);
					}
					dialog.setSendListener(new SendListener());
					dialog.show();
				} else {
					ToastUtil
							.showMessage(LocalContactsActivity.this, R.string.gl_gamerecommendwarning);
				}
			} else if (id == R.id.btn_selectall) {
				// Ticking visible checkboxes also fires their change listeners, and the next line
				// then covers the rows that are off screen.
				setAllCheckboxChecked(mBtnSelectAll.isChecked());
				setAllSelectOrNot( mBtnSelectAll.isChecked());
			}
		}
	};

	@Override
	protected void onPrepareData() {
		// 本地通讯录列表
		
		mEntries.clear();
		// mEntries is replaced by the freshly read list, and initMap must run after this so the
		// map keys are these new instances.
		mEntries = (ArrayList) readContactsEdit();
		if (mEntries.size() == 0) {
			ToastUtil.showMessage(this, R.string.gl_noaddress_prompt);
		}
		initMap();
		sendMessage(REFRESH);
	}

	private List<Contract> readContactsEdit() {
		List<Contract> contracts = new ArrayList<Contract>();
		String phoneNumber = null;
		String name = null;

		// Queries every contact, then, for each one whose HAS_PHONE_NUMBER is "1", queries that
		// contact's phone rows. Each number yields one Contract, so a contact with two valid
		// numbers appears twice.
		ContentResolver resolver = this.getContentResolver();
		// 获得所有的联系人
		Cursor cursor = resolver.query(Contacts.CONTENT_URI, null, null, null, null);
		// 循环遍历
		while (cursor.moveToNext()) {
			// 获得联系人姓名
			name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));	
			// 获得联系人的ID
			String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
			// 查看该联系人是否有电话号码
			if (cursor.getString(cursor
					.getColumnIndex(Contacts.HAS_PHONE_NUMBER)).compareTo("1") == 0) {
				// 获得联系人的电话号码列表
				Cursor phonesCursor = resolver.query(Phone.CONTENT_URI,
						null, Phone.CONTACT_ID + " = " + contactId, null,
						null);
				while (phonesCursor.moveToNext()) {
					Contract cci = new Contract();
					cci.name = name;
					phoneNumber = phonesCursor.getString(phonesCursor
							.getColumnIndex(Phone.NUMBER));
					phonesCursor.getString(phonesCursor
							.getColumnIndex(Phone.TYPE)); 
					phoneNumber = formatPhoneNumber(phoneNumber);
					cci.number = phoneNumber;
					// Numbers rejected by CommonOperation.isPhoneNumberValid are dropped after the
					// dashes are removed.
					if (CommonOperation.isPhoneNumberValid(phoneNumber)) {
						contracts.add(cci);
					}
				}
				phonesCursor.close();
			}
		}
		cursor.close();
		return contracts;
	}
	

	// 去掉号码中的"-"
	private String formatPhoneNumber(String number) {
		String digits = "";
		// Splits on dashes and joins the pieces, so "010-1234-5678" becomes "01012345678".
		String[] temp = number.split("-");

		for (int i = 0; i < temp.length; i++) {
			digits += temp[i];
		}

		return digits;
	}

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.gl_list_item_phone, null, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Names longer than six characters are cut to their first five.
		final Contract contract = (Contract) mObjects.get(position);

		String name = contract.getName();
		// 名字太长，显示不全，截取前5个字符显示
		if(name.length() > 6){
			name = name.substring(0, 5);
		}
		holder.name.setText(name);

		holder.number.setText(contract.getNumber());
		final CheckBox myCheckBox = (CheckBox) convertView.findViewById(R.id.btn_check);
		myCheckBox.setTag(contract);
		
		// The listener is replaced with one bound to this row's contract before the checked state
		// is restored, so a recycled view updates its current contract and not the one it showed
		// before.
		myCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only contracts that initMap registered are updated.
				if (selectedMap.containsKey(contract)) {
					selectedMap.put(contract, isChecked);
				}
				
			}
		});
		
		if (selectedMap.containsKey(contract)) {
			boolean selected = selectedMap.get(contract);
			if (selected) {
				myCheckBox.setChecked(true);
			} else {
				myCheckBox.setChecked(false);
			}
		}
		
		return convertView;
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();

	}
	
	/**
	 * Every contact starts unticked; run after each reload of mEntries.
	 */
	private void initMap() {
		selectedMap.clear();
		for (Contract u : (ArrayList<Contract>) (ArrayList) mEntries) {
			selectedMap.put(u, false);
		}
	}
	
	/**
	 * Sends the dialog's current content to every ticked contact, one message per contract, then
	 * dismisses the dialog, shows a toast and closes the contact list.
	 */
	private class SendListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (dialog != null && dialog.isShowing()) {
				for (Map.Entry<Contract, Boolean> entry : selectedMap.entrySet()) {
					Contract con = entry.getKey();
					Boolean selected = entry.getValue();
					if (selected) {
						sendSms(con.getNumber(), dialog.getShareContent());
					}
				}
				dialog.dismiss();
				ToastUtil.showMessage(LocalContactsActivity.this, R.string.gl_sentcomplete);
				//关闭通讯录
				LocalContactsActivity.this.finish();
			}
		}
	}
	private void sendSms(String number, String body) {
		SmsManager sms = SmsManager.getDefault();
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
        // Bodies longer than 70 characters are split with divideMessage and each part is sent as
        // its own message, all sharing one sent-status PendingIntent and no delivery intent.
        if(body.length() > 70){   
            List<String> contents = sms.divideMessage(body);
            for(String part : contents){
            	sms.sendTextMessage(number, null, part, pi, null);
            }
        }else{
        	sms.sendTextMessage(number, null, body, pi, null);
        }
	}
}
