/*
 * Drives AudioWindow as the editor uses it, after setup with a saved project and frame. A press
 * and release of bRecord records a voice file for the frame, stores its path on the frame's row
 * and enables bPlay. bDel then removes the file and clears the stored path.
 */
package co.velmezo.stopmotion.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.ProjectFileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The editor's voice popup (EditVActivity, ibMic after the permission). */
@RunWith(RobolectricTestRunner.class)
public class AudioWindowTest {

    /**
     * Sends one event at (5, 5), inside the button, straight through dispatchTouchEvent, with down
     * time and event time equal.
     */
    private static void touch(RecordButton b, int action) {
        long t = SystemClock.uptimeMillis();
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void holdRecordsTheFrameSoundAndDeleteClearsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectBean project = ProjectFileUtil.createNewProject();
        FrameBean frame = new FrameBean();
        frame.setProjectBean(project);
        frame.save();
        AudioWindow window = new AudioWindow(activity);
        window.setup(project, frame);
        // The frame has no sound yet, so play starts disabled.
        assertFalse(window.bPlay.isEnabled());

        touch(window.bRecord, MotionEvent.ACTION_DOWN);
        touch(window.bRecord, MotionEvent.ACTION_UP);
        File voice = new File(frame.getAudioPath());
        assertEquals(ProjectFileUtil.getAudioFileDir(project), voice.getParentFile());
        assertTrue(voice.getName().matches("AUD_\\d+\\.amr"));
        // The path is read back from the stored row, so the window must have saved the frame, not
        // only set the field.
        assertEquals(frame.getAudioPath(), FrameBean.findById(FrameBean.class, frame.getId()).getAudioPath());
        assertTrue(window.bPlay.isEnabled());

        voice.createNewFile(); // Robolectric's MediaRecorder writes nothing
        window.bDel.performClick();
        assertFalse(voice.exists());
        // The stored row's path is cleared to null, as well as the file being removed.
        assertNull(FrameBean.findById(FrameBean.class, frame.getId()).getAudioPath());
    }
}
