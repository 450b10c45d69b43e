/*
 * Shows a popup with day, hour and minute wheels for choosing a moment no earlier than when the
 * popup was built, and reports the choice as a minute offset from that moment. The constructor
 * snapshots the current time into the mCur fields, which then bound the first entries of the
 * wheels. Scroll listeners swap the hour and minute adapters, so what an index means depends on
 * the other wheels. getMinute turns the three indices back into an offset, and compareMinutes
 * checks that offset against the clock.
 */
package com.galdarix.teapotParty.view.WheelView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.teapotParty.R;

import java.util.Calendar;

public class TimerPickerPopupWindow extends PopupWindow {
	private Context mContext;
	private TextView sureButton;
	private TextView cancelButton;
	private View mMenuView;
	private WheelView mDayWheel;
	private WheelView mHourWheel;
	private WheelView mMinuteWheel;

	private DayWheelAdapter mDayAdapter;
	private NumericWheelAdapter mHourAdapter;
	private NumericWheelAdapter mMinuteAdapter;

	private OnClickListener mOnClickListener;
	/**
	 * Taken once at construction. mCurDay, mCurHour and mCurMinute come from it and are never
	 * refreshed, so every offset counts from the moment the popup was opened.
	 */
	private final Calendar mOpenCalendar;
	private int mCurDay;
	private int mCurMonth;
	private int mCurHour;
	private int mCurMinute;
	private int mCurMonthMax;

	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

	public interface OnClickListener {
		void onSureBtnClick(int time);

		void onCancelBtnClick();
	}

	@SuppressWarnings("deprecation")
	public TimerPickerPopupWindow(Context context) {
		super(context);
		mContext = context;
		mOpenCalendar = Calendar.getInstance();
		mCurMonth = mOpenCalendar.get(Calendar.MONTH);
		mCurMonthMax = mOpenCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		mCurDay = mOpenCalendar.get(Calendar.DAY_OF_MONTH);
		mCurHour = mOpenCalendar.get(Calendar.HOUR_OF_DAY);
		mCurMinute = mOpenCalendar.get(Calendar.MINUTE);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.wheel_date_picker, null);
		mDayWheel = (WheelView) mMenuView.findViewById(R.id.wv_day);
		mDayAdapter = new DayWheelAdapter(context, mCurMonth, mCurDay,
				mCurMonthMax,7);

		mDayWheel.setViewAdapter(mDayAdapter);
		mDayWheel.addScrollingListener(dayScrollListener);

		mHourWheel = (WheelView) mMenuView.findViewById(R.id.wv_hour);
		// On the opening day the hour wheel starts at the current hour and the minute wheel at the
		// current minute, so index 0 on both is the opening time itself.
		mHourAdapter = new NumericWheelAdapter(context, mCurHour, 23,"%02d");
		mHourAdapter.setLabel("时");

		mHourWheel.setViewAdapter(mHourAdapter);
		mHourWheel.addScrollingListener(hourScrollListener);

		mMinuteWheel = (WheelView) mMenuView.findViewById(R.id.wv_minute);
		mMinuteAdapter = new NumericWheelAdapter(context, mCurMinute, 59,"%02d");
		mMinuteAdapter.setLabel("分");

		mMinuteWheel.setViewAdapter(mMinuteAdapter);

		mHourWheel.setVisibleItems(7);
		mMinuteWheel.setVisibleItems(7);

		cancelButton = (TextView) mMenuView.findViewById(R.id.popcancle);
		sureButton = (TextView) mMenuView.findViewById(R.id.popsure);

		setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		// dismiss when the user taps above the selection area
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = 100;
				LinearLayout lv = (LinearLayout) mMenuView
						.findViewById(R.id.select_layout);
				if (lv != null) {
					height = lv.getTop();
				}
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					// The offset is delivered only if the chosen moment is not earlier than the
					// time of the press; otherwise a short toast is shown instead.
					if(compareMinutes()){
						mOnClickListener.onSureBtnClick(getMinute());
					}else{
						Toast.makeText(mContext, "所选时间不能早于当前时间", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onCancelBtnClick();
				}
			}
		});
	}

	OnWheelScrollListener dayScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Any day other than index 0 offers the full 0–23 hours and 0–59 minutes, while index
			// 0 starts both wheels at the opening time. Both wheels reset to index 0 because their
			// old indices no longer map to the same values.
			if (wheel.getCurrentItem() != 0) {
				mHourWheel = (WheelView) mMenuView.findViewById(R.id.wv_hour);
				mHourAdapter = new NumericWheelAdapter(mContext, 0, 23,"%02d");
				mHourAdapter.setLabel("时");

				mHourWheel.setViewAdapter(mHourAdapter);
				mHourWheel.setCurrentItem(0);

				mMinuteAdapter = new NumericWheelAdapter(mContext, 0, 59,"%02d");
				mMinuteAdapter.setLabel("分");
				mMinuteWheel.setViewAdapter(mMinuteAdapter);
				mMinuteWheel.setCurrentItem(0);
			} else {
				mHourWheel = (WheelView) mMenuView.findViewById(R.id.wv_hour);
				mHourAdapter = new NumericWheelAdapter(mContext, mCurHour, 23,"%02d");
				mHourAdapter.setLabel("时");

				mHourWheel.setViewAdapter(mHourAdapter);
				mHourWheel.setCurrentItem(0);

				mMinuteAdapter = new NumericWheelAdapter(mContext, mCurMinute,
						59,"%02d");
				mMinuteAdapter.setLabel("分");
				mMinuteWheel.setViewAdapter(mMinuteAdapter);
				mMinuteWheel.setCurrentItem(0);
			}
		}
	};
	OnWheelScrollListener hourScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Minutes start at the opening minute only for the opening hour of the opening day;
			// any later hour allows 0–59.
			if (mDayWheel.getCurrentItem() == 0 && wheel.getCurrentItem() == 0) {
			 mMinuteAdapter = new NumericWheelAdapter(mContext, mCurMinute, 59,"%02d");
             mMinuteAdapter.setLabel("分");
             mMinuteWheel.setViewAdapter(mMinuteAdapter);
             mMinuteWheel.setCurrentItem(0);
			} else {

				mMinuteAdapter = new NumericWheelAdapter(mContext, 0, 59,"%02d");
				mMinuteAdapter.setLabel("分");
				mMinuteWheel.setViewAdapter(mMinuteAdapter);
				mMinuteWheel.setCurrentItem(0);

			}
		}
	};
	private boolean compareMinutes(){
		Calendar calendar=Calendar.getInstance();
		int day;
		int hour;
		int minute;
		int nowMinuteSum;
		int selectMinuteSum;
		day =calendar.get(Calendar.DAY_OF_MONTH);
		hour =calendar.get(Calendar.HOUR_OF_DAY);
		minute =calendar.get(Calendar.MINUTE);
		// Both sums count minutes from the start of the month by day of month. Example: a popup
		// opened on day 10 at 12:30 with an offset of 20 gives 15170, and a press at 12:45 gives
		// 15165, so the check passes.
		nowMinuteSum =day*24*60+hour*60+minute;
		selectMinuteSum =mCurDay*24*60+mCurHour*60+mCurMinute+getMinute();
		
		if(nowMinuteSum<=selectMinuteSum){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * get set minute
	 * @return minute int
	 */
	 
	public int getMinute() {
		int day = mDayWheel.getCurrentItem();
		int hour = mHourWheel.getCurrentItem();
		int minute = mMinuteWheel.getCurrentItem();
		// If the day and hour indices are both 0, the minute index already is the offset. Example:
		// the popup opens at 22:15. Day 0, hour index 1 and minute index 5 give 23:05, so the
		// offset is 5 + 60 - 15 = 50. Day 2, hour 1 and minute 0 give 1440 + 105 + 60 = 1605,
		// which is 01:00 two days later.
		if (day != 0 || hour != 0) {
			if (day == 0) {
				minute = minute + (hour * 60 - mCurMinute);
			} else {
				minute = minute + (day - 1) * 24 * 60 + getRemainMinuteToday()
						+ hour * 60;
			}
		}

		return minute;
	}

	/**
	 * get minute left today.
	 */
	 
	private int getRemainMinuteToday() {
		// Minutes from the opening time to midnight; at 22:15 this is (23 - 22) * 60 + 60 - 15 =
		// 105.
		int remainMinute = (23 - mCurHour) * 60 + 60 - mCurMinute;
		return remainMinute;
	}
}
