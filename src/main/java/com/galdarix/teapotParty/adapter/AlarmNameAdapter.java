/*
 * Lists pot mode names and marks at most one selected row by showing that row's marker image.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.PotModeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 添加闹钟名字适配器
 * 
 */
public class AlarmNameAdapter extends BaseAdapter {

	private Context mContext;
	private List<PotModeBean> mPotModeBeans;
	/**
	 * -1 means no row is marked; any value outside the list also marks nothing.
	 */
	private int selectedPos = -1;

	public AlarmNameAdapter(Context context) {
		this.mContext = context;
		mPotModeBeans = new ArrayList<PotModeBean>();
	}

	public void setPotModeBeans(List<PotModeBean> beans) {
		this.mPotModeBeans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPotModeBeans.size();
	}

	@Override
	public PotModeBean getItem(int position) {
		return mPotModeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		// Each call inflates a new row and ignores the recycled view, so the marker's visibility
		// never carries over between rows.
		View itemView = LayoutInflater.from(mContext).inflate(
				R.layout.item_alarm_name, null);
		TextView mTextView = (TextView) itemView
				.findViewById(R.id.tv_alarm_name);
		ImageView mBingoIv = (ImageView) itemView
				.findViewById(R.id.iv_alarm_name);
		mTextView.setText(getItem(pos).getMo_name());
		mBingoIv.setVisibility(View.GONE);
		if (pos == selectedPos) {
			mBingoIv.setVisibility(View.VISIBLE);
		}
		return itemView;
	}

	/**
	 * Marks the given row and refreshes, which clears the mark from the previously selected row.
	 */
	public void setSelectedPos(int pos) {
		this.selectedPos = pos;
		this.notifyDataSetChanged();
	}

}
