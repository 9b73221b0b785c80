/*
 * Stores and reads the app's settings in one private SharedPreferences file named "one_touch"
 * through static helpers. Every typed accessor first records the Context it is given in a shared
 * static field. getPreferences then opens the file lazily and caches it, and later calls reuse
 * that instance whatever Context they pass. Each named getter or setter maps one fixed key to one
 * typed read or write, and every write is committed synchronously. init seeds a fresh ID, the tag
 * mode, device name, app version, search address settings and three flags. Keys that were never
 * written read back as true, -1 or null.
 */
package com.priralio.onetouch.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.consts.PrefConsts;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class PrefUtils extends PrefConsts {

	/**
	 * Returned for any boolean key never written, so flags such as FIRST_EXEC read true until they
	 * are explicitly set to false.
	 */
	private static final boolean DEFAULT_BOOLEAN = true;
	/**
	 * Returned for unset int keys and, widened to -1L, for unset long keys in getLong.
	 */
	private static final int DEFAULT_INTEGER = -1;
	/**
	 * Unset string keys, and any string read while the Context is null, come back as null.
	 */
	private static final String DEFAULT_STRING = null;
	
	/**
	 * Overwritten by every typed accessor before it touches the preferences. It only decides
	 * whether getPreferences may proceed, because the file is opened from whichever non-null
	 * Context is present while the cache is still empty.
	 */
	private static Context mContext = null;
	/**
	 * Opened once and then reused; no method resets it.
	 */
	private static SharedPreferences mPreferences = null;

	public PrefUtils() {
		super();
	}

	public static SharedPreferences getPreferences() {
	
		// This check runs before the cache check, so a null Context makes this return null even
		// when the file is already open.
		if (mContext == null) {
			return null;
		}

		// Lazy open: later calls that pass a different Context still get this same instance.
		if (mPreferences == null) {
			mPreferences = mContext.getSharedPreferences("one_touch",
					Context.MODE_PRIVATE);
		}
		return mPreferences;
	}

	public static SharedPreferences.Editor getPreferencesEditor() {
		SharedPreferences pref = getPreferences();
		if (pref == null) {
			return null;
		} else {
			// Each call returns a new editor, so a put and its commit must go through the same
			// editor object.
			return pref.edit();
		}
	}

	public static boolean setString(Context context, String key, String value) {
		
		mContext = context;

		// A null Context yields a null editor, so nothing is written and false is returned.
		SharedPreferences.Editor editor = getPreferencesEditor();
		if (editor == null) {
			return false;
		} else {
			editor.putString(key, value);
			// commit writes synchronously and reports whether the write succeeded, so a call on
			// the UI thread waits for the disk write.
			return editor.commit();
		}
	}

	public static String getString(Context context, String key) {
		
		mContext = context;
		
		// getPreferences is called twice; once the file is cached, both calls return the same
		// instance.
		return getPreferences() != null ? getPreferences().getString(key, DEFAULT_STRING) : DEFAULT_STRING;
	}
	
	public static int getInt(Context context, String key) {
		
		mContext = context;
		
		return getPreferences() != null ? getPreferences().getInt(key, DEFAULT_INTEGER) : DEFAULT_INTEGER;
	}
	
	public static boolean setInt(Context context, String key, int value) {
		
		mContext = context;
		
		// Unlike setString there is no null check, so a null Context ends in a
		// NullPointerException here. The same holds for getLong, setLong, getBoolean and
		// setBoolean.
		SharedPreferences.Editor editor = getPreferencesEditor();
		editor.putInt(key, value);
		return editor.commit();
	}
	
	public static long getLong(Context context, String key) {
		
		mContext = context;
		
		// For a missing key, DEFAULT_INTEGER widens to -1L.
		return getPreferences().getLong(key, DEFAULT_INTEGER);
	}
	
	public static boolean setLong(Context context, String key, long value) {
		
		mContext = context;
		
		SharedPreferences.Editor editor = getPreferencesEditor();
		editor.putLong(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(Context context, String key) {
		
		mContext = context;
		
		// A missing key yields true, not false.
		return getPreferences().getBoolean(key, DEFAULT_BOOLEAN);
	}

	public static boolean setBoolean(Context context, String key, boolean value) {
		
		mContext = context;
		
		SharedPreferences.Editor editor = getPreferencesEditor();
		editor.putBoolean(key, value);
		return editor.commit();
	}
	
	// 초기값을 Preferences에 저장합니다.
	public static void init(Context context) {
		
		// Builds a 17-digit local-time string down to milliseconds and stores it as MY_ID, so each
		// call to init replaces the ID with a new value. java.sql.Date is a java.util.Date, so the
		// formatter accepts it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String receiveTime = formatter.format(new Date(System.currentTimeMillis()));
		String version = null;
		try {
			// If the lookup of the app's own package fails, version stays null and APP_VERSION is
			// stored as null.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Each setter commits on its own, so the seed values are written one at a time rather than
		// as a single atomic edit.
		setMyId(context, receiveTime);
		setTagMode(context, Consts.APP_DEFUALT_MODE);
		setMyDeviceName(context, Build.MODEL);
		setAppVersion(context, version);
		// Seeds the values that getSearchNetwork, getSearchIpClass, getSearchMinIp and
		// getSearchMaxIp read back; the minimum end byte 21 stays below the maximum 25.
		setSearchNetwork(context, "192.168");
		setSearchIpClass(context, 219);
		setSearchMinIp(context, 21);
		setSearchMaxIp(context, 25);

		// These flags are written explicitly because an unwritten boolean would read as true.
		setOemEventCheck(context, false);
		setOemEventSubCheck(context, false);
		setOemEventShowSenderCheck(context, false);
	}
	
	// 최초 실행 판별 값을 설정합니다.
	public static void setFirstExec(Context context, boolean value) {
		// init never writes this key, so isFirstExec returns true until this is called with false.
		setBoolean(context, "FIRST_EXEC", value);
	}
	
	// 최초 실행 판별 값을 반환합니다.
	public static boolean isFirstExec(Context context) {	
		return getBoolean(context, "FIRST_EXEC");
	}

	// 장치 타입 값을 설정합니다.
	public static void setDeviceType(Context context, int value) {
		setInt(context, "DEVICE_TYPE", value);
	}
	
	// 장치 타입 값을 반환합니다.
	public static int getDeviceType(Context context) {	
		// Returns -1 until a device type is stored; init does not store one.
		return getInt(context, "DEVICE_TYPE");
	}
	
	// DualScreen 지원여부 값을 설정합니다.
	public static void setSupportDualScreen(Context context, boolean value) {
		setBoolean(context, "IS_SUPPORT_DUALSCREEN", value);
	}
	
	// DualScreen 지원여부 값을 반환합니다.
	public static boolean isSupportDualScreen(Context context) {
		// Reads true until written, because init leaves this key unset.
		return getBoolean(context, "IS_SUPPORT_DUALSCREEN");
	}
	
	// 태그 모드 값을 설정합니다.
	public static void setTagMode(Context context, int value) {
		setInt(context, "TAG_MODE", value);
	}
	
	// 태그 모드 값을 반환합니다.
	public static int getTagMode(Context context) {	
		// Returns Consts.APP_DEFUALT_MODE after init and -1 before it.
		return getInt(context, "TAG_MODE");
	}
	
	// My Device 명을 설정합니다.
	public static void setMyDeviceName(Context context, String value) {
		setString(context, "MY_DEVICE_NAME", value);
	}
	
	// My Device 명을 반환합니다.
	public static String getMyDeviceName(Context context) {
		// Holds Build.MODEL after init and null before it.
		return getString(context, "MY_DEVICE_NAME");
	}
	
	// My ID 값을 설정합니다.
	public static void setMyId(Context context, String value) {
		setString(context, "MY_ID", value);
	}
	
	// My ID 값을 반환합니다.
	public static String getMyId(Context context) {
		// Holds the millisecond timestamp string from init unless setMyId replaces it.
		return getString(context, "MY_ID");
	}
	
	// connect stb id
	public static void setConnectStbId(Context context, String value) {
		setString(context, "CONNECT_STB_ID", value);
	}
	
	// connect stb id
	public static String getConnectStbId(Context context) {
		return getString(context, "CONNECT_STB_ID");
	}
	
	public static void setAppVersion(Context context, String value) {
		setString(context, "APP_VERSION", value);
	}

	/**
	 * Returns the versionName that init recorded, or null if init has not run or the package
	 * lookup failed.
	 */
	public static String getAppVersion(Context context) {
		return getString(context, "APP_VERSION");
	}


	// UBoxId를 설정합니다.
	public static void setUBoxId(Context context, String value) {
		setString(context, "UBOX_ID", value);
	}
	
	// UBoxId를 반환합니다.
	public static String getUBoxId(Context context) {
		return getString(context, "UBOX_ID");
	}
	
	// UBoxPw를 설정합니다.
	public static void setUBoxPw(Context context, String value) {
		setString(context, "UBOX_PW", value);
	}
	
	// UBoxPw를 반환합니다.
	public static String getUBoxPw(Context context) {
		return getString(context, "UBOX_PW");
	}
	
	// UBox status를 설정합니다.
	public static void setUBoxStatus(Context context, String value) {
		setString(context, "UBOX_STATUS", value);
	}
	
	// UBox status를 반환합니다.
	public static String getUBoxStatus(Context context) {
		return getString(context, "UBOX_STATUS");
	}
	
	// UBox imory 값을 설정합니다.
	public static void setUBoxImory(Context context, String value) {
		setString(context, "UBOX_IMORY", value);
	}
	
	// UBox imory 값을 반환합니다.
	public static String getUBoxImory(Context context) {
		return getString(context, "UBOX_IMORY");
	}
	
	// UBox type 값을 설정합니다.
	public static void setUBoxType(Context context, String value) {
		setString(context, "UBOX_TYPE", value);
	}
	
	// UBox type 값을 반환합니다.
	public static String getUBoxType(Context context) {
		return getString(context, "UBOX_TYPE");
	}
	
	// Family id를 설정합니다.
	public static void setFamilyId(Context context, String value) {
		setString(context, "FAMILY_ID", value);
	}
	
	// Family id를 반환합니다.
	public static String getFamilyId(Context context) {
		return getString(context, "FAMILY_ID");
	}
	
	// Family imory id를 설정합니다.
	public static void setFamilyImoryId(Context context, String value) {
		setString(context, "FAMILY_IMORY_ID", value);
	}
	
	// Family imory id를 반환합니다.
	public static String getFamilyImoryId(Context context) {
		return getString(context, "FAMILY_IMORY_ID");
	}
		
	// STB 검색 최소 유니캐스트 아이피의 끝 Byte 값을 설정합니다.
	public static void setSearchMinIp(Context context, int value) {
		setInt(context, "STB_SEARCH_MIN_IP", value);
	}
	
	// STB 검색 최소 유니캐스트 아이피의 끝 Byte 값을 반환합니다.
	public static int getSearchMinIp(Context context) {
		// Returns 21 after init and -1 if the key was never set.
		return getInt(context, "STB_SEARCH_MIN_IP");
	}
	
	// STB 검색 최대 유니캐스트 아이피의 끝 Byte 값을 설정합니다.
	public static void setSearchMaxIp(Context context, int value) {
		setInt(context, "STB_SEARCH_MAX_IP", value);
	}
	
	// STB 검색 최대 유니캐스트 아이피의 끝 Byte 값을 반환합니다.
	public static int getSearchMaxIp(Context context) {
		// Returns 25 after init and -1 if the key was never set.
		return getInt(context, "STB_SEARCH_MAX_IP");
	}
	
	// STB 검색 아이피의 앞 두 Byte 값(예: 192.168)을 설정합니다.
	public static void setSearchNetwork(Context context, String value) {
		setString(context, "STB_SEARCH_NETWORK", value);
	}
	
	// STB 검색 아이피의 앞 두 Byte 값을 반환합니다.
	public static String getSearchNetwork(Context context) {
		return getString(context, "STB_SEARCH_NETWORK");
	}
	
	// STB 검색 유니캐스트 아이피의 Class 값을 설정합니다.
	public static void setSearchIpClass(Context context, int value) {
		setInt(context, "STB_SEARCH_CLASS", value);
	}
	
	// STB 검색 유니캐스트 아이피의 Class 값을 반환합니다.
	public static int getSearchIpClass(Context context) {
		return getInt(context, "STB_SEARCH_CLASS");
	}
		
	// STB 버전 정보를 설정합니다.
	public static void setSTBVersion(Context context, String value) {
		setString(context, "STB_VERSION", value);
	}
	
	// STB 버전 정보를 반환합니다.
	public static String getSTBVersion(Context context) {
		return getString(context, "STB_VERSION");
	}
	
	// STB sa id 값을 설정합니다.
	public static void setSaId(Context context, String value) {
		setString(context, "STB_SA_ID", value);
	}
	
	// STB sa id 값을 반환합니다.
	public static String getSaId(Context context) {
		return getString(context, "STB_SA_ID");
	}
	
	// 모바일 망 메시지 표시 여부를 설정
	public static void setShowMobileNetMsg(Context context, boolean value) {
		setBoolean(context, "SHOW_MOBILE_NETWORK_MSG", value);
	}
	
	// 모바일 망 메시지 표시 여부를 반환
	public static boolean getShowMobileNetMsg(Context context) {
		return getBoolean(context, "SHOW_MOBILE_NETWORK_MSG");
	}

	/**
	 * This flag and the boolean flags after it, except the three OEM flags, are not seeded by
	 * init, so each reads true until first written.
	 */
	public static void setRemoteCheckPopup(Context context, boolean value) {
		setBoolean(context, "DO_NOT_SHOW_AGAIN_REMOTE_INSTALL_POP", value);
	}

	public static boolean isRemoteCheckPopup(Context context) {
		return getBoolean(context, "DO_NOT_SHOW_AGAIN_REMOTE_INSTALL_POP");
	}

	public static void setWakeupTvPlayer(Context context, boolean value) {
		setBoolean(context, "WAKE_UP_TV_PLAYER", value);
	}

	public static boolean isWakeupTvPlayer(Context context) {
		return getBoolean(context, "WAKE_UP_TV_PLAYER");
	}

	public static void setPauseCheck(Context context, boolean value) {
		setBoolean(context, "PAUSE_ON_OFF", value);
	}

	public static boolean isPauseCheck(Context context) {
		return getBoolean(context, "PAUSE_ON_OFF");
	}

	public static void setOtherPauseCheck(Context context, boolean value) {
		setBoolean(context, "PAUSE_OTHER_ON_OFF", value);
	}

	public static boolean isOtherPauseCheck(Context context) {
		return getBoolean(context, "PAUSE_OTHER_ON_OFF");
	}

	public static void setSTBConnectLauncherPopup(Context context, boolean value) {
		setBoolean(context, "STB_CONNECT_LAUNCHER_POPUP", value);
	}

	public static boolean isSTBConnectLauncherPopup(Context context) {
		return getBoolean(context, "STB_CONNECT_LAUNCHER_POPUP");
	}


	public static void setSTBConnectLauncherStart(Context context, boolean value) {
		setBoolean(context, "STB_CONNECT_LAUNCHER_START", value);
	}

	public static boolean isSTBConnectLauncherStart(Context context) {
		return getBoolean(context, "STB_CONNECT_LAUNCHER_START");
	}

	public static void setNFCStart(Context context, boolean value) {
		setBoolean(context, "NFC_START", value);
	}

	public static boolean isNFCStart(Context context) {
		return getBoolean(context, "NFC_START");
	}

	public static void setHomeShareRun(Context context, boolean value) {
		setBoolean(context, "RUN_HOME_SHARE", value);
	}

	public static boolean isHomeShareRun(Context context) {
		return getBoolean(context, "RUN_HOME_SHARE");
	}

	public static void setFindStb(Context context, boolean value) {
		setBoolean(context, "FIND_STB", value);
	}

	public static boolean isFindStb(Context context) {
		return getBoolean(context, "FIND_STB");
	}

	public static void setOemEventCheck(Context context, boolean value) {
		setBoolean(context, "OEM_EVENT_CHECK", value);
	}

	public static boolean isOemEventCheck(Context context) {
		// init writes false here, so after init this reads false rather than the default true.
		return getBoolean(context, "OEM_EVENT_CHECK");
	}

	public static void setOemEventSubCheck(Context context, boolean value) {
		setBoolean(context, "OEM_EVENT_SUB_CHECK", value);
	}

	public static boolean isOemEventSubCheck(Context context) {
		return getBoolean(context, "OEM_EVENT_SUB_CHECK");
	}

	public static void setOemEventShowSenderCheck(Context context, boolean value) {
		setBoolean(context, "OEM_EVENT_SHOW_SENDER", value);
	}

	public static boolean isOemEventShowSenderCheck(Context context) {
		return getBoolean(context, "OEM_EVENT_SHOW_SENDER");
	}

	public static void setMyNameReset(Context context, boolean value) {
		setBoolean(context, "MY_NAME_RESET", value);
	}

	public static boolean isMyNameReset(Context context) {
		// Reads true until written, because init leaves MY_NAME_RESET unset.
		return getBoolean(context, "MY_NAME_RESET");
	}


	public static void setAppVersionServer(Context context, String value) {
		setString(context, "APP_VERSION_SERVER", value);
	}

	/**
	 * Kept under its own key, apart from APP_VERSION, so both values can be stored at once.
	 */
	public static String getAppVersionServer(Context context) {
		return getString(context, "APP_VERSION_SERVER");
	}

}
