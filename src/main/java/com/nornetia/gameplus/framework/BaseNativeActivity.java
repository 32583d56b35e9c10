/*
 * Base activity for the native screens. On creation it caches shared resources and three
 * placeholder bitmaps, sets a layout chosen from the subclass's class name, lays a hidden progress
 * bar over it and wires the back and function buttons. Background work runs as Request or Download
 * tasks on a static ten-thread pool, and those tasks reach the UI only by posting messages to one
 * Handler. The Handler shows or hides the progress bar, opens dialogs or calls the subclass hooks.
 * runningFlag, set in onStart and onResume and cleared in onPause and onStop, decides whether
 * finished work is still delivered, and destroyFlag makes the Handler drop every message after
 * onDestroy.
 */
package com.nornetia.gameplus.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.ui.GLChargeUI;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.network.HttpConnecter;
import com.nornetia.gameplus.operation.CommonOperation;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;

public abstract class BaseNativeActivity extends Activity{
    /**
     * Message codes handled by mHandler; any other what value goes to onHandleMessage, so subclass
     * codes must avoid 0 to 5.
     */
    public static final int SHOW_PROGRESS = 0;
    public static final int REFRESH = 1;
    public static final int SHOW_DIALOG = 2;
    public static final int REMOVE_PROGRESS = 3;
    public static final int NETWORK_ERROR = 4;
    public static final int REFRESH_LIST = 5;

    /**
     * Dialog ids for onCreateDialog; they also travel as arg1 of a SHOW_DIALOG message, which
     * opens showDialog(arg1) when no DialogInfo is attached.
     */
    public static final int INFO = 100;
    public static final int ERROR = 200;
    
    /**
     * Type codes for getBitmap: only PORTRAIT and ICON_GAME map to a cache file and can trigger a
     * download, and every other value returns the item placeholder.
     */
    public static final int DRAWABLE_ACHIEVEMENT = 0;
    public static final int DRAWABLE_PORTRAIT = 1;
    public static final int DRAWABLE_ICON_GAME = 2;
    public static final int DRAWABLE_LEADERBOARD = 3;

    /**
     * Static, so only the first activity's onCreate fills these, and every later instance reuses
     * them.
     */
    protected static LayoutInflater mLayoutInflater;
    private static String mPackageName;
    private static Resources mResources;

    /**
     * Start of the window in which back presses are ignored; see isFrozen.
     */
    private long freezeStartTime;

    /**
     * Set in init from the runtime subclass name; used to pick the layout and to tag the lifecycle
     * log lines.
     */
    private String mClassName;

    /**
     * Back presses are swallowed for 500 ms after freezeStartTime. That time is set in onStart or by
     * resetFreezeTime, not in onPause. For example, pressing back 300 ms after onStart is ignored.
     */
    protected boolean isFrozen() {
        long now = System.currentTimeMillis();
        return (now - freezeStartTime < 500);
    }

    /**
     * Opens a fresh 500 ms window from now in which onKeyDown ignores back.
     */
    protected void resetFreezeTime() {
        freezeStartTime = System.currentTimeMillis();
    }

