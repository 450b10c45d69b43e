/*
 * Checks both directions of BeanUtils' row mapping on a small bean. fillContentValues copies only
 * the @Column fields that differ from their default value. fillBean reads a cursor row into a new
 * bean, including the _id, and columns the cursor lacks stay at their default. A bean filled from
 * a cursor then goes back through fillContentValues, so a column read from the row counts as set.
 */
package com.galdarix.teapotParty.provider.util;

import android.content.ContentValues;
import android.database.MatrixCursor;

import com.galdarix.teapotParty.provider.BaseBean;
import com.galdarix.teapotParty.provider.orm.annotation.Column;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The row mapping that MusicUtils' inserts and partial updates of local_music rest on. */
@RunWith(RobolectricTestRunner.class)
public class BeanUtilsTest {

    /**
     * The default values mark a field as unset; the long fileLength takes the integer default too.
     */
    public static class Song extends BaseBean {
        @Column(name = "fileName") String fileName = DEFAULT_VALUE_STRING;
        @Column(name = "state") int state = DEFAULT_VALUE_INTEGER;
        @Column(name = "fileLength") long fileLength = DEFAULT_VALUE_INTEGER;
    }

    @Test
    public void contentValuesCarryOnlyTheFieldsThatWereSet() {
        Song song = new Song();
        song.state = 2;
        ContentValues values = BeanUtils.fillContentValues(song);
        // Only state moved off its default, so it is the single entry; fileName, fileLength and
        // _id all stay out.
        assertEquals(1, values.size());
        assertEquals(Integer.valueOf(2), values.getAsInteger("state"));
        assertFalse(values.containsKey(BaseBean.COLUMN_NAME_ID));
    }

    @Test
    public void aRowFillsTheBeanAndMissingColumnsReadAsUnset() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "fileName"});
        cursor.addRow(new Object[]{7, "tea.mp3"});
        assertTrue(cursor.moveToFirst());
        // The cursor has no state or fileLength column, so the assertions below expect both to
        // read -1.
        Song song = BeanUtils.fillBean(null, cursor, Song.class);
        assertEquals(7, song.get_id());
        assertEquals("tea.mp3", song.fileName);
        assertEquals(-1, song.state);
        assertEquals(-1L, song.fileLength);
        // fileName now holds a value read from the row, so it is no longer at its default and is
        // written out.
        assertTrue(BeanUtils.fillContentValues(song).containsKey("fileName"));
    }
}
