/*
 * Shows a full-width popup with one wheel of temperatures from TEMP_MIN to TEMP_MAX and reports
 * the chosen value through its own OnClickListener. The constructor inflates the layout, binds the
 * adapter and wires both buttons. The buttons do nothing until a listener is set with
 * setOnClickListener. Neither button handler calls dismiss(); only a tap above the selection area
 * closes the popup.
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

import com.galdarix.teapotParty.R;

public class TempPickerPopupWindow extends PopupWindow {
	private TextView sureButton;
	private TextView cancelButton;
	private View mMenuView;
	private WheelView mTempWheel;
	private NumericWheelAdapter mTempAdapter;
	private OnClickListener mOnClickListener;
	/**
	 * Bounds of the wheel; the sure button turns a wheel index back into a temperature by adding
	 * TEMP_MIN.
	 */
	public static final int TEMP_MIN=30;
	public static final int TEMP_MAX=80;

	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

	public interface OnClickListener {
		void onSureBtnClick(int temp);

		void onCancelBtnClick();
	}

	@SuppressWarnings("deprecation")
	public TempPickerPopupWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.wheel_temp_picker, null);
		mTempWheel = (WheelView) mMenuView.findViewById(R.id.wv_temp);

		mTempAdapter = new NumericWheelAdapter(context, TEMP_MIN, TEMP_MAX,"%02d");
		mTempAdapter.setLabel("℃");

		mTempWheel.setViewAdapter(mTempAdapter);
		mTempWheel.setVisibleItems(7);

		cancelButton = (TextView) mMenuView.findViewById(R.id.popcancle);
		sureButton = (TextView) mMenuView.findViewById(R.id.popsure);

		setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);

		// A transparent background, so only the inflated layout is visible behind the wheel.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		// dismiss when the user taps above the selection area
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Fallback top edge, in pixels, used when select_layout is not found; otherwise
				// that layout's top marks where the selectable area begins.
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
				// Every touch on the content view is consumed, so only an ACTION_UP above that
				// edge has any effect.
				return true;
			}
		});

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					// Index to temperature: index 0 gives 30, and index 12 gives 42.
					mOnClickListener.onSureBtnClick(mTempWheel.getCurrentItem()+TEMP_MIN);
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

}
