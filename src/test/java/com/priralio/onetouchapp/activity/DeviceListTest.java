package com.priralio.onetouchapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.AppTest;
import com.priralio.onetouchapp.OneTouchApplication;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.setting.DeviceListActivity;
import com.priralio.stubs.StbStandIn;

import org.junit.Test;

/** Job 10: stored STBs, refresh with auto-connect, switching STBs, renaming the phone, denial. */
public class DeviceListTest extends AppTest {

    /**
     * Starts the screen after first run, taps refresh, waits for connect state 105, then idles
     * once more so the list and labels show the result.
     */
    private DeviceListActivity refreshed() throws Exception {
        notFirstRun();
        final DeviceListActivity activity = start(DeviceListActivity.class);
        click(activity, R.id.device_list_refresh);
        final OneTouchApplication application = (OneTouchApplication) app;
        waitFor("the search and auto-connect", () -> application.ConnectStateSTB == 105);
        idle();
        return activity;
    }

    private static ListView list(DeviceListActivity activity) {
        return (ListView) activity.findViewById(R.id.device_list_container);
    }

    @Test
    public void refreshSearchesAndConnectsTheFirstStb() throws Exception {
        DeviceListActivity activity = refreshed();
        assertEquals(stb.id, PrefUtils.getConnectStbId(app));
        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals(app.getString(R.string.title_device_list), text(activity, R.id.title));
        assertTrue(text(activity, R.id.connect_ap).contains("HomeAP"));
        assertEquals(app.getString(R.string.device_connected),
                ((android.widget.TextView) list(activity).getAdapter().getView(0, null, list(activity)).findViewById(R.id.connect_state)).getText().toString());

        // Tapping the row's icon opens the place picker; picking position 2 stores that place on
        // the STB's record.
        list(activity).getAdapter().getView(0, null, list(activity)).findViewById(R.id.icon).performClick();
        ListView places = (ListView) dialog().findViewById(R.id.list_view);
        places.performItemClick(places, 2, 2);
        assertEquals("작은방", DBQuery.selectDeviceInfo(app, stb.id).getmPlace());
    }

    @Test
    public void switchesToTheOtherStb() throws Exception {
        StbStandIn.Stb second = StbStandIn.addStb("127.0.219.23", "STB-0002", "1.01.01");
        DeviceListActivity activity = refreshed();
        ListView list = list(activity);
        list.getAdapter().getView(0, null, list);
        list.performItemClick(list, 0, 0);
        idle();
        Dialog dialog = dialog();
        assertTrue(dialogText(dialog, R.id.msg).contains("셋탑박스3"));
        // In this dialog the negative button accepts the offer; the wait below needs the second
        // STB to become the connected one.
        click(dialog, R.id.negative_btn);
        waitFor("the switch", () -> second.id.equals(PrefUtils.getConnectStbId(app)) && second.received("A000").size() >= 3);
    }

    @Test
    public void aRefreshConnectsTheTopStbAfterAnotherWasTapped() throws Exception {
        StbStandIn.Stb second = StbStandIn.addStb("127.0.219.23", "STB-0002", "1.01.01");
        DeviceListActivity activity = refreshed();
        ListView list = list(activity);
        final StbStandIn.Stb top = StbStandIn.stb(((DeviceInfo) list.getAdapter().getItem(0)).getmIp());
        StbStandIn.Stb other = top == stb ? second : stb;
        list.performItemClick(list, 1, 1);
        idle();
        click(dialog(), R.id.positive_btn); // cancel the connect offer

        // Counts taken before the refresh; it must bring the top STB two more A000 requests and
        // the other one more, e.g. 4 to 6 and 3 to 4, showing auto-connect goes to the top row
        // rather than the one tapped earlier.
        final int asked = top.received("A000").size();
        int otherAsked = other.received("A000").size();
        click(activity, R.id.device_list_refresh);
        waitFor("the search and auto-connect", () -> top.received("A000").size() == asked + 2);
        assertEquals(otherAsked + 1, other.received("A000").size());
    }

    @Test
    public void renamingThePhoneTellsTheStb() throws Exception {
        // Stored first so the STB record exists under its known id before the refresh.
        saveStb();
        DeviceListActivity activity = refreshed();
        click(activity, R.id.my_device_container);
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("거실폰");
        click(dialog, R.id.positive_btn);
        waitFor("the name on the STB", () -> "거실폰".equals(stb.phoneNames.get(PrefUtils.getMyId(app))));
        assertEquals("거실폰", text(activity, R.id.my_device_name));
        assertEquals("거실폰", PrefUtils.getMyDeviceName(app));
    }

    @Test
    public void aBlockedStbShowsTheDenialNotice() throws Exception {
        notFirstRun();
        stb.blockedPhones.add(PrefUtils.getMyId(app));
        final DeviceListActivity activity = start(DeviceListActivity.class);
        click(activity, R.id.device_list_refresh);
        // The latest dialog must be showing and hold the denial text; any other dialog keeps the
        // wait going.
        waitFor("the denial notice", () -> dialog() != null && dialog().isShowing()
                && dialogText(dialog(), R.id.msg).equals(app.getString(R.string.device_denial_msg)));
        assertEquals("1", DBQuery.selectDeviceInfo(app, stb.id).getmDenial());
    }
}
