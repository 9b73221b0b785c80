package com.priralio.onetouchapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.network.DeviceInfoManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.List;

/**
 * 제품 구별 및 전화번호 획득 등의 작업.<br/>
 * <br/>
 * 
 * 
 * */

public class DeviceUtils {

	private static String TAG = OneTouchUtils.class.getSimpleName();
	private static final String OPERATOR_LGT_1 = "45008";
	private static final String OPERATOR_LGT_2 = "450008";

	public static int getDeviceType(Context context) {

		int deviceType;
		// A device counts as a pad only if Build.MODEL exactly matches an entry of
		// R.array.pad_model; every other model counts as a phone.
		if(isPad(context)){
			deviceType = Consts.DEVICE_TYPE_PAD;
		}else{
			deviceType = Consts.DEVICE_TYPE_PHONE;
		}
		return deviceType;

	}

	public static boolean isPad(Context context) {
		// The match is an exact, case-sensitive equals, and an empty array gives false. is070play
		// and isOld070play use the same scan over their own arrays.
		String[] productModels = context.getResources().getStringArray(R.array.pad_model);
		boolean result = false;
		for (String model : productModels) {
			if (Build.MODEL.equals(model)) {
				result = true;
				break;
			}
		}
		return result;

	}


	public static boolean isDualScreen(Context context) {		
		return true;
	}

	public static String getPhoneNumber(Context context) {
		String phone_number = "";
		try{
			TelephonyManager tel_mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception leaves the empty string in place, so the result is never null.
			if (tel_mgr.getLine1Number() != null) phone_number = tel_mgr.getLine1Number();
		}catch(Exception e){}

		// Every occurrence of "+82" becomes "0", so "+821012345678" becomes "01012345678".
		phone_number = phone_number.replace("+82", "0");

		return phone_number;
	}

	public static boolean isLTE(Context context) {
		return true;
	}

	/**
	 * 항상 LG 단말로 간주한다.
	 */
	public static boolean isLGDevice(Context context) {
		boolean isLGdevice = true;

		return isLGdevice;

	}

