/*
 * Lists the tasks held by TaskListManager. Tapping a row opens that task's dialog through
 * TaskFactory and hides the list. The close button dismisses the dialog and notifies
 * TaskListManager. The constructor pins the window to an offset from the top-left corner and
 * creates an ImageLoader bound to a handler that ignores every message. onCreate calls init, which
 * chooses the layout from the first task's orientation, connects the ListView to MyAdapter over
 * mObjects, and makes the dialog non-cancelable.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.callback.GLBooleanCB;
import com.nornetia.gameplus.framework.ImageLoader;
import com.nornetia.gameplus.model.Task;
import com.nornetia.gameplus.ui.task.ITask;
import com.nornetia.gameplus.ui.task.TaskFactory;
import com.nornetia.gameplus.ui.task.TaskListManager;
import com.nornetia.gameplus.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskListDialog extends Dialog {
    private LayoutInflater factory;
    /**
     * After init, mObjects and mEntries point to the same list returned by
     * TaskListManager.getTasks().
     */
    protected List<Task> mObjects = new ArrayList<Task>();
    protected List<Task> mEntries = new ArrayList<Task>();
    protected MyAdapter mAdapter;
    private ListView mListView;
    private ImageButton mClose;
    private Activity act;
    private Window window;
    private ImageLoader imageLoader;
    private GLBooleanCB callback = null;
    /**
     * The switch has no cases, so loader messages change nothing; rows show newly loaded icons
     * only when getView runs again.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }

    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            // Only the close button is handled: the dialog is dismissed first, then
            // TaskListManager is told that the tasks changed.
            if (id == R.id.gl_btn_close) {
                dismiss();
                TaskListManager.notifyTaskChanged();
            } 
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The bounds check skips taps whose position is past the end of the list.
            if(mObjects != null && mObjects.size() > position){
                 Task task = mObjects.get(position);
                 // callback is passed through unchanged; it is null when the dialog was built with
                 // the style-only constructor.
                 TaskFactory.showTaskDialog(act,task,callback);
                 TaskFactory.hideTaskListDialog();
            }
            
        }
    };

    public TaskListDialog(Activity context, int style) {
        super(context, style);
        this.act = context;
        factory = LayoutInflater.from(act);
        window = getWindow();
        WindowManager.LayoutParams attrParams = window.getAttributes();
        attrParams.alpha = ITask.ALPHA;
        // With TOP and LEFT gravity, x and y are offsets from the top-left corner, converted from
        // dip to pixels for the screen density.
        attrParams.gravity = Gravity.TOP | Gravity.LEFT;
        attrParams.x = DensityUtil.dip2px(getContext(), ITask.OFFSET_X);
        attrParams.y = DensityUtil.dip2px(getContext(), ITask.OFFSET_Y);
        window.setAttributes(attrParams);
        // The loader reports to mHandler, whose handleMessage does nothing with those messages.
        imageLoader = new ImageLoader(mHandler);
    }

    public TaskListDialog(Activity context ,GLBooleanCB callback){
        // The callback form always uses the gl_dialog_task style.
        this(context, R.style.gl_dialog_task);
        this.callback = callback;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Empties whatever list mEntries holds at this point before it is replaced by the
        // manager's list.
        if (mEntries != null)
            mEntries.clear();
        mEntries = TaskListManager.getTasks();
        // A null task list becomes an empty list, so getCount returns 0 and the default layout is
        // used.
        if(mEntries == null){
            mEntries = new ArrayList<Task>();
        }
        if(mObjects == null){
            mObjects = new ArrayList<Task>();
        }
        // mObjects now aliases mEntries, so the null check just above has no lasting effect.
        mObjects = mEntries;
        
        if(mObjects.size() > 0){
            Task task = mObjects.get(0);
            // Starts loading the first task's bonus icon early; the returned drawable is not used
            // here.
            imageLoader.loadDrawableFromWeb(0, task.getBonus_icon());
            
            // An orientation of "0" selects gl_task_list_dialog; any other value selects
            // gl_task_list_portait_dialog.
            if(task.getOrientation().equals("0")){
                setContentView(R.layout.gl_task_list_dialog);
            }else{
                setContentView(R.layout.gl_task_list_portait_dialog);
            }
        }else{
            setContentView(R.layout.gl_task_list_dialog);
        }
        
        
        mListView = (ListView)findViewById(R.id.gl_task_list_view);
        mClose = (ImageButton) findViewById(R.id.gl_btn_close);
        mClose.setOnClickListener(mOnClickListener);

        // An existing adapter is kept, so running init again only reattaches it.
        if (mAdapter == null) {
            mAdapter = new MyAdapter();
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mAdapter.notifyDataSetChanged();
        // Because the dialog is non-cancelable, the back key does not close it; it closes through
        // the close button or a row tap.
        this.setCancelable(false);
    }
    
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mObjects == null ? 0 : mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjects.size() > position ? mObjects.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A position past the end returns null instead of a row view.
            if (position >= getCount()) {
                return null;
            }
            ViewHolder holder;

            // A row is inflated only when no recycled view is offered; its four child views are
            // cached in a ViewHolder kept as the view's tag.
            if (convertView == null) {
                convertView = factory.inflate(R.layout.gl_list_item_task, null, false);
                holder = new ViewHolder();
                holder.gl_task_name = (TextView) convertView.findViewById(R.id.gl_task_name);
                holder.gl_task_bonus = (TextView) convertView.findViewById(R.id.gl_task_bonus);
                holder.gl_task_icon = (ImageView) convertView.findViewById(R.id.gl_task_bonus_img);
                holder.gl_task_txt = (TextView) convertView.findViewById(R.id.gl_task_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (mObjects.size() > position) {
                Task task = mObjects.get(position);
                holder.gl_task_name.setText("" + task.getName());
                // The label is a comma followed by the award string, so it reads on after the task
                // name.
                holder.gl_task_txt.setText("," + act.getResources().getString(R.string.gl_award));
                holder.gl_task_bonus.setText("" + task.getBonus());
                // A null drawable clears the background, so a recycled row does not keep another
                // task's icon.
                Drawable drawable = imageLoader.loadDrawableFromWeb(0, task.getBonus_icon());
                if (drawable != null) {
                    holder.gl_task_icon.setBackgroundDrawable(drawable);
                } else {
                    holder.gl_task_icon.setBackgroundDrawable(null);
                }
                // Both branches set visibility because a recycled row may carry the other state.
                // No bonus is hidden; one that is not a whole number, e.g. "1.5", is shown.
                boolean noBonus = task.getBonus() == null;
                try {
                    noBonus = Integer.valueOf(task.getBonus()) <= 0;
                } catch (NumberFormatException e) {
                }
                if (noBonus) {
                    holder.gl_task_bonus.setVisibility(View.GONE);
                    holder.gl_task_icon.setVisibility(View.GONE);
                    holder.gl_task_txt.setVisibility(View.GONE);
                } else {
                    holder.gl_task_bonus.setVisibility(View.VISIBLE);
                    holder.gl_task_icon.setVisibility(View.VISIBLE);
                    holder.gl_task_txt.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }
                            
    /**
     * Caches the name, bonus, bonus icon and award label views of one row, so findViewById runs
     * only when the row is inflated.
     */
    private class ViewHolder {
        TextView gl_task_name;
        TextView gl_task_bonus;
        ImageView gl_task_icon;
        TextView gl_task_txt;
    }
}
