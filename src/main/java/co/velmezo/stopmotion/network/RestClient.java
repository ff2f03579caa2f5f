/*
 * Builds and caches the Retrofit ApiService that the app uses for backend requests. getBaseUrl
 * works out the server on every call. api() reuses the cached service until that URL changes, so
 * setting the property redirects later calls without a restart.
 */
package co.velmezo.stopmotion.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.application.STApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend's Retrofit client. The base URL is the string resource server_url, or the system property
 * stopmotion.server.url when set (the stand-in server sets it to its real port). Callbacks arrive on the main
 * thread, as Retrofit gives them on a device.
 */
public class RestClient {
    public static final String URL_PROPERTY = "stopmotion.server.url";
    private static ApiService api;
    private static String apiBaseUrl;

    public static String getBaseUrl() {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null) {
            url = STApplication.getContext().getString(R.string.server_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Synchronized so the cached service and the URL it was built for are read and replaced
     * together.
     */
    public static synchronized ApiService api() {
        String baseUrl = getBaseUrl();
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable r) {
                            // A new Handler is made per callback, always bound to the main looper,
                            // whatever thread delivered the response.
                            new Handler(Looper.getMainLooper()).post(r);
                        }
                    })
                    .build()
                    .create(ApiService.class);
            // Recorded after the build so the next call can tell whether the URL has changed.
            apiBaseUrl = baseUrl;
        }
        return api;
    }
}
