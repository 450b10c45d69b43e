/*
 * Settings screen with a push toggle, a voice toggle, an entry to the voice settings screen and a
 * cache-clearing action. Push state lives in the static isPush. It is fetched from the server on
 * each onStart and applied by handlePushChange to both the checkbox and the Umeng PushAgent.
 * Toggling sends the flipped value to the server and restores the old one on failure. Voice state
 * is a per-user SettingsBean row in the LitePal database, read on each onStart and flipped and
 * saved on click. Cache clearing asks for confirmation, then wipes the app's caches and data on a
 * background task behind a loading dialog.
 */
package com.galdarix.teapotParty.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.SettingsBean;
import com.galdarix.teapotParty.bean.request.PotPushResp;
import com.galdarix.teapotParty.net.BaseReq;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.util.DataCleanManager;
import com.galdarix.teapotParty.util.DeleteOprationDialog;
import com.galdarix.teapotParty.util.DialogUtil;
import com.galdarix.teapotParty.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class SettingActivity extends Activity implements View.OnClickListener {
    private CheckBox mCbNotify;

    private CheckBox mCbVoice;

    private View mClearCache;

    private ImageView mLeftView;

    private TextView mTitleName;

    /**
     * Static, so the value outlives this activity and is what the next instance shows at first. 1
     * means push off; any other value means on.
     */
    private static int isPush = 0;//推送状态，1 为关闭推送

    private ViewGroup mRlVoicePlay;
    /**
     * Null until a row for the current user is found, or until the voice toggle creates one.
     */
    private SettingsBean mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_setting);
        initView();
        initToolbar();
        initListener();
        // Applies the cached isPush straight away, which is 0 (on) on a first launch, so the
        // checkbox has a state before getPushStatus replies.
        handlePushChange();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both run on every onStart, so the toggles also refresh after returning from
        // SettingVoiceActivity.
        getPushStatus();
        getVoiceStatus();
    }

    private void initView() {
        mCbNotify = (CheckBox) findViewById(R.id.ck_notify);
        mCbVoice  = (CheckBox) findViewById(R.id.cb_voice);
        mClearCache = findViewById(R.id.rl_clear_cache);
        mRlVoicePlay = (ViewGroup) findViewById(R.id.rl_voice_play);
    }

    private void initToolbar() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView  = (ImageView) findViewById(R.id.title_left_view);
        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.pot_setting);
    }

    private void initListener() {
        mCbNotify.  setOnClickListener(this);
        mCbVoice.setOnClickListener(this);
        mLeftView. setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mRlVoicePlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            // The CheckBox flips its own checked state on click before this runs. handlePushChange
            // later resets it from isPush.
            case R.id.ck_notify:
                doChangeNotifyStatus();
                break;
            case R.id.rl_clear_cache:
                doClearCache();
                break;
            case R.id.rl_voice_play:
                startActivity(new Intent(this, SettingVoiceActivity.class));
                break;
            case R.id.cb_voice:
                doChangeVoice();
                break;
            case R.id.title_left_view:
                finish();
                break;
        }
    }

    private void doClearCache() {
        DeleteOprationDialog dialog = new DeleteOprationDialog(this,
                getString(R.string.pot_setting_clear), getString(R.string.clear_sure));
        dialog.setOnDeleteClickListener(new DeleteOprationDialog.OnDeleteClickListener() {
            @Override
            public void onClick() {
                ClearDataTask task = new ClearDataTask() ;
                task.execute();
            }
        });
        dialog.show();
    }


    private void getVoiceStatus() {
        // Matches the current user id as a string; only the first matching row is used.
        List<SettingsBean> settingsBeanList = DataSupport.where("userId = ?", "" + App.getUserIdCache())
                .find(SettingsBean.class);

        if (settingsBeanList != null && settingsBeanList.size() > 0) {
            mSettings = settingsBeanList.get(0);
        }

        // When no row exists and none was created, the voice box shows unchecked.
        if (mSettings != null) {
            mCbVoice.setChecked(mSettings.getVoiceOpen() == 1);
        } else {
            mCbVoice.setChecked(false);
        }

    }

    private void getPushStatus() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("id", ""+App.getUserIdCache());
        VolleyFactory.instance().post(this, "getUserPush", mParams, PotPushResp.class,
                new VolleyFactory.BaseRequest<PotPushResp>() {
                    @Override
                    public void requestSucceed(PotPushResp object) {
                        if (object != null && object.getResult() != null && object.getResult().size() > 0) {
                            // Only the first entry of the result is used. A null or empty result
                            // leaves isPush, and so the toggle, unchanged.
                            isPush = object.getResult().get(0).getIsPush();
                            handlePushChange();
                        }
                    }

                    @Override
                    public void requestFailed() {
                    }

                    @Override
                    public void requestNetError() {
                        ToastUtil.toast(SettingActivity.this, "网络不给力，请稍后再试");
                    }
                }, false);
    }

    /**
     * 处理推送状态的修改
     */
    private void handlePushChange() {
        // Only exactly 1 disables push; 0 or any other value enables it.
        if (isPush == 1) {
            mCbNotify.setChecked(false);
            //告诉umeng禁止推送:
            PushAgent.getInstance(getApplicationContext()).disable();
        } else {
            mCbNotify.setChecked(true);
            //告诉umeng打开推送
            PushAgent.getInstance(getApplicationContext()).enable();
        }
    }

    private void doChangeVoice() {
        if (mSettings == null) {
            // A new row starts with the bean's default voiceOpen and is tied to the current user
            // id, so getVoiceStatus finds it later.
            mSettings = new SettingsBean();
            mSettings.setUserId(App.getUserIdCache());
        }
        // 1 - x swaps 0 and 1: off (0) becomes on (1) and on becomes off. The row is saved before
        // the checkbox is updated.
        mSettings.setVoiceOpen(1 - mSettings.getVoiceOpen());
        mSettings.save();

        mCbVoice.setChecked(mSettings.getVoiceOpen() == 1);
    }

    private void doChangeNotifyStatus() {
        // The flipped value is what gets sent. The checkbox and PushAgent follow it only through
        // handlePushChange when the server replies with success; else both go back to the old value.
        isPush = 1 - isPush;
        Map<String, String> mParams = new HashMap<>();
        // Example: with isPush at 0, the click sends "1", asking the server to turn push off.
        mParams.put("ispush", ""+isPush);
        mParams.put("userid", ""+ App.getUserIdCache());

        VolleyFactory.instance().post(this, "updateUserPush", mParams,
                BaseReq.class, new VolleyFactory.BaseRequest<BaseReq>() {
                    @Override
                    public void requestSucceed(BaseReq object) {
                        Toast.makeText(SettingActivity.this, "状态修改成功", Toast.LENGTH_SHORT).show();
                        handlePushChange();
                    }

                    @Override
                    public void requestFailed() {
                        Toast.makeText(SettingActivity.this, "状态修改失败", Toast.LENGTH_SHORT).show();
                        // Flipping again restores the value held before the click, for example 1
                        // back to 0, and handlePushChange reapplies it.
                        isPush = 1 - isPush;
                        handlePushChange();
                    }

                    @Override
                    public void requestNetError() {
                        ToastUtil.toast(SettingActivity.this, "网络不给力，请稍后再试");
                        isPush = 1 - isPush;
                        handlePushChange();
                    }
                }, false);
    }
    private class ClearDataTask extends AsyncTask< Void ,  Void , String>{
        private String resultStr;
        @Override
        protected void onPreExecute() {
            // Uses the legacy managed dialog with id 1, built by onCreateDialog. removeDialog(1)
            // in onPostExecute dismisses it and drops it from the activity's managed dialogs.
            showDialog(1);
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread: internal cache, then application data, then the image
            // loader's disk and memory caches.
            DataCleanManager.cleanInternalCache(SettingActivity.this);
            DataCleanManager.cleanApplicationData(SettingActivity.this);
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // Shown whenever the task completes; the returned string is not read.
            Toast.makeText(SettingActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
            removeDialog(1);
        }
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Every id gets the same loading dialog; only id 1 is requested in this activity.
        return DialogUtil.createLoadingDialog(this);
    }
}
