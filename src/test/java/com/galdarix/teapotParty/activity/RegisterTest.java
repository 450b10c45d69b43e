/*
 * Robolectric tests drive the three-step registration screen against stub servers. The first test
 * walks the number-and-password step, then the profile step (sex, nickname, birthday, city and
 * licence), then the captcha step, and checks the stored profile and a later login. The second
 * test checks the validation messages and the limit on wrong captcha entries. Each test starts the
 * stub servers, logs the app out and opens a fresh CloudLog, from which the steps read the captcha
 * codes sent to a number; tearDown closes that log. After each click a device.run or
 * LoginTest.settle call gives the work time to finish, and run hands back the Activity the test
 * goes on with, before any effect is asserted.
 */
package com.galdarix.teapotParty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.fragment.CitySelectFragment;
import com.galdarix.teapotParty.fragment.RegCaptchaFragment;
import com.galdarix.teapotParty.repo.api.impl.Accounts;
import com.galdarix.teapotParty.repo.api.impl.CloudLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubs.StubServers;
import stubs.Users;

import static com.galdarix.teapotParty.activity.LoginTest.dialog;
import static com.galdarix.teapotParty.activity.LoginTest.text;
import static com.galdarix.teapotParty.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own simulated
     * device and no screens carry over between tests.
     */
    private final Device device = new Device();
    /**
     * Replaced in setUp and closed in tearDown, so each test reads only the codes sent during that
     * test.
     */
    private CloudLog log;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // Clears any login left by an earlier test, so registration starts from a logged-out app.
        App.handleLogout();
        log = new CloudLog();
    }

    @After
    public void tearDown() {
        log.close();
    }

    /**
     * Clicks a row as a user would. The adapter builds the row view for that position with no view
     * to recycle, and the position is also passed as the item id, so pick(list, 0) clicks the
     * first row with id 0.
     */
    public static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void registerInThreeStepsThenLogIn() throws Exception {
        String mobile = "13700000711";
        device.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), 200);
        device.top().findViewById(R.id.tv_register).performClick();
        // The register link opens the registration screen, and run(300) returns it.
        Activity reg = device.run(300);
        // On this first step the mobile number goes into the field whose id is edt_captcha.
        type(reg, R.id.edt_captcha, mobile);
        type(reg, R.id.edt_passwd, "tea711");
        type(reg, R.id.edt_passwd_confirm, "tea711");
        reg.findViewById(R.id.btn_action).performClick();
        LoginTest.settle(device);
        reg.recreate(); // turned: the second step stays, with the number and password
        reg = device.run(300);
        // The step-two label drawn in the step colour shows that the recreated screen is still on
        // step two.
        assertEquals(reg.getResources().getColor(R.color.txt_tv_step), ((TextView) reg.findViewById(R.id.tv_step_2)).getCurrentTextColor());

        reg.findViewById(R.id.ll_sex_male).performClick();
        type(reg, R.id.edt_nick_name, "茶壶小王");
        reg.findViewById(R.id.tv_birth_day).performClick();
        device.run(200);
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(date).getView()).updateDate(1990, 4, 7);
        // DatePicker months count from zero, so updateDate(1990, 4, 7) is 7 May 1990, which the
        // field shows as 1990-05-07 once the positive button is pressed.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(100);
        assertEquals("1990-05-07", text(reg, R.id.tv_birth_day));
        reg.findViewById(R.id.tv_location).performClick();
        device.run(300);
        type(reg, R.id.edt_city_search, "杭");
        reg.findViewById(R.id.btn_city_search).performClick();
        // Searching 杭 filters the city list, and its first row must come out as 浙江杭州, province
        // followed by city.
        pick((ListView) reg.findViewById(R.id.lv_city_choose), 0);
        device.run(300);
        assertEquals("浙江杭州", text(reg, R.id.tv_location));
        reg.findViewById(R.id.tv_reg_license).performClick();
        // The licence link opens a WebViewActivity; back returns to the registration screen, whose
        // views reg still holds.
        assertTrue(device.run(300) instanceof WebViewActivity);
        assertEquals("用户协议", text(device.top(), R.id.title_name));
        device.back();
        ((CheckBox) reg.findViewById(R.id.cb_reg_license)).setChecked(true);
        // The licence box is checked before step two is submitted.
        reg.findViewById(R.id.btn_action).performClick();
        LoginTest.settle(device);

        assertEquals("验证码已发送至" + mobile, text(reg, R.id.tv_mobile_hint));
        // The code is read back from the log, so the test never needs to know it in advance.
        type(reg, R.id.edt_captcha, log.code(mobile));
        reg.findViewById(R.id.btn_action).performClick();
        LoginTest.settle(device);
        assertEquals("注册成功", dialog());
        // After 注册成功 the app returns to LoginActivity on its own within 3 s.
        assertTrue(device.runUntil(LoginActivity.class, 3000) instanceof LoginActivity);
        // The backend record must hold every profile choice: sex 1 for the male option, the
        // birthday and the province-plus-city address.
        Map<String, Object> profile = Users.byMobile(mobile, false);
        assertEquals("茶壶小王|1|1990-05-07|浙江杭州", profile.get("user_name") + "|" + profile.get("user_sex") + "|"
                + profile.get("user_birthday") + "|" + profile.get("user_address"));

        LoginTest.login(device, mobile, "tea711");
        assertTrue(device.runUntil(MainActivity.class, 5000) instanceof MainActivity);
    }

    @Test
    public void registerRulesAndTheCaptchaRetryLimit() throws Exception {
        String mobile = "13700000712";
        // Opens the registration screen directly, without going through the login screen.
        Activity reg = device.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class), 200);
        type(reg, R.id.edt_captcha, mobile);
        type(reg, R.id.edt_passwd, "tea712");
        type(reg, R.id.edt_passwd_confirm, "tea713");
        reg.findViewById(R.id.btn_action).performClick();
        assertEquals("两次输入的密码不一致", dialog());
        // The mismatch is caught on the phone: the log holds no code for the number, so no request
        // went out.
        assertTrue(log.codes(mobile).isEmpty());
        type(reg, R.id.edt_passwd_confirm, "tea712");
        reg.findViewById(R.id.btn_action).performClick();
        LoginTest.settle(device);
        // Once step one has passed, submitting an empty profile names sex first; with sex and
        // nickname filled, the birthday is named next.
        reg.findViewById(R.id.btn_action).performClick();
        assertEquals("请选择性别", dialog());
        reg.findViewById(R.id.ll_sex_female).performClick();
        type(reg, R.id.edt_nick_name, "小茶");
        reg.findViewById(R.id.btn_action).performClick();
        assertEquals("请选择生日", dialog());

        ((FragmentActivity) reg).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, RegCaptchaFragment.newInstance(mobile)).commit();
        // The captcha step is forced by replacing fl_content with a RegCaptchaFragment for the
        // number, skipping the rest of step two; run lets the commit take effect.
        device.run(300);
        Button retry = (Button) reg.findViewById(R.id.btn_retry), submit = (Button) reg.findViewById(R.id.btn_action);
        // Retry is disabled as soon as the step opens; the 61 s advance below is what enables it.
        assertFalse(retry.isEnabled());
        String code = log.code(mobile);
        // Five wrong codes in a row, each submitted and settled, reach the limit. The answer is
        // the too-many-errors dialog, after which submit is disabled and the field is emptied.
        for (int i = 0; i < 5; i++) {
            type(reg, R.id.edt_captcha, CloudLog.wrong(code));
            submit.performClick();
            LoginTest.settle(device);
        }
        assertEquals("验证码错误次数过多，请重新获取验证码", dialog());
        assertFalse(submit.isEnabled());
        assertEquals("", text(reg, R.id.edt_captcha));
        // Advances 61 s of simulated time, enough for retry to become enabled.
        device.advance(61000);
        assertTrue(retry.isEnabled());
        retry.performClick();
        LoginTest.settle(device);
        assertEquals("验证码已发送", dialog());
        // After a new code is sent, submit works again and retry is locked.
        assertTrue(submit.isEnabled() && !retry.isEnabled());
        // The newly sent code, read from the log, completes the registration.
        type(reg, R.id.edt_captcha, log.code(mobile));
        submit.performClick();
        LoginTest.settle(device);
        assertEquals("注册成功", dialog());
    }
}
