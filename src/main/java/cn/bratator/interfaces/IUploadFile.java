/*
 * Retrofit interface for multipart uploads and one file deletion. UtilHttpRequest.getIUploadFile
 * builds it with the image factory on whatever base address the first caller passed, so every path
 * below resolves against that address. In each @PartMap, the map keys become part names and the
 * values become part bodies.
 */
package cn.bratator.interfaces;

import cn.bratator.common.base.BaseObjectNew;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IUploadFile {

    //上传图片
    @Multipart
    @POST("fileInfo/file")
    Call<BaseObjectNew<Object>> uploadImage(@Query("fileToken") String fileToken, @PartMap Map<String, RequestBody> files, @Header("Authorization") String token);

    /**
     * The project and folder bodies go as their own named parts next to the map's parts.
     */
    @Multipart
    @POST("AppHandler.ashx")
    Call<Object> uploadDotNetImage(@PartMap Map<String, RequestBody> files, @Part("project") RequestBody project, @Part("folder") RequestBody folder);

    //上传图片
    @Multipart
    @POST("v1/chat/image")
    Call<Object> uploadChatImage(@PartMap Map<String, RequestBody> files);

    //删除服务器文件(新)
    @DELETE("v2/user/file")
    Call<Object> DeleteUserFile(@Query("ssid") String ssid, @Query("uid") String uid, @Query("filename") String filename);

    //上传图片 头像
    @Multipart
    @POST("v1/image/header")
    Call<Object> uploadBigHeaderImage(@PartMap Map<String, RequestBody> files);

    //上传图片(新)
    @Multipart
    @POST("v2/user/file/{id}")
    Call<Object> uploadUserFile(@Path("id") String id, @PartMap Map<String, RequestBody> files);

    /**
     * Sends only the map's parts, without the project and folder parts that uploadDotNetImage
     * adds.
     */
    @Multipart
    @POST("FwtHandler.ashx")
    Call<Object> uploadDotNetImageOld(@PartMap Map<String, RequestBody> files);
}
