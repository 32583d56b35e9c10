package com.nornetia.gameplus.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.view.View.OnClickListener;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.impl.network.GLHttpRequest;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.api.service.GLSignoutHelper;
import com.nornetia.gameplus.api.ui.GLChargeUI;
import com.nornetia.gameplus.api.ui.GLOnlineServiceUI;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.framework.BaseWebActivity;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.BooleanValue;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.offline.OfflineDataOperator;
import com.nornetia.gameplus.operation.CommonOperation;
import com.nornetia.gameplus.ui.guide.GuideActivity;
import com.nornetia.gameplus.ui.lbs.NoLocationServiceDialog;
import com.nornetia.gameplus.ui.mail.ReadMailActivity;
import com.nornetia.gameplus.ui.mail.SendMailsActivity;
import com.nornetia.gameplus.ui.modifyavatar.CropImageActivity;
import com.nornetia.gameplus.ui.modifyavatar.ModifyAvatarDialog;
import com.nornetia.gameplus.ui.weibo.WriteWeiboActivity;
import com.nornetia.gameplus.util.Base64Util;
import com.nornetia.gameplus.util.DataCount;
import com.nornetia.gameplus.util.HardwareInfoUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.LBSUtil;
import com.nornetia.gameplus.util.LoginUserCacheUtil;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.ManifestUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;
import com.quararex.recommend.api.RecommendAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HomeActivity extends BaseWebActivity {
	
	private static final int FLAG_READ_MAIL_FINISHED = 1;
	private static final int FLAG_START_GUIDE_FINISHED = 2;
	private static final int FLAG_WRITE_WEIBO_FINISHED = 3;
	private static final int FLAG_SEND_MAIL_FINISHED = 4;
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;

	// handler message that makes the base activity refresh the function icon
	private static final int MESSAGE_SET_FUNC = 2;
	
	private static final int MESSAGE_SET_TITLE = 1000;
	private static final int MESSAGE_REQUEST_SUCCESS = 1001;
	private static final int MESSAGE_REQUEST_FAILURE = 1002; 
	private static final int MESSAGE_NO_LOCATION = 1003;
	private static final int MESSAGE_SEND_MAILS = 1004;
	private static final int MESSAGE_ONLINE_SERVICE = 1005;
	private static final int MESSAGE_SEND_INFO = 1007;
	private static final int MESSAGE_DOWNLOAD_GAME = 1008;
	private static final int MESSAGE_SHOW_NEW_MESSAGES = 1009;
	
	private static boolean firstTimeFlag = true;
	private static String localTempImageFileName = "";

	private static final String USER_INFO = "user";
	private static final String SETTING = "setting";
	private static final String WRITE_WEIBO = "index";
	private static final String SEARCH_USER = "finduser";
	private static final String MESSAGES = "messages";
	private static final String EXCHANGE_STORE = "exchangelog";
	
	private static final String GAME_LIST = "gamelist";


	private String funcUri = "";
	private String funcJson = "";
	private String title = "";
	private String appId = "";
	private String newMsgNum = "";
	private String downloadGameJsonStr = "";
	
	private Editor editor;
	private SharedPreferences preferences;
	
	public void debug(String message) {
		LogDebugger.println(message);
	}
	
	public void alert(String message) {
		LogDebugger.println("web calling: alert");
		ToastUtil.showMessage(this, message);
	}
	
	public void invokeJs(String js) {
		final String jsUrl = js.startsWith("javascript:") ? js : "javascript:" + js;
		mWebView.post(new Runnable(){
			public void run() {
				mWebView.loadUrl(jsUrl);
			}
		});
	}
	
	
	/**
	 * 注销
	 */
	public void signOut() {
		LogDebugger.println("web calling: signOut");
		GLSignoutHelper.signout(this);
	}

	/**
	 * 修改头像
	 */
	public void modifyAvatar() {
		LogDebugger.println("web calling: modifyAvatar");
		ModifyAvatarDialog mModifyAvatarDialog = new ModifyAvatarDialog(this) {
			public void doGoToImg() {
				dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, FLAG_CHOOSE_IMG);
			}

			public void doGoToPhone() {
				dismiss();
				
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					try {
						localTempImageFileName = "";
						localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
						File filePath = Config.FILE_PIC_SCREENSHOT;
						if (!filePath.exists()) {
							filePath.mkdirs();
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File f = new File(filePath, localTempImageFileName);
						Uri u = Uri.fromFile(f);
						intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						startActivityForResult(intent, FLAG_CHOOSE_PHONE);
					} catch (ActivityNotFoundException e) {
					}
				}
			}
		};
		AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
		AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		String dTitle = getString(R.string.gl_choose_title);
		spannable.append(dTitle);
		spannable.setSpan(span, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(span_size, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mModifyAvatarDialog.setTitle(spannable);
		mModifyAvatarDialog.show();
	}

	/**
	 * 阅读邮件
	 */
	public void readMail(String fuserid) {
		LogDebugger.println("web calling: readMail " + fuserid);
		if (!StringUtils.isNull(fuserid) && canInvokeByJS()) {
			Intent intent = new Intent(HomeActivity.this, ReadMailActivity.class);
			intent.putExtra("fuserid", fuserid);
			startActivityForResult(intent, FLAG_READ_MAIL_FINISHED);
		}
	}

	/**
	 * 新手引导
	 */
	public void startGuide(String url) {
		startGuide();
	}

	/**
	 * 新手引导
	 */
	public void startGuide() {
		LogDebugger.println("web calling:startGuide");
		Intent intent = new Intent(HomeActivity.this, GuideActivity.class);
		startActivityForResult(intent, FLAG_START_GUIDE_FINISHED);
	}
	
	/**
	 * 调用浏览器
	 */
	public void openBrowser(String url) {
		LogDebugger.println("web calling:openBrowser");
		if (url != null && !"".equals(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	/**
	 * 获取用户的联系人
	 */
	public String getContacts() {
		LogDebugger.println("web calling: getContacts");
		if (canInvokeByJS()) {
			StringBuffer sb = new StringBuffer();
			sb.append("{\"contact\":[");
			List<Contact> contacts = readContacts();
			for (int i = 0; i < contacts.size(); i++) {
				if (i != 0)
					sb.append(",");
				sb.append("{\"name\":");
				sb.append(JSONObject.quote(contacts.get(i).getName()));
				sb.append(",\"number\":\"");
				sb.append(contacts.get(i).getNumber());
				sb.append("\"}");
			}
			sb.append("]}");
			return sb.toString();
		} else {
			return null;
		}
	}
	
	private List<Contact> readContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = this.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			String phoneName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
			String hasPhone = cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
			if (hasPhone.compareTo("1") == 0) {
				Cursor phones = getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,
						CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
				while (phones.moveToNext()) {
					Contact contact = new Contact();
					contact.name = phoneName;
					String phoneNumber = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER));
					phoneNumber = formatPhoneNumber(phoneNumber);
					contact.number = phoneNumber;
					if(CommonOperation.isPhoneNumberValid(phoneNumber))
						contacts.add(contact);
				}
				phones.close();
			}
		}
		cursor.close();
		List<Contact> list = getSimContact();
		for (Contact contact : list) {
			if (!isExist(contact.number, contacts))
				contacts.add(contact);
		}
		return contacts;
	}

	private List<Contact> getSimContact() {
		List<Contact> list = new ArrayList<Contact>();
		Cursor mCursor = null;
		try {
			final String ICC = "content://icc/adn";
			final String SIM = "content://sim/adn";
			Intent intent = new Intent();
			intent.setData(Uri.parse(SIM));
			Uri uri = intent.getData();
			mCursor = getContentResolver().query(uri, null, null, null, null);
			// some devices expose the SIM phonebook under the icc authority instead
			if (mCursor == null) {
				intent.setData(Uri.parse(ICC));
				uri = intent.getData();
				mCursor = getContentResolver().query(uri, null, null, null, null);
			}
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					int nameFieldColumnIndex = mCursor.getColumnIndex("name");
					int numberFieldColumnIndex = mCursor.getColumnIndex("number");
					Contact contact = new Contact();
					contact.name = mCursor.getString(nameFieldColumnIndex);
					String phoneNumber = mCursor.getString(numberFieldColumnIndex);
					phoneNumber = formatPhoneNumber(phoneNumber);
					contact.number = phoneNumber;
					if(CommonOperation.isPhoneNumberValid(phoneNumber))
						list.add(contact);
				}
				mCursor.close();
			}
		} catch (Exception e) {
			if (mCursor != null)
				mCursor.close();
		}
		return list;
	}
	
	private String formatPhoneNumber(String number) {
		String num = "";
		if (number != null && number.trim().length() != 0) {
			String[] parts = number.split("-");
			for (String part : parts) {
				num += part;
			}
		}
		return num;
	}
	
	private boolean isExist(String phoneNumber, List<Contact> list) {
		boolean found = false;
		for (Contact contact:list) {
			if (contact.number.equals(phoneNumber)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public String sendSms(String phoneNumbers, String content) {
		LogDebugger.println("web calling: sendSms");
		if (!canInvokeByJS())
			return "-1";
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			return "0";
		}
		if (phoneNumbers.indexOf(",") != -1) {
			String[] phoneNumberArray = phoneNumbers.split(",");
			boolean sent = false;
			for (String phoneNumber : phoneNumberArray) {
				sent |= doSendSms(phoneNumber, content);
			}
			return sent ? "1" : "0";
		} else {
			return doSendSms(phoneNumbers, content) ? "1" : "0";
		}
	}
	
	private boolean doSendSms(String phoneNumber, String content) {
		if(CommonOperation.isPhoneNumberValid(phoneNumber)) {
			SmsManager smsManager = SmsManager.getDefault();
			PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
			if (content.length() > 70) {
				List<String> msgs = smsManager.divideMessage(content);
				for (String msg : msgs) {
					smsManager.sendTextMessage(phoneNumber, null, msg, sentIntent, null);
				}
			} else {
				smsManager.sendTextMessage(phoneNumber, null, content, sentIntent, null);
			}
			return true;
		}
		return false;
	}

	public String getLbsPosition() {
		LogDebugger.println("web calling: getLbsPosition");
		if (!canInvokeByJS())
			return null;
		try {
			if (!LBSUtil.isEnabled(this)) {
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_NO_LOCATION));
				return "{}";
			} else {
				Location location = LBSUtil.getLocation(this);
				if (null == location) {
					return "{}";
				} else {
					return "{\"Latitude\":\"" + location.getLatitude()
							+ "\",\"Longitude\":\"" + location.getLongitude()
							+ "\"}";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "{}";
		}
	}

	public String getSid() {
		LogDebugger.println("web calling: getSid");
		if (!canInvokeByJS())
			return null;
		return GamePlus.getUserSid();
	}

	public String getVersion() {
		LogDebugger.println("web calling: getVersion");
		return "1.5.2.0";
	}

	public void clearCookie() {
		LogDebugger.println("web calling: clearCookie");
		if (canInvokeByJS())
			CommonOperation.clearCookie();
	}
	
	public void onlineService(String appId) {
		LogDebugger.println("web calling: onlineService");
		if (canInvokeByJS()) {
			this.appId = appId;
			mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ONLINE_SERVICE));
		}
	}
	
	public void callback(String id, String uri) {
		LogDebugger.debug("GamePlus", "web callback: id=" + id + ";uri=" + uri);
		funcId = id;
		funcUri = uri;
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_FUNC));
	}

	public void callback(String id, String uri, String json) {
		LogDebugger.debug("GamePlus", "web callback: id=" + id + ";uri=" + uri + ";json=" + json);
		funcId = id;
		funcUri = uri;
		funcJson = json;
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_FUNC));
	}
	
	public void setPageTitle(String title) {
		LogDebugger.println("web calling: setPageTitle");
		this.title = title;
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_TITLE));
	}

	public void setBack(String uri) {
		LogDebugger.println("web calling: setBack");
		backUri = uri;
	}

	@Override
	protected void handleFuncMessage() {
		if (WRITE_WEIBO.equals(funcId)) {
			functionIconShow = true;
			mFunc.setImageDrawable(getResources().getDrawable(R.drawable.gl_top_bar_weibo));
		} else if (SETTING.equals(funcId)) {
			functionIconShow = true;
			mFunc.setImageDrawable(getResources().getDrawable(R.drawable.gl_top_bar_setting));
		} else if (USER_INFO.equals(funcId)) {
			functionIconShow = true;
			mFunc.setImageDrawable(getResources().getDrawable(R.drawable.gl_top_bar_mail));
		} else if (SEARCH_USER.equals(funcId)) {
			functionIconShow = true;
			mFunc.setImageDrawable(getResources().getDrawable(R.drawable.gl_top_bar_finduser));
		} else if (MESSAGES.equals(funcId)) {
			if (Assembly.supportSendMailToSelectedFriend) {
				functionIconShow = true;
				mFunc.setImageDrawable(getResources().getDrawable(R.drawable.gl_top_bar_mail));
			}
		} else if (EXCHANGE_STORE.equals(funcId)) {
			functionIconShow = true;
			mFunc.setImageDrawable(getResources().getDrawable(R.drawable.gl_top_bar_store));
		} else if (GAME_LIST.equals(funcId)) {
			if (Assembly.supportSndaRecommend) {
				functionIconShow = true;
				mFunc.setImageDrawable(getResources().getDrawable(R.drawable.gl_top_bar_snda_recommend));
			}
		}
	}
	
	public void showNewMessages(String msgNum) {
		LogDebugger.println("web calling: showNewMessages " + msgNum);
		newMsgNum = msgNum;
		sendMessage(MESSAGE_SHOW_NEW_MESSAGES);
	}
	
	private void doShowNewMessagesNum() {
		int num = -1;
		try {
			num = Integer.parseInt(newMsgNum);
		} catch (Exception e) {
		}
		if (num < 0)
			showTitleText();
		else if (num == 0)
			showMessageDefault();
		else 
			showMessageNumber(num);
	}
	
	public void downloadGame(String jsonStr) {
		LogDebugger.println("web calling: downloadGame " + jsonStr);
		if (!StringUtils.isNull(jsonStr) && canInvokeByJS()) {
			downloadGameJsonStr = jsonStr;
			sendMessage(MESSAGE_DOWNLOAD_GAME);
		}
	}
	
	private void doDownloadGame() {
		final String jsonStr = downloadGameJsonStr;
		final String weburl = JsonUtils.getValue(jsonStr, "weburl");
		if (!StringUtils.isNull(weburl)) {
			final String channeltype = JsonUtils.getValue(jsonStr, "channeltype");
			if (channeltype != null) {
				if ("1".equals(channeltype)) {
					if ("A002".equals(ManifestUtil.getMarketCode())) {
						final String extend1 = JsonUtils.getValue(jsonStr, "extend1");
						final String extend2 = JsonUtils.getValue(jsonStr, "extend2");
						if (!StringUtils.isNull(extend1) && !StringUtils.isNull(extend2)) {
							String[] items = new String[] { "从机锋市场下载", "从Web地址下载", };
							new AlertDialog.Builder(this).setTitle("请选择")
								.setItems(items, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (which == 0) {
											if (isInstalledPackage(extend1)) {
												CommonOperation.gotoGameDownload(HomeActivity.this, extend2);
											} else {
												CommonOperation.gotoGameDownload(HomeActivity.this, "http://down.gfan.com/gfan/product/a/gfanmobile/beta/GfanMobile.apk");
											}
										} else if (which == 1) {
											CommonOperation.gotoGameDownload(HomeActivity.this, weburl);
										}
										dialog.dismiss();
									}
								}).show();
						} else {
							CommonOperation.gotoGameDownload(HomeActivity.this, weburl);
						}
					} else {
						CommonOperation.gotoGameDownload(HomeActivity.this, weburl);
					}
				} else {
					CommonOperation.gotoGameDownload(HomeActivity.this, weburl);
				}
			}
		}
	}

	@Override
	protected void handleFuncClick() {
		if (SETTING.equals(funcId) || SEARCH_USER.equals(funcId)) {
			if (SEARCH_USER.equals(funcId)) {
				CommonOperation.sendRequestQuietly(RequestConstant.getStatisticsClickUri("srch_fri_tm"));
			}
			mWebView.loadUrl(funcUri);
		} else if (MESSAGES.equals(funcId)) {
			if (!StringUtils.isNull(funcUri)) {
				mWebView.loadUrl(funcUri);
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SEND_MAILS));
			}
		} else if (USER_INFO.equals(funcId)) {
			String fuserid = getValueFromJson("userid");
			readMail(fuserid);
		} else if (WRITE_WEIBO.equals(funcId)) {
			CommonOperation.sendRequestQuietly(RequestConstant.getStatisticsClickUri("wb_wrt_tm"));
			Intent intent = new Intent(HomeActivity.this, WriteWeiboActivity.class);
			startActivityForResult(intent, FLAG_WRITE_WEIBO_FINISHED);
		} else if (EXCHANGE_STORE.equals(funcId)) {
			if (!StringUtils.isNull(funcUri)) {
				mWebView.loadUrl(funcUri);
			}
		} else if (GAME_LIST.equals(funcId)) {
			showSNDARecommend();
		}
	}
	
	private void showSNDARecommend() {
		String strChannelId = ManifestUtil.getMarketCode();
		RecommendAPI.init(this, "YOUR_RECOMMEND_APP_ID", strChannelId);
        RecommendAPI.setSdid(GamePlus.getWoaLoginName());
		RecommendAPI.setFromPos(this, 0);
		RecommendAPI.openRecommendActivity(this);
	}

	@Override
	protected void handleOtherMessages(Message msg) {
		switch (msg.what) {
		case MESSAGE_SET_TITLE:
			mTitle.setText(title);
			showTitleText();
			break;
		case MESSAGE_REQUEST_FAILURE:
			ToastUtil.showMessage(this, R.string.gl_networkerrorinfo);
			break;
		case MESSAGE_NO_LOCATION: {
			final NoLocationServiceDialog dialog = new NoLocationServiceDialog(this, R.style.gl_dialog_share);
			dialog.setOpenListener(new OnClickListener() {
				public void onClick(View v) {
					LBSUtil.openLocationSetting(HomeActivity.this, 0);
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		}
		case MESSAGE_SEND_MAILS: {
			Intent intent = new Intent(HomeActivity.this, SendMailsActivity.class);
			startActivityForResult(intent, FLAG_SEND_MAIL_FINISHED);
			break;
		}
		case MESSAGE_ONLINE_SERVICE:
			GLOnlineServiceUI.show(HomeActivity.this, appId);
			break;
			
		case MESSAGE_SEND_INFO:
			doSendCollectInfo();			
			break;
		case MESSAGE_DOWNLOAD_GAME:
			doDownloadGame();
			break;
		case MESSAGE_SHOW_NEW_MESSAGES:
			doShowNewMessagesNum();
			break;
		}
	}

	private boolean isInstalledPackage(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			return false;
		}
		return true;
	}

	@Override
	public String initUri() {
		return CommonOperation.getMainUri(this, null);
	}
	
	
	private String getValueFromJson(String key) {
		return JsonUtils.getValue(funcJson, key);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_WRITE_WEIBO_FINISHED && resultCode == Activity.RESULT_OK) {
			mWebView.reload();
		} else if (requestCode == FLAG_READ_MAIL_FINISHED) {
			mWebView.reload();
		} else if (requestCode == FLAG_SEND_MAIL_FINISHED && resultCode == Activity.RESULT_OK) {
			mWebView.loadUrl(CommonOperation.getMainUri(this, "mymsg"));
		} else if (FLAG_START_GUIDE_FINISHED == requestCode && resultCode == Activity.RESULT_OK) {
			mWebView.loadUrl(CommonOperation.getMainUri(this, "nickname"));
		} else if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
			LogDebugger.println("web calling: onActivityResult FLAG_CHOOSE_IMG");
			if (data != null) {
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (null == cursor) {
						ToastUtil.showMessage(this, R.string.gl_no_found_img);
					} else {
						cursor.moveToFirst();
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						LogDebugger.println("path=" + path);
						Intent intent = new Intent(HomeActivity.this, CropImageActivity.class);
						intent.putExtra("path", path);
						startActivityForResult(intent, FLAG_MODIFY_FINISH);
					}
				} else {
					LogDebugger.println("path=" + uri.getPath());
					Intent intent = new Intent(HomeActivity.this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (FLAG_CHOOSE_PHONE == requestCode && resultCode == Activity.RESULT_OK) {
			File f = new File(Config.FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(HomeActivity.this, CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (FLAG_MODIFY_FINISH == requestCode && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				final String path = data.getStringExtra("path");
				File f = new File(path);
				ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>(1);
				ArrayList<File> attachments = new ArrayList<File>(1);
				attachments.add(f);
				GLRequestExecutor.doAsync(new GLRequest(RequestConstant.updateModifyAvatar(), "post", formparams,
						attachments) {
					protected void onSuccess(Map<?, ?> map) {
						ToastUtil.showMessage(HomeActivity.this, HomeActivity.this.getString(R.string.gl_modifyportraitprompt));
						File f = new File(path);
						if (f != null && f.exists()) {
							f.delete();
						}
						if (saveState) {
							mWebView.loadUrl(saveUrl);
						} else {
							mWebView.reload();
						}
					}

					protected void onFailure(Map<?, ?> map) {
						ToastUtil.showMessage(HomeActivity.this, HomeActivity.this.getString(R.string.gl_woa_err_operation_failure));
						File f = new File(path);
						if (f != null && f.exists()) {
							f.delete();
						}
						if (saveState) {
							mWebView.loadUrl(saveUrl);
						} else {
							mWebView.reload();
						}
					}

				});
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (preferences == null || editor == null) {
			preferences = getSharedPreferences("gamelive", MODE_PRIVATE);
			editor = preferences.edit();
		}
		if (firstTimeFlag) {
			sendPhoneInfo();
			upgradeOfflineData();
			sendCollectedInfo();
			firstTimeFlag = false;
		}
		if (LoginUserCacheUtil.isStartGuide() && Assembly.supportStartGuide) {
			Intent intent = new Intent(HomeActivity.this, GuideActivity.class);
			startActivityForResult(intent, FLAG_START_GUIDE_FINISHED);
		} 
	}
	
	private void sendPhoneInfo() {
		if (!preferences.getBoolean("sendphoneinfo", false)) {
			editor.putBoolean("sendphoneinfo", true);
			editor.commit();

			ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>(6);
			HashMap<String, String> map = HardwareInfoUtil.getHardwareInfo(this);
			String imei = IMEIUtil.getImei(this);
			if(imei != null) {
				
				formparams.add(new BasicNameValuePair("param1", Base64Util.encode(imei)));
				formparams.add(new BasicNameValuePair("param2", Base64Util.encode(map.get("phone_model"))));
				formparams.add(new BasicNameValuePair("param3", Base64Util.encode("0")));
				formparams.add(new BasicNameValuePair("param4", Base64Util.encode(map.get("phone_os_version"))));
				formparams.add(new BasicNameValuePair("param5", Base64Util.encode(map.get("phone_sdk_version"))));
				formparams.add(new BasicNameValuePair("param6", Base64Util.encode(map.get("phone_resolution"))));
	
				GLRequestExecutor.doAsync(new GLRequest(RequestConstant.uploadPhoneInfo(), "post", formparams) {
				
				});
			}
		}
	}
	
	public void sendCollectedInfo() {
		if(!HardwareInfoUtil.isEmulator(this))
			GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getSendCollectedStatistics()) {
				protected void onSuccess(Map<?, ?> map) {
					BooleanValue booleanValue = JsonUtils.bindData(map.get("data"), BooleanValue.class);
					if (booleanValue != null && booleanValue.getResult().equals("1")) {
						mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SEND_INFO));
					}
				}
			});
	}
	
	private void doSendCollectInfo(){
		ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
		Map<String,String> paramap = DataCount.getData(this);
		String data = "{\"uid\":\""+paramap.get("uid")+"\"," +
						"\"type\":"+paramap.get("type")+"," +
						"\"os\":1," +
						"\"x\":\""+paramap.get("x")+"\"," +
						"\"y\":\""+paramap.get("y")+"\"," +
						"\"band\":\""+paramap.get("model")+"\"," +
						"\"netdesc\":\""+paramap.get("netdesc")+"\"}";
		formparams.add(new BasicNameValuePair("model", "Gamelive_login"));
		formparams.add(new BasicNameValuePair("data", data));
		formparams.add(new BasicNameValuePair("sign", MD5Util.md5(data+"YOUR_STATISTICS_SIGN_KEY")));
		GLRequestExecutor.doAsync(new GLHttpRequest(RequestConstant.updataCountInfo(),"post",formparams){
		});
	}
	
	private void upgradeOfflineData() {
		OfflineDataOperator operator = new OfflineDataOperator();
		operator.upgrade();
	}

	private class Contact {
		private String name;
		private String number;

		public String getName() {
			return name;
		}

		public String getNumber() {
			return number;
		}
	}
	
	/*
	 * 支付社区币充值
	 * */
	public void payInCommunity() {
		GLChargeUI.rechargeInCommunity(this);
	}
}
