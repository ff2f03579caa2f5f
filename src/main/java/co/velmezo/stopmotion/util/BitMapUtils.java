/*
 * Crops, saves and loads bitmaps on device storage, choosing the file format from the path's
 * extension.
 */
package co.velmezo.stopmotion.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUtils {
    /**
     * Cuts the largest centred part with the ratio w:h out of the bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float w, float h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropW = width;
        // Tries the full width first and falls back to the full height when the ratio needs more
        // rows than exist. 1000 x 800 at 16:9 gives 1000 x 563 starting at y 118; at 1:1 it gives
        // 800 x 800 starting at x 100.
        int cropH = Math.round(width * h / w);
        if (cropH > height) {
            cropH = height;
            cropW = Math.round(height * w / h);
        }
        return Bitmap.createBitmap(bitmap, (width - cropW) / 2, (height - cropH) / 2, cropW, cropH);
    }

    /**
     * Writes PNG for a .png path, JPEG otherwise, then recycles the bitmap.
     */
    public static void saveToSdCard(String path, Bitmap bitmap) {
        saveToSdCardNotRecycle(path, bitmap);
        bitmap.recycle();
    }

    public static void saveToSdCardNotRecycle(String path, Bitmap bitmap) {
        File file = new File(path);
        // Missing parent folders are made first, and a write error is only logged.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e("BitMapUtils", "save " + path, e);
        }
    }

    public static Bitmap loadFromSdCard(String path) {
        // null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
