/*
 * Connects a CircleSortDataView to its inflated layout. The constructor finds the icon, name,
 * description and item_view views in source and stores them in the target's fields, and it sends
 * clicks on item_view to the target's onClick. unbind undoes all of this. A required lookup whose
 * id is missing or of the wrong type throws, so the layout must contain all four ids.
 */
package net.duohuo.magappx.circle.circle.dataview;

import android.view.View;
import android.widget.TextView;

import net.linfenjia.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

public class CircleSortDataView_ViewBinding implements Unbinder {

    private CircleSortDataView target;

    /**
     * The clicked view is kept here so unbind can still detach its listener after the target's
     * fields are nulled.
     */
    private View itemViewClickTarget;

    public CircleSortDataView_ViewBinding(final CircleSortDataView target, View source) {
        this.target = target;
        target.iconV = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconV'", FrescoImageView.class);
        target.nameV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameV'", TextView.class);
        target.desV = Utils.findRequiredViewAsType(source, R.id.des, "field 'desV'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.item_view, "field 'itemV' and method 'onClick'");
        target.itemV = view;
        itemViewClickTarget = view;
        // The debouncing listener filters rapid repeat taps, so a double tap does not open the
        // link twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        CircleSortDataView target = this.target;
        // A second unbind call throws instead of doing nothing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.iconV = null;
        target.nameV = null;
        target.desV = null;

        target.itemV = null;

        // Removing the listener drops the anonymous class's reference to the target view.
        itemViewClickTarget.setOnClickListener(null);
        itemViewClickTarget = null;
    }
}
