/*
 * Exercises the device table through DBQuery's insert, update, select and delete. It also checks
 * the name and SSID that DeviceInfoManager stores from an STB reply. Rows are keyed by the id
 * string, so a second insert of the same id returns null, and a later reply for a stored id
 * replaces that row's IP and name.
 */
package com.priralio.onetouchapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouchapp.AppTest;

import org.junit.Test;

import java.util.Hashtable;

/** Job 18, the device DB through DBProvider, and the STB names DeviceInfoManager stores in it. */
public class DeviceDbTest extends AppTest {

    @Test
    public void insertSelectUpdateAndDeleteThroughTheProvider() {
        DeviceInfo info = new DeviceInfo();
        info.setmId("STB-9");
        info.setmIp("127.0.219.24");
        info.setmDeviceType("103");
        info.setmDeviceName("거실 셋탑");
        info.setmPlace("거실");
        assertNotNull(DBQuery.insertDeviceInfo(app, info));
        assertNull(DBQuery.insertDeviceInfo(app, info));

        // The update object leaves name and place null, yet the stored row keeps both. Fields left
        // null here do not overwrite stored values.
        DeviceInfo update = new DeviceInfo();
        update.setmId("STB-9");
        update.setmIp("127.0.219.25");
        update.setmDeviceType("103");
        update.setmDenial("1");
        assertEquals(1, DBQuery.updateDeviceInfo(app, update));
        DeviceInfo stored = DBQuery.selectDeviceInfo(app, "STB-9");
        assertEquals("127.0.219.25", stored.getmIp());
        assertEquals("1", stored.getmDenial());
        assertEquals("거실", stored.getmPlace());
        assertEquals("거실 셋탑", stored.getmDeviceName());

        // A null IP makes the update fail with -1 instead of clearing the stored IP.
        update.setmIp(null);
        assertEquals(-1, DBQuery.updateDeviceInfo(app, update));
        assertNull(DBQuery.selectDeviceInfo(app, (String) null));
        assertEquals(1, DBQuery.selectDeviceInfo(app).size());
        assertEquals(1, DBQuery.deleteDeviceInfo(app, "STB-9"));
        assertNull(DBQuery.selectDeviceInfo(app, "STB-9"));
    }

    /**
     * Refreshes the network state and re-initialises the manager before each reply, then feeds one
     * reply to setDeviceInfoDB. The stored SSID keeps the surrounding quotes that Wi-Fi SSIDs
     * carry.
     */
    private String nameFor(String id, String ip) {
        Hashtable<String, String> reply = new Hashtable<String, String>();
        reply.put("ID", id);
        reply.put("IP", ip);
        reply.put("DEVICE_TYPE", "103");
        reply.put("DENIAL", "0");
        NetStateManager.getInstance().update(app);
        DeviceInfoManager.getInstance().init(app);
        DeviceInfoManager.getInstance().setDeviceInfoDB(reply);
        assertEquals("\"HomeAP\"", DBQuery.selectDeviceInfo(app, id).getmSSID());
        return DBQuery.selectDeviceInfo(app, id).getmDeviceName();
    }

    /**
     * On 192.168.219, the addresses .22, .23 and .25 add their last digit to the name. Address
     * .26, another subnet and a host name give the bare name. Reusing id A with .23 rewrites both
     * its IP and its name.
     */
    @Test
    public void stbNamesCarryTheDigitOfTheDefaultSearchRange() {
        assertEquals("셋탑박스2", nameFor("A", "192.168.219.22"));
        assertEquals("셋탑박스5", nameFor("B", "192.168.219.25"));
        assertEquals("셋탑박스", nameFor("C", "192.168.219.26"));
        assertEquals("셋탑박스", nameFor("D", "192.168.1.22"));
        assertEquals("셋탑박스", nameFor("E", "stb.local"));
        assertEquals("셋탑박스3", nameFor("A", "192.168.219.23"));
        assertEquals("192.168.219.23", DBQuery.selectDeviceInfo(app, "A").getmIp());
    }
}
