/*
 * Runs once at process start, before any screen: it keeps the application context in a static
 * field and sets up device helpers, camera prefs, the ad SDK, the gallery and the base path for
 * copied assets.
 */
package co.velmezo.stopmotion.application;

import android.content.Context;

import com.orm.SugarApp;

import cn.finalteam.galleryfinal.GalleryFinal;

import java.io.File;

import co.velmezo.stopmotion.util.AssestsUtil;
import co.velmezo.stopmotion.util.CameraSp;
import co.velmezo.stopmotion.util.DeviceUtils;
import co.velmezo.stopmotion.util.TTAdManagerHolder;

/**
 * Sugar's application (every save goes through SugarApp), plus the set-up the app needs once.
 */
public class STApplication extends SugarApp {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the helpers start, so anything calling getContext during their set-up gets a
        // context.
        context = this;
        DeviceUtils.setAppContext(this);
        CameraSp.init(this);
        TTAdManagerHolder.init(this);
        GalleryFinal.init(this);
        // Ends with a separator, so callers can append a file name directly, as VideoEditActivity
        // does for its font.
        AssestsUtil.TARGET_BASE_PATH = getFilesDir().getAbsolutePath() + File.separator;
    }
}
