/*
 * Opens a content Uri through the content resolver and decodes the stream into a Bitmap.
 */
package com.example.lovezelo.meanwell.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /** The picture at uri, or null when it can't be read. */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        // Try-with-resources closes the stream on both the success path and the error path.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            // Unreadable or refused Uris end here as null. Data the decoder can't read also comes
            // back null from decodeStream.
            return null;
        }
    }
}
