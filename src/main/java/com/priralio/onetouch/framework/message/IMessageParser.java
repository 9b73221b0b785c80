/*
 * Contract for reading one IMessage from an input stream, reporting failure with MessageException.
 */
package com.priralio.onetouch.framework.message;

import java.io.InputStream;

public interface IMessageParser {

    public IMessage parseMessage(InputStream message) throws MessageException;

}
