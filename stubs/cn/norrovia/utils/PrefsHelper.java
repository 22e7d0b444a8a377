package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the SDK core's preferences helper, on SharedPreferences of the given file name.
 */
public final class PrefsHelper {
    private static final PrefsHelper INSTANCE = new PrefsHelper();

    private PrefsHelper() {
    }

    public static PrefsHelper getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }
}
