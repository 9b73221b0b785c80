package com.priralio.onetouch.framework.consts;

/**
 * \~korean 원터치 설정값 상수
 * \~english OneTouch Preference Constants
 */
public class PrefConsts {

	/**
	 * Each value below is a stored key string. Changing a value loses whatever was saved under the
	 * old string.
	 */
	public static final String ONE_TOUCH = "one_touch";
	//디바이스 정보
	public static final String DEVICE_TYPE = "DEVICE_TYPE"; //디바이스 타입
	public static final String UBOX_TYPE = "UBOX_TYPE"; //UBOX 타입
	public static final String MY_ID = "MY_ID";
	public static final String FAMILY_ID = "FAMILY_ID"; //가족앨범의 familyId
	public static final String UBOX_ID = "UBOX_ID"; //유박스 ID
	public static final String UBOX_PW = "UBOX_PW"; //유박스 PW
	public static final String UBOX_IMORY = "UBOX_IMORY";
	public static final String FAMILY_IMORY_ID = "FAMILY_IMORY_ID";
	public static final String MY_DEVICE_NAME = "MY_DEVICE_NAME"; //현재 디바이스의 이름
	public static final String UBOX_STATUS = "UBOX_STATUS"; //현재 유박스의 활성화 비활성화 상태
	public static final String FIND_STB = "FIND_STB"; //stb 찾았는지 유무
	public static final String FIRST_EXEC = "FIRST_EXEC"; //최초실행여부
	public static final String TAG_MODE = "TAG_MODE";
	public static final String PAUSE_ON_OFF = "PAUSE_ON_OFF";
	public static final String PAUSE_OTHER_ON_OFF = "PAUSE_OTHER_ON_OFF";
	/**
	 * The stored key is "IS_SUPPORT_DUALSCREEN", with a prefix the constant name lacks. Existing
	 * data is found by the string, not by the name.
	 */
	public static final String SUPPORT_DUALSCREEN = "IS_SUPPORT_DUALSCREEN"; //현재 단말기의 듀얼스크린 지원여부
	public static final String STB_SA_ID = "STB_SA_ID";	
	public static final String CONNECT_STB_ID = "CONNECT_STB_ID";	
	public static final String STB_VERSION = "STB_VERSION";
	//NFC 스마트 폰 설정
	public static final String WAKE_UP_TV_PLAYER = "WAKE_UP_TV_PLAYER";
	public static final String NFC_START = "NFC_START";	

	//NFC STB설정
	public static final String RUN_HOME_SHARE = "RUN_HOME_SHARE";
	public static final String STB_CONNECT_LAUNCHER_START = "STB_CONNECT_LAUNCHER_START";
	public static final String STB_CONNECT_LAUNCHER_POPUP = "STB_CONNECT_LAUNCHER_POPUP";
	public static final String STB_SEARCH_CLASS = "STB_SEARCH_CLASS";
	/**
	 * The min and max IP keys are stored separately, so a search range is read back from both
	 * keys.
	 */
	public static final String STB_SEARCH_MIN_IP = "STB_SEARCH_MIN_IP";
	public static final String STB_SEARCH_MAX_IP = "STB_SEARCH_MAX_IP";
	/**
	 * The first two octets of the searched addresses, such as "192.168".
	 */
	public static final String STB_SEARCH_NETWORK = "STB_SEARCH_NETWORK";
	
	//OEM 이벤트 설정
	public static final String OEM_EVENT_CHECK = "OEM_EVENT_CHECK";
	public static final String OEM_EVENT_SUB_CHECK = "OEM_EVENT_SUB_CHECK";
	public static final String OEM_EVENT_SHOW_SENDER = "OEM_EVENT_SHOW_SENDER";

	public static final String SHOW_MOBILE_NETWORK_MSG = "SHOW_MOBILE_NETWORK_MSG";
	/**
	 * APP_VERSION and APP_VERSION_SERVER are separate keys, so the installed and server versions
	 * can be stored side by side.
	 */
	public static final String APP_VERSION = "APP_VERSION";
	public static final String APP_VERSION_SERVER = "APP_VERSION_SERVER";
	public static final String MY_NAME_RESET = "MY_NAME_RESET";
	
	public static final String DO_NOT_SHOW_AGAIN_REMOTE_INSTALL_POP = "DO_NOT_SHOW_AGAIN_REMOTE_INSTALL_POP";
}
