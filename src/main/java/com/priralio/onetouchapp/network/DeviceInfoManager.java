/*
 * Tracks discovered set-top boxes and the one the app is connected to, keeping device rows in the
 * database through DBQuery and the connected box's id and a found flag in preferences through
 * PrefUtils. setDeviceInfoDB turns a reply table into a DeviceInfo row, inserting or updating it
 * by id and marking a box as found. The connected box is stored only as an id and is resolved
 * again against a device list on each lookup. A Timer sends a KEEP_ALIVE DataPack through
 * TransactionManager every 30 seconds until it is stopped. init must run before any method that
 * uses mContext.
 */
package com.priralio.onetouchapp.network;

import android.content.Context;
import android.os.Handler;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.db.DBHelper;
import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.OneTouchApplication;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.consts.Protocol;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceInfoManager extends Handler {

    private static String TAG = DeviceInfoManager.class.getSimpleName();

    /**
     * Created lazily by getInstance with no synchronization, and reset to null by destroy.
     */
    private static DeviceInfoManager mInstance = null;

    private Context mContext = null;

    /**
     * Used as both the initial delay and the repeat period of the keep-alive timer, in
     * milliseconds.
     */
    private final static int KEEP_ALIVE_TIME = 30 * 1000;

    private Timer mKeepAliveTimer = null;

    private boolean isConnect = false;

    public static boolean isFindStb = false;



    public DeviceInfoManager() {
    }

    /**
     * Builds a new instance on the first call or after destroy cleared it; that new instance has a
     * null context until init is called.
     */
    public static DeviceInfoManager getInstance() {

        if (mInstance == null) {
            mInstance = new DeviceInfoManager();
        }

        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Relies on mContext from init. Clears the found flag and stops the timer before dropping the
     * singleton, so the next getInstance starts with no timer running.
     */
    public void destroy() {
        LogUtil.d("isFindStb = false");
        PrefUtils.setFindStb(mContext, false);
        stopKeepAliveRunTimer();

        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Deletes rows one at a time by id, then reads the table again only to log how many remain.
     */
    public void clear(Context context) {

        LogUtil.d("DeviceInfo clear()");

        ArrayList<DeviceInfo> items = DBQuery.selectDeviceInfo(context);

        for (DeviceInfo item : items) {
            DBQuery.deleteDeviceInfo(context, item.getmId());
        }

        items = DBQuery.selectDeviceInfo(context);

        LogUtil.d("items size=" + items.size());

    }

    /**
     * Linear search that returns the first item whose id matches. A null id or no match returns
     * null; items must be non-null whenever id is non-null.
     */
    public DeviceInfo getDeviceInfoFromId(ArrayList<DeviceInfo> items, String id) {
        DeviceInfo info = null;
        int count = 0;

        if (id != null) {
            count = items.size();
            for (int i = 0; i < count; i++) {
                if (id.equals(items.get(i).getmId())) {
                    info = items.get(i);
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * True only when a connected id is stored and it equals the item's id; item must not be null.
     */
    public boolean isConnectTargetDevice(DeviceInfo item) {

        boolean isSelect = false;

        String connectId = null;

        connectId = PrefUtils.getConnectStbId(mContext);

        if (connectId != null) {
            if (connectId.equals(item.getmId())) {
                isSelect = true;
            }
        }

        return isSelect;
    }

    /**
     * Passing null clears the stored id, after which getConnectDeviceInfo returns null.
     */
    public void setConnectDeviceInfo(DeviceInfo item) {

        if (item == null) {
            PrefUtils.setConnectStbId(mContext, null);
        } else {
            PrefUtils.setConnectStbId(mContext, item.getmId());
        }

    }

    /**
     * A null list loads every row from the database. Uses the application context rather than
     * mContext, so it does not depend on init. Returns null when no id is stored or the id is not
     * in the list.
     */
    public DeviceInfo getConnectDeviceInfo(ArrayList<DeviceInfo> items) {

        ArrayList<DeviceInfo> list = items;

        if (list == null) {
            list = DBQuery.selectDeviceInfo(OneTouchApplication.getContext());
        }

        String id = PrefUtils.getConnectStbId(OneTouchApplication.getContext());

        return getInstance().getDeviceInfoFromId(list, id);
    }

    /**
     * The table must hold an IP entry, because it is split below; with four dot-separated parts,
     * the last two must be numeric or parseInt throws.
     */
    public void setDeviceInfoDB(Hashtable<String, String> dataTable) {

        LogUtil.d("isFindStb = true;");
        PrefUtils.setFindStb(mContext, true);

        DeviceInfo resItem = new DeviceInfo();
        resItem.setmId(dataTable.get(DBHelper.DEVICE_INFO.ID.name()));
        resItem.setmIp(dataTable.get(DBHelper.DEVICE_INFO.IP.name()));
        resItem.setmDeviceType(dataTable.get(DBHelper.DEVICE_INFO.DEVICE_TYPE.name()));

        String[] temp = resItem.getmIp().split("\\.");

        if (temp.length == 4) {
            // Addresses x.x.219.22 - x.x.219.25 get the last octet's trailing digit appended to the name
            if (Integer.parseInt(temp[temp.length - 2]) == 219
                    && Integer.parseInt(temp[temp.length - 1]) <= 0x19
                    && Integer.parseInt(temp[temp.length - 1]) >= 0x16) {
                String name = mContext.getString(R.string.stb_name) + temp[temp.length - 1].substring(1);
                resItem.setmDeviceName(name);
            } else {
                resItem.setmDeviceName(mContext.getString(R.string.stb_name));
            }
        } else {
            resItem.setmDeviceName(mContext.getString(R.string.stb_name));
        }

        resItem.setmDenial(dataTable.get(DBHelper.DEVICE_INFO.DENIAL.name()));
        // Every box stored here gets "Y" as its password flag.
        resItem.setmStbPw("Y");

        // The SSID is set only when NetStateManager reports one; otherwise the DeviceInfo default
        // stays.
        String ap = NetStateManager.getInstance().getSSID();
        if (ap != null) {
            resItem.setmSSID(ap);
        }

        DeviceInfo item = null;
        // Looking up by the same id decides between insert and update, so repeated replies from
        // one box never add a second row.
        item = DBQuery.selectDeviceInfo(mContext, dataTable.get(DBHelper.DEVICE_INFO.ID.name()));

        if (item == null) {
            LogUtil.d("Client HELLO INSERT=" + resItem.toString());
            DBQuery.insertDeviceInfo(mContext, resItem);
        } else {
            item.setmIp(resItem.getmIp());
            item.setmDeviceName(resItem.getmDeviceName());
            item.setmDenial(resItem.getmDenial());
            item.setmStbPw(resItem.getmStbPw());
            LogUtil.d("Client HELLO UPDATE=" + resItem.toString());
            DBQuery.updateDeviceInfo(mContext, resItem);
        }

    }

    /**
     * Only one timer runs at a time; calling again while it runs does nothing. The task runs on
     * the Timer's background thread, and the first request goes out after 30 seconds.
     */
    public void keepAliveRunTimer() {
        if (mKeepAliveTimer == null) {
            mKeepAliveTimer = new Timer();
            mKeepAliveTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    DataPack dp = null;
                    dp = new DataPack();
                    dp.setProtocol(Protocol.KEEP_ALIVE);
                    TransactionManager.getInstance().request(dp);

                }
            }, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME);
        }
    }

    public void stopKeepAliveRunTimer() {
        if (mKeepAliveTimer != null) {
            // Cancelling and clearing the field lets keepAliveRunTimer start a fresh timer later,
            // since a cancelled Timer cannot be scheduled again.
            mKeepAliveTimer.cancel();
            mKeepAliveTimer = null;
        }
    }

    public boolean isRunKeepAlive() {
        return mKeepAliveTimer != null ? true : false;
    }



}
