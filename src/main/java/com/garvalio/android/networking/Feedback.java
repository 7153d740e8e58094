/*
 * Sends three authenticated feedback requests: two with no body to the love_it_url and dnd URLs,
 * and one carrying the caller's suggestion JSON. None of them shows a wait indicator, since each
 * passes an ExecutionListener with empty callbacks to requestWebCall. All three use the shared
 * retry policy and report through the same inherited jsonObjectListener and errorListener, so
 * responses are not labeled by which method sent them.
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

public class Feedback extends BaseApi {

    public Feedback(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public  void loveIt() {
        String url = context.getResources().getString(R.string.love_it_url);
        // A null body is passed, so the request carries only the URL and the auth headers.
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, null,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return Feedback.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
            }

            @Override
            public void executionCompleted() {
            }
        });
    }

    public  void dnd() {
        // Built like loveIt apart from the dnd URL resource.
        String url = context.getResources().getString(R.string.dnd);
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, null,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return Feedback.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
            }

            @Override
            public void executionCompleted() {
            }
        });
    }

    public  void suggestion(JSONObject suggestion) {
        String url = context.getResources().getString(R.string.suggestion);
        // The suggestion object is passed to the request as given; this method does not read or
        // check its fields.
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, suggestion,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return Feedback.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        // The tag is "Feedback" for all three calls, since getClass() runs on the outer instance.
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
