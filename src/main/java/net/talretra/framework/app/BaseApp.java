/*
 * Stores the running Application in a static field during onCreate; until then getContext returns
 * null.
 */
package net.talretra.framework.app;

import android.app.Application;
import android.content.Context;

/**
 * The framework's application; getContext is the running instance once onCreate has run.
 */
public class BaseApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
