/*
 * Base64-encodes a NetMessage's body in place and rewrites the header's body length to the encoded
 * size. The header bytes that NetMessage builds later then announce the length actually sent. One
 * lazily created instance serves every caller.
 */
package com.priralio.onetouch.framework.network.filter;

import android.util.Base64;

import com.priralio.onetouch.framework.message.IMessage;
import com.priralio.onetouch.framework.message.IMessageFilter;
import com.priralio.onetouch.framework.message.MessageException;
import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;

/**
 * @brief Base64 인코딩용 필터
 */
public class Base64EncodeFilter implements IMessageFilter {

	public static Base64EncodeFilter instance = null;
	public static Base64EncodeFilter getInstance() {
		if (instance == null) {
			instance = new Base64EncodeFilter();
		}
		return instance;
	}
	
	/**
	 * @brief 기본 생성자
	 */
	private Base64EncodeFilter() {
	}
	
	@Override
	public IMessage filterMessage(IMessage message) throws MessageException {
		NetMessage dMessage = (NetMessage) message;
		
		try {
			System.out.println(dMessage.getBody().toString());
			// With DEFAULT flags, every 3 input bytes become 4 characters, and a line break is
			// added to the output. So 6 body bytes grow past 8, and the length must come from
			// newBody.
			byte[] newBody = Base64.encode(dMessage.getBody().getRawData(), Base64.DEFAULT);
			dMessage.getBody().setRawData(newBody);
			// body length 설정 필요
			dMessage.getHeader().setBodyLength(newBody.length);
		} catch (Exception e) {
			// Any failure, such as a null body, is wrapped with the request-read status rather
			// than passed on raw.
			throw new MessageException(e, NetworkStatusCode.STATUS_ERR_REQUEST_READ);
		}
		return dMessage;
	}

}
