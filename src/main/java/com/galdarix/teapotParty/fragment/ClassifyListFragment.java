/*
 * Shows a pageable list of modes for one class id, inside a screen with a back button and a search
 * bar. The root view is built once and cached, but each call to getContentView runs getData again.
 * Pulling from the header reloads page 0; pulling from the footer asks for the next page only
 * while the loaded count is a positive multiple of the page size. Each result goes into the shared
 * mList, which is then rebound to the adapter, and a tapped row opens the detail screen for that
 * entry.
 */
package com.galdarix.teapotParty.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.ModeDetailActivity;
import com.galdarix.teapotParty.adapter.ClassifyAdapter;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.TimeUtil;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.pulltorefresh.ILoadingLayout;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshBase;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyListFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View mRootView;
    private PullToRefreshListView mListView;
    private ProgressDialog dialog;

    protected ClassifyAdapter mAdapter;

    private ILoadingLayout endLabels;
    /**
     * Time of the most recent pull refresh in milliseconds; 0 means no pull refresh has happened
     * yet, so no last-updated text is shown.
     */
    private long last_refresh = 0;

    /**
     * Zero-based page index sent with each request; the request callbacks read it to decide
     * whether to replace the list or add to it.
     */
    int page = 0;
    int rows = 10;
    boolean needPullFromEnd = true;
    /**
     * Total number of entries loaded so far; whether it is a multiple of rows tells whether
     * another page may exist.
     */
    int contentSize = 0;

    private int mClassId;
    private List<PotModeBean> mList=new ArrayList<PotModeBean>();
    private List<PotModeBean> hotList;
    private ILoadingLayout startLabels;


    @Override
    public void initData() {

    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on first use, so the listeners, dialog and arguments
        // are set up once for the fragment's lifetime.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.act_classifylist_layout, container, false);
            ImageView leftView = (ImageView) mRootView.findViewById(R.id.title_left_view);
            leftView.setVisibility(View.VISIBLE);
            leftView.setOnClickListener(this);
            leftView.setImageResource(R.drawable.btn_back);
            TextView titleName = (TextView) mRootView.findViewById(R.id.title_name);
            titleName.setText(getString(R.string.classify));

            View search_layout = mRootView.findViewById(R.id.search_content_layout);
            search_layout.setOnClickListener(this);
            mListView = (PullToRefreshListView) mRootView.findViewById(R.id.lv_classify);
            // Both ends can be pulled; the footer labels start hidden and blank until a loaded
            // page suggests more data exists.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
            startLabels = mListView.getLoadingLayoutProxy(true, false);
            startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示相关信息
            startLabels.setRefreshingLabel("正在刷新数据中…");// 刷新时
            startLabels.setReleaseLabel("松开立即刷新");// 下拉达到一定距离时，显示的提示相关信息

            endLabels = mListView.getLoadingLayoutProxy(false, true);
            endLabels.hideAllViews();
            endLabels.setPullLabel("");// 刚上拉时，显示的提示相关信息
            endLabels.setRefreshingLabel("");// 刷新时
            endLabels.setReleaseLabel("");// 上拉达到一定距离时，显示的提示相关信息
            endLabels.setLoadingDrawable(null);
            mListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
            mListView.setOnItemClickListener(this);
            mListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

                @Override
                public void onPullEvent(final PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                    String lastRefreshTime = TimeUtil.formatTime(last_refresh);
                    // Only a footer pull after paging has stopped takes this branch, and there the
                    // footer's timestamp text ends up cleared.
                    if (direction == PullToRefreshBase.Mode.PULL_FROM_END && !needPullFromEnd) {
                        if (needPullFromEnd) {
                            endLabels.setLastUpdatedLabel("最后更新:  " + lastRefreshTime);
                        } else {
                            endLabels.setLastUpdatedLabel("");
                        }
                    } else if (last_refresh != 0 && state == PullToRefreshBase.State.RESET) {
                        startLabels.setLastUpdatedLabel("最后更新:  " + lastRefreshTime);
                    }
                }
            });
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                    last_refresh = System.currentTimeMillis();
                    // Header pull: page and contentSize go back to 0, so the success callback
                    // clears mList and builds a new adapter.
                    if (refreshView.isShownHeader()) {
                        page = 0;
                        contentSize = 0;
                        getData();
                    }
                    if (refreshView.isShownFooter()) {
                        // With rows 10, a contentSize of 20 moves page to 2 and fetches it, while
                        // 23, or 0, means no further page is requested.
                        if (contentSize % rows == 0 && contentSize > 0) {
                            needPullFromEnd = true;
                            page++;
                            getData();
                        } else {
                            needPullFromEnd = false;
                            // Here no request is made, so the refresh is ended by a posted task
                            // that runs after this callback returns rather than inside it.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.onRefreshComplete();
                                }
                            });
                        }

                    }
                }
            });


            dialog = new ProgressDialog(baseActivity);
            dialog.setMessage("加载中 ...");
            dialog.setCanceledOnTouchOutside(false);
            // Cancelling the loading dialog also ends any pull animation still in progress.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mListView.onRefreshComplete();
                }
            });

            Bundle arguments = getArguments();
            // The fragment expects arguments holding "hot_list" and "id"; without an arguments
            // bundle, getArguments returns null and this line throws.
            hotList=(List<PotModeBean>) arguments.getSerializable("hot_list");
            mClassId = arguments.getInt("id",0);
        }
        getData();
        // The cached view may still belong to a previous container, so it is detached before it is
        // returned for reuse.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }
    /**
     * Posts the searchModelList request for the current page and class id. The callbacks update
     * mList, the adapter, the footer labels and the refresh state.
     */
    protected void getData() {
        if (dialog != null) {
            dialog.show();
        }
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("page", page + "");
        mParams.put("rows", rows + "");
        mParams.put("mode", "2");
        mParams.put("type", mClassId + "");
        // The user id is sent only when a positive one is cached.
        if (App.getUserIdCache() > 0) {
            mParams.put("userid", App.getUserIdCache() + "");
        }
        VolleyFactory.instance().post(baseActivity, "searchModelList", mParams, PotModeResponse.class,
                new VolleyFactory.BaseRequest<PotModeResponse>() {

                    @Override
                    public void requestFailed() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The page that failed is asked for again on the next pull.
                        page = Math.max(0, page - 1);
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void requestSucceed(PotModeResponse response) {
                        dialog.dismiss();
                        // An empty or null result leaves mList unchanged; on page 0 a non-empty
                        // result replaces the list.
                        if (response.getResult() != null && response.getResult().size() > 0) {
                            if (page == 0) {
                                mList.clear();
                            }
                            List<PotModeBean> result = response.getResult();
                            mList.addAll(result);
                        }
                        contentSize = mList.size();
                        // Page 0 always gets a new adapter, while later pages reuse the current
                        // one and only notify it of the change.
                        if (page == 0) {
                            mAdapter = new ClassifyAdapter(baseActivity);
                            mAdapter.setPotModeBean(mList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            if (mAdapter != null) {
                                mAdapter.setPotModeBean(mList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // The footer invites another pull only when the count is a whole number of
                        // pages, for example 10 or 20 with rows 10; 13 blanks it.
                        if (contentSize % rows == 0) {
                            endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示相关信息
                            endLabels.setRefreshingLabel("正在加载数据中…");// 刷新时
                            endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示相关信息
                        } else {
                            endLabels.setPullLabel("");// 刚上拉时，显示的提示相关信息
                            endLabels.setRefreshingLabel("");// 刷新时
                            endLabels.setReleaseLabel("");// 上拉达到一定距离时，显示的提示相关信息
                            endLabels.setLoadingDrawable(null);
                            endLabels.setLastUpdatedLabel("");
                        }
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void requestNetError() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Unlike a plain failure, a network error also shows a toast.
                        page = Math.max(0, page - 1);
                        mListView.onRefreshComplete();
                        ToastUtil.toast(baseActivity, "网络不给力，请稍后再试");
                    }
                }, false);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count one row ahead of mList, so position 1 maps to mList index 0.
        position = position - 1;
        // Positions at or beyond the adapter's count are ignored.
        if (position < mAdapter.getCount()) {
            Intent intent=new Intent();
            intent.setClass(baseActivity, ModeDetailActivity.class);
            intent.putExtra("extra_detail_default",mList.get(position).getMo_default());
            intent.putExtra("extra_detail_id",mList.get(position).getId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_view:
                // Back pops this fragment off its manager's back stack.
                getFragmentManager().popBackStack();
                break;
            case R.id.search_content_layout:
                // The search screen replaces R.id.root_view through the child manager and receives
                // the same hot list this fragment was given.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                ClassifySearchFragment fragment = new ClassifySearchFragment();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("hot_list", (Serializable) hotList);
                transaction.replace(R.id.root_view, fragment);
                // Setting the arguments after replace still takes effect, because the transaction
                // is not committed until the commit call below.
                fragment.setArguments(mBundle);
                transaction.addToBackStack(null);
                // The commit is allowed after state has been saved, at the cost that the
                // transaction may be lost if the activity is restored.
                transaction.commitAllowingStateLoss();
                break;
        }
    }
}
