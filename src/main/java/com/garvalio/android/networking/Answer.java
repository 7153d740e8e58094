/*
 * Adds, edits and deletes answers through three request builders of one shape. Each reads a URL
 * template from string resources, substitutes an id, attaches auth headers and the shared retry
 * policy, then passes the request to requestWebCall with a wait indicator. All three report
 * through the same inherited jsonObjectListener and errorListener, so the callbacks themselves do
 * not say which call produced a result.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.android.volley.Request;
import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

import org.json.JSONObject;

public class Answer extends BaseApi {

    public Answer(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public  void addAnswer(JSONObject answerParams, String qId) {
        // Every ':id' in the template is replaced, e.g. qId "42" turns '.../:id/...' into
        // '.../42/...'. A null qId makes String.replace throw NullPointerException before any
        // request is made.
        String url = context.getResources().getString(R.string.add_answer).replace(":id",qId);
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, answerParams,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return Answer.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), Answer.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public  void editAnswer(JSONObject answerParams, String answerId) {
        // Same flow as addAnswer, but with the edit_answer template and the answer's id rather
        // than the question's.
        String url = context.getResources().getString(R.string.edit_answer).replace(":id",answerId);
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, answerParams,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return Answer.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), Answer.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public  void deleteAnswer(String answerId) {
        String url = context.getResources().getString(R.string.delete_answer).replace(":id",answerId);
        // Uses an explicit DELETE with a null body, while the other two methods use the
        // constructor without a method argument.
        AskJsonObjectRequest req = new AskJsonObjectRequest(Request.Method.DELETE, url, null,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return Answer.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                // Passes this Answer instance to startWait along with the localized waiting text.
                waitView.startWait(activity.getResources().getString(R.string.waiting), Answer.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}
