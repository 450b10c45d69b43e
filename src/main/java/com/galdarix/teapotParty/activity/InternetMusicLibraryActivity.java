/*
 * Shows a paged list of music fetched from the server, marks each entry with its local download
 * state, and lets the user pick entries for a batch download. initView wires the pull-to-refresh
 * list, its labels and the progress dialog, then calls getMusicData for page 0. A pull-down resets
 * page and contentSize before fetching. A pull-up fetches the next page only while contentSize is
 * a positive multiple of rows. getMusicData posts page and row to "musicList", turns each result
 * into a DownloadInfo merged with the locally stored state, refreshes the adapter, and chooses the
 * footer labels. The title's right button toggles choose mode and select-all, the download button
 * starts the chosen downloads, and back leaves choose mode before it closes the screen.
 */
package com.galdarix.teapotParty.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.InternetMusicAdapter;
import com.galdarix.teapotParty.bean.PotMusicBean;
import com.galdarix.teapotParty.bean.request.PotMusicPostResp;
import com.galdarix.teapotParty.download.DownloadInfo;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.provider.LocalMusic;
import com.galdarix.teapotParty.provider.MusicStatus;
import com.galdarix.teapotParty.provider.util.MusicUtils;
import com.galdarix.teapotParty.util.FileUtils;
import com.galdarix.teapotParty.util.TimeUtil;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.pulltorefresh.ILoadingLayout;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshBase;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 音乐下载界面
 * */
