/*
 * Null-tolerant reads from fastjson objects and arrays. Each helper returns a fixed default
 * instead of failing when the container is null: "" for strings, false, 0, or null for nested
 * objects and arrays.
 */
package net.duohuo.core.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON reads that take a null object or array: strings come back "" and flags false when absent.
 */
public class SafeJsonUtil {
    public static String getString(JSONObject json, String key) {
        String value = json == null ? null : json.getString(key);
        // A present key with a null value also gives "".
        return value == null ? "" : value;
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.getBooleanValue(key);
    }

    public static int getInteger(JSONObject json, String key) {
        // A missing key gives 0 as well, since getIntValue defaults to 0.
        return json == null ? 0 : json.getIntValue(key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.getJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.getJSONArray(key);
    }

    public static JSONObject getJSONObjectFromArray(JSONArray array, int index) {
        // Only an index at or past the end returns null: index 3 on a 3-item array gives null.
        return array == null || index >= array.size() ? null : array.getJSONObject(index);
    }
}
