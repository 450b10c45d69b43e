/*
 * Shows the saved alarms, each with a nested list of its order entries driven by a fresh
 * OrderAdapter on every bind. In normal mode a row shows an on/off checkbox that toggles the alarm
 * and all its entries. In edit mode the checkbox is hidden, a delete icon and an arrow appear, and
 * tapping the row opens AddAlermActivity for that alarm. An optional callback receives the alarm
 * count whenever the list is replaced or an alarm is deleted.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.order.AddAlermActivity;
import com.galdarix.teapotParty.bean.Alerm;
import com.galdarix.teapotParty.bean.AlermItem;
import com.galdarix.teapotParty.util.AlarmUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟适配器
 * 
 */
public class AlarmAdapter extends BaseAdapter implements OnClickListener {

	private Context mContext;
	private List<Alerm> mAlermList;
	/**
	 * Switched by changeEditMode. It decides which row controls getView shows and whether a row
	 * tap opens the editor.
	 */
	private boolean editMode = false;
	private AlarmCallBack mAlarmCallBack;

	public AlarmAdapter(Context context) {
		this.mContext = context;
		mAlermList = new ArrayList<Alerm>();
	}

	public void setAlermList(List<Alerm> alermList) {
		this.mAlermList = alermList;
		if (mAlarmCallBack != null) {
			// The callback fires before the refresh, with the size of the new list.
			mAlarmCallBack.AlarmCountChange(mAlermList.size());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAlermList.size();
	}

	@Override
	public Alerm getItem(int pos) {
		return mAlermList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Returns the stored alarm's own id rather than its position.
		return mAlermList.get(pos).getId();
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_alerm_layout, null);
			mHolder.mRootView = view.findViewById(R.id.rl_root_view);
			mHolder.mDeleteIv = (ImageView) view
					.findViewById(R.id.btn_delete_alerm);
			mHolder.mAlermNameTv = (TextView) view
					.findViewById(R.id.tv_order_name);
			mHolder.mAlermRepeatTv = (TextView) view
					.findViewById(R.id.tv_order_repeat);
			mHolder.mAlermCheckBox = (CheckBox) view
					.findViewById(R.id.ck_order);
			mHolder.mAlermOrderLv = (ListView) view
					.findViewById(R.id.lv_order);
			mHolder.mArrowIv = (ImageView) view.findViewById(R.id.iv_alerm_arrow);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		mHolder.mAlermNameTv.setText(getItem(pos).getAlermName());
		mHolder.mAlermRepeatTv.setText(AlarmUtil.getRepeatDes(getItem(pos)
				.getAlermRepeat()));
		// A new OrderAdapter is built on each bind, carrying the alarm, its entries and the
		// current edit mode.
		OrderAdapter mOrderAdapter = new OrderAdapter(mContext, getItem(pos)
				.getAlermItems(), getItem(pos), editMode);
		// status 1: alarm enabled
		if (getItem(pos).getAlermStatus() == 1) {
			mHolder.mAlermCheckBox.setChecked(true);
			mOrderAdapter.setCheckEnable(true);
		} else {
			mHolder.mAlermCheckBox.setChecked(false);
			mOrderAdapter.setCheckEnable(false);
		}

		if (editMode) {
			mHolder.mDeleteIv.setVisibility(View.VISIBLE);
			mHolder.mArrowIv.setVisibility(View.VISIBLE);
			mHolder.mAlermCheckBox.setVisibility(View.GONE);
		} else {
			mHolder.mDeleteIv.setVisibility(View.GONE);
			mHolder.mArrowIv.setVisibility(View.GONE);
			mHolder.mAlermCheckBox.setVisibility(View.VISIBLE);
		}
		// onClick reads every clicked view's plain tag as the position, so all three views receive
		// it. The checkbox also carries its nested adapter under the lv_order key.
		mHolder.mDeleteIv.setOnClickListener(this);
		mHolder.mAlermCheckBox.setOnClickListener(this);
		mHolder.mRootView.setOnClickListener(this);
		mHolder.mRootView.setTag(pos);
		mHolder.mAlermOrderLv.setAdapter(mOrderAdapter);
		mHolder.mDeleteIv.setTag(pos);
		mHolder.mAlermCheckBox.setTag(pos);
		mHolder.mAlermCheckBox.setTag(R.id.lv_order, mOrderAdapter);
		return view;
	}

	private class ViewHolder {
		View mRootView;
		TextView mAlermNameTv;
		TextView mAlermRepeatTv;
		ListView mAlermOrderLv;
		ImageView mDeleteIv;
		ImageView mArrowIv;
		CheckBox mAlermCheckBox;
	}

	public void changeEditMode(boolean b) {
		editMode = b;
		this.notifyDataSetChanged();

	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		int pos = (Integer) view.getTag();
		switch (vid) {
		case R.id.ck_order:
			OrderAdapter mOrderAdapter = (OrderAdapter) view.getTag(R.id.lv_order);
			changeAlermStatus(pos, mOrderAdapter);
			break;

		case R.id.btn_delete_alerm:
			// Every entry's alarm clock is cancelled before the alarm itself is deleted and
			// dropped from the list.
			for (AlermItem item : getItem(pos).getAlermItems()) {
				AlarmUtil.doCancleAlarmClock(mContext, item.getId());
			}
			getItem(pos).delete();
			mAlermList.remove(pos);
			if (mAlarmCallBack != null) {
				mAlarmCallBack.AlarmCountChange(mAlermList.size());
			}
			notifyDataSetChanged();
			break;
		case R.id.rl_root_view:

			// Outside edit mode a row tap does nothing, and the case then falls into default,
			// which only breaks.
			if (editMode) {

				Intent intent = new Intent();
				intent.putExtra("extra_alerm_id", getItem(pos)
						.getId());
				intent.setClass(mContext, AddAlermActivity.class);
				mContext.startActivity(intent);
			}

		default:
			break;
		}
	}

	/**
	 * Flips the status between 1 and -1; any status other than 1 counts as off and becomes 1. It
	 * mirrors the new state onto every nested entry, then calls update with the alarm's id. The
	 * list is not refreshed, so the checkbox keeps the state its own click gave it.
	 */
	private void changeAlermStatus(int pos, OrderAdapter mOrderAdapter) {
		Alerm mAlerm = getItem(pos);
		// toggle between enabled (1) and disabled (-1)
		if (mAlerm.getAlermStatus() == 1) {
			mOrderAdapter.changeAllStatus(false);
			mAlerm.setAlermStatus(-1);
		} else {
			mOrderAdapter.changeAllStatus(true);
			mAlerm.setAlermStatus(1);
		}

		mAlerm.update(mAlerm.getId());
	}

	/**
	 * May stay null, because each use checks for null before calling.
	 */
	public void setAlarmCallBack(AlarmCallBack mAlarmCallBack) {
		this.mAlarmCallBack = mAlarmCallBack;
	}

	/**
	 * 描述 回调
	 * 
	 */
	public interface AlarmCallBack {
		void AlarmCountChange(int count);
	}

}
