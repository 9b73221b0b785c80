/*
 * Settings screen for one on/off alarm option and two sub-options, each checkbox writing its own
 * PrefUtils flag when toggled. initData asks checkStbVersion to reply through mHandler. The
 * VERSION_INFO reply arrives in handlerCustomWork, which either shows a connecting progress dialog
 * (results -1 and 0) or locks the option with an update message (results 1 to 3). handlerNetwork
 * redraws the screen from mApplication.ConnectStateSTB through setIsConnectSTB, but only while
 * errFlag is still true. A version result of 1 to 3 therefore keeps the option locked for the rest
 * of this activity's life.
 */
package com.priralio.onetouchapp.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.consts.Protocol;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

public class OemEventAlarmInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Starts true and is cleared only for version results 1 to 3; nothing sets it back, so the
     * update message is not overwritten by later connection changes.
     */
    private boolean               errFlag               = true;
    private LinearLayout          mShowSubLayout        = null;
    private RelativeLayout        mNoCheckLayout        = null;
    private CheckBox              mTvAlarmCheck         = null;
    private CheckBox              mShowMsgSubstanceCheck = null;
    private CheckBox              mShowSenderNameCheck  = null;
    private TextView              mTvAlarmTv1           = null;
    private TextView              mTvAlarmTv2           = null;
    private TextView              mErrMgsTv                  = null;
    
    /*================================================================================
     * 오버라이딩
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(OneTouchUtils.getContentView(mContext, R.layout.oem_event_alarm_info));
        
        initView();
        initData();
    }
    
    /*================================================================================
     * 초기화
     */
    /***
     * 데이터 정보를 가져온다.
     * @return void
     */
    private void initData() {
    	LogUtil.d("initData().call");

        // STB 버전 확인 요청
        OneTouchUtils.checkStbVersion(mHandler);
    }    
    
    private void initView() {
    	// Built after setContentView, because SettingTitleBar looks up its views on this activity.
    	@SuppressWarnings("unused")
		SettingTitleBar settingTitleBar = new SettingTitleBar(this, R.string.title_oem_event_info);
    	
    	mShowSubLayout = (LinearLayout)findViewById(R.id.oem_event_sub_container);
    	mNoCheckLayout = (RelativeLayout)findViewById(R.id.no_check_text_container);
    	mTvAlarmCheck = (CheckBox)findViewById(R.id.tv_alarm_check);
    	// Listeners are attached here, before any setChecked call. A programmatic setChecked that
    	// changes a box's state also runs onCheckedChanged and writes the matching preference.
    	mTvAlarmCheck.setOnCheckedChangeListener(this);
    	mShowMsgSubstanceCheck = (CheckBox)findViewById(R.id.show_tv_msg_substance_check);
    	mShowMsgSubstanceCheck.setOnCheckedChangeListener(this);
    	mShowSenderNameCheck = (CheckBox)findViewById(R.id.show_tv_sender_name_check);
    	mShowSenderNameCheck.setOnCheckedChangeListener(this);
    	mTvAlarmTv1 = (TextView)findViewById(R.id.tv_alarm_text_1);
    	mTvAlarmTv2 = (TextView)findViewById(R.id.tv_alarm_text_2);

    	mErrMgsTv = (TextView)findViewById(R.id.oem_event_alarm_info_err_msg_tv);
    }
    
    public void onClick(View view) {
    }
    
    /*================================================================================
     * 오버라이딩
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if(mApplication.DeviceType == Consts.DEVICE_TYPE_PHONE) {
            intent.setClass(mContext, SettingInfoActivity.class);
        } else {
            intent.setClass(mContext, LauncherListActivity.class);            
        }
        startActivity(intent);
        finish();
    }
    
    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	LogUtil.d("onCheckedChanged().call");
    	// The source is matched by equals against the three stored checkboxes; any other button is
    	// ignored.
    	if (buttonView.equals(mTvAlarmCheck)) {
        	LogUtil.d("onCheckedChanged().call.tvAlarmCheck=" + isChecked);
			if (isChecked) {
				PrefUtils.setOemEventCheck(mContext, true);
				mShowSubLayout.setVisibility(View.VISIBLE);
				mNoCheckLayout.setVisibility(View.GONE);
			} else {
				// Unchecking hides both containers; the "no check" container is shown only by the
				// disconnected or outdated-version paths.
				PrefUtils.setOemEventCheck(mContext, false);
				mShowSubLayout.setVisibility(View.GONE);
				mNoCheckLayout.setVisibility(View.GONE);
			}
		} else if (buttonView.equals(mShowMsgSubstanceCheck)) {
        	LogUtil.d("onCheckedChanged().call.mShowMsgSubstanceCheck=" + isChecked);
			PrefUtils.setOemEventSubCheck(mContext, isChecked);
		} else if (buttonView.equals(mShowSenderNameCheck)) {
        	LogUtil.d("onCheckedChanged().call.mShowSenderNameCheck=" + isChecked);
			PrefUtils.setOemEventShowSenderCheck(mContext, isChecked);
		}
	}
    
	@Override
	protected synchronized void handlerNetwork(Message message) {
		// The base handler runs first, and the UI is then redrawn from the current connection
		// state.
		super.handlerNetwork(message);
		{
			if (errFlag) {
				setIsConnectSTB();
			}
		}
	}
	
    /**
     * ConnectStateSTB에 따라 UI 변경
     * @return void
     */
    private void setIsConnectSTB() {
    	// The progress dialog stays open while the state is still CONNECTING, so the dialog opened
    	// for version results -1 and 0 closes only after the state moves on.
    	if (mProgressDialog != null && mApplication.ConnectStateSTB != OneTouchConsts.CONNECT_STATE_STB_CONNECTING) {
			DialogUtils.close(mProgressDialog);
    	}
        // When connected, the main box is re-enabled and restored from preferences. The sub-boxes
        // are restored only when the main option is on, since their container is hidden otherwise.
        if (mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_CONNECTED) {
        	mTvAlarmCheck.setEnabled(true);
        	mTvAlarmCheck.setChecked(PrefUtils.isOemEventCheck(mContext));
        	mTvAlarmTv1.setTextColor(getResources().getColor(R.color.help_page_text));
        	mTvAlarmTv2.setTextColor(getResources().getColor(R.color.oem_event_alarm_sub_text));
        	if (PrefUtils.isOemEventCheck(mContext)) {
            	mShowSubLayout.setVisibility(View.VISIBLE);
            	mNoCheckLayout.setVisibility(View.GONE);
            	mShowMsgSubstanceCheck.setChecked(PrefUtils.isOemEventSubCheck(mContext));
            	mShowSenderNameCheck.setChecked(PrefUtils.isOemEventShowSenderCheck(mContext));
			} else {
            	mShowSubLayout.setVisibility(View.GONE);
            	mNoCheckLayout.setVisibility(View.GONE);
			}
        } else {
        	// Any state other than CONNECTED disables the option, shows the "no check" container
        	// and greys both texts.
        	mTvAlarmCheck.setEnabled(false);
        	mShowSubLayout.setVisibility(View.GONE);
        	mNoCheckLayout.setVisibility(View.VISIBLE);
        	mTvAlarmTv1.setTextColor(getResources().getColor(R.color.oem_event_alarm_use_not_text2));
        	mTvAlarmTv2.setTextColor(getResources().getColor(R.color.oem_event_alarm_use_not_text3));
        }
    }
    
	/*================================================================================
	 * 커스텀 핸들러
	 */    
    @Override
    public void handlerCustomWork(Message message) {
		try {
			// Only Protocol.VERSION_INFO is handled; message.obj must be a String, and a failed
			// cast falls into the catch below and is only logged.
			switch (message.arg1) {
				case Protocol.VERSION_INFO : {
					int result = OneTouchUtils.stbVersionCheck(getApplicationContext(), (String)message.obj);
                    switch (result) {
                        case -1 :
                        case 0 :
                        	// Results -1 and 0 replace any open progress dialog with a new
                        	// connecting dialog and hide both containers until handlerNetwork
                        	// redraws the screen.
                        	mTvAlarmCheck.setEnabled(true);
                        	DialogUtils.close(mProgressDialog);
                        	mProgressDialog = DialogUtils.showProgress(this, R.string.device_connecting, false);
                        	mShowSubLayout.setVisibility(View.GONE);
                        	mNoCheckLayout.setVisibility(View.GONE);
                            break;
                        case 1 :
                        case 2 :
                        case 3 :
                        	// If the box was checked, this change also fires onCheckedChanged,
                        	// which stores false for the main option. Any result not listed leaves
                        	// the screen unchanged.
                        	mTvAlarmCheck.setChecked(false);
                        	mTvAlarmCheck.setEnabled(false);
                        	mShowSubLayout.setVisibility(View.GONE);
                        	mNoCheckLayout.setVisibility(View.VISIBLE);
                        	mTvAlarmTv1.setTextColor(getResources().getColor(R.color.oem_event_alarm_use_not_text2));
                        	mTvAlarmTv2.setTextColor(getResources().getColor(R.color.oem_event_alarm_use_not_text3));
                        	mErrMgsTv.setText(R.string.oem_event_info_need_update_mgs);
                        	errFlag = false;
                            break;
                        default :
                            break;
                    }
					break;
				}
            }
        } catch (Exception e) {
        	LogUtil.e(e.toString());
        }
    }
}
