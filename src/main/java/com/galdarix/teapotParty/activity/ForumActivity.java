/*
 * Shows one forum post and its comments for the id passed in the launching Intent. onCreate binds
 * the views, reads the id and screen width, sets up pull-to-refresh, keyboard tracking and click
 * handlers, then starts two independent POST requests: one for the post itself and one for the
 * first page of comments. The two responses, the pull listener, the praise toggle and comment
 * sending all share the fields page, loadedCommentsCount, commentsCount, praiseCount and isPraise.
 * Post content goes either to a TextView through Html.fromHtml or to a WebView, chosen once in
 * onCreate and kept in isFlyme.
 */
package com.galdarix.teapotParty.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.ForumReplyAdapter;
import com.galdarix.teapotParty.bean.CommentsBean;
import com.galdarix.teapotParty.bean.PotForumBean;
import com.galdarix.teapotParty.bean.request.ForumCommentsResp;
import com.galdarix.teapotParty.bean.request.PotForumPostResp;
import com.galdarix.teapotParty.net.BaseReq;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.AndroidUtil;
import com.galdarix.teapotParty.util.DialogUtil;
import com.galdarix.teapotParty.util.FlymeUtils;
import com.galdarix.teapotParty.util.ShareUtils;
import com.galdarix.teapotParty.util.TimeUtil;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.RoundImageView.RoundedImageView;
import com.galdarix.teapotParty.view.ScrollListView;
import com.galdarix.teapotParty.view.pulltorefresh.ILoadingLayout;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshBase;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles every clickable view registered in setupViews and tells them apart by view
 * id.
 */
