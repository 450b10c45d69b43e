/*
 * Reads and writes music records through the content resolver at MusicProvider.Music.CONTENT_URI,
 * selecting rows by msg_id, and deletes the matching audio files from disk. Given a null context,
 * each method does nothing, returns false, or returns a blank record.
 */
package com.galdarix.teapotParty.provider.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galdarix.teapotParty.provider.LocalMusic;
import com.galdarix.teapotParty.provider.MusicProvider;
import com.galdarix.teapotParty.util.FileUtils;

import java.io.File;

public class MusicUtils {
	public static void insertMusic(Context context, LocalMusic music){
		if(context != null){
			ContentResolver cr = context.getContentResolver();
			// Fields left at "" or -1 are omitted from the inserted values.
			ContentValues values = BeanUtils.fillContentValues(music);
			cr.insert(MusicProvider.Music.CONTENT_URI, values);
		}
	}
	
	public static void updateMusic(Context context, int status , long msg_id){
		if(context != null){
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("state", status);
			// Every row whose msg_id equals the given id is updated, with the id written as a
			// quoted literal in the where clause.
			cr.update(MusicProvider.Music.CONTENT_URI, values, "msg_id = '"+ msg_id +"'", null);
		}
	}
	
	public static void updateMusicLoading(Context context, long current, long total , long msg_id){
		if(context != null){
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("progress",current);
			values.put("fileLength",total);
			cr.update(MusicProvider.Music.CONTENT_URI, values, "msg_id = '"+ msg_id +"'", null);
		}
	}
	
	public static LocalMusic getMusic(Context context,long msg_id){
		// A new LocalMusic is returned even with a null context or no matching row, and its fields
		// then keep their constructor defaults.
		LocalMusic music = new LocalMusic();
		if(context != null){
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(MusicProvider.Music.CONTENT_URI,new String[] { "state", "progress", "fileLength" },
					"msg_id = '"+ msg_id +"'", null, null);
			// Only the first matching row is read, and only state, progress and fileLength are
			// copied.
			if(cursor.moveToNext()){
				int status = cursor.getInt(cursor.getColumnIndex("state"));
				long progress= cursor.getLong(cursor.getColumnIndex("progress"));
				long fileLength = cursor.getLong(cursor.getColumnIndex("fileLength"));
				music.setState(status);
				music.setProgress(progress);
				music.setFileLength(fileLength);
			}
			cursor.close();
		}
		return music;
	}
	
	/**
	 * 根据ID删除歌曲记录
	 * 
	 * @param localMusic
	 * @return
	 */
	public static boolean deleteMusicById(Context context, LocalMusic localMusic) {
		boolean deleteFlag = false;
		if (localMusic == null||context == null) {
			return deleteFlag;
		}
		long msg_id = localMusic.getMsg_id();

		// For msg_id 123 this gives the clause msg_id=123.
		String sqlWhere = String.format("msg_id=%s", msg_id);
		int cnt = 0;
		cnt = context.getContentResolver().delete(MusicProvider.Music.CONTENT_URI, sqlWhere, null);
		// The file is deleted whether or not a row was removed; the result reflects only the row
		// count.
		File musicFile = new File(localMusic.getFileSavePath());
		if (musicFile != null && musicFile.exists()) {
			musicFile.delete();
		}
		if (cnt > 0) {
			deleteFlag = true;
		}
		return deleteFlag;
	}

	/**
	 * 删除所有记录
	 * @return
	 */
	public static boolean deleteMusic(Context context) {
		boolean deleteFlag = false;
		if(context == null){
			return deleteFlag;
		}
		ContentResolver cr = context.getContentResolver();
		int cnt = 0;
		cnt = cr.delete(MusicProvider.Music.CONTENT_URI, null, null);
		// Deletes every entry listed in the public music folder, not only the files that had rows.
		File musicFolder = new File(FileUtils.DIR_PUBLLIC_MUSIC_ROOT);
		if(musicFolder!=null&&musicFolder.isDirectory()){
			String[] musicFiles = musicFolder.list();
			for(int i=0;i<musicFiles.length;i++){
				File musicFile = new File(FileUtils.DIR_PUBLLIC_MUSIC_ROOT,musicFiles[i]);
				musicFile.delete();
			}
		}
		// True only if the provider reports at least one deleted row.
		if (cnt > 0) {
			deleteFlag = true;
		}
		return deleteFlag;
	
	}
}
