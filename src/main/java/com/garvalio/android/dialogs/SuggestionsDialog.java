/*
 * Collects a free-text suggestion in a full-width dialog without a title. When doneButton is
 * clicked, it sends the text through Feedback.suggestion as a JSON object with a single
 * "suggestion" field.
 */
package com.garvalio.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvalio.android.R;
import com.garvalio.android.networking.Feedback;
import com.garvalio.android.views.AskEditText;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;

import org.json.JSONObject;

public class SuggestionsDialog {
    
    Activity activity;
    Dialog openDialog;
    
    AskTextView doneButton;
    AskEditText suggestionBox;
    
    public SuggestionsDialog(Activity activity) {
        this.activity = activity;
        openDialog = new Dialog(activity);
        // Requested before createDialog calls setContentView, as Android requires for window
        // features.
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //Controlling width and height.
    }
    
    public void createDialog() {
        openDialog.setContentView(R.layout.layout_suggestion);
        
        doneButton = (AskTextView) openDialog.findViewById(R.id.doneButton);
        suggestionBox = (AskEditText) openDialog.findViewById(R.id.suggestionBox);
        
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Blank or whitespace-only input closes the dialog without sending anything or
                // showing the toast.
                if (suggestionBox.getText().toString().trim().isEmpty()) {
                    openDialog.dismiss();
                    return;
                }
                
                try {
                    Feedback feedback = new Feedback(activity, null);
                    JSONObject jsonObject = new JSONObject();
                    // The text is trimmed before sending, so "  more themes  " is posted as "more
                    // themes". Feedback has a null listener, so no result comes back here.
                    jsonObject.put("suggestion", suggestionBox.getText().toString().trim());
                    feedback.suggestion(jsonObject);
                    
                    
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block shows the posted toast and dismisses even if building or
                    // sending the request threw.
                    AskSnackBar.toast(activity, activity.getResources().getString(R.string.suggestions_posted));
                    openDialog.dismiss();
                }
            }
        });
        
        openDialog.show();
        
    }
}
