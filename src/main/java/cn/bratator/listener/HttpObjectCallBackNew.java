/*
 * Sends a raw Retrofit response to onArrayCallBack for an ArrayList body and to onMapCallBack for
 * a Gson LinkedTreeMap body. Any other non-null body goes to onObjectCallBack. A null body, or an
 * exception from onObjectCallBack, leads to onFailure(null, null). That call returns quietly on a
 * Canceled or Socket closed message. Otherwise it shows a toast when a context is stored and
 * forwards a fixed message to onFailure(String).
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
 * function: 自定义返回-列表/字典类型/自定义对象类型
 */
public abstract class HttpObjectCallBackNew implements Callback {

    /**
     * Shared static field; the constructor keeps the previous context when given null.
     */
    public static Context m_context;

    public HttpObjectCallBackNew(Context context)
    {
        if (context != null) m_context = context.getApplicationContext();
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        if (response.body() == null) {
            onFailure(null, null);
        } else {
            if (response.body().getClass().equals(ArrayList.class)) {
                onArrayCallBack((ArrayList) response.body());    //列表类型
            } else if (response.body().getClass().equals(LinkedTreeMap.class)) {
                onMapCallBack((LinkedTreeMap) response.body());    //字典类型
            } else {
                try {
                    // Catching here keeps a throwing object handler from escaping into Retrofit's
                    // callback thread. The error is reported as a failure instead.
                    onObjectCallBack(response.body());    //自定义对象类型
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(null, null);
                }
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
    public abstract void onObjectCallBack(Object result);
}
