/*
 * Tap debouncing and dp conversion on static state; isBlocked is synchronized because every caller
 * shares lastTime.
 */
package net.talretra.framework.util;

import android.content.res.Resources;
import android.os.SystemClock;

public class AndroidUtils {
    private static long lastTime;

    /**
     * True when the previous call was less than 500 ms ago, so a double tap runs an action once.
     */
    public static synchronized boolean isBlocked() {
        long now = SystemClock.elapsedRealtime();
        // The very first call is never blocked, and every call moves lastTime, so calls at 1000,
        // 1300 and 1900 ms give false, true, false.
        boolean blocked = lastTime != 0 && now - lastTime < 500;
        lastTime = now;
        return blocked;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before truncating rounds positive values: 3 dp at density 1.5 is 4.5, which
        // becomes 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
