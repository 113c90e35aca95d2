// Stand-in for the Hanweb unified-login (JIS) weex module base: plain replacement so the app's code
// runs.
package com.hanweb.android.weexlib.jislogin;

import android.content.Context;
import android.content.Intent;

/**
 * The app extends it; HanwebWeex.intnetLogin creates the registered module and hands it the user
 * info the login page got ({"token":..,"usertype":..}).
 */
public abstract class JisLoginModule {
    public WXSDKInstance mWXSDKInstance;

    public abstract void loginWithInfo(String info);

    public abstract void updateWithInfo(String info);

    public abstract void logout();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The page the module runs in; here it only carries the context. */
    public static class WXSDKInstance {
        private final Context mContext;

        public WXSDKInstance(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }
    }
}
