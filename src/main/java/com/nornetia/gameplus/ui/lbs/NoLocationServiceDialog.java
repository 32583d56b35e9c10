/*
 * A dialog whose content layout is inflated on first creation, with an open button and a cancel
 * button. The open button runs whatever listener the caller gave setOpenListener, and the cancel
 * button dismisses the dialog through this class's own onClick.
 */
package com.nornetia.gameplus.ui.lbs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.nornetia.gameplus.R;

public class NoLocationServiceDialog extends Dialog implements View.OnClickListener {

    private Button mOpen;
    private Button mCancel;

    private View.OnClickListener openListener;
    
    private LayoutInflater factory;
    
    public NoLocationServiceDialog(Context context) {
        super(context);
        factory=LayoutInflater.from(context);
    }
    
    public NoLocationServiceDialog(Context context, int theme) {
        super(context, theme);
        factory=LayoutInflater.from(context);
    }

    /**
     * Call this before the dialog is first shown. onCreate binds the listener to the button only
     * once, so a later call does not change it. If it is never called, the open button gets a null
     * listener and does nothing.
     */
    public void setOpenListener(View.OnClickListener listener) {
        this.openListener = listener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)  {
    	super.onCreate(savedInstanceState);
    	setContentView(factory.inflate(R.layout.gl_nolocationservice_dialog, null));
    	
        mOpen = (Button) findViewById(R.id.gl_btn_nolocation_open);
        mCancel = (Button) findViewById(R.id.gl_btn_nolocation_cancel);
        
        mOpen.setOnClickListener(openListener);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	int id = v.getId();
        if (id == R.id.gl_btn_nolocation_cancel) {
            dismiss();
        }        
    }
}
