/*
 * Checks through Robolectric that MusicUtils.insertMusic treats a second insert with the same
 * msg_id as a change to the existing local music row, not as a new row, and reads the result back
 * through the content resolver from MusicProvider's content URI.
 */
package com.galdarix.teapotParty.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.galdarix.teapotParty.provider.dao.DreamMakerDao;
import com.galdarix.teapotParty.provider.util.MusicUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicProviderTest {

    /**
     * Runs after every test, so the DreamMakerDao used by this test's inserts is released before
     * the next test starts.
     */
    @After
    public void tearDown() {
        DreamMakerDao.release();
    }

    @Test
    public void insertingSameMsgIdTwiceKeepsOneRow() {
        Context context = RuntimeEnvironment.getApplication();
        LocalMusic music = new LocalMusic();
        music.setMsg_id(7);
        music.setFileName("first");
        music.setState(MusicStatus.STATUS_LOADING);
        MusicUtils.insertMusic(context, music);
        // Same object, same msg_id 7: only the file name changes, so the second insert must
        // overwrite "first" and keep the loading state.
        music.setFileName("second");
        MusicUtils.insertMusic(context, music);

        // The projection order fixes the column indexes read below: index 0 is fileName and index
        // 1 is state.
        Cursor cursor = context.getContentResolver().query(MusicProvider.Music.CONTENT_URI,
                new String[]{"fileName", "state"}, "msg_id = ?", new String[]{"7"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("second", cursor.getString(0));
        assertEquals(MusicStatus.STATUS_LOADING, cursor.getInt(1));
        cursor.close();
    }
}
