/*
 * A plain data holder for one banner entry. It holds an id, two image strings, text content, the
 * creating user's id, a creation time kept as text, and type and state codes. It has no logic
 * beyond getters and setters, and each accessor mirrors its ba_-prefixed field.
 */
package com.galdarix.teapotParty.bean;

/**
 * Banner Bean
 *
 */
public class BannerBean {

	private int id;
	private String ba_img;
	private String ba_contentimg;
	private String ba_content;
	private int ba_createUserid;
	/**
	 * Kept as a String; nothing here parses or validates its format.
	 */
	private String ba_createTime;
	private int ba_type;
	private int ba_state;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBa_img() {
		return ba_img;
	}
	public void setBa_img(String ba_img) {
		this.ba_img = ba_img;
	}
	public String getBa_contentimg() {
		return ba_contentimg;
	}
	public void setBa_contentimg(String ba_contentimg) {
		this.ba_contentimg = ba_contentimg;
	}
	public String getBa_content() {
		return ba_content;
	}
	public void setBa_content(String ba_content) {
		this.ba_content = ba_content;
	}
	public int getBa_createUserid() {
		return ba_createUserid;
	}
	public void setBa_createUserid(int ba_createUserid) {
		this.ba_createUserid = ba_createUserid;
	}
	public String getBa_createTime() {
		return ba_createTime;
	}
	public void setBa_createTime(String ba_createTime) {
		this.ba_createTime = ba_createTime;
	}
	public int getBa_type() {
		return ba_type;
	}
	public void setBa_type(int ba_type) {
		this.ba_type = ba_type;
	}
	public int getBa_state() {
		return ba_state;
	}
	public void setBa_state(int ba_state) {
		this.ba_state = ba_state;
	}
}
