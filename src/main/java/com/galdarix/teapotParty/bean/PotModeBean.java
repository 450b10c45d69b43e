/*
 * A Serializable data holder for one mode entry, with name, brief, images, keywords, instruction
 * set, class, star level, order, shop link and flags. Most accessors store and return fields
 * unchanged. The exception is mo_info, which is kept as a JSON string and parsed into a ModelInfo
 * on every getMo_info call through the app-wide Gson instance. isToDelete is a plain boolean flag
 * carried alongside the other fields.
 */
package com.galdarix.teapotParty.bean;

import com.galdarix.teapotParty.App;

import java.io.Serializable;

/**
 * 养生模式列表Bean
 *
 */
public class PotModeBean implements Serializable {

	int id;
	int qm_modelid;
	String mo_name;
	String mo_brief;
	String mo_img;
	String mo_infoimg;
	String mo_keyword;
	/**
	 * Raw JSON text; only the string is stored, so serialization never includes a parsed
	 * ModelInfo.
	 */
	String mo_info;
	String mo_instructionSet;
	String mo_classid;
	String mo_starLevel;
	String mo_order;
	String mo_shopLink;
	int mo_default;

	boolean isToDelete;

	public String getMo_shopLink() {
		return mo_shopLink;
	}
	public void setMo_shopLink(String mo_shopLink) {
		this.mo_shopLink = mo_shopLink;
	}
	public int getMo_default() {
		return mo_default;
	}
	public void setMo_default(int mo_default) {
		this.mo_default = mo_default;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getQm_modelid() {
		return qm_modelid;
	}
	public void setQm_modelid(int qm_modelid) {
		this.qm_modelid = qm_modelid;
	}
	public String getMo_name() {
		return mo_name;
	}
	public void setMo_name(String mo_name) {
		this.mo_name = mo_name;
	}
	public String getMo_brief() {
		return mo_brief;
	}
	public void setMo_brief(String mo_brief) {
		this.mo_brief = mo_brief;
	}
	public String getMo_img() {
		return mo_img;
	}
	public void setMo_img(String mo_img) {
		this.mo_img = mo_img;
	}
	public String getMo_infoimg() {
		return mo_infoimg;
	}
	public void setMo_infoimg(String mo_infoimg) {
		this.mo_infoimg = mo_infoimg;
	}
	public String getMo_keyword() {
		return mo_keyword;
	}
	public void setMo_keyword(String mo_keyword) {
		this.mo_keyword = mo_keyword;
	}
	public ModelInfo getMo_info() {
		// Returns a new ModelInfo on each call, so edits to it are not written back to mo_info. A
		// null string yields null from Gson, and malformed JSON makes Gson throw.
		return App.instance().gson().fromJson(mo_info,ModelInfo.class);
	}
	public void setMo_info(String mo_info) {
		this.mo_info = mo_info;
	}
	public String getMo_instructionSet() {
		return mo_instructionSet;
	}
	public void setMo_instructionSet(String mo_instructionSet) {
		this.mo_instructionSet = mo_instructionSet;
	}
	public String getMo_classid() {
		return mo_classid;
	}
	public void setMo_classid(String mo_classid) {
		this.mo_classid = mo_classid;
	}
	public String getMo_starLevel() {
		return mo_starLevel;
	}
	public void setMo_starLevel(String mo_starLevel) {
		this.mo_starLevel = mo_starLevel;
	}
	public String getMo_order() {
		return mo_order;
	}
	public void setMo_order(String mo_order) {
		this.mo_order = mo_order;
	}

	/**
	 * Declared here rather than with the other fields; like them, it defaults to 0.
	 */
	int quickModel;

	public int getQuickModel() {
		return quickModel;
	}

	public void setQuickModel(int quickModel) {
		this.quickModel = quickModel;
	}
	
	public boolean isToDelete(){
		return isToDelete;
	}
	
	public void setIsToDelete(boolean isToDelete){
		this.isToDelete = isToDelete;
	}
}
