/*
 * Base for task pop-up dialogs. The constructor styles and positions the window and makes it
 * non-cancelable, and onCreate inflates the layout chosen with setLayoutId and wires the OK,
 * Cancel and close buttons to one listener. A subclass supplies doOk, whose result decides whether
 * the task is finished on the server or the dialog is just hidden, and onRefresh, which mHandler
 * calls once images are loaded. setLayoutId and setCurrentTask must be called before the dialog is
 * first shown, because onCreate and the click paths read layoutId and currentTask.
 */
package com.nornetia.gameplus.ui.task.impl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.framework.ImageLoader;
import com.nornetia.gameplus.model.BooleanValue;
import com.nornetia.gameplus.model.Task;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.ui.task.ITask;
import com.nornetia.gameplus.ui.task.TaskFactory;
import com.nornetia.gameplus.ui.task.TaskListManager;
import com.nornetia.gameplus.util.DensityUtil;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.Map;

public abstract class BaseTaskDialog extends Dialog {
    protected Activity act;
    protected Button mOk;
    protected Button mCancel;
    private ImageButton mClose;

    private int layoutId;
    private LayoutInflater factory;
    protected Task currentTask;
    protected ImageLoader imageLoader;
    protected Window window;
    
    /**
     * Posted to mHandler when the server confirms a finished task.
     */
    private static final int TASK_FINISHED = 1;
    
    public BaseTaskDialog(Activity context) {
        this(context,R.style.gl_dialog_task);
    }
    
    public BaseTaskDialog(Activity context, int theme) {
        super(context, theme);
        this.act = context;
        factory = LayoutInflater.from(context);

        window = this.getWindow();
        // Anchors the window by its top-left corner at the ITask offsets, converted from dip to
        // pixels, with ITask.ALPHA as the window opacity.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = ITask.ALPHA;
        lp.gravity=Gravity.TOP|Gravity.LEFT;
        lp.x = DensityUtil.dip2px(getContext(), ITask.OFFSET_X);
        lp.y = DensityUtil.dip2px(getContext(), ITask.OFFSET_Y);
        window.setAttributes(lp);

        // mHandler has a field initializer, so it is already set here; the loader reports to it,
        // which is how onRefresh gets called.
        imageLoader = new ImageLoader(mHandler);

        // The back key does not close the dialog; only the three buttons do.
        setCancelable(false);
    }
    
   /**
    * Hook for message codes that the handler's switch does not handle; it does nothing by default.
    */
   protected void onHandleMessage(Message msg){};
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // layoutId must be set beforehand, and the layout must contain gl_btn_ok, gl_btn_cancel
        // and gl_btn_close, because each found view gets a listener below.
        setContentView(factory.inflate(layoutId, null));

        mOk = (Button) this.findViewById(R.id.gl_btn_ok);
        mCancel = (Button) this.findViewById(R.id.gl_btn_cancel);
        mClose = (ImageButton) this.findViewById(R.id.gl_btn_close);

        mOk.setOnClickListener(mOnClickListener);
        mCancel.setOnClickListener(mOnClickListener);
        mClose.setOnClickListener(mOnClickListener);
    }
    
    public void setLayoutId(int viewid) {
        this.layoutId = viewid;
    }
    
    protected abstract boolean doOk();
    
    public void setCurrentTask(Task task) {
        this.currentTask = task;
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.gl_btn_ok) {
                
                // true finishes and removes the task; false only dismisses the dialog and leaves
                // the task in TaskListManager.
                boolean taskExcuted = doOk();
                if (taskExcuted)
                {
                    finishTheTask();
                }else
                {
                    hideTheTask();
                }
            } else if (id == R.id.gl_btn_cancel) {
                // The reject request goes out after the task is already removed locally and does
                // not wait for a reply.
                doCancel();
                // tell the server the task was rejected
                GLRequestExecutor.doAsync(new GLRequest(RequestConstant.rejectTask(currentTask.getId())){});
            } else if (id == R.id.gl_btn_close) {
                doClose();
            }

        }
    };

    protected void doCancel() {
        TaskListManager.removeTask(currentTask);
        dismiss();
        TaskListManager.notifyTaskChanged();
    }
    
    /**
     * Unlike doCancel, the task stays in the list and nothing is sent to the server.
     */
    protected void doClose(){
        dismiss();
        TaskListManager.notifyTaskChanged();
    }
    
    private void hideTheTask() {
        dismiss();
        TaskListManager.notifyTaskChanged();
    }

    /**
     * Dismisses the dialog and removes the task at once, without waiting for the server. Only a
     * reply whose result equals "1" posts TASK_FINISHED; any other reply, or missing data, shows
     * no award.
     */
    private void finishTheTask() {
        GLRequestExecutor.doAsync(new GLRequest(RequestConstant.finishTask(currentTask.getId())) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                BooleanValue booleanValue = JsonUtils.bindData( map.get("data") , BooleanValue.class);
                if(booleanValue!=null&&booleanValue.getResult().equals("1"))
                {
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_FINISHED));
                }
            }
        });
        dismiss();
        TaskListManager.removeTask(currentTask);
    }

    private void showAwardAnimation() {
        // The view is added to the activity's content, not to the dialog, because the dialog has
        // already been dismissed when this runs.
        final View aniView = factory.inflate(R.layout.gl_task_finish_animation, null);
        TextView bonusSum = (TextView) aniView.findViewById(R.id.gl_task_bonus_sum);
        ImageView bonusMoney = (ImageView) aniView.findViewById(R.id.gl_task_money);

        bonusSum.setText(currentTask.getBonus());
        Drawable iconInnerDrawable = imageLoader.loadDrawableFromWeb(0, currentTask.getBonus_icon());
        if (iconInnerDrawable == null)
            iconInnerDrawable = act.getResources().getDrawable(R.drawable.gl_task_money);
        bonusMoney.setBackgroundDrawable(iconInnerDrawable);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Animation animation = AnimationUtils.loadAnimation(act, R.anim.gl_task_finished_ani);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches the view once the animation ends; if it has no parent group, it is only
                // hidden.
                if (aniView.getParent() != null && aniView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) aniView.getParent()).removeView(aniView);
                } else {
                    aniView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        act.addContentView(aniView, params);
        aniView.startAnimation(animation);
    }

    protected abstract void onRefresh();

    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes 1002 and 1003 let a sender finish or hide the task through this handler; every
            // unmatched code goes to onHandleMessage.
            switch (msg.what) {
            case 1001:
                // images loaded
                onRefresh();
                break;
            
            case TASK_FINISHED:
                showAwardAnimation();
                TaskFactory.noticeTaskFinished();
                break;
                
            case 1002:
                finishTheTask();
                break;
                
            case 1003:
                hideTheTask();
                break;
                
            default:
                onHandleMessage(msg);
                    
            }
        }

    };
}
