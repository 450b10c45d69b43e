package com.galdarix.teapotParty.adapter;

import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.bean.PotModeBean;

import java.util.List;

/**
 * Grid of the models of one category, in the same cells as the recommended modes.
 */
public class ClassificationAdapter extends OrderModeListAdapter {

	public ClassificationAdapter(BaseActivity activity, List<PotModeBean> modes) {
		super(activity, modes);
	}
}
