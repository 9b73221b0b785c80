package com.priralio.onetouch.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.NetUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * NetStateManager
 * 
 * 현재 네트워크 상태를 저장하고 있다가 필요할때 호출하면 알려주는 클래스입니다.
 */
public class NetStateManager {

    /**
     * CONNECTIVITY_NONE: 3G or WIFI 모두 사용 불가 CONNECTIVITY_WIFI: WIFI 사용 가능 CONNECTIVITY_3G: 3G
     * 사용 가능
     */
    public final static int CONNECTIVITY_NONE = 0;
    public final static int CONNECTIVITY_WIFI = 1;
    public final static int CONNECTIVITY_3G = 2;

    /**
     * INET4ADDRESS: ipv4 주소 INET6ADDRESS: ipv6 주소
     */
    public final static int INET4ADDRESS = 1;
    public final static int INET6ADDRESS = 2;

    private static NetStateManager mInstance = null;
    private Context mContext = null;
    private ConnectivityManager mConnectivityManager = null;
    private NetworkInfo mNetworkInfo = null;
    private WifiManager mWifiManager = null;
    private WifiInfo mWifiInfo = null;
    private WifiManager.WifiLock mWifiLock = null;
    private PowerManager.WakeLock mWakeLock = null;
    private int mCurrentState = CONNECTIVITY_NONE;
    private boolean mIsStateChange = true;

    /**
     * Created lazily on the first call. After destroy clears it, the next call creates a fresh
     * instance.
     */
    public static NetStateManager getInstance() {
        if (mInstance == null)
            mInstance = new NetStateManager();
        return mInstance;
    }

    /**
     * NetStateManager를 초기화합니다. update를 호출한 뒤 wake lock을 겁니다.
     * 
     * @param context
     */
    public void init(Context context) {
        // mContext must be set before regWakeLock, which does nothing while the context is null.
        mContext = context;
        update(mContext);

        // wake lock
        regWakeLock();
    }

    /**
     * NetStateManager를 종료합니다. wifi lock과 wake lock을 해제하고 인스턴스를 비웁니다.
     */
    public void destroy() {
        // release wifi lock
        releaseWifiLock();

        // release wake lock
        releaseWakwLock();

        // Only the singleton reference is cleared. Existing references to this object still work,
        // with both locks released.
        if (mInstance != null)
            mInstance = null;
    }

    /**
     * NetStateManager의 내부값(네트워크 정보, wifi 정보, 연결 상태)을 한꺼번에 갱신합니다.
     */
    public void update(Context context) {
        mContext = context;
        // The managers are fetched first, because getActiveNetworkInfo and getWifiInfo reuse the
        // cached managers.
        mConnectivityManager = getConnectivityManager(mContext);
        mNetworkInfo = getActiveNetworkInfo(mContext);
        mWifiManager = getWifiManager(mContext);
        mWifiInfo = getWifiInfo(mContext);

        // mWifiInfo must be refreshed before isAvailable and isWIFI run, since both read the SSID
        // from it.
        if (mNetworkInfo != null)
            LogUtil.i("mNetworkInfo=" + mNetworkInfo.toString());

        if (mWifiInfo != null)
            LogUtil.i("mWifiInfo=" + mWifiInfo.toString());

        if (!isAvailable())
            setConnectivityState(CONNECTIVITY_NONE);

        if (isWIFI()) {
            // Acquires at most one lock; repeated updates while on Wi-Fi do not acquire it again.
            regWifiLock(mWifiManager);
            setConnectivityState(CONNECTIVITY_WIFI);
        } else {
            releaseWifiLock();
            setConnectivityState(isAvailable() ? CONNECTIVITY_3G : CONNECTIVITY_NONE);
        }
    }

    /**
     * ConnectivityManager를 얻어옵니다.
     * 
     * @param context
     */
    public ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * NetworkInfo를 얻어옵니다. ConnectivityManager가 없으면 getConnectivityManager 를 먼저 호출합니다.
     * 
     * @param context
     */
    public NetworkInfo getActiveNetworkInfo(Context context) {

        if (mConnectivityManager == null)
            mConnectivityManager = getConnectivityManager(context);
        return mConnectivityManager.getActiveNetworkInfo();
    }

