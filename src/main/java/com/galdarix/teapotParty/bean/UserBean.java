/*
 * Holds a user's profile as read from a response. It is Serializable, so the whole object can be
 * put into an Intent or Bundle. Only the picture can be changed after it is built.
 */
package com.galdarix.teapotParty.bean;

import java.io.Serializable;

/**
 * 用户信息Bean
 *
 */
public class UserBean implements Serializable {

	private long id;
	private String user_name;
	private String user_sex;
	private String user_birthday;
	private String user_address;
	private String user_mobilePhone;
	private String user_img;

	public long getId() {
		return id;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_sex() {
		return user_sex;
	}
	public String getUser_birthday() {
		return user_birthday;
	}
	public String getUser_address() {
		return user_address;
	}
	public String getUser_mobilePhone() {
		return user_mobilePhone;
	}
	public String getUser_img() {
		return user_img;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
}
