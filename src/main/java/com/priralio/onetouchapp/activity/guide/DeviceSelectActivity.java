/*
 * Screen that searches the network for STBs, lists the results and connects to the one the user
 * picks. onCreate builds the list and the place-picker adapter and prepares search IPs. Each
 * onStart calls searchSTB, which after a short delay starts TransactionManager's search with
 * mHandler. Results come back to handlerCustomWork: a SEARCH_FINISH status releases the search
 * threads, reloads mItems from the database and enables Next. Next sends HELLO to the device at
 * mSelectIndex, and the HELLO reply records the connected device. In NFC mode the reply then
 * finishes with a result; otherwise the user confirms and goActivity moves on. The BaseActivity
 * flags isStopProcess and isSearchWifiCancle steer the Wi-Fi-change branches, and mDialog holds
 * the single open dialog.
 */
package com.priralio.onetouchapp.activity.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.adapter.DeviceSelectAdapter;
import com.priralio.onetouchapp.adapter.DialogAdapter;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.consts.Protocol;
import com.priralio.onetouchapp.network.DataPack;
import com.priralio.onetouchapp.network.DeviceInfoManager;
import com.priralio.onetouchapp.network.TransactionManager;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.LauncherUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

import java.util.ArrayList;

public class DeviceSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, DeviceSelectAdapter.RadioClickListener {

    /*********************************************************************************
     *                                     Variable                                  *
     *********************************************************************************/

    private String[] mPlaceItems = null;
    /**
     * Disabled while a search runs; enabled only when a search reports SEARCH_FINISH.
     */
    private Button mNextBtn = null;
    /**
     * Its visibility doubles as the "search running" signal that onBackPressed checks.
     */
    private RelativeLayout mProgressLayout = null;
    private RelativeLayout mNoSearchLayout = null;
    private ListView mDeviceListView = null;
    private DeviceSelectAdapter mDeviceAdapter = null;
    private DialogAdapter mDialogAdapter = null;
    /**
     * The adapter gets this same list, so updateList clears and refills it in place and then
     * notifies the adapter.
     */
    private ArrayList<DeviceInfo> mItems = new ArrayList<DeviceInfo>();
    /**
     * Index into mItems of the device used for the HELLO request; chosen by updateList or
     * onRadioClick.
     */
    private int mSelectIndex = 0;

    /*********************************************************************************
     *                                   Background                                  *
     *********************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OneTouchUtils.getContentView(mContext, R.layout.device_select));

        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from Wi-Fi settings or another screen searches
        // again.
        searchSTB();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView img = (ImageView)findViewById(R.id.bg_img);
        // The bg_img view must have an AnimationDrawable background or this cast throws; the
        // animation is restarted on every focus change.
        AnimationDrawable anim = (AnimationDrawable)img.getBackground();
        anim.start();
        super.onWindowFocusChanged(hasFocus);
    }

    /*********************************************************************************
     *                                       UI                                      *
     *********************************************************************************/

    private void initView() {

        mNextBtn = (Button)findViewById(R.id.next_btn);
        // Starts disabled so Next cannot send a connect request before the first search finishes.
        mNextBtn.setEnabled(false);

        mProgressLayout = (RelativeLayout)findViewById(R.id.progress_container);
        mNoSearchLayout = (RelativeLayout)findViewById(R.id.device_no_search_container);

        mDeviceAdapter = new DeviceSelectAdapter(mContext, mItems, this);
        mDeviceListView = (ListView)findViewById(R.id.device_list_container);
        // The list shows the no-search layout by itself whenever the adapter is empty.
        mDeviceListView.setEmptyView(mNoSearchLayout);
        mDeviceListView.setAdapter(mDeviceAdapter);
        mDeviceListView.setOnItemClickListener(this);
    }

    private void initData() {
        mPlaceItems = getResources().getStringArray(R.array.select_place_list);
        mDialogAdapter = new DialogAdapter(mContext, 2042, mPlaceItems);
        // Because onCreate precedes onStart, this runs before the first searchSTB.
        TransactionManager.getInstance().settingSearchIp();
    }

