/*
 * List row for an "info_item" JSON object. The constructor inflates the row and finds its title,
 * picture and description views, and bindView fills them from the item. A tap opens the item's
 * "link" through UrlScheme.
 */
package net.duohuo.magappx.common.dataview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magappx.UrlScheme;
import net.linfenjia.R;

/**
 * The "info_item" row: title, picture and description; a tap opens its link.
 */
public class InfoItemDataView extends DataView<JSONObject> {
    TextView titleV;
    FrescoImageView picV;
    TextView desV;

    public InfoItemDataView(Context context) {
        super(context);
        // setView stores the root, tags it with this DataView and runs ButterKnife, so getRootView
        // works for the lookups below.
        setView(View.inflate(context, R.layout.circle_sort_list_item, null));
        titleV = getRootView().findViewById(R.id.name);
        picV = getRootView().findViewById(R.id.icon);
        desV = getRootView().findViewById(R.id.des);
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read when tapped, from the current data, so a recycled row opens the
                // item it now shows.
                UrlScheme.toUrl(InfoItemDataView.this.context, SafeJsonUtil.getString(getData(), "link"));
            }
        });
    }

    @Override
    public void bindView(JSONObject data) {
        titleV.setText(SafeJsonUtil.getString(data, "title"));
        // An empty "pic" leaves the placeholder colour showing.
        picV.loadView(SafeJsonUtil.getString(data, "pic"), R.color.image_def);
        desV.setText(SafeJsonUtil.getString(data, "des"));
    }
}
