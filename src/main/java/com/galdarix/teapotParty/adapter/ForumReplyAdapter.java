/*
 * Lists replies to a forum post, each row showing the author's avatar, name, reply text and
 * creation time from a CommentsBean. The list starts empty, and setCommentslist replaces it and
 * refreshes the view. Rows are recycled through a ViewHolder kept as the view tag. The avatar is
 * loaded by URL using the app's circular display options.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.CommentsBean;
import com.galdarix.teapotParty.view.RoundImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ForumReplyAdapter extends BaseAdapter{
	private Context mContext;
	private List<CommentsBean> mCommentslist;

	public ForumReplyAdapter(Context context) {
		mContext = context;
		mCommentslist = new ArrayList<CommentsBean>();
	}

	public void setCommentslist(List<CommentsBean> lists) {
		mCommentslist = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCommentslist.size();
	}

	@Override
	public CommentsBean getItem(int position) {
		return mCommentslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the four child views of a row, so a recycled row is rebound without searching its view
	 * hierarchy again.
	 */
	class ViewHolder {
		public RoundedImageView mPortraitView;
		public TextView mNameTv;
		public TextView mContentTv;
		public TextView mTimeTv;
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// The row is inflated against the parent without being attached, so the layout's
			// parameters apply while the list adds the row itself.
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_reply_layout, parent, false);
			mHolder.mPortraitView = (RoundedImageView) convertView.findViewById(R.id.iv_comments_portrait);
			mHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_comments_author);
			mHolder.mContentTv = (TextView) convertView.findViewById(R.id.tv_comments_content);
			mHolder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_comments_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The avatar is requested on every bind, including for recycled rows, so each row is given
		// the current item's image URL.
		ImageLoader.getInstance().displayImage(getItem(pos).getUser_img(),
				mHolder.mPortraitView, App.instance().getCircleTeapotOpt());

		mHolder.mNameTv.setText(getItem(pos).getUser_name());
		mHolder.mContentTv.setText(getItem(pos).getFpc_content());
		// The creation time is shown exactly as the bean returns it, with no formatting here.
		mHolder.mTimeTv.setText(getItem(pos).getFpc_createTime());
		return convertView;
	}

}
