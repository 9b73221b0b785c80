/*
 * Drives the developer test screen: its search-range fields, the button that stores them, the
 * search button, and buttons that each send one request to an STB on the search network.
 */
package com.priralio.onetouchapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.AppTest;
import com.priralio.onetouchapp.OneTouchActivity;
import com.priralio.onetouchapp.R;
import com.priralio.stubs.StbStandIn;

import org.junit.Test;

import java.util.Collections;

/** Job 19: the developer test screen's search range fields and single requests. */
public class TemplateActivityTest extends AppTest {

    /**
     * Max starts at 30. A min of 250 gives a max of 254, and a min of 40 gives 49, which fits max
     * being min plus 9, capped at 254. The non-numeric class is stored as 123, the connected STB
     * id is cleared, and OneTouchActivity starts.
     */
    @Test
    public void storesTheSearchRange() {
        TemplateActivity activity = start(TemplateActivity.class);
        assertEquals("219", text(activity, R.id.classs));
        assertEquals("30", text(activity, R.id.max_edit));
        ((EditText) activity.findViewById(R.id.min_edit)).setText("250");
        assertEquals("254", text(activity, R.id.max_edit));
        ((EditText) activity.findViewById(R.id.min_edit)).setText("40");
        ((EditText) activity.findViewById(R.id.classs)).setText("abc");
        PrefUtils.setConnectStbId(app, "STB-0001");
        click(activity, R.id.ip_btn);
        assertEquals(123, PrefUtils.getSearchIpClass(app));
        assertEquals(40, PrefUtils.getSearchMinIp(app));
        assertEquals(49, PrefUtils.getSearchMaxIp(app));
        assertEquals(null, PrefUtils.getConnectStbId(app));
        assertEquals(Collections.singletonList(OneTouchActivity.class.getName()), started());
    }

    @Test
    public void theSearchButtonSearchesAndStaysOnTheScreen() throws Exception {
        // With min and max both at 22, the search covers a single address.
        PrefUtils.setSearchMinIp(app, 22);
        PrefUtils.setSearchMaxIp(app, 22);
        TemplateActivity activity = start(TemplateActivity.class);
        click(activity, R.id.tcp_stb_serch);
        assertEquals(Collections.emptyList(), started());
        assertFalse(activity.isFinishing());
        waitFor("the STB", () -> PrefUtils.isFindStb(app));
        // The sleep lets the search end before the test itself ends.
        Thread.sleep(1500); // the search ends within a second of finding it
    }

    @Test
    public void singleRequestsReachTheStbOfTheSearchNetwork() throws Exception {
        // This STB sits on the search network at .10.26, so the single requests reach it rather
        // than the default STB.
        final StbStandIn.Stb test = StbStandIn.addStb(NET + ".10.26", "STB-TEST", "1.01.01");
        TemplateActivity activity = start(TemplateActivity.class);
        click(activity, R.id.tcp_hello);
        click(activity, R.id.tcp_keep_alive);
        PrefUtils.setMyDeviceName(app, "테스트폰");
        click(activity, R.id.tcp_set_client_info);
        // The three buttons give exactly three requests, one A000 and one A002 among them. The
        // client info request stores the phone name under the phone's id.
        waitFor("the requests", () -> test.requests.size() == 3);
        assertEquals(1, test.received("A000").size());
        assertEquals(1, test.received("A002").size());
        assertEquals("테스트폰", test.phoneNames.get(PrefUtils.getMyId(app)));
    }
}
