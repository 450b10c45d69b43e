/*
 * Holds one forum module from a response: its id, its name and the address of its picture.
 */
package com.galdarix.teapotParty.bean;

/**
 * 论坛模块Bean
 *
 */
public class PotForumModuleBean {

	private int id;
	private String fm_name;
	private String fm_img;

	public int getId() {
		return id;
	}
	public String getFm_name() {
		return fm_name;
	}
	public String getFm_img() {
		return fm_img;
	}
}
