/*
 * Exercises MusicDialogFragment's three pages against a local BackendServer that starts before
 * each test. The music and sound-effect lists come from the server's data folder, and the import
 * page gets files fed back as picker results. Each page's Finish button hands a file path to the
 * listener, which collects it in chosen, so tests either read chosen or see it stay empty. Rows
 * are found with SoundRows.rows and picked with SoundRows.select, and the main looper is idled
 * after actions whose work is posted.
 */
package co.velmezo.stopmotion.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.apache.commons.io.FileUtils;


import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.RecentSoundBean;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.server.BackendServer;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.ProjectFileUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static co.velmezo.stopmotion.testing.Commands.waitFor;
import static co.velmezo.stopmotion.testing.SoundRows.rows;
import static co.velmezo.stopmotion.testing.SoundRows.select;
import static org.robolectric.Shadows.shadowOf;

/** The editor's sound dialog (EditVActivity.onAddAudio): music, sound-effect and import pages. */
@RunWith(RobolectricTestRunner.class)
public class SoundDialogTest {
    /**
     * The server's data folder, read relative to the working directory; tests compare downloaded
     * files with its files byte for byte.
     */
    private static final File DATA = new File("stubs/co/velmezo/stopmotion/server/data");
    private BackendServer server;
    private AppCompatActivity activity;
    private MusicDialogFragment dialog;
    private final List<String> chosen = new ArrayList<>();

    @Before
    public void open() throws Exception {
        // The server starts before the dialog is shown, so the lists the pages fetch on opening
        // come from it.
        server = BackendServer.start(0);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog = new MusicDialogFragment();
        dialog.setMusicPopupWindowListener(chosen::add);
        dialog.show(activity.getSupportFragmentManager(), "musicPopupWindow");
        // Runs the posted show transaction, so the pages' views exist when a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() throws Exception {
        // Runs whatever is still posted before the server stops and its URL property is cleared,
        // so no late work of one test reaches the next.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(RestClient.URL_PROPERTY);
    }

    /**
     * Where the dialog keeps downloaded and previewed tracks: the addMusicSongPath folder under
     * the base path, named after the list entry with .mp3 added.
     */
    private static File track(String name) {
        return new File(ProjectFileUtil.getBasePath(), AssetConfig.addMusicSongPath + "/" + name + ".mp3");
    }

