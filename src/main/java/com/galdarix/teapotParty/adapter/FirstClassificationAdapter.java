/*
 * Shows first-level PotModeBean items, each with an icon loaded by URL and a name. setData
 * replaces the list and refreshes the view, and getData returns that same list. getCount treats a
 * null list as empty.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class FirstClassificationAdapter extends BaseAdapter {

	private Context mContext;
	private List<PotModeBean> mList;

	public FirstClassificationAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public void setData(List<PotModeBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	public List<PotModeBean> getData() {
		return mList;
	}

	@Override
	public PotModeBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so when a value below is skipped
		// the row keeps the layout's default image or text rather than a value from another item.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_firstclassification_layout, parent, false);
		ImageView mModuleIv = (ImageView) view.findViewById(R.id.iv_classify);
		TextView mModuleTv = (TextView) view.findViewById(R.id.tv_name);

		PotModeBean potModeBean = getItem(position);
		if (potModeBean != null) {
			String iconUrl = potModeBean.getMo_img();
			String name = potModeBean.getMo_name();
			// A null or empty URL or name is skipped rather than passed to the loader or the text
			// view.
			if (!TextUtils.isEmpty(iconUrl)) {
				ImageLoader.getInstance().displayImage(iconUrl, mModuleIv, App.instance().getSquareTeapotOpt());
			}
			
			if (!TextUtils.isEmpty(name)) {
				mModuleTv.setText(name);
			}
		}
		return view;
	}

}
