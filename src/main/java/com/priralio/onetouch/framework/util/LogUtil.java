/*
 * Static logger under one tag: d and i print only when the debug mode is above zero, while w and e
 * always print; the mode is one process-wide value changed by setDebugMode.
 */
package com.priralio.onetouch.framework.util;

import android.util.Log;

/**
 * 앱 공통 로그 출력 클래스
 * debug mode 0: 오류와 경고만 출력, 1: 모든 로그 출력
 */
public class LogUtil {
    private static final String TAG = "OneTouch";

    private static int mDebugMode = 0;

    public static void setDebugMode(int mode) {
        mDebugMode = mode;
    }

    public static void d(String msg) {
        if (mDebugMode > 0) {
            // String.valueOf turns a null message into the text "null" instead of passing null on.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (mDebugMode > 0) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
