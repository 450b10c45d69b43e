/*
 * Single callback that receives an untyped object when a dismissal happens.
 */
package com.galdarix.teapotParty.view.AlertView;

public interface OnDismissListener {
	public void onDismiss(Object object);
}
