/*
 * Holds a message body as raw bytes inherited from RawMessage, adding a printable form and a copy.
 */
package com.priralio.onetouch.framework.network.message;

import com.priralio.onetouch.framework.message.IMessage;

/**
 * <b>  
 * Network Message Body구조 클래스<BR> 
 * </b> 
 * <PRE>
 * </PRE>
 */
public class Body extends RawMessage implements IMessage {

	public Body() {}

	@Override
	public String toString() {
		return "[Body] " + new String(this.raw);
	}

	@Override
	public Body clone() {
		Body body = new Body();
		body.setRawData(this.raw);
		return body;
	}
}
