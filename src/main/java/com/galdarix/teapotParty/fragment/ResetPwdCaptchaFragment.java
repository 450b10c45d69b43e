/*
 * Runs the password-reset step where the user enters the captcha sent to the argument's mobile
 * number, plus a new password twice, and the verify API applies it. A 60-second CaptchaTimer
 * starts when the view is built and counts down on the retry button, then re-enables the button.
 * Retry asks the reset API to resend a captcha and restarts the timer. Captcha errors for too many
 * tries or a reset captcha disable submit and clear the field until a resend succeeds. The host
 * activity implements FragListener and is told when the reset succeeds.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.impl.uResetPwdApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uResetPwdVerifyApiImpl;
import com.galdarix.teapotParty.repo.api.uResetPwdApi;
import com.galdarix.teapotParty.repo.api.uResetPwdVerifyApi;
import com.galdarix.teapotParty.util.ValidateHelper;

public class ResetPwdCaptchaFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM_MOBILE = "mobile";

    private Button btnaction;
    private Button btnretry;
    private EditText edtcaptcha;
    private EditText edtpasswd;
    private EditText edtpasswdconfirm;
    private TextView tvmobilehint;

    private String mMobileNum;
    private FragListener mListener;
    /**
     * At most one countdown exists: startTimer cancels any running one before creating another,
     * and stopTimer clears this field.
     */
    private CaptchaTimer mTimer;

    public ResetPwdCaptchaFragment() {
    }

    /**
     * Stores the mobile number in the arguments so it survives re-creation; the verify and resend
     * calls both send it.
     */
    public static ResetPwdCaptchaFragment newInstance(String mobile) {
        ResetPwdCaptchaFragment fragment = new ResetPwdCaptchaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_MOBILE, mobile);
        fragment.setArguments(args);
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
        View v = inflater.inflate(R.layout.frg_reset_pwd_captcha, container, false);
        
        initView(v);
        initListener();
        // The countdown starts together with the view, so the retry button is busy for the first
        // 60 seconds the screen is shown.
        startTimer();

        return v;
    }

    private void initView(View v) {
        btnaction = (Button) v.findViewById(R.id.btn_action);
        edtpasswdconfirm = (EditText) v.findViewById(R.id.edt_passwd_confirm);
        edtpasswd = (EditText) v.findViewById(R.id.edt_passwd);
        btnretry = (Button) v.findViewById(R.id.btn_retry);
        edtcaptcha = (EditText) v.findViewById(R.id.edt_captcha);
        tvmobilehint = (TextView) v.findViewById(R.id.tv_mobile_hint);

        // The layout's hint text serves as the format pattern, and mMobileNum fills its
        // placeholder.
        tvmobilehint.setText(String.format(tvmobilehint.getText().toString(), mMobileNum));
    }

    private void initListener() {
        btnaction.setOnClickListener(this);
        btnretry.setOnClickListener(this);
    }

    private void startTimer() {
        // Cancelling first stops two timers from both writing to the retry button when a resend
        // succeeds while a countdown is still running.
        stopTimer();
        mTimer = new CaptchaTimer();
        mTimer.start();
    }
    private void stopTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    /**
     * Stops the countdown with the view so that ticks no longer update btnretry once its view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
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
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                String captcha = edtcaptcha.getText().toString().trim();
                String passwd = edtpasswd.getText().toString().trim();
                String passwdConfirm = edtpasswdconfirm.getText().toString().trim();
                // The captcha is checked before the passwords, and the verify request is sent only
                // if all checks pass.
                if (ValidateHelper.checkCaptcha(getBaseActivity(), captcha)
                        && ValidateHelper.checkPasswd(getBaseActivity(), passwd, passwdConfirm)) {
                    getBaseActivity().showProgressDlg(R.string.dlg_loading_reset_pwd);
                    uResetPwdVerifyApi api = new uResetPwdVerifyApiImpl();
                    api.resetPwdVerify(this, captcha, mMobileNum, passwd, new uResetPwdVerifyApi.ResultListener() {
                        @Override
                        public void onSuccess() {
                            handleRstPwdSuccess();
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                            //验证码重试超限或被重置时，按钮禁用，提示用户重新获取验证码
                            switch(errorInfo.getErrType()) {
                                // Both errors disable submit and empty the captcha field, then
                                // fall through into default so the server's message is still
                                // shown. A resend is the only path that re-enables submit.
                                case API_USER_CAPTCHA_MAX_RETRY:
                                case API_USER_CAPTCHA_RESET:
                                    if(null != btnaction && null != edtcaptcha) {
                                        btnaction.setEnabled(false);
                                        edtcaptcha.setText("");
                                    }
                                default:
                                    getBaseActivity().showErrorDlg(errorInfo.getErrMsg());
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.btn_retry:
                // The resend uses the same reset call that ResetPwdInputFragment makes to send the
                // first captcha, with the stored mobile number.
                getBaseActivity().showProgressDlg(R.string.dlg_loading_captcha_reget);
                uResetPwdApi api = new uResetPwdApiImpl();
                api.resetPasswd(this, mMobileNum, new uResetPwdApi.ResultListener() {
                    @Override
                    public void onSuccess() {
                        handleRetrySuccess();
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        getBaseActivity().showErrorDlg(errorInfo.getErrMsg());
                    }
                });
                break;
        }
    }

    /**
     * Dismisses the progress dialog and tells the host the password was reset; after detach only
     * the dismissal happens.
     */
    private void handleRstPwdSuccess() {
        getBaseActivity().dismissDlg();
        if(null != mListener) {
            mListener.onResetPwdSuccess();
        }
    }

    /**
     * After a resend, submit is re-enabled to undo any captcha-error lockout, the countdown
     * restarts, and retry stays disabled until onFinish re-enables it.
     */
    private void handleRetrySuccess() {
        getBaseActivity().showSuccessDlg(R.string.dlg_success_captcha);
        if(null != btnaction) {
            btnaction.setEnabled(true);
        }
        startTimer();
        btnretry.setEnabled(false);
    }

    private class CaptchaTimer extends CountDownTimer {
        /**
         * Runs for 60000 ms with a tick every 1000 ms.
         */
        public CaptchaTimer() {
            super(60000L, 1000L);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left. For example, 45300 ms left shows 45, because the
            // division truncates.
            btnretry.setText(String.format(getString(R.string.btn_captcha_reget),
                    millisUntilFinished / 1000L));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the retry button gets its plain label back and becomes
            // clickable again.
            btnretry.setText(R.string.btn_captcha_get);
            btnretry.setEnabled(true);
        }
    }

    /**
     * Implemented by the host activity and called once the new password is accepted.
     */
    public interface FragListener {
        void onResetPwdSuccess();
    }

}
