/*
 * A themed dialog that shows a title and the text to be shared, with send and cancel buttons. The
 * caller sets the share text or game, the flags and the send listener before show(), because
 * onCreate reads them once when it builds the views. Cancel dismisses the dialog here, while send
 * runs only the caller's listener, which can read getShareContent.
 */
package com.nornetia.gameplus.ui.friend;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.model.Game;
import com.nornetia.gameplus.util.GameInfoCache;

/**
 * 邀请好友填充分享内容的自定义Dailog
 */
public class ShareGameDialog extends Dialog implements View.OnClickListener {

	private Button mSend;
	private Button mCancel;
	private TextView mContent;
	private TextView mTitle;
	private View.OnClickListener sendListener;
	/* 显示分享内容是否附带游戏描述 */
	private boolean isWithGameDesc = true;
	/* 显示标题栏内容是否附带邀请 */
	private boolean isWithGameTitle = true;
	private LayoutInflater factory;
	private Game shareGame = null;		//传入分享的游戏
	/* 传入要分享的文字 */
	private String shareText = null;
	
	public ShareGameDialog(Context context) {
		super(context);
		this.factory = LayoutInflater.from(context);
	}
	
	public ShareGameDialog(Context context, int theme) {
		super(context, theme);
		this.factory = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.gl_sharegame_dialog, null));
		
		mSend = (Button) findViewById(R.id.gl_btn_share_send);
		mCancel = (Button) findViewById(R.id.gl_btn_share_cancel);
		mContent = (TextView) findViewById(R.id.gl_txt_share_content);
		mTitle = (TextView) findViewById(R.id.gl_dialog_title);
		
		// Bound once in onCreate, so a listener set after the dialog is first shown is not
		// attached.
		mSend.setOnClickListener(sendListener);
		mCancel.setOnClickListener(this);
		mContent.setText(getShareContent());
		mTitle.setText(getTitle());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gl_btn_share_cancel) {
			this.dismiss();
		}
	}
	
	/* 是否是显示新浪分享的样式 */
	public void setIsWithGameTitle(boolean isWithGameTitle) {
		this.isWithGameTitle = isWithGameTitle;
	}

	public void setIsWithGameDesc(boolean isWithGameDesc) {
		this.isWithGameDesc = isWithGameDesc;
	}
	
	public void setSendListener(View.OnClickListener l) {
		this.sendListener = l;
	}
	
	public void setShareGame(Game game) {
		this.shareGame = game;
	}
	
	public void setShareText(String text) {
		this.shareText = text;
	}
	
	/**
	 * 获得标题字符串
	 * @return
	 */
	public int getTitle() {
		// Returns a string resource id; the default true gives the find-friend title and false the
		// other title.
		return isWithGameTitle ? R.string.gl_findfriend_share_dialog_title : R.string.gl_findfriend_sina_share_dialog_title;
	}
	
	/**
	 * 得到要发布的信息内容
	 * @return
	 */
	public String getShareContent() {
		
		String smsText;
		if (shareText != null) {				// 自定义内容
			smsText = shareText;
		} else {								// 游戏
			// With no game passed in, the game returned by GameInfoCache.getCurrentGame is used.
			Game game = shareGame != null ? shareGame : GameInfoCache.getCurrentGame();
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append(game.getInvitetip());
			
			// The intro is added after a single space only when descriptions are on and the intro
			// is not empty, e.g. tip "Join me" and intro "Fun" give "Join me Fun".
			if (isWithGameDesc) {
				if (!game.getIntro().equals("")) {
					strBuffer.append(" ");
					strBuffer.append(game.getIntro());
				}
			}
			smsText = strBuffer.toString();	
		}
		return smsText;
	}

}
