/*
 * Makes an exported video visible to gallery apps by having the media scanner index the file.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class AlbumNotifyHelper {
    /**
     * Adds the exported file to the system's media store, so galleries list it. Android 10+ refuses a row whose
     * _data the app sets, so the media scanner registers the existing file (type, size and length from the file).
     */
    public static void insertVideoToMediaStore(Context context, String path, long createTime, int width, int height, long duration) {
        // The null MIME type lets the scanner infer it from the extension; with no callback given,
        // the method returns before the scan ends.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
