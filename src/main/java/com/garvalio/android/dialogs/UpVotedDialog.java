/*
 * Shows a dialog with upvotesAnon and upvotesPublic choices. Each click sends upvoteChangeTo
 * through a new UpVoted that shares one listener, passing true for upvotesAnon and false for
 * upvotesPublic. Only a successful result dismisses the dialog. The error, cancellation and
 * network callbacks are empty, so the dialog stays open and either choice can be clicked again.
 */
package com.garvalio.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.garvalio.android.R;
import com.garvalio.android.networking.UpVoted;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.views.AskTextView;

public class UpVotedDialog {
    
    Activity activity;
    
    Dialog openDialog;
    AskTextView upvotesAnon, upvotesPublic;
    
    /**
     * openDialog is read only when a callback fires, which is after the constructor has set it.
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
    
    public UpVotedDialog(Activity activity) {
        this.activity = activity;
        openDialog = new Dialog(activity);
        openDialog.getWindow().setWindowAnimations(R.style.DialogNoAnimation);
        // Comes before createDialog's setContentView, which Android requires for window features.
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    public void createDialog() {
        openDialog.setContentView(R.layout.layout_upvoted_dialog);
        
        upvotesAnon = (AskTextView) openDialog.findViewById(R.id.upvotesAnon);
        upvotesPublic = (AskTextView) openDialog.findViewById(R.id.upvotesPublic);
        
        upvotesPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new UpVoted is made per click, so repeated clicks each send their own request.
                UpVoted upVoted = new UpVoted(activity, apiInterfaceListener);
                upVoted.upvoteChangeTo(false);
            }
        });
        
        
        upvotesAnon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpVoted upVoted = new UpVoted(activity, apiInterfaceListener);
                upVoted.upvoteChangeTo(true);
            }
        });
        
        openDialog.show();
        
    }
}
