/*
 * Robolectric UI tests for the two-step password reset screen. It is reached from login as a
 * forgotten-password flow and from the profile as a change-password flow. Each test starts the
 * stub servers, clears any session, and reads issued verification codes from a CloudLog, so it can
 * type the real code or a deliberately wrong one. The first step reuses the edt_captcha field for
 * the mobile number, and newPasswd then drives the second step. The tests check that step state
 * survives recreation, the message and navigation at the end of each flow, and the input rules
 * with the retry lockout.
 */
package com.galdarix.teapotParty.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.LoginActivity;
import com.galdarix.teapotParty.activity.LoginTest;
import com.galdarix.teapotParty.activity.MainActivity;
import com.galdarix.teapotParty.repo.api.impl.Accounts;
import com.galdarix.teapotParty.repo.api.impl.CloudLog;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServers;

import static com.galdarix.teapotParty.activity.LoginTest.dialog;
import static com.galdarix.teapotParty.activity.LoginTest.settle;
import static com.galdarix.teapotParty.activity.LoginTest.text;
import static com.galdarix.teapotParty.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswdTest {

    /**
     * Drives activities and simulated time. JUnit creates a new test object per method, so each
     * test gets its own instance.
     */
    private final Device device = new Device();
    /**
     * Opened in setUp and closed in tearDown; the tests look up issued codes in it by mobile
     * number.
     */
    private CloudLog log;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // Every test starts logged out, so both flows begin from the same session state; the
        // profile test signs in explicitly afterwards.
        App.handleLogout();
        log = new CloudLog();
    }

    @After
    public void tearDown() {
        log.close();
    }

    /** The code and the new password twice on the second step. */
    private Activity newPasswd(Activity a, String mobile, String passwd) throws Exception {
        // Checks that the activity is already on the second step for this number before anything
        // is typed into its fields.
        assertEquals("验证码已发送至" + mobile, text(a, R.id.tv_mobile_hint));
        // Types the code the log holds for this number, so only the password step is under test;
        // resetRules types wrong codes itself when it needs them.
        type(a, R.id.edt_captcha, log.code(mobile));
        type(a, R.id.edt_passwd, passwd);
        type(a, R.id.edt_passwd_confirm, passwd);
        a.findViewById(R.id.btn_action).performClick();
        // Returns whatever settle yields once the click is processed; the callers here ignore it
        // and keep their own reference.
        return settle(device);
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        String mobile = "13700000721";
        Accounts.register(mobile, "old721");
        device.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), 200);
        device.top().findViewById(R.id.tv_forget_pwd).performClick();
        Activity reset = device.run(300);
        // On the first step the mobile number goes into edt_captcha; the same field takes the code
        // on the second step.
        type(reset, R.id.edt_captcha, mobile);
        reset.findViewById(R.id.btn_action).performClick();
        settle(device);
        reset.recreate(); // turned: the second step stays, highlighted
        reset = device.run(300);
        // The recreated instance still marks step 2 by giving tv_step_2 the txt_tv_step colour.
        assertEquals(reset.getResources().getColor(R.color.txt_tv_step), ((TextView) reset.findViewById(R.id.tv_step_2)).getCurrentTextColor());
        newPasswd(reset, mobile, "new721");
        assertEquals("密码已重置，请用新密码登录", text(reset, R.id.tv_success_hint));
        reset.findViewById(R.id.btn_action).performClick();
        assertTrue(device.run(300) instanceof LoginActivity);

        // The old password must now be rejected, while the new one must reach MainActivity within
        // the 5000 given to runUntil.
        LoginTest.login(device, mobile, "old721");
        assertEquals("手机号或密码错误", dialog());
        LoginTest.login(device, mobile, "new721");
        assertTrue(device.runUntil(MainActivity.class, 5000) instanceof MainActivity);
    }

    @Test
    public void changingThePasswordFromTheProfileLogsOut() throws Exception {
        String mobile = "13700000722";
        Accounts.signedIn(mobile, "old722");
        Activity profile = device.launch(new Intent(RuntimeEnvironment.getApplication(), UserEditActivity.class), 300);
        profile.findViewById(R.id.rl_change_pwd).performClick();
        Activity reset = device.run(300);
        assertEquals("修改密码", text(reset, R.id.title_name));
        // In change mode the number field is prefilled with the signed-in number.
        assertEquals(mobile, text(reset, R.id.edt_captcha));
        type(reset, R.id.edt_captcha, "13700000729");
        reset.findViewById(R.id.btn_action).performClick();
        assertEquals("手机号与账号不一致", dialog());
        // A number other than the account's is refused with a dialog, and the empty code list
        // shows that no code was requested for it.
        assertTrue(log.codes("13700000729").isEmpty());
        type(reset, R.id.edt_captcha, mobile);
        reset.findViewById(R.id.btn_action).performClick();
        settle(device);
        newPasswd(reset, mobile, "new722");
        assertEquals("密码已修改，请重新登录", text(reset, R.id.tv_success_hint));
        assertEquals("重新登录", text(reset, R.id.btn_action));
        reset.findViewById(R.id.btn_action).performClick();
        assertTrue(device.run(300) instanceof LoginActivity);
        // Confirming after a change ends the session: both screens are destroyed, the app reports
        // logged out, and the stored mobile falls back to the empty default.
        assertTrue(profile.isDestroyed() && reset.isDestroyed());
        assertFalse(App.instance().isLogin());
        assertEquals("", SpHelper.get("mobile", ""));
    }

    @Test
    public void resetRules() throws Exception {
        String mobile = "13700000723";
        Accounts.register(mobile, "old723");
        Activity reset = device.launch(new Intent(RuntimeEnvironment.getApplication(), ResetPasswdActivity.class), 300);
        type(reset, R.id.edt_captcha, "13700000724");
        reset.findViewById(R.id.btn_action).performClick();
        settle(device);
        // An unregistered number is refused at the first step.
        assertEquals("该手机号尚未注册", dialog());
        type(reset, R.id.edt_captcha, mobile);
        reset.findViewById(R.id.btn_action).performClick();
        settle(device);
        type(reset, R.id.edt_captcha, CloudLog.wrong(log.code(mobile)));
        type(reset, R.id.edt_passwd, "new723");
        type(reset, R.id.edt_passwd_confirm, "new724");
        reset.findViewById(R.id.btn_action).performClick();
        // A wrong code together with mismatched passwords yields only the mismatch dialog, so the
        // password comparison is reported ahead of the code check.
        assertEquals("两次输入的密码不一致", dialog());
        type(reset, R.id.edt_passwd_confirm, "new723");
        // Five submissions with a wrong code bring up the lockout dialog, after which both the
        // submit and retry buttons are disabled.
        for (int i = 0; i < 5; i++) {
            type(reset, R.id.edt_captcha, CloudLog.wrong(log.code(mobile)));
            reset.findViewById(R.id.btn_action).performClick();
            settle(device);
        }
        assertEquals("验证码错误次数过多，请重新获取验证码", dialog());
        assertFalse(reset.findViewById(R.id.btn_action).isEnabled());
        assertFalse(reset.findViewById(R.id.btn_retry).isEnabled());
        // Moves the clock past the retry wait so btn_retry accepts a click again.
        device.advance(61000);
        reset.findViewById(R.id.btn_retry).performClick();
        settle(device);
        assertEquals("验证码已发送", dialog());
        // Two codes now exist for this number, from the first send and the retry; newPasswd types
        // the one log.code returns, and the success hint shows it was accepted.
        assertEquals(2, log.codes(mobile).size());
        newPasswd(reset, mobile, "new723");
        assertEquals("密码已重置，请用新密码登录", text(reset, R.id.tv_success_hint));
    }
}
