/*
 * Lazily creates and caches one Retrofit proxy per backend service interface in static fields, so
 * once built every caller in the process shares the same instance. getIUserResource builds from
 * RetrofitInstance with Cmd.HttpUrl as the base address. The resource and policy getters use its
 * no-argument factory, and the upload getter uses its image factory with an address the caller
 * gives. Callers fetch a proxy here, then call its methods to get Calls to execute.
 */
package cn.bratator.common.http;

import cn.bratator.interfaces.IPolicyResource;
import cn.bratator.interfaces.IResource;
import cn.bratator.interfaces.IUploadFile;
import cn.bratator.interfaces.IUserResource;
import cn.bratator.utils.Cmd;

/*
 * http管理类
 * */
public class UtilHttpRequest {
    private static IUserResource newsIUserResource;
    private static IResource newsIResource;

    private static IUploadFile newsIUploadFileWithUrl;

    private static IPolicyResource policyIResource;


    public static IUserResource getIUserResource() {
        if (newsIUserResource == null) {
            newsIUserResource = RetrofitInstance.GetRetrofitInstance(Cmd.HttpUrl).create(IUserResource.class);
        }
        return newsIUserResource;
    }

    public static IResource getIResource() {
        if (newsIResource == null) {
            newsIResource = RetrofitInstance.GetRetrofitInstance().create(IResource.class);
        }
        return newsIResource;
    }

    /**
     * 模型匹配相关接口
     */
    public static IPolicyResource getIPolicyResource() {
        if (policyIResource == null) {
            policyIResource = RetrofitInstance.GetRetrofitInstance().create(IPolicyResource.class);
        }
        return policyIResource;
    }

    // 首次调用时的地址决定缓存实例，之后传入的地址不再生效
    public static IUploadFile getIUploadFile(String url) {
        if (newsIUploadFileWithUrl == null) {
            newsIUploadFileWithUrl = RetrofitInstance.GetRetrofitInstanceImage(url).create(IUploadFile.class);
        }
        return newsIUploadFileWithUrl;
    }

}
