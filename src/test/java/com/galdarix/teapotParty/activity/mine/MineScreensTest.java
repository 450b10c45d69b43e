/*
 * Robolectric tests cover the Mine tab screens: the profile with portrait change, password entry
 * and logout; profile editing and its field checks; the settings switches, voice choice and cache
 * clearing; and the version screen. Most tests start through mine, which signs in on the simulated
 * device, selects tab index 4 and waits for the user number. picture copies a bundled image to the
 * paths the gallery and crop results point at. Screens are followed through device.run and the
 * latest dialog or toast. Results are also checked on the stub backend through Users and in stored
 * preferences.
 */
package com.galdarix.teapotParty.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.LoginActivity;
import com.galdarix.teapotParty.activity.WebViewActivity;
import com.galdarix.teapotParty.bean.UserBean;
import com.galdarix.teapotParty.repo.sp.SpHelper;
import com.galdarix.teapotParty.util.FileUtils;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubs.ContentServer;
import stubs.StubServers;
import stubs.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * JUnit makes a new instance for each test, so every test has its own simulated device.
     */
    private final Device device = new Device();

    @Before
    public void servers() throws Exception {
        // The stub servers, the content server among them, run before every test.
        StubServers.start();
    }

    /** Signs in from the start and shows the Mine tab; the main screen. */
    private Activity mine(String mobile) throws Exception {
        // After selecting tab index 4, polls up to 100 times at 100 ms, 10 s in all, until
        // tv_user_num shows text.
        Activity main = device.startSignedIn(mobile);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        device.run(300);
        for (int i = 0; i < 100 && Device.texts(main.findViewById(R.id.tv_user_num)).isEmpty(); i++) {
            device.run(100); // until searchuserinfo has answered
        }
        return main;
    }

    /** A picture the gallery or the crop hands back: a copy of one the content server holds. */
    private static File picture(File file) throws Exception {
        // Parent folders are created first because Files.copy does not create them, and an
        // existing file is replaced.
        file.getParentFile().mkdirs();
        try (InputStream in = MineScreensTest.class.getResourceAsStream("/stubs/files/img/post.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    @Test
    public void profileChangesThePortraitOpensPasswordAndLogsOut() throws Exception {
        Activity main = mine("13700001302");
        main.findViewById(R.id.ll_mine).performClick();
        Activity profile = device.runUntil(UserEditActivity.class, 3000);
        device.run(500);
        assertTrue(Device.texts(profile.findViewById(R.id.tv_user_num)).contains("13700001302"));

        profile.findViewById(R.id.rl_change_portrait).performClick();
        Activity picker = device.run(300);
        picker.findViewById(R.id.btn_pick_photo).performClick();
        // The gallery intent is captured rather than run, and its result is fed back by hand with
        // the file's Uri.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        File picked = picture(new File(picker.getCacheDir(), "gallery/tea.png"));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The crop request must target the picked file.
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The picture is written to the crop's EXTRA_OUTPUT path before the crop result arrives
        // with no data, so the image is there to be read from that path.
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
        device.run(3000);
        assertEquals(profile, device.top());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String img = (String) Users.byMobile("13700001302", false).get("user_img");
        // After 3 s the profile is back on top with a success toast, and the backend holds an
        // image name ending in .png or .jpg.
        assertTrue(img, img.endsWith(".png") || img.endsWith(".jpg"));
        assertTrue(((ImageView) profile.findViewById(R.id.iv_portrait)).getDrawable() instanceof BitmapDrawable);

        profile.findViewById(R.id.rl_change_pwd).performClick();
        Activity pwd = device.run(300);
        assertEquals(ResetPasswdActivity.class, pwd.getClass());
        // The password screen is opened with reset type 2; the default 0 would mean the extra is
        // missing.
        assertEquals(2, pwd.getIntent().getIntExtra(ResetPasswdActivity.EXTRA_RESET_PWD_TYPE, 0));
        device.back();

        profile.findViewById(R.id.rl_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确认注销吗？", shadowOf(confirm).getMessage());
        // Confirming logout opens LoginActivity and clears the login state.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = device.run(300);
        assertTrue(login instanceof LoginActivity);
        assertTrue(!App.instance().isLogin());
        device.back();
        assertEquals(null, device.top()); // the task was cleared: nothing behind the login
        Device again = new Device(); // the next start asks for a login
        again.launch(null, 100);
        assertTrue(again.runUntil(LoginActivity.class, 10000) instanceof LoginActivity);
    }

    @Test
    public void editInfoChecksEachFieldInOrderSavesAndTheProfileShowsIt() throws Exception {
        mine("13700001303").findViewById(R.id.ll_mine).performClick();
        Activity profile = device.runUntil(UserEditActivity.class, 3000);
        device.run(500);
        profile.findViewById(R.id.rl_change_info).performClick();
        Activity edit = device.run(300);
        assertEquals(ResetUserInfoActivity.class, edit.getClass());
        // Submitting names the missing fields one at a time in this order. Each pass fills only
        // the field just named, so the next submit must name the following one.
        String[] errors = {"请选择性别", "请输入昵称", "请选择生日", "请选择城市"};
        for (String error : errors) {
            edit.findViewById(R.id.btn_action).performClick();
            assertEquals(error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            switch (error) {
                case "请选择性别":
                    edit.findViewById(R.id.ll_sex_male).performClick();
                    break;
                case "请输入昵称":
                    ((EditText) edit.findViewById(R.id.edt_nick_name)).setText("茶友");
                    break;
                case "请选择生日":
                    edit.findViewById(R.id.tv_birth_day).performClick();
                    device.run(200);
                    AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
                    // The DatePicker is found inside the dialog's view tree. Month 4 is May
                    // because months count from zero, which gives 1990-05-07.
                    find(date.getWindow().getDecorView(), DatePicker.class).updateDate(1990, 4, 7);
                    date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    device.run(200);
                    break;
                default:
                    edit.findViewById(R.id.tv_location).performClick();
                    device.run(300);
                    ListView cities = (ListView) edit.findViewById(R.id.lv_city_choose);
                    int at = 0;
                    // Scans the city adapter from the top until an item equals 宁波, which the field
                    // then shows as 浙江宁波.
                    while (!"宁波".equals(cities.getAdapter().getItem(at))) {
                        at++;
                    }
                    cities.performItemClick(null, at, 0);
                    device.run(200);
            }
        }
        assertEquals("1990-05-07", ((TextView) edit.findViewById(R.id.tv_birth_day)).getText().toString());
        assertEquals("浙江宁波", ((TextView) edit.findViewById(R.id.tv_location)).getText().toString());
        edit.findViewById(R.id.btn_action).performClick();
        device.run(500);
        // With every field set, submit succeeds.
        assertEquals("修改成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        device.advance(1000); // the screen closes 800 ms after
        // The profile is back on top and shows the new nickname.
        assertEquals(profile, device.run(500));
        assertTrue(Device.texts(profile.findViewById(R.id.tv_username)).contains("茶友"));
        profile.findViewById(R.id.rl_change_info).performClick();
        edit = device.run(300);
        assertEquals("茶友", ((TextView) edit.findViewById(R.id.edt_nick_name)).getText().toString());
        // Reopening the editor loads the saved choices back into every field.
        assertTrue(edit.findViewById(R.id.iv_sex_male).isSelected());
        assertEquals("1990-05-07", ((TextView) edit.findViewById(R.id.tv_birth_day)).getText().toString());
        assertEquals("浙江宁波", ((TextView) edit.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void settingsSwitchPushAndVoiceAndClearOnlyTheCache() throws Exception {
        Activity main = mine("13700001304");
        main.findViewById(R.id.rl_pot_setting).performClick();
        Activity settings = device.run(1000);
        CheckBox push = (CheckBox) settings.findViewById(R.id.ck_notify);
        assertTrue(push.isChecked());
        // The push switch starts on with the push agent enabled; turning it off changes both once
        // the server confirms.
        assertTrue(PushAgent.getInstance(settings).enabled);
        push.performClick();
        device.run(1000);
        assertEquals("状态修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(push.isChecked());
        assertFalse(PushAgent.getInstance(settings).enabled);
        ContentServer.stop(); // a change that fails leaves the switch as it was
        try {
            push.performClick();
            device.run(1000);
        } finally {
            // Restarted in finally, so the rest of the test has the content server even if the
            // click throws.
            ContentServer.start();
        }
        assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The failure toast shows, and the switch is still off.
        assertFalse(push.isChecked());

        CheckBox voice = (CheckBox) settings.findViewById(R.id.cb_voice);
        assertFalse(voice.isChecked());
        voice.performClick();
        // The voice switch changes at once on the tap.
        assertTrue(voice.isChecked());
        settings.findViewById(R.id.rl_voice_play).performClick();
        Activity voices = device.run(300);
        voices.findViewById(R.id.rl_voice_girl).performClick();
        // Choosing the girl's voice moves the mark from the man's row to hers.
        assertEquals(View.GONE, voices.findViewById(R.id.iv_voice_man).getVisibility());
        assertEquals(View.VISIBLE, voices.findViewById(R.id.iv_voice_girl).getVisibility());
        device.back();

        File cached = picture(new File(settings.getCacheDir(), "img/old.png"));
        // One file sits in the app cache and one in the public music folder, to show that clearing
        // spares music.
        File song = picture(new File(FileUtils.DIR_PUBLLIC_MUSIC_ROOT + "song.mp3"));
        settings.findViewById(R.id.rl_clear_cache).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Device.texts(ask.getWindow().getDecorView()).contains("确定清除所有缓存吗？"));
        ask.findViewById(R.id.btn_ok).performClick();
        // Polls for the success toast up to 50 times at 100 ms, 5 s in all.
        for (int i = 0; i < 50 && !"清除缓存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            device.run(100);
        }
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertTrue(song.exists());
        // The stored mobile survives the clearing.
        assertEquals("13700001304", SpHelper.get("mobile", ""));
        settings.finish();
        assertEquals(main, device.run(100)); // reopened: the server and the row hold both switches
        main.findViewById(R.id.rl_pot_setting).performClick();
        settings = device.run(1000);
        // The push switch stays off and the voice switch on after the screen is opened again.
        assertFalse(((CheckBox) settings.findViewById(R.id.ck_notify)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_voice)).isChecked());
        settings.findViewById(R.id.rl_voice_play).performClick();
        assertEquals(View.VISIBLE, device.run(300).findViewById(R.id.iv_voice_girl).getVisibility());
        device.back();
        device.back();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        device.run(500);
        // After these changes, the Home tab's play button background is created from
        // anm_list_music_play.
        assertEquals(R.drawable.anm_list_music_play, shadowOf(main.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId());
    }

    @Test
    public void versionShowsThePackageVersionAndItsClauseLink() throws Exception {
        mine("13700001305").findViewById(R.id.rl_pot_about).performClick();
        Activity version = device.run(300);
        assertEquals("当前版本：1.1.1", ((TextView) version.findViewById(R.id.tv_version_name)).getText().toString());
        version.findViewById(R.id.tv_version_clause).performClick();
        Activity clause = device.run(300);
        assertEquals(WebViewActivity.class, clause.getClass());
        assertEquals("软件用户许可安装协议", ((TextView) clause.findViewById(R.id.title_name)).getText().toString());
        // The clause opens in WebViewActivity with its title and with the licence URL in the mUrl
        // extra.
        assertEquals("http://licence.example/licence", clause.getIntent().getStringExtra("mUrl"));
    }

    @Test
    public void editInfoShowsTheStoredChoicesKeepsNewOnesAndStaysWhenTheBackendRefuses() {
        // A profile parsed from JSON, with sex 0, is handed to the editor through EXTRA_USER_INFO.
        UserBean unknown = App.instance().gson().fromJson("{\"user_mobilePhone\":\"13799999999\",\"user_name\":\"茶客\","
                + "\"user_sex\":\"0\",\"user_birthday\":\"1980-01-02\",\"user_address\":\"北京\"}", UserBean.class);
        Activity edit = device.launch(new Intent(RuntimeEnvironment.getApplication(), ResetUserInfoActivity.class)
                .putExtra(ResetUserInfoActivity.EXTRA_USER_INFO, unknown), 300);
        assertTrue(edit.findViewById(R.id.iv_sex_female).isSelected()); // any sex but "1" reads as female
        assertFalse(edit.findViewById(R.id.iv_sex_male).isSelected());
        edit.findViewById(R.id.ll_sex_male).performClick();
        ((EditText) edit.findViewById(R.id.edt_nick_name)).setText("新茶客");
        device.launch(new Intent(RuntimeEnvironment.getApplication(), Activity.class), 100); // away and back
        device.back();
        // The new sex and nickname outlive leaving and returning.
        assertTrue(edit.findViewById(R.id.iv_sex_male).isSelected());
        assertEquals("新茶客", ((TextView) edit.findViewById(R.id.edt_nick_name)).getText().toString());
        edit.findViewById(R.id.btn_action).performClick();
        device.run(1500);
        assertEquals("请求失败，请稍后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(edit, device.top());
        // The refused save shows the failure dialog, and the editor stays on top and not
        // finishing, with its input kept.
        assertFalse(edit.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