    /**
     * Order matters here: init sets the content view, and only after that can the progress bar be
     * added on top and the title-bar views be found by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first activity in the process fills these static fields.
        if (mResources == null) {
            mResources = getResources();
            mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPackageName = getPackageName();
        }

        // 第一次进入GamePlus,进行资源读取
        if(defaultBitmapMap == null) {
                // Keys are resource ids written as decimal strings, so getBitmap looks
                // placeholders up with String.valueOf(R.drawable...); the map is static and
                // outlives each activity.
                defaultBitmapMap = new HashMap<String,Bitmap>(5);
                defaultBitmapMap.put(String.valueOf(R.drawable.gl_ic_item),
                                BitmapFactory.decodeResource(getResources(), R.drawable.gl_ic_item));
                defaultBitmapMap.put(String.valueOf(R.drawable.gl_ic_game),
                                BitmapFactory.decodeResource(getResources(), R.drawable.gl_ic_game));
                defaultBitmapMap.put(String.valueOf(R.drawable.gl_ic_face),
                                BitmapFactory.decodeResource(getResources(), R.drawable.gl_ic_face));
        }
        
        init();

        mProgressBar = new ProgressBar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        addContentView(mProgressBar, params);
        mProgressBar.setVisibility(View.INVISIBLE);

        // These lookups assume the layout set by init contains views with the ids back, func,
        // logo, title and gl_message_view.
        mBack = (ImageView)findViewById(R.id.back);
        mBack.setOnClickListener(mOnClickListener);
        mFunc = (ImageView)findViewById(R.id.func);
        mFunc.setOnClickListener(mOnClickListener);
        mLogo = (ImageView)findViewById(R.id.logo);
        mTitle = (TextView)findViewById(R.id.title);

        mMessageView = findViewById(R.id.gl_message_view);
        mMessageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hook run when the func button is tapped; it does nothing unless a subclass overrides it.
     */
    protected void handleFuncClick() {}

    @Override
    protected void onStart() {
        super.onStart();

        // The activity finishes only when game id, user id and session id are all null; if any one
        // is set, startup goes on.
        if (GamePlus.getGameId() == null && GamePlus.getUserId() == null && GamePlus.getUserSid() == null) {
            finish();
        } else {
            runningFlag = true;
            LogDebugger.info("GameLive", "onStart " + mClassName);
            // onPrepareData runs on the first start; on later starts it runs again only after a
            // subclass has called setRePrepareData(true).
            if (!prepareDataFlag) {
                // prepare and create necessary data
                onPrepareData();
                prepareDataFlag = true;
            } else {
                if (rePrepareData) {
                    onPrepareData();
                }
            }
            // Restarting the freeze window means a back press within 500 ms of becoming visible is
            // swallowed.
            freezeStartTime = System.currentTimeMillis();
            downloadJobFlag = false;
        }
    }

    protected void setRePrepareData(boolean rePrepare) {
        rePrepareData = rePrepare;
    }

    /**
     * Clearing showDialogFlag lets a new SHOW_DIALOG appear after returning, even if the earlier
     * dialog was never dismissed through its buttons.
     */
    @Override
    protected void onResume() {
        super.onResume();

        showDialogFlag = false;
        runningFlag = true;
        downloadJobFlag = false;
        LogDebugger.info("GameLive", "onResume " + mClassName);
    }

    /**
     * With runningFlag false, queued Request and Download tasks skip their work, and tasks already
     * in flight stop delivering results.
     */
    @Override
    protected void onPause() {
        super.onPause();

        runningFlag = false;
        LogDebugger.info("GameLive", "onPause " + mClassName);
    }

    @Override
    protected void onStop() {
        super.onStop();

        runningFlag = false;
        LogDebugger.info("GameLive", "onStop " + mClassName);
    }

