/*
 * Wraps every ApiService call in LiveData of Resource, so screens get one SUCCESS/ERROR shape for
 * all endpoints. Each public method adds the device serial from Constants.getDeviceCode() where
 * the endpoint needs it (all but httpOpen and addImg), calls ApiService and passes the returned
 * LiveData<ApiResult> to toResource. The repo keeps no state besides the injected ApiService, so
 * calls are independent of each other. The one ordering is that addImg needs the saveLogId from an
 * earlier successful pushData.
 */
package com.ll.yunjian.api.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.ll.yunjian.api.ApiResult;
import com.ll.yunjian.api.ApiService;
import com.ll.yunjian.api.vo.NewestData;
import com.ll.yunjian.api.vo.PushData;
import com.ll.yunjian.api.vo.UserInfo;
import com.ll.yunjian.common.Constants;
import com.ll.yunjian.common.Resource;

import java.util.List;

import javax.inject.Inject;

/**
 * The backend calls the screens make, for this device. Each call is sent once its LiveData is
 * first observed; the result arrives on the main thread.
 */
public class UserRepo {
    private final ApiService apiService;

    /**
     * The graph's UserRepo provider is unscoped, so each injection builds a new UserRepo around
     * the shared singleton ApiService.
     */
    @Inject
    public UserRepo(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * Ping: SUCCESS while the backend answers.
     */
    public LiveData<Resource<Object>> httpOpen() {
        return toResource(apiService.httpOpen());
    }

    /**
     * Returns the people assigned to this device; the backend picks them by the serial sent here.
     */
    public LiveData<Resource<List<UserInfo>>> getFaceIndex() {
        return toResource(apiService.getFaceIndex(Constants.getDeviceCode()));
    }

    /**
     * SUCCESS with the download URL when a newer apk exists; "already newest" is ERROR 8001.
     */
    public LiveData<Resource<NewestData>> getNewest() {
        return toResource(apiService.getNewest(Constants.getDeviceCode(), Constants.VERSION_NAME));
    }

    /**
     * Reports registered faces, stored people and cached requests; from is the report type.
     */
    public LiveData<Resource<String>> pushNum(int faceSize, int userSize, int requestSize, int from) {
        return toResource(apiService.pushNum(Constants.getDeviceCode(), faceSize, userSize, requestSize, from));
    }

    /**
     * Clock-in of userId at time.
     */
    public LiveData<Resource<PushData>> pushData(String userId, String time) {
        // time is passed through unchanged, so its format is whatever the caller built.
        return toResource(apiService.pushData(Constants.getDeviceCode(), userId, time));
    }

    /**
     * Capture log of the clock-in saved as saveLogId.
     */
    public LiveData<Resource<Object>> addImg(String saveLogId, String img, String percent) {
        return toResource(apiService.addImg(saveLogId, img, percent));
    }

    /**
     * Transformations.map applies Resource::new to every ApiResult the source emits, on the main
     * thread, and only while the result is observed; an ApiResult whose isSuccessful() is false
     * becomes an ERROR Resource that carries its code.
     */
    private static <T> LiveData<Resource<T>> toResource(LiveData<ApiResult<T>> source) {
        return Transformations.map(source, Resource::new);
    }
}
