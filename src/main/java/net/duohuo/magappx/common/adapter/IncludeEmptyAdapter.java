/*
 * Paged adapter that shows each item with the DataView made for one type name. When a load has
 * finished with no items, it shows a single image row instead. Drawing the last item asks DataPage
 * for the next page.
 */
package net.duohuo.magappx.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.dataview.DataView;
import net.duohuo.magappx.common.dataview.DataViewHelper;

/**
 * Pages through a url's items, each shown by the DataView of one type; a loaded empty list shows
 * one row with the picture set as "EMPTY_KEY_PIC", pushed down by "EMPTY_KEY_MARGINTOP" pixels.
 */
public class IncludeEmptyAdapter extends DataPage {
    private final String type;
    /**
     * Before an empty list is drawn, it must hold Integer values under EMPTY_KEY_PIC and
     * EMPTY_KEY_MARGINTOP; a missing one fails when it is unboxed.
     */
    private final Map<String, Object> extras = new HashMap<>();
    private final DataViewHelper dataViewHelper = new DataViewHelper();

    public IncludeEmptyAdapter(Context context, String url, String type) {
        super(context, url);
        this.type = type;
    }

    public void set(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public int getCount() {
        // Before the first successful load the count is 0, so the empty row does not show while
        // the first page is loading.
        return loaded && list.isEmpty() ? 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.isEmpty() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The empty row has its own view type, so ListView never hands the ImageView back as
        // convertView for an item row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.isEmpty() ? 1 : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list.isEmpty()) {
            // A new ImageView each time; convertView is not reused for the empty row.
            ImageView empty = new ImageView(context);
            empty.setImageResource((Integer) extras.get("EMPTY_KEY_PIC"));
            empty.setPadding(0, (Integer) extras.get("EMPTY_KEY_MARGINTOP"), 0, 0);
            return empty;
        }
        DataView<JSONObject> dataView = convertView == null ? dataViewHelper.create(context, type)
                : (DataView<JSONObject>) convertView.getTag();
        dataView.setData(list.getJSONObject(position), position, this);
        if (position == list.size() - 1) {
            // next itself does nothing while a load runs or once a page came back empty.
            next();
        }
        return dataView.getRootView();
    }
}
