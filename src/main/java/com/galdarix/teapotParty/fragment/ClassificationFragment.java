/*
 * Shows a list of categories beside a grid of models that belong to the selected category, fetched
 * from the server. The root view is built once from the arguments "list", "position" and
 * "hot_list", and later calls reuse it. Picking a category records its id in mClassId and calls
 * getData, whose response is applied only if that id is still current. Tapping a grid item or the
 * search bar replaces R.id.root_view through the child fragment manager with a detail or search
 * fragment, passing hot_list along.
 */
package com.galdarix.teapotParty.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.ClassificationAdapter;
import com.galdarix.teapotParty.adapter.ClassifyTextAdapter;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView mGridView;
    private List<PotModeBean> hotList;
    private ClassificationAdapter mAdapter;
    private ProgressDialog dialog;
    private View mRootView;
    private ListView mListView;
    /**
     * Id of the most recently selected category; getData's callbacks compare against it to discard
     * stale responses.
     */
    private int mClassId;

    @Override
    public void initData() {

    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, listener setup and the first data load happen only when no cached view
        // exists, so returning to this fragment reuses the same view and selection without
        // refetching.
        if (this.mRootView == null) {
            this.mRootView = inflater.inflate(R.layout.act_classification_layout, container, false);
            ImageView leftView = (ImageView) this.mRootView.findViewById(R.id.title_left_view);
            leftView.setImageResource(R.drawable.btn_back);
            ((TextView) this.mRootView.findViewById(R.id.title_name)).setText(getString(R.string.classify));
            this.mRootView.findViewById(R.id.search_content_layout).setOnClickListener(this);
            this.mListView = (ListView) this.mRootView.findViewById(R.id.classify_listView);
            this.mGridView = (GridView) this.mRootView.findViewById(R.id.gridView1);
            this.mGridView.setOnItemClickListener(this);
            leftView.setVisibility(View.VISIBLE);
            leftView.setOnClickListener(this);
            this.dialog = new ProgressDialog(this.baseActivity);
            this.dialog.setMessage("加载中 ...");
            this.dialog.setCanceledOnTouchOutside(false);
            Bundle bundle = getArguments();
            // Both lists are read back as plain Lists from Serializable extras; "position"
            // defaults to 0 and selects both the highlighted row and the first category loaded.
            this.hotList = (List) bundle.getSerializable("hot_list");
            int position = bundle.getInt("position", 0);
            final List<PotModeBean> list = (List) bundle.getSerializable("list");
            final ClassifyTextAdapter classifyTextAdapter = new ClassifyTextAdapter(baseActivity, list);
            classifyTextAdapter.setPosition(position);
            mListView.setAdapter(classifyTextAdapter);
            // With a null or empty list nothing is loaded and the grid stays empty.
            if (!(list == null || list.size() == 0)) {
                PotModeBean potModeBean = list.get(position);
                if (potModeBean != null) {
                    mClassId = potModeBean.getId();
                    getData(mClassId);
                }
            }
            // Each tap refetches even when the same category is picked again, then moves the
            // highlight to the tapped row.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PotModeBean potModeBean = list.get(position);
                    if (potModeBean != null) {
                        mClassId = potModeBean.getId();
                        getData(mClassId);
                    }
                    classifyTextAdapter.setPosition(position);
                    classifyTextAdapter.notifyDataSetChanged();
                }
            });
        }
        // The cached root view may still be attached to a previous container
        ViewGroup parent = (ViewGroup) this.mRootView.getParent();
        if (parent != null) {
            parent.removeView(this.mRootView);
        }
        return this.mRootView;
    }

    /**
     * Shows the progress dialog and empties the grid first, so models from the previous category
     * are gone while the request runs. The category id is sent as the string parameter "classid".
     */
    private void getData(final int id) {
        if (this.dialog != null) {
            this.dialog.show();
        }
        this.mGridView.setAdapter(null);
        Map<String, String> mParams = new HashMap();
        mParams.put("classid", "" + id);
        VolleyFactory.instance().post(this.baseActivity, "searchClassModel", mParams, PotModeResponse.class, new VolleyFactory.BaseRequest<PotModeResponse>() {
            // Every callback dismisses the dialog first so it cannot stay on screen after the
            // request ends; only the network-error path also shows a toast.
            public void requestFailed() {
                if (ClassificationFragment.this.dialog != null && ClassificationFragment.this.dialog.isShowing()) {
                    ClassificationFragment.this.dialog.dismiss();
                }
            }

            public void requestSucceed(PotModeResponse object) {
                if (ClassificationFragment.this.dialog != null && ClassificationFragment.this.dialog.isShowing()) {
                    ClassificationFragment.this.dialog.dismiss();
                }
                // mClassId holds the latest selection. A response for a category that was selected
                // earlier arrives late and is dropped, so quick switching cannot show the wrong
                // models.
                if (object != null && mClassId == id) {
                    List<PotModeBean> result = object.getResult();
                    // A new adapter is made for each response, so onItemClick always reads from
                    // the latest result list.
                    ClassificationFragment.this.mAdapter = new ClassificationAdapter(ClassificationFragment.this.baseActivity, result);
                    ClassificationFragment.this.mGridView.setAdapter(ClassificationFragment.this.mAdapter);
                }
            }

            public void requestNetError() {
                if (ClassificationFragment.this.dialog != null && ClassificationFragment.this.dialog.isShowing()) {
                    ClassificationFragment.this.dialog.dismiss();
                }
                ToastUtil.toast(ClassificationFragment.this.baseActivity, "网络不给力，请稍后再试");
            }
        }, false);
    }

    /**
     * The back arrow pops this fragment's manager; the search bar opens ClassifySearchFragment
     * inside this fragment with the hot list.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_view:
                getFragmentManager().popBackStack();
                return;
            case R.id.search_content_layout:
                // Child transactions go on the child back stack and replace the view with id
                // root_view.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                ClassifySearchFragment frg = new ClassifySearchFragment();
                transaction.replace(R.id.root_view, frg);
                Bundle bundle = new Bundle();
                bundle.putSerializable("hot_list", (Serializable) this.hotList);
                frg.setArguments(bundle);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing until a response has set mAdapter; otherwise it opens ClassifyListFragment with
     * the tapped model's id and the hot list.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.mAdapter != null) {
            PotModeBean item = this.mAdapter.getItem(position);
            if (item != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                ClassifyListFragment frg = new ClassifyListFragment();
                transaction.replace(R.id.root_view, frg);
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.getId());
                bundle.putSerializable("hot_list", (Serializable) this.hotList);
                frg.setArguments(bundle);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
