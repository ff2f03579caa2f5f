package co.velmezo.stopmotion.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File path of a picked Uri: file:// gives its path; content:// gives the DATA column, or a copy
 * in the cache folder when the provider has no file path.
 */
public class UriUtils {
    public static String getPath(Context context, Uri uri) {
        return getRealPathFromUri(context, uri);
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (data >= 0 && cursor.getString(data) != null) {
                        return cursor.getString(data);
                    }
                    int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (display >= 0) name = cursor.getString(display);
                }
            } finally {
                cursor.close();
            }
        }
        if (name == null) name = uri.getLastPathSegment();
        File out = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            FileUtils.copyInputStreamToFile(in, out);
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
