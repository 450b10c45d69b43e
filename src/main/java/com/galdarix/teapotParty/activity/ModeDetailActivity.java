/*
 * Shows one tea-pot brewing mode fetched from the server by the id passed in the launching Intent.
 * It lets the user favorite or unfavorite that mode, share it, open its shop link, and start it
 * now or at a chosen delay. The `searchModel` response fills the title, brief, image, detail rows
 * and the parsed instruction set (`mModeOrderBean`), which every start or reservation depends on.
 * Starting checks the device state and any unfinished `PotModeInfo` record stored locally for the
 * target MAC, asking before it replaces one. It then turns each instruction step into a timed
 * command group, sends them as one order, and saves a `PotModeInfo` record once that order
 * succeeds.
 */
package com.galdarix.teapotParty.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.ModelInfo;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.PotModeInfo;
import com.galdarix.teapotParty.bean.PotModeOrderBean;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.event.uSDKDevStatusChangeEvent;
import com.galdarix.teapotParty.fragment.PotClassifyFragment;
import com.galdarix.teapotParty.fragment.PotMainFragment;
import com.galdarix.teapotParty.net.BaseReq;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.djOrderApi;
import com.galdarix.teapotParty.repo.api.djOrderCancelApi;
import com.galdarix.teapotParty.repo.api.impl.djOrderApiImpl;
import com.galdarix.teapotParty.repo.api.impl.djOrderCancelApiImpl;
import com.galdarix.teapotParty.repo.model.djOrder;
import com.galdarix.teapotParty.repo.model.djOrderCmd;
import com.galdarix.teapotParty.repo.model.djOrderCmdGroup;
import com.galdarix.teapotParty.repo.model.djOrderCmdList;
import com.galdarix.teapotParty.repo.sp.SpHelper;
import com.galdarix.teapotParty.usdk.model.uTeaPotAttr;
import com.galdarix.teapotParty.usdk.uSDKHelper;
import com.galdarix.teapotParty.util.DialogUtil;
import com.galdarix.teapotParty.util.ShareUtils;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.WheelView.TimerPickerPopupWindow;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshBase;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ModeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding the mode id; without it (default -1) no detail request is made.
     */
    public static final String EXTRA_DETAIL_ID = "extra_detail_id";
    /**
     * Intent extra giving the default flag; the value 1 makes the favorite icon always selected
     * and blocks unfavoriting.
     */
    public static final String EXTRA_DETAIL_DEFAULT = "extra_detail_default";
    private TextView mTitleName;
    private ImageView mLeftView;
    private ImageView mRightView;
    private ImageView mRight2View;
    private PullToRefreshScrollView mScrollView;
    private View mRootView;
    /**
     * Mode id taken from the Intent; -1 means none was passed.
     */
    private int mModelId = -1;
    private View mModeOrderBtn, mModeStartBtn;
    /**
     * Local favorite flag that drives the right title icon; it is set from the server's quickModel
     * field and flipped by the add and cancel requests.
     */
    private boolean isFavorite = false;
    private LinearLayout mContentLayout;
    private ListView mWorkOrderListView;
    private TimerPickerPopupWindow mTimerWindow;
    /**
     * First result of the `searchModel` response; it stays null until that request succeeds, and
     * the shop-cart click checks for this.
     */
    private PotModeBean mPotModeBean;
    /**
     * Parsed instruction set for the mode; it stays null when the server sends no instruction
     * string, and then starting or reserving does nothing.
     */
    private PotModeOrderBean mModeOrderBean;
    private View mBriefView;
    private ImageView mTeapotIv;
    private TextView mBriefTv;
    private static final int MAX_HEIGHT = 360;
    private String mModeName, mModeImgUri;
    private static final String TAG  = "DEBUG_MODE";
    /**
     * Type stored with the saved `PotModeInfo`: 3 for an immediate start and 2 for a reservation,
     * set just before the order is sent.
     */
    private int mCurModeType;
    private int mModeDefault = -1;//默认值为-1，代表没有值
    private ImageView mShoppingCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout from `setContentView` must be in place before the title and scroll views
        // below are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_base_layout);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);
        mRightView = (ImageView) findViewById(R.id.title_right_view);
        mRight2View = (ImageView) findViewById(R.id.title_right_view_2);
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.sv_classify);
        mShoppingCart = (ImageView) findViewById(R.id.imageview_shopping_cart);
        // The cart icon gets its listener here, but its visibility is decided only after the
        // detail response arrives.
        mShoppingCart.setOnClickListener(this);
        // Inflates the detail body into the pull-to-refresh scroll view. The lookups that follow
        // find their views only because this inflate runs first; moving them above it would give
        // null views.
        getLayoutInflater().inflate(R.layout.frg_mode_detail, mScrollView);
        mModeOrderBtn = findViewById(R.id.mode_order);
        mModeStartBtn = findViewById(R.id.mode_start);
        mBriefView = findViewById(R.id.ll_detail_brief);
        mBriefTv = (TextView)findViewById(R.id.tv_mode_brief);
        mTeapotIv = (ImageView) findViewById(R.id.iv_teapot_detail);
        mContentLayout = (LinearLayout) findViewById(R.id.ll_mode_content);
        // Clears the classify list's refresh flag when this screen opens.
        PotClassifyFragment.needRefresh = false;
        // `setupData` only starts an asynchronous request, so `setupViews` runs with the Intent's
        // default flag and `isFavorite` still false. The response calls `updateFavStatus` again
        // with the server values.
        setupData();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the activity result to the share service's SSO handler that matches the request
        // code, so logins started from the share panel can complete. Other request codes find no
        // handler and are ignored.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void setupData() {
        // A missing extra leaves -1, and the detail request below is skipped. An id of 0 still
        // loads the detail, but the favorite click later needs an id above 0.
        mModelId = getIntent().getIntExtra(EXTRA_DETAIL_ID, -1);
        mModeDefault = getIntent().getIntExtra(EXTRA_DETAIL_DEFAULT, -1);
        if (mModelId > -1) {
            getModeDetail(mModelId);
        }
    }

    /**
     * Adds the mode to the user's quick list with the `addquickModel` call, sending `modelid` and
     * the cached user id. A network error sets the icon back to not-favorite and shows a toast.
     */
    private void doAddFavorite(int id) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("modelid", "" + id);
        mParams.put("userid", "" + App.getUserIdCache());
        VolleyFactory.instance().post(this, "addquickModel", mParams, BaseReq.class
                , new VolleyFactory.BaseRequest<BaseReq>() {

                    @Override
                    public void requestFailed() {
                        isFavorite = true;
                        updateFavStatus();
                    }

                    @Override
                    public void requestSucceed(BaseReq object) {
                        isFavorite = true;
                        updateFavStatus();
                        Toast.makeText(ModeDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void requestNetError() {
                        isFavorite = false;
                        updateFavStatus();
                        ToastUtil.toast(ModeDetailActivity.this, "网络不给力，请稍后再试");
                    }
                });
    }

    /**
     * Removes the mode from the quick list with `delquickModel`, sending the id under the key `id`
     * rather than `modelid`. On success it also flags the favorites screen to reload its list.
     */
    private void doCancelFavorite(int id) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("id", "" + id);
        mParams.put("userid", "" + App.getUserIdCache());
        VolleyFactory.instance().post(this, "delquickModel", mParams, BaseReq.class
                , new VolleyFactory.BaseRequest<BaseReq>() {

                    @Override
                    public void requestFailed() {
                        isFavorite = false;
                        updateFavStatus();
                    }

                    @Override
                    public void requestSucceed(BaseReq object) {
                        isFavorite = false;
                        updateFavStatus();
                        ModeFavoriteActivity.needRefresh = true;
                        Toast.makeText(ModeDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void requestNetError() {
                        // A network error restores the favorite state that was shown before the
                        // cancel was tried.
                        isFavorite = true;
                        updateFavStatus();
                        ToastUtil.toast(ModeDetailActivity.this, "网络不给力，请稍后再试");
                    }
                });
    }

    /**
     * Loads the mode with `searchModel`. The user id is added only when the cached id is positive,
     * so anonymous users still get the detail. Only the first result is used, and an empty or null
     * result leaves the screen unfilled. A plain failure does nothing, while a network error shows
     * a toast.
     */
    private void getModeDetail(int id) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("id", "" + id);
        if(App.getUserIdCache()>0){
        	mParams.put("userid", "" + App.getUserIdCache());
        }
        VolleyFactory.instance().post(this, "searchModel", mParams, PotModeResponse.class
                , new VolleyFactory.BaseRequest<PotModeResponse>() {

                    @Override
                    public void requestSucceed(PotModeResponse object) {
                        if (object != null && object.getResult() != null && object.getResult().size() > 0) {
                            mPotModeBean = object.getResult().get(0);
                            // The shop-cart icon is shown only when the mode has a shop link, so
                            // the cart click always has a URL to open.
                            if (TextUtils.isEmpty(mPotModeBean.getMo_shopLink())) {
                                mShoppingCart.setVisibility(View.GONE);
                            } else {
                                mShoppingCart.setVisibility(View.VISIBLE);
                            }
                            // Also keeps the name for sharing; the image URI is kept the same way
                            // below.
                            mTitleName.setText((mModeName = mPotModeBean.getMo_name()));
                            mBriefTv.setText(mPotModeBean.getMo_brief());
                            // The server value replaces both flags read from the Intent, so a
                            // default flag from the server now takes priority in
                            // `updateFavStatus`.
                            isFavorite = mPotModeBean.getQuickModel()==1;
                            mModeDefault = mPotModeBean.getMo_default();
                            // The instruction set arrives as a JSON string inside the bean and is
                            // parsed into `PotModeOrderBean` with the app's shared Gson.
                            if(!TextUtils.isEmpty(mPotModeBean.getMo_instructionSet()))
                            	mModeOrderBean = App.instance().gson().fromJson(mPotModeBean.getMo_instructionSet()
                                        , PotModeOrderBean.class);
                            updateFavStatus();

                            // The image is loaded only when a URL is present, so `mModeImgUri`
                            // stays null otherwise and sharing gets null.
                            if (!TextUtils.isEmpty(mPotModeBean.getMo_infoimg()))
                                ImageLoader.getInstance().displayImage((mModeImgUri = mPotModeBean.getMo_infoimg())
                                        , mTeapotIv, App.instance().getBannerOpt());
                            List<ModelInfo.ModeDetail> mModeDetails = mPotModeBean.getMo_info().getAttr();
                            // Adds one row per detail entry to the content layout. The icon cycles
                            // every three rows by index modulo 3: rows 0 and 3 get the kind icon,
                            // rows 1 and 4 the measure icon, and rows 2 and 5 the brief icon.
                            for (int i = 0; i < mModeDetails.size(); i++) {
                                ModelInfo.ModeDetail mModeDetail = mModeDetails.get(i);
                                View view = getLayoutInflater().inflate(R.layout.item_mode_detail, null);
                                TextView mContentNameTv = (TextView) view.findViewById(R.id.kind_text);
                                TextView mContentDescTv = (TextView) view.findViewById(R.id.tv_mode_kind);
                                ImageView mContentTagIv = (ImageView) view.findViewById(R.id.icon_mode_detial_kind);
                                mContentNameTv.setText(mModeDetail.getName());
                                mContentDescTv.setText(mModeDetail.getInfo());
                                int key = i % 3;
                                switch (key) {
                                    case 0:
                                        mContentTagIv.setImageResource(R.drawable.icon_mode_detial_kind);
                                        break;
                                    case 1:
                                        mContentTagIv.setImageResource(R.drawable.icon_mode_detial_measure);
                                        break;
                                    case 2:
                                        mContentTagIv.setImageResource(R.drawable.icon_mode_detial_brief);
                                        break;
                                }
                                mContentLayout.addView(view);
                            }
                        }
                    }

                    @Override
                    public void requestFailed() {

                    }

                    @Override
                    public void requestNetError() {
                        ToastUtil.toast(ModeDetailActivity.this, "网络不给力，请稍后再试");
                    }
                });
    }

    /**
     * Configures the title bar and click listeners. The scroll view allows pulling from both ends,
     * but every loading label, drawable and refresh view is hidden, so the pull gives only an
     * overscroll effect.
     */
    private void setupViews() {
        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);
        updateFavStatus();
        mRightView.setVisibility(View.VISIBLE);
        mRight2View.setVisibility(View.VISIBLE);
        mRight2View.setImageResource(R.drawable.btn_share);
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.getLoadingLayoutProxy().hideAllViews();
        mScrollView.getLoadingLayoutProxy().setPullLabel("");
        mScrollView.getLoadingLayoutProxy().setRefreshingLabel("");
        mScrollView.getLoadingLayoutProxy().setReleaseLabel("");
        mScrollView.getLoadingLayoutProxy().setLoadingDrawable(null);
        mScrollView.setShowViewWhileRefreshing(false);
        mScrollView.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mRight2View.setOnClickListener(this);
        mModeOrderBtn.setOnClickListener(this);
        mModeStartBtn.setOnClickListener(this);
    }

    /**
     * A default mode always shows the selected icon, whatever `isFavorite` holds; otherwise the
     * icon follows `isFavorite`.
     */
    private void updateFavStatus() {
        if(mModeDefault == 1){
            mRightView.setImageResource(R.drawable.icon_sort_selected);
        }else if(isFavorite){
            mRightView.setImageResource(R.drawable.icon_sort_selected);
        }else{
            mRightView.setImageResource(R.drawable.icon_sort_normal);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_shopping_cart:
                // Does nothing until the detail has loaded. The cart is hidden when there is no
                // link, so the URL passed to the web view is normally not empty.
                if (mPotModeBean != null ) {
                    String url = mPotModeBean.getMo_shopLink();
                    String title = mPotModeBean.getMo_name();
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("mUrl", url);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
                break;
            case R.id.mode_start:
                handleModeCmd(0);
                break;
            case R.id.mode_order:
                // Each tap builds a new time-picker popup. Confirming passes the chosen minutes to
                // `handleModeCmd` as a reservation delay and then closes the popup.
                mTimerWindow = new TimerPickerPopupWindow(this);
                mTimerWindow.showAtLocation(mScrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mTimerWindow.setOnClickListener(new TimerPickerPopupWindow.OnClickListener() {
                    @Override
                    public void onSureBtnClick(int minute) {
                    	// 预约
                        handleModeCmd(minute);
                        mTimerWindow.dismiss();
                    }

                    @Override
                    public void onCancelBtnClick() {
                        mTimerWindow.dismiss();
                    }
                });
                break;
            case R.id.title_left_view:
                finish();
                break;
            case R.id.title_right_view:
                // Default modes cannot be removed from favorites. Other modes toggle between the
                // add and cancel requests, and the icon changes when the request completes.
                if(mModeDefault == 1){
                    // 表示不能取消收藏
                    Toast.makeText(this, "不能取消默认模式", Toast.LENGTH_SHORT).show();
                }else{
                    if (mModelId > 0) {
                        if (isFavorite)
                            doCancelFavorite(mModelId);
                        else
                            doAddFavorite(mModelId);
                    }
                }
                break;
            case R.id.title_right_view_2:
                // Shares with whatever name and image URI the detail response has stored so far;
                // before it arrives these are null.
                ShareUtils.showShareMode(this, mModelId, mModeName, mModeImgUri);
                break;
            default:break;
        }
    }

    private void handleModeCmdLocal() {

        List<PotModeOrderBean.Attr> attrList = mModeOrderBean.getAttr();
        if(attrList != null && attrList.size()>0) {

            PotModeOrderBean.Attr attr = attrList.get(0);
            uTeaPotAttr.Mode mode = null ;
            String id = attr.getId();//取出来的是十六进制的值
            if(TextUtils.isEmpty(id)) {
                mode = null;
            } else {
                if(id.equals(uTeaPotAttr.VALUE_MODE_BOILING)){ //传进来的值是16进制
                    mode = uTeaPotAttr.Mode.BOILING;
                }else if(id.equals(uTeaPotAttr.VALUE_MODE_DECLINE)){
                    mode = uTeaPotAttr.Mode.DECLINE;
                }else if(id.equals(uTeaPotAttr.VALUE_MODE_SMART)){
                    mode = uTeaPotAttr.Mode.SMART;
                }else if(id.equals(uTeaPotAttr.VALUE_MODE_WARMING)){
                    mode = uTeaPotAttr.Mode.WARMING;
                }
            }
            int temp = Integer.parseInt(attr.getTemp());
            int power = uSDKHelper.decodePowerCmd( Integer.parseInt(attr.getPower()) );
            int workTime = Integer.parseInt(attr.getTime()) * 60;

            PotMainFragment.sCurDevVo.sendGroupCmd(this, mode, temp, power, 0, workTime);

        } else {
            Toast.makeText(this, "当前模式指令为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the mode now (0) or reserves it `orderMinute` minutes ahead. With no instruction set
     * loaded it returns silently. Unbound, offline and not-ready device states each show a toast
     * and stop; any other state goes on to the conflict check.
     */
    private void handleModeCmd(int orderMinute){
        if(mModeOrderBean !=null){
            switch (PotMainFragment.sCurErrStat){
                case PotMainFragment.ERR_STAT_BIND:
                    Toast.makeText(this, "您还未绑定设备，请先绑定设备", Toast.LENGTH_SHORT).show();
                    break;
                case PotMainFragment.ERR_STAT_OFFLINE:
                    Toast.makeText(this, "您的设备已离线，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case PotMainFragment.ERR_STAT_NOT_READY:
                    Toast.makeText(this, "您的设备尚未就绪，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // Zero minutes means an immediate start, type 3; any other value is a
                    // reservation, type 2.
                    if(orderMinute==0){
                        mCurModeType = 3;
                    }else{
                        mCurModeType = 2;
                    }
                    // With no current device MAC, the order is stored and checked under the
                    // virtual MAC, which `doSendOrderCmd` handles without the network.
                    String mac = !TextUtils.isEmpty(PotMainFragment.sCurMac)?PotMainFragment.sCurMac:PotMainFragment.MAC_VIRTUAL;
                    List<PotModeInfo> orderedModeList = DataSupport.where("deviceMac = ?",mac).find(PotModeInfo.class);
                    boolean existFlag = false;
                    long curTime = System.currentTimeMillis();
                    PotModeInfo existModeInfo = null;
                    String existModeName = "";
                    if( orderedModeList != null && orderedModeList.size()>0 ) {
                        // Looks at the saved records for this MAC in turn. A finish time of zero
                        // or less, or one still in the future, counts as unfinished: it becomes
                        // the conflict and the loop stops. Finished records met before that are
                        // deleted, but records after the first conflict are not examined.
                        for( PotModeInfo orderInfo : orderedModeList ) {
                            // 未结束的模式视为冲突，已结束的记录删除
                            if(orderInfo.getFinishTime() <=0 || orderInfo.getFinishTime() > curTime ) {
                                existModeInfo = orderInfo;
                                existFlag = true;
                                break;
                            } else {
                                orderInfo.delete();
                            }
                        }
                    }
                    // With no unfinished saved record, a mode currently running on the device
                    // (`sCurMode`) still counts as a conflict, named by that mode's name.
                    if(!existFlag && PotMainFragment.sCurMode != null){
                        existFlag = true;
                        existModeName = PotMainFragment.sCurMode.getName();
                    }
                    // The found record is copied into a final local so the dialog's click handler
                    // can cancel and delete it.
                    final PotModeInfo conflictModeInfo = existModeInfo;
                    if(existFlag){//存在模式
                        boolean isOrderFlag = false;
                        if(existModeInfo != null){
                            existModeName = existModeInfo.getModeName();
                            // The existing mode is reported as reserved rather than running when
                            // its start time is still in the future.
                            isOrderFlag = existModeInfo.getStartTime() > curTime;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                        // The prompt names the existing mode, says whether it is reserved or
                        // running, and asks whether to run or reserve the new one now. Choosing
                        // cancel leaves everything as it was.
                        builder.setMessage(String.format("您正在%s\"%s\"模式,是否要立即%s\"%s\"模式?", isOrderFlag ? "预约" : "执行", existModeName, orderMinute == 0 ? "执行" : "预约", mModeOrderBean.getModeName())).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming cancels the conflicting order on the server and
                                // deletes its local record. The local delete runs at once and does
                                // not wait for the cancel result.
                                if(conflictModeInfo != null){
                                    doSendCancelOrderCmd(conflictModeInfo.getOrderId());
                                    conflictModeInfo.delete();
                                }
                                // A running device is switched off before the new mode is sent.
                                if ( PotMainFragment.sCurMode != null ) {//需要关机
                                    PotMainFragment.sCurDevVo.switchOff(ModeDetailActivity.this);
                                }
                                // The new order is sent 500 ms after the cancel and switch-off
                                // calls are issued, not in the same pass.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doSendOrderCmd(mac, orderMinute);//发送预约指令
                                    }
                                }, 500);
                            }
                        }).setNegativeButton("取消",null).show();
                    } else {//不存在模式,直接发送预约指令
                        doSendOrderCmd(mac, orderMinute);
                    }
                    break;
            }
        }
    }

    /**
     * Asks the order service to cancel the given order id. Success is silent; failure shows the
     * server's error message.
     */
    private void doSendCancelOrderCmd(String orderId){
        djOrderCancelApi api = new djOrderCancelApiImpl();
        api.orderCancel(ModeDetailActivity.this, orderId, new djOrderCancelApi.ResultListener() {
            @Override
            public void onSuccess(String orderId) {

            }

            @Override
            public void onFailure(ErrorInfo error) {
                Toast.makeText(ModeDetailActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds one `djOrder` for the device, with user id and token read from shared preferences and
     * the MAC as both device and target. Each instruction step becomes one command group. Steps
     * are sent in order and time-stamped from when the order starts.
     */
    private void doSendOrderCmd(String mac, int orderMinute){
        djOrder order = new djOrder();
        order.setUserId(SpHelper.get("uid", ""));
        order.setToken(SpHelper.get("uhome.token", ""));
        order.setMobileMac("3e:15:c2:4c:20:00");
        order.setDeviceId(mac);
        order.setTargetMac(mac);
        order.setName(uTeaPotAttr.GROUP_NAME_NORMAL);
        int startTimeSum = 0;
        List<djOrderCmdGroup> cmdGroupList = new ArrayList<>();
        List<PotModeOrderBean.Attr> attrList = mModeOrderBean.getAttr();
        if(attrList != null && attrList.size()>0){
            for(int i =0;i<attrList.size();i++){
                PotModeOrderBean.Attr attr = attrList.get(i);
                djOrderCmdGroup cmdGroup = new djOrderCmdGroup();
                djOrderCmdList cmdList = new djOrderCmdList();
                List<djOrderCmd> cmds = new ArrayList<>();
                // Each group sets mode code, target temperature, work time split into high and low
                // parts with high fixed at "0", and power. The time parse for the low part is not
                // inside a try, so a non-numeric step time throws out of this method.
                cmds.add(new djOrderCmd(uTeaPotAttr.KEY_GROUP_MODE, attr.getId()));//模式编码
                cmds.add(new djOrderCmd(uTeaPotAttr.KEY_GROUP_TEMP_SET, attr.getTemp()));//温度
                cmds.add(new djOrderCmd(uTeaPotAttr.KEY_GROUP_WORK_TIME_HIGH,"0"));//保温时间
                // Step time is in minutes and is sent in seconds: "5" gives "300".
                cmds.add(new djOrderCmd(uTeaPotAttr.KEY_GROUP_WORK_TIME_LOW, String.valueOf(Integer.parseInt(attrList.get(i).getTime())*60)));
                try{
                	// Power passes through `uSDKHelper.decodePowerCmd`. A non-numeric power only
                	// leaves this command out, and the rest of the group is still sent.
                	cmds.add(new djOrderCmd(uTeaPotAttr.KEY_GROUP_POWER,String.valueOf(uSDKHelper.decodePowerCmd(Integer.parseInt(attr.getPower())))));//功率
                }catch(NumberFormatException pe){
                	pe.printStackTrace();
                }
                cmdList.setValue(cmds);
                cmdGroup.setOrderCmd(cmdList);
                try {
                    // Start offsets add up in minutes: the first step starts at the reservation
                    // delay, and each later step starts after the previous step's time. With delay
                    // 10 and step times "5", "8" and "3", the groups get 10, 15 and 23. A bad time
                    // skips only the `setTime` call for that group.
                    if(i==0)
                        startTimeSum += orderMinute;
                    else
                        startTimeSum += Integer.parseInt(attrList.get(i-1).getTime());
                    cmdGroup.setTime(startTimeSum);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                cmdGroupList.add(cmdGroup);
            }
            // Local record of the order, used by later conflict checks. It is saved only after the
            // order is accepted, or at once for the virtual device.
            final PotModeInfo modeInfo = new PotModeInfo();
            modeInfo.setDeviceMac(mac);
            modeInfo.setModeName(mModeOrderBean.getModeName());
            modeInfo.setModeType(mCurModeType);
            modeInfo.setDelay(orderMinute);
            // Start time in epoch milliseconds: a 10-minute delay adds 600000 ms to the current
            // time.
            modeInfo.setStartTime(System.currentTimeMillis() + orderMinute * 60 * 1000);
            modeInfo.setPeriod(mModeOrderBean.getModePeriod());
            List<ModelInfo.ModeDetail> modeDetails = mPotModeBean.getMo_info().getAttr();
            // The step hint comes from the fourth detail row (index 3) and is set only when more
            // than three rows exist.
            if(modeDetails != null && modeDetails.size()>3)
                modeInfo.setStepHint(modeDetails.get(3).getInfo());
            // The virtual MAC is handled without the network: the record gets the virtual order id
            // and is saved, a status-change event is posted so listeners refresh, and success is
            // reported.
            if(mac.equals(PotMainFragment.MAC_VIRTUAL)){ // TODO for test
                modeInfo.setOrderId(PotMainFragment.MODE_ID_VIRTUAL);
                modeInfo.save();
                EventBus.getDefault().post(new uSDKDevStatusChangeEvent());
                handleSuccess(orderMinute);
            } else {
                djOrderApi api = new djOrderApiImpl();
                final Gson gson = new GsonBuilder()
                		.disableHtmlEscaping()
                		.create();
                String instruction =  gson.toJson(cmdGroupList);
                order.setInstruction(instruction);
                // The server's order id is saved with the record so a later conflict can cancel
                // it. A failure saves nothing and shows only an error dialog.
                api.order(ModeDetailActivity.this, order, new djOrderApi.ResultListener() {
                    @Override
                    public void onSuccess(String orderId) {
                        modeInfo.setOrderId(orderId);
                        modeInfo.save();
                        handleSuccess(orderMinute);
                    }

                    @Override
                    public void onFailure(ErrorInfo error) {
                        handleError(orderMinute);
                    }
                });
            }
        } else {
            Toast.makeText(this, "当前模式指令为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a run or reservation success dialog, sets the flag read by the main pot screen, and
     * after 300 ms opens `MainActivity` on tab 0.
     */
    private void handleSuccess(int orderMinute){
        if(orderMinute==0){
            showSuccessDlg("执行成功！");
        }else{
            showSuccessDlg("预约成功！");
        }
        PotMainFragment.sPlayOrderFlag = true;
    	new Handler().postDelayed(new Runnable() {
    	
    		@Override
    		public void run() {
    			Intent i = new Intent(ModeDetailActivity.this, MainActivity.class);
				i.putExtra("extra.init.tab", 0);
				ModeDetailActivity.this.startActivity(i);
    		}
    	}, 300);
    }
    
    /**
     * Picks the failure text by whether this was an immediate start (0 minutes) or a reservation.
     */
    private void handleError(int orderMinute){
        if(orderMinute==0){
            showErrorDlg("执行失败！");
        }else{
            showErrorDlg("预约失败！");
        }
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        return DialogUtil.createLoadingDialog(this);
    }

}
