/*
 * Shows an in-game task tip bar over an activity and polls the server for new tasks once a minute
 * while running. start attaches the inflated layout once and, when Assembly.supportTaskInGame is
 * set, sends the first REQUEST_LOOP_MSG. Each loop message schedules the next one and fires an
 * async request, whose result comes back to mHandler as REQUEST_SUCCESS or REQUEST_FAILURE. On
 * success, if the last newly added task is not a login task, a three-second tip is shown;
 * TIP_TIME_UP_MSG then hides it, and update shows the corner icon while TaskListManager still
 * holds tasks. Clicks open task dialogs or the main screen, and stop halts polling.
 */
package com.nornetia.gameplus.api.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.callback.GLBooleanCB;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.framework.ImageLoader;
import com.nornetia.gameplus.model.Task;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.ui.task.TaskFactory;
import com.nornetia.gameplus.ui.task.TaskListManager;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.List;
import java.util.Map;

public class GLTaskUI {

    private static final int REQUEST_LOOP_MSG = 0;

    private static final int REQUEST_SUCCESS = 1;

    private static final int REQUEST_FAILURE = 2;

    private static final int TIP_TIME_UP_MSG = 3;

    /**
     * Shared by every instance and checked before the handler acts on any message, so messages
     * that arrive while it is false, image-ready ones included, are ignored. A second start while
     * it is set does nothing.
     */
    private static boolean running = false;

    /**
     * Poll interval in milliseconds for REQUEST_LOOP_MSG: one minute.
     */
    private static final long TIME_LOOP = 60000;

    /**
     * How long, in milliseconds, the tip panel stays up before TIP_TIME_UP_MSG hides it: three
     * seconds.
     */
    private static final long TIME_TIP_SHOW = 3000;

    public static boolean firstTimeFlag = true;

    /**
     * Created on the first start that attaches the view and reused afterwards: full width, content
     * height.
     */
    private ViewGroup.LayoutParams params = null;

    private View view = null;

    private View taskPanel = null;

    private ImageButton accept = null;

    private ImageView logo = null;

    private ImageView taskIcon = null;

    private ImageView taskIconInner = null;

    private ImageView bonusIcon = null;

    private TextView bonusSum = null;

    private TextView taskTitle = null;

    private Activity act = null;

    private ImageLoader imageLoader = null;

    /**
     * The task that the tip panel, the accept button and the image-ready case refer to. It is set
     * from a new task on success, from the latest listed task in update, and on the single-task
     * icon click.
     */
    private Task currentTask = null;

    /**
     * The latest poll result as bound from the response's data field. REQUEST_SUCCESS scans it for
     * a login task, so it holds every task returned, not only the new ones.
     */
    private List<Task> tasks = null;

    // 任务完成回调
    private GLBooleanCB callback = null;

    /**
     * Inflates the tip layout without a parent, caches its views and gives the four clickable ones
     * the same listener; nothing is shown until start attaches the view. The ImageLoader is given
     * mHandler, whose case 1001 applies the downloaded images.
     */
    public GLTaskUI(Activity act, GLBooleanCB callback) {
        this.act = act;
        this.callback = callback;

        LayoutInflater factory = LayoutInflater.from(act);
        view = factory.inflate(R.layout.gl_task_tips, null);
        taskPanel = view.findViewById(R.id.gl_task_panel);
        accept = (ImageButton) view.findViewById(R.id.gl_task_accept);
        logo = (ImageView) view.findViewById(R.id.gl_logo);
        taskIcon = (ImageView) view.findViewById(R.id.gl_task_icon);
        taskIconInner = (ImageView) view.findViewById(R.id.gl_task_icon_inner);
        bonusIcon = (ImageView) view.findViewById(R.id.gl_task_bonus_icon);
        bonusSum = (TextView) view.findViewById(R.id.gl_task_bonus_sum);
        taskTitle = (TextView) view.findViewById(R.id.gl_task_title);

        accept.setOnClickListener(mOnClickListener);
        logo.setOnClickListener(mOnClickListener);
        taskIcon.setOnClickListener(mOnClickListener);
        taskIconInner.setOnClickListener(mOnClickListener);

        imageLoader = new ImageLoader(mHandler);
        TaskListManager.setObserver(this);
    }

