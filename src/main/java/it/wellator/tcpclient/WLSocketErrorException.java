/*
 * Checked exception that IWLSocketHelper's network methods declare; its four constructors hand a
 * message, a cause, both or neither to Exception.
 */
package it.wellator.tcpclient;

public class WLSocketErrorException extends Exception {

    private static final long serialVersionUID = 7552475032520384300L;

    public WLSocketErrorException() {

    }

    public WLSocketErrorException(String message) {
        super(message);
    }

    public WLSocketErrorException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public WLSocketErrorException(Throwable throwable) {
        super(throwable);
    }

}
