/*
 * Shows a share-to-Weibo task and, once the user confirms, checks whether Weibo is bound, then
 * either posts the task's text or opens a login screen. Each onStart calls onPrepareData, which
 * looks up the views and fills them from currentTask, loading images from the web. onRefresh
 * applies the same images from the local cache, so it relies on onPrepareData having found the
 * views first. doOk starts nested asynchronous requests and dismisses the dialog straight away;
 * results come back as toasts and as messages 1002 (success) or 1003 (failure) on mHandler.
 */
package com.nornetia.gameplus.ui.task.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.model.StringValue;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareWeiBoTaskDialog extends BaseTaskDialog {

    private TextView txt_task_share_content;
    private TextView txt_task_award;
    private TextView txt_title;
    private TextView task_award_txt;

    private ImageView img_task_icon;
    private ImageView img_award_icon_icon;

    private ImageView img_shareweibo_bg;

    // 是否需要绑定微博
    private String bindWeibo = "";// 默认需要先绑定微博

    public ShareWeiBoTaskDialog(Activity act) {
        super(act);
    }

    public ShareWeiBoTaskDialog(Activity act, int theme) {
        super(act, theme);
        // With a theme, the window's layout width and height are both forced to 100.
        WindowManager.LayoutParams attrparams = window.getAttributes();
        attrparams.width = 100;
        attrparams.height = 100;
        window.setAttributes(attrparams);
        
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The views are rebound on every start, so a reopened dialog shows the current task's
        // data.
        onPrepareData();
    }

    public void onPrepareData() {
        // 显示内容
        mOk.setText(R.string.gl_share_now);
        mCancel.setText(R.string.gl_task_cancel);
        // The views are found here and nowhere else, so checkBonus and onRefresh work only after
        // onPrepareData has run.
        img_shareweibo_bg = (ImageView) findViewById(R.id.gl_shareweibo_bg);
        txt_title = (TextView) findViewById(R.id.gl_task_text);
        txt_task_share_content = (TextView) findViewById(R.id.gl_task_share_content);
        txt_task_award = (TextView) findViewById(R.id.gl_task_award);
        task_award_txt = (TextView) findViewById(R.id.gl_task_award_txt);
        img_task_icon = (ImageView) findViewById(R.id.gl_task_icon);
        img_award_icon_icon = (ImageView) findViewById(R.id.gl_task_award_icon);
        txt_title.setText(act.getString(R.string.gl_share_weibo_title));
        // With no bonus the award views keep their layout state.
        if (currentTask.getBonus() != null) {
            txt_task_award.setText("" + currentTask.getBonus());
            try {
                // For example, a bonus of "0" or "-3" hides the award views through checkBonus,
                // while "20" leaves them as the layout set them.
                checkBonus(Integer.valueOf(currentTask.getBonus()));
            } catch (NumberFormatException e) {
                // a bonus that is not a whole number, e.g. "1.5", is shown as it is
            }
        }
        // For example, an extend1 of "hello" is shown as " hello。"; doOk later posts this
        // displayed text.
        txt_task_share_content.setText(" " + currentTask.getExtend1() + "。");

        // A null bitmap leaves the award icon unchanged; onRefresh can fill it later from the
        // local cache.
        Bitmap iconbmp = imageLoader.loadBitmapFromWeb(0, currentTask.getBonus_icon());
        if (iconbmp != null)
            img_award_icon_icon.setImageBitmap(iconbmp);

        Bitmap bkbmp = imageLoader.loadBitmapFromWeb(0, currentTask.getBg_pic());
        if (bkbmp != null)
            img_shareweibo_bg.setImageBitmap(bkbmp);
        else {
            // With no background bitmap, the bundled dialog background is used instead.
            img_shareweibo_bg.setImageResource(R.drawable.gl_task_detail_dialog_bg);
        }
        Bitmap fgbmp = imageLoader.loadBitmapFromWeb(0, currentTask.getFg_pic());
        if (fgbmp != null) {
            // The foreground picture is applied only when the icon view exists and is visible in
            // this layout.
            if (img_task_icon != null && img_task_icon.getVisibility() == View.VISIBLE) {
                img_task_icon.setImageBitmap(fgbmp);
            }
        }
    }

    /**
     * Only hides the award text, label and icon for a bonus of zero or less; nothing here shows
     * them again.
     */
    private void checkBonus(int bonus) {
        if (bonus <= 0) {
            txt_task_award.setVisibility(View.GONE);
            task_award_txt.setVisibility(View.GONE);
            img_award_icon_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean doOk() {
        // 检查是否绑定新浪微博
        GLRequest checkBindRequest = new GLRequest(RequestConstant.checkBindWeiboStatus()) {
            @Override
            protected void onSuccess(Map<?, ?> data) {
                StringValue sv = JsonUtils.bindData(data.get("data"), StringValue.class);
                bindWeibo = sv.getString1();
                if ("ok".equals(bindWeibo)) {
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
                    // The single "content" parameter is the displayed share text followed by the
                    // current time in locale format, wrapped in angle brackets.
                    params.add(new BasicNameValuePair("content", txt_task_share_content.getText() + " <" + new Date().toLocaleString() + ">"));
                    GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getSinaWeiboPostUri(), "post", params) {
                        @Override
                        protected void onSuccess(Map<?, ?> data) {
                            // mHandler is null-checked before use, so a dialog without a handler
                            // still gets the toast.
                            if (mHandler != null)
                                mHandler.sendMessage(mHandler.obtainMessage(1002));
                            ToastUtil.showMessage(act, act.getString(R.string.gl_findfriend_sina_send_success));
                        }

                        @Override
                        protected void onFailure(Map<?, ?> data) {
                            super.onFailure(data);
                            if (mHandler != null)
                                mHandler.sendMessage(mHandler.obtainMessage(1003));
                            ToastUtil.showMessage(act, act.getString(R.string.gl_findfriend_sina_send_failure));
                        }
                    });

                } else { // 转新浪微博绑定
                    // If Weibo is not bound, failure message 1003 is sent and the Weibo activity
                    // opens, with the login URI passed as the "uri" extra.
                    if (mHandler != null)
                        mHandler.sendMessage(mHandler.obtainMessage(1003));
                    Intent intent = new Intent(act, SinaWeiboActivity.class);
                    intent.putExtra("uri", RequestConstant.getSinaWeiboLoginUri());
                    act.startActivity(intent);
                    
                }
            }
        };
        // The check runs asynchronously, so the dialog is dismissed before any result arrives, and
        // false is returned whatever the outcome.
        GLRequestExecutor.doAsync(checkBindRequest);
        dismiss();
        return false;
    }

    @Override
    public void onRefresh() {
        // Works like onPrepareData but reads only from the local cache; null bitmaps leave the
        // award and foreground images unchanged, and the background falls back to the bundled
        // drawable.
        Bitmap iconbmp = imageLoader.getBitmapFromLocal(0, currentTask.getBonus_icon());
        if (iconbmp != null)
            img_award_icon_icon.setImageBitmap(iconbmp);

        Bitmap bkbmp = imageLoader.getBitmapFromLocal(0, currentTask.getBg_pic());
        if (bkbmp != null)
            img_shareweibo_bg.setImageBitmap(bkbmp);
        else {
            img_shareweibo_bg.setImageResource(R.drawable.gl_task_detail_dialog_bg);
        }
        Bitmap fgbmp = imageLoader.getBitmapFromLocal(0, currentTask.getFg_pic());
        if (fgbmp != null) {
            if (img_task_icon != null && img_task_icon.getVisibility() == View.VISIBLE) {
                img_task_icon.setImageBitmap(fgbmp);
            }
        }

    }
}
