// Stand-in for the Hanweb SDK's PostRequest: plain replacement so the app's code runs.
package com.hanweb.android.complat.http.request;

import android.os.Handler;
import android.os.Looper;

import com.hanweb.android.complat.http.callback.RequestCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An HTTP POST (form fields, or a JSON body) sent off the main thread; the result is handed to the
 * callback on the main thread.
 */
public class PostRequest {
    /**
     * Posts the JSON body when one was set, else the form fields, on one shared OkHttp client; the
     * reply is read on OkHttp's thread and the result posted to the main thread, with -1 when no
     * reply came.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String mUrl;
    private final FormBody.Builder mForm = new FormBody.Builder();
    private String mJson;

    public PostRequest(String url) {
        mUrl = url;
    }

    public PostRequest addParam(String key, String value) {
        mForm.add(key, value);
        return this;
    }

    public PostRequest upJson(String json) {
        mJson = json;
        return this;
    }

    public void execute(final RequestCallBack<String> callBack) {
        RequestBody body = mJson != null
                ? RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mJson)
                : mForm.build();
        Request request = new Request.Builder().url(mUrl).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFail(-1, String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final boolean ok = response.isSuccessful();
                final String text = response.body() != null ? response.body().string() : "";
                response.close();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callBack.onSuccess(text);
                        } else {
                            callBack.onFail(code, text);
                        }
                    }
                });
            }
        });
    }

    private static void deliver(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
