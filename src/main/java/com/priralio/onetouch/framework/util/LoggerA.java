/*
 * Wraps android.util.Log with a static switch for each level; each method logs only when its flag
 * is set and otherwise returns DEFAULT_RETURN. All flags start on, and since they are public
 * static fields, callers can change them at run time.
 */
package com.priralio.onetouch.framework.util;

import android.util.Log;

/**
 * android log 출력을 위한 클래스
 */
public class LoggerA {
    public static boolean isWritingFile = false;
    public static String logFilePath = "/log";
    public static boolean isVerbose = true;
    public static boolean isDebug = true;
    public static boolean isInfo = true;
    public static boolean isWarning = true;
    public static boolean isError = true;

    /**
     * Returned in place of Log's result whenever a level is switched off.
     */
    public static int DEFAULT_RETURN = 0;

    public static int v(String tag, String msg) {
        return isVerbose ? Log.v(tag, msg) : DEFAULT_RETURN;
    }

    public static int d(String tag, String msg) {
        return isDebug ? Log.d(tag, msg) : DEFAULT_RETURN;
    }

    public static int i(String tag, String msg) {
        return isInfo ? Log.i(tag, msg) : DEFAULT_RETURN;
    }

    public static int w(String tag, String msg) {
        return isWarning ? Log.w(tag, msg) : DEFAULT_RETURN;
    }

    public static int e(String tag, String msg) {
        return isError ? Log.e(tag, msg) : DEFAULT_RETURN;
    }

}
