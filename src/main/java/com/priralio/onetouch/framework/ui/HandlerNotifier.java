/*
 * Posts a typed message carrying two ints and an object to an Android Handler, and logs when the
 * handler refuses it; a null handler makes the call do nothing.
 */
package com.priralio.onetouch.framework.ui;

import android.os.Handler;

import com.priralio.onetouch.framework.util.LogUtil;

public class HandlerNotifier {
    public static final int HANDLER_NETWORK = 1;
    public static final int HANDLER_CUSTOM_WORK = 2;

    public static synchronized void notify(Handler handler, int handlerType, int param1,
                                           int param2, Object obj) {
        if (handler != null) {
            boolean result = handler.sendMessage(handler.obtainMessage(handlerType, param1, param2, obj));
            if (!result) {
                LogUtil.e("handler Message Error!!");
            }
        }
    }
}
