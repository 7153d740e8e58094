/*
 * Reads and updates user data: the own profile, username checks, single users, and a user's paged
 * upvoted, asked and wall lists. Each method resolves a string-resource URL and fills its
 * placeholders. It then attaches auth headers and the standard retry policy and queues the request
 * through requestWebCall. Replies and errors arrive through apiInterfaceListener as a JSONObject
 * or JSONArray. The execution listener shows the wait view while the call is in flight, except for
 * getUser in background mode.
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

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class User extends BaseApi {

    public User(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    /**
     * Sends toUpdate as the PUT body to the users URL; the server's reply, not toUpdate, is what
     * reaches onDataObtained.
     */
    public void updateUser(JSONObject toUpdate) {
        AskJsonObjectRequest req;
        req = new AskJsonObjectRequest(Request.Method.PUT, context.getResources().getString(R.string.users), toUpdate, jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), User.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public void checkUserName(String name) throws Exception {
        AskJsonObjectRequest req;
        // The name is URL-encoded as UTF-8 before it replaces ":name", so "ann lee" becomes
        // "ann+lee" and '/' or '?' cannot alter the path. URLEncoder.encode is why the method
        // declares throws.
        String url = context.getResources().getString(R.string.user_name).replace(":name", URLEncoder.encode(name, "UTF-8"));
        req = new AskJsonObjectRequest(url, null, jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), User.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    /**
     * With backGround true the call neither shows nor hides the wait view. The flag is unboxed
     * inside both callbacks, so a null value throws there rather than choosing a mode.
     */
    public void getUser(String userId, Boolean backGround) {
        AskJsonObjectRequest req;
        // userId replaces every ":userid" as given, without the URL encoding checkUserName
        // applies.
        String url = context.getResources().getString(R.string.user).replace(":userid", userId);
        req = new AskJsonObjectRequest(url, null, jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                // Both callbacks test the same flag, so start and stop stay paired and a
                // background call never calls stopWait.
                if (!backGround) {
                    waitView.startWait(activity.getResources().getString(R.string.waiting), User.this);
                }
            }

            @Override
            public void executionCompleted() {
                if (!backGround) {
                    waitView.stopWait();
                }
            }
        });
    }

    public void getUpVotedListOfUser(String userId, int page) {
        // Placeholders are filled in order: userId "7" and page 1 put 7 at ":id" and 1 at ":page"
        // in the user_upvoted_list URL.
        String url = context.getResources().getString(R.string.user_upvoted_list).replace(":id", userId).replace(":page", String.valueOf(page));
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
                waitView.startWait(activity.getResources().getString(R.string.waiting), User.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    /**
     * Same request shape as getUpVotedListOfUser, aimed at the user_asked_list URL.
     */
    public void getAskedListOfUser(String userId, int page) {
        String url = context.getResources().getString(R.string.user_asked_list).replace(":id", userId).replace(":page", String.valueOf(page));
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
                waitView.startWait(activity.getResources().getString(R.string.waiting), User.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    /**
     * Same shape again for the user_wall_list URL; page goes through String.valueOf, so 0 or
     * negative values are sent unchanged.
     */
    public void getWallListOfUser(String userId, int page) {
        String url = context.getResources().getString(R.string.user_wall_list).replace(":id", userId).replace(":page", String.valueOf(page));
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
                waitView.startWait(activity.getResources().getString(R.string.waiting), User.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}
