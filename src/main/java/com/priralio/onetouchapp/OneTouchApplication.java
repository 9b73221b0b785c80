/*
 * Sets up app-wide state when the process starts and exposes the application context statically
 * through getContext. onCreate runs first-launch setup: it detects the device type, initialises
 * preferences and names the device from its phone number. On later launches it reloads the stored
 * device type and, if a name reset was flagged, resets the OEM event flags and names the device
 * again. Every launch then records the app version and dual-screen support, picks the log mode
 * from the compile-time TestType, and re-arms the STB launcher popup flag. Activities read and
 * write the public fields (isNfcRun, ConnectStateSTB) as shared session state.
 */
package com.priralio.onetouchapp;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.PhoneNumberUtils;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.util.DeviceUtils;

public class OneTouchApplication extends Application {

    public static final int TEST_TYPE_REAL = 0;
    public static final int TEST_TYPE_TEST = 1;
    public static final int TEST_TYPE_DEV = 2;
    public static final int TEST_TYPE_DEV_FULL_SEARCH = 3;
    /**
     * Compile-time constant, so onCreate's switch only ever takes the TEST_TYPE_REAL branch in
     * this build.
     */
    public static final int TestType = TEST_TYPE_REAL;

    public int DeviceType = 0;

    /**
     * Stays null until onCreate runs; getContext returns whatever is stored here.
     */
    private static Context context = null;
    public boolean isTaggingEnabled = true;
    public boolean isAppRun = false;
    public boolean isNfcRun = false;
    public boolean stbUpdatePop = false;
    /**
     * DeviceSelectActivity sets this to connected only after the user confirms the STB connect
     * dialog.
     */
    public int ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_NOT_FOUND_INFO;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        // Read before PrefUtils.init, so the first-run decision rests on the state before this
        // launch's setup.
        boolean isFirstExec = PrefUtils.isFirstExec(context);
        LogUtil.e("mApplication.isFirstExec=" + isFirstExec);
        DeviceType = 0;
        isTaggingEnabled = true;
        isAppRun = false;
        ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_NOT_FOUND_INFO;

        if (isFirstExec) {
            DeviceType = DeviceUtils.getDeviceType(getApplicationContext());
            PrefUtils.init(getApplicationContext());

            String mobile = DeviceUtils.getPhoneNumber(getApplicationContext());
            // A number with hyphen separators from formatNumber is stored with spaces in their
            // place; null or empty numbers leave the name unchanged.
            if (mobile != null && !mobile.equals("")) {
                PrefUtils.setMyDeviceName(getApplicationContext(), PhoneNumberUtils.formatNumber(mobile).replaceAll("-", " "));
            }

            PrefUtils.setDeviceType(getApplicationContext(), DeviceType);
        } else {

            // The flag is cleared first, so this reset block runs on only one launch per request.
            if (PrefUtils.isMyNameReset(getApplicationContext())) {
                PrefUtils.setMyNameReset(getApplicationContext(), false);

                PrefUtils.setOemEventCheck(context, true);
                PrefUtils.setOemEventSubCheck(context, false);
                PrefUtils.setOemEventShowSenderCheck(context, false);

                String mobile = DeviceUtils.getPhoneNumber(getApplicationContext());
                if (mobile != null && !mobile.equals("")) {
                    PrefUtils.setMyDeviceName(getApplicationContext(), PhoneNumberUtils.formatNumber(mobile).replaceAll("-", " "));
                }
            }

            // Later launches reuse the saved type instead of detecting it again.
            DeviceType = PrefUtils.getDeviceType(getApplicationContext());
        }

        LogUtil.d("DeviceType="+DeviceType);

        String appVersion = null;
        try {
            // If the lookup throws, appVersion stays null and null is what gets stored below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        PrefUtils.setAppVersion(context, appVersion);
        PrefUtils.setSupportDualScreen(context, DeviceUtils.isDualScreen(context));

        switch (TestType) {
            case TEST_TYPE_TEST :
                LogUtil.setDebugMode(1);

                PrefUtils.setSearchIpClass(context, 123);
                PrefUtils.setSearchMinIp(context, 2);
                PrefUtils.setSearchMaxIp(context, 12);

                // Every branch stores the phone device type in preferences, replacing the value
                // saved on first run; the DeviceType field keeps its earlier value.
                PrefUtils.setDeviceType(getApplicationContext(), Consts.DEVICE_TYPE_PHONE);
                break;

            case TEST_TYPE_DEV :
            case TEST_TYPE_DEV_FULL_SEARCH :
                LogUtil.setDebugMode(1);

                PrefUtils.setDeviceType(getApplicationContext(), Consts.DEVICE_TYPE_PHONE);
                break;

            case TEST_TYPE_REAL :
                LogUtil.setDebugMode(0);

                PrefUtils.setDeviceType(getApplicationContext(), Consts.DEVICE_TYPE_PHONE);
                break;

            default :
                break;
        }

        // Re-armed on every process start.
        PrefUtils.setSTBConnectLauncherPopup(context, true);

        LogUtil.d("Application");
    }

    @Override
    public void onTerminate() {
        LogUtil.d("Application exit");
        isAppRun = false;
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static Context getContext() {
        return context;
    }
}
