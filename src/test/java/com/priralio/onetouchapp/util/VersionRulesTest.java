/*
 * Checks the result codes of OneTouchUtils.versionCheck and stbVersionCheck for given version
 * strings and stored preferences, and checks DataPack's mapping from protocol to command. It runs
 * under Robolectric directly, without AppTest.
 */
package com.priralio.onetouchapp.util;

import static org.junit.Assert.assertEquals;

import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.network.DataPack;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the version checks and the OT requests rest on. */
@RunWith(RobolectricTestRunner.class)
public class VersionRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The app is 1.01.01. Null gives -1, the same or an older version gives 0, and the minor bump
     * 1.02.00 gives 2 without storing it. The patch bump 1.01.05 gives 1 and is stored as the
     * server version. The later 1.01.03 gives 0 but still replaces the stored value.
     */
    @Test
    public void appVersionCheck() {
        assertEquals(-1, OneTouchUtils.versionCheck(app, null));
        assertEquals(0, OneTouchUtils.versionCheck(app, "1.01.01"));
        assertEquals(0, OneTouchUtils.versionCheck(app, "1.00.09"));
        assertEquals(2, OneTouchUtils.versionCheck(app, "1.02.00"));
        assertEquals(null, PrefUtils.getAppVersionServer(app));
        assertEquals(1, OneTouchUtils.versionCheck(app, "1.01.05"));
        assertEquals("1.01.05", PrefUtils.getAppVersionServer(app));
        assertEquals(1, OneTouchUtils.versionCheck(app, "1.01.05"));
        assertEquals(0, OneTouchUtils.versionCheck(app, "1.01.03"));
        assertEquals("1.01.03", PrefUtils.getAppVersionServer(app));
    }

    /**
     * The server's STB version is stored first. Null or empty gives -1, an equal or newer STB
     * gives 0, and an older patch gives 1. 1.0.2, whose fields differ in width, gives 3. A server
     * minor bump over the STB gives 2.
     */
    @Test
    public void stbVersionCheckComparesWithTheServersStbVersion() {
        PrefUtils.setSTBVersion(app, "1.01.05");
        assertEquals(-1, OneTouchUtils.stbVersionCheck(app, null));
        assertEquals(-1, OneTouchUtils.stbVersionCheck(app, ""));
        assertEquals(0, OneTouchUtils.stbVersionCheck(app, "1.01.05"));
        assertEquals(0, OneTouchUtils.stbVersionCheck(app, "1.01.09"));
        assertEquals(1, OneTouchUtils.stbVersionCheck(app, "1.01.01"));
        assertEquals(3, OneTouchUtils.stbVersionCheck(app, "1.0.2"));
        PrefUtils.setSTBVersion(app, "1.02.01");
        assertEquals(2, OneTouchUtils.stbVersionCheck(app, "1.01.05"));
    }

    @Test
    public void protocolsMapToTheirCommands() {
        // 7001 to 7003 all map to A000, and 7008 maps to S000.
        int[] protocols = {7001, 7002, 7003, 7004, 7005, 7006, 7007, 7008, 7009};
        String[] commands = {"A000", "A000", "A000", "A002", "A003", "A004", "A005", "S000", "A006"};
        for (int i = 0; i < protocols.length; i++) {
            DataPack pack = new DataPack();
            pack.setProtocol(protocols[i]);
            assertEquals(commands[i], pack.getCommand());
        }
        DataPack pack = new DataPack();
        pack.setProtocol(7005);
        // An unknown protocol set after 7005 changes the protocol but keeps the command A003, so
        // only known protocols update the command.
        pack.setProtocol(1234);
        assertEquals(1234, pack.getProtocol());
        assertEquals("A003", pack.getCommand());
    }
}
