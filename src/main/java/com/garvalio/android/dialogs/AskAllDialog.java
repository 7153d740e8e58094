/*
 * Shows a dialog with three choices, askAnon, askPublic and stopAsk, and each one sends a request
 * through a new AskedAll built with the shared listener. askAnon calls askAll(true) and askPublic
 * calls askAll(false). stopAsk first asks for confirmation in a separate alert. Only a successful
 * result closes the dialog; the other callbacks are empty, so the dialog stays open on error,
 * cancellation or a network problem.
 */
package com.garvalio.android.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.garvalio.android.R;
import com.garvalio.android.networking.AskedAll;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.views.AskTextView;

public class AskAllDialog {
    Activity activity;
    
    Dialog openDialog;
    AskTextView askAnon, askPublic, stopAsk;
    
    /**
     * Shared by every AskedAll created here. It reads openDialog only when a callback runs, which
     * is after the constructor has assigned it, so being initialised before the constructor body
     * does no harm.
     */
    ApiInterfaceListener apiInterfaceListener = new ApiInterfaceListener() {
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
    };
    
    public AskAllDialog(Activity activity) {
        this.activity = activity;
        // One Dialog per instance; createDialog fills it and shows it.
        this.openDialog = new Dialog(activity);
        openDialog.getWindow().setWindowAnimations(R.style.DialogNoAnimation);
    }
    
    public void createDialog(){
        // createDialog must run before any click is possible. If an id below is absent from this
        // layout, findViewById returns null and setOnClickListener throws.
        openDialog.setContentView(R.layout.layout_ask_all_dialog);
    
        askAnon = (AskTextView) openDialog.findViewById(R.id.askAnon);
        askPublic = (AskTextView) openDialog.findViewById(R.id.askPublic);
        stopAsk = (AskTextView) openDialog.findViewById(R.id.stopAsk);
    
        askAnon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskedAll askedAll = new AskedAll(activity,apiInterfaceListener);
                askedAll.askAll(true);
            }
        });
    
    
        askPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskedAll askedAll = new AskedAll(activity,apiInterfaceListener);
                askedAll.askAll(false);
            }
        });
    
    
        stopAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            
                // The positive slot carries the "no" label and only closes the alert; the negative
                // slot, labelled "yes", is the one that stops, so the button roles run opposite to
                // their text.
                alertDialogBuilder.setPositiveButton(R.string.no, null);
            
                alertDialogBuilder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // Any exception from building AskedAll or from stopAsk is printed and
                        // swallowed, and the alert simply closes.
                        try {
                            AskedAll askedAll = new AskedAll(activity,apiInterfaceListener);
                            askedAll.stopAsk();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            
                alertDialogBuilder.setMessage(R.string.sure_stop_ask);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            
            }
        });
    
        openDialog.show();
    }
    
    
}
