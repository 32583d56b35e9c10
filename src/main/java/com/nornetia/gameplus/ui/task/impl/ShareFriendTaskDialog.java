/*
 * Shows a share-with-friends task dialog. onCreate binds the task's bonus icon, background,
 * foreground, tips and bonus, then fetches the friend list asynchronously. The request callback
 * stores the users and posts GETFRIENDS to mHandler, which fills up to four avatar and nickname
 * slots and builds the comma-joined friendsId string. Confirming sends a mail with a fixed hint
 * text to those friends for the current game, and onRefresh re-applies every image from local
 * copies. The users list and friendsId are the state shared by the callback, the handler, doOk and
 * onRefresh.
 */
package com.nornetia.gameplus.ui.task.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.framework.ImageLoader;
import com.nornetia.gameplus.model.User;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareFriendTaskDialog extends BaseTaskDialog {

	private TextView taskText;
	private TextView taskAward;
	private TextView taskAwardText;
	private ImageView iconView;
	private ImageView bgView;
	private ImageView fgView;
	private ImageView friendView1;
	private ImageView friendView2;
	private ImageView friendView3;
	private ImageView friendView4;
	private TextView friendNickName1;
	private TextView friendNickName2;
	private TextView friendNickName3;
	private TextView friendNickName4;
	private ImageButton closeButton;
	private Activity act;
	private ImageLoader friendImageLoader;
	
	/**
	 * Starts empty so that doOk and onRefresh can call size() before the friend list arrives; a
	 * successful response replaces it wholesale.
	 */
	private List<User> users = new ArrayList<User>();
	
	/**
	 * Message code posted to mHandler once the friend list has been bound.
	 */
	private static final int GETFRIENDS = 1;
	
	public ShareFriendTaskDialog(final Activity act) {
		super(act);
		this.act = act;
	}

	public ShareFriendTaskDialog(final Activity act, int theme) {
		super(act, theme);
		this.act = act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        friendImageLoader = new ImageLoader(mHandler);
        
		Drawable iconInnerDrawable = imageLoader.loadDrawableFromWeb(0,currentTask.getBonus_icon());
		// Missing web images fall back to bundled drawables for the award icon and the background.
		if (iconInnerDrawable == null) {
			iconInnerDrawable = this.act.getResources().getDrawable(R.drawable.gl_task_money);
		}
		
		Drawable bg = imageLoader.loadDrawableFromWeb(0,currentTask.getBg_pic());
		if (bg == null) {
			bg = this.act.getResources().getDrawable(R.drawable.gl_task_detail_dialog_bg);
		}
		
		String bonus = currentTask.getBonus();
		String tips = currentTask.getTips();

        friendView1 = (ImageView)findViewById(R.id.friend_one);
        friendView2 = (ImageView)findViewById(R.id.friend_two);
        friendView3 = (ImageView)findViewById(R.id.friend_three);
        friendView4 = (ImageView)findViewById(R.id.friend_four);

        bgView = (ImageView) findViewById(R.id.bg_pic);
        bgView.setBackgroundDrawable(bg);

        fgView = (ImageView) findViewById(R.id.fg_pic);
        Bitmap fg = imageLoader.loadBitmapFromWeb(0,currentTask.getFg_pic());
        if (fg != null && fgView != null) {
        	fgView.setImageBitmap(fg);
        }

        closeButton = (ImageButton) findViewById(R.id.gl_btn_close);
        closeButton.setBackgroundResource(R.drawable.gl_task_close);
        
        iconView = (ImageView)findViewById(R.id.task_award_icon);
        iconView.setBackgroundDrawable(iconInnerDrawable);
        taskText = (TextView) findViewById(R.id.task_text);
        taskAward = (TextView) findViewById(R.id.task_award);
        taskAwardText = (TextView) findViewById(R.id.task_award_text);
        friendNickName1 = (TextView) findViewById(R.id.friend_one_nickname);
        friendNickName2 = (TextView) findViewById(R.id.friend_two_nickname);
        friendNickName3 = (TextView) findViewById(R.id.friend_three_nickname);
        friendNickName4 = (TextView) findViewById(R.id.friend_four_nickname);
        
        if (tips != null) {
        	taskText.setText(tips);
		} 
        if (bonus != null) {
            taskAward.setText(bonus);
            // Integer.valueOf parses a whole number such as "0" or "-5", which checkBonus then
            // hides, while "12" stays visible.
            try {
                checkBonus(Integer.valueOf(bonus));
            } catch (NumberFormatException e) {
                // a bonus that is not a whole number, e.g. "1.5", is shown as it is
            }
		}
        // Called last, after every view is looked up, because the handler writes to the friend
        // views.
        onPrepareData();
	}
	
	/**
	 * Hides the award amount, its label and its icon unless the bonus is positive: for 3 it
	 * returns at once, and for 0 all three views become GONE.
	 */
	private void checkBonus(int bonus) {
		if (bonus > 0) {
			return;
		}
		taskAward.setVisibility(View.GONE);
		taskAwardText.setVisibility(View.GONE);
		iconView.setVisibility(View.GONE);
	}
	
	@SuppressWarnings("unchecked")
	protected void onPrepareData()
	{
		// The request runs through doAsync. onFailure does nothing, so on failure users stays as
		// it was and doOk keeps returning false while the list is empty.
		GLRequestExecutor.doAsync(
				new GLRequest(RequestConstant.getFriendList())
				{
					@Override
					protected void onSuccess(Map<?, ?> map)
					{
						users = JsonUtils.bindDataList(map.get("data"), User.class);
						// Views are not touched here; the message hands the update to mHandler,
						// which was built with the no-argument Handler constructor and so handles
						// it on the looper of the thread that created the dialog.
						mHandler.sendMessage(mHandler.obtainMessage(GETFRIENDS));
					}
					
					@Override
					protected void onFailure(Map<?, ?> map)
					{
					}
				}
				);
	}
	
	protected Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case GETFRIENDS:
					if (users.size() > 0)
					{
						// The i != 4 bound caps the slots at four: with six users, only indices 0
						// to 3 are shown.
						for (int i = 0; i < users.size() && i != 4; i++)
						{
							User user = users.get(i);
							// Avatars are loaded with first argument 1, the same value onRefresh
							// passes when it reads them back locally.
							Drawable friendDrawable = imageLoader.loadDrawableFromWeb(1,user.getAvatar());
							switch (i)
							{
								case 0:
									if(friendDrawable!=null){
										friendView1.setBackgroundDrawable(friendDrawable);
									}
									friendNickName1.setText(user.getNickname());
									// Slot 0 restarts friendsId and later slots append to it with
									// a comma, so users with ids 10, 22 and 35 give "10,22,35".
									friendsId = user.getUserid();
									break;
								case 1:
									if(friendDrawable!=null){
										friendView2.setBackgroundDrawable(friendDrawable);
									}
									friendNickName2.setText(user.getNickname());
									friendsId = friendsId+","+user.getUserid();
									break;
								case 2:
									if(friendDrawable!=null){
										friendView3.setBackgroundDrawable(friendDrawable);
									}
									friendNickName3.setText(user.getNickname());
									friendsId = friendsId+","+user.getUserid();
									break;
								case 3:
									if(friendDrawable!=null){
										friendView4.setBackgroundDrawable(friendDrawable);
									}
									friendNickName4.setText(user.getNickname());
									friendsId = friendsId+","+user.getUserid();
									break;
							}
						}
					}
					break;
			}
		}
	};
	/**
	 * Comma-separated ids of up to four shown friends, set by the handler and sent by doOk; null
	 * until the handler first runs.
	 */
	private String friendsId;
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void doCancel() {
		super.doCancel();
	}
	
	@Override
	public boolean doOk() {
		// send mail
		if (users.size() <= 0)
		{
			// No friends loaded: nothing is sent and false is returned.
			return false;
		} 
		else {
		    // The mail body is a single content parameter taken from a string resource, posted to
		    // the friends in friendsId for the current game id.
		    ArrayList<NameValuePair> paramsReceiveList = new ArrayList<NameValuePair>(1);
            paramsReceiveList.add(new BasicNameValuePair("content",act.getString(R.string.gl_recommendgamemailhint)));
            GLRequestExecutor.doAsync(new GLRequest(RequestConstant.sendPushGameMail(friendsId, GamePlus.getGameId()),
                            "post", paramsReceiveList){});
		}
		
		// True is returned as soon as doAsync returns, without waiting for the mail request's
		// result.
		return true;
	}
	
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
        
        Bitmap halfBitmap = imageLoader.getBitmapFromLocal(0,currentTask.getFg_pic());
        if (halfBitmap != null && fgView != null) {
        	fgView.setImageBitmap(halfBitmap);
        }
        // Refills the four friend slots from local avatar copies and nicknames; friendsId is left
        // as the handler built it.
        if (users.size() > 0)
		{
			for (int i = 0; i < users.size() && i != 4; i++)
			{
				User user = users.get(i);
				Drawable user_bg = imageLoader.getDrawableFromLocal(1,user.getAvatar());
				switch (i)
				{
					case 0:
						if(user_bg!=null){
							friendView1.setBackgroundDrawable(user_bg);
						}
						friendNickName1.setText(user.getNickname());
						break;
					case 1:
						if(user_bg!=null){
							friendView2.setBackgroundDrawable(user_bg);
						}
						friendNickName2.setText(user.getNickname());
						break;
					case 2:
						if(user_bg!=null){
							friendView3.setBackgroundDrawable(user_bg);
						}
						friendNickName3.setText(user.getNickname());
						break;
					case 3:
						if(user_bg!=null){
							friendView4.setBackgroundDrawable(user_bg);
						}
						friendNickName4.setText(user.getNickname());
						break;
				}
			}
		}
	}
}
