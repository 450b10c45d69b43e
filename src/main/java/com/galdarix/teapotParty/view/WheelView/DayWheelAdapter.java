/*
 * A wheel adapter that lists a fixed number of days counted from a given day. The first three
 * indices show fixed labels for today, tomorrow and the day after. Later indices show month-day
 * text computed from the month, day and month length passed to the constructor. getItem reuses or
 * inflates an item view and fills its text from getItemText.
 */
package com.galdarix.teapotParty.view.WheelView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DayWheelAdapter extends AbstractWheelTextAdapter {
    
    // Month
    private int mMonth;
	// Current Day
    private int mCurDay;
    /**
     * Length of the starting month; computed days beyond it roll into the next month.
     */
    private int mMaxDay;
    /**
     * Item count, returned unchanged by getItemsCount.
     */
    private int mCount;
    
    // Constructors
    public DayWheelAdapter(Context context, //
    		int month, int curDay, int maxDay, int count) {
        super(context);
        
        this.mMonth = month;
        this.mCurDay = curDay;
        this.mMaxDay = maxDay;
        this.mCount = count;

    }
    
    @Override
    public CharSequence getItemText(int index) {
    	String itemText = "";
        if (index >= 0 && index < getItemsCount()) {
            switch (index) {
            case 0:
            	itemText = "今天";
            	break;
            case 1:
            	itemText = "明天";
            	break;
            case 2:
            	itemText = "后天";
            	break;
            default:
            	// mMonth is zero-based, as DatePickerPopupWindow passes Calendar.MONTH, hence the
            	// +1, and December rolls to January. Example: day 29 of a 30-day November (mMonth
            	// 10) at index 4 gives day 33, which exceeds 30, so the text is 12-03.
            	int day = mCurDay + index;
                int month = mMonth + 1;

            	// 跨月获取
            	if (day > mMaxDay) {
            		month++;
            		if (month > 12) {
            			month = 1;
            		}
            		day = day - mMaxDay;
            	}
            	itemText = String.format("%d-%02d", //
            			month, day);
            	break;
            }
            return itemText;
        }
        // Indices outside 0..count-1 get empty text.
        return "";
    }
    
    @Override
    public int getItemsCount() {
        return mCount;
    }
    
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Out-of-range indices return null. Otherwise cachedView is reused when present; if not,
        // itemResourceId is inflated.
        if (index >= 0 && index < getItemsCount()) {
            View view = cachedView;
            if (view == null) {
                view = getView(itemResourceId, parent);
            }
            TextView textView = getTextView(view, itemTextResourceId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                textView.setText(text);

                // -1: the item is a plain TextView
                if (itemResourceId == -1) {
                    configureTextView(textView);
                }
            }
            return view;
        }
        return null;
    }
}
