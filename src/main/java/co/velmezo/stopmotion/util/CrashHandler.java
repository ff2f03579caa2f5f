/*
 * Appends FFmpeg failure messages to one log file under the project base path. Each entry starts
 * with a local timestamp and ends with a blank line.
 */
package co.velmezo.stopmotion.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the FFmpeg failure logs: each one is appended, with the time, to StopMotion/log/ffmpeg.log.
 */
public class CrashHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so entries from concurrent writer threads stay whole. The writer opens the file
     * in append mode, the time reads year-month-day hour:minute:second, and write errors are only
     * logged.
     */
    public synchronized void writeFFmpegToSDcard(String msg) {
        File dir = new File(ProjectFileUtil.getBasePath(), "log");
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(dir, "ffmpeg.log"), true)) {
            writer.write(time + "\n" + msg + "\n\n");
        } catch (IOException e) {
            Log.e("CrashHandler", "write ffmpeg log", e);
        }
    }
}
