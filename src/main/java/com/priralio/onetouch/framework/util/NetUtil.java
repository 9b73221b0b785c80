/*
 * Finds the device MAC address as a string. On set-top boxes it walks the network interfaces and
 * formats the first one that has a hardware address as colon-separated upper-case hex; on other
 * devices it asks the WiFi service for the connection's address. getMacAddressOnThread runs the
 * lookup on a FindMacAddress thread and polls that thread until it reports finished.
 */
package com.priralio.onetouch.framework.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class  NetUtil {

    /**
     * 현재 단말의 mac adress를 얻어오는 함수.
     * STB는 하드웨어 주소가 있는 첫 네트워크 인터페이스, 그 외에는 WiFi 기준.
     */
    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            if (SystemInfo.isSTB()) {
                // A failure while enumerating the interfaces is caught below and leaves the result
                // null.
                Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
                while (enumeration.hasMoreElements()) {
                    NetworkInterface ni = enumeration.nextElement();
                    byte[] hwMac = ni.getHardwareAddress();

                    // Interfaces with a null or empty hardware address are skipped; if no
                    // interface has one, the result stays null.
                    if (hwMac == null) {
                        continue;
                    }

                    if (hwMac.length <= 0) {
                        continue;
                    }

                    StringBuilder sb = new StringBuilder();

                    for (int i = 0; i < hwMac.length; i++) {

                        if (i == hwMac.length - 1) {
                            // %02X prints a byte as two unsigned hex digits, so the bytes 0x0A and
                            // 0xFF become "0A:FF", with no colon after the last byte.
                            sb.append(String.format("%1$02X", hwMac[i]));
                        } else {
                            sb.append(String.format("%1$02X", hwMac[i])).append(":");
                        }
                    }
                    mac = sb.toString();

                    break;
                }
            } else {
                WifiManager wifiManager =
                        (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }

        return mac;
    }

    public static String getMacAddressOnThread(Context context) {
        FindMacAddress t = new FindMacAddress(context);
        t.start();

        // 스레드가 끝날 때까지 대기
        while (true) {
            // Polls every 50 ms and blocks the caller until the thread reports finished; an
            // interrupt is only logged, and polling goes on.
            if (t.isFinished()) {
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return t.getMacAddress();
    }
    
    public static void main(String[] args) {
        
    }
}
