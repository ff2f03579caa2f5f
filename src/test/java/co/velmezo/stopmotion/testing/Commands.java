/*
 * Test helpers that run ffmpeg and ffprobe as child processes, build stored project frames from
 * their solid-colour output, and turn the Robolectric main looper while waiting. run is the base
 * of the other ffmpeg helpers. waitFor combines real sleeping with looper time, so background
 * threads and the callbacks they post can both make progress.
 */
package co.velmezo.stopmotion.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.ProjectFileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs a command of the machine's (ffmpeg, ffprobe) for the tests and returns its output lines; makes
 * solid-colour frames and reads video frames with it; waits on the main looper.
 */
public class Commands {
    public static List<String> run(String... cmd) throws Exception {
        // Merging stderr into stdout returns ffmpeg's log lines with its output. Reading that
        // single stream to its end keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String l; (l = r.readLine()) != null; ) {
            lines.add(l);
        }
        // Reached only after the process has closed its output; any non-zero exit fails the
        // calling test.
        assertEquals(0, p.waitFor());
        return lines;
    }

    /** The video's frame at second t through the filter ("null": none) as raw pixels of the format (gray, rgb24). */
    public static byte[] raw(String video, String t, String filter, String format) throws Exception {
        // The pixels are written beside the video, named by appending the format (for example
        // out.mp4.gray), and -y overwrites them on the next call.
        File raw = new File(video + "." + format);
        // -ss before -i seeks the input, so the first frame decoded is the one at t.
        run("ffmpeg", "-v", "error", "-y", "-ss", t, "-i", video, "-frames:v", "1", "-vf", filter, "-f", "rawvideo", "-pix_fmt", format, raw.getPath());
        return Files.readAllBytes(raw.toPath());
    }

    /** A one-colour picture of the size ("320x180") at the path; its type by the name. */
    public static String image(String path, String colour, String size) throws Exception {
        // Takes one frame of the lavfi colour source; ffmpeg picks the encoder from the path's
        // extension.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + colour + ":s=" + size, "-frames:v", "1", path);
        return path;
    }

    /** Saves frame f<index>.jpg of the project: 320x180 of the colour, held repeat ticks; with a sound, a 0.2 s tone of that name. */
    public static FrameBean frame(ProjectBean project, int index, int repeat, String colour, String sound) throws Exception {
        File dir = ProjectFileUtil.getMediaFileDir(project);
        FrameBean frame = new FrameBean();
        frame.setFilePath(image(dir + "/f" + index + ".jpg", colour, "320x180"));
        frame.setFrameIndex(index);
        frame.setRepeatCount(repeat);
        frame.setProjectBean(project);
        if (sound != null) {
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=f=440:d=0.2", dir + "/" + sound);
            frame.setAudioPath(dir + "/" + sound);
        }
        // save stores the frame with its project link; the sound file is created only when a name
        // is given.
        frame.save();
        return frame;
    }

    /** Runs the main looper's tasks of the next ms of its clock. */
    public static void idle(long ms) {
        // idleFor moves the looper's own clock forward and runs the tasks that fall due; no real
        // time is spent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Until done holds (30 s at the most), 10 ms of real time and of the looper's clock a round; then asserts it. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // 3000 rounds of 10 ms make the 30 s limit. The real sleep lets background threads work,
        // and idle then runs what they posted.
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        // Checked once more so that a timeout fails here instead of returning quietly.
        assertTrue(done.call());
    }
}
