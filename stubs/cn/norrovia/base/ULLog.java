package cn.norrovia.base;

import android.util.Log;

/**
 * Stand-in for the SDK core's log: Android's log.
 */
public final class ULLog {
    private ULLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
