/*
 * Runs FfmpegUtil's render routes on small projects: the one-pass and two-pass video routes, both
 * GIF routes and the 720p conversion. It checks the written files with the machine's ffprobe and
 * ffmpeg through Commands.run. The Commands helpers make the projects and frame images, and
 * render() calls one route through a Route lambda, waits for its single callback in the shared
 * result list and returns the written path. Outputs are judged by stream fields, length, silent
 * stretches and sampled pixel values, with the expected numbers worked out from frame holds and
 * frame rates.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import VideoHandle.OnEditorListener;
import co.velmezo.stopmotion.AppConstant;
import co.velmezo.stopmotion.model.ProjectBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static co.velmezo.stopmotion.testing.Commands.frame;
import static co.velmezo.stopmotion.testing.Commands.image;
import static co.velmezo.stopmotion.testing.Commands.raw;
import static co.velmezo.stopmotion.testing.Commands.run;
import static co.velmezo.stopmotion.testing.Commands.waitFor;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    /**
     * Filled by render's listener and cleared at the start of each render, so each call waits on
     * its own callback only.
     */
    private final List<String> result = new ArrayList<>();

    /**
     * Gives the FfmpegUtil entry points one shape, so render() can drive any of them with the same
     * listener.
     */
    interface Route {
        void run(ProjectBean project, FfmpegUtil.OnFfmpegUtilListener listener);
    }

    private String render(Route route, ProjectBean project) throws Exception {
        result.clear();
        FfmpegUtil.OnFfmpegUtilListener listener = new FfmpegUtil.OnFfmpegUtilListener() {
            public void onSuccess(String file) {
                result.add(file);
            }

            public void onFailed(String message) {
                result.add("failed " + message);
            }
        };
        // Routes get the project read back by id, with the frames the helpers saved and the latest
        // settings, instead of the caller's instance.
        project = ProjectFileUtil.getProjectById(project.getId());
        route.run(project, listener);
        waitFor(() -> !result.isEmpty());
        // Exactly one callback: a route that reported twice, or both failure and success, fails
        // here.
        assertEquals(1, result.size());
        // A failure entry is "failed " plus the message and names no file, so this assert fails
        // showing that message.
        assertTrue(result.get(0), new File(result.get(0)).isFile());
        return result.get(0);
    }

    /**
     * 3 frames held 4, 2, 2 at 4 fps last 2 s; the sounds of frames 0 and 2 start at 0 and at
     * (4 + 2) / 4 = 1.5 s, so the film is silent from 0.2 s to 1.5 s.
     */
    @Test
    public void projectRendersWithItsDurationRateAndSoundDelays() throws Exception {
        // durations in the commands keep a decimal point under a decimal-comma locale
        Locale.setDefault(Locale.GERMANY);
        ProjectBean project = new ProjectBean("render");
        project.setFrameRate(4);
        project.setColorFading(ProjectBean.FADE_IN);
        project.save();
        frame(project, 0, 4, "red", "a0.wav");
        frame(project, 1, 2, "green", null);
        frame(project, 2, 2, "blue", "a2.wav");

        String out = render((p, l) -> FfmpegUtil.getVideoFromProject(RuntimeEnvironment.getApplication(), p, l), project);

        // ffprobe prints the asked fields one per line in its own order, width before
        // r_frame_rate, then the format duration; the asserts index that order.
        List<String> probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=r_frame_rate,width:format=duration", "-of", "default=nw=1:nk=1", out);
        assertEquals(String.valueOf(AppConstant.v_width), probe.get(0));
        assertEquals("4/1", probe.get(1));
        // A tolerance of 0.1 s is under half of one 0.25 s frame at 4 fps.
        assertEquals(2.0, Double.parseDouble(probe.get(2)), 0.1);

        List<Double> silence = new ArrayList<>();
        // silencedetect logs each stretch quieter than -50 dB and at least 0.5 s long as a start
        // and an end; the regex keeps those times in log order.
        for (String l : run("ffmpeg", "-nostats", "-i", out, "-af", "silencedetect=n=-50dB:d=0.5", "-f", "null", "-")) {
            Matcher m = Pattern.compile("silence_(start|end): ([0-9.]+)").matcher(l);
            while (m.find()) silence.add(Double.parseDouble(m.group(2)));
        }
        // Two values mean exactly one silent stretch, with both its start and its end inside the
        // film.
        assertEquals(silence.toString(), 2, silence.size());
        assertEquals(0.2, silence.get(0), 0.05);
        assertEquals(1.5, silence.get(1), 0.05);

        // the GIF route reports the .gif it wrote
        String gif = render((p, l) -> FfmpegUtil.getGifFromProject(RuntimeEnvironment.getApplication(), p, l), project);
        assertTrue(gif, gif.endsWith(".gif"));
        // csv=p=0 prints the bare codec name of the stream, so the content is checked as GIF, not
        // only the file name.
        assertEquals("gif", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", gif).get(0));
        // so does it with an effect, from the filtered images
        project.setEffect("WARM");
        project.save();
        gif = render((p, l) -> FfmpegUtil.getGifFromProject(RuntimeEnvironment.getApplication(), p, l), project);
        assertTrue(gif, gif.endsWith(".gif"));
    }

    /**
     * Joins ffprobe's csv lines with spaces. Each stream gives codec_type, then its width if it
     * has one, then r_frame_rate, and the format gives the duration, for example "video,1920,4/1
     * audio,0/0 2.000000"; an audio stream has no width.
     */
    private static String probe(String path) throws Exception {
        return String.join(" ", run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,r_frame_rate,width:format=duration", "-of", "csv=p=0", path));
    }

    /**
     * The two-pass route (silent film, then foreground, mask, the fading's fps step and two sounds
     * over it) draws the mask over the foreground over the frames and ends at the summed length of
     * 8 / 4 = 2 s at 4 fps; so do its 720p conversion and the GIF made from it.
     */
    @Test
    public void twoPassRoutesKeepOverlaysRateAndLength() throws Exception {
        ProjectBean project = new ProjectBean("two");
        project.setFrameRate(4);
        project.save();
        // Holds of 3 + 3 + 2 make 8 frames, which at 4 fps give the 2 s the asserts expect.
        frame(project, 0, 3, "red", "a0.wav");
        frame(project, 1, 3, "red", null);
        frame(project, 2, 2, "red", "a2.wav");
        String dir = ProjectFileUtil.getMediaFileDir(project).getPath();
        // The 64x64 foreground and the 32x32 mask nest in the top-left corner, so in the 100x100
        // crop read below the mask shows up to 32, the foreground up to 64 and the frame beyond.
        project.setForeground(image(dir + "/fg.png", "white", "64x64"));
        project.setMask(image(dir + "/mask.png", "black", "32x32"));
        project.setColorFading(ProjectBean.FADE_IN_OUT);   // 2 s: too short for its fades, only the fps step
        project.save();

        String mp4 = render((p, l) -> FfmpegUtil.getVideoFromProject2(RuntimeEnvironment.getApplication(), p, l), project);
        // One video stream 1920 wide at 4/1, one audio stream, and a duration that starts with
        // 2.0.
        assertTrue(probe(mp4), probe(mp4).matches("video,1920,4/1 audio,0/0 2\\.0\\d*"));
        // raw gives the crop as gray bytes, one per pixel, row after row, so point (x, y) of the
        // 100-wide crop is at y * 100 + x.
        byte[] y = raw(mp4, "1", "crop=100:100:0:0", "gray");
        // mask (black) at 10,10; foreground (white) at 48,48; the red frame at 80,80
        assertTrue(y[10 * 100 + 10] + " " + y[48 * 100 + 48] + " " + y[80 * 100 + 80],
                (y[10 * 100 + 10] & 0xff) < 40 && (y[48 * 100 + 48] & 0xff) > 200 && Math.abs((y[80 * 100 + 80] & 0xff) - 81) < 20);

        String hd = dir + "/hd.mp4";
        // done[0] marks that the conversion ended and done[1] that it succeeded, so a failure
        // still ends the wait but fails the assert after it.
        final boolean[] done = new boolean[2];
        EpEditorHelper.convertTo720P(mp4, hd, new OnEditorListener() {
            public void onSuccess() {
                done[0] = done[1] = true;
            }

            public void onFailure() {
                done[0] = true;
            }

            public void onProgress(float progress) {
            }
        });
        waitFor(() -> done[0]);
        assertTrue(done[1]);
        // The 720p file keeps the rate, audio and length but is 1280 wide.
        assertTrue(probe(hd), probe(hd).matches("video,1280,4/1 audio,0/0 2\\.0\\d*"));

        String gif = render((p, l) -> FfmpegUtil.getGifFromProject2(RuntimeEnvironment.getApplication(), p, l), project);
        // The GIF from this route is 320 wide at 10 fps, has no audio stream and keeps the 2 s
        // length.
        assertTrue(probe(gif), probe(gif).matches("video,320,10/1 2\\.0\\d*"));
    }

    /**
     * The first mask (a black border) and the server's green foreground (a band along the bottom)
     * are film-sized: the border shows at both far corners, the band at both ends, the blue frame
     * in the middle.
     */
    @Test
    public void maskAndForegroundCoverTheWholeFilm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProjectBean project = new ProjectBean("cover");
        project.setFrameRate(4);
        project.save();
        // a shot at the camera's BD size, the film's
        image(frame(project, 0, 4, "blue", null).getFilePath(), "blue", "1920x1080");
        // The first listed mask asset is copied out of the assets and used from the copy's path
        // under TARGET_BASE_PATH.
        String mask = AssetConfig.listFiles(app, AssetConfig.maskInUsePath).get(0);
        AssestsUtil.copyFile(app, mask);
        project.setMask(AssestsUtil.TARGET_BASE_PATH + mask);
        File fg = new File(ProjectFileUtil.getBasePath(), AssetConfig.foregroundPath + "/fg_green.png");
        // The foreground file comes from the server's data folder, read relative to the working
        // directory, and is placed in the foreground folder under the base path.
        FileUtils.copyFile(new File("stubs/co/velmezo/stopmotion/server/data/upload/fg_green.png"), fg);
        project.setForeground(fg.getPath());
        project.save();

        String mp4 = render((p, l) -> FfmpegUtil.getVideoFromProject(app, p, l), project);
        // The first frame as rgb24, three bytes per pixel in rows of v_width, hence the index (y *
        // v_width + x) * 3.
        byte[] px = raw(mp4, "0", "null", "rgb24");
        // per point: k for black, else the strongest of r, g, b
        StringBuilder seen = new StringBuilder();
        // Two points 10 pixels in from opposite corners, two near the bottom edge at each end, and
        // the centre.
        for (int[] xy : new int[][]{{10, 10}, {1909, 1069}, {100, 930}, {1819, 930}, {960, 540}}) {
            int i = (xy[1] * AppConstant.v_width + xy[0]) * 3, r = px[i] & 0xff, g = px[i + 1] & 0xff, b = px[i + 2] & 0xff;
            // For example (0, 255, 0): the maximum 255 is not dark, r is not above g and g is
            // above b, so 'g'; because the tests are strict, ties fall through to the later
            // letter.
            seen.append(Math.max(r, Math.max(g, b)) < 50 ? 'k' : r > g && r > b ? 'r' : g > b ? 'g' : 'b');
        }
        assertEquals("kkggb", seen.toString());
    }

    // every frame of the video as one averaged pixel, in the given raw format (gray: 1 byte, rgb24: 3)
    private static byte[] pixels(String video, String format) throws Exception {
        // The raw file sits beside the video and is named by format, and -y lets a repeated call
        // overwrite it.
        File raw = new File(video + "." + format);
        // scale=1:1 averages each frame down to one pixel, so the byte count is frames times bytes
        // per pixel.
        run("ffmpeg", "-v", "error", "-y", "-i", video, "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", format, raw.getPath());
        return Files.readAllBytes(raw.toPath());
    }

    /**
     * The add window's render of a camera frame (1920x1080), a picked picture (80x45) and a small
     * frame (320x180) held 1, 1, 2, 1 at 20 fps shows red, green, blue, blue, yellow and lasts 0.25 s.
     */
    @Test
    public void mixedSizesShowEachFrameForItsHold() throws Exception {
        ProjectBean project = new ProjectBean("mixed");
        project.setFrameRate(20);
        project.save();
        // The frames differ in size: 1920x1080 here and at frame 3, 80x45 at frame 1, and frame 2
        // keeps the image frame() made. lime is used because the colour name green is (0, 128, 0),
        // which does not pass the 128 threshold below.
        image(frame(project, 0, 1, "red", null).getFilePath(), "red", "1920x1080");
        image(frame(project, 1, 1, "lime", null).getFilePath(), "lime", "80x45");
        frame(project, 2, 2, "blue", null);
        image(frame(project, 3, 1, "yellow", null).getFilePath(), "yellow", "1920x1080");

        String out = render((p, l) -> FfmpegUtil.getVideoFromProject(RuntimeEnvironment.getApplication(), p, l), project);
        // Holds of 1 + 1 + 2 + 1 make 5 frames, which at 20 fps last 0.25 s; the pattern allows no
        // audio stream, as no frame has a sound.
        assertTrue(probe(out), probe(out).matches("video,1920,20/1 0\\.25\\d*"));
        StringBuilder colours = new StringBuilder();
        byte[] rgb = pixels(out, "rgb24");
        // Three bytes per frame, and each channel above 128 prints its letter, so yellow (255,
        // 255, 0) reads "rg-" and blue's two-frame hold prints twice.
        for (int i = 0; i < rgb.length; i += 3) {
            colours.append((rgb[i] & 0xff) > 128 ? 'r' : '-').append((rgb[i + 1] & 0xff) > 128 ? 'g' : '-').append((rgb[i + 2] & 0xff) > 128 ? 'b' : '-').append(' ');
        }
        assertEquals("r-- -g- --b --b rg- ", colours.toString());
    }

    /**
     * A fade in and out on the export route: the 4 s film of white frames (and foreground) at 8 fps
     * keeps its 32 frames, starts and ends dark and is white in the middle.
     */
    @Test
    public void exportDrawsTheChosenFadeAndKeepsItsLength() throws Exception {
        ProjectBean project = new ProjectBean("fade");
        project.setFrameRate(8);
        project.setColorFading(ProjectBean.FADE_IN_OUT);
        project.save();
        // Holds of 16 + 16 make 32 frames at 8 fps, which is 4 s.
        frame(project, 0, 16, "white", null);
        frame(project, 1, 16, "white", null);
        project.setForeground(image(ProjectFileUtil.getMediaFileDir(project) + "/fg.png", "white", "64x64"));
        project.save();

        String mp4 = render((p, l) -> FfmpegUtil.getVideoFromProject2(RuntimeEnvironment.getApplication(), p, l), project);
        assertTrue(probe(mp4), probe(mp4).matches("video,1920,8/1 4\\.0\\d*"));
        byte[] y = pixels(mp4, "gray");
        // One gray byte per frame, so 32 bytes shows the fade neither dropped nor added frames.
        assertEquals(32, y.length);
        // y[0] and y[31] are the first and last frames and y[16] the middle; dark at both ends and
        // white between shows both fades.
        assertTrue(y[0] + " " + y[16] + " " + y[31], (y[0] & 0xff) < 40 && (y[16] & 0xff) > 200 && (y[31] & 0xff) < 60);
    }

    @After
    public void resetLocale() {
        // Locale.setDefault changes the whole JVM's default and only the first test sets it, so it
        // goes back to US after every test.
        Locale.setDefault(Locale.US);
    }
}
