package com.priralio.onetouchapp;

import com.priralio.onetouchapp.network.TransactionManager;

import java.lang.reflect.Field;

/**
 * The app's own application class, started as in a new process: Robolectric runs every test in
 * the same JVM, so the singletons a previous test's process left behind are dropped first, and
 * its pending Wi-Fi wait is called off.
 */
public class FreshProcessApplication extends OneTouchApplication {
    private static final String[][] PROCESS_STATICS = {
        {"com.priralio.onetouch.framework.util.PrefUtils", "mContext"},
        {"com.priralio.onetouch.framework.util.PrefUtils", "mPreferences"},
        {"com.priralio.onetouch.framework.db.DBHelper", "mInstance"},
        {"com.priralio.onetouch.framework.network.NetStateManager", "mInstance"},
        {"com.priralio.onetouch.framework.util.AppInfoManager", "mInstance"},
        {"com.priralio.onetouchapp.network.DeviceInfoManager", "mInstance"},
        {"com.priralio.onetouchapp.network.TransactionManager", "mInstance"},
    };

    @Override
    public void onCreate() {
        try {
            // a Wi-Fi wait the previous process left running would time out into this one's screens
            Field wifiWait = TransactionManager.class.getDeclaredField("misChangeWifiOn");
            wifiWait.setAccessible(true);
            wifiWait.set(TransactionManager.getInstance(), false);
            for (String[] entry : PROCESS_STATICS) {
                Field field = Class.forName(entry[0]).getDeclaredField(entry[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
