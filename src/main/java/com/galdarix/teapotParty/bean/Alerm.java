/*
 * A LitePal-backed timer record that groups AlermItem rows through their alerm_id column. Besides
 * getters and setters for name, repeat type, status, ringtone name and ringtone URI, it exposes
 * getAlermItems, which BootReceiver walks to re-arm alarms after a reboot.
 */
package com.galdarix.teapotParty.bean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 闹钟Bean
 */
public class Alerm extends DataSupport {

	/**
	 * Primary key, used as the alerm_id value that child AlermItem rows point to.
	 */
	private int id; 
	private String alermName; 
	private int alermRepeat; 
	private int alermStatus; 
	private String alermRing;  
	private String alermRingUri;   
	private List<AlermItem> alermItems = new ArrayList<AlermItem>();  

	/**
	 * 获取铃声名称
	 * */
	public String getAlermRing() {
		return alermRing;
	}

	/**
	 * 设置铃声名称
	 * */
	public void setAlermRing(String alermRing) {
		this.alermRing = alermRing;
	}

	/**
	 * 获取铃声Uri
	 * */
	public String getAlermRingUri() {
		return alermRingUri;
	}

	/**
	 * 设置铃声Uri
	 * */
	public void setAlermRingUri(String alermRingUri) {
		this.alermRingUri = alermRingUri;
	}

	/**
	 * 获取id
	 * */
	public int getId() {
		return id;
	}

	/**
	 * 设置id
	 * */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取闹钟名称
	 * */
	public String getAlermName() {
		return alermName;
	}

	/**
	 * 设置闹钟名称
	 * */
	public void setAlermName(String alermName) {
		this.alermName = alermName;
	}

	/**
	 * 获取重复间隔类型
	 * */
	public int getAlermRepeat() {
		return alermRepeat;
	}

	/**
	 * 设置重复间隔类型
	 * */
	public void setAlermRepeat(int alermRepeat) {
		this.alermRepeat = alermRepeat;
	}

	/**
	 * 获取闹钟的开关状态
	 * */
	public int getAlermStatus() {
		return alermStatus;
	}

	/**
	 * 设置闹钟的开关状态
	 * */
	public void setAlermStatus(int alermStatus) {
		this.alermStatus = alermStatus;
	}


	/**
	 * 获取定时器里的子闹钟集合
	 * */
	public List<AlermItem> getAlermItems() {
		// Runs a fresh query on every call and returns only saved rows, not the alermItems field.
		// With an unsaved id of 0, it matches items whose alerm_id is 0.
		return DataSupport.where("alerm_id = ?", String.valueOf(id)).find(AlermItem.class);
	}

	/**
	 * 设置定时器里的子闹钟集合
	 * */
	public void setAlermItems(List<AlermItem> alermItems) {
		this.alermItems = alermItems;
	}

}
