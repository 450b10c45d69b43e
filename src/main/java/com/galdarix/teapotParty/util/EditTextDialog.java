/*
 * Asks for text in a dialog with a title, hint and prefilled content, and passes the result to an
 * OnEtDialogClickListener. A TextWatcher runs each edit through AndroidUtil.stringFilter and trims
 * the text to mMaxLenth characters. OK does not close the dialog: if the input is empty and
 * nullAble is false it shows a toast, otherwise it hands the dialog and the text to the listener,
 * which must dismiss the dialog itself. Cancel and outside touches just close it.
 */
package com.galdarix.teapotParty.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.teapotParty.R;

public class EditTextDialog extends Dialog {
	private Button mBtnOk;
	private Button mBtnCancel;
	EditText etInput;
	private OnEtDialogClickListener mOnEtDialogClickListener;
	/**
	 * The character cap applied by the watcher; it defaults to 10, and this class has no setter
	 * for it.
	 */
	int mMaxLenth = 10;

	public EditTextDialog(final Context context, String title, String hint, String content , final boolean nullAble) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.ui_dialog_edittext_layout);

		TextView tv_title = (TextView) this
				.findViewById(R.id.textview_message);
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}

		etInput = (EditText) this.findViewById(R.id.et_dialog);

		if (!TextUtils.isEmpty(hint)) {
			etInput.setHint(hint);
		}

		if (!TextUtils.isEmpty(content)) {
			etInput.setText(content); 
			// Puts the cursor at the end of the prefilled text. The watcher is attached later, so
			// this initial content is neither filtered nor trimmed.
			etInput.setSelection(content.length());
		}	

		mBtnOk = (Button) this.findViewById(R.id.btn_ok);
		mBtnCancel = (Button) this.findViewById(R.id.btn_cancel);
		setCanceledOnTouchOutside(true);

		final Window window = this.getWindow();
		final WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = 1.0f;
		params.dimAmount = 0.7f;
		window.setGravity(Gravity.CENTER);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setAttributes(params);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = etInput.getText().toString();
				if (!nullAble && TextUtils.isEmpty(content)) {
					Toast.makeText(context, "输入不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (mOnEtDialogClickListener != null) {
						// The listener gets the dialog so it can dismiss it on success or leave it
						// open; with no listener, OK does nothing visible.
						mOnEtDialogClickListener.onClick(EditTextDialog.this,etInput.getText().toString());
					}
				}			
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditTextDialog.this.dismiss();
			}
		});


		// Filters the input and limits it to mMaxLenth characters.
		etInput.addTextChangedListener(new TextWatcher() {

			private int charCount = 0;
			int selectionEnd = 0;
			int selectionPos = 0; 

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				charCount = before + count;

				String editable = etInput.getText().toString();
				String str = AndroidUtil.stringFilter(editable);
				// If the filter changed the text, it is replaced and the cursor returns to where
				// the edit began; otherwise the cursor goes just after the inserted characters.
				if(!editable.equals(str)){
					etInput.setText(str);
					selectionPos = start;
				}else{
					selectionPos = start + count;
				}

				etInput.setSelection(selectionPos);

				// charCount ends up as the full text length, replacing the before + count value,
				// and afterTextChanged compares it with the cap.
				charCount = etInput.length();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Deletes everything past the cap, so pasting 13 characters under the default cap
				// of 10 keeps only the first 10.
				if (charCount > mMaxLenth)
				{
					selectionEnd = etInput.length();
					s.delete(mMaxLenth, selectionEnd);
				}

			}
		});


	}



	public OnEtDialogClickListener getOnEtDialogClickListener() {
		return mOnEtDialogClickListener;
	}

	public void setOnEtDialogClickListener(
			OnEtDialogClickListener mOnEtDialogClickListener) {
		this.mOnEtDialogClickListener = mOnEtDialogClickListener;
	}

	public void setPositiveName(String name) {
		mBtnOk.setText(name);
	}

	public void setNegativeName(String name){
		mBtnCancel.setText(name);
	}
	public static abstract class OnEtDialogClickListener
	{
		public abstract void onClick(EditTextDialog dialog,String result);
	}
}
