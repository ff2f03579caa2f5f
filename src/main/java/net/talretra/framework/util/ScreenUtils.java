/*
 * Reads the density from system resources, which describe the whole screen rather than one app's
 * configuration.
 */
package net.talretra.framework.util;

import android.content.res.Resources;

public class ScreenUtils {
    /**
     * Pixels per dip of the screen (1.0 at 160 dpi), as dip-to-px conversions multiply by it.
     */
    public static float getScreenDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
