package com.ll.yunjian.api;

import androidx.lifecycle.LiveData;

import com.ll.yunjian.api.vo.NewestData;
import com.ll.yunjian.api.vo.PushData;
import com.ll.yunjian.api.vo.UserInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL, which must end in a
 * slash. Return types are LiveData, which needs a matching call adapter on the Retrofit instance.
 * In the form-encoded calls, a null field value is left out of the body rather than sent empty.
 * pushNum takes Integer, so any of its counts may be null.
 */
public interface ApiService {

    /**
     * 推送签到数据
     *
     * @param serialNo     设备序列号
     * @param userId       用户ID
     * @param clockInDate  签到时间
     */
    @FormUrlEncoded
    @POST("linglu-IFA/attendance/attendanceLog/clockIn")
    LiveData<ApiResult<PushData>> pushData(@Field("serialNo") String serialNo,
                                           @Field("userId") String userId,
                                           @Field("clockInDate") String clockInDate);

    /**
     * 获取设备的考勤人员列表
     *
     * @param serialNo 设备序列号
     */
    @GET("linglu-IFA/attendance/device/attendancePerson")
    LiveData<ApiResult<List<UserInfo>>> getFaceIndex(@Query("serialNo") String serialNo);

    /**
     * 获取最新版的app数据
     *
     * @param no 设备序列号
     * @param v  版本参数
     */
    @GET("linglu-IFA/open/apk/check")
    LiveData<ApiResult<NewestData>> getNewest(@Query("no") String no,@Query("v") String v);

    /**
     * 推送设备数量信息
     *
     * @param serialNo         设备序列号
     * @param faceRegisterNum  注册人脸数量
     * @param dbPersonnelNum   数据库人员数量
     * @param extend1          扩展字段
     * @param reportType       报告类型
     */
    @FormUrlEncoded
    @POST("linglu-IFA/attendance/device/terminalData")
    LiveData<ApiResult<String>> pushNum(@Field("serialNo") String serialNo,
                                        @Field("faceRegisterNum") Integer faceRegisterNum,
                                        @Field("dbPersonnelNum") Integer dbPersonnelNum,
                                        @Field("extend1") Integer extend1,
                                        @Field("reportType") Integer reportType);

    /**
     * 保活请求
     */
    @POST("linglu-IFA/attendance/attendanceLog/ping")
    LiveData<ApiResult<Object>> httpOpen();
    /**
     * 上传抓拍日志。
     * @param saveLogId 记录日志ID
     * @param captureBass64 抓拍图片的Base64数据
     * @param contrastRatio 比对相似度
     */
    @FormUrlEncoded
    @POST("linglu-IFA/attendance/attendanceLog/logCapture")
    LiveData<ApiResult<Object>> addImg(@Field("saveLogId") String saveLogId,
                                       @Field("captureBass64") String captureBass64,
                                       @Field("contrastRatio") String contrastRatio);

}
