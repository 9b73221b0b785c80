package com.priralio.onetouchapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.stubs.AndroidHostStandIn;
import com.priralio.stubs.HomeShareProviderStandIn;
import com.priralio.stubs.StbStandIn;
import com.priralio.stubs.VersionServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.security.Permission;
import java.util.concurrent.Callable;

/**
 * Base of the app's job tests: the stand-ins of stubs/ on loopback, the phone on Wi-Fi with a
 * loopback IP, the search network setting at 127.0, and helpers that drive the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String NET = "127.0";
    protected static final String STB_IP = "127.0.219.22";
    protected static final String PHONE_IP = "127.0.0.5";

    /** Thrown instead of ending the JVM where the app calls System.exit. */
    public static class ExitCalled extends SecurityException {
    }

    protected Application app;
    protected StbStandIn.Stb stb;

    @Before
    public void setUpHost() throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        app = RuntimeEnvironment.getApplication();
        StbStandIn.clear();
        StbStandIn.start();
        stb = StbStandIn.addStb(STB_IP, "STB-0001", "1.01.01");
        VersionServerStandIn.start();
        VersionServerStandIn.setVersions("1.01.01", "1.01.01");
        Robolectric.setupContentProvider(HomeShareProviderStandIn.class, HomeShareProviderStandIn.AUTHORITY);
        setNetwork(true);
        PrefUtils.setSearchNetwork(app, NET);
    }

    @After
    public void tearDownHost() {
        System.setSecurityManager(null);
    }

    /** Puts the phone on Wi-Fi with a loopback IP, with the network up or down, as Android would. */
    protected void setNetwork(boolean available) throws Exception {
        AndroidHostStandIn.setWifi(app, "HomeAP", PHONE_IP, available);
        idle();
    }

    /** Marks app runs as done: the app's first run has passed. */
    protected void notFirstRun() {
        PrefUtils.init(app);
        PrefUtils.setSearchNetwork(app, NET);
        PrefUtils.setFirstExec(app, false);
    }

    /** Stores the stand-in STB as the saved, connected one. */
    protected DeviceInfo saveStb() {
        DeviceInfo info = new DeviceInfo();
        info.setmId(stb.id);
        info.setmIp(stb.ip);
        info.setmDeviceType("103");
        info.setmDeviceName("셋탑박스2");
        info.setmDenial("0");
        info.setmStbPw("Y");
        DBQuery.insertDeviceInfo(app, info);
        PrefUtils.setConnectStbId(app, stb.id);
        return info;
    }

    /** Starts the app from its launcher icon with the stand-in STB saved, and returns the screen it routes to. */
    protected Intent launchApp() throws Exception {
        notFirstRun();
        saveStb();
        start(OneTouchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitFor("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits until the connect check reports the STB connected. */
    protected void waitForConnection() throws Exception {
        final OneTouchApplication application = (OneTouchApplication) app;
        waitFor("the connect check", () -> application.ConnectStateSTB == 105);
    }

    /** A phone with NFC, switched on or off. */
    protected void nfc(boolean enabled) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled);
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock following real time, until the condition holds (40 s at most). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The activities started since the last call, newest first: their class, or else their data. */
    protected List<String> started() {
        List<String> list = new ArrayList<String>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            list.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString());
        }
        return list;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
