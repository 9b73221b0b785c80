/*
 * Adapts the framework's handler and generator interfaces to two abstract methods. handleMessage
 * forwards to handleRequest, and generateMessage forwards to generateResponse, with the argument,
 * result and exceptions passed straight through. A subclass supplies only the request handling and
 * response building.
 */
package com.priralio.onetouch.framework.network.message;

import com.priralio.onetouch.framework.message.IMessage;
import com.priralio.onetouch.framework.message.IMessageGenerator;
import com.priralio.onetouch.framework.message.IMessageHandler;
import com.priralio.onetouch.framework.message.MessageException;

/**
 * @brief Message업무 추상 구현 클래스
 */
public abstract class ABusinessImpl implements IMessageHandler, IMessageGenerator {
	
	@Override
	public IMessage handleMessage(IMessage request) throws MessageException  {
		return handleRequest(request);
	}

	public abstract IMessage handleRequest(IMessage  request) throws MessageException ;
	
	@Override
	public IMessage generateMessage(IMessage message) throws MessageException {
		return generateResponse(message);
	}
	
	public abstract IMessage generateResponse(IMessage request) throws MessageException ;

}
