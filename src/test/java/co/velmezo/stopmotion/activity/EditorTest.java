/*
 * Exercises the whole frame editor under Robolectric on a project of four 64×36 JPEG frames A B C
 * D at rate 10: opening, playback, settings, camera shots, frame popup actions (select, paste,
 * cut, delete, trash), painting, the add window and its unlock flag, the More menu and credits.
 * setUp saves the project and frames; open() launches EditVActivity from the same intent the
 * project list uses; the helpers then stand in for user gestures (scrollTo settles the strip,
 * tap/act use a frame's popup, add uses the add window) and for answers from other screens (take
 * for the camera, draw for the drawing screen). Results are checked through names(), which spells
 * the strip as the first letters of its file names.
 */
package co.velmezo.stopmotion.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import butterknife.internal.DebouncingOnClickListener;
import cn.finalteam.galleryfinal.GalleryPickActivity;
import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.server.BackendServer;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.util.SpUtil;
import co.velmezo.stopmotion.widget.FramePlayer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static co.velmezo.stopmotion.testing.Commands.idle;
import static co.velmezo.stopmotion.testing.Commands.waitFor;
import static co.velmezo.stopmotion.testing.SoundRows.rows;
import static org.robolectric.Shadows.shadowOf;

/** The frame editor opened as the project list opens it, on a project with JPEG frames A B C D (64×36). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EditorTest {
    /**
     * Reassigned by tests that need a fresh, empty project before calling open().
     */
    private ProjectBean project;

    @Before
    public void setUp() throws Exception {
        // Butter Knife's debouncer turns its static flag off after a click until a posted callback
        // turns it on again, so it is forced on to keep the first click of this test from being
        // swallowed.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        project = ProjectFileUtil.createNewProject();   // as the new button makes it
        project.setTheme(AssetConfig.getInternalPath(AssetConfig.themePath) + File.separator + "1.jpg");
        project.setFrameRate(10);
        project.save();
        // Saving D first and A last makes the database order the reverse of the frame index, so a
        // strip reading "ABCD" proves it is sorted by index.
        for (int i = 3; i >= 0; i--) {   // saved D..A, indexed A..D
            FrameBean f = new FrameBean();
            f.setFileName("ABCD".charAt(i) + ".jpg");
            f.setFilePath(jpeg(f.getFileName(), 64));
            f.setFrameIndex(i);
            f.setProjectBean(project);
            f.save();
        }
    }

    /**
     * Writes a blank image named name into the project's media folder, width w and height w * 9 /
     * 16 (64 gives 36, 32 gives 18, 80 gives 45), as PNG if the name ends in .png and otherwise as
     * JPEG.
     */
    private String jpeg(String name, int w) throws Exception {
        File f = new File(ProjectFileUtil.getMediaFileDir(project), name);
        ImageIO.write(new BufferedImage(w, w * 9 / 16, BufferedImage.TYPE_INT_RGB), name.endsWith(".png") ? "png" : "jpg", f);
        return f.getAbsolutePath();
    }

    // as the project list starts it: open, or (camera) new
    private EditVActivity open(boolean camera) {
        Activity host = Robolectric.setupActivity(Activity.class);
        if (camera) EditVActivity.goAndCamera(host, project.getId());
        else EditVActivity.go(host, project.getId());
        // The activity is built from the intent go() or goAndCamera() started on a throwaway host,
        // so it gets the same extras as in the app.
        EditVActivity a = Robolectric.buildActivity(EditVActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle(100);
        return a;
    }

    /**
     * Clicks and idles briefly so that posted work from the click runs before the next step.
     */
    private static void click(View v) {
        v.performClick();
        idle(20);
    }

    private static List<FrameBean> strip(EditVActivity a) {
        return a.vfp.mAdapter.getImages();
    }

    private static String names(EditVActivity a) {
        StringBuilder s = new StringBuilder();
        // Each frame becomes the first letter of its file name, e.g. A, B, E, C, D gives "ABECD".
        for (FrameBean f : strip(a)) s.append(f.getFileName().charAt(0));
        return s.toString();
    }

    private static Bitmap shown(EditVActivity a) {
        // The player shows a BitmapDrawable; in LEGACY graphics its shadow records the path it was
        // decoded from.
        return ((BitmapDrawable) a.framePlayer.getDrawable()).getBitmap();
    }

    /**
     * Reads a private int field by reflection, e.g. curPosition of the editor or position of the
     * player.
     */
    private static int get(Object o, String field) {
        return ReflectionHelpers.getField(o, field);
    }

    /**
     * Measures the RecyclerView again at its current size with EXACTLY specs and lays it out at
     * its current bounds, so it binds its children.
     */
    private static RecyclerView lay(View root, int id) {
        RecyclerView v = root.findViewById(id);
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        return v;
    }

    // frame i to the middle of the strip; settle: as a drag coming to rest
    private static RecyclerView scrollTo(EditVActivity a, int i, boolean settle) {
        ((LinearLayoutManager) ((RecyclerView) a.vfp.findViewById(R.id.rv)).getLayoutManager()).scrollToPositionWithOffset(i, 0);
        RecyclerView rv = lay(a.vfp, R.id.rv);
        // With settle false the strip only moves and the current frame stays unchanged; with true,
        // the private setScrollState goes from DRAGGING to IDLE as a drag at rest would.
        for (int state : settle ? new int[]{RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_IDLE} : new int[0]) {
            ReflectionHelpers.callInstanceMethod(rv, "setScrollState", ClassParameter.from(int.class, state));
        }
        return rv;
    }

    // one tap on frame i (an open popup closed first, as a touch outside does), past the double-tap time
    private static PopupWindow tap(EditVActivity a, int i) throws Exception {
        PopupWindow w = a.vfp.mAdapter.getFrameEditWindow();
        if (w.isShowing()) w.dismiss();
        // Frame i sits at adapter position i + 3, so frame 0 is holder 3.
        scrollTo(a, i, false).findViewHolderForAdapterPosition(i + 3).itemView.performClick();
        idle(400);
        // The real 310 ms sleep puts the next tap past the double-tap time, so two taps in a row
        // each count as single.
        Thread.sleep(310);
        return w;
    }

    /**
     * Taps frame i, requires its popup to be open and presses one of its buttons; the returned
     * window lets a follow-up popup button be pressed.
     */
    private static PopupWindow act(EditVActivity a, int i, int button) throws Exception {
        PopupWindow w = tap(a, i);
        assertTrue(w.isShowing());
        click(w.getContentView().findViewById(button));
        return w;
    }

    private static void add(EditVActivity a, int button) {
        // The add window is opened only when closed, since clicking the add button again while it
        // shows would act on the open window.
        if (!a.frameAddWindow.isShowing()) click(a.ibAdd);
        click(a.frameAddWindow.getContentView().findViewById(button));
    }

    private static View topWindow() throws Exception {
        // WindowManagerGlobal holds every attached root view in mViews; the last one is the most
        // recently added window, here the stay-time window.
        List<View> views = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        return views.get(views.size() - 1);
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void press(int button) {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /**
     * Requires that the last started activity is CameraActivity and answers it with RESULT_OK and
     * the shot paths under "TakePics"; the camera intent is returned so its extras can be checked.
     */
    private static Intent take(EditVActivity a, String... paths) {
        Intent cam = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cam.getComponent().getClassName());
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().putStringArrayListExtra("TakePics", new ArrayList<>(Arrays.asList(paths))));
        return cam;
    }

    // the drawing screen's answer; on OK the board has written "Bg"
    private static String draw(EditVActivity a, int result, int width) throws Exception {
        Intent d = shadowOf(a).getNextStartedActivityForResult().intent;
        String bg = d.getStringExtra("Bg");
        // With width > 0 an image of that width is written where Bg points, before the answer;
        // with width 0 nothing is written, as in a cancel.
        if (width > 0) ImageIO.write(new BufferedImage(width, width * 9 / 16, BufferedImage.TYPE_INT_RGB), bg.endsWith(".png") ? "png" : "jpg", new File(bg));
        shadowOf(a).receiveResult(d, result, new Intent().putExtra("Path", bg));
        return bg;
    }

    private static int step(EditVActivity a) throws Exception {   // one player tick, Glide's load handed over
        idle(100);
        // Twenty rounds of a 10 ms real sleep and a main-looper idle leave time for work that ends
        // off the main thread to post its result back.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return get(a.framePlayer, "position");
    }

    // plays from the player's frame on to C (a broken player fails within ten ticks) and stops it there
    private static void playToC(EditVActivity a) throws Exception {
        click(a.ibPlay);
        int position = step(a);
        // At most eleven ticks in all, counting the first step, before position 2 (frame C) must
        // be reached.
        for (int i = 0; i < 10 && position != 2; i++) position = step(a);
        assertEquals(2, position);
        a.ibPlay.performClick();   // at once: no further tick
        idle(0);
    }

    @Test
    public void openShowsFramesInIndexOrderOverlaysAndHelpOnce() throws Exception {
        project.setForeground(jpeg("fg.png", 32));
        project.setMask(jpeg("mask.png", 32));
        project.save();
        EditVActivity a = open(false);
        assertEquals("ABCD", names(a));
        // The first frame is shown at open: the drawable was decoded from A's file.
        assertEquals(strip(a).get(0).getFilePath(), shadowOf(shown(a)).getCreatedFromPath());
        assertNotNull(a.ivForeground.getDrawable());
        assertNotNull(a.ivMask.getDrawable());
        assertEquals(View.VISIBLE, a.ivHelp.getVisibility());
        click(a.ivHelp);
        assertEquals(View.GONE, a.ivHelp.getVisibility());
        // A second open of the editor keeps the help hidden once it has been dismissed.
        assertEquals(View.GONE, open(false).ivHelp.getVisibility());
    }

    /** Rate 10: a step per 100 ms, B (repeat 2) twice, B's sound through MediaPlayerUtil; the loop returns to A. */
    @Test
    public void playStepsAtTheFrameRateWithRepeatsAndSound() throws Exception {
        // Frame B is found by project id and frame_index 1 and given repeat 2 and an audio path.
        FrameBean b = FrameBean.find(FrameBean.class, "project_bean = ? and frame_index = 1", "" + project.getId()).get(0);
        b.setRepeatCount(2);
        b.setAudioPath(ProjectFileUtil.getAudioFileDir(project) + "/AUD_1.amr");
        b.save();
        // The media info registers the audio path with a 100 ms duration, so the player can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b.getAudioPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> played = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> played.add(s));
        EditVActivity a = open(false);
        a.ibPlay.performClick();   // then one tick in each 100 ms, whatever the phase
        StringBuilder steps = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            idle(100);
            steps.append(get(a.framePlayer, "position"));
        }
        // Positions after each 100 ms: 1, 1 (B's repeat), 2, 3, then 0 as the loop goes back to A.
        assertEquals("11230", steps.toString());
        // Only B has a sound, so one player is created, on B's path.
        assertEquals(1, played.size());
        assertEquals(DataSource.toDataSource(b.getAudioPath()), played.get(0).getDataSource());
        click(a.ibPlay);
        assertFalse(a.framePlayer.isPlaying());
    }

    @Test
    public void settingsSaveTheRateAndSwitchLoopAndLastFrames() throws Exception {
        EditVActivity a = open(false);
        click(a.ibSetting);
        View s = a.settingWindow.getContentView();
        click(s.findViewById(R.id.bAdd));
        // bAdd raises the rate from 10 to 11, and it is saved and passed to the player.
        assertEquals(11, ProjectFileUtil.getProjectById(project.getId()).getFrameRate());
        assertEquals(11, a.framePlayer.getFrame());
        ((SwitchButton) s.findViewById(R.id.sbOnlyLast)).toggle();
        idle(500);
        assertTrue(a.framePlayer.isLastPlay());
        // With last-frames play and a count of 2, play after seeking to 3 goes on at position 4 -
        // 2 = 2.
        a.framePlayer.setLastPlayCount(2);    // after the end play goes on at the last two
        a.framePlayer.seek(3);
        a.framePlayer.play();
        idle(100);
        assertEquals(2, get(a.framePlayer, "position"));
        ((SwitchButton) s.findViewById(R.id.sbLooperPlay)).toggle();
        // Without the loop the single pass ends within 800 ms, and the player stops.
        idle(800);
        assertFalse(a.framePlayer.isPlaying());   // one pass without the loop
    }

    /** Back closes the editor: the player's tick ends with it, none is left queued on the main thread. */
    @Test
    public void closingTheEditorEndsThePlayerTick() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        EditVActivity.go(host, project.getId());
        ActivityController<EditVActivity> c = Robolectric.buildActivity(EditVActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        idle(100);
        c.get().onBackPressed();
        // The editor goes through pause, stop and destroy after back, as the system would run
        // them.
        c.pause().stop().destroy();
        idle(1000);
        // Walks the main queue's private message list (mMessages, then next) and fails on any
        // callback whose class name begins with FramePlayer's, which covers its inner and
        // anonymous classes too.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            assertFalse(m.getCallback() != null && m.getCallback().getClass().getName().startsWith(FramePlayer.class.getName()));
        }
    }

    @Test
    public void cameraShotsGoInAfterTheCurrentFrame() throws Exception {
        EditVActivity a = open(false);
        // Settling on frame 1 makes B current, so the shots go in right after B.
        scrollTo(a, 1, true);
        click(a.ibCamera);
        Intent cam = take(a, jpeg("E.jpg", 64), jpeg("F.jpg", 64));
        // The camera receives the current frame's path under "BmPathPre".
        assertEquals(strip(a).get(1).getFilePath(), cam.getStringExtra("BmPathPre"));
        // E and F go in together, in the order given, after B: A B E F C D.
        assertEquals("ABEFCD", names(a));
        String e = jpeg("E.jpg", 64);
        // A fresh project with no frames, opened through goAndCamera, goes straight to the camera,
        // and its one shot becomes the whole strip.
        project = ProjectFileUtil.createNewProject();   // new: the editor goes to the camera at once
        take(a = open(true), e);
        assertEquals("E", names(a));
    }

    /** The popup's padding: every frame shows, none is read from index -1. */
    @Test
    public void stripScrollSelectsAndDoubleTapShowsTheTimeline() throws Exception {
        EditVActivity a = open(false);
        RecyclerView rv = scrollTo(a, 2, true);
        // Settling on frame 2 makes it current, and the player shows C.
        assertEquals(2, get(a, "curPosition"));
        assertEquals(strip(a).get(2).getFilePath(), shadowOf(shown(a)).getCreatedFromPath());
        // Two clicks without a pause between them on holder 4 (frame 1) count as a double tap and
        // open the timeline window.
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle(100);
        assertTrue(a.videoLineWindow.isShowing());
        RecyclerView line = a.videoLineWindow.getContentView().findViewById(R.id.rv);
        // The timeline is laid out 20000 px wide so that every cell is bound, not just those in
        // view.
        line.layout(0, 0, 20000, 200);   // room for every cell
        lay(a.videoLineWindow.getContentView(), R.id.rv);
        int frames = 0;
        for (int i = 0; i < line.getChildCount(); i++) {
            BitmapDrawable d = (BitmapDrawable) ((ImageView) line.getChildAt(i).findViewById(R.id.iv)).getDrawable();
            if (d != null && d.getBitmap() != null) frames++;
        }
        // All four frames must have a decoded bitmap in the timeline.
        assertEquals(4, frames);
    }

    @Test
    public void stayTimeIsSavedWithinOneToNinety() throws Exception {
        EditVActivity a = open(false);
        act(a, 0, R.id.bStayTime);
        View w = topWindow();
        long id = strip(a).get(0).getId();
        // Pressing minus, plus, seeking to 90 and pressing plus again saves 1, 2, 90 and 90: the
        // count stays within 1 to 90.
        int[] clicks = {R.id.bMin, R.id.bAdd, 0, R.id.bAdd};
        int[] saved = {1, 2, 90, 90};
        for (int i = 0; i < 4; i++) {
            // A 0 in clicks stands for setting the seek bar directly instead of a button press.
            if (clicks[i] == 0) ((SeekBar) w.findViewById(R.id.sbTimes)).setProgress(90);
            else click(w.findViewById(clicks[i]));
            assertEquals(saved[i], FrameBean.findById(FrameBean.class, id).getRepeatCount());
        }
    }

    /** Copies of the selected B C: insert after the frame, cover from the current one, reversed; with cut the originals leave. */
    @Test
    public void pastesPlaceCopiesAsNamedAndCutMovesThem() throws Exception {
        EditVActivity a = open(false);
        act(a, 1, R.id.bChoose);
        act(a, 2, R.id.bChoose);
        // With B and C chosen, insert-paste after D gives A B C D B C.
        act(a, 3, R.id.bInsertPaste);
        assertEquals("ABCDBC", names(a));
        // Multi-select starts at B; the next tap, on C, ends the range and leaves no popup open.
        act(a, 1, R.id.bChooseMulti);
        assertFalse(tap(a, 2).isShowing());     // the next tap closes the range B..C
        scrollTo(a, 3, true);
        // Cover-paste at frame 3 writes the B C copies over positions 3 and 4: A B C B C C; the
        // two frames covered go to the trash.
        act(a, 3, R.id.bCoverPaste);
        assertEquals("ABCBCC", names(a));
        assertEquals(2, ProjectFileUtil.getAllDelFrameBean(project).size());
        act(a, 0, R.id.bChoose);
        act(a, 1, R.id.bChoose);
        // Cut then reverse-paste on frame 5: with A and B cut from A B C B C C, C B C C is left,
        // and B A goes in after the end, giving C B C C B A.
        click(act(a, 5, R.id.bCut).getContentView().findViewById(R.id.bReversePaste));
        assertEquals("CBCCBA", names(a));
        act(a, 4, R.id.bChoose);
        act(a, 5, R.id.bChoose);
        scrollTo(a, 0, true);
        // B A chosen at 4 and 5, reverse cover-paste at 0 writes A B over positions 0 and 1: A B C
        // C B A.
        act(a, 0, R.id.bReverseCoverPaste);
        assertEquals("ABCCBA", names(a));
    }

    @Test
    public void deleteGoesToTheTrashAndRestoreBringsItBack() throws Exception {
        EditVActivity a = open(false);
        act(a, 1, R.id.bDel);
        // The delete asks for confirmation; the positive button removes B: A C D.
        press(BUTTON_POSITIVE);
        assertEquals("ACD", names(a));
        act(a, 0, R.id.bTrash);
        // The trash dialog lists deleted frames; ticking the first row and pressing OK brings B
        // back, ahead of A, and leaves the trash empty.
        click(lay(dialog(), R.id.rv).getChildAt(0).findViewById(R.id.ivCheck));
        click(dialog().findViewById(R.id.bOk));
        assertEquals("BACD", names(a));
        assertEquals(0, ProjectFileUtil.getAllDelFrameBean(project).size());
    }

    /** Deleting the current frame at the end keeps the position in the strip: play, the trash and the camera go on. */
    @Test
    public void deletingTheCurrentLastFramesKeepsThePositionInTheStrip() throws Exception {
        EditVActivity a = open(false);
        scrollTo(a, 3, true);
        // Scrolling to 3 makes D current; each delete then takes the current frame at the end of
        // the strip, D and then C.
        for (int i = 3; i > 1; i--) {   // D, then C, each the current frame
            act(a, i, R.id.bDel);
            press(BUTTON_POSITIVE);
        }
        assertEquals("AB", names(a));
        click(a.ibPlay);
        // The player must stay within the two frames left after a tick.
        assertTrue(step(a) < 2);
        click(a.ibPlay);
        act(a, 0, R.id.bTrash);
        click(lay(dialog(), R.id.rv).getChildAt(0).findViewById(R.id.ivCheck));
        click(dialog().findViewById(R.id.bOk));
        click(a.ibCamera);
        take(a, jpeg("E.jpg", 64));
        // The trash restores one deleted frame after A, and the shot goes in before B; which frame
        // comes back, C or D, is left open.
        assertTrue(names(a), names(a).matches("A[CD]EB"));
    }

    /** Cut A B, cover-paste at the last frame D: the strip becomes C A B, and the camera's shot goes after its end. */
    @Test
    public void cutCoverPasteAtTheEndKeepsThePositionInTheStrip() throws Exception {
        EditVActivity a = open(false);
        act(a, 0, R.id.bChoose);
        act(a, 1, R.id.bChoose);
        scrollTo(a, 3, true);
        // Cut A B, then cover-paste at D: C D is left, and A B cover from D's position, giving C A
        // B.
        click(act(a, 3, R.id.bCut).getContentView().findViewById(R.id.bCoverPaste));
        assertEquals("CAB", names(a));
        click(a.ibCamera);
        take(a, jpeg("E.jpg", 64));
        // The shot goes in after B at the end: C A B E.
        assertEquals("CABE", names(a));
    }

    /** A frame whose file is gone: the strip comes to rest on it, and it becomes the current frame. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stripRestsOnAFrameWhoseFileIsGone() throws Exception {
        EditVActivity a = open(false);
        // Deleting B's file before the scroll means the current frame is set for a frame with
        // nothing to show.
        assertTrue(new File(strip(a).get(1).getFilePath()).delete());
        scrollTo(a, 1, true);
        assertEquals(1, get(a, "curPosition"));
    }

    /** Music chosen in a project with no frames yet: no frame to take it, the dialog closes and the editor goes on. */
    @Test
    public void musicInAProjectWithNoFramesClosesTheDialog() throws Exception {
        project = ProjectFileUtil.createNewProject();
        EditVActivity a = open(false);
        // Writes the unlock flag so that the add window opens without asking to pay.
        SpUtil.put(a, SpUtil.unlock_all_functions, true);
        add(a, R.id.bAudio);
        View page = ReflectionHelpers.<Fragment>getField(a.getSupportFragmentManager().findFragmentByTag("musicPopupWindow"), "soundImportFragment").getView();
        File mp3 = new File(a.getCacheDir(), "mine.mp3");
        Files.copy(new File("stubs/co/velmezo/stopmotion/server/data/upload/music_low.mp3").toPath(), mp3.toPath());
        click(page.findViewById(R.id.bImport));
        // The picker's request is answered with RESULT_OK and the copied MP3's Uri.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp3)));
        click(rows(page).getChildAt(0));
        click(page.findViewById(R.id.bFinish));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("musicPopupWindow"));
        // With no frame to take the sound, Finish closes the dialog and the strip stays empty.
        assertEquals(0, strip(a).size());
    }

    /** Re-shoot replaces the frame; after a cancelled paint the next shot is still a new frame. */
    @Test
    public void reshootReplacesTheFrameAndCancelledPaintLeavesIt() throws Exception {
        EditVActivity a = open(false);
        String b = strip(a).get(1).getFilePath();
        // Re-shoot on B: the camera gets B as the previous frame and C as the next, and its shot
        // replaces B.
        act(a, 1, R.id.bCapture);
        Intent cam = take(a, jpeg("E.jpg", 64));
        assertEquals(b, cam.getStringExtra("BmPathPre"));
        assertEquals(strip(a).get(2).getFilePath(), cam.getStringExtra("BmPathNext"));
        assertEquals("AECD", names(a));
        // Frame A's bytes are kept to show that a cancelled paint leaves the file untouched.
        byte[] before = Files.readAllBytes(new File(strip(a).get(0).getFilePath()).toPath());
        act(a, 0, R.id.bPaint);
        // The cancel writes no file (width 0) and answers RESULT_CANCELED.
        draw(a, Activity.RESULT_CANCELED, 0);
        assertArrayEquals(before, Files.readAllBytes(new File(strip(a).get(0).getFilePath()).toPath()));
        click(a.ibCamera);
        take(a, jpeg("F.jpg", 64));
        // The next shot is still a new frame, here after A: A F E C D.
        assertEquals("AFECD", names(a));
    }

    /** Paint (88) over C after it was played: the player shows and plays the painted file; the next shot is a new frame. */
    @Test
    public void paintOverwritesTheFrameAndPlaysIt() throws Exception {
        EditVActivity a = open(false);
        // C is played first, so the player has already loaded C's file once before it is painted.
        playToC(a);
        act(a, 2, R.id.bPaint);
        // The drawing screen is given C's own path, and a 32-wide image is written there before
        // the OK.
        assertEquals(strip(a).get(2).getFilePath(), draw(a, Activity.RESULT_OK, 32));
        assertEquals(32, shown(a).getWidth());
        a.framePlayer.seek(0);
        playToC(a);
        // Playing to C again must load the painted 32-wide file, not the earlier 64-wide image.
        waitFor(() -> shown(a).getWidth() == 32);   // the player's load of C
        assertEquals(32, shown(a).getWidth());
        click(a.ibCamera);
        take(a, jpeg("F.jpg", 64));
        // The shot after painting is a new frame after A, and C is not replaced: A F B C D.
        assertEquals("AFBCD", names(a));
    }

    /** Locked: "later" closes the window, "pay" goes to the pay stand-in, which answers unpaid. Unlocked by the test: it opens. */
    @Test
    public void addWindowIsBehindTheUnlockFlag() throws Exception {
        // The pay path needs the server, which is stopped and its URL property cleared in finally,
        // even on failure.
        BackendServer server = BackendServer.start(0);
        EditVActivity a = open(false);
        try {
            click(a.ibAdd);
            // With the flag off, the add button opens a dialog; its negative button closes it
            // without showing the add window.
            press(BUTTON_NEGATIVE);
            assertFalse(a.frameAddWindow.isShowing());
            click(a.ibAdd);
            press(BUTTON_POSITIVE);
            // Polls for the exact toast text shown after the server answers the pay request; the
            // flag stays off and the window stays closed.
            waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(a.frameAddWindow.isShowing());
            assertFalse((boolean) SpUtil.get(a, SpUtil.unlock_all_functions, false));
        } finally {
            server.stop();
            System.clearProperty(RestClient.URL_PROPERTY);
        }
        SpUtil.put(a, SpUtil.unlock_all_functions, true);
        Object pay = ShadowDialog.getLatestDialog();
        click(a.ibAdd);
        assertTrue(a.frameAddWindow.isShowing());
        // The same latest dialog shows that no new pay dialog opened once the flag is on.
        assertTrue(pay == ShadowDialog.getLatestDialog());
    }

    /**
     * An 80×60 picture from the picker becomes an 80×45 frame after the current one; a bundled picture too.
     * The add window's render of these mixed sizes opens the trim and the edit screens.
     */
    @Test
    public void addPicturesCroppedAndBundled() throws Exception {
        EditVActivity a = open(false);
        SpUtil.put(a, SpUtil.unlock_all_functions, true);
        add(a, R.id.bPic);
        // The gallery picker is built from the activity it was started with; it then starts the
        // system picker, whose result it receives here.
        Activity pick = Robolectric.buildActivity(GalleryPickActivity.class, shadowOf(a.getApplication()).getNextStartedActivity()).setup().get();
        File photo = new File(pick.getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        BufferedImage added = ImageIO.read(new File(strip(a).get(1).getFilePath()));
        // The picked picture becomes frame 1, after the current frame A, and is cropped from 80×60
        // to 80×45 (80 * 9 / 16).
        assertEquals(5, strip(a).size());
        assertEquals(80, added.getWidth());
        assertEquals(45, added.getHeight());
        add(a, R.id.bTheme);
        // Row 1 of the bundled pictures adds "2.jpg" after A, and its file is written to disk.
        click(lay(dialog(), R.id.rv).getChildAt(1));
        click(dialog().findViewById(R.id.bFinish));
        assertEquals("2.jpg", strip(a).get(1).getFileName());
        assertTrue(new File(strip(a).get(1).getFilePath()).exists());
        int[] buttons = {R.id.bTrimVideo, R.id.bEditVideo};
        Class<?>[] screens = {TrimVideoActivity.class, VideoEditActivity.class};
        // Clears the pending system picker so that the next started activity is the trim or edit
        // screen.
        shadowOf(a).clearNextStartedActivities();   // the system picker
        for (int i = 0; i < 2; i++) {
            add(a, buttons[i]);
            // Polls because these screens start after the render of the mixed frame sizes, not at
            // once.
            waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Painted frame (87) after the current one; new cover (89, see-through) becomes the foreground; a cancelled cover leaves it. */
    @Test
    public void paintedFrameAndCover() throws Exception {
        EditVActivity a = open(false);
        SpUtil.put(a, SpUtil.unlock_all_functions, true);
        scrollTo(a, 1, true);
        add(a, R.id.bAddPaint);
        // With B current, the painted frame goes in at 2, after B, and becomes current.
        assertEquals(draw(a, Activity.RESULT_OK, 64), strip(a).get(2).getFilePath());
        assertEquals(2, get(a, "curPosition"));
        add(a, R.id.bDrawNewCover);
        // A new cover asks the drawing screen for a see-through image, and it is given a .png
        // path.
        assertTrue(shadowOf(a).peekNextStartedActivityForResult().intent.getBooleanExtra("NeedAlpha", false));
        String cover = draw(a, Activity.RESULT_OK, 64);
        assertTrue(cover.endsWith(".png"));
        assertEquals(cover, ProjectFileUtil.getProjectById(project.getId()).getForeground());
        // The foreground is saved on the project and shown, decoded from the cover's path.
        assertEquals(cover, shadowOf(((BitmapDrawable) a.ivForeground.getDrawable()).getBitmap()).getCreatedFromPath());
        add(a, R.id.bDrawCurrentCover);
        // Cancelling the current-cover drawing leaves the saved foreground as it was.
        draw(a, Activity.RESULT_CANCELED, 0);
        assertEquals(cover, ProjectFileUtil.getProjectById(project.getId()).getForeground());
    }

    /** After the ad stand-in reports no ad: first/last, fading, effect, mask, foreground, theme (server), help; each saved. */
    @Test
    public void moreMenuChoicesAreSavedAndShown() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            EditVActivity a = open(false);
            click(a.ibMore);
            View m = a.projectMoreActionWindow.getContentView();
            click(m.findViewById(R.id.bLast));
            // Last and First move the current frame to 3 and 0.
            assertEquals(3, get(a, "curPosition"));
            click(m.findViewById(R.id.bFirst));
            assertEquals(0, get(a, "curPosition"));
            File fg = new File(ProjectFileUtil.getBasePath(), AssetConfig.foregroundPath + "/fg_green.png");
            File blue = new File(AssetConfig.getInternalPath(AssetConfig.themePath), "2.jpg");
            int[] buttons = {R.id.bColorFading, R.id.bEffect, R.id.bMask, R.id.bForeground, R.id.bTheme};
            for (int b : buttons) {
                click(m.findViewById(b));
                // Theme takes row 1, a free theme from the server; each other list takes row 0.
                int item = b == R.id.bTheme ? 1 : 0;   // theme 1: a free one from the server
                // Polls until the grid has the row and, for the theme, until its file has been
                // downloaded.
                waitFor(() -> lay(a.themeDialog.getWindow().getDecorView(), R.id.rv).getChildCount() > item && (b != R.id.bTheme || blue.exists()));
                View cell = lay(a.themeDialog.getWindow().getDecorView(), R.id.rv).getChildAt(item).findViewById(R.id.iv);
                click(cell);
                if (b == R.id.bForeground) {   // the first tap downloads, the next one chooses
                    // Polls until the downloaded foreground is as long as the server's file, then
                    // taps it again to choose it.
                    waitFor(() -> fg.length() == new File("stubs/co/velmezo/stopmotion/server/data/upload/fg_green.png").length());
                    click(cell);
                }
                a.themeDialog.dismiss();
            }
            ProjectBean p = ProjectFileUtil.getProjectById(project.getId());
            // Each choice is read back from the saved project: fading 1, effect "WARM", mask,
            // foreground and theme paths.
            assertEquals(1, p.getColorFading());
            assertEquals("WARM", p.getEffect());
            assertEquals(p.getMask(), shadowOf(((BitmapDrawable) a.ivMask.getDrawable()).getBitmap()).getCreatedFromPath());
            assertEquals(fg.getAbsolutePath(), p.getForeground());
            assertNotNull(a.ivForeground.getDrawable());
            assertEquals(blue.getAbsolutePath(), p.getTheme());
            click(a.ibMore);
            click(m.findViewById(R.id.bHelp));
            assertEquals(View.VISIBLE, a.ivHelp.getVisibility());
        } finally {
            server.stop();
            System.clearProperty(RestClient.URL_PROPERTY);
        }
    }

    /** Theme, then at once foreground: the theme list that comes after the switch is dropped, the grid shows the two foregrounds. */
    @Test
    public void themeListAfterASwitchToForegroundsIsDropped() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            EditVActivity a = open(false);
            click(a.ibMore);
            View m = a.projectMoreActionWindow.getContentView();
            // Both lists are requested before any idle, so both answers come in after the switch
            // to foregrounds.
            m.findViewById(R.id.bTheme).performClick();   // no idle before the switch: both lists come after it
            m.findViewById(R.id.bForeground).performClick();
            waitFor(() -> lay(a.themeDialog.getWindow().getDecorView(), R.id.rv).getChildCount() == 2);
            RecyclerView rv = lay(a.themeDialog.getWindow().getDecorView(), R.id.rv);
            // Row 1 of the foreground grid shows a price of ¥2.00, which shows that the theme list
            // did not replace it.
            assertEquals("¥2.00", ((TextView) rv.getChildAt(1).findViewById(R.id.tvPrice)).getText().toString());
        } finally {
            server.stop();
            System.clearProperty(RestClient.URL_PROPERTY);
        }
    }

    /** Each button of the add window, the frame popup and the More menu, upright and on its side: inside the popup, on one line, pressed by a touch at its centre. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void popupButtonsFitAndTakeATouchAtTheirCentre() throws Exception {
        // One portrait and one landscape xhdpi screen; the editor is opened again under each.
        for (String screen : new String[]{"w360dp-h640dp-xhdpi", "w640dp-h360dp-xhdpi"}) {
            RuntimeEnvironment.setQualifiers(screen);
            EditVActivity a = open(false);
            SpUtil.put(a, SpUtil.unlock_all_functions, true);
            click(a.ibAdd);
            touchEach(a.frameAddWindow);
            a.frameAddWindow.dismiss();
            touchEach(tap(a, 1));
            // A real down and up at the centre of Delete must open its confirm dialog.
            touch(tap(a, 1).getContentView().findViewById(R.id.bDel), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            click(a.ibMore);
            touchEach(a.projectMoreActionWindow);
            // A touch on Last in the More menu moves the current frame to 3.
            touch(a.projectMoreActionWindow.getContentView().findViewById(R.id.bLast), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
            assertEquals(3, get(a, "curPosition"));
        }
    }

    // each button of the popup, scrolled into view: inside the popup's content, on one line, pressed by a touch at its centre
    private static void touchEach(PopupWindow w) {
        View c = w.getContentView();
        // The buttons are taken to be the children of the content's first child.
        ViewGroup grid = (ViewGroup) ((ViewGroup) c).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button b = (Button) grid.getChildAt(i);
            // Scrolls the button fully into view before its bounds are compared.
            b.requestRectangleOnScreen(new Rect(0, 0, b.getWidth(), b.getHeight()), true);
            assertTrue(b.getText() + " " + bounds(b), bounds(c).contains(bounds(b)));
            assertEquals(1, b.getLineCount());
            touch(b, MotionEvent.ACTION_DOWN);
            assertTrue(b.getText() + "", b.isPressed());
            // CANCEL releases the pressed state without a click.
            touch(b, MotionEvent.ACTION_CANCEL);
        }
    }

    /**
     * Bounds in window coordinates, so a button and its popup's content can be compared.
     */
    private static Rect bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    // the actions one after another at the view's centre, handed to its window as the system does
    private static void touch(View v, int... actions) {
        Rect r = bounds(v);
        for (int action : actions) {
            // The event goes to the root view, as the window would pass it; down time and event
            // time are both 0.
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.exactCenterX(), r.exactCenterY(), 0));
            idle(200);
        }
    }

    /** Credits: the nine fields are saved as typed; OK renders the cover and end cards as first and last frames. */
    @Test
    public void creditsSaveTheFieldsAndAddTheCards() throws Exception {
        EditVActivity a = open(false);
        click(a.ibMore);
        click(a.projectMoreActionWindow.getContentView().findViewById(R.id.bOutline));
        int[] ids = {R.id.etFilmName, R.id.etTagLine, R.id.etActors, R.id.etStudio, R.id.etDirector,
                R.id.etProduction, R.id.etScriptWriter, R.id.etTrim, R.id.etBgm};
        for (int id : ids) {
            // Each field is focused before its text is set, as typing would be.
            a.textDialog.findViewById(id).requestFocus();
            ((EditText) a.textDialog.findViewById(id)).setText("v" + id);
        }
        ProjectBean p = ProjectFileUtil.getProjectById(project.getId());
        // The values are saved to the project as soon as they are typed, before OK; they are
        // checked in pairs, e.g. film name with music and studio with script writer.
        assertEquals("v" + ids[0] + "v" + ids[8], p.getFilmName() + p.getBgm());
        assertEquals("v" + ids[3] + "v" + ids[6], p.getStudio() + p.getScriptWriter());
        click(a.textDialog.findViewById(R.id.bOk));
        // OK adds a cover card as frame 0 and an end card as frame 5: 4 + 2 = 6.
        assertEquals(6, strip(a).size());
        assertEquals(FrameBean.TYPE_THEME_COVER, strip(a).get(0).getFrameType());
        assertEquals(FrameBean.TYPE_THEME, strip(a).get(5).getFrameType());
        assertTrue(new File(strip(a).get(0).getFilePath()).length() > 0);
    }

    /** System back (as the toolbar's back and Finish do) saves the order, so the next open shows it. */
    @Test
    public void backAndFinishSaveTheOrder() throws Exception {
        EditVActivity a = open(false);
        // C is current, so the shot goes in after it: A B C E D.
        scrollTo(a, 2, true);
        click(a.ibCamera);
        take(a, jpeg("E.jpg", 64));   // saved with index 0: unsaved, it would sort after A
        // Back saves the order and finishes; the next open reads "ABCED" from the database.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals("ABCED", names(a = open(false)));
        scrollTo(a, 4, true);
        click(a.ibCamera);
        take(a, jpeg("F.jpg", 64));
        // Finish also saves: with D current (4), F goes at the end, and the next open shows it.
        click(a.bFinish);
        assertEquals("ABCEDF", names(open(false)));
    }
}
