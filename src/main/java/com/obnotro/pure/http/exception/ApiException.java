package com.obnotro.pure.http.exception;

/**
 * An error code with its message: a server answer whose code is not success, or a local failure
 * (upload, gift download, payment) reported under its own code.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code) {
        this(code, "Error " + code);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
