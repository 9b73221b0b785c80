/*
 * Drives DeviceSelectActivity against the STBs in StbStandIn to check the STB search, the place
 * choice and the connect request, and to check how the Wi-Fi state decides whether a search runs
 * at all. Most tests begin with search(), which starts the screen and waits for the next button to
 * become enabled. They then read the device ListView through list(), find an STB's row by its IP
 * with row(), and press a row's radio button with clickRadio(). The count of "A000" requests each
 * STB has received tells a search from a connect. A search adds one request to every STB it
 * reaches, and a connect adds one only to the chosen STB.
 */
package com.priralio.onetouchapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.AppTest;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.guide.DeviceSelectActivity;
import com.priralio.onetouchapp.activity.guide.GuidePageThreeActivity;
import com.priralio.stubs.AndroidHostStandIn;
import com.priralio.stubs.StbStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 5, STB search and pick, and job 17, Wi-Fi state changes reaching the screen and the requests. */
public class DeviceSelectTest extends AppTest {

    /**
     * The tests take the enabling of the next button as the end of the search, so nothing reads
     * the list before the search has filled it.
     */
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
        // A single A000 that carries the phone's own ID under "ID" is the search request.
        assertEquals(1, stb.received("A000").size());
        assertEquals(PrefUtils.getMyId(app), stb.received("A000").get(0).get("ID"));
        ListView list = list(activity);
        assertEquals(1, list.getAdapter().getCount());
        // The STB's name is read back through DBQuery, so the search must store each STB it finds
        // under its id.
        assertEquals("셋탑박스2", DBQuery.selectDeviceInfo(app, stb.id).getmDeviceName());

        // Clicking row 0, the only STB, opens the place dialog. idle() runs the work the click
        // posts before the dialog is read.
        list.performItemClick(list, 0, 0);
        idle();
        Dialog places = dialog();
        assertEquals(app.getString(R.string.device_list_selection_place), dialogText(places, R.id.title));
        ListView placeList = (ListView) places.findViewById(R.id.list_view);
        // Position 1 of the place list is the place asserted next, and it is saved on the same
        // device record.
        placeList.performItemClick(placeList, 1, 1);
        assertEquals("안방", DBQuery.selectDeviceInfo(app, stb.id).getmPlace());

