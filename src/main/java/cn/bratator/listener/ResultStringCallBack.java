/*
 * Result callback delivering a failure message or a String-to-String map.
 */
package cn.bratator.listener;

import java.util.Map;

public abstract class ResultStringCallBack {

    public abstract void onFailure(String msg);
    public abstract void onSuccess(Map<String,String> result);

}
