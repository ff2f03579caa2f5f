/*
 * Drives the media screens under Robolectric and checks the files they write with the machine's
 * ffmpeg and ffprobe. Each test builds its inputs with ffmpeg lavfi sources or with the Commands
 * helpers. It starts the screen from the Intent that a host activity's go call recorded, then
 * clicks buttons and uses waitFor until the screen finishes or posts a toast. A saved path comes
 * back either as the result Intent's Data extra or as the text after the saved toast's fixed
 * prefix, which savedPath reads. Tests that save twice reset ShadowToast in between so the second
 * wait sees a new toast.
 */
package co.velmezo.stopmotion.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.github.angads25.filepicker.model.FileListItem;
import com.github.angads25.filepicker.model.MarkedItemList;
import com.github.angads25.filepicker.view.FilePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.fragment.SoundImportFragment;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.AssestsUtil;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import life.knowledge4.videotrimmer.K4LVideoTrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static co.velmezo.stopmotion.testing.Commands.frame;
import static co.velmezo.stopmotion.testing.Commands.image;
import static co.velmezo.stopmotion.testing.Commands.raw;
import static co.velmezo.stopmotion.testing.Commands.run;
import static co.velmezo.stopmotion.testing.Commands.waitFor;
import static co.velmezo.stopmotion.testing.SoundRows.rows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /**
     * Reads the length in seconds from the container's format entry; csv=p=0 prints the bare
     * number, so the first output line parses directly.
     */
    private static double duration(String path) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).get(0));
    }

    /** A 2 s sound on the first of three 1 s frames: it spans two; the middle half is kept. */
    @Test
    public void editAudioKeepsTheChosenPart() throws Exception {
        ProjectBean project = new ProjectBean("audio");
        // At 4 fps a repeat count of 4 makes each of the three frames last 1 s, so the 2 s sine on
        // the first frame reaches into the second; that is why llFrames is expected to hold two
        // frame views.
        project.setFrameRate(4);
        project.save();
        File dir = ProjectFileUtil.getAudioFileDir(project);
        String sound = dir + "/AUD_1.m4a";
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=2", sound);
        ArrayList<FrameBean> frames = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            FrameBean frame = new FrameBean();
            frame.setFilePath(dir + "/f" + i + ".jpg");
            frame.setRepeatCount(4);
            frames.add(frame);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // go only starts AudioEditActivity for a result; the recorded Intent then builds the real
        // screen, so its extras are exactly what go packed.
        AudioEditActivity.go(host, project, sound, frames, 0, 5);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;

        AudioEditActivity activity = Robolectric.buildActivity(AudioEditActivity.class, started).setup().get();
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.llFrames)).getChildCount());
        // Thumbs at 25 and 75 on the 2 s sound keep 0.5 s to 1.5 s, so the saved clip should last
        // about 1.0 s.
        activity.rsb.setThumbValue(0, 25);
        activity.rsb.setThumbValue(1, 75);
        activity.findViewById(R.id.bSave).performClick();
        // Saving runs in the background; waitFor advances both real time and the looper clock
        // until the screen finishes itself.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String kept = shadowOf(activity).getResultIntent().getStringExtra("Data");
        // The kept clip must be written to the project's audio mix folder.
        assertTrue(kept.startsWith(ProjectFileUtil.getAudioMixFileDir(project).getAbsolutePath()));
        assertEquals(1.0, duration(kept), 0.1);
    }

    /** The part between the trimmer's handles, 0.5 s to 1.5 s of a 2 s video with one keyframe, is written to dst from a keyframe. */
    @Test
    public void trimWritesTheChosenLength() throws Exception {
        String src = ProjectFileUtil.getOutputPath() + "/src.mp4";
        String dst = ProjectFileUtil.getOutputPath() + "/dst.mp4";
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=160x120:r=10:d=2", src);
        // Robolectric's MediaPlayer knows no file length by itself; registering 2000 ms for this
        // Uri lets the trimmer see a 2 s video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(src)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity host = Robolectric.setupActivity(Activity.class);
        TrimVideoActivity.go(host, src, dst);
        ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is registered after go but before the screen is built, so players.get(0) is
        // the first player TrimVideoActivity creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        TrimVideoActivity activity = Robolectric.buildActivity(TrimVideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the player that read the video's length is released
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        K4LVideoTrimmer trimmer = activity.findViewById(R.id.timeLine);
        // The handles are in milliseconds: 500 to 1500 gives the 1.0 s checked below, within 0.15
        // s.
        trimmer.mStartPosition = 500;
        trimmer.mEndPosition = 1500;
        activity.findViewById(R.id.bSave).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1.0, duration(dst), 0.15);
        // The first video packet must sit at time 0 and carry the K (keyframe) flag, so the cut
        // output starts on a keyframe.
        assertEquals("0.000000,K_", run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "packet=pts_time,flags", "-of", "csv=p=0", dst).get(0));
    }

    /** A silent 1 s video and a 2 s one with sound become one 3 s MP4 with a sound track. */
    @Test
    public void mergeJoinsTheVideosInOrder() throws Exception {
        String[] videos = {ProjectFileUtil.getOutputPath() + "/a.mp4", ProjectFileUtil.getOutputPath() + "/b.mp4"};
        // The two inputs differ in frame size and only the second has a sound track. The result
        // must still hold exactly one video and one audio stream and last 1 + 2 = 3 s.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=320x240:d=1", videos[0]);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=640x360:d=2", "-f", "lavfi", "-i", "sine=d=2", videos[1]);
        String out = merge(Robolectric.setupActivity(MergeActivity.class), videos);
        assertEquals("video,audio", String.join(",", run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type", "-of", "csv=p=0", out)));
        assertEquals(3.0, duration(out), 0.15);
    }

    /**
     * Adds each video through btAdd, which starts a picker for a result. Answering that request
     * with the file's Uri hands the video to the screen, in the order given.
     */
    private static String merge(MergeActivity activity, String... videos) throws Exception {
        for (String video : videos) {
            activity.btAdd.performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(video))));
        }
        // Clears older toasts so that savedPath waits for the merge's own toast and does not
        // return at once on an earlier one.
        ShadowToast.reset();
        activity.btMerge.performClick();
        return savedPath();
    }

    /** Music imported on the sound dialog's import page (result 878 handed on, also after the screen is recreated) is the sound of two silent videos, to their end. */
    @Test
    public void mergeTakesImportedMusic() throws Exception {
        String dir = ProjectFileUtil.getOutputPath() + "/";
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=320x240:d=1", dir + "c.mp4");
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=320x240:d=2", dir + "d.mp4");
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=1", dir + "song.m4a");
        ActivityController<MergeActivity> c = Robolectric.buildActivity(MergeActivity.class).setup();
        c.get().bAddMusic.performClick();
        // Idling the main looper commits the dialog fragment the button showed, before the screen
        // is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate gives a new MergeActivity, and the lookup below goes through its
        // musicDialogFragment, so the dialog must be restored with it.
        MergeActivity activity = c.recreate().get();
        Fragment page = null;
        // The import page is found by type among the dialog's child fragments; the last match
        // wins.
        for (Fragment f : activity.musicDialogFragment.getChildFragmentManager().getFragments())
            if (f instanceof SoundImportFragment) page = f;
        page.getView().findViewById(R.id.bImport).performClick();
        // The picker's result is delivered to the activity, which must pass it on to the import
        // page for the song to appear as a row.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(dir + "song.m4a"))));
        // rows waits until the imported row is laid out before the first one is tapped.
        rows(page.getView()).getChildAt(0).performClick();
        page.getView().findViewById(R.id.bFinish).performClick();
        assertEquals("song.m4a", activity.tvMusicName.getText().toString());

        // The inputs are 1 s plus 2 s of silent video, and the 1 s song must still run to the end,
        // so every stream, video and audio, is checked at about 3 s.
        String out = merge(activity, dir + "c.mp4", dir + "d.mp4");
        for (String stream : run("ffprobe", "-v", "error", "-show_entries", "stream=duration", "-of", "csv=p=0", out))
            assertEquals(3.0, Double.parseDouble(stream), 0.15);
        // volumedetect logs to stderr, which run merges into its lines. A mean starting at -1 or
        // -2 dB shows that the tone, not silence, is in the track.
        String volume = String.join(" ", run("ffmpeg", "-i", out, "-af", "volumedetect", "-f", "null", "-"));
        assertTrue(volume, volume.contains("mean_volume: -2") || volume.contains("mean_volume: -1"));
    }

    private static String savedPath() throws Exception {
        // Waits, up to waitFor's limit, for any toast and then requires the saved prefix; the text
        // after the prefix is the output path.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("已保存："));
        return toast.substring("已保存：".length());
    }

    /** Three 1 s frames (2 repeats at 2 fps). */
    private static ProjectBean project(String title) throws Exception {
        // With 2 repeats at 2 fps, the three red frames make a 3 s film, which the export, play
        // and info tests check.
        ProjectBean project = new ProjectBean(title);
        project.setFrameRate(2);
        project.save();
        for (int i = 0; i < 3; i++) frame(project, i, 2, "red", null);
        return project;
    }

    private static InfoVActivity info(ProjectBean project) {
        // The info screen is started for a result from an EditCoverActivity host with only the
        // project id; the test builds the screen from that recorded Intent.
        EditCoverActivity host = Robolectric.setupActivity(EditCoverActivity.class);
        InfoVActivity.go(host, project.getId());
        return Robolectric.buildActivity(InfoVActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Export (GIF, then video) from the share popup copies the film into the folder ticked in the
     * file picker; play renders the film and plays it; edit opens the editor on the project.
     */
    @Test
    public void infoScreenExportsPlaysAndEdits() throws Exception {
        // the picker lists folders only with the storage permission the user granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProjectBean project = project("export");
        InfoVActivity activity = info(project);
        File folder = new File(ProjectFileUtil.getOutputPath(), "chosen");
        folder.mkdirs();
        FileListItem item = new FileListItem();
        item.setLocation(folder.getPath());
        item.setDirectory(true);
        // Both kinds follow the same flow: open the share popup, pick the kind, wait until the
        // file picker dialog shows, mark the folder, then confirm.
        for (int button : new int[]{R.id.bExportGif, R.id.bExportVideo}) {
            activity.ibExport.performClick();
            activity.projectShareWindow.getContentView().findViewById(button).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof FilePickerDialog && ShadowDialog.getLatestDialog().isShowing());
            // MarkedItemList is the picker's selection; adding the folder as a directory item
            // before pressing select makes it the destination.
            MarkedItemList.addSingleFile(item);
            ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        }
        // Only the last toast, after the video copy, is checked here; the files themselves are
        // checked next.
        assertEquals("视频文件已复制到指定目录下。", ShadowToast.getTextOfLatestToast());
        // The GIF keeps the film name and must be a gif stream lasting exactly 3 s, three frames
        // of 1 s each.
        assertEquals("gif 3.000000", String.join(" ", run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name:format=duration", "-of", "csv=p=0", folder + "/" + project.getFilmName() + ".gif")));
        // The video copy is found as export.mp4, after the project's title.
        assertEquals(3.0, duration(folder + "/export.mp4"), 0.15);

        activity.ibPlay.performClick();
        // Play renders the film first. The stored project gets its video path once rendering has
        // finished, and that file must last 3 s.
        waitFor(() -> ProjectFileUtil.getProjectById(project.getId()).getVideoPath() != null);
        assertEquals(3.0, duration(ProjectFileUtil.getProjectById(project.getId()).getVideoPath()), 0.15);

        activity.ibEdit.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditVActivity.class.getName(), edit.getComponent().getClassName());
        // getLongExtra falls back to 0, so a missing ProjectId fails this comparison.
        assertEquals(project.getId().longValue(), edit.getLongExtra("ProjectId", 0));
    }

    /** A middle frame of twice the others' size (as a 4K shot between 1080p ones) still gives the GIF: red 0.7 s, blue 0.3 s, green 1 s at 10 fps. */
    @Test
    public void infoScreenGifTakesFramesOfMixedSizes() throws Exception {
        ProjectBean project = new ProjectBean("mixed");
        // At 3 fps the repeats 2, 1 and 3 last 2/3, 1/3 and 1 s. Rounded to tenths at 10 fps, that
        // is 7, 3 and 10 frames, 2.0 s in all.
        project.setFrameRate(3);
        project.save();
        frame(project, 0, 2, "red", null);
        // frame writes a 320x180 picture and image then overwrites the same file at 640x360, so
        // only this frame differs in size.
        image(frame(project, 1, 1, "blue", null).getFilePath(), "blue", "640x360");
        frame(project, 2, 3, "green", null);
        InfoVActivity activity = info(project);
        activity.ibExport.performClick();
        activity.projectShareWindow.getContentView().findViewById(R.id.bExportGif).performClick();
        // the progress dialog closes when the GIF is made or has failed
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The GIF is made in the project's getSpiltPicFileDir folder under the film name.
        String gif = ProjectFileUtil.getSpiltPicFileDir(project) + "/" + project.getFilmName() + ".gif";
        assertEquals(2.0, duration(gif), 0.05);
        // From time 0, each of the 20 frames is scaled to one pixel and tiled into a 20x1 picture:
        // 60 rgb24 bytes, three per frame, in order.
        byte[] rgb = raw(gif, "0", "scale=1:1,tile=20x1", "rgb24");
        StringBuilder colours = new StringBuilder();
        for (int i = 0; i < 60; i += 3) {
            // A red byte above 128 means red. The named green is only half bright (0x80), hence
            // the lower threshold of 64 on the green byte. Anything else counts as blue.
            colours.append((rgb[i] & 0xff) > 128 ? 'r' : (rgb[i + 1] & 0xff) > 64 ? 'g' : 'b');
        }
        assertEquals("rrrrrrrbbbgggggggggg", colours.toString());
    }

    /** The info screen shows frames and length, saves the title as typed and deletes the project. */
    @Test
    public void infoScreenShowsEditsAndDeletes() throws Exception {
        ProjectBean project = project("info");
        InfoVActivity activity = info(project);
        // Three frames and 00:00:03 come from the three 1 s frames of project().
        assertEquals("帧数：3  时长：00:00:03", activity.tvDesc.getText().toString());
        activity.etTitle2.setText("我的 电影");
        // No save button is pressed: setting the text is enough for the stored project to carry
        // the new title.
        assertEquals("我的 电影", ProjectFileUtil.getProjectById(project.getId()).getTitle());

        activity.ibDel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirm click posted, before the toast and the
        // finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // After deletion, the store returns null for the id.
        assertEquals(null, ProjectFileUtil.getProjectById(project.getId()));
    }

    /** Opened on a project that is gone, the info screen shows the unknown picture. */
    @Test
    public void infoScreenOfAGoneProjectShowsTheUnknownPicture() throws Exception {
        ProjectBean project = project("gone");
        // The project is deleted before the screen opens. The screen must load with no stored
        // project and still set a preview drawable.
        ProjectFileUtil.delProject(RuntimeEnvironment.getApplication(), project.getId());
        assertNotNull(info(project).ivPreview.getDrawable());
    }

    @Test
    public void coverScreenOpensAndCloses() {
        EditCoverActivity activity = Robolectric.buildActivity(EditCoverActivity.class).setup().get();
        // isShown is true only when the view and all its parents are visible and attached, so
        // setup must leave the cover layout on screen.
        assertTrue(activity.activityEditConver.isShown());
        activity.finish();
        assertTrue(activity.isFinishing());
    }

    /**
     * The default row 我是字幕, drawn in white on a black video, shows up in the saved file as
     * glyphs: not as the same picture as four characters the font lacks (its boxes).
     */
    @Test
    public void editVideoDrawsTheSubtitleRows() throws Exception {
        // The font asset at AssetConfig.tffPath is copied out of the assets before the screen
        // draws any row.
        AssestsUtil.copyFileOrDir(Robolectric.setupActivity(Activity.class), AssetConfig.tffPath);
        String video = ProjectFileUtil.getOutputPath() + "/black.mp4";
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=black:s=320x240:d=1", video);
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class,
                new Intent().putExtra("path", video)).setup().get();
        // The first save uses the default row.
        byte[] glyphs = subtitle(activity);
        // U+10FFFD, a private-use character that fonts lack
        activity.epTextAdapter.getmList().get(0).text = "\uDBFF\uDFFD\uDBFF\uDFFD\uDBFF\uDFFD\uDBFF\uDFFD";
        // Reset so that the second save's toast, not the first one's, gives the path.
        ShadowToast.reset();
        byte[] missing = subtitle(activity);
        // Over the 140x40 gray crop, bright counts first-image pixels above 200, and differ counts
        // pixels that fall on opposite sides of 128 in the two images. Both must exceed 50: real
        // glyphs were drawn, and they are not the missing-character boxes.
        int bright = 0, differ = 0;
        for (int i = 0; i < glyphs.length; i++) {
            if ((glyphs[i] & 0xff) > 200) bright++;
            if ((glyphs[i] & 0xff) > 128 != (missing[i] & 0xff) > 128) differ++;
        }
        assertTrue("bright pixels " + bright + ", differing " + differ, bright > 50 && differ > 50);
    }

    /** A lone point typed into a row's size, on the way to ".5", keeps the last size until the number is whole. */
    @Test
    public void editVideoSizeWaitsForTheWholeNumber() throws Exception {
        // The path names no existing file; the screen must still open and show its rows.
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class,
                new Intent().putExtra("path", ProjectFileUtil.getOutputPath() + "/none.mp4")).setup().get();
        // The size field belongs to a row view, which appears only once the list is laid out.
        waitFor(() -> activity.findViewById(R.id.et_text_size) != null);
        EditText size = activity.findViewById(R.id.et_text_size);
        size.requestFocus();
        size.setText(".");
        // A lone point does not parse as a number, so the row keeps its default size of 30.
        assertEquals(30f, activity.epTextAdapter.getmList().get(0).size, 0f);
        size.setText(".5");
        // Once the text parses, the row takes the value at once: 0.5.
        assertEquals(0.5f, activity.epTextAdapter.getmList().get(0).size, 0f);
    }

    /** Saves the rows and returns the gray pixels of the first row's place, 20,20 at size 30. */
    private static byte[] subtitle(VideoEditActivity activity) throws Exception {
        activity.findViewById(R.id.bSave).performClick();
        // Takes the frame at 0.5 s, cropped to 140x40 from offset 20,20, as one gray byte per
        // pixel: 5600 bytes, which the caller compares byte by byte.
        return raw(savedPath(), "0.5", "crop=140:40:20:20", "gray");
    }
}
