/*
 * Static helpers shared across the app: screen and orientation setup, package version lookup,
 * density scaling, an ongoing launcher notification, app shutdown, copying account data from
 * another app's content provider into preferences, server and STB version comparison, status-code
 * messages, building a URL-encoded event message, and a background statistics request. Most
 * methods stand alone. getNewVersion returns the server app version that versionCheck takes as
 * newVersion, and it stores the STB version that stbVersionCheck reads back. The class's only own
 * state is the notification flag; everything else lives in PrefUtils and the framework singletons.
 */
package com.priralio.onetouchapp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;
import com.priralio.onetouch.framework.util.AppInfoManager;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouch.framework.util.ServiceUtil;
import com.priralio.onetouchapp.OneTouchActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.consts.Protocol;
import com.priralio.onetouchapp.network.DataPack;
import com.priralio.onetouchapp.network.DeviceInfoManager;
import com.priralio.onetouchapp.network.TransactionManager;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OneTouchUtils {	
	/**
	 * HDPI(Density Scale=1.5)밀도에 맞는 
	 * 픽셀 값을 얻기 위한 DP값 
	 */	
	
	private final static float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
	/**
	 * When true, showNotification skips posting; the methods here only read it.
	 */
	private static boolean mIsNotificationState = false;

	/**
	 * 레이아웃 리소스 ID 찾기
	 *
	 * @param id	레이아웃 리소스 ID
	 * @return 리소스 이름으로 다시 찾은 리소스 ID
	 */
	public static int getContentView(Context context, int id) {
		Resources res = context.getResources();	
		// getResourceName returns the full package:type/entry name, which getIdentifier accepts
		// with null type and package; an unknown id makes getResourceName throw
		// Resources.NotFoundException, and an unresolved name makes getIdentifier return 0.
		String resourceName = res.getResourceName(id);
		String dpi = "";
		int resId = res.getIdentifier(resourceName+dpi, null, null);
		
		return resId;
		
	}
	
	/**
	 * 디바이스 방향 설정
	 *
	 * @param display	디바이스 타입
	 * @return 0 : LANDSCAPE
	 * @return 1 : PORTRAIT
	 */
	public static int getOrientation(int display) {
		int orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		// Pads are locked to landscape; every other value, including unknown device types, gets
		// portrait.
		if ( display == Consts.DEVICE_TYPE_PAD ) {
			orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}

		return orientation;
	}
	
	/**
	 * version name 찾기
	 * @param context
	 * @return String 버전 명
	 */
	public static String getVersionName(Context context) {
		// Returned only when the package lookup throws NameNotFoundException.
		String versionName = "00.00.00";

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}
	
	/**
	 * version code 찾기
	 * @param context
	 * @return int    버전 코드
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup throws.
		int versionCode = 0;

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}
	
	
	/**
	 * HDPI(Density Scale=1.5)디바이스상의 ppi값을 dpi로 변환
	 *
	 * @param ppi : 픽셀값
	 * @return dpi : dp값
	 */
	public static int getDPFromPixel(Context context, int ppi) {
		float density = context.getResources().getDisplayMetrics().density;
		// Scales a value given for a 1.5-density screen to this screen: 30 on a density-3.0 device
		// gives 30/1.5*3.0 = 60; the int cast truncates any fraction.
		return (int)((ppi/DEFAULT_HDIP_DENSITY_SCALE)*density);
	}
	
	/**
	 * HDPI(Density Scale=1.5)디바이스상의 dpi값을  ppi로 변환
	 *
	 * @param dpi : dp값
	 * @return ppi : 픽셀값
	 */
	public static int getPixelFromDP(Context context, int dpi) {
		float density = context.getResources().getDisplayMetrics().density;
		// Same scaling as getDPFromPixel: 15 on a density-2.0 device gives 15/1.5*2.0 = 20.
		return (int)((dpi/DEFAULT_HDIP_DENSITY_SCALE)*density);
	}	

	/*
	* Screen On함수 : Window Flags를 바꾸어 잠금 화면 위에서 화면을 켜고 Lock을 해제한다.
	*/
	public static void screenOn(Activity activity) {
		Window w = activity.getWindow();
		// The flags let this window appear over the keyguard and wake the display;
		// FLAG_DISMISS_KEYGUARD dismisses only a non-secure keyguard.
		w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD //Lock화면 Off
				);
	}

	/*
	* Execute Notification bar function.
	*/
	public static void showNotification(Context context, boolean bIsShow) {

		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// A show request while mIsNotificationState is true does nothing; a hide request always
		// cancels, and any other show posts or replaces the notification.
		if (bIsShow && mIsNotificationState) {
		} else {
			if (bIsShow == false) {
				// The fixed id 20202 matches the one used by notify below, so this removes that
				// notification.
				mNotificationManager.cancel(20202);

			} else {
				Notification notification = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());
				// FLAG_ONGOING_EVENT keeps the notification from being removed by the user's
				// clear-all action.
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				Intent intent = new Intent(context, OneTouchActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing OneTouchActivity at the top of its
				// task and delivers the intent to it instead of stacking a new instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
				
		    	notification.setLatestEventInfo(context, "우리들만의 공유-원터치", "선택하시면 원터치 앱이 실행됩니다. -Example Telecom", pendingIntent);

				mNotificationManager.notify(20202, notification);
			}
		}
	}

	/*
	* 실행중인 앱을 종료한다.
	* @param activity : Activity
	*/
	public static void processApplicationExit(final Activity activity){

		/*
		 * Network 콜백 인스턴스 해지 
		 */
		NetStateManager.getInstance().destroy();
		
		/*
		 * Application정보 관리 콜백 인스턴스 해지
		 */
		AppInfoManager.getInstance().destroy();
		
		/*
		 * Device정보 관리 콜백 인스턴스 해지
		 */
		DeviceInfoManager.getInstance().destroy();
		
		/*
		 * Task Thread 종료.
		 */
		TransactionManager.getInstance().destroy();
		
		/*
		 * 나 : Activity finish()
		 */
		activity.finish();
		
		
		/* 앱 프로세스가 Background 이하로 내려가면 패키지를 종료함
		 * Process Killer
		 */
		new Thread(new Runnable(){
			// Runs on its own thread so the caller returns right after finish().
			public void run() {
				//나의 프로세스 이름 확보 
				ActivityManager actMng = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
				// Compared with each RunningAppProcessInfo.processName to find this app's own
				// entry.
				String strProcessName = activity.getApplicationInfo().processName;
				
				// The loop has no exit: each pass rereads the process list, and once this
				// process's importance reaches background or lower, restartPackage is called to
				// stop the package.
				while(true){
					List<RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
					
					for(RunningAppProcessInfo rap : list){
						if(rap.processName.equals(strProcessName)){
							//내 프로세스인지 판단해서 종료 
							if (rap.importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
								actMng.restartPackage(activity.getPackageName());
							}
							// After the match, yield gives other threads a turn and break starts
							// the next pass with a fresh process list.
							Thread.yield();
							break;
						}
					}
				}
			}
		}, "Process Killer").start();
	}		
	
	
	/*
	* 홈허브 데이터 가져오기
	*/

	public static void getHomeShareData(Context context) {		

		// Columns are read by position, 0 to 4, as id, password, imory, type and status.
		Uri data = Uri.parse("content://com.priralio.uplusboxmediamobile.provider/UserInfoProvider");		
		// When query returns null, nothing is read and the empty initial values are still written
		// to preferences.
		Cursor cursor =  context.getContentResolver().query(data, null, null, null, null);		
		String id = "";
		String pwd = "";
		String imory = "";
		String type = "";
		String status = "";
		String [] colname;				
		if (cursor != null){		
			colname = cursor.getColumnNames();			
			if(colname != null) {
				for (int i=0; i < colname.length;i++) {
					LogUtil.d("i" + i + " = " + colname[i]);				
				}
			}						
			if(cursor != null) {				
				LogUtil.d(" count = " + cursor.getCount());
				if (cursor.getCount() > 0) {
					// Each row overwrites the previous one, so only the last row's values are
					// kept; null columns become empty strings.
					while (cursor.moveToNext()) {
						LogUtil.d("id string = " + cursor.getString(0));
						// The password is logged only as a mask or the word null.
						LogUtil.d("pwd string = " + (cursor.getString(1) == null ? "null" : "****"));
						LogUtil.d("imory string = " + cursor.getString(2));						
						LogUtil.d("type string = " + cursor.getString(3));
						LogUtil.d("status = " + cursor.getString(4));							
						id = cursor.getString(0) == null ? "" : cursor.getString(0);
						pwd = cursor.getString(1) == null ? "" : cursor.getString(1);
						imory = cursor.getString(2) == null ? "" : cursor.getString(2);
						type = cursor.getString(3) == null ? "" : cursor.getString(3);
						status = cursor.getString(4) == null ? "" : cursor.getString(4);
					}
				}
			}
			cursor.close();
		}
		// These writes run whether or not any row was read, overwriting earlier saved values.
		PrefUtils.setUBoxId(context, id);
		PrefUtils.setUBoxPw(context, pwd);
		PrefUtils.setUBoxStatus(context, status);
		PrefUtils.setUBoxImory(context, imory);
		PrefUtils.setUBoxType(context, type);
	}

	/*
	* 버전 체킹
	* @param context
	* @return String    서버의 앱 버전 (STB 버전은 PrefUtils에 저장)
	*/
	public static String getNewVersion(Context context){

		String version = null;
		// A null reply skips parsing and returns null.
		String client = ServiceUtil.requestVersionOnThread();

		LogUtil.d("version check="+client);
		if(client != null){
			try {
				JSONObject jsobj = new JSONObject(client);
				JSONObject jsobj2 = jsobj.getJSONObject("ParamSet");
				// RT "0000" marks success; any other code, or an empty OTHER_MSG, returns null
				// without touching the stored STB version.
				String retVal = jsobj2.getString("RT");
				String newVer = jsobj2.getString("OTHER_MSG");
				if("0000".equals(retVal) && newVer != null && newVer.length() > 0) {
					// OTHER_MSG holds "&"-joined key=value pairs. The first value is stored as the
					// STB version and the second is returned as the app version. For example,
					// "STB_OTC_VER=1.0.1&X=1.0.2" stores "1.0.1" and returns "1.0.2". A reply
					// without the second pair returns null.
					String[] verArray =	newVer.split("&");//STB_OTC_VER=1.0.1&
					PrefUtils.setSTBVersion(context, verArray[0].split("=")[1]);
					version = verArray[1].split("=")[1];

				}
			} catch (JSONException | ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	/*
	* 버전 체킹
	* @param newVersion    서버의 앱 버전
	* @return int          error code
	* @return 0: false
	* @return 1: update
	* @return 2: force update
	* @return -1: newVersion null
	*/
	public static int versionCheck(Context context, String newVersion) {

		int errorCode = 0;

		if(newVersion== null){
			errorCode = -1;
		}else {
			try {

				// Versions compare as integers after the dots are removed: "1.0.3" becomes 103.
				String newVer = newVersion.replaceAll("\\.", "");

				String nowVersion = PrefUtils.getAppVersion(context).replaceAll("\\.", "");
				int intNewVersion = Integer.parseInt(newVer);
				int intNowVersion = Integer.parseInt(nowVersion);

				if(intNewVersion > intNowVersion){
					// first target is (101030 < 101031) 10, 10 grade upgrade process
					if((intNowVersion/100) < (intNewVersion/100) ) {
						LogUtil.d("max version update");
						errorCode = 2;

						//Target : 1.0.3 <- 1.0.2  upgrade process
					}else {

						// An optional update (1) is reported only when the new version is at least
						// the last saved server version; with none saved, 0 lets any newer version
						// through.
						int saveServerVersion = 0;
						String saveServerVersionTemp = PrefUtils.getAppVersionServer(context);

						if(saveServerVersionTemp != null){
							saveServerVersion = Integer.parseInt(saveServerVersionTemp.replaceAll("\\.", ""));
						}

						if(intNewVersion >= saveServerVersion){
							LogUtil.d("min version update");
							errorCode = 1;
						}

						// Saved whenever the optional branch runs, even when no update is
						// reported.
						PrefUtils.setAppVersionServer(context, newVersion);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return errorCode;
	}

	/*
	* 실패 Case 메시지 표시
	* @param Context
	* @param status    error level 
	*/
	public static String getNetworkStatusMsg(Context context, int status){
		
		String msg = null;

		// WIFI_CHANGE_SUCCESS and any unlisted status return null.
		switch (status) {
		case NetworkStatusCode.STATUS_ERR_NOT_FOUND_IP:
			
			LogUtil.e("STATUS_ERR_NOT_FOUND_IP");
			msg = context.getString(R.string.status_err_not_found_ip);
			
			break;
			
		case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_ON:
			
			LogUtil.e("STATUS_ERR_WIFI_CHANGE_ON");
			msg = context.getString(R.string.status_err_wifi_change_on);
			
			break;
			
		case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_SUCCESS:
			
			LogUtil.e("STATUS_ERR_WIFI_CHANGE_SUCCESS");
			break;
			
		case NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_FALSE:						
			
			LogUtil.e("STATUS_ERR_WIFI_CHANGE_FALSE");
			msg = context.getString(R.string.status_err_wifi_change_false);
			
			break;
			
		case NetworkStatusCode.STATUS_ERR_ACCEPT_DENIAL:
			
			LogUtil.e("STATUS_ERR_ACCEPT_DENIAL");
			msg = context.getString(R.string.status_err_accept_denial);
			
			break;
		
		case NetworkStatusCode.STATUS_ERR_APP_RUN:
			
			LogUtil.e("STATUS_ERR_APP_RUN");
			msg = context.getString(R.string.status_err_app_run);
			
			break;
			
			
		case NetworkStatusCode.STATUS_ERR_SLEEP_CHECK:
			LogUtil.e("STATUS_ERR_SLEEP_CHECK");
			msg = context.getString(R.string.status_err_sleep_check);
			
			break;
			
		// The one listed status returned without a log line.
		case NetworkStatusCode.STATUS_ERR_TIMEOUT:
			msg = context.getString(R.string.status_err_timeout);
			
			break;
			
		default:
			break;
		}
		
		return msg;
	}
	
		/*
	* STB 버전 요청
	* @param handler    handler = mHandler
	*/ 
	   public static void checkStbVersion(Handler handler){
		   LogUtil.d("checkStbVersion().call");
		   // The reply is not returned here; the DataPack carries the handler, and
		   // TransactionManager handles the VERSION_INFO request.
		   DataPack dataPack = new DataPack();
		   dataPack.setProtocol(Protocol.VERSION_INFO);
		   dataPack.setHandler(handler);
		   TransactionManager.getInstance().request(dataPack);
	   }
	   
	   /*
	   * STB OTC 버전 체킹
	   * 공유 STB탭 진입시 STB 버전 체킹용. 10003버전부터 지원
	   * @param version  OEM 통합 이벤트 스펙중 STB_OTC_VER
	   * @return int          error code
	   * @return 0: false
	   * @return 1: update
	   * @return 2: force update
	   * @return 3: 10003 버전 미만
	   * @return -1: version 없음
	   */
	   public static int stbVersionCheck(Context context, String version){
		   LogUtil.d("oemEventVersionCheck().call");
		   int errorCode = 0;
		   if(version != null && !version.equals("")){
			   String newVersion;
			   newVersion = version;
			   LogUtil.d(PrefUtils.getSTBVersion(context));
			   // The argument is parsed as the current version and the stored STB version as the
			   // new one; a result other than 0 or -1 comes only when the stored one is higher.
			   int intNowVersion = Integer.parseInt(newVersion.replaceAll("\\.", ""));
			   int intNewVersion;
				intNewVersion = Integer.parseInt(PrefUtils.getSTBVersion(context).replaceAll("\\.", ""));

			   if(intNewVersion > intNowVersion){
				   // The 10003 floor is tested first: current 10002 with stored 10005 gives 3;
				   // current 10003 with stored 10105 gives 100 < 101, so 2; current 10003 with
				   // stored 10009 gives 1.
				   if(intNowVersion < 10003){
					   errorCode = 3;
				   }else if((intNowVersion/100) < (intNewVersion/100)){
					   LogUtil.d("max version update");
					   errorCode = 2;
				   }else{
					   LogUtil.d("min version update");
					   errorCode = 1; 
				   }
			   }  
		   }else{
			   LogUtil.d("oemEventVersionCheck().call.return=false&null");
			   errorCode = -1;
		   }
		   
		   return errorCode;
	   }

	/*
	* SMS 메시지 생성
	* @param msgType    MSG_TYPE
	* @param sendCtn    SEND_CTN
	* @param sendName    SEND_NAME
	* @param msg    MSG(sub)
	* @param sendTime    SEND_TIME
	*/
	public static String msgGenerate(Context context, String msgType, String sendCtn, String sendName, String msg, long sendTime){
		// Missing required parts (msgType, sendCtn, or a zero sendTime) return null; optional
		// parts are skipped. Each value is URL-encoded and followed by "&".
		if(msgType==null){
			return null;
		}
		StringBuilder msgBuilder = new StringBuilder();


		msgBuilder.append("MSG_TYPE=" + URLEncoder.encode(msgType) + "&");



		if(sendCtn == null){
			return null;
		}
		msgBuilder.append("SEND_CTN=" + URLEncoder.encode(sendCtn) + "&");

		// SEND_NAME is added only when the sender-name preference is on; a null name then gets the
		// replacement character U+FFFD.
		if(PrefUtils.isOemEventShowSenderCheck(context)){
			if(sendName != null){
				msgBuilder.append("SEND_NAME=" + URLEncoder.encode(sendName) + "&");
			}else{
				msgBuilder.append("SEND_NAME=\uFFFD&");
			}
		}

		// MSG needs both a non-null text and the sub preference.
		if(msg != null && PrefUtils.isOemEventSubCheck(context)){
			msgBuilder.append("MSG=" + URLEncoder.encode(msg) + "&");
		}

		// Checked after earlier parts are appended, so a zero time discards them and returns null.
		if(sendTime == 0){
			return null;
		}else{
			msgBuilder.append("SEND_TIME=" + URLEncoder.encode(String.valueOf(sendTime)) + "&");
		}

		if(DeviceUtils.getPhoneNumber(context) != null){
			// The formatted number's dashes become spaces before encoding, and URLEncoder turns
			// those spaces into "+".
			msgBuilder.append("RECEIVE_CTN=" + URLEncoder.encode(PhoneNumberUtils.formatNumber(DeviceUtils.getPhoneNumber(context)).replaceAll("-", " ")) + "&");
		}

		// The last pair, so it is the only one without a trailing "&".
		msgBuilder.append("RECEIVE_NAME=" + URLEncoder.encode(PrefUtils.getMyDeviceName(context)));


		return msgBuilder.toString();
	}
	
	
	
	   /*
	    * status 통계용 
	   * @param 통계 서비스 구분(NFC/OneTouch)
	   * void
	   */
	   public static void statsPass(final Context context , int type){
		    // Copied into a final local so the anonymous Runnable can read it.
		    final int statType = type;

		    	new Thread(new Runnable(){
	    		public void run() {
	            try{
	            String URL; 

	            // Type 1 picks the first Base64 entry; any other value picks the second.
	            switch(statType){
	            case 1:
	            	 URL ="aHR0cDovL3N0YXQubXlsZ3R2LmNvbS9zdGF0LnRpZmY/Z2JuPTI0JnNlcT1uZmMmc2lkPQ==";
	            	 break;
            	 default:
            		 URL = "aHR0cDovL3N0YXQubXlsZ3R2LmNvbS9zdGF0LnRpZmY/Z2JuPTI0JnNlcT1vbmVfdG91Y2gmc2lkPQ==";
            		 break;
	            }

	            HttpClient httpClient = new DefaultHttpClient();
	            String addr = NetStateManager.getInstance().getMacAddress(context);
	            String mac[] = addr.split(":");
	            StringBuilder sb = new StringBuilder();
	            // Joins the MAC parts without colons, adding a dot after the 2nd part and after
	            // every 4th: "00:11:22:33:44:55" gives "0011.2233.4455".
	            for(int i=1; i <= mac.length; i++){
	                sb.append(mac[i-1]);
	                if(i%4 == 0 || i==2){
	                    sb.append(".");
	                }
	            }
	            // Base64 flag 0 is DEFAULT; the reformatted MAC is appended after the decoded
	            // text.
	            URL = new String(Base64.decode(URL, 0));
	            URL += sb.toString();
	            HttpGet httpGet = new HttpGet(URL);

	            LogUtil.d("----------url:"+URL+"-----");
	                HttpResponse resGet = httpClient.execute(httpGet);
	                HttpEntity resEntity = resGet.getEntity();

	                if(resEntity != null){
	                    LogUtil.d("----res:"+EntityUtils.toString(resEntity)+"-----");
	                }else{
	                    LogUtil.d("----res:null-----");
	                }

	            }catch(Exception e){
	                LogUtil.e(e.toString());


	            }

		    }}).start(); 

	   }	   
}
