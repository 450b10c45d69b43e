/*
 * Tests the city picker fragment that the profile edit screen opens from its location field.
 * `setUp` starts the servers and logs out. It then launches `MainActivity` while a system property
 * carries a located address, which the first test expects to end up stored as `location.city`, and
 * finally opens `ResetUserInfoActivity`. The tests cover the located-city row, the back arrow
 * after recreation, header rows that cannot be picked, prefix search, and the row shown when no
 * city is known.
 */
package com.galdarix.teapotParty.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.MainActivity;
import com.galdarix.teapotParty.activity.mine.ResetUserInfoActivity;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServers;

import static com.galdarix.teapotParty.activity.LoginTest.text;
import static com.galdarix.teapotParty.activity.LoginTest.type;
import static com.galdarix.teapotParty.activity.RegisterTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CitySelectFragmentTest {

    private final Device device = new Device();
    /**
     * The edit screen under test; it is replaced after `recreate()` because a new activity
     * instance takes over.
     */
    private FragmentActivity edit;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // Each test starts from a logged-out state.
        App.handleLogout();
        System.setProperty("baidu.location", "浙江省,杭州市,西湖区,杭州市西湖区龙井路1号,30.25,120.13");
        try {
            device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 500);
        } finally {
            // The property is cleared in `finally`, so it is only visible while `MainActivity`
            // launches.
            System.clearProperty("baidu.location");
        }
        edit = (FragmentActivity) device.launch(new Intent(RuntimeEnvironment.getApplication(), ResetUserInfoActivity.class), 300);
    }

    private ListView open() {
        edit.findViewById(R.id.tv_location).performClick();
        device.run(300);
        // The picker's list is read from the activity's view tree once the fragment has had 300 ms
        // to attach.
        return (ListView) edit.findViewById(R.id.lv_city_choose);
    }

    private String item(ListView list, int position) {
        // The adapter items are the row texts, so items can be compared as strings.
        return (String) list.getAdapter().getItem(position);
    }

    private Object picker() {
        // Returns null once the picker fragment has been removed.
        return edit.getSupportFragmentManager().findFragmentByTag(CitySelectFragment.TAG_FRAG);
    }

    @Test
    public void theLocatedCityHeadsTheListAndATapHandsItBack() {
        assertEquals("杭州市", SpHelper.get("location.city", ""));
        ListView list = open();
        // Rows 0 and 2 are header texts, row 1 is the located city, and row 3 is the first hot
        // city.
        assertEquals("当前定位城市|杭州市|热门|北京", item(list, 0) + "|" + item(list, 1) + "|" + item(list, 2) + "|" + item(list, 3));
        pick(list, 1);
        device.run(300);
        // Picking the located city writes the province and the city into the location field.
        assertEquals("浙江省杭州市", text(edit, R.id.tv_location));
        // After a pick, the picker fragment is removed.
        assertNull(picker());
    }

    @Test
    public void thePickerKeepsItsBackArrowWhenTheScreenIsRecreated() {
        open();
        // Recreating the activity restores the picker from the fragment manager; the new activity
        // is taken from `device.run`.
        edit.recreate();
        edit = (FragmentActivity) device.run(300);
        View back = ((Fragment) picker()).getView().findViewById(R.id.title_left_view);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        device.run(300);
        // The back arrow removes the picker and leaves the edit screen on top.
        assertNull(picker());
        assertEquals(edit, device.top());
    }

    @Test
    public void provincesAreNotPickedAndTheSearchKeepsCitiesByPrefix() {
        ListView list = open();
        int all = list.getCount();
        // Row 2 is a header row; tapping it keeps the picker open.
        pick(list, 2);
        device.run(300);
        assertNotNull(picker());
        type(edit, R.id.edt_city_search, "合");
        edit.findViewById(R.id.btn_city_search).performClick();
        // Searching "合" keeps only cities that start with it, with "合肥" first.
        assertEquals("合肥", item(list, 0));
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(item(list, i).startsWith("合"));
        }
        // A second tap of the search button with the same text brings back the full list, matched
        // by the count taken before the search.
        edit.findViewById(R.id.btn_city_search).performClick();
        assertEquals(all, list.getCount());
        // In the full list, position 4 is "上海", and picking it writes just that name.
        pick(list, 4);
        device.run(300);
        assertEquals("上海", text(edit, R.id.tv_location));

        list = open(); // a search list has no located-city row
        type(edit, R.id.edt_city_search, "南");
        edit.findViewById(R.id.btn_city_search).performClick();
        // The expected text is read from the search result before picking, because the shown
        // location may have a province in front of the city.
        String second = item(list, 1);
        pick(list, 1);
        device.run(300);
        assertTrue(text(edit, R.id.tv_location), text(edit, R.id.tv_location).endsWith(second));

        // With no stored city, row 1 becomes a placeholder saying that the city cannot be located.
        SpHelper.put("location.city", null);
        list = open();
        assertEquals("无法定位当前城市", item(list, 1));
        pick(list, 1);
        device.run(300);
        // Picking the placeholder keeps the picker open.
        assertNotNull(picker());
    }
}
