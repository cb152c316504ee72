/*
 * Logs to the "Xlab" tag only when the call forces output, the app is debuggable, or the stored
 * "debugId" preference equals a fixed id. These checks run on every call, so each log line costs a
 * package lookup and a preference read.
 */
package com.gallavik.utils;

import android.util.Log;

import com.gallavik.Xlab;

public class LogUtils {
    // 调试包、强制输出或本地保存的debugId匹配时才输出日志

    private static final String TAG = "Xlab";

    /**
     * Fixed id compared with the stored debugId preference to turn on logging in non-debug builds.
     */
    private static final String myAndroidId = "0b709a335582394f";

    public static void d(String msg) {
        // Unforced, so the message appears only when the app is debuggable or the debugId matches.
        d(false, msg);
    }

    public static void d(Boolean forceShow, String msg) {
        boolean buildConfigDebug = AppUtils.isAppDebug(Xlab.getContext());
        boolean androidIdDebug = SPUtils.getString("debugId", "")
                .equals(myAndroidId);
        if (forceShow || buildConfigDebug || androidIdDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        e(false, msg);
    }

    public static void e(Boolean forceShow, String msg) {
        boolean buildConfigDebug = AppUtils.isAppDebug(Xlab.getContext());
        boolean androidIdDebug = SPUtils.getString("debugId", "")
                .equals(myAndroidId);
        if (forceShow || buildConfigDebug || androidIdDebug) {
            Log.e(TAG, msg);
        }
    }
}
