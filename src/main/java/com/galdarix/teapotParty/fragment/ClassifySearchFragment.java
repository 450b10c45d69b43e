/*
 * Shows a paged list of modes from one of two feeds, the hot list or keyword search results, and
 * lets the user refresh it, load further pages, open a mode's detail or open the favourites
 * screen. Both feeds go through getPotModeList, which reads isHotMode and the matching page
 * counter to build a searchModelList request. On reply it replaces or extends mHotModeList or
 * mPotModeList. The refresh and key listeners set isHotMode and the counters before each call, and
 * pageBack undoes a counter step when a page fails or comes back empty. After each reply,
 * contentSize decides whether pulling from the end may ask for another page.
 */
package com.galdarix.teapotParty.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.ModeDetailActivity;
import com.galdarix.teapotParty.activity.ModeFavoriteActivity;
import com.galdarix.teapotParty.adapter.ClassifyAdapter;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.TimeUtil;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.pulltorefresh.ILoadingLayout;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshBase;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifySearchFragment extends BaseFragment implements View.OnClickListener{
	private View mRootView;
	
	private EditText mSearchEt;													// 搜索框
	private ImageView mClearBtn;												// 清空按钮
	
	/**
	 * Counter for keyword search, sent only while isHotMode is false; a new search or a header
	 * refresh in search mode resets it to 0.
	 */
	private int page = 0;														// 本地搜索的页数
	/**
	 * Last hot page loaded, counting from 0; sent only while isHotMode is true.
	 */
	private int mHotPage;														// 热门模式上传的页数
	/**
	 * Page size sent with every request; a shown list whose size is a whole multiple of it is
	 * taken to have more pages.
	 */
	private int rows = 10;														// 每页条数
	private TextView tv_mode_title;
	private PullToRefreshListView mListView;									// 类型列表
	private ClassifyAdapter mClassifyAdapter;									// 适配器
	private List<PotModeBean> mHotModeList = new ArrayList<PotModeBean>();// 只存热门搜索分页数返回的数据
	private List<PotModeBean> mPotModeList = new ArrayList<PotModeBean>();		// 保存搜索出来的结果
	private ILoadingLayout startLabels;											// 下拉刷新时header
	private ILoadingLayout endLabels;											// 上啦更多时footer
	/**
	 * Set after each reply and each footer pull from the shown list's size.
	 */
	private boolean needPullFromEnd = true;										// 标识是否可以上啦加载
	private long last_refresh = 0;												// 标记最近的刷新时间
	/**
	 * Size of the list last shown, used by the footer check in onRefresh; a header refresh sets it
	 * to 0 until the reply arrives.
	 */
	private int contentSize = 0;												// 当前数据条数
	private Handler mHandler = new Handler();									// 延时获取焦点的handler
	private ProgressDialog dialog;
	/**
	 * Chooses which list, counter and request parameters getPotModeList uses.
	 */
	private boolean isHotMode = true;											// 标识是否为热门搜索，初始为热门搜索
	
	
	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and wired only once and then kept, so later calls reuse it with its
		// listeners and loaded data.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.act_classify_search_layout, container, false);
			
			ImageView leftView = (ImageView) mRootView.findViewById(R.id.title_left_view);
    		leftView.setVisibility(View.VISIBLE);
    		leftView.setImageResource(R.drawable.btn_back);
    		leftView.setOnClickListener(this);
    		
    		ImageView right_view = (ImageView) mRootView.findViewById(R.id.title_right_view);
    		right_view.setImageResource(R.drawable.icon_sort_list);
    		right_view.setVisibility(View.VISIBLE);
    		right_view.setOnClickListener(this);
    		
    		TextView titleName = (TextView) mRootView.findViewById(R.id.title_name);
    		titleName.setText(getString(R.string.classify));
    		
			mSearchEt = (EditText) mRootView.findViewById(R.id.et_classify_search);
			mClearBtn = (ImageView) mRootView.findViewById(R.id.btn_clear);
			
			tv_mode_title = (TextView) mRootView.findViewById(R.id.tv_mode_title);
			
			// Shown by every request and dismissed in each of the three request callbacks.
			dialog = new ProgressDialog(baseActivity);
			dialog.setMessage("加载中 ...");
			dialog.setCanceledOnTouchOutside(false);
			
			mListView = (PullToRefreshListView) mRootView.findViewById(R.id.lv_classify);				// 模式列表
			mListView.setMode(PullToRefreshBase.Mode.BOTH);											// 上啦，下拉功能
			mListView.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
			
			/**
			 * 设置上啦，下拉时显示文字描述
			 */
			startLabels = mListView.getLoadingLayoutProxy(true, false);			// 下啦刷新布局
			startLabels.setPullLabel("下拉可以刷新");
			startLabels.setRefreshingLabel("正在刷新数据中…");
			startLabels.setReleaseLabel("松开立即刷新");
			
			// The footer starts hidden and blank; requestSucceed shows it only when the list size
			// suggests another page.
			endLabels = mListView.getLoadingLayoutProxy(false, true);			// 上啦刷新布局
			endLabels.hideAllViews();
			endLabels.setPullLabel("");
			endLabels.setRefreshingLabel("");
			endLabels.setReleaseLabel("");
			endLabels.setLoadingDrawable(null);
			mListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
			/**
			 * 开始设置监听
			 */
			setListener();
		}
		
		// A kept root may still hang on its previous container, and a view with a parent cannot be
		// added again, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if(parent != null){
			parent.removeView(mRootView);
		}
		/**
		 * 延时获取焦点及弹出键盘
		 */
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mSearchEt.requestFocus();
				mSearchEt.setCursorVisible(true);
				showKeyboard();
			}
		}, 300);
		
		return mRootView;
	}

	/**
	 * 设置监听
	 */
	private void setListener(){
		
		mSearchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// The clear button is visible only while the field holds text.
				if (editable.length() > 0) {
					mClearBtn.setVisibility(View.VISIBLE);
				} else {
					mClearBtn.setVisibility(View.GONE);
				}
			}
		});
		
		mSearchEt.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String value = mSearchEt.getText().toString();
				if(!TextUtils.isEmpty(value)&&event.getAction() == KeyEvent.ACTION_UP) {
					// Search or Enter: only key-up with non-empty
					// text starts a fresh keyword search at page 0; other keys keep default
					// handling.
					if(KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
						isHotMode = false;
						page = 0;
						getPotModeList();
						return true;
					} else {
						return false;
					}
				}else{
					return false;
				}
				
			}
		});
		
		mClearBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 清空搜索框
				mSearchEt.setText("");
			}
		});
		
		mClassifyAdapter = new ClassifyAdapter(baseActivity);
		
		mListView.setAdapter(mClassifyAdapter);
		
		/**
		 * 设置item点击监听
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
		    	intent.setClass(baseActivity, ModeDetailActivity.class);
		    	if (mClassifyAdapter != null) {
		    		// The adapter index is one less than the list position; a null item opens
		    		// nothing.
		    		PotModeBean item = mClassifyAdapter.getItem(position - 1);
			    	if (item != null) {
			    		intent.putExtra("extra_detail_default", item.getMo_default());
			    		intent.putExtra("extra_detail_id", item.getId());
			    		startActivity(intent);
					}
				}
		    	
			}
		});
		
		/**
		 * 设置下拉事件监听
		 * 参数：源（可直接调用），状态，方向
		 */
		mListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				String lastUpdateTime = TimeUtil.formatTime(last_refresh);
				
				if (direction == PullToRefreshBase.Mode.PULL_FROM_END && !needPullFromEnd) {
					if (needPullFromEnd) {
						endLabels.setLastUpdatedLabel("最后更新:  " + lastUpdateTime); 
					} else {
						endLabels.setLastUpdatedLabel(""); 
					}
				}else{
					// The header's last-update label changes only after a refresh has set
					// last_refresh, and only once the pull is back in RESET.
					if (last_refresh != 0 && state == PullToRefreshBase.State.RESET) {
						startLabels.setLastUpdatedLabel("最后更新:  " + lastUpdateTime);				// 更新下拉刷新的更新时间	
					}
				}
			}
		});
		
		/**
		 * 设置刷新时监听
		 */
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the time shown later by the last-update labels.
				last_refresh = System.currentTimeMillis();
				
				if(refreshView.isShownHeader()){
					// A header refresh reloads page 0 of the current feed; with no search results
					// held, it switches to the hot feed.
					if(isHotMode||mPotModeList.size() == 0){
						isHotMode = true;
						// 下拉时直接加载搜索分页刷新
						mHotPage = 0;
					}else{
						page = 0;
					}
					contentSize = 0;
					getPotModeList();
				}
				
				if(refreshView.isShownFooter()){
					// More is loaded only when the list holds a positive whole number of pages;
					// with rows 10, 20 items ask for the next page, while 25 or 0 items end the
					// refresh without a request.
					if (contentSize%rows == 0 && contentSize > 0) {
						needPullFromEnd = true;
						if(isHotMode||mPotModeList.size() == 0){
							isHotMode = true;
							// 上啦更多时直接加载搜索分页更多
							mHotPage++;
						}else{
							page++;
						}
						getPotModeList();
					} else {
						needPullFromEnd = false;
						new Handler().post(new Runnable() {
							
							@Override
							public void run() {
								mListView.onRefreshComplete();								// 停止刷新
							}
						});
					}
				}
			}
		});
		
		// A hot list passed in the arguments is shown at once without a request; otherwise page 0
		// of the hot feed is fetched.
		List<PotModeBean> hotList = (List<PotModeBean>) getArguments().getSerializable("hot_list");
		tv_mode_title.setText("热门搜索");
		if(hotList != null && hotList.size() != 0){
			// This local page shadows the search page field. mHotPage is the last page loaded (pages
			// count from 0): with rows 10, sizes 5, 20 and 25 give mHotPage 0, 1 and 2.
			int page = hotList.size() / rows;
			int remainderPage = hotList.size() % rows;
			if(page <= 0){
				mHotPage = 0;
			}else if(page > 0 && remainderPage > 0){
				mHotPage = page;
			}else{
				mHotPage = page - 1;
			}
			// A copy: the list passed in is the calling screen's own, which pages loaded and a
			// refresh here must not change.
			mHotModeList = new ArrayList<PotModeBean>(hotList);
			contentSize = hotList.size();
			mClassifyAdapter.setPotModeBean(mHotModeList);
		}else{
			// 初始化加载热门搜索
			mHotPage = 0;
			getPotModeList();
		}
	}
	
	/**
	 * 获取所有模式数据
	 */
	protected void getPotModeList(){
		// The typed text is sent only for keyword search.
		final String value = mSearchEt.getText().toString();
		Map<String, String> mParams = new HashMap<String, String>();
		// Hot requests send the hot counter; search requests send the search counter and the typed
		// value; both send rows.
		if(isHotMode){
			mParams.put("mode", "1");
			mParams.put("page", mHotPage + "");
		}else{
			mParams.put("page", page + "");
			mParams.put("mode", "3");
			mParams.put("value", value);
		}
		mParams.put("rows", rows + "");
		
		// The user id is added only when the cached id is above 0.
		if(App.getUserIdCache()>0){
			mParams.put("userid", App.getUserIdCache()+"");
		}
		
		// Before a first hot page the hot list is emptied and shown, so the screen drops the old
		// items while the request runs, and a failed first page leaves the list empty.
		if(isHotMode && mHotPage == 0 && mHotModeList != null){
			mHotModeList.clear();
			mClassifyAdapter.setPotModeBean(mHotModeList);
		}
		
		if(dialog != null){
			dialog.show();
		}
		
		VolleyFactory.instance().post(baseActivity, "searchModelList", mParams, PotModeResponse.class, new VolleyFactory.BaseRequest<PotModeResponse>() {

			@Override
			public void requestFailed() {
				ToastUtil.toast(baseActivity, "没有搜索结果");
				mSearchEt.clearFocus();
				if(dialog != null){
					dialog.dismiss();
				}
				pageBack();
				hideKeyboard();
				mListView.onRefreshComplete();
			}

			@Override
			public void requestSucceed(PotModeResponse response) {
				// A null or empty first page falls back to the hot title and hot list. An empty
				// later page keeps the list shown and steps its page counter back.
				if(response.getResult() != null && response.getResult().size() > 0){
					if(isHotMode){
						tv_mode_title.setText("热门搜索");
						// Page 0 replaces the held list with the response's list; later pages are
						// appended to it.
						if(mHotPage == 0){
							mHotModeList = response.getResult();
							mClassifyAdapter.setPotModeBean(mHotModeList);
						}else{
							mHotModeList.addAll(response.getResult());
							mClassifyAdapter.setPotModeBean(mHotModeList);
						}
					}else{
						tv_mode_title.setText("搜索结果");
						if(page == 0){
							mPotModeList = response.getResult();
							mClassifyAdapter.setPotModeBean(mPotModeList);
						}else{
							mPotModeList.addAll(response.getResult());
							mClassifyAdapter.setPotModeBean(mPotModeList);
						}
					}
				}else if(isHotMode ? mHotPage > 0 : page > 0){
					pageBack();
				}else{
					ToastUtil.toast(baseActivity, "没有搜索结果");
					tv_mode_title.setText("热门搜索");
					mClassifyAdapter.setPotModeBean(mHotModeList);
				}
				
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				
				// contentSize follows the list of the current feed, so the footer check matches
				// what the next pull would load.
				if(isHotMode){
					if(mHotModeList != null){
						contentSize = mHotModeList.size();
					}
				}else{
					if(mPotModeList != null){
						contentSize = mPotModeList.size();
					}
				}
				
				// A multiple of rows enables the footer, for example 30 items; 27 hides it. Zero
				// also passes here, but the footer listener still needs a size above 0.
				if (contentSize%rows == 0) {
					endLabels.setLoadingDrawable(baseActivity.getResources().getDrawable(R.drawable.progress_rotate));
					needPullFromEnd = true;
					endLabels.showInvisibleViews();
				} else {
					endLabels.setLoadingDrawable(null);
					needPullFromEnd = false;
					endLabels.hideAllViews();
				}
				hideKeyboard();
				mListView.onRefreshComplete();
				
			}

			@Override
			public void requestNetError() {
				if(dialog != null){
					dialog.dismiss();
				}
				// Network errors step the counter back just as a failed request does, then stop
				// the refresh and tell the user.
				pageBack();
				hideKeyboard();
				mListView.onRefreshComplete();
				ToastUtil.toast(baseActivity, "网络不给力，请稍后再试");
			}
		}, false);
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * Steps back the page counter of the list shown, so the page that failed or came back empty is
	 * asked for again on the next pull.
	 */
	private void pageBack(){
		// Math.max keeps the counter from dropping below 0; a failed first page leaves it at 0.
		if(isHotMode){
			mHotPage = Math.max(0, mHotPage - 1);
		}else{
			page = Math.max(0, page - 1);
		}
	}
	
	private void hideKeyboard(){
    	InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
    }
    
    private void showKeyboard(){
		InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// SHOW_FORCED asks for the keyboard even though the focus came from code rather than a
		// touch.
		imm.showSoftInput(mSearchEt, InputMethodManager.SHOW_FORCED); 
	}

	@Override
	public void onClick(View v) {
		// Back hides the keyboard first, then pops this fragment off the back stack; the right
		// title button opens the favourites screen.
		switch (v.getId()) {
		// 取消键，返回上一个页面
		case R.id.title_left_view:
	    	hideKeyboard();
	    	getFragmentManager().popBackStack();
			break;
		// 收藏的模式列表
		case R.id.title_right_view:
			Intent intent = new Intent();
	    	intent.setClass(baseActivity, ModeFavoriteActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

}
