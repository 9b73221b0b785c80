/*
 * Static helpers that read the call state and running processes, launch companion apps with
 * set-top box details as intent extras, and open the store listing or Wi-Fi settings.
 * startApplication asks getRunningProcess(context, packageName) whether the target process is
 * alive. If it is, the target is usually reached by broadcast; if not, it is started as an
 * activity. The movePlayStore methods may first show a mobile-network warning through the shared
 * static dialog field, and every branch ends in moveStore. PrefUtils values decide whether the
 * dialog shows and which extras are sent, and some of them are cleared once used.
 */
package com.priralio.onetouchapp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import com.priralio.onetouch.framework.data.AppInfo;
import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.util.AppInfoManager;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.OneTouchApplication;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.consts.OneTouchConsts;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class LauncherUtils {

	/**
	 * Holds the open mobile-network warning so the button listeners created in movePlayStore and
	 * movePlayStoreAndExit can close it; only movePlayStore resets it to null afterwards.
	 */
	static Dialog dialog = null;
	/**
	 * Returns 97 while a call is off-hook or ringing, or when a process with one of two fixed
	 * names is listed; otherwise returns the app id of the first known app whose process is
	 * perceptible, visible or foreground, and -1 if none is found.
	 */
	public static int getRunningProcess(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int callStatus = telephonyManager.getCallState();

		LogUtil.d("+++++++++++++++++CALL STATE++++++++++++++++  :  "+callStatus);

		// Folds values above 100 to their last two digits, e.g. 102 becomes 2, which equals
		// CALL_STATE_OFFHOOK.
		if(callStatus > 100)
			callStatus %= 100;

		if ((callStatus == TelephonyManager.CALL_STATE_OFFHOOK) ||
			(callStatus == TelephonyManager.CALL_STATE_RINGING)) {
			return 97;
		} else {
			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

			// Known apps are matched by comparing each running process name with the app's package
			// name.
			AppInfo[] app = AppInfoManager.getInstance().getAppInfos(context);
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(""))
				 	return 97;
				else if (appProcess.processName.equals("com.lge.itecall"))
					return 97;
				else {
					for (int i=0; i<app.length-1; i++) {
						if(appProcess.processName.equals(app[i].getPackageName())) {
							if ((appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) ||
								(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) ||
								(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
								// Processes are checked in the order the system lists them, so the
								// first qualifying match decides the result.
								return app[i].getAppId();
							}
						}
					}
				}
			}
		}
		return -1;
	}

    /**
     * True if a process named packageName is perceptible, visible, foreground or background; for
     * one fixed package name, only the perceptible level counts.
     */
    public static boolean getRunningProcess(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if("com.priralio.dualscreen.source".equals(packageName)){
            	if ((appProcess.processName.equals(packageName)) && (appProcess.importance== ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE)){
                    return true;
            	}
            }else{
	            if ((appProcess.processName.equals(packageName)) &&
	                ((appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) ||
	                 (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) ||
	                 (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) ||
	                 (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND))) {
	                return true;
	            }
            }
        }
        return false;
    }

    /**
     * Stricter than the overload above: only IMPORTANCE_FOREGROUND counts.
     */
    public static boolean getRunningProcessForeground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if ((appProcess.processName.equals(packageName)) &&
                (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                return true;
            }
        }
        return false;
    }
	/**
	 * Builds an intent with the app's action and Base64-encoded host, IP, MAC and name extras,
	 * then broadcasts it or starts an activity depending on whether the target process is running;
	 * returns silently if appInfo or context is null.
	 */
	public static void startApplication(Context context, DeviceInfo device, AppInfo appInfo) {
        if (appInfo == null || context == null) {
            return;
        }
        LogUtil.d("startApplication");
		String host = null;
		String ip = null;
		String id = null;
		String name = null;

		// Base64.DEFAULT wraps lines and ends each encoded value with a newline, so receivers get
		// that form.
		host = Base64.encodeToString("com.priralio.onetouchapp".getBytes(), Base64.DEFAULT);

		if(device != null) {
			ip = device.getmIp();
			id = device.getmId();
			name = device.getUseName();
		}

		// Each value is encoded in its own try block, so a failure keeps that value unencoded and
		// does not affect the others.
		try {
			if (ip != null) {
				ip = Base64.encodeToString(ip.getBytes(), Base64.DEFAULT);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (id != null) {
				id = Base64.encodeToString(id.getBytes(), Base64.DEFAULT);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (name != null) {
				LogUtil.d("STB_NAME: "+name);
				name = Base64.encodeToString(name.getBytes(), Base64.DEFAULT);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		// For app ids 0 and 4 with no connected set-top box, the box extras are sent as empty
		// strings. The launcher-start flag is then cleared, so this happens only once per flag
		// set.
		if(appInfo.getAppId() == 0 || appInfo.getAppId() == 4) {
			OneTouchApplication app = (OneTouchApplication)context.getApplicationContext();
			if(app.ConnectStateSTB != OneTouchConsts.CONNECT_STATE_STB_CONNECTED) {
				if (PrefUtils.isSTBConnectLauncherStart(context)) {
					ip = "";
					id = "";
					name = "";
					PrefUtils.setSTBConnectLauncherStart(context, false);
				}
			}
		}


		Intent intent = new Intent();
		intent.setAction(appInfo.getAction());
		intent.putExtra("HOST", host);
		intent.putExtra("STB_IP", ip);
		intent.putExtra("STB_MAC", id);
		intent.putExtra("STB_NAME", name);

        // App id 2 also gets the family, imory and SA ids from preferences. The imory id is
        // URL-decoded before encoding, e.g. "a%20b" becomes "a b".
        if(appInfo.getAppId()==2){
	        // IMORY id는 url encoded 된 값으로 저장되어 있어 decode 후 Base64로 encode 한다.
	        String stbFamilyId = PrefUtils.getFamilyId(context) ;
	        String stbFamilyImoryId = PrefUtils.getFamilyImoryId(context) ;
	        String stbSaId = PrefUtils.getSaId(context) ;

	        LogUtil.d("before STB_FAMILY_ID="+PrefUtils.getFamilyId(context));
	        LogUtil.d("before STB_FAMILY_IMORY_ID="+PrefUtils.getFamilyImoryId(context));
	        LogUtil.d("before STB_SA_ID="+PrefUtils.getSaId(context));

	        try {
	            if (stbFamilyId != null) {
	                stbFamilyId = Base64.encodeToString(stbFamilyId.getBytes(), Base64.DEFAULT) ;
	            }
	        }catch (Exception e) {
	        }
	        try {
	            if (stbFamilyImoryId != null) {
	                stbFamilyImoryId = URLDecoder.decode(stbFamilyImoryId, "utf-8") ;
	                LogUtil.d("url decoder STB_FAMILY_ID="+stbFamilyImoryId);
	                stbFamilyImoryId = Base64.encodeToString(stbFamilyImoryId.getBytes(), Base64.DEFAULT) ;
	            }
	        }catch (UnsupportedEncodingException e) {
	        }
	        try {
	            if (stbSaId != null) {
	                stbSaId = Base64.encodeToString(stbSaId.getBytes(), Base64.DEFAULT) ;
	            }
	        }catch (Exception e) {
	        }

	        intent.putExtra("STB_FAMILY_ID", stbFamilyId);
	        intent.putExtra("STB_FAMILY_IMORY_ID", stbFamilyImoryId);
	        intent.putExtra("STB_SA_ID", stbSaId);
	        // 전달한 값은 초기화 한다.
	        PrefUtils.setFamilyId(context,null);
	        PrefUtils.setFamilyImoryId(context,null);
	        PrefUtils.setSaId(context,null);

	        LogUtil.d("after STB_FAMILY_ID="+PrefUtils.getFamilyId(context));
	        LogUtil.d("after STB_FAMILY_IMORY_ID="+PrefUtils.getFamilyImoryId(context));
	        LogUtil.d("after STB_SA_ID="+PrefUtils.getSaId(context));
        }

		try {
			LogUtil.d("============start App========= : " + appInfo.getName());

	        // A running target is reached with a broadcast on the same action. App id 3 is the
	        // exception: it is started as an activity when the home-share flag is false.
	        if(getRunningProcess(context, appInfo.getPackageName())) {
	            LogUtil.d("*******************************************Broadcast call");
				if(appInfo.getAppId() == 3 ) {
					if(!PrefUtils.isHomeShareRun(context)) {
						LogUtil.d("*******************************************Activity call");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else
						context.sendBroadcast(intent);
				}else{
	            	context.sendBroadcast(intent);
	            }
	        } else {
	            LogUtil.d("*******************************************Activity call");

				// appId 2 는 PendingIntent 로 실행한다.
				if(appInfo.getAppId() == 2 ) {
					// App id 2 is launched through a one-shot PendingIntent with request code 0; a
					// CanceledException from send is caught by the catch below.
					PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
					pending.send();
				}else {
					// FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
	        }

	        LogUtil.d("Start App value STB IP = "+ip);
	        LogUtil.d("Start App value STB Mac = "+id);
	        LogUtil.d("Start App value STB Name = "+name);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

	/**
	 * Opens the store page for packageName. The warning dialog appears only when the preference
	 * allows it and the network state is not Wi-Fi.
	 */
	public static void movePlayStore(final Activity activity, final String packageName) {
		LogUtil.d("movePlayStore") ;

		if (PrefUtils.getShowMobileNetMsg(activity.getApplicationContext()) && NetStateManager.getInstance().getmCurrentState() != NetStateManager.CONNECTIVITY_WIFI) {
			dialog = DialogUtils.show(activity, R.string.alert_title_default, Integer.valueOf(R.string.network_3g_connect), R.string.alert_confirm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.close(dialog);
					dialog = null;
					// Both buttons close the dialog and open the store; the second button also
					// turns the warning off for later calls.
					moveStore(activity, packageName);
				}
			}, R.string.alert_not_show_again, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.close(dialog);
					dialog = null;
					PrefUtils.setShowMobileNetMsg(activity.getApplicationContext(), false);
					moveStore(activity, packageName);
				}
			});
		} else {
			moveStore(activity, packageName);
		}
    }

	/**
	 * Same flow as movePlayStore, but the process is terminated with System.exit(0) right after
	 * the store intent is started.
	 */
	public static void movePlayStoreAndExit(final Activity activity, final String packageName) {
		LogUtil.d("movePlayStore") ;

		if (PrefUtils.getShowMobileNetMsg(activity.getApplicationContext()) && NetStateManager.getInstance().getmCurrentState() != NetStateManager.CONNECTIVITY_WIFI) {
			dialog = DialogUtils.show(activity, R.string.alert_title_default, Integer.valueOf(R.string.network_3g_connect), R.string.alert_confirm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.close(dialog);
					moveStore(activity, packageName);
					System.exit(0);
				}
			}, R.string.alert_not_show_again, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.close(dialog);
					PrefUtils.setShowMobileNetMsg(activity.getApplicationContext(), false);
					moveStore(activity, packageName);
					System.exit(0);
				}
			});
		} else {
			moveStore(activity, packageName);
			System.exit(0);
		}
    }

    private static void moveStore(Activity activity, String packageName) {
		Uri uri = Uri.parse("market://details?id="+packageName);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(marketIntent, OneTouchConsts.REQUEST_CODE_PLAY_STORE);
    }
	/**
	 * Opens the system Wi-Fi settings, with the result expected under REQUEST_CODE_WIFI.
	 */
	public static void moveWifiSetting(Activity activity) {
		LogUtil.d("moveWifiSetting") ;

		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(intent, OneTouchConsts.REQUEST_CODE_WIFI);
	}



}
