package net.duohuo.magappx.common.dataview;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.util.SafeJsonUtil;

/**
 * Makes the DataView of a type name; unknown types get none and are left out.
 */
public class DataViewHelper {
    public DataView<JSONObject> create(Context context, String type) {
        // Only "info_item" is known; any other type gives null.
        return "info_item".equals(type) ? new InfoItemDataView(context) : null;
    }

    /**
     * Adds a view for each block ({"type": ..., "data": {...}}) to the layout.
     */
    public void addView(ViewGroup layout, JSONArray blocks) {
        // A null array adds nothing.
        for (int i = 0; blocks != null && i < blocks.size(); i++) {
            JSONObject block = SafeJsonUtil.getJSONObjectFromArray(blocks, i);
            // A null block or a missing type gives "", which makes no view.
            DataView<JSONObject> dataView = create(layout.getContext(), SafeJsonUtil.getString(block, "type"));
            if (dataView != null) {
                // A missing "data" passes null, which the SafeJsonUtil reads in bindView take.
                dataView.setData(SafeJsonUtil.getJSONObject(block, "data"));
                layout.addView(dataView.getRootView());
            }
        }
    }
}
