/*
 * Settings menu; on phones, the help and alarm screens return here on back. initData fills the
 * tag-mode label and hides that row without NFC. On devices matching isOld070play it hides the
 * alarm row and forces its preference off, then it shows the version name. Every network message
 * passes through handlerNetwork to setIsConnectSTB, which rewrites the connection text and the
 * alarm on/off text. onClick maps each row id to a settings activity, starts it and finishes this
 * one.
 */
package com.priralio.onetouchapp.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.onetouch.framework.data.AppInfo;
import com.priralio.onetouch.framework.util.AppInfoManager;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.util.DeviceUtils;
import com.priralio.onetouchapp.util.NFCUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

public class SettingInfoActivity extends BaseActivity {

    private RelativeLayout     mTagModeInfoLayout    = null;
    private RelativeLayout     mOemEventInfoLayout    = null;
    
    private TextView           mTagModeInfoTv             = null;
    private TextView           mConnectionInfoTv     = null;
    private TextView           mVersionInfoTv            = null;
    private TextView           mOemEventInfoTv            = null;
    
    
    /*================================================================================
     * 오버라이딩
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.setting_info);
        
        initView();
        initData();
    }
    
    @Override
    protected void onResume() {
        // Nothing is refreshed here; the connection and alarm texts change only through
        // handlerNetwork.
        super.onResume();
    }
    
    /*================================================================================
     * 초기화
     */
    private void initView() {
		@SuppressWarnings("unused")
		SettingTitleBar settingTitleBar = new SettingTitleBar(this, R.string.title_setting_info);
        
        mTagModeInfoLayout = (RelativeLayout) findViewById(R.id.tag_mode_container);        
        mOemEventInfoLayout = (RelativeLayout) findViewById(R.id.oem_event_alarm_info_container);        
        mTagModeInfoTv = (TextView) findViewById(R.id.tag_mode_info);
        mConnectionInfoTv = (TextView) findViewById(R.id.connection_info);
        mVersionInfoTv            = (TextView) findViewById(R.id.version_info);
        mOemEventInfoTv            = (TextView) findViewById(R.id.oem_event_info);
    }
    
    /**
     * 데이터 정보를 가져온다.
     * @return void
     */
    private void initData() {
    	if(NFCUtils.isNfcSupport(mContext)) {
    		int tagMode = PrefUtils.getTagMode(mContext);
    		// The stored tag mode is used as an app id; when no AppInfo matches, the
    		// tag_mode_smart label is shown instead.
    		AppInfo appInfo = AppInfoManager.getInstance().getAppInfoFromAppId(
    				mContext, tagMode);
    		if (appInfo == null) {
                mTagModeInfoTv.setText(R.string.tag_mode_smart);
			} else {
                mTagModeInfoTv.setText(appInfo.getName());
			}
    	} else {
    		mTagModeInfoLayout.setVisibility(View.GONE);
    	}
        
        if (DeviceUtils.isOld070play(mContext)) {
            mOemEventInfoLayout.setVisibility(View.GONE);            
            // The row is hidden and its preference is also turned off, so every later
            // isOemEventCheck read returns false on this device.
            PrefUtils.setOemEventCheck(mContext, false);
        }
        
        mVersionInfoTv.setText(OneTouchUtils.getVersionName(mContext));
    }
    
    /**
     * ConnectStateSTB에 따라 UI 변경
     * @return void
     */
    private void setIsConnectSTB() {
        // The alarm on/off text is shown only while connected; in the other states it is cleared
        // so a stale value does not stay on screen.
        if (mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_CONNECTED) {
        	mConnectionInfoTv.setText(R.string.device_connected);
        	if (PrefUtils.isOemEventCheck(mContext)) {
        		mOemEventInfoTv.setText(R.string.device_list_oem_event_alarm_on);
			} else {
        		mOemEventInfoTv.setText(R.string.device_list_oem_event_alarm_off);
			}
        } else if (mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_CONNECTING) {
        	mConnectionInfoTv.setText(R.string.device_connecting);
        	mOemEventInfoTv.setText("");
        } else {
        	mConnectionInfoTv.setText(R.string.device_disconnected);
        	mOemEventInfoTv.setText("");
        }
    }
    
    /*================================================================================
     * 콜백 인터페이스 오버라이딩
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(mContext, LauncherListActivity.class);
        startActivity(intent);
        finish();
    }
    
    public void onClick(View view) {
        // Any view id not listed leaves the intent without a target class, yet it is still started
        // and this activity still finishes.
        Intent intent = new Intent();
        
        switch(view.getId()) {
            case R.id.connection_info_container :
                intent.setClass(mContext, DeviceListActivity.class);
                break;
            case R.id.help_container :
                intent.setClass(mContext, HelpPageActivity.class);
                break;
            case R.id.version_container :
                intent.setClass(mContext, VersionInfoActivity.class);
                break;
            case R.id.tag_mode_container :
            	intent.setClass(mContext, TagModeActivity.class);
            	break;
            case R.id.oem_event_alarm_info_container :
            	intent.setClass(mContext, OemEventAlarmInfoActivity.class);
            	break;
            default :
                break;
        }
        startActivity(intent);
        finish();
    }
    
    /*================================================================================
     * 커스텀 핸들러
     */
    /**
     * UI 업데이트를 한다.
     */
    @Override
    protected synchronized void handlerNetwork(Message message) {
        // The base handler runs first, then the connection text is rewritten from
        // mApplication.ConnectStateSTB.
        super.handlerNetwork(message);
        
        //-- 연결 상태 텍스트 변경
        setIsConnectSTB();
    }
}
