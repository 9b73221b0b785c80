/*
 * Shared lifecycle, menu and network-status handling for the app's screens, which subclass it and
 * are told apart with instanceof checks. onCreate sets flags on the OneTouchApplication object,
 * then init builds the single mHandler. onStart hands that handler to TransactionManager and
 * onResume hands it to a Wi-Fi state receiver, and both feed messages back through handleMessage
 * into handlerNetwork or handlerCustomWork. handlerNetwork records the set-top-box link state in
 * mApplication.ConnectStateSTB and may send a delayed connect check, whose reply returns through
 * the same handler. Dialogs opened here are closed in onPause, and the receiver is registered in
 * onResume and unregistered in onPause.
 */
package com.priralio.onetouchapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.controller.IHandlerWork;
import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;
import com.priralio.onetouch.framework.util.AppInfoManager;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.activity.guide.DeviceSelectActivity;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.activity.nfc.NfcActivity;
import com.priralio.onetouchapp.activity.setting.DeviceListActivity;
import com.priralio.onetouchapp.activity.setting.HelpPageActivity;
import com.priralio.onetouchapp.activity.setting.OemEventAlarmInfoActivity;
import com.priralio.onetouchapp.activity.setting.SettingInfoActivity;
import com.priralio.onetouchapp.activity.setting.TagModeActivity;
import com.priralio.onetouchapp.activity.setting.VersionInfoActivity;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.consts.Protocol;
import com.priralio.onetouchapp.network.DataPack;
import com.priralio.onetouchapp.network.DeviceInfoManager;
import com.priralio.onetouchapp.network.TransactionManager;
import com.priralio.onetouchapp.receiver.NetConnectChangeReceiver;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends FragmentActivity implements IHandlerWork {
    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than
     * BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Built once in onCreate and reused with setText, so a new message replaces the one on screen
     * instead of stacking toasts.
     */
    protected Toast mToast = null;
    protected OneTouchApplication mApplication = null;

    /**
     * Application context, set before super.onCreate; onCreate also casts it to
     * OneTouchApplication, so any other application class makes onCreate throw ClassCastException.
     */
    protected Context mContext = null;
    /**
     * Created by handlerEvent during init and then shared with TransactionManager, the network
     * receiver and delayed connect checks; replies meant for this screen arrive on it.
     */
    protected Handler mHandler = null;
    /**
     * Each of these three dialog references is closed in onPause, so none of them stays open while
     * the screen is paused.
     */
    protected Dialog mDialog = null;
    protected Dialog mProgressDialog = null;
    protected Dialog mConnectDialog = null;
    protected LayoutInflater mInflater;
    /**
     * Non-null exactly while registered; onResume and onPause use the null check to pair each
     * registration with one unregistration.
     */
    protected NetConnectChangeReceiver mNetConnectChangeReceiver = null;
    /**
     * Reset to false at the start of every handlerCustomWork call and set true by Wi-Fi change,
     * timeout and app-run statuses, for subclasses to read after calling super.
     */
    protected boolean isStopProcess = false;
    protected boolean isSearchWifiCancle = false;
    /**
     * Arms the double-press exit in applicationExit: while false, the next call only warns.
     */
    protected boolean isAppFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG);

        // mApplication must be set here, before the flag logic below, which reads and writes its
        // fields.
        mContext = getApplicationContext();
        mApplication = (OneTouchApplication) mContext;

        super.onCreate(savedInstanceState);

        // NFC entry: if the NFC flow is already running, setup simply stops; otherwise the screen
        // closes unless the last non-NFC screen opened left tagging enabled. Either return skips
        // orientation, toast and init below.
        if (this instanceof NfcActivity) {
            if (mApplication.isNfcRun) {
                LogUtil.d("mRun=" + mApplication.isNfcRun);

                return;
            } else {
                if (!mApplication.isTaggingEnabled) {
                    LogUtil.d("OneTouchConsts.isTaggingEnabled: " + mApplication.isTaggingEnabled);

                    finish();
                    return;
                }
            }
        } else {
            // The main, launcher and device list screens mark the app as running.
            if (this instanceof OneTouchActivity) {
                mApplication.isAppRun = true;
            }

            if (this instanceof LauncherListActivity) {
                mApplication.isAppRun = true;
                // Also marks a pending network-state change in the shared NetStateManager when the
                // launcher opens.
                NetStateManager.getInstance().setmIsStateChange(true);
            }

            if (this instanceof DeviceListActivity) {
                mApplication.isAppRun = true;
            }

            // Only these six settings-style screens leave NFC tagging enabled; opening any other
            // non-NFC screen turns it off, so a later NfcActivity launch finishes at once.
            // Example: HelpPageActivity sets it true, then a guide screen sets it false again.
            if (!(this instanceof LauncherListActivity)
                    && !(this instanceof HelpPageActivity)
                    && !(this instanceof SettingInfoActivity)
                    && !(this instanceof DeviceListActivity)
                    && !(this instanceof TagModeActivity)
                    && !(this instanceof VersionInfoActivity)) {
                mApplication.isTaggingEnabled = false;
            } else {
                // On API levels up to ICE_CREAM_SANDWICH, these screens also count as the app
                // running.
                if (Build.VERSION_CODES.ICE_CREAM_SANDWICH >= Build.VERSION.SDK_INT) {
                    mApplication.isAppRun = true;
                }

                mApplication.isTaggingEnabled = true;
            }
        }

        // Orientation comes from the device type on the application object and is applied again in
        // onResume.
        setRequestedOrientation(OneTouchUtils.getOrientation(mApplication.DeviceType));

        mInflater = getLayoutInflater();
        mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

        // Runs last in onCreate; it creates mHandler, which onStart passes to TransactionManager.
        init();
    }

    private void init() {
        handlerEvent(mHandler);

        // Both singletons are initialised with the application context each time a screen is
        // created.
        AppInfoManager.getInstance().init(mContext);
        DeviceInfoManager.getInstance().init(mContext);
    }

    @Override
    protected void onStart() {
        LogUtil.d(TAG);
        // Done at every start, so TransactionManager is given this screen's mHandler before
        // onResume or later code sends requests.
        NetStateManager.getInstance().init(mContext);
        TransactionManager.getInstance().init(mContext, mHandler);

        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG);

        // Set true here and false in onUserLeaveHint, so the preference tells whether a screen is
        // in front or the user has left the app.
        PrefUtils.setPauseCheck(mContext, true);
        setRequestedOrientation(OneTouchUtils.getOrientation(mApplication.DeviceType));

        // The null check stops a second registration if onResume runs again before onPause; the
        // receiver posts Wi-Fi network state changes to mHandler.
        if (mNetConnectChangeReceiver == null) {
            mNetConnectChangeReceiver = new NetConnectChangeReceiver();
            mNetConnectChangeReceiver.setHandler(mHandler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(mNetConnectChangeReceiver, filter);
        }

        super.onResume();
    }

    public void onBackPressed() {
        LogUtil.d(TAG);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        LogUtil.d(TAG);
        // Each dialog field is passed to close whether or not that dialog was ever shown.
        DialogUtils.close(mDialog);
        DialogUtils.close(mConnectDialog);
        DialogUtils.close(mProgressDialog);

        if (mNetConnectChangeReceiver != null) {
            // Nulling the field lets the next onResume register a fresh receiver.
            unregisterReceiver(mNetConnectChangeReceiver);
            mNetConnectChangeReceiver = null;
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Marks in preferences that a screen was destroyed; OneTouchActivity clears this flag
        // before opening the Play Store.
        PrefUtils.setOtherPauseCheck(mContext, true);
        LogUtil.d(TAG);

        super.onDestroy();
    }

    @Override
    public void finish() {
        LogUtil.d(TAG);
        // Zero animations make the screen close with no transition, including when finish comes
        // from a menu item.
        overridePendingTransition(0, 0);

        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu oMenu) {
        // Returning false keeps the menu hidden: on pads, and on any screen outside the two groups
        // below.
        boolean isDisplay = false;
        if (mApplication.DeviceType != Consts.DEVICE_TYPE_PAD) {
            getMenuInflater().inflate(R.menu.options_menu, oMenu);

            // The launcher offers settings and exit but not home; the settings-type screens offer
            // home and exit but not settings.
            if (this instanceof LauncherListActivity) {
                oMenu.findItem(R.id.option_menu_home).setVisible(false);
                oMenu.findItem(R.id.option_menu_setting).setVisible(true);
                oMenu.findItem(R.id.option_menu_exit).setVisible(true);
                isDisplay = true;
            } else if ((this instanceof SettingInfoActivity)
                    || (this instanceof TagModeActivity)
                    || (this instanceof DeviceListActivity)
                    || (this instanceof HelpPageActivity)
                    || (this instanceof VersionInfoActivity)
                    || (this instanceof OemEventAlarmInfoActivity)) {
                oMenu.findItem(R.id.option_menu_home).setVisible(true);
                oMenu.findItem(R.id.option_menu_setting).setVisible(false);
                oMenu.findItem(R.id.option_menu_exit).setVisible(true);
                isDisplay = true;
            }
        }

        return isDisplay;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOption = true;
        // Home and settings start their screen and then finish this one, so the new screen
        // replaces the current one instead of stacking on it.
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case R.id.option_menu_home:
                intent.setClass(mContext, LauncherListActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.option_menu_setting:
                intent.setClass(mContext, SettingInfoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.option_menu_exit:
                OneTouchUtils.processApplicationExit(this);
                break;
            default:
                // Unknown items return false so the framework can handle them.
                isOption = false;
        }

        return isOption;
    }

    /**
     * Dispatch by msg.what: 1 goes to handlerNetwork, 2 to handlerCustomWork, and any other value
     * is dropped. The handler is built only when mHandler is null, so a repeated call keeps the
     * instance other objects already hold; built in onCreate, it runs on the main thread's looper.
     */
    protected void handlerEvent(Handler pHandler) {
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            handlerNetwork(msg);
                            break;
                        case 2:
                            handlerCustomWork(msg);
                            break;
                    }
                }
            };
        }
    }

    /**
     * Only on the launcher, and only while the preference allows it: the flag is cleared before
     * the dialog shows, so the prompt appears once until something sets the flag again. Cancel
     * just closes the dialog; the settings button opens DeviceListActivity and finishes the
     * launcher.
     */
    protected void disconnectedStbPopup() {
        if (this instanceof LauncherListActivity) {
            if (PrefUtils.isSTBConnectLauncherPopup(mContext)) {
                PrefUtils.setSTBConnectLauncherPopup(mContext, false);

                String strMsg = String.format("%s\n%s",
                        getResources().getString(R.string.status_err_not_found_ip),
                        getResources().getString(R.string.go_to_device_setting));

                final Intent intent = new Intent();
                mConnectDialog = DialogUtils.show(this,
                        R.string.alert_title_default,
                        strMsg,
                        R.string.alert_cancle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.close(mConnectDialog);
                            }
                        },
                        R.string.alert_setting_connect, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.close(mConnectDialog);
                                intent.setClass(mContext, DeviceListActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
            }

        }
    }

    protected synchronized void handlerNetwork(Message msg) {
        // 7003: reply to the STB check request sent below
        if (msg.arg1 == Protocol.CONNECT_CHECK) {
            // Maps the reply status to ConnectStateSTB, and WIFI_CHANGE_SUCCESS leaves it
            // unchanged. Any status not listed counts as an answer: a non-null obj marks the box
            // connected and starts the keep-alive timer, and a null obj marks its info as not
            // found.
            switch (msg.arg2) {
                case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_ON:
                    mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_WIFI_CONNECTING;
                    break;
                case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_SUCCESS:
                    break;
                case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_FALSE:
                    mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_WIFI_DISCONNECT;
                    break;
                case NetworkStatusCode.STATUS_ERR_TIMEOUT:
                    mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_DISCONNECTED;
                    break;
                default:
                    if (msg.obj == null) {
                        mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_NOT_FOUND_INFO;
                    } else {
                        mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_CONNECTED;
                        DeviceInfoManager.getInstance().keepAliveRunTimer();
                    }

                    LogUtil.d("ConnectStateSTB=" + mApplication.ConnectStateSTB);
                    break;
            }
        } else {
            // The launcher, settings, device list and event alarm screens always go on to re-check
            // the link.
            if ((this instanceof LauncherListActivity)
                    || (this instanceof SettingInfoActivity)
                    || (this instanceof DeviceListActivity)
                    || (this instanceof OemEventAlarmInfoActivity)) {

            } else {
                NetStateManager.getInstance().setmIsStateChange(false);

                if (!NetStateManager.getInstance().ismIsStateChange()) {
                    return;
                }
            }

            LogUtil.d("ismIsStateChange=" + NetStateManager.getInstance().ismIsStateChange());

            // Clears the shared change flag so the same change is not processed twice.
            NetStateManager.getInstance().setmIsStateChange(false);

            // State 1 with a saved device starts a connect check, and state 1 without one marks
            // the device info as not found. State 0 marks Wi-Fi disconnected; any other value
            // marks Wi-Fi connecting and asks NetStateManager to check Wi-Fi again.
            int netState = NetStateManager.getInstance().getmCurrentState();
            if (netState == 1) {
                final DeviceInfo info = DeviceInfoManager.getInstance().getConnectDeviceInfo(null);

                if (info != null) {
                    mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_CONNECTING;

                    // Waits 500 ms, then sends CONNECT_CHECK to the saved device's IP with
                    // mHandler as the reply target; the reply comes back through handleMessage
                    // into the first branch above.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DataPack dataPack = new DataPack();
                            dataPack.setProtocol(Protocol.CONNECT_CHECK);
                            dataPack.setIp(info.getmIp());
                            dataPack.setHandler(mHandler);
                            TransactionManager.getInstance().request(dataPack);
                        }
                    }, 500L);
                } else {
                    mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_NOT_FOUND_INFO;
                }
            } else {
                if (netState == 0) {
                    mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_WIFI_DISCONNECT;
                } else {
                    mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_WIFI_CONNECTING;
                    NetStateManager.getInstance().isWifiConnected(mContext);
                }
            }

            LogUtil.d("getmCurrentState=" + NetStateManager.getInstance().getmCurrentState());
        }
    }

    @Override
    public void handlerCustomWork(Message msg) {
        // Runs for every custom message: the flag and progress dialog are reset first, then arg1
        // and arg2 are checked separately, so one message can both finish the screen and set a
        // status.
        isStopProcess = false;
        closeProgressDialog();

        switch (msg.arg1) {
            case OneTouchConsts.ONE_TOUCH_PLAY_EXIT:
                finish();
                break;
        }

        switch (msg.arg2) {
            case NetworkStatusCode.STATUS_ERR_NOT_FOUND_IP:
                LogUtil.d("NetworkStatusCode.STATUS_ERR_NOT_FOUND_IP");
                break;
            case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_ON:
                LogUtil.d("NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_ON");

                isStopProcess = true;

                // The Wi-Fi search dialog is not cancelable and is skipped on the device-select,
                // launcher and NFC screens; it stays until the next custom message or onPause
                // closes it.
                if (!(this instanceof DeviceSelectActivity)
                        && !(this instanceof LauncherListActivity)
                        && !(this instanceof NfcActivity)) {
                    showProgressDialog(R.string.network_searching_wifi, false);
                }
                break;
            case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_SUCCESS:
                LogUtil.d("NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_SUCCESS");

                isStopProcess = true;

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_FALSE:
                LogUtil.d("NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_FALSE");
                isStopProcess = true;

                LogUtil.d("isSearchWifiCancle=" + isSearchWifiCancle);
                break;
            case NetworkStatusCode.STATUS_ERR_TIMEOUT:
                isStopProcess = true;
                break;
            case NetworkStatusCode.STATUS_ERR_APP_RUN:
            case NetworkStatusCode.STATUS_ERR_SLEEP_CHECK:
                LogUtil.d("NetworkStatusCode.STATUS_ERR_APP_RUN");
                isStopProcess = true;
                break;
            case NetworkStatusCode.STATUS_ERR_ACCEPT_DENIAL:
                LogUtil.d("NetworkStatusCode.STATUS_ERR_ACCEPT_DENIAL");
                // Refusals of KEEP_ALIVE requests stay silent; refusals of any other request show
                // the shared toast.
                if (msg.arg1 != Protocol.KEEP_ALIVE) {
                    mToast.setText("셋탑박스에서 사용이 거부(차단)되었습니다.");
                    mToast.show();
                }
                break;
        }
    }

    /**
     * Double-press exit: the first call shows a short warning toast and arms isAppFinish, and the
     * next call exits through OneTouchUtils. Nothing in this class resets the flag.
     */
    protected void applicationExit() {
        if (!isAppFinish) {
            Toast.makeText(this, "이전 버튼을 다시 누르면 종료됩니다.",
                    Toast.LENGTH_SHORT).show();
            isAppFinish = true;
        } else {
            LogUtil.d("applicationExit()");
            OneTouchUtils.processApplicationExit(this);
        }
    }

    /**
     * Closes any existing progress dialog first, so mProgressDialog refers to the dialog on
     * screen.
     */
    protected void showProgressDialog(Object message, boolean isCanceled) {
        closeProgressDialog();
        mProgressDialog = DialogUtils.showProgress(this, message, isCanceled);
    }

    protected void closeProgressDialog() {
        DialogUtils.close(mProgressDialog);
    }

    /**
     * Joins three string resources with the version inserted after the first.
     */
    protected String getVersionInfoText(String version, boolean isLeft) {
        return getString(R.string.version_info_sub1) + version
                + getString(R.string.version_info_sub2)
                + getString(R.string.version_info_sub3);
    }

    @Override
    protected void onUserLeaveHint() {
        // Called when the user leaves the screen, for example with the home key; clears the flag
        // that onResume sets.
        PrefUtils.setPauseCheck(mContext, false);
        super.onUserLeaveHint();

        LogUtil.d(TAG);
    }
}
