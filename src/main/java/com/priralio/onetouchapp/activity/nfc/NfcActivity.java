/*
 * Decides which companion app a tag tap or launch should start, reaches the saved set-top box, and
 * starts the app on both the phone and the box. onCreate sends first runs and relaunches from
 * recents to the main screen. Otherwise it calls initData, either directly or after a background
 * version check whose result comes back through mHandler. initData resolves mRunApp and, one
 * second later, startProcess either asks the known box for its version or opens
 * DeviceSelectActivity for a result. handlerCustomWork handles the version and RUN_APP replies and
 * launches the app locally. onPause and finish end the process unless isDeviceSelect or app id 1
 * keeps it alive.
 */
package com.priralio.onetouchapp.activity.nfc;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.priralio.onetouch.framework.data.AppInfo;
import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;
import com.priralio.onetouch.framework.ui.HandlerNotifier;
import com.priralio.onetouch.framework.util.AppInfoManager;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.OneTouchActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.guide.DeviceSelectActivity;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.activity.setting.DeviceListActivity;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.consts.Protocol;
import com.priralio.onetouchapp.network.DataPack;
import com.priralio.onetouchapp.network.DeviceInfoManager;
import com.priralio.onetouchapp.network.TransactionManager;
import com.priralio.onetouchapp.util.DeviceUtils;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.LauncherUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

import java.util.ArrayList;

public class NfcActivity extends BaseActivity {
	private static final String URL = "aHR0cDovL3N0YXQubXlsZ3R2LmNvbS9zdGF0LnRpZmY/Z2JuPTI0JnNlcT1uZmMmc2lkPQ==";
	/**
	 * The app-run icon dialog built by showRunImg; it is closed on pause, on back, and before each
	 * RUN_APP result is handled.
	 */
	private Dialog mRunDialog = null;
	/**
	 * Stays null until initData resolves an app; onPause and finish treat null as nothing chosen
	 * and end the process.
	 */
	private AppInfo mRunApp= null; // App info to run
	/**
	 * Replaced by the database list in initData and again after a device is picked;
	 * getConnectDeviceInfo looks up the connected box in it.
	 */
	private ArrayList<DeviceInfo> mItems = new ArrayList<DeviceInfo>();			// Device List
	
	/**
	 * When set, the next focus change triggers onBackPressed and clears the flag.
	 */
	private boolean isExit = false;
	/**
	 * When true, runApp first waits for the DHCP address to change and then clears the flag.
	 */
	private boolean isWifiChange = false;
	private boolean isDeviceSelect = false; // waiting for DeviceSelectActivity's result
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("=================nfc super after========================");
		// Keeps the screen on during the flow; the flag is cleared again in onPause and finish.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
				
