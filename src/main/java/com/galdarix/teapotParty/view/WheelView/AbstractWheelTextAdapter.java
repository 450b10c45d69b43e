/*
 * Supplies the item views of a wheel. Subclasses provide the item count and getItemText; getItem
 * makes or reuses a view, finds its TextView and sets the text for the index. Views made in code
 * are styled by configureTextView, while inflated layouts keep their own styling. Data-set
 * observers are kept in a DataSetObservable.
 */
package com.galdarix.teapotParty.view.WheelView;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items show a text: by default each item is a plain TextView made in code
 * (itemResourceId -1), or a layout with the TextView itemTextResourceId.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected final Context context;
    /**
     * -1 means a plain TextView made in code; any other value is a layout resource to inflate.
     */
    protected int itemResourceId = -1;
    /**
     * 0 means the item view itself is the TextView; any other value is the id of the TextView
     * inside the inflated layout.
     */
    protected int itemTextResourceId;
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index returns null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A given convertView is reused as it is, and only its text is replaced.
        View view = convertView != null ? convertView : getView(itemResourceId, parent);
        TextView textView = getTextView(view, itemTextResourceId);
        if (textView != null) {
            textView.setText(getItemText(index));
            // Styling applies only to views made in code and is reapplied on every call, including
            // on reused views.
            if (itemResourceId == -1) {
                configureTextView(textView);
            }
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // An empty item is a view of the same kind as a normal item, with no text set.
        return convertView != null ? convertView : getView(itemResourceId, parent);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(0xFF585858);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setLines(1);
        // 8dp of padding above and below; together with the 18sp text it sets the item height the
        // wheel measures.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
    }

    protected View getView(int resource, ViewGroup parent) {
        return resource == -1 ? new TextView(context)
                : LayoutInflater.from(context).inflate(resource, parent, false);
    }

    protected TextView getTextView(View view, int textResource) {
        if (textResource == 0) {
            // With no text id, an item view that is not a TextView yields null, and getItem then
            // returns the view without setting any text.
            return view instanceof TextView ? (TextView) view : null;
        }
        return (TextView) view.findViewById(textResource);
    }
}
