/*
 * A data holder for one forum post, read by TopicAdapter to build list rows. Only accessors are
 * defined; any format rules come from how the adapter reads the fields.
 */
package com.galdarix.teapotParty.bean;

/**
 * 论坛列表Bean
 *
 */
public class PotForumBean {

	private int id;
	private String fp_name;
	private String user_name;
	private String user_img;
	/**
	 * TopicAdapter renders this as HTML and shows an empty brief when it is null or empty.
	 */
	private String fp_content;
	/**
	 * May hold several image URLs joined by ';'; TopicAdapter displays only the text before the
	 * first ';'.
	 */
	private String fp_img;
	private int fp_createUserid;
	/**
	 * TopicAdapter treats an all-digit value as seconds since the epoch and formats it as
	 * yyyy-MM-dd; any other non-empty text is shown as is.
	 */
	private String fp_createTime;
	private int fp_moduleid;
	private int fpc_praiseTotal;
	private int isPraiseTotal;
	private int num;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFp_name() {
		return fp_name;
	}
	public void setFp_name(String fp_name) {
		this.fp_name = fp_name;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_img() {
		return user_img;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
	public String getFp_content() {
		return fp_content;
	}
	public void setFp_content(String fp_content) {
		this.fp_content = fp_content;
	}
	public String getFp_img() {
		return fp_img;
	}
	public void setFp_img(String fp_img) {
		this.fp_img = fp_img;
	}
	public int getFp_createUserid() {
		return fp_createUserid;
	}
	public void setFp_createUserid(int fp_createUserid) {
		this.fp_createUserid = fp_createUserid;
	}
	public String getFp_createTime() {
		return fp_createTime;
	}
	public void setFp_createTime(String fp_createTime) {
		this.fp_createTime = fp_createTime;
	}
	public int getFp_moduleid() {
		return fp_moduleid;
	}
	public void setFp_moduleid(int fp_moduleid) {
		this.fp_moduleid = fp_moduleid;
	}
	public int getFpc_praiseTotal() {
		return fpc_praiseTotal;
	}
	public void setFpc_praiseTotal(int fpc_praiseTotal) {
		this.fpc_praiseTotal = fpc_praiseTotal;
	}
	public int getIsPraiseTotal() {
		return isPraiseTotal;
	}
	public void setIsPraiseTotal(int isPraiseTotal) {
		this.isPraiseTotal = isPraiseTotal;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
