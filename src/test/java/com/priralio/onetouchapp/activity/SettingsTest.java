/*
 * Starts the settings screens one at a time and checks their texts, enabled states, stored
 * preferences and the screens they start. Preferences, installed packages and NFC state are set
 * before each start. Checks that depend on the connection launch the app first and wait for it to
 * connect before reading the hub or the alarm screen. Dialog steps act on the latest dialog shown,
 * so each one must come right after the click that opens it. started() is read after clicks. The
 * assertions show that it lists only the starts made since the previous call, newest first.
 */
package com.priralio.onetouchapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.AppTest;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.activity.nfc.NfcTagInitWriterActivity;
import com.priralio.onetouchapp.activity.setting.DeviceListActivity;
import com.priralio.onetouchapp.activity.setting.HelpPageActivity;
import com.priralio.onetouchapp.activity.setting.OemEventAlarmInfoActivity;
import com.priralio.onetouchapp.activity.setting.SettingInfoActivity;
import com.priralio.onetouchapp.activity.setting.TagModeActivity;
import com.priralio.onetouchapp.activity.setting.VersionInfoActivity;
import com.priralio.stubs.VersionServerStandIn;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Jobs 9 and 11 to 14: settings hub, help, version info, tag mode and the OEM event alarm. */
public class SettingsTest extends AppTest {

    /**
     * With NFC on and a connection up, the hub shows connected, alarm off, smart tag mode and
     * version 1.01.01.
     */
    @Test
    public void settingsHubFollowsTheConnectionAndOpensEachRow() throws Exception {
        nfc(true);
        launchApp();
        SettingInfoActivity activity = start(SettingInfoActivity.class);
        waitForConnection();
        assertEquals(app.getString(R.string.device_connected), text(activity, R.id.connection_info));
        assertEquals(app.getString(R.string.device_list_oem_event_alarm_off), text(activity, R.id.oem_event_info));
        assertEquals(app.getString(R.string.tag_mode_smart), text(activity, R.id.tag_mode_info));
        assertEquals("1.01.01", text(activity, R.id.version_info));
        assertEquals(app.getString(R.string.title_setting_info), text(activity, R.id.title));

        int[] rows = {R.id.connection_info_container, R.id.help_container, R.id.version_container,
            R.id.tag_mode_container, R.id.oem_event_alarm_info_container};
        for (int row : rows) {
            click(activity, row);
        }
        // The rows were clicked from connection to OEM alarm, so the expected list runs in
        // reverse, newest start first.
        assertEquals(Arrays.asList(OemEventAlarmInfoActivity.class.getName(), TagModeActivity.class.getName(),
                VersionInfoActivity.class.getName(), HelpPageActivity.class.getName(), DeviceListActivity.class.getName()), started());
    }

