package co.velmezo.stopmotion.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the ads SDK's manager, made once from the Application's onCreate.
 */
public class TTAdManagerHolder {
    private static TTAdManager manager;

    public static void init(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
    }

    public static TTAdManager get() {
        return manager;
    }
}
