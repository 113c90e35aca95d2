/*
 * Adapts a raw Retrofit callback by dispatching on the exact runtime class of the response body.
 * An ArrayList goes to onArrayCallBack. A Gson LinkedTreeMap is flattened to strings and goes to
 * onMapCallBack. A null body or any other type becomes a failure. Failures other than a cancel or
 * a closed socket show a toast when a context is stored, then reach onFailure(String) with one
 * fixed message.
 */
package cn.bratator.listener;

import android.content.Context;

import cn.bratator.utils.CMTool;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * function: 自定义返回-列表/字典类型
 */
public abstract class HttpCallBack implements Callback {

    /**
     * Static, so every instance shares it. The constructor overwrites it only for a non-null
     * context, so passing null keeps the earlier value.
     */
    public static Context m_context;

    public HttpCallBack(Context context)
    {
        if (context != null) m_context = context.getApplicationContext();
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        if (response.body() == null) {
            onFailure(null, null);
        } else {
            // equals on the class matches only ArrayList itself, not a subclass.
            if (response.body().getClass().equals(ArrayList.class)) {
                onArrayCallBack((ArrayList) response.body());    //列表类型
            } else if (response.body().getClass().equals(LinkedTreeMap.class)) {
                onMapCallBack(toStringMap((Map<?, ?>) response.body()));    //字典类型
            } else {
                onFailure(null, null);
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // 请求取消或连接关闭时不提示
        if (throwable != null && throwable.getMessage()!=null &&
                (throwable.getMessage().equals("Canceled") ||
                throwable.getMessage().equals("Socket closed"))) return;
        // 提示
        if (m_context != null) CMTool.toast("网络请求异常，请稍后重试！");
        onFailure("网络请求异常，请稍后重试！");
    }

    private static Map<String,String> toStringMap(Map<?, ?> source) {
        Map<String,String> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            Object value = entry.getValue();
            // Keys and non-null values go through String.valueOf, so a Double 1.0 becomes "1.0"
            // and a nested map becomes its toString text. Null values stay null.
            result.put(String.valueOf(entry.getKey()), value == null ? null : String.valueOf(value));
        }
        return result;
    }

    public abstract void onFailure(String msg);
    public abstract void onArrayCallBack(ArrayList result);
    public abstract void onMapCallBack(Map<String,String> result);
}
