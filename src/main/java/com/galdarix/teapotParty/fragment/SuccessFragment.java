/*
 * Shows a result screen with one hint text and one action button, both labelled from the
 * arguments, and passes the button press to the host activity. newInstance packs a success flag
 * and the two texts, and initData unpacks them. getContentView inflates the layout, applies any
 * non-empty text and wires the button. onAttach requires the host to implement FragListener, and
 * onDetach clears it so later clicks are dropped.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;

public class SuccessFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM_TXT_HINT = "txt";
    private static final String ARG_PARAM_TXT_BTN = "txt.btn";
    private static final String ARG_PARAM_SUCCESS = "success";
    private String mHintTxt;
    private String mBtnTxt;
    private Button btnaction;
    private TextView tvsuccesshint;
    private FragListener mListener;
    private boolean isSuccess;

    public SuccessFragment() {
        // Required empty public constructor
    }

    /**
     * Null or empty texts are allowed. initView then keeps the labels that the layout defines.
     */
    public static SuccessFragment newInstance(boolean success, String txtHint, String txtBtn) {
        SuccessFragment fragment = new SuccessFragment();
        Bundle args = new Bundle();

        args.putBoolean(ARG_PARAM_SUCCESS, success);
        args.putString(ARG_PARAM_TXT_HINT, txtHint);
        args.putString(ARG_PARAM_TXT_BTN, txtBtn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            mHintTxt = getArguments().getString(ARG_PARAM_TXT_HINT);
            mBtnTxt = getArguments().getString(ARG_PARAM_TXT_BTN);
            // The default of true applies only when arguments exist but lack the key. With no
            // arguments at all, isSuccess keeps the field default, false.
            isSuccess = getArguments().getBoolean(ARG_PARAM_SUCCESS, true);
        }
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frg_success, container, false);

        initView(v);

        initListener();

        return v;
    }

    private void initView(View v) {
        btnaction = (Button) v.findViewById(R.id.btn_action);
        tvsuccesshint = (TextView) v.findViewById(R.id.tv_success_hint);

        // An empty or null hint leaves the layout's own text in place. The button label below
        // follows the same rule.
        if (!TextUtils.isEmpty(mHintTxt)) {
            tvsuccesshint.setText(mHintTxt);
        }

        if (!TextUtils.isEmpty(mBtnTxt)) {
            btnaction.setText(mBtnTxt);
        }
    }

    private void initListener() {
        btnaction.setOnClickListener(this);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement FragListener fails here with the activity named in
            // the message, instead of failing on the first click.
            mListener = (FragListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Only btn_action is handled, and any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_action:
                if (mListener != null) {
                    mListener.onGoNext();
                }
                break;
        }
    }

    public interface FragListener {
        void onGoNext();
    }
}
