/*
 * Shows a dialog with a single markAll view; a click builds an AskUpdates with an inline listener
 * and calls markAllRead. Only a successful result dismisses the dialog. The other callbacks are
 * empty, so on failure the dialog stays open and each further click sends another request.
 */
package com.garvalio.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.garvalio.android.R;
import com.garvalio.android.networking.AskUpdates;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.views.AskTextView;

public class AskUpdatesDialog {
    Activity activity;
    
    Dialog openDialog;
    AskTextView markAll;
    
    
    public AskUpdatesDialog(Activity activity) {
        this.activity = activity;
        openDialog = new Dialog(activity);
        // The window animation is set on the empty dialog; createDialog adds the content and shows
        // it later.
        openDialog.getWindow().setWindowAnimations(R.style.DialogNoAnimation);
    }
    
    public void createDialog() {
        openDialog.setContentView(R.layout.layout_ask_updates_dialog);
        
        markAll = (AskTextView) openDialog.findViewById(R.id.markAll);
        
        markAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh AskUpdates and listener are made on every click. The listener closes
                // openDialog, the field of this instance, so a response to any click dismisses the
                // same dialog.
                AskUpdates askUpdates = new AskUpdates(activity, new ApiInterfaceListener() {
                    @Override
                    public void onDataObtained(Object result) {
                        openDialog.dismiss();
                    }
                    
                    @Override
                    public void requestWasCancelled() {
                    
                    }
                    
                    @Override
                    public void onErrorObtained(int code, String error) {
                    
                    }
                    
                    @Override
                    public void poorNetworkOrNotFound() {
                    
                    }
                    
                    @Override
                    public void onNetworkNotFound() {
                    
                    }
                });
                askUpdates.markAllRead();
            }
        });
        
        
        openDialog.show();
        
        
    }
}
