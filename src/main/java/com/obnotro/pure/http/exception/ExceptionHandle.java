/*
 * Maps any Throwable from a request to a ResponseThrowable with a code and a message to show. The
 * branches are tested in order and the first match wins. An ApiException keeps its code and
 * message, an HttpException uses the HTTP status, and parse, timeout, SSL and other I/O failures
 * get the negative constants below. A ResponseThrowable is returned as it is, so passing one
 * through again changes nothing.
 */
package com.obnotro.pure.http.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Turns any error into a ResponseThrowable. Server and local codes keep their own code; other
 * failures get the HTTP status or a negative local code.
 */
public class ExceptionHandle {
    /**
     * The local codes are negative, unlike HTTP statuses.
     */
    public static final int UNKNOWN = -1;
    public static final int PARSE_ERROR = -2;
    public static final int NETWORK_ERROR = -3;
    public static final int SSL_ERROR = -4;
    public static final int TIMEOUT_ERROR = -5;

    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        ResponseThrowable ex;
        if (e instanceof ApiException) {
            ex = new ResponseThrowable(e, ((ApiException) e).getCode());
        } else if (e instanceof HttpException) {
            ex = new ResponseThrowable(e, ((HttpException) e).code());
            ex.setMessage("Network error (" + ((HttpException) e).code() + ")");
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new ResponseThrowable(e, PARSE_ERROR);
            ex.setMessage("Data error");
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, TIMEOUT_ERROR);
            ex.setMessage("Connection timed out");
        } else if (e instanceof SSLException) {
            ex = new ResponseThrowable(e, SSL_ERROR);
            ex.setMessage("Certificate error");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof IOException) {
            ex = new ResponseThrowable(e, NETWORK_ERROR);
            ex.setMessage("Network unavailable");
        } else {
            ex = new ResponseThrowable(e, UNKNOWN);
            ex.setMessage("Unknown error");
        }
        return ex;
    }

    /**
     * A local failure reported under its own code, e.g. 1304 for a failed upload.
     */
    public static ResponseThrowable createApiException(int code) {
        // Goes through handleException like any other error. For code 1304 the result has code
        // 1304 and the message "Error 1304", taken from the ApiException.
        return handleException(new ApiException(code));
    }
}
