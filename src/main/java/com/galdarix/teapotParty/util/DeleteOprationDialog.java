/*
 * Shows a centered, dimmed confirmation dialog with a title, an optional message, and OK and
 * Cancel buttons. OK dismisses the dialog and then calls the OnDeleteClickListener if one is set.
 * Cancel and a touch outside only close it, so the listener runs on the OK path alone. Button
 * labels can be replaced after construction.
 */
package com.galdarix.teapotParty.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.teapotParty.R;

public class DeleteOprationDialog extends Dialog {
	private Button mBtnOk;
	private Button mBtnCancel;
	private OnDeleteClickListener mOnDeleteClickListener;

	public DeleteOprationDialog(final Context context, String title, String toast) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.ui_dialog_opration_delete);

		TextView tv_title = (TextView) this
				.findViewById(R.id.textview_message);
		// An empty title leaves whatever text the layout defines.
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}

		TextView tv_opration_toast = (TextView) this.findViewById(R.id.tv_opration_toast);

		if (!TextUtils.isEmpty(toast)) {
			tv_opration_toast.setText(toast);
		} else {
			// An empty message hides its view entirely, so it takes no space.
			tv_opration_toast.setVisibility(View.GONE);
		}

		mBtnOk = (Button) this.findViewById(R.id.btn_ok);
		mBtnCancel = (Button) this.findViewById(R.id.btn_cancel);
		setCanceledOnTouchOutside(true);

		final Window window = this.getWindow();
		final WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = 1.0f;
		// dimAmount only takes effect because FLAG_DIM_BEHIND is added below, and setAttributes
		// must follow these edits for them to apply.
		params.dimAmount = 0.7f;
		window.setGravity(Gravity.CENTER);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setAttributes(params);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the callback sees it
				// already closing.
				DeleteOprationDialog.this.dismiss();
				if (mOnDeleteClickListener != null) {
					mOnDeleteClickListener.onClick();
				}
			}
		});
		
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel never calls the listener.
				DeleteOprationDialog.this.dismiss();
			}
		});
	}

	public OnDeleteClickListener getOnDeleteClickListener() {
		return mOnDeleteClickListener;
	}

	/**
	 * The listener is read at click time, so it may be set after show; with none set, OK just
	 * closes the dialog.
	 */
	public void setOnDeleteClickListener(
			OnDeleteClickListener onDeleteClickListener) {
		this.mOnDeleteClickListener = onDeleteClickListener;
	}

	public void setPositiveName(String name) {
		mBtnOk.setText(name);
	}

	public void setNegativeName(String name){
		mBtnCancel.setText(name);
	}
	public static abstract class OnDeleteClickListener
	{
		public abstract void onClick();
	}

}
