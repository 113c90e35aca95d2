// Stand-in for the MobSDK's OperationCallback: plain replacement so the app's code runs.
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(Throwable t);
}
