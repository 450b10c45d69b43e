/*
 * Lists the alarm items of one Alerm with time and name, an on/off check box, and a delete icon in
 * edit mode. Status 1 means on, and changeAlermItemStatus switches between 1 and -1, sets or
 * cancels the system alarm through AlarmUtil, and saves the item. changeAllStatus sets or cancels
 * the alarms of items whose status is 1 without changing their saved status, and stores the mode
 * in checkEnable, which enables or disables every check box. Each row's views carry their position
 * as a tag, which AlermClickListener reads to act on the right item.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.Alerm;
import com.galdarix.teapotParty.bean.AlermItem;
import com.galdarix.teapotParty.util.AlarmUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	private boolean editMode = false;
	private int mAlermId = 0;
	private boolean checkEnable = true;
	private List<AlermItem> mAlermItems;
	private Alerm mAlarm;

	public OrderAdapter(Context context, List<AlermItem> data, Alerm alerm,
			boolean mode) {
		this.mContext = context;
		// A null list becomes an empty one so that getCount and the loops work.
		if (data == null)// 默认加入空闹钟
			this.mAlermItems = new ArrayList<AlermItem>();
		else
			this.mAlermItems = data;
		this.editMode = mode;
		mAlarm = alerm;

	}

	public void setCheckEnable(boolean flag) {
		checkEnable = flag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAlermItems.size();
	}

	@Override
	public AlermItem getItem(int position) {
		return mAlermItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mAlermItems.get(position).getId();
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder mHolder;
		if (view == null) {
			mHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_order_layout, null);
			mHolder.mAlermDelteIv = (ImageView) view
					.findViewById(R.id.btn_order_alerm);
			mHolder.mAlermTimeTv = (TextView) view
					.findViewById(R.id.tv_order_time);
			mHolder.mAlermNameTv = (TextView) view
					.findViewById(R.id.tv_order_name);
			mHolder.mAlermCheckBox = (CheckBox) view.findViewById(R.id.ck_order);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// In edit mode the check box goes INVISIBLE, not GONE, so it keeps its space beside the
		// delete icon.
		if (editMode) {
			mHolder.mAlermDelteIv.setVisibility(View.VISIBLE);
			mHolder.mAlermCheckBox.setVisibility(View.INVISIBLE);
		} else {
			mHolder.mAlermDelteIv.setVisibility(View.GONE);
			mHolder.mAlermCheckBox.setVisibility(View.VISIBLE);
		}

		String alermTime = AlarmUtil.getAlarmTime(getItem(pos).getAlermHour(),
				getItem(pos).getAlermMinu());
		mHolder.mAlermTimeTv.setText(alermTime);
		mHolder.mAlermNameTv.setText(getItem(pos).getAlermName());
		// Only status 1 shows as checked; any other value, such as -1, shows as unchecked.
		if (getItem(pos).getAlermStatus() == 1) {
			mHolder.mAlermCheckBox.setChecked(true);
		} else {
			mHolder.mAlermCheckBox.setChecked(false);
		}
		// New listeners and the position tags are set on every bind, so a recycled row points at
		// its current position.
		mHolder.mAlermCheckBox.setOnClickListener(new AlermClickListener());
		mHolder.mAlermCheckBox.setTag(pos);
		mHolder.mAlermDelteIv.setOnClickListener(new AlermClickListener());
		mHolder.mAlermDelteIv.setTag(pos);
		mHolder.mAlermCheckBox.setEnabled(checkEnable);
		return view;
	}

	public void changeEditMode(boolean mode) {
		editMode = mode;

		notifyDataSetChanged();
	}

	/**
	 * 一键全开或全关，true:开；false：关
	 */
	public void changeAllStatus(boolean mode) {
		// Turning all off also disables every check box, because checkEnable follows the mode.
		checkEnable = mode;
		if (mode) {// 打开
			for (AlermItem mItem : mAlermItems) {
				if (mItem.getAlermStatus() == 1) {// 保证打开的和闹钟目前的状态相同
					this.doAlarm(mAlarm, mItem);
				}
			}

		} else {
			for (AlermItem mItem : mAlermItems) {
				if (mItem.getAlermStatus() == 1) {// 保证打开的和闹钟目前的状态相同
					AlarmUtil.doCancleAlarmClock(mContext, mItem.getId());
				}
			}

		}
		notifyDataSetChanged();
	}

	public void changeAlermItemStatus(int pos) {
		// A CheckBox toggles itself when clicked, so this method redraws nothing and only changes
		// the status, the alarm, and the saved record through update.
		AlermItem mAlermItem = getItem(pos);
		if (mAlermItem.getAlermStatus() == 1) {// 当前为开启状态，改为关闭,
			mAlermItem.setAlermStatus(-1);
			AlarmUtil.doCancleAlarmClock(mContext, mAlermItem.getId());
		} else {// 当前为关闭，改为开启,设置闹钟
			mAlermItem.setAlermStatus(1);
			doAlarm(mAlarm, mAlermItem);
		}
		mAlermItem.update(mAlermItem.getId());
	}

	private class ViewHolder {
		ImageView mAlermDelteIv;
		TextView mAlermTimeTv;
		TextView mAlermNameTv;
		TextView mAlermRepeatTv;
		CheckBox mAlermCheckBox;

	}

	/**
	 * 设置一次性闹钟
	 */
	private void doAlarm(Alerm mAlarm, AlermItem data) {
		// A negative next day means nothing is scheduled, for example a result of -1.
		int nextAlarmDay = AlarmUtil.getNextAlarmDay(mContext, mAlarm, data);
		if (nextAlarmDay >= 0) {
			AlarmUtil.doOneShotAlarmClock(mContext, nextAlarmDay,
					data.getAlermHour(), data.getAlermMinu(), data.getId());
		}
	}

	private class AlermClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			// The position comes from the tag that getView set on the clicked view.
			int pos = (Integer) view.getTag();
			switch (id) {
			case R.id.btn_order_alerm:// 删除单个Item
				// The alarm is cancelled and the record deleted before the list entry is removed,
				// because getItem(pos) must still find the item.
				AlarmUtil.doCancleAlarmClock(mContext, getItem(pos).getId());
				getItem(pos).delete();
				mAlermItems.remove(pos);
				OrderAdapter.this.notifyDataSetChanged();
				break;
			case R.id.ck_order:
				changeAlermItemStatus(pos);
				break;
			}
		}

	}

}