    /**
     * Recycles only bitmaps this instance decoded; the static placeholders stay for other screens.
     * destroyFlag then makes the Handler ignore anything still queued.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy all bitmap
        for (Bitmap bitmap : bitmapMap.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapMap.clear();
        destroyFlag = true;
        System.gc();
        LogDebugger.info("GameLive", "onDestroy " + mClassName);
    }

    /**
     * INFO shows the title and message from the most recent JSON reply that a Request parsed, and
     * ERROR shows the static mError text. Every variant clears showDialogFlag on OK or cancel so
     * that a later SHOW_DIALOG can open again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
        case INFO:
            dialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(mDialogTitle)
                    .setMessage(mDialogMessage)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            showDialogFlag = false;
                        }
                    })
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    showDialogFlag = false;
                                }
                            }).create();
            break;
        case ERROR:
            dialog = new AlertDialog.Builder(this)
                    .setIcon(
                            getDrawable(android.R.drawable.ic_dialog_alert))
                    .setMessage(mError)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            showDialogFlag = false;
                        }
                    })
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    showDialogFlag = false;
                                }
                            }).create();
            break;
        default:
            dialog = new AlertDialog.Builder(this)
                    .setIcon(
                            getDrawable(android.R.drawable.ic_dialog_alert))
                    .setTitle("No Such Dialog")
                    .setMessage("Oops")
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            showDialogFlag = false;
                        }
                    })
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    showDialogFlag = false;
                                }
                            }).create();
            break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        removeDialog(id);
    }

    /**
     * The menu is filled only for a logged-in user, and its refresh item is always hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (GamePlus.isLogin()) {
            getMenuInflater().inflate(R.menu.gl_main_menu, menu);
            MenuItem item = menu.findItem(R.id.menu_refresh);
            if (item != null) {
                item.setVisible(false);
            }
        }

        return true;
    }

    /**
     * The item id is routed through operate, and the method then returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        operate(item.getItemId());
        return false;
    }

    /**
     * Handles the built-in menu ids and passes any other id to onMenuOperate; subclasses can also
     * call it directly with a menu id.
     */
    protected void operate(int id) {
        if (id == R.id.menu_exit) {
            CommonOperation.exitGamePlus(this);
        } else if (id == R.id.menu_setting) {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("uri", CommonOperation.getMainUri(this, "setting"));
            startActivity(intent);
        } else if (id == R.id.menu_about) {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("uri", CommonOperation.getMainUri(this, "about"));
            startActivity(intent);
        } else if (id == R.id.menu_charge) {
            GLChargeUI.rechargeInCommunity(this);
        } else {
            onMenuOperate(id);
        }
    }

    protected void onMenuOperate(int id) {}

    /**
     * Inside the freeze window a back press is reported as consumed and does nothing; other keys
     * and later back presses use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFrozen()) {
                consumed = super.onKeyDown(keyCode, event);
            } else {
                consumed = true;
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);            
        }
        return consumed;
    }

    protected void init() {
        LogDebugger.info("GameLive", "Class Name " + getClass().getSimpleName());
        mClassName = getClass().getSimpleName();
        // Layout name is "gl_" plus the lowercased class name without its last eight characters;
        // for example FooActivity (11 chars) becomes substring(0, 3), "foo", giving gl_foo. The
        // simple name needs at least eight characters or substring throws.
        mLayoutResId = mResources.getIdentifier("gl_"
                + mClassName.toLowerCase(Locale.ENGLISH).substring(0, mClassName.length() - 8), "layout", mPackageName);

        // If no layout with that name exists, the failure of setContentView is caught and logged
        // instead of stopping onCreate.
        try {
            setContentView(mLayoutResId);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebugger.info("GameLive", "No Layout Resource!");
        }
    }

    /**
     * Subclass hooks: onPrepareData is called from onStart, onRefresh on REFRESH (which Download
     * sends after a file lands), onRefreshList on REFRESH_LIST, and onHandleMessage for any other
     * message code.
     */
    protected void onPrepareData() {}

    protected void onRefresh() {}

    protected void onRefreshList() {};
    
    protected void onHandleMessage(Message msg) {};

    private int mLayoutResId;

