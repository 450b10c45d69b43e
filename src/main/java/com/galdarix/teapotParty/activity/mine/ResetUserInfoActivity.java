/*
 * Lets the user edit nickname, sex, birthday and location, starting from a UserBean passed in the
 * intent, or from an empty one when none is passed. The chosen sex, birthday and location live in
 * the mUser* fields. These start from the bean and are overwritten by the sex rows, the date
 * picker callback and the city selection callback. The nickname is read from its text field only
 * at save time. Saving checks sex, nickname, birthday and location in that order and stops at the
 * first failure. It then builds a djLoginInfo keyed by the bean's mobile number and calls the
 * update API. Success shows a message and closes after 800 ms; failure shows the server's message.
 */
package com.galdarix.teapotParty.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.DatePickerDialogFragment;
import com.avast.android.dialogs.iface.IDateDialogListener;
import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.UserBean;
import com.galdarix.teapotParty.fragment.CitySelectFragment;
import com.galdarix.teapotParty.location.LocationVo;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.djUserUpdateApi;
import com.galdarix.teapotParty.repo.api.impl.djUserUpdateApiImpl;
import com.galdarix.teapotParty.repo.model.djLoginInfo;
import com.galdarix.teapotParty.util.ValidateHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ResetUserInfoActivity extends BaseActivity implements View.OnClickListener, IDateDialogListener,
                                                                   CitySelectFragment.OnCityChooseListener {
    /**
     * Request code given to the date picker. The callbacks do not check it, since birthday is the
     * only date picked on this screen.
     */
    private static final int REQUEST_DATE_PICKER = 12;

    // >>>>>>>>>>>> Intent额外参数 <<<<<<<<<<< //
    public static final String EXTRA_USER_INFO = "extra.user.info";

    // >>>>>>>>>>> 成员变量<<<<<<<<<<<< //
    private UserBean mUserInfo;

    // >>>>>>>>>>>> 用户选择的信息 <<<<<<<<<<<< //

    private String mUserSex;            // 用户性别
    private String mUserBirthday;       // 用户生日
    private String mUserLocation;       // 用户所在地

    // >>>>>>>>>>>> 性别<<<<<<<<<<<< //

    public static final String VALUE_SEX_MALE       = "1";
    /**
     * Sex codes kept in mUserSex and sent to the server. updateView treats any non-empty value
     * other than "1" as female.
     */
    public static final String VALUE_SEX_FEMALE     = "0";

    // >>>>>>>>>>>> 界面元素<<<<<<<<<<<< //
    private Button      btnAction;              // 保存按钮
    private EditText    edtNickName;            // 昵称
    private TextView    tvBirthDay;             // 生日
    private TextView    tvLocation;             // 所在地区
    private ViewGroup   llSexFemale;            // 选择女
    private ViewGroup   llSexMale;              // 选择男
    private ImageView   ivSexFemale;
    private ImageView   ivSexMale;
    // >>>>>>>>>>>>> 标题栏<<<<<<<<<<<<<< //
    private TextView    titleName;
    private ImageView   ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reset_info);
        // initData runs first so mUserInfo is non-null by the time updateView reads it.
        initData();
        initView();
        initToolbar();
        initListener();
        // Once: a return to this screen keeps the choices made and the name typed.
        updateView();
    }

    // >>>>>>>>>>>>>> 初始化方法 <<<<<<<<<<<<<<< //
    private void initView() {
        btnAction  = (Button)    findViewById(R.id.btn_action);
        edtNickName= (EditText)  findViewById(R.id.edt_nick_name);
        tvBirthDay = (TextView)  findViewById(R.id.tv_birth_day);
        tvLocation = (TextView)  findViewById(R.id.tv_location);
        llSexFemale= (ViewGroup) findViewById(R.id.ll_sex_female);
        llSexMale  = (ViewGroup) findViewById(R.id.ll_sex_male);
        ivSexFemale= (ImageView) findViewById(R.id.iv_sex_female);
        ivSexMale  = (ImageView) findViewById(R.id.iv_sex_male);
    }

    private void initData() {
        if (getIntent()!= null) {
            // Null when the extra is absent, which the check below covers.
            mUserInfo = (UserBean) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        }

        if (mUserInfo == null) {
            // An empty bean leaves sex, address and birthday empty, so the save checks make the
            // user pick all three before anything is sent.
            mUserInfo = new UserBean();
        }

        mUserSex      = mUserInfo.getUser_sex();
        mUserLocation = mUserInfo.getUser_address();
        mUserBirthday = mUserInfo.getUser_birthday();
    }

    private void initToolbar() {
        titleName = (TextView) findViewById(R.id.title_name);
        ivBack    = (ImageView) findViewById(R.id.title_left_view);
        titleName.setText(R.string.mine_change_info);
        ivBack.setImageResource(R.drawable.btn_back);
        titleName.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initListener() {
        btnAction.setOnClickListener(this);
        llSexFemale.setOnClickListener(this);
        llSexMale.  setOnClickListener(this);
        tvBirthDay.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
    }

    private void updateView() {
        // Reads the bean rather than the mUser* fields. Both hold the same values until the user
        // changes one.
        if (!TextUtils.isEmpty(mUserInfo.getUser_sex())) {
            if (mUserInfo.getUser_sex().equals(VALUE_SEX_MALE)) {
                ivSexMale.setSelected(true);
                ivSexFemale.setSelected(false);
            } else {
                ivSexMale.setSelected(false);
                ivSexFemale.setSelected(true);
            }
        } else {
            ivSexMale.setSelected(false);
            ivSexFemale.setSelected(false);
        }

        // Empty bean fields leave the layout's own text or hint in place.
        if (!TextUtils.isEmpty(mUserInfo.getUser_name())) {
            edtNickName.setText(mUserInfo.getUser_name());
        }

        if (!TextUtils.isEmpty(mUserInfo.getUser_birthday())) {
            tvBirthDay.setText(mUserInfo.getUser_birthday());
        }

        if (!TextUtils.isEmpty(mUserInfo.getUser_address())) {
            tvLocation.setText(mUserInfo.getUser_address());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sex_female:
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
                // The picker always opens at today's date, not at the current birthday. The chosen
                // date comes back through onPositiveButtonClicked.
                DatePickerDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setDate(new Date())
                        .setPositiveButtonText(android.R.string.ok)
                        .setNegativeButtonText(android.R.string.cancel)
                        .setRequestCode(REQUEST_DATE_PICKER)
                        .show();
                break;
            case R.id.tv_location:
                // Shown into android.R.id.content, the activity's root content view. The choice
                // comes back through cityChooseResult.
                CitySelectFragment fragment = CitySelectFragment.newInstance();
                fragment.show(android.R.id.content, getSupportFragmentManager());
                break;
            case R.id.btn_action:
                // Trimmed, so a name of only spaces reaches the nickname check as an empty string.
                String name = edtNickName.getText().toString().trim();

                if (TextUtils.isEmpty(mUserSex)) {
                    showErrorDlg(R.string.dlg_err_sex_empty);
                    break;
                }

                // On a false result this branch stops without showing a dialog of its own; any
                // message is left to checkNickName.
                if (!ValidateHelper.checkNickName(this, name)) {
                    break;
                }

                if (TextUtils.isEmpty(mUserBirthday)) {
                    showErrorDlg(R.string.dlg_err_birthday_empty);
                    break;
                }

                if (TextUtils.isEmpty(mUserLocation)) {
                    showErrorDlg(R.string.dlg_err_city_empty);
                    break;
                }

                showProgressDlg("正在修改中...");

                djUserUpdateApi api = new djUserUpdateApiImpl();
                djLoginInfo user = new djLoginInfo();
                // The record to update is identified by the mobile number of the passed-in bean,
                // not by anything the user edits here.
                user.setMobilephone(mUserInfo.getUser_mobilePhone());

                // Each field is set only when non-empty, so an empty value stays unset in the
                // request.
                if (!TextUtils.isEmpty(name)) {
                    user.setName(name);
                }

                if (!TextUtils.isEmpty(mUserSex)) {
                    user.setSex(mUserSex);
                }

                if (!TextUtils.isEmpty(mUserBirthday)) {
                    user.setBirthday(mUserBirthday);
                }

                if (!TextUtils.isEmpty(mUserLocation)) {
                    user.setAddress(mUserLocation);
                }

                api.update(this, user, new djUserUpdateApi.ResultListener() {
                    @Override
                    public void onSuccess() {
                        dismissDlg();
                        showSuccessDlg("修改成功");
                        // finish runs 800 ms later, which leaves the success dialog on screen
                        // briefly before the activity closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 800);
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        dismissDlg();
                        showErrorDlg(errorInfo.getErrMsg());
                    }
                });
                break;
        }
    }


    @Override
    public void onNegativeButtonClicked(int requestCode, Date date) {    //对话框选择取消

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Date date) {    //对话框结果回调
        // Example: a picked date of 5 March 1990 becomes "1990-03-05". That same string is shown
        // and later sent as the birthday.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mUserBirthday = dateFormat.format(date);
        tvBirthDay.setText(mUserBirthday);
    }

    @Override
    public void cityChooseResult(LocationVo locPo) {
        // Leaves the previous location untouched when the result or either of its parts is
        // missing.
        if (locPo == null
                || TextUtils.isEmpty(locPo.getProvince())
                || TextUtils.isEmpty(locPo.getCity())) {
            return;
        }

        String area;
        // Example: province "Beijing" with city "Beijing" gives "Beijing"; province "Guangdong"
        // with city "Guangzhou" gives "GuangdongGuangzhou", joined with no separator.
        if (locPo.getProvince().equals(locPo.getCity())) {
            area = locPo.getProvince();
        } else {
            area = locPo.getProvince() + locPo.getCity();
        }

        tvLocation.setText(area);
        mUserLocation = area;
    }


}
