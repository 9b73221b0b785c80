/*
 * Follows the first-run path into InstallPageActivity and checks how it asks a download service
 * for five apps. The page reacts to the download start, download complete and install complete
 * broadcasts, and shows each app's status in views whose names end in the app's index. open() goes
 * from the launch intent through the install guide, so the page receives the intent the app builds
 * itself. broadcast() sends the service's events, and text() reads a per-app view by name. The
 * page runs timeout timers on java.util.Timer threads. Each open() records the Timer threads
 * already alive so a test can wait for the page's own timers to end, and closePage() destroys the
 * page after every test.
 */
package com.priralio.onetouchapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.AppTest;
import com.priralio.onetouchapp.OneTouchActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.ShadowTargetSdkContextImpl;
import com.priralio.onetouchapp.activity.guide.GuidePageOneActivity;
import com.priralio.onetouchapp.activity.install.InstallGuideActivity2;
import com.priralio.onetouchapp.activity.install.InstallPageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Job 3: the install page asks the carrier's download service and follows its broadcasts. */
@Config(shadows = ShadowTargetSdkContextImpl.class)
public class InstallPageTest extends AppTest {
    /**
     * The array index is the appId used in view names and in PACKAGES_NAMES. App i has the PID
     * "Q0000000000" followed by i + 1, so app 1 is Q00000000002.
     */
    private static final String[] PACKAGES = {"com.priralio.secondtv", "com.priralio.dualscreen.source",
        "com.priralio.familyalbum", "com.priralio.homeshare", "com.priralio.remotecontrol"};

    private ActivityController<InstallPageActivity> controller;
    /**
     * Timer threads alive before open(). Any live Timer thread missing from this set is counted as
     * the page's.
     */
    private Set<Thread> timersBefore;

