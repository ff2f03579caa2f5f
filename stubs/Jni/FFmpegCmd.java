// Stand-in for EpMedia's Jni.FFmpegCmd (its native ffmpeg is not served): runs the machine's own ffmpeg in a
// process on a worker thread with a time limit; progress (0..1, from ffmpeg's "time=" against the given
// duration), success (exit 0) and failure arrive on the main looper.
package Jni;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import VideoHandle.OnEditorListener;

public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    public static void exec(final String[] cmds, final long durationUs, final OnEditorListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // cmds[0] is "ffmpeg": the machine's ffmpeg on the PATH.
                    final Process p = new ProcessBuilder(Arrays.asList(cmds)).redirectErrorStream(true).start();
                    p.getOutputStream().close();
                    FFmpeg.limit(p);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Matcher m = TIME.matcher(line);
                        if (m.find() && durationUs > 0) {
                            double us = (Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                    + Double.parseDouble(m.group(3))) * 1e6;
                            final float progress = (float) Math.min(1.0, us / durationUs);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                    ok = p.waitFor() == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        }, "epmedia-ffmpeg").start();
    }
}
