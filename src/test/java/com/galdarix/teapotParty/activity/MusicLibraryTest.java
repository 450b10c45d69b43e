/*
 * Robolectric tests of the music library. On the online list they check paged loading through
 * pull-to-refresh, per-song download with pause and resume, and batch download of chosen songs. On
 * the local library they check its list, deleting one song, clearing all, and its play mode
 * steering the Home player's next button. library() signs in and opens the local library. drag()
 * makes a vertical swipe, row() finds a laid-out row by song title, and runUntilState() polls a
 * song's download state through MusicUtils.getMusic. DreamMakerDao.release() runs after every
 * test.
 */
package com.galdarix.teapotParty.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.provider.MusicStatus;
import com.galdarix.teapotParty.provider.dao.DreamMakerDao;
import com.galdarix.teapotParty.provider.util.MusicUtils;
import com.galdarix.teapotParty.service.MusicMediaService;
import com.galdarix.teapotParty.util.FileUtils;
import com.galdarix.teapotParty.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ContentServer;
import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    private final Device device = new Device();

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    @After
    public void release() {
        // An @After method runs even when the test fails.
        DreamMakerDao.release();
    }

    /** Signs in from the start and opens the local library from the Home tab's player. */
    private Activity library(String mobile) throws Exception {
        // The activity returned by startSignedIn holds the Home player, whose menu button opens
        // the local library.
        device.startSignedIn(mobile).findViewById(R.id.imageView_play_menu).performClick();
        return device.runUntil(LocalMusicLibraryActivity.class, 1000);
    }

    private static void drag(View v, float fromY, float toY) {
        // All events share the down time t. Ten moves follow at 20 ms steps, each a tenth of the
        // way, with x fixed at 100; the UP comes at t+220. For example, from 20 to 820 the moves
        // go to y = 100, 180, …, 820.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The shown row of that song. */
    private static View row(ListView list, String name) {
        // Only laid-out children are searched, so the song must be scrolled into view. If it is
        // not, an AssertionError is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.item_music_name);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private void runUntilState(Activity activity, long id, int state) {
        // Polls up to 100 times at 100 ms (10 s). The final assertEquals reports the last state if
        // it never arrived.
        for (int i = 0; i < 100 && MusicUtils.getMusic(activity, id).getState() != state; i++) {
            device.run(100);
        }
        assertEquals(state, MusicUtils.getMusic(activity, id).getState());
    }

    @Test
    public void onlineLibraryPagesDownloadsPausesResumesAndDownloadsTheChosen() throws Exception {
        library("13700001306").findViewById(R.id.layout_music_add).performClick();
        Activity online = device.runUntil(InternetMusicLibraryActivity.class, 1000);
        PullToRefreshListView ptr = (PullToRefreshListView) online.findViewById(R.id.lv_music_library);
        ListView list = (ListView) ptr.getChildAt(1);
        device.run(1500);
        // The adapter holds one item more than the songs, so one is subtracted. The first page has
        // 10 songs.
        assertEquals(10, list.getAdapter().getCount() - 1);
        drag(ptr, 20, ptr.getHeight() - 20); // pull down: the first page again
        device.run(1500);
        // Pulling down again still gives 10, so the first page replaces the list rather than
        // adding to it.
        assertEquals(10, list.getAdapter().getCount() - 1);
        assertTrue(Device.texts(ptr).toString().contains("最后更新")); // the header's time of the pull
        // Selecting row 10 scrolls to the bottom, so the next drag upward triggers loading more.
        list.setSelection(10);
        device.run(300);
        ContentServer.stop(); // pull up: the next page fails once, then comes
        drag(ptr, ptr.getHeight() - 20, 20);
        device.run(1500);
        ContentServer.start();
        drag(ptr, ptr.getHeight() - 20, 20);
        device.run(1500);
        // With ContentServer down the first pull-up fails. After the restart the second one adds 2
        // songs, which makes 12. A third pull-up adds nothing, since a page of 2 is shorter than
        // 10.
        assertEquals(12, list.getAdapter().getCount() - 1);
        drag(ptr, ptr.getHeight() - 20, 20); // a short page: nothing more
        device.run(1500);
        assertEquals(12, list.getAdapter().getCount() - 1);
        list.setSelection(1);
        device.run(300);

        row(list, "清泉").findViewById(R.id.img_item_right).performClick();
        // The two clicks come with no run between them, so the pause lands before any progress.
        // The state must still be paused after 500 ms.
        row(list, "清泉").findViewById(R.id.img_item_right).performClick(); // pause
        assertEquals(MusicStatus.STATUS_PAUSE, MusicUtils.getMusic(online, 1).getState());
        device.run(500);
        assertEquals(MusicStatus.STATUS_PAUSE, MusicUtils.getMusic(online, 1).getState());
        row(list, "清泉").findViewById(R.id.img_item_right).performClick(); // resume
        runUntilState(online, 1, MusicStatus.STATUS_OK);
        device.run(300);
        // A finished song shows a full progress bar and hides its icon. Its file holds all 6269
        // bytes.
        assertEquals(100, ((ProgressBar) row(list, "清泉").findViewById(R.id.item_progressBar)).getProgress());
        assertEquals(View.INVISIBLE, row(list, "清泉").findViewById(R.id.img_item_right).getVisibility());
        assertEquals(6269, new File(FileUtils.DIR_PUBLLIC_MUSIC_ROOT + "清泉.mp3").length());
        // Each laid-out row's icon is visible or absent. This shows a recycled row does not keep
        // the hidden icon of the downloaded song.
        list.scrollListBy(list.getHeight() / 2); // 清泉's row goes to a song not downloaded: its icon shows
        device.run(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.img_item_right);
            assertTrue(icon == null || icon.getVisibility() == View.VISIBLE);
        }
        list.setSelection(1);
        device.run(300);

        TextView chooseAll = (TextView) online.findViewById(R.id.tv_title_right);
        // In choose mode, btn_delete starts the download of the chosen songs. With none chosen, it
        // only shows a toast.
        chooseAll.performClick(); // choose mode, all chosen
        assertEquals(online.getString(R.string.music_check_not_all), chooseAll.getText().toString());
        chooseAll.performClick(); // none chosen
        online.findViewById(R.id.btn_delete).performClick();
        assertEquals("请选择下载音乐", ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"竹林", "山岚"}) {
            View song = row(list, name);
            list.performItemClick(song, list.getPositionForView(song), 0);
        }
        online.findViewById(R.id.btn_delete).performClick();
        assertEquals(View.GONE, online.findViewById(R.id.btn_delete).getVisibility());
        // Only the two chosen songs (ids 2 and 3) finish; id 4 was not chosen.
        runUntilState(online, 2, MusicStatus.STATUS_OK);
        runUntilState(online, 3, MusicStatus.STATUS_OK);
        assertTrue(MusicUtils.getMusic(online, 4).getState() != MusicStatus.STATUS_OK); // not chosen

        device.back();
        Activity local = device.run(1000);
        assertTrue(local instanceof LocalMusicLibraryActivity);
        assertTrue(Device.texts(local.findViewById(R.id.lv_music_library)).containsAll(Arrays.asList("清泉", "竹林", "山岚")));
    }

    @Test
    public void localLibraryDeletesOneClearsAllAndItsPlayModeDrivesTheHomePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every media source reports a 60000 ms duration. The service is set up here and its
        // binder is handed to any bindService for MusicMediaService, so the player binds to it.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicMediaService service = Robolectric.setupService(MusicMediaService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicMediaService.class),
                new ComponentName(app, MusicMediaService.class), service.onBind(null)); // the system binds the player
        Activity local = library("13700001307");
        local.findViewById(R.id.layout_music_add).performClick();
        Activity online = device.runUntil(InternetMusicLibraryActivity.class, 1000);
        ListView list = (ListView) ((PullToRefreshListView) online.findViewById(R.id.lv_music_library)).getChildAt(1);
        device.run(1500);
        // The songs are downloaded one at a time, by id 1 to 3, in list order.
        for (int id = 1; id <= 3; id++) {
            row(list, new String[]{"清泉", "竹林", "山岚"}[id - 1]).findViewById(R.id.img_item_right).performClick();
            runUntilState(online, id, MusicStatus.STATUS_OK);
        }
        device.back();
        device.run(1000);
        // Each local row has two texts, and the second is the same for all three songs. After
        // recreate() the list must come back unchanged.
        assertEquals(Arrays.asList("清泉", "茶壶派对", "竹林", "茶壶派对", "山岚", "茶壶派对"), Device.texts(local.findViewById(R.id.lv_music_library)));
        local.recreate(); // turned: the loader hands its cursor again
        local = device.run(500);
        assertEquals(Arrays.asList("清泉", "茶壶派对", "竹林", "茶壶派对", "山岚", "茶壶派对"), Device.texts(local.findViewById(R.id.lv_music_library)));
        File bamboo = new File(FileUtils.DIR_PUBLLIC_MUSIC_ROOT + "竹林.mp3");
        assertTrue(bamboo.exists());
        row((ListView) local.findViewById(R.id.lv_music_library), "竹林").findViewById(R.id.img_item_right).performClick();
        device.run(500);
        // Deleting one song removes its row and also its file.
        assertEquals(Arrays.asList("清泉", "茶壶派对", "山岚", "茶壶派对"), Device.texts(local.findViewById(R.id.lv_music_library)));
        assertFalse(bamboo.exists());

        device.back(); // the Home player, in order
        device.run(500);
        TextView title = (TextView) device.top().findViewById(R.id.textView_play_title);
        View next = device.top().findViewById(R.id.imageView_play_next);
        List<String> played = new ArrayList<String>();
        // With two songs left and the order mode on, next alternates between them, four clicks
        // giving the list below.
        for (int i = 0; i < 4; i++) {
            next.performClick();
            device.run(100);
            played.add(title.getText().toString());
        }
        assertEquals(Arrays.asList("山岚", "清泉", "山岚", "清泉"), played);
        device.top().findViewById(R.id.imageView_play_menu).performClick();
        local = device.run(1000);
        TextView mode = (TextView) local.findViewById(R.id.tv_music_mode);
        assertEquals(local.getString(R.string.music_play_mode_order), mode.getText().toString());
        local.findViewById(R.id.layout_music_mode).performClick();
        assertEquals(local.getString(R.string.music_play_mode_random), mode.getText().toString());
        // In random mode, the loop presses next up to 20 times and stops as soon as one press
        // keeps the same title.
        device.back(); // random: some next stays on the same song
        device.run(500);
        boolean repeated = false;
        for (int i = 0; i < 20 && !repeated; i++) {
            String before = title.getText().toString();
            next.performClick();
            device.run(100);
            repeated = before.equals(title.getText().toString());
        }
        assertTrue(repeated);

        device.top().findViewById(R.id.imageView_play_menu).performClick();
        local = device.run(1000);
        // The random mode is still shown when the local library opens again.
        assertEquals(local.getString(R.string.music_play_mode_random), ((TextView) local.findViewById(R.id.tv_music_mode)).getText().toString());
        local.findViewById(R.id.tv_title_right).performClick(); // clear all
        device.run(500);
        assertTrue(Device.texts(local.findViewById(R.id.lv_music_library)).isEmpty());
        // list() counts every entry in the music root, so clearing all must leave nothing in it.
        assertEquals(0, new File(FileUtils.DIR_PUBLLIC_MUSIC_ROOT).list().length);
    }
}
