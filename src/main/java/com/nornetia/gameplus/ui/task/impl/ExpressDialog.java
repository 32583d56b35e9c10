/*
 * Shows a task whose text comes from the task's extend1 and whose confirm action opens
 * CommonWebActivity at an address built from extend2 and the game id. onCreate fills in the
 * pictures, tips and bonus after the base inflates the layout, and onRefresh swaps in cached
 * images once the base handler reports them loaded.
 */
package com.nornetia.gameplus.ui.task.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.framework.CommonWebActivity;
import com.nornetia.gameplus.operation.CommonOperation;

/**
 * Task dialog showing a phrase; confirming opens the task's web page.
 */
public class ExpressDialog extends BaseTaskDialog
{
    private Activity act;
    private ImageView bgView;
    private ImageButton closeButton;
    private ImageView iconView;
    private TextView taskAward;
    private TextView taskText;
    private TextView taskExpress;
    private TextView taskAwardText;
    /**
     * Read from extend2 in onCreate, so doOk depends on onCreate having run first.
     */
    private String uri;
    
    public ExpressDialog(Activity context)
    {
        super(context);
        this.act = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Drawable iconInnerDrawable = imageLoader.loadDrawableFromWeb(0, currentTask.getBonus_icon());
        if (iconInnerDrawable == null)
            iconInnerDrawable = act.getResources().getDrawable(R.drawable.gl_task_money);

        Drawable bgDrawable = imageLoader.loadDrawableFromWeb(0, currentTask.getBg_pic());
        if (bgDrawable == null)
            bgDrawable = act.getResources().getDrawable(R.drawable.gl_task_detail_dialog_bg);

        iconView = (ImageView) this.findViewById(R.id.task_award_icon);
        iconView.setBackgroundDrawable(iconInnerDrawable);
        
        String bonus = currentTask.getBonus();
        String tips = currentTask.getTips();
        String express = currentTask.getExtend1();
        uri = currentTask.getExtend2();
        
        taskExpress = (TextView) this.findViewById(R.id.task_express);
        taskText = (TextView) this.findViewById(R.id.task_text);
        taskAward = (TextView) this.findViewById(R.id.task_award);
        taskAwardText = (TextView) this.findViewById(R.id.task_award_text);
        
        // Set without a null check, unlike tips; a null extend1 shows an empty text.
        taskExpress.setText(express);

        bgView = (ImageView) this.findViewById(R.id.bg_pic);
        bgView.setBackgroundDrawable(bgDrawable);

        closeButton = (ImageButton) this.findViewById(R.id.gl_btn_close);
        closeButton.setBackgroundResource(R.drawable.gl_task_close);

        if (tips != null) {
            taskText.setText(tips);
        }
        if (bonus != null) {
            taskAward.setText(bonus);
            try {
                // A bonus of "0" or below hides the award amount, its label and its icon.
                checkBonus(Integer.valueOf(bonus));
            } catch (NumberFormatException e) {
                // a bonus that is not a whole number, e.g. "1.5", is shown as it is
            }
        }

    }
    
    private void checkBonus(int bonus) {
        if (bonus <= 0) {
            taskAward.setVisibility(View.GONE);
            taskAwardText.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean doOk()
    {
        Intent intent=new Intent(act,CommonWebActivity.class);
        String mainUri = CommonOperation.getMainUri(act,uri,GamePlus.getGameId());
        intent.putExtra("uri", mainUri);
        act.startActivity(intent);
        return true;
    }

    @Override
    protected void onRefresh()
    {
        Drawable bgDrawable = imageLoader.getDrawableFromLocal(0, currentTask.getBg_pic());
        if (bgDrawable != null)
            bgView.setBackgroundDrawable(bgDrawable);
        
        Drawable iconInnerDrawable = imageLoader.getDrawableFromLocal(0, currentTask.getBonus_icon());
        if (iconInnerDrawable != null)
            iconView.setBackgroundDrawable(iconInnerDrawable);
    }

}
