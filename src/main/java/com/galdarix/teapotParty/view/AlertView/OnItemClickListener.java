/*
 * Callback that receives an untyped source object and the clicked position.
 */
package com.galdarix.teapotParty.view.AlertView;

public interface OnItemClickListener {
	public void onItemClick(Object o,int position);
}
