/*
 * Runs MainActivity under Robolectric the way the launcher starts it. It covers the first-start
 * agreement dialog, the one-time sample project, and selecting, renaming and deleting tiles in the
 * project grid. It also covers playback, the GIF, video and image-sequence exports, and the
 * server-driven tabs, update offer and unlock flag. Tests that need the network start a
 * BackendServer and read its address from baseUrl(); stopServer then stops it and clears the
 * related system properties. grant runs first and resets static state that would otherwise leak
 * between tests. Work on other threads is awaited with waitFor, and the main looper is idled after
 * clicks so posted UI work runs.
 */
package co.velmezo.stopmotion.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import co.velmezo.stopmotion.MySharedPreferences;
import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.fragment.InfoFragment;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.server.BackendServer;
import co.velmezo.stopmotion.util.DeviceUtils;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.util.SpUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static co.velmezo.stopmotion.testing.Commands.frame;
import static co.velmezo.stopmotion.testing.Commands.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the project list as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Stays null in tests that start no server, which is why stopServer checks for null.
     */
    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        // Both properties are cleared whoever set them, so the next test neither reaches a stopped
        // server nor reads a modified data folder.
        System.clearProperty(RestClient.URL_PROPERTY);
        System.clearProperty("stopmotion.server.data");
    }

    @Before
    public void grant() {
        // static state that outlives one test's application: ButterKnife's click debounce and the prefs singleton
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps path strategies in a static cache keyed by authority. Clearing it
        // makes roots get resolved again against this test's application directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Each test starts as a first launch; tests that want no agreement dialog set this back to
        // false before start().
        MySharedPreferences.getInstance().saveBoolean("first_login", true);
        // on a device DCIM and the other public folders lie in the external storage root (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Grants storage, camera and audio at runtime so no permission request interrupts the
        // flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted during setup, such as showing the dialog or loading
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Taps tile i of the grid (selection toggles). */
    private static void tap(MainActivity a, int i) {
        RecyclerView rv = a.findViewById(R.id.rv);
        // As raw numbers these are UNSPECIFIED MeasureSpecs. The explicit measure and layout make
        // the RecyclerView create its child views; without them getChildAt returns null.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A saved project of three solid-colour frames at 3 fps (one second). */
    private static ProjectBean filmed(String title) throws Exception {
        ProjectBean p = new ProjectBean(title);
        // The rate is set before save() so that it is persisted: three frames at 3 fps give one
        // second of video.
        p.setFrameRate(3);
        p.save();
        String[] colours = {"red", "green", "blue"};
        for (int i = 0; i < 3; i++) frame(p, i, 1, colours[i], null);
        return p;
    }

    private static View agreement(MainActivity a) {
        // The agreement dialog fragment uses the empty tag. Starting from tvGo, getRootView
        // reaches the dialog's top view, so sibling ids can be found from it. This throws if no
        // such fragment is shown.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.tvGo).getRootView();
    }

    @Test
    public void firstStartShowsTheAgreementAndAgreeingSavesIt() {
        MainActivity a = start();
        // With no server running, only the local first tab exists.
        assertEquals("我的项目", a.tlHome.getTabAt(0).getText());
        // the ad stand-in has no banner: its container collapses
        assertEquals(0, a.findViewById(R.id.express_container).getLayoutParams().height);
        View dialog = agreement(a);
        dialog.findViewById(R.id.tvGo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing stores first_login as false. The default passed here is true, so the check
        // fails if nothing was saved.
        assertFalse(MySharedPreferences.getInstance().getBoolean("first_login", true));
        assertFalse(a.isFinishing());
        assertEquals(null, a.getSupportFragmentManager().findFragmentByTag(""));
        // the next start shows no agreement
        assertEquals(null, start().getSupportFragmentManager().findFragmentByTag(""));
    }

    /** Turned (recreated) while the agreement shows: agreeing to the one shown leaves no dialog behind. */
    @Test
    public void agreementAfterARotationLeavesNoDialogBehind() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation destroys the activity, and the FragmentManager restores the dialog fragment
        // into the new instance. Clicking the restored dialog must remove it, not leave an
        // orphaned copy.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        agreement(c.get()).findViewById(R.id.tvGo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, c.get().getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void agreementLinksOpenTheDocumentsAndAbortFinishes() {
        MainActivity a = start();
        View dialog = agreement(a);
        int[] ids = {R.id.serviceTxt, R.id.lawTxt};
        String[] titles = {"服务协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            dialog.findViewById(ids[i]).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            // The first link sends int_key 1 and the second sends 2. ProtocolActivity, built from
            // the captured intent, picks its title from that value.
            assertEquals(i + 1, started.getIntExtra("int_key", 0));
            ProtocolActivity doc = Robolectric.buildActivity(ProtocolActivity.class, started).setup().get();
            assertEquals(titles[i], doc.getTitle().toString());
        }
        dialog.findViewById(R.id.tvAbort).performClick();
        // Refusing the agreement finishes the main screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstStartMakesTheSampleProjectOnce() {
        MySharedPreferences.getInstance().saveBoolean("first_login", false);
        // Two starts: the sample project must be created on the first one only, so the second
        // start must not add a duplicate.
        start();
        start();
        List<ProjectBean> all = ProjectFileUtil.getAllProject(RuntimeEnvironment.getApplication());
        assertEquals(1, all.size());
        assertEquals("第一个项目", all.get(0).getTitle());
        assertEquals(3, all.get(0).getFrameBeanList().size());
    }

    @Test
    public void helpShowsTheCourseAndDismissUnselects() {
        MySharedPreferences.getInstance().saveBoolean("first_login", false);
        MainActivity a = start();
        a.bHelp.performClick();
        // The help button stays selected while its dialog is showing. The dialog's dismiss
        // handling clears that state once the looper is idled.
        assertTrue(a.bHelp.isSelected());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.bHelp.isSelected());
    }

    @Test
    public void newProjectOpensTheEditorForTheCamera() {
        MySharedPreferences.getInstance().saveBoolean("first_login", false);
        MainActivity a = start();
        a.findViewById(R.id.btnAdd).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(EditVActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("GoCamera", false));
        // The editor intent carries the id of a project saved just before the click, so it can be
        // read back from storage.
        ProjectBean p = ProjectFileUtil.getProjectById(started.getLongExtra("ProjectId", 0));
        assertEquals("我的新项目", p.getTitle());
        assertTrue(p.getTheme().endsWith("1.jpg"));
        // the editor goes straight on to the camera for this project
        EditVActivity editor = Robolectric.buildActivity(EditVActivity.class, started).setup().get();
        // The editor, given GoCamera, starts CameraActivity for the same project id as soon as it
        // opens.
        Intent camera = shadowOf(editor).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(p.getId().longValue(), camera.getLongExtra("ProjectId", 0));
    }

    @Test
    public void tilesSelectRenameAndDelete() {
        MySharedPreferences.getInstance().saveBoolean("first_login", false);
        // Three saved projects plus the sample project made on this first start give four
        // projects.
        for (String t : new String[]{"a", "b", "c"}) new ProjectBean(t).save();
        MainActivity a = start();
        tap(a, 0);
        // Selecting any tile shows the action bar.
        assertEquals(View.VISIBLE, a.findViewById(R.id.llAction).getVisibility());
        a.findViewById(R.id.bSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(EditVActivity.class.getName(), editor.getComponent().getClassName());
        // The first tile maps to the first project in getAllProject order. Opening it from
        // settings starts the editor without the camera extra.
        assertEquals(ProjectFileUtil.getAllProject(a).get(0).getId().longValue(), editor.getLongExtra("ProjectId", 0));
        assertFalse(editor.hasExtra("GoCamera"));

        a.findViewById(R.id.bEdit).performClick();
        EditText et = ShadowDialog.getLatestDialog().findViewById(R.id.et);
        et.setText("renamed");
        // The IME done action commits the rename; the query checks that exactly one stored project
        // now has the new title.
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, ProjectBean.find(ProjectBean.class, "title = ?", "renamed").size());
        // Lets the list reload with the new title before the next taps.
        shadowOf(Looper.getMainLooper()).idle();

        tap(a, 0);
        tap(a, 1);
        a.findViewById(R.id.bDel).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ProjectFileUtil.getAllProject(a).size());   // c and the first start's sample project
        // one tile spacing, however often the list reloaded
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv)).getItemDecorationCount());
    }

    @Test
    public void serverTabsShowTheirPages() throws Exception {
        MySharedPreferences.getInstance().saveBoolean("first_login", false);
        server = BackendServer.start(0);
        MainActivity a = start();
        // The two server tabs are added only after the network reply arrives, so the test polls
        // for them.
        waitFor(() -> a.tlHome.getTabCount() == 3);
        assertEquals("资讯", a.tlHome.getTabAt(1).getText());
        assertEquals("商店", a.tlHome.getTabAt(2).getText());
        // the committed data's num (50) offers no update
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        InfoFragment info = (InfoFragment) a.vp.getAdapter().instantiateItem(a.vp, 1);
        // finishUpdate commits the fragment transaction that instantiateItem began; the idle then
        // lets the page's WebView load its URL.
        a.vp.getAdapter().finishUpdate(a.vp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.baseUrl() + "page/info.html", shadowOf((WebView) info.getView()).getLastLoadedUrl());
    }

    @Test
    public void newerVersionOffersTheDirectDownload() throws Exception {
        MySharedPreferences.getInstance().saveBoolean("first_login", false);
        File data = tmp.newFolder();
        // Copies the committed server data so it can be changed without touching the original.
        FileUtils.copyDirectory(new File("stubs/co/velmezo/stopmotion/server/data"), data);
        File init = new File(data, "init.json");
        // The regexes allow any spaces after the colon. They raise num to 51 and point the empty
        // link at a file the server will serve.
        FileUtils.writeStringToFile(init, FileUtils.readFileToString(init, "UTF-8")
                .replaceAll("\"num\": *\"\\d+\"", "\"num\": \"51\"").replaceAll("\"link\": *\"\"", "\"link\": \"upload/app.apk\""), "UTF-8");
        FileUtils.writeStringToFile(new File(data, "upload/app.apk"), "apk", "UTF-8");
        // This must be set before BackendServer.start so the server reads the changed folder.
        System.setProperty("stopmotion.server.data", data.getPath());
        server = BackendServer.start(0);
        MainActivity a = start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Button direct = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("直接下载", direct.getText().toString());
        direct.performClick();
        // The download runs off the main thread. peek leaves the intent in place for the assertion
        // below.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(a).getNextStartedActivity().getType());
        // The downloaded bytes, "apk", are saved as update.apk in the external cache.
        assertEquals("apk", FileUtils.readFileToString(new File(a.getExternalCacheDir(), "update.apk"), "UTF-8"));
    }

    @Test
    public void unlockFlagFollowsTheServer() throws Exception {
        MySharedPreferences.getInstance().saveBoolean("first_login", false);
        Context app = RuntimeEnvironment.getApplication();
        // The flag starts as true. After a start with no purchase recorded, the server answer must
        // turn it false. Each waitFor default is the opposite of the value awaited, so a missing
        // key can never pass.
        SpUtil.put(app, SpUtil.unlock_all_functions, true);
        server = BackendServer.start(0);
        start();
        waitFor(() -> !(boolean) SpUtil.get(app, SpUtil.unlock_all_functions, true));
        // Records a purchase for this device's id; the next start must turn the flag true.
        server.markBought(DeviceUtils.getUniquePsuedoID(), "102");
        start();
        waitFor(() -> (boolean) SpUtil.get(app, SpUtil.unlock_all_functions, false));
    }

    @Test
    public void playRendersTheProjectIntoThePlayer() throws Exception {
        MySharedPreferences.getInstance().saveBoolean("first_login", false);
        ProjectBean p = filmed("play");
        MainActivity a = start();
        tap(a, 0);
        a.findViewById(R.id.bPlay).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // The video is rendered in the background; its path is stored on the project once it is
        // done.
        waitFor(() -> ProjectFileUtil.getProjectById(p.getId()).getVideoPath() != null);
        String video = ProjectFileUtil.getProjectById(p.getId()).getVideoPath();
        assertTrue(new File(video).length() > 0);
        JCVideoPlayerStandard player = window.getContentView().findViewById(R.id.player);
        player.startButton.performClick();
        // Starting the player hands the rendered file to its first child, a VideoView.
        assertEquals(video, shadowOf((VideoView) player.getChildAt(0)).getVideoPath());
    }

    /** Opens the export choice for the selected project and picks an option. */
    private static void export(MainActivity a, int option) {
        a.findViewById(R.id.bExport).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private static File exported(String suffix) {
        // Returns null unless exactly one file matches. This makes waitFor keep waiting until the
        // file exists and makes a duplicate export fail. listFiles returns null if the folder does
        // not exist.
        File[] files = ProjectFileUtil.getExportMeidaDir().listFiles((d, n) -> n.endsWith(suffix));
        return files.length == 1 ? files[0] : null;
    }

    /** Waits for the share question after a video export, says yes and returns the chooser's ACTION_SEND. */
    private static Intent share(MainActivity a) throws Exception {
        // ProgressDialog is itself an AlertDialog, so it is excluded in order to wait past the
        // export progress to the share question.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void gifAnd720pExportForEveryone() throws Exception {
        MySharedPreferences.getInstance().saveBoolean("first_login", false);
        filmed("open");
        MainActivity a = start();
        tap(a, 0);
        export(a, R.id.tvGif);
        waitFor(() -> exported(".gif") != null);
        export(a, R.id.tvVideo720);
        Intent send = share(a);
        File video = exported("_720.mp4");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A content URI, as FileProvider gives, rather than a file path.
        assertEquals("content", send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        // both are registered with the media store
        assertEquals(new HashSet<>(Arrays.asList(exported(".gif").getPath(), video.getPath())), ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    public void lockedExportsAskToPayAndExportNothing() throws Exception {
        MySharedPreferences.getInstance().saveBoolean("first_login", false);
        // The server is needed because locked options check payment over the network before
        // exporting.
        server = BackendServer.start(0);
        filmed("locked");
        MainActivity a = start();
        tap(a, 0);
        for (int option : new int[]{R.id.tvVideo1080, R.id.tvSequence}) {
            // Clearing toasts for each option keeps the first option's toast from satisfying the
            // second wait.
            ShadowToast.reset();
            export(a, option);
            // the pay stand-in answers unpaid
            waitFor(() -> ShadowToast.showedToast("支付失败"));
        }
        assertEquals(0, ProjectFileUtil.getExportMeidaDir().list().length);
        // The sequence export would create a DCIM folder named after the project; none may exist.
        assertEquals(0, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).list((d, n) -> n.startsWith("locked_")).length);
    }

    @Test
    public void unlockedExportsGive1080pAndTheSequence() throws Exception {
        MySharedPreferences.getInstance().saveBoolean("first_login", false);
        // Unlocked locally and no server is started, so both options export at once.
        SpUtil.put(RuntimeEnvironment.getApplication(), SpUtil.unlock_all_functions, true);
        filmed("unlocked");
        MainActivity a = start();
        tap(a, 0);
        export(a, R.id.tvVideo1080);
        assertEquals(Intent.ACTION_SEND, share(a).getAction());
        // Only one .mp4 exists because this test never exports the 720p video.
        assertTrue(exported(".mp4").length() > 0);
        export(a, R.id.tvSequence);
        // The sequence folder is named with the project title as a prefix and holds one JPEG per
        // frame, numbered from 000000.
        File[] dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles((d, n) -> n.startsWith("unlocked_"));
        String[] images = dirs[0].list();
        // The listing order of files is not fixed, so the names are sorted before comparing.
        Arrays.sort(images);
        assertEquals(Arrays.asList("000000.jpg", "000001.jpg", "000002.jpg"), Arrays.asList(images));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast names the sequence folder, which tells the media store about the new
        // images.
        assertEquals(dirs[0].getPath(), sent.get(sent.size() - 1).getData().getPath());
    }
}
