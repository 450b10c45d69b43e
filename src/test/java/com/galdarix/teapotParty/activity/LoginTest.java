/*
 * Robolectric tests of the login screen that drive a LoginActivity through a Device: they type
 * into the two fields, click the login button and wait until no progress dialog is showing. They
 * then check the message of the latest alert dialog, which activity is on top, the App's login
 * state and values kept in SpHelper. The static helpers type, text, dialog, settle and login chain
 * in that order inside login(). The three tests cover a good login, the checks and links on the
 * screen, and a start with stored credentials, first with a refused password and then with the
 * backend stopped.
 */
package com.galdarix.teapotParty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.mine.ResetPasswdActivity;
import com.galdarix.teapotParty.repo.api.impl.Accounts;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.BackendServer;
import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets its own Device.
     */
    private final Device device = new Device();

    @Before
    public void setUp() throws Exception {
        // Runs before every test. The tests assume they start logged out; loginRulesAndLinks, for
        // one, asserts that no token is stored after the rejected inputs.
        StubServers.start();
        App.handleLogout();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        // EditText extends TextView, so this reads input fields as well as labels; the third test
        // uses it on et_username.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on show, or null. */
    public static String dialog() {
        // ProgressDialog is itself an AlertDialog, so a progress dialog still on show would give
        // its own message; settle waits for it to close first.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    /** Runs until no progress dialog is on show (the server has answered), for at most 8 s. */
    public static Activity settle(Device device) {
        // The deadline is wall-clock time. The do-while always runs the device at least once, even
        // when no progress dialog has appeared. A timeout does not fail here; it returns the top
        // activity, and the caller's assertions fail instead.
        long end = System.currentTimeMillis() + 8000;
        do {
            device.run(200);
        } while (ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()
                && System.currentTimeMillis() < end);
        return device.top();
    }

    public static Activity login(Device device, String mobile, String passwd) {
        // Types into whatever activity is on top, so LoginActivity must already be there. After a
        // rejected attempt the same activity stays on top, so repeated calls reuse it.
        Activity login = device.top();
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, passwd);
        login.findViewById(R.id.btn_login).performClick();
        return settle(device);
    }

    @Test
    public void logInWithNumberAndPasswordOpensTheMainScreen() throws Exception {
        Accounts.register("13700000701", "tea701");
        Activity login = device.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), 200);
        login(device, "13700000701", "tea701");
        assertEquals("登录成功", dialog());
        assertTrue(device.runUntil(MainActivity.class, 5000) instanceof MainActivity);
        assertTrue(login.isFinishing());
        assertTrue(App.instance().isLogin());
        assertEquals("13700000701", SpHelper.get("mobile", ""));
    }

    @Test
    public void loginRulesAndLinks() throws Exception {
        Accounts.register("13700000702", "tea702");
        Activity login = device.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), 200);
        // The inputs are rejected in this order: an empty number, then a 10-digit number (one
        // digit short of 11), then a 3-character password (under 6). After that, the wrong
        // password comes back from the server.
        login(device, "", "tea702");
        assertEquals("请输入手机号", dialog());
        login(device, "1370000070", "tea702");
        assertEquals("请输入正确的手机号", dialog());
        login(device, "13700000702", "tea");
        assertEquals("密码长度为6-16位", dialog());
        // After the three local rejections, no token has been stored.
        assertNull(SpHelper.get("uhome.token", null));
        login(device, "13700000702", "wrong702");
        assertEquals("手机号或密码错误", dialog());
        assertTrue(device.top() == login && !App.instance().isLogin());

        login.findViewById(R.id.tv_register).performClick();
        assertTrue(device.run(300) instanceof RegisterActivity);
        device.back();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        assertTrue(device.run(300) instanceof ResetPasswdActivity);
        assertEquals("找回密码", text(device.top(), R.id.title_name));
    }

    @Test
    public void aRefusedStoredLoginOpensLoginPrefilledOnlyAfterANetworkError() throws Exception {
        // The stored password ("old703") differs from the registered one, so the automatic login
        // at start is refused. The expected result is an empty login form with no dialog.
        Accounts.signedIn("13700000703", "tea703");
        SpHelper.put("uhome.passwd", "old703");
        device.launch(null, 100);
        Activity login = device.runUntil(LoginActivity.class, 10000);
        assertEquals("", text(login, R.id.et_username));
        assertNull(dialog());

        // Now the password is right, but the backend is down, so the start hits a network error.
        // The finally restarts the server even if runUntil throws, so later tests find it running.
        SpHelper.put("uhome.passwd", "tea703");
        BackendServer.stop();
        try {
            device.launch(null, 100);
            login = device.runUntil(LoginActivity.class, 10000);
        } finally {
            BackendServer.start();
        }
        assertEquals("13700000703", text(login, R.id.et_username));
        // The expired-session message only shows after some extra run time, so it is checked after
        // 700 ms more.
        device.run(700);
        assertEquals("登录已过期，请重新登录", dialog());
    }
}
