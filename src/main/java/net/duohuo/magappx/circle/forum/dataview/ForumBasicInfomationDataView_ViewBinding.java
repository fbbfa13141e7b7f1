/*
 * Connects a ForumBasicInfomationDataView to its layout. The constructor looks up and type-checks
 * each view field and resolves the white color from the context's resources. It also installs
 * three debounced click handlers: add calls onClick with the clicked view, active_user calls
 * activeUserClick, and show_box calls itemClick. unbind nulls every view field and removes all
 * three listeners; the color is a primitive and is left unchanged.
 */
package net.duohuo.magappx.circle.forum.dataview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.linfenjia.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

public class ForumBasicInfomationDataView_ViewBinding implements Unbinder {
    private ForumBasicInfomationDataView target;

    /**
     * The click views are kept separately so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View addClickTarget;
    private View activeUserClickTarget;
    private View showBoxClickTarget;

    public ForumBasicInfomationDataView_ViewBinding(final ForumBasicInfomationDataView target, View source) {
        this.target = target;

        target.infoV = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoV'", TextView.class);
        target.infolayoutV = Utils.findRequiredView(source, R.id.infolayout, "field 'infolayoutV'");
        target.createTimeV = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTimeV'", TextView.class);
        // A single lookup serves both the addV field and its click handler; castView checks that
        // the view is a TextView.
        View view = Utils.findRequiredView(source, R.id.add, "field 'addV' and method 'onClick'");
        target.addV = Utils.castView(view, R.id.add, "field 'addV'", TextView.class);
        addClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.hostHeadV = Utils.findRequiredViewAsType(source, R.id.host_head, "field 'hostHeadV'", FrescoImageView.class);
        target.hostNameV = Utils.findRequiredViewAsType(source, R.id.host_name, "field 'hostNameV'", TextView.class);
        target.activeRankTextV = Utils.findRequiredViewAsType(source, R.id.active_rank_text, "field 'activeRankTextV'", TextView.class);
        target.fansLayoutV = Utils.findRequiredViewAsType(source, R.id.fans_layout, "field 'fansLayoutV'", ViewGroup.class);
        target.arrowV = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrowV'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.active_user, "field 'active_user' and method 'activeUserClick'");
        target.active_user = view;
        activeUserClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.activeUserClick();
            }
        });

        target.hostLayoutV = Utils.findRequiredView(source, R.id.host_layout, "field 'hostLayoutV'");
        // show_box is bound only for its click method, so the target has no field for it.
        view = Utils.findRequiredView(source, R.id.show_box, "method 'itemClick'");
        showBoxClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick();
            }
        });
        // The color is resolved once at bind time through ContextCompat, which works on every API
        // level, and lightMode then reuses it.
        target.white = ContextCompat.getColor(source.getContext(), R.color.white);
    }

    @Override
    public void unbind() {
        ForumBasicInfomationDataView target = this.target;
        // Calling unbind twice throws instead of failing quietly.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.infoV = null;
        target.infolayoutV = null;
        target.createTimeV = null;
        target.addV = null;
        target.hostHeadV = null;
        target.hostNameV = null;
        target.activeRankTextV = null;
        target.fansLayoutV = null;
        target.arrowV = null;
        target.active_user = null;
        target.hostLayoutV = null;

        // Detaching each listener drops the anonymous handlers' references to the target.
        addClickTarget.setOnClickListener(null);
        addClickTarget = null;
        activeUserClickTarget.setOnClickListener(null);
        activeUserClickTarget = null;
        showBoxClickTarget.setOnClickListener(null);
        showBoxClickTarget = null;
    }
}
