/*
 * Delivers either a failure message or a map of String keys to objects.
 */
package cn.bratator.listener;

import java.util.Map;

public abstract class ResultMapObjectCallBack {

    public abstract void onFailure(String msg);
    public abstract void onSuccess(Map<String,Object> data);
}
