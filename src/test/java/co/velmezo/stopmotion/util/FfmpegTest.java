/*
 * Checks the ffmpeg wrappers the app uses: EpEditorHelper.pic2video turning numbered images into a
 * video, and the FFmpeg instance's callback order and its refusal of a second command. Callbacks
 * from both wrappers append to the shared events list, which each test reads through waitFor or
 * compares as a whole. JUnit makes a new instance for each test, so the list starts empty every
 * time.
 */
package co.velmezo.stopmotion.util;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import VideoHandle.OnEditorListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static co.velmezo.stopmotion.testing.Commands.run;
import static co.velmezo.stopmotion.testing.Commands.waitFor;

@RunWith(RobolectricTestRunner.class)
public class FfmpegTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();

    @Test
    public void threeNumberedImagesBecomeAOneSecondVideo() throws Exception {
        File dir = tmp.newFolder();
        // testsrc at 3 fps, cut to 3 frames, is written as img001.png to img003.png.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=64x48:r=3", "-frames:v", "3", dir + "/img%03d.png");
        String out = dir + "/out.mp4";
        EpEditorHelper.pic2video(dir + "/img%03d.png", out, 0, 0, 3, new OnEditorListener() {
            public void onSuccess() {
                events.add("success");
            }

            public void onFailure() {
                events.add("failure");
            }

            public void onProgress(float progress) {
            }
        });
        // The file is probed only after the listener has reported success.
        waitFor(() -> events.contains("success"));
        List<String> probe = run("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0", "-show_entries",
                "stream=nb_read_frames:format=duration", "-of", "default=nw=1:nk=1", out);
        assertEquals("3", probe.get(0));
        // Three frames at 3 fps make 1.0 s.
        assertEquals(1.0, Double.parseDouble(probe.get(1)), 0.05);
    }

    /**
     * Records FFmpeg's callbacks in the order they arrive, so a test can compare them as one list
     * string.
     */
    private final ExecuteBinaryResponseHandler handler = new ExecuteBinaryResponseHandler() {
        public void onStart() {
            events.add("start");
        }

        public void onSuccess(String message) {
            events.add("success");
        }

        public void onFailure(String message) {
            events.add("failure");
        }

        public void onFinish() {
            events.add("finish");
        }
    };

    @Test
    public void badCommandReportsFailure() throws Exception {
        FFmpeg.getInstance(RuntimeEnvironment.getApplication()).execute(new String[]{"-i", "/no/such/file.png", "x.mp4"}, handler);
        waitFor(() -> events.contains("finish"));
        // A missing input still runs through start and finish, with failure between them and no
        // success.
        assertEquals("[start, failure, finish]", events.toString());
    }

    @Test
    public void secondCommandIsRefusedWhileOneRuns() throws Exception {
        FFmpeg ffmpeg = FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        // -re reads the source at its native rate, so a 60 s null run keeps the command busy while
        // the second call is tried.
        String[] slow = {"-re", "-f", "lavfi", "-i", "nullsrc=s=16x16", "-t", "60", "-f", "null", "-"};
        ffmpeg.execute(slow, handler);
        try {
            ffmpeg.execute(slow, handler);
            fail("second command ran");
        } catch (FFmpegCommandAlreadyRunningException expected) {
        }
        // killRunningProcesses reports true after ending the running job, and afterwards no
        // command is running.
        assertTrue(ffmpeg.killRunningProcesses());
        assertFalse(ffmpeg.isFFmpegCommandRunning());
    }
}
