/*
 * Result callback delivering either a failure message or a List.
 */
package cn.bratator.listener;

import java.util.List;

public abstract class ResultArrayCallBack {

    public abstract void onFailure(String msg);
    public abstract void onSuccess(List arraylist);

}
