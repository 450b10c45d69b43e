/*
 * Holds one comment on a forum post as read from a response: commenter name and picture, text, and
 * creation time, with getters only.
 */
package com.galdarix.teapotParty.bean;

/**
 * 帖子评论Bean
 *
 */
public class CommentsBean {

	private String user_name;
	private String user_img;
	private String fpc_content;
	private String fpc_createTime;

	public String getUser_name() {
		return user_name;
	}
	public String getUser_img() {
		return user_img;
	}
	public String getFpc_content() {
		return fpc_content;
	}
	public String getFpc_createTime() {
		return fpc_createTime;
	}
}
