/*
 * Lists the order entries of one alarm, each row showing a name, a formatted time and a delete
 * icon. Every row uses the adapter itself as its click listener, and it reads the row position
 * from a keyed tag. The delete icon cancels and removes the entry. A tap on the row opens
 * AddOrderActivity for editing, started through the hosting AddAlermActivity.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.order.AddAlermActivity;
import com.galdarix.teapotParty.activity.order.AddOrderActivity;
import com.galdarix.teapotParty.bean.AlermItem;
import com.galdarix.teapotParty.util.AlarmUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 闹钟列表适配器
 * 
 */
public class AddAlarmAdapter extends BaseAdapter implements OnClickListener {
	private Context mContext;
	private List<AlermItem> mAlermItems;

	public AddAlarmAdapter(Context mContext) {
		this.mContext = mContext;
		mAlermItems = new ArrayList<AlermItem>();
	}

	/**
	 * A null list keeps the current entries but still refreshes the rows.
	 */
	public void setAlerms(List<AlermItem> alermItems) {
		if (alermItems != null) {
			this.mAlermItems = alermItems;
		}
		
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
		// Ids are plain positions, so they shift whenever an entry is removed.
		return position;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_addorder_layout,
					null);
			mHolder.mRootView = view.findViewById(R.id.root_view);
			mHolder.mAlermDelteIv = (ImageView) view.findViewById(R.id.btn_order_alerm);
			mHolder.mAlermTimeTv = (TextView) view.findViewById(R.id.tv_order_time);
			mHolder.mAlermNameTv = (TextView) view.findViewById(R.id.tv_order_name);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		mHolder.mAlermNameTv.setText(getItem(pos).getAlermName()); 
		// AlarmUtil turns the stored hour and minute into display text.
		mHolder.mAlermTimeTv.setText(AlarmUtil.getAlarmTime(getItem(pos)
				.getAlermHour(), getItem(pos).getAlermMinu()));

		// Both views carry the current position under the tv_order_name key. They are reset on
		// every bind because recycled rows move between positions.
		mHolder.mRootView.setTag(R.id.tv_order_name, pos);
		mHolder.mAlermDelteIv.setTag(R.id.tv_order_name, pos);
		
		mHolder.mRootView.setOnClickListener(this);
		mHolder.mAlermDelteIv.setOnClickListener(this);
		return view;
	}

	private class ViewHolder {
		View mRootView;
		TextView mAlermTimeTv;
		TextView mAlermRepeatTv;
		TextView mAlermNameTv;
		ImageView mAlermDelteIv;
	}

 
	@Override
	public void onClick(View view) {
		int id = view.getId();
		int pos = (Integer) view.getTag(R.id.tv_order_name);
		switch (id) {
		case R.id.btn_order_alerm:
			// Only entries with a positive id get their alarm clock cancelled, but delete and
			// removal from the list run either way. delete comes first because getItem reads the
			// list by position.
			if (getItem(pos).getId() > 0) {
				AlarmUtil.doCancleAlarmClock(mContext, getItem(pos).getId());
			}
			getItem(pos).delete();
			mAlermItems.remove(pos);
			this.notifyDataSetChanged();
			break;

		case R.id.root_view:
			Intent intent = new Intent();
			intent.putExtra("extra_alerm_order", getItem(pos));
			intent.putExtra("extra_alerm_pos", pos);
			intent.setClass(mContext, AddOrderActivity.class);
			((AddAlermActivity)mContext).startActivityForResult(intent,0);
			break;
		}
	}

}
