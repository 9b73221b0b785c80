/*
 * Keeps a lazily built, process-wide table of AppInfo entries read from the app_info.properties
 * asset. The first getAppInfos call with an empty table loads the properties. initData then turns
 * the comma-separated APP_INFO list into one AppInfo per name, taking each field from a key formed
 * by suffixing that name. Lookups and replacements go through getAppInfos, so they trigger the
 * load on first use, and most public methods also replace the stored Context. destroy drops the
 * table, the properties and the singleton.
 */
package com.priralio.onetouch.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.data.AppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppInfoManager {
    private static AppInfoManager mInstance = null;
    private Context mContext = null;
    private Properties mProperties = new Properties();
    private AppInfo[] mAppItems = null;

    /**
     * Creates the instance on first call; after destroy, the next call builds a fresh instance
     * with empty properties and no table.
     */
    public static AppInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppInfoManager();
        }

        return mInstance;
    }

    public void init(Context context) {
        mContext = context;

        getAppInfos(context);
    }

    public void loadData(Context context) {
        mContext = context;
        loadFile(context);
        initData();
    }

    public void destroy() {
        if (mAppItems != null) {
            mAppItems = null;
        }
        // Callers must fetch a new instance through getInstance after this, since this object no
        // longer has a properties map to load into.
        mProperties = null;

        if (mInstance != null) {
            mInstance = null;
        }
    }

    private void loadFile(Context context) {
        AssetManager asset = context.getResources().getAssets();
        InputStream ins;

        if (asset != null) {
            try {
                // A missing or unreadable asset is only logged, which leaves the properties empty.
                ins = asset.open("app_info.properties");
                if (ins != null) {
                    mProperties.load(ins);
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        // Names come from the comma-separated APP_INFO value, so "A,B" gives two entries whose
        // keys are A_ID, A_ACTION and so on; split does not trim, so a space after a comma becomes
        // part of the key prefix.
        String[] appNames = getPropertys("APP_INFO");
        AppInfo item;
        // id is not reset for each entry, so an unparsable _ID keeps the previous entry's id, or
        // -1 for the first entry.
        int id = -1;

        mAppItems = new AppInfo[appNames.length];
        String packageName = mContext.getPackageName();
        for (int i = 0; i < mAppItems.length; i++) {
            item = new AppInfo();
            try {
                id = Integer.parseInt(getProperty(appNames[i] + "_ID"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            item.setAppId(id);
            item.setIndex(i);
            item.setAction(getProperty(appNames[i] + "_ACTION"));
            // 102: 패드 단말
            if (PrefUtils.getDeviceType(mContext) == Consts.DEVICE_TYPE_PAD) {
                // Pad devices read the _PID_PAD and _PACKAGE_NAME_PAD keys instead of the plain
                // ones.
                item.setPid(getProperty(appNames[i] + "_PID_PAD"));
                item.setPackageName(getProperty(appNames[i] + "_PACKAGE_NAME_PAD"));
            } else {
                item.setPid(getProperty(appNames[i] + "_PID"));
                item.setPackageName(getProperty(appNames[i] + "_PACKAGE_NAME"));
            }
            item.setUsed(getProperty(appNames[i] + "_USED"));

            // name
            id = mContext.getResources().getIdentifier(getProperty(appNames[i] + "_NAME"),
                            "string", packageName);
            // The _NAME value is resolved as a string resource name in this package; getIdentifier
            // returns 0 when no such resource exists, and getString then throws.
            item.setName(mContext.getResources().getString(id));
            mAppItems[i] = item;
        }
        LogUtil.d("AppInfo finish");
    }

    /**
     * Returns null when the key is absent, unlike getProperty, which returns an empty string.
     */
    private String[] getPropertys(String code) {
        String props = mProperties.getProperty(code);
        if (props != null) {
            return props.split(",");
        } else {
            return null;
        }
    }

    private String getProperty(String code) {
        String props = mProperties.getProperty(code);
        if (props == null) {
            props = "";
        }
        return props;

    }

    
    /**
     * 해당 패키지의 앱이 설치되었는지 체크한다.
     * 
     * @param context
     * @param packageName
     * @return 설치 여부
     */
    public boolean isInstalledAPP(Context context, String packageName) {
        LogUtil.d("isInstalledAPP=" + packageName);
        mContext = context;
        PackageManager packageManager = mContext.getPackageManager();

        boolean appInstalled;
        try {
            // Only the NameNotFoundException is used as the signal; the returned info is
            // discarded, so the meta-data flag has no effect on the result.
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }

        return appInstalled;
    }

    public AppInfo[] getAppInfos(Context context) {
        mContext = context;

        // Loads only while the table is null, so later calls return the same array, including any
        // entries replaced by setAppInfo.
        if (mAppItems == null) {
            loadData(context);
        }

        return mAppItems;
    }

    public AppInfo getAppInfoFromAppId(Context context, int appId) {
        mContext = context;
        // Linear scan that returns the first entry with the id, or null when none matches.
        for (AppInfo item : getAppInfos(context)) {
            if (item.getAppId() == appId) {
                return item;
            }
        }

        return null;
    }

    public void setAppInfo(Context context, AppInfo item) {
        mContext = context;
        AppInfo[] appInfos = getAppInfos(context);

        // Replaces, in place in the cached array, every entry whose id matches; an id that is not
        // present is not added.
        for (int i = 0; i < appInfos.length; i++) {
            if (appInfos[i].getAppId() == item.getAppId()) {
                appInfos[i] = item;
            }
        }
    }

}
