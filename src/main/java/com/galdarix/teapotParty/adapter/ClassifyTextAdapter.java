/*
 * Supplies one TextView row per category, using each bean's mo_name as the text and giving the row
 * at mPosition the chosen text colour, background and selected state. To move the mark, the caller
 * sets the new index with setPosition and then asks the list to redraw.
 */
package com.galdarix.teapotParty.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.PotModeBean;

import java.util.List;

/**
 * List of category names; the row at the chosen position is marked.
 */
public class ClassifyTextAdapter extends BaseAdapter {

	private BaseActivity mActivity;
	private List<PotModeBean> mList;
	/**
	 * Index of the chosen row. It starts at 0, so the first row shows as chosen until setPosition
	 * is called, and an index outside 0..count-1 marks no row.
	 */
	private int mPosition;

	public ClassifyTextAdapter(BaseActivity activity, List<PotModeBean> list) {
		mActivity = activity;
		mList = list;
	}

	/**
	 * Does not notify; the caller must redraw.
	 */
	public void setPosition(int position) {
		mPosition = position;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public PotModeBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it stands, so text, selection, colour and background are all
		// set on every call; otherwise the row would keep the look of the category it showed
		// before.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_classify_text, parent, false);
		}
		tv.setText(getItem(position).getMo_name());
		// For example, with mPosition 2 only row 2 gets the chosen colours, and every other row is
		// reset to the normal ones.
		boolean chosen = position == mPosition;
		tv.setSelected(chosen);
		tv.setTextColor(mActivity.getResources().getColor(chosen ? R.color.classify_text_chosen : R.color.classify_text_normal));
		tv.setBackgroundResource(chosen ? R.color.classify_row_chosen : R.color.classify_row_normal);
		return tv;
	}
}
