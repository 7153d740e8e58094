/*
 * Base for the REST calls. Subclasses build a Volley request with getAuthHeaders and a retry
 * policy, then pass it to requestWebCall with an ExecutionListener. requestWebCall checks
 * connectivity, registers this object as header parser, queues the request on the app-wide queue
 * and calls executionStarted. The shared success listeners forward the body to
 * apiInterfaceListener and then call executionCompleted. errorListener calls executionCompleted
 * first, then maps status codes to logout, snack bars and onErrorObtained. Credentials travel both
 * ways through AuthO: X-Key and X-Me from responses are stored and sent on later requests.
 */
package com.garvalio.android.networking.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garvalio.android.LoadingActivity;
import com.garvalio.android.R;
import com.garvalio.android.masters.GarvaLioApp;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.WaitView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseApi implements HeaderParsingListener {
    protected String TAG=BaseApi.class.getCanonicalName();
    protected ApiInterfaceListener apiInterfaceListener;
    public Boolean withWaitDialog = true;
    public Boolean cancellable = false;
    protected Activity activity;
    protected Context context;
    protected WaitView waitView;
    AuthO authO;

    /**
     * Holds the listener given to the most recent requestWebCall with a non-null listener. The
     * shared success and error listeners signal completion to whatever it holds when a reply
     * arrives.
     */
    protected ExecutionListener executionListener;

    /**
     * One instance serves every object request of this object: onDataObtained gets the body first
     * and executionCompleted runs after, so the wait view stays up while the caller handles the
     * data.
     */
    protected Response.Listener<JSONObject> jsonObjectListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            if (apiInterfaceListener != null) {
                apiInterfaceListener.onDataObtained(response);
            }
            if (executionListener != null) {
                executionListener.executionCompleted();
            }
        }
    };

    protected Response.Listener<JSONArray> jsonArrayListener = new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
            if (apiInterfaceListener != null) {
                apiInterfaceListener.onDataObtained(response);
            }
            if (executionListener != null) {
                executionListener.executionCompleted();
            }
        }
    };

    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Completion runs before any error handling, so the wait view closes even when a 401
            // below finishes the activity.
            if (executionListener != null) {
                executionListener.executionCompleted();
            }


            // A null networkResponse means no HTTP reply came back, a Volley timeout for example,
            // and leads to the poor-network branch.
            if (error != null && error.networkResponse != null) {
                // A 401 clears the stored login and restarts at LoadingActivity with CLEAR_TOP and
                // NEW_TASK, then finishes this activity. The toast uses the application context
                // because the activity is finishing.
                if (error.networkResponse.statusCode == 401) {
                    authO.userLoggedOut();
                    authO.setLoginPayload(null);
                    if (activity != null) {
                        Intent i = new Intent(activity, LoadingActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                        activity.finish();
                        AskSnackBar.toast(activity.getApplicationContext(), context.getResources().getString(R.string.unauthorized));
                    }
                }else if(error.networkResponse.statusCode == 503){
                    if (activity != null) {
                        AskSnackBar.show(activity.findViewById(R.id.rootLayout), context.getResources().getString(R.string.app_maintenace));
                    }
                }

                // This runs after the 401/503 check, not in place of it. A 403 gets the forbidden
                // message and its body. Every other code, 401 and 503 included, reaches the else
                // branch.
                if (error.networkResponse.statusCode == 403) {
                    if (activity != null) {
                        AskSnackBar.show(activity.findViewById(R.id.rootLayout), context.getResources().getString(R.string.forbidden));
                    }
                    if (apiInterfaceListener != null) {
                        apiInterfaceListener.onErrorObtained(error.networkResponse.statusCode, (new String(error.networkResponse.data)));
                    }
                } else {

                    // 401 and 503 have shown their own message above.
                    if (activity != null && error.networkResponse.statusCode != 401 && error.networkResponse.statusCode != 503) {
                        AskSnackBar.show(activity.findViewById(R.id.rootLayout), context.getResources().getString(R.string.error_in_execution) + error.networkResponse.statusCode);
                    }

                    // The body bytes are decoded with the platform default charset, and a missing
                    // body gives null text. A 404 with body {} shows the error text plus 404 and
                    // passes (404, "{}").
                    if (error.networkResponse.data != null) {
                        if (apiInterfaceListener != null) {
                            apiInterfaceListener.onErrorObtained(error.networkResponse.statusCode, (new String(error.networkResponse.data)));
                        }
                    } else {
                        if (apiInterfaceListener != null) {
                            apiInterfaceListener.onErrorObtained(error.networkResponse.statusCode, null);
                        }
                    }

                }
            } else {
                // No status code is available here, so the listener gets poorNetworkOrNotFound
                // instead of onErrorObtained.
                if (activity != null) {
                    AskSnackBar.show(activity.findViewById(R.id.rootLayout), context.getResources().getString(R.string.poor_network));
                }
                if (apiInterfaceListener != null) {
                    apiInterfaceListener.poorNetworkOrNotFound();
                }
            }

        }
    };

    public BaseApi setWithWaitDialog(Boolean withWaitDialog) {
        this.withWaitDialog = withWaitDialog;
        return this;
    }

    public BaseApi setCancellable(Boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /**
     * Leaves context, authO and waitView null, so the request methods need one of the other
     * constructors.
     */
    public BaseApi() {
    }

    public BaseApi(Context context, ApiInterfaceListener apiInterfaceListener) {
        this.apiInterfaceListener = apiInterfaceListener;
        authO = new AuthO(context);
        cancellable = false;
        withWaitDialog = true;
        this.context = context;
    }


    /**
     * Passes the application context to the other constructor for AuthO and resource lookups. The
     * activity is kept for snack bars, navigation and the WaitView, which only this constructor
     * creates; subclass callbacks that use waitView depend on it.
     */
    public BaseApi(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        this(activity.getApplicationContext(), apiInterfaceListener);
        this.activity = activity;
        cancellable = false;
        withWaitDialog = true;
        waitView = new WaitView(activity);
    }

    /**
     * Always sends JSON Content-Type and Accept. X-Key and X-Me are added only when AuthO holds a
     * value, so a signed-out user sends neither.
     */
    protected HashMap<String, String> getAuthHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        if (authO.getUserKey() != null)
            headers.put("X-Key", authO.getUserKey());

        if (authO.getUserId() != null)
            headers.put("X-Me", authO.getUserId());
        return headers;
    }


    /**
     * Retry policy
     */

    protected DefaultRetryPolicy getRetryPolicy() {
        // A 15000 ms timeout, 0 retries and a backoff multiplier of 1 mean a request that times
        // out fails once after 15 seconds and goes straight to errorListener.
        DefaultRetryPolicy defaultRetryPolicy =
                new DefaultRetryPolicy(
                        15000,
                        0,
                        1f);
        return defaultRetryPolicy;
    }

    /**
     * Same shape with a 600000 ms (ten-minute) timeout and no retries.
     */
    protected DefaultRetryPolicy getLongRetryPolicy() {
        return new DefaultRetryPolicy(
                600000,
                0,
                1f);
    }

    /**
     * Stores the credentials the server returns, so the next getAuthHeaders call sends them. Each
     * header has its own try, so failing to save one still lets the other be saved.
     */
    protected void parseNetworkResponse(NetworkResponse response) {
        try {
            if (response.headers.containsKey("X-Key"))
                authO.setUserKey(response.headers.get("X-Key"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (response.headers.containsKey("X-Me"))
                authO.setUserId(response.headers.get("X-Me"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There are four outcomes: queued (known type and online), unknown type, offline, or null
     * request. Only the queued case calls executionStarted; the other three report through a snack
     * bar and apiInterfaceListener.
     */
    protected BaseApi requestWebCall(Object jsonRequest, String tagForApiCall, ExecutionListener executionListener) {
        // The field is replaced before any check, so even a rejected request changes which
        // listener later completions reach.
        if(executionListener != null){
            this.executionListener = executionListener;
        }
        if(jsonRequest != null){
            if (isNetworkOnline(context)) {
                // Each known type gets this object as header parser and is then queued under
                // tagForApiCall, which the shown callers set to their simple class name.
                if(jsonRequest instanceof AskJsonArrayRequest){
                    ((AskJsonArrayRequest) jsonRequest).registerHeaderParser(this);
                    GarvaLioApp.getInstance().
                            addToRequestQueue((JsonArrayRequest) jsonRequest,tagForApiCall);
                    if(executionListener != null)
                        this.executionListener.executionStarted();

                }else if(jsonRequest instanceof AskJsonObjectRequest){
                    ((AskJsonObjectRequest) jsonRequest).registerHeaderParser(this);
                    GarvaLioApp.getInstance().
                            addToRequestQueue((JsonObjectRequest) jsonRequest,tagForApiCall);
                    if(executionListener != null)
                        this.executionListener.executionStarted();

                }else if(jsonRequest instanceof VolleyMultipartRequest){
                    ((VolleyMultipartRequest) jsonRequest).registerHeaderParser(this);
                    GarvaLioApp.getInstance().
                            addToRequestQueue((VolleyMultipartRequest) jsonRequest,tagForApiCall);
                    if(executionListener != null)
                        this.executionListener.executionStarted();
                }else {
                    if (activity != null) {
                        AskSnackBar.show(activity.findViewById(R.id.rootLayout), context.getResources().getString(R.string.request_cancelled_type));
                    }
                    if (apiInterfaceListener != null) {
                        apiInterfaceListener.requestWasCancelled();
                    }
                }
            } else {
                if (activity != null) {
                    AskSnackBar.show(activity.findViewById(R.id.rootLayout), context.getResources().getString(R.string.no_network));
                }
                if (apiInterfaceListener != null) {
                    apiInterfaceListener.onNetworkNotFound();
                }
            }
        }else {
            if (activity != null) {
                AskSnackBar.show(activity.findViewById(R.id.rootLayout), context.getResources().getString(R.string.request_cancelled));
            }
            if (apiInterfaceListener != null) {
                apiInterfaceListener.requestWasCancelled();
            }
        }
        return this;
    }

    /**
     * Forwards to the protected parseNetworkResponse, so subclasses can override header handling.
     */
    @Override
    public void parseNetworkResponseListener(NetworkResponse response) {
        parseNetworkResponse(response);
    }


    /**
     * This checks the network state of the device
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNetworkOnline(Context context) {
        // Returns true only when the active network reports CONNECTED; a null context, a missing
        // service or any other exception yields false.
        boolean status = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return status;
    }
}
