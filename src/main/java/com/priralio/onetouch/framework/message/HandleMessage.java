/*
 * Pairs a request IMessage with its response IMessage in one object that is itself an IMessage, so
 * the pair can be passed wherever a single message is expected.
 */
package com.priralio.onetouch.framework.message;

public class HandleMessage implements IMessage {
    private static final String TAG = HandleMessage.class.getSimpleName();

    private IMessage requestMessage;
    private IMessage responseMessage;

    public IMessage getRequestMessage() {
        return requestMessage;
    }

    public void setRequestMessage(IMessage requestMessage) {
        this.requestMessage = requestMessage;
    }

    public IMessage getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(IMessage responseMessage) {
        this.responseMessage = responseMessage;

    }
}
