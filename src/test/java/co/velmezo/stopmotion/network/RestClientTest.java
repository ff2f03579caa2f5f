/*
 * Runs the app's REST client against an in-process BackendServer started fresh for each test, so
 * the list, download and ownership calls reach local stub data. The download test pairs
 * DownloadUtils' listener callbacks with its Observer and waits for both before comparing the
 * saved bytes with the stub file. The ownership test reads the music list and asks buyOrNot for
 * each id.
 */
package co.velmezo.stopmotion.network;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import co.velmezo.stopmotion.network.download.DownloadUtils;
import co.velmezo.stopmotion.network.download.JsDownloadListener;
import co.velmezo.stopmotion.server.BackendServer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static co.velmezo.stopmotion.testing.Commands.waitFor;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
        // Clears RestClient.URL_PROPERTY so its value does not carry into the next test.
        System.clearProperty(RestClient.URL_PROPERTY);
    }

    @Test
    public void readsAListAndDownloadsItsFile() throws Exception {
        ReceiveData.Response<List<ReceiveData.AudioBean>> list = RestClient.api().audiList("u1").execute().body();
        assertTrue(list.isSuccess());
        ReceiveData.AudioBean bean = list.data.get(0);
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "audio/" + bean.name + ".mp3");
        // One-element arrays let the anonymous callbacks write results that the test thread then
        // reads.
        final int[] progress = {0};
        final boolean[] done = {false, false};
        new DownloadUtils(RestClient.getBaseUrl(), new JsDownloadListener() {
            public void onStartDownload() {
            }

            public void onProgress(int p) {
                progress[0] = p;
            }

            public void onFinishDownload() {
                done[0] = true;
            }

            public void onFail(String errorInfo) {
            }
        }).download(bean.link, target.getPath(), new Observer<InputStream>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(InputStream s) {
                done[1] = true;
            }

            public void onError(Throwable e) {
            }

            public void onComplete() {
            }
        });
        // Both the listener's finish and the Observer's onNext must have arrived before the bytes
        // are compared.
        waitFor(() -> done[0] && done[1]);
        // The last progress value reported must be 100.
        assertEquals(100, progress[0]);
        // The stub file, found relative to the working directory under the bean's link, must equal
        // the downloaded copy byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/co/velmezo/stopmotion/server/data", bean.link).toPath()),
                Files.readAllBytes(target.toPath()));
    }

    @Test
    public void onlyFreeItemsAreOwned() throws Exception {
        List<ReceiveData.MusicBean> music = RestClient.api().musicList("u1").execute().body().data;
        // The first row is free and owned, the second is neither, and id 102 is not owned either.
        assertTrue(music.get(0).IsFree() && owned(music.get(0).id));
        assertFalse(music.get(1).IsFree() || owned(music.get(1).id));
        assertFalse(owned("102"));
    }

    private static boolean owned(String pid) {
        // blockingFirst waits for buyOrNot's first response; a success means the item is owned.
        return RestClient.api().buyOrNot("u1", pid).blockingFirst().isSuccess();
    }
}
