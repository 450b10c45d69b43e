/*
 * Shows a paged list of forum posts for one forum mode taken from the starting intent, loaded
 * through the "searchForumPostList" request. onCreate reads the mode, then sets up the title bar
 * and the pull-to-refresh list. onResume loads the first page while the static isNeedRefresh flag
 * is set. Pulling down reloads page 0, and pulling up asks for the next page only after a full
 * page. Every response path rolls back or keeps page, dismisses the progress dialog and ends the
 * refresh state. Tapping a row opens that post, and the add button opens the publish screen with
 * the same mode.
 */
package com.galdarix.teapotParty.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.ClassifyAdapter;
import com.galdarix.teapotParty.adapter.TopicAdapter;
import com.galdarix.teapotParty.bean.PotForumBean;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.request.PotForumPostResp;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.DialogUtil;
import com.galdarix.teapotParty.util.TimeUtil;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.pulltorefresh.ILoadingLayout;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshBase;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the int forum mode. It is read in initData and passed on to
	 * PublishForumActivity.
	 */
	public final static String EXTRA_FORUM_MODE = "extra_forum_mode";

	private TextView mTitleName;
	private ImageView mLeftView, mRightView;

	private List<PotModeBean> mPotModeBeans;
	private List<PotForumBean> mForumList;
	private ClassifyAdapter mAdapter;
	private TopicAdapter mTopicAdapter;

	private PullToRefreshListView mListView;
	// 本地是否需要刷新
	public static boolean isNeedRefresh = true;
	// 分页加载 是否有更多数据标识
	boolean needPullFromEnd = true;
	// 下拉刷新布局
	ILoadingLayout startLabels;
	// 上拉加载更多布局
	ILoadingLayout endLabels;
	/**
	 * page is the zero-based index sent as "page", and rows is the page size sent as "row"; both
	 * feed the full-page test.
	 */
	int page = 0;
	int rows = 10;

	/**
	 * Sent as "id". Values 1 to 4 choose the title, and 2 also adds commend=0 and shows the add
	 * button.
	 */
	int mode = 0;
	// 最后刷新时间
	long last_refresh = 0;
	ProgressDialog dialog;
	/**
	 * Count of posts loaded so far. A positive multiple of rows means more may exist: with rows
	 * 10, a count of 20 allows page 2, while 17 stops paging.
	 */
	int contentSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forum_layout);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mLeftView = (ImageView) findViewById(R.id.title_left_view);
		mRightView = (ImageView) findViewById(R.id.title_right_view);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_forum);
		// Each new instance loads once on its first onResume. Being public and static, the flag
		// can also be set from outside to force a reload on the next resume.
		isNeedRefresh = true;
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中 ...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the progress dialog with back also ends the list's refreshing state,
				// so the header or footer is not left spinning.
				mListView.onRefreshComplete();
			}
		});
		// initData must run before setupViews, because the title and add button depend on mode.
		initData();
		setupViews();
		initListener();
	}

	private void initData() {
		mode = getIntent().getIntExtra(EXTRA_FORUM_MODE, 0);
	}

	/**
	 * The dialog is shown before every request. Each callback dismisses it and calls
	 * onRefreshComplete so the pull gesture finishes.
	 */
	private void getTopicList() {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("id", mode + "");
		mParams.put("page", page + "");
		mParams.put("row", rows + "");
		if (mode == 2) {
			mParams.put("commend", "0");
		}
		dialog.show();
		VolleyFactory.instance().post(this, "searchForumPostList", mParams,
				PotForumPostResp.class,
				new VolleyFactory.BaseRequest<PotForumPostResp>() {

					@Override
					public void requestFailed() {
						// A next page that failed is asked for again by the next pull.
						if (page > 0) {
							page--;
						}
						mListView.onRefreshComplete();
						dialog.dismiss();
					}

					@Override
					public void requestSucceed(PotForumPostResp object) {
						dialog.dismiss();
						if (object.getResult() != null
								&& object.getResult().size() > 0) {
							// Page 0 replaces the list and later pages append to it. An empty or
							// null result leaves the list and contentSize unchanged.
							if (page == 0) {
								mForumList = object.getResult();
							} else {
								mForumList.addAll(object.getResult());
							}
							if (mForumList != null) {
								contentSize = mForumList.size();
							}
							mTopicAdapter.setForumList(mForumList);
						}
						// A full multiple of rows keeps the load-more labels; a short last page
						// blanks the footer. A count of 0 also passes this test, but onRefresh's
						// contentSize > 0 check still blocks paging.
						if (contentSize % rows == 0) {
							endLabels.setPullLabel("上拉加载更多");
							endLabels.setRefreshingLabel("正在加载数据中…");
							endLabels.setReleaseLabel("松开立即加载");
						} else {
							endLabels.setPullLabel("");
							endLabels.setRefreshingLabel("");
							endLabels.setReleaseLabel("");
							endLabels.setLoadingDrawable(null);
							endLabels.setLastUpdatedLabel("");
						}
						mListView.onRefreshComplete();
					}

					@Override
					public void requestNetError() {
						// Same page rollback as requestFailed, so the next pull-up asks for the
						// same page again, plus a toast.
						if (page > 0) {
							page--;
						}
						dialog.dismiss();
						mListView.onRefreshComplete();
						ToastUtil.toast(ForumListActivity.this, "网络不给力，请稍后再试");
					}
				}, false);

	}

	private void setupViews() {
		mTopicAdapter = new TopicAdapter(this);
		mListView.setAdapter(mTopicAdapter);
		mLeftView.setImageResource(R.drawable.btn_back);
		mLeftView.setVisibility(View.VISIBLE);
		mTitleName.setVisibility(View.VISIBLE);
		mRightView.setImageResource(R.drawable.icon_add_forum);
		mRightView.setVisibility(View.GONE);

		switch (mode) {
		case 1:
			mTitleName.setText(getString(R.string.pot_wiki));
			break;
		case 2:
			mTitleName.setText(getString(R.string.pot_talk));
			mRightView.setVisibility(View.VISIBLE);
			break;
		case 3:
			mTitleName.setText(getString(R.string.forum_tea_history));
			break;
		case 4:
			mTitleName.setText(getString(R.string.forum_tea_art));
			break;
		default:
			break;
		}
		// 初始化 下拉刷新 上拉加载更多 布局
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		// (true, false) gives the header layout and (false, true) the footer. The footer starts
		// hidden and blank until a full page arrives.
		startLabels = mListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉可以刷新");
		startLabels.setRefreshingLabel("正在刷新数据中…");
		startLabels.setReleaseLabel("松开立即刷新");
		endLabels = mListView.getLoadingLayoutProxy(false, true);
		endLabels.hideAllViews();
		endLabels.setPullLabel("");
		endLabels.setRefreshingLabel("");
		endLabels.setReleaseLabel("");
		endLabels.setLoadingDrawable(null);
		mListView.getLoadingLayoutProxy().setLastUpdatedLabel("");

		mListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// The footer shows the time only while more data is expected and a refresh has
				// happened. The header label changes only in RESET state, after a pull ends.
				final String str = TimeUtil.formatTime(last_refresh);
				if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
					if (needPullFromEnd && last_refresh != 0) {
						endLabels.setLastUpdatedLabel("最后更新:  " + str);
					} else {
						endLabels.setLastUpdatedLabel("");
					}
				} else {
					if (last_refresh != 0) {
						if (state == PullToRefreshBase.State.RESET) {
							startLabels.setLastUpdatedLabel("最后更新:  " + str);
						}
					}
				}
			}
		});

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Records the time at the start of the pull, not at the response.
						last_refresh = System.currentTimeMillis();
						if (refreshView.isShownHeader()) {
							page = 0;
							contentSize = 0;
							getTopicList();
						}

						if (refreshView.isShownFooter()) {
							// Example: with contentSize 10, page goes from 0 to 1. Otherwise
							// onRefreshComplete is posted to the message queue, so it runs after
							// this callback returns.
							if (contentSize % rows == 0 && contentSize > 0) {
								needPullFromEnd = true;
								page++;
								getTopicList();
							} else {
								needPullFromEnd = false;
								new Handler().post(new Runnable() {
									public void run() {
										mListView.onRefreshComplete();
									}
								});
							}
						}
					}
				});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent();
				intent.putExtra(ForumActivity.EXTRA_FORUM_ID,
						mTopicAdapter.getItem(pos-1).getId());
				intent.setClass(ForumListActivity.this, ForumActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initListener() {
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes the screen, while the add button starts PublishForumActivity with the
		// current mode.
		case R.id.title_left_view:
			this.finish();
			break;
		case R.id.title_right_view:
			Intent intent = new Intent();
			intent.setClass(ForumListActivity.this, PublishForumActivity.class);
			intent.putExtra(EXTRA_FORUM_MODE, mode);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after the fetch, so later resumes keep the loaded list until it is
		// set again. A reload asks for the first page again, whatever page a pull-up reached.
		if (isNeedRefresh) {
			page = 0;
			getTopicList();
			isNeedRefresh = false;
		}
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Returns the same loading dialog for every id.
		return DialogUtil.createLoadingDialog(ForumListActivity.this);
	}

}
