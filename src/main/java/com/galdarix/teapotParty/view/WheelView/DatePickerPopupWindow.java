/*
 * A full-width popup with three wheels for picking a moment within today and the next six days: a
 * day offset, an hour and a minute. All three are built from one Calendar snapshot taken at
 * construction. Scrolling the day or hour wheel rebuilds the hour and minute adapters, so that
 * choices for today start at the current hour and minute while later days offer full ranges.
 * getMinute turns the chosen wheel indices into minutes after the snapshot time. The public cancel
 * and confirm TextViews are left for the caller to wire up, and a release above the selection
 * panel dismisses the window.
 */
package com.galdarix.teapotParty.view.WheelView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.teapotParty.R;

import java.util.Calendar;

public class DatePickerPopupWindow extends PopupWindow{

	private final Context mContext;
	// 日期滚轮
	public WheelView mDayWheel;
	private DayWheelAdapter mDayAdapter;
	/**
	 * The zero-based month from Calendar.MONTH, passed to DayWheelAdapter.
	 */
	private int mCurMonth;
	/**
	 * Number of days in the current month, which lets DayWheelAdapter roll dates past the month's
	 * end.
	 */
	private int mCurMonthMax;
	private int mCurDay;

	// 时钟滚轮
	public WheelView mHourWheel;
	private NumericWheelAdapter mHourAdapter;
	
	/**
	 * Snapshot hour; index 0 of today's hour wheel stands for this value.
	 */
	private int mCurHour;
	// 分钟滚轮
	public WheelView mMinuteWheel;
	private NumericWheelAdapter mMinuteAdapter;
	private int mCurMinute;
	private View mMenuView;

	public TextView cancelButton;
	public TextView sureButton;

	public DatePickerPopupWindow(Context context) {
		super(context);
		mContext = context;
		// The time is read only once. The listeners and getMinute later compare against this
		// snapshot, not against a fresh clock.
		Calendar c = Calendar.getInstance();
		mCurMonth = c.get(Calendar.MONTH);
		mCurMonthMax = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		mCurDay = c.get(Calendar.DAY_OF_MONTH);
		mCurHour = c.get(Calendar.HOUR_OF_DAY);
		mCurMinute = c.get(Calendar.MINUTE);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.wheel_date_picker, null);

		mDayWheel = (WheelView) mMenuView.findViewById(R.id.wv_day);
		// Seven day entries: today plus the six following days.
		mDayAdapter = new DayWheelAdapter(context, mCurMonth, mCurDay,
				mCurMonthMax, 7);
		mDayWheel.setViewAdapter(mDayAdapter);
		mDayWheel.addScrollingListener(dayScrollListener);

		mHourWheel = (WheelView) mMenuView.findViewById(R.id.wv_hour);
		// Starting at the current hour makes index 0 the current hour, which the listeners and
		// getMinute rely on.
		mHourAdapter = new NumericWheelAdapter(context, mCurHour, 23, //
				"%02d");
		mHourAdapter.setLabel("时");
		mHourWheel.setViewAdapter(mHourAdapter);
		mHourWheel.addScrollingListener(hourScrollListener);

		mMinuteWheel = (WheelView) mMenuView.findViewById(R.id.wv_minute);
		mMinuteAdapter = new NumericWheelAdapter(context, mCurMinute, 59, //
				"%02d");
		mMinuteAdapter.setLabel("分");
		mMinuteWheel.setViewAdapter(mMinuteAdapter);

		mHourWheel.setVisibleItems(7);
		mMinuteWheel.setVisibleItems(7);

