/*
 * Uploads the caller's contacts JSON to the contacts_list URL with authentication headers,
 * reporting through the inherited jsonObjectListener and errorListener.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

import org.json.JSONObject;

public class Contacts extends BaseApi {

    public Contacts(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public  void postContacts(JSONObject contacts) {
        String url = context.getResources().getString(R.string.contacts_list);
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, contacts,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                // Auth headers are read when the request asks for them, not when it is built.
                return Contacts.this.getAuthHeaders();
            }
        };
        // The only JSON call that uses getLongRetryPolicy instead of getRetryPolicy.
        req.setRetryPolicy(getLongRetryPolicy());
        // Both execution callbacks are empty, so no wait indicator is started or stopped for this
        // upload, unlike the wait-showing calls in the other API classes.
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
            }

            @Override
            public void executionCompleted() {
            }
        });
    }
}
