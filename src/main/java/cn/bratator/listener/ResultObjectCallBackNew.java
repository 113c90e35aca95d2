/*
 * Delivers either a failure message or an untyped object on success.
 */
package cn.bratator.listener;

public abstract class ResultObjectCallBackNew {

    public abstract void onFailure(String msg);
    public abstract void onSuccess(Object object);
}
