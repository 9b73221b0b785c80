/*
 * Holds shared constant values: app codes, package names, device type codes, the keys and type
 * codes of OEM call and message events, and the "1"/"0" strings used as yes and no flags.
 */
package com.priralio.onetouch.framework.consts;

/**
 * \~korean 원터치 상수
 * \~english OneTouch Constants
 *
 */
public class Consts {

	public static final String GET_VERSION_URL = "aHR0cDovL2ZhbWlseWFsYnVtLnVwbHVzYm94LmNvLmtyL2ZhX2FwaS9zZXJ2aWNl";
	
	/**
	 * App codes are plain ints, not an enum. The nine values here are all distinct but not
	 * contiguous, so a new code must be checked against every one of them.
	 */
	public static final int APP_HOME_SHARE = 3;
	public static final int APP_ONE_TOUCH = 99;
	public static final int APP_ONE_TOUCH_MARKET = 100;
	public static final int APP_2ND_TV = 0;
	
	public static final int APP_FAMILY_ALBUM = 2;
	public static final int APP_VIDEO_CALLS = 97;
	public static final int APP_REMOTE_CONTROL = 4;
	public static final int APP_DUAL_SCREEN = 1;
	public static final int APP_DEFUALT_MODE = 98;

	public static final String PACKAGE_NAME_PHONE = "com.priralio.onetouchapp";
	public static final String PACKAGE_NAME_STB = "com.priralio.iptv3.onetouchstb";

	/**
	 * Device type codes start at 101, above every app code in this class, so the two ranges do not
	 * overlap.
	 */
	public static final int DEVICE_TYPE_PHONE = 101;
	public static final int DEVICE_TYPE_PAD = 102;
	public static final int DEVICE_TYPE_STB = 103;
	
	public static final String OEM_EVENT_TYPE_KEY = "OEM_EVENT_TYPE";
	public static final String OEM_EVENT_SEND_CTN_KEY = "OEM_EVENT_SEND_CTN_KEY";
	public static final String OEM_EVENT_SEND_NAME_KEY = "OEM_EVENT_SEND_NAME_KEY";
	public static final String OEM_EVENT_RECEIVE_CTN_KEY = "OEM_EVENT_RECEIVE_CTN_KEY";
	public static final String OEM_EVENT_RECEIVE_NAME_KEY = "OEM_EVENT_RECEIVE_NAME_KEY";
	public static final String OEM_EVENT_SEND_TIME_KEY = "OEM_EVENT_SEND_TIME_KEY";
	/**
	 * The stored key string "OEM_EVEN_MSG" differs from the constant's name, so read and write
	 * this value only through the constant.
	 */
	public static final String OEM_EVENT_MSG_KEY = "OEM_EVEN_MSG";
	
	public static final String OEM_EVENT_CALL = "1";
	public static final String OEM_EVENT_SMS = "2";
	public static final String OEM_EVENT_MMS = "3";
	
	/**
	 * Yes/no flags are kept as text, with "1" for yes and "0" for no.
	 */
	public static final String DB_Y = "1";
	public static final String DB_N = "0";
	
	public static final String KEY = "com.priralio.onetouch";
	
	/**
	 * Holds the single character U+FFFD, the Unicode replacement character.
	 */
	public static final String OEM_EVENT_NO_SEND_NAME = "\ufffd";
}
