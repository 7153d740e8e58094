/*
 * Talks to two contact-invite endpoints. invite fetches a JSON object from invite_contacts with an
 * explicit GET and no body, and getAllContacts fetches a JSON array from invite_all_contacts. Both
 * send auth headers from getAuthHeaders and use the base retry policy. Replies go to the inherited
 * jsonObjectListener or jsonArrayListener, and errors go to errorListener. Both show the shared
 * waitView until the call completes.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.android.volley.Request;
import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonArrayRequest;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

public class InviteContacts extends BaseApi {

    public InviteContacts(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    /**
     * The method is set to GET explicitly and the body is null, so the client sends nothing beyond
     * the URL and headers.
     */
    public void invite() {
        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(Request.Method.GET,
                context.getResources().getString(R.string.invite_contacts),
                null, jsonObjectListener, errorListener) {

            // Volley reads getHeaders when it sends the request, so this override puts the auth
            // headers on it.
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }

        };

        // Add the request to the RequestQueue.
        request.setRetryPolicy(getRetryPolicy());
        requestWebCall(request, this.getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), InviteContacts.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    /**
     * The reply is read as an array and reaches jsonArrayListener, not the object listener that
     * invite uses.
     */
    public void getAllContacts() {
        // Request a JSON response from the provided URL.
        AskJsonArrayRequest request = new AskJsonArrayRequest(context.getResources().getString(R.string.invite_all_contacts), jsonArrayListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };

        // Add the request to the RequestQueue.
        request.setRetryPolicy(getRetryPolicy());
        requestWebCall(request, this.getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), InviteContacts.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}
