/*
 * Handles each incoming push data message and turns it into a stored record and a system
 * notification. onMessageReceived copies the message's fields into the instance fields and, for
 * type "2", first blocks on a modal overlay dialog. sendNotification then snapshots those fields
 * and starts a thread. The thread saves the message through ObjectDB, builds the tap intent,
 * fetches an optional picture and posts the notification. Both the notification id and the
 * pending-intent request code are 0, so each new message replaces the previous notification.
 */
package com.example.lovezelo.meanwell;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.example.lovezelo.meanwell.ObjectDB.ObjectDB;
import com.example.lovezelo.meanwell.Tools.Tools;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

/**
 * Receives FCM data messages and copies the fields into instance fields, which sendNotification
 * copies again for the notification thread it starts.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * These six fields are shared between calls: each message overwrites them, and
     * sendNotification reads them only once, when it takes its snapshot.
     */
    String contentTitle;
    String contentText;
    String imageurl;
    String bigContentTitle;
    String summaryText;
    String type;

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        // Passes 1 for every message, so the badge value does not grow with the number of messages
        // received.
        Tools.setBadgeCount(this, 1);
        Log.e("FCM","onMessageReceived:" + message.getFrom());
        Log.e("FCM","onMessageReceived:" + message.getMessageType());
        Log.e("123ada", "Q");
        // Every field is read from this message; a missing key reads as an empty string.
        try {
            imageurl = Objects.toString(message.getData().get("imageurl"), "");
            bigContentTitle = Objects.toString(message.getData().get("BigContentTitle"), "");
            summaryText = Objects.toString(message.getData().get("SummaryText"), "");
            contentTitle = Objects.toString(message.getData().get("ContentTitle"), "");
            contentText = Objects.toString(message.getData().get("ContentText"), "");
            type = Objects.toString(message.getData().get("type"), "");
        }catch (Exception e){
            Log.e("123ada", e.toString());
        }
        // Type "2" shows a dialog before the notification is posted, where the app may draw over
        // other apps; without that permission the window would be refused.
        if (type.equals("2") && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)))
        {
            // 顯示系統對話框，並在此執行緒上運行訊息迴圈
            Looper.prepare();
            // The builder gets the service as its context rather than an activity, which is why
            // the window type is changed before show().
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(contentTitle);
            builder.setMessage(contentText);
            // Clicking dismisses the dialog and ends this thread's message loop, so the message
            // is then stored and notified.
            builder.setNeutralButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Looper.myLooper().quit();
                }

            });
            builder.setCancelable(false);
            AlertDialog enterAlertDialog = builder.create();
            Window window = enterAlertDialog.getWindow();
            // Setting TYPE_SYSTEM_ALERT lets the dialog appear over other apps without an activity
            // window; it relies on the overlay check in the enclosing if.
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            enterAlertDialog.show();
            // loop() blocks this thread until the OK handler quits the looper, so sendNotification
            // below runs only after the user dismisses the dialog.
            Looper.loop();
        }
        sendNotification(message);
    }
    /**
     * Sends the message data to a background thread so that the database write and any image
     * download do not run on the thread that called it.
     */
    private void sendNotification(final RemoteMessage remoteMessage) {
        Log.e("FCM","onMessageReceived:" + remoteMessage.getData().toString());
        Log.e("123ada", "Q01");
        // The thread keeps this message's fields, which the next message overwrites.
        final String type = this.type, imageurl = this.imageurl, bigContentTitle = this.bigContentTitle,
                summaryText = this.summaryText, contentTitle = this.contentTitle, contentText = this.contentText;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Log.e("123ada", "Q02");
                    Calendar cal = Calendar.getInstance();
                    // The day-only value and the timestamp come from the same Calendar reading.
                    // With "kk", hours run from 1 to 24, so midnight is written as 24 rather than
                    // 00.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    String date = sdf.format(cal.getTime());

                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd-kk:mm:ss.SSS");
                    String date2 = sdf2.format(cal.getTime());
                    // A new ObjectDB is opened and closed inside this thread for each message.
                    ObjectDB objectDB = new ObjectDB(getApplication());
                    objectDB.open();
                    // ContentTitle and ContentData are read here with toString(). If either key is
                    // absent, the exception goes to the catch below, and neither a row nor a
                    // notification is produced.
                    objectDB.createPushList(date2,
                            remoteMessage.getData().get("ContentTitle").toString(),
                            remoteMessage.getData().get("ContentData").toString(),
                            "0",
                            type,
                            date
                    );

                    objectDB.close();
                    Intent intent;
                    //設定activity
                    if (type.equals("0")){
                        intent = new Intent(MyFirebaseMessagingService.this, Activity_WebPage.class);
                    }else {
                        intent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
                    }
                    // The extras carry the ContentData value, while the notification text shown
                    // below uses ContentText.
                    intent.putExtra("msg", remoteMessage.getData().get("ContentData").toString());
                    intent.putExtra("title", remoteMessage.getData().get("ContentTitle").toString());
                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it are closed instead of a new copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_ONE_SHOT lets the pending intent be sent only once, and
                    // FLAG_UPDATE_CURRENT gives it this message's extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    Log.e("123ada", "Q03");
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    // The picture style is filled only when imageurl is non-empty. The download
                    // runs here on this worker thread, and a failed fetch passes null to
                    // bigPicture.
                    if (!imageurl.equals(""))
                    {
                        bigPictureStyle.setBigContentTitle(bigContentTitle);
                        bigPictureStyle.setSummaryText(summaryText);
                        BitmapFactory.decodeResource(MyFirebaseMessagingService.this.getResources(), R.drawable.logo_header);
                        bigPictureStyle.bigPicture(getBitmapFromURL(imageurl));
                    }

                    Log.e("123ada", "Q0４");
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                            .setSmallIcon(R.drawable.icon01_01)
                            .setContentTitle(contentTitle)
                            .setContentText(contentText)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
                    // The same empty check decides whether the style is attached, so messages
                    // without an image get a plain text notification.
                    if (!imageurl.equals(""))
                    {
                        notificationBuilder.setStyle(bigPictureStyle);
                    }
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Because the id is always 0, a new message replaces the previous notification
                    // instead of adding another one.
                    notificationManager.notify(0, notificationBuilder.build());
                }catch (Exception e){
                    Log.e("QQQ", e.toString());
                    e.printStackTrace();
                    Log.e("123ada", "Q0４" + e.toString());
                }
            }
        }).start();
    }
    /**
     * Opens an HTTP connection to src and decodes the response body as a bitmap. An IOException,
     * including one from a malformed URL, returns null, and decodeStream can also return null when
     * the bytes are not an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
