/*
 * Bound playback service: a client hands over a LocalMusic list and track indexes through
 * MusicBinder, and one lazily created MediaPlayer plays each file's save path. When a track ends,
 * the next index comes from the music_mode preference, read anew on each step. Every broadcast
 * puts its int value in an extra whose key is the action name itself, so a receiver reads it with
 * getIntExtra(action).
 */
package com.galdarix.teapotParty.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.galdarix.teapotParty.provider.LocalMusic;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 本地音乐播放服务：播放进度、时长、当前曲目以广播发出
 */
public class MusicMediaService extends Service implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "MusicMediaService";

    public static final String UPDATE_PROGRESS = "com.galdarix.teapotParty.UPDATE_PROGRESS";
    public static final String UPDATE_DURATION = "com.galdarix.teapotParty.UPDATE_DURATION";
    public static final String UPDATE_CURRENT_MUSIC = "com.galdarix.teapotParty.UPDATE_CURRENT_MUSIC";

    /**
     * music_mode value for in-order play; any other stored value means a random pick.
     */
    private static final int MODE_ORDER = 1;

    private final MusicBinder mBinder = new MusicBinder();
    private final Handler mHandler = new Handler();
    private final Random mRandom = new Random();
    private MediaPlayer mPlayer;
    private List<LocalMusic> mMusicList = new ArrayList<LocalMusic>();
    private int mCurrent;

    /**
     * Reposts itself only while playing, so a pause or a finished track ends the once-a-second
     * position updates.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayer.isPlaying()) {
                send(UPDATE_PROGRESS, mPlayer.getCurrentPosition());
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        play(nextIndex(1), 0);
    }

    private void send(String action, int value) {
        sendBroadcast(new Intent(action).putExtra(action, value));
    }

    /** 顺序播放（music_mode 1）前后相邻，随机播放（2）任选一首 */
    private int nextIndex(int step) {
        int size = mMusicList.size();
        if (SpHelper.get("music_mode", MODE_ORDER) == MODE_ORDER) {
            // Double modulo keeps negative steps in range: with 5 tracks at index 0, step -1 gives
            // ((0 - 1) % 5 + 5) % 5 = 4.
            return ((mCurrent + step) % size + size) % size;
        }
        return mRandom.nextInt(size);
    }

    private void play(int index, int positionMs) {
        if (mMusicList.isEmpty()) {
            return;
        }
        // An index at or past the end, possible after setMusicList swaps in a shorter list, falls
        // back to the first track.
        mCurrent = index < mMusicList.size() ? index : 0;
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(this);
        }
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mMusicList.get(mCurrent).getFileSavePath());
            mPlayer.prepare();
            // prepare is synchronous, so the seek hits a ready player; 0 starts from the top.
            if (positionMs > 0) {
                mPlayer.seekTo(positionMs);
            }
            mPlayer.start();
            send(UPDATE_CURRENT_MUSIC, mCurrent);
            send(UPDATE_DURATION, mPlayer.getDuration());
            // Dropping a pending tick before posting keeps a single progress loop when tracks
            // change quickly.
            mHandler.removeCallbacks(mProgressTask);
            mHandler.post(mProgressTask);
        } catch (IOException e) {
            Log.e(TAG, "play " + mCurrent + " failed", e);
        }
    }

    public class MusicBinder extends Binder {

        public void setMusicList(List<LocalMusic> list) {
            mMusicList = list;
        }

        public void startPlay(int index, int positionMs) {
            play(index, positionMs);
        }

        /**
         * Pauses without resetting; a later startPlay prepares the file again and seeks to
         * positionMs.
         */
        public void stopPlay() {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        }

        public boolean isPlaying() {
            return mPlayer != null && mPlayer.isPlaying();
        }

        public void toNext() {
            if (!mMusicList.isEmpty()) {
                play(nextIndex(1), 0);
            }
        }

        public void toPrevious() {
            if (!mMusicList.isEmpty()) {
                play(nextIndex(-1), 0);
            }
        }
    }
}
