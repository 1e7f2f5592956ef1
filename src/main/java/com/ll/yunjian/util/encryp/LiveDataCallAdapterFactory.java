/*
 * Adapts Retrofit calls whose declared return type is LiveData into a LiveData that starts its
 * request lazily and never throws to the caller. The factory hands Retrofit the LiveData's type
 * argument as the response type, so the converter parses the body as that ApiResult. The adapter
 * wraps each Call in a LiveData whose first activation enqueues it. Its callbacks turn every
 * outcome, success or failure, into one posted ApiResult.
 */
package com.ll.yunjian.util.encryp;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.ll.yunjian.api.ApiResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets ApiService return LiveData&lt;ApiResult&lt;T&gt;&gt;: the call is sent once, when the LiveData
 * first gets an active observer, and its ApiResult is posted to the main thread. A call that fails
 * still posts an ApiResult, with one of these codes: 1 host not found, 500 server error (any
 * non-2xx HTTP answer, so the caller caches a clock-in), 10001 timeout, 10002 bad JSON (also a
 * 204/205 answer, which has no body), 10003 no connection, 10000 anything else.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory does not handle the type, so other
        // adapter factories are tried.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // The return type must be parameterized: LiveData<ApiResult<User>> gives ApiResult<User>
        // as the body type, while a raw LiveData would fail the cast.
        return new LiveDataCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) returnType));
    }

    private static final class LiveDataCallAdapter<T> implements CallAdapter<ApiResult<T>, LiveData<ApiResult<T>>> {
        private final Type responseType;

        LiveDataCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public LiveData<ApiResult<T>> adapt(Call<ApiResult<T>> call) {
            return new LiveData<ApiResult<T>>() {
                // onActive runs on the main thread only.
                private boolean started;

                @Override
                protected void onActive() {
                    // A LiveData becomes active again each time it regains an active observer. The
                    // flag keeps the single Call from being enqueued twice, which Retrofit
                    // rejects.
                    if (started) {
                        return;
                    }
                    started = true;
                    // Retrofit calls back on OkHttp's thread, hence postValue.
                    call.enqueue(new Callback<ApiResult<T>>() {
                        @Override
                        public void onResponse(Call<ApiResult<T>> call, Response<ApiResult<T>> response) {
                            // Non-2xx answers are checked before the body; their body is null, and
                            // the error body is not parsed.
                            if (!response.isSuccessful()) {
                                postValue(failure(500, "服务器错误(HTTP " + response.code() + ")"));
                            } else if (response.body() == null) {
                                postValue(failure(10002, "服务器返回数据为空"));
                            } else {
                                postValue(response.body());
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResult<T>> call, Throwable t) {
                            if (t instanceof UnknownHostException) {
                                postValue(failure(1, "找不到服务器"));
                            } else if (t instanceof SocketTimeoutException) {
                                postValue(failure(10001, "连接服务器超时"));
                            } else if (t instanceof JsonParseException || t instanceof MalformedJsonException
                                    || t instanceof IllegalStateException) {
                                postValue(failure(10002, "服务器数据解析错误"));
                            } else if (t instanceof ConnectException) {
                                postValue(failure(10003, "无法连接服务器"));
                            } else {
                                // The throwable's toString, with its class and message, is kept in
                                // msg so that unknown cases can be told apart.
                                postValue(failure(10000, "未知错误: " + t));
                            }
                        }
                    });
                }
            };
        }

        /**
         * Builds a result with only code and msg set; every other field keeps ApiResult's default.
         */
        private ApiResult<T> failure(int code, String msg) {
            ApiResult<T> result = new ApiResult<>();
            result.code = code;
            result.msg = msg;
            return result;
        }
    }
}