    /**
     * Same as the two-argument form with no completion callback, so the dialogs it opens receive a
     * null callback.
     */
    public GLTaskUI(Activity act) {
        this(act, null);
    }

    /**
     * Guarded by the static running flag, so repeated calls while running don't start a second
     * poll loop.
     */
    public void start() {
        if (!running) {
            running = true;
            // The view is attached only if it has no parent yet, so a start after stop reuses it
            // in place.
            if (view.getParent() == null) {
                if (null == params) {
                    params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                act.addContentView(view, params);
            }

            // Without task support the view is attached, but no poll starts and update is not
            // called.
            if (Assembly.supportTaskInGame) {
                mHandler.sendMessage(mHandler
                        .obtainMessage(GLTaskUI.REQUEST_LOOP_MSG));
                update();
            }
        }
    }

    /**
     * Hides the tip if it is shown and cancels the next poll; the view stays attached. A pending
     * TIP_TIME_UP_MSG stays queued but is ignored if it arrives while running is false.
     */
    public void stop() {
        if (taskPanel.getVisibility() == View.VISIBLE) {
            taskPanel.setVisibility(View.GONE);
        }
        mHandler.removeMessages(GLTaskUI.REQUEST_LOOP_MSG);
        running = false;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (GLTaskUI.running) {
                switch (msg.what) {

                case GLTaskUI.REQUEST_LOOP_MSG: { // 请求新任务
                    // Scheduled before anything else, so polling goes on every minute even when
                    // this round is skipped because a task dialog is open.
                    mHandler.sendMessageDelayed(mHandler
                            .obtainMessage(GLTaskUI.REQUEST_LOOP_MSG), TIME_LOOP);
                    if (TaskFactory.isShowingTaskDialog()) {
                        break;
                    }
                    GLRequestExecutor.doAsync(new GLRequest(RequestConstant
                            .getTaskNew()) {
                        @Override
                        protected void onSuccess(Map<?, ?> map) {
                            tasks = JsonUtils.bindDataList(map.get("data"),
                                    Task.class);
                            // Stays null when every returned task is already listed; with several
                            // new tasks it ends as the last of them.
                            Task added = null;
                            for (Task task : tasks) {
                                if (!TaskListManager.hasTask(task)) {
                                    TaskListManager.addTask(task);
                                    added = task;
                                }
                            }
                            // Success is posted back through the handler rather than updating
                            // views here. It carries the last new task, for the tip.
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(GLTaskUI.REQUEST_SUCCESS, added));
                        }

                        @Override
                        protected void onFailure(Map<?, ?> map) {
                            // REQUEST_FAILURE has no case in the switch, so a failed poll changes
                            // nothing until the next round.
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(GLTaskUI.REQUEST_FAILURE));
                        }
                    });
                }
                    break;

                // Example: a poll adds task A and then a login task. added is the login task, so
                // no tip is shown, but the scan below finds the login task and opens its dialog.
                case GLTaskUI.REQUEST_SUCCESS: {
                    // 新任务显示提示, 登录任务下面直接弹出任务框
                    if (msg.obj != null
                            && !"login".equals(((Task) msg.obj).getIdentifier())) {
                        currentTask = (Task) msg.obj;
                        taskTitle.setText(currentTask.getName());
                        bonusSum.setText(currentTask.getBonus());
                        taskPanel.setVisibility(View.VISIBLE);
                        // Starts both downloads; the 1001 case sets what is cached now, and each
                        // finished download again.
                        imageLoader.loadDrawableFromWeb(0, currentTask.getBonus_icon());
                        imageLoader.loadDrawableFromWeb(0, currentTask.getTips_pic());
                        handleMessage(obtainMessage(1001));
                        mHandler.sendMessageDelayed(mHandler
                                .obtainMessage(GLTaskUI.TIP_TIME_UP_MSG), TIME_TIP_SHOW);
                    }
                    // When a tip was just shown the panel is visible, so update hides the icon;
                    // otherwise it shows the icon for the latest listed task.
                    update();
                    // Scans the whole poll result, new and already listed tasks alike. Any login
                    // task in it opens its dialog, closes the list dialog and hides the icon; only
                    // the first login task is used.
                    for (Task task : tasks) {
                        if ("login".equals(task.getIdentifier())) {
                            // 存在登录任务时直接弹出任务框
                            TaskFactory.showTaskDialog(act, task, callback);
                            TaskFactory.hideTaskListDialog();
                            taskIcon.setVisibility(View.GONE);
                            taskIconInner.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
                    break;

                case GLTaskUI.TIP_TIME_UP_MSG: {
                    taskPanel.setVisibility(View.GONE);
                    update(); // 检查是否还有未完成的任务
                }
                    break;

                // Reads both images back from the loader's local cache by URL and falls back to
                // bundled drawables when either is missing. The bonus image is used both inside
                // the icon and as the tip's bonus icon.
                case 1001: { // 图片下载完成
                    Drawable iconInnerDrawable = imageLoader
                            .getDrawableFromLocal(0,
                                    currentTask.getBonus_icon());
                    if (null == iconInnerDrawable) { // 可能加载图片失败
                        iconInnerDrawable = act.getResources().getDrawable(
                                R.drawable.gl_task_money);
                    }
                    taskIconInner.setBackgroundDrawable(iconInnerDrawable);
                    bonusIcon.setBackgroundDrawable(iconInnerDrawable);

                    Drawable tipDrawable = imageLoader.getDrawableFromLocal(0,
                            currentTask.getTips_pic());
                    if (null == tipDrawable) {
                        tipDrawable = act.getResources().getDrawable(
                                R.drawable.gl_task_tip_bg_temp);
                    }
                    taskPanel.setBackgroundDrawable(tipDrawable);
                }
                    break;
                }
            }
        }
    };

    private android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on view id because one listener serves the logo, the accept button and
            // both icon views.
            int id = v.getId();

            if (id == R.id.gl_logo) {
                GamePlus.enterGamePlus(act);

            } else if (id == R.id.gl_task_accept) {
                taskPanel.setVisibility(View.GONE);
                // Cancels the timeout, so update doesn't run three seconds later and bring the
                // icon back.
                mHandler.removeMessages(GLTaskUI.TIP_TIME_UP_MSG);
                TaskFactory.showTaskDialog(act, currentTask, callback);

            } else if (id == R.id.gl_task_icon || id == R.id.gl_task_icon_inner) {
                taskIcon.setVisibility(View.GONE);
                taskIconInner.setVisibility(View.GONE);

                // Exactly one task opens that task directly and makes it currentTask; any other
                // count, zero included, opens the list dialog.
                if (TaskListManager.getSize() == 1) {
                    currentTask = TaskListManager.getLatestTask();
                    TaskFactory.showTaskDialog(act, currentTask, callback);
                } else {
                    TaskFactory.showTaskListDialog(act, callback);
                }
            }
        }
    };

    /**
     * Shows the icon for TaskListManager's latest task only when the list is non-empty and the tip
     * panel is hidden, so this method never shows the icon and the tip together. The bonus image
     * is the value returned by loadDrawableFromWeb, with the bundled money drawable when that is
     * null.
     */
    public void update() {
        if (TaskListManager.getSize() != 0
                && taskPanel.getVisibility() != View.VISIBLE) { // 当前有新的未完成任务
            currentTask = TaskListManager.getLatestTask();

            Drawable iconInnerDrawable = imageLoader.loadDrawableFromWeb(0,
                    currentTask.getBonus_icon());
            if (null == iconInnerDrawable) {
                iconInnerDrawable = act.getResources().getDrawable(
                        R.drawable.gl_task_money);
            }
            taskIconInner.setBackgroundDrawable(iconInnerDrawable);
            taskIcon.setVisibility(View.VISIBLE);
            taskIconInner.setVisibility(View.VISIBLE);
        } else { // 当前已经没有任务了，或者当前还在tip显示期间就不需要显示了
            taskIcon.setVisibility(View.GONE);
            taskIconInner.setVisibility(View.GONE);
        }
    }
}
