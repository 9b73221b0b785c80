/*
 * Runs request and reply exchanges with set-top boxes on the local Wi-Fi network, plus a subnet
 * scan that finds them. request turns a DataPack into a NetMessage whose body is a key=value
 * string built for its protocol and encrypted with Aes, then queues a Transmitter for it on a
 * thread pool. The Transmitter posts the DataPack back to this Handler, where handleMessage
 * decrypts and parses the reply, updates preferences or the device store, and reports a status
 * code to mHandler through HandlerNotifier. searchingStb starts SearchAsync, which calls request
 * once per host address. init must run first, because the request and search paths read mContext
 * and report to mHandler.
 */
package com.priralio.onetouchapp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.db.DBHelper;
import com.priralio.onetouch.framework.db.DBQuery;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.network.message.Body;
import com.priralio.onetouch.framework.network.message.Header;
import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;
import com.priralio.onetouch.framework.ui.HandlerNotifier;
import com.priralio.onetouch.framework.util.Aes;
import com.priralio.onetouch.framework.util.BodyParserUtil;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.consts.Protocol;
import com.priralio.onetouchapp.util.OneTouchUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Extends Handler, so results are processed on the Looper of the thread that first calls
 * getInstance.
 */
public class TransactionManager extends Handler {
	public static final String TAG = TransactionManager.class.getSimpleName();

	/**
	 * Status code reported with Protocol.SEARCH_FULL when a scan ends, either after its last host
	 * is queued or when SearchAsync stops early.
	 */
	public static final int SEARCH_FINISH = 99999;

	/**
	 * The third octet scanned in the first pass and its range of last octets, reloaded from
	 * preferences by settingSearchIp at the start of each search.
	 */
	private static int SEARCH_IP_Class = 0;
	private static int SEARCH_IP_MIN = 0;
	private static int SEARCH_IP_MAX = 0;

	private static TransactionManager mInstance = null;
	/**
	 * Milliseconds the wifiCheck timer thread waits, counted in 100 ms steps, for handleMessage to
	 * see Wi-Fi come up before it reports failure.
	 */
	private final int WIFI_CHANGE_ON_TIMEOUT = 10000;
	/**
	 * Cap on Transmitters running at once; scan probes are queued 50 ms apart and each can block
	 * for its connect and read timeouts, so a pass keeps many in flight.
	 */
	private final int SEARCH_THREAD_POOL_DEFAULT_SIZE = 300;

	private Context mContext = null;
	/**
	 * Receives every status; handleMessage replaces it with any handler carried by a reply's
	 * DataPack.
	 */
	private Handler mHandler = null;
	
	private ExecutorService mExecutorService = null;

	/**
	 * Third octets to scan, in order: index 0 is the configured class and index 1 the phone's own
	 * third octet. SearchAsync holds a reference to this same list.
	 */
	public ArrayList<Integer> malSearchIP = new ArrayList<Integer>();
	/**
	 * Keeps a second searchingStb call from starting while a scan runs; it is set back to true on
	 * each early exit, after the last host is queued, or when SearchAsync finds a box early.
	 */
	private boolean isSearchFinish = true;
	private SearchAsync mSearchAsync = null;

	/**
	 * Last octet of the phone's Wi-Fi address, skipped in both scan passes; it keeps its old value
	 * if the address cannot be parsed.
	 */
	private int mMyIpDclass = 0;

	/**
	 * Set by wifiCheck while Wi-Fi is off; handleMessage and the wifiCheck timer thread each
	 * report only if it is still set, and clear it first.
	 */
	private boolean misChangeWifiOn = false;

	/**
	 * The request that found Wi-Fi off, handed back with the success or timeout status.
	 */
	private DataPack mDataPack = null;
	/**
	 * Elapsed milliseconds of the wifiCheck timer, reset on each call that finds Wi-Fi off.
	 */
	private int count = 0;

	public TransactionManager() {
	}

	public static TransactionManager getInstance() {
		if (mInstance == null) {
			mInstance = new TransactionManager();
		}

		return mInstance;
	}

