/*
 * Fetches two paged, authenticated lists as JSON arrays, one from the friends_following URL and
 * one from contact_updates, and delivers both to the inherited jsonArrayListener. The two methods
 * differ only in the URL resource, so a caller that uses both on one instance gets both kinds of
 * page on the same callback.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonArrayRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

public class FF extends BaseApi {

    public FF(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public void getFriends(int startBatch) {
        // startBatch replaces every ':page' in decimal, e.g. 5 gives '.../5...'. No bounds are
        // checked here.
        String url = context.getResources().getString(R.string.friends_following).replace(":page", String.valueOf(startBatch));
        AskJsonArrayRequest req = new AskJsonArrayRequest(url,
                jsonArrayListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return FF.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        // The tag is "FF" for both methods, and the wait indicator is started with this instance
        // and stopped when the call completes.
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), FF.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public void getUpdates(int startBatch) {
        // Same as getFriends apart from the contact_updates template.
        String url = context.getResources().getString(R.string.contact_updates).replace(":page", String.valueOf(startBatch));
        AskJsonArrayRequest req = new AskJsonArrayRequest(url,
                jsonArrayListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return FF.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), FF.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}
