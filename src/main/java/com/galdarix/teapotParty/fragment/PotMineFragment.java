/*
 * Shows the signed-in user's profile header and a menu of rows that open other screens.
 * getContentView inflates the layout once, caches it and wires every row to onClick, which picks
 * an action by view id. Each onResume posts "searchuserinfo" with the cached user id and fills the
 * name, phone and portrait from the first result, storing that user in mUserBean for the edit
 * screen. The gift row instead fetches "shoplink" behind a progress dialog and opens the returned
 * address in a web view.
 */
package com.galdarix.teapotParty.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.ModeFavoriteActivity;
import com.galdarix.teapotParty.activity.WebViewActivity;
import com.galdarix.teapotParty.activity.mine.DeviceListActivity;
import com.galdarix.teapotParty.activity.mine.SettingActivity;
import com.galdarix.teapotParty.activity.mine.UserEditActivity;
import com.galdarix.teapotParty.activity.mine.VersionActivity;
import com.galdarix.teapotParty.bean.UserBean;
import com.galdarix.teapotParty.bean.request.PotUserInfoResp;
import com.galdarix.teapotParty.bean.request.ShopUrlResp;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.ShareUtils;
import com.galdarix.teapotParty.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class PotMineFragment extends BaseFragment implements View.OnClickListener {
	private TextView mTitleName;
	private View mRootView;
	private View mMineEditView;
	private ImageView mPortraitIv;
	private TextView mUserNameTv;
	private TextView mUserPhoneTv;

	private View mGiftView;
	private View mSettingView;
	private View mPotModeView;
	private View mAboutView;
	private View mDeviceView;
	private View mHelpView;
	private View mShareView;

	/**
	 * Set only by a successful searchuserinfo response, so before the first one it is still null
	 * when the header is tapped and serialized for the edit screen.
	 */
	private UserBean mUserBean;
	/**
	 * Built once in setupViews and shown only while the shop-link request runs; each of that
	 * request's three callbacks dismisses it.
	 */
	ProgressDialog dialog;

	@Override
	public void initData() {
	}

	/**
	 * The numeric id is sent as a string form value, e.g. 42 becomes "42"; the failure callback
	 * leaves the current header text unchanged.
	 */
	private void getUserInfo(int id) {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("id", id + "");
		VolleyFactory.instance().post(getActivity(), "searchuserinfo", mParams, PotUserInfoResp.class, new VolleyFactory.BaseRequest<PotUserInfoResp>() {

			@Override
			public void requestFailed() {
			}

			@Override
			public void requestSucceed(PotUserInfoResp object) {

				// Only the first entry of the result list is used; its fields are written to the
				// header only when that entry is non-null.
				mUserBean = object.getResult().get(0);
				if (mUserBean != null) {

					mUserNameTv.setText(mUserBean.getUser_name());
					mUserPhoneTv.setText(mUserBean.getUser_mobilePhone());

					// An empty image URL keeps the default portrait set in setupViews rather than
					// clearing it.
					if (!TextUtils.isEmpty(mUserBean.getUser_img())) {
						ImageLoader.getInstance().displayImage(mUserBean.getUser_img(), mPortraitIv, App.instance().getCircleTeapotOpt());
					}
				}
			}

			@Override
			public void requestNetError() {
				ToastUtil.toast(getActivity(), "网络不给力，请稍后再试");
			}

		}, false);
	}
	@Override
	public void onResume() {
		super.onResume();

		// Refetching on every resume lets changes made on screens opened from here, such as the
		// edit screen, show up on return.
		getUserInfo(App.getUserIdCache());

	}
	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up, configured and wired only on the first call; later calls reuse the
		// cached tree, so listeners and the dialog are not recreated.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.frg_mine, container, false);

			mTitleName = (TextView) mRootView.findViewById(R.id.title_name);
			mMineEditView = mRootView.findViewById(R.id.ll_mine);
			mPortraitIv = (ImageView) mRootView.findViewById(R.id.iv_portrait);
			mUserNameTv = (TextView) mRootView.findViewById(R.id.tv_username);
			mUserPhoneTv = (TextView) mRootView.findViewById(R.id.tv_user_num);

			mGiftView = mRootView.findViewById(R.id.rl_pot_gift);
			mSettingView = mRootView.findViewById(R.id.rl_pot_setting);
			mPotModeView = mRootView.findViewById(R.id.rl_pot_model);
			mAboutView = mRootView.findViewById(R.id.rl_pot_about);
			mDeviceView = mRootView.findViewById(R.id.rl_pot_device);
			mHelpView = mRootView.findViewById(R.id.rl_pot_help);
			mShareView = mRootView.findViewById(R.id.rl_pot_share);

			setupViews();
			initListener();
		}
		// The cached view can still be attached to the previous container, and Android allows a
		// view only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initListener() {
		mMineEditView.setOnClickListener(this);
		mSettingView.setOnClickListener(this);
		mPotModeView.setOnClickListener(this);
		mAboutView.setOnClickListener(this);
		mDeviceView.setOnClickListener(this);
		mHelpView.setOnClickListener(this);
		mShareView.setOnClickListener(this);

		mGiftView.setOnClickListener(this);
	}

	private void setupViews() {
		mTitleName.setText(R.string.pot_mine);
		mPortraitIv.setImageResource(R.drawable.img_portrait_default);
		// The dialog is bound to the activity that hosts the fragment at first inflation.
		dialog=new ProgressDialog(getActivity());
		dialog.setMessage("加载中 ...");
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {

		// One empty Intent serves every case; each branch sets its own target class and extras
		// before starting it.
		Intent intent = new Intent();
		String userStr;
		switch (v.getId()) {
			case R.id.ll_mine:
				userStr = App.instance().gson().toJson(mUserBean);
				intent.putExtra(UserEditActivity.EXTRA_USER_BEAN, userStr);
				intent.setClass(getActivity(), UserEditActivity.class);
				startActivity(intent);

				break;

			case R.id.rl_pot_gift:

				getGiftUrl();
				break;

			case R.id.rl_pot_device:

				intent.setClass(getActivity(), DeviceListActivity.class);
				startActivity(intent);
				break;

			case R.id.rl_pot_model:

				intent.setClass(getActivity(), ModeFavoriteActivity.class);
				intent.putExtra(ModeFavoriteActivity.EXTRA_MODE_FROM, 2);
				startActivity(intent);
				break;

			case R.id.rl_pot_setting:

				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;

			case R.id.rl_pot_help:
				// The web view screen reads the page title from "title" and the address from
				// "mUrl"; the gift branch sets only "mUrl".
				intent.putExtra("title", "帮助");
				intent.putExtra("mUrl", "http://help.example:8452/hlq_yun/helppage/");
				intent.setClass(getActivity(), WebViewActivity.class);
				startActivity(intent);

				break;

			case R.id.rl_pot_share:
				ShareUtils.showShareApp(getActivity());
				break;

			case R.id.rl_pot_about:

				intent.setClass(getActivity(), VersionActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}

	}

	/**
	 * Showing the dialog before sending, with no parameters, blocks taps outside it until any of
	 * the callbacks dismisses it.
	 */
	private void getGiftUrl() {

		dialog.show();
		Map<String, String> mParams = new HashMap<String, String>();
		VolleyFactory.instance().get(getActivity(), "shoplink", mParams, ShopUrlResp.class, new VolleyFactory.BaseRequest<ShopUrlResp>() {

			@Override
			public void requestFailed() {
				dialog.dismiss();
			}

			@Override
			public void requestSucceed(ShopUrlResp object) {
				dialog.dismiss();
				// The address comes straight from the response's shoplink field and is passed
				// under the same "mUrl" key the help row uses.
				String shopLink = object.getResult().shoplink;
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewActivity.class);
				intent.putExtra("mUrl", shopLink);
				startActivity(intent);
			}

			@Override
			public void requestNetError() {
				dialog.dismiss();
				ToastUtil.toast(getActivity(), "网络不给力，请稍后再试");
			}

		}, false);
	}

}
