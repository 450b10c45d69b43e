/*
 * Shows the user's bound devices in a swipe list and reloads them from the bound-device API on
 * start and whenever EventBus posts a device-list or online-state change. Each load first attaches
 * matching uSDK devices by MAC, then hands the list to the adapter. Tapping a row asks the host
 * activity to rename the device. Swiping shows an unbind item that opens a confirm alert, calls
 * the unbind API and reloads the list. QR taps from the adapter go to the host, which must
 * implement Listener, and the EventBus registration lasts from getContentView to onDestroyView.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.DeviceAdapter;
import com.galdarix.teapotParty.event.uSDKDevListChangeEvent;
import com.galdarix.teapotParty.event.uSDKDevOnlineChangeEvent;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.impl.uDevListGetApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uDevUnbindApiImpl;
import com.galdarix.teapotParty.repo.api.uDevListGetApi;
import com.galdarix.teapotParty.repo.api.uDevUnbindApi;
import com.galdarix.teapotParty.usdk.model.DeviceVo;
import com.galdarix.teapotParty.usdk.uSDKApi;
import com.galdarix.teapotParty.util.AndroidUtil;
import com.galdarix.teapotParty.view.AlertView.AlertView;
import com.galdarix.teapotParty.view.AlertView.OnItemClickListener;
import com.galdarix.teapotParty.view.swipemenulistview.SwipeMenu;
import com.galdarix.teapotParty.view.swipemenulistview.SwipeMenuCreator;
import com.galdarix.teapotParty.view.swipemenulistview.SwipeMenuItem;
import com.galdarix.teapotParty.view.swipemenulistview.SwipeMenuListView;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DevListFragment extends BaseFragment implements DeviceAdapter.OnQrCodeClickListener {
    /**
     * Implemented by the host activity; the MAC and name passed in may be null when the tapped row
     * has no matching entry.
     */
    public interface Listener {
        void onQrCodeClick(String deviceMac);
        void onRenameDevice(String deviceMac, String deviceName);
    }

    private Listener mListener;
    /**
     * Starts as an empty list from initData and is replaced, not merged, by each successful load;
     * the adapter is given the same reference.
     */
    private List<DeviceVo> mDevList;
    private SwipeMenuListView mSwipeListView;
    private DeviceAdapter mDeviceAdapter;


    /**
     * Always sets a Bundle, even an empty one, so initData's check passes and mDevList starts as
     * an empty list rather than null.
     */
    public static DevListFragment newInstance() {
        DevListFragment fragment = new DevListFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Delivered on the main thread by EventBus; both event types trigger the same full reload.
     */
    public void onEventMainThread(uSDKDevListChangeEvent event) {
        updateData();
    }

    public void onEventMainThread(uSDKDevOnlineChangeEvent event) {

        updateData();
    }

    @Override
    public void initData() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            mDevList = new ArrayList<>();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws ClassCastException if the host does not implement Listener, so the fragment
            // cannot attach to an activity that cannot receive its callbacks.
            mListener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches the old activity; every use of mListener checks for null
        // first.
        mListener = null;
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.frg_dev_list, container, false);
        mSwipeListView = (SwipeMenuListView) v.findViewById(R.id.lv_device);
        setupViews();
        // Registered only after setupViews has created the adapter, because event handlers call
        // updateData, whose success path uses mDeviceAdapter.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment becomes visible, so changes made elsewhere show up.
        updateData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void setupViews() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                final SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // This single item gets menu index 0, the value onMenuItemClick switches on.
                deleteItem.setBackground(R.color.red);
                // 65 dp is converted to pixels so the button is the same physical width on every
                // screen density.
                deleteItem.setWidth((int) AndroidUtil.dip2px(getActivity(), 65));
                deleteItem.setTitle("解绑");
                deleteItem.setTitleSize(17);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mSwipeListView.setMenuCreator(creator);
        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same range and null checks as getDeviceMac, giving a null name for a
                // position past the end of the list or a null entry.
                final String deviceName =
                        (mDevList != null) && (mDevList.size() > position) && (mDevList.get(position) != null)
                                ? mDevList.get(position).getName() : null;
                //通知主界面重命名设备
                if (mListener != null) {
                    mListener.onRenameDevice(getDeviceMac(position), deviceName);
                }
            }
        });

        mSwipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Only index 0, the unbind item, is handled; any other index falls through to
                // return false.
                switch (index) {
                    case 0:
                        // The MAC is taken from the row swiped, before a reload can move the rows.
                        final String deviceMac = getDeviceMac(position);
                        //弹出提示框
                        AlertView alert = new AlertView("设备解绑", "您确认要解绑该设备吗？",
                                "取消",
                                new String[]{"确定"},
                                null,
                                getActivity(),
                                AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int which) {
                                switch (which) {
                                    case -1: //-1: 点击了取消按钮 0: 点击了确定按钮
                                        ((AlertView) o).dismiss();
                                        break;
                                    // Confirm starts the unbind with the MAC captured above;
                                    // control then falls into default, which only breaks.
                                    case 0:
                                        doUnbindDevice(deviceMac);
                                    default:
                                        break;
                                }
                            }
                        });
                        alert.setCancelable(true).show();

                        break;
                }
                return false;
            }
        });

        // At this point mDevList is the empty list from initData, so the list starts empty until
        // updateData succeeds.
        mDeviceAdapter = new DeviceAdapter(getActivity(), mDevList);
        mSwipeListView.setAdapter(mDeviceAdapter);
        mDeviceAdapter.setListener(DevListFragment.this);
    }

    private void updateData() {
        //Get Data
        final uDevListGetApi api = new uDevListGetApiImpl();
        api.getBindDevList(this, new uDevListGetApi.ResultListener() {
            @Override
            public void onSuccess(List<DeviceVo> devices) {
                // Each success replaces the list. updateDeviceList fills in the entries in place
                // before the adapter redraws, so rows show their uSDK device state.
                mDevList = devices;
                updateDeviceList(mDevList);

                mDeviceAdapter.setDevList(devices);
                mDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if (getBaseActivity() != null) { // a call cancelled as the screen closes
                    getBaseActivity().showErrorDlg(error.getErrMsg());
                }
            }
        });
    }

    /**
     * Unbind device
     */
    public void doUnbindDevice(String deviceMac) {
        // A null or empty MAC, as getDeviceMac returns for a missing entry, does nothing and shows
        // no progress dialog.
        if (!TextUtils.isEmpty(deviceMac)) {
            getBaseActivity().showProgressDlg("解绑中...");
            final uDevUnbindApi api = new uDevUnbindApiImpl();
            api.unbindDevice(this, deviceMac, new uDevUnbindApi.ResultListener() {
                @Override
                public void onSuccess() {
                    getBaseActivity().showSuccessDlg("解绑成功");
                    // Reloading after a successful unbind drops the device from the list.
                    updateData();
                }

                @Override
                public void onFailure(ErrorInfo error) {
                    if (getBaseActivity() != null) { // a call cancelled as the screen closes
                        getBaseActivity().showErrorDlg(error.getErrMsg());
                    }
                }
            });
        }
    }

    /**
     * Matches bound devices to uSDK devices by MAC. For example, 3 bound and 5 uSDK devices take
     * 15 comparisons. If several uSDK devices share a MAC, the last one wins. Entries with an
     * empty MAC or no match, or all of them when the SDK gives no list, keep their current device.
     */
    public void updateDeviceList(List<DeviceVo> deviceVos) {
        // Read once per call; the nested loop below compares every bound MAC against this list.
        final List<uSDKDevice> uSDKDevices = uSDKApi.getDeviceList(getActivity());

        if (deviceVos != null && !deviceVos.isEmpty()) {
            for (int i = 0; i < deviceVos.size(); i++) {
                final String mac = deviceVos.get(i).getMac();
                if (!TextUtils.isEmpty(mac) && uSDKDevices != null) {
                    for (int j = 0; j < uSDKDevices.size(); j++) {
                        // The bound MAC is the equals receiver, so a uSDK device with a null MAC
                        // simply never matches.
                        if (mac.equals(uSDKDevices.get(j).getDeviceMac())) {
                            deviceVos.get(i).setDevice(uSDKDevices.get(j));
                        }
                    }
                }
            }
        }
    }

    /**
     * Get device mac
     */
    private String getDeviceMac(int position) {
        // Returns null when the list is null, the position is past its end or the entry is null. A
        // null MAC reaches the listener unchanged but stops an unbind at doUnbindDevice's empty
        // check.
        return (mDevList != null) && (mDevList.size() > position) && (mDevList.get(position) != null)
                ? mDevList.get(position).getMac() : null;
    }
    /**
     * Called by the adapter; position is ignored, and the MAC it supplies is forwarded to the host
     * only while attached.
     */
    @Override
    public void onQrCodeClick(int position, String deviceMac) {
        //通知主界面显示指定设备的二维码
        if (mListener != null) {
            mListener.onQrCodeClick(deviceMac);
        }
    }
}
