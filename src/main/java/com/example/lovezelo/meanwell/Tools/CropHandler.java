package com.example.lovezelo.meanwell.Tools;

import android.content.Intent;
import android.net.Uri;

/**
 * The screen that takes a picture through CropHelper: it starts the helper's intents and hears how
 * the picture ends.
 */
public interface CropHandler {
    /** The settings of the picture being taken. */
    CropParams getCropParams();

    /** The cropped picture. */
    void onPhotoCropped(Uri uri);

    /** The picture, when the settings ask for a compressed one. */
    void onCompressed(Uri uri);

    void onCancel();

    void onFailed(String message);

    /** Starts intent for a result with requestCode (the crop step). */
    void handleIntent(Intent intent, int requestCode);
}
