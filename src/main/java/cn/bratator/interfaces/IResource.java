/*
 * Retrofit service interface for company, user, matching, reminder, question, notice and version
 * paths; UtilHttpRequest.getIResource builds one cached proxy from it on RetrofitInstance's
 * default base address. Each method yields a lazy Call. Most responses are parsed into
 * BaseObjectNew with an Object payload. getToolList, companyLabelListPage and
 * companyLabelListPage1 name concrete model types so the converter builds those objects directly.
 * clientAsk and clientAsk1 expect a String payload, and appVersion skips the BaseObjectNew wrapper
 * entirely. Some endpoints are declared twice, differing only in name, in the header or in result
 * type.
 */
package cn.bratator.interfaces;

import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.model.BaseList;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.HomeTool;
import cn.bratator.model.PolicyCaledarDto;
import cn.bratator.model.RelevantProjectDto;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Methods with a token parameter send it as the Authorization header, and a null token leaves that
 * header out; methods without one send no user token at all.
 */
public interface IResource {
    /**
     * 我的公司
     */
    @POST("api-app/v1/policyMatchApp/companyList")
    Call<BaseObjectNew<Object>> companyList(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * companyList and companyList1 are interchangeable declarations with the same verb, path,
     * parameters and result type, so a change to this endpoint must be made in both.
     */
    @POST("api-app/v1/policyMatchApp/companyList")
    Call<BaseObjectNew<Object>> companyList1(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * 个人中心
     */
    @POST("api-app/v1/policyMatchApp/personalList")
    Call<BaseObjectNew<Object>> personalList(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * Same duplication as companyList: identical verb, path, arguments and result, so edits to
     * this endpoint belong in both personalList declarations.
     */
    @POST("api-app/v1/policyMatchApp/personalList")
    Call<BaseObjectNew<Object>> personalList1(@Body RequestBody body, @Header("Authorization") String token);


    /**
     * Unlike the rest, the path starts with v1 rather than api-app, and the result is
     * BaseList<HomeTool>, not BaseObjectNew. The converter therefore maps the response straight
     * into that list model.
     */
    @GET("v1/homead/getShowInterface")
    Call<BaseList<HomeTool>> getToolList();


    // 获取导航标签
    @GET("api-app/v1/labelInfoApp/homeTab")
    Call<BaseObjectNew<Object>> homeTab(@Query("type") String type);

    /**
     * 查看已匹配的政策
     *
     * @return
     */
    @GET("api-app/v1/policyMatchApp/{uuid}")
    Call<BaseObjectNew<Object>> policyCalcRet(@Path("uuid") String uuid);


    /**
     * 首页 专题专栏
     *
     * @return
     */
    @POST("api-app/v1/policyMatchApp/companyLabelListPage")
    Call<BaseObjectNew<BaseListModel<PolicyCaledarDto>>> companyLabelListPage(@Body RequestBody body);

    /**
     * Same POST as companyLabelListPage, but the converter builds RelevantProjectDto items instead
     * of PolicyCaledarDto. Retrofit takes the target type from each method's declared return type,
     * so the caller picks the model by picking the method.
     */
    @POST("api-app/v1/policyMatchApp/companyLabelListPage")
    Call<BaseObjectNew<BaseListModel<RelevantProjectDto>>> companyLabelListPage1(@Body RequestBody body);

    /**
     * Body-only POST with no Authorization header, unlike the personalList calls under the same
     * policyMatchApp prefix.
     */
    @POST("api-app/v1/policyMatchApp/personalLabelList")
    Call<BaseObjectNew<Object>> personalLabelList(@Body RequestBody body);


    /**
     * 根据UUID对应政策
     *
     * @param uuid
     * @return
     */
    @GET("api-app/v1/policyMatchApp/policyCalc")
    Call<BaseObjectNew<Object>> policyCalc(@Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize, @Query("uuid") String uuid);

    /**
     * 提交营业执照/统一社会信用代码
     */
    @POST("api-app/v1/policyMatchApp/previewMatchRet")
    Call<BaseObjectNew<Object>> previewMatchRet(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * Caller-built body plus the token header; the response payload stays an untyped Object for
     * the caller to read.
     */
    @POST("api-app/v1/companyInfoApp/companyInfoMaintenance")
    Call<BaseObjectNew<Object>> companyInfoMaintenance(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * Same shape as companyInfoMaintenance, aimed at the userInfoApp path.
     */
    @POST("api-app/v1/userInfoApp/userInfoMaintenance")
    Call<BaseObjectNew<Object>> userInfoMaintenance(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * 公司详情
     *
     * @param companyId
     * @param token
     * @return
     */
    @GET("api-app/v1/companyInfoApp/companyInfoDetail")
    Call<BaseObjectNew<Object>> companyInfoDetail(@Query("companyId") String companyId, @Header("Authorization") String token);

    /**
     * 用户基本信息
     *
     * @param userId
     * @param token
     * @return
     */
    @GET("api-app/v1/userInfoApp/userInfoDetail")
    Call<BaseObjectNew<Object>> userInfoDetail(@Query("userId") String userId, @Header("Authorization") String token);

    /**
     * 获取代办事项数量
     *
     * @param token
     * @return
     */
    @GET("api-app/v1/projectRemindApp/remindCount")
    Call<BaseObjectNew<Object>> remindCount(@Header("Authorization") String token);

    /**
     * 我的服务列表
     *
     * @param pageNum
     * @param pageSize
     * @param token
     * @return
     */
    @GET("api-app/v1/projectRemindApp/myProjectListByPage")
    Call<BaseObjectNew<Object>> myProjectListByPage(@Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize, @Query("projectType") String projectType, @Query("title") String title, @Header("Authorization") String token);

    /**
     * 校验公司员工
     *
     * @param name
     * @param companyName
     * @return
     */
    @GET("api-app/v1/companyInfoApp/searchName")
    Call<BaseObjectNew<Object>> searchName(@Query("name") String name, @Query("AliSessionId") String companyName);

    /**
     * 发送短信验证码
     */
    @GET("api-app/v1/clientAsk/sendMsg")
    Call<BaseObjectNew<Object>> sendMsg(@Query("phone") String phone);

    /**
     * 提交答疑提问
     */
    @POST("api-app/v1/clientAsk")
    Call<BaseObjectNew<String>> clientAsk(@Body RequestBody body);

    /**
     * 提交答疑提问
     */
    @POST("api-app/v1/clientAsk")
    Call<BaseObjectNew<String>> clientAsk1(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * 答疑列表
     */
    @GET("api-app/v1/clientAsk/findClientAskAndAnswerPage")
    Call<BaseObjectNew<Object>> findClientAskAndAnswerPage(@Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize, @Query("title") String title, @Header("Authorization") String token);

    /**
     * 公司发送同意申请
     */
    @POST("api-app/v1/companyInfoApp/agreeApply")
    Call<BaseObjectNew<Object>> agreeApply(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * 删除员工
     *
     * @return
     */
    @GET("api-app/v1/companyInfoApp/deleteEmployee")
    Call<BaseObjectNew<Object>> deleteEmployee(@Query("baseId") String baseId, @Header("Authorization") String token);

    /**
     * 员工列表
     */
    @GET("api-app/v1/companyInfoApp/getEmployeeList")
    Call<BaseObjectNew<Object>> getEmployeeList(@Query("companyId") String companyId, @Header("Authorization") String token);

    // 申请加入公司
    @POST("api-app/v1/companyInfoApp/applyJoinCompany")
    Call<BaseObjectNew<Object>> applyJoinCompany(@Body RequestBody body, @Header("Authorization") String token);

    // 检查app更新
    @GET("api-qindao/v1/android/ver/list")
    Call<Object> appVersion();

    /**
     * 公告详情
     * @return
     */
    @GET("api-app/v1/noticeApp/noticeDetail")
    Call<BaseObjectNew<Object>> noticeDetail(@Query("baseId") String baseId);

    /**
     * 获取首页温馨提示及项目速览统计并返回
     * @return
     */
    @GET("api-app/v1/index/preview")
    Call<BaseObjectNew<Object>> preview();

    /**
     * 获取最新的一条公告
     * @return
     */
    @GET("api-app/v1/noticeApp/indexInfo")
    Call<BaseObjectNew<Object>> indexInfo();

    /**
     * 获取热词列表
     * @param body
     * @return
     */
    @POST("api-app/v1/projectApp/hotKeyWordsList")
    Call<BaseObjectNew<Object>> hotKeyWordsList(@Body RequestBody body);

    /**
     * 根据区域码获取区域
     */
    @POST("api-app/v1/policyAreaPunishApp/getPolicyAreaByAreaCode")
    Call<BaseObjectNew<Object>> getPolicyAreaByAreaCode(@Body RequestBody body);

    /**
     * 首页关注列表
     * @param token
     * @return
     */
    @POST("api-app/v1/policyAreaPunishApp/myArea")
    Call<BaseObjectNew<Object>> myArea(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * 根据模型名称和json获取回答
     * @param modelName
     * @param json
     * @return
     */
    @GET("api-app/v1/policyRoboot/answer")
    Call<BaseObjectNew<Object>> answer(@Query("title") String modelName, @Query("type") String json);
}