    /**
     * WifiManager를 얻어옵니다.
     * 
     * @param context
     */
    public WifiManager getWifiManager(Context context) {
        return context != null ? (WifiManager) context.getSystemService(Context.WIFI_SERVICE) : null;
    }

    /**
     * WifiInfo를 얻어옵니다. WifiManager가 없으면 getWifiManager 를 먼저 호출합니다.
     * 
     * @param context
     */
    public WifiInfo getWifiInfo(Context context) {
        if (mWifiManager == null)
            mWifiManager = getWifiManager(context);
        return mWifiManager != null ? mWifiManager.getConnectionInfo() : null;
    }

    /**
     * 네트워크가 사용가능한 상태면 true, 사용불가능한 경우 false를 반환합니다.
     */
    public boolean isAvailable() {

        // When there is no active NetworkInfo, the network counts as available if a Wi-Fi SSID is
        // present.
        return mNetworkInfo != null ? mNetworkInfo.isAvailable() : getSSID() != null;
    }

    /**
     * wifi망에 연결된 경우 true, 아닌 경우(3g만 사용하는 경우) false를 반환합니다.
     */
    public boolean isWIFI() {
        boolean result = isAvailable() && getSSID() != null;
        LogUtil.d("isWIFI=" + result);
        return result;
    }

    /**
     * 현재 연결된 네트워크 상태를 지정합니다. 3g, wifi, 중에 설정합니다.
     * 
     * @param state
     */
    public void setConnectivityState(int state) {
        LogUtil.d("state=" + state);

        // Only sets the flag and never clears it. Callers reset it with setmIsStateChange(false).
        // It starts as true, so the first read reports a change.
        if (state != mCurrentState)
            setmIsStateChange(true);

        mCurrentState = state;
    }

    /**
     * 현재 연결된 네트워크가 3g인지, wifi인지 둘다 안되는지 int값으로 가져올 때 사용합니다.
     */
    public int getmCurrentState() {
        return mCurrentState;
    }

    /**
     * 이전상태와 현재네트워크 상태가 변경되었는지를 알려주는 값을 반환합니다.
     */
    public synchronized boolean ismIsStateChange() {
        return mIsStateChange;
    }

    /**
     * 이전상태와 현재네트워크 상태가 변경되었는지 여부를 지정합니다.
     * 
     * @param mIsStateChange
     */
    public synchronized void setmIsStateChange(boolean mIsStateChange) {
        LogUtil.d("mIsStateChange=" + mIsStateChange);
        this.mIsStateChange = mIsStateChange;
    }

    /**
     * wifi 연결 상태를 알려줍니다. wifi가 설정된 경우 true, 그렇지 않은 경우 강제로 wifi를 켜고 false를
     * 반환합니다.
     * 
     * @param context
     */
    public boolean isWifiConnected(Context context) {
        Thread mThread = Thread.currentThread();
        StackTraceElement[] mStackTrace = mThread.getStackTrace();

        for (StackTraceElement mStackTrace2 : mStackTrace) {
            System.out.println(mStackTrace2);
            System.out.println(mStackTrace2.getClassName() + " : " + mStackTrace2.getMethodName());
        }

        boolean result = false;

        mContext = context;
        // Decided from the state cached by the last update, not from a live query.
        if (mCurrentState == CONNECTIVITY_WIFI) {
            LogUtil.d("WIFI ON");
            result = true;
        } else {
            LogUtil.d("WIFI OFF");
            result = false;
            if (mWifiManager == null)
                mWifiManager = getWifiManager(context);

            // This may switch Wi-Fi on as a side effect, yet the method still returns false on
            // this call.
            if (mWifiManager != null)
                mWifiManager.setWifiEnabled(true);
        }
        return result;
    }

