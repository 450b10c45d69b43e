/*
 * Builds a forum tab screen inside one pull-to-refresh scroll view: a banner carousel with
 * indicator dots, a horizontal strip of forum modules, and a paged list of recommended posts. The
 * root view is inflated, and the three requests are sent, only the first time the content view is
 * asked for; later calls hand back the same view. Pulling down reloads the first page of posts,
 * and reloads the banners when none are held. Pulling up asks for the next page. The page number,
 * the loaded-item count and the needPullFromEnd flag are shared between the refresh listener and
 * the post request callbacks.
 */
package com.galdarix.teapotParty.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.ForumActivity;
import com.galdarix.teapotParty.activity.ForumListActivity;
import com.galdarix.teapotParty.activity.PublishForumActivity;
import com.galdarix.teapotParty.adapter.AdImageViewAdapter;
import com.galdarix.teapotParty.adapter.ForumModuleAdapter;
import com.galdarix.teapotParty.adapter.TopicAdapter;
import com.galdarix.teapotParty.bean.BannerBean;
import com.galdarix.teapotParty.bean.PotForumBean;
import com.galdarix.teapotParty.bean.request.PotBannerResp;
import com.galdarix.teapotParty.bean.request.PotForumModuleResp;
import com.galdarix.teapotParty.bean.request.PotForumPostResp;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.TimeUtil;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.AutoScrollView.AutoScrollViewPager;
import com.galdarix.teapotParty.view.FlowIndicator;
import com.galdarix.teapotParty.view.HorizontalListView;
import com.galdarix.teapotParty.view.ScrollListView;
import com.galdarix.teapotParty.view.pulltorefresh.ILoadingLayout;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshBase;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PotTalkFragment extends BaseFragment implements View.OnClickListener {
	private View mRootView;
	private TextView mLeftView, mTitleName;
	private ImageView mRightView;
	private PullToRefreshScrollView mScrollView;
	private ScrollListView mTopicLv;
	private HorizontalListView mModuleHorLv;
	private ForumModuleAdapter mModuleAdapter;
	private View mMoreTv;
	/** 广告控件 **/
	private FlowIndicator dots;
	private AutoScrollViewPager mAdViewPager;
	private AdImageViewAdapter mAdAdapter;
	private TopicAdapter mTopicAdapter;
	private List<BannerBean> mBanners;
	private List<PotForumBean> mForumList;
	ProgressDialog dialog;
	/**
	 * page is the zero-based page of posts to request next; row is the page size, and it is also
	 * the divisor that decides whether another page may exist.
	 */
	private int page = 0, row = 10;
	ILoadingLayout startLabels, endLabels;
	/**
	 * Time of the last pull refresh in milliseconds; zero means no refresh has happened yet, so no
	 * last-updated label is shown.
	 */
	long last_refresh = 0;
	/**
	 * Number of posts currently held; it is compared against row to decide whether pulling up
	 * should fetch more.
	 */
	int contentSize = 0;
	private boolean needPullFromEnd = true;

	@Override
	public void initData() {
		// Starts as an empty list so that size checks and later appends never meet null before a
		// response arrives.
		mForumList = new ArrayList<PotForumBean>();
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载最外层模板
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.frg_base_layout, container,
					false);
			mLeftView = (TextView) mRootView.findViewById(R.id.tv_title_left);
			mTitleName = (TextView) mRootView.findViewById(R.id.title_name);
			mRightView = (ImageView) mRootView
					.findViewById(R.id.title_right_view);
			mScrollView = (PullToRefreshScrollView) mRootView
					.findViewById(R.id.sv_classify);
			// 在最外层模板中添加当前页面的模板
			inflater.inflate(R.layout.frg_talk, mScrollView);

			// 初始化页面控件
			mAdViewPager = (AutoScrollViewPager) mRootView
					.findViewById(R.id.vp_ad);
			dots = (FlowIndicator) mRootView.findViewById(R.id.dots);
			mTopicLv = (ScrollListView) mRootView.findViewById(R.id.lv_topic);
			mMoreTv = mRootView.findViewById(R.id.tv_more);
			mModuleHorLv = (HorizontalListView) mRootView
					.findViewById(R.id.horlist_module);
			mModuleAdapter = new ForumModuleAdapter(getActivity());
			mModuleHorLv.setAdapter(mModuleAdapter);
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("加载中 ...");
			dialog.setCanceledOnTouchOutside(false);
			// Cancelling the loading dialog also ends the pull refresh, so the header or footer
			// does not stay in its refreshing state.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mScrollView.onRefreshComplete();
				}
			});

			// setupViews must run before the requests because it creates the topic and banner
			// adapters and the end label proxy that the response callbacks write to; the dialog
			// must also exist before getTopicList shows it.
			setupViews();

			getForumModuleList();
			getTopicList();
			getBannerList();// 得到广告栏数据
			initListener();
		}
		// The cached view may still be attached to the container of an earlier view creation, so
		// it is detached here; otherwise it could not be returned again without having two
		// parents.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void getForumModuleList() {
		// Loads the forum modules for the horizontal strip; network errors and failures are
		// ignored and leave the strip as it was.
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("type", "1");
		VolleyFactory.instance().post(getActivity(), "searchforumModule",
				mParams, PotForumModuleResp.class,
				new VolleyFactory.BaseRequest<PotForumModuleResp>() {

					@Override
					public void requestSucceed(PotForumModuleResp object) {
						mModuleAdapter.setModuleList(object.getResult());
					}

					@Override
					public void requestNetError() {
					}

					@Override
					public void requestFailed() {
					}
				});
	}

	/**
	 * 获取Banner数据
	 */
	private void getBannerList() {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("mode", "1");
		VolleyFactory.instance().post(getActivity(), "searchBannerList",
				mParams, PotBannerResp.class,
				new VolleyFactory.BaseRequest<PotBannerResp>() {

					@Override
					public void requestSucceed(PotBannerResp object) {
						mBanners = object.getResult();
						mAdAdapter.setAdList(mBanners);
						// Dots are resized only when banners arrive; an empty or null result
						// leaves the old count.
						if (mBanners != null && mBanners.size() > 0) {
							dots.setCount(mBanners.size());
						}
					}

					@Override
					public void requestNetError() {
					}

					@Override
					public void requestFailed() {
					}
				}, false);
	}

	/**
	 * 获取话题数据
	 */
	private void getTopicList() {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("id", "2");
		mParams.put("page", "" + page);// 第几页 从0 开始
		mParams.put("row", "" + row);// 数量
		mParams.put("commend", "1");
		// Only the first page shows the blocking dialog; later pages rely on the footer indicator.
		if (page == 0) {
			dialog.show();
		}
		VolleyFactory.instance().post(getActivity(), "searchForumPostList",
				mParams, PotForumPostResp.class,
				new VolleyFactory.BaseRequest<PotForumPostResp>() {

					@Override
					public void requestFailed() {
						// A next page that failed is asked for again by the next pull.
						if (page > 0) {
							page--;
						}
						Toast.makeText(getActivity(), "加载数据失败",
								Toast.LENGTH_SHORT).show();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						mScrollView.onRefreshComplete();
					}

					@Override
					public void requestSucceed(PotForumPostResp object) {
						// An empty or null result leaves the held list and the adapter unchanged.
						// The first page replaces the list with the response's own list, and later
						// pages are appended to it.
						if (object.getResult() != null
								&& object.getResult().size() > 0) {
							if (page == 0) {
								mForumList = object.getResult();
							} else {
								mForumList.addAll(object.getResult());
							}
							mTopicAdapter.setForumList(mForumList);
						}
						if (mForumList != null) {
							contentSize = mForumList.size();
						}
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// A count that is a whole multiple of row suggests the last page was full,
						// so pulling up stays possible. With row 10, 20 posts gives 0 and the
						// footer is kept, while 25 gives 5 and the footer is hidden. An empty next
						// page leaves the count a multiple of row, so the footer stays.
						if (contentSize % row == 0) {
							endLabels.setLoadingDrawable(getResources().getDrawable(
									R.drawable.progress_rotate));
							needPullFromEnd = true;
							endLabels.showInvisibleViews();
						} else {
							endLabels.setLoadingDrawable(null);
							needPullFromEnd = false;
							endLabels.hideAllViews();
						}
						mScrollView.onRefreshComplete();
					}

					@Override
					public void requestNetError() {
						// Same recovery as requestFailed, but it shows a network message instead.
						if (page > 0) {
							page--;
						}
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						mScrollView.onRefreshComplete();
						ToastUtil.toast(getActivity(), "网络不给力，请稍后再试");
					}

				}, false);
	}

	private void initListener() {
		mMoreTv.setOnClickListener(this);
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
	}

	/** 初始化页面控件 */
	private void setupViews() {
		/** 标题栏设置 */
		mTitleName.setText(R.string.pot_talk);
		mLeftView.setText(R.string.talk_consultant);
		mLeftView.setVisibility(View.GONE);
		mRightView.setVisibility(View.VISIBLE);
		mRightView.setImageResource(R.drawable.icon_add_forum);

		// 广告
		mAdAdapter = new AdImageViewAdapter(getActivity());
		mAdViewPager.setAdapter(mAdAdapter);
		// Banners advance every 5000 ms, and up to three pages on each side of the current one are
		// kept alive.
		mAdViewPager.setInterval(5000);
		mAdViewPager.startAutoScroll();
		mAdViewPager.setCurrentItem(0);
		mAdViewPager.setOffscreenPageLimit(3);

		// BOTH enables the header for refreshing and the footer for loading more.
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);

		mScrollView.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);// 去除刷新的中控件之间的分割线

		// 设置上拉/下拉时显示文字
		startLabels = mScrollView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新数据中…");// 刷新时
		startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
		endLabels = mScrollView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载数据中…");// 刷新时
		endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示

		mScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
			@Override
			public void onPullEvent(
					PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				String lastUpdateTime = TimeUtil.formatTime(last_refresh);
				if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
					// The footer shows the last update only while more pages are expected and
					// after at least one refresh.
					if (needPullFromEnd && last_refresh != 0) {
						endLabels.setLastUpdatedLabel("最后更新:  " + lastUpdateTime);
					} else {
						endLabels.setLastUpdatedLabel("");
					}
				} else if (last_refresh != 0) {// 为0说明刚进来
					// The header label is updated only when the view returns to its reset state,
					// so it shows the time of the refresh just finished.
					if (state == PullToRefreshBase.State.RESET) {
						startLabels.setLastUpdatedLabel("最后更新:  " + lastUpdateTime);
					}
				}
			}
		});

		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Recorded before either branch so that both labels show this refresh
						// time.
						last_refresh = System.currentTimeMillis();
						if (refreshView.isShownHeader()) {
							// Pulling down starts over from page zero; banners are fetched again
							// only if none were loaded before.
							page = 0;
							contentSize = 0;
							getTopicList();
							if (mBanners == null || mBanners.size() == 0) {
								getBannerList();
							}
						}
						if (refreshView.isShownFooter()) {
							// A count that is not a whole multiple of row means the last page was
							// short, so no request is sent and the refresh is ended at once to
							// clear the footer.
							if (contentSize % row == 0) {
								page++;
								getTopicList();
							} else {
								mScrollView.onRefreshComplete();
							}
						}
					}
				});

		mAdViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						if(mBanners != null){
							// Maps the pager position onto a dot: with 3 banners, position 7
							// selects dot 1, which keeps the selection in range when positions run
							// past the banner count.
							dots.setSelection(position % mBanners.size());
						}
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}
					
					@Override
					public void onPageScrollStateChanged(int position) {
					}
				});
		
		mTopicAdapter = new TopicAdapter(getActivity());
		mTopicLv.setAdapter(mTopicAdapter);
		mTopicLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(ForumActivity.EXTRA_FORUM_ID,
						mTopicAdapter.getItem(position).getId());
				intent.setClass(getActivity(), ForumActivity.class);
				startActivity(intent);
			}
		});

		mModuleHorLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The module's id is passed on as the forum list mode.
				doIntoForumList(mModuleAdapter.getItem(position).getId());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more:
			// Opens the forum list with mode 2, the same value that getTopicList sends as its id.
			doIntoForumList(2);
			break;
		case R.id.tv_title_left:// 跳转到茶道顾问
			Intent intent = new Intent();
			intent.putExtra(ForumListActivity.EXTRA_FORUM_MODE, 1);
			intent.setClass(getActivity(), ForumListActivity.class);
			startActivity(intent);
			break;
		case R.id.title_right_view:// 跳转到发布话题页面
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), PublishForumActivity.class);
			// The publish screen is opened with mode 2.
			intent1.putExtra(PublishForumActivity.EXTRA_FORUM_MODE, 2);
			startActivity(intent1);
			break;
		}
	}

	private void doIntoForumList(int mode) {
		Intent intent = new Intent();
		intent.putExtra(ForumListActivity.EXTRA_FORUM_MODE, mode);
		intent.setClass(getActivity(), ForumListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends any refresh in progress so the pull header or footer is not left refreshing when
		// the fragment comes back.
		mScrollView.onRefreshComplete();
	}
}