	public static boolean is070play(Context context) {
		String[] productModels = context.getResources().getStringArray(R.array.play070_model);
		boolean result = false;
		for (String model : productModels) {
			if (Build.MODEL.equals(model)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isOld070play(Context context) {
		String[] productModels = context.getResources().getStringArray(R.array.play070_old_model);
		boolean result = false;
		for (String model : productModels) {
			if (Build.MODEL.equals(model)) {
				result = true;
				break;
			}
		}
		return result;
	}


	public static boolean checkSSID() {

		DeviceInfo dfo = DeviceInfoManager.getInstance().getConnectDeviceInfo(null);

		// When there is no connected device info, the result is true, so callers treat the SSID as
		// matching and take no action.
		boolean result = true;
		if(dfo != null) {
			result = (dfo.getmSSID().equals(NetStateManager.getInstance().getSSID()) && !dfo.getmSSID().equals(null))?true:false;
		}

		return result;

	}


	public static boolean setConnectDefaultSSID(Context context){
		// NetStateManager is initialised with the context before checkSSID asks it for the current
		// SSID.
		NetStateManager.getInstance().init(context);

		boolean result = false;

		if(!DeviceUtils.checkSSID()){

			WifiManager ssidManager = NetStateManager.getInstance().getWifiManager(context);

			List<WifiConfiguration> configStrings = ssidManager.getConfiguredNetworks();

			DeviceInfo dfo = DeviceInfoManager.getInstance().getConnectDeviceInfo(null);

			int netId = -1;

			// Configured SSIDs are stored with surrounding quotes, which are stripped before the
			// compare, so "\"home\"" matches home. The first match wins.
			for(int i = 0; configStrings != null && i < configStrings.size(); i++) {
				if(dfo.getmSSID().equals(configStrings.get(i).SSID.replaceAll("\"", ""))) {
					netId = configStrings.get(i).networkId;
					// 일치하는 네트워크를 찾았으므로 루프 문 빠져 나감
					break;
				}
			}
			// The result is true only when a reconnect was requested. A matching SSID, or no saved
			// configuration for it, gives false.
			if(netId != -1){
				ssidManager.enableNetwork(netId, true);
				result = true;
			}
		}

		return result;
	}


	public static boolean wifiScanDefaultSSID(Context context){

		boolean result = false;

		WifiManager ssidManager = NetStateManager.getInstance().getWifiManager(context);

		DeviceInfo dfo = DeviceInfoManager.getInstance().getConnectDeviceInfo(null);

		// 주변 AP 가져오기
		List<ScanResult> primaryScanList = null;

		// getScanResults is polled until it returns a non-null list. An empty list ends the loop
		// and yields false.
		do {
			primaryScanList = ssidManager.getScanResults();
		} while (primaryScanList == null);

		for (int i = 0; i < primaryScanList.size(); i++) {
			LogUtil.d("KIM MIN SU : 접속 가능한 ap:" + primaryScanList.get(i).toString());
			if(dfo.getmSSID().equals(primaryScanList.get(i).SSID.replaceAll("\"", ""))) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Each row pairs a provider URI with a tag. The tag picks the projection and selection in
	 * getMmsDate and getMmsPhoneNumber, and the row order sets the fallback order.
	 */
	private static final String[][] MMS_URI = new String[][] 
			{ 	{"content://mms", "DEFAULT"},

		{"content://com.sec.mms.provider/message", "OLDSAMSUNG"},

		{"content://com.lge.messageprovider/msg", "OLDLG"},

		{"content://com.btb.sec.mms.provider/message", "ETC"}};

	public static int getMmsCount(Context context){
		Cursor raw = null;
		Uri uri;

		for(int i = 0; i < MMS_URI.length; i++){
			LogUtil.d("MMS_URI" + MMS_URI[i][0]);
			LogUtil.d("TYPE" +  MMS_URI[i][1]);
			uri = Uri.parse(MMS_URI[i][0]);
			// The first non-null cursor gives the count and ends the search. If every provider
			// returns null, the result is 0.
			raw = context.getContentResolver().query(uri, null, null, null, null);

			if(raw != null){
				int count = raw.getCount();
				raw.close();
				return count;
			}
		}

		return 0;

	}

	public static String getMmsId(Context context){
		Cursor raw = null;
		String result = null;
		Uri uri;
		String[] arrProjection;
		// Rows are sorted newest first, so the first row holds the latest message id.
		String strOrder = "date DESC";
		for(int i = 0; i < MMS_URI.length; i++){
			LogUtil.d("MMS_URI" + MMS_URI[i][0]);
			LogUtil.d("TYPE" +  MMS_URI[i][1]);
			uri = Uri.parse(MMS_URI[i][0]);
			arrProjection  = new String[] {"_id"};
			raw = context.getContentResolver().query(uri, arrProjection, null, null, strOrder);

			if(raw != null){
				break;
			}
		}

		// A cursor with no rows gives null, the same result as when no provider answered.
		if (raw != null && raw.moveToFirst()) {
			result = raw.getString(0);
			if (raw != null) raw.close();
		} else {
			if (raw != null) raw.close();
			result = null;
		}
		return result;

	}

	public static Long getMmsDate(Context context, String id){
		String selectionPart = "_id="+id;

		Cursor raw = null;
		Long result = 0L;
		Uri uri;
		String[] arrProjection;
		for(int i = 0; i < MMS_URI.length; i++){
			LogUtil.d("MMS_URI" + MMS_URI[i][0]);
			LogUtil.d("TYPE" + MMS_URI[i][1]);
			uri = Uri.parse(MMS_URI[i][0]);
			// Only OLDSAMSUNG reads delivery_time; every other tag reads date.
			if(MMS_URI[i][1].equals("DEFAULT")){
				arrProjection = new String[] {"date"};
			}else if(MMS_URI[i][1].equals("OLDSAMSUNG")){
				arrProjection  = new String[] {"delivery_time"};
			}else{
				arrProjection  = new String[] {"date"};
			}

			raw= context.getContentResolver().query(uri, arrProjection, selectionPart, null, null);
			if(raw != null){
				break;
			}
		}


		if (raw != null && raw.moveToFirst()) {
			// The stored value is scaled by 1000, so 5 becomes 5000. When no row matches the id, 0
			// is returned.
			result = raw.getLong(0)*1000L;
			if (raw != null) raw.close();
			LogUtil.d("getMmsDate().call.result="+result);
		}else{
			if (raw != null) raw.close();
		}
		return result;

	}	

	public static String getMmsPhoneNumber(Context context, String id){

		String selectionAdd = null;

		Cursor raw = null;
		Uri uri;            
		String[] arrProjection;

		for(int i = 0; i < MMS_URI.length; i++){
			LogUtil.d("MMS_URI" + MMS_URI[i][0]);
			LogUtil.d("TYPE" + MMS_URI[i][1]);

			uri = Uri.parse(MMS_URI[i][0]);

			if(MMS_URI[i][1].equals("DEFAULT")){
				uri = Uri.parse(MessageFormat.format("content://mms/{0}/addr", id));
				arrProjection = new String[] {"address"};
				// type 137: 보낸 사람 주소
				selectionAdd = "type=137 AND msg_id=" + id;
			}else if(MMS_URI[i][1].equals("OLDSAMSUNG")){
				uri = Uri.parse(MMS_URI[i][0]);
				arrProjection  = new String[] {"from_to"};
			}else{
				uri = Uri.parse(MessageFormat.format("content://mms/{0}/addr", id));
				arrProjection = new String[] {"address"};
				selectionAdd = "type=137 AND msg_id=" + id;
			}

			raw= context.getContentResolver().query(uri, arrProjection, selectionAdd, null, null);
			if(raw != null){
				break;
			}

		}            


		if (raw != null && raw.moveToFirst()) {
			String number = raw.getString(0);
			if (number != null) {
				if (raw != null) raw.close();
				raw = null;
				// Dashes are stripped, so 010-1234-5678 gives 01012345678. A null address yields
				// null.
				number = number.replace("-", "");
			} else{
				number = null;
				if (raw != null) raw.close();

			}        
			return number;

		}else{
			if (raw != null) raw.close();
			return null;
		}                   

	}

	public static String getMmsMsg(Context context, String mmsId){ 

		String selectionPart = "mid="+mmsId;
		Uri uri = Uri.parse("content://mms/part");
		Cursor cursor = context.getContentResolver().query(uri, null,
				selectionPart, null, null);
		String body = null;

		if (cursor != null && cursor.moveToFirst()) {

			do{
				String partId = cursor.getString(cursor.getColumnIndex("_id"));

				String type = cursor.getString(cursor.getColumnIndex("ct"));

				// Only text/plain parts are used, and each one overwrites body, so the last
				// plain-text part wins. The result is null when the message has none.
				if ("text/plain".equals(type)) {

					String data = cursor.getString(cursor.getColumnIndex("_data"));

					// A part with a _data file is read as a stream through getMmsText; otherwise
					// its inline text column is used.
					if (data != null) {
						body = getMmsText(context, partId);
					} else {
						//method 2
						body = cursor.getString(cursor.getColumnIndex("text"));
					}  
				}
			}while(cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		return body;
	}

	public static String getMmsText(Context context, String id) {
		Uri partURI = Uri.parse("content://mms/part/" + id);
		InputStream is = null;
		StringBuilder s = new StringBuilder();
		try {
			is = context.getContentResolver().openInputStream(partURI);

			if (is != null) {

				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader reader = new BufferedReader(isr);
				// Lines are joined with no separator, so line breaks in the part are dropped. On
				// an IOException, whatever was read so far is returned, possibly an empty string.
				String temp = reader.readLine();

				while (temp != null) {
					s.append(temp);
					temp = reader.readLine();
				}

			}


		} catch (IOException e) {} finally {
			try {
				if (is != null) {
					is.close();
				}

			} catch (IOException e) {
			}
		}

		return s.toString();
	}

	public static String searchContact(Context aContext, String number){ 

		String[] Projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone._ID};

		String displayName = null;


		ContentResolver cr = aContext.getContentResolver();

		// Every phone row is scanned with no selection and compared with PhoneNumberUtils.compare,
		// which tolerates formatting differences. The first match's display name is returned, or
		// null if nothing matches.
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, Projection,

				null, null, null);

		while(cursor.moveToNext()) {

			if(PhoneNumberUtils.compare(number, cursor.getString(2))){

				displayName = cursor.getString(1);

				break;

			}

		}
		cursor.close();



		return displayName;

	}
}
