/*
 * Stand-in for Firebase Cloud Messaging, which is not served: only what the app's two services
 * call. The push host is not rebuilt: whoever plays it (a test, or a device's own service) hands
 * the app a message or a new token with an Intent, as described on each class.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A new token arrives as an Intent with the com.google.firebase.INSTANCE_ID_EVENT action and the
 * token in its "token" extra; it becomes FirebaseInstanceId's token, then onTokenRefresh runs.
 */
public class FirebaseInstanceIdService extends Service {
    public static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && INSTANCE_ID_EVENT.equals(intent.getAction())) {
            FirebaseInstanceId.getInstance().token = intent.getStringExtra("token");
            onTokenRefresh();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
