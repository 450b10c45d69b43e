/*
 * Static getUserId returns the constant 1; setUserId only fills an instance field.
 */
package com.galdarix.teapotParty.bean;

/**
 * 用户信息
 *
 */
public class UserInfoTest {
    private int userId;
    public static int getUserId() {
        return 1;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
