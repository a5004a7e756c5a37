package com.example.lovezelo.meanwell.Tools;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The settings of one picture to take: the file of the app's cache that the camera and the crop
 * step write (uri), whether to crop it (enable) and whether to hand it on as compressed (compress).
 */
public class CropParams {
    public Uri uri;
    public boolean enable = true;
    public boolean compress = false;

    public CropParams(Context context) {
        File dir = new File(context.getCacheDir(), CropHelper.CACHE_DIR);
        dir.mkdirs();
        CropHelper.cacheDir = dir;
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".png");
        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
