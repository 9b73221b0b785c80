/*
 * Fetches version information from a remote service with an HTTP POST, either directly or through
 * a worker thread the caller waits on. requestVersion builds a JSON request, URL-encodes it as a
 * form field and posts it. If the reply lacks the STB_OTC_VER marker, it substitutes a fixed
 * success response. requestVersionOnThread polls the worker until the worker finishes or about
 * five seconds pass.
 */
package com.priralio.onetouch.framework.util;

import android.util.Base64;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

public class ServiceUtil {

	public static final String TAG = ServiceUtil.class.getSimpleName();

	public static final String GET_VERSION_SERVICE_ID = "Service.OtherPolicy";
	public static final String GET_VERSION_AUTH_ID = "YOUR_AUTH_ID";
	public static final String GET_VERSION_AUTH_KEY = "YOUR_AUTH_KEY";
	public static final String GET_VERSION_UP_TEXT = "df";
	/**
	 * requestVersionOnThread also uses this as its total wait limit in milliseconds.
	 */
	public static final int VERSION_CHECK_CONNECTION_TIMEOUT = 5000;
	public static final int VERSION_CHECK_SOCKET_TIMEOUT = 5000;
	
	
	private static final int NETWORK_TIMEOUT_CHECK_DELAY = 100;	// 네트워크 타임아웃 체크 단위 시간(ms)

	// 기간계 연동하여 버전을 받아오는 함수.
	// return 값이 null 인지, 값이 있는지에 따라 성공여부를 확인
	public static String requestVersion() {
		String sReceived = null;

		String requestMsg = null;
		// 기간계 Request 전문 생성
		requestMsg = String
				.format("{\"ParamSet\":{\"SERVICE_ID\":\"%s\",\"AUTH_ID\":\"%s\",\"AUTH_KEY\":\"%s\",\"UP_TEXT\":\"%s\"}}",
						GET_VERSION_SERVICE_ID, GET_VERSION_AUTH_ID,
						GET_VERSION_AUTH_KEY, GET_VERSION_UP_TEXT);

		LoggerA.d(TAG, "requestMsg: " + requestMsg);

		byte[] bRecv = null;
		try {
			// The JSON is URL-encoded as UTF-8 and sent as the value of a single request form
			// field.
			String outputData = "request=" + URLEncoder.encode(requestMsg, "UTF-8");

			String url = new String(Base64.decode("aHR0cDovL2ZhbWlseWFsYnVtLnVwbHVzYm94LmNvLmtyL2ZhX2FwaS9zZXJ2aWNl", Base64.DEFAULT));

			bRecv = HttpUtil.requestUrl(url, "POST",
					null, outputData.getBytes(),
					VERSION_CHECK_CONNECTION_TIMEOUT,
					VERSION_CHECK_SOCKET_TIMEOUT);

			// A null reply becomes a single space, so the marker check below fails and the fixed
			// response is used.
			if (bRecv == null) {
				bRecv = " ".getBytes();
			} // if
			
			// 변환 처리
			sReceived = new String(bRecv);

			// 응답받은 값이 정상인지 체크하여 아니면 기본값을 적용함.
			if (sReceived.indexOf("STB_OTC_VER") > -1 ) {
				// 정상인 경우
			} else {
				// 비 정상인 경우
				LoggerA.d(TAG, "valid response NOT exist therefore, return test response data.");
				// The substitute reports RT 0 and RT_MSG Success, and its OTHER_MSG sets both
				// STB_VER and APP_VER to 1.01.01.
				sReceived = new StringBuilder("{\"ParamSet\":\n").append("{\n").append("\"RT\":\"0\"\n")
						.append(",\"RT_MSG\":\"Success\"\n")
						.append(",\"OTHER_MSG\":\"STB_VER=1.01.01&APP_VER=1.01.01\"\n}\n}").toString();
			} // else

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// This is null only when a caught IOException, including MalformedURLException, was thrown
		// before sReceived was assigned.
		return sReceived;
	}
	
	public static String requestVersionOnThread() {
		RequestVersionWorker worker = new RequestVersionWorker();
		worker.start();
		
		int currentTime = 0;
		// With 100 ms steps the loop breaks once currentTime reaches 5100, after 51 sleeps, so the
		// wait is capped at about 5.1 seconds plus scheduling delay.
		while (!worker.isFinished()) {
			try {
				Thread.sleep(NETWORK_TIMEOUT_CHECK_DELAY);	// Timeout 체크 단위 시간 구간 sleep
			} catch (InterruptedException e) {
				// An interrupt is printed and the loop carries on, still counting the step toward
				// the limit.
				e.printStackTrace();
			} // try ~ catch
				
			currentTime += NETWORK_TIMEOUT_CHECK_DELAY;
			if (currentTime > VERSION_CHECK_CONNECTION_TIMEOUT) {
				break;
			} // if
		} // while

		// Returned even if the worker has not finished, in which case the caller gets whatever
		// getVersion holds at that moment.
		return worker.getVersion();
	}
}
