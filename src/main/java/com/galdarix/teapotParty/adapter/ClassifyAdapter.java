/*
 * Lists PotModeBean categories, each row showing an icon, a name and a brief. The icon is loaded
 * by URL through the shared ImageLoader using the app's square display options. setPotModeBean
 * replaces the list and refreshes the view, and getView recycles rows through a ViewHolder stored
 * as the row's tag. The isFavorite flag is false after construction and changes only through
 * setFavorite.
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

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends BaseAdapter {
	private Context mContext;
	private List<PotModeBean> mPotModeBeans;
	
	/**
	 * 用来区分是否是收藏界面的分类
	 */
	private boolean isFavorite = true;

	public ClassifyAdapter(Context context) {
		mContext = context;
		mPotModeBeans = new ArrayList<PotModeBean>();
		isFavorite = false;
	}

	/**
	 * 设置是否为收藏界面
	 * @param isFavorite
	 */
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setPotModeBean(List<PotModeBean> lists) {
		mPotModeBeans = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPotModeBeans.size();
	}

	@Override
	public PotModeBean getItem(int position) {
		// Returns null instead of throwing when the list is null or the position is past its end;
		// for example, position 3 on a three-item list gives null.
		return mPotModeBeans == null || mPotModeBeans.size() <= position ? null
				: mPotModeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public View mRootView;
		public ImageView mClassifyIconIv;
		public TextView mClassifyNameTv;
		public TextView mClassifyDesTv;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		// A new row is inflated against the parent without being attached, and its child views are
		// looked up once and cached in the holder. A recycled row instead takes the holder from
		// its tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			mViewHolder.mRootView = LayoutInflater.from(mContext).inflate(
					R.layout.item_classify_layout, parent, false);
			
			mViewHolder.mClassifyIconIv = (ImageView) mViewHolder.mRootView
					.findViewById(R.id.iv_classify);
			mViewHolder.mClassifyDesTv = (TextView) mViewHolder.mRootView
					.findViewById(R.id.tv_classify_content);
			mViewHolder.mClassifyNameTv = (TextView) mViewHolder.mRootView
					.findViewById(R.id.tv_classify_name);
			
			mViewHolder.mRootView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// getView reads the list directly rather than through getItem, so pos must be a valid
		// index.
		mViewHolder.mClassifyNameTv.setText(mPotModeBeans.get(pos).getMo_name());
		mViewHolder.mClassifyDesTv.setText(mPotModeBeans.get(pos).getMo_brief());
		
		ImageLoader.getInstance().displayImage(mPotModeBeans.get(pos).getMo_img(), mViewHolder.mClassifyIconIv,
				App.instance().getSquareTeapotOpt());
		// This keyed tag stores the position alongside the untyped holder tag without replacing
		// it, so code holding the row can read which item the row shows.
		mViewHolder.mRootView.setTag(R.id.tv_classify_name, pos);
		return mViewHolder.mRootView;
	}

}
