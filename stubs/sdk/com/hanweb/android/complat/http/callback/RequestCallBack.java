// Stand-in for the Hanweb SDK's RequestCallBack: plain replacement so the app's code runs.
package com.hanweb.android.complat.http.callback;

/**
 * Called on the main thread with the reply body, or with the HTTP status (-1: no reply) and error
 * text.
 */
public interface RequestCallBack<T> {
    void onSuccess(T data);

    void onFail(int statusCode, String error);
}
