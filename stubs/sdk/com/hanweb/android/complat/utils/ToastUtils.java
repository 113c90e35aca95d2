// Stand-in for the Hanweb SDK's ToastUtils: plain replacement so the app's code runs.
package com.hanweb.android.complat.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hanweb.android.weexlib.HanwebWeex;

/**
 * Shows a short toast on the main thread, from whatever thread it is called.
 */
public class ToastUtils {
    public static void showShort(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HanwebWeex.getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
