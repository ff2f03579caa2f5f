/*
 * Names the asset folders the app draws from and gives helpers to list them and to decode their
 * pictures. listFiles returns the asset-relative paths that the bitmap helpers take.
 * getInternalPath gives where AssestsUtil copies a folder on disk.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asset folders, and the folders under StopMotion/ that downloads go to.
 */
public class AssetConfig {
    /**
     * Asset folder names, relative to the asset root.
     */
    public static final String maskInUsePath = "mask";
    public static final String maskPath = "mask_thumb";
    public static final String tffPath = "font";
    public static final String themePath = "theme";
    public static final String addThemePath = "add_theme";
    public static final String colorFadingPath = "color_fading";
    public static final String effectPath = "effect";

    public static final String addMusicSongPath = "AddMusic";
    public static final String foregroundPath = "Foreground";

    /**
     * "dir/name" of each entry of the asset folder, sorted by name, in a list the caller may
     * change.
     */
    public static List<String> listFiles(Context context, String dir) {
        // Left empty when the folder is missing, empty or cannot be listed.
        List<String> list = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(dir);
            if (names != null) {
                // Sorted so the order does not depend on what list returns: a folder "font"
                // holding b.ttf and a.ttf yields "font/a.ttf" and then "font/b.ttf".
                Arrays.sort(names);
                for (String name : names) {
                    list.add(dir + "/" + name);
                }
            }
        } catch (IOException e) {
            Log.e("AssetConfig", "list " + dir, e);
        }
        return list;
    }

    /**
     * Where copyFileOrDir puts the asset folder.
     */
    public static String getInternalPath(String dir) {
        // Plain concatenation, so "font" gives TARGET_BASE_PATH + "font", with no trailing slash.
        return AssestsUtil.TARGET_BASE_PATH + dir;
    }

    /**
     * null when the asset cannot be opened or BitmapFactory cannot decode it.
     */
    public static Bitmap getBitmapFromAssestPath(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("AssetConfig", "open " + path, e);
            return null;
        }
    }

    /**
     * The picture cut and scaled to w x h from its centre.
     */
    public static Bitmap getBitmapFromAssestPath(Context context, String path, int w, int h) {
        Bitmap bitmap = getBitmapFromAssestPath(context, path);
        if (bitmap == null) return null;
        // The full-size decode is recycled once the thumbnail is made, so only the w x h bitmap
        // stays in memory.
        return ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
