/*
 * Shows the user's saved teapot modes in a swipe list where each row can be opened or deleted.
 * setupViews wires the adapter, a one-item delete menu and row clicks, then loads the list by
 * posting the cached user id to searchquickModelList; each load result sets mPotModeBeans and the
 * adapter together, so list positions index the same data. Deleting posts the mode id and user id
 * to delquickModel and reloads on success. The static needRefresh flag lets other screens ask for
 * a reload, which onResume performs.
 */
package com.galdarix.teapotParty.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.ClassifyAdapter;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.fragment.PotClassifyFragment;
import com.galdarix.teapotParty.net.BaseReq;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.AndroidUtil;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.view.swipemenulistview.SwipeMenu;
import com.galdarix.teapotParty.view.swipemenulistview.SwipeMenuCreator;
import com.galdarix.teapotParty.view.swipemenulistview.SwipeMenuItem;
import com.galdarix.teapotParty.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModeFavoriteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read into mode, with 1 when the extra is absent.
     */
    public static final String EXTRA_MODE_FROM = "extra_mode_from";
    private ImageView mLeftView;
    private TextView mTitleName;

    private ClassifyAdapter mAdapter;

    private SwipeMenuListView mListView;

    /**
     * Row clicks and delete taps index this list by list-view position, so it must be the list
     * last given to the adapter.
     */
    private List<PotModeBean> mPotModeBeans;

    /**
     * Nothing in this class changes page, so each load takes the page == 0 branch and replaces the
     * list rather than appending.
     */
    int page = 0;
    int rows = 10;

    /**
     * Static so other code can set it without a reference to this activity; onCreate clears it,
     * and the one in PotClassifyFragment, because setupViews loads anyway, and onResume reloads
     * and clears it when set.
     */
    public static boolean needRefresh = false;

    int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_favorite_mode);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);
        mListView = (SwipeMenuListView) findViewById(R.id.lv_fav_mode);
        mode = getIntent().getIntExtra(EXTRA_MODE_FROM, 1);
        PotClassifyFragment.needRefresh = false;
        needRefresh = false;
        setupViews();
        initListener();
    }

    private void initListener() {
        mLeftView.setOnClickListener(this);
    }

    private void setupViews() {
        mTitleName.setText(R.string.pot_my_model);
        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);
        mAdapter = new ClassifyAdapter(this);
        mAdapter.setFavorite(true);
        mListView.setAdapter(mAdapter);
        mPotModeBeans = new ArrayList<PotModeBean>();

        // The menu holds a single delete item, so it arrives as index 0 in onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(R.color.red);
                // set item width
                deleteItem.setWidth((int) AndroidUtil.dip2px(ModeFavoriteActivity.this, 65));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(17);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);

        // listen for menu item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // A mode with mo_default == 1 is refused with a hint; any other is deleted
                        // by its qm_modelid.
                        if (mPotModeBeans.get(position).getMo_default() == 1) {
                            Toast.makeText(ModeFavoriteActivity.this, "不能删除默认模式", Toast.LENGTH_SHORT).show();
                        } else doCancelFavorite(mPotModeBeans.get(position).getQm_modelid());
                        break;
                }
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the detail screen for the tapped mode, passing its qm_modelid under
                // extra_detail_id.
                Intent intent = new Intent();
                intent.setClass(ModeFavoriteActivity.this, ModeDetailActivity.class);
                intent.putExtra("extra_detail_id", mPotModeBeans.get(position).getQm_modelid());
                startActivity(intent);
            }
        });
        getPotModeData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            getPotModeData();
        }
    }

    private void getPotModeData() {
        Map<String, String> mParams = new HashMap<String, String>();
        // Only the user id is sent; page and rows are not.
        mParams.put("id", "" + App.getUserIdCache());
        VolleyFactory.instance().post(this, "searchquickModelList", mParams, PotModeResponse.class,
                new VolleyFactory.BaseRequest<PotModeResponse>() {
                    @Override
                    public void requestSucceed(PotModeResponse object) {
                        // A null result leaves the current list and adapter untouched; an empty one
                        // (the last saved mode deleted) empties them.
                        if (object.getResult() != null) {
                            if (page == 0) {
                                mPotModeBeans = object.getResult();
                                mAdapter.setPotModeBean(mPotModeBeans);
                            } else {
                                mPotModeBeans.addAll(object.getResult());
                                mAdapter.setPotModeBean(mPotModeBeans);

                            }

                        }
                    }

                    @Override
                    public void requestFailed() {
                        // A failed load empties both the list and the adapter, so no stale rows or
                        // positions into them remain.
                        mPotModeBeans = new ArrayList<PotModeBean>();
                        mAdapter.setPotModeBean(mPotModeBeans);
                    }

                    @Override
                    public void requestNetError() {
                        mPotModeBeans = new ArrayList<PotModeBean>();
                        mAdapter.setPotModeBean(mPotModeBeans);
                        ToastUtil.toast(ModeFavoriteActivity.this, "网络不给力，请稍后再试");
                    }
                });
    }

    private void doCancelFavorite(int id) {
        Map<String, String> mParams = new HashMap<String, String>();
        // Both the mode id and the user id go as strings.
        mParams.put("id", "" + id);
        mParams.put("userid", "" + App.getUserIdCache());
        VolleyFactory.instance().post(this, "delquickModel", mParams, BaseReq.class, new VolleyFactory.BaseRequest<BaseReq>() {
            @Override
            public void requestFailed() {


            }

            @Override
            public void requestSucceed(BaseReq object) {
                // The rows are refreshed from the server instead of being removed locally; the
                // toast shows at once, before the reload answers.
                getPotModeData();
                Toast.makeText(ModeFavoriteActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestNetError() {
                ToastUtil.toast(ModeFavoriteActivity.this, "网络不给力，请稍后再试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title's back button is handled; it closes this screen.
        int id = v.getId();
        switch (id) {
            case R.id.title_left_view:
                this.finish();
                break;
        }

    }


}
