package net.duohuo.core.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A request's answer: the JSON body, or null when the request or the body failed.
 */
public class Result {
    private final JSONObject json;

    Result(JSONObject json) {
        this.json = json;
    }

    public boolean success() {
        // A missing "success" counts as failure.
        return json != null && json.getBooleanValue("success");
    }

    public JSONObject json() {
        return json;
    }

    public JSONArray getList() {
        JSONArray list = json == null ? null : json.getJSONArray("list");
        // Never null: a failed request or an absent "list" gives a new empty array.
        return list == null ? new JSONArray() : list;
    }
}
