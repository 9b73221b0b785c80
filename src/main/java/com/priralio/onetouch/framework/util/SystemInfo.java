/*
 * Tells whether the device running the app is one of two set-top box models by comparing
 * Build.MODEL, without regard to case, with two fixed model names.
 */
package com.priralio.onetouch.framework.util;

import android.os.Build;

public class SystemInfo {

	private static final String TAG = SystemInfo.class.getSimpleName();
	
	// 장비별 구분하기 위한 상수 정의
	public static final String MODEL_NUMBER = "TI320-DU";
	public static final String MODEL_NUMBER2 = "SMARTBOX";

	public SystemInfo() {
		super();
	}
	
	/**
	 * 장비가 STB인지 판별합니다.
	 */
	public static boolean isSTB() {

		// A null model returns false; toUpperCase uses the default locale.
		if (Build.MODEL != null
				&& (Build.MODEL.toUpperCase().equals(
						SystemInfo.MODEL_NUMBER)
						|| Build.MODEL.toUpperCase().equals(
								SystemInfo.MODEL_NUMBER2))) {
			return true;
		} else {
			return false;
		}
	}
}
