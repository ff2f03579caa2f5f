/*
 * Downloads one URL to a file on disk through Retrofit and RxJava, reporting to a
 * JsDownloadListener and handing the finished file to an Observer. download starts the request on
 * the io scheduler and copies the body to the file in chunks there, sending progress as it goes.
 * It then switches to the main thread to report finish or failure and to deliver a stream opened
 * on the saved file.
 */
package co.velmezo.stopmotion.network.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import co.velmezo.stopmotion.network.ApiService;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Streams a file from the backend to a local path, reporting start, progress (0..100), finish and failure.
 */
public class DownloadUtils {
    private final ApiService api;
    private final JsDownloadListener listener;

    /**
     * No converter factory is added; Retrofit's built-in converter supplies the ResponseBody that
     * download's map step takes.
     */
    public DownloadUtils(String baseUrl, JsDownloadListener listener) {
        this.listener = listener;
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * onStartDownload runs on the caller's thread before subscribing and onProgress runs on an io
     * thread. onFinishDownload and onFail run on the main thread, just before the observer's own
     * onNext or onError.
     */
    public void download(String url, final String filePath, Observer<InputStream> observer) {
        listener.onStartDownload();
        api.download(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(ResponseBody body) throws Exception {
                        File file = new File(filePath);
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        // contentLength is -1 when the server sends no length, and then no
                        // progress is reported.
                        long total = body.contentLength();
                        long done = 0;
                        byte[] buf = new byte[8192];
                        InputStream in = body.byteStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                done += n;
                                if (total > 0) {
                                    // The percentage is worked out in long so large files cannot
                                    // overflow; 4096 of 16384 bytes gives 25.
                                    listener.onProgress((int) (done * 100 / total));
                                }
                            }
                        } finally {
                            // Closed in finally, so a failed read still releases the file and the
                            // connection before the error reaches doOnError.
                            out.close();
                            body.close();
                        }
                        // The observer receives a fresh stream over the saved file and is left to
                        // close it.
                        return new FileInputStream(file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<InputStream>() {
                    @Override
                    public void accept(InputStream stream) {
                        listener.onFinishDownload();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // String.valueOf turns a missing message into the text "null" instead of
                        // passing null on.
                        listener.onFail(String.valueOf(e.getMessage()));
                    }
                })
                .subscribe(observer);
    }
}
