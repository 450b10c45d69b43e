/*
 * Shows a selectable city list, grouped under headers read from resource arrays, with a prefix
 * search, and reports the chosen location to listeners. show() adds the fragment through a
 * transaction and records the back-stack id that close() later uses to remove it.
 * onActivityCreated loads the header array and attaches the adapter, and onResume then fills the
 * shared lists through getCityListData. The search button's tag holds the current mode, switching
 * between the full list and searchData's filtered list. A row click resolves the city's group,
 * builds a LocationVo, hands it to the activity and target fragment if they implement
 * OnCityChooseListener, and closes.
 */
package com.galdarix.teapotParty.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.location.CityConst;
import com.galdarix.teapotParty.location.LocationVo;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class CitySelectFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Serves as the transaction tag and as the duplicate check in show(), so only one instance can
     * be added to a manager at a time.
     */
    public static final String TAG_FRAG = CitySelectFragment.class.getSimpleName();

    /**
     * Backing list of the adapter itself: changing it and calling notifyDataSetChanged is how
     * every list refresh reaches the screen.
     */
    private List<String> mCityList;
    /**
     * Holds the header rows; any row whose text is in here is drawn as a header, disabled, and
     * ignored on click.
     */
    private List<String> mProvinceList;

    private ListView mCityLv;
    private Button mBtnSearch;
    private EditText mEdtSearch;
    private ViewGroup mVgNocontent;


    private CityListAdapter mCityAdapter;

    /**
     * Return value of the commit in show(); it is negative when the transaction was not added to
     * the back stack, which makes close() remove the fragment directly instead of popping.
     */
    private int mBackId;
    private boolean mAddBackStack;
    private int mRootAttach;


    /**
     * Entry i of area_list must match entry i of CityConst.city_id_list. Every loop below indexes
     * them together.
     */
    private String[] mProvinceResArr;
    /**
     * Scratch array that each loop overwrites with one group's city names; it carries nothing
     * between calls.
     */
    private String[] mCityNameList;


    public static CitySelectFragment newInstance() {
        CitySelectFragment fragment = new CitySelectFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void initData() {
        mCityList = new ArrayList<>();
        mProvinceList = new ArrayList<>();

    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_choosecity, container, false);
        initToolbar(v);
        mCityLv = (ListView) v.findViewById(R.id.lv_city_choose);
        mBtnSearch = (Button) v.findViewById(R.id.btn_city_search);
        mEdtSearch = (EditText) v.findViewById(R.id.edt_city_search);
        mVgNocontent = (ViewGroup) v.findViewById(R.id.vg_city_nocontent);

        // The tag is the mode flag: "search" means the full list is shown, "close" means a
        // filtered list is shown. onItemClick also reads it.
        mBtnSearch.setTag("search");
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String searchStr = mEdtSearch.getText().toString().trim();
                if (mBtnSearch.getTag().equals("search")) {
                    // An empty query leaves the mode and list unchanged.
                    if (!searchStr.equals("")) {
                        mBtnSearch.setTag("close");
                        mBtnSearch.setBackgroundResource(R.drawable.search_close);
                        searchData(searchStr);
                        mCityAdapter.notifyDataSetChanged();
                    }
                } else if (mBtnSearch.getTag().equals("close")) {
                    mBtnSearch.setTag("search");
                    mBtnSearch.setBackgroundResource(R.drawable.search);
                    // Leaving search mode rebuilds the full list, including the located-city row.
                    getCityListData();
                    mCityAdapter.notifyDataSetChanged();
                }
            }
        });
        mVgNocontent.setVisibility(View.GONE);
        return v;
    }

    private void initToolbar(View v) {
        TextView titleName = (TextView) v.findViewById(R.id.title_name);
        ImageView leftView = (ImageView) v.findViewById(R.id.title_left_view);
        leftView.setImageResource(R.drawable.btn_back);
        titleName.setText(R.string.pot_location);
        // Without a back-stack entry there is no back arrow.
        if (mAddBackStack) {
            leftView.setVisibility(View.VISIBLE);
        } else {
            leftView.setVisibility(View.GONE);
        }
        leftView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // What show() set stays when the fragment is recreated.
        if (savedInstanceState != null) {
            mBackId = savedInstanceState.getInt("back.id");
            mAddBackStack = savedInstanceState.getBoolean("add.back.stack");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("back.id", mBackId);
        outState.putBoolean("add.back.stack", mAddBackStack);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onResume, so the header array and adapter exist by the time getCityListData
        // fills the lists and notifies the adapter.
        mProvinceResArr = getResources().getStringArray(R.array.area_list);
        mCityAdapter = new CityListAdapter(getActivity());
        mCityLv.setAdapter(mCityAdapter);
        mCityLv.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getCityListData();
        mCityAdapter.notifyDataSetChanged();
    }

    public void show(int rootAttach, FragmentManager fm) {
        show(rootAttach, fm, null);
    }

    public void show(int rootAttach, FragmentManager fm, Fragment target) {
        show(rootAttach, fm, target, true);
    }

    public void show(int rootAttach, FragmentManager fm, Fragment target, boolean hasAnimation) {
        show(rootAttach, fm, target, hasAnimation, true);
    }


    /**
     * Returns early for a null manager or when a fragment with TAG_FRAG is already present. The
     * optional target is what onItemClick notifies. The slide animation applies on enter and on
     * pop exit.
     */
    public void show(int rootAttach, FragmentManager fm, Fragment target, boolean hasAnimation, boolean addBackStack) {
        if (fm == null) {
            return;
        }
        if (fm.findFragmentByTag(TAG_FRAG) != null) {
            return;
        }
        if (target != null) {
            setTargetFragment(target, 0);
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (hasAnimation) {
            ft.setCustomAnimations(R.anim.skysdk_slide_in_bottom, 0, 0, R.anim.skysdk_slide_out_bottom);
        }
        ft.add(rootAttach, this, TAG_FRAG);
        if (addBackStack) {
            ft.addToBackStack(null);
        }
        // commitAllowingStateLoss returns the back-stack entry id when addToBackStack was called,
        // otherwise a negative value.
        mBackId = ft.commitAllowingStateLoss();
        mAddBackStack = addBackStack;
        mRootAttach = rootAttach;
    }

    public void close() {
        // A non-negative id pops back to and including this transaction's entry; otherwise a plain
        // remove transaction takes the fragment off.
        if (mBackId > -1) {
            getFragmentManager().popBackStack(mBackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Builds the full list: a "located now" header (also put in mProvinceList, so it is disabled),
     * then the stored city or the cannot-locate text, then each group header followed by its
     * cities. For example, two groups of 3 and 2 cities give 2 + 2 + 5 = 9 rows.
     */
    public void getCityListData() {
        mProvinceList.clear();
        mCityList.clear();

        mProvinceList.add(getString(R.string.city_loc_now));
        mCityList.add(getString(R.string.city_loc_now));

        String city = SpHelper.get("location.city", "");
        if (!TextUtils.isEmpty(city)) {
            mCityList.add(city);
        } else {
            mCityList.add(getString(R.string.city_loc_cannot));
        }


        // Index i reads both area_list and CityConst.city_id_list, so both must have at least as
        // many entries as area_list.
        for (int i = 0; i < mProvinceResArr.length; i++) {
            //省份信息
            mCityList.add(mProvinceResArr[i]);
            mProvinceList.add(mProvinceResArr[i]);
            //城市列表
            mCityNameList = getResources().getStringArray(CityConst.city_id_list[i]);
            for (int j = 0; j < mCityNameList.length; j++) {
                mCityList.add(mCityNameList[j]);
            }
        }
    }

    /**
     * Fills mCityList with every city whose name starts with str, in table order. It adds no
     * headers and no located row, so mProvinceList stays empty and every row is clickable.
     */
    public void searchData(String str) {
        //没有自动定位城市
        mProvinceList.clear();
        mCityList.clear();

        for (int i = 0; i < mProvinceResArr.length; i++) {
            //城市列表
            mCityNameList = getResources().getStringArray(CityConst.city_id_list[i]);
            for (int j = 0; j < mCityNameList.length; j++) {
                // The length check keeps substring in range; together the two tests are a prefix
                // match, so "ab" matches "abc" but not "xab" or "a".
                if (str.length() <= mCityNameList[j].length()) {
                    if (str.equals(mCityNameList[j].substring(0, str.length()))) {
                        boolean exist = false;
                        // A linear scan drops names already added, so a city listed in several
                        // groups appears once.
                        for (int k = 0; k < mCityList.size(); k++) {
                            if (mCityList.get(k).equals(mCityNameList[j])) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            mCityList.add(mCityNameList[j]);
                        }
                    }
                }

            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Names are trimmed before matching here and before display, while the lists keep the
        // untrimmed text.
        String curCityName = mCityAdapter.getItem(position).trim();
        if (mProvinceList.contains(curCityName) || curCityName.equals(getString(R.string.city_loc_cannot))) {
            //省份或者定位失败的时候直接返回
            return;
        }
        // Takes the first group whose array contains the name; chooseProvince stays null when no
        // group does, for example for a located city absent from the tables.
        String chooseProvince = null;
        for (int i = 0; i < mProvinceResArr.length; i++) {
            boolean found = false;
            String[] cityNameResArr = getResources().getStringArray(CityConst.city_id_list[i]);
            for (int j = 0; j < cityNameResArr.length; j++) {
                if (cityNameResArr[j].equals(curCityName)) {
                    found = true;
                    chooseProvince = mProvinceResArr[i];
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        // For a city found in the 热门 group, the city name itself is used as the province.
        if ("热门".equals(chooseProvince)) {//热门城市没有所属省份
            chooseProvince = curCityName;
        }

        LocationVo locPo;
        // Row 1 of the full list is the located city; a search list has no such row. All four
        // stored location fields are used together instead of the table lookup.
        if (position == 1 && mBtnSearch.getTag().equals("search")) {//自动定位
            locPo = new LocationVo();
            locPo.setProvince(SpHelper.get("location.province", ""));
            locPo.setCity(SpHelper.get("location.city", ""));
            locPo.setDistrict(SpHelper.get("location.district", ""));
            locPo.setAddress(SpHelper.get("location.address", ""));
        } else {
            locPo = new LocationVo();
            locPo.setProvince(chooseProvince);
            locPo.setCity(curCityName);
            locPo.setDistrict(null);
            locPo.setAddress(chooseProvince + curCityName);
        }

        // The activity and the target fragment are each notified when they implement the
        // interface, so both can receive the same result.
        if (getActivity() instanceof OnCityChooseListener) {
            ((OnCityChooseListener) getActivity()).cityChooseResult(locPo);
        }
        if (getTargetFragment() instanceof OnCityChooseListener) {
            ((OnCityChooseListener) getTargetFragment()).cityChooseResult(locPo);
        }
        close();
    }

    public interface OnCityChooseListener {
        void cityChooseResult(LocationVo po);
    }

    /**
     * Inner class so it shares the fragment's lists, and headers are recognised by text rather
     * than by position.
     */
    public class CityListAdapter extends ArrayAdapter<String> {

        public CityListAdapter(Context context) {
            // Resource id 0 is never used for inflation because getView inflates its own row
            // layout.
            super(context, 0, mCityList);
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling headers stops them being clicked or highlighted in the ListView.
            if (mProvinceList.contains(getItem(position))) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_choosecity, null);
                holder.tvCityName = (TextView) convertView.findViewById(R.id.tv_city_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String curCityName = getItem(position).trim();
            holder.tvCityName.setText(curCityName);
            // Header rows get the common background colour, city rows white; both branches set it,
            // because recycled views keep the old background.
            if (mProvinceList.contains(getItem(position))) {
                convertView.setBackgroundResource(R.color.bg_comm);
            } else {
                convertView.setBackgroundResource(android.R.color.white);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvCityName;
        }
    }
}
