/*
 * Feeds a list of forum posts into a list widget, one row per post. setForumList swaps in the
 * backing list and triggers a redraw, and getCount, getItem and getView all read that same list by
 * position. getView inflates a row once and caches its child views in a ViewHolder stored as the
 * view's tag. It then fills in the post name, the content rendered as HTML, the author, a date and
 * the first image URL.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.PotForumBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseAdapter{

	/**
	 * Starts as an empty list, so getCount returns 0 before setForumList is first called.
	 */
	private List<PotForumBean> mForumList;
	private Context mContext;
	/**
	 * One formatter is shared by every row and turns epoch timestamps into a year-month-day
	 * string.
	 */
	SimpleDateFormat sdf;
	public TopicAdapter(Context context) {
		super();
		mContext = context;
		mForumList = new ArrayList<PotForumBean>();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	public void setForumList(List<PotForumBean> list){
		// The list is stored by reference, so the adapter reads whatever the caller's list holds
		// at draw time.
		mForumList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mForumList.size();
	}

	@Override
	public PotForumBean getItem(int position) {
		return mForumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(view == null){
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_layout, parent, false);
			mViewHolder.mTopicIv = (ImageView) view.findViewById(R.id.iv_topic);
			mViewHolder.mTopicNameTv = (TextView) view.findViewById(R.id.tv_topic_name);
			mViewHolder.mTopicBriefTv = (TextView) view.findViewById(R.id.tv_topic_content);
			mViewHolder.mTopicAuthorTv = (TextView) view.findViewById(R.id.tv_topic_author);
			mViewHolder.mTopicTimeTv = (TextView) view.findViewById(R.id.tv_topic_time);
			view.setTag(mViewHolder);
		}else{
			// On a recycled row, the cached child views are reused instead of searching the layout
			// again.
			mViewHolder = (ViewHolder) view.getTag();
		}
		mViewHolder.mTopicNameTv.setText(getItem(pos).getFp_name());
		if(!TextUtils.isEmpty(getItem(pos).getFp_content())){
			mViewHolder.mTopicBriefTv.setText(Html.fromHtml(getItem(pos).getFp_content()));
		}else{
			// The text is cleared explicitly because a recycled row may still show the previous
			// post's text.
			mViewHolder.mTopicBriefTv.setText("");
		}
		mViewHolder.mTopicAuthorTv.setText(getItem(pos).getUser_name());
		// the create time may come as seconds since the epoch
		String date = getItem(pos).getFp_createTime();
		if(!TextUtils.isEmpty(date) && TextUtils.isDigitsOnly(date)){
			date = sdf.format(new Date(Long.parseLong(date)*1000));
		}
		if(!TextUtils.isEmpty(date)){
			mViewHolder.mTopicTimeTv.setText(date);
		}else{
			mViewHolder.mTopicTimeTv.setText("");
		}
		// several images are separated by ';', only the first one is shown
		String url = getItem(pos).getFp_img();
		if(!TextUtils.isEmpty(url) && url.contains(";")){
			// With limit -1, "a.jpg;b.jpg" gives "a.jpg", and a value starting with ';' gives an
			// empty first part.
			url = url.split(";", -1)[0];
		}
 		ImageLoader.getInstance().displayImage(url, mViewHolder.mTopicIv, App.instance().getSquareTeapotOpt());
		return view;
	}
	
	public class ViewHolder{
		
		public ImageView mTopicIv;
		
		public TextView mTopicNameTv,mTopicBriefTv,mTopicAuthorTv,mTopicTimeTv;
		
	}

}
