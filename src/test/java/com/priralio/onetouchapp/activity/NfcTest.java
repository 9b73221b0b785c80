/*
 * Drives NfcActivity with an NDEF_DISCOVERED intent that carries the app's tag, and checks which
 * phone app, broadcast or screen it leads to under each tag mode, phone state and STB state. It
 * also drives NfcTagInitWriterActivity with a mock Tag and checks the message in its result
 * dialog. Each launch test sets preferences, installed packages and the `stb` app list before
 * calling tag(), which builds, sets up and idles the activity. The assertions then read started
 * activities and broadcasts from the application's shadow, and the A003 requests that `stb`
 * received. write() builds a fresh writer activity on each call, so one test can run it twice.
 */
package com.priralio.onetouchapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.AppTest;
import com.priralio.onetouchapp.OneTouchActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.guide.DeviceSelectActivity;
import com.priralio.onetouchapp.activity.nfc.NfcActivity;
import com.priralio.onetouchapp.activity.nfc.NfcTagInitWriterActivity;
import com.priralio.stubs.HomeShareProviderStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Job 15, an NFC tag starting the app, and job 16, the tag writer. */
public class NfcTest extends AppTest {

    /** The tag as the writer leaves it: the Ocode record, the store URI and the app record. */
    private static NdefMessage onetouchTag() {
        // The MIME record comes first, and its type is the one tag() sets on the intent, so the
        // manifest filter can resolve the intent to NfcActivity.
        return new NdefMessage(new NdefRecord[] {
            NdefRecord.createMime("application/x-ch-onetouch", "00-00-00-00-00-00".getBytes()),
            NdefRecord.createUri("market://details?id=com.priralio.onetouchapp"),
            NdefRecord.createApplicationRecord("com.priralio.onetouchapp")});
    }

    /**
     * Returns the controller so that a test can later pause the activity or hand it an activity
     * result.
     */
    private ActivityController<NfcActivity> tag() {
        nfc(true);
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.setType("application/x-ch-onetouch");
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {onetouchTag()});
        // queryIntentActivities resolves against the manifest's intent filters, and get(0) throws
        // if no filter accepts the MIME type. This proves the routing before the class is pinned
        // explicitly below.
        assertEquals(NfcActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        intent.setClassName(app, NfcActivity.class.getName());
        ActivityController<NfcActivity> controller = Robolectric.buildActivity(NfcActivity.class, intent);
        try {
            controller.setup();
        } catch (ExitCalled exit) {
            // a tag that only opens the app ends the NFC process once it has started the app
        }
        idle();
        return controller;
    }

    /**
     * Replaces any process list set before with exactly one foreground entry for the package. The
     * smart-mode tests use this to have an app counted as running.
     */
    private void running(String packageName) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = packageName;
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        processes.add(process);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so a caller must check isEmpty first, as
     * the HOME_SHARE wait does.
     */
    private static Intent last(List<Intent> intents) {
        return intents.get(intents.size() - 1);
    }

