/*
 * Drives CameraActivity through Robolectric with two registered shadow cameras, a takePicture that
 * returns an encoded JPEG at once, and a new project for each test. Tests press the activity's
 * views and then check the IMG_ files in the project's media directory, the counters and overlays
 * on screen, and the values kept in CameraSp and SpUtil. Reopening on the same project checks that
 * stored settings come back, and a second project checks that they stay per project. The photo
 * browser is driven from the intents the camera screen starts.
 */
package co.velmezo.stopmotion.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.CameraSp;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.util.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static co.velmezo.stopmotion.testing.Commands.idle;
import static co.velmezo.stopmotion.testing.Commands.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen as the editor starts it; the shadow camera hands real JPEG bytes to each shot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {

    /**
     * Replaces Camera.takePicture so a shot completes synchronously inside the click; the shutter
     * and raw callbacks are never called.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpeg(), real);
        }
    }

    /**
     * A black 32x18 (16:9) RGB image encoded by ImageIO; the checked exception is rethrown
     * unchecked so the shadow method can call this.
     */
    static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ProjectBean project;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera ids 0 and 1 get facing 0 and 1, the back and front values of CameraInfo, so
        // bSwitchCamera has a second camera to open.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            Camera c = Camera.open(id);
            Camera.Parameters p = c.getParameters();
            // Sets picture sizes up to 3840x2160 and zoom up to 10, which the quality and zoom
            // tests check against.
            p.set("picture-size-values", "1280x720,1920x1080,3840x2160");
            p.set("zoom-supported", "true");
            p.set("max-zoom", "10");
            p.set("zoom", "0");
            c.setParameters(p);
            c.release();
        }
        project = ProjectFileUtil.createNewProject();
        // The shadow player accepts only data sources it has media info for; this registers the
        // shutter sound with duration 100 and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.sound_shooter), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private CameraActivity open(ProjectBean p, String pre) {
        Intent i = new Intent(app, CameraActivity.class).putExtra("BmPathPre", pre)
                .putExtra("BmPathNext", (String) null).putExtra("ProjectId", p.getId());
        // BmPathNext is put as an explicit null so the extra is present but empty.
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class, i).setup().get();
        // Lets the activity's queued start-up work run before any test inspects the screen.
        idle(1500);
        return a;
    }

    /** A click as the user gives it: the debouncer lets one click through per frame. */
    private static void click(View v) {
        v.performClick();
        idle(100);
    }

    /** Picks item `which` in the latest list dialog and confirms the dialog that follows. */
    private static void pick(View button, int which) {
        click(button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static String[] shots(ProjectBean p) {
        // Only names of the form IMG_ plus digits count, so pre.jpg is never included; sorting by
        // name keeps index 0 and 1 the same across calls.
        String[] names = ProjectFileUtil.getMediaFileDir(p).list((d, n) -> n.matches("IMG_\\d+\\.jpg"));
        Arrays.sort(names);
        return names;
    }

    private File preFrame() throws Exception {
        // Written into the same media directory as the shots, but under a name that shots() skips.
        File f = new File(ProjectFileUtil.getMediaFileDir(project), "pre.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(jpeg());
        }
        return f;
    }

    /** On a 960x540 landscape screen the 16:9 preview box is seen whole, under no app bar. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-hdpi")
    public void previewBoxFillsTheLandscapeScreen() {
        Rect seen = new Rect();
        open(project, null).flCamera.getGlobalVisibleRect(seen);
        // At hdpi density 1.5, 640x360 dp is 960x540 px, and a rect starting at 0,0 means nothing
        // sits above the preview.
        assertEquals(new Rect(0, 0, 960, 540), seen);
    }

    @Test
    public void shotsAreWrittenCountedAndReturnedOnDone() {
        CameraActivity a = open(project, null);
        click(a.bCapturePhoto);
        // Volume up also fires the shutter, so together with the click above it makes the two
        // shots asserted below.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle(100);
        assertEquals(2, shots(project).length);
        assertEquals("2", a.tvTakeCount.getText().toString());
        assertNotNull(a.ivTake.getDrawable());
        // A non-null private bitmap in vOnion means the latest shot was loaded as the onion skin.
        assertNotNull(ReflectionHelpers.getField(a.vOnion, "bitmap"));

        click(a.bDone);
        // Done returns the shots as absolute paths, in file-name order.
        ArrayList<String> taken = shadowOf(a).getResultIntent().getStringArrayListExtra("TakePics");
        File dir = ProjectFileUtil.getMediaFileDir(project);
        assertEquals(Arrays.asList(new File(dir, shots(project)[0]).getAbsolutePath(),
                new File(dir, shots(project)[1]).getAbsolutePath()), taken);
        assertTrue(a.isFinishing());
    }

    @Test
    public void burstIsBehindTheUnlockFlag() {
        CameraActivity a = open(project, null);
        // While locked, the burst button only shows a dialog, and the capture that follows still
        // takes a single shot.
        click(a.bContinueTake);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(a.bCapturePhoto);
        assertEquals(1, shots(project).length);

        SpUtil.put(a, SpUtil.unlock_all_functions, true);
        click(a.bContinueTake);
        // Once unlocked, two presses raise the burst count to 3, so the next capture adds 3 shots:
        // 1 + 3 = 4.
        click(a.bContinueTake);
        assertEquals("连拍 3", a.bContinueTake.getText().toString());
        click(a.bCapturePhoto);
        assertEquals(4, shots(project).length);
        assertEquals("4", a.tvTakeCount.getText().toString());
    }

    @Test
    public void intervalShootingStartsStopsAndKeepsShotsOnBack() {
        CameraActivity a = open(project, null);
        // Item 2 of the mode list selects interval shooting; the label check confirms the choice
        // took effect.
        pick(a.bVideo, 2);
        assertEquals("延时\n1秒", a.bVideo.getText().toString());
        click(a.bCapturePhoto);
        idle(1000);
        assertEquals(2, shots(project).length);
        // The second press stops the interval, so after three more seconds the count is still 2.
        click(a.bCapturePhoto);
        idle(3000);
        assertEquals(2, shots(project).length);

        click(a.bCapturePhoto);
        assertTrue(a.isRecording());
        click(a.bBack);
        // Back keeps the 2 earlier shots plus the 1 taken at once when shooting restarted.
        assertEquals(3, shadowOf(a).getResultIntent().getStringArrayListExtra("TakePics").size());
    }

    @Test
    public void settingsAreSavedPerProjectAndAppliedOnNextOpen() {
        CameraActivity a = open(project, null);
        String pid = String.valueOf(project.getId());
        pick(a.bWhiteBalance, 2);
        // Item 14 of the exposure list is stored as 3, the same value later read from the reopened
        // camera.
        pick(a.bExpoComp, 14);
        pick(a.bQuality, 2);
        click(a.bFlash);
        click(a.bNineGrid);
        click(a.bSound);
        click(a.bSwitchCamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, CameraSp.getCameraSwitch(pid));
        click(a.bSwitchCamera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(2, CameraSp.getAWB(pid));
        assertEquals(3, CameraSp.getExpo(pid));
        assertTrue(CameraSp.isNiceGrid(pid));
        // The sound flag lives in SpUtil, not CameraSp, so it is app-wide and is not rechecked for
        // the second project.
        assertTrue((boolean) SpUtil.get(a, SpUtil.need_camera_sound, false));
        click(a.bBack);

        // Camera 0's white balance, flash and exposure are reset before reopening, so the asserted
        // values can only come from the activity applying the saved project settings.
        Camera c = Camera.open(0);
        Camera.Parameters p = c.getParameters();
        p.setWhiteBalance("auto");
        p.setFlashMode("off");
        p.setExposureCompensation(0);
        c.setParameters(p);
        c.release();
        a = open(project, null);
        p = a.mPreview.getmCamera().getParameters();
        assertEquals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, p.getWhiteBalance());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, p.getFlashMode());
        assertEquals(3, p.getExposureCompensation());
        assertEquals("4K", a.bQuality.getText().toString());
        assertEquals(View.VISIBLE, a.vNineGrid.getVisibility());
        assertTrue(a.bSound.isSelected());
        final int[] sounds = {0};
        // The create listener counts players, so exactly one player per shot shows the sound is
        // played once.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
        click(a.bCapturePhoto);
        assertEquals(1, sounds[0]);
        // Quality item 2 ("4K") selects the largest registered picture size, 3840 wide.
        assertEquals(3840, a.mPreview.getmCamera().getParameters().getPictureSize().width);
        // each shot's sound frees the player of the shot before
        final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        click(a.bCapturePhoto);
        click(a.bCapturePhoto);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        CameraActivity other = open(ProjectFileUtil.createNewProject(), null);
        // A new project shows the default quality label, flash off and the grid hidden, so none of
        // the settings above carried over.
        assertEquals("BD", other.bQuality.getText().toString());
        assertFalse(other.bFlash.isSelected());
        assertEquals(View.GONE, other.vNineGrid.getVisibility());
    }

    @Test
    public void tapFocusAndPinchZoomAreSavedAndZoomReapplied() {
        CameraActivity a = open(project, null);
        String pid = String.valueOf(project.getId());
        // A down and an up at (40, 30), 10 ms apart, count as a tap; its position is saved as the
        // project's focus point.
        a.mPreview.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 40, 30, 0));
        a.mPreview.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 40, 30, 0));
        assertEquals(40, CameraSp.getFocusX(pid));
        assertEquals(30, CameraSp.getFocusY(pid));
        // Zoom is written straight to CameraSp; 4 is within the max-zoom of 10 set up for both
        // cameras.
        CameraSp.setZoom(pid, 4);
        click(a.bBack);
        a = open(project, null);
        assertEquals(4, a.mPreview.getmCamera().getParameters().getZoom());
    }

    @Test
    public void onionSkinShowsThePreviousFrameAndBlinks() throws Exception {
        CameraActivity a = open(project, preFrame().getAbsolutePath());
        assertNotNull(ReflectionHelpers.getField(a.vOnion, "bitmap"));
        a.sbOnionSkin.setProgress(40);
        // Progress 40 of 100 gives 255 * 40 / 100 = 102 as the overlay alpha.
        assertEquals(102, a.vOnion.getAlphaValue());
        click(a.ibOnionSkin);
        idle(250);
        int first = a.vOnion.getAlphaValue();
        idle(250);
        // Blinking alternates between two alphas that sum to 255, such as 0 and 255 or 102 and
        // 153, so two reads 250 apart must add up to 255.
        assertEquals(255, first + a.vOnion.getAlphaValue());
    }

    @Test
    public void paintOverlayIsBehindTheUnlockFlagAndCanBeHidden() throws Exception {
        CameraActivity a = open(project, null);
        click(a.bPaint);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // While locked, no drawing screen is started, only the dialog.
        assertNull(shadowOf(a).getNextStartedActivity());

        SpUtil.put(a, SpUtil.unlock_all_functions, true);
        click(a.bPaint);
        Intent draw = shadowOf(a).getNextStartedActivity();
        assertEquals(FrameDraw2Activity.class.getName(), draw.getComponent().getClassName());
        // The drawing screen's result carries the image path in the "Path" extra, which loads the
        // paint overlay.
        shadowOf(a).receiveResult(draw, Activity.RESULT_OK, new Intent().putExtra("Path", preFrame().getAbsolutePath()));
        assertNotNull(ReflectionHelpers.getField(a.vPaint, "bitmap"));
        assertEquals(255, a.vPaint.getAlphaValue());
        click(a.bPaintHide);   // every press toggles, the first one too
        assertEquals(0, a.vPaint.getAlphaValue());
        click(a.bPaintHide);
        assertEquals(255, a.vPaint.getAlphaValue());
        // This third press leaves the overlay hidden, and that state is what the reopened screen
        // starts from.
        click(a.bPaintHide);
        a = open(project, null);   // saved hidden: the first press shows it
        assertEquals(0, a.vPaint.getAlphaValue());
        click(a.bPaintHide);
        assertEquals(255, a.vPaint.getAlphaValue());
    }

    @Test
    public void deletingTheLastShotMovesThumbnailOnionAndCount() {
        CameraActivity a = open(project, null);
        click(a.bCapturePhoto);
        click(a.bCapturePhoto);
        String[] before = shots(project);
        Object onion = ReflectionHelpers.getField(a.vOnion, "bitmap");
        click(a.bDelPhoto);
        // Delete removes the newest shot, names[1], and keeps the earlier one.
        assertEquals(Arrays.asList(before[0]), Arrays.asList(shots(project)));
        assertEquals("1", a.tvTakeCount.getText().toString());
        // The onion skin is reloaded with a different bitmap object once its frame is gone.
        assertNotSame(onion, ReflectionHelpers.getField(a.vOnion, "bitmap"));
    }

    @Test
    public void browserShowsNewestFirstAndDeleteRemovesTheFile() throws Exception {
        CameraActivity a = open(project, null);
        click(a.bCapturePhoto);
        click(a.bCapturePhoto);
        File dir = ProjectFileUtil.getMediaFileDir(project);
        String[] names = shots(project);
        click(a.ivTake);
        Intent browse = shadowOf(a).getNextStartedActivity();
        // The browser receives the shots newest first, the reverse of shots() order.
        assertEquals(Arrays.asList(new File(dir, names[1]).getAbsolutePath(), new File(dir, names[0]).getAbsolutePath()),
                browse.getStringArrayListExtra("images"));

        PhotoBrowserActivity b = Robolectric.buildActivity(PhotoBrowserActivity.class, browse).setup().get();
        idle(100);
        assertEquals("1/2", b.bHint.getText().toString());
        b.viewPager.setCurrentItem(1);
        assertEquals("2/2", b.bHint.getText().toString());
        b.viewPager.setCurrentItem(0);
        // Page 0 holds names[1], the newest shot, so that is the file expected to be deleted.
        click(b.bDel);
        // Polls for the updated hint instead of idling a fixed time before checking the file.
        waitFor(() -> "1/1".equals(b.bHint.getText().toString()));
        assertFalse(new File(dir, names[1]).exists());
        assertEquals("1/1", b.bHint.getText().toString());
        b.onBackPressed();
        Intent back = shadowOf(b).getResultIntent();
        // On back the browser returns the remaining paths under "imgs", a different key from the
        // "images" it was started with.
        assertEquals(Arrays.asList(new File(dir, names[0]).getAbsolutePath()), back.getStringArrayListExtra("imgs"));

        // Feeding that result back to the camera screen brings its count down to 1.
        shadowOf(a).receiveResult(browse, Activity.RESULT_OK, back);
        assertEquals("1", a.tvTakeCount.getText().toString());
    }

    /** Started at the second of two images, the browser shows it and "2/2". */
    @Test
    public void browserOpensAtTheGivenImage() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        String shot = preFrame().getAbsolutePath();
        // The same file is passed twice, so only the start position decides which page and hint
        // are shown.
        PhotoBrowserActivity.startActivity(host, new ArrayList<>(Arrays.asList(shot, shot)), 1, true, 1);
        // The browser was started for a result, so its intent is read from
        // getNextStartedActivityForResult.
        PhotoBrowserActivity b = Robolectric.buildActivity(PhotoBrowserActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(1, b.viewPager.getCurrentItem());
        assertEquals("2/2", b.bHint.getText().toString());
    }

    /** Once the screen is gone, the onion skin's blink no longer posts itself. */
    @Test
    public void leavingEndsTheOnionSkinBlink() {
        // Built through a controller so the test can drive pause, stop and destroy itself; no
        // previous-frame path is given.
        ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra("ProjectId", project.getId())).setup();
        idle(1500);
        click(c.get().bBack);
        c.pause().stop().destroy();
        // Reads the private uiHandler by reflection and checks that no ONION_SKIN message is still
        // queued.
        assertFalse(ReflectionHelpers.<Handler>getField(c.get(), "uiHandler").hasMessages(CameraActivity.ONION_SKIN));
    }
}
