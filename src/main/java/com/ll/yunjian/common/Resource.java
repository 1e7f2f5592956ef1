/*
 * Flattens an ApiResult into immutable public fields that the screens read directly, with no
 * getters.
 */
package com.ll.yunjian.common;

import com.ll.yunjian.api.ApiResult;

/**
 * The outcome of a backend call as the screens read it. A failed call arrives as an ApiResult
 * with the code LiveDataCallAdapterFactory gave it, so every ApiResult that is not successful
 * becomes ERROR with its code and message.
 */
public class Resource<T> {

    public enum Status {
        SUCCESS,
        ERROR
    }

    public final Status status;
    public final T data;
    public final String errorMessage;
    public final int errorCode;

    public Resource(ApiResult<T> result) {
        status = result.isSuccessful() ? Status.SUCCESS : Status.ERROR;
        // data and errorCode are copied whatever the status, so an ERROR can still carry data and
        // a SUCCESS still carries its code.
        data = result.data;
        errorCode = result.code;
        // errorMessage stays null on SUCCESS; errorMsg() is read only for failures.
        errorMessage = result.isSuccessful() ? null : result.errorMsg();
    }
}