    /**
     * getNextStartedActivity removes the start it returns, so a second call yields the next start
     * rather than the same one.
     */
    private Intent startedApp() throws Exception {
        waitFor("the phone app", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * HomeShare is installed and in the foreground, and the STB lists app 3. The tag therefore
     * updates the running app by broadcast instead of starting an activity, and the A003 request
     * carries app id 3 and the fifth provider value.
     */
    @Test
    public void smartModeFollowsTheRunningHomeShareToTheSavedStb() throws Exception {
        notFirstRun();
        saveStb();
        install("com.priralio.homeshare");
        stb.apps.add(3);
        running("com.priralio.homeshare");
        HomeShareProviderStandIn.setRows(new String[] {"ubox-user", "secret", "imory", "T1", "ON"});
        tag();
        // The wait checks the action of the last broadcast, because other broadcasts may arrive
        // before the HOME_SHARE one.
        waitFor("the running app's update", () -> !shadowOf(app).getBroadcastIntents().isEmpty()
                && "com.priralio.onetouch.action.HOME_SHARE".equals(last(shadowOf(app).getBroadcastIntents()).getAction()));
        Intent started = last(shadowOf(app).getBroadcastIntents());
        assertEquals("3", stb.received("A003").get(0).get("STB_APP_ID"));
        assertEquals("ON", stb.received("A003").get(0).get("UBOX_STATUS"));
        // STB_IP travels Base64-encoded, so it is decoded with Base64.DEFAULT before it is
        // compared with the raw IP.
        assertEquals(stb.ip, new String(Base64.decode(started.getStringExtra("STB_IP"), Base64.DEFAULT)));
    }

    /**
     * Nothing is reported in the foreground and only the second-TV app is installed, with STB app
     * 0. Smart mode starts that app, and A003 names PHONE_APP_ID 0.
     */
    @Test
    public void smartModeRunsTheSecondTvWhenNothingRuns() throws Exception {
        notFirstRun();
        saveStb();
        install("com.priralio.secondtv");
        stb.apps.add(0);
        tag();
        assertEquals("com.priralio.onetouch.action.SECOND_TV", startedApp().getAction());
        assertEquals("0", stb.received("A003").get(0).get("PHONE_APP_ID"));
    }

    @Test
    public void aChosenAppIsRunEvenWhileAnotherRuns() throws Exception {
        notFirstRun();
        saveStb();
        // Tag mode 2 picks the family album app, so that app starts even though HomeShare is
        // reported in the foreground.
        PrefUtils.setTagMode(app, 2);
        install("com.priralio.familyalbum");
        stb.apps.add(2);
        running("com.priralio.homeshare");
        tag();
        assertEquals("com.priralio.onetouch.action.FAMILY_ALBUM", startedApp().getAction());
    }

    @Test
    public void aRingingCallRunsTheDualScreen() throws Exception {
        notFirstRun();
        saveStb();
        install("com.priralio.dualscreen.source");
        stb.apps.add(1);
        // A ringing call state makes smart mode pick the dual screen app, which maps to STB app 1.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        tag();
        assertEquals("com.priralio.onetouch.action.DUAL_SCREEN", startedApp().getAction());
        assertEquals("1", stb.received("A003").get(0).get("STB_APP_ID"));
    }

    @Test
    public void tagModeNinetyNineOpensThisApp() throws Exception {
        notFirstRun();
        // Mode 99 opens OneTouchActivity and sends nothing to the STB, which the empty request
        // list confirms. No STB is saved in this test.
        PrefUtils.setTagMode(app, 99);
        tag();
        Intent started = startedApp();
        assertEquals(OneTouchActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(stb.requests.isEmpty());
    }

    /**
     * No STB is saved, so NfcActivity first starts DeviceSelectActivity for a result. Once that
     * screen finishes with RESULT_OK, the result is handed back and the second-TV start follows.
     */
    @Test
    public void withoutASavedStbItAsksDeviceSelectForOne() throws Exception {
        notFirstRun();
        install("com.priralio.secondtv");
        stb.apps.add(0);
        ActivityController<NfcActivity> nfcActivity = tag();
        NfcActivity activity = nfcActivity.get();
        Intent select = startedApp();
        assertEquals(DeviceSelectActivity.class.getName(), select.getComponent().getClassName());
        // 87 is the request code that NfcActivity uses for the device selection.
        assertEquals(87, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        nfcActivity.pause(); // the selection screen covers it, and the process goes on

        // The selection screen is started from the captured intent, so it gets the extras
        // NfcActivity put on it.
        DeviceSelectActivity deviceSelect = start(DeviceSelectActivity.class, select);
        // next_btn stays disabled until the search has found the STB.
        waitFor("the search", () -> deviceSelect.findViewById(R.id.next_btn).isEnabled());
        click(deviceSelect, R.id.next_btn);
        waitFor("the connection", () -> deviceSelect.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(deviceSelect).getResultCode());
        // The result is delivered by hand. The shadow finds request code 87 by matching the same
        // intent that was started for a result.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, null);
        assertEquals("com.priralio.onetouch.action.SECOND_TV", startedApp().getAction());
    }

    @Test
    public void theFirstRunGoesToTheAppStart() throws Exception {
        // Without notFirstRun(), the tag leads to OneTouchActivity instead of any phone app.
        tag();
        assertEquals(OneTouchActivity.class.getName(), startedApp().getComponent().getClassName());
    }

    /**
     * Builds a Tag through the hidden createMockTag factory by reflection, with id bytes 1 to 4.
     * The Ndef extras bundle holds the message, a maximum length of 137, the card state and type
     * 2. Extras bundles line up with techs by position: with one tech the list is just the Ndef
     * bundle, and with two the first tech gets an empty bundle. The Ndef tech must therefore come
     * last in techs.
     */
    private Tag ndefTag(int cardState, int[] techs) throws Exception {
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", onetouchTag());
        ndef.putInt("ndefmaxlength", 137);
        ndef.putInt("ndefcardstate", cardState);
        ndef.putInt("ndeftype", 2);
        return (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, new byte[] {1, 2, 3, 4}, techs, techs.length == 1 ? new Bundle[] {ndef} : new Bundle[] {new Bundle(), ndef}, 0L);
    }

    /**
     * Each call sets up a new writer activity and checks that it is the adapter's enabled
     * foreground-dispatch activity. It then feeds the tag through onNewIntent and waits for a
     * dialog whose msg equals the given string. Pressing the positive button must finish the
     * activity.
     */
    private void write(int cardState, int message, int... techs) throws Exception {
        nfc(true);
        ActivityController<NfcTagInitWriterActivity> controller = Robolectric.buildActivity(NfcTagInitWriterActivity.class).setup();
        NfcTagInitWriterActivity activity = controller.get();
        assertEquals(activity, shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, ndefTag(cardState, techs));
        controller.newIntent(intent);
        final String expected = app.getString(message);
        waitFor("the result dialog", () -> dialog() != null && dialogText(dialog(), R.id.msg).equals(expected));
        click(dialog(), R.id.positive_btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReadOnlyTagIsAlreadyWritten() throws Exception {
        // A read-only tag gives the already-written message both with two techs and with the Ndef
        // tech alone.
        write(Ndef.NDEF_MODE_READ_ONLY, R.string.nfc_tag_init_already, 1, 6);
        write(Ndef.NDEF_MODE_READ_ONLY, R.string.nfc_tag_init_already, 6); // a tag with the Ndef tech alone
    }

    @Test
    public void aTagThatCannotBeWrittenFails() throws Exception {
        // With a read-write card state, the writer ends on the failure message.
        write(Ndef.NDEF_MODE_READ_WRITE, R.string.nfc_tag_init_fail, 1, 6);
    }
}
