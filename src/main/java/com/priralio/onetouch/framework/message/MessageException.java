/*
 * Checked exception for message processing that carries an integer status alongside its text or
 * cause, readable through getStatus.
 */
package com.priralio.onetouch.framework.message;

public class MessageException extends Exception {
    private static final long serialVersionUID = 3180098513498657529L;
    private static final String TAG = MessageException.class.getSimpleName();

    /**
     * Both constructors assign status, so this -1 is always replaced.
     */
    private int status = -1;

    public MessageException(String message, int status) {
        super(message);
        this.status = status;
    }

    public MessageException(Throwable throwable, int status) {
        super(throwable);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
