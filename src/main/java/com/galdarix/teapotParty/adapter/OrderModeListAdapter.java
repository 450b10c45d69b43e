/*
 * Feeds a grid with one cell per mode bean, showing its mo_name and loading its mo_img picture
 * asynchronously through Universal Image Loader with the app's mode display options. The list is
 * fixed in the constructor and there is no setter, so showing other modes needs a new adapter or
 * changes to the same list followed by notifyDataSetChanged.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of the recommended modes: picture and name of each.
 */
public class OrderModeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PotModeBean> mModes;

	public OrderModeListAdapter(Context context, List<PotModeBean> modes) {
		mContext = context;
		// Kept by reference, not copied: changes the caller makes to this list show only after
		// notifyDataSetChanged.
		mModes = modes;
	}

	@Override
	public int getCount() {
		// A response without a list shows an empty grid.
		return mModes == null ? 0 : mModes.size();
	}

	@Override
	public PotModeBean getItem(int position) {
		// Needs a non-null list; it is reached only for positions below getCount.
		return mModes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell stores its image and text views in a holder kept in its tag; a recycled cell
		// takes them back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mode_grid, parent, false);
			holder = new ViewHolder();
			holder.ivMode = (ImageView) convertView.findViewById(R.id.iv_mode);
			holder.tvModeName = (TextView) convertView.findViewById(R.id.tv_mode_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PotModeBean mode = getItem(position);
		holder.tvModeName.setText(mode.getMo_name());
		ImageLoader.getInstance().displayImage(mode.getMo_img(), holder.ivMode, App.instance().getModeOpt());
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivMode;
		TextView tvModeName;
	}
}
