package com.priralio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.onetouch.framework.network.client.OneTouchClient;
import com.priralio.onetouch.framework.network.message.Body;
import com.priralio.onetouch.framework.network.message.Header;
import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouch.framework.network.server.Server;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.OneTouchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;

/**
 * Stand-in for the Android host the app runs on: Robolectric plays the phone. Run as the README's
 * start commands: "app" brings up the STB and version server stand-ins on loopback, puts the phone
 * on Wi-Fi with a loopback IP and the search network at 127.0, starts the manifest's launcher
 * intent, starts each screen the app asks for, and prints the screen it reaches with its texts;
 * "server" runs the framework's Server.main and pings it once with OneTouchClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OneTouchApplication.class)
public class AndroidHostStandIn {

    @Test
    public void app() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StbStandIn.start();
        StbStandIn.addStb("127.0.219.22", "STB-0001", "1.01.01");
        VersionServerStandIn.start();
        setWifi(app, "HomeAP", "127.0.0.5", true);
        PrefUtils.setSearchNetwork(app, "127.0");

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        for (int screens = 0; next != null && screens < 5; screens++) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            next = null;
            for (int waited = 0; waited < 100 && next == null && !dialogShowing(); waited++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        if (dialogShowing()) {
            System.out.println("Dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
    }

    /**
     * Sets the phone's Wi-Fi (its SSID and IP) and whether the network is up, then sends the
     * sticky state change broadcast Android sends.
     */
    public static void setWifi(Application app, String ssid, String ip, boolean up) throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setMacAddress("02:00:00:00:00:05");
        shadowOf(wifi).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, up, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    private static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void server() throws Exception {
        Server.main(new String[0]);
        waitForPort(20202);
        NetMessage reply = OneTouchClient.send("127.0.0.1", 20202, 3000, 5000, request("A999"));
        System.out.println("A999 reply: " + reply);
    }

    /** Waits up to 5 s until a server accepts connections on the loopback port. */
    public static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("nothing listens on port " + port);
    }

    /** A version 1 request of the command with the body "ping". */
    public static NetMessage request(String command) {
        Header header = new Header();
        header.setVersion(Header.MESSAGE_VERSION);
        header.setType(Header.PACKET_VALUE_TYPE_REQUEST);
        header.setCommand(command);
        header.setStatus("0000");
        header.setBodyLength(4);
        header.setReserved("0");
        Body body = new Body();
        body.setRawData("ping".getBytes());
        NetMessage message = new NetMessage();
        message.setHeader(header);
        message.setBody(body);
        return message;
    }
}
