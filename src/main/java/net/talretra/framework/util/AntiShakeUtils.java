/*
 * A click-debounce helper: it keeps the last accepted time in a tag on each View and rejects calls
 * that arrive within a given window of it.
 */
package net.talretra.framework.util;

import android.view.View;

/**
 * <pre>
 *     desc   : 防抖工具类
 * </pre>
 */
public final class AntiShakeUtils {


    private AntiShakeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Tag key under which the last accepted time is stored on the view.
     */
    private static final int    TAG_KEY        = 0x7effffff;
    private static final long   DEFAULT_DURATION = 200L;


    public static boolean isValid(View v) {
        return isValid(v, DEFAULT_DURATION);
    }


    public static boolean isValid(View v, long duration) {
        long currentTime = System.currentTimeMillis();
        Object tag = v.getTag(TAG_KEY);
        if (!(tag instanceof Long)) {
            v.setTag(TAG_KEY, currentTime);
            return true;
        }

        // Rejected calls do not update the stored time. For example, if a call is accepted at 1000
        // ms with a 200 ms window, a call at 1150 ms is rejected and one at 1201 ms is accepted.
        if (currentTime - (long) tag <= duration) {
            return false;
        }
        v.setTag(TAG_KEY, currentTime);
        return true;
    }
}
