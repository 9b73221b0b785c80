/*
 * Contract for producing a message from an input message; the constant holds the method's name as
 * a string.
 */
package com.priralio.onetouch.framework.message;

public interface IMessageGenerator {
    public static final String METHOD_NAME_generateMessage = "generateMessage";

    public IMessage generateMessage(IMessage message) throws MessageException;

}
