/*
 * Presents a task that asks the player to add suggested friends. After the base dialog inflates
 * the layout, onCreate fills in the task's pictures, tips and bonus, then onPrepareData fetches a
 * list of strangers from the server. When that request succeeds, the list is stored in users and a
 * GETFRIENDS message is posted to this class's own handler, which shows the avatars and nicknames
 * of the first four users. Confirming sends one add-friend request per shown user, and onRefresh,
 * called by the base handler once images arrive, redraws the same views from the local image
 * cache. users is shared by the handler, doOk and onRefresh.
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

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.framework.ImageLoader;
import com.nornetia.gameplus.model.User;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddFriendTaskDialog extends BaseTaskDialog

{
    private ImageLoader mImageLoader;
    private ImageView bgView;
    private ImageView fgView;
    private ImageButton closeButton;
    private ImageView iconView;
    private ImageView friendView1;
    private ImageView friendView2;
    private ImageView friendView3;
    private ImageView friendView4;
    private TextView taskAward;
    private TextView taskText;
    private TextView taskAwardText;
    private TextView friendNickName1;
    private TextView friendNickName2;
    private TextView friendNickName3;
    private TextView friendNickName4;
    /**
     * Starts as an empty list rather than null, so the size() checks in the handler, doOk and
     * onRefresh work before the request returns; the success callback replaces the whole list.
     */
    private List<User> users = new ArrayList<User>();
    /**
     * Comma-joined ids of the shown users, rebuilt by the handler: ids 7, 9 and 12 give "7,9,12".
     */
    private String friendsId;
    /**
     * What code of the message posted to this class's own mHandler once the stranger list arrives;
     * it shares the value 1 with the base class's TASK_FINISHED, but the two go to different
     * Handler instances.
     */
    private static final int GETFRIENDS = 1;
    private Activity act;
    
    public AddFriendTaskDialog(Activity context) {
        super(context);
        this.act = context;
    }
    public AddFriendTaskDialog(Activity context, int theme) {
        super(context, theme);
        this.act = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageLoader = new ImageLoader(mHandler);
        // loadDrawableFromWeb can return null, and then the packaged money icon is shown;
        // onRefresh swaps in the downloaded icon later if the local cache has it.
        Drawable iconInnerDrawable = imageLoader.loadDrawableFromWeb(0, currentTask.getBonus_icon());
        if (iconInnerDrawable == null)
            iconInnerDrawable = act.getResources().getDrawable(R.drawable.gl_task_money);

        Drawable bgDrawable = imageLoader.loadDrawableFromWeb(0, currentTask.getBg_pic());
        if (bgDrawable == null)
            bgDrawable = act.getResources().getDrawable(R.drawable.gl_task_detail_dialog_bg);

        String bonus = currentTask.getBonus();
        String tips = currentTask.getTips();
        
        friendView1 = (ImageView) this.findViewById(R.id.friend_one);
        friendView2 = (ImageView) this.findViewById(R.id.friend_two);
        friendView3 = (ImageView) this.findViewById(R.id.friend_three);
        friendView4 = (ImageView) this.findViewById(R.id.friend_four);

        bgView = (ImageView) this.findViewById(R.id.bg_pic);
        bgView.setBackgroundDrawable(bgDrawable);
        
        fgView = (ImageView) this.findViewById(R.id.fg_pic);
        // The foreground is set only when both the bitmap and the fg_pic view exist, so a layout
        // without that view still works.
        Bitmap fgBitmap = imageLoader.loadBitmapFromWeb(0, currentTask.getFg_pic());
        if (fgBitmap != null && fgView != null)
            fgView.setImageBitmap(fgBitmap);

        closeButton = (ImageButton) this.findViewById(R.id.gl_btn_close);
        closeButton.setBackgroundResource(R.drawable.gl_task_close);
        iconView = (ImageView) this.findViewById(R.id.task_award_icon);
        iconView.setBackgroundDrawable(iconInnerDrawable);
        taskText = (TextView) this.findViewById(R.id.task_text);
        taskAward = (TextView) this.findViewById(R.id.task_award);
        taskAwardText = (TextView) this.findViewById(R.id.task_award_text);
        friendNickName1 = (TextView) this.findViewById(R.id.friend_one_nickname);
        friendNickName2 = (TextView) this.findViewById(R.id.friend_two_nickname);
        friendNickName3 = (TextView) this.findViewById(R.id.friend_three_nickname);
        friendNickName4 = (TextView) this.findViewById(R.id.friend_four_nickname);
        if (tips != null) {
            taskText.setText(tips);
        }
        if (bonus != null) {
            taskAward.setText(bonus);
            try {
                // A bonus of "0" hides the award views through checkBonus, while "50" leaves them
                // visible.
                checkBonus(Integer.valueOf(bonus));
            } catch (NumberFormatException e) {
                // a bonus that is not a whole number, e.g. "1.5", is shown as it is
            }
        }
        // Runs last so the friend image and nickname views are already looked up when the reply is
        // handled.
        onPrepareData();
    }
    
    /**
     * Hides the bonus amount, its label and its icon when the bonus is zero or negative, e.g. -3;
     * positive values change nothing.
     */
    private void checkBonus(int bonus) {
        if (bonus <= 0) {
            taskAward.setVisibility(View.GONE);
            taskAwardText.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
    }

    protected void onPrepareData() {
        // The success callback only stores the list and leaves all view updates to mHandler.
        GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getStrangers()) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                users = JsonUtils.bindDataList(map.get("data"), User.class);
                mHandler.sendMessage(mHandler.obtainMessage(GETFRIENDS));
            }

            // On failure users keeps its previous value, so with no earlier reply doOk shows the
            // add-friends toast.
            @Override
            protected void onFailure(Map<?, ?> map) {
            }
        });
    }

    /**
     * Declared in this class, this field hides the base class's mHandler: messages sent here reach
     * only the switch below, while imageLoader still reports to the base handler, which calls
     * onRefresh.
     */
    protected Handler mHandler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETFRIENDS:
                    if (users.size() > 0) {
                        // show at most four suggested friends
                        for (int i = 0; i < users.size(); i++) {
                            // The layout has four slots; with six users, i runs from 0 to 3 and
                            // the loop stops at 4.
                            if (i == 4) {
                                break;

                            }
                            User user = users.get(i);
                            // A null avatar leaves the slot's existing background in place, while
                            // the nickname is still set.
                            Drawable friendDrawable = imageLoader.loadDrawableFromWeb(1, user.getAvatar());
                            switch (i) {
                                case 0:
                                    if(friendDrawable != null)
                                        friendView1.setBackgroundDrawable(friendDrawable);
                                    friendNickName1.setText(user.getNickname());
                                    // The first slot starts friendsId afresh; slots 1 to 3 each
                                    // append a comma and their id.
                                    friendsId=user.getUserid();
                                    break;
                                case 1:
                                    if(friendDrawable != null)
                                        friendView2.setBackgroundDrawable(friendDrawable);
                                    friendNickName2.setText(user.getNickname());
                                    friendsId+=","+user.getUserid();
                                    break;
                                case 2:
                                    if(friendDrawable != null)
                                        friendView3.setBackgroundDrawable(friendDrawable);
                                    friendNickName3.setText(user.getNickname());
                                    friendsId+=","+user.getUserid();
                                    break;
                                case 3:
                                    if(friendDrawable != null)
                                        friendView4.setBackgroundDrawable(friendDrawable);
                                    friendNickName4.setText(user.getNickname());
                                    friendsId+=","+user.getUserid();
                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void doCancel() {
        super.doCancel();
    }
    
    @Override
    public boolean doOk() {
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (i == 4) {
                    break;

                }
                final User user = users.get(i);
                String uid =  user.getUserid();
                GLRequestExecutor.doAsync(new GLRequest(RequestConstant.addFriend(uid)) {});
            }
        }else{
            ToastUtil.showMessage(act, R.string.gl_add_friends);
            return false;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        Drawable iconInnerDrawable = imageLoader.getDrawableFromLocal(0, currentTask.getBonus_icon());
        if (iconInnerDrawable != null)
            iconView.setBackgroundDrawable(iconInnerDrawable);

        Drawable bgDrawable = imageLoader.getDrawableFromLocal(0, currentTask.getBg_pic());
        if (bgDrawable != null)
            bgView.setBackgroundDrawable(bgDrawable);
        
        Bitmap fgBitmap = imageLoader.getBitmapFromLocal(0, currentTask.getFg_pic());
        if (fgBitmap != null && fgView != null)
            fgView.setImageBitmap(fgBitmap);
        // Redraws avatars and nicknames for the same first four users, but does not rebuild
        // friendsId.
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (i == 4) {
                    break;

                }
                User user = users.get(i);
                Drawable friendDrawable = imageLoader.getDrawableFromLocal(1, user.getAvatar());
                switch (i) {
                    case 0:
                        if (friendDrawable != null)
                            friendView1.setBackgroundDrawable(friendDrawable);
                        friendNickName1.setText(user.getNickname());
                        break;
                    case 1:
                        if (friendDrawable != null)
                            friendView2.setBackgroundDrawable(friendDrawable);
                        friendNickName2.setText(user.getNickname());
                        break;
                    case 2:
                        if (friendDrawable != null)
                            friendView3.setBackgroundDrawable(friendDrawable);
                        friendNickName3.setText(user.getNickname());
                        break;
                    case 3:
                        if (friendDrawable != null)
                            friendView4.setBackgroundDrawable(friendDrawable);
                        friendNickName4.setText(user.getNickname());
                        break;
                    default:
                        break;
                }

            }
        }

    }
}
