/*
 * Task dialog that lists the device's phone contacts and SIM contacts with check boxes and sends
 * an SMS to each one the user ticks. onCreate fills the task's images, tips and bonus, falling
 * back to packaged drawables when an image cannot be loaded, and attaches the list adapter. Every
 * onStart rereads both sources into mEntries, merges them by number and resets all selections in
 * contactsMap, which the row check boxes write to. doOk reads contactsMap, sends the messages and
 * removes the contacts task from TaskListManager once at least one was sent.
 */
package com.nornetia.gameplus.ui.task.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.framework.ImageLoader;
import com.nornetia.gameplus.operation.CommonOperation;
import com.nornetia.gameplus.ui.task.ITask;
import com.nornetia.gameplus.ui.task.TaskListManager;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 添加联系人任务弹框
 * 
 */
public class AddContactsTaskDialog extends BaseTaskDialog {

	protected LayoutInflater mLayoutInflater;
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mEntries.size();
		}

		@Override
		public Object getItem(int position) {
			// A position outside mEntries is caught and yields null instead of throwing.
			Object o = null;
			try {
				o = mEntries.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}

	}

	private MyAdapter mAdapter;

	protected AdapterView<?> mAdapterView;

	/**
	 * Rows in display order: phone contacts first, then SIM contacts whose numbers are not already
	 * present; onPrepareData replaces this list on each start.
	 */
	protected ArrayList<Contract> mEntries = new ArrayList<Contract>(1);

	/**
	 * The list view is looked up by android.R.id.list, so both contacts layouts must give their
	 * ListView that id.
	 */
	protected int mViewId = android.R.id.list;

	/**
	 * 背景ImageView
	 */
	private ImageView bgView;

	/**
	 * 前景ImageView
	 */
	private ImageView fgView;

	/**
	 * 关闭按钮
	 */
	private ImageButton closeButton;

	/**
	 * 显示任务内容TextView
	 */
	private TextView taskText;

	/**
	 * 显示任务奖励TextView
	 */
	private TextView taskAward;
	
	private TextView taskAwardText;

	/**
	 * 显示任务奖励图标
	 */
	private ImageView iconView;

	/**
	 * 异步加载图片辅助类
	 */
	private ImageLoader mImageLoader;

	private static class ViewHolder {
		TextView name;
		TextView number;
	}

	/**
	 * Selection state per row. Contract does not override equals or hashCode, so keys match by
	 * object identity, and a rebuilt mEntries needs initMap to re-key the map with the new
	 * objects.
	 */
	private Map<Contract, Boolean> contactsMap = new HashMap<Contract, Boolean>();

	private Activity act;

	public AddContactsTaskDialog(Activity act) {
		super(act);
		this.act = act;
	}

	public AddContactsTaskDialog(Activity act, int theme) {
		super(act, theme);
		this.act = act;
	}

	private void initMap() {
		contactsMap.clear();
		for (Contract contract : mEntries) {
			contactsMap.put(contract, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mImageLoader = new ImageLoader(mHandler);

		// A null result from loadDrawableFromWeb is replaced with a packaged drawable before it is
		// applied below; the same holds for the background.
		Drawable iconInnerDrawable = imageLoader.loadDrawableFromWeb(0, currentTask.getBonus_icon());
		if (iconInnerDrawable == null) {
			iconInnerDrawable = act.getResources().getDrawable(R.drawable.gl_task_money);
		}

		Drawable bgDrawable = imageLoader.loadDrawableFromWeb(0, currentTask.getBg_pic());
		if (bgDrawable == null) {
			bgDrawable = act.getResources().getDrawable(R.drawable.gl_task_detail_dialog_bg);
		}

		String bonus = currentTask.getBonus();
		String tips = currentTask.getTips();

		list();

		mAdapter = new MyAdapter();

		bgView = (ImageView) findViewById(R.id.bg_pic);
		bgView.setBackgroundDrawable(bgDrawable);

		fgView = (ImageView) findViewById(R.id.fg_pic);
		// The foreground has no fallback: it is set only when the bitmap loaded and the layout has
		// an fg_pic view.
		Bitmap fgBitmap = imageLoader.loadBitmapFromWeb(0, currentTask.getFg_pic());
		if (fgBitmap != null && fgView != null)
			fgView.setImageBitmap(fgBitmap);

		closeButton = (ImageButton) findViewById(R.id.gl_btn_close);
		closeButton.setBackgroundResource(R.drawable.gl_task_close);

		mAdapterView = (ListView) findViewById(mViewId);

		iconView = (ImageView) findViewById(R.id.task_award_icon);
		iconView.setBackgroundDrawable(iconInnerDrawable);
		((AbsListView) mAdapterView).setAdapter(mAdapter);
		mAdapterView.setBackgroundResource(R.drawable.gl_task_contacts_list_bg);
		mLayoutInflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		taskText = (TextView) findViewById(R.id.task_text);
		taskAward = (TextView) findViewById(R.id.task_award);
		taskAwardText = (TextView)findViewById(R.id.task_award_text);
		if (tips != null) {
			taskText.setText(tips);
		}

		// The bonus text is shown first and checkBonus may then hide it: "0" or "-5" parse and
		// hide the award views, while "20" leaves them visible.
		if (bonus != null) {
			taskAward.setText(bonus);
			try {
				checkBonus(Integer.valueOf(bonus));
			} catch (NumberFormatException e) {
				// a bonus that is not a whole number, e.g. "1.5", is shown as it is
			}
		}
	}

	/**
	 * Hides the award amount, its label and its icon when the bonus is zero or negative; positive
	 * values change nothing.
	 */
	private void checkBonus(int bonus) {
		if (bonus <= 0) {
			taskAward.setVisibility(View.GONE);
			taskAwardText.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
		}
	}

	protected void onPrepareData() {
		mEntries.clear();
		mEntries = (ArrayList<Contract>) readContacts();

		// SIM entries are checked with isExist against the growing mEntries, so a number already
		// in the phone list or earlier on the SIM is added once; with phone number 123456 and SIM
		// numbers 123456 and 654321 the list gets two rows, not three.
		List<Contract> list = GetSimContact();
		for (Contract contract : list) {
			if (!isExist(contract.number)) {
				mEntries.add(contract);
			}
		}

		// initMap must follow the final list so each row starts with an unselected entry; the
		// adapter then redraws, and an empty result shows a prompt toast.
		initMap();
		list();

		if (mEntries.size() == 0) {
			ToastUtil.showMessage(act, R.string.gl_noaddress_prompt);
		}
	}

	protected void list() {
		if (mAdapter == null) {
			mAdapter = new MyAdapter();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Contacts are reread each time the dialog starts, which also clears any earlier
		// selections.
		onPrepareData();
	}

	/**
	 * 获取SIM卡联系人信息
	 * 
	 */
	private List<Contract> GetSimContact() {
		List<Contract> list = new ArrayList<Contract>();
		Cursor mCursor = null;
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse("content://sim/adn"));
			Uri uri = intent.getData();
			mCursor = act.getContentResolver().query(uri, null, null, null, null);
			if (mCursor == null) {
				intent.setData(Uri.parse("content://icc/adn"));
				uri = intent.getData();
				mCursor = act.getContentResolver().query(uri, null, null, null, null);
			}

			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					// 获取SIM联系人姓名
					int nameFieldColumnIndex = mCursor.getColumnIndex("name");
					// 获取SIM联系人号码
					int numberFieldColumnIndex = mCursor.getColumnIndex("number");

					Contract cci = new Contract();
					cci.name = mCursor.getString(nameFieldColumnIndex);
					String phoneNumber = mCursor.getString(numberFieldColumnIndex);
					phoneNumber = formatPhoneNumber(phoneNumber);
					cci.number = phoneNumber;
					// A SIM number is kept only if, after its hyphens are stripped,
					// CommonOperation.isPhoneNumberValid accepts it.
					if (CommonOperation.isPhoneNumberValid(phoneNumber)) {
						list.add(cci);
					}
				}
				mCursor.close();
			}
		} catch (Exception e) {
			// A failure is logged and the cursor closed; rows read before the failure are still
			// returned.
			Log.i("getContacts", e.toString());
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return list;
	}

	/**
	 * 获得通讯录联系人信息
	 * 
	 * @return
	 */
	private List<Contract> readContacts() {
		List<Contract> contracts = new ArrayList<Contract>();
		Cursor cursor = act.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			// 获得联系人姓名
			String phoneName = cursor.getString(cursor
					.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			// 获得联系人的ID号
			String contactId = cursor.getString(cursor
					.getColumnIndex(PhoneLookup._ID));
			// 是否有电话号码
			String hasPhone = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			// Only contacts flagged with a phone number get a second query over phone rows with
			// that CONTACT_ID; each valid number becomes its own Contract, so a contact with two
			// numbers gives two rows with the same name.
			if ((hasPhone.compareTo("1") == 0))
			{
				Cursor phones = act.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
								+ contactId, null, null);
				while (phones.moveToNext()) {
					Contract cci = new Contract();
					cci.name = phoneName;
					String phoneNumber = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phoneNumber = formatPhoneNumber(phoneNumber);
					cci.number = phoneNumber;
					if (CommonOperation.isPhoneNumberValid(phoneNumber)) {
						contracts.add(cci);
					}
				}
				phones.close();
			}
		}
		cursor.close();

		return contracts;
	}

	/**
	 * Removes every hyphen by splitting and rejoining, e.g. "12-34-56" becomes "123456"; spaces, a
	 * leading plus and other characters are kept.
	 */
	private String formatPhoneNumber(String str) {
		String[] list = str.split("-");
		String num = "";
		for (String s : list)
			num += s;
		return num;
	}

	@Override
	public void doCancel() {
		super.doCancel();
	}

	/**
	 * Sends one SMS per checked entry in contactsMap, in the map's iteration order. When at least
	 * one was sent, the contacts task leaves TaskListManager, which notifies its observer, and
	 * true is returned; with nothing checked a prompt toast appears and false is returned.
	 */
	@Override
	public boolean doOk() {
		boolean sent = false;
		Iterator<Entry<Contract, Boolean>> i = contactsMap.entrySet()
				.iterator();

		while (i.hasNext()) {
			Entry<Contract, Boolean> entry = i.next();
			Contract con = entry.getKey();

			if (entry.getValue()) {
				sendSms(con.getNumber(), "content");
				sent = true;
			}
		}

		if (sent) {
			TaskListManager.removeTask(ITask.TASK_ID_OF_SHARE_TO_CONTRACT);
			return true;
		}

		ToastUtil.showMessage(act, R.string.gl_select_contacts);

		return false;
	}

	/***
	 * 发送短信
	 * 
	 * @param phoneNumber
	 * @param content
	 */
	private void sendSms(String phoneNumber, String content) {
		// 创建短信管理者
		SmsManager smsManager = SmsManager.getDefault();
		// 创建发送广播
		PendingIntent sentIntent = PendingIntent.getBroadcast(act, 0,
				new Intent(), 0);
		// 判断短信内容的长度是否大于70，如果超过70需要拆分
		if (content.length() > 70) {
			// 拆分短信内容（手机短信长度限制）
			List<String> msgs = smsManager.divideMessage(content);
			// Each part from divideMessage goes out as a separate message with the same
			// sentIntent; content of 70 characters or fewer is sent whole.
			for (String msg : msgs) {
				smsManager
						.sendTextMessage(phoneNumber, null, msg, sentIntent, null);

			}
		} else {
			// 发送短信
			smsManager
					.sendTextMessage(phoneNumber, null, content, sentIntent, null);
		}
	}

	/**
	 * Reads the three images only through the getXFromLocal calls and swaps each in when present,
	 * keeping what onCreate set otherwise; unlike onCreate it applies no fallback.
	 */
	@Override
	public void onRefresh() {
		Drawable iconInnerDrawable = imageLoader.getDrawableFromLocal(0, currentTask.getBonus_icon());
		if (iconInnerDrawable != null) {
			iconView.setBackgroundDrawable(iconInnerDrawable);
		}

		Drawable bgDrawable = imageLoader.getDrawableFromLocal(0, currentTask.getBg_pic());
		if (bgDrawable != null) {
			bgView.setBackgroundDrawable(bgDrawable);
		}

		Bitmap fgBitmap = imageLoader.getBitmapFromLocal(0, currentTask.getFg_pic());
		if (fgBitmap != null && fgView != null) {
			fgView.setImageBitmap(fgBitmap);
		}
	}

	/**
	 * A recycled convertView brings its ViewHolder along, so the name and number views are looked
	 * up only when a row is first inflated.
	 */
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// mLayoutInflater is assigned in onCreate, so it must be set before the list lays out
			// rows.
			convertView = mLayoutInflater.inflate(
					R.layout.gl_list_item_phone, null, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Contract contract = mEntries.get(position);
		String name = contract.getName();

		// Names longer than 6 characters show their first 5, so a 7-character name shows 5; names
		// of 6 or fewer are shown whole.
		if (name.length() > 6) {
			name = name.substring(0, 5);
		}

		holder.name.setText(name);
		holder.number.setText(contract.getNumber());

		CheckBox myCheckBox = (CheckBox) convertView.findViewById(R.id.btn_check);
		myCheckBox.setTag(contract);
		// The listener is replaced before setChecked below, so the callback that setChecked fires
		// writes this row's own value back into this row's contract, not into the contract a
		// recycled view showed before.
		myCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (contactsMap.containsKey(contract)) {
					contactsMap.put(contract, isChecked);
				}
			}
		});
		if (contactsMap.containsKey(contract)) {
			if (contactsMap.get(contract)) {
				myCheckBox.setChecked(true);
			} else {
				myCheckBox.setChecked(false);
			}
		}

		return convertView;
	}

	private boolean isExist(String phoneNumber) {
		for (Contract contract : mEntries) {
			if (contract.number.equals(phoneNumber)) {
				return true;
			}
		}

		return false;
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
}
