/*
 * Runs the app end to end once and saves its first screen. The backend is started and permissions
 * are granted first, and MainActivity is then taken through its lifecycle. Queued main-thread work
 * is drained, and the decor view is drawn into a bitmap. Native graphics mode is what makes that
 * drawing produce real pixels.
 */
package co.velmezo.stopmotion;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import co.velmezo.stopmotion.activity.MainActivity;
import co.velmezo.stopmotion.server.BackendServer;

/**
 * Starts the app the way a device does, with Robolectric as its Android host: the manifest's Application and
 * launcher activity, the permissions a user grants, and the backend stand-in on loopback. It then saves what
 * the screen shows as target/main-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sixty rounds of draining the main looper and sleeping 50 ms give about 3 s for
        // background work to post its results back before capture.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        // The qualifiers give 360x640 dp at xhdpi density 2, so the decor view is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or FileOutputStream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The main screen is in " + png.getAbsolutePath());
        server.stop();
    }
}
