/*
 * When Firebase issues a new instance token, stores it in AuthO marked as unsynced and, if a user
 * is logged in, sends it to the server. Only a successful response marks the token as synced. An
 * error, a network failure, a cancellation or a logged-out user leaves the flag false.
 */
package com.garvalio.android.notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.garvalio.android.networking.Notification;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.AuthO;

import org.json.JSONObject;

public class AskFireBaseInstanceIdService extends FirebaseInstanceIdService {
    AuthO authO;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Kept in a field so the response callback can update the same AuthO.
        authO = new AuthO(getApplicationContext());


                String refreshedToken = FirebaseInstanceId.getInstance().getToken();

                authO.setFCMToken(refreshedToken);
                // Cleared before any request, so a send that fails or is skipped leaves the new
                // token marked unsynced.
                authO.setFCMSynced(false);


                Notification notification = new Notification(getApplicationContext(), new ApiInterfaceListener() {
                    @Override
                    public void onDataObtained(Object data) {
                      // The only place the flag becomes true, and only after the server accepts
                      // the token.
                      authO.setFCMSynced(true);
                    }

                    @Override
                    public void onErrorObtained(int errorCode, String error) {

                    }

                    @Override
                    public void onNetworkNotFound() {

                    }

                    @Override
                    public void requestWasCancelled() {

                    }

                    @Override
                    public void poorNetworkOrNotFound() {

                    }
                });

                try {
                    // When no user is logged in, the token is saved locally but not sent.
                    if (authO.isUserLoggedIn()) {//only if user is logged in
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", refreshedToken);

                        notification.withWaitDialog = false;
                        notification.updateFCMToken(jsonObject);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }



    }
}
