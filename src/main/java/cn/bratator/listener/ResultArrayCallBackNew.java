/*
 * Result callback delivering either a failure message or an ArrayList.
 */
package cn.bratator.listener;

import java.util.ArrayList;

public abstract class ResultArrayCallBackNew {
    public abstract void onFailure(String msg);
    public abstract void onSuccess(ArrayList arraylist);
}
