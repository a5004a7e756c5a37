/*
 * Stand-in for Firebase Cloud Messaging, which is not served: only what the app's two services
 * call. The push host is not rebuilt: whoever plays it (a test, or a device's own service) hands
 * the app a message or a new token with an Intent, as described on each class.
 */
package com.google.firebase.iid;

/** This device's push token: the last one handed to FirebaseInstanceIdService. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