    @Test
    public void freeEffectNeverPreviewedIsDownloadedWhenSet() throws Exception {
        RecyclerView rv = rows(dialog.soundEffectFragment.getView());
        // Row 0 is picked without its play button, so the file can only exist if Finish fetched
        // it.
        select(rv, 0);
        dialog.soundEffectFragment.getView().findViewById(R.id.bFinish).performClick();
        waitFor(() -> !chosen.isEmpty());
        assertEquals(track("beep").getAbsolutePath(), chosen.get(0));
        // The saved file must match the server's upload/audio_beep.mp3 byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(DATA, "upload/audio_beep.mp3").toPath()),
                Files.readAllBytes(track("beep").toPath()));
    }

    @Test
    public void pricedEffectGoesToPaymentAndStaysUnchosen() throws Exception {
        RecyclerView rv = rows(dialog.soundEffectFragment.getView());
        // Row 1 shows its price after the name and three spaces.
        assertEquals("chime   (¥1.00)", ((TextView) rv.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        rv.getChildAt(1).performClick();
        // The click goes to payment, which ends in the failure toast, as in PayTest's unpaid case.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        dialog.soundEffectFragment.getView().findViewById(R.id.bFinish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finish still calls the listener, but with an empty path rather than the effect's.
        assertEquals("", chosen.get(0));
    }

    @Test
    public void musicPagePreviewsAndSetsATrack() throws Exception {
        RecyclerView rv = rows(dialog.musicFragment.getView());
        // Tapping play fetches the track for preview; waiting for the file shows the download
        // happened before Finish.
        rv.getChildAt(0).findViewById(R.id.bPlay).performClick();
        waitFor(() -> track("low").exists());
        select(rv, 0);
        dialog.musicFragment.getView().findViewById(R.id.bFinish).performClick();
        waitFor(() -> !chosen.isEmpty());
        assertEquals(track("low").getAbsolutePath(), chosen.get(0));
    }

    private File importSound(String name) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        // The imported file holds music_low.mp3's bytes under the given name in the activity's
        // cache folder.
        Files.write(f.toPath(), Files.readAllBytes(new File(DATA, "upload/music_low.mp3").toPath()));
        dialog.soundImportFragment.getView().findViewById(R.id.bImport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", picker.getType());
        // EditVActivity hands result 878 on to the dialog
        dialog.onActivityResult(878, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Pauses so that a following import starts at a later clock reading.
        Thread.sleep(5);
        return f;
    }

    @Test
    public void importedSoundsListNewestFirstAndOneIsSet() throws Exception {
        File first = importSound("first.mp3");
        importSound("second.mp3");
        RecyclerView rv = rows(dialog.soundImportFragment.getView());
        // The later import heads the list.
        assertEquals("second.mp3", ((TextView) rv.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("first.mp3", ((TextView) rv.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        rv.getChildAt(1).performClick();
        dialog.soundImportFragment.getView().findViewById(R.id.bFinish).performClick();
        // There is no wait here: the import page passes the picked file's path on at once, with no
        // download.
        assertEquals(first.getAbsolutePath(), chosen.get(0));
    }

    @Test
    public void longPressDeletesAndFinishWithNothingChosenKeepsTheSound() throws Exception {
        importSound("old.mp3");
        RecyclerView rv = rows(dialog.soundImportFragment.getView());
        rv.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmed delete removes the RecentSoundBean row as well as the list entry.
        assertEquals(0, RecentSoundBean.count(RecentSoundBean.class, null, null));
        assertEquals(0, rv.getAdapter().getItemCount());
        dialog.soundImportFragment.getView().findViewById(R.id.bFinish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing chosen, Finish calls no listener but still closes the dialog.
        assertTrue(chosen.isEmpty());
        assertFalse(dialog.isAdded());
    }

    /** Deleting a sound above the chosen one keeps the choice on its sound. */
    @Test
    public void deletingAnEarlierSoundKeepsTheChosenOne() throws Exception {
        File first = importSound("first.mp3");
        importSound("second.mp3");
        RecyclerView rv = rows(dialog.soundImportFragment.getView());
        rv.getChildAt(1).performClick();
        // Lets the selection's adapter update finish, so getChildAt(0) is still the second import
        // when it is long-pressed.
        waitFor(() -> !rv.hasPendingAdapterUpdates());
        rv.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.soundImportFragment.getView().findViewById(R.id.bFinish).performClick();
        // Once second is gone, first moves from row 1 to row 0, and the choice must follow it.
        assertEquals(first.getAbsolutePath(), chosen.get(0));
    }

    /** An effect named with a dot (beep.v2) is downloaded by the first play tap and played by the next. */
    @Test
    public void dottedEffectPlaysOnceDownloaded() throws Exception {
        // The server is restarted on a copy of its data in which the first effect, beep, is
        // renamed beep.v2.
        File data = Files.createTempDirectory("data").toFile();
        FileUtils.copyDirectory(DATA, data);
        File list = new File(data, "audio.json");
        FileUtils.writeStringToFile(list, FileUtils.readFileToString(list, "UTF-8").replace("\"beep\"", "\"beep.v2\""), "UTF-8");
        server.stop();
        // The property is cleared right after start, so the server takes its data folder when it
        // starts.
        System.setProperty("stopmotion.server.data", data.getPath());
        server = BackendServer.start(0);
        System.clearProperty("stopmotion.server.data");
        // A new dialog, with no listener, fetches its lists from the restarted server.
        dialog.dismiss();
        dialog = new MusicDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "musicPopupWindow");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = rows(dialog.soundEffectFragment.getView());
        rv.getChildAt(0).findViewById(R.id.bPlay).performClick();
        // The first tap downloads the file; the wait also needs the latest AlertDialog closed
        // before the second tap.
        waitFor(() -> track("beep.v2").exists() && !ShadowAlertDialog.getLatestDialog().isShowing());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Robolectric's MediaPlayer only prepares data sources it has media info for; here the
        // file is 1000 ms long with no preparing delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track("beep.v2").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        rv.getChildAt(0).findViewById(R.id.bPlay).performClick();
        assertEquals(1, players.size());
        // The create listener was set after the first tap, so the one player comes from the second
        // tap, which plays the downloaded file.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
