// Stands in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a small
// stand-in holding the data payload only.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
