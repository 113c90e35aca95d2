/*
 * Retrofit service interface for the policy, reminder, collection, questionnaire and subscription
 * paths; UtilHttpRequest.getIPolicyResource turns it into one cached proxy on RetrofitInstance's
 * default base address. Each method maps an HTTP verb and a relative path to a Call that does
 * nothing until the caller executes or enqueues it. Every response is parsed into BaseObjectNew
 * with an Object payload left for the caller to interpret, except zcSubscription, which declares
 * String. Data goes out as a caller-built RequestBody, query parameters, a substituted path
 * segment or form fields. Calls that take a token send it as the Authorization header.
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
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IPolicyResource {

    /**
     * 添加智企诊断地区
     */
    @POST("api-app/v1/policyAreaPunishApp/collect")
    Call<BaseObjectNew<Object>> addZqCollect(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * 删除我的地区
     */
    @GET("api-app/v1/policyAreaPunishApp/delMyArea")
    Call<BaseObjectNew<Object>> delMyArea(@Query("id") String id, @Header("Authorization") String token);

    /**
     * 提交问卷
     */
    @POST("api-qindao/v1/answer/addAnswers")
    Call<BaseObjectNew<Object>> addAnswers(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * 问卷列表
     */
    @GET("api-qindao/v1/projectQuestionnaire/qryQuestions")
    Call<BaseObjectNew<Object>> qryQuestions(@Header("Authorization") String token);

    /**
     * 添加提醒
     */
    @POST("api-app/v1/projectRemindApp/addRemind")
    Call<BaseObjectNew<Object>> addRemind(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * 首页内容（新）
     */
    @POST("api-app/v1/policyAreaPunishApp/allPolicyAreaList")
    Call<BaseObjectNew<Object>> allPolicyAreaList(@Body RequestBody body);

    /**
     * 地区政策兑现申报填报业务信息
     */
    @POST("api-app/v1/policyAreaContentManageApp/policyAreaDocListPage")
    Call<BaseObjectNew<Object>> policyAreaDocListPage(@Body RequestBody body);

    /**
     * 地区政策兑现申报填报在线答疑
     */
    @POST("api-app/v1/policyAreaContentManageApp/policyAreaAskListPage")
    Call<BaseObjectNew<Object>> policyAreaAskListPage(@Body RequestBody body);

    /**
     * 地区相关的专栏查询
     */
    @POST("api-app/v1/policyAreaContentManageApp/policyAreaProjectListPage")
    Call<BaseObjectNew<Object>> policyAreaProjectListPage(@Body RequestBody body);

    /**
     * 添加账户收藏
     */
    @POST("api-app/v1/policyProjectCollection")
    Call<BaseObjectNew<Object>> addCollect(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * 获取会话码
     */
    @GET("api-app/v1/clientAsk/getSessionCode")
    Call<BaseObjectNew<Object>> getSessionCode(@Query("phone") String phone, @Query("msgCode") String msgCode);

    /**
     * 是否收藏
     */
    @GET("api-app/v1/policyProjectCollection/{id}")
    Call<BaseObjectNew<Object>> isCollect(@Path("id") String id, @Header("Authorization") String token);

    /**
     * 参考答案打分
     */
    @GET("api-app/v1/clientAsk/answerScope")
    Call<BaseObjectNew<Object>> answerScope(@Query("answerId") String answerId, @Query("scope") String scope, @Header("Authorization") String token);

    /**
     * 提醒列表
     */
    @GET("api-app/v1/projectRemindApp/remindListByPage")
    Call<BaseObjectNew<Object>> remindListByPage(@Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize, @Header("Authorization") String token);

    /**
     * 根据不同项目类型查询其最新项目及其数量对应
     */
    @POST("api-app/v1/projectApp/listByProjectType")
    Call<BaseObjectNew<Object>> listByProjectType(@Body RequestBody body);

    /**
     * 根据市获取部门信息
     * @param cityId
     * @return
     */
    @POST("api-app/v1/sysDeptApp/getDeptByCityId")
    Call<BaseObjectNew<Object>> getDeptByCityId(@Query("cityId") String cityId);

    /**
     * 字典数据列表
     */
    @POST("api-qindao/v1/sysDictData/listDict")
    Call<BaseObjectNew<Object>> listDict(@Query("typeNo") String typeNo);

    /**
     * 保存扫码、登录的留痕
     */
    @PUT("api-app/v1/policyMatchApp")
    Call<BaseObjectNew<Object>> policyMatchApp(@Body RequestBody body);

    /**
     * 首页公司专窗列表匹配（个人中心、我的公司）
     */
    @POST("api-app/v1/policyAreaPunishApp/matchAreaList")
    Call<BaseObjectNew<Object>> matchAreaList(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * 首页公司专窗列表匹配（个人中心、我的公司）
     */
    @POST("api-app/v1/policyAreaPunishApp/homeLoginAreaDisplay")
    Call<BaseObjectNew<Object>> homeLoginAreaDisplay(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * 首页公司专窗未登录的一些检测
     */
    @GET("api-app/v1/policyAreaPunishApp/homePageNotLoggedAreaDisplay")
    Call<BaseObjectNew<Object>> homePageNotLoggedAreaDisplay(@Query("areaType") String areaType);

    /**
     * Sends no Authorization header; macId goes out as a query parameter, e.g. indexWindow("ab")
     * requests api-app/v1/index/indexWindow?macId=ab, and a null macId yields the bare path.
     */
    @GET("api-app/v1/index/indexWindow")
    Call<BaseObjectNew<Object>> indexWindow(@Query("macId") String macId);

    /**
     * 最新的专窗区域及数量查询
     */
    @POST("api-app/v1/policyAreaPunishApp/policyAreaDetail")
    Call<BaseObjectNew<Object>> policyAreaDetail(@Body RequestBody body);

    /**
     * 删除提醒
     */
    @DELETE("api-app/v1/projectRemindApp/deleteReminds")
    Call<BaseObjectNew<Object>> deleteReminds(@Query("baseIds") String baseIds, @Header("Authorization") String token);

    /**
     * 删除提醒
     */
    @DELETE("api-app/v1/projectRemindApp/deleteRemindByProjectId")
    Call<BaseObjectNew<Object>> deleteRemindByProjectId(@Query("projectId") String projectIds, @Query("type") String type, @Header("Authorization") String token);

    /**
     * 标记为已读
     */
    @GET("api-app/v1/projectRemindApp/read")
    Call<BaseObjectNew<Object>> read(@Query("baseId") String baseId, @Header("Authorization") String token);

    /**
     * 是否提醒
     */
    @GET("api-app/v1/projectRemindApp/isRemindVo")
    Call<BaseObjectNew<Object>> isRemindVo(@Query("projectId") String projectId, @Header("Authorization") String token);

    /**
     * 关注的事项  1、关注兑现事项 2、关注政策咨询 3、关注项目申报
     * @param pageNum
     * @param pageSize
     * @param policyType
     * @param policyName
     * @param token
     * @return
     */
    @GET("api-app/v1/policyProjectCollection/findPolicyProjectCollectionListPage1")
    Call<BaseObjectNew<Object>> findPolicyProjectCollectionListPage1(@Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize, @Query("policyType") Integer policyType, @Query("policyName") String policyName, @Header("Authorization") String token);

    /**
     * 关注的事项  1、关注兑现事项 2、关注政策咨询 3、关注项目申报
     * @param pageNum
     * @param pageSize
     * @param policyType
     * @param policyName
     * @param token
     * @return
     */
    @GET("api-app/v1/policyProjectCollection/findPolicyProjectCollectionListPage2")
    Call<BaseObjectNew<Object>> findPolicyProjectCollectionListPage2(@Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize, @Query("policyType") Integer policyType, @Query("policyName") String policyName, @Header("Authorization") String token);

    /**
     * 关注的事项  1、关注兑现事项 2、关注政策咨询 3、关注项目申报
     * @param pageNum
     * @param pageSize
     * @param policyType
     * @param policyName
     * @param token
     * @return
     */
    @GET("api-app/v1/policyProjectCollection/findPolicyProjectCollectionListPage3")
    Call<BaseObjectNew<Object>> findPolicyProjectCollectionListPage3(@Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize, @Query("policyType") Integer policyType, @Query("policyName") String policyName, @Header("Authorization") String token);

    /**
     * 关注政策——》删除关注
     * @param id
     * @param token
     * @return
     */
    @DELETE("api-app/v1/policyProjectCollection/{id}")
    Call<BaseObjectNew<Object>> deleteCollect(@Path("id") String id,@Header("Authorization") String token);

    /**
     * 获取专题/专栏列表
     * @param type
     * @param title
     * @return
     */
    @GET("api-app/v1/specialColumn/findFrontListPage")
    Call<BaseObjectNew<Object>> findFrontListPage(@Query("pageNum") Integer pageNum,@Query("pageSize") Integer pageSize,@Query("type") String type,@Query("title") String title);

    /**
     * 获取专题/专栏内容
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("api-app/v1/specialColumn/getSpecialColumnInfo")
    Call<BaseObjectNew<Object>> getSpecialColumnInfo(@Field("id") String id);

    /**
     * 浏览量和量益项目
     * @param baseId
     * @return
     */
    @FormUrlEncoded
    @POST("api-app/v1/projectApp/getShareNum")
    Call<BaseObjectNew<Object>> getShareNum(@Field("baseId") String baseId);

    /**
     * 获取政策问答选项详情
     * @param baseId
     * @return
     */
    @FormUrlEncoded
    @POST("api-app/v1/policyAskOption/getPolicyAskOptionInfo")
    Call<BaseObjectNew<Object>> getPolicyAskOptionInfo(@Field("baseId") String baseId);

    /**
     * 获取问答浏览次数/量益项目
     * @param body
     * @return
     */
    @POST("api-app/v1/policyAskOption/getLookNum")
    Call<BaseObjectNew<Object>> getLookNumYj(@Body RequestBody body);

    /**
     * 查询政策申请选项列表
     * @param body
     * @return
     */
    @POST("api-app/v1/policyAskOption/getAskOptionList")
    Call<BaseObjectNew<Object>> getAskOptionList(@Body RequestBody body);

    /**
     * 获取公告列表
     * @param body
     * @return
     */
    @POST("api-app/v1/noticeApp/noticeList")
    Call<BaseObjectNew<Object>> noticeList(@Body RequestBody body);

    /**
     * 查询政策惩罚列表
     * @param body
     * @return
     */
    @POST("api-app/v1/policyPunishApp/getPolicyPunishList")
    Call<BaseObjectNew<Object>> getPolicyPunishList(@Body RequestBody body);

    /**
     * 获取政策兑现详情
     * @param baseId
     * @return
     */
    @FormUrlEncoded
    @POST("api-app/v1/policyPunishApp/getPolicyPunishInfo")
    Call<BaseObjectNew<Object>> getPolicyPunishInfo(@Field("baseId") String baseId);

    /**
     * 获取政策惩罚量益项目
     * @param baseId
     * @return
     */
    @FormUrlEncoded
    @POST("api-app/v1/policyPunishApp/getPolicyShareNum")
    Call<BaseObjectNew<Object>> getPolicyShareNum(@Field("baseId") String baseId);

    /**
     * 获取项目浏览次数
     * @param body
     * @return
     */
    @POST("api-app/v1/projectApp/getLookNum")
    Call<BaseObjectNew<Object>> getLookNumRl(@Body RequestBody body);

    /**
     * 获取政策惩罚内容浏览次数
     * @param body
     * @return
     */
    @POST("api-app/v1/policyPunishApp/getLookNum")
    Call<BaseObjectNew<Object>> getLookNumWj(@Body RequestBody body);

    /**
     * 获取项目详情
     * @return
     */
    @POST("api-app/v1/projectApp/getProjectPunishInfo")
    Call<BaseObjectNew<Object>> getProjectPunishInfo(@Query("baseId") String baseId);

    /**
     * Sends the caller's RequestBody unchanged, so its content type and encoding come from how the
     * caller built it; the token travels in the Authorization header.
     */
    @POST("api-app/v1/projectApp/assess")
    Call<BaseObjectNew<Object>> assess(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * Same body style as assess but with no Authorization header, so the request carries no user
     * token.
     */
    @POST("api-app/v1/projectApp/feedBackListPage")
    Call<BaseObjectNew<Object>> feedBackListPage(@Body RequestBody body);

    @FormUrlEncoded
    @POST("api-app/v1/projectApp/feedBackByProjectId")
    Call<BaseObjectNew<Object>> feedBackByProjectId(@Field("baseId") String baseId);

    /**
     * The generic payload of BaseObjectNew is typed as String here instead of Object, so the
     * converter must read it as a string. This POST uses the same path as deleteSubscribe without
     * the id segment.
     */
    @POST("api-app/v1/zcSubscription")
    Call<BaseObjectNew<String>> zcSubscription(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * Query parameters are appended in declaration order, e.g. ("1", 1, 10, token) gives
     * ?projectType=1&pageNum=1&pageSize=10. The page arguments are boxed Integer, so a null one is
     * omitted instead of being sent as zero.
     */
    @GET("api-app/v1/zcSubscription/zcSubscriptionListPage")
    Call<BaseObjectNew<Object>> zcSubscriptionListPage(@Query("projectType") String projectType, @Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize, @Header("Authorization") String token);

    /**
     * Filter criteria travel in the caller-built body while the token rides in the Authorization
     * header, unlike zcSubscriptionListPage, which passes its filters as query parameters.
     */
    @POST("api-app/v1/zcSubscription/zcDetailsListPage")
    Call<BaseObjectNew<Object>> zcDetailsListPage(@Body RequestBody body, @Header("Authorization") String token);

    /**
     * Retrofit percent-encodes the id before putting it in place of {id}, so spaces or slashes in
     * it do not add path segments; a null id throws before any request is made.
     */
    @DELETE("api-app/v1/zcSubscription/{id}")
    Call<BaseObjectNew<Object>> deleteSubscribe(@Path("id") String id,@Header("Authorization") String token);

    /**
     * Sends DELETE to clientAsk/{id}; the parent path api-app/v1/clientAsk receives POSTs from
     * clientAsk and clientAsk1 in IResource, so the two interfaces reach the same path family
     * through different proxies.
     */
    @DELETE("api-app/v1/clientAsk/{id}")
    Call<BaseObjectNew<Object>> deleteConsult(@Path("id") String id,@Header("Authorization") String token);
}
