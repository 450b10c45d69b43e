/*
 * Shows which of three voice options the current user has chosen and lets them pick another,
 * persisting the choice as a LitePal SettingsBean row keyed by the cached user id. onStart reloads
 * the row through updateDataView and shows only the check image that matches the stored choice.
 * Each option tap in onClick writes the new choice to the same mSettings object and toggles the
 * images to match. mSettings is the state shared between loading and saving, so a tap updates the
 * row loaded in onStart instead of adding a second one.
 */
package com.galdarix.teapotParty.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.SettingsBean;
import com.galdarix.teapotParty.util.DialogUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SettingVoiceActivity extends Activity implements View.OnClickListener {
	
	private ViewGroup mRlVoiceMan, mRlVoiceWoman, mRlVoiceGirl;
	private ImageView mIvVoiceMan, mIvVoiceWoman, mIvVoiceGirl;
	/**
	 * Null until a row for this user has been loaded or the first option is tapped; afterwards it
	 * holds the record that every later tap saves.
	 */
	private SettingsBean mSettings;
	private TextView mTitleName;
	private ImageView mLeftView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_setting_voice);
		initView();
		initToolbar();
		
		// Must run after initToolbar, because mLeftView is only looked up there and registering
		// its listener earlier would hit a null field.
		initListener();
	}

	private void initView() {
		mRlVoiceMan = (ViewGroup) findViewById(R.id.rl_voice_man);
		mRlVoiceWoman = (ViewGroup) findViewById(R.id.rl_voice_woman);
		mRlVoiceGirl = (ViewGroup) findViewById(R.id.rl_voice_girl);
		mIvVoiceMan = (ImageView) findViewById(R.id.iv_voice_man);
		mIvVoiceWoman = (ImageView) findViewById(R.id.iv_voice_woman);
		mIvVoiceGirl = (ImageView) findViewById(R.id.iv_voice_girl);
	}
	
	private void initToolbar(){
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);

        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.pot_setting_voice);
    }
	
	private void initListener() {
		mLeftView.setOnClickListener(this);
		mRlVoiceMan.setOnClickListener(this);
		mRlVoiceWoman.setOnClickListener(this);
		mRlVoiceGirl.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so the check mark follows the stored row even if it
		// changed while this activity was in the background.
		updateDataView();
	}
	
	private void updateDataView(){
		// The user id is turned into a string for the placeholder; when several rows match, only
		// the first is used.
		List<SettingsBean> settingsBeanList = DataSupport.where("userId = ?", App.getUserIdCache() + "").find(SettingsBean.class);
		if (settingsBeanList != null && settingsBeanList.size() > 0) {
			mSettings = settingsBeanList.get(0);
		}
		// With no matching row and no earlier value, nothing is shown checked. A stored choice
		// that matches none of the three constants also leaves the images as they were.
		if (mSettings != null) {
			switch (mSettings.getVoiceChoose()) {
			case SettingsBean.VOICE_MAN:
				mIvVoiceMan.setVisibility(View.VISIBLE);
				mIvVoiceWoman.setVisibility(View.GONE);
				mIvVoiceGirl.setVisibility(View.GONE);
				break;
			case SettingsBean.VOICE_WOMAN:
				mIvVoiceMan.setVisibility(View.GONE);
				mIvVoiceWoman.setVisibility(View.VISIBLE);
				mIvVoiceGirl.setVisibility(View.GONE);
				break;
			case SettingsBean.VOICE_GIRL:
				mIvVoiceMan.setVisibility(View.GONE);
				mIvVoiceWoman.setVisibility(View.GONE);
				mIvVoiceGirl.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_view:
			finish();
			break;
		case R.id.rl_voice_man:
			// First choice for a user with no row: a new bean is made for the cached user id with
			// voice enabled (1), and the save below then inserts it as a new row.
			if(mSettings == null){
				mSettings = new SettingsBean();
				mSettings.setUserId(App.getUserIdCache());
				mSettings.setVoiceOpen(1);
			}
			mSettings.setVoiceChoose(SettingsBean.VOICE_MAN);
			// LitePal saves a bean it already stored as an update of that row, so later taps
			// change the existing record.
			mSettings.save();
			mIvVoiceMan.setVisibility(View.VISIBLE);
			mIvVoiceWoman.setVisibility(View.GONE);
			mIvVoiceGirl.setVisibility(View.GONE);
			break;
		case R.id.rl_voice_woman:
			// Same first-time creation as the man option, so whichever option is tapped first sets
			// up the row.
			if(mSettings == null){
				mSettings = new SettingsBean();
				mSettings.setUserId(App.getUserIdCache());
				mSettings.setVoiceOpen(1);
			}
			mSettings.setVoiceChoose(SettingsBean.VOICE_WOMAN);
			mSettings.save();
			mIvVoiceMan.setVisibility(View.GONE);
			mIvVoiceWoman.setVisibility(View.VISIBLE);
			mIvVoiceGirl.setVisibility(View.GONE);
			break;
		case R.id.rl_voice_girl:
			// Same first-time creation as the other two options.
			if(mSettings == null){
				mSettings = new SettingsBean();
				mSettings.setUserId(App.getUserIdCache());
				mSettings.setVoiceOpen(1);
			}
			mSettings.setVoiceChoose(SettingsBean.VOICE_GIRL);
			mSettings.save();
			mIvVoiceMan.setVisibility(View.GONE);
			mIvVoiceWoman.setVisibility(View.GONE);
			mIvVoiceGirl.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
	}

	@Override
	@Deprecated
    protected Dialog onCreateDialog(int id) {
        // Returns the shared loading dialog whatever id is asked for.
        return DialogUtil.createLoadingDialog(this);
    }
}
