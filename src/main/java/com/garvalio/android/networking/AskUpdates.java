/*
 * Fetches pages of ask updates and sends two authenticated actions: marking all updates read and
 * acknowledging one question. Page 0 is requested as a JSON object and delivered to
 * jsonObjectListener. Any other page is requested as an array and delivered to jsonArrayListener,
 * so a caller must handle both callbacks to page through updates. Every request reads its URL from
 * string resources, attaches auth headers through a getHeaders override, applies the shared retry
 * policy, and shows the wait indicator around requestWebCall.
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

public class AskUpdates extends BaseApi {

    public AskUpdates(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public  void getUpdates(int startBatch) {
        // startBatch is written in decimal in place of every ':page', e.g. 2 gives '.../2...'.
        // Negative values are inserted as-is with a minus sign, not rejected.
        String url = context.getResources().getString(R.string.asked_updates).replace(":page", String.valueOf(startBatch));
        // The first page is returned as an object, later pages as arrays
        if (startBatch == 0) {
            AskJsonObjectRequest req = new AskJsonObjectRequest(url, null,
                    jsonObjectListener, errorListener) {
                @Override
                public Map<String, String> getHeaders() {
                    return AskUpdates.this.getAuthHeaders();
                }
            };
            req.setRetryPolicy(getRetryPolicy());
            requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
                @Override
                public void executionStarted() {
                    waitView.startWait(activity.getResources().getString(R.string.waiting), AskUpdates.this);
                }

                @Override
                public void executionCompleted() {
                    waitView.stopWait();
                }
            });
        } else {
            // AskJsonArrayRequest takes no body argument, only the URL and the array and error
            // listeners.
            AskJsonArrayRequest req = new AskJsonArrayRequest(url,
                    jsonArrayListener, errorListener) {
                @Override
                public Map<String, String> getHeaders() {
                    return AskUpdates.this.getAuthHeaders();
                }
            };
            req.setRetryPolicy(getRetryPolicy());
            requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
                @Override
                public void executionStarted() {
                    waitView.startWait(activity.getResources().getString(R.string.waiting), AskUpdates.this);
                }

                @Override
                public void executionCompleted() {
                    waitView.stopWait();
                }
            });
        }
    }

    public  void markAllRead() {
        String url = context.getResources().getString(R.string.asked_update_read);
        // markAllRead and gotIt both pass a null body, so the URL alone carries the action.
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, null,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return AskUpdates.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), AskUpdates.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public  void gotIt(String qId) {
        // qId replaces every ':id'. A null qId throws NullPointerException from String.replace
        // before the request exists.
        String url = context.getResources().getString(R.string.got_it).replace(":id",qId);
        AskJsonObjectRequest req = new AskJsonObjectRequest(url, null,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return AskUpdates.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        // The responses of markAllRead and gotIt arrive on jsonObjectListener, the same callback
        // that receives page 0 of getUpdates. A caller mixing these calls on one instance has to
        // tell the responses apart by their content.
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), AskUpdates.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}
