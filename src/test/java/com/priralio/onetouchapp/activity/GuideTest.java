/*
 * Checks the screens between the install guides and the launcher. These are the install guides'
 * buttons, guide page one's back hint and next button, and guide page three's alarm checkbox and
 * its offer to update the STB. Each test reads started() after its clicks to compare the names of
 * the activities that were launched.
 */
package com.priralio.onetouchapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.AppTest;
import com.priralio.onetouchapp.OneTouchApplication;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.guide.DeviceSelectActivity;
import com.priralio.onetouchapp.activity.guide.GuidePageOneActivity;
import com.priralio.onetouchapp.activity.guide.GuidePageThreeActivity;
import com.priralio.onetouchapp.activity.install.InstallGuideActivity;
import com.priralio.onetouchapp.activity.install.InstallGuideActivity2;
import com.priralio.onetouchapp.activity.install.InstallPageActivity;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.stubs.VersionServerStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Jobs 2, 4 and 6: the install guides, guide page one and guide page three. */
public class GuideTest extends AppTest {

    @Test
    public void installGuidesCancelToPageOneAndConfirmToTheInstallPage() {
        InstallGuideActivity2 guide2 = start(InstallGuideActivity2.class);
        click(guide2, R.id.install_guide_cancle_btn);
        click(start(InstallGuideActivity2.class), R.id.install_guide_confirm_btn);
        click(start(InstallGuideActivity.class), R.id.cancle_btn);
        click(start(InstallGuideActivity.class), R.id.confirm_btn);
        // Each of the four clicks should start one activity, and all four are checked together in
        // a single list.
        assertEquals(Arrays.asList(InstallPageActivity.class.getName(), GuidePageOneActivity.class.getName(),
                InstallPageActivity.class.getName(), GuidePageOneActivity.class.getName()), started());
    }

    @Test
    public void pageOneGoesToDeviceSelectAndBackHintsTheExit() {
        GuidePageOneActivity activity = start(GuidePageOneActivity.class);
        // The first back press shows the press-again-to-exit toast and leaves the activity
        // running.
        activity.onBackPressed();
        assertEquals("이전 버튼을 다시 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Next both starts DeviceSelectActivity and finishes page one.
        click(activity, R.id.next_btn);
        assertEquals(Collections.singletonList(DeviceSelectActivity.class.getName()), started());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageThreeStoresTheAlarmChoiceAndGoesToTheLauncher() throws Exception {
        launchApp();
        ((OneTouchApplication) app).ConnectStateSTB = 105;
        GuidePageThreeActivity activity = start(GuidePageThreeActivity.class);
        CheckBox check = (CheckBox) activity.findViewById(R.id.oem_event_check);
        // The checkbox starts checked, matching the stored preference. One click clears both, so
        // the click writes straight through to PrefUtils.
        assertTrue(check.isChecked());
        assertTrue(PrefUtils.isOemEventCheck(app));
        check.performClick();
        assertFalse(PrefUtils.isOemEventCheck(app));
        // The page asks the STB for its version with S000. Waiting for that request and then
        // idling lets the reply be handled before next is pressed.
        waitFor("the STB version", () -> stb.received("S000").size() == 1);
        idle();
        click(activity, R.id.next_btn);
        assertEquals(Collections.singletonList(LauncherListActivity.class.getName()), started());
    }

    @Test
    public void pageThreeOffersTheStbUpdateForAnOlderStb() throws Exception {
        // The versions are set so that the STB counts as older. Next then shows the update dialog,
        // and the checkbox is disabled while the dialog is up.
        VersionServerStandIn.setVersions("1.01.05", "1.01.01");
        launchApp();
        GuidePageThreeActivity activity = start(GuidePageThreeActivity.class);
        waitFor("the STB version", () -> stb.received("S000").size() == 1);
        idle();
        click(activity, R.id.next_btn);
        assertEquals(app.getString(R.string.version_info_sub4), dialogText(dialog(), R.id.msg));
        assertFalse(activity.findViewById(R.id.oem_event_check).isEnabled());
        click(dialog(), R.id.positive_btn);
        // Accepting the update sends A003 with STB_APP_ID "100" and still goes on to the launcher.
        waitFor("the STB update request", () -> stb.received("A003").size() == 1);
        assertEquals("100", stb.received("A003").get(0).get("STB_APP_ID"));
        assertEquals(Collections.singletonList(LauncherListActivity.class.getName()), started());

        // once shown, the update dialog is not offered again and next goes on, for a minor and a
        // major STB update alike
        for (String stored : new String[] {"1.01.05", "1.02.01"}) {
            PrefUtils.setSTBVersion(app, stored);
            // asked is the S000 count before this start, so the wait is for this page's own
            // request and not one from an earlier page.
            int asked = stb.received("S000").size();
            final GuidePageThreeActivity again = start(GuidePageThreeActivity.class);
            waitFor("the STB version", () -> stb.received("S000").size() == asked + 1);
            idle();
            click(again, R.id.next_btn);
            assertEquals(Collections.singletonList(LauncherListActivity.class.getName()), started());
            // Each pass must reach the launcher without a dialog and must finish the page.
            assertTrue(again.isFinishing());
        }
    }
}
