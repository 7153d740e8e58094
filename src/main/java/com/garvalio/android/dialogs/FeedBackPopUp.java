/*
 * Shows a full-width rating prompt with three actions, each ending by dismissing the dialog.
 * loveItLayout reports through Feedback.loveIt and then opens the app's store page.
 * improvementLayout replaces this prompt with a SuggestionsDialog. rateUsDontAskAgain reports
 * through Feedback.dnd. Feedback is built with a null listener, so the outcome of these calls is
 * never observed here.
 */
package com.garvalio.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.networking.Feedback;
import com.garvalio.android.views.AskTextView;

public class FeedBackPopUp {
    Activity activity;
    Dialog openDialog;
    
    RelativeLayout loveItLayout, improvementLayout;
    AskTextView rateUsDontAskAgain;
    
    public FeedBackPopUp(Activity activity) {
        this.activity = activity;
        openDialog = new Dialog(activity);
        // Title removal must be requested before setContentView adds content, which Android
        // requires of requestWindowFeature.
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //Controlling width and height.
    }
    
    public void createDialog() {
        openDialog.setContentView(R.layout.layout_rate_us);
        
        loveItLayout = (RelativeLayout) openDialog.findViewById(R.id.loveItLayout);
        improvementLayout = (RelativeLayout) openDialog.findViewById(R.id.improvementLayout);
        
        improvementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SuggestionsDialog owns its own Dialog, so dismissing this one afterwards does
                // not close the new prompt.
                SuggestionsDialog suggestionsDialog = new SuggestionsDialog(activity);
                suggestionsDialog.createDialog();
                openDialog.dismiss();
            }
        });
        
        rateUsDontAskAgain = (AskTextView) openDialog.findViewById(R.id.rateUsDontAskAgain);
        
        loveItLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before the store is opened, so the report is sent even when no app can
                // open the link.
                Feedback feedback = new Feedback(activity, null);
                feedback.loveIt();
                
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.garvalio.android"));
                // A device without a store app has nothing that opens the market: scheme.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                
                
                // Runs whether or not the store opened, because the exception above is caught.
                openDialog.dismiss();
            }
        });
        
        rateUsDontAskAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feedback feedback = new Feedback(activity, null);
                // Reported first, then the prompt closes; there is no listener to wait for.
                feedback.dnd();
                
                openDialog.dismiss();
            }
        });
        openDialog.show();
        
    }
}
