package com.dm.asura.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapFileUtils {
    private static final String TAG = "BitmapFileUtils";

    /**
     * The image behind a content or file URI, or null when it can't be read.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream gives null for data that isn't an image, so callers get null in that
            // case too.
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            // Catches a missing file, which is a FileNotFoundException and so an IOException, and
            // a URI without read permission.
            Log.e(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    /**
     * Writes the image as a JPEG, making the folder if needed; a failure is only logged.
     */
    public static void saveJpeg(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // If the folder can't be made, opening the file below fails and the failure is logged.
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 gives the largest files. JPEG has no alpha, and an existing file is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }

    public static void saveBitmap(String dir, String name, Bitmap bitmap) {
        saveJpeg(bitmap, new File(dir, name));
    }
}
