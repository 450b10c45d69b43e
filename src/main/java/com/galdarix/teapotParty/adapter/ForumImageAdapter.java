package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdarix.teapotParty.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ForumImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mImageList;

	public ForumImageAdapter(Context context) {
		mContext = context;
		mImageList = new ArrayList<String>();
	}
	public void setImageList(List<String> lists) {
		mImageList = lists;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The count is capped at 8. With 3 images there are 4 cells, and the 4th is the add cell;
		// with 8 images there are 8 cells and no add cell.
		return mImageList.size()<8?mImageList.size()+1:8;
	}
	
	@Override
	public String getItem(int position) {
		return mImageList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return  position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_forum_img, parent, false);
		ImageView mForumIv = (ImageView) view.findViewById(R.id.iv_forum_img);
		// the slot after the last image is the "add image" button
		if(pos == mImageList.size() && mImageList.size()<=8){
			mForumIv.setImageResource(R.drawable.forum_add_img);
		}else{
			ImageLoader.getInstance().displayImage("file://" + mImageList.get(pos), mForumIv);
		}
		return view;
	}
	
	

}