	public void init(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	// SEARCH_IP_MIN SEARCH_IP_MAX
	public void settingSearchIp() {
		SEARCH_IP_Class = PrefUtils.getSearchIpClass(mContext);
		SEARCH_IP_MIN = PrefUtils.getSearchMinIp(mContext);
		SEARCH_IP_MAX = PrefUtils.getSearchMaxIp(mContext);
	}


	/**
	 * After this, getInstance builds a new instance that needs init again.
	 */
	public void destroy() {
		serviceShutdown();
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/**
	 * shutdownNow interrupts running Transmitters and discards queued ones. The field stays
	 * non-null, so later requests are rejected and only logged until releaseThreadpool clears it.
	 */
	public void serviceShutdown() {
		try {
			if(mExecutorService!=null){
				mExecutorService.shutdownNow();
			}			
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			LogUtil.e("ERRRRRRR" + e.toString());
		}

	}

	/**
	 * Requires that initThreadpool has already created the pool.
	 */
	public boolean isThreadpoolShutdowned(){
		return mExecutorService.isShutdown();
	}

	/**
	 * Starts a scan unless one is already running, and returns before any host is probed.
	 */
	public void searchingStb(Handler handler) {
		if (isSearchFinish == false) {
			return;
		}
		isSearchFinish = false;

		DataPack dataPack = new DataPack();
		dataPack.setProtocol(Protocol.SEARCH_FULL);
		dataPack.setHandler(handler);
		// Wi-Fi is checked once here for the whole scan, which is why request skips that check for
		// SEARCH_FULL.
		if (!wifiCheck(dataPack)) {
			isSearchFinish = true;
			return;
		}

		LogUtil.d("STB search start");
		settingSearchIp();

		int myIpClass = 0;
		String strTmp = NetStateManager.getInstance().getLocalIpAddress(
				ConnectivityManager.TYPE_WIFI, true);

		if (strTmp == null) {
			isSearchFinish = true;
			// 검색에서 실패함
			HandlerNotifier.notify(mHandler, HandlerNotifier.HANDLER_CUSTOM_WORK,
					Protocol.SEARCH_FULL, NetworkStatusCode.STATUS_ERR_NOT_FOUND_IP, null);
			return;
		}

		// An address ending .0.37 gives third octet 0 for the second pass and host 37 to skip; if
		// the third octet cannot be parsed it stays 0.
		String[] aryTmp = strTmp.split("\\.");
		try {
			myIpClass = Integer.parseInt(aryTmp[2]);
		} catch (Exception e) {

		}
		try {
			mMyIpDclass = Integer.parseInt(aryTmp[3]);
		} catch (Exception e) {

		}

		malSearchIP.clear();
		malSearchIP.add(SEARCH_IP_Class);
		malSearchIP.add(myIpClass);

		// The Runnable is posted to the calling thread's Looper, so the task is created and
		// executed after this method returns.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				mSearchAsync = new SearchAsync(malSearchIP);
				mSearchAsync.execute();
			}

		});
	}

	/**
	 * Returns the Wi-Fi state at once, and callers drop the request when it is false. The request
	 * is reported as WIFI_CHANGE_ON, then handed back with WIFI_CHANGE_SUCCESS from handleMessage
	 * or WIFI_CHANGE_FALSE after about 10 s.
	 */
	public boolean wifiCheck(DataPack dataPack) {
		boolean isConnected = NetStateManager.getInstance().isWifiConnected(
				mContext);
		if (!isConnected) {
			misChangeWifiOn = true;

			// CONNECT_CHECK statuses go to HANDLER_NETWORK and others to HANDLER_CUSTOM_WORK;
			// request and handleMessage make the same choice.
			int retCode = dataPack.getProtocol() == Protocol.CONNECT_CHECK ? HandlerNotifier.HANDLER_NETWORK : HandlerNotifier.HANDLER_CUSTOM_WORK;
			HandlerNotifier.notify(mHandler, retCode, dataPack.getProtocol(),
					NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_ON, null);
			mDataPack = dataPack;
			count = 0;

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs 100 steps of 100 ms to reach 10000 ms; an interrupt only cuts one step
					// short.
					do {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {

						}
						count = count + 100;
					} while (WIFI_CHANGE_ON_TIMEOUT > count);

					LogUtil.d("WIFI CHANGE ON TIMEOUT=" + misChangeWifiOn);
					if (misChangeWifiOn) {
						misChangeWifiOn = false;
						int retCode = mDataPack.getProtocol() == Protocol.CONNECT_CHECK ? HandlerNotifier.HANDLER_NETWORK : HandlerNotifier.HANDLER_CUSTOM_WORK;

						HandlerNotifier.notify(mHandler, retCode,
								mDataPack.getProtocol(),
								NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_FALSE, mDataPack);
					}
				}
			}).start();
		}
		return isConnected;
	}

	/**
	 * Calls shutdownNow every 200 ms until the pool reports shutdown, then drops it so the next
	 * initThreadpool builds a new one. It does not wait for running Transmitters to finish.
	 */
	public void releaseThreadpool() {
		boolean isShutdown = false;
		
		while (true) {
			isShutdown = isThreadpoolShutdowned() ;
			
			if (isShutdown) {
				break;
			} else {
				serviceShutdown();
				LogUtil.d("isShutdown: " + isShutdown);

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
		
		if (mExecutorService.isShutdown()) {
			LogUtil.d("The threadpool is shutdowned.");
		}
		
		if (mExecutorService.isTerminated()) {
			LogUtil.d("The threadpool is terminated.");
		}
		
		mExecutorService = null;
		System.gc();
	}
	
	/**
	 * A new pool is made only when the field is null, so a pool that has been shut down stays in
	 * place.
	 */
	public void initThreadpool() {
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(SEARCH_THREAD_POOL_DEFAULT_SIZE);
		} else {
			LogUtil.w("The threadpool is NOT null!");
		}
	}
	
	/**
	 * Builds, encrypts and queues one request. It returns without sending when Wi-Fi is off, when
	 * no target IP is known, or for an OEM event that has no message. Because it is synchronized,
	 * the one-second pause after the last scan request also holds up other callers.
	 */
	public synchronized void request(DataPack dataPack) {
		int protocol = dataPack.getProtocol();

		// 7002, 7004, 7007이 아닌 것들은 Wi-Fi 연결 확인
		if (protocol != Protocol.OEM_EVENT_RECEIVED
				&& protocol != Protocol.KEEP_ALIVE && protocol != Protocol.SEARCH_FULL) {
			// wifiCheck has already reported the Wi-Fi state, so nothing more is sent.
			if (!wifiCheck(dataPack)) {
				return;
			}
		}

		// STB IP가 없으면 DEFAULT_STB IP 가져오기.
		if (dataPack.getIp() == null) {
			DeviceInfo deviceInfo = DeviceInfoManager.getInstance()
					.getConnectDeviceInfo(null);
			if (deviceInfo == null || deviceInfo.getmIp() == null) {
				HandlerNotifier
						.notify(
								mHandler,
								protocol == Protocol.CONNECT_CHECK ? HandlerNotifier.HANDLER_NETWORK : HandlerNotifier.HANDLER_CUSTOM_WORK,
								dataPack.getProtocol(), NetworkStatusCode.STATUS_ERR_NOT_FOUND_IP,
								null);
				return;
			} else {
				dataPack.setIp(deviceInfo.getmIp());
			}
		}
		
		// Recreates the pool if releaseThreadpool dropped it.
		initThreadpool();
		
		NetMessage request = new NetMessage();
		Header header = new Header();

		header.setVersion(1);
		header.setType(1);
		header.setStatus("0000");
		header.setReserved("0");
		Body body = new Body();

		// Protocols without a branch below send an empty body, which is still encrypted.
		String data = "";
		if (protocol == Protocol.CONNECT_CHECK
				|| protocol == Protocol.SEARCH_FULL
				|| protocol == Protocol.HELLO) {

			data = String.format(
					"ID=%s&DEVICE_TYPE=%s&IP=%s&DEVICE_NAME=%s&APP_VER=%s",
					PrefUtils.getMyId(mContext),
					PrefUtils.getDeviceType(mContext), NetStateManager
							.getInstance().getLocalIpAddress(
									ConnectivityManager.TYPE_WIFI, true),
					PrefUtils.getMyDeviceName(mContext),
					PrefUtils.getAppVersion(mContext));

		} else if (protocol == Protocol.KEEP_ALIVE) {
			data = String.format("ID=%s", PrefUtils.getMyId(mContext));
		} else if (protocol == Protocol.RUN_APP) {
			String uBoxId = PrefUtils.getUBoxId(mContext);
			String uBoxPw = PrefUtils.getUBoxPw(mContext);
			String uBoxImory = PrefUtils.getUBoxImory(mContext);
			String strUBoxStatus = PrefUtils.getUBoxStatus(mContext);

			LogUtil.d("uBoxStatus!:" + strUBoxStatus);

			String encodeUBoxImory = "";
			// The Imory value is URL-encoded and sent only for STB app 3; for any other app
			// UBOX_IMORY is empty.
			if (dataPack.getStbRunAppId() == 3)
			{
				// Home Share가 실행중이 아니면 상태 정보를 보내지 않음
				if(!PrefUtils.isHomeShareRun(mContext)){
					// String.format writes a null status as the text null.
					strUBoxStatus = null;
				}

				try {
					encodeUBoxImory = URLEncoder.encode(uBoxImory, "utf-8");
				} catch (Exception e) {
				}
			}

			data = String.format(
					"PHONE_APP_ID=%d&STB_APP_ID=%d&ID=%s&UBOX_ID=%s&UBOX_PWD=%s&UBOX_STATUS=%s&UBOX_IMORY=%s&UBOX_TYPE=%s",
					dataPack.getPhoneRunAppId(), dataPack.getStbRunAppId(),
					PrefUtils.getMyId(mContext), uBoxId, uBoxPw,
					strUBoxStatus, encodeUBoxImory,
					PrefUtils.getUBoxType(mContext));

			// The uBox values are cleared right after formatting, so each one goes out with one
			// RUN_APP request only.
			PrefUtils.setUBoxId(mContext, null);
			PrefUtils.setUBoxPw(mContext, null);
			PrefUtils.setUBoxStatus(mContext, null);
			PrefUtils.setUBoxImory(mContext, null);
			PrefUtils.setUBoxType(mContext, null);
		} else if (protocol == Protocol.VERSION_INFO) {

			String appVer = OneTouchUtils.getVersionName(mContext);
			data = String.format("APP_VER=%s&ID=%s", appVer,
					PrefUtils.getMyId(mContext));
		} else if (protocol == Protocol.SET_CLIENT_INFO) {
			data = String.format(
					"DEVICE_TYPE=%s&IP=%s&ID=%s&DEVICE_NAME=%s",
					PrefUtils.getDeviceType(mContext),
					NetStateManager.getInstance().getLocalIpAddress(
							ConnectivityManager.TYPE_WIFI, true),
					PrefUtils.getMyId(mContext),
					PrefUtils.getMyDeviceName(mContext));
		} else if (protocol == Protocol.OEM_EVENT_RECEIVED) {
			// Returns before the wake lock and send, so nothing is reported for this request.
			if (dataPack.getOemEventMsg() == null) {
				return;
			}

			data = String.format("ID=%s&%s", PrefUtils.getMyId(mContext),
					dataPack.getOemEventMsg());
		} else if (protocol == Protocol.RUN_ONETOUCH_STB) {
			data = String.format("STB_APP_ID=%d&ID=%s",
					dataPack.getStbRunAppId(), PrefUtils.getMyId(mContext));
		}

		header.setCommand(dataPack.getCommand());

		NetStateManager.getInstance().regWakeLock();

		// 비밀번호가 포함된 요청 본문은 로그에 남기지 않음
		LogUtil.d("[STB_IP]" + dataPack.getIp() + " [APP_IP]" + NetStateManager.getInstance().getLocalIpAddress(
				ConnectivityManager.TYPE_WIFI, true) + " [" + header + "]" + (protocol == Protocol.RUN_APP ? "" : data));

		byte[] encrptedData = null;
		try {
			// The key must match the one handleMessage uses to decrypt replies.
			encrptedData = Aes.encrypt(data.getBytes(),
					"AES_KEY_PLACEHOLDER");
			body.setRawData(encrptedData);
		} catch (Exception e) {
			LogUtil.e("encrypted error =" + e);
			e.printStackTrace();
		}

		// The length is taken from the encrypted bytes, not from data.
		header.setBodyLength(body.getRawData().length);

		request.setHeader(header);
		request.setBody(body);
		dataPack.setRequestData(request);
		
		try {
			// The Transmitter reports back whether or not a reply arrives. A rejected task is only
			// logged, so nothing is reported for it.
			mExecutorService.execute(new Transmitter(dataPack));
		} catch (RejectedExecutionException e) {
			LogUtil.e("mExecutorService : " + e);
		}
		

		// Only the last host of a scan carries this flag. The sleep delays SEARCH_FINISH, and the
		// end of the scan, by one second after that host is queued.
		if (dataPack.isSearchFinish()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			isSearchFinish = true;
			HandlerNotifier.notify(mHandler, HandlerNotifier.HANDLER_CUSTOM_WORK,
					Protocol.SEARCH_FULL, SEARCH_FINISH, null);
		}
	}

	/**
	 * A message with what 1 carries an action string for a Wi-Fi state change. Any other what is
	 * taken as a finished transaction whose DataPack holds a null response when no reply came.
	 */
	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {
			String action = (String) msg.obj;
			int wifiStatus = NetStateManager.getInstance().getmCurrentState();

			// Only the Wi-Fi state-change action, while the current network type is Wi-Fi, ends a
			// wait that wifiCheck started.
			if ("android.net.wifi.STATE_CHANGE".equals(action)
					&& wifiStatus == ConnectivityManager.TYPE_WIFI) {
				if (misChangeWifiOn) {
					misChangeWifiOn = false;

					int retCode = mDataPack.getProtocol() == Protocol.CONNECT_CHECK ? HandlerNotifier.HANDLER_NETWORK : HandlerNotifier.HANDLER_CUSTOM_WORK;

					HandlerNotifier.notify(mHandler, retCode,
							mDataPack.getProtocol(),
							NetworkStatusCode.STATUS_ERR_WIFI_CHANGE_SUCCESS, mDataPack);
				}

			}
		} else {
			DataPack dataPack = (DataPack) msg.obj;
			int protocol = dataPack.getProtocol();
			int statusCode = 0;
			Hashtable<String, String> hashTable = null;

			Object extra = null;

			NetMessage netMsg = dataPack.getResponseData();
			if (netMsg != null) { // response 온 경우
				LogUtil.d("RESPONSE handlerCommand");

				try {
					// The header status becomes the reported code; a status that is not a number
					// falls into the catch below, as a decryption failure does.
					statusCode = Integer.parseInt(netMsg.getHeader().getStatus());

					byte[] decryptedData = Aes.decrypt(netMsg.getBody().getRawData(),
							"AES_KEY_PLACEHOLDER");

					// The decrypted bytes replace the body, so BodyParserUtil parses plain text.
					netMsg.getBody().setRawData(decryptedData);

					LogUtil.i("[Client Response] Data="
							+ new String(decryptedData));

				} catch (Exception e) {
					// A reply that cannot be read counts as no reply, and its body is not parsed.
					statusCode = NetworkStatusCode.STATUS_ERR_TIMEOUT;
					extra = dataPack;
					netMsg.getBody().setRawData(new byte[0]);
					e.printStackTrace();
				}

				hashTable = BodyParserUtil.bodyParserHashTable(netMsg);

				// The carried handler replaces mHandler for this notification and for every later
				// one.
				Handler transactionHandler = dataPack.getHandler();
				if (transactionHandler != null) {
					this.mHandler = transactionHandler;
				}

				if (hashTable != null) {
					if (protocol == Protocol.CONNECT_CHECK
							|| protocol == Protocol.SEARCH_FULL
							|| protocol == Protocol.HELLO) {
						// Box details from the reply go to the device store, and the box's
						// APP_VER, or an empty string, is reported as extra.
						DeviceInfoManager.getInstance().setDeviceInfoDB(hashTable);

						extra = hashTable.get("APP_VER");
						extra = (extra == null ? "" : extra);
					} else if (protocol == Protocol.KEEP_ALIVE) {
						// Only ID and DENIAL from the reply are written to the stored device
						// record.
						DeviceInfo resItem = new DeviceInfo();
						resItem.setmId(hashTable.get(DBHelper.DEVICE_INFO.ID.name()));
						resItem.setmDenial(hashTable.get(DBHelper.DEVICE_INFO.DENIAL.name()));
						DBQuery.updateDeviceInfo(mContext, resItem);
					} else if (protocol == Protocol.RUN_APP) {

						// Family and SA identifiers are stored only for STB app 2; a missing key
						// stores null.
						if (dataPack.getStbRunAppId() == 2)
						{
							PrefUtils.setFamilyId(mContext, hashTable
									.get("STB_FAMILY_ID"));
							PrefUtils.setFamilyImoryId(mContext, hashTable
									.get("STB_FAMILY_IMORY_ID"));
							PrefUtils.setSaId(mContext, hashTable
									.get("STB_SA_ID"));
						}

						extra = dataPack.getPhoneRunAppId();

						LogUtil.d("Client RUN_APP=" + extra);
					} else if (protocol == Protocol.VERSION_INFO) {
						extra = hashTable.get("STB_VER");
					}
				}
			} else { // response가 안온 경우
				// Transmitter leaves the response null when sending failed. It is reported as a
				// timeout, and the DataPack goes back to the receiver.
				statusCode = NetworkStatusCode.STATUS_ERR_TIMEOUT;
				extra = dataPack;
			}

			HandlerNotifier.notify(mHandler,
					protocol == Protocol.CONNECT_CHECK ? HandlerNotifier.HANDLER_NETWORK : HandlerNotifier.HANDLER_CUSTOM_WORK, protocol,
					statusCode, extra);
		}
	}

	/**
	 * Runs the two-pass scan on a background thread and calls request once for each host.
	 */
	private class SearchAsync extends AsyncTask<Void, Void, Void> {

		private ArrayList<Integer> mIpClass = null;

		public SearchAsync(ArrayList<Integer> alIpClass) {

			mIpClass = alIpClass;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				int size = mIpClass.size();

				int min = SEARCH_IP_MIN, max = SEARCH_IP_MAX;
				
				// Cleared here; if it is true before the second pass begins, the scan ends early.
				PrefUtils.setFindStb(mContext, false);

				for (int i = 0; i < size; i++) {
					// The second pass covers hosts 2 to 254 of the phone's own third octet. It
					// first waits up to three seconds, in one-second steps, for a box to be found.
					if(i!=0){
						min = 2;
						max = 254;
						
						int waitTime = 3; 

						for (int j = 0; j < waitTime; j++) {

							if(PrefUtils.isFindStb(mContext)==true)
								break;
							
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {

							}

						}
					}
					
					LogUtil.d("isFindStb="+ PrefUtils.isFindStb(mContext));

					// A box found during the first pass or the wait skips the second pass, and
					// SEARCH_FINISH is reported here instead of through request.
					if(i==1 && PrefUtils.isFindStb(mContext)==true){
						LogUtil.d("SEARCH_FINISH!!!!!!!!!!!!!!!!");
						isSearchFinish = true;
						HandlerNotifier.notify(mHandler,
								2,
								Protocol.SEARCH_FULL, SEARCH_FINISH, null);
						return null;
					} 
					

					for (int j = min; j <= max; j++)
					{
						DataPack dataPack = new DataPack();

						dataPack.setProtocol(Protocol.SEARCH_FULL);
						// The address is the configured network prefix, then this pass's third
						// octet, then host j.
						dataPack.setIp(String.format("%s.%d.%s",
								PrefUtils.getSearchNetwork(mContext), mIpClass.get(i), j));

						// 내꺼 IP 빼고 보내야함
						if (j != mMyIpDclass) {
							// Hosts 21 to 25 are left out when the phone's third octet is 219.
							if(i==1 && mIpClass.get(i) == 219 && 21<=j && j<=25)
								continue;

							// The last host, or the one before it when the last is this phone.
							if ((j == max || (j == max - 1 && max == mMyIpDclass)) && i == size-1) {
								// Example: with max 254 and the phone at .254, host 254 is skipped
								// and host 253 is marked. Only the last pass sets the flag.
								dataPack.setSearchFinish(true);
							}

							request(dataPack);

							try {
								// At 50 ms apart, a 253-host pass takes at least 12.65 s to queue.
								Thread.sleep(50);
							} catch (InterruptedException e) {

							}
						}
					}
				}
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
				LogUtil.e("ERRRRRRR" + e.toString());
			}

			return null;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

	}
}
