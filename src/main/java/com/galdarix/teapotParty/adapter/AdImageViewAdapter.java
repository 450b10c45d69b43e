/*
 * Supplies banner pages for a view pager, each an ImageView loaded from the banner's image URL.
 * With more than one banner it reports an effectively endless count and maps every page back onto
 * the list by remainder, so swiping wraps around. With zero or one banner the count is simply the
 * list size. A tap on a page opens either a web view or a banner content screen, depending on the
 * banner's type.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.BannerContentActivity;
import com.galdarix.teapotParty.activity.WebViewActivity;
import com.galdarix.teapotParty.bean.BannerBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdImageViewAdapter extends RecyclingPagerAdapter {

	private final Context mContext;

	List<BannerBean> mAdList = new ArrayList<BannerBean>();
	private int size;
	/**
	 * True only while the list holds more than one banner, unless it is overridden through
	 * setInfiniteLoop.
	 */
	private boolean isInfiniteLoop;

	public AdImageViewAdapter(Context context) {
		this.mContext = context;
		mAdList = new ArrayList<BannerBean>();
		size = 0;
		isInfiniteLoop = false;
	}

	/**
	 * A null list is ignored, and the current banners stay.
	 */
	public void setAdList(List<BannerBean> adList) {
		if (adList != null) {
			this.mAdList = adList;
			size = adList.size();
			isInfiniteLoop = size > 1;
			this.notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : mAdList.size();
	}

	private int getPosition(int position) {
		// Maps a pager position to a list index. With three banners, position 7 gives 7 % 3 = 1,
		// the second banner.
		return isInfiniteLoop ? position % size : position;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public AdImageViewAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new ImageView(mContext);
			holder.imageView = (ImageView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imgUrl = "";
		if (size > 0 && getPosition(position) >= 0) {
			imgUrl = mAdList.get(getPosition(position)).getBa_img();
		}
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, App.instance().getBannerOpt());
			holder.imageView.setScaleType(ScaleType.FIT_XY);
		}

		// The raw pager position is stored under a resource-id key, and the click handler maps it
		// through getPosition again when the page is tapped.
		holder.imageView.setTag(R.drawable.ad_img_default, position);
		holder.imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int pos = (Integer) v.getTag(R.drawable.ad_img_default);
				// A banner of any type other than 1 or 2 ignores the tap.
				int ba_type = mAdList.get(getPosition(pos)).getBa_type();
				String ba_content = mAdList.get(getPosition(pos)).getBa_content();

				// 1: open as web page, 2: show banner content
				if (ba_type == 1) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("mUrl", ba_content);
					mContext.startActivity(intent);

				} else if (ba_type == 2) {
					Intent intent = new Intent(mContext, BannerContentActivity.class);
					intent.putExtra("content", ba_content);
					mContext.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	private static class ViewHolder {

		ImageView imageView;
	}
}
