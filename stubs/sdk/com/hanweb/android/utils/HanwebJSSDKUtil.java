// Stand-in for the Hanweb SDK's HanwebJSSDKUtil: plain replacement so the app's code runs.
package com.hanweb.android.utils;

import com.hanweb.android.complat.http.request.PostRequest;
import com.hanweb.android.weexlib.HanwebWeex;

/**
 * A JIS interface call is answered by the backend replacement: POST {server}api-uaa/v1/jis/{method}
 * with the JSON parameters as body.
 */
public class HanwebJSSDKUtil {
    /** The stand-in sends the parameters as plain JSON, whatever the flag says. */
    public static PostRequest postJisInterface(String method, String jsonParams, boolean flag) {
        return new PostRequest(HanwebWeex.getServerUrl() + "api-uaa/v1/jis/" + method).upJson(jsonParams);
    }
}
