package com.priralio.onetouchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;

import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.activity.guide.DeviceSelectActivity;
import com.priralio.onetouchapp.activity.install.InstallGuideActivity2;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.stubs.VersionServerStandIn;

import org.junit.Test;

import java.util.Arrays;

/** Job 1: first-run defaults, the version check against the version server stand-in, and routing. */
public class StartTest extends AppTest {

    /**
     * Waits for either a started screen or a dialog; when only a dialog appeared this returns
     * null, which the update tests assert.
     */
    private Intent launch() throws Exception {
        final OneTouchActivity activity = start(OneTouchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitFor("the next screen or a dialog", () -> shadowOf(app).peekNextStartedActivity() != null || dialog() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunStoresDefaultsAndOpensTheInstallGuide() throws Exception {
        // These first-run defaults are already stored before any launch, by the app's own
        // start-up.
        assertEquals(98, PrefUtils.getTagMode(app));
        assertEquals(101, PrefUtils.getDeviceType(app));
        assertEquals(Build.MODEL, PrefUtils.getMyDeviceName(app));
        assertEquals(219, PrefUtils.getSearchIpClass(app));
        assertEquals("1.01.01", PrefUtils.getAppVersion(app));

        // The first argument is the STB version and the second the app version, as the test with a
        // null second argument shows; the newer STB version is stored while the app version
        // matches.
        VersionServerStandIn.setVersions("1.01.05", "1.01.01");
        Intent next = launch();
        assertEquals(InstallGuideActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("1.01.05", PrefUtils.getSTBVersion(app));
        assertTrue(VersionServerStandIn.requests() > 0);
    }

    @Test
    public void laterRunsGoToTheLauncherOnlyWhenTheSavedStbIsStored() throws Exception {
        notFirstRun();
        PrefUtils.setConnectStbId(app, "STB-0001");
        // A saved STB id with no stored device record sends the phone to device selection and
        // clears the id.
        assertEquals(DeviceSelectActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(null, PrefUtils.getConnectStbId(app));

        saveStb();
        assertEquals(LauncherListActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aReplyWithOnlyTheStbVersionStillGoesOn() throws Exception {
        notFirstRun();
        saveStb();
        // With no app version in the reply the launch still reaches the launcher list and stores
        // the STB version.
        VersionServerStandIn.setVersions("1.01.05", null);
        assertEquals(LauncherListActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("1.01.05", PrefUtils.getSTBVersion(app));
    }

    @Test
    public void newerMinorVersionOffersAnUpdateAndBothButtonsGoOn() throws Exception {
        notFirstRun();
        saveStb();
        // Only the third field is newer (01 to 02), which offers an optional update.
        VersionServerStandIn.setVersions("1.01.01", "1.01.02");
        assertEquals(null, launch());
        Dialog dialog = dialog();
        assertTrue(dialogText(dialog, R.id.msg).contains("1.01.02"));
        click(dialog, R.id.negative_btn);
        // The negative button still starts both the store page and the launcher list, and the
        // server's app version is stored.
        assertEquals(Arrays.asList(LauncherListActivity.class.getName(), "market://details?id=com.priralio.onetouchapp"), started());
        assertEquals("1.01.02", PrefUtils.getAppVersionServer(app));
    }

    @Test
    public void newerMajorVersionForcesTheUpdate() throws Exception {
        notFirstRun();
        // The second field is newer (01 to 02), which forces the update: only the positive button
        // shows, labeled with the update text.
        VersionServerStandIn.setVersions("1.01.01", "1.02.01");
        assertEquals(null, launch());
        Dialog dialog = dialog();
        assertEquals(app.getString(R.string.alert_update), dialogText(dialog, R.id.positive_btn));
        assertTrue(dialog.findViewById(R.id.negative_btn).getVisibility() != android.view.View.VISIBLE);
        try {
            // The app calls System.exit here; AppTest's security manager turns that into
            // ExitCalled instead of ending the JVM.
            click(dialog, R.id.positive_btn);
            fail("the forced update ends the app");
        } catch (ExitCalled expected) {
        }
        // The store page was started before the exit.
        assertEquals("market://details?id=com.priralio.onetouchapp", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
