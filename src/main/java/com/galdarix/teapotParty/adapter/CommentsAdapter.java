/*
 * Backs a list of CommentsBean entries. Each row is a plain inflation of the topic item layout,
 * and getView fills in no data from the bean. The list stays null until setCommentList is called,
 * and getCount reads its size, so setCommentList must be called before the adapter is used.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.CommentsBean;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommentsBean> mCommentList;
	public CommentsAdapter(Context context) {
		mContext = context;
	}
	public void setCommentList(List<CommentsBean> lists) {
		mCommentList=lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public CommentsBean getItem(int position) {
		return mCommentList.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		
		// A new view with no parent is inflated on each call, and neither the recycled view nor
		// the position is used.
		return LayoutInflater.from(mContext).inflate(R.layout.item_topic_layout, null);
	}
}
