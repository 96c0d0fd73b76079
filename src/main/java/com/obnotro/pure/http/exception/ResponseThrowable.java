package com.obnotro.pure.http.exception;

/**
 * What subscribers receive for any failed request: the code (the server's, the HTTP status or one
 * of ExceptionHandle's local codes) and a message to show.
 */
public class ResponseThrowable extends Exception {
    private final int code;
    private String message;

    public ResponseThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        this.message = throwable != null ? throwable.getMessage() : null;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
