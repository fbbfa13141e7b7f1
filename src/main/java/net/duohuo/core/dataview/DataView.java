package net.duohuo.core.dataview;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;

import butterknife.ButterKnife;

/**
 * A view that shows one item: setView binds the subclass's fields through its _ViewBinding, and
 * setData binds the item. An adapter that shows it gives its position too.
 */
public abstract class DataView<T> {
    protected Context context;
    private View rootView;
    private T data;
    private int position;
    private Adapter adapter;

    public DataView(Context context) {
        this.context = context;
    }

    public void setView(View view) {
        rootView = view;
        // The tag lets an adapter get this DataView back from a recycled row.
        view.setTag(this);
        // Binds the subclass's fields, which bindView then uses.
        ButterKnife.bind(this, view);
    }

    public View getRootView() {
        return rootView;
    }

    public abstract void bindView(T data);

    public void setData(T data) {
        this.data = data;
        bindView(data);
    }

    /**
     * Position and adapter are stored first so bindView can read them.
     */
    public void setData(T data, int position, Adapter adapter) {
        this.position = position;
        this.adapter = adapter;
        setData(data);
    }

    public T getData() {
        return data;
    }

    /**
     * Binds the same item again after it was changed in place.
     */
    public void notifyChange() {
        bindView(data);
    }

    public int getPosition() {
        return position;
    }

    public Adapter getAdapter() {
        return adapter;
    }
}
