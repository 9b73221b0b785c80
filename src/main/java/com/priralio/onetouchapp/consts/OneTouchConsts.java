/*
 * Collects the app's shared constants: intent action names, STB connection-state codes, activity
 * request codes, version-update results, message codes, STB id key strings and a content provider
 * address. Callers compare the int codes by value. DeviceInfoAdapter, for example, matches
 * ConnectStateSTB against the connected and connecting codes, so changing a value here changes
 * which state a screen shows.
 */
package com.priralio.onetouchapp.consts;

/**
 * Define application's literals.
 * @category consts
 *
 */
public class OneTouchConsts {
	
	public static final String HOST_VALUE = "com.priralio.onetouchapp";
    public static final int START_NFC = 1;
    public static final int START_ONE_TOUCH = 2;
    
    public static final String ACTION_ONETOUCH = "com.priralio.onetouch.action.ONE_TOUCH";
    public static final String ACTION_ONETOUCH_EXIT = "com.priralio.onetouch.action.ONE_TOUCH_EXIT";
    /**
     * These three actions carry a different prefix from the app's own actions; each must equal the
     * exact action string of the broadcast it matches, or the match fails.
     */
    public static final String ACTION_APP_INSTALL_COMPLETE = "android.lgt.intent.event.INSTALL_COMPLETE";
    public static final String ACTION_APP_DOWNLOAD_COMPLETE = "android.lgt.intent.event.DOWNLOAD_COMPLETE";
    public static final String ACTION_APP_DOWNLOAD_START = "android.lgt.intent.event.DOWNLOAD_START";

    /**
     * The six codes run 101 to 106 and are compared with ==, so each must stay unique; the device
     * list treats every code but CONNECTED and CONNECTING as disconnected.
     */
    public static final int CONNECT_STATE_STB_WIFI_DISCONNECT = 101;
    public static final int CONNECT_STATE_STB_WIFI_CONNECTING = 102; 
    public static final int CONNECT_STATE_STB_NOT_FOUND_INFO = 103;
    public static final int CONNECT_STATE_STB_CONNECTING = 104;
    public static final int CONNECT_STATE_STB_CONNECTED = 105;
    public static final int CONNECT_STATE_STB_DISCONNECTED = 106;
    
    
    /**
     * The four request codes, 86 to 89, must stay distinct so results returned to an activity can
     * be told apart.
     */
    public static final int REQUEST_CODE_PLAY_STORE = 86;
    public static final int REQUEST_CODE_NFC_SEARCH = 87;
    public static final int REQUEST_CODE_NFC = 88;
    public static final int REQUEST_CODE_WIFI = 89;
    
    public static final int VERSION_UPDATE_NONE = 0;
    public static final int VERSION_UPDATE_MIN = 1;
    public static final int VERSION_UPDATE_MAX = 2;
    public static final int VERSION_UPDATE_PHASE2_UNDER = 3;
    /**
     * The error result is negative, which keeps it apart from the update levels 0 to 3.
     */
    public static final int VERSION_UPDATE_SERVER_ERROR = -1;
    public static final int ONE_TOUCH_PLAY_EXIT = 9099999;
    
    public static final int CHECK_VERSION = 525252;
    public static final int NFC_TAG_INIT_MESSAGE = 525253;
    /**
     * The three NFC tag outcomes, 531 to 533, are separate from the larger message codes above so
     * a handler can tell results from requests.
     */
    public static final int NFC_TAG_INIT_SUCCESS = 531;
    public static final int NFC_TAG_INIT_ALREADY = 532;
    public static final int NFC_TAG_INIT_FAIL = 533;

    /**
     * Each value equals its constant's name, so changing a value changes the string that any code
     * using it stores or matches.
     */
    public static final String STB_FAMILY_ID = "STB_FAMILY_ID";
    public static final String STB_FAMILY_IMORY_ID = "STB_FAMILY_IMORY_ID";
    public static final String STB_SA_ID = "STB_SA_ID"; // For STB ID
    
    public static final String PACKAGE_VIDEO_CALLS_LG = "com.lge.itecall";
    public static final String PACKAGE_VIDEO_CALLS_SS = "";
    
    // ContentProvider URL
    public static final String HOME_SHARE_PROVIDER_URL = "content://com.priralio.uplusboxmediamobile.provider/UserInfoProvider";
	
}