    /**
     * Rebuilds mItems from the database. The last row flagged as selected becomes mSelectIndex; if
     * none is flagged, the first row is selected in memory only. Example: rows [A, B*, C] give
     * index 1, and rows [A, B] with no flag mark A and give index 0.
     */
    private void updateList() {

        mItems.clear();

        ArrayList<DeviceInfo> list = DBQuery.selectDeviceInfo(mContext);
        boolean isSelect = false;
        int size = list.size();
        LogUtil.d("list size=" + size);

        for (int i = 0; i < size; i++) {
            DeviceInfo info = list.get(i);
            mItems.add(info);
            if (info.isSelect()) {
                isSelect = true;
                mSelectIndex = i;
            }
        }

        if (!isSelect && mItems.size() > 0) {
            mItems.get(0).setSelect(true);
            mSelectIndex = 0;
        }

        mDeviceAdapter.notifyDataSetChanged();
        // The progress dialog is closed before the empty-result dialog below can open.
        closeProgressDialog();

        // With nothing found, the user chooses between searching again and the no-search notice,
        // which then leaves the screen.
        if (mItems.size() == 0) {
            DialogUtils.close(mDialog);

            // The message puts the re-search text on the first line and the prefix with the
            // current SSID in parentheses on the next line.
            String msg = String.format("%s\n( %s : %s )", getString(R.string.launcher_research_stb), getString(R.string.ssid_prefix), NetStateManager.getInstance().getSSID());

            mDialog = DialogUtils.show(this, R.string.alert_title_default, msg
                    , R.string.alert_cancle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.close(mDialog);
                            showStbNoSearchAlertDialogCall();
                        }
                    }, R.string.alert_reserch, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.close(mDialog);
                            searchSTB();
                        }
                    });
        }
    }

    private void showStbNoSearchAlertDialogCall() {

        // Its only button leads to goActivity, so the user moves on even though no STB was found.
        mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.no_re_search_stb_alert_mgs, R.string.alert_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.close(mDialog);
                goActivity();
            }
        }, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // mPlaceItems is set in initData, so after onCreate this check only guards against a
        // missing resource array.
        if (mPlaceItems != null) {
            DialogUtils.close(mDialog);
            // Tapping a row assigns a place and does not change the selection; selection changes
            // go through onRadioClick.
            mDialog = DialogUtils.showList(this, R.string.device_list_selection_place, 2042, R.layout.dialog_list, mDialogAdapter, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int popupPositon, long id) {
                    final String place = mPlaceItems[popupPositon];
                    // position is captured from the outer row tap, so the place goes to the tapped
                    // device even though the popup reports its own index.
                    DeviceInfo info = mItems.get(position);
                    info.setmPlace(place);
                    mDeviceAdapter.notifyDataSetChanged();

                    // Saved to the database right away, so updateList shows the place again after
                    // a re-search.
                    DBQuery.updateDeviceInfo(mContext, info);

                    DialogUtils.close(mDialog);
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtils.close(mDialog);
                }
            }, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    DialogUtils.close(mDialog);
                }
            });
        }
    }

    public void onClick(View view) {

        // next_btn is the only view id handled here.
        switch (view.getId()) {

            case R.id.next_btn :
                requestConnectSTB();
                break;

            default :
                break;
        }
    }

    /**
     * In NFC mode it returns RESULT_CANCELED to the caller. Otherwise it goes to the third guide
     * page on first run and to the launcher list after that, finishing this screen either way.
     */
    private void goActivity() {

        closeProgressDialog();

        if (mApplication.isNfcRun) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            Intent i = new Intent();

            if(PrefUtils.isFirstExec(mContext)){
                i.setClass(mContext, GuidePageThreeActivity.class);
            }else{
                i.setClass(mContext, LauncherListActivity.class);
            }
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // GONE means no search is running, so back leaves at once: NFC callers get
        // RESULT_CANCELED, and the normal flow returns to the first guide page.
        if (mProgressLayout.getVisibility() == View.GONE) {
            if (mApplication.isNfcRun) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                Intent i = new Intent(mContext, GuidePageOneActivity.class);
                startActivity(i);
                finish();
            }
        } else {
            DialogUtils.close(mDialog);
            // While searching, back only asks whether to stop; confirming leaves through
            // goActivity, and cancelling keeps the search going.
            mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.device_search_is_stop, R.string.alert_confirm, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtils.close(mDialog);
                    goActivity();
                }
            }, R.string.alert_cancle, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtils.close(mDialog);
                }
            });
        }
    }

    private void searchSTB() {
        // The handler is created on the calling thread, so the view changes and the search start
        // run there after a 500 ms delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mNextBtn.setEnabled(false);
                mProgressLayout.setVisibility(View.VISIBLE);
                // Progress arrives on mHandler and reaches handlerCustomWork as SEARCH_FULL
                // messages.
                TransactionManager.getInstance().searchingStb(mHandler);
            }
        }, 500);
    }

    private void requestConnectSTB() {
        showProgressDialog(R.string.progress_dialog_msg, false);
        // With no devices found, Next skips the request and moves on directly.
        if (mItems.size() == 0) {
            goActivity();
        } else {
            DataPack dataPack = new DataPack();
            dataPack.setProtocol(Protocol.HELLO);
            // The request targets the IP of the current mSelectIndex entry; the reply comes back
            // to handlerCustomWork as a HELLO message.
            dataPack.setIp(mItems.get(mSelectIndex).getmIp());
            dataPack.setHandler(mHandler);
            TransactionManager.getInstance().request(dataPack);
        }
    }

    /*********************************************************************************
     *                                   Handler                                     *
     *********************************************************************************/

    @Override
    public void handlerCustomWork(Message msg) {
        super.handlerCustomWork(msg);

        // arg1 carries the protocol, arg2 the status code, and for a Wi-Fi-change retry obj holds
        // the DataPack that was sent.
        switch (msg.arg1) {

            // result of the STB connect request
            case Protocol.HELLO :

                // When isStopProcess is false, a HELLO reply is handled as a successful
                // connection.
                if (isStopProcess) {
                    switch (msg.arg2) {

                        case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_SUCCESS :
                            // The Wi-Fi switch succeeded, so the same DataPack is sent again.
                            TransactionManager.getInstance().request((DataPack)msg.obj);
                            break;

                        case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_FALSE :

                            // The dialog is suppressed once the user has cancelled the Wi-Fi
                            // search.
                            if (!isSearchWifiCancle) {
                                DialogUtils.close(mDialog);
                                mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.wifi_setting_go
                                        , R.string.alert_cancle, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogUtils.close(mDialog);
                                                // Cancelling here clears both flags and stays on
                                                // this screen, unlike the search-failure dialog
                                                // below, which leaves.
                                                isStopProcess = false;
                                                isSearchWifiCancle = false;
                                            }
                                        }, R.string.wifi_connect, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogUtils.close(mDialog);
                                                PrefUtils.setOtherPauseCheck(mContext, false);
                                                LauncherUtils.moveWifiSetting(DeviceSelectActivity.this);
                                                isStopProcess = false;
                                            }
                                        });
                            }
                            break;

                        case NetworkStatusCode.STATUS_ERR_TIMEOUT :
                            // The connected device is cleared on timeout. With one device or none
                            // there is nothing else to try, so the screen is left; with three
                            // devices the user stays and can pick another.
                            DeviceInfoManager.getInstance().setConnectDeviceInfo(null);
                            mToast.setText(R.string.device_connect_faild);
                            mToast.show();

                            if (mItems.size() <= 1) {
                                goActivity();
                            }
                            break;

                        default :
                            break;
                    }
                } else {
                    // The device at mSelectIndex is recorded as connected before either path below
                    // continues.
                    DeviceInfoManager.getInstance().setConnectDeviceInfo(mItems.get(mSelectIndex));

                    if(mApplication.isNfcRun){
                        // NFC callers get RESULT_OK straight away, with no confirm dialog.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The dialog text is the device's use name followed by the connect
                        // message.
                        String strMsg = String.format("%s %s", mItems.get(mSelectIndex).getUseName(), getString(R.string.stb_connect_msg));

                        DialogUtils.close(mDialog);
                        mDialog = DialogUtils.show(this, R.string.alert_title_default, strMsg, R.string.alert_confirm
                                , new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.close(mDialog);
                                        // The shared connect state changes only when the user
                                        // confirms, just before leaving.
                                        mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_CONNECTED;
                                        goActivity();
                                    }
                                }, false);
                    }
                }

                break;

            // STB search progress
            case Protocol.SEARCH_FULL :

                if (isStopProcess) {
                    switch (msg.arg2) {

                        case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_ON :
                        {
                            // A cancelable progress dialog is shown while Wi-Fi is switched.
                            // Cancelling sets isSearchWifiCancle and asks whether to stop:
                            // confirming leaves the screen, and declining clears the flag and
                            // searches again.
                            mProgressDialog = DialogUtils.showProgress(this, R.string.network_searching_wifi, true
                                    , new DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            isSearchWifiCancle = true;

                                            DialogUtils.close(mDialog);
                                            mDialog = DialogUtils.show(DeviceSelectActivity.this, R.string.alert_title_default, R.string.network_searching_wifi_is_stop
                                                    , R.string.alert_confirm, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            DialogUtils.close(mDialog);
                                                            goActivity();
                                                        }
                                                    }, R.string.alert_cancle, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            DialogUtils.close(mDialog);
                                                            isSearchWifiCancle = false;
                                                            searchSTB();
                                                        }
                                                    });
                                        }
                                    });
                        }
                            break;

                        case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_SUCCESS :
                        {
                            // Once Wi-Fi has changed, the search restarts unless the user
                            // cancelled it.
                            if (!isSearchWifiCancle) {
                                searchSTB();
                            }
                        }
                            break;

                        case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_FALSE :
                        {
                            if (!isSearchWifiCancle) {
                                DialogUtils.close(mDialog);
                                mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.wifi_setting_go
                                        , R.string.alert_cancle, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogUtils.close(mDialog);
                                                isStopProcess = false;
                                                isSearchWifiCancle = false;
                                                // Unlike the HELLO case, cancelling after a failed
                                                // Wi-Fi change during search leaves the screen.
                                                goActivity();
                                            }
                                        }, R.string.wifi_connect, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogUtils.close(mDialog);
                                                PrefUtils.setOtherPauseCheck(mContext, false);
                                                LauncherUtils.moveWifiSetting(DeviceSelectActivity.this);
                                                isStopProcess = false;
                                            }
                                        });
                            }
                        }
                            break;

                        default :
                            break;
                    }
                }

                // search finished
                if (msg.arg2 == TransactionManager.SEARCH_FINISH) {

                    TransactionManager.getInstance().releaseThreadpool();

                    mNextBtn.setEnabled(true);
                    mProgressLayout.setVisibility(View.GONE);

                    // Progress is hidden before the list reloads, so onBackPressed already treats
                    // the search as over if the empty-result dialog appears.
                    updateList();
                }
                break;
            default :
                break;
        }
    }

    @Override
    public void onRadioClick(int position, DeviceInfo item) {
        LogUtil.d("position=" + position);
        // Only a device whose getmDenial value is "0" can be selected; any other value shows the
        // denial dialog and keeps the current selection.
        if ("0".equals(mItems.get(position).getmDenial())) {
            mSelectIndex = position;
            // The selection is exclusive and kept in memory only. Example: tapping position 2 of 4
            // sets mSelectIndex to 2 and clears the flag on rows 0, 1 and 3.
            for (int i = 0; i < mItems.size(); i++) {
                DeviceInfo deviceInfo = mItems.get(i);

                if (i == position) {
                    deviceInfo.setSelect(true);
                } else {
                    deviceInfo.setSelect(false);
                }
                mItems.set(i, deviceInfo);

            }
            mDeviceAdapter.notifyDataSetChanged();
        } else {
            mDialog = DialogUtils.show(this, R.string.device_list_connect_info, R.string.device_denial_msg, R.string.alert_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.close(mDialog);
                }
            },true);
        }
    }
}
