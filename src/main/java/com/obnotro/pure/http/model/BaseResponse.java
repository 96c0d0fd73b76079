package com.obnotro.pure.http.model;

/**
 * The envelope of every API answer: {"code": 0, "msg": "", "data": {...}}. Code 0 is success and
 * data is the payload (an empty object where the payload is NoneResponse); any other code is an
 * error whose text is msg.
 */
public class BaseResponse<T> {
    public static final int SUCCESS = 0;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
