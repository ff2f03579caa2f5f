/*
 * Drives the frame editor under Robolectric to check that a sound chosen or recorded there is
 * stored on the current frame and on no other. open() saves a project of two JPEG frames, starts a
 * BackendServer, launches EditVActivity from the intent that EditVActivity.go builds, and brings
 * the strip to rest on frame 1. Each test reaches the music dialog through page() or the mic
 * button, supplies a bundled effect, an imported file or a recording, and reads the stored path
 * back with sound(). close() stops the server after every test and clears RestClient.URL_PROPERTY.
 */
package co.velmezo.stopmotion.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import butterknife.internal.DebouncingOnClickListener;
import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.server.BackendServer;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.widget.MusicDialogFragment;

import static org.junit.Assert.*;
import static co.velmezo.stopmotion.testing.Commands.idle;
import static co.velmezo.stopmotion.testing.Commands.waitFor;
import static co.velmezo.stopmotion.testing.SoundRows.rows;
import static co.velmezo.stopmotion.testing.SoundRows.select;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 from the editor: a sound or voice for the current frame (frame 1 of two JPEG frames). */
@RunWith(RobolectricTestRunner.class)
public class EditorSoundTest {
    private BackendServer server;
    /**
     * The controller is kept so that a test can recreate the editor; a always points at the live
     * activity.
     */
    private ActivityController<EditVActivity> c;
    private EditVActivity a;
    private ProjectBean p;
    /**
     * The two frames in index order; only their ids are used after setup, and fresh rows are read
     * through sound().
     */
    private final FrameBean[] frames = new FrameBean[2];

    @Before
    public void open() throws Exception {
        // Butter Knife's debouncer turns its static flag off after a click until a posted callback
        // turns it on again, so it is forced on to keep the first click of this test from being
        // swallowed.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Granted before launch, because the mic test records from the record button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server = BackendServer.start(0);
        p = ProjectFileUtil.createNewProject();
        for (int i = 0; i < 2; i++) {
            File jpg = new File(ProjectFileUtil.getMediaFileDir(p), i + ".jpg");
            // A blank 64×36 RGB image (64 * 9 / 16 = 36) is enough to give each frame a real JPEG
            // file.
            ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
            frames[i] = new FrameBean();
            frames[i].setFilePath(jpg.getAbsolutePath());
            frames[i].setFileName(jpg.getName());
            frames[i].setFrameIndex(i);
            frames[i].setProjectBean(p);
            // Frames are saved with index 0 and then 1, so frame 1 is the last one in the strip.
            frames[i].save();
        }
        Activity host = Robolectric.setupActivity(Activity.class);
        EditVActivity.go(host, p.getId());   // as the project list opens it
        // The activity is built from the very intent go() started on the host, so it gets the same
        // extras the project list passes.
        a = (c = Robolectric.buildActivity(EditVActivity.class, shadowOf(host).getNextStartedActivity()).setup()).get();
        idle(100);
        // the strip comes to rest on frame 1: it becomes the current frame
        RecyclerView rv = a.vfp.findViewById(R.id.rv);
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        // After the jump the strip is measured and laid out again at its own size, so the holder
        // for frame 1 exists before the scroll state changes.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        // setScrollState is private and is reached by reflection; going from DRAGGING to IDLE
        // plays out a drag coming to rest.
        for (int s : new int[]{RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_IDLE}) {
            ReflectionHelpers.callInstanceMethod(rv, "setScrollState", ClassParameter.from(int.class, s));
        }
        idle(100);
    }

    @After
    public void close() {
        server.stop();
        // Cleared so that no later test reads a server URL left behind by this one.
        System.clearProperty(RestClient.URL_PROPERTY);
    }

    /**
     * Reloads the frame by id, so it sees what the editor saved rather than the in-memory
     * frames[i]; a frame without a sound gives an empty string here.
     */
    private String sound(int i) {
        return FrameBean.findById(FrameBean.class, frames[i].getId()).getAudioPath();
    }

