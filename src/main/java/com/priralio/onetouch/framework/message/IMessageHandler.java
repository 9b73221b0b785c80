/*
 * Contract for handling a message and returning a result message; the constant holds the method's
 * name as a string.
 */
package com.priralio.onetouch.framework.message;

public interface IMessageHandler {
    public static final String METHOD_NAME_handleMessage = "handleMessage";

    public IMessage handleMessage(IMessage message) throws MessageException;
}
