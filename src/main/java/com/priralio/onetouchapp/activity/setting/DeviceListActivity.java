/*
 * Shows the set-top devices stored in the local database and lets the user rename this phone, give
 * a device a place, and connect to or switch between devices. A refresh marks every stored row "N"
 * and starts a search through TransactionManager. Replies come back as Messages on mHandler and
 * reach handlerCustomWork: when the search finishes, updateList reloads the rows still marked "Y"
 * and a HELLO goes to the top entry. A successful HELLO records that device as connected and sends
 * a CONNECT_CHECK 500 ms later. mSelectIndex and mChangeIndex are shared by the click handlers and
 * the replies, so mChangeIndex must still name the targeted entry when its reply arrives.
 */
package com.priralio.onetouchapp.activity.setting;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;
import com.priralio.onetouch.framework.ui.HandlerNotifier;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.adapter.DeviceInfoAdapter;
import com.priralio.onetouchapp.adapter.DeviceInfoAdapter.IconClickListener;
import com.priralio.onetouchapp.adapter.DialogAdapter;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.consts.Protocol;
import com.priralio.onetouchapp.network.DataPack;
import com.priralio.onetouchapp.network.DeviceInfoManager;
import com.priralio.onetouchapp.network.TransactionManager;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.DialogUtils.EditClickListener;
import com.priralio.onetouchapp.util.LauncherUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

import java.util.ArrayList;

public class DeviceListActivity extends BaseActivity implements OnItemClickListener, IconClickListener {

