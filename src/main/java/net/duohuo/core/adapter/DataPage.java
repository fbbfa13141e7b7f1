/*
 * Base adapter that fetches numbered pages of items from one url through Net and gathers them in a
 * single JSONArray for subclasses to show. Parameters set with param go out with every request,
 * and refresh and next pick the page number. The answer arrives on the main thread, where the list
 * is merged, page and hasMore are updated, loaded is set, the view redraws and each registered
 * callback is told.
 */
package net.duohuo.core.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

/**
 * A list adapter that pages through the "list" of a url's answers: refresh() loads page 1 again,
 * next() the page after the last, while the last one brought items.
 */
public abstract class DataPage extends BaseAdapter {
    protected final Context context;
    protected final JSONArray list = new JSONArray();
    protected boolean loaded;
    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final List<OnLoadSuccessCallBack> callBacks = new ArrayList<>();
    /**
     * The number of the last page that loaded successfully.
     */
    private int page;
    /**
     * Starts false, so next does nothing until a first load has succeeded.
     */
    private boolean hasMore;
    /**
     * Only next checks this flag: refresh starts a load even while another is running.
     */
    private boolean loading;

    public DataPage(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void param(String key, Object value) {
        params.put(key, value);
    }

    public void addOnLoadSuccessCallBack(OnLoadSuccessCallBack callBack) {
        callBacks.add(callBack);
    }

    public void refresh() {
        load(1);
    }

    public void next() {
        if (hasMore && !loading) {
            load(page + 1);
        }
    }

    private void load(final int page) {
        loading = true;
        Net net = Net.url(url);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            net.param(param.getKey(), param.getValue());
        }
        // page is added after the stored params, so a "page" also set through param is sent twice.
        net.param("page", page);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                loading = false;
                // A failed answer leaves list, page and hasMore as they were; clearing loading
                // first lets a later next retry.
                if (!result.success()) {
                    return;
                }
                // Page 1 replaces the list, and any other page appends to it.
                if (page == 1) {
                    list.clear();
                }
                list.addAll(result.getList());
                DataPage.this.page = page;
                // An empty page stops paging: if page 3 comes back empty, page becomes 3 and next
                // no longer loads.
                hasMore = !result.getList().isEmpty();
                loaded = true;
                notifyDataSetChanged();
                for (OnLoadSuccessCallBack callBack : callBacks) {
                    // Callbacks get the Task, not the adapter; its getResult already holds this
                    // result because Net sets it before onResult.
                    callBack.onLoadSuccess(this, page);
                }
            }
        });
    }

    public interface OnLoadSuccessCallBack {
        void onLoadSuccess(Task task, int page);
    }
}
