// Stand-in for EpMedia's Jni.VideoUitls: a media file's duration in microseconds from the machine's ffprobe
// (0 on error, and for an image pattern such as img%03d.jpg).
package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class VideoUitls {
    public static long getDuration(String path) {
        if (path == null || path.contains("%")) {
            return 0;
        }
        Process p = null;
        try {
            p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path).start();
            p.getOutputStream().close();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0 || line == null) {
                return 0;
            }
            return (long) (Double.parseDouble(line.trim()) * 1e6);
        } catch (Exception e) {
            return 0;
        } finally {
            if (p != null) {
                p.destroyForcibly();
            }
        }
    }
}