public class InternetMusicLibraryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;
    private InternetMusicAdapter internetMusicAdapter;
    /**
     * The single list instance handed to the adapter when it is created, so later pages are
     * appended in place and the adapter only needs notifyDataSetChanged.
     */
    private ArrayList<DownloadInfo> mList;
    private ILoadingLayout startLabels;
    private ILoadingLayout endLabels;

    /**
     * Zero-based page index sent with each request; the failure callbacks step it back after a
     * pull-up raised it.
     */
    int page = 0;
    int rows = 10;
    /**
     * Set false when a pull-up is refused because the last page was short; the pull-event listener
     * reads it.
     */
    boolean needPullFromEnd = true;
    /**
     * Time in milliseconds when the last refresh started; 0 means no refresh has happened yet, so
     * no header time is shown.
     */
    long last_refresh = 0;
    /**
     * The number of rows loaded; load more is offered only when it is a positive multiple of rows.
     */
    int contentSize = 0;
    private Button btn_download;
    private TextView rightView;
    private ProgressDialog dialog;

    public InternetMusicLibraryActivity() {
        // Created here, before onCreate, so the first response can append to it.
        mList = new ArrayList<DownloadInfo>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_internet_music_library_layout);
        initView();
    }

    /*
     * 初始化界面
     * 网络获取音乐列表
     * */
    private void initView() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        ImageView leftView = (ImageView) findViewById(R.id.title_left_view);
        leftView.setImageResource(R.drawable.btn_back);
        leftView.setVisibility(View.VISIBLE);
        rightView = (TextView) findViewById(R.id.tv_title_right);
        rightView.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.internet_music_library));
        rightView.setText(getString(R.string.music_check_all));

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.lv_music_library);
        btn_download = (Button) findViewById(R.id.btn_delete);
        btn_download.setOnClickListener(this);
        // BOTH enables the header pull-down refresh and the footer pull-up load-more on the same
        // list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setShowDividers(0);

        startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉可以刷新");
        startLabels.setRefreshingLabel("正在刷新数据中…");
        startLabels.setReleaseLabel("松开立即刷新");

        endLabels = mListView.getLoadingLayoutProxy(false, true);
        // The footer stays blank until a response shows a full page.
        endLabels.hideAllViews();
        endLabels.setPullLabel("");
        endLabels.setRefreshingLabel("");
        endLabels.setReleaseLabel("");
        endLabels.setLoadingDrawable(null);

        mListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        mListView.setOnItemClickListener(this);

        mListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                String str = TimeUtil.formatTime(last_refresh);
                // A pull-up made after load-more was refused clears the footer time label; any
                // other pull shows the last refresh time on the header, but only once the header
                // has reset and a refresh has happened.
                if (direction == PullToRefreshBase.Mode.PULL_FROM_END && !needPullFromEnd) {
                    //向上滑动
                    if (needPullFromEnd) {
                        endLabels.setLastUpdatedLabel("最后更新:  " + str);
                    } else {
                        endLabels.setLastUpdatedLabel("");
                    }
                } else {
                    //向下滑动
                    if (last_refresh != 0 && state == PullToRefreshBase.State.RESET) {
                        startLabels.setLastUpdatedLabel("最后更新:  " + str);
                    }
                }
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Recorded before the fetch, so the label shows when the refresh was asked for,
                // not when it finished.
                last_refresh = System.currentTimeMillis();

                if (refreshView.isShownHeader()) {
                    //下拉刷新
                    page = 0;
                    contentSize = 0;
                    getMusicData();
                }

                if (refreshView.isShownFooter()) {
                    //上拉加载更多
                    if (contentSize % rows == 0 && contentSize > 0) {
                        needPullFromEnd = true;
                        page++;
                        getMusicData();
                    } else {
                        needPullFromEnd = false;
                        // Posted to the next turn of the message loop, so the refreshing state
                        // ends after this callback has returned.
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

        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中 ...");
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog only ends the list's refreshing indicator; nothing here cancels
        // the request, so its callback still runs later.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mListView.onRefreshComplete();
            }
        });

        // First load, with page 0 and an empty list.
        getMusicData();
    }

    private void getMusicData() {
        // The page and page size go as strings under the keys "page" and "row".
        Map<String,String> mParams = new HashMap<String,String>();
        mParams.put("page", "" + page);
        mParams.put("row", "" + rows);

        // Shown for every fetch, including pulls, and dismissed in each of the three callbacks.
        dialog.show();

        VolleyFactory.instance().post(this, "musicList", mParams, PotMusicPostResp.class, new VolleyFactory.BaseRequest<PotMusicPostResp>() {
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
            public void requestSucceed(PotMusicPostResp object) {
                dialog.dismiss();
                // A null or empty result adds nothing and leaves contentSize as it was; the
                // adapter and labels are still updated below.
                if (null != object.getResult() && object.getResult().size() > 0) {
                    if (page == 0) {
                        mList.clear();
                    }

                    List<PotMusicBean> result = object.getResult();
                    for (int i = 0; i < result.size(); i++) {
                        PotMusicBean potMusicBean = result.get(i);
                        if (potMusicBean != null) {
                            String name = potMusicBean.getName();
                            // The save path is built from the server-supplied name, so a name with
                            // ".." segments could point outside the music folder; such entries are
                            // skipped.
                            String target = FileUtils.DIR_PUBLLIC_MUSIC_ROOT + name + ".mp3";
                            if (!isInMusicRoot(target)) {
                                continue;
                            }
                            DownloadInfo downloadInfo = new DownloadInfo();
                            downloadInfo.setFileName(name);
                            downloadInfo.setFileAuthor(potMusicBean.getAuthor());
                            downloadInfo.setDownloadUrl(potMusicBean.getUrl());
                            downloadInfo.setId(potMusicBean.getId());

                            downloadInfo.setFileSavePath(target);

                            // The local record for this id supplies the download progress, file
                            // length and stored state.
                            LocalMusic music = MusicUtils.getMusic(InternetMusicLibraryActivity.this, potMusicBean.getId());

                            downloadInfo.setProgress(music.getProgress());
                            downloadInfo.setFileLength(music.getFileLength());

                            // A stored OK state counts as SUCCESS only while the file is still on
                            // disk. Otherwise, or for any state not listed, DownloadInfo keeps its
                            // own default state.
                            switch (music.getState()) {
                                case MusicStatus.STATUS_LOADING:
                                    downloadInfo.setState(HttpHandler.State.LOADING);
                                    break;
                                case MusicStatus.STATUS_OK:
                                    if (new File(target).exists())
                                        downloadInfo.setState(HttpHandler.State.SUCCESS);
                                    break;
                                case MusicStatus.STATUS_FAIL:
                                    downloadInfo.setState(HttpHandler.State.FAILURE);
                                    break;
                                case MusicStatus.STATUS_PAUSE:
                                    downloadInfo.setState(HttpHandler.State.CANCELLED);
                                    break;
                            }
                            mList.add(downloadInfo);
                        }
                    }
                    // Counts the rows actually kept, so a skipped entry can end paging. For
                    // example, page 0 returns 10 items, one is skipped, contentSize is 9, and no
                    // further page is offered.
                    contentSize = mList.size();
                }

                // The adapter is built on the first success and reused afterwards, because it
                // shares mList.
                if (internetMusicAdapter != null) {
                    internetMusicAdapter.notifyDataSetChanged();
                } else {
                    internetMusicAdapter = new InternetMusicAdapter(InternetMusicLibraryActivity.this, mList);
                    mListView.setAdapter(internetMusicAdapter);
                }

                // A full page (a multiple of rows, including 0) shows the load-more labels; a
                // short page blanks the footer.
                if (contentSize % rows == 0) {
                    //满一页显示 上拉加载更多
                    endLabels.setPullLabel("上拉加载更多");
                    endLabels.setRefreshingLabel("正在加载数据中…");
                    endLabels.setReleaseLabel("松开立即加载");
                } else {
                    //没满一页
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
                // Same clean-up as requestFailed, plus a toast telling the user the network
                // failed.
                if (page > 0) {
                    page--;
                }
                dialog.dismiss();
                mListView.onRefreshComplete();
                ToastUtil.toast(InternetMusicLibraryActivity.this, "网络不给力，请稍后再试");
            }

        }, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_delete is the download button here. Clicks before the first successful load,
            // when no adapter exists yet, are ignored.
            case R.id.btn_delete:
                if (internetMusicAdapter != null) {
                    int chooseSize = internetMusicAdapter.getChooseSize();
                    if (chooseSize > 0) {
                        // 开始批量下载
                        internetMusicAdapter.startDownload();
                        exitChooseMode();
                    } else {
                        Toast.makeText(InternetMusicLibraryActivity.this, "请选择下载音乐", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.title_left_view:
                // The left button leaves choose mode if it is active and closes the screen only
                // otherwise.
                if (internetMusicAdapter == null || !internetMusicAdapter.getChooseMode())
                    finish();
                else {
                    exitChooseMode();
                }
                break;
            case R.id.tv_title_right:
                if (internetMusicAdapter != null) {
                    boolean isCheckAll = false;
                    if (!internetMusicAdapter.getChooseMode()) {
                        // 当前为未编辑状态 进入编辑模式
                        internetMusicAdapter.setChooseMode(true);
                        btn_download.setVisibility(View.VISIBLE);
                        // 显示单选框
                        internetMusicAdapter.setChoose(true);
                        // 全选按钮置为 不全选 状态
                        rightView.setText(R.string.music_check_not_all);
                    } else {
                        // If every row is already chosen, this click unselects all of them and the
                        // button goes back to "check all"; otherwise it selects all of them and
                        // shows "not all".
                        if (internetMusicAdapter.getChooseSize() >= internetMusicAdapter.getCount()) {
                            // 已经全选
                            isCheckAll = true;
                        }
                        // 更改全选按钮
                        setCheckAllBtnStatus(!isCheckAll);
                        // 全选或者全不选
                        if (isCheckAll) {
                            internetMusicAdapter.setChoose(false);
                        } else {
                            internetMusicAdapter.setChoose(true);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Resolves both paths to canonical form, so "." and ".." segments and symlinks are settled
     * before the prefix test. Any IOException counts as outside, and the entry is skipped.
     */
    private static boolean isInMusicRoot(String path) {
        try {
            String base = new File(FileUtils.DIR_PUBLLIC_MUSIC_ROOT).getCanonicalPath();
            // The trailing separator stops a sibling folder whose name merely starts with the
            // root's name from passing the prefix test.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    //退出编辑模式
    private void exitChooseMode() {
        // Hides the download button and restores the "check all" label; the chosen flags are left
        // to the adapter.
        internetMusicAdapter.setChooseMode(false);
        btn_download.setVisibility(View.GONE);
        rightView.setText(R.string.music_check_all);
    }

    /**
     * 设置全选按钮呈现的状态
     * @param isCheckAll
     */
    private void setCheckAllBtnStatus(boolean isCheckAll) {
        if (isCheckAll) {
            rightView.setText(R.string.music_check_not_all);
        } else {
            rightView.setText(R.string.music_check_all);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are shifted by one header row, so adapter index = position - 1.
        int index = position - 1;
        if (index < internetMusicAdapter.getCount()) {
            if (internetMusicAdapter.getChooseMode()) {
                internetMusicAdapter.setChoose(index);
                // 更改全选按钮状态
                boolean isCheckAll = internetMusicAdapter.getChooseSize() >= internetMusicAdapter.getCount();
                setCheckAllBtnStatus(isCheckAll);
            }
        }
    }

    /*
     * 如果已经进入编辑模式，在退出编辑模式。否则在关闭Activity
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while in choose mode only leaves choose mode and consumes the key; any other key,
        // or back outside choose mode, gets the default handling.
        boolean hasAction = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (internetMusicAdapter != null && internetMusicAdapter.getChooseMode()) {
                    exitChooseMode();
                    hasAction = true;
                }
            }

        }

        if (hasAction) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
