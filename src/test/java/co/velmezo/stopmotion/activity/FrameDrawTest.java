/*
 * Drives FrameDraw2Activity under Robolectric with native graphics, so real pixels are drawn and
 * encoded. Each test writes a target image into a per-test temporary folder and passes its path in
 * the "Bg" extra. It then sends one synthetic finger stroke to the whiteboard fragment's sketch
 * view, and either clicks save or presses back. Finally it checks the file's bytes, its decoded
 * pixels and the activity result. open must run before stroke, because stroke reads the laid-out
 * view size.
 */
package co.velmezo.stopmotion.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;



import com.cynorel.whiteboardlib.fragment.WhiteBoardFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import co.velmezo.stopmotion.AppConstant;
import co.velmezo.stopmotion.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawing screen started as the editor and the camera start it; a finger stroke, then save or back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameDrawTest {
    /**
     * Each test gets a fresh directory, which is deleted afterwards, so image files never carry
     * over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<FrameDraw2Activity> open(Intent extras) {
        // setClass replaces any component already on the intent, and setup() runs create, start
        // and resume in order.
        ActivityController<FrameDraw2Activity> c = Robolectric.buildActivity(FrameDraw2Activity.class,
                extras.setClass(app, FrameDraw2Activity.class)).setup();
        // Advances the paused main looper by 500 ms so posted layout work can run; if the sketch
        // view still had zero size, every event in stroke would land at (0,0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return c;
    }

    /** A horizontal stroke across the middle half of the board. */
    private static void stroke(Activity a) {
        // The fragment is looked up by the tag "wb"; if no fragment has that tag, this throws
        // instead of drawing.
        View v = ((WhiteBoardFragment) ((FrameDraw2Activity) a).getSupportFragmentManager().findFragmentByTag("wb")).mSketchView;
        // Worked example for a view 1080 wide: DOWN at x=270, MOVEs at 405, 540, 675 and 810, then
        // UP at 810. The line therefore crosses the horizontal centre at half height.
        float y = v.getHeight() / 2f, w = v.getWidth();
        // All events share one downTime and are 1 ms apart, so the view sees them as one ordered
        // gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 4, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, w / 4 + i * w / 8, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 3 * w / 4, y, 0));
    }

    /**
     * Asserts that saving finishes the activity synchronously with RESULT_OK, then returns the
     * "Path" extra, or null if the result intent lacks it.
     */
    private static String save(Activity a) {
        a.findViewById(R.id.wb_save).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("Path");
    }

    /** Paint a frame (request 88): the JPEG frame is overwritten with the stroke over its own picture. */
    @Test
    public void paintFrameOverwritesJpeg() throws Exception {
        File frame = tmp.newFile("IMG_1.jpg");
        BufferedImage red = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        // Fills every pixel with pure red, so any pixel the stroke did not cover should keep a
        // high red channel.
        for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) red.setRGB(x, y, 0xff0000);
        ImageIO.write(red, "jpg", frame);
        Activity a = open(new Intent().putExtra("Bg", frame.getAbsolutePath())).get();
        stroke(a);
        assertEquals(frame.getAbsolutePath(), save(a));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the frame must still be a JPEG, not
        // re-encoded in another format.
        byte[] head = Files.readAllBytes(frame.toPath());
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{head[0], head[1]});
        BufferedImage out = ImageIO.read(frame);
        assertEquals(160, out.getWidth());
        assertEquals(90, out.getHeight());
        // JPEG is lossy, so the check uses thresholds on the red channel rather than exact values.
        // (80,45) is the image centre, which lies on the stroke; (80,10) is well above it.
        assertTrue((out.getRGB(80, 45) & 0xff0000) < 0x400000);   // black stroke
        assertTrue((out.getRGB(80, 10) & 0xff0000) > 0xc00000);   // red frame kept
    }

    /** New cover (request 89, see-through board): a PNG of the video size, transparent where nothing was drawn. */
    @Test
    public void newCoverIsPngWithAlpha() throws Exception {
        // The cover file is not created beforehand; the activity must make it.
        File cover = new File(tmp.getRoot(), "cover.png");
        // These are static fields, so the finally block restores 1920x1080 for later tests even if
        // open throws. The test expects 320x180 output although the values are restored before
        // save, which means the size must be taken while the activity opens.
        AppConstant.v_width = 320;
        AppConstant.v_height = 180;
        Activity a;
        try {
            a = open(new Intent().putExtra("Bg", cover.getAbsolutePath()).putExtra("NeedAlpha", true).putExtra("Alpha", 50)).get();
        } finally {
            AppConstant.v_width = 1920;
            AppConstant.v_height = 1080;
        }
        stroke(a);
        save(a);
        byte[] head = Files.readAllBytes(cover.toPath());
        // 0x89 followed by 'P' starts the PNG signature.
        assertEquals((byte) 0x89, head[0]);
        assertEquals('P', head[1]);
        BufferedImage out = ImageIO.read(cover);
        assertEquals(320, out.getWidth());
        assertEquals(180, out.getHeight());
        // PNG is lossless, so exact values hold: alpha 0 at (10,10), which lies off the stroke,
        // and opaque black at the centre (160,90), which lies on it.
        assertEquals(0, out.getRGB(10, 10) >>> 24);
        assertEquals(0xff000000, out.getRGB(160, 90));
    }

    /** Back leaves the target untouched and gives no result. */
    @Test
    public void backCancels() throws Exception {
        File frame = tmp.newFile("IMG_2.jpg");
        // A new TYPE_INT_RGB image is all black, which is enough to compare bytes before and
        // after.
        ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "jpg", frame);
        // The bytes are captured before the activity opens, so any write at all, not just a
        // changed picture, fails the comparison below.
        byte[] before = Files.readAllBytes(frame.toPath());
        ActivityController<FrameDraw2Activity> c = open(new Intent().putExtra("Bg", frame.getAbsolutePath()).putExtra("ColorId", -1));
        stroke(c.get());
        // Back is pressed after a stroke, so cancelling must also discard drawn but unsaved lines.
        c.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(frame.toPath()));
        // Passes whether or not a result intent is set, as long as it carries no "Path".
        assertFalse(shadowOf(c.get()).getResultIntent() != null && shadowOf(c.get()).getResultIntent().hasExtra("Path"));
    }
}
