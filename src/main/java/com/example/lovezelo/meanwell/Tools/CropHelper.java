package com.example.lovezelo.meanwell.Tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a picture with the phone's camera or gallery, then has the phone's crop step cut it into
 * a square. The screen starts the intents built here and hands every result to handleResult.
 */
public class CropHelper {
    // The request codes the member screen starts the camera and the gallery with
    public static final int REQUEST_GALLERY = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_CROP = 129;

    static final String CACHE_DIR = "crop";
    private static final int OUTPUT_SIZE = 300;
    static File cacheDir;

    /** The camera writes the picture to params.uri. */
    public static Intent buildCameraIntent(CropParams params) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** The gallery hands back the picture chosen. */
    public static Intent buildGalleryIntent(CropParams params) {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
    }

    /** The crop step reads source and writes the square picture to params.uri. */
    static Intent buildCropIntent(Uri source, CropParams params) {
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", OUTPUT_SIZE)
                .putExtra("outputY", OUTPUT_SIZE)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Follows a picture from the camera or the gallery through the crop step to the handler:
     * onPhotoCropped (or onCompressed), onCancel, or onFailed.
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }
        CropParams params = handler.getCropParams();
        if (resultCode != Activity.RESULT_OK || params == null) {
            handler.onFailed("result " + resultCode);
            return;
        }
        Uri picture = params.uri;
        if (requestCode == REQUEST_GALLERY) {
            if (data == null || data.getData() == null) {
                handler.onFailed("no picture was chosen");
                return;
            }
            picture = data.getData();
        }
        if (requestCode != REQUEST_CROP && params.enable) {
            handler.handleIntent(buildCropIntent(picture, params), REQUEST_CROP);
        } else if (params.compress) {
            handler.onCompressed(picture);
        } else {
            handler.onPhotoCropped(picture);
        }
    }

    /** Removes the pictures taken. */
    public static void clearCacheDir() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
