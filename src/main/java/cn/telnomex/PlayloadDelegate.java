/*
 * Reads the "data" extra of the bundle as one JSON object and copies each key, with its getString
 * value, into a new map. Only after the whole object is read does that map replace Const.hsmap,
 * with Const.isread set to "0". A null bundle, an absent key or a null value returns before
 * parsing; text that is not a JSON object, or a value getString rejects, is only logged and leaves
 * both fields as they were.
 */
package cn.telnomex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 推送以自定义 scheme 打开时的附带数据：取 bundle 里的 "data"（JSON），各键值存入 Const.hsmap，记为未读
 */
public class PlayloadDelegate {

    private static final String MOB_PUSH_NORMAL_SCHEME_PLAYLOAD_KEY = "data";

    public void playload(Activity activity, Bundle bundle) {
        if (bundle == null || !bundle.containsKey(MOB_PUSH_NORMAL_SCHEME_PLAYLOAD_KEY)) {
            return;
        }
        Object payload = bundle.get(MOB_PUSH_NORMAL_SCHEME_PLAYLOAD_KEY);
        if (payload == null) {
            return;
        }
        Log.e("PlayloadDelegate data", payload.toString());
        try {
            JSONObject baseobj = new JSONObject(payload.toString());
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = baseobj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = baseobj.getString(key);
                Log.e("PlayloadDelegate data key", key);
                Log.e("PlayloadDelegate data value", value);
                map.put(key, value);
            }
            Const.hsmap = map;
            Const.isread = "0";
        } catch (Exception ex) {
            Log.e("PlayloadDelegate", "payload is not JSON: " + payload);
        }
    }
}