    /**
     * Place names from R.array.select_place_list; they are null until initData runs, and
     * onIconClick shows no place dialog while they are null.
     */
    private String[] mPlaceItems = null;
    private TextView mMyDeviceName = null;
    private ImageView mRefreshImg = null;
    private ImageView mLoadingImg = null;
    private TextView mSearchingTV = null;
    private TextView mConnectAp = null;
    private RelativeLayout mNoSearchLayout = null;
    private ListView mDeviceListView = null;
    private DeviceInfoAdapter mDeviceAdapter = null;
    private DialogAdapter mDevicePopupAdapter = null;
    private DialogAdapter mDialogAdapter = null;
    /**
     * Rows shown in the list, handed to the adapter in initView; updateList clears and refills
     * this same list in place, then calls notifyDataSetChanged.
     */
    private ArrayList<DeviceInfo> mItems = new ArrayList<DeviceInfo>();
    /**
     * Connection candidates other than the first row, rebuilt each time the connected row is
     * tapped; the multi-choice dialog reads its entries from here by position.
     */
    private ArrayList<DeviceInfo> mPopupItems = new ArrayList<DeviceInfo>();
    /**
     * Index in mItems of the connected device; reset to 0 in onStart and when a search finishes.
     */
    private int mSelectIndex = 0;
    /**
     * Index in mItems of the device the next HELLO targets; requestConnectSTB and the HELLO reply
     * both read it.
     */
    private int mChangeIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into mMyDeviceName, which
        // initView looks up.
        setContentView(OneTouchUtils.getContentView(mContext, R.layout.device_list));
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads from the database every time the screen becomes visible, then clears both
        // indices so no stale position survives a reorder.
        updateList();
        mSelectIndex = 0;
        mChangeIndex = 0;
    }

    @Override
    public void onBackPressed() {
        // Starts the parent screen explicitly instead of relying on the back stack: the settings
        // screen on a phone, the launcher list otherwise.
        Intent intent = new Intent();
        if (mApplication.DeviceType == Consts.DEVICE_TYPE_PHONE) {
            intent.setClass(mContext, SettingInfoActivity.class);
        } else {
            intent.setClass(mContext, LauncherListActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void initView() {
        new SettingTitleBar(this, R.string.title_device_list);
        mMyDeviceName = (TextView) findViewById(R.id.my_device_name);
        mConnectAp = (TextView) findViewById(R.id.connect_ap);
        mNoSearchLayout = (RelativeLayout) findViewById(R.id.device_no_search_container);
        mRefreshImg = (ImageView) findViewById(R.id.device_list_refresh);
        mSearchingTV = (TextView) findViewById(R.id.device_search_text);
        mLoadingImg = (ImageView) findViewById(R.id.device_search_loading);
        mDeviceAdapter = new DeviceInfoAdapter(mContext, mItems, this);
        mDeviceListView = (ListView) findViewById(R.id.device_list_container);
        // mNoSearchLayout takes the list's place when there are no device rows.
        mDeviceListView.setEmptyView(mNoSearchLayout);

        // Footer text, color and size differ for phone and pad; the footer is added before
        // setAdapter, which older Android versions require.
        LinearLayout footer = new LinearLayout(mContext);
        footer.setGravity(Gravity.CENTER);
        TextView footerTV = new TextView(this);
        if (mApplication.DeviceType == Consts.DEVICE_TYPE_PHONE) {
            footerTV.setText(R.string.device_list_description_bottom);
            footerTV.setTextColor(getResources().getColor(R.color.description_text));
            // Only the phone footer gets vertical padding, 20 converted through getDPFromPixel,
            // above and below.
            footerTV.setPadding(0, OneTouchUtils.getDPFromPixel(mContext, 20), 0, OneTouchUtils.getDPFromPixel(mContext, 20));
            footerTV.setTextSize(14f);
        } else {
            footerTV.setText(R.string.device_list_description_pad_bottom);
            footerTV.setTextColor(getResources().getColor(R.color.setting_menu_tab_text_normal));
            footerTV.setTextSize(18f);
        }
        footerTV.setGravity(Gravity.CENTER_HORIZONTAL);
        setLLParams(footerTV);
        footer.addView(footerTV);
        mDeviceListView.addFooterView(footer);
        mDeviceListView.setAdapter(mDeviceAdapter);
        mDeviceListView.setOnItemClickListener(this);
    }

    private void setLLParams(View v) {
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The loading drawable is started here rather than in onCreate, because the window is
        // attached by now; this runs on every focus change, gained or lost.
        AnimationDrawable animation = (AnimationDrawable) mLoadingImg.getBackground();
        animation.start();
        super.onWindowFocusChanged(hasFocus);
    }

    private void initData() {
        mPlaceItems = this.getResources().getStringArray(R.array.select_place_list);
        // The same 2042 is passed to showList in onIconClick together with this adapter.
        mDialogAdapter = new DialogAdapter(mContext, 2042, mPlaceItems);
        // A null name means none is stored, so the TextView keeps its layout text.
        String name = PrefUtils.getMyDeviceName(mContext);
        if (name != null) {
            mMyDeviceName.setText(name);
        }
    }

    public void startProcess() {
        // Tagging stays off until updateList turns it back on. Showing the loading image also
        // blocks onItemClick and onIconClick until the search ends.
        mApplication.isTaggingEnabled = false;
        changeLoadingUI(true);
        TransactionManager.getInstance().searchingStb(mHandler);
    }

    private void updateList() {
        mItems.clear();
        // Reads every stored device, whatever its "Y"/"N" mark; filtering happens below.
        ArrayList<DeviceInfo> items = DBQuery.selectDeviceInfo(mContext);
        int len = items.size();
        LogUtil.d("list size=" + len);

        // move the connect target device to the top of the list
        for (int i = 1; i < len; i++) {
            // Starts at 1 because entry 0 never needs moving. Each match is swapped with entry 0,
            // so with several matches the last one ends on top. For example, [A,B,C] with B and C
            // matching becomes [B,A,C], then [C,A,B].
            DeviceInfo getDevice = items.get(i);
            if (DeviceInfoManager.getInstance().isConnectTargetDevice(getDevice)) {
                DeviceInfo firstDevice = items.get(0);
                items.set(0, getDevice);
                items.set(i, firstDevice);
            }
        }

        for (int i = 0; i < len; i++) {
            DeviceInfo device = items.get(i);
            // The last flag is first set against the full database list. Filtering can drop that
            // row, so the block after the loop marks the last kept entry again.
            if (i == (len - 1)) {
                device.setLastText(true);
            } else {
                device.setLastText(false);
            }
            // Only rows whose getmStbPw is "Y" are listed. After a refresh sets every row to "N",
            // a row shows again only once it is set back to "Y".
            if (device.getmStbPw().equals("Y")) {
                mItems.add(device);
            }
        }
        if (mItems.size() > 0) {
            mItems.get(mItems.size() - 1).setLastText(true);
        }
        mDeviceAdapter.notifyDataSetChanged();
        // Closes the progress dialog opened by requestConnectSTB(true), since a successful HELLO
        // ends by calling updateList.
        closeProgressDialog();
        mApplication.isTaggingEnabled = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // A result returning with the Wi-Fi request code stops the searching indicator.
        case OneTouchConsts.REQUEST_CODE_WIFI:
            changeLoadingUI(false);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Taps are ignored while a search runs (loading image visible) or while a connection is in
        // progress.
        if (mLoadingImg.getVisibility() == View.VISIBLE || mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_CONNECTING) {
            return;
        }
        // position is used directly as an mItems index. Tapping the footer gives position ==
        // mItems.size(), which makes get throw; the catch below only logs it.
        mSelectIndex = position;
        mChangeIndex = mSelectIndex;
        try {
            DeviceInfo item = mItems.get(position);
            // A row whose denial value is "1" only gets an informational dialog; no request is
            // sent.
            if ("1".equals(item.getmDenial())) {
                DialogUtils.close(mDialog);
                mDialog = DialogUtils.show(this, R.string.device_list_connect_info, R.string.device_denial_msg, R.string.alert_confirm,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.close(mDialog);
                            }
                        }, false);
            } else if (!item.isSelect()) {
                // For a row that is not connected, confirming sends a HELLO to this row through
                // mChangeIndex.
                mChangeIndex = position;
                String name = item.getUseName();
                String msg = name + this.getString(R.string.launcher_list_device_disconnected);
                DialogUtils.close(mDialog);
                mDialog = DialogUtils.show(this, R.string.device_list_connect_info, msg, R.string.alert_cancle, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.close(mDialog);
                    }
                }, R.string.alert_connect, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.close(mDialog);
                        requestConnectSTB(true);
                    }
                });
            } else {
                // The tapped row is the connected one. Candidates are taken from index 1 onward,
                // since updateList puts the connected target at 0.
                StringBuilder msg = new StringBuilder();
                msg.append(item.getUseName()).append(this.getResources().getString(R.string.launcher_list_device_connected));
                mPopupItems.clear();
                if (1 < mItems.size()) {
                    // mChangeIndex moves to the first candidate only. Example: rows [A conn, B
                    // denial "1", C "0", D "0"] with A tapped: B is skipped, C is added and
                    // mChangeIndex becomes 2, D is added while mChangeIndex stays 2.
                    for (int i = 1; i < mItems.size(); i++) {
                        DeviceInfo tmpDeviceInfo = mItems.get(i);
                        if ("0".equals(tmpDeviceInfo.getmDenial())) {
                            mPopupItems.add(tmpDeviceInfo);
                            if (mChangeIndex == mSelectIndex) {
                                mChangeIndex = i;
                            }
                        }
                    }
                }
                LogUtil.w("STB size=" + mPopupItems.size());
                // With no candidate there is nothing to switch to, so only the connected-state
                // message is shown.
                if (mPopupItems.size() == 0) {
                    LogUtil.w("STB size= 0");
                    DialogUtils.close(mDialog);
                    mDialog = DialogUtils.show(this, R.string.device_list_connect_info, msg.toString(), R.string.alert_confirm,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.close(mDialog);
                                }
                            }, true);
                } else if (mPopupItems.size() == 1) {
                    // With one candidate, the message names it and the disconnect button sends the
                    // HELLO straight to it, switching the connection.
                    String disconnectName = mItems.get(mChangeIndex).getUseName();
                    if (disconnectName != null) {
                        msg.append("\n");
                        msg.append("연결해제시 " + disconnectName + "\n셋탑박스와 자동 연결됩니다.");
                    }
                    DialogUtils.close(mDialog);
                    mDialog = DialogUtils.show(this, R.string.device_list_connect_info, msg.toString(), R.string.alert_cancle,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.close(mDialog);
                                }
                            }, R.string.alert_disconnect, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.close(mDialog);
                                    requestConnectSTB(true);
                                }
                            });
                } else {
                    // With several candidates, the disconnect button opens a chooser over
                    // mPopupItems instead of connecting directly.
                    DialogUtils.close(mDialog);
                    mDialog = DialogUtils.show(this, R.string.device_list_connect_info, msg.toString(), R.string.alert_cancle,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.close(mDialog);
                                }
                            }, R.string.alert_disconnect, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.close(mDialog);
                                    mDevicePopupAdapter = null;
                                    // A fresh adapter is made each time so the chooser reflects
                                    // the current mPopupItems.
                                    mDevicePopupAdapter = new DialogAdapter(mContext, 2041, mPopupItems);
                                    mDialog = DialogUtils.showList(DeviceListActivity.this, R.string.device_list_selection_device,
                                            2041, R.layout.dialog_list, mDevicePopupAdapter, new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    DialogUtils.close(mDialog);
                                                    DeviceInfo item = mPopupItems.get(position);
                                                    for (int i = 0; i < mItems.size(); i++) {
                                                        // The chosen candidate is mapped back to its mItems
                                                        // index by getmId. If no id matches, mChangeIndex
                                                        // keeps the first candidate found earlier.
                                                        if (mItems.get(i).getmId().equals(item.getmId())) {
                                                            mChangeIndex = i;
                                                            break;
                                                        }
                                                    }
                                                    requestConnectSTB(true);
                                                }
                                            }, null, false);
                                }
                            });
                }
            }
        } catch (Exception e) {
            // Any exception from the lookup or the dialogs is only logged; the tap has no other
            // effect.
            LogUtil.e("Item Click :" + e.toString());
        }
    }

    /**
     * Dispatches by view id between the name row and the refresh button.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.my_device_container:
            String name = mMyDeviceName.getText().toString();
            // The edit dialog starts with the current name. A non-null result is shown, saved to
            // preferences and sent as SET_CLIENT_INFO, whose reply is only logged.
            mDialog = DialogUtils.showEdit(this, R.string.device_list_my_device_name, name, R.string.alert_confirm, new EditClickListener() {
                @Override
                public void onClick(String editText) {
                    DialogUtils.close(mDialog);
                    if (editText != null) {
                        mMyDeviceName.setText(editText);
                        PrefUtils.setMyDeviceName(mContext, editText);
                        DataPack dataPack = new DataPack();
                        dataPack.setProtocol(Protocol.SET_CLIENT_INFO);
                        dataPack.setHandler(mHandler);
                        TransactionManager.getInstance().request(dataPack);
                    }
                }
            }, R.string.alert_cancle, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.close(mDialog);
                }
            });
            break;
        case R.id.device_list_refresh:
            // Every stored device is marked "N" and written back before searching, so updateList
            // lists none of them until they are marked "Y" again.
            ArrayList<DeviceInfo> items = DBQuery.selectDeviceInfo(mContext);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setmStbPw("N");
                DBQuery.updateDeviceInfo(mApplication, items.get(i));
            }
            startProcess();
            break;
        }
    }

    @Override
    public void onIconClick(final int position, DeviceInfo item) {
        // Place editing is blocked during a search, like row taps.
        if (mLoadingImg.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mPlaceItems != null) {
            DialogUtils.close(mDialog);
            mDialog = DialogUtils.showList(this, R.string.device_list_selection_place, 2042, R.layout.dialog_list, mDialogAdapter,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int popupPositon, long id) {
                            // position was captured when the icon was tapped. If updateList
                            // reorders mItems before a place is picked, the place goes to
                            // whichever row is now at that index.
                            String place = mPlaceItems[popupPositon];
                            DeviceInfo item = mItems.get(position);
                            item.setmPlace(place);
                            mDeviceAdapter.notifyDataSetChanged();
                            // The place is written back to the database, so the next updateList
                            // keeps it.
                            DBQuery.updateDeviceInfo(mContext, item);
                            DialogUtils.close(mDialog);
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.close(mDialog);
                        }
                    }, true, new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            DialogUtils.close(mDialog);
                        }
                    });
        }
    }

    /**
     * The loading image's visibility also serves as the "search running" check in onItemClick and
     * onIconClick.
     */
    private void changeLoadingUI(boolean isSearching) {
        if (isSearching) {
            mRefreshImg.setVisibility(View.INVISIBLE);
            mLoadingImg.setVisibility(View.VISIBLE);
            mSearchingTV.setVisibility(View.VISIBLE);
        } else {
            mRefreshImg.setVisibility(View.VISIBLE);
            mLoadingImg.setVisibility(View.INVISIBLE);
            mSearchingTV.setVisibility(View.INVISIBLE);
        }
    }

    private void requestConnectSTB(boolean isShowProgress) {
        String disconnectName = null;
        try {
            // An out-of-range index is swallowed here, so the progress text falls back to an empty
            // name.
            disconnectName = mItems.get(mChangeIndex).getUseName();
        } catch (IndexOutOfBoundsException e) {
        }
        if (disconnectName == null) {
            disconnectName = "";
        }
        StringBuilder toastMsg = new StringBuilder();
        toastMsg.append(disconnectName).append(this.getString(R.string.select_device_connecting));
        // The automatic connect after a search passes false, so it shows no progress dialog;
        // otherwise updateList closes it after a successful reply.
        if (isShowProgress) {
            showProgressDialog(toastMsg.toString(), false);
        }
        DataPack dataPack = new DataPack();
        // The reply comes back to handlerCustomWork with arg1 HELLO and a status in arg2.
        dataPack.setProtocol(Protocol.HELLO);
        dataPack.setIp(mItems.get(mChangeIndex).getmIp());
        dataPack.setHandler(mHandler);
        TransactionManager.getInstance().request(dataPack);
        LogUtil.d("TRACE:" + dataPack.toString());
    }

    @Override
    protected synchronized void handlerNetwork(Message msg) {
        // Refreshes the access-point label on every network message, e.g. "( <prefix> : HomeWifi
        // )", and hides it when there is no SSID.
        String ssid = NetStateManager.getInstance().getSSID();
        if (ssid != null) {
            mConnectAp.setText("( " + getResources().getString(R.string.ssid_prefix) + " : " + ssid + " )");
            mConnectAp.setVisibility(View.VISIBLE);
        } else {
            mConnectAp.setVisibility(View.GONE);
        }
        super.handlerNetwork(msg);
        // The adapter is redrawn after the base class has handled the message, so rows reflect any
        // state it changed.
        mDeviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void handlerCustomWork(Message msg) {
        super.handlerCustomWork(msg);
        LogUtil.d("TRACE:" + msg.toString());
        // arg1 carries the protocol of the reply and arg2 its status code.
        switch (msg.arg1) {
        case Protocol.HELLO:
            // While isStopProcess is set, arg2 reports the outcome of a Wi-Fi change rather than
            // the HELLO itself.
            if (isStopProcess) {
                switch (msg.arg2) {
                case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_SUCCESS:
                    LogUtil.d("TRACE:와이파이 변경 성공:" + msg.toString());
                    // After a successful Wi-Fi change, the same DataPack carried in msg.obj is
                    // sent again.
                    TransactionManager.getInstance().request((DataPack) msg.obj);
                    break;
                case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_FALSE:
                    // The Wi-Fi settings offer is skipped if the user already cancelled the Wi-Fi
                    // search.
                    if (!isSearchWifiCancle) {
                        DialogUtils.close(mDialog);
                        mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.wifi_setting_go, R.string.alert_cancle,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.close(mDialog);
                                        isStopProcess = false;
                                        isSearchWifiCancle = false;
                                    }
                                }, R.string.wifi_connect, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.close(mDialog);
                                        PrefUtils.setOtherPauseCheck(mContext, false);
                                        LauncherUtils.moveWifiSetting(DeviceListActivity.this);
                                        isStopProcess = false;
                                    }
                                });
                    }
                    break;
                case NetworkStatusCode.STATUS_ERR_TIMEOUT:
                    LogUtil.d("TRACE:연결실패:" + msg.toString());
                    // The timeout toast names the device at mChangeIndex, the one the failed HELLO
                    // targeted.
                    String disconnectName = mItems.get(mChangeIndex).getUseName();
                    if (disconnectName == null) {
                        disconnectName = "";
                    }
                    String msgStr = this.getString(R.string.select_device_connect_faild);
                    mToast.setText(disconnectName + msgStr);
                    mToast.show();
                    break;
                }
            } else {
                // A denial closes the progress dialog and shows the denial notice without changing
                // the selection.
                if (msg.arg2 == NetworkStatusCode.STATUS_ERR_ACCEPT_DENIAL) {
                    LogUtil.d("TRACE:차단");
                    closeProgressDialog();
                    mDialog = DialogUtils.show(this, R.string.device_list_connect_info, R.string.device_denial_msg, R.string.alert_confirm,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.close(mDialog);
                                }
                            }, false);
                } else {
                    // Any other status counts as success: the target becomes the selected device
                    // and is recorded in DeviceInfoManager.
                    mSelectIndex = mChangeIndex;
                    DeviceInfoManager.getInstance().setConnectDeviceInfo(mItems.get(mSelectIndex));
                    final DeviceInfo info = DeviceInfoManager.getInstance().getConnectDeviceInfo(null);
                    if (info != null) {
                        // The connecting state also blocks onItemClick until some later code
                        // changes it.
                        mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_CONNECTING;
                        // Handler() posts to the calling thread's looper; the CONNECT_CHECK goes
                        // to the recorded device's IP after 500 ms.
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
                        }, 500);
                    } else {
                        // If DeviceInfoManager returns no connected device, the state is set to
                        // not-found and no check is sent.
                        mApplication.ConnectStateSTB = OneTouchConsts.CONNECT_STATE_STB_NOT_FOUND_INFO;
                    }
                    // Reloading puts the newly connected device at the top and closes the progress
                    // dialog.
                    updateList();
                }
            }
            break;
        case Protocol.SEARCH_FULL:
            if (isStopProcess) {
                switch (msg.arg2) {
                case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_SUCCESS:
                    // After a successful Wi-Fi change, the network state is refreshed and the
                    // search restarts; returning skips the finish check below.
                    HandlerNotifier.notify(mHandler, HandlerNotifier.HANDLER_NETWORK, 0, 0, null);
                    startProcess();
                    return;
                case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_FALSE:
                    if (!isSearchWifiCancle) {
                        DialogUtils.close(mDialog);
                        mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.wifi_setting_go, R.string.alert_cancle,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.close(mDialog);
                                        isStopProcess = false;
                                        isSearchWifiCancle = false;
                                        // Unlike the HELLO case, cancelling here also hides the
                                        // searching indicator, because a search was running.
                                        changeLoadingUI(false);
                                    }
                                }, R.string.wifi_connect, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.close(mDialog);
                                        PrefUtils.setOtherPauseCheck(mContext, false);
                                        LauncherUtils.moveWifiSetting(DeviceListActivity.this);
                                        isStopProcess = false;
                                    }
                                });
                    }
                    return;
                }
            }
            // Statuses other than the two Wi-Fi outcomes fall through to this check even while
            // isStopProcess is set.
            if (msg.arg2 == TransactionManager.SEARCH_FINISH) {
                LogUtil.d("SEARCH FINISH");
                // The finished search frees its thread pool before the list is reloaded.
                TransactionManager.getInstance().releaseThreadpool();
                updateList();
                if (mItems.size() != 0) {
                    mSelectIndex = 0;
                    mChangeIndex = 0;
                    // The top entry, which is the connect target when one is stored, is connected
                    // silently without a progress dialog.
                    requestConnectSTB(false);
                }
                changeLoadingUI(false);
            }
            break;
        case Protocol.SET_CLIENT_INFO:
            // The rename reply needs no handling beyond logging.
            LogUtil.d("이름 변경 완료");
            break;
        }
    }
}
