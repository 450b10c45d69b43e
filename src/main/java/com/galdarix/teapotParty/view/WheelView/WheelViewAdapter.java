/*
 * Contract a WheelView uses to count its items, get item and empty views, which may reuse a given
 * view, and register data-change observers.
 */
package com.galdarix.teapotParty.view.WheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();
    View getItem(int index, View convertView, ViewGroup parent);
    View getEmptyItem(View convertView, ViewGroup parent);
    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
}
