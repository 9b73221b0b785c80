/*
 * Shows the launcher grid of companion apps and starts the chosen app together with a connected
 * set-top box. Setup runs in order: onCreate builds the title bar and hides unsupported apps,
 * onStart reloads devices and install badges, and focus changes resize icons on small screens. A
 * tap on an app goes through onClick, then runApp and startRunApp, which sends a RUN_APP request.
 * The reply comes back through handlerCustomWork, which either launches the app via
 * startApplication or shows Wi-Fi and error dialogs. The isAppRun flag is shared by all these
 * steps and blocks a second launch while one is in progress.
 */
package com.priralio.onetouchapp.activity.launcher;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.data.AppInfo;
import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;
import com.priralio.onetouch.framework.util.AppInfoManager;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.setting.SettingInfoActivity;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.consts.Protocol;
import com.priralio.onetouchapp.network.DataPack;
import com.priralio.onetouchapp.network.DeviceInfoManager;
import com.priralio.onetouchapp.network.TransactionManager;
import com.priralio.onetouchapp.util.DeviceUtils;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.LauncherUtils;
import com.priralio.onetouchapp.util.NFCUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

import java.util.ArrayList;

public class LauncherListActivity extends BaseActivity{
	/**
	 * Progress popup shown while a RUN_APP request is pending; it is closed when the reply arrives
	 * or the activity pauses.
	 */
	private Dialog mRunDialog = null;
	private Dialog mNFCDialog = null;
	private TitleBar mTitleBar = null;
	
	/**
	 * App chosen by the last accepted tap; runApp, the reply handler and startApplication all read
	 * it, so it must be set before runApp is called.
	 */
	private AppInfo mRunApp = null;
	/**
	 * Stored devices, reloaded in initData; startApplication picks the connected device from this
	 * list.
	 */
	private ArrayList<DeviceInfo> mItems = new ArrayList<DeviceInfo>();
	/**
	 * True from an accepted tap until the launch ends, is refused or is cancelled; onClick ignores
	 * app taps while it is set.
	 */
	private boolean isAppRun = false;
	
	/**
	 * Set when the user confirms stopping the Wi-Fi search, so the later WIFI_CHANGE_FALSE reply
	 * resets state quietly instead of offering Wi-Fi settings.
	 */
	private boolean isStopSearch = false;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		LogUtil.d(String.valueOf(PrefUtils.getTagMode(mContext)));
		super.onCreate(savedInstanceState); 
		setContentView(OneTouchUtils.getContentView(mContext, R.layout.launcher_list));
		
		// The first-run flag is only cleared and logged here; nothing else depends on it in this
		// activity.
		if(PrefUtils.isFirstExec(mContext)){
			LogUtil.e("mApplication.isFirstExec=true");
			PrefUtils.setFirstExec(mContext, false);
		}
		
		initView();	
		
