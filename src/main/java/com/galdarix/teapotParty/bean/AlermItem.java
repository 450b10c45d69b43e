/*
 * One alarm row inside a timer, stored through LitePal and Serializable. It carries the hour and
 * minute to fire at, an on/off status, a repeat string and a cycle length. It links to its owning
 * Alerm both through an object field and through the alerm_id column that Alerm.getAlermItems
 * queries.
 */
package com.galdarix.teapotParty.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 定时器闹钟Bean
 * */
public class AlermItem extends DataSupport implements Serializable {

	private int id;  
	private String alermName; 
	private int alermHour;  
	private int alermMinu;  
	private String alermRepeat;  
	/**
	 * BootReceiver treats 1 as switched on and reschedules only such items.
	 */
	private int alermStatus;  
	/**
	 * Held separately from alerm_id; setting one does not update the other.
	 */
	private Alerm alerm; 
	/**
	 * Matched against the owning Alerm's id in Alerm.getAlermItems.
	 */
	private int alerm_id; 
	private int totalMinu; 

	public AlermItem() {
	}

	/**
	 * Sets every field as given, including id, with no checks on the hour or minute range.
	 */
	public AlermItem(int id, String alermName, int alermHour, int alermMinu, String alermRepeat, int alermStatus, Alerm alerm, int alerm_id, int totalMinu) {
		super();
		this.id = id;
		this.alermName = alermName;
		this.alermHour = alermHour;
		this.alermMinu = alermMinu;
		this.alermRepeat = alermRepeat;
		this.alermStatus = alermStatus;
		this.alerm = alerm;
		this.alerm_id = alerm_id;
		this.totalMinu = totalMinu;
	}

	/**
	 * 获取闹钟id
	 * */
	public int getId() {
		return id;
	}

	/**
	 * 设置闹钟id
	 * */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取闹钟小时
	 * */
	public int getAlermHour() {
		return alermHour;
	}

	/**
	 * 设置闹钟小时
	 * */
	public void setAlermHour(int alermHour) {
		this.alermHour = alermHour;
	}

	/**
	 * 获取闹钟分钟
	 * */
	public int getAlermMinu() {
		return alermMinu;
	}

	/**
	 * 设置闹钟分钟
	 * */
	public void setAlermMinu(int alermMinu) {
		this.alermMinu = alermMinu;
	}

	/**
	 * 获取子闹钟的重复间隔
	 * */
	public String getAlermRepeat() {
		return alermRepeat;
	}

	/**
	 * 设置子闹钟的重复间隔
	 * */
	public void setAlermRepeat(String alermRepeat) {
		this.alermRepeat = alermRepeat;
	}

	/**
	 * 获取子闹钟的开关状态
	 * */
	public int getAlermStatus() {
		return alermStatus;
	}

	/**
	 * 设置子闹钟的开关状态
	 * */
	public void setAlermStatus(int alermStatus) {
		this.alermStatus = alermStatus;
	}

	/**
	 * 获取子闹钟归属的定时器
	 * */
	public Alerm getAlerm() {
		return alerm;
	}
	
	/**
	 * 获取子闹钟归属的定时器
	 * */
	public Alerm getAlerm(int alermId) {
		// Loads the timer with the given id from the database and ignores this item's own fields;
		// pass getAlerm_id() to fetch the owner.
		return DataSupport.find(Alerm.class, alermId);
	}

	/**
	 * 设置子闹钟归属的定时器
	 * */
	public void setAlerm(Alerm alerm) {
		this.alerm = alerm;
	}

	/**
	 * 获取子闹钟归属的定时器Id
	 * */
	public int getAlerm_id() {
		return alerm_id;
	}

	/**
	 * 设置子闹钟归属的定时器Id
	 * */
	public void setAlerm_id(int alermId) {
		this.alerm_id = alermId;
	}

	/**
	 * 获取闹钟标题
	 * */
	public String getAlermName() {
		return alermName;
	}

	/**
	 * 设置闹钟标题
	 * */
	public void setAlermName(String alermName) {
		this.alermName = alermName;
	}

	/**
	 * 获取闹钟循环一次的时间 正常闹钟为0
	 * */
	public int getTotalMinu() {
		return totalMinu;
	}

	/**
	 * 设置闹钟循环一次的时间 正常闹钟为0
	 * */
	public void setTotalMinu(int totalMinu) {
		this.totalMinu = totalMinu;
	}
	
}
