package cn.bratator.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every helper here swallows errors and returns a default: "" for strings, 0, false, or null for
 * the Gson conversions.
 */
public final class JsonUtil {
    /**
     * One Gson instance is shared by all callers. Gson instances are thread-safe.
     */
    public static Gson gson = new Gson();

    /**
     * 从一个json字符串中获取相应的数组字符串
     *
     * @param json json字符串
     * @param key  json字符串的键名
     * @return json字符串中的数组字符串，以[]包围
     */
    public static String getArrayString(String json, String key) {
        // Returns "" when the text is not an object, the key is missing, or the value is not an
        // array.
        String arrayString = "";
        try {
            arrayString = new JSONObject(json).getJSONArray(key).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayString;
    }

    /**
     * 从一个json字符串中获取相应的字符串
     *
     * @param json json字符串
     * @param key  json字符串的键名
     * @return json字符串对应的值字符串
     */
    public static String getString(String json, String key) {
        String string = "";
        try {
            string = new JSONObject(json).getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 从一个json字符串中获取相应的字符串
     *
     * @param object json字符串对象
     * @param key    json字符串的键名
     * @return json字符串对应的值字符串
     */
    public static String getString(JSONObject object, String key) {
        String string = "";
        try {
            string = object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 从一个json字符串中获取相应的整型数字
     *
     * @param json json字符串
     * @param key  json字符串的键名
     * @return json字符串对应的整型值
     */
    public static int getInt(String json, String key) {
        int anInt = 0;
        try {
            // org.json coerces numbers and numeric strings, so a value such as 3.7 comes back as
            // 3.
            anInt = new JSONObject(json).getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return anInt;
    }

    /**
     * 从一个json字符串中获取相应的布尔值
     *
     * @param json json字符串
     * @param key  json字符串的键名
     * @return json字符串对应的布尔值
     */
    public static boolean getBoolean(String json, String key) {
        boolean flag = false;
        try {
            flag = new JSONObject(json).getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 将json格式的字符串转为实体对象
     *
     * @param json  json字符串
     * @param clazz 实体对象的类型
     * @param <T>   实体对象
     * @return 实体对象
     */
    public static <T> T convertJsonToObject(String json, Class<T> clazz) {
        try {
            // Any exception gives null. Gson also yields null for null input, so callers must
            // check the result.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            System.out.println("解析JsonToObject错误:" + e.toString());
            return null;
        }
    }

    /**
     * 将json格式的字符串转为对象集合
     *
     * @param json   json字符串
     * @param tclass Type类型
     * @param <T>    实体对象
     * @return 对象集合
     */
    public static <T> List<T> convertJsonToList(String json, Type tclass) {
        // tclass must describe a List type, typically built with a TypeToken. The result is null
        // on failure.
        List<T> usersList = null;
        try {
            usersList = gson.fromJson(json, tclass);
        } catch (Exception e) {
            System.out.println("解析JsonToList错误:" + e.toString());
        }
        return usersList;
    }

    /**
     * 将实体对象转为json表示的字符串
     *
     * @param o 实体对象
     * @return json字符串
     */
    public static String getJson(Object o) {
        String json = null;
        try {
            json = gson.toJson(o);
        } catch (Exception e) {
            System.out.println("解析getJson错误:" + e.toString());
        }
        return json;
    }

    /**
     * 将实体对象集合转为json表示的字符串
     *
     * @param types 实体对象集合
     * @return json字符串
     */
    public static String getJson(List<Type> types) {
        String json = null;
        try {
            json = gson.toJson(types);
        } catch (Exception e) {
            System.out.println("解析getJson错误:" + e.toString());
        }

        return json;
    }

    /**
     * 将字符串集合转为json表示的字符串
     *
     * @param strings 字符串集合
     * @return json字符串
     */
    public static String convertListToJson(List<String> strings) {
        // Starts at "[]" so a failed conversion still returns an empty JSON array.
        String json = "[]";
        try {
            json = gson.toJson(strings);
        } catch (Exception e) {
            System.out.println("解析getJson错误:" + e.toString());
        }
        return json;
    }

    /**
     * 验证字符串是否是json格式
     *
     * @param json json或非json字符串
     * @return 文本检测结果，true表示为json格式，false表示非json格式
     */
    public static boolean isGoodJson(String json) {
        // Empty input is rejected before parsing.
        if (StringUtils.isEmpty(json)) {
            return false;
        }
        try {
            // The parser is lenient, so a bare word such as abc also counts as valid here.
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            System.out.println("错误的json格式:" + json);
            return false;
        }
    }
}
