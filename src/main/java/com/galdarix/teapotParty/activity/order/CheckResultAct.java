/*
 * Shows the outcome of a constitution check and recommends pot modes for it. The check result
 * arrives as a JSON string extra and is parsed once in initdata. Both the header texts and the
 * recommendation request read that parsed object, so initdata must run before reqData and
 * setupViews. reqData posts the constitution to the "recommend" endpoint; its reply fills up to
 * seven fixed slots in the inflated layout, and tapping a slot opens that mode's detail page. The
 * back arrow and the finish button both close the screen.
 */
package com.galdarix.teapotParty.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.ModeDetailActivity;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.request.HealthResultResp;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.net.VolleyFactory.BaseRequest;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.RoundImageView.RoundedImageView;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 体质检测结果页
 * 
 */
public class CheckResultAct extends Activity implements OnClickListener {
	/**
	 * Intent extra key; its value must be a JSON string that Gson can map onto HealthResultResp.
	 */
	public static final String EXTRA_CHECK_RESULT = "extra_check_result";

	private ImageView mLeftView;
	private PullToRefreshScrollView mScrollView;
	private TextView mTitleName;

	private TextView tv_health_result;
	private TextView tv_health_desc;
	private TextView tv_result_title;
	private Button btn_result_finish;

	private View view_result_1;
	private View view_result_2;
	private View view_result_3;
	private View view_result_4;
	private View view_result_5;
	private View view_result_6;
	private View view_result_7;

	/**
	 * Parsed check result, set in initdata and read by both reqData and setupViews.
	 */
	private HealthResultResp mHealthResultResp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initdata();

		setContentView(R.layout.frg_base_layout);

		mTitleName = (TextView) findViewById(R.id.title_name);
		mLeftView = (ImageView) findViewById(R.id.title_left_view);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_classify);
		// The result layout is inflated into the scroll view of the shared base layout, so the
		// result views below can only be found after this call.
		getLayoutInflater().inflate(R.layout.act_check_result, mScrollView);

		tv_health_result = (TextView) findViewById(R.id.tv_health_result);
		tv_health_desc = (TextView) findViewById(R.id.tv_health_desc);
		tv_result_title = (TextView) findViewById(R.id.tv_result_title);
		btn_result_finish = (Button) findViewById(R.id.btn_result_finish);

		// The slots are looked up before reqData runs, so the asynchronous reply finds them
		// already set.
		view_result_7 = findViewById(R.id.view_result_7);
		view_result_6 = findViewById(R.id.view_result_6);
		view_result_5 = findViewById(R.id.view_result_5);
		view_result_4 = findViewById(R.id.view_result_4);
		view_result_3 = findViewById(R.id.view_result_3);
		view_result_2 = findViewById(R.id.view_result_2);
		view_result_1 = findViewById(R.id.view_result_1);

		reqData();

		setupViews();

		initListener();
	}

	private void initdata() {

		// Gson maps the extra's JSON straight onto the response type, and any field missing from
		// the JSON keeps its default.
		mHealthResultResp = App.instance().gson()
				.fromJson(getIntent().getStringExtra(EXTRA_CHECK_RESULT), HealthResultResp.class);
	}

	private void reqData() {

		// When there is no result, the request still goes out, just without a constitution
		// parameter.
		Map<String, String> mParams = new HashMap<String, String>();
		if(mHealthResultResp.getResult() != null){
			mParams.put("constitution",mHealthResultResp.getResult().getConstitution());
		}

		VolleyFactory.instance().post(this, "recommend",
				mParams, PotModeResponse.class,
				new BaseRequest<PotModeResponse>() {

					// Non-network failures leave every slot as the layout defines it; only a
					// network error shows a toast.
					@Override
					public void requestFailed() {
					}

					@Override
					public void requestSucceed(PotModeResponse object) {
						if (object != null) {
							List<PotModeBean> result = object.getResult();
							
							// An absent or empty list returns before any slot is touched.
							if (result == null || result.size() == 0) {
								return;
							}
							
							// Show one recommendation slot per result, up to seven
							switch (Math.min(result.size(), 7)) {
							// The cases have no break, so the entry point decides how many run.
							// Three results enter at case 3 and fill slots 3, 2 and 1 from indexes
							// 2, 1 and 0. Eight results enter at case 7, and the eighth is left
							// out.
							case 7:
								view_result_7.setVisibility(View.VISIBLE);
								setViewContent(view_result_7, result.get(6));
							case 6:
								view_result_6.setVisibility(View.VISIBLE);
								setViewContent(view_result_6, result.get(5));
							case 5:
								view_result_5.setVisibility(View.VISIBLE);
								setViewContent(view_result_5, result.get(4));
							case 4:
								view_result_4.setVisibility(View.VISIBLE);
								setViewContent(view_result_4, result.get(3));
							case 3:
								view_result_3.setVisibility(View.VISIBLE);
								setViewContent(view_result_3, result.get(2));
							case 2:
								view_result_2.setVisibility(View.VISIBLE);
								setViewContent(view_result_2, result.get(1));
							case 1:
								view_result_1.setVisibility(View.VISIBLE);
								setViewContent(view_result_1, result.get(0));
							}

						}
					}

					@Override
					public void requestNetError() {
						ToastUtil.toast(CheckResultAct.this, "网络不给力，请稍后再试");
					}
				}, false);
	}

	/**
	 * Fills one recommendation slot. Each slot holds its own tv_result_name and iv_result
	 * children, so the lookup is scoped to the slot view. The image loads asynchronously with the
	 * app's square teapot display options.
	 */
	private void setViewContent(View view, final PotModeBean bean) {

		TextView contentTitle = (TextView) view.findViewById(R.id.tv_result_name);
		RoundedImageView mContentIv = (RoundedImageView) view.findViewById(R.id.iv_result);

		contentTitle.setText(bean.getMo_name());
		ImageLoader.getInstance().displayImage(bean.getMo_img(), mContentIv,
				App.instance().getSquareTeapotOpt());

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bean is captured final, so a tap opens the detail page for the mode shown in
				// this slot, passing its mo_default value and id as extras.
				Intent intent = new Intent();
				intent.setClass(CheckResultAct.this, ModeDetailActivity.class);
				intent.putExtra("extra_detail_default", bean.getMo_default());
				intent.putExtra("extra_detail_id", bean.getId());
				startActivity(intent);
			}
		});
	}

	private void initListener() {
		mLeftView.setOnClickListener(this);

		btn_result_finish.setOnClickListener(this);
	}

	private void setupViews() {
		mLeftView.setImageResource(R.drawable.btn_back);
		mLeftView.setVisibility(View.VISIBLE);

		mTitleName.setText(getString(R.string.check_title));

		// Without a result, as reqData allows, the result texts stay empty.
		if (mHealthResultResp.getResult() == null) {
			return;
		}
		// check_result_title is a format string that takes the constitution as its argument.
		tv_result_title.setText(getString(R.string.check_result_title, mHealthResultResp.getResult()
				.getConstitution()));

		tv_health_result.setText(mHealthResultResp.getResult().getConstitution());
		// Symptom and adjustment share one text view, separated by a line break.
		tv_health_desc.setText(mHealthResultResp.getResult().getSymptom() + "\n"
				+ mHealthResultResp.getResult().getAdjustment());

	}

	@Override
	public void onClick(View v) {
		// Both clickable views close the screen; any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_result_finish:
			finish();
			break;

		case R.id.title_left_view:
			finish();
			break;
		}
	}

}
