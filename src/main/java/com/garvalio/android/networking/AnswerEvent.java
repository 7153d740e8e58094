/*
 * Sends PUT requests that record answer selection, hot selection and deselection events, each
 * carrying the caller's JSON body. Each method resolves its URL from string resources and fills in
 * the id where the template has one. It then attaches auth headers through an anonymous getHeaders
 * override, applies the shared retry policy, and runs the call through requestWebCall while the
 * wait indicator is shown. Results arrive on the inherited jsonObjectListener or errorListener.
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

public class AnswerEvent extends BaseApi {

    public AnswerEvent(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public  void updateAnswerSelectEvent(JSONObject answerParams, String answerId) {
        // An answer id replaces every ':id'. A null answerId throws NullPointerException from
        // String.replace.
        String url = context.getResources().getString(R.string.select_answer_event).replace(":id",answerId);
        AskJsonObjectRequest req = new AskJsonObjectRequest(Request.Method.PUT, url, answerParams,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return AnswerEvent.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), AnswerEvent.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public  void updateHotSelectEvent(JSONObject answerParams, String questionId) {
        // This template's placeholder is ':qid', not ':id', and the value substituted is a
        // question id. A template without ':qid' is returned unchanged.
        String url = context.getResources().getString(R.string.select_hot_event).replace(":qid",questionId);
        AskJsonObjectRequest req = new AskJsonObjectRequest(Request.Method.PUT, url, answerParams,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return AnswerEvent.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), AnswerEvent.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public  void updateAnswerDeSelectEvent(JSONObject answerParams) {
        // Unlike the other two methods, the URL takes no id, so the request body is the only
        // per-call input besides the auth headers.
        String url = context.getResources().getString(R.string.deselect_answer_event);
        AskJsonObjectRequest req = new AskJsonObjectRequest(Request.Method.PUT, url, answerParams,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return AnswerEvent.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        // The tag passed to requestWebCall is "AnswerEvent" for all three methods, since
        // getClass() is called on the outer instance.
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), AnswerEvent.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}