		cancelButton = (TextView) mMenuView.findViewById(R.id.popcancle);
		sureButton = (TextView) mMenuView.findViewById(R.id.popsure);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LinearLayout lv = (LinearLayout) mMenuView
						.findViewById(R.id.select_layout);
				// Falls back to 100 px when select_layout is missing. y is measured within the
				// content view, so only releases above the panel's top dismiss the window.
				int height = 100;
				if (lv != null) {
					height = lv.getTop();
				}
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true marks every touch as handled, including touches inside the panel.
				return true;
			}
		});
	}
	
	/* 日期变动时间表动态被改变 */
	OnWheelScrollListener dayScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Other days offer the full 0-23 and 0-59 ranges. Today restricts the hours to the
			// current hour onward, and the minutes to the current minute onward while the current
			// hour is picked.
			if (wheel.getCurrentItem() != 0) { // 若日期不是今天
				mHourWheel = (WheelView) mMenuView.findViewById(R.id.wv_hour);
				mHourAdapter = new NumericWheelAdapter(mContext, 0, 23, "%02d");
				mHourAdapter.setLabel("时");
				mHourWheel.setViewAdapter(mHourAdapter);

				mMinuteAdapter = new NumericWheelAdapter(mContext, 0, 59,
						"%02d");
				mMinuteAdapter.setLabel("分");
				mMinuteWheel.setViewAdapter(mMinuteAdapter);
			} else { // 选中今天的日期，则小时选择动态化
				mHourWheel = (WheelView) mMenuView.findViewById(R.id.wv_hour);
				mHourAdapter = new NumericWheelAdapter(mContext, mCurHour, 23,
						"%02d");
				mHourAdapter.setLabel("时");
				mHourWheel.setViewAdapter(mHourAdapter);

				mMinuteAdapter = new NumericWheelAdapter(mContext,
						mHourWheel.getCurrentItem() == 0 ? mCurMinute : 0, 59, "%02d");
				mMinuteAdapter.setLabel("分");
				mMinuteWheel.setViewAdapter(mMinuteAdapter);
			}
		}
	};

	/* 小时变动时间表动态被改变 */
	OnWheelScrollListener hourScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int minute = mCurMinute;
			if (mDayWheel.getCurrentItem() == 0
					&& wheel.getCurrentItem() == 0) { // 若日期是今天，且小时也选的当前时间，分钟由当前时间开始动态化
				mMinuteAdapter = new NumericWheelAdapter(mContext, minute, 59,
						"%02d");
				mMinuteAdapter.setLabel("分");
				mMinuteWheel.setViewAdapter(mMinuteAdapter);
			} else { // 否则分钟从0开始动态化
				mMinuteAdapter = new NumericWheelAdapter(mContext, 0, 59,
						"%02d");
				mMinuteAdapter.setLabel("分");
				mMinuteWheel.setViewAdapter(mMinuteAdapter);
			}

		}
	};

	/**
	 * 获得用户选择的剩余时间
	 * 
	 * @return 分钟
	 */
	public int getMinute() {
		int day, hour, minute;
		day = mDayWheel.getCurrentItem();
		hour = mHourWheel.getCurrentItem();
		minute = mMinuteWheel.getCurrentItem();

		// Today's minute wheel starts at the current minute while the hour index is 0, so the
		// index alone is the offset: index 5 means 5 minutes from now.
		if (day == 0 && hour == 0) { // 用户选择的是今天0小时0分
			return minute;
		} else if (day == 0) { // 用户选择的是今天0以上的时间
			// Here the hour wheel starts at the current hour and the minute wheel at 0. At 14:40,
			// hour index 2 and minute index 15 (16:15) give 15 + 120 - 40 = 95.
			return minute + hour * 60 - mCurMinute;
		} else { // 用户选择非今天的时间，计算之间差了多少天
			// Other days use full 0-23 and 0-59 wheels, so each index equals its clock value. At
			// 22:40, day 2 at 03:10 gives 10 + 80 + 180 + 1440 = 1710.
			return minute + getRemainMinuteToday() + hour * 60 //
					+ (day - 1) * 24 * 60;
		}
	}

	/* 计算当天剩余时间 */
	private int getRemainMinuteToday() {
		// Minutes left until midnight: at 22:40 this is (60 - 40) + (23 - 22) * 60 = 80.
		return 60 - mCurMinute + (23 - mCurHour) * 60;
	}
}
