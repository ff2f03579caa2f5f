/*
 * Reads a media file's duration in milliseconds and formats it as minutes:seconds, each
 * zero-padded to two digits.
 */
package co.velmezo.stopmotion.util;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.IOException;

public class MaterialUtils {
    public static String getMP3duration(String path)  {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        String time=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        Log.v("time",time);
        long millSecond=Long.parseLong(time);
        // For 125000 ms: seconds 125000 % 60000 / 1000 = 5 gives "05", minutes 125000 / 60000 = 2
        // gives "02", so "02:05"; minutes are not capped at 59.
        String second=String.format("%02d", (millSecond%(1000*60)/1000));
        Log.v("seconds",second);
        String minute=String.format("%02d", millSecond/(1000*60));
        String durationStr=minute+":"+second;
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  durationStr;
    }
}
