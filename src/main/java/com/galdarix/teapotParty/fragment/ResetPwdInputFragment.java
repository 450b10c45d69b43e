/*
 * Starts a password reset by taking a mobile number, optionally prefilled from the arguments, and
 * asking the reset API to send a captcha to it. If a number was passed in, the typed number must
 * equal it. On success the host activity, through FragListener, receives the number and moves on.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.impl.uResetPwdApiImpl;
import com.galdarix.teapotParty.repo.api.uResetPwdApi;
import com.galdarix.teapotParty.util.ValidateHelper;

public class ResetPwdInputFragment extends BaseFragment implements View.OnClickListener{
    private static final String ARG_PARAM_MOBILE = "mobile";
    private Button btnreggetcaptcha;
    private EditText edtregmobile;

    private FragListener mListener;
    private String mMobileNum;

    public ResetPwdInputFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are attached only for a non-empty number. With none, mMobileNum stays null, the
     * field is left empty, and the match check is skipped.
     */
    public static ResetPwdInputFragment newInstance(String mobile) {
        ResetPwdInputFragment fragment = new ResetPwdInputFragment();
        if(!TextUtils.isEmpty(mobile)) {
            Bundle args = new Bundle();
            args.putString(ARG_PARAM_MOBILE, mobile);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            mMobileNum = getArguments().getString(ARG_PARAM_MOBILE);
        }
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_reset_pwd_input, container, false);
        initView(v);
        initListener();
        return v;
    }

    private void initView(View v) {
        btnreggetcaptcha = (Button) v.findViewById(R.id.btn_action);
        edtregmobile = (EditText) v.findViewById(R.id.edt_captcha);
        // Prefills the field with the known number, which the user may still edit.
        if(!TextUtils.isEmpty(mMobileNum)) {
            edtregmobile.setText(mMobileNum);
        }
    }

    private void initListener() {
        btnreggetcaptcha.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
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
        switch(v.getId()) {
            case R.id.btn_action:
                final String mobile = edtregmobile.getText().toString().trim();
                if(ValidateHelper.checkMobile(getBaseActivity(), mobile)) {
                    // When a number was passed in, a different typed number shows the mismatch
                    // dialog and sends nothing. For example, passing "A" and typing "B" stops
                    // here, while "A" and "A" continue.
                    if(!TextUtils.isEmpty(mMobileNum) && !mMobileNum.equals(mobile)) {
                        getBaseActivity().showErrorDlg(R.string.dlg_err_mobile_unmatch);
                        return;
                    }
                    // The progress dialog stays up until handleSuccess dismisses it or onFailure
                    // shows the server's error.
                    getBaseActivity().showProgressDlg(R.string.dlg_loading_captcha_get);
                    uResetPwdApi api = new uResetPwdApiImpl();
                    api.resetPasswd(this, mobile, new uResetPwdApi.ResultListener() {
                        @Override
                        public void onSuccess() {
                            handleSuccess(mobile);
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                            getBaseActivity().showErrorDlg(errorInfo.getErrMsg());
                        }
                    });
                }
                break;
        }
    }

    /**
     * Passes the number the captcha was sent to, which is the typed and validated one, so the next
     * step sends that same number.
     */
    private void handleSuccess(String mobile) {
        getBaseActivity().dismissDlg();
        if(null != mListener) {
            mListener.onGetCaptchaSuccess(mobile);
        }
    }

    /**
     * Implemented by the host activity and called after the captcha request succeeds.
     */
    public interface FragListener {
        void onGetCaptchaSuccess(String mobile);
    }
}