    /** The add window (from + or from frame 1's popup) opens the sound dialog; returns its page. */
    private View page(String field, boolean fromFramePopup) {
        if (fromFramePopup) {
            ((RecyclerView) a.vfp.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1 + 3).itemView.performClick();
            idle(400);
            assertTrue(a.vfp.mAdapter.getFrameEditWindow().isShowing());
            a.vfp.mAdapter.getFrameEditWindow().getContentView().findViewById(R.id.bAddMusic).performClick();
        } else {
            a.ibAdd.performClick();
        }
        // Both routes must end at the add window, whose audio button opens the dialog.
        assertTrue(a.frameAddWindow.isShowing());
        a.frameAddWindow.getContentView().findViewById(R.id.bAudio).performClick();
        idle(100);
        return shown(field);
    }

    private View shown(String field) {
        MusicDialogFragment d = (MusicDialogFragment) a.getSupportFragmentManager().findFragmentByTag("musicPopupWindow");
        // The dialog's pages are private fields such as soundEffectFragment or
        // soundImportFragment, read by reflection and returned as their root views.
        return ReflectionHelpers.<Fragment>getField(d, field).getView();
    }

    /** Import: the picker's file is listed first, chosen and finished. */
    private File pick(View page) throws Exception {
        File mp3 = new File(a.getCacheDir(), "mine.mp3");
        // The MP3 is copied from the test data folder, relative to the working directory, into the
        // app's cache directory so the picker can return it as a file Uri.
        Files.copy(Paths.get("stubs/co/velmezo/stopmotion/server/data/upload/music_low.mp3"), mp3.toPath());
        page.findViewById(R.id.bImport).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker's result is handed back to the activity with RESULT_OK and the file's Uri, as
        // a real picker would return it.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp3)));
        // The imported file shows as row 0 and must be selected before Finish does anything with
        // it.
        rows(page).getChildAt(0).performClick();
        page.findViewById(R.id.bFinish).performClick();
        idle(100);
        return mp3;
    }

    @Test
    public void freeEffectBecomesTheCurrentFramesSound() throws Exception {
        View page = page("soundEffectFragment", false);
        select(rows(page), 0);   // "beep", free: owned
        page.findViewById(R.id.bFinish).performClick();
        // Polls until frame 1 has a path, since the effect is stored only after Finish.
        waitFor(() -> !sound(1).isEmpty());
        File beep = new File(ProjectFileUtil.getBasePath(), AssetConfig.addMusicSongPath + "/beep.mp3");
        // The effect is copied under the base path in AssetConfig.addMusicSongPath, and the file
        // must have content.
        assertEquals(beep.getAbsolutePath(), sound(1));
        assertTrue(beep.length() > 0);
        assertEquals("", sound(0));
        // After Finish the dialog fragment is gone from the manager.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("musicPopupWindow"));
    }

    @Test
    public void pickedFileBecomesTheCurrentFramesSound() throws Exception {
        File mp3 = pick(page("soundImportFragment", true));
        assertEquals(mp3.getAbsolutePath(), sound(1));
        assertEquals("", sound(0));
    }

    /** The dialog restored with a recreated editor takes the import and sets the sound (frame 0: the new editor starts there). */
    @Test
    public void recreatedEditorsDialogSetsTheSound() throws Exception {
        page("soundImportFragment", false);
        // Recreation builds a new editor, and the fragment manager restores the dialog into it, so
        // a is replaced and the page is looked up again through shown().
        a = c.recreate().get();
        idle(100);
        File mp3 = pick(shown("soundImportFragment"));
        // The recreated editor starts on frame 0, so the sound lands there and not on frame 1.
        assertEquals(mp3.getAbsolutePath(), sound(0));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("musicPopupWindow"));
    }

    @Test
    public void micRecordsAVoiceForTheCurrentFrame() throws Exception {
        a.ibMic.performClick();
        idle(100);
        // The mic opens the latest popup window, which must be the editor's own audioWindow.
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertSame(a.audioWindow, shown);
        assertTrue(shown.isShowing());
        View record = shown.getContentView().findViewById(R.id.bRecord);
        // A press and release are sent straight to the record button, one after the other, each
        // stamped with the current uptime.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            record.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
        }
        // The recording is saved at once: its path is read right after the release, without
        // idling.
        File voice = new File(sound(1));
        assertEquals(ProjectFileUtil.getAudioFileDir(p), voice.getParentFile());
        // The file sits in the project's audio directory and is named AUD_, then digits, then
        // .amr.
        assertTrue(voice.getName().matches("AUD_\\d+\\.amr"));
        assertEquals("", sound(0));
    }
}
