/*
 * Shows the logged-in user's name, phone and round portrait, and links to changing the portrait,
 * password or profile, or logging out. Profile data first comes from a JSON extra in onCreate and
 * is then fetched again from the server on each onStart. A portrait change goes SelectPicActivity
 * result, then a TO_UPLOAD_FILE message that compresses the picture into a _thumb copy, then
 * toUploadFile through UploadUtil with this activity as listener. The upload callbacks close the
 * progress dialog and post success or failure to handler, which updates mUserInfo, the image and a
 * toast. mUserInfo is the shared profile state that the refresh, the upload result and the
 * edit-info screen all read or replace.
 */
package com.galdarix.teapotParty.activity.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.LoginActivity;
import com.galdarix.teapotParty.activity.SelectPicActivity;
import com.galdarix.teapotParty.bean.UserBean;
import com.galdarix.teapotParty.bean.request.PotUserInfoResp;
import com.galdarix.teapotParty.net.ReqUrl;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.BitmapUtils;
import com.galdarix.teapotParty.util.DialogUtil;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.util.UploadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserEditActivity extends BaseActivity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
    public static final String EXTRA_USER_BEAN = "extra_user_bean";
    private static final String TAG = "UserEditActivity";
    /**
     * Request code for the picture picker; it is compared only in onActivityResult, so sharing the
     * value 1 with TO_UPLOAD_FILE, a handler message code, does not clash.
     */
    private static final int TO_SELECT_PHOTO_HEADER = 1;

    /**
     * Progress dialog shown when an upload starts and dismissed by either upload callback.
     */
    ProgressDialog dialog;

    private UserBean mUserInfo;

    private TextView mTitleName;
    private TextView mUserNameTv, mUserPhoneTv;
    private ImageView mLeftView, mUserPortraitIv;
    private View mChangePortraitView, mChangePwdView, mChangeInfoView, mLogoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_mine_layout);
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        initView();
        // Runs after initView because it writes into the text and image views found there.
        getUserData();
        setupViews();
        initListener();
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);

        mUserNameTv = (TextView) findViewById(R.id.tv_username);
        mUserPhoneTv = (TextView) findViewById(R.id.tv_user_num);
        mUserPortraitIv = (ImageView) findViewById(R.id.iv_portrait);

        mChangePortraitView = findViewById(R.id.rl_change_portrait);
        mChangePwdView = findViewById(R.id.rl_change_pwd);
        mChangeInfoView = findViewById(R.id.rl_change_info);
        mLogoutView = findViewById(R.id.rl_logout);
    }

    private void initListener() {
        mLeftView.setOnClickListener(this);

        mChangePortraitView.setOnClickListener(this);
        mChangePwdView.setOnClickListener(this);
        mChangeInfoView.setOnClickListener(this);
        mLogoutView.setOnClickListener(this);
    }

    private void setupViews() {
        mTitleName.setVisibility(View.GONE);

        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);
    }

    private void getUserData() {
        // Starts as an empty bean so the fields stay non-null even when the extra is absent; the
        // JSON replaces it only when the extra is non-empty.
        mUserInfo = new UserBean();
        String userStr = getIntent().getStringExtra(EXTRA_USER_BEAN);
        if (!TextUtils.isEmpty(userStr)) {
            mUserInfo = App.instance().gson().fromJson(userStr, UserBean.class);
        }
        if (null != mUserInfo) {
            mUserNameTv.setText(mUserInfo.getUser_name());
            mUserPhoneTv.setText(mUserInfo.getUser_mobilePhone());
            if (!TextUtils.isEmpty(mUserInfo.getUser_img())) {
                ImageLoader.getInstance().displayImage(mUserInfo.getUser_img(), mUserPortraitIv,
                        App.instance().getCircleTeapotOpt());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_view:
            finish();
            break;
        case R.id.rl_change_portrait:// 头像
            Intent intent = new Intent(this, SelectPicActivity.class);
            startActivityForResult(intent, TO_SELECT_PHOTO_HEADER);
            break;
        case R.id.rl_change_pwd:// 修改密码
            Intent pwdIntent = new Intent(this, ResetPasswdActivity.class);
            pwdIntent.putExtra(ResetPasswdActivity.EXTRA_RESET_PWD_TYPE, ResetPasswdActivity.TYPE_RESET);
            startActivity(pwdIntent);
            break;
        case R.id.rl_change_info: // 修改个人信息
            Intent infoIntent = new Intent(this, ResetUserInfoActivity.class);
            // Passes the current mUserInfo, which may already be the server's newer copy, so
            // UserBean must be storable as an intent extra.
            infoIntent.putExtra(ResetUserInfoActivity.EXTRA_USER_INFO, mUserInfo);
            startActivity(infoIntent);
            break;
        case R.id.rl_logout:// 注销
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("注销").setMessage("您确认注销吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            App.handleLogout();
                            Intent i = new Intent(UserEditActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops every activity of the task,
                            // so pressing back on the login screen cannot return to this profile.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mUserInfo != null) {
            // Fires on every start, including the return from a picker or an edit screen, so edits
            // made elsewhere show up once the request answers.
            getUserInfo((int) mUserInfo.getId());
        }

    }

    private void getUserInfo(int id) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("id", id + "");
        VolleyFactory.instance().post(this, "searchuserinfo", mParams, PotUserInfoResp.class,
                new VolleyFactory.BaseRequest<PotUserInfoResp>() {
                    @Override
                    public void requestFailed() {

                    }

                    @Override
                    public void requestSucceed(PotUserInfoResp object) {
                        // Takes the first element of the result list and replaces mUserInfo with
                        // it, so later uploads and edits act on the server's copy.
                        mUserInfo = object.getResult().get(0);
                        if (mUserInfo != null) {
                            mUserNameTv.setText(mUserInfo.getUser_name());
                            mUserPhoneTv.setText(mUserInfo.getUser_mobilePhone());
                            if (!TextUtils.isEmpty(mUserInfo.getUser_img())) {
                                ImageLoader.getInstance().displayImage(mUserInfo.getUser_img(), mUserPortraitIv,
                                        App.instance().getCircleTeapotOpt());
                            }
                        }
                    }

                    @Override
                    public void requestNetError() {
                        // A plain request failure is silent; only a network error shows this
                        // toast.
                        ToastUtil.toast(UserEditActivity.this, "网络不给力，请稍后再试");
                    }
                }, false);
    }

    String user_img = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The key "use_img" must match the one read in onRestoreInstanceState.
        if (mUserInfo != null)
            outState.putString("use_img", mUserInfo.getUser_img());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart, so the saved portrait shows at once while the profile
        // request started in onStart is still pending; the reply then overwrites it.
        if (savedInstanceState != null) {
            user_img = savedInstanceState.getString("use_img");
            if (user_img != null)
                ImageLoader.getInstance().displayImage(user_img, mUserPortraitIv,
                        App.instance().getCircleTeapotOpt());
        }
    }

    private void toUploadFile(String path) {
        // The dialog is dismissed again only in onUploadFail or onUploadDone.
        dialog.show();
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // Registers this activity for the callbacks before the upload starts, so initUpload,
        // onUploadProcess and the result callbacks all reach it.
        uploadUtil.setOnUploadProcessListener(this);
        Map<String, String> params = new HashMap<String, String>();
        // The server gets the cached login id as userid, not the id of the profile shown.
        params.put("userid", App.getUserIdCache() + "");
        uploadUtil.uploadFile(path, "file", ReqUrl.POT_UPDATE_USER_IMG, params);
    }

    /**
     * 上传文件大小
     */
    int fileSize = 0;
    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_FILE_PROGRESS = 100; // 上传进度
    protected static final int UPLOAD_FILE_SUCCESS = 200; // 上传成功
    protected static final int UPLOAD_FILE_FAIL = 500; // 上传失败

    /**
     * Last progress value worked out in onUploadProcess; progressHandler does not use it.
     */
    int process = 0;

    private String picPathHeader;

    /**
     * Created with the no-argument constructor, so it runs on the thread that built the activity,
     * and the compression and UI updates it does happen there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TO_UPLOAD_FILE:
                // A path without any dot is skipped entirely, and nothing is uploaded for it.
                if (msg.obj.toString().contains(".")) {
                    // split off the extension at the last dot only
                    String path = msg.obj.toString();
                    int dotIndex = path.lastIndexOf('.');
                    String name = path.substring(0, dotIndex);
                    String extension = path.substring(dotIndex + 1);
                    // For example "/a.b/pic.jpg" has its last dot at index 8, giving name
                    // "/a.b/pic", extension "jpg" and destPath "/a.b/pic_thumb.jpg"; an earlier
                    // dot in a folder name stays in the name.
                    String destPath = name + "_thumb" + "." + extension;

                    File destFile = new File(destPath);
                    // source, dest
                    if (BitmapUtils.compressImage(new File(msg.obj.toString()), destFile))
                        // upload...
                        toUploadFile(destFile.getAbsolutePath());
                }
                break;
            case UPLOAD_FILE_SUCCESS:
                // The toast is shown even when the reply is empty and the image is left unchanged,
                // but only while mUserInfo is non-null.
                if (mUserInfo != null) {
                    // The success message is the path under the fixed base URL; the image value
                    // keeps the whole address, as the server's profile gives it.
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        mUserInfo.setUser_img("http://files.example:8452/hlq_yun/" + msg.obj.toString());
                        ImageLoader.getInstance().displayImage(mUserInfo.getUser_img(),
                                mUserPortraitIv, App.instance().getCircleTeapotOpt());
                    }
                    ToastUtil.toast(UserEditActivity.this, "修改成功");
                }
                break;
            case UPLOAD_FILE_FAIL:
                ToastUtil.toast(UserEditActivity.this, msg.obj.toString());
            default:
                break;
            }
            // Calls the default Handler behaviour for every message after the cases above.
            super.handleMessage(msg);
        }

    };
    /**
     * Ignores the progress number and only resets the dialog text when message 0 arrives.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:// update process
                dialog.setMessage("加载中 ...");
                break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful picker result; a cancelled pick leaves the portrait as it is.
        if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO_HEADER) {
            picPathHeader = data.getStringExtra("photo_path");
            if (!TextUtils.isEmpty(picPathHeader)) {
                Log.d(TAG, "picPathHeader ----- " + picPathHeader);

                // Hands the path to handler instead of compressing it here, so compression runs
                // when the message queue reaches it.
                handler.sendMessage(handler.obtainMessage(TO_UPLOAD_FILE, picPathHeader));
            } else {
                ToastUtil.toast(this, "上传的文件路径出错");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        // Id 1 gets the shared loading dialog, and any other id falls back to the default
        // behaviour.
        case 1:
            dialog = DialogUtil.createLoadingDialog(this);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * 上传服务器响应错误
     */
    @Override
    public void onUploadFail(int responseCode, String message) {
        dialog.dismiss();
        // The server message is shown as the toast text by handler.
        handler.sendMessage(handler.obtainMessage(UPLOAD_FILE_FAIL, message));
    }

    /**
     * 上传服务器响应回调
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        dialog.dismiss();
        // The message is the image path under the base address that handler prepends.
        handler.sendMessage(handler.obtainMessage(UPLOAD_FILE_SUCCESS, message));
    }

    /**
     * 上传进度响应
     */
    @Override
    public void onUploadProcess(int uploadSize) {
        if (fileSize > 0) {
            // Integer division gives a whole ratio, so 512 of 1024 bytes yields 0 and 1024 of 1024
            // yields 1.
            process = (uploadSize / fileSize);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = process;
            progressHandler.sendMessage(msg);
        }
    }

    /**
     * 准备上传
     */
    @Override
    public void initUpload(int fileSize) {
        // Stored before progress is reported; until this sets a size above zero, onUploadProcess
        // sends nothing.
        this.fileSize = fileSize;
    }
}
