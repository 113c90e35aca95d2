/*
 * Declares Retrofit endpoints for SMS codes, registration, login, logout, user info, questionnaire
 * setup, refusal counts, notices, avatar upload, info and labels. Each method returns a Call whose
 * body is converted into BaseObjectNew of the stated type. Where a method takes an Authorization
 * parameter, the caller passes the full header value. getSysOperationNotice, getInfo and addLabel
 * send no such header.
 */
package cn.bratator.interfaces;

import cn.bratator.common.base.BaseObjectNew;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths with no leading slash resolve against the Retrofit base URL, including its path. The
 * leading slash on getSysOperationNotice makes it resolve against the host root instead. Login is
 * form-encoded: it sends mobile, validCode and grant_type as fields, plus the header. getSmsCode,
 * register, saveAvatar and addLabel send a RequestBody built by the caller, and its content type
 * comes from that body.
 */
public interface IUserResource {
    /**
     * 获取短信验证码
     */
    @POST("api-uaa/v1/validate/sms")
    Call<BaseObjectNew<String>> getSmsCode(@Body RequestBody requestBody);

    /**
     * 注册
     */
    @POST("api-uaa/v1/user/register")
    Call<BaseObjectNew<Object>> register(@Body RequestBody requestBody);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api-uaa/v1/oauth/token/mobile")
    Call<BaseObjectNew<Object>> login(@Field("mobile") String mobile,
                                      @Field("validCode") String validCode,
                                      @Field("grant_type") String grantType,
                                      @Header("Authorization") String authorization);

    /**
     * 回调地址
     */
    @FormUrlEncoded
    @POST("api-uaa/v1/oauth/sign/app/callback")
    Call<BaseObjectNew<Object>> callback(@Field("token") String token,@Field("userType") String userType);


    /**
     * 获取当前用户信息
     *
     */
    @GET("api-app/v1/userInfoApp/mine")
    Call<BaseObjectNew<Object>> getUserInfo(@Query("userId") String userId,@Header("Authorization") String authorization);

    /**
     * 退出方法
     */
    @DELETE("api-uaa/v1/oauth/logout")
    Call<BaseObjectNew<Object>> logout(@Header("Authorization") String authorization);

    /**
     * 初始化问卷信息
     *
     */
    @GET("api-qindao/v1/projectQuestionnaire/initPage")
    Call<BaseObjectNew<Object>> initPage(@Header("Authorization") String authorization);

    /**
     * 拒绝登录次数
     *
     */
    @GET("api-qindao/v1/refuseTimes/refuse")
    Call<BaseObjectNew<Object>> refuse(@Header("Authorization") String authorization);

    /**
     * 获取系统通知
     *
     */
    @POST("/api-app/v1/noticeApp/getSysOperationNotice")
    Call<BaseObjectNew<Object>> getSysOperationNotice();

    /**
     * 上传用户头像
     *
     */
    @POST("api-app/v1/sysAttachmentApp/saveAvatar")
    Call<BaseObjectNew<Object>> saveAvatar(@Body RequestBody requestBody,@Header("Authorization") String authorization);
    /**
     * 获取信息
     *
     */
    @GET("api-app/v1/informationManager/getInfo")
    Call<BaseObjectNew<Object>> getInfo();

    /**
     * 添加标签
     *
     */
    @POST("api-app/v1/labelInfoApp/addLabel")
    Call<BaseObjectNew<Object>> addLabel(@Body RequestBody addLabel);


}
