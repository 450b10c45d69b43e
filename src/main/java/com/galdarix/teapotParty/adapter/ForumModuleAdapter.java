/*
 * Feeds a list with one cell per forum module, showing its fm_name and loading its fm_img picture
 * through Universal Image Loader with the app's shared mode display options. The adapter is built
 * with no data. setModuleList later replaces the whole list and tells the attached view to redraw,
 * so the caller needs no separate notify.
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
import com.galdarix.teapotParty.bean.PotForumModuleBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Row of the forum's modules: icon and name of each.
 */
public class ForumModuleAdapter extends BaseAdapter {

	private Context mContext;
	private List<PotForumModuleBean> mModuleList;

	public ForumModuleAdapter(Context context) {
		mContext = context;
	}

	public void setModuleList(List<PotForumModuleBean> moduleList) {
		// The caller's list is kept by reference; passing null empties the view.
		mModuleList = moduleList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Empty until the module list arrives.
		return mModuleList == null ? 0 : mModuleList.size();
	}

	@Override
	public PotForumModuleBean getItem(int position) {
		// Needs a non-null list; it is reached only for positions below getCount.
		return mModuleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell stores its two child views in a holder kept in its tag, so a recycled cell
		// rebinds without looking them up again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_forum_module, parent, false);
			holder = new ViewHolder();
			holder.ivModule = (ImageView) convertView.findViewById(R.id.iv_module);
			holder.tvModuleName = (TextView) convertView.findViewById(R.id.tv_module_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PotForumModuleBean module = getItem(position);
		holder.tvModuleName.setText(module.getFm_name());
		// The picture loads asynchronously while the name is set at once, so a recycled cell can
		// briefly show the picture it had before.
		ImageLoader.getInstance().displayImage(module.getFm_img(), holder.ivModule, App.instance().getModeOpt());
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivModule;
		TextView tvModuleName;
	}
}
