/*
 * Collects a mobile number and a password typed twice, validates them with ValidateHelper, and
 * sends a registration request. A progress dialog is shown before the request. On success the
 * dialog is dismissed and the host activity, through FragListener, receives the mobile and
 * password to continue. On failure an error dialog shows the server's message. The host must
 * implement FragListener or attaching throws.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.djLoginApi;
import com.galdarix.teapotParty.repo.api.impl.djLoginApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uCaptchaGetApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uRegisterApiImpl;
import com.galdarix.teapotParty.repo.api.uCaptchaGetApi;
import com.galdarix.teapotParty.repo.api.uRegisterApi;
import com.galdarix.teapotParty.repo.model.djLoginInfo;
import com.galdarix.teapotParty.repo.model.djUser;
import com.galdarix.teapotParty.util.ValidateHelper;

public class RegInputMobileFragment extends BaseFragment implements View.OnClickListener{
	private Button btnregmobile;
	private EditText edtregmobile;
	private EditText edtregpasswd;
	private EditText edtregpasswdconfirm;

	/**
	 * Set from the host in onAttach and cleared in onDetach; success is reported only while it is
	 * non-null.
	 */
	private FragListener mListener;

	public RegInputMobileFragment() {
	}

    /**
     *
     * @return A new instance of fragment RegInputMobileFragment.
     */
    public static RegInputMobileFragment newInstance() {
        // Takes no arguments, because all input comes from the form fields.
        RegInputMobileFragment fragment = new RegInputMobileFragment();
        return fragment;
    }

	@Override
	public void initData() {
		
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_reg_input_mobile, container, false);

		//1.初始化组件
		initView(v);
		// The action button is the only view given this listener, so onClick handles only its id.
		btnregmobile.setOnClickListener(this);
		
		return v;
	}

	private void initView(View v) {
		btnregmobile = (Button) v.findViewById(R.id.btn_action);
		edtregmobile = (EditText) v.findViewById(R.id.edt_captcha);
		edtregpasswd = (EditText) v.findViewById(R.id.edt_passwd);
		edtregpasswdconfirm = (EditText) v.findViewById(R.id.edt_passwd_confirm);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement FragListener fails here, and the message names the
            // host activity.
            mListener = (FragListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a register response arriving after detach does not call into a gone
        // activity.
        mListener = null;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_action:
            // All three inputs are trimmed, so leading or trailing spaces in a password are
            // dropped before validation and before sending.
            final String mobile = edtregmobile.getText().toString().trim();
            final String passwd = edtregpasswd.getText().toString().trim();
            final String passwdConfirm = edtregpasswdconfirm.getText()
                    .toString().trim();
            // The && short-circuits: the password checks run only after the mobile passes, and no
            // request is sent unless both pass.
            if (ValidateHelper.checkMobile(getBaseActivity(), mobile)
                    && ValidateHelper.checkPasswd(getBaseActivity(), passwd,
                    passwdConfirm)) {
                // The progress dialog stays up until handleSuccess dismisses it or onFailure shows
                // an error dialog with the server's message.
                getBaseActivity().showProgressDlg(R.string.dlg_loading_register);
                uRegisterApi api = new uRegisterApiImpl();
                // The mobile and password are captured as finals, so the values that were
                // validated and registered are the ones handed to the host.
                api.register(this, null, mobile, passwd, new uRegisterApi.ResultListener() {
                    @Override
                    public void onSuccess() {
                        handleSuccess(mobile, passwd);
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

    private void checkUserState(final String mobile, final String passwd, final String errMsg) {
        djLoginApi api = new djLoginApiImpl();
        djLoginInfo info = new djLoginInfo();
        info.setMobilephone(mobile);
        api.login(this, info, new djLoginApi.ResultListener() {
            @Override
            public void onSuccess(djUser userInfo) {
                if(null != userInfo.getUser_state() &&
                        userInfo.getUser_state().equals("2")) {
                    getCaptcha(mobile, passwd);
                } else {
                    getBaseActivity().showErrorDlg(errMsg);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                getBaseActivity().showErrorDlg(errorInfo.getErrMsg());
            }
        });
    }

    private void getCaptcha(final String mobile, final String passwd) {
        uCaptchaGetApi getCaptchaApi = new uCaptchaGetApiImpl();
        getCaptchaApi.captchaGet(this, mobile, uCaptchaGetApi.Scene.REG_ACTIVE,
                new uCaptchaGetApi.ResultListener() {
            @Override
            public void onSuccess(String transactionId) {
                getBaseActivity().dismissDlg();
                if(null != mListener) {
                    mListener.onGetCaptchaSuccess(mobile, passwd);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                getBaseActivity().showErrorDlg(errorInfo.getErrMsg());
            }
        });
    }

    /**
     * Dismisses the progress dialog and passes the credentials to the host so it can move on;
     * after detach only the dismissal happens.
     */
    private void handleSuccess(String mobile, String passwd) {
        getBaseActivity().dismissDlg();
        if(null != mListener) {
            mListener.onGetCaptchaSuccess(mobile, passwd);
        }
    }
    /**
     * Implemented by the host activity and called once registration succeeds.
     */
    public interface FragListener {
        void onGetCaptchaSuccess(String mobile, String passwd);
    }

}
