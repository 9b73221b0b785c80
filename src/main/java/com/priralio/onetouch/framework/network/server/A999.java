/*
 * Answers the ping command with the body "OK". The controller first calls handleMessage, which
 * returns the request unchanged, and then calls generateMessage with the HandleMessage wrapper.
 */
package com.priralio.onetouch.framework.network.server;

import com.priralio.onetouch.framework.message.HandleMessage;
import com.priralio.onetouch.framework.message.IMessage;
import com.priralio.onetouch.framework.message.IMessageGenerator;
import com.priralio.onetouch.framework.message.IMessageHandler;
import com.priralio.onetouch.framework.message.MessageException;
import com.priralio.onetouch.framework.network.message.Header;
import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;
import com.priralio.onetouch.framework.util.StringUtil;

/**
 * A999： Ping
 */
public class A999 implements IMessageHandler, IMessageGenerator {
	public IMessage handleMessage(IMessage req) {
		return req;
	}

	public IMessage generateMessage(IMessage req) throws MessageException {
		// The parsed request object is reused as the response, so any header fields not set here,
		// such as the command, keep the values the client sent.
		NetMessage resMsg = (NetMessage) ((HandleMessage)req).getRequestMessage();
		String bodyRaw = "OK";
		resMsg.getHeader().setType(Header.PACKET_VALUE_TYPE_RESPONSE);
		resMsg.getHeader().setStatus(StringUtil.addZeroStart(NetworkStatusCode.STATUS_OK, Header.PACKET_LENGTH_STATUS));
		resMsg.getHeader().setBodyLength(bodyRaw.length());	// bytes length of body raw data
		resMsg.getBody().setRawData(bodyRaw.getBytes());
		return resMsg;
	}
}
