/*
 * Signs in with stub servers running, edits that user's stored name and picture, then switches the
 * main screen to its fifth tab and checks that the profile shows them with a round, loaded
 * portrait. It then clicks each row and checks which screen it opens. The test closes each opened
 * screen before the next click, so the top activity is always the one that click started. The
 * share row is checked through the record of opened shares that the share service keeps.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.ModeFavoriteActivity;
import com.galdarix.teapotParty.activity.WebViewActivity;
import com.galdarix.teapotParty.activity.mine.DeviceListActivity;
import com.galdarix.teapotParty.activity.mine.SettingActivity;
import com.galdarix.teapotParty.activity.mine.VersionActivity;
import com.galdarix.teapotParty.net.ReqUrl;
import com.galdarix.teapotParty.view.RoundImageView.RoundedImageView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.StubServers;
import stubs.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PotMineFragmentTest {

    private final Device device = new Device();

    @Test
    public void mineTabShowsTheProfileAndEachRowOpensItsScreen() throws Exception {
        StubServers.start();
        // The same mobile number is used to look up the user map, so the edits below change the
        // signed-in user.
        Activity main = device.startSignedIn("13700001301");
        Map<String, Object> user = Users.byMobile("13700001301", false); // made at the login
        // These edits happen after sign-in but before the tab switch, so the test expects the tab
        // to read the user when it is shown.
        user.put("user_name", "品茶人");
        user.put("user_img", "http://files.example:8452/hlq_yun/img/user.png");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // Gives the tab 2000 ms before any check, so the profile text and the picture have time to
        // arrive.
        device.run(2000);
        assertTrue(Device.texts(main.findViewById(R.id.ll_mine)).containsAll(java.util.Arrays.asList("品茶人", "13700001301")));
        ImageView portrait = (ImageView) main.findViewById(R.id.iv_portrait);
        assertTrue(portrait instanceof RoundedImageView);
        assertTrue(portrait.getDrawable() instanceof BitmapDrawable); // the loaded picture, not the default

        // Each row pairs a clickable view id with the activity class its click must start; row[0]
        // is cast back to Integer because the array holds Objects.
        Object[][] rows = {{R.id.rl_pot_device, DeviceListActivity.class}, {R.id.rl_pot_model, ModeFavoriteActivity.class},
                {R.id.rl_pot_setting, SettingActivity.class}, {R.id.rl_pot_about, VersionActivity.class}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1], device.run(300).getClass());
            // Finishing the opened screen and running 100 ms brings the main screen back on top
            // before the next row is clicked.
            device.top().finish();
            device.run(100);
        }
        main.findViewById(R.id.rl_pot_gift).performClick();
        // runUntil waits up to 5000 ms for a WebViewActivity, a longer wait than the 300 ms the
        // other rows get.
        Activity shop = device.runUntil(WebViewActivity.class, 5000);
        assertEquals("http://service.example:8452/hlq_yun/html/shop.html", shop.getIntent().getStringExtra("mUrl"));
        device.back();
        main.findViewById(R.id.rl_pot_help).performClick();
        Activity help = device.run(300);
        // The help screen receives both its title and its address as intent extras.
        assertEquals("帮助", help.getIntent().getStringExtra("title"));
        assertEquals("http://help.example:8452/hlq_yun/helppage/", help.getIntent().getStringExtra("mUrl"));
        device.back();
        main.findViewById(R.id.rl_pot_share).performClick();
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The share service keeps each opened share as an Object array; the last entry is the one
        // this click made, with the app name at index 0 and the root URL at index 2.
        Object[] shared = share.opened.get(share.opened.size() - 1);
        assertEquals(main.getString(R.string.app_name), shared[0]);
        assertEquals(ReqUrl.ROOT_URL, shared[2]);
    }
}
