package com.priralio.onetouchapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.AppTest;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.guide.DeviceSelectActivity;
import com.priralio.onetouchapp.activity.guide.GuidePageThreeActivity;
import com.priralio.stubs.StbStandIn;

import org.junit.Test;

/** Job 5, STB search and pick, and job 17, Wi-Fi state changes reaching the screen and the requests. */
public class DeviceSelectTest extends AppTest {

    private DeviceSelectActivity search() throws Exception {
        final DeviceSelectActivity activity = start(DeviceSelectActivity.class);
        waitFor("the search to end", () -> activity.findViewById(R.id.next_btn).isEnabled());
        return activity;
    }

    private static ListView list(DeviceSelectActivity activity) {
        return (ListView) activity.findViewById(R.id.device_list_container);
    }

    @Test
    public void findsTheStbPicksAPlaceAndConnects() throws Exception {
        DeviceSelectActivity activity = search();
        assertEquals(1, stb.received("A000").size());
        assertEquals(PrefUtils.getMyId(app), stb.received("A000").get(0).get("ID"));
        ListView list = list(activity);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("셋탑박스2", DBQuery.selectDeviceInfo(app, stb.id).getmDeviceName());

        list.performItemClick(list, 0, 0);
        idle();
        Dialog places = dialog();
        assertEquals(app.getString(R.string.device_list_selection_place), dialogText(places, R.id.title));
        ListView placeList = (ListView) places.findViewById(R.id.list_view);
        placeList.performItemClick(placeList, 1, 1);
        assertEquals("안방", DBQuery.selectDeviceInfo(app, stb.id).getmPlace());

        click(activity, R.id.next_btn);
        waitFor("the connect reply", () -> dialog().isShowing() && dialogText(dialog(), R.id.msg).startsWith("안방 "));
        assertEquals(2, stb.received("A000").size());
        assertEquals(stb.id, PrefUtils.getConnectStbId(app));
        click(dialog(), R.id.positive_btn);
        assertEquals(GuidePageThreeActivity.class.getName(), started().get(0));
    }

    @Test
    public void aBlockedStbShowsTheDenialNotice() throws Exception {
        stb.blockedPhones.add(PrefUtils.getMyId(app));
        DeviceSelectActivity activity = search();
        assertEquals("1", DBQuery.selectDeviceInfo(app, stb.id).getmDenial());
        ListView list = list(activity);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.radio_btn).performClick();
        idle();
        assertEquals(app.getString(R.string.device_denial_msg), dialogText(dialog(), R.id.msg));
    }

    @Test
    public void withoutAnStbOffersToSearchAgain() throws Exception {
        StbStandIn.clear();
        DeviceSelectActivity activity = search();
        assertEquals(0, list(activity).getAdapter().getCount());
        Dialog dialog = dialog();
        assertTrue(dialogText(dialog, R.id.msg).startsWith(app.getString(R.string.launcher_research_stb)));
        assertTrue(dialogText(dialog, R.id.msg).contains("HomeAP"));
        click(dialog, R.id.positive_btn);
        assertEquals(app.getString(R.string.no_re_search_stb_alert_mgs), dialogText(dialog(), R.id.msg));
    }

    @Test
    public void aSearchWaitingForWifiGoesOnWhenWifiComesBack() throws Exception {
        setNetwork(false);
        final DeviceSelectActivity activity = start(DeviceSelectActivity.class);
        waitFor("the Wi-Fi wait", () -> dialog() != null && dialog().isShowing());
        assertEquals(app.getString(R.string.network_searching_wifi), dialogText(dialog(), R.id.msg));
        assertEquals(0, stb.received("A000").size());

        setNetwork(true);
        waitFor("the search to end", () -> activity.findViewById(R.id.next_btn).isEnabled());
        assertEquals(1, list(activity).getAdapter().getCount());
    }
}
