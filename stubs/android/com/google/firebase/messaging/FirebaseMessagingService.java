/*
 * Stand-in for Firebase Cloud Messaging, which is not served: only what the app's two services
 * call. The push host is not rebuilt: whoever plays it (a test, or a device's own service) hands
 * the app a message or a new token with an Intent, as described on each class.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A data message arrives as an Intent with the com.google.firebase.MESSAGING_EVENT action, its
 * data as string extras; it reaches onMessageReceived on a thread of its own, as pushes do.
 */
public class FirebaseMessagingService extends Service {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null) {
            final RemoteMessage message = new RemoteMessage(intent.getExtras());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(message);
                }
            }, "push").start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
