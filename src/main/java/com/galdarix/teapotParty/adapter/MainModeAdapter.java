/*
 * Shows pot modes in a grid, with one extra cell after the last mode. That cell offers an add
 * button, or a revert button while any mode is marked for deletion. Deletion marks live on each
 * PotModeBean: hasDeleteMode scans them, disableDeleteAll clears them and redraws, and deleteMode
 * removes one bean by model id. Mode images load through Universal Image Loader with a fallback
 * drawable. Every newly inflated cell gets a layout listener that keeps it square.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainModeAdapter extends BaseAdapter{

	private Context mContext;
	
	private List<PotModeBean> mModes;

	private int mOldWidth;
	private int mOldHeight;

	private DisplayImageOptions imgOptions;
	
	public MainModeAdapter(Context mContext, List<PotModeBean> mModeBeans) {
		super();
		this.mContext = mContext;
		this.mModes = mModeBeans;
		initOptions();
	}

	/**
	 * A failed load or an empty URI shows the default drawable, and images are cached in memory
	 * and on disk.
	 */
	private void initOptions() {
		imgOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.forum_default_img)
				.showImageForEmptyUri(R.drawable.forum_default_img).cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	public List<PotModeBean> getModes() {
		return mModes;
	}

	/**
	 * The list is replaced without a redraw, so the caller must call notifyDataSetChanged.
	 */
	public void setModes(List<PotModeBean> mModes) {
		this.mModes = mModes;
	}

	/**
	 * Returns true at the first marked bean; a null or empty list counts as no deletion mode.
	 */
	public boolean hasDeleteMode() {
		if (mModes == null || mModes.isEmpty()) {
			return false;
		}
		for (PotModeBean modeBean : mModes) {
			if (modeBean.isToDelete()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 禁用所有的删除模式，更新界面
	 */
	public void disableDeleteAll() {
		if (mModes == null || mModes.isEmpty()) {
			return;
		}
		for (PotModeBean modeBean : mModes) {
			modeBean.setIsToDelete(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * 删除
	 */
	public void deleteMode(int id) {
		// The scan runs over the whole list and keeps the last match: for ids [3, 5, 5], deleting
		// 5 removes index 2. With no match the list and the view stay unchanged.
		if (mModes == null || mModes.isEmpty()) {
			return;
		}
		int curIndex = -1;
		for (int i = 0; i < mModes.size(); i++) {
			if (mModes.get(i) != null && mModes.get(i).getQm_modelid() == id) {
				curIndex = i;
			}
		}
		if (curIndex >= 0) {
			mModes.remove(curIndex);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// 最后一项为添加/恢复按钮
		return mModes.size() + 1;
	}

	@Override
	public PotModeBean getItem(int position) {
		// The trailing cell has no bean: with 3 modes the count is 4, and position 3 returns null.
		return position == getCount() - 1 ? null : mModes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The trailing cell reports id -1, and the others report their model id.
		return position == getCount() - 1 ? -1 : mModes.get(position)
				.getQm_modelid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent with attachToRoot false gives the view layout params
			// from the parent, which updateHeight reads and changes.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_main_mode, parent, false);
			holder.tvModeName = (TextView) view.findViewById(R.id.tv_mode_name);
			holder.ivMode = (ImageView) view.findViewById(R.id.iv_mode);
			holder.ivAdd = (ImageView) view.findViewById(R.id.iv_mode_add);
			holder.ivDel = (ImageView) view.findViewById(R.id.iv_mode_del);
			holder.ivRevert = (ImageView) view.findViewById(R.id.iv_mode_revert);
			holder.tvRevert = (TextView) view.findViewById(R.id.tv_mode_revert);
			
			view.setTag(holder);
			// The square-size listener is added once, when the view is created, not on each
			// rebind.
			updateHeight(view);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == getCount() - 1) {
			// 最后一个的处理
			if (hasDeleteMode()) {
				// The add button swaps for the revert button and its label while any mode is
				// marked for deletion.
				holder.ivAdd.setVisibility(View.GONE);
				holder.ivRevert.setVisibility(View.VISIBLE);
				holder.tvRevert.setVisibility(View.VISIBLE);
			} else {
				holder.ivAdd.setVisibility(View.VISIBLE);
				holder.ivRevert.setVisibility(View.GONE);
				holder.tvRevert.setVisibility(View.GONE);
			}
			holder.ivMode.setVisibility(View.GONE);
			holder.tvModeName.setVisibility(View.GONE);
			holder.ivDel.setVisibility(View.GONE);
		} else {
			// A recycled view may have been the trailing cell, so its add and revert views are
			// hidden and the mode views are shown again.
			holder.ivAdd.setVisibility(View.GONE);
			holder.ivRevert.setVisibility(View.GONE);
			holder.tvRevert.setVisibility(View.GONE);
			holder.ivMode.setVisibility(View.VISIBLE);
			holder.tvModeName.setVisibility(View.VISIBLE);
			PotModeBean potMode = getItem(position);
			if (potMode != null) {
				if (!TextUtils.isEmpty(potMode.getMo_name())) {
					holder.tvModeName.setText(potMode.getMo_name());
				}
				if (!TextUtils.isEmpty(potMode.getMo_img())) {
					ImageLoader.getInstance().displayImage(potMode.getMo_img(), holder.ivMode, imgOptions);
				}
				// Only beans marked for deletion show the delete icon.
				if (potMode.isToDelete()) {
					holder.ivDel.setVisibility(View.VISIBLE);
				} else {
					holder.ivDel.setVisibility(View.GONE);
				}
			}

		}

		return view;
	}

	// 布局后将高度设为与宽度相同
	private void updateHeight(final View convertView) {
		// The listener holds the final view, and setLayoutParams asks for a new layout pass, which
		// runs this listener again.
		convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener stays registered and runs on every layout pass; width 240 gives
				// 240x240. Setting the same size again would ask for another layout, endlessly.
				ViewGroup.LayoutParams params = convertView.getLayoutParams();
				if (params.width == convertView.getWidth() && params.height == convertView.getWidth()) {
					return;
				}
				params.width = convertView.getWidth();
				params.height = convertView.getWidth();
				convertView.setLayoutParams(params);
			}
		});
	}

	/**
	 * Fields are filled once per inflated view and reused while the view is recycled.
	 */
	public class ViewHolder {

		ImageView ivMode;
		ImageView ivAdd;
		ImageView ivDel;
		ImageView ivRevert;

		TextView tvModeName;
		TextView tvRevert;
	}

	

}
