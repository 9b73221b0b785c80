/*
 * Checks LauncherListActivity once it is connected to the STB in StbStandIn. It covers the
 * connection line, the keep-alive, and running each app through an A003 request to the STB and an
 * intent on the phone. It also covers the STB update offer, losing the STB or the network, the
 * title bar, the settings popup, the options menu and the two-press back exit. launcher() starts
 * the screen from the intent launchApp() returns and waits for the connection. runApp() clicks an
 * app's container and returns the activity it started, or null when a dialog came up instead. The
 * intent extras handed to the apps are Base64 text, and extra() decodes them.
 */
package com.priralio.onetouchapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.PopupWindow;

import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.AppTest;
import com.priralio.onetouchapp.OneTouchApplication;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.activity.setting.DeviceListActivity;
import com.priralio.onetouchapp.activity.setting.SettingInfoActivity;
import com.priralio.onetouchapp.network.DeviceInfoManager;
import com.priralio.stubs.HomeShareProviderStandIn;
import com.priralio.stubs.VersionServerStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Job 7, the launcher, and job 8, its title bar and options menu. */
public class LauncherTest extends AppTest {

    /** Starts the app from its launcher icon with a saved STB and follows it to the connected launcher. */
    private LauncherListActivity launcher() throws Exception {
        LauncherListActivity activity = start(LauncherListActivity.class, launchApp());
        waitForConnection();
        return activity;
    }

