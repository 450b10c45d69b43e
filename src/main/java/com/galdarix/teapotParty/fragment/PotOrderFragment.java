/*
 * Builds the ordering tab: a base layout whose pull-to-refresh scroll view hosts the order
 * content, inflated and wired once and then reused. On first creation it posts "recommend" with
 * the cached user id and the saved province, filling a grid whose taps open a mode detail screen.
 * Each onResume reads the LitePal AlermItem table to label the alarm button with the next alarm
 * from the current minute of the day, wrapping to the day's earliest, and sets the shake entry's
 * label to a two-hour window around the current hour. The buttons and the shake area open the
 * health check, alarm list and shake screens.
 */
package com.galdarix.teapotParty.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.ForumListActivity;
import com.galdarix.teapotParty.activity.ModeDetailActivity;
import com.galdarix.teapotParty.activity.ShakeActivity;
import com.galdarix.teapotParty.activity.order.AlermListActivity;
import com.galdarix.teapotParty.activity.order.CheckHealthActivity;
import com.galdarix.teapotParty.adapter.OrderModeListAdapter;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.repo.sp.SpHelper;
import com.galdarix.teapotParty.util.AlarmUtil;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshBase;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshScrollView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class PotOrderFragment extends BaseFragment implements View.OnClickListener {
	BroadcastReceiver mBroadcastReceiver;
	private TextView mTitleName;
	private PullToRefreshScrollView mScrollView;
	private View mRootView;
	private Button mAlarmBtn;
	private Button mCheckHealthBtn;
	private GridView mModeGv;
	private TextView mShakeTextView;
	private ImageView mRightView;

	private View mShakeLayout;
	/**
	 * Stays null until a recommend response carries a non-empty list; the grid's item handler
	 * checks it before reading items.
	 */
	OrderModeListAdapter mOrderModeListAdapter;

	@Override
	public void initData() {

	}


	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation, view lookup, setup and the recommend request run only for the first call;
		// later calls return the cached tree detached from any old parent.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.frg_base_layout, container, false);

			mTitleName = (TextView) mRootView.findViewById(R.id.title_name);
			mScrollView = (PullToRefreshScrollView) mRootView.findViewById(R.id.sv_classify);
			mRightView = (ImageView) mRootView.findViewById(R.id.title_right_view);

			// Passing the scroll view as root attaches the order content to it, so the lookups
			// below find those views through mRootView.
			inflater.inflate(R.layout.frg_order, mScrollView);

			mAlarmBtn = (Button) mRootView.findViewById(R.id.btn_order_lately);
			mCheckHealthBtn = (Button) mRootView.findViewById(R.id.btn_check_health);
			mShakeLayout = mRootView.findViewById(R.id.layout_shake);
			mShakeTextView = (TextView) mRootView.findViewById(R.id.textView_shake);

			mModeGv = (GridView) mRootView.findViewById(R.id.gv_mode);

			setupViews();
			initListener();

			// Recommendations are requested once per cached view, not on every resume.
			reqData();

		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void reqData() {

		Map<String, String> mParams = new HashMap<String, String>();

		mParams.put("user_id", "" + App.getUserIdCache());

		// A missing or empty saved province falls back to the fixed default before being sent as
		// "address".
		String address = SpHelper.get("location.province", "");
		if (TextUtils.isEmpty(address)) {
			address = "北京市";
		}
		mParams.put("address", address);

		VolleyFactory.instance().post(getActivity(), "recommend", mParams, PotModeResponse.class,

		new VolleyFactory.BaseRequest<PotModeResponse>() {

			@Override
			public void requestFailed() {

			}

			@Override
			public void requestSucceed(PotModeResponse object) {

				if (object != null) {
					List<PotModeBean> list = object.getResult();
					// A null or empty list leaves the grid empty and the adapter null, so grid
					// taps do nothing.
					if (list == null || list.size() == 0) {
						return;
					}
					mOrderModeListAdapter = new OrderModeListAdapter(getActivity(), list);
					mModeGv.setAdapter(mOrderModeListAdapter);
				}
			}

			@Override
			public void requestNetError() {
				ToastUtil.toast(getActivity(), "网络不给力，请稍后再试");
			}

		}, false);

	}

	private void initListener() {
		mCheckHealthBtn.setOnClickListener(this);
		mAlarmBtn.setOnClickListener(this);
		mShakeLayout.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mModeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOrderModeListAdapter != null) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ModeDetailActivity.class);
					// The adapter item at the tapped position supplies both the default flag and
					// the id passed to the detail screen.
					intent.putExtra("extra_detail_default", mOrderModeListAdapter.getItem(position).getMo_default());
					intent.putExtra("extra_detail_id", mOrderModeListAdapter.getItem(position).getId());
					startActivity(intent);

				}

			}
		});
	}

	@Override
	public void onResume() {

		super.onResume();
		// Minutes since midnight, e.g. 14:05 gives 14 * 60 + 5 = 845, matched against each alarm's
		// totalMinu.
		Calendar calendar = Calendar.getInstance();
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		int totalmin = h * 60 + m;

		// next alarm from now on, otherwise the earliest one of the day
		Cursor c = DataSupport.findBySQL("select * from AlermItem where totalMinu >= '" + totalmin + "' order by totalMinu limit 1");
		// When nothing is due later today the first cursor is closed before being replaced by the
		// wrap-around query.
		if (c == null || c.getCount() <= 0) {
			if (c != null) {
				c.close();
			}
			c = DataSupport.findBySQL("select * from AlermItem order by totalMinu limit 1");

		}
		// The label joins the alarm's name and its hour and minute formatted by AlarmUtil; with no
		// alarms at all it falls back to the default title.
		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				String alermTime = AlarmUtil.getAlarmTime(c.getInt(c.getColumnIndex("alermhour")), c.getInt(c.getColumnIndex("alermminu")));
				mAlarmBtn.setText(c.getString(c.getColumnIndex("alermname")) + "：" + alermTime);
			}
		} else {
			mAlarmBtn.setText(R.string.pot_order_title);

		}
		// The remaining cursor is closed on every path once its values are read.
		if (c != null) {
			c.close();
		}
		// The window runs from the previous to the next hour, e.g. 14 gives "13:00 - 15:00" on
		// three lines; at 0 it starts at "00:00" and at 23 it ends at "00:00" instead of using -1
		// or 24, and other hours are not zero-padded, so 9 gives "8:00" to "10:00".
		if (h == 0) {
			mShakeTextView.setText("00:00" + "\n-\n" + (h + 1) + ":00");
		} else if (h == 23) {
			mShakeTextView.setText((h - 1) + ":00" + "\n-\n00:00");
		} else {
			mShakeTextView.setText((h - 1) + ":00" + "\n-\n" + (h + 1) + ":00");
		}
	}

	private void setupViews() {
		mTitleName.setText(R.string.pot_order);

		// The forum icon is set and wired but hidden, so its click branch runs only if it is later
		// made visible.
		mRightView.setVisibility(View.GONE);
		mRightView.setImageResource(R.drawable.ic_toolbar_book);

		// Pulling is allowed from both ends, but labels, loading drawable and header views are all
		// blanked and nothing is shown while refreshing.
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mScrollView.getLoadingLayoutProxy().hideAllViews();
		mScrollView.getLoadingLayoutProxy().setPullLabel("");
		mScrollView.getLoadingLayoutProxy().setRefreshingLabel("");
		mScrollView.getLoadingLayoutProxy().setReleaseLabel("");
		mScrollView.getLoadingLayoutProxy().setLoadingDrawable(null);
		mScrollView.setShowViewWhileRefreshing(false);
		mScrollView.setShowDividers(0);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_check_health:
				Intent intent = new Intent();
				intent.setClass(getActivity(), CheckHealthActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_order_lately:
				Intent intent2 = new Intent();
				intent2.setClass(getActivity(), AlermListActivity.class);
				startActivity(intent2);
				break;

			case R.id.layout_shake:
				startActivity(new Intent(getActivity(), ShakeActivity.class));

				break;

			case R.id.title_right_view:
				Intent i = new Intent(getActivity(), ForumListActivity.class);
				i.putExtra("extra_forum_mode", 1);
				startActivity(i);
				break;

			default:
				break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
