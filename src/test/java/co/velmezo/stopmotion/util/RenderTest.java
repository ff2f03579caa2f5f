package co.velmezo.stopmotion.util;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import co.velmezo.stopmotion.AppConstant;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    private final List<String> result = new ArrayList<>();

    private static List<String> run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String l; (l = r.readLine()) != null; ) lines.add(l);
        assertEquals(0, p.waitFor());
        return lines;
    }

    private static FrameBean frame(ProjectBean project, int index, int repeat, String colour, String sound) throws Exception {
        File dir = ProjectFileUtil.getMediaFileDir(project);
        String path = dir + "/f" + index + ".jpg";
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + colour + ":s=320x180", "-frames:v", "1", path);
        FrameBean frame = new FrameBean();
        frame.setFilePath(path);
        frame.setFrameIndex(index);
        frame.setRepeatCount(repeat);
        frame.setProjectBean(project);
        if (sound != null) {
            // a 0.2 s tone
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=f=440:d=0.2", dir + "/" + sound);
            frame.setAudioPath(dir + "/" + sound);
        }
        frame.save();
        return frame;
    }

    private String render(boolean gif, ProjectBean project) throws Exception {
        result.clear();
        FfmpegUtil.OnFfmpegUtilListener listener = new FfmpegUtil.OnFfmpegUtilListener() {
            public void onSuccess(String file) {
                result.add(file);
            }

            public void onFailed(String message) {
                result.add("failed " + message);
            }
        };
        project = ProjectFileUtil.getProjectById(project.getId());
        if (gif) FfmpegUtil.getGifFromProject(RuntimeEnvironment.getApplication(), project, listener);
        else FfmpegUtil.getVideoFromProject(RuntimeEnvironment.getApplication(), project, listener);
        for (int i = 0; i < 3000 && result.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, result.size());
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

        String out = render(false, project);

        List<String> probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=r_frame_rate,width:format=duration", "-of", "default=nw=1:nk=1", out);
        assertEquals(String.valueOf(AppConstant.v_width), probe.get(0));
        assertEquals("4/1", probe.get(1));
        assertEquals(2.0, Double.parseDouble(probe.get(2)), 0.1);

        List<Double> silence = new ArrayList<>();
        for (String l : run("ffmpeg", "-nostats", "-i", out, "-af", "silencedetect=n=-50dB:d=0.5", "-f", "null", "-")) {
            Matcher m = Pattern.compile("silence_(start|end): ([0-9.]+)").matcher(l);
            while (m.find()) silence.add(Double.parseDouble(m.group(2)));
        }
        assertEquals(silence.toString(), 2, silence.size());
        assertEquals(0.2, silence.get(0), 0.05);
        assertEquals(1.5, silence.get(1), 0.05);

        // the GIF route reports the .gif it wrote
        String gif = render(true, project);
        assertTrue(gif, gif.endsWith(".gif"));
        assertEquals("gif", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", gif).get(0));
    }

    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }
}
