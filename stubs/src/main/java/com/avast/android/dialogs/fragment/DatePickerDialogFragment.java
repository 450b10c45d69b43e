/*
 * Stands in for avast android-styled-dialogs' DatePickerDialogFragment
 * (com.avast.android.dialogs.fragment), which no registry serves: a support DialogFragment with a
 * DatePicker; its buttons hand the chosen date to the target fragment, else to the activity, when
 * that is an IDateDialogListener.
 */
package com.avast.android.dialogs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import com.avast.android.dialogs.iface.IDateDialogListener;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends DialogFragment {
    private static final String ARG_DATE = "date", ARG_POSITIVE = "positive", ARG_NEGATIVE = "negative",
            ARG_REQUEST_CODE = "request_code";

    /**
     * The context argument is ignored in this stub, whereas the library's builder keeps the
     * context it is given.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final DatePicker picker = new DatePicker(getActivity());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(args.getLong(ARG_DATE));
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                IDateDialogListener l = getListener();
                if (l != null) {
                    int requestCode = args.getInt(ARG_REQUEST_CODE);
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        l.onPositiveButtonClicked(requestCode, chosen.getTime());
                    } else {
                        l.onNegativeButtonClicked(requestCode, chosen.getTime());
                    }
                }
            }
        };
        return new AlertDialog.Builder(getActivity()).setView(picker)
                .setPositiveButton(args.getInt(ARG_POSITIVE, android.R.string.ok), listener)
                .setNegativeButton(args.getInt(ARG_NEGATIVE, android.R.string.cancel), listener).create();
    }

    private IDateDialogListener getListener() {
        if (getTargetFragment() instanceof IDateDialogListener) {
            return (IDateDialogListener) getTargetFragment();
        }
        return getActivity() instanceof IDateDialogListener ? (IDateDialogListener) getActivity() : null;
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private Fragment targetFragment;
        private int targetRequestCode;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            args.putLong(ARG_DATE, System.currentTimeMillis());
        }

        public Builder setDate(Date date) {
            args.putLong(ARG_DATE, date.getTime());
            return this;
        }

        public Builder setPositiveButtonText(int textResId) {
            args.putInt(ARG_POSITIVE, textResId);
            return this;
        }

        public Builder setNegativeButtonText(int textResId) {
            args.putInt(ARG_NEGATIVE, textResId);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public Builder setTargetFragment(Fragment fragment, int requestCode) {
            targetFragment = fragment;
            targetRequestCode = requestCode;
            return this;
        }

        public DialogFragment show() {
            DatePickerDialogFragment fragment = new DatePickerDialogFragment();
            fragment.setArguments(args);
            if (targetFragment != null) {
                fragment.setTargetFragment(targetFragment, targetRequestCode);
            }
            fragment.show(fragmentManager, "DatePickerDialogFragment");
            return fragment;
        }
    }
}
