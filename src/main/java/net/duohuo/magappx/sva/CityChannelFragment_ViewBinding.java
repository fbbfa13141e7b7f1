/*
 * Looks up R.id.listview in the source view as a MagListView and stores it in the fragment's
 * listview field. unbind nulls that field, so the fragment no longer holds the view after
 * teardown.
 */
package net.duohuo.magappx.sva;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.magappx.common.view.MagListView;
import net.linfenjia.R;

/**
 * Binds the channel's list to CityChannelFragment; unbind may be called only once.
 */
public class CityChannelFragment_ViewBinding implements Unbinder {
    private CityChannelFragment target;

    public CityChannelFragment_ViewBinding(CityChannelFragment target, View source) {
        this.target = target;
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", MagListView.class);
    }

    @Override
    public void unbind() {
        CityChannelFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the field, so a repeated call fails the check above.
        this.target = null;

        target.listview = null;
    }
}