		if (PrefUtils.isFirstExec(mContext)) {
			goActivity(true);
		} else {
			
			Intent intent = getIntent();
			String action1 = intent.getAction();
			if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action1)){
				OneTouchUtils.statsPass(mContext, OneTouchConsts.START_NFC);
				// A tag intent reopened from the recent-apps list is not handled as a new tap. It
				// goes to the main screen and returns before the layout is set, after the start
				// statistic has already been counted.
				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0){
					goActivity(true);
					return;
				}
			}
			// Marks the tag flow as active for the rest of the app; onDestroy and finish clear it.
			mApplication.isNfcRun = true;
			setContentView(R.layout.nfc_activity);
			// Tag mode 99 skips the version check. Otherwise versionCheck runs off the UI thread,
			// and its result reaches handlerCustomWork as CHECK_VERSION, which then calls
			// initData.
			if (PrefUtils.getTagMode(mContext) == 99){
				initData();
			} else {
				showProgressDialog(R.string.version_check, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Check the app version.
						versionCheck();
					}
				}).start();
			}
		}

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		LogUtil.d("onWindowFocusChanged() called.");
		if (isExit){
			isExit = false;
			onBackPressed();
		}
		
		// The bg_img background is cast to AnimationDrawable and restarted on every focus change,
		// including when focus is lost.
		ImageView imageView = (ImageView) findViewById(R.id.bg_img);
		
		if (imageView != null){
			LogUtil.d(imageView.toString());
		    AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
			LogUtil.d(animation.toString());
		    animation.start();
		} else {
			LogUtil.d("imageView is NULL.");
		}
		
	}
	
	@Override
	public void onAttachedToWindow() {
		LogUtil.d(".onAttachedToWindow() called.");
		
	}

	/*
	  @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Unless dual screen (app id 1) is the chosen app or a set-top box is being picked, leaving
		// the foreground ends the whole process. That is why every dialog is closed first.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		DialogUtils.close(mDialog);
		DialogUtils.close(mRunDialog);
		DialogUtils.close(mProgressDialog);
		// isDeviceSelect is true while DeviceSelectActivity is open, so the pause caused by
		// opening it must not end the process.
		if (isDeviceSelect) {
			super.onPause();
		} else if (mRunApp != null && mRunApp.getAppId() == 1){
			// Dual screen keeps running in the background
			moveTaskToBack(true);
			super.onPause();
		} else {
			System.exit(0);
		}
	}
	
	/**
	 * Initializes the data and decides which app to run.
	 */
	private void initData(){
		mItems.clear();
		
		// Re-reads the stored device list so startProcess sees current boxes.
		mItems = DBQuery.selectDeviceInfo(mContext);
		int tagMode = PrefUtils.getTagMode(mContext);
		LogUtil.d("tagMode=" + tagMode);
		
		int runningAppId = LauncherUtils.getRunningProcess(mContext);
		LogUtil.d("runningAppId=" + runningAppId);
		
		// Example: tag mode 98 with running app 2 gives 2; any tag mode with running app 97 gives
		// 1.
		int runAppId = getRunAppId(tagMode, runningAppId);
		
		LogUtil.d("runAppId=" + runAppId);
		
		Intent intent = getIntent();
		
		// The HOST extra is Base64-decoded with default flags and the platform charset. A match
		// with the dual screen action forces app id 1, overriding even tag mode 99.
		if (intent.getStringExtra("HOST") != null) {
	        byte[] decodedBytes = Base64.decode(intent.getStringExtra("HOST"), 0);
	        String NDEF_string = new  String(decodedBytes);
	        if (NDEF_string.equals("com.priralio.onetouch.action.DUAL_SCREEN")) {
	        		// Tag requests dual screen
	        		runAppId = 1;
	        }
		}
		
		// App id 99 means no app is chosen, so the main screen opens instead.
		if (runAppId == 99){
			goActivity(true);
		} else {
			
			if (runAppId == 1){
				LogUtil.d("isSupportDualScreen=" + PrefUtils.isSupportDualScreen(mContext));
				
				// Only app id 1 is checked for device support; an unsupported device shows a toast
				// and leaves.
				if (DeviceUtils.isDualScreen(mContext) == false){

					// Dual screen is not supported on this device
					mToast.setText(R.string.dual_screen_not_supported);
					mToast.show();
					onBackPressed();
					return;
				}
			}
			// A running dual screen source process forces id 1 after the support check, so this
			// override skips that check.
			if (LauncherUtils.getRunningProcess(mContext, "com.priralio.dualscreen.source"))
				runAppId = 1;
						
			// A null result means the id has no known app; the else branch shows a toast and
			// leaves.
			mRunApp = AppInfoManager.getInstance().getAppInfoFromAppId(mContext, runAppId);
			
			LogUtil.d("RUN_APP_INFO=" + mRunApp);
			
			if (mRunApp != null) {
				// If the app is missing, the dialog offers the Play Store; cancelling leaves the
				// flow.
				if (!AppInfoManager.getInstance().isInstalledAPP(mContext, mRunApp.getPackageName())){
					// Not installed: offer to open the Play Store.
					String strMsg = String.format("%s %s", mRunApp.getName(), getString(R.string.play_store_move_msg));
					DialogUtils.close(mDialog);
					mDialog = DialogUtils.show(this, R.string.alert_title_default, strMsg , R.string.alert_move, new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							DialogUtils.close(mDialog);
							
							LauncherUtils.movePlayStore(NfcActivity.this, mRunApp.getPackageName());
						}
					}, R.string.alert_cancle, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.close(mDialog);
							
							onBackPressed();
						}
					});
					
				} else {
					// Installed
					showRunImg(mRunApp.getAppId());
					
					// For app id 3, whether its process is already running is saved before its
					// data is fetched.
					if (mRunApp.getAppId() == 3){
						boolean flag = LauncherUtils.getRunningProcess(mContext, mRunApp.getPackageName());
						
						PrefUtils.setHomeShareRun(mContext, flag);
						LogUtil.d("HOME_SHARE_RUNING:" + flag);
						
						OneTouchUtils.getHomeShareData(mContext);
					}
					// startProcess runs after 1000 ms, so the run icon dialog stays on screen in
					// the meantime.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startProcess();
						}
					}, 1000);	
				}
			}else {
				mToast.setText(R.string.nfc_run_app_not_found);
				mToast.show();
				onBackPressed();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		mApplication.isNfcRun = false;
		super.onDestroy();
	}

	public void startProcess() {
		LogUtil.d("startProcess()");
		// The version check is used only when a saved box id exists and that box is in mItems; its
		// reply arrives as Protocol.VERSION_INFO. Every other case goes to device selection.
		if (PrefUtils.getConnectStbId(mContext) != null) {
			DeviceInfo info = DeviceInfoManager.getInstance().getConnectDeviceInfo(mItems);
			if (info == null) {
				LogUtil.d("default stb null");
				goActivity(false);
			} else {
				LogUtil.d("default stb connect");
				// Check the set-top box version.
				OneTouchUtils.checkStbVersion(mHandler);
			}
		} else {
			LogUtil.d("search start");
			goActivity(false);
		}
	}
	
	/**
	 * isMain true ends on the main screen. isMain false opens device selection for a result.
	 */
	private void goActivity(boolean isMain) {
		if (isMain) {
			LogUtil.d("OneTouchConsts.isAppRun=" + mApplication.isAppRun);
			
			// If the app is already running, finishing alone returns to it; otherwise
			// OneTouchActivity opens on top with clear-top and single-top flags.
			if (mApplication.isAppRun){
				finish();
			} else {
				LogUtil.d("goActivity");
				Intent intent = new Intent();
				intent.setClass(mContext, OneTouchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();			
			}
		} else {
			// Reuses the incoming intent, retargeted, so its action and extras such as HOST reach
			// DeviceSelectActivity.
			Intent intent = getIntent();
			intent.setClass(mContext, DeviceSelectActivity.class);
			// Set before starting the activity, so the pause that follows does not end the
			// process.
			isDeviceSelect = true;
			startActivityForResult(intent, OneTouchConsts.REQUEST_CODE_NFC_SEARCH);
			LogUtil.d("DeviceSelectActivity GO");
		}	
	}
	 
	@Override
	protected void onNewIntent(Intent intent) { 
		LogUtil.d("intent=" + intent);
		super.onNewIntent(intent);
	} 	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		switch (requestCode) {
			case OneTouchConsts.REQUEST_CODE_NFC_SEARCH:
				// Cleared on any result, so the next pause ends the process again.
				isDeviceSelect = false;
				if (resultCode == Activity.RESULT_OK){
					// The picked set-top box may have been found after the list was loaded.
					mItems = DBQuery.selectDeviceInfo(mContext);
					DeviceInfo info = DeviceInfoManager.getInstance().getConnectDeviceInfo(mItems);
					runApp(info);
				} else {
					// No set-top box was selected
					LogUtil.d("RESULT CANCLE");
					mToast.setText(R.string.nfc_stb_info_not_found);
					mToast.show();
					onBackPressed();
				}
				break;
			// A return from Wi-Fi settings restarts the connection attempt.
			case OneTouchConsts.REQUEST_CODE_WIFI:
				startProcess();
				break;
			case OneTouchConsts.REQUEST_CODE_PLAY_STORE:
				onBackPressed();
				break;
	
			default:
				break;
		}
	}	
	
	private void runApp(DeviceInfo info) {
		// After a Wi-Fi change, wait up to 15 seconds for a new DHCP address
		if (isWifiChange) {
			// Polls once a second, up to 15 times. The first reading is kept while the address
			// stays 0 or unchanged, and the loop stops when a different nonzero address appears.
			// Example: readings 0, 0, A, A, B stop at i=4, after about five seconds.
			int ipAddress = 0;
			for (int i = 0 ; i < 15 ; i++) {
				try {
					Thread.sleep(1000);
					WifiManager wifiManager = NetStateManager.getInstance().getWifiManager(this);
					if (ipAddress == 0 || ipAddress == wifiManager.getDhcpInfo().ipAddress) {
						ipAddress = wifiManager.getDhcpInfo().ipAddress;
					} else {
						LogUtil.d("WifiManager ConnectionInfo ipAddress=" + wifiManager.getDhcpInfo().ipAddress + "/Wait Time=" + i);
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			
			isWifiChange = false;
		}

		
		int runAppid = mRunApp.getAppId();
		int stbRunAppid = mRunApp.getAppId(); 
		

		// Sends RUN_APP to the chosen box's IP; the reply reaches handlerCustomWork as
		// Protocol.RUN_APP with a status code in arg2.
		DataPack dataPack = new DataPack();
		dataPack.setProtocol(Protocol.RUN_APP);
		dataPack.setIp(info.getmIp());
		dataPack.setHandler(mHandler);
		dataPack.setPhoneRunAppId(runAppid);
		dataPack.setStbRunAppId(stbRunAppid);
		
		TransactionManager.getInstance().request(dataPack);
		LogUtil.d("runApp()");
	}
	
	/*
	  @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Does not call the default back handling. It closes the run dialog and finishes after 500
		// ms, so paths that show a toast first let it appear.
		DialogUtils.close(mRunDialog);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, 500);
	}

	/**
	 * Runs on a worker thread and reports only through mHandler; an exception is printed and
	 * nothing is posted.
	 */
	private void versionCheck(){
		try {
			String newVersion = OneTouchUtils.getNewVersion(mContext);
			int result = OneTouchUtils.versionCheck(mContext, newVersion);
			LogUtil.d("result="+result);
			
			DialogUtils.close(mDialog);
			// Both 0 and -1 are posted as 0, so a failed check continues the same way as an
			// up-to-date one.
			if (result == 0 || result == -1){
				// 0: up to date, -1: version check failed
				HandlerNotifier.notify(mHandler, HandlerNotifier.HANDLER_CUSTOM_WORK, OneTouchConsts.CHECK_VERSION, 0, newVersion);
			} else {
				HandlerNotifier.notify(mHandler, HandlerNotifier.HANDLER_CUSTOM_WORK, OneTouchConsts.CHECK_VERSION, result, newVersion);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void handlerCustomWork(Message msg) {
		// Handles network connection and version check results
		super.handlerCustomWork(msg);
		// arg1 selects the reply kind: RUN_APP from the box, CHECK_VERSION from versionCheck, or
		// VERSION_INFO from checkStbVersion.
		switch (msg.arg1) {
			case Protocol.RUN_APP: // run app result
				// isStopProcess, isSearchWifiCancle, mDialog and mProgressDialog are inherited
				// from BaseActivity. The three Wi-Fi statuses below are handled only while
				// isStopProcess is set, and each returns before the general handling.
				if (isStopProcess) {
					DialogUtils.close(mRunDialog);
					switch (msg.arg2) {
						case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_ON: // Wi-Fi network not found
							if (isFinishing() == false) {
								DialogUtils.close(mProgressDialog);
								// Cancelling the search sets isSearchWifiCancle, so later Wi-Fi
								// results are ignored. The follow-up dialog either leaves or
								// clears the flag and calls startProcess again.
								mProgressDialog = DialogUtils.showProgress(this, R.string.network_searching_wifi, true, new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) { // busy indicator cancelled
										isSearchWifiCancle = true;
										
										DialogUtils.close(mDialog);
										mDialog = DialogUtils.show(NfcActivity.this, R.string.alert_title_default, R.string.network_searching_wifi_stop, R.string.alert_confirm, new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												DialogUtils.close(mDialog);
												onBackPressed();
											}
										}, R.string.alert_cancle, new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												DialogUtils.close(mDialog);
												
												isSearchWifiCancle = false;
												startProcess();
											}
										});
										
									}
								});
			    			}
							return;
							
						case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_SUCCESS: // internet is off
							if (!isSearchWifiCancle) {
								startProcess();
			    			}
							return;
						case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_FALSE: // not on the same hotspot
							if (!isSearchWifiCancle) {
								if (!isFinishing()) {
									DialogUtils.close(mDialog);
								}
								// Both buttons clear isStopProcess and leave; the second opens
								// Wi-Fi settings first.
								mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.wifi_setting_go, R.string.alert_cancle, new View.OnClickListener() {	
									@Override
									public void onClick(View v) {
										DialogUtils.close(mDialog);
										isStopProcess = false;
										isSearchWifiCancle = false;
										
										onBackPressed();
									}
								}, R.string.wifi_connect, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DialogUtils.close(mDialog);
										LauncherUtils.moveWifiSetting(NfcActivity.this);
										isStopProcess = false;
										
										onBackPressed();
									}
								});
							}
							return;
							
						default:
							break;
					}
				}
				
				LogUtil.d("\uc2e4\ud589==>"+msg.arg2);
				// A null message means the box accepted the request. A non-null message is an
				// error text, shown with a pointer to device settings.
				String message = OneTouchUtils.getNetworkStatusMsg(mContext, msg.arg2);
				
				DialogUtils.close(mRunDialog);

				if (message != null){
					PrefUtils.setSTBConnectLauncherPopup(mContext, false);
					String strMsg = String.format("%s\n%s", message, getResources().getString(R.string.go_to_device_setting));	
					// Above API 14 the user picks device settings or the launcher list. The choice
					// is started as a new task with clear-task, and then the process exits. On API
					// 14 or lower, only a not-supported notice is shown, and then the process
					// exits.
					if (14 < android.os.Build.VERSION.SDK_INT) {
						// One intent is shared by both buttons; the clicked button sets its target
						// class.
						Intent intent = new Intent();
						mDialog = DialogUtils.show(this, R.string.alert_title_default, strMsg, R.string.alert_setting_connect, new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								DialogUtils.close(mDialog);
								intent.setClass(mContext, DeviceListActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								System.exit(0);
							}
						}, R.string.alert_cancle, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.close(mDialog);
								intent.setClass(mContext, LauncherListActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								System.exit(0);
							}
						});
					} else {
						String str = String.format("%s", getResources().getString(R.string.not_nfc_service));
						mDialog = DialogUtils.show(this, R.string.alert_title_default, str, R.string.alert_confirm, new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								DialogUtils.close(mDialog);
								
								System.exit(0);
							}
						}, false);
					}
				} else {
					// On success the app is also started on the phone for the connected box, and
					// then the activity leaves.
					DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getConnectDeviceInfo(mItems);
					LauncherUtils.startApplication(this, deviceInfo, mRunApp);		
					onBackPressed();
				}
				break;
		
			case OneTouchConsts.CHECK_VERSION: {
				// Version check result
				closeProgressDialog();
				
				switch (msg.arg2) {
					// Below the minimum version, confirming opens the Play Store and finishes;
					// cancelling continues anyway through initData.
					case 1: 				// below minimum version: update popup
						LogUtil.d("min version update");
						mDialog = DialogUtils.show(this, R.string.version_info_title, getVersionInfoText((String)msg.obj, false), 
								R.string.alert_confirm, new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								DialogUtils.close(mDialog);
								// Open the Play Store.
								LauncherUtils.movePlayStore(NfcActivity.this, mContext.getPackageName());
								finish();
							}
						}, R.string.alert_cancle, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.close(mDialog);	
								initData();
							}
						});			
						break;
						
					case 2: 					// newer version available: update popup
						LogUtil.d("max version update");
						// A newer version offers only an update button, which opens the store and
						// sets the inherited isAppFinish flag.
						mDialog = DialogUtils.show(this, R.string.version_info_title, getVersionInfoText((String)msg.obj, true), 
								R.string.alert_update, new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								DialogUtils.close(mDialog);
								
								LauncherUtils.movePlayStoreAndExit(NfcActivity.this, mContext.getPackageName());
								isAppFinish = true;
							}
						}, false);
						break;
						
					default: // 0: up to date, -1: network error
						initData();
						break;
				}
				
				break;
			}	
			
			case Protocol.VERSION_INFO: // set-top box version info
				try {
					// stbUpdatePop is application-wide, so the box update prompt appears at most
					// once per process; later replies go straight to runApp.
					if (!mApplication.stbUpdatePop) {
						mApplication.stbUpdatePop = true;
						LogUtil.d("Protocol.VERSION_INFO.call : obj = " + (String)msg.obj);
						int type = OneTouchUtils.stbVersionCheck(getApplicationContext(), (String)msg.obj);
						// Types -1 and 0 run the app at once. Types 1 and 2 offer a box update.
						// Type 3 only shows a notice and does not continue the flow.
						switch (type) {
						case -1:
						case 0: {
							DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getConnectDeviceInfo(mItems);
							runApp(deviceInfo);
							break;
						}
		
						case 1:
							DialogUtils.close(mDialog);
							mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.version_info_sub5, R.string.alert_confirm, new View.OnClickListener() {	
								@Override
								public void onClick(View v) {
									DialogUtils.close(mDialog);
									LogUtil.d("startRunApp()");
									
									// Asks the box to run its own app with id 100 on both sides,
									// then finishes without running the chosen app.
									DataPack dataPack = new DataPack();
									dataPack.setProtocol(Protocol.RUN_ONETOUCH_STB);
									dataPack.setPhoneRunAppId(100);
									dataPack.setStbRunAppId(100);
									dataPack.setHandler(mHandler);
									TransactionManager.getInstance().request(dataPack);
									finish();
								}
							}, R.string.alert_cancle, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtils.close(mDialog);
									DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getConnectDeviceInfo(mItems);
									runApp(deviceInfo);
								}
							});
							break;
		
						case 3:
							DialogUtils.close(mDialog);
							mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.version_info_sub4, R.string.alert_confirm, new View.OnClickListener() {	
								@Override
								public void onClick(View v) {
									DialogUtils.close(mDialog);
								}
							}, true);
							break;
						case 2:
							DialogUtils.close(mDialog);
							mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.version_info_sub5, R.string.alert_confirm, new View.OnClickListener() {	
								@Override
								public void onClick(View v) {
									DialogUtils.close(mDialog);
									LogUtil.d("startRunApp()");
									
									// Request the set-top box update
									DataPack dataPack = new DataPack();
									dataPack.setProtocol(Protocol.RUN_ONETOUCH_STB);
									dataPack.setPhoneRunAppId(100);
									dataPack.setStbRunAppId(100);
									dataPack.setHandler(mHandler);
									TransactionManager.getInstance().request(dataPack);
									finish();
								}
							}, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									DialogUtils.close(mDialog);
									DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getConnectDeviceInfo(mItems);
									runApp(deviceInfo);
								}
							});
							break;
						}
					} else {
						DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getConnectDeviceInfo(mItems);
						runApp(deviceInfo);
					}
				}catch (Exception e) {
					DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getConnectDeviceInfo(mItems);
					runApp(deviceInfo);
				}
				break;
		}
	}
	
	/**
	 * Picks the app to run from the tag mode and the currently running app.
	 */
	private int getRunAppId(int tagMode, int runningAppId){
		// The tag mode itself is the default result, so 99 stays 99 and initData opens the main
		// screen.
		int rtnAppId = tagMode; 
		
		// A running app 97 forces dual screen (id 1) whatever the tag mode.
		if (runningAppId == 97){
			rtnAppId = 1;
		} else {
			switch (tagMode) {
				case 3: // nfc tag
					// Tag mode 3 clears the NFC-start preference and is returned unchanged.
					PrefUtils.setNFCStart(mContext, false);
					break;
					
				case 98:
					// Follow a running app, otherwise fall back to 0
					if (runningAppId == 3){
						rtnAppId = 3;
					} else if (runningAppId == 2){
						rtnAppId = 2;
					} else {
						rtnAppId = 0;
					}
					break;
					
				default:
					break;
			}
		}
		
		return rtnAppId;
	}
	
	private void showRunImg(int runAppId){
		// imgRes 0 marks an id with no icon, for which no dialog is shown.
		int imgRes = 0;
		int msg = 0;
		switch (runAppId) {
		case 0:
			imgRes = R.drawable.pop_icon_2nd;
			msg = R.string.launcher_2nd_tv;
			break;
		case 3:
			imgRes = R.drawable.pop_icon_home;
			msg = R.string.launcher_home_share;
			break;
		case 2:
			imgRes = R.drawable.pop_icon_family;
			msg = R.string.launcher_family_album;
			break;
		
		case 1:
			imgRes = R.drawable.pop_icon_dual;
			msg = R.string.launcher_dual_screen;
			break;
		default:
			break;
		}
		if (imgRes != 0){
		
		  DialogUtils.close(mRunDialog);
		  mRunDialog = DialogUtils.showAppRun(this, imgRes, msg, true);
		}
	}

	/**
	 * Every finish call, including the delayed one from onBackPressed, passes through here.
	 */
	@Override
	public void finish() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mApplication.isNfcRun = false;
		// With dual screen chosen, the task is moved back before finishing.
		if (mRunApp != null && mRunApp.getAppId() == 1) {
			// Keep dual screen running in the background
			LogUtil.d("d/s moveTaskToBack");
			moveTaskToBack(true);
		}
		// With no app resolved, both SDK branches end the process; otherwise only the activity
		// finishes.
		if (mRunApp == null) {
			if (14 >= Build.VERSION.SDK_INT) {
				super.finish();
				System.exit(0);
			} else {
				LogUtil.d("system.exit(0)");
				System.exit(0);
			}
		} else {
			super.finish();
		}
	}
}