    /**
     * Asks first: the command is queued on the pool only when the user taps OK, and cancel just
     * closes the dialog.
     */
    protected void doAsync(final Runnable command, String title, String message) {
        new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mThreadPool.execute(command);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Queues the command at once on the shared pool.
     */
    protected void doAsync(final Runnable command) {
        mThreadPool.execute(command);
    }

    protected String[] getStringArray(int id) {
        return mResources.getStringArray(id);
    }

    /**
     * Shared by every instance, so at most ten tasks run at once across all screens and the rest
     * wait in the queue.
     */
    private static ExecutorService mThreadPool = Executors.newFixedThreadPool(10);

    /**
     * Static, so the latest network error text set by any Request is what every ERROR dialog
     * shows.
     */
    private static String mError = "Error";
    private String mDialogTitle;
    private String mDialogMessage;
    
    /**
     * Counts Requests that have started but not finished; REMOVE_PROGRESS hides the bar only when
     * this reaches zero.
     */
    private final AtomicInteger activeThreadNum = new AtomicInteger();

    /**
     * Read by background tasks on pool threads before they act or deliver results.
     */
    protected boolean runningFlag = true;

    private boolean destroyFlag = false;

    // the container of all bitmaps used in current activity
    private HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();

    /**
     * Placeholders filled once in onCreate and returned whenever a cached file is missing or
     * cannot be decoded.
     */
    private static HashMap<String,Bitmap> defaultBitmapMap = null;

    
    // 标志位：ListActivity是否需要重绘Item
    private boolean rePrepareData = false;
    // 标志位：ListActivity只执行一次prepareData
    private boolean prepareDataFlag = false;
    /**
     * Set by the first NETWORK_ERROR and never cleared here, so each instance shows the
     * server-error dialog at most once.
     */
    private boolean networkErrorFlag = false;
    /**
     * True while a dialog opened through SHOW_DIALOG is up; further SHOW_DIALOG messages are
     * dropped until it is cleared.
     */
    private boolean showDialogFlag = false;

    /**
     * Set by Download after a successful fetch and cleared in onStart and onResume; it is
     * protected so subclasses can read it.
     */
    protected boolean downloadJobFlag = false;

    private ProgressBar mProgressBar;

    // UI组件 Start
    protected ImageView mBack;
    protected ImageView mFunc;
    protected ImageView mLogo;
    protected TextView mTitle;
    protected View mMessageView;
    // UI组件 End

    public class DialogInfo {

        /**
         * Payload for SHOW_DIALOG carried in msg.obj; when it is present, the dialog uses these
         * texts instead of a managed dialog id.
         */
        public String title;
        public String message;

        public DialogInfo(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    // Global Handler for UI messages
    private Handler mHandler = new Handler() {
        // The Handler is built without a Looper argument while the activity is constructed, so it
        // runs on the main thread; pool threads use the sendMessage helpers to hand work to the
        // UI.
        @Override
        public void handleMessage(Message msg) {
            if (!destroyFlag) {
                switch (msg.what) {
                case SHOW_PROGRESS:
                    // arg1 为0时才显示进度条
                    if(msg.arg1 == 0){
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case REFRESH:
                    onRefresh();
                    break;
                case SHOW_DIALOG:
                    // With a DialogInfo attached, a dialog is built from it; otherwise
                    // showDialog(arg1) opens a managed dialog, so onFailure's (INFO, ERROR)
                    // message shows the server's title and message.
                    if (!showDialogFlag) {
                        showDialogFlag = true;
                        if (msg.obj != null) {
                            final DialogInfo info = (DialogInfo) msg.obj;                            
                            new AlertDialog.Builder(BaseNativeActivity.this)
                            .setIcon(
                                    android.R.drawable.ic_dialog_info)
                                    .setTitle(info.title)
                                    .setMessage(info.message)
                                    .setOnCancelListener(
                                            new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(
                                                        DialogInterface dialog) {
                                                    showDialogFlag = false;
                                                }
                                            })
                                            .setPositiveButton(
                                                    android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            showDialogFlag = false;
                                                        }
                                                    }).show();
                        } else {
                            showDialog(msg.arg1);
                        }
                    }
                    break;
                case REMOVE_PROGRESS:
                    // A count that has gone below zero is reset to 0, and any SHOW_PROGRESS still
                    // waiting is cancelled so it cannot show the bar after it was hidden.
                    if (activeThreadNum.get() <= 0) {
                        activeThreadNum.set(0);
                        mHandler.removeMessages(SHOW_PROGRESS);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                    break;
                case NETWORK_ERROR:
                    // Confirming this dialog finishes the activity.
                    if (!networkErrorFlag) {
                        networkErrorFlag = true;
                        new AlertDialog.Builder(BaseNativeActivity.this)
                        .setIcon(
                                android.R.drawable.ic_dialog_info)
                                .setMessage(R.string.gl_servererror)
                                .setPositiveButton(
                                        android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                finish();
                                            }
                                        }).show();
                    }
                    break;
                case REFRESH_LIST:
                    onRefreshList();
                    break;
                default:
                    onHandleMessage(msg);
                    break;
                }
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back finishes the activity, and func calls the subclass hook; clicks on any other
            // view are ignored.
            int viewId = v.getId();
            if (viewId == R.id.back) {
                finish();
            } else if (viewId == R.id.func) {
                handleFuncClick();
            }
        }
    };

    /**
     * Each helper posts to mHandler, so it can be called from any thread; the work then runs on
     * the UI thread.
     */
    protected final void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    protected final void sendMessage(int what, int arg1, int arg2) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
    }

