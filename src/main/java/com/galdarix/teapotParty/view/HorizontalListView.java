/*
 * Shows every item of a ListAdapter in one horizontal LinearLayout inside a HorizontalScrollView,
 * with no view recycling. setAdapter moves the data-set observer from the old adapter to the new
 * one and fills the row. From then on, any change or invalidation rebuilds all the children from
 * scratch. Each child gets its own click listener that passes the tap on to the item click
 * listener.
 */
package com.galdarix.teapotParty.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways. It holds a view for each of the adapter's
 * items and rebuilds them when the adapter's data changes. The item click listener gets no parent.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        addView(mRow);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this row after it
        // has been replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fill() {
        // Each fill drops all old children and asks the adapter for fresh views with no
        // convertView, so every rebuild costs one getView per item.
        mRow.removeAllViews();
        // The null check sits in the loop condition, so a null adapter just leaves the row empty.
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            final int position = i;
            final View child = mAdapter.getView(i, null, mRow);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Passes null as the AdapterView, so listeners must not rely on the parent
                        // argument; the id is read from the adapter at tap time.
                        mOnItemClickListener.onItemClick(null, child, position, mAdapter.getItemId(position));
                    }
                }
            });
            mRow.addView(child);
        }
    }
}
