/*
 * Shows the message thread with the friend whose id comes in the "fuserid" extra, and lets the
 * user send a reply or delete messages. requestData fetches the messages and then the games that
 * type "1" messages recommend. Every branch ends by posting REFRESH, and onRefresh then re-enables
 * the list. The edit button or the menu item switches on a delete mode held in deleteFlag: row
 * checkboxes appear and their state is kept per message in deleteMailMap. Pressing back, or
 * finishing a partial delete, returns to the send layout.
 */
package com.nornetia.gameplus.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.framework.BaseAdapterActivity;
import com.nornetia.gameplus.framework.CommonWebActivity;
import com.nornetia.gameplus.model.Game;
import com.nornetia.gameplus.model.Message;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.operation.CommonOperation;
import com.nornetia.gameplus.util.DateFormatter;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReadMailActivity extends BaseAdapterActivity {	

	/**
	 * Posted after a reply is sent successfully, so that onHandleMessage empties the list and the
	 * reply box before the new fetch fills the list again.
	 */
	private final static int CLEAR_AND_REFRESH = 90001;

	private CheckBox mSelectAll;
	private Button mDelete;
	private Button mSendMail;
	private EditText mMailContent;

	private String mUserId;
	private ArrayList<Game> mGameRecommendMailList = new ArrayList<Game>();

	/**
	 * True while the delete layout is showing; getItemView reads it to show checkboxes and widen
	 * the right margin.
	 */
	private boolean deleteFlag = false;
	/**
	 * Set after a partial delete so that the next onRefresh leaves delete mode and rebuilds the
	 * selection map for the remaining messages.
	 */
	private boolean deleteFinishedFlag = false;
	/**
	 * Time of the last send attempt, used by canSendMail. It starts at 0, so the first send always
	 * passes.
	 */
	private long mSendMailTime = 0L;

	private RelativeLayout mSendMailPanel;
	private RelativeLayout mDeleteMailPanel;
	private RelativeLayout mSelectMailPanel;

	/**
	 * Selection state per message, filled by initMap. getSelectedMail unboxes each entry's value,
	 * so every current entry needs a key here before a delete is run.
	 */
	private Map<Message, Boolean> deleteMailMap = new HashMap<Message, Boolean>();

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.gl_btn_send_mail) {
				Editable content = mMailContent.getEditableText();
				// Empty text is ignored, and so is a second click within 2 seconds of the last
				// attempt.
				if (content.length() == 0) {
					// do nothing
				} else if (!canSendMail()) {
					// do nothing
				} else {
					// Disabling the list stops interaction until onRefresh runs. Both callbacks
					// lead there: failure through REFRESH, success through the refetch.
					mAdapterView.setEnabled(false);						
					// The timestamp is taken when the request starts, not when it succeeds, so a
					// failed send also blocks a retry for 2 seconds.
					resetSendMailTime();
					final String messageStr = mMailContent.getText().toString();
					ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>(1);
					formparams.add(new BasicNameValuePair("content", messageStr));
					doAsync(new Request(RequestConstant.sendMessage(mUserId), "post", formparams) {
						@Override
						protected void onSuccess(Map<?, ?> map) {
							sendMessage(CLEAR_AND_REFRESH);
							requestData();
							ToastUtil.showMessage(ReadMailActivity.this, R.string.gl_sendmailprompt);
						}
						
						@Override
						protected void onFailure(Map<?, ?> map){
							super.onFailure(map);
							sendMessage(REFRESH);
						}
					});
				}
			} else if (id == R.id.checkbox_select_mail) {
				// Checks the checkboxes of the rows now on screen and marks every entry in the
				// map. Rows off screen pick up the state from the map when getItemView binds them.
				selectUnselectAllCheckbox(mSelectAll.isChecked());
				setAllSelectOrNot(mSelectAll.isChecked());
			} else if (id == R.id.gl_btn_delete_mail) {
				final ArrayList<Message> msgs = getSelectedMail();
				if (msgs.size() == 0) {
					ToastUtil.showMessage(ReadMailActivity.this, R.string.gl_selectdeletemailprompt);
				} else {
					// Joins the selected message ids with commas; selecting ids 12 and 15 sends
					// "12,15".
					String ids = "";
					for (Message message : msgs) {
						if (ids != "") {
							ids += ",";
						}
						ids += message.getMessageid();
					}
					doAsync(new Request(RequestConstant.deleteReplyMessage(ids)) {
						@Override
						protected void onSuccess(Map<?, ?> map) {
							ToastUtil.showMessage(ReadMailActivity.this, R.string.gl_deletemailprompt);
							// On a partial delete, the messages are removed locally and the flag
							// makes onRefresh leave delete mode. If every message was deleted (for
							// example 3 of 3), the activity closes instead.
							if (msgs.size() != mEntries.size()) {							
								for (Message message : msgs) {
									mEntries.remove(message);
								}
								deleteFinishedFlag = true;
								sendMessage(REFRESH);								
							} else {
								ReadMailActivity.this.finish();
							}														
						}
					});
				}
			} else if (id == R.id.gl_icon) {
				// The tag is the game id that getItemView set on the icon. It opens that game's
				// detail page in the web activity.
				String gameId = v.getTag().toString();
				Intent intent = new Intent(ReadMailActivity.this, CommonWebActivity.class);
				intent.putExtra("uri", CommonOperation.getMainUri(ReadMailActivity.this, "gamedetail", gameId));
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onHandleMessage(android.os.Message msg) {
		switch (msg.what) {
		case CLEAR_AND_REFRESH:
			clearAllData();
			// the reply went out: its text is done with
			mMailContent.setText("");
			break;
		}
	}

	/**
	 * Throttles sending to one attempt per 2000 ms. With the last attempt at 10,000 ms, a click at
	 * 11,500 gives 1,500 < 2000, so it returns false.
	 */
	protected boolean canSendMail() {
		long now = System.currentTimeMillis();
		if ((now - mSendMailTime) < 2000) {
			return false;
		}
		return true;
	}

	protected void clearAllData() {
		mEntries.clear();
		mObjects.clear();
		mAdapter.notifyDataSetChanged();
	}
	
	protected void resetSendMailTime() {
		mSendMailTime = System.currentTimeMillis();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu item is added once. While delete mode is on, onKeyDown consumes the menu key,
		// so the item cannot be used again then.
		MenuItem item = menu.add(getString(R.string.gl_delete));
		item.setIcon(R.drawable.gl_menu_delete_48x48);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				setDelUI();
				return true;
			}
		});
		return true;
	}
	
	/**
	 * Swaps the send panel for the delete and select-all panels and hides the top-bar edit button.
	 * It resets every entry to unselected, then posts REFRESH so that rows bound later also show
	 * their checkbox.
	 */
	private void setDelUI() {
		deleteFlag = true;
		mSendMailPanel.setVisibility(View.GONE);
		mDeleteMailPanel.setVisibility(View.VISIBLE);							
		mSelectMailPanel.setVisibility(View.VISIBLE);
		setAllCheckboxVisibility(View.VISIBLE);
		
		mFunc.setVisibility(View.GONE);
		
		initMap();
		sendMessage(REFRESH);
	}
	
	/**
	 * Restores the send layout but leaves the map alone; each caller runs initMap afterwards.
	 */
	private void resetUI() {
		mSelectAll.setChecked(false);
		mSendMailPanel.setVisibility(View.VISIBLE);
		mDeleteMailPanel.setVisibility(View.GONE);							
		mSelectMailPanel.setVisibility(View.GONE);
		setAllCheckboxVisibility(View.GONE);
		
		mFunc.setVisibility(View.VISIBLE);
		deleteFlag = false;
	}
	
	/**
	 * Only walks the rows attached to the list right now. It expects each row to be a
	 * RelativeLayout with the checkbox as a direct child.
	 */
	private void selectUnselectAllCheckbox(boolean isSelect) {
		int size = mAdapterView.getChildCount();
		for (int i = 0; i < size; i++) {
			RelativeLayout rl = (RelativeLayout) mAdapterView.getChildAt(i);
			int childSize = rl.getChildCount();
			for (int j = 0; j < childSize; j++) {
				View v = rl.getChildAt(j);
				if (v instanceof CheckBox) {
					CheckBox cb = (CheckBox) v;
					cb.setChecked(isSelect);
				}
			}
		}
	}
	
	private void setAllCheckboxVisibility(int visibility) {
		int size = mAdapterView.getChildCount();
		for (int i = 0; i < size; i++) {
			RelativeLayout rl = (RelativeLayout) mAdapterView.getChildAt(i);
			int childSize = rl.getChildCount();
			for (int j = 0; j < childSize; j++) {
				View v = rl.getChildAt(j);
				if (v instanceof CheckBox) {
					CheckBox cb = (CheckBox) v;
					cb.setVisibility(visibility);
				}
			}
		}
	}

	/**
	 * Unchecking fires the row's change listener, so the map entry of each visible message that
	 * was checked becomes false as well.
	 */
	private void resetAllCheckbox() {
		int size = mAdapterView.getChildCount();
		for (int i = 0; i < size; i++) {
			RelativeLayout rl = (RelativeLayout) mAdapterView.getChildAt(i);
			int childSize = rl.getChildCount();
			for (int j = 0; j < childSize; j++) {
				View v = rl.getChildAt(j);
				if (v instanceof CheckBox) {
					CheckBox cb = (CheckBox) v;
					if (cb.isChecked()) {
						cb.setChecked(false);
					}
				}
			}
		}
	}
	
	/**
	 * Keeps the list order of mEntries and returns only the messages whose map value is true.
	 */
	private ArrayList<Message> getSelectedMail() {
		ArrayList<Message> msgs = new ArrayList<Message>();
		for (Message msg : (ArrayList<Message>) (ArrayList) mEntries) {			
			if (deleteMailMap.get(msg)) {
				msgs.add(msg);
			}
		}
		return msgs;
	}

	private void initMap() {
	    deleteMailMap.clear();	    
		// Keys are the current entry objects, so this has to run again whenever mEntries is
		// replaced or shrunk.
		for (Message msg : (ArrayList<Message>) (ArrayList) mEntries) {			
			deleteMailMap.put(msg, false);
		}
	}

	private void setAllSelectOrNot(boolean isSelectAll) {
		for (Message msg : (ArrayList<Message>) (ArrayList) mEntries) {			
			deleteMailMap.put(msg, isSelectAll);
		}
	}
	
	/**
	 * Runs after each REFRESH. It clears the visible selections and ends delete mode if a delete
	 * just finished. It also re-enables the list that a send disabled.
	 */
	@Override
	protected void onRefresh() {
		super.onRefresh();
		resetAllCheckbox();
		if (deleteFinishedFlag) {
			resetUI();
			initMap();
			deleteFinishedFlag = false;
		}
		mAdapterView.setEnabled(true);
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  		
		// In delete mode, back leaves delete mode and resets the selection instead of closing the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean handled = false;
			if (deleteFlag) {
				resetUI();
				initMap();
				deleteFlag = false;
				sendMessage(REFRESH);
				handled = true;
			}
			if (!handled) {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Swallowing the menu key in delete mode keeps the options menu from opening over the
			// delete layout.
			if (deleteFlag) {
				return true;
			} 
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the friend id is already set if the base setup calls back
		// into this class, for example into onPrepareData.
		mUserId = getIntent().getStringExtra("fuserid");
		super.onCreate(savedInstanceState);
		mLogo.setVisibility(View.INVISIBLE);		
		mTitle.setText(R.string.gl_mail);
		mTitle.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		mFunc.setVisibility(View.VISIBLE);		
		mFunc.setImageDrawable(getResources().getDrawable(R.drawable.gl_top_bar_edit));				
		mSelectAll = (CheckBox) findViewById(R.id.checkbox_select_mail);
		mSelectAll.setOnClickListener(mOnClickListener);
		mDelete = (Button) findViewById(R.id.gl_btn_delete_mail);
		mDelete.setOnClickListener(mOnClickListener);
		mSendMail = (Button) findViewById(R.id.gl_btn_send_mail);
		mSendMail.setOnClickListener(mOnClickListener);
		mMailContent = (EditText) findViewById(R.id.gl_edit_readmail_replymailcontent);
		mSendMailPanel = (RelativeLayout) findViewById(R.id.gl_readmail_sendmail_panel);
		mSelectMailPanel = (RelativeLayout) findViewById(R.id.gl_readmail_selectmail_panel);
		mDeleteMailPanel = (RelativeLayout) findViewById(R.id.gl_readmail_deletemail_panel);
	}

	@Override
	protected void onPrepareData() {
		requestData();		
	}

	/**
	 * The first request loads the messages. Type "1" messages carry a game id in data_id; those
	 * ids are joined (for example "7,9") and fetched in a second request. REFRESH is posted
	 * whether there are no ids, the second request succeeds, or either request fails.
	 */
	private void requestData() {
		doAsync(new Request(RequestConstant.getFriendMessages(mUserId)) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				mEntries.clear();
				mEntries = (ArrayList) JsonUtils.bindDataList(map.get("data"), Message.class);
				String ids = "";
				for (Message msg : (ArrayList<Message>) (ArrayList) mEntries) {
					if (msg.getType().equals("1")) {
						if (ids != "") {
							ids += ",";
						}
						ids += msg.getData_id();
					}
				}
				if ("".equals(ids)) {
					sendMessage(REFRESH);
				} else {
					doAsync(new Request(RequestConstant.getGameInfosWithoutCheckInstall(ids)) {
						@Override
						protected void onSuccess(Map<?, ?> map) {
							mGameRecommendMailList.clear();
							// If this request fails, the list keeps the games from any earlier
							// load, and getGameById returns null for games that are missing.
							mGameRecommendMailList = (ArrayList) JsonUtils.bindDataList(map.get("data"), Game.class);							
							sendMessage(REFRESH);
						}
						
						@Override
						protected void onFailure(Map<?, ?> map){
							super.onFailure(map);
							sendMessage(REFRESH);
						}
					});
				}			
			}
			
			@Override
			protected void onFailure(Map<?, ?> map){
				super.onFailure(map);
				sendMessage(REFRESH);
			}
		});
	}

	@Override
	protected void handleFuncClick() {
		setDelUI();								
	}

	/**
	 * Caches the views of one recycled row so that binding does not search the layout again.
	 */
	private class ViewHolder {		
		RelativeLayout msgPanelLeft;
		RelativeLayout msgPanelRight;
		RelativeLayout gameRecommendPanelLeft;		
		
		ImageView gameIcon;
		TextView gameName;
		TextView gameDesc;
		
		TextView dateLeft;
		TextView contentLeft;	
		TextView dateRight;
		TextView contentRight;
		
		CheckBox select;
	}

	/**
	 * Linear search through the loaded games. It returns null when the game was not loaded, and
	 * the row then hides its recommendation panel.
	 */
	private Game getGameById(String gameId) {
		for (Game game : mGameRecommendMailList) {
			if (game.getGameid().equals(gameId)) {
				return game;
			}
		}
		return null;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.gl_list_item_readmail, null, false);
			holder = new ViewHolder();
			holder.msgPanelLeft = (RelativeLayout) convertView.findViewById(R.id.gl_readmail_content_left);
			holder.msgPanelRight = (RelativeLayout) convertView.findViewById(R.id.gl_readmail_content_right);
			holder.gameRecommendPanelLeft = (RelativeLayout) convertView.findViewById(R.id.gl_readmail_content_left_gamerecommend);
			
			holder.gameIcon = (ImageView) convertView.findViewById(R.id.gl_icon);		
			holder.gameName = (TextView) convertView.findViewById(R.id.gl_txt_gamerecommendmail_name);
			holder.gameDesc = (TextView) convertView.findViewById(R.id.gl_txt_gamerecommendmail_desc);
			
			holder.dateLeft = (TextView) convertView.findViewById(R.id.mailbox_send_date_left);
			holder.contentLeft = (TextView) convertView.findViewById(R.id.gl_readmail_content_left_msg);
			holder.dateRight = (TextView) convertView.findViewById(R.id.mailbox_send_date_right);
			holder.contentRight = (TextView) convertView.findViewById(R.id.content_right);
			
			holder.select = (CheckBox) convertView.findViewById(R.id.gl_checkbox_readmail_selectall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Message msg = (Message) mObjects.get(position);
		if (position < mObjects.size()) {
			if (msg != null) {
				// Messages whose f_userid equals the friend's id go on the left with that sender's
				// nickname. All others go on the right, prefixed with the string for "me".
				if (msg.getF_userid().equals(mUserId)) {
					holder.dateLeft.setText(DateFormatter.format(msg.getDtime()));
					holder.contentLeft.setText(msg.getNickname() + "：" + msg.getContent());
					holder.msgPanelLeft.setVisibility(View.VISIBLE);
					holder.dateLeft.setVisibility(View.VISIBLE);

					holder.msgPanelRight.setVisibility(View.GONE);
					holder.dateRight.setVisibility(View.GONE);

					holder.select.setTag(msg);
									
					if (msg.getType().equals("1")) {
						Game game = getGameById(msg.getData_id());
						if (game != null) {
							holder.gameIcon.setImageBitmap(getBitmap(DRAWABLE_ICON_GAME, game.getGameid(), game.getIcon(), null));
							holder.gameIcon.setTag(game.getGameid());
							holder.gameIcon.setOnClickListener(mOnClickListener);
							holder.gameName.setText(game.getName());
							holder.gameDesc.setText(game.getIntro());
							holder.gameRecommendPanelLeft.setVisibility(View.VISIBLE);
						} else {
							holder.gameRecommendPanelLeft.setVisibility(View.GONE);
						}
					} else {						
						holder.gameRecommendPanelLeft.setVisibility(View.GONE);
					}
										
					if (deleteFlag) {
						holder.select.setVisibility(View.VISIBLE);
					} else {
						holder.select.setVisibility(View.GONE);
					}
				} else {
					holder.dateRight.setText(DateFormatter.format(msg.getDtime()));
					holder.contentRight.setText(getString(R.string.gl_me) + "：" + msg.getContent());
					holder.msgPanelRight.setVisibility(View.VISIBLE);					
					holder.dateRight.setVisibility(View.VISIBLE);
					holder.msgPanelLeft.setVisibility(View.GONE);
					holder.dateLeft.setVisibility(View.GONE);
					holder.gameRecommendPanelLeft.setVisibility(View.GONE);

					RelativeLayout.LayoutParams paramsContent = (android.widget.RelativeLayout.LayoutParams) holder.msgPanelRight
							.getLayoutParams();
					if (deleteFlag) {
						holder.select.setVisibility(View.VISIBLE);						
						// In delete mode the right-side bubble moves 80 px in from the edge to
						// make room for the checkbox, and goes back to 8 px otherwise.
						paramsContent.rightMargin = 80;
					} else {
						holder.select.setVisibility(View.GONE);						
						paramsContent.rightMargin = 8;
					}
					holder.msgPanelRight.setLayoutParams(paramsContent);
				}

				// The listener is replaced before setChecked below. Otherwise a recycled row's old
				// listener would write this row's state into the entry of the message it showed
				// before.
				holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (deleteMailMap.containsKey(msg)) {
							deleteMailMap.put(msg, isChecked);
						}
					}
				});
				
				// Only tracked messages get their checked state restored here; messages without an
				// entry in the map leave the checkbox as it is.
				if (deleteMailMap.containsKey(msg)) {
					if (deleteMailMap.get(msg)) {
						holder.select.setChecked(true);
					} else {
						holder.select.setChecked(false);
					}
				}
			}				
		}
		
		return convertView;
	}
}
