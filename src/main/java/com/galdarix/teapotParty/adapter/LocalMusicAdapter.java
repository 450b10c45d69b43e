/*
 * Lists local music entries with name and author, where the right-hand icon of each row calls
 * MusicUtils.deleteMusicById for that row's track. The click handler does nothing else, and new
 * list contents arrive through setData.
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

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.provider.LocalMusic;
import com.galdarix.teapotParty.provider.util.MusicUtils;

import java.util.ArrayList;

public class LocalMusicAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<LocalMusic> mList;

	public LocalMusicAdapter(Context mContext, ArrayList<LocalMusic> list) {
		super();
		this.mContext = mContext;
		this.mList = list;
	}

	@Override
	public int getCount() {

		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when none is recycled, and its holder is kept as the view's
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_music_local_layout, null);
			holder.item_music_name = (TextView) convertView
					.findViewById(R.id.item_music_name);
			holder.item_music_author = (TextView) convertView
					.findViewById(R.id.item_music_author);
			holder.img_item_right = (ImageView) convertView.findViewById(R.id.img_item_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is final so the click listener below keeps the entry for this bind.
		final LocalMusic localMusic = mList.get(position);
		if (localMusic != null) {
			
			
			String fileName = localMusic.getFileName();
			String fileAuthor = localMusic.getFileAuthor();
			// An empty name or author clears the text a recycled row last showed.
			if(!TextUtils.isEmpty(fileName)){
				holder.item_music_name.setText(fileName);
			}else{
				holder.item_music_name.setText("");
			}
			if(!TextUtils.isEmpty(fileAuthor)){
				holder.item_music_author.setText(fileAuthor);
			}else{
				holder.item_music_author.setText("");
			}
		}
		
		// The listener is replaced on every bind, so a recycled row deletes the entry it now shows
		// and not an earlier one.
		holder.img_item_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MusicUtils.deleteMusicById(mContext, localMusic);
				
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView item_music_name, item_music_author;
		private ImageView img_item_right;
	}
	
	/**
	 * The list reference is swapped, not copied, and a null list gives a count of 0.
	 */
	public void setData(ArrayList<LocalMusic> list){
		mList = list;
		notifyDataSetChanged();
		
	}
}
