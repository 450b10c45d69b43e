/*
 * Builds a ProgressDialog with a fixed loading message that does not close on outside touches; the
 * caller shows and dismisses it.
 */
package com.galdarix.teapotParty.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

	public static final int DIALOG_LOADING = 0x01;

	public static Dialog createLoadingDialog(Context context) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("加载中 ..");
		pd.setCanceledOnTouchOutside(false);
		return pd;
	}
	
}
