/*
 * Wraps one ProgressDialog, created with the activity, to show and hide a spinner with a message
 * or the default waiting string. One startWait shows the dialog only when the BaseApi asks for it
 * and takes cancellability from it. The other always shows a non-cancellable dialog. Both reuse
 * the same dialog, so a later call reconfigures it, and stopWait dismisses it only while it is
 * showing. Exceptions are logged, not thrown.
 */
package com.garvalio.android.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.BaseApi;

public class WaitView {
    RelativeLayout waitView;
    ProgressDialog progressDialog;
    Activity activity;

    public WaitView(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    public void startWait(String message, BaseApi baseApi) {
        try {
            // A null baseApi throws inside the try, so it is logged and no dialog appears.
            if (progressDialog != null && baseApi.withWaitDialog && activity != null) {
                progressDialog.setCancelable(baseApi.cancellable);
                if (message != null) {
                    progressDialog.setMessage(message);
                } else {
                    // A null message falls back to the waiting string; an empty string is shown as
                    // it is.
                    progressDialog.setMessage(activity.getResources().getString(R.string.waiting));
                }
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setProgress(0);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startWait(String message) {
        try {
            if (progressDialog != null&&activity!=null) {
                // Always non-cancellable here, so only stopWait can close this dialog.
                progressDialog.setCancelable(false);
                if (message != null) {
                    progressDialog.setMessage(message);
                } else {
                    progressDialog.setMessage(activity.getResources().getString(R.string.waiting));
                }
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setProgress(0);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void stopWait() {
        try {
            // The isShowing check makes extra calls harmless, for example a stopWait with no
            // matching startWait.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
