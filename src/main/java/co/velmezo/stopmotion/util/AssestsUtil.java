/*
 * Copies assets onto the device's file system. copyDir walks an asset folder depth first, making
 * each target folder and copying each leaf through copyFile. The one-argument overloads place the
 * result under TARGET_BASE_PATH, which has to be set before they are used.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies files and folders out of the assets, by default into the app's internal folder
 * TARGET_BASE_PATH (set by STApplication, ends in "/").
 */
public class AssestsUtil {
    /**
     * Joined to asset paths by plain concatenation, which is why it has to end in "/".
     */
    public static String TARGET_BASE_PATH;

    /**
     * Copies an asset file or a whole asset folder to TARGET_BASE_PATH + asset.
     */
    public static void copyFileOrDir(Context context, String asset) {
        copyDir(context, asset, TARGET_BASE_PATH + asset);
    }

    /**
     * Copies an asset folder (with its sub-folders) into destDir; an asset file goes to destDir
     * itself.
     */
    public static void copyDir(Context context, String assetDir, String destDir) {
        String[] names;
        try {
            names = context.getAssets().list(assetDir);
        } catch (IOException e) {
            Log.e("AssestsUtil", "list " + assetDir, e);
            return;
        }
        // AssetManager.list gives no entries for a file, so a file is copied as is; an empty
        // folder also ends up here.
        if (names == null || names.length == 0) {
            copyFile(context, assetDir, destDir);
            return;
        }
        new File(destDir).mkdirs();
        for (String name : names) {
            // Asset paths always use "/" and disk paths the platform separator; "font" holding
            // "a.ttf" copies to destDir plus the separator plus "a.ttf".
            copyDir(context, assetDir + "/" + name, destDir + File.separator + name);
        }
    }

    public static void copyFile(Context context, String asset) {
        copyFile(context, asset, TARGET_BASE_PATH + asset);
    }

    /**
     * The asset is opened first, so a missing asset leaves no empty target file behind.
     */
    public static void copyFile(Context context, String asset, String dest) {
        try (InputStream in = context.getAssets().open(asset)) {
            // Commons IO creates any missing parent folders of dest. A failure is only logged,
            // never thrown.
            FileUtils.copyInputStreamToFile(in, new File(dest));
        } catch (IOException e) {
            Log.e("AssestsUtil", "copy " + asset, e);
        }
    }
}
