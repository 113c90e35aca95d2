/*
 * Routes a raw Retrofit response by the exact class of its body. An ArrayList goes to
 * onArrayCallBack and a Gson LinkedTreeMap goes unchanged to onMapCallBack. A null body or any
 * other type goes to onFailure(null, null). That two-argument onFailure returns silently when the
 * error message is exactly Canceled or Socket closed. Otherwise it shows a toast when a context is
 * stored and hands onFailure(String) a fixed message.
 */
package cn.bratator.listener;

import android.content.Context;

import cn.bratator.utils.CMTool;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * function: 自定义返回-列表/字典类型
 */
public abstract class HttpCallBack1 implements Callback {

    /**
     * Static and shared by every instance. It keeps the application context of the context
     * passed, and also stores null.
     */
    public static Context m_context;

    public HttpCallBack1(Context context)
    {
        m_context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        // Retrofit leaves body() null for responses that are not successful, so HTTP errors also
        // take this failure path.
        if (response.body() == null) {
            onFailure(null, null);
        } else {
            if (response.body().getClass().equals(ArrayList.class)) {
                onArrayCallBack((ArrayList) response.body());    //列表类型
            } else if (response.body().getClass().equals(LinkedTreeMap.class)) {
                // The LinkedTreeMap is only cast to Map<String,Object>, so values keep the types
                // the converter gave them.
                onMapCallBack((  LinkedTreeMap) response.body());    //字典类型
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

    public abstract void onFailure(String msg);
    public abstract void onArrayCallBack(ArrayList result);
    public abstract void onMapCallBack(Map<String,Object> result);

}