    /**
     * java.util.Timer names its thread "Timer-" followed by a number, so the name prefix picks out
     * those threads.
     */
    private static Set<Thread> timerThreads() {
        Set<Thread> threads = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /** Waits until the timeout timers this page started have ended. */
    private void waitForThePageTimersToEnd() throws Exception {
        // Ends once every live Timer thread was already alive before open().
        waitFor("the page's timers to end", () -> timersBefore.containsAll(timerThreads()));
    }

    /** Follows the first run from the launcher icon through the install guide's confirm button. */
    private InstallPageActivity open() throws Exception {
        // The snapshot is taken before anything starts, so every timer the page starts counts as
        // new.
        timersBefore = timerThreads();
        start(OneTouchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The first activity is not started at once, so the test waits until one is queued before
        // taking it.
        waitFor("the install guide", () -> shadowOf(app).peekNextStartedActivity() != null);
        click(start(InstallGuideActivity2.class, shadowOf(app).getNextStartedActivity()), R.id.install_guide_confirm_btn);
        // The page is built from the intent that the confirm button started, and the controller is
        // kept for closePage().
        controller = Robolectric.buildActivity(InstallPageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        return controller.get();
    }

    /** Ends the page and its timers. */
    @After
    public void closePage() {
        // controller is null when a test never opened the page or has already destroyed it, so the
        // page is not destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void broadcast(String event, String resultCode, String pid) {
        // Only events that have a result code carry ResultCode, PID and a one-item PIDLIST, while
        // DOWNLOAD_START goes out bare. idle() lets the page's receiver run before the caller
        // asserts.
        Intent intent = new Intent("android.lgt.intent.event." + event);
        if (resultCode != null) {
            intent.putExtra("ResultCode", resultCode);
            intent.putExtra("PID", pid);
            intent.putStringArrayListExtra("PIDLIST", new ArrayList<String>(Collections.singletonList(pid)));
        }
        app.sendBroadcast(intent);
        idle();
    }

    private static String text(InstallPageActivity activity, String name, int appId) {
        // Looks up ids such as app_complete_2 by name at run time, because the per-app views are
        // numbered by appId.
        int id = activity.getResources().getIdentifier(name + appId, "id", activity.getPackageName());
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadsTheMissingAppsUntilAllAreInstalled() throws Exception {
        // With app 0 already installed, the page marks it complete and hides its install control,
        // so only four URLs are requested.
        install(PACKAGES[0]);
        InstallPageActivity activity = open();
        assertEquals(app.getString(R.string.install_page_install_completed), text(activity, "app_complete_", 0));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.app_install_0).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_install_1).getVisibility());

        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(Intent.ACTION_RUN, request.getAction());
        assertEquals("omadownload://", request.getDataString());
        ArrayList<String> urls = request.getStringArrayListExtra("URLLIST");
        assertEquals(4, urls.size());
        assertTrue(urls.get(0).contains("PID=Q00000000002&"));
        assertTrue(request.getBooleanExtra("NO_3G_ROUTE", false));
        assertNull(shadowOf(app).getNextStartedService());

        broadcast("DOWNLOAD_START", null, null);
        assertEquals(app.getString(R.string.install_page_start_description), text(activity, R.id.install_description));
        assertEquals(app.getString(R.string.install_page_download), text(activity, "app_install_text_", 1));
        // DOWNLOAD_COMPLETE with result "00" for app 1 moves its text from downloading to
        // installing.
        broadcast("DOWNLOAD_COMPLETE", "00", "Q00000000002");
        assertEquals(app.getString(R.string.install_page_install), text(activity, "app_install_text_", 1));

        // Each app is installed on the phone before its INSTALL_COMPLETE is sent. For example, i =
        // 1 sends PID Q00000000002, and app_complete_1 then reads the app's name followed by the
        // completion string.
        for (int i = 1; i < PACKAGES.length; i++) {
            install(PACKAGES[i]);
            broadcast("INSTALL_COMPLETE", "00", "Q0000000000" + (i + 1));
            assertEquals(app.getString(PACKAGES_NAMES[i]) + app.getString(R.string.install_page_install_complete),
                    text(activity, "app_complete_", i));
        }
        // Once the last app is complete, the description changes to the completion text.
        assertEquals(app.getString(R.string.install_page_complete_description), text(activity, R.id.install_description));
        waitForThePageTimersToEnd();
        click(activity, R.id.next_btn);
        assertEquals(Collections.singletonList(GuidePageOneActivity.class.getName()), started());
    }

    /**
     * Name resources in the same order as PACKAGES. A status line is the app's name followed by
     * the status string.
     */
    private static final int[] PACKAGES_NAMES = {R.string.app_2nd_tv, R.string.app_dual_screen, R.string.app_family_album,
        R.string.app_home_share, R.string.app_remot_control};

    @Test
    public void nextBeforeTheEndAsksFirstAndAFailedInstallIsShown() throws Exception {
        InstallPageActivity activity = open();
        // Any result other than "00", here for Q00000000003 (app 2), shows that app as failed.
        broadcast("INSTALL_COMPLETE", "99", "Q00000000003");
        assertEquals(app.getString(R.string.app_family_album) + app.getString(R.string.install_page_install_faild),
                text(activity, "app_complete_", 2));
        // Next while installs are unfinished asks for confirmation first, and confirming goes to
        // page one.
        click(activity, R.id.next_btn);
        assertEquals(app.getString(R.string.install_page_next_popup_msg), dialogText(dialog(), R.id.msg));
        click(dialog(), R.id.positive_btn);
        assertEquals(Collections.singletonList(GuidePageOneActivity.class.getName()), started());
    }

    @Test
    public void withoutDualScreenTheOtherAppsAreStillDownloaded() throws Exception {
        // Without dual screen, app 1 is shown as unsupported and left out. Four apps are still
        // requested, and app 2's PID comes second in the list.
        PrefUtils.setSupportDualScreen(app, false);
        InstallPageActivity activity = open();
        assertEquals(app.getString(R.string.install_page_no_support), text(activity, "app_complete_", 1));
        ArrayList<String> urls = shadowOf(app).getNextStartedService().getStringArrayListExtra("URLLIST");
        assertEquals(4, urls.size());
        assertTrue(urls.get(1).contains("PID=Q00000000003&"));
    }

    @Test
    public void noDownloadStartTimesOut() throws Exception {
        final InstallPageActivity activity = open();
        // No DOWNLOAD_START is sent, so the page's start timer ends in the download-start error
        // dialog.
        waitFor("the start timeout", () -> dialog() != null
                && dialogText(dialog(), R.id.msg).equals(app.getString(R.string.install_page_download_start_error)));
        // The page is destroyed here and controller cleared, so closePage() skips it. The wait
        // then requires the destroy to end the page's timers.
        controller.pause().stop().destroy();
        controller = null;
        waitForThePageTimersToEnd();
    }
}
