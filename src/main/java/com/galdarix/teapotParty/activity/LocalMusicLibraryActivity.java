/*
 * Lists the downloaded songs, meaning rows whose state is OK, from the music content provider
 * through a CursorLoader. onCreate builds the views and then starts the loader. onLoadFinished
 * copies every cursor row into a LocalMusic list and hands it to the adapter. The screen also
 * toggles the play mode stored in SpHelper under "music_mode" (1 is order, any other value
 * random), opens InternetMusicLibraryActivity to add songs, and clears music through MusicUtils.
 */
package com.galdarix.teapotParty.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.adapter.LocalMusicAdapter;
import com.galdarix.teapotParty.provider.LocalMusic;
import com.galdarix.teapotParty.provider.MusicProvider;
import com.galdarix.teapotParty.provider.MusicStatus;
import com.galdarix.teapotParty.provider.util.MusicUtils;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import java.util.ArrayList;
import java.util.Random;

/*
 * 本地音乐
 * */
public class LocalMusicLibraryActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * A random loader id picked once per process when the class loads. Recreations of the activity
     * in the same process reuse the same id, so initLoader reconnects to the existing loader.
     */
    public static final int ID = new Random(System.currentTimeMillis()).nextInt();

    private ListView mListView;
    private LocalMusicAdapter mAdapter;
    private ArrayList<LocalMusic> mList;
    private ImageView img_music_mode;
    private TextView tv_music_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_library_layout);
        initView();
        getLoaderManager().initLoader(ID, null, this);
    }

    private void initView() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        ImageView leftView = (ImageView) findViewById(R.id.title_left_view);
        leftView.setImageResource(R.drawable.btn_back);
        leftView.setVisibility(View.VISIBLE);
        TextView rightView = (TextView) findViewById(R.id.tv_title_right);
        rightView.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.my_music));
        rightView.setText(getString(R.string.my_music_clear));

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        View layout_music_mode = findViewById(R.id.layout_music_mode);
        layout_music_mode.setOnClickListener(this);
        img_music_mode = (ImageView) findViewById(R.id.img_music_mode);
        tv_music_mode = (TextView) findViewById(R.id.tv_music_mode);

        // Defaults to 1 (order) when nothing has been stored.
        int music_mode = SpHelper.get("music_mode", 1);
        String text;
        if (music_mode == 1) {
            text = getString(R.string.music_play_mode_order);
        } else {
            text = getString(R.string.music_play_mode_random);
        }
        tv_music_mode.setText(text);

        int icon = music_mode == 1 ? R.drawable.selector_music_mode_order : R.drawable.selector_music_mode_random;
        img_music_mode.setImageResource(icon);

        View layout_music_add = findViewById(R.id.layout_music_add);
        layout_music_add.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.lv_music_library);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_music_mode:
                int music_mode = SpHelper.get("music_mode", 1);
                int mode;

                // Flips the mode: a stored 1 becomes 2 and shows the random label and icon, and
                // any other value becomes 1 and shows order. The new value is saved last.
                if (music_mode == 1) {
                    mode = 2;
                } else {
                    mode = 1;
                }
                String text;
                if (music_mode == 1) {
                    text = getString(R.string.music_play_mode_random);
                } else {
                    text = getString(R.string.music_play_mode_order);
                }
                tv_music_mode.setText(text);

                int icon = music_mode == 1 ? R.drawable.selector_music_mode_random : R.drawable.selector_music_mode_order;
                img_music_mode.setImageResource(icon);
                SpHelper.put("music_mode", mode);
                break;
            case R.id.layout_music_add:
                startActivity(new Intent(this, InternetMusicLibraryActivity.class));
                break;
            case R.id.title_left_view:
                finish();
                break;

            case R.id.tv_title_right:// 音乐清除
                // Clears music through MusicUtils; this screen does not reload its own list here.
                MusicUtils.deleteMusic(this);
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        //只取下载成功的
        String sqlWhere = String.format("state=%s", MusicStatus.STATUS_OK);
        CursorLoader loader = new CursorLoader(this,
                MusicProvider.Music.CONTENT_URI,
                new String[]{
                        "_id",
                        "msg_id",
                        "fileName",
                        "fileAuthor",
                        "fileSavePath",
                        "state"
                }, sqlWhere, null, null);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A new list on every load, so rows from an earlier load are never mixed in.
        mList = new ArrayList<LocalMusic>();

        // A cursor handed again (after a rotation) stands past its last row from the load before.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            long msg_id = data.getLong(data.getColumnIndex("msg_id"));
            String fileName = data.getString(data.getColumnIndex("fileName"));
            String fileAuthor = data.getString(data.getColumnIndex("fileAuthor"));
            String fileSavePath = data.getString(data.getColumnIndex("fileSavePath"));

            LocalMusic localMusic = new LocalMusic();
            localMusic.setMsg_id(msg_id);
            localMusic.setFileName(fileName);
            localMusic.setFileAuthor(fileAuthor);
            localMusic.setFileSavePath(fileSavePath);
            mList.add(localMusic);
        }

        // The adapter is built once; each later load passes the new list through setData.
        if (mAdapter == null) {
            mAdapter = new LocalMusicAdapter(this, mList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setData(mList);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
