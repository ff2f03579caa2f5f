/*
 * Wraps one Android SharedPreferences file behind a lazily created singleton, opened in private
 * mode with the context STApplication supplies. getInstance builds the instance on its first call
 * under a class lock, and every later call returns that same object. The typed save methods write
 * with commit, and the get methods return the caller's default when a key is missing.
 */
package co.velmezo.stopmotion;

import android.content.Context;
import android.content.SharedPreferences;

import co.velmezo.stopmotion.application.STApplication;

public class MySharedPreferences {

    private static String sharedPreferencesName = "hbbSharedPref";

    private static MySharedPreferences mInstance;

    private MySharedPreferences(Context context) {
        synchronized (MySharedPreferences.class) {
            if (mSharedPreferences == null) {
                mSharedPreferences = context.getSharedPreferences(
                        sharedPreferencesName, Context.MODE_PRIVATE);
            }
        }
    }

    private SharedPreferences mSharedPreferences = null;

    /**
     * Takes effect only if called before the first getInstance, since the singleton keeps the file
     * it opened then.
     */
    static void setSharedPreferencesName(String name) {
        sharedPreferencesName = name;
    }

    public static MySharedPreferences getInstance() {
        // Locking on the class makes concurrent first calls build just one instance.
        synchronized (MySharedPreferences.class) {
            if (mInstance == null) {
                mInstance = new MySharedPreferences(
                        STApplication.getContext());
            }
            return mInstance;
        }
    }

    /**
     * commit writes synchronously, so calling the save methods on the main thread blocks it until
     * the write ends.
     */
    public void saveString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultStr) {
        return mSharedPreferences.getString(key, defaultStr);
    }

    public void saveLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defaultLong) {
        return mSharedPreferences.getLong(key, defaultLong);
    }

    public void saveInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultInt) {
        return mSharedPreferences.getInt(key, defaultInt);
    }

    public void saveBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultBoolean) {
        return mSharedPreferences.getBoolean(key, defaultBoolean);
    }

    /**
     * Returns an empty string when no id has been stored under this key.
     */
    public String getLoginUuid() {
        return mSharedPreferences.getString("app_login_uid", "");
    }

    public void putLoginUuid(String loginUuid) {
        mSharedPreferences.edit().putString("app_login_uid", loginUuid).commit();
    }
}
