package co.velmezo.stopmotion.testing;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Runs a command of the machine's (ffmpeg, ffprobe) for the tests and returns its output lines. */
public class Commands {
    public static List<String> run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String l; (l = r.readLine()) != null; ) {
            lines.add(l);
        }
        assertEquals(0, p.waitFor());
        return lines;
    }
}
