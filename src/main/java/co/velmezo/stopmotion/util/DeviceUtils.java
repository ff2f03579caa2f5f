/*
 * Keeps a static Context that setAppContext must set before getUniquePsuedoID passes it to
 * Installation.id.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;

public class DeviceUtils {
    public static Context appContext;
    public static void setAppContext(Context appContext) {
        DeviceUtils.appContext = appContext;
    }

    public static String getUniquePsuedoID() {
        return Installation.id(DeviceUtils.appContext);
    }
}
