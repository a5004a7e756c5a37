package com.example.lovezelo.meanwell.Tools;

import android.content.Context;
import android.content.Intent;

import okhttp3.Request;
import okio.Buffer;

/**
 * The server bases and small helpers shared by the screens and services.
 */
public class Tools {
    // JSON API (form POSTs)
    public static String mailurl = "https://app.vendor.example/app/";
    // HTML pages that the WebViews load
    public static String mailurl2 = "https://app.vendor.example/html/";
    // NFC device API
    public static String mailurl3 = "https://nfc.vendor.example/api/";

    /**
     * The request's form body as text, for the logs.
     */
    public static String bodyToString(Request request) {
        try {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Shows count on the launcher icon, through the badge broadcast that launchers listen to.
     */
    public static void setBadgeCount(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
