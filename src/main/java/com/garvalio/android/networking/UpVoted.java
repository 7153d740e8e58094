/*
 * Fetches upvote lists and switches the user's upvotes between anonymous and public. Each method
 * fills placeholders in a string-resource URL and builds a JSON array or object request carrying
 * getAuthHeaders and getRetryPolicy. It then hands the request to requestWebCall. The execution
 * listener shows the wait view with the waiting text once the request is queued, and hides it when
 * BaseApi's success or error listener reports completion. Results reach the caller only through
 * apiInterfaceListener.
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

import org.json.JSONArray;

public class UpVoted extends BaseApi {

    public UpVoted(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    /**
     * Requests one page of upvoted items: batchNumber 3 turns every ":page" in the up_voted URL
     * into "3", and the array reply goes to onDataObtained.
     */
    public void getAll(int batchNumber) {
        String url = context.getResources().getString(R.string.up_voted).replace(":page", String.valueOf(batchNumber));
        AskJsonArrayRequest req = new AskJsonArrayRequest(url, jsonArrayListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                // Runs only after the request is queued; when the device is offline,
                // requestWebCall never calls it, so no wait view appears.
                waitView.startWait(activity.getResources().getString(R.string.waiting), UpVoted.this);
            }

            @Override
            public void executionCompleted() {
                // BaseApi's success and error listeners both call this, so the wait view closes
                // however the call ends.
                waitView.stopWait();
            }
        });
    }

    public void getPublicUpVotes(String answerId, int batchNumber) {
        // ":id" is replaced before ":page", so answerId "a1" and batchNumber 2 fill both
        // placeholders of the public_upvotes URL.
        String url = context.getResources().getString(R.string.public_upvotes).replace(":id", answerId).replace(":page", String.valueOf(batchNumber));
        AskJsonArrayRequest req = new AskJsonArrayRequest(url, jsonArrayListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), UpVoted.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public void getUpdateFlags(JSONArray currentFlist) {
        String url = context.getResources().getString(R.string.users_list_with_flags);
        // POSTs currentFlist as the request body to a fixed URL and expects a JSON array back.
        AskJsonArrayRequest req = new AskJsonArrayRequest(Request.Method.POST, url, currentFlist, jsonArrayListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), UpVoted.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public void upvoteChangeTo(boolean anon) {
        String url;
        // anon chooses between two fixed endpoints; the request has no body, so the URL alone
        // carries the choice.
        if (anon) {
            url = context.getResources().getString(R.string.upvotes_anon);
        } else {
            url = context.getResources().getString(R.string.upvotes_public);
        }
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, null, jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), UpVoted.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}
