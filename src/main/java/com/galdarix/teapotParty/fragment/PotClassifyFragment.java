/*
 * Shows a catalogue screen of pot modes: an auto-scrolling banner carousel, a horizontal strip of
 * top-level classes and a paged list of modes, each filled by its own VolleyFactory post. The list
 * request is driven by shared fields: page, the static mode (1 hot, 2 by type, 3 search), type,
 * and contentSize. Each response sets contentSize, and the next pull-up uses it to decide whether
 * another page exists. A pull-down resets paging to page 0, and a search-key press switches to
 * mode 3 until back is pressed. Tapping the search field or a class swaps child fragments into
 * root_view on a back stack, and the next view creation pops them again.
 */
package com.galdarix.teapotParty.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.ModeDetailActivity;
import com.galdarix.teapotParty.activity.ModeFavoriteActivity;
import com.galdarix.teapotParty.adapter.AdImageViewAdapter;
import com.galdarix.teapotParty.adapter.ClassifyAdapter;
import com.galdarix.teapotParty.adapter.FirstClassificationAdapter;
import com.galdarix.teapotParty.bean.BannerBean;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.request.PotBannerResp;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.TimeUtil;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.AutoScrollView.AutoScrollViewPager;
import com.galdarix.teapotParty.view.FlowIndicator;
import com.galdarix.teapotParty.view.HorizontalListView;
import com.galdarix.teapotParty.view.pulltorefresh.ILoadingLayout;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshBase;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshScrollView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PotClassifyFragment extends BaseFragment implements View.OnClickListener
{
    private View mRootView;
    private View mContentView;
    /**标题左侧按钮**/
    private ImageView mLeftView;
    /**标题名称**/
    private TextView mTitleName;
    /**标题右侧按钮**/
    private ImageView mRightView;
    /**分页请求时的页数**/
    private int page = 0;
    /**模式列表**/
    List<PotModeBean> mPotModeList;
    /**图片轮播列表**/
    List<BannerBean> mBanners;
    /**每页数量**/
    private int rows = 10;
    /**模式：1 热门，2 分类，3 搜索**/
    private static int mode = 1;
    /**类型**/
    private int type = 0;
    /**刷新列表**/
    private PullToRefreshScrollView mScrollView;
    /**底部列表**/
    private ListView mListView;
    /**组图适配器**/
    private ClassifyAdapter mClassifyAdapter;
    /**搜索框**/
    private EditText mSearchEt;
    /**广告位布局**/
    private View mAdView;
    /**广告位viewpager**/
    private AutoScrollViewPager mAdViewPager;
    /**广告位适配器**/
    private AdImageViewAdapter mAdAdapter;
    /**图片轮播指示器**/
    private FlowIndicator dots;
    /**清除按钮**/
    private ImageView mClearBtn;
    /**列表标题**/
    private TextView mModeTitleTv;
    /**水平ListView**/
    private HorizontalListView mClassifyLv;
    /**一级分类的适配器**/
    private FirstClassificationAdapter mFirstClassificationAdapter;
    /**焦点**/
    private View mFocusView;
    /**二级分类列表Fragment**/
    private ClassificationFragment classificationFragment;
    /**请求完成后是否清除搜索框焦点**/
    private boolean clearFocus = false;
    /**是否需要继续加载**/
    private boolean needPullFromEnd = true;
    /**
     * Static flag that every onPause sets to true and that onResume reads; nothing in this class
     * sets it back to false.
     */
    public static boolean needRefresh = false;
    /**搜索页面**/
    private ClassifySearchFragment classifySearchFragment;
    ProgressDialog dialog; 
    /**
     * Millisecond time at which the last pull refresh began. While it is still 0, the header gets
     * no "last updated" label.
     */
    long last_refresh=0;
    /**
     * List size after the last successful list response, reset to 0 on a pull-down or on back; a
     * multiple of rows means another page may exist.
     */
    int contentSize=0;
    @Override
    public void initData()
    {
    }

    /**
     * The view tree is built only on the first call and reused afterwards. Later calls only pop
     * any child fragment that is still attached, so the main content shows again.
     */
    @SuppressLint("NewApi") @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mRootView==null)
        {
            mRootView = inflater.inflate(R.layout.frg_base_layout, container, false);
            mContentView = mRootView.findViewById(R.id.root_view);
            mLeftView = (ImageView) mRootView.findViewById(R.id.title_left_view);
            mTitleName = (TextView) mRootView.findViewById(R.id.title_name);
            mRightView = (ImageView) mRootView.findViewById(R.id.title_right_view);
            mScrollView = (PullToRefreshScrollView) mRootView.findViewById(R.id.sv_classify);
            // The classify layout is inflated into the pull-to-refresh container before the
            // lookups below, because the list, search field and banner views live inside it.
            inflater.inflate(R.layout.frg_mode_classify, mScrollView);
            mListView = (ListView) mRootView.findViewById(R.id.lv_hot_search);
            mSearchEt = (EditText) mRootView.findViewById(R.id.et_classify_search);
            mClearBtn = (ImageView) mRootView.findViewById(R.id.btn_clear);
            mAdViewPager = (AutoScrollViewPager) mRootView.findViewById(R.id.vp_ad);
            mAdView = mRootView.findViewById(R.id.fl_ad);
            dots = (FlowIndicator) mRootView.findViewById(R.id.dots);
            mModeTitleTv = (TextView) mRootView.findViewById(R.id.tv_mode_title);
            mClassifyLv = (HorizontalListView) mRootView.findViewById(R.id.horlist_module);
            mFirstClassificationAdapter = new FirstClassificationAdapter(getActivity());
            mClassifyLv.setAdapter(mFirstClassificationAdapter);
            mFocusView = mRootView.findViewById(R.id.ll_focus);
            // One dialog is reused by every list request; each request shows it and each outcome
            // dismisses it.
            dialog= new ProgressDialog(getActivity());
            dialog.setMessage("加载中 ...");
            dialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog only stops the pull indicator; the list request itself is not
            // touched here.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialogInterface)
                {
                    mScrollView.onRefreshComplete();
                }});
            // The views must be found first, because setupViews already sends requests whose
            // callbacks write to them.
            setupViews();
            initListener();
        } else
        {
            if (classificationFragment != null && classificationFragment.isAdded())
            {
                FragmentManager fm = classificationFragment.getFragmentManager();
                if (fm != null)
                {
                    fm.popBackStack();
                }
            }
            
            if (classifySearchFragment != null && classifySearchFragment.isAdded())
            {
                FragmentManager fm = classifySearchFragment.getFragmentManager();
                if (fm != null)
                {
                    fm.popBackStack();
                }
            }
        }
        // A view can have only one parent, so the cached root is detached from any earlier
        // container before it is returned for reuse.
        ViewGroup parent = (ViewGroup)mRootView.getParent();
        if (parent!=null)
        {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void setupViews()
    {
        mTitleName.setText(R.string.classify);
        mRightView.setImageResource(R.drawable.icon_sort_list);
        mRightView.setVisibility(View.VISIBLE);
        // The banner adapter is created before getBannerList is called, because the banner
        // callback writes into it.
        mAdAdapter = new AdImageViewAdapter(getActivity());
        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.GONE);
        mClearBtn.setVisibility(View.GONE);
        getBannerList();
        getFirstClassifyData();
        
        mAdViewPager.setAdapter(mAdAdapter);
        // The banner advances every 5000 ms.
        mAdViewPager.setInterval(5000L);
        mAdViewPager.startAutoScroll();
        mAdViewPager.setCurrentItem(0);
        mAdViewPager.setOffscreenPageLimit(3);
        
        // BOTH turns on both the header pull (refresh) and the footer pull (next page).
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        
        mScrollView.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

		// The proxy with (true, false) changes only the header labels; the one at 207 changes only
		// the footer labels.
		startLabels = mScrollView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉可以刷新");
		startLabels.setRefreshingLabel("正在刷新数据中…");
		startLabels.setReleaseLabel("松开立即刷新");

		endLabels = mScrollView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载数据中…");
		endLabels.setReleaseLabel("松开立即加载");
        // The pull listener only updates the "last updated" text. It clears the footer label when
        // no further page is expected; otherwise, once a refresh has happened, it sets the header
        // label on RESET from the formatted last_refresh.
        mScrollView.setOnPullEventListener((PullToRefreshBase<ScrollView> v, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) -> {
            String lastRefreshTime =TimeUtil.formatTime(last_refresh);
            if(direction == PullToRefreshBase.Mode.PULL_FROM_END && !needPullFromEnd){
                if(needPullFromEnd){
                    endLabels.setLastUpdatedLabel("最后更新:  "+lastRefreshTime);
                }else{
                    endLabels.setLastUpdatedLabel("");
                }
            }else if(last_refresh!=0 && state==PullToRefreshBase.State.RESET){
                startLabels.setLastUpdatedLabel("最后更新:  "+lastRefreshTime);
                
            }
        });
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                last_refresh=System.currentTimeMillis();
                if (refreshView.isShownHeader())
                {
                    hideKeyboard();
                    // A header refresh starts over from page 0 and clears contentSize. It reloads
                    // both the top-level classes and the list in the current mode, because
                    // getPotModeList empties the list when page is 0.
                    page = 0;
                    contentSize=0;
                    getFirstClassifyData();
                    getPotModeList(mode, type);
                    // The banner belongs to hot mode only, and it is fetched again only if the
                    // earlier attempt left it empty.
                    if (mode == 1)
                    {
                        mAdView.setVisibility(View.VISIBLE);
                        if(mBanners==null || mBanners.size()==0){
                            getBannerList();
                        }
                    }
                }
                if (refreshView.isShownFooter())
                {
                    // With rows 10, a contentSize of 20 leaves 0, so page goes up and the next
                    // page is requested. A contentSize of 23 leaves 3, so the last page was short,
                    // nothing is sent and the indicator is closed.
                    if(contentSize%rows==0){
                        page++;
                        getPotModeList(mode, type);
                    }else{
                        mScrollView.onRefreshComplete();
                    }
                }
            }
        });

        mAdViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                if (mBanners != null)
                {
                    // The page position is folded onto the banner count to pick a dot; with 3
                    // banners, position 7 selects dot 1.
                    dots.setSelection(position % mBanners.size());
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });

        // This runs right after the banner request is sent, so the dot count is set again in that
        // request's callback once results arrive.
        if (mBanners != null && mBanners.size() > 0)
        {
            dots.setCount(mBanners.size());
        }

        // The first list load uses whatever mode and type the static and instance fields hold at
        // this point.
        getPotModeList(mode, type);
        mClassifyAdapter = new ClassifyAdapter(getActivity());
        mListView.setAdapter(mClassifyAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ModeDetailActivity.class);
                // The position indexes mPotModeList directly, because the adapter is always given
                // that same list.
                intent.putExtra("extra_detail_default", mPotModeList.get(position).getMo_default());
                intent.putExtra("extra_detail_id", mPotModeList.get(position).getId());
                startActivity(intent);
            }
        });
        
        mSearchEt.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
            	
                // The search fragment replaces the content of root_view inside the child fragment
                // manager and gets the current list as "hot_list". Adding it to the back stack is
                // what lets getContentView pop it later.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                classifySearchFragment = new ClassifySearchFragment();
                Bundle b = new Bundle();
                b.putSerializable("hot_list", (Serializable) mPotModeList);
                transaction.replace(R.id.root_view, classifySearchFragment);
                classifySearchFragment.setArguments(b);
                transaction.addToBackStack(null);
                // commitAllowingStateLoss lets the commit go through even if the activity has
                // already saved its state.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // needRefresh is set on every pause, so coming back while in class or search mode always
        // falls back to the hot list at page 0 with the banner shown.
        if (needRefresh && mode != 1)
        {
            mode = 1;
            type = 0;
            page = 0;
            mSearchEt.setText("");
            mLeftView.setVisibility(View.GONE);
            mModeTitleTv.setText(getString(R.string.mode_hot_search));
            mAdView.setVisibility(View.VISIBLE);
            getPotModeList(mode, type);
        }
        mClassifyAdapter.setFavorite(false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Marks the screen for the reset check in onResume and closes any open pull indicator,
        // since the list callbacks may not come back while paused.
        needRefresh = true;
        mScrollView.onRefreshComplete();
    }

    /**
     * 获取模式列表
     * @param mode
     * @param type
     */
    private void getPotModeList(int mode, int type)
    {
        // The search text is read on every call but sent as "value" only in mode 3; "type" is sent
        // only in mode 2.
        String value = mSearchEt.getText().toString();
        Map<String, String> mParams = new HashMap<>();
        mParams.put("page", page + "");
        mParams.put("rows", rows + "");
        mParams.put("mode", mode + "");
        if (mode == 2)
        {
            mParams.put("type", type + "");
        }

        if (mode == 3)
        {
            mParams.put("value", value);
        }

        // The user id is added only when the cache holds a positive id.
        if (App.getUserIdCache() > 0)
        {
            mParams.put("userid", App.getUserIdCache() + "");
        }
        
        // A page-0 request empties the shown list before it is sent, so old rows disappear while
        // the new page loads.
        if(page == 0 && mPotModeList != null)
        {
            mPotModeList.clear();
            mClassifyAdapter.setPotModeBean(mPotModeList);
        }
        if(dialog != null){
            dialog.show();
        }

        // Inside the callbacks, mode refers to this method's parameter, not the static field, so
        // each callback sees the mode it was sent with.
        VolleyFactory.instance().post(getActivity(), "searchModelList", mParams, PotModeResponse.class,
                new VolleyFactory.BaseRequest<PotModeResponse>()
        {
            @Override
            public void requestFailed()
            {
                // Only a failed search tells the user; a failed hot or class load is silent apart
                // from closing the indicator.
                if (mode == 3)
                {
                    ToastUtil.toast(baseActivity, "没有搜索结果");
                }
                // The page that failed is asked for again on the next pull.
                page = Math.max(0, page - 1);

                // clearFocus is a one-shot flag set by the search key, and it is consumed by
                // whichever callback runs first.
                if (clearFocus)
                {
                    mSearchEt.clearFocus();
                    clearFocus = false;
                }
                if(dialog != null){
                    dialog.dismiss();
                }
                hideKeyboard();
                mScrollView.onRefreshComplete();
            }

            @Override
            public void requestSucceed(PotModeResponse object)
            {
                // Page 0 replaces the list and later pages append (a later page also replaces it while
                // none has loaded yet). An empty or null result keeps the current list.
                if (object.getResult() != null && object.getResult().size() > 0)
                {
                    if (page == 0 || mPotModeList == null)
                    {
                        mPotModeList = object.getResult();
                        mClassifyAdapter.setPotModeBean(mPotModeList);
                    } else
                    {
                        mPotModeList.addAll(object.getResult());
                        mClassifyAdapter.setPotModeBean(mPotModeList);
                    }
                } else if (mode == 3)
                {
                    ToastUtil.toast(baseActivity, "没有搜索结果");
                }
                if (clearFocus)
                {
                    mSearchEt.clearFocus();
                    clearFocus = false;
                }
                // contentSize follows the list size even when the result was empty, so an empty
                // append leaves the paging state as it was.
                if(mPotModeList != null){
                    contentSize=mPotModeList.size();
                }
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // A count that divides evenly by rows keeps the footer's loading drawable and
                // allows further pull-ups; 15 items with rows 10 leaves 5, so the footer views are
                // hidden and needPullFromEnd turns false.
                if(contentSize%rows==0){
                    endLabels.setLoadingDrawable(mScrollView.getResources().getDrawable(R.drawable.progress_rotate));
                    needPullFromEnd=true;
                    endLabels.showInvisibleViews();
                }else{
                    endLabels.setLoadingDrawable(null);
                    needPullFromEnd=false;
                    endLabels.hideAllViews();
                }
                hideKeyboard();
                mScrollView.onRefreshComplete();
            }

            @Override
            public void requestNetError()
            {
                if(dialog != null){
                    dialog.dismiss();
                }
                // Like a failure, a network error steps page back one (never below 0), so the same
                // page is asked for again on the next pull.
                page = Math.max(0, page - 1);
                hideKeyboard();
                mScrollView.onRefreshComplete();
                ToastUtil.toast(baseActivity, "网络不给力，请稍后再试");
            }
        }, false);
    }

    /**
     * Top-level classes are fetched with classid 0. Both error callbacks are empty, so on failure
     * the strip keeps whatever it showed before.
     */
    private void getFirstClassifyData()
    {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("classid", "0");

        VolleyFactory.instance().post(getActivity(), "searchClassModel", mParams, PotModeResponse.class,
                new VolleyFactory.BaseRequest<PotModeResponse>()
        {
            @Override
            public void requestFailed()
            {
            }

            @Override
            public void requestSucceed(PotModeResponse object)
            {

                if (object != null)
                {
                    List<PotModeBean> result = object.getResult();
                    // The result is passed to the adapter as it is, even when it is null.
                    mFirstClassificationAdapter.setData(result);
                }
            }

            @Override
            public void requestNetError()
            {
            }
        }, false);
    }

    /**
     * 获取广告位的数据
     */
    private void getBannerList()
    {
        Map<String, String> mParams = new HashMap<>();
        // Banners are requested with mode 0. Errors are ignored, so the carousel keeps its
        // previous content.
        mParams.put("mode", "0");

        VolleyFactory.instance().post(getActivity(), "searchBannerList", mParams, PotBannerResp.class,
                new VolleyFactory.BaseRequest<PotBannerResp>()
        {
            @Override
            public void requestSucceed(PotBannerResp object)
            {
                // The adapter always gets the new result, but the dot count changes only when the
                // result is not empty.
                mBanners = object.getResult();
                mAdAdapter.setAdList(mBanners);

                if (mBanners != null && mBanners.size() > 0)
                {
                    dots.setCount(mBanners.size());
                }
            }

            @Override
            public void requestFailed()
            {

            }

            @Override
            public void requestNetError()
            {

            }
        }, false);
    }
    /**
     * Both label proxies are assigned in setupViews and used later by the pull listener and the
     * list callbacks.
     */
    ILoadingLayout startLabels;
    ILoadingLayout endLabels;
    private void initListener()
    {
        mRightView.setOnClickListener(this);
        mLeftView.setOnClickListener(this);

        mSearchEt.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean isHandle = false;
                // Only the key-up half of the press is handled, so one press of search or enter
                // triggers a single request instead of two.
                if ((event.getAction() == KeyEvent.ACTION_UP))
                {
                    if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode)
                    {
                        // Hiding the banner marks search state; onBackPressed uses that visibility
                        // to know there is something to undo.
                        mAdView.setVisibility(View.GONE);
                        mLeftView.setVisibility(View.VISIBLE);
                        mode = 3;
                        page = 0;
                        clearFocus = true;
                        getPotModeList(mode, type);
                        if (mPotModeList != null)
                        {
                            mPotModeList.clear();
                            mClassifyAdapter.setPotModeBean(mPotModeList);
                        }
                        mModeTitleTv.setText("搜索结果");
                        // Returning true consumes the key event, so the field does not handle
                        // search or enter itself.
                        isHandle = true;
                    }
                }
                return isHandle;
            }
        });
        
        // A tap on a class opens the second-level fragment with the tapped position, the whole
        // class list and the current mode list. Nothing happens until the class list has loaded.
        mClassifyLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (mFirstClassificationAdapter != null)
                {
                    List<PotModeBean> classes = mFirstClassificationAdapter.getData();
                    if (classes != null)
                    {
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        classificationFragment = new ClassificationFragment();
                        transaction.replace(R.id.root_view, classificationFragment);
                        Bundle b = new Bundle();
                        b.putInt("position", position);
                        b.putSerializable("list",(Serializable) classes);
                        b.putSerializable("hot_list", (Serializable) mPotModeList);
                        classificationFragment.setArguments(b);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                    }
                }
                
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // The left title arrow is shown only in search mode and leads to the same reset as the
        // back key.
        case R.id.title_left_view:
            onBackPressed();
            break;
        case R.id.title_right_view:
            Intent intent = new Intent();
            intent.setClass(getActivity(), ModeFavoriteActivity.class);
            startActivity(intent);
            break;
        }
    }
    /**
     * 隐藏键盘
     */
    public void hideKeyboard()
    {
        // List callbacks can arrive after the fragment has left its activity, so the guard skips
        // the keyboard call then.
        if (getActivity() != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
        }
    }
    
    @Override
    public boolean onBackPressed()
    {
        boolean isHandled = false;
        // A hidden banner means a search or non-hot view is showing. In that case the screen
        // returns to the hot list at page 0 and the back press is reported as handled. Otherwise
        // false is returned so the caller can handle back.
        if (mAdView.getVisibility()==View.GONE)
        {
            page = 0;
            contentSize=0;
            mode = 1;
            mSearchEt.setText("");
            mSearchEt.clearFocus();
            // Focus moves to the placeholder view so the search field does not keep focus after it
            // is cleared.
            mFocusView.requestFocus();
            mModeTitleTv.setText(getString(R.string.mode_hot_search));
            // type is passed unchanged, but in mode 1 it is not added to the request.
            getPotModeList(mode, type);
            mLeftView.setVisibility(View.GONE);
            mAdView.setVisibility(View.VISIBLE);
            isHandled= true;
        }
        return isHandled;
    }

}