    /**
     * 전원이 OFF 되어있는 경우에도 WIFI 연결을 유지하기 위해 lock을 걸어줍니다.
     * 
     * @param wm
     */
    public void regWifiLock(WifiManager wm) {
        if (wm != null && mWifiLock == null) {
            // With one acquire per lock object and one release in releaseWifiLock, the reference
            // count stays balanced.
            mWifiLock = wm.createWifiLock("regWifiLock");
            mWifiLock.setReferenceCounted(true);
            mWifiLock.acquire();
        }
    }

    /**
     * 전원이 OFF 되어있는 경우에도 WIFI 연결을 유지하기 위해 걸어 놓은 lock을 해제해 줍니다.
     */
    public void releaseWifiLock() {
        if (mWifiLock != null) {
            mWifiLock.release();
            // Cleared so that the next regWifiLock creates and acquires a new lock.
            mWifiLock = null;
        }
    }

    /**
     * 화면과 CPU가 켜진 상태를 유지하도록 wake lock을 걸어줍니다.
     */
    public void regWakeLock() {
        // Does nothing until a context is set or while a wake lock is already held.
        if (mContext != null && mWakeLock == null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "regWakeLock");
            mWakeLock.acquire();
        }
    }

    /**
     * 걸어 놓은 wake lock을 해제해 줍니다.
     */
    public void releaseWakwLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * MAC 주소를 가져옵니다. STB 앱에서는 NetUtil을 통해, 그 외에는 WifiInfo에서 가져옵니다.
     * 
     * @param context
     */
    public String getMacAddress(Context context) {
        String packageName = context.getPackageName();

        String addr = null;

        if ("com.priralio.iptv3.onetouchstb".equals(packageName)) {
            addr = NetUtil.getMacAddressOnThread(context);
        } else {
            // Uses the WifiInfo cached by the last update and returns null before update has run.
            addr = mWifiInfo != null ? mWifiInfo.getMacAddress() : null;
        }
        return addr;
    }

    /**
     * 현재 연결된 wifi의 SSID를 가져옵니다.
     */
    public String getSSID() {
        String wifi_ssid = mWifiInfo != null ? mWifiInfo.getSSID() : null;
        // Android reports this placeholder instead of null while Wi-Fi is not connected.
        if (WifiManager.UNKNOWN_SSID.equals(wifi_ssid))
            wifi_ssid = null;
        LogUtil.d("wifi ssid=" + wifi_ssid);
        return wifi_ssid;
    }

    /**
     * 로컬 IP 주소를 가져옵니다. 첫번째 파라매터는 ipv4 혹은 ipv6 를 선택하고, 두번째 파라매터가 true이면 WifiInfo의
     * ipv4 주소를, false이면 네트워크 인터페이스에서 찾은 루프백이 아닌 주소를 반환합니다.
     * 
     * @param type
     * @param isSTB
     */
    public String getLocalIpAddress(int type, boolean isSTB) {
        if (isSTB) {
            if (mWifiInfo != null) {

                int ipAddress = mWifiInfo.getIpAddress();

                String ip = (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff)
                        + "." + ((ipAddress >> 24) & 0xff);
                return ip;
            }
        } else {
            try {
                // Returns the first non-loopback address of the requested family, in enumeration
                // order.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses();

                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress.isLoopbackAddress()) {
                            continue;
                        }

                        switch (type) {
                            case INET4ADDRESS: {
                                if (inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress();
                                } else {
                                    // Inside a switch, continue moves to the next address in the
                                    // while loop.
                                    continue;
                                }
                            }
                            case INET6ADDRESS: {
                                if (inetAddress instanceof Inet6Address) {
                                    return inetAddress.getHostAddress();
                                } else {
                                    continue;
                                }
                            }
                            // An unknown type matches nothing, so every address is scanned and the
                            // method returns null.
                            default:
                                break;
                        }// switch
                    }// while
                }// for
            } catch (SocketException ex) {
                ex.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 지정한 경로의 파일 내용을 String 형태로 반환합니다.
     * 
     * @param filePath
     */
    public static String loadFileAsString(String filePath) throws IOException {
        // FileReader decodes with the platform default charset. The file is read in 1024-char
        // chunks until read returns -1.
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        char[] buf = new char[1024];
        int numRead;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }
}
