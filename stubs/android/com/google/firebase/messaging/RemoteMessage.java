/*
 * Stand-in for Firebase Cloud Messaging, which is not served: only what the app's two services
 * call. The push host is not rebuilt: whoever plays it (a test, or a device's own service) hands
 * the app a message or a new token with an Intent, as described on each class.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** A data message: its sender ("from"), its type ("message_type") and its data, all strings. */
public class RemoteMessage {
    private final String from;
    private final String messageType;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        messageType = extras.getString("message_type");
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.equals("message_type") && extras.get(key) instanceof String) {
                data.put(key, extras.getString(key));
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public String getMessageType() {
        return messageType;
    }

    public Map<String, String> getData() {
        return data;
    }
}