    private Intent runApp(LauncherListActivity activity, int appId) throws Exception {
        // The containers are found by the name app_container_ followed by the app id.
        click(activity, activity.getResources().getIdentifier("app_container_" + appId, "id", app.getPackageName()));
        // A click either starts an activity or shows a dialog with a positive button, and the wait
        // ends on either. In the dialog case runApp returns null.
        waitFor("the app", () -> shadowOf(app).peekNextStartedActivity() != null || dialog().findViewById(R.id.positive_btn) != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String extra(Intent intent, String key) {
        // Decodes with Base64.DEFAULT and turns the bytes into text with the platform's default
        // charset.
        return new String(Base64.decode(intent.getStringExtra(key), Base64.DEFAULT));
    }

    @Test
    public void connectsShowsTheStbAndKeepsTheLinkAlive() throws Exception {
        LauncherListActivity activity = launcher();
        // The connection line begins with the STB's stored name and ends with the connected label.
        assertTrue(text(activity, R.id.connection_info).startsWith("셋탑박스2"));
        assertTrue(text(activity, R.id.connection_info).endsWith(app.getString(R.string.launcher_list_device_connected)));
        // A connected launcher runs the keep-alive, has sent exactly one S000 version request, and
        // has cleared the first-run flag.
        assertTrue(DeviceInfoManager.getInstance().isRunKeepAlive());
        assertEquals(1, stb.received("S000").size());
        assertFalse(PrefUtils.isFirstExec(app));
    }

    @Test
    public void runsAnInstalledAppOnTheStbAndThePhone() throws Exception {
        install("com.priralio.secondtv");
        // The app is installed on the phone, and id 0 in stb.apps means the STB has it too.
        stb.apps.add(0);
        LauncherListActivity activity = launcher();
        // App 0's install control is gone, while app 2, not installed, still shows one.
        assertEquals(View.GONE, activity.findViewById(R.id.app_install_0).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_install_2).getVisibility());

        // Running app 0 sends A003 with STB_APP_ID "0" and starts the SECOND_TV action. The intent
        // carries the STB's IP, its id as STB_MAC, its name, and this app's package as HOST.
        Intent started = runApp(activity, 0);
        assertEquals("0", stb.received("A003").get(0).get("STB_APP_ID"));
        assertEquals("com.priralio.onetouch.action.SECOND_TV", started.getAction());
        assertEquals(stb.ip, extra(started, "STB_IP"));
        assertEquals(stb.id, extra(started, "STB_MAC"));
        assertEquals("셋탑박스2", extra(started, "STB_NAME"));
        assertEquals("com.priralio.onetouchapp", extra(started, "HOST"));
    }

    @Test
    public void theFamilyAlbumGetsTheStbFamilyIds() throws Exception {
        install("com.priralio.familyalbum");
        stb.apps.add(2);
        stb.familyId = "FAM-7";
        // The family imory id is sent URL-encoded, and "%2B" arrives at the app as "+".
        stb.familyImoryId = "IMORY%2B7";
        stb.saId = "SA-7";
        Intent started = runApp(launcher(), 2);
        assertEquals("FAM-7", extra(started, "STB_FAMILY_ID"));
        assertEquals("IMORY+7", extra(started, "STB_FAMILY_IMORY_ID"));
        assertEquals("SA-7", extra(started, "STB_SA_ID"));
        // The family id reaches the app but is not saved in preferences.
        assertEquals(null, PrefUtils.getFamilyId(app));
    }

    @Test
    public void homeShareSendsTheProviderAccount() throws Exception {
        install("com.priralio.homeshare");
        stb.apps.add(3);
        // The provider rows give the Home Share account. The A003 carries the id and password
        // unchanged, "imory 1" form-encoded as "imory+1", and UBOX_STATUS as the text "null".
        HomeShareProviderStandIn.setRows(new String[] {"ubox-user", "secret", "imory 1", "T1", "ON"});
        Intent started = runApp(launcher(), 3);
        assertEquals("com.priralio.onetouch.action.HOME_SHARE", started.getAction());
        Map<String, String> request = stb.received("A003").get(0);
        assertEquals("ubox-user", request.get("UBOX_ID"));
        assertEquals("secret", request.get("UBOX_PWD"));
        assertEquals("imory+1", request.get("UBOX_IMORY"));
        assertEquals("null", request.get("UBOX_STATUS"));
        // The account is not saved in preferences either.
        assertEquals(null, PrefUtils.getUBoxId(app));
    }

    @Test
    public void anAppTheStbLacksShowsTheStatusAndCanStillRun() throws Exception {
        // The app is on the phone but not in stb.apps, so the STB reports an app-run error. runApp
        // returns null because a dialog came up.
        install("com.priralio.remotecontrol");
        LauncherListActivity activity = launcher();
        assertEquals(null, runApp(activity, 4));
        Dialog dialog = dialog();
        assertTrue(dialogText(dialog, R.id.msg).startsWith(app.getString(R.string.status_err_app_run)));
        // The negative button still starts the app on the phone.
        click(dialog, R.id.negative_btn);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.priralio.onetouch.action.REMOTE_CONTROL", started.getAction());
    }

    @Test
    public void aMissingAppOpensThePlayStore() throws Exception {
        LauncherListActivity activity = launcher();
        // App 2 is not installed on the phone, so the dialog offers the store instead of running
        // it.
        assertEquals(null, runApp(activity, 2));
        assertTrue(dialogText(dialog(), R.id.msg).endsWith(app.getString(R.string.play_store_move_msg)));
        click(dialog(), R.id.positive_btn);
        // The market URI names the family album package, and no A003 has gone to the STB.
        assertEquals(Collections.singletonList("market://details?id=com.priralio.familyalbum"), started());
        assertTrue(stb.received("A003").isEmpty());
    }

    @Test
    public void aNewerStbVersionAsksToUpdateTheStb() throws Exception {
        // Once connected, the launcher offers the STB update itself, and accepting sends one A006.
        VersionServerStandIn.setVersions("1.01.05", "1.01.01");
        launcher();
        waitFor("the STB update dialog", () -> dialog() != null && dialogText(dialog(), R.id.msg).equals(app.getString(R.string.version_info_sub5)));
        click(dialog(), R.id.positive_btn);
        waitFor("the STB update request", () -> stb.received("A006").size() == 1);
    }

    @Test
    public void aLostStbShowsTheDisconnectedPopup() throws Exception {
        LauncherListActivity activity = launcher();
        // With no STB left and a network change signalled, the test waits for ConnectStateSTB to
        // become 106 and for the not-found popup.
        com.priralio.stubs.StbStandIn.clear();
        setNetwork(true);
        final OneTouchApplication application = (OneTouchApplication) app;
        waitFor("the lost connection", () -> application.ConnectStateSTB == 106);
        assertTrue(dialogText(dialog(), R.id.msg).startsWith(app.getString(R.string.status_err_not_found_ip)));
        // The negative button of that popup opens DeviceListActivity.
        click(dialog(), R.id.negative_btn);
        assertEquals(DeviceListActivity.class.getName(), started().get(0));
    }

    @Test
    public void losingTheNetworkShowsTheLauncherDisconnected() throws Exception {
        LauncherListActivity activity = launcher();
        // With the network off, ConnectStateSTB becomes 101 and the connection line shows the
        // disconnected text.
        setNetwork(false);
        final OneTouchApplication application = (OneTouchApplication) app;
        waitFor("the lost network", () -> application.ConnectStateSTB == 101);
        assertEquals(app.getString(R.string.launcher_ch_gw_disconnected), text(activity, R.id.connection_info));
    }

    @Test
    public void theSettingsMenuOpensAgainAfterAPause() throws Exception {
        // A controller is needed to pause and resume. The pause must dismiss the popup, and a new
        // click must show it again.
        ActivityController<LauncherListActivity> controller = Robolectric.buildActivity(LauncherListActivity.class, launchApp()).setup();
        waitForConnection();
        click(controller.get(), R.id.setting_btn_pad);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        controller.pause().resume();
        assertFalse(popup.isShowing());
        click(controller.get(), R.id.setting_btn_pad);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void titleBarButtonsOpenTheirScreens() throws Exception {
        LauncherListActivity activity = launcher();
        // Answering the video button's dialog with negative opens a web address.
        click(activity, R.id.video_btn);
        click(dialog(), R.id.negative_btn);
        assertTrue(started().get(0).startsWith("http://www.telecom.example/"));

        // nfc_info opens the system wireless settings.
        click(activity, R.id.nfc_info);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        click(activity, R.id.setting_btn_pad);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // help_page in the popup's content view starts HelpPageActivity, which is checked by its
        // class name.
        popup.getContentView().findViewById(R.id.help_page).performClick();
        assertEquals(Collections.singletonList("com.priralio.onetouchapp.activity.setting.HelpPageActivity"), started());

        // The connection line opens the device list, and the settings container opens the settings
        // screen.
        click(activity, R.id.connection_info);
        assertEquals(Collections.singletonList(DeviceListActivity.class.getName()), started());
        click(activity, R.id.setting_container);
        assertEquals(Collections.singletonList(SettingInfoActivity.class.getName()), started());
        assertEquals(View.GONE, activity.findViewById(R.id.test_btn).getVisibility());
    }

    @Test
    public void nfcOffAsksToSwitchItOn() throws Exception {
        // With NFC off before the launcher starts, the launcher asks to switch it on and shows
        // nfc_info. Confirming opens the wireless settings.
        nfc(false);
        LauncherListActivity activity = launcher();
        assertEquals(app.getString(R.string.nfc_enable_setting), dialogText(dialog(), R.id.msg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nfc_info).getVisibility());
        click(dialog(), R.id.positive_btn);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void optionsMenuAndBackTwiceExit() throws Exception {
        LauncherListActivity activity = launcher();
        // clickMenuItem returns true when the item was handled. The settings item starts
        // SettingInfoActivity and finishes the launcher.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.option_menu_setting));
        assertEquals(Collections.singletonList(SettingInfoActivity.class.getName()), started());

        assertTrue(activity.isFinishing());

        // A fresh launcher is started for the back test because the first one has finished.
        activity = start(LauncherListActivity.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // a process entry without a name ends the app's process killer thread, which would loop until the JVM ends
        shadowOf(manager).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo()));
        // The first back press only shows the exit hint. The second finishes the launcher and
        // stops the keep-alive.
        activity.onBackPressed();
        assertEquals("이전 버튼을 다시 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(DeviceInfoManager.getInstance().isRunKeepAlive());
    }
}
