/*
 * Checks the app's start paths. With nothing stored, the splash screen leads to the login screen.
 * With a stored login, the app signs in and reaches MainActivity. On MainActivity, each of the
 * five tabs shows its fragment, and back has to be pressed twice before the activity finishes. The
 * servers are started before each test.
 */
package com.galdarix.teapotParty;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

import com.galdarix.teapotParty.activity.LoginActivity;
import com.galdarix.teapotParty.activity.MainActivity;
import com.galdarix.teapotParty.fragment.PotClassifyFragment;
import com.galdarix.teapotParty.fragment.PotMainFragment;
import com.galdarix.teapotParty.fragment.PotMineFragment;
import com.galdarix.teapotParty.fragment.PotOrderFragment;
import com.galdarix.teapotParty.fragment.PotTalkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Device device = new Device();

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void withNothingStoredTheStartReachesTheLoginScreen() {
        // A null intent launches the app's launcher screen; after only 100 ms it must still be
        // SplashActivity.
        assertTrue(device.launch(null, 100) instanceof com.galdarix.teapotParty.activity.SplashActivity);
        // Runs the looper for up to 10 s until LoginActivity is on top.
        assertTrue(device.runUntil(LoginActivity.class, 10000) instanceof LoginActivity);
    }

    @Test
    public void withALoginStoredTheStartSignsInAndReachesTheMainScreen() throws Exception {
        assertTrue(device.startSignedIn("13700000001") instanceof MainActivity);
        assertTrue(App.instance().isLogin());
    }

    @Test
    public void mainShowsEachTabAndBackAsksTwiceBeforeItExits() {
        // MainActivity is launched directly, without a sign-in, because the tab checks need no
        // login.
        Activity main = device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 500);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // The classes are listed in tab-index order, so shown[i] is the fragment expected for tab
        // i.
        Class<?>[] shown = {PotMainFragment.class, PotClassifyFragment.class, PotOrderFragment.class,
                PotTalkFragment.class, PotMineFragment.class};
        for (int i = 0; i < shown.length; i++) {
            tabs.setCurrentTab(i);
            // Gives the fragment transaction time to commit; without it the lookup by tag could
            // find no fragment.
            device.run(300);
            Fragment tab = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            assertEquals(shown[i], tab.getClass());
            assertTrue(tab.isVisible());
        }
        tabs.setCurrentTab(0);
        // The first back press must only show the exit toast and leave the activity running.
        device.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press right after the first must finish the activity.
        device.back();
        assertTrue(main.isFinishing());
    }
}
