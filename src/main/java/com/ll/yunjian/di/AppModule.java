/*
 * Supplies app-wide networking objects and the application context. provideOkHttp builds the HTTP
 * client, and provideRetrofit wraps that client with Gson conversion and LiveData call adaptation
 * against the backend URL. provideApiService then creates the API implementation from that
 * Retrofit. Each provider is Singleton-scoped, so the chain is built once per component and every
 * consumer shares the same client, Retrofit and ApiService.
 */
package com.ll.yunjian.di;

import android.content.Context;

import com.ll.yunjian.CustomApplication;
import com.ll.yunjian.api.ApiService;
import com.ll.yunjian.common.Constants;
import com.ll.yunjian.util.encryp.LiveDataCallAdapterFactory;

import dagger.Module;
import dagger.Provides;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

@Module()
public class AppModule {

    @Singleton
    @Provides
    AppExecutors appExecutors() {
        return new AppExecutors();
    }

    @Singleton
    @Provides
    OkHttpClient provideOkHttp(TokenManager tokenManager) {
        // All three timeouts are 5000 ms, so a stalled connect, read or write fails after five
        // seconds.
        return new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(chain -> {
                    Request request = chain.request();
                    Request.Builder requestBuilder = request.newBuilder();
                    Timber.v("OKHttp Request URL= [%s]", request.url());
                    // POST and PUT re-attach the original body. DELETE is rebuilt without a body.
                    // Every other method is rebuilt as a GET.
                    if (Objects.equals("POST", request.method()))
                        requestBuilder.post(request.body());
                    else if (Objects.equals("DELETE", request.method()))
                        requestBuilder.delete();
                    else if (Objects.equals("PUT", request.method()))
                        requestBuilder.put(request.body());
                    else requestBuilder.get();
                    // The rebuilt request continues down the chain, and the response is returned
                    // unchanged.
                    return chain.proceed(requestBuilder.build());
                })
                .build();
    }

    @Singleton
    @Provides
    ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    @Singleton
    @Provides
    Retrofit provideRetrofit(OkHttpClient okHttpClient) {

        // Constants.getBackendUrl() is read once, when this singleton is built. A later change to
        // its result does not reach this Retrofit instance.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .baseUrl(Constants.getBackendUrl())
                .client(okHttpClient)
                .build();
    }

    @Singleton
    @Provides
    Context provideApplication(CustomApplication application){
        // Exposes the application as the Context binding, so anything injecting Context gets the
        // application-wide context rather than an activity.
        return application;
    }

}
