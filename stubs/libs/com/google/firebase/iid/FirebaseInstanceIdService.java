// Stands in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Instance ID): a small
// stand-in; as with the real service, an intent that starts it (action
// com.google.firebase.INSTANCE_ID_EVENT) tells it of a new token, and it calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }
}
