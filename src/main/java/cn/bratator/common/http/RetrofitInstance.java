/*
 * Builds Retrofit instances that convert with the shared JsonUtil.gson and deliver callbacks on
 * the main thread. The three public entry points differ only in base URL and timeouts: the default
 * server, a given server, and a longer-timeout variant for uploads. Each call builds a new
 * OkHttpClient and Retrofit.
 */
package cn.bratator.common.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import cn.bratator.utils.Cmd;
import cn.bratator.utils.JsonUtil;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 * Retrofit 实例：Gson 解析（声明为 Object 的内容得到 LinkedTreeMap/ArrayList），OkHttp 连接
 * */
public class RetrofitInstance {

    // 默认服务器地址 Cmd.HttpUrl
    public static Retrofit GetRetrofitInstance() {
        return GetRetrofitInstance(Cmd.HttpUrl);
    }

    public static Retrofit GetRetrofitInstance(String baseUrl) {
        // Allows 15 s to connect and 30 s for each read or write.
        return build(baseUrl, 15, 30);
    }

    // 上传文件用，读写超时更长
    public static Retrofit GetRetrofitInstanceImage(String baseUrl) {
        // Allows 30 s to connect and 120 s for reads and writes, four times the default I/O wait.
        return build(baseUrl, 30, 120);
    }

    /**
     * Every call creates its own OkHttpClient, so connection pools are not shared between
     * instances. A baseUrl that has path segments must end in "/", or Retrofit's baseUrl throws
     * IllegalArgumentException.
     */
    private static Retrofit build(String baseUrl, int connectSeconds, int ioSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectSeconds, TimeUnit.SECONDS)
                .readTimeout(ioSeconds, TimeUnit.SECONDS)
                .writeTimeout(ioSeconds, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
                //回调在主线程执行
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
