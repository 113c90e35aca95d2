/*
 * Thin static wrappers that send all JSON writing and parsing through the single Gson instance in
 * JsonUtil.gson, so they share its configuration.
 */
package cn.bratator.utils;

import java.lang.reflect.Type;

/*
 * Gson 转换，共用 JsonUtil.gson
 * */
public class JsonUtils {

    public static String toJson(Object obj) {
        return JsonUtil.gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtil.gson.fromJson(json, clazz);
    }

    // type 一般由 TypeToken 得到
    public static <T> T fromJson(String json, Type type) {
        return JsonUtil.gson.fromJson(json, type);
    }
}
