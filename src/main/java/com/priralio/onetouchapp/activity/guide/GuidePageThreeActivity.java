/*
 * Third guide screen: it shows a checkbox whose state is saved as the OEM event preference, starts
 * a set-top box version check when created, and chooses what the next button does from the result
 * of that check. initData hands mHandler to OneTouchUtils.checkStbVersion, and handlerCustomWork
 * receives the VERSION_INFO reply and stores its type in stbVersionCheckingType, which onClick
 * reads later. Each path that leaves through the next button resets mApplication.ConnectStateSTB
 * to 0, starts LauncherListActivity and finishes this screen, sometimes after a dialog. The back
 * key goes to DeviceSelectActivity instead.
 */
package com.priralio.onetouchapp.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.consts.Protocol;
import com.priralio.onetouchapp.network.DataPack;
import com.priralio.onetouchapp.network.TransactionManager;
import com.priralio.onetouchapp.util.DeviceUtils;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

public class GuidePageThreeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = GuidePageThreeActivity.class.getSimpleName();
   
    /**
     * Its checked state is written to the OEM event preference by onCheckedChanged. It starts from
     * the connection state and is forced off and disabled for version types 1 and 2.
     */
    private CheckBox oemEventCheckBox;
    /**
     * Looked up only when DeviceUtils.isOld070play is true, so otherwise it stays null.
     */
    private LinearLayout mOemChecklayout = null;
    
    private boolean versionCheckFlag = true;
    /**
     * Version check result type, written by handlerCustomWork and read by the next button. It
     * stays -1 until a VERSION_INFO reply arrives, so pressing next before then goes straight to
     * the launcher, as type 0 does.
     */
    private int stbVersionCheckingType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OneTouchUtils.getContentView(mContext, R.layout.guide_page_three));
        
        // initView must run first because the next button's handling uses oemEventCheckBox, which
        // initView assigns.
        initView();
        initData();
    }

    private void initData() {
        LogUtil.d( "initData().call");
        // mHandler is passed so the result can come back to this activity, where handlerCustomWork
        // reads the VERSION_INFO reply.
        OneTouchUtils.checkStbVersion(mHandler);
    }

    private void initView() {
        oemEventCheckBox = (CheckBox) findViewById(R.id.oem_event_check);
        // The listener is attached before the setChecked calls below, so a state change they make
        // is already saved to preferences through onCheckedChanged.
        oemEventCheckBox.setOnCheckedChangeListener(this);
        // The box is checked only when the application marks the set-top box as connected; any
        // other state leaves it unchecked.
        if (mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_CONNECTED) {
            LogUtil.d( "mApplication.ConnectStateSTB=연결");
            oemEventCheckBox.setChecked(true);
            
        } else {
            LogUtil.d( "mApplication.ConnectStateSTB=연결 안됨");
            oemEventCheckBox.setChecked(false);
        }
        
        // 070 PLAY 구 버전 이면 새소식 없음.
        if(DeviceUtils.isOld070play(mContext)) {
            mOemChecklayout = (LinearLayout) findViewById(R.id.guide_3_oem_layout);
            mOemChecklayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // Back starts DeviceSelectActivity and finishes this screen rather than returning to
        // whatever lies below it in the stack.
        Intent intent = new Intent(mContext, DeviceSelectActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only next_btn is handled, and its action depends on stbVersionCheckingType. A value outside
     * -1 to 3 matches no case, so the press does nothing.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.next_btn:

                switch (stbVersionCheckingType) {
                    case -1:
                    case 0:

                        // Types -1 and 0 leave at once: the connection state is reset to 0 and the
                        // launcher list replaces this screen.
                        mApplication.ConnectStateSTB = 0;
                        Intent intent = new Intent(mContext, LauncherListActivity.class);
                        startActivity(intent);
                        finish();

                        break;

                    case 1: // 옛날 버전
                        LogUtil.d( "옛날 버전");
                        
                        // If the box was checked, unchecking it fires onCheckedChanged and saves
                        // the preference as false. Disabling it keeps the user from turning it
                        // back on.
                        oemEventCheckBox.setChecked(false);
                        oemEventCheckBox.setEnabled(false);

                        // stbUpdatePop lets this dialog appear once per application. After that,
                        // pressing next unchecks and disables the box and goes on to the launcher.
                        if (!mApplication.stbUpdatePop) {
                            mApplication.stbUpdatePop = true;
                            DialogUtils.close(mDialog);
                            mDialog = DialogUtils.show(this, R.string.alert_title_default,
                                    R.string.version_info_sub4, R.string.alert_confirm, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            LogUtil.d("startRunApp()");

                                            // Confirm sends a RUN_APP request carrying mHandler
                                            // through TransactionManager. It then closes the
                                            // dialog, resets the connection state and opens the
                                            // launcher, as cancel does.
                                            DataPack dataPack = new DataPack();

                                            dataPack.setProtocol(Protocol.RUN_APP);
                                            dataPack.setPhoneRunAppId(100);
                                            dataPack.setStbRunAppId(100);
                                            dataPack.setHandler(mHandler);

                                            TransactionManager.getInstance().request(dataPack);
                                            
                                            DialogUtils.close(mDialog);
                                            
                                            mApplication.ConnectStateSTB = 0;
                                            
                                            Intent intent = new Intent(mContext, LauncherListActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }, R.string.alert_cancle, new View.OnClickListener() {

                                        // Cancel sends no request; it only closes the dialog,
                                        // resets the connection state and opens the launcher.
                                        @Override
                                        public void onClick(View v) {
                                            DialogUtils.close(mDialog);
                                            
                                            mApplication.ConnectStateSTB = 0;
                                            
                                            Intent intent = new Intent(mContext, LauncherListActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                        } else {
                            mApplication.ConnectStateSTB = 0;
                            startActivity(new Intent(mContext, LauncherListActivity.class));
                            finish();
                        }
                        break;

                    // Type 2 runs the same steps as type 1 and shares the stbUpdatePop flag, so a
                    // dialog already shown for either type is not shown again for the other.
                    case 2: // 옛날 버전

                        LogUtil.d( "옛날 버전");
                        
                        oemEventCheckBox.setChecked(false);
                        oemEventCheckBox.setEnabled(false);

                        if (!mApplication.stbUpdatePop) {
                            mApplication.stbUpdatePop = true;
                            DialogUtils.close(mDialog);
                            mDialog = DialogUtils.show(this, R.string.alert_title_default,
                                    R.string.version_info_sub4, R.string.alert_confirm, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            LogUtil.d("startRunApp()");

                                            DataPack dataPack = new DataPack();

                                            dataPack.setProtocol(Protocol.RUN_APP);
                                            dataPack.setPhoneRunAppId(100);
                                            dataPack.setStbRunAppId(100);
                                            dataPack.setHandler(mHandler);

                                            TransactionManager.getInstance().request(dataPack);
                                            
                                            DialogUtils.close(mDialog);
                                            
                                            mApplication.ConnectStateSTB = 0;
                                            
                                            Intent intent = new Intent(mContext, LauncherListActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }, R.string.alert_cancle, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            DialogUtils.close(mDialog);
                                            
                                            mApplication.ConnectStateSTB = 0;
                                            
                                            Intent intent = new Intent(mContext, LauncherListActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                        } else {
                            mApplication.ConnectStateSTB = 0;
                            startActivity(new Intent(mContext, LauncherListActivity.class));
                            finish();
                        }

                        break;

                    // Type 3 shows a one-button dialog on every press, with no stbUpdatePop check
                    // and no change to the checkbox. Its confirm resets the connection state and
                    // opens the launcher.
                    case 3:
                        DialogUtils.close(mDialog);
                        mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.version_info_sub4,
                                R.string.alert_confirm, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.close(mDialog);
                                        
                                        mApplication.ConnectStateSTB = 0;
                                        
                                        Intent intent = new Intent(mContext, LauncherListActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, true);
                        break;

                }

                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtil.d( "onCheckedChanged().call : checkbox = " + isChecked);

        // Only the OEM checkbox writes the preference. The setChecked calls in this class also
        // arrive here when they change the state.
        if (buttonView.equals(oemEventCheckBox)) {
            PrefUtils.setOemEventCheck(mContext, isChecked);
        }
    }

    @Override
    public void handlerCustomWork(Message msg) {
        // A failed cast or other error while reading the reply is logged and swallowed, which
        // leaves stbVersionCheckingType unchanged.
        try {
            // Messages are told apart by arg1; any protocol other than VERSION_INFO is ignored
            // here.
            switch (msg.arg1) {

                case Protocol.VERSION_INFO: // 버전 정보 응답
                    LogUtil.d("Protocol.VERSION_INFO.call : obj = " + (String) msg.obj);
                    
                     // stbVersionCheck turns the reply string into a type. The switch copies -1 to
                     // 3 into the field, and any other value is ignored, so the earlier type
                     // stays.
                     int type = OneTouchUtils.stbVersionCheck(getApplicationContext(), (String) msg.obj);
                     
                    switch(type) {
                        
                        case -1:
                            
                            stbVersionCheckingType = -1;
                            
                            break;
                            
                        case 0:
                            
                            stbVersionCheckingType = 0;
                            
                            break;
                            
                        case 1:
                            
                            stbVersionCheckingType = 1;
                            
                            break;
                           
                        case 2:
                            
                            stbVersionCheckingType = 2;
                            
                            break;
                           
                        case 3:
                            
                            stbVersionCheckingType = 3;
                            
                            break;
                    }
                    
                    break;
                    
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }
    
    
}
