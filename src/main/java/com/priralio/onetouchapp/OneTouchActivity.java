/*
 * Start-up screen that checks the app version off the main thread and then routes to the next
 * screen. versionCheck posts its result to mHandler, and handlerCustomWork turns it into an
 * optional-update dialog, a forced-update dialog or a direct call to goActivity. goActivity opens
 * an install guide or guide page on first run. Otherwise it opens the device-selection or launcher
 * screen, depending on whether a saved set-top box is still stored, and finishes this screen.
 */
package com.priralio.onetouchapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.ui.HandlerNotifier;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.activity.guide.DeviceSelectActivity;
import com.priralio.onetouchapp.activity.guide.GuidePageOneActivity;
import com.priralio.onetouchapp.activity.install.InstallGuideActivity;
import com.priralio.onetouchapp.activity.install.InstallGuideActivity2;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.network.DeviceInfoManager;
import com.priralio.onetouchapp.util.DeviceUtils;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.LauncherUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

import java.util.ArrayList;

/**
 * OneTouchActivity
 */
public class OneTouchActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate creates mHandler through init, which versionCheck needs before it posts.
		super.onCreate(savedInstanceState);

		setContentView(OneTouchUtils.getContentView(mContext,
				R.layout.onetouch_main));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int dip = dm.densityDpi;

		LogUtil.d("width=" + width);
		LogUtil.d("height=" + height);
		LogUtil.d("dip=" + dip);

		OneTouchUtils.statsPass(mContext, OneTouchConsts.START_ONE_TOUCH);

		// The version lookup runs on a worker thread; its result reaches the main thread through
		// mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				versionCheck();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void versionCheck() {
		try {
			// In handlerCustomWork, results 1 and 2 open the update dialogs and any other value
			// goes straight to goActivity. If an exception is thrown, it is printed and no result
			// is posted.
			final String version = OneTouchUtils.getNewVersion(mContext);
			int result = OneTouchUtils.versionCheck(mContext, version);

			LogUtil.d("result=" + result);

			DialogUtils.close(mDialog);
            // arg2 carries the result and obj the version string, which handlerCustomWork casts
            // back to String.
            HandlerNotifier.notify(mHandler, HandlerNotifier.HANDLER_CUSTOM_WORK,
                    0,
                    result,
                    version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goActivity() {
		LogUtil.d("goActivity");

		Intent intent = new Intent();

        // First run shows a guide: on LG devices the pad or phone install guide by device type,
        // elsewhere GuidePageOneActivity.
        if (PrefUtils.isFirstExec(mContext)) {
            if (DeviceUtils.isLGDevice(mContext)) {
				if (mApplication.DeviceType == Consts.DEVICE_TYPE_PAD) {
					intent.setClass(mContext, InstallGuideActivity.class);
				} else {
					intent.setClass(mContext, InstallGuideActivity2.class);
				}
			} else {
				intent.setClass(mContext, GuidePageOneActivity.class);
			}
		} else {
			// Later runs need both a saved STB id and a matching stored device; if either is
			// missing, the manager's stored devices and current device are cleared before device
			// selection opens.
			boolean isStbSearch = false;

			String connectStbId = PrefUtils.getConnectStbId(mContext);
			if (connectStbId == null) {
				isStbSearch = true;
			} else {
				ArrayList<DeviceInfo> mItems = DBQuery.selectDeviceInfo(mContext);
				DeviceInfo info = DeviceInfoManager.getInstance().getConnectDeviceInfo(mItems);

				if (info == null) {
					isStbSearch = true;
				}
			}

			if (isStbSearch) {
				DeviceInfoManager.getInstance().clear(mContext);
				DeviceInfoManager.getInstance().setConnectDeviceInfo(null);
				intent.setClass(mContext, DeviceSelectActivity.class);
			} else {
				intent.setClass(mContext, LauncherListActivity.class);
			}
		}

		startActivity(intent);
		// Finishing removes this screen from the back stack, so back from the next screen does not
		// return here.
		finish();
	}

	/**
	 * Empty body: back is ignored while start-up routing is pending.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d("onNewIntent()");

		super.onNewIntent(intent);
	}

	@Override
	public void handlerCustomWork(Message msg) {
		// This override replaces the base handling, so the base progress-dialog close and status
		// checks do not run for this screen.
		switch (msg.arg2) {
			case 1:
				LogUtil.d("min version update");

				mDialog = DialogUtils.show(
						this,
						R.string.version_info_title,
						getVersionInfoText((String) msg.obj, false),
						R.string.alert_cancle,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.close(mDialog);

								goActivity();
							}
						},
						R.string.alert_confirm,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.close(mDialog);
								// Clears the flag that onDestroy sets before leaving for the Play
								// Store; goActivity still runs afterwards.
								PrefUtils.setOtherPauseCheck(mContext, false);

								LauncherUtils.movePlayStore(OneTouchActivity.this,
										mContext.getPackageName());
								goActivity();
							}
						});
				break;
			case 2:
				LogUtil.d("max version update");

				// Case 2 offers only the update button, which opens the Play Store through
				// movePlayStoreAndExit and arms isAppFinish; goActivity is not called.
				mDialog = DialogUtils.show(
						this,
						R.string.version_info_title,
						getVersionInfoText((String) msg.obj, true),
						R.string.alert_update,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.close(mDialog);
								PrefUtils.setOtherPauseCheck(mContext, false);

								LauncherUtils.movePlayStoreAndExit(OneTouchActivity.this,
										mContext.getPackageName());
								isAppFinish = true;
							}
						}, false);
				break;
			default :
				goActivity();
				break;
		}
	}
}
