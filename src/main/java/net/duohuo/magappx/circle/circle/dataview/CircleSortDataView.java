/*
 * Renders one circle entry as a card row in a list. bindView fills the icon, name and description
 * from a CircleItem, then picks a background drawable from the row's position and the adapter's
 * count. Clicking the row opens the item's link, clears its new-message flag and re-renders the
 * row. The annotated view fields are filled by CircleSortDataView_ViewBinding.
 */
package net.duohuo.magappx.circle.circle.dataview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.magappx.UrlScheme;
import net.duohuo.magappx.circle.circle.model.CircleItem;
import net.linfenjia.R;

public class CircleSortDataView extends DataView<CircleItem> {

    @BindView(R.id.icon)
    FrescoImageView iconV;
    @BindView(R.id.name)
    TextView nameV;
    @BindView(R.id.des)
    TextView desV;

    @BindView(R.id.item_view)
      View itemV;

    public CircleSortDataView(Context context) {
        super(context);
        setView(LayoutInflater.from(context).inflate(R.layout.circle_sort_list_item, null));
    }

    @Override
    public void bindView(CircleItem data) {
        iconV.loadView(data.getIconSmall(), R.color.image_def);
        // The corner argument is 5dp converted to pixels for the current screen density, so the
        // icon looks the same across devices.
        iconV.asCircle(IUtil.dip2px(context, 5));
        nameV.setText(data.getName());
        desV.setText(data.getSimpledes());

        // Rounded card background depends on the item's position in the list
        if (getPosition() == 0) {
            // A row that is both first and last means the list holds one item (count 1, position
            // 0), so it gets the fully rounded drawable.
            if(getPosition() == getAdapter().getCount() - 1){
                itemV.setBackgroundResource(R.drawable.bg_global_card_round);
            }else {
                itemV.setBackgroundResource(R.drawable.bg_global_card_round_top);
            }
        } else if (getPosition() == getAdapter().getCount() - 1) {
            itemV.setBackgroundResource(R.drawable.bg_global_card_round_bottom);
        } else {
            itemV.setBackgroundResource(R.drawable.bg_global_card_round_mid);
        }

    }

    @OnClick({R.id.item_view})
    public void onClick() {
        // With a null or empty link nothing happens, and the new-message flag stays set.
        if(TextUtils.isEmpty(getData().getLink())){
            return;
        }
        UrlScheme.toUrl(context, getData().getLink());
        // The flag is cleared only after navigation starts; notifyChange then re-renders the row
        // from the changed item.
        getData().setHasNewMsg(false);
        notifyChange();
    }
}
