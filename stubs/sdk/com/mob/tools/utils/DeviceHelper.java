// Stand-in for the MobSDK's DeviceHelper: plain replacement so the app's code runs.
package com.mob.tools.utils;

import android.app.Application;

import com.mob.MobSDK;

/**
 * getApplication returns the Application registered by MobSDK.init, or null before it.
 */
public class DeviceHelper {
    public static Application getApplication() {
        return (Application) MobSDK.getContext();
    }
}
