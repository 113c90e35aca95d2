// Stand-in for the MobSDK (MobTech push/share SDK): plain replacement so the app's code runs.
package com.mob;

import android.content.Context;

/**
 * It keeps the application context; the privacy-policy grant is accepted locally, no server is
 * asked.
 */
public class MobSDK {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
