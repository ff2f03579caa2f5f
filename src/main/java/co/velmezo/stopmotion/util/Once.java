/*
 * Runs first-time-only callbacks and remembers them across launches in the "once" preferences
 * file.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Runs a callback only the first time a key is shown; the keys already shown are kept in
 * SharedPreferences.
 */
public class Once {
    private final SharedPreferences sp;

    public interface OnceCallback {
        void onOnce();
    }

    public Once(Context context) {
        sp = context.getSharedPreferences("once", Context.MODE_PRIVATE);
    }

    public void show(String key, OnceCallback callback) {
        if (!sp.getBoolean(key, false)) {
            // The key is marked before the callback runs, so it counts as shown even if the
            // callback throws; apply writes to disk in the background.
            sp.edit().putBoolean(key, true).apply();
            callback.onOnce();
        }
    }
}
