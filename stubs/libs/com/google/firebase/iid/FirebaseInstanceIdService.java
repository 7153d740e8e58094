// Stands in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Instance ID): a small
// stand-in; nothing calls onTokenRefresh on it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
