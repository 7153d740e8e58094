/*
 * Loads pages of asked items as JSON arrays and sends two bodiless requests: one to the ask_anon
 * or ask_public URL, and one to stop_ask. Paged results reach jsonArrayListener, while the other
 * two responses reach jsonObjectListener; both listeners, along with errorListener, are inherited
 * from BaseApi. Each method attaches auth headers through a getHeaders override, applies the
 * shared retry policy and wraps requestWebCall with the wait indicator.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonArrayRequest;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

public class AskedAll extends BaseApi {

    public AskedAll(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public  void getAll(int startBatch) {
        // startBatch replaces every ':page' in decimal, e.g. 0 gives '.../0...'. Unlike
        // AskUpdates.getUpdates, page 0 is also fetched as an array.
        String url = context.getResources().getString(R.string.asked_all).replace(":page", String.valueOf(startBatch));
        AskJsonArrayRequest req = new AskJsonArrayRequest(url,
                jsonArrayListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return AskedAll.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), AskedAll.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public  void askAll(boolean isAnon) {
        String url;
        // isAnon only picks the URL resource, ask_anon when true and ask_public otherwise. The
        // request itself is built the same way for both.
        if (isAnon) {
            url = context.getResources().getString(R.string.ask_anon);
        } else {
            url = context.getResources().getString(R.string.ask_public);
        }
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, null,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return AskedAll.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), AskedAll.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public  void stopAsk() {
        String url = context.getResources().getString(R.string.stop_ask);
        // stop_ask takes no placeholder and no body, so every call sends the same request apart
        // from the auth headers.
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, null,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return AskedAll.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        // The tag is "AskedAll" for all three methods, since getClass() runs on the outer
        // instance.
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), AskedAll.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}
