/*
 * Replaces a NetMessage's body bytes with their Base64-decoded form, in place, and returns the
 * same message object. One instance is created lazily and shared, since the filter keeps no
 * per-message state.
 */
package com.priralio.onetouch.framework.network.filter;

import android.util.Base64;

import com.priralio.onetouch.framework.message.IMessage;
import com.priralio.onetouch.framework.message.IMessageFilter;
import com.priralio.onetouch.framework.message.MessageException;
import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;

/**
 * @brief Base64 디코딩용 필터
 */
public class Base64DecodeFilter implements IMessageFilter {

	public static Base64DecodeFilter instance = null;
	/**
	 * Builds the instance on the first call and hands back that same object on every later call.
	 */
	public static Base64DecodeFilter getInstance() {
		if (instance == null) {
			instance = new Base64DecodeFilter();
		}
		return instance;
	}
	
	/**
	 * @brief 기본 생성자
	 */
	private Base64DecodeFilter() {
	}
	
	@Override
	public IMessage filterMessage(IMessage message) throws MessageException {
		NetMessage dMessage = (NetMessage) message;
		
		try {
			// A null body or malformed Base64 input is caught below and rethrown as a
			// MessageException. The cast above sits outside the try, so a non-NetMessage argument
			// surfaces as a ClassCastException instead.
			byte[] newBody = Base64.decode(dMessage.getBody().getRawData(), Base64.DEFAULT);
			dMessage.getBody().setRawData(newBody);
			System.out.println(dMessage.getBody().toString());
		} catch (Exception e) {
			throw new MessageException(e, NetworkStatusCode.STATUS_ERR_REQUEST_READ);
		}
		return dMessage;
	}

}