    @Test
    public void optionsMenuGoesHomeOrExits() {
        SettingInfoActivity activity = start(SettingInfoActivity.class);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.option_menu_home));
        assertEquals(Collections.singletonList(LauncherListActivity.class.getName()), started());
        activity = start(SettingInfoActivity.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // a process entry without a name ends the app's process killer thread, which would loop until the JVM ends
        shadowOf(manager).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo()));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.option_menu_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tagModeRowOnlyOnNfcPhones() throws Exception {
        SettingInfoActivity activity = start(SettingInfoActivity.class);
        // NFC is not turned on in this test, so the tag mode row stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.tag_mode_container).getVisibility());
    }

    private static ExpandableListView helpList(HelpPageActivity activity) {
        return (ExpandableListView) activity.findViewById(R.id.listview);
    }

    /**
     * Without NFC, the help list has one group fewer than the help_page_group array. With NFC it
     * has every group: group 2 is shown with its "[NFC]" marker removed, and the last group is
     * unchanged.
     */
    @Test
    public void helpShowsNfcEntriesOnlyOnNfcPhones() throws Exception {
        String[] groups = app.getResources().getStringArray(R.array.help_page_group);
        ExpandableListAdapter withoutNfc = helpList(start(HelpPageActivity.class)).getExpandableListAdapter();
        assertEquals(groups.length - 1, withoutNfc.getGroupCount());

        nfc(true);
        ExpandableListView list = helpList(start(HelpPageActivity.class));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(groups.length, adapter.getGroupCount());
        assertEquals(groups[2].replace("[NFC]", ""), adapter.getGroup(2));
        assertEquals(groups[groups.length - 1], adapter.getGroup(groups.length - 1));
    }

    /**
     * Building the child of the last group switches the list to ALWAYS_SCROLL, and building any
     * other child sets NORMAL again. The mode therefore follows whichever child was built last.
     * The first child's content text is help_page_child[0].
     */
    @Test
    public void helpScrollsToTheEndOnlyForTheLastAnswer() throws Exception {
        ExpandableListView list = helpList(start(HelpPageActivity.class));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int last = adapter.getGroupCount() - 1;
        adapter.getChildView(last, 0, true, null, list);
        assertEquals(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, list.getTranscriptMode());
        adapter.getChildView(0, 0, true, null, list);
        assertEquals(ListView.TRANSCRIPT_MODE_NORMAL, list.getTranscriptMode());
        assertEquals(app.getResources().getStringArray(R.array.help_page_child)[0],
                ((android.widget.TextView) adapter.getChildView(0, 0, true, null, list).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void versionInfoShowsTheVersionAndOffersTheStore() throws Exception {
        VersionInfoActivity activity = start(VersionInfoActivity.class);
        assertEquals("1.01.01", text(activity, R.id.now_version));
        // The version row is disabled on this screen itself.
        assertFalse(activity.findViewById(R.id.version_container).isEnabled());
        click(activity, R.id.update_btn);
        // The negative button of the update dialog is the one that opens the store URI.
        click(dialog(), R.id.negative_btn);
        assertEquals(Collections.singletonList("market://details?id=com.priralio.onetouchapp"), started());

        click(activity, R.id.help_container);
        assertEquals(Collections.singletonList(HelpPageActivity.class.getName()), started());
    }

    /**
     * Opens the app list, clicks the row at the given position, confirms with the neutral button,
     * and returns the dialog shown next. For an app that is not installed this is a store prompt;
     * for an installed app it is a confirmation with a positive button.
     */
    private static Dialog chooseApp(TagModeActivity activity, int position) {
        click(activity, R.id.tag_mode_individual_container);
        Dialog list = dialog();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        listView.performItemClick(listView, position, position);
        click(list, R.id.neutral_btn);
        return dialog();
    }

    @Test
    public void tagModeStoresDefaultOrOneInstalledApp() throws Exception {
        // Starting from mode 0 shows that the default row writes 98 itself, rather than the 98
        // already being stored.
        PrefUtils.setTagMode(app, 0);
        TagModeActivity activity = start(TagModeActivity.class);
        click(activity, R.id.tag_mode_defualt_container);
        assertEquals(98, PrefUtils.getTagMode(app));

        // Position 2 without the family album app installed only prompts for the store, and the
        // stored mode stays 98.
        Dialog prompt = chooseApp(activity, 2);
        assertTrue(dialogText(prompt, R.id.msg).endsWith(app.getString(R.string.play_store_move_msg)));
        assertEquals(98, PrefUtils.getTagMode(app));

        install("com.priralio.familyalbum");
        // Once the app is installed, the positive button stores 2, so list position 2 maps to tag
        // mode 2, and the view shows the family album name.
        click(chooseApp(activity, 2), R.id.positive_btn);
        assertEquals(2, PrefUtils.getTagMode(app));
        assertEquals(app.getString(R.string.app_family_album), text(activity, R.id.tag_mode_view));
    }

    @Test
    public void tagModeExplainsSmartModeAndOpensTheWriter() throws Exception {
        TagModeActivity activity = start(TagModeActivity.class);
        // The detail button opens the smart-mode explanation. It has to be closed with the neutral
        // button before the writer button below is clicked.
        click(activity, R.id.tag_mode_detail_view_btn);
        assertEquals(app.getString(R.string.tag_mode_smart_is), dialogText(dialog(), R.id.title));
        click(dialog(), R.id.neutral_btn);
        click(activity, R.id.nfc_init_btn);
        assertEquals(Collections.singletonList(NfcTagInitWriterActivity.class.getName()), started());
    }

    /**
     * While connected, the TV alarm checkbox is enabled. Checking it stores its flag and shows the
     * sub options, and each of the two sub boxes stores its own flag.
     */
    @Test
    public void oemAlarmIsUsableWhileConnectedAndStoresTheChecks() throws Exception {
        launchApp();
        OemEventAlarmInfoActivity activity = start(OemEventAlarmInfoActivity.class);
        waitForConnection();
        idle();
        CheckBox alarm = (CheckBox) activity.findViewById(R.id.tv_alarm_check);
        assertTrue(alarm.isEnabled());
        alarm.performClick();
        assertTrue(PrefUtils.isOemEventCheck(app));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.oem_event_sub_container).getVisibility());
        activity.findViewById(R.id.show_tv_msg_substance_check).performClick();
        activity.findViewById(R.id.show_tv_sender_name_check).performClick();
        assertTrue(PrefUtils.isOemEventSubCheck(app));
        assertTrue(PrefUtils.isOemEventShowSenderCheck(app));
    }

    @Test
    public void oemAlarmNeedsACurrentStb() throws Exception {
        // With versions 1.01.05 and 1.01.01 reported, the screen shows the need-update message and
        // keeps the alarm checkbox disabled.
        VersionServerStandIn.setVersions("1.01.05", "1.01.01");
        launchApp();
        final OemEventAlarmInfoActivity activity = start(OemEventAlarmInfoActivity.class);
        // The message appears only after the STB version check has come back, so the test polls
        // for it rather than reading it at once.
        waitFor("the STB version", () -> text(activity, R.id.oem_event_alarm_info_err_msg_tv)
                .equals(app.getString(R.string.oem_event_info_need_update_mgs)));
        assertFalse(activity.findViewById(R.id.tv_alarm_check).isEnabled());
    }
}