public class ForumActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ForumActivity";

    /**
     * 从Intent中获取话题id的key
     */
    public static final String EXTRA_FORUM_ID = "extra_forum_id";

    private RelativeLayout mRootView;
    private ImageView mLeftView;
    private ImageView mRightView;
    private TextView mTitleName;

    private PullToRefreshScrollView mScrollView;
    private TextView mForumAuthorTv;
    private TextView mForumDateTv;
    private RoundedImageView mPortraitIv;
    private Button mFocusBtn;
    private TextView mPraiseCountTv;
    private CheckBox mPraiseCb;
    private View mPraiseView;
    private TextView mForumTitleTv;
    private TextView mForumContentTv;
    private WebView mForumContentwv;
    private LinearLayout mForumImageLayout;
    private View mReplyView;
    private TextView mReplyTv;
    private ScrollListView mCommentsLv;
    private View mReplyEditView;
    private EditText mContentEt;
    private Button mSendBtn;

    private ForumReplyAdapter mForumReplyAdapter;
    /**
     * All comments loaded so far, handed to the adapter after each successful page; null until the
     * first comments response arrives.
     */
    List<CommentsBean> mCommentslist;
    private String mForumTitle;
    private String mShareImgUri;

    // 当前最后刷新时间用于显示
    long last_refresh;
    /**
     * Formats the post creation time as a day only, with no time of day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Zero-based page index sent as "page"; increased after each successful comments load and
     * reset to 0 by pull-down and after a comment is posted.
     */
    private int page = 0;
    /**
     * Page size sent as "row"; the footer refresh also uses it to judge whether another page may
     * exist.
     */
    private int rows = 10;
    /**
     * Local copy of the server praise total, changed by one after each successful toggle rather
     * than fetched again.
     */
    private int praiseCount = 0;
    private boolean isPraise = false;
    /**
     * Size of mCommentslist after the last successful load; e.g. 20 with rows 10 leaves no
     * remainder, so another page is requested.
     */
    private int loadedCommentsCount = 0;
    /**
     * Comment count shown in mReplyTv; set from the post's getNum and increased locally after a
     * successful post.
     */
    private int commentsCount = 0;

    /**
     * Stays -1 when the Intent has no id extra, and that value is still sent as "id" in every
     * request.
     */
    private int mForumId = -1;

    /**
     * Image URLs of the post, taken from fp_img split on ';'.
     */
    String[] forumImg;
    /**
     * Top margin above each post image; replaced in onCreate by 20dp converted to pixels.
     */
    int img_margin = 15;

    /**
     * Screen width in pixels, read in initData; used to scale loaded image heights.
     */
    int deviceWidth = 720;
    /**
     * True when FlymeUtils.isFlyme() reported true; selects the TextView over the WebView for post
     * content.
     */
    boolean isFlyme = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_talk_base);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);
        mRightView = (ImageView) findViewById(R.id.title_right_view);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_classify);
        // The detail layout is inflated into the pull-to-refresh view, so the findViewById calls
        // for detail views below only resolve after this line.
        getLayoutInflater().inflate(R.layout.act_forum_detail, mScrollView);
        mRootView = (RelativeLayout) findViewById(R.id.root_view);
        mForumAuthorTv = (TextView) findViewById(R.id.tv_forum_author);
        mForumDateTv = (TextView) findViewById(R.id.tv_forum_time);
        mPortraitIv = (RoundedImageView) findViewById(R.id.iv_portrait);
        mPraiseCb = (CheckBox) findViewById(R.id.iv_praise_btn);
        // Disabled so the checkbox cannot flip itself; its checked state is set only in code, from
        // the server result and after a successful praise request.
        mPraiseCb.setEnabled(false);
        mPraiseView = findViewById(R.id.ll_praise);
        mPraiseCountTv = (TextView) findViewById(R.id.tv_praise_count);
        mForumTitleTv = (TextView) findViewById(R.id.tv_forum_title);
        mForumContentwv = (WebView) findViewById(R.id.wv_forum_content);
        mForumContentTv = (TextView) findViewById(R.id.tv_forum_content);
        // A transparent background lets the layout background show through the page.
        mForumContentwv.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        mForumContentwv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// webview使用软件绘制
        // Exactly one of the two content views is made visible, matching the branch requestSucceed
        // takes with isFlyme.
        if(FlymeUtils.isFlyme()){
            isFlyme = true;
            mForumContentTv.setVisibility(View.VISIBLE);
            mForumContentwv.setVisibility(View.GONE);
        }else {
            isFlyme = false;
            mForumContentwv.setVisibility(View.VISIBLE);
            mForumContentTv.setVisibility(View.GONE);
        }

        // TEXT_AUTOSIZING exists from KitKat on, so older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mForumContentwv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mForumContentwv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        mForumImageLayout = (LinearLayout) findViewById(R.id.ll_forum_img);
        mReplyView = findViewById(R.id.reply_view);
        mReplyTv = (TextView) findViewById(R.id.tv_reply);
        mCommentsLv = (ScrollListView) findViewById(R.id.lv_comment);
        mReplyEditView = findViewById(R.id.linearlayout_editor);
        mContentEt = (EditText) findViewById(R.id.et_content_edtior);
        mSendBtn = (Button) findViewById(R.id.btn_send_message);

        img_margin = (int) AndroidUtil.dip2px(this, 20);
        // initData must run before the requests because they send mForumId, and setupViews creates
        // the adapter that the comments callback fills.
        initData();
        setupViews();
        getForumData();
    }

    /**
     * 获取该话题的内容，包括话题内容和话题评论
     */
    private void getForumData() {
        // The two requests run independently; either may finish first, and each ends the refresh
        // indicator on its own.
        getForumDetail();
        getForumComments();
    }

    private void initData() {
        mForumId = getIntent().getIntExtra(EXTRA_FORUM_ID, -1);
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取话题内容
     */
    private void getForumDetail() {
        // Sends the post id with the cached user id; the response's getIsPraiseTotal field then
        // drives the initial praise state.
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("id", "" + mForumId);
        mParams.put("userid", "" + App.getUserIdCache());
        // Every callback path calls onRefreshComplete, so the pull indicator is released on
        // failure, network error and success alike.
        VolleyFactory.instance().post(this, "searchForumPost", mParams, PotForumPostResp.class, new VolleyFactory.BaseRequest<PotForumPostResp>() {
            @Override
            public void requestFailed() {
                mScrollView.onRefreshComplete();
            }

            @Override
            public void requestSucceed(PotForumPostResp object) {
                // Falls back to an empty bean when the result is null or empty, so the views below
                // get the bean's default values.
                PotForumBean mPotForumBean = new PotForumBean();
                if (object.getResult() != null && object.getResult().size() > 0) {
                    mPotForumBean = object.getResult().get(0);
                }
                mForumAuthorTv.setText(mPotForumBean.getUser_name());
                if (!TextUtils.isEmpty(mPotForumBean.getUser_img())) {
                    ImageLoader.getInstance().displayImage(mPotForumBean.getUser_img(), mPortraitIv, App.instance().getCircleTeapotOpt());
                }
                String date = mPotForumBean.getFp_createTime();
                // A digits-only time is taken as seconds and multiplied by 1000 to get
                // milliseconds, e.g. "60" becomes 60000; any other non-empty string is shown as it
                // is.
                if (!TextUtils.isEmpty(date) && TextUtils.isDigitsOnly(date)) {
                    date = sdf.format(new Date(Long.parseLong(date) * 1000));
                }
                mForumDateTv.setText(date);
                // The title is kept in mForumTitle for the share action.
                mForumTitleTv.setText(mForumTitle = mPotForumBean.getFp_name());
                if(isFlyme){
                    mForumContentTv.setText(Html.fromHtml(mPotForumBean.getFp_content()));
                }else {
                    // Loaded as it is: loadData would read '#' and '%' in the text as URL escapes.
                    mForumContentwv.loadDataWithBaseURL(null, getHtmlData(mPotForumBean.getFp_content()), "text/html", "UTF-8", null);
                }
                praiseCount = mPotForumBean.getFpc_praiseTotal();
                mPraiseCountTv.setText("" + praiseCount);
                // Only the value 1 counts as praised; any other value clears the checkbox.
                if (mPotForumBean.getIsPraiseTotal() == 1) {
                    isPraise = true;
                    mPraiseCb.setChecked(true);
                } else {
                    isPraise = false;
                    mPraiseCb.setChecked(false);
                }

                String img = mPotForumBean.getFp_img();
                Log.d(TAG, "forum img -------- " + img);
                // With no ';' in img the array holds img itself, possibly null or empty.
                // String.split drops trailing empty parts, so "a;b;" gives two URLs, while "a;;b"
                // gives three with an empty middle entry.
                forumImg = new String[]{img};
                if (img != null && img.contains(";")) {
                    forumImg = img.split(";");
                }
                // Needed because splitting an img of just ";" yields an empty array.
                if (forumImg != null && forumImg.length > 0) {
                    // The first entry becomes the share image and may be null or empty.
                    mShareImgUri = forumImg[0];
                    for (String s : forumImg) {
                        // Each entry gets an ImageView with a 200dp placeholder height. It is
                        // added to the layout even when its URL is empty, in which case nothing is
                        // loaded into it.
                        ImageView mImageView = new ImageView(ForumActivity.this);
                        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AndroidUtil.dip2px(ForumActivity.this, 200));
                        params.setMargins(0, img_margin, 0, 0);
                        mImageView.setLayoutParams(params);
                        if (!TextUtils.isEmpty(s)) {
                            ImageLoader.getInstance().displayImage(s, mImageView, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String uri, View view, Bitmap bm) {
                                    // Rescales the height to keep the bitmap's aspect ratio over
                                    // the screen width minus two horizontal margins; e.g. an
                                    // 800x600 bitmap, deviceWidth 1080 and a 30px margin give
                                    // 600*(1080-60)/800 = 765.
                                    if (bm != null) {
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

                                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        params.height = (int) (bm.getHeight() * (deviceWidth - getResources().getDimension(R.dimen.common_hor_margin) * 2) / bm.getWidth());
                                        params.setMargins(0, img_margin, 0, 0);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }
                        // getForumDetail is called only from getForumData in onCreate, so these
                        // image views are added once.
                        mForumImageLayout.addView(mImageView);

                    }
                }
                // getNum supplies the comment total shown next to the reply view.
                commentsCount = mPotForumBean.getNum();
                mReplyTv.setText("" + commentsCount);
                mReplyTv.setVisibility(View.VISIBLE);

                mScrollView.onRefreshComplete();
            }


            @Override
            public void requestNetError() {
                mScrollView.onRefreshComplete();
                ToastUtil.toast(ForumActivity.this, "网络不给力，请稍后再试");
            }
        });
    }

    /**
     * Wraps the content fragment in a full page whose viewport fits the device width and disables
     * user zoom, and whose CSS caps every img at 100% width so inline images fit the WebView.
     */
    private String getHtmlData(String bodyHTML) {

        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
                "user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * 获取话题评论
     */
    private void getForumComments() {
        // Sends the post id with the current page and page size; the size key is "row".
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("id", "" + mForumId);
        mParams.put("page", "" + page);
        mParams.put("row", "" + rows);
        VolleyFactory.instance().post(this, "searchCommentList", mParams, ForumCommentsResp.class, new VolleyFactory.BaseRequest<ForumCommentsResp>() {
            @Override
            public void requestFailed() {
                mScrollView.onRefreshComplete();
            }

            @Override
            public void requestSucceed(ForumCommentsResp object) {
                // Page 0 replaces the list and any later page is appended to it. The page number
                // advances only on success, so a failed request asks for the same page again.
                // A null result (no comments) counts as an empty page.
                if (page == 0) {
                    mCommentslist = object.getResult() != null ? object.getResult() : new ArrayList<CommentsBean>();
                } else if (object.getResult() != null) {
                    mCommentslist.addAll(object.getResult());
                }
                // The adapter receives the same list object that later pages are appended to.
                mForumReplyAdapter.setCommentslist(mCommentslist);
                if (mCommentslist != null) {
                    loadedCommentsCount = mCommentslist.size();
                }
                // Increased only here, so a failed or errored request leaves page unchanged.
                page++;
                mScrollView.onRefreshComplete();
            }

            @Override
            public void requestNetError() {
                mScrollView.onRefreshComplete();
                ToastUtil.toast(ForumActivity.this, "网络不给力，请稍后再试");
            }
        }, false);
    }

    private void setupViews() {
        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.btn_share);
        mRightView.setVisibility(View.VISIBLE);
        // The later setMode(BOTH) is the mode in effect, allowing both pull-down refresh and
        // pull-up loading.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mScrollView.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        //设置为上下都可刷新
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // 不显示分隔块
        mScrollView.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        //根据控件的上拉与下拉，使用不同的字符串
        ILoadingLayout startLabels = mScrollView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉可以刷新");
        startLabels.setRefreshingLabel("正在刷新数据中…");
        startLabels.setReleaseLabel("松开立即刷新");

        ILoadingLayout endLabels = mScrollView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载数据中…");
        endLabels.setReleaseLabel("松开立即加载");

        mScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // 显示上次更新时间
                if (last_refresh != 0) {
                    String str = TimeUtil.formatTime(last_refresh);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:  " + str);
                }
            }
        });
        mScrollView.setOnRefreshListener(mOnRefreshListener);
        // The no-content view is shown while the adapter has no comments.
        mCommentsLv.setEmptyView(findViewById(R.id.tv_nocontent));

        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height lost to the soft keyboard, measured as the window root's height minus
                // this layout's height.
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
                // More than 100px counts as the keyboard being open: the send button appears and
                // the input takes focus. When it closes, the button is hidden only if the input is
                // empty, so typed text keeps its send button. This runs on every layout pass.
                if (heightDiff > 100) {
                    // 键盘弹出，发送按钮显示
                    mSendBtn.setVisibility(View.VISIBLE);
                    mContentEt.requestFocus();
                } else {
                    // 发送按钮隐藏
                    if (TextUtils.isEmpty(mContentEt.getText().toString())) {
                        mSendBtn.setVisibility(View.GONE);
                    }

                }
            }
        });

        mForumReplyAdapter = new ForumReplyAdapter(this);
        mCommentsLv.setAdapter(mForumReplyAdapter);
        // 设置监听
        mPraiseView.setOnClickListener(this);
        mLeftView.setOnClickListener(this);
        mReplyView.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The reply view focuses the input and opens the keyboard; sharing uses the title and
        // first image saved by the detail response, both null until it arrives.
        int i = v.getId();
        if (i == R.id.ll_praise) {
            doPraise();

        } else if (i == R.id.reply_view) {
            mContentEt.requestFocus();
            showSoftKeyboard(mContentEt);
        } else if (i == R.id.btn_send_message) {
            sendComments();

        } else if (i == R.id.title_left_view) {
            finish();

        } else if (i == R.id.title_right_view) {
            ShareUtils.showSharePost(this, mForumId, mForumTitle, mShareImgUri);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Umeng SSO handler registered for this request code, so a login
        // started from the share flow can finish; null means the code belongs to no SSO handler.
        UMSsoHandler ssoHandler = UMServiceFactory
                .getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 发表评论
     */
    private void sendComments() {
        // Trimmed before checking, so at least two non-space characters are required; e.g. " a "
        // becomes "a" of length 1 and is rejected.
        String content = mContentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, getString(R.string.comment_null), Toast.LENGTH_SHORT).show();
        } else if (content.length() < 2) {
            Toast.makeText(this, "评论内容小于2个字符", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("userid", "" + App.getUserIdCache());
            mParams.put("id", "" + mForumId);
            mParams.put("content", content);

            // Only success clears the input, so after a failure or network error the text stays
            // for another try.
            VolleyFactory.instance().post(this, "addComment", mParams, BaseReq.class, new VolleyFactory.BaseRequest<BaseReq>() {
                @Override
                public void requestFailed() {
                    Toast.makeText(ForumActivity.this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void requestSucceed(BaseReq object) {
                    Toast.makeText(ForumActivity.this, "已评论", Toast.LENGTH_SHORT).show();
                    hideKeyboard(mContentEt);
                    mContentEt.setText("");
                    // The count is increased locally; the list is then reloaded from page 0 so it
                    // is replaced and includes the new comment.
                    mReplyTv.setText("" + ++commentsCount);
                    mReplyTv.setVisibility(View.VISIBLE);
                    page = 0;
                    mSendBtn.setVisibility(View.GONE);
                    getForumComments();
                }

                @Override
                public void requestNetError() {
                    ToastUtil.toast(ForumActivity.this, "网络不给力，请稍后再试");
                }
            });
        }
    }


    /**
     * 点赞
     */
    private void doPraise() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("userid", "" + App.getUserIdCache());
        mParams.put("forumid", "" + mForumId);
        // Sends the wanted new state: "0" to cancel an existing praise, "1" to add one.
        if (isPraise) {
            mParams.put("ispraise", "0");
        } else {
            mParams.put("ispraise", "1");
        }
        VolleyFactory.instance().post(this, "updateIsPraiseTotal", mParams, BaseReq.class, new VolleyFactory.BaseRequest<BaseReq>() {
            @Override
            public void requestFailed() {

            }

            @Override
            public void requestSucceed(BaseReq object) {
                // Local state flips only after the server accepts the request; requestFailed
                // leaves state unchanged and shows nothing.
                isPraise = !isPraise;
                updatePraise(isPraise);
                String toast;
                if (isPraise) {
                    toast = "点赞成功";
                } else {
                    toast = "取消成功";
                }
                Toast.makeText(ForumActivity.this, toast, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestNetError() {
                ToastUtil.toast(ForumActivity.this, "网络不给力，请稍后再试");
            }
        });
    }

    /**
     * The parameter shadows the field; the count moves by one each way, e.g. 5 becomes 6 on praise
     * and goes back to 5 on cancel.
     */
    private void updatePraise(boolean isPraise) {
        // 更新点赞状态和总数
        if (isPraise) {
            mPraiseCb.setChecked(true);
            praiseCount++;
            mPraiseCountTv.setText("" + praiseCount);

        } else {
            praiseCount--;
            mPraiseCountTv.setText("" + praiseCount);
            mPraiseCb.setChecked(false);
        }
    }

    /**
     * 上下拉监听器
     */
    private PullToRefreshBase.OnRefreshListener<ScrollView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Stamped before any request so the next pull can show when the last refresh happened.
            last_refresh = System.currentTimeMillis();
            //是否可以看到头部
            if (refreshView.isShownHeader()) {
                // Pull-down reloads the first page, which replaces the whole list in the success
                // callback.
                page = 0;
                getForumComments();
            }
            //是否可以看到尾部
            if (refreshView.isShownFooter()) {
                // A full last page suggests more may exist. With rows 10, 20 loaded means page is
                // already 2 and it is requested; 17 loaded means the last page was partial, so the
                // indicator is simply closed. With 0 loaded the remainder is also 0, so a request
                // is still made.
                if (loadedCommentsCount % rows == 0) {
                    getForumComments();
                } else {
                    mScrollView.onRefreshComplete();
                }
            }
        }
    };

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Returns the same loading dialog for every dialog id.
        return DialogUtil.createLoadingDialog(this);
    }

    /**
     * 显示键盘
     *
     * @param v
     */
    protected void showSoftKeyboard(final View v) {
        // A null view is ignored; SHOW_FORCED asks for the keyboard even though no touch on the
        // input opened it.
        if (v != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 隐藏键盘
     * @param editText 焦点所在的输入框
     */
    public void hideKeyboard(View editText) {
        // Uses the given view's window token, so the view must be attached to a window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
