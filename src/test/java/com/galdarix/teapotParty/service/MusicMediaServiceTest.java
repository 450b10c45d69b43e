/*
 * Plays a three-item list through MusicMediaService's binder under Robolectric and follows the
 * track changes through the broadcasts the service sends. The shadow media player gets a fixed
 * duration for every source, so playback can start on paths that hold no files. The mode is set in
 * SpHelper before playing, and the test checks that next and previous wrap around both ends of the
 * list.
 */
package com.galdarix.teapotParty.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galdarix.teapotParty.provider.LocalMusic;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicMediaServiceTest {

    /**
     * Scans the application's sent broadcasts from newest to oldest. The first
     * UPDATE_CURRENT_MUSIC found carries the current index under the same key. A result of -1
     * means no such broadcast was sent or it had no index.
     */
    private int lastCurrentMusic() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (MusicMediaService.UPDATE_CURRENT_MUSIC.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra(MusicMediaService.UPDATE_CURRENT_MUSIC, -1);
            }
        }
        return -1;
    }

    @Test
    public void nextAndPreviousFollowOrderMode() {
        // Every data source reports a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicMediaService service = Robolectric.setupService(MusicMediaService.class);
        MusicMediaService.MusicBinder binder = (MusicMediaService.MusicBinder) service.onBind(new Intent());
        ArrayList<LocalMusic> list = new ArrayList<LocalMusic>();
        for (int i = 0; i < 3; i++) {
            LocalMusic music = new LocalMusic();
            music.setFileSavePath("/music/" + i + ".mp3");
            list.add(music);
        }
        binder.setMusicList(list);
        // Mode 1 is set after the list is given; the next and previous steps below expect plain
        // order with wrap-around.
        SpHelper.put("music_mode", 1);

        // Starts at index 1 of three: next gives 2, next again wraps to 0, and previous wraps back
        // to 2.
        binder.startPlay(1, 0);
        assertTrue(binder.isPlaying());
        binder.toNext();
        assertEquals(2, lastCurrentMusic());
        binder.toNext();
        assertEquals(0, lastCurrentMusic());
        binder.toPrevious();
        assertEquals(2, lastCurrentMusic());
        binder.stopPlay();
        assertFalse(binder.isPlaying());
    }
}
