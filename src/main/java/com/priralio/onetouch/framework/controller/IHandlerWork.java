package com.priralio.onetouch.framework.controller;

import android.os.Message;

/**
 * \~korean 핸들러 콜백
 * \~english Handler Callback
 *
 */
public interface IHandlerWork {
	
	/**
	 * 각 액티비티별 처리할 일들
	 * @param msg
	 */
	public void handlerCustomWork(Message msg);

}
