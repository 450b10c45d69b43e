/*
 * Validates form input (phone number, password and its confirmation, six-digit code, nickname,
 * device name). On the first rule a value breaks, each check shows one error dialog through the
 * given activity and returns false. Every check tests emptiness first, so a null value gets the
 * "please enter" dialog instead of reaching the length or pattern test. The three-argument
 * password check reuses the two-argument one and compares the two strings only after that passes.
 */
package com.galdarix.teapotParty.util;

import com.galdarix.teapotParty.BaseActivity;

/**
 * 输入校验；不通过时由传入的activity显示错误对话框并返回false
 */
public class ValidateHelper {
    /**
     * Password length bounds, both inclusive: 6 and 16 characters pass, 5 and 17 fail.
     */
    private static final int PASSWD_MIN = 6;
    private static final int PASSWD_MAX = 16;
    private static final int NICK_NAME_MAX = 16;
    private static final int DEVICE_NAME_MAX = 10;

    /**
     * Null, "" and whitespace-only strings all count as empty, because trim drops leading and
     * trailing whitespace before the length test.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 11位手机号，1开头
     */
    public static boolean isMobileNum(String mobile) {
        // matches tests the whole string, so "1" followed by exactly ten digits passes, while 10
        // or 12 digits in all, or a leading space, fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean checkMobile(BaseActivity activity, String mobile) {
        if (isEmpty(mobile)) {
            activity.showErrorDlg("请输入手机号");
            return false;
        }
        if (!isMobileNum(mobile)) {
            activity.showErrorDlg("请输入正确的手机号");
            return false;
        }
        return true;
    }

    public static boolean checkPasswd(BaseActivity activity, String passwd) {
        if (isEmpty(passwd)) {
            activity.showErrorDlg("请输入密码");
            return false;
        }
        // The length is taken on the untrimmed string in UTF-16 chars, so surrounding spaces count
        // towards the limits.
        if (passwd.length() < PASSWD_MIN || passwd.length() > PASSWD_MAX) {
            activity.showErrorDlg("密码长度为" + PASSWD_MIN + "-" + PASSWD_MAX + "位");
            return false;
        }
        return true;
    }

    public static boolean checkPasswd(BaseActivity activity, String passwd, String passwdConfirm) {
        if (!checkPasswd(activity, passwd)) {
            return false;
        }
        // Reached only when passwd is non-empty, so equals is never called on null; a null
        // confirmation simply fails the comparison.
        if (!passwd.equals(passwdConfirm)) {
            activity.showErrorDlg("两次输入的密码不一致");
            return false;
        }
        return true;
    }

    /**
     * 6位数字验证码
     */
    public static boolean checkCaptcha(BaseActivity activity, String captcha) {
        if (isEmpty(captcha)) {
            activity.showErrorDlg("请输入验证码");
            return false;
        }
        if (!captcha.matches("\\d{6}")) {
            activity.showErrorDlg("请输入6位数字验证码");
            return false;
        }
        return true;
    }

    public static boolean checkNickName(BaseActivity activity, String name) {
        if (isEmpty(name)) {
            activity.showErrorDlg("请输入昵称");
            return false;
        }
        // Counts UTF-16 chars, so a name of 16 Chinese characters passes and one of 17 fails.
        if (name.length() > NICK_NAME_MAX) {
            activity.showErrorDlg("昵称不能超过" + NICK_NAME_MAX + "个字");
            return false;
        }
        return true;
    }

    public static boolean checkDeviceName(BaseActivity activity, String name) {
        if (isEmpty(name)) {
            activity.showErrorDlg("请输入设备名称");
            return false;
        }
        // Same rule as the nickname with a limit of 10: 10 characters pass, 11 fail.
        if (name.length() > DEVICE_NAME_MAX) {
            activity.showErrorDlg("设备名称不能超过" + DEVICE_NAME_MAX + "个字");
            return false;
        }
        return true;
    }
}
