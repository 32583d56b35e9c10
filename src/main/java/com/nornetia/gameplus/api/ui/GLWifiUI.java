/*
 * Shows a WifiDialog over the given activity whenever NetworkDetector.checkWifi reports false for
 * it; otherwise it does nothing.
 */
package com.nornetia.gameplus.api.ui;

import android.app.Activity;
import android.app.Dialog;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.network.NetworkDetector;
import com.nornetia.gameplus.ui.support.WifiDialog;

public class GLWifiUI {
    
    public static void checkWifi(Activity act){
        if(!NetworkDetector.checkWifi(act)){
            Dialog dialog = new WifiDialog(act, R.style.gl_dialog_share);
            dialog.show();
        }
    }
}
