/*
 * Wraps a server reply as a status code, a message and a typed payload. Success means code 200,
 * and errorMsg returns a fixed fallback text when msg is null.
 */
package com.ll.yunjian.api;

public class ApiResult<T> {

    public int code;
    public String msg;
    public T data;

    public final boolean isSuccessful() {
        return code == 200;
    }

    public final String errorMsg() {
        return msg == null ? "UnKnow Error!" : msg;
    }

    @Override
    public String toString() {
        return "ApiResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", date=" + data +
                '}';
    }
}
