/*
 * Contract for a step that takes a message and returns a filtered one, or throws MessageException.
 */
package com.priralio.onetouch.framework.message;

public interface IMessageFilter {

    public IMessage filterMessage(IMessage message) throws MessageException;
}
