package com.galdarix.teapotParty.repo;

/**
 * What went wrong in a server call, with the text a user reads.
 */
public class ErrorInfo {

    public enum Type {
        NETWORK_DEFAULT("网络连接失败，请检查网络后重试"),
        API_DECODE("服务器数据异常，请稍后重试"),
        API_DEFAULT("请求失败，请稍后重试"),
        API_USER_LOCKED("该账号已被锁定"),
        API_USER_MOBILE_NOT_EXIST("该手机号尚未注册"),
        API_USER_MOBILE_PWD_WRONG("手机号或密码错误"),
        API_USER_CAPTCHA_MAX_RETRY("验证码错误次数过多，请重新获取验证码"),
        API_USER_CAPTCHA_RESET("验证码已失效，请重新获取验证码");

        private final String msg;

        Type(String msg) {
            this.msg = msg;
        }
    }

    private final Type errType;
    private final String errMsg;

    public ErrorInfo(Type type) {
        this(type, null);
    }

    /**
     * msg, when given, replaces the type's own text (the server's retInfo).
     */
    public ErrorInfo(Type type, String msg) {
        errType = type;
        errMsg = msg != null && msg.length() > 0 ? msg : type.msg;
    }

    public Type getErrType() {
        return errType;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
