/*
 * Sends a new question's JSON to the add_question URL with authentication headers and the shared
 * retry policy, and shows a wait indicator while the call runs. Success and failure go to the
 * jsonObjectListener and errorListener inherited from BaseApi.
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

public class AddQuestion extends BaseApi {

    public AddQuestion(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public  void addQuestion(JSONObject questionParams) {
        String url = context.getResources().getString(R.string.add_question);
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, questionParams,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                // This runs each time the request asks for headers, so the auth headers are read
                // at that moment, not when the request is built.
                return AddQuestion.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        // getClass() is called in this method body, not in the anonymous request class, so the tag
        // is "AddQuestion" for a plain instance.
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), AddQuestion.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}