        click(activity, R.id.next_btn);
        // The reply to the connect request arrives later. The wait ends when a dialog is showing
        // whose message begins with the chosen place followed by a space.
        waitFor("the connect reply", () -> dialog().isShowing() && dialogText(dialog(), R.id.msg).startsWith("안방 "));
        // A second A000 on the same STB is the connect request. After the reply, that STB's id is
        // stored as the connected STB.
        assertEquals(2, stb.received("A000").size());
        assertEquals(stb.id, PrefUtils.getConnectStbId(app));
        click(dialog(), R.id.positive_btn);
        assertEquals(GuidePageThreeActivity.class.getName(), started().get(0));
    }

    @Test
    public void anUnreadableConnectReplyIsNoConnection() throws Exception {
        DeviceSelectActivity activity = search();
        // With replyKey changed, the app cannot read the connect reply. It shows the
        // connect-failed toast and stores no connected STB id.
        stb.replyKey = "another key";
        click(activity, R.id.next_btn);
        waitFor("the connect reply", () -> app.getString(R.string.device_connect_faild).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, PrefUtils.getConnectStbId(app));
    }

    @Test
    public void aBlockedStbShowsTheDenialNotice() throws Exception {
        // The phone's ID goes into blockedPhones before the search, so the STB denies this phone
        // and the search stores "1" as that device's denial value.
        stb.blockedPhones.add(PrefUtils.getMyId(app));
        DeviceSelectActivity activity = search();
        assertEquals("1", DBQuery.selectDeviceInfo(app, stb.id).getmDenial());
        // Pressing the radio button of a denied row brings up the denial notice.
        clickRadio(list(activity), 0);
        assertEquals(app.getString(R.string.device_denial_msg), dialogText(dialog(), R.id.msg));
    }

    @Test
    public void withoutAnStbOffersToSearchAgain() throws Exception {
        // After clear() no STB answers, so the search ends with an empty list.
        StbStandIn.clear();
        // the phone holds the last host number, which the search skips
        AndroidHostStandIn.setWifi(app, "HomeAP", "127.0.0.254", true);
        DeviceSelectActivity activity = search();
        assertEquals(0, list(activity).getAdapter().getCount());
        Dialog dialog = dialog();
        // With nothing found, the screen offers a new search, and its message names the Wi-Fi
        // network's SSID.
        assertTrue(dialogText(dialog, R.id.msg).startsWith(app.getString(R.string.launcher_research_stb)));
        assertTrue(dialogText(dialog, R.id.msg).contains("HomeAP"));
        // The confirm button replaces that offer with the no_re_search_stb_alert_mgs message.
        click(dialog, R.id.positive_btn);
        assertEquals(app.getString(R.string.no_re_search_stb_alert_mgs), dialogText(dialog(), R.id.msg));
    }

    @Test
    public void aSearchWaitingForWifiGoesOnWhenWifiComesBack() throws Exception {
        // With the network off, the screen shows the Wi-Fi wait dialog and sends no A000, so no
        // search has been made yet.
        setNetwork(false);
        final DeviceSelectActivity activity = start(DeviceSelectActivity.class);
        waitFor("the Wi-Fi wait", () -> dialog() != null && dialog().isShowing());
        assertEquals(app.getString(R.string.network_searching_wifi), dialogText(dialog(), R.id.msg));
        assertEquals(0, stb.received("A000").size());

        // Turning the network back on lets the waiting search run in the same activity, and it
        // lists the one STB.
        setNetwork(true);
        waitFor("the search to end", () -> activity.findViewById(R.id.next_btn).isEnabled());
        assertEquals(1, list(activity).getAdapter().getCount());
    }

    @Test
    public void mobileDataWithWifiDisconnectedWaitsForWifi() throws Exception {
        // a Wi-Fi connection info without a network, on which Android reports <unknown ssid>
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ShadowWifiInfo.newInstance());
        // The active network is connected mobile data, so only the Wi-Fi state is left to hold the
        // search back.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.CONNECTED));
        // A sticky broadcast is delivered to receivers that register later, so the activity
        // started next still sees this Wi-Fi state.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        start(DeviceSelectActivity.class);
        waitFor("the Wi-Fi wait", () -> dialog() != null && dialog().isShowing());
        assertEquals(app.getString(R.string.network_searching_wifi), dialogText(dialog(), R.id.msg));
        assertEquals(0, stb.received("A000").size());
    }

    /**
     * Finds a row by the STB's IP so callers need not know the list order. When the IP is not
     * listed, it fails the test with that IP instead of returning an index.
     */
    private static int row(ListView list, StbStandIn.Stb stb) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (stb.ip.equals(((DeviceInfo) list.getAdapter().getItem(i)).getmIp())) {
                return i;
            }
        }
        throw new AssertionError(stb.ip + " is not listed");
    }

    private void clickRadio(ListView list, int row) {
        // The row view comes from the adapter's getView with no view to reuse, and its radio
        // button is clicked. idle() then runs the work the click posts.
        list.getAdapter().getView(row, null, list).findViewById(R.id.radio_btn).performClick();
        idle();
    }

    @Test
    public void aDeniedRadioLeavesTheConnectWithTheSelectedStb() throws Exception {
        // A second STB that blocks this phone is added before the search, so both STBs are listed.
        StbStandIn.Stb blocked = StbStandIn.addStb("127.0.219.23", "STB-0002", "1.01.01");
        blocked.blockedPhones.add(PrefUtils.getMyId(app));
        DeviceSelectActivity activity = search();
        ListView list = list(activity);
        // The first STB sits at row 0, and the blocked row is pressed after it.
        assertEquals(0, row(list, stb));
        clickRadio(list, row(list, blocked));
        assertEquals(app.getString(R.string.device_denial_msg), dialogText(dialog(), R.id.msg));
        click(dialog(), R.id.positive_btn);

        // Next, after the denial notice is dismissed, connects the first STB, which reaches two
        // A000 requests. The blocked STB keeps only its search request.
        click(activity, R.id.next_btn);
        waitFor("the connect request", () -> stb.received("A000").size() == 2);
        assertEquals(1, blocked.received("A000").size());
    }

    @Test
    public void aNewSearchConnectsTheStbItShowsSelected() throws Exception {
        StbStandIn.Stb second = StbStandIn.addStb("127.0.219.23", "STB-0002", "1.01.01");
        // The activity is built through a controller so the test can stop and restart it.
        ActivityController<DeviceSelectActivity> controller = Robolectric.buildActivity(DeviceSelectActivity.class).setup();
        final DeviceSelectActivity activity = controller.get();
        waitFor("the search to end", () -> activity.findViewById(R.id.next_btn).isEnabled());
        clickRadio(list(activity), row(list(activity), second));

        // The restart runs a new search. The second STB's A000 count reaching 2 shows that the
        // search has happened.
        controller.pause().stop().restart().start().resume();
        waitFor("the new search", () -> second.received("A000").size() == 2);
        waitFor("the search to end", () -> activity.findViewById(R.id.next_btn).isEnabled());
        // The test does not assume which STB the first row holds after the new search. It requires
        // that row to be marked selected and then looks up its STB by IP.
        DeviceInfo shown = (DeviceInfo) list(activity).getAdapter().getItem(0);
        assertTrue(shown.isSelect());
        StbStandIn.Stb selected = StbStandIn.stb(shown.getmIp());
        StbStandIn.Stb other = selected == stb ? second : stb;

        // Next must connect the STB shown as selected, so its count goes from 2 to 3 while the
        // other STB stays at 2.
        click(activity, R.id.next_btn);
        waitFor("the connect request", () -> selected.received("A000").size() == 3);
        assertEquals(2, other.received("A000").size());
    }
}
