/*
 * Second registration step: the user enters the SMS code sent to the mobile number passed in the
 * arguments, and the code is verified together with the current transaction id. A 60-second
 * countdown starts when the view is created and restarts after each successful resend; when it
 * finishes, the resend button is enabled again. A successful resend stores the new transaction id
 * and re-enables the submit button, which a too-many-retries failure disables. On success the host
 * activity, which must implement FragListener, is told that registration is complete.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.impl.uCaptchaGetApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uCaptchaVerifyApiImpl;
import com.galdarix.teapotParty.repo.api.uCaptchaGetApi;
import com.galdarix.teapotParty.repo.api.uCaptchaVerifyApi;
import com.galdarix.teapotParty.util.ValidateHelper;

/**
 * 注册验证码页面
 *
 */
public class RegCaptchaFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the mobile number.
     */
    private static final String ARG_PARAM_MOBILE = "arg.mobile";
    /**
     * Activity与会话交互接口
     */
    private FragListener mListener;
    /**
     * 验证码获取的Transaction
     */
    private String mTransactionId = "";
    /**
     * 上页面传递的手机号码
     */
    private String mMobileNum;
    /**
     * 定时器
     */
    private CaptchaTimer mTimer;
    /**
     * 控件组
     */
    private TextView tvmobilehint;
    private EditText edtregcaptcha;
    public Button btnaction;
    public Button btnretry;

    /**
     * 创建带手机号参数的Fragment
     *
     * @param mobile 手机号
     * @return fragment
     */
    public static RegCaptchaFragment newInstance(String mobile) {
        // The number travels in the arguments bundle so the framework can hand it back when it
        // recreates the fragment; initData reads it from there.
        RegCaptchaFragment fragment = new RegCaptchaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_MOBILE, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // Without arguments, mMobileNum stays null.
        if (getArguments() != null) {
            mMobileNum = getArguments().getString(ARG_PARAM_MOBILE);
        }
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_reg_captcha, container, false);

        initView(v);
        initListener();
        startTimer();

        return v;
    }

    private void initView(View v) {
        btnaction = (Button) v.findViewById(R.id.btn_action);
        btnretry = (Button) v.findViewById(R.id.btn_retry);
        edtregcaptcha = (EditText) v.findViewById(R.id.edt_captcha);
        tvmobilehint = (TextView) v.findViewById(R.id.tv_mobile_hint);
        // The hint text from the layout is used as a format pattern, with the mobile number as its
        // argument.
        tvmobilehint.setText(String.format(tvmobilehint.getText().toString(), mMobileNum));

    }

    private void initListener() {
        btnaction.setOnClickListener(this);
        btnretry.setOnClickListener(this);
    }

    private void startTimer() {
        // Any running countdown is cancelled first so that only one timer updates the retry
        // button.
        stopTimer();
        mTimer = new CaptchaTimer();
        mTimer.start();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer writes to btnretry, so it is stopped along with the view.
        stopTimer();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragListener; any other activity fails here with a
            // message naming it.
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
        // Cancels without clearing mTimer; a later startTimer still cancels it again before
        // creating a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                final String captcha = edtregcaptcha.getText().toString().trim();
                // The request is sent only if the entered code passes checkCaptcha; otherwise
                // nothing happens here.
                if (ValidateHelper.checkCaptcha(getBaseActivity(), captcha)) {
                    getBaseActivity().showProgressDlg(R.string.dlg_loading_captcha_check);
                    uCaptchaVerifyApi api = new uCaptchaVerifyApiImpl();
                    api.captchaVerify(this
                            , captcha
                            , mMobileNum
                            , mTransactionId
                            , new uCaptchaVerifyApi.ResultListener() {
                        @Override
                        public void onSuccess() {
                            handleRegisterSuccess();
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                            // After too many wrong codes, the submit button is disabled and the
                            // input is cleared; only a successful resend enables it again. The
                            // null checks guard against the view being gone when the reply comes.
                            if (errorInfo.getErrType() == ErrorInfo.Type.API_USER_CAPTCHA_MAX_RETRY) {
                                if (btnaction != null && edtregcaptcha != null) {
                                    btnaction.setEnabled(false);
                                    edtregcaptcha.setText("");
                                }
                            }
                            getBaseActivity().showErrorDlg(errorInfo.getErrMsg());
                        }
                    });
                }
                break;
            case R.id.btn_retry:
                getBaseActivity().showProgressDlg(R.string.dlg_loading_captcha_reget);
                uCaptchaGetApi api = new uCaptchaGetApiImpl();
                // Asks for a new code for the same number in the REG_ACTIVE scene.
                api.captchaGet(this
                        , mMobileNum
                        , uCaptchaGetApi.Scene.REG_ACTIVE
                        , new uCaptchaGetApi.ResultListener() {
                    @Override
                    public void onSuccess(String transactionId) {
                        handleRetrySuccess(transactionId);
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
     * 处理注册跳转
     */
    private void handleRegisterSuccess() {
        // The progress dialog is closed before the host is told, and no callback is made if the
        // fragment has detached.
        getBaseActivity().dismissDlg();
        if (mListener != null) {
            mListener.onRegisterSuccess();
        }
    }

    /**
     * 处理重新获取验证的操作
     *
     * @param transactionId
     */
    private void handleRetrySuccess(String transactionId) {
        getBaseActivity().showSuccessDlg(R.string.dlg_success_captcha);
        if (btnaction != null) {
            btnaction.setEnabled(true);
        }
        // An empty id keeps the previous transaction id.
        if (!TextUtils.isEmpty(transactionId)) {
            mTransactionId = transactionId;
        }
        startTimer();
        // Stays disabled until the restarted countdown's onFinish enables it.
        btnretry.setEnabled(false);
    }

    /**
     * 定义Fragment会话接口
     */
    public interface FragListener {
        void onRegisterSuccess();
    }

    /**
     * 验证码重新获取的倒计时
     */
    private class CaptchaTimer extends CountDownTimer {

        public CaptchaTimer() {
            // Runs for 60 000 ms in 1000 ms ticks.
            super(60 * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down: 59 999 ms gives 59.
            btnretry.setText(String.format(getString(R.string.btn_captcha_reget),
                    millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            if (btnretry != null) {
                // Puts back the get-code label and allows a resend once the minute is over.
                btnretry.setText(R.string.btn_captcha_get);
                btnretry.setEnabled(true);
            }
        }
    }

}
