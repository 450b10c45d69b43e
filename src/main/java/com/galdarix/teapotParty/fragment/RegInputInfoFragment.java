/*
 * Collects a new user's nickname, sex, birthday and city during registration, and hands them to
 * the host activity once every one is valid. Sex comes from clicks on the two sex rows, birthday
 * from the date picker's positive callback, and city from the city picker's callback. Each of
 * these stores a string in a field that the action button later checks. The button checks sex,
 * then nickname, birthday, city and the license checkbox, and stops at the first gap; only when
 * all pass does it call FragListener.onUserNameSuccess. The host activity must implement
 * FragListener, or attaching throws.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.DatePickerDialogFragment;
import com.avast.android.dialogs.iface.IDateDialogListener;
import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.WebViewActivity;
import com.galdarix.teapotParty.location.BaiduLocHandler;
import com.galdarix.teapotParty.location.LocationVo;
import com.galdarix.teapotParty.util.ValidateHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RegInputInfoFragment extends BaseFragment implements View.OnClickListener, IDateDialogListener,
        CitySelectFragment.OnCityChooseListener{
    private static final String ARG_PARAM_MOBILE = "mobile";
	/**
	 * Passed to the date picker both as its request code and as the target-fragment code;
	 * onPositiveButtonClicked never checks it, so any date dialog targeting this fragment ends up
	 * setting the birthday.
	 */
	private static final int REQUEST_DATE_PICKER = 12;
	/**
	 * The sex strings stored in mUserSex and later sent to the listener: "0" for female and "1"
	 * for male.
	 */
	public static final String VALUE_SEX_FEMALE = "0";
	public static final String VALUE_SEX_MALE = "1";

	private Button btnAction;
	private EditText edtNickName;
	private TextView tvBirthDay;
	private TextView tvLocation;
	private CheckBox cbLicense;
	private TextView tvLicense;

	private ViewGroup llSexFemale;
	private ViewGroup llSexMale;
	private ImageView ivSexFemale;
	private ImageView ivSexMale;

	private String mMobileNum;
	/**
	 * These three stay null until the matching click or picker callback sets them, and the action
	 * button treats an empty or null value as a missing entry.
	 */
	private String mUserSex;
	private String mUserLocation;
	private String mUserBirthday;

	private FragListener mListener;

    public RegInputInfoFragment() {
        // Required empty public constructor
    }


    /**
     * Puts the mobile number in the arguments bundle so it survives re-creation of the fragment;
     * initData reads it back under the same key.
     */
    public static RegInputInfoFragment newInstance(String mobile) {
        RegInputInfoFragment fragment = new RegInputInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_MOBILE, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // 1.获取客户端传入参数
        if (getArguments() != null) {
            mMobileNum = getArguments().getString(ARG_PARAM_MOBILE);
        }
        // 3.启动百度位置服务
        BaiduLocHandler.getInstance(getActivity()).startLocation();
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_reg_input_info, container, false);

		//2.初始化组件
		initView(v);
		//3.设置监听
		initListener();

        return v;
    }

	/**
	 * Binds every view that the listeners and callbacks use; it has to run before initListener,
	 * which dereferences these fields.
	 */
	private void initView(View v) {
		btnAction = (Button) v.findViewById(R.id.btn_action);
		edtNickName = (EditText) v.findViewById(R.id.edt_nick_name);
		tvBirthDay = (TextView) v.findViewById(R.id.tv_birth_day);
		tvLocation = (TextView) v.findViewById(R.id.tv_location);
		llSexFemale = (ViewGroup) v.findViewById(R.id.ll_sex_female);
		llSexMale = (ViewGroup) v.findViewById(R.id.ll_sex_male);
		ivSexFemale = (ImageView) v.findViewById(R.id.iv_sex_female);
		ivSexMale = (ImageView) v.findViewById(R.id.iv_sex_male);
		cbLicense = (CheckBox) v.findViewById(R.id.cb_reg_license);
		tvLicense = (TextView) v.findViewById(R.id.tv_reg_license);
	}

	private void initListener() {
		btnAction.setOnClickListener(this);
		llSexFemale.setOnClickListener(this);
		llSexMale.setOnClickListener(this);
		tvBirthDay.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		tvLicense.setOnClickListener(this);
	}

    /**
     * Casts the host to FragListener and rethrows a failed cast with the host's name, so a host
     * without the interface fails at attach instead of at submit.
     */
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
        // Cleared so that a late callback skips notifying a detached activity; handleSuccess
        // checks for null before calling it.
        mListener = null;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_sex_female:
				// Selecting one sex deselects the other image, so at most one row shows as
				// selected and mUserSex matches it.
				ivSexMale.setSelected(false);
				ivSexFemale.setSelected(true);
				mUserSex = VALUE_SEX_FEMALE;
				break;
            case R.id.ll_sex_male:
                ivSexMale.setSelected(true);
                ivSexFemale.setSelected(false);
                mUserSex = VALUE_SEX_MALE;
                break;
            case R.id.tv_birth_day:
                // Opens the picker preset to today, with this fragment as its target, so the
                // chosen date arrives in onPositiveButtonClicked; cancel leaves mUserBirthday as
                // it was.
                DatePickerDialogFragment.createBuilder(getActivity(), getFragmentManager())
                        .setDate(new Date())
                        .setPositiveButtonText(android.R.string.ok)
                        .setNegativeButtonText(android.R.string.cancel)
                        .setRequestCode(REQUEST_DATE_PICKER)
                        .setTargetFragment(this, REQUEST_DATE_PICKER).show();
                break;
            case R.id.tv_location:
                // The city picker is shown over android.R.id.content with this fragment as its
                // listener, so the choice comes back through cityChooseResult.
                CitySelectFragment fragment = CitySelectFragment.newInstance();
                fragment.show(android.R.id.content, getFragmentManager(), this);
                break;
            case R.id.btn_action:
            	final String name = edtNickName.getText().toString().trim();
                // Checks run in a fixed order: sex, nickname, birthday, city, license. Each
                // failure shows its own dialog and returns, so only one error appears per tap. If
                // checkNickName returns false, this case just ends with no further check.
                if(TextUtils.isEmpty(mUserSex)) {
                	getBaseActivity().showErrorDlg(R.string.dlg_err_sex_empty);
                	return;
                }
                if(ValidateHelper.checkNickName(getBaseActivity(), name)) {
                    if(TextUtils.isEmpty(mUserBirthday)) {
                        getBaseActivity().showErrorDlg(R.string.dlg_err_birthday_empty);
                        return;
                    }
                    if(TextUtils.isEmpty(mUserLocation)) {
                        getBaseActivity().showErrorDlg(R.string.dlg_err_city_empty);
                        return;
                    }
                    if(!cbLicense.isChecked()) {
                        getBaseActivity().showErrorDlg(R.string.dlg_err_license_unselected);
                        return;
                    }
                    handleSuccess(name);
                }
                break;
            case R.id.tv_reg_license:
                // Opens the license text in WebViewActivity; this only shows the terms, and
                // agreeing still depends on the checkbox.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("mUrl", "http://portal.example:8452/cloud/licence/");
                intent.putExtra("title", getString(R.string.pot_reg_license));
                startActivity(intent);
                break;
		}
	}

    @Override
    public void onNegativeButtonClicked(int requestCode, Date date) {

    }
    /**
     * 出生日期的回调函数
     * @param requestCode
     * @param date
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Date date) {
        // Formats the picked date as a four-digit year, two-digit month and two-digit day joined
        // by hyphens. The same string is shown on screen and later sent to the listener.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mUserBirthday = format.format(date);
        tvBirthDay.setText(mUserBirthday);
    }
    /**
     * 地址的回调函数
     * @param locPo
     */
    @Override
    public void cityChooseResult(LocationVo locPo) {
        // A null result, or one missing the province or the city, is ignored, so any earlier
        // choice stays on screen and in mUserLocation.
        if(null == locPo || TextUtils.isEmpty(locPo.getProvince()) ||
                TextUtils.isEmpty(locPo.getCity())) {
            return;
        }
        String strLoc = "";
        // Equal names are shown once to avoid doubling. For example, province "A" with city "A"
        // gives "A", while "A" with "B" gives "AB", with no separator.
        if(locPo.getProvince().equals(locPo.getCity())) {
            strLoc = locPo.getProvince();
        } else {
            strLoc = locPo.getProvince() + locPo.getCity();
        }
        tvLocation.setText(strLoc);
        mUserLocation = strLoc;
    }

    /**
     * Dismisses the base activity's current dialog, then passes the four collected values to the
     * host; after detach only the dismissal happens.
     */
    private void handleSuccess(String name) {
        getBaseActivity().dismissDlg();
        if(null != mListener) {
            mListener.onUserNameSuccess(name, mUserSex, mUserBirthday, mUserLocation);
        }
    }

    /**
     * Implemented by the host activity; sex is one of the VALUE_SEX constants and birthday is in
     * the year-month-day form built above.
     */
    public interface FragListener {
        void onUserNameSuccess(String name, String sex, String birthday, String location);
    }

}