		// Hands mHandler over so the check can report back; handlerCustomWork handles
		// Protocol.VERSION_INFO messages.
		OneTouchUtils.checkStbVersion(mHandler);
	}
	
	@Override
	protected void onStart(){
		// Data is reloaded in onStart and not in onCreate, so returning from the Play Store or
		// settings refreshes the device list and install badges.
		super.onStart();
		
		/* initialize */
		initData();
		
		/* NFC 사용가능 체크 */
		nfcEnableMsg();
	}
	
	/**
	 * Resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Pause
	 */ 
	@Override
	protected void onPause() {
		// Resetting isCheckIcon lets iconSizeChanger measure again on the next focus change, and
		// resetting isAppRun lets the user tap an app again after coming back.
		isCheckIcon = false;
		mTitleBar.settingMenuPopup(false);
		DialogUtils.close(mRunDialog);
		isAppRun = false;
		
		super.onPause();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		mTitleBar.startAnimation();
		// Called here, once the window has focus and the views have been measured, and not in
		// onCreate, which runs before layout.
		iconSizeChanger();
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Guard for iconSizeChanger; the check runs only while this is false.
	 */
	boolean isCheckIcon = false;
	/**
	 * Measures the first app container, icon and label in dp; on phones, if less than 30 dp is
	 * left over, it shrinks every launcher icon to the launcher_icon_optimus size. Example: panel
	 * 120, icon 72 and text 24 leave 24 dp, so the icons shrink.
	 */
	private void iconSizeChanger(){
		
		if(mApplication.DeviceType == Consts.DEVICE_TYPE_PHONE
		   && !isCheckIcon){
			
			// App container
			RelativeLayout panel = (RelativeLayout)findViewById(R.id.app_container_0);
			int panelH = OneTouchUtils.getDPFromPixel(mContext, panel.getHeight());
			LogUtil.d("panelH=" + panelH);
			
			// Icon Image
			ImageView icon = (ImageView)findViewById(R.id.icon_0);
			int iconH = OneTouchUtils.getDPFromPixel(mContext, icon.getHeight());
			LogUtil.d("iconH=" + iconH);
			
			// Icon Text
			ImageView text = (ImageView)findViewById(R.id.icon_2nd_tv_text);
			int textH = OneTouchUtils.getDPFromPixel(mContext, text.getHeight());
			LogUtil.d("textH=" + textH);
			
			// Heights are in dp here, so the 30 threshold holds for any screen density.
			int empty = panelH - iconH - textH;
			
			/* 여백이 부족하면 아이콘 크기를 줄임 */
			if(empty < 30){
				String packageName = this.getPackageName();
				int iconSize = getResources().getDimensionPixelSize(R.dimen.launcher_icon_optimus);
				// The last entry of getAppInfos is skipped; a six-entry array gives indices 0 to
				// 4.
				int count = AppInfoManager.getInstance().getAppInfos(mContext).length - 1;
				
				// One LayoutParams object is passed to every icon below, so all of them share the
				// same width and height.
				ViewGroup.LayoutParams params = icon.getLayoutParams();
				params.height = iconSize;
				params.width = iconSize;
				
				for(int i=0;i<count;i++){
					AppInfo info = AppInfoManager.getInstance().getAppInfos(mContext)[i];
					// The view id is looked up by name from the app id, so the layout must have an
					// icon_<appId> view for every app in the loop.
					int iconId = getResources().getIdentifier("icon_"+info.getAppId(), "id", packageName);	
					ImageView resImg = (ImageView)findViewById(iconId);
					resImg.setLayoutParams(params);
				}
				
				ImageView resImg = (ImageView)findViewById(R.id.icon_dual_screen);
				resImg.setLayoutParams(params);
				
				resImg = (ImageView)findViewById(R.id.icon_2nd_tv);
				resImg.setLayoutParams(params);
				
				resImg = (ImageView)findViewById(R.id.icon_setting);
				resImg.setLayoutParams(params);
			}
		}
	}
	
	/* initialize methods */
	private void initView(){
		LogUtil.d("initView()");
		
		/* 타이틀바 */
		mTitleBar = new TitleBar(this);
		
		/* 듀얼 스크린 화면 처리 적용 */
		if(PrefUtils.isSupportDualScreen(mContext) == false){
			if(mApplication.DeviceType == Consts.DEVICE_TYPE_PHONE){
				RelativeLayout nonLayout = (RelativeLayout) findViewById(R.id.non_dual);
				nonLayout.setVisibility(View.VISIBLE);
				
				RelativeLayout appLayout = (RelativeLayout) findViewById(R.id.dual);
				appLayout.setVisibility(View.INVISIBLE);
			}
			
			AppInfo dualInfo =  AppInfoManager.getInstance().getAppInfoFromAppId(mContext, 1);
			dualInfo.setUsed(false);
			AppInfoManager.getInstance().setAppInfo(mContext, dualInfo);
		}
		
		/* favor play 2테이너 화면 처리 적용 */
		if(DeviceUtils.isOld070play(mContext) == true){
			if(mApplication.DeviceType == Consts.DEVICE_TYPE_PHONE){
				RelativeLayout nonLayout = (RelativeLayout) findViewById(R.id.non_2nd);
				nonLayout.setVisibility(View.VISIBLE);
				
				RelativeLayout appLayout = (RelativeLayout) findViewById(R.id.on_2nd);
				appLayout.setVisibility(View.INVISIBLE);
			}
			
			AppInfo tvInfo =  AppInfoManager.getInstance().getAppInfoFromAppId(mContext, 0);
			tvInfo.setUsed(false);
			AppInfoManager.getInstance().setAppInfo(mContext, tvInfo);
		}
	}
	
	/**
	 * For each app except the last entry, it tags the container and install badge with the AppInfo
	 * and shows the badge only when the package is missing. On pads it also swaps in the non_app
	 * placeholder for unused apps.
	 */
	private void initData(){
		LogUtil.d("initData()");
		
		
		mItems.clear();
		// Replaces the list object loaded earlier with a fresh query result.
		mItems = DBQuery.selectDeviceInfo(mContext);
		mTitleBar.settingNfcInfo();
				
		String packageName = this.getPackageName();
		int count = AppInfoManager.getInstance().getAppInfos(mContext).length - 1;
		for(int i=0;i<count;i++){
			AppInfo info = AppInfoManager.getInstance().getAppInfos(mContext)[i];
			int iconId = 0;
			
			if(mApplication.DeviceType == Consts.DEVICE_TYPE_PAD){
				/* 아이콘의 Non 이미지 설정 */
				if(info.isUsed() == false){
					iconId = getResources().getIdentifier("non_app_"+info.getAppId(), "id", packageName);	
					RelativeLayout launcherLay = (RelativeLayout)findViewById(iconId);
					launcherLay.setVisibility(View.VISIBLE);
					
					iconId = getResources().getIdentifier("app_"+info.getAppId(), "id", packageName);	
					RelativeLayout launcherLay2 = (RelativeLayout)findViewById(iconId);
					launcherLay2.setVisibility(View.INVISIBLE);
				}
			}
			
			
			
			iconId = getResources().getIdentifier("app_container_"+info.getAppId(), "id", packageName);	
			RelativeLayout launcherLay = (RelativeLayout)findViewById(iconId);
			// onClick reads this tag to learn which app was tapped, so the tag must be set before
			// any tap on the grid.
			launcherLay.setTag(info);
									
			// app install img
			iconId = getResources().getIdentifier("app_install_"+info.getAppId(), "id", packageName);	
			ImageView installImg = (ImageView)findViewById(iconId);
			installImg.setTag(info);
			// check status
			if(AppInfoManager.getInstance().isInstalledAPP(mContext, info.getPackageName())){
				installImg.setVisibility(View.GONE);
			}else{
				installImg.setVisibility(View.VISIBLE);				
			}
			
		}
	}
	
	/**
	 * Asks the user to turn NFC on only when the device supports NFC but it is switched off. Any
	 * earlier NFC dialog is closed first, so repeated onStart calls do not stack dialogs.
	 */
	private void nfcEnableMsg(){
		LogUtil.d("nfcEnableMsg()");
		
		/* NFC 사용가능 체크 */
		if(NFCUtils.isNfcSupport(mContext)){
			if(NFCUtils.isNfcEnabled(mContext) == false) {
				
				DialogUtils.close(mNFCDialog);
				mNFCDialog = DialogUtils.show(this, 
						R.string.alert_title_default, 
						R.string.nfc_enable_setting, 
						R.string.alert_setting,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.close(mNFCDialog);
								
								mTitleBar.goSettingNFC();
								
								// The preference is cleared before leaving for the system NFC
								// screen.
								PrefUtils.setOtherPauseCheck(mContext, false);
							}
						}, 
						R.string.alert_cancle, 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.close(mNFCDialog);				
							}
						});
			}
		}		
	}	
	
	@Override
	public void onBackPressed() {
		LogUtil.d("onBackPressed()");
		applicationExit();
	}	
	
	public void onClick(View view) {
		// isAppFinish is cleared on every click, before the view id is checked.
		isAppFinish = false;
		switch (view.getId()) {
		case R.id.app_container_0:
		case R.id.app_install_0:
		case R.id.app_container_1:
		case R.id.app_install_1:
		case R.id.app_container_2:
		case R.id.app_install_2:
		case R.id.app_container_3:
		case R.id.app_install_3:
		case R.id.app_container_4:
		case R.id.app_install_4:	
			// Only one launch at a time; isAppRun is set before the checks, so every refusal below
			// must clear it again.
			if(!isAppRun) {
				LogUtil.d("onClick()");
				
				isAppRun = true;
				mRunApp = (AppInfo)view.getTag();
				// The checks run in order: an unused app is refused only on pads, app 1 is refused
				// when dual screen is unsupported, and app 0 is refused on isOld070play devices.
				// Phones can still reach runApp for other unused apps.
				if(mRunApp.isUsed() == false
				   && mApplication.DeviceType == Consts.DEVICE_TYPE_PAD){
					mToast.setText(R.string.service_preparation);
					mToast.show();
					isAppRun = false;
				} 
				/* dual screen 화면 처리 적용 */
				else if(mRunApp.getAppId() == 1
						&& PrefUtils.isSupportDualScreen(mContext)==false){
					mToast.setText(R.string.dual_screen_not_supported);
					mToast.show();
					isAppRun = false;
				} 
				/* favor play 2테이너 화면 처리 적용 */
				else if(mRunApp.getAppId() == 0
						&& DeviceUtils.isOld070play(mContext) == true){
					mToast.setText("ICS이상에서만 지원되는 기능입니다.");
					mToast.show();
					isAppRun = false;
				}
				else{
					LogUtil.d(mRunApp.toString());
					runApp();
				}
			}
			break;
		//설정
		case R.id.setting_container:
			Intent intent = new Intent(mContext,SettingInfoActivity.class); 
			startActivity(intent);
			// The launcher finishes itself when settings open, so onCreate runs again on return.
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * If the package is installed, it shows a per-app progress popup and sends the run request.
	 * Otherwise it offers a Play Store dialog and clears isAppRun right away, because no request
	 * goes out.
	 */
	private void runApp(){
		LogUtil.d("runApp()");
		// 설치된 APP이 있는지
		if(AppInfoManager.getInstance().isInstalledAPP(mContext, mRunApp.getPackageName())){
			
			int imgRes = 0;
			int msg = 0;
			int appId = mRunApp.getAppId();
			// App ids 0 to 4 each have their own popup image and text; any other id leaves imgRes
			// at 0, so no popup appears but the request is still sent.
			if (appId == 0) {
				imgRes = R.drawable.pop_icon_2nd;
				msg = R.string.launcher_2nd_tv;
			} else if (appId == 1) {
				imgRes = R.drawable.pop_icon_dual;
				msg = R.string.launcher_dual_screen;
			} else if (appId == 2) {
				imgRes = R.drawable.pop_icon_family;
				msg = R.string.launcher_family_album;
			} else if (appId == 3) {
				imgRes = R.drawable.pop_icon_home;
				msg = R.string.launcher_home_share;
				
				// Home share 실행 여부 저장
				boolean flag = LauncherUtils.getRunningProcess(mContext, mRunApp.getPackageName());
				PrefUtils.setHomeShareRun(mContext, flag);
				LogUtil.d("HOME_SHARE_RUNING:"+flag);
				OneTouchUtils.getHomeShareData(mContext);				
			} else if (appId == 4) {
				imgRes = R.drawable.pop_icon_remote;
				msg = R.string.launcher_remote_app;
			}
			if (imgRes != 0) {
				DialogUtils.close(mRunDialog);
				mRunDialog = DialogUtils.showAppRun(this, imgRes, msg, false);
			}
			
			
			startRunApp();
						
		}else{
			String strMsg = String.format("%s %s", mRunApp.getName(), getString(R.string.play_store_move_msg));
			
			DialogUtils.close(mDialog);
			mDialog = DialogUtils.show(this, 
					R.string.alert_title_default, 
					strMsg, 
					R.string.alert_move,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.close(mDialog);				
							PrefUtils.setOtherPauseCheck(mContext, false);
							LauncherUtils.movePlayStore(LauncherListActivity.this, mRunApp.getPackageName());
						}
					}, 
					R.string.alert_cancle, 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.close(mDialog);
						}
					});
			
			isAppRun = false;
		}
	}
	
	/**
	 * Sends RUN_APP with the same app id for the phone and the set-top box, and passes mHandler so
	 * the result can come back. handlerCustomWork handles messages whose arg1 is Protocol.RUN_APP.
	 */
	private void startRunApp(){
		LogUtil.d("startRunApp()");
		
		DataPack dataPack = new DataPack();
        dataPack.setProtocol(Protocol.RUN_APP);
        dataPack.setPhoneRunAppId(mRunApp.getAppId());
        dataPack.setStbRunAppId(mRunApp.getAppId());
        dataPack.setHandler(mHandler);
		TransactionManager.getInstance().request(dataPack);
		
	}
	
	@Override
	protected synchronized void handlerNetwork(Message msg){
		super.handlerNetwork(msg);
		
		// The title bar's connection text is refreshed on every network message, before the state
		// is checked.
		mTitleBar.setConnectInfoMsg();
		
		if(mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_DISCONNECTED){
			// 셋탑과 연결이 해제 되었을경우
			disconnectedStbPopup();
		} 
		else if(mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_CONNECTED) {
			// 셋탑과 연결이 되었을경우
			if(mConnectDialog != null){
				// 셋탑과 연결 정보 팝업창을 닫고 TOAST 메시지 표출 
				DialogUtils.close(mConnectDialog);
				mToast.setText("셋탑 박스와 연결되어 알림 팝업을 종료합니다.");
				mToast.show();
				// Clearing the field makes sure later connected messages do not close the dialog
				// and toast a second time.
				mConnectDialog = null;
			}
		}
	}
	
	@Override
	public void handlerCustomWork(Message msg){
		super.handlerCustomWork(msg);
				
		switch(msg.arg1){
			case Protocol.RUN_APP:
				LogUtil.d("Protocol.RUN_APP");
				// The progress popup from runApp is closed on every RUN_APP reply, whatever its
				// outcome.
				DialogUtils.close(mRunDialog);
				// While isStopProcess is set, the three Wi-Fi change statuses are handled here and
				// return early, skipping the status-message path below. Any other arg2 drops
				// through to it.
				if(isStopProcess == true){
					switch (msg.arg2) {					
						case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_ON:
							
							mProgressDialog = DialogUtils.showProgress(LauncherListActivity.this, R.string.network_searching_wifi, true, new DialogInterface.OnCancelListener() {								
								@Override
								public void onCancel(DialogInterface dialog) {
									// Cancelling the Wi-Fi search progress marks the search as
									// cancelled and asks the user to confirm. Confirming sets
									// isStopSearch; declining sets isAppRun again and retries
									// runApp.
									isAppRun = false;
									isSearchWifiCancle = true;
									mDialog = DialogUtils.show(LauncherListActivity.this, 
											R.string.alert_title_default, 
											R.string.network_searching_wifi_is_stop, 
											R.string.alert_confirm,
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													LogUtil.d("팝업 : wifi 검색중 프로 그래스 취소 ");
													DialogUtils.close(mDialog);
													isStopSearch = true;									
												}
											}, 
											R.string.alert_cancle, 
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													LogUtil.d("팝업 : wifi 검색중 프로그래스 계속");
													DialogUtils.close(mDialog);
													isSearchWifiCancle = false;
													isAppRun = true;
													runApp();
												}
											});			
								}
							});
							return;
							
							case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_SUCCESS:
								// The launch is retried after Wi-Fi changes only if the user has
								// not cancelled the search.
								if(isSearchWifiCancle == false){
									runApp();
								}
							return;
						case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_FALSE:
							// After a user-confirmed stop, all three flags are reset so the next
							// tap starts clean; otherwise the user is offered the Wi-Fi settings,
							// unless the search was cancelled.
							if(isStopSearch){
								isSearchWifiCancle = false;
								isAppRun = false;
								isStopSearch = false;									
						
							}else{
							
								if(isSearchWifiCancle == false){
									mDialog = DialogUtils.show(LauncherListActivity.this, 
											R.string.alert_title_default, 
											R.string.wifi_setting_go, 
											R.string.alert_cancle,
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													LogUtil.d("팝업 : wifi 연결 설정 안감");
													DialogUtils.close(mDialog);	
													isSearchWifiCancle = false;
													isAppRun = false;
												}
											}, 
											R.string.wifi_connect, 
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													LogUtil.d("팝업 : wifi 연결 설정 화면 으로");
													DialogUtils.close(mDialog);
													PrefUtils.setOtherPauseCheck(mContext, false);
													LauncherUtils.moveWifiSetting(LauncherListActivity.this);
													
													// isStopProcess is cleared when leaving for Wi-Fi
													// settings, so later RUN_APP replies skip the Wi-Fi
													// branch.
													isStopProcess = false;
												}
											});									
								}
							} 
							return;
					}
				}
				
				LogUtil.d("실행==>"+msg.arg2);
				
				// A null message means the set-top box side succeeded and the app starts directly.
				// A non-null message shows an error dialog first.
				String stateMsg = OneTouchUtils.getNetworkStatusMsg(mContext, msg.arg2);
				if(stateMsg != null) {
										
					// 듀얼의 경우 3rd파티 앱과는 달리 3RD parrty 앱 실패 시의 실행 Start하거나 연결 셋팅으로 가는 기능 없음
					if(mRunApp.getAppId() == 1){
						String strMsg = String.format("%s\n%s", stateMsg, getString(R.string.dual_err));
						
						mDialog = DialogUtils.show(this, 
								R.string.alert_title_default, 
								strMsg, 
								R.string.alert_confirm,
								new View.OnClickListener() {
									public void onClick(View v) {
										LogUtil.d("팝업 : 듀얼 스크린 연동 실패");
										DialogUtils.close(mDialog);									
										isAppRun = false;
									}
								}, 
								true);
					}else{
						String strAppisStart = getString(R.string.launcher_app_is_start);
						/* Home share인 경우 메세지 변경 */
						if(mRunApp.getAppId() == 3){
							strAppisStart = getString(R.string.launcher_app_is_start2);
						}
						/* 2테이너 인경우 메세지 변경 */
						else if(mRunApp.getAppId() == 0){
							strAppisStart = getString(R.string.launcher_app_is_start2);
						}
						String strMsg = String.format("%s\n%s%s", stateMsg, mRunApp.getName(), strAppisStart);
						
						mDialog = DialogUtils.show(this, 
								R.string.alert_title_default, 
								strMsg, 
								R.string.alert_cancle,
								new View.OnClickListener() {
									public void onClick(View v) {
										LogUtil.d("팝업 : 3rd party 연동 실패 실행 안함");
										DialogUtils.close(mDialog);			
										isAppRun = false;
									}
								}, 
								R.string.alert_start, 
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// This preference records that the user chose to start the
										// app even though the set-top box link failed.
										PrefUtils.setSTBConnectLauncherStart(mContext, true);
										LogUtil.d("팝업 : 3rd parrty 연동 실패 그래도 실행");
										DialogUtils.close(mDialog);
										
										startApplication();
									}
								});		
					}
				}else{
					startApplication();
				}
					
				break;
				
			case Protocol.VERSION_INFO:
				try{
					// stbUpdatePop lives on the application object and is set before parsing, so
					// the version popup appears at most once per process, even if an exception is
					// caught below.
					if(mApplication.stbUpdatePop == false){
						mApplication.stbUpdatePop = true;
						LogUtil.d("Protocol.VERSION_INFO.call : obj = " + ((String)msg.obj));
						// Types 1 and 2 both offer a RUN_ONETOUCH_STB request with the fixed id
						// 100; type 1 also has a cancel button. Type 3 only informs, and any other
						// value shows nothing.
						int type = OneTouchUtils.stbVersionCheck(getApplicationContext(), (String)msg.obj);
						switch(type){
							case 1:
								DialogUtils.close(mDialog);
								mDialog = DialogUtils.show(this, 
									R.string.alert_title_default, 
									R.string.version_info_sub5, 
									R.string.alert_confirm, 
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {						
											DialogUtils.close(mDialog);
											/* 연동 요청 */
											LogUtil.d("startRunApp()");
											
											DataPack dataPack = new DataPack();
											dataPack.setProtocol(Protocol.RUN_ONETOUCH_STB);
											dataPack.setPhoneRunAppId(100);
											dataPack.setStbRunAppId(100);
											dataPack.setHandler(mHandler);
											
											TransactionManager.getInstance().request(dataPack);
											
										}
								},
								R.string.alert_cancle, 
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {						
										DialogUtils.close(mDialog);									
									}
								});
								break;
								
							case 2:
								DialogUtils.close(mDialog);
								mDialog = DialogUtils.show(this, 
									R.string.alert_title_default, 
									R.string.version_info_sub5, 
									R.string.alert_confirm, 
									new View.OnClickListener() {
										public void onClick(View v) {						
											DialogUtils.close(mDialog);
											/* 연동 요청 */
											LogUtil.d("startRunApp()");
											DataPack dataPack = new DataPack();
											dataPack.setProtocol(Protocol.RUN_ONETOUCH_STB);
											dataPack.setPhoneRunAppId(100);
											dataPack.setStbRunAppId(100);
											dataPack.setHandler(mHandler);
											
											TransactionManager.getInstance().request(dataPack);									
										}
								},
								true);
								break;
							
							case 3:
								DialogUtils.close(mDialog);
								mDialog = DialogUtils.show(this, 
									R.string.alert_title_default, 
									R.string.version_info_sub4, 
									R.string.alert_confirm, 
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {						
											DialogUtils.close(mDialog);									
										}
								},
								true);
								
								
								break;
						}
					}
					
				}catch(Exception e){
					
				}
				break;
			default:
				break;
		}
	}	
	
	/**
	 * Launches only while isAppRun is still set, so a launch already ended by a dialog or onPause
	 * is not started late. The device is taken from the mItems list loaded in initData, and the
	 * flag is cleared afterwards.
	 */
	private void startApplication(){
		if(isAppRun){
			DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getConnectDeviceInfo(mItems);
			LauncherUtils.startApplication(LauncherListActivity.this, deviceInfo, mRunApp);
			isAppRun = false;							
		}		
	}

	
}