    protected final void sendMessageDelayed(int what, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMillis);
    }

    protected final void sendMessageDelayed(int what, int arg1, int arg2, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, arg2), delayMillis);
    }

    protected final void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    protected final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    /**
     * The file name is the MD5 of uri, placed in the portrait or game-icon cache directory. A
     * decoded file is cached in bitmapMap by absolute path. If decoding gives null or runs out of
     * memory, the method runs gc, sleeps 300 ms and returns the item placeholder without caching,
     * so the next call tries again. If the file is missing, portraits and game icons start a
     * Download and return their placeholder until REFRESH arrives.
     */
    protected Bitmap getBitmap(final int type,String name,final String uri,String url) {
        File file = null;
        String md5 = MD5Util.md5(uri);
        switch (type) {
        case DRAWABLE_PORTRAIT:
            file = new File(Config.FILE_PORTRAITS, md5); 
            break;
        case DRAWABLE_ICON_GAME:
            file = new File(Config.FILE_ICONS_GAMES, md5);
            break;
        default:
            break;
        }

        Bitmap result = null;
        if (file != null && file.exists() && file.isFile()) {
            Map<String, Bitmap> map = Collections.synchronizedMap(bitmapMap);
            String path = file.getAbsolutePath();
            if (!map.containsKey(path)) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(path);
                } catch (OutOfMemoryError e) {
                    LogDebugger.exception(e.getMessage());
                }

                if (bitmap == null) {
                    System.gc();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {}
                    return defaultBitmapMap.get(String.valueOf(R.drawable.gl_ic_item));
                }
                map.put(path, bitmap);
            }
            result = map.get(path);
        } else {
            switch (type) {
            case DRAWABLE_PORTRAIT:
                doAsync(new Download(file, uri));
                result = defaultBitmapMap.get(String.valueOf(R.drawable.gl_ic_face));
                break;
            case DRAWABLE_ICON_GAME:
                doAsync(new Download(file, uri));
                result = defaultBitmapMap.get(String.valueOf(R.drawable.gl_ic_game));
                break;
            default:
                result = defaultBitmapMap.get(String.valueOf(R.drawable.gl_ic_item));
                break;
            }
        }
        return result;
    }
    
    /**
     * Performs an HTTP get or post, then parses a JSON object reply: a code starting with "100"
     * goes to onSuccess and any other code to onFailure. Both callbacks run on the pool thread, so
     * UI work inside them must go through the message helpers.
     */
    public class Request implements Runnable {

        private boolean cancelable;
        private long delayMillis;
        private String uri;
        private String method = "get";
        private ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();

        /**
         * method must be exactly "get" or "post"; with any other value content stays null and the
         * request takes the server-error path.
         */
        public Request(String uri, String method, ArrayList<NameValuePair> formparams, boolean cancelable, long delayMillis) {
            this.uri = uri;
            this.method = method;
            this.formparams = formparams;
            this.cancelable = cancelable;
            this.delayMillis = delayMillis;
        }

        /**
         * Defaults: get, no form parameters, cancelable, no delay.
         */
        public Request(String uri) {
            this(uri, "get", null);
        }

        public Request(String uri, String method, ArrayList<NameValuePair> formparams) {
            this(uri, method, formparams, true);
        }

        public Request(String uri, String method, ArrayList<NameValuePair> formparams, boolean cancelable) {
            this(uri, method, formparams, cancelable, 0);
        }

        protected void onSuccess(Map<?, ?> data) {}

        /**
         * The default failure handling opens the INFO dialog, whose title and message run has just
         * copied from the reply.
         */
        protected void onFailure(Map<?, ?> data) {
            sendMessage(SHOW_DIALOG, INFO, ERROR);
        }

        @Override
        public void run() {
            // A Request queued while the activity is not running does nothing at all.
            if (runningFlag) {
                if (cancelable) {
                    sendMessageDelayed(SHOW_PROGRESS, 500);
                } else {
                    sendMessageDelayed(SHOW_PROGRESS, 1, 1, 100);
                }
                // Counted only after the progress message is scheduled; every exit path below
                // decrements it and then sends REMOVE_PROGRESS.
                activeThreadNum.incrementAndGet();
                if(delayMillis > 0){
                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) { }
                }

                String content = null;
                try {
                    if (method.equals("get")) {
                        content = HttpConnecter.get(uri);
                    } else if (method.equals("post")) {
                        content = HttpConnecter.post(uri, formparams);
                    }
                } catch (IOException e) {
                    // On an I/O failure the request records the network error text, shows the
                    // ERROR dialog if still running and always clears the progress state.
                    activeThreadNum.decrementAndGet();
                    mError = getResources().getString(R.string.gl_networkerrorinfo);
                    if (runningFlag) {
                        sendMessage(SHOW_DIALOG, ERROR, ERROR);
                    }
                    sendMessage(REMOVE_PROGRESS);
                    return;
                }
                // If the activity is no longer running, the server-error text stands in for the
                // body and flow continues to the shared decrement and REMOVE_PROGRESS at the end.
                if (content == null) {
                    content = getResources().getString(R.string.gl_servererror);
                    if (runningFlag) {
                        sendMessage(NETWORK_ERROR);
                        activeThreadNum.decrementAndGet();
                        sendMessage(REMOVE_PROGRESS);
                        return;
                    }
                }

                // Only a body that starts with '{' and ends with '}' is parsed; anything else
                // counts as a server error.
                if (content.startsWith("{") && content.endsWith("}")) {
                    Map<?,?> data = JsonUtils.bindDataToModel(content);
                    String code = (String) data.get("code");
                    // Stored even when not running, for the next INFO dialog. For example, a code
                    // of "1000" counts as success and "2001" as failure.
                    mDialogTitle = (String) data.get("title");
                    mDialogMessage = (String) data.get("message");
                    if(code.startsWith("100")) {
                        if (runningFlag) {
                            onSuccess(data);
                        }
                    } else {
                        if (runningFlag) {
                            onFailure(data);
                        }
                    }
                } else {
                    if (runningFlag) {
                        sendMessage(NETWORK_ERROR);
                    }
                }
                // After a normal finish the count drops; the bar hides only once no other Request
                // is still active.
                activeThreadNum.decrementAndGet();
                sendMessage(REMOVE_PROGRESS);
            }
        }
    }

    // 让带有uri的头像图片先出现，然后替换掉为下载好的高清图像
    public class Download implements Runnable {

        private File file;
        private String uri;

        public Download(File file, String uri) {
            this.file = file;
            this.uri = uri;
        }

        /**
         * Fetches uri into the cache file; on success, if still running, it sets downloadJobFlag
         * and sends REFRESH so onRefresh can call getBitmap again and find the file. A failed
         * download or an exception sends nothing.
         */
        @Override
        public void run() {
            if (runningFlag) {
                try {
                    if (HttpConnecter.download(file, uri)) {
                        if (runningFlag) {
                            downloadJobFlag = true;
                            sendMessage(REFRESH);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

}
