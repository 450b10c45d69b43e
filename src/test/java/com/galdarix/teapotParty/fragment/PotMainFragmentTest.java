package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.MainActivity;
import com.galdarix.teapotParty.activity.SmartLinkActivity;
import com.galdarix.teapotParty.activity.mine.DeviceBindActivity;
import com.galdarix.teapotParty.repo.api.impl.Accounts;
import com.galdarix.teapotParty.repo.api.impl.ApiResult;
import com.galdarix.teapotParty.repo.api.impl.uDevBindApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uLoginApiImpl;
import com.galdarix.teapotParty.repo.model.uDevice;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.teapotParty.view.WheelView.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServers;

import static com.galdarix.teapotParty.repo.api.impl.ApiResult.RECYCLER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PotMainFragmentTest {
    private final Device device = new Device();
    private Activity main;

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    /** Signs in as mobile with the teapots (MAC, name pairs) bound on the cloud and shows the Home tab. */
    private void home(String mobile, String... pots) throws Exception {
        Accounts.signedIn(mobile, "tea123");
        ApiResult r = new ApiResult();
        new uLoginApiImpl().login(RECYCLER, mobile, "tea123", r);
        r.await();
        List<uDevice> list = new ArrayList<>();
        for (int i = 0; i < pots.length; i += 2) {
            uDevice d = new uDevice();
            d.setId(pots[i]);
            d.setMac(pots[i]);
            d.setName(pots[i + 1]);
            list.add(d);
        }
        if (!list.isEmpty()) {
            r = new ApiResult();
            new uDevBindApiImpl().bindDevice(RECYCLER, list, r);
            r.await();
        }
        device.launch(null, 100);
        main = device.runUntil(MainActivity.class, 10000);
        device.run(2000);
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Activity click(int id) {
        assertTrue(view(id).performClick());
        return device.run(1000);
    }

    private static uSDKDevice pot(String mac) {
        return uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
    }

    private static String stat(String mac, String attr) {
        return pot(mac).getAttributeMap().get(attr).getAttrvalue();
    }

    @Test
    public void withNoTeapotTheTapBindsOne() throws Exception {
        home("13900000901");
        assertEquals("还没有绑定设备，点击添加", text(R.id.tv_dev_error));
        assertEquals(View.GONE, view(R.id.rl_main_temp).getVisibility());
        assertTrue(click(R.id.rl_main_error) instanceof DeviceBindActivity);
    }

    @Test
    public void theBoundTeapotsStateAndAnOfflineOneOpensSmartLink() throws Exception {
        home("13900000902", "AC0000000902", "客厅的壶");
        assertEquals("客厅的壶", text(R.id.tv_title));
        assertEquals("25", text(R.id.tv_temp_value));
        assertEquals(View.VISIBLE, view(R.id.layout_main_panel).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_dev_error).getVisibility());
        assertTrue(view(R.id.btn_boiling).isEnabled());

        pot("AC0000000902").setStatus(uSDKDeviceStatusConst.STATUS_OFFLINE);
        device.run(1000);
        assertEquals("设备已离线，点击重试", text(R.id.tv_dev_error));
        assertTrue(!view(R.id.btn_boiling).isEnabled());
        assertTrue(click(R.id.rl_main_error) instanceof SmartLinkActivity);
    }

    @Test
    public void boilDechlorinateKeepWarmAndStop() throws Exception {
        String mac = "AC0000000903";
        home("13900000903", mac, "厨房的壶");
        click(R.id.btn_boiling);
        assertEquals("323001", stat(mac, "623007"));
        assertEquals(View.VISIBLE, view(R.id.layout_main_work).getVisibility());
        assertEquals("煮沸中", text(R.id.tv_work_dev_stat));
        assertEquals("正在执行 煮沸模式", text(R.id.tv_work_stat_mode));
        assertTrue(text(R.id.tv_work_stat_remain_time).matches("预计将在\\d\\d:\\d\\d左右完成"));

        click(R.id.btn_work_action);
        assertEquals("323000", stat(mac, "623006"));
        assertEquals(View.VISIBLE, view(R.id.layout_main_panel).getVisibility());
        assertEquals("", text(R.id.tv_dev_stat));

        click(R.id.btn_decling);
        assertEquals("除氯中", text(R.id.tv_work_dev_stat));
        click(R.id.btn_work_action);

        click(R.id.btn_warming);
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheel.findViewById(R.id.wv_temp)).setCurrentItem(25);
        assertTrue(wheel.findViewById(R.id.popsure).performClick());
        device.run(1000);
        assertEquals("55", stat(mac, "623002"));
        assertEquals("323003", stat(mac, "623007"));
        assertEquals("保温中", text(R.id.tv_work_dev_stat));
        assertEquals("正在执行 保温模式", text(R.id.tv_work_stat_mode));
    }
}
