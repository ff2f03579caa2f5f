// Stand-in for iknow.android.utils.DateUtil: seconds as mm:ss, HH:mm:ss from an hour, 00:00 for <= 0.
package iknow.android.utils;

import java.util.Locale;

public class DateUtil {
    public static String convertSecondsToTime(long seconds) {
        if (seconds <= 0) return "00:00";
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
