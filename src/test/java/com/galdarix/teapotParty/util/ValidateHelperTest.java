/*
 * Checks ValidateHelper's input rules against an activity that records the last error message
 * instead of showing a dialog. Rejected inputs must return false, and three of them are checked
 * for their message. After the record is cleared, accepted inputs must return true and leave it
 * empty.
 */
package com.galdarix.teapotParty.util;

import com.galdarix.teapotParty.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidateHelperTest {

    /**
     * Overriding showErrorDlg lets the test read what each rule would have shown to the user.
     */
    private static class Screen extends BaseActivity {
        String error;

        @Override
        public void showErrorDlg(String msg) {
            // Only the latest message is kept, so each message assertion checks the rule called
            // just before it.
            error = msg;
        }
    }

    @Test
    public void rulesShowTheirErrorAndStopTheScreen() {
        Screen s = new Screen();
        assertFalse(ValidateHelper.checkMobile(s, ""));
        assertEquals("请输入手机号", s.error);
        assertFalse(ValidateHelper.checkMobile(s, "2380013800"));
        assertFalse(ValidateHelper.checkMobile(s, "1380013800"));
        assertFalse(ValidateHelper.checkPasswd(s, "12345"));
        assertFalse(ValidateHelper.checkPasswd(s, "12345678901234567"));
        assertFalse(ValidateHelper.checkPasswd(s, "123456", "123457"));
        assertEquals("两次输入的密码不一致", s.error);
        assertFalse(ValidateHelper.checkCaptcha(s, "12a456"));
        assertFalse(ValidateHelper.checkNickName(s, "  "));
        assertFalse(ValidateHelper.checkNickName(s, "12345678901234567"));
        assertFalse(ValidateHelper.checkDeviceName(s, "12345678901"));
        assertEquals("设备名称不能超过10个字", s.error);

        // Clearing the record lets the final assertNull prove that none of the accepted inputs
        // called showErrorDlg.
        s.error = null;
        assertTrue(ValidateHelper.checkMobile(s, "13800138000"));
        assertTrue(ValidateHelper.checkPasswd(s, "123456"));
        assertTrue(ValidateHelper.checkPasswd(s, "1234567890123456", "1234567890123456"));
        assertTrue(ValidateHelper.checkCaptcha(s, "012345"));
        assertTrue(ValidateHelper.checkNickName(s, "茶壶小王"));
        assertTrue(ValidateHelper.checkDeviceName(s, "客厅茶壶"));
        assertNull(s.error);
        // A null number must give false rather than throw.
        assertFalse(ValidateHelper.isMobileNum(null));
    }
}
