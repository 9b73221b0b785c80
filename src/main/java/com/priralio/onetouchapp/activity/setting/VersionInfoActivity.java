/*
 * Shows the installed version name and, from the update button, asks before opening the Play Store
 * page for this app's own package. Back goes to the settings screen on phone devices and to the
 * launcher list on any other device type, finishing this screen either way. A private helper
 * builds an OEM event data pack, using a running counter as its message value, and passes it to
 * the transaction manager with this screen's handler.
 */
package com.priralio.onetouchapp.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.consts.Protocol;
import com.priralio.onetouchapp.network.DataPack;
import com.priralio.onetouchapp.network.TransactionManager;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.LauncherUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

public class VersionInfoActivity extends BaseActivity {
    private TextView mVersionTv = null;
    /**
     * Counts oemEventSend calls; the value becomes the MSG field of each event, so the third call,
     * for example, sends MSG=3.
     */
    private int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OneTouchUtils.getContentView(mContext, R.layout.version_info)); // 화면 설정

        initView(); // View 설정
        // initView must run first because initData writes into mVersionTv.
        initData(); // Data 설정
    }

    @Override
    public void onBackPressed() {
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
        new SettingTitleBar(this, R.string.title_version_info); // Title Bar 설정

        mVersionTv = (TextView) findViewById(R.id.now_version);
    }

    private void initData() {
        mVersionTv.setText(OneTouchUtils.getVersionName(mContext));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_btn:
                DialogUtils.close(mDialog);
                // Cancel is the first button and only closes the dialog; confirm clears the
                // other-pause flag before moving to the Play Store with this app's own package
                // name.
                mDialog = DialogUtils.show(VersionInfoActivity.this, R.string.alert_title_default, R.string.version_info_play_store_move, R.string.alert_cancle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                DialogUtils.close(mDialog);
                            }
                        },
                        R.string.alert_confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.close(mDialog);
                                PrefUtils.setOtherPauseCheck(mContext, false);
                                LauncherUtils.movePlayStore(VersionInfoActivity.this, VersionInfoActivity.this.getPackageName());
                            }
                        }
                        );

                break;

        }
    }

    @Override
    public void handlerCustomWork(Message msg) {
        super.handlerCustomWork(msg);
    }

	/* OEM EVENT 발송 */
    private void oemEventSend(Context context) {
		Toast.makeText(mContext, PrefUtils.getAppVersion(mContext), Toast.LENGTH_LONG).show();
		count++;
		// The same mHandler is registered through handlerEvent, set on the pack and passed to
		// TransactionManager.init, and init is called again before every request.
		handlerEvent(mHandler);
		DataPack pack = new DataPack();
		pack.setProtocol(Protocol.OEM_EVENT_RECEIVED);
		pack.setHandler(mHandler);
		pack.setOemEventMsg("MSG_TYPE=2&SEND_CTN=010-0000-0001&SEND_NAME=%ED%85%8C%EC%8A%A4%ED%8A%B8%ED%8F%B0&MSG="+count+"&SEND_TIME=1359542750000&RECEIVE_CTN=010-0000-0002&RECEIVE_NAME=010-0000-000200000000000000000000000000000");
		TransactionManager.getInstance().init(context, mHandler);
		TransactionManager.getInstance().request(pack);
	}

}
