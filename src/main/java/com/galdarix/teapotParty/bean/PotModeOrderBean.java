/*
 * Describes a mode as a name plus an ordered list of Attr steps, each holding string values such
 * as temp, power, time and alert. getModePeriod totals the steps' time values.
 */
package com.galdarix.teapotParty.bean;

import java.util.List;

/**
 * 养生模式指令
 *
 */
public class PotModeOrderBean {

	private String modeName;
	private List<Attr> attr;

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	public void setAttr(List<Attr> attr) {
		this.attr = attr;
	}

	public String getModeName() {
		return modeName;
	}

	public List<Attr> getAttr() {
		return attr;
	}

	/**
	 * Sums each step's time as an int and skips any value Integer.parseInt rejects, including
	 * null. For times "10", "x" and "5" it returns 15, and a null or empty list gives 0.
	 */
	public int getModePeriod() {
		int result = 0;
		if (attr != null && !attr.isEmpty()) {
			for (Attr a : attr) {
				try {
					result += Integer.parseInt(a.getTime());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * All fields are strings, so numeric checks happen only where values are parsed.
	 */
	public static class Attr {
		private String name;
		private String id;
		private String order;
		private String temp;
		private String power;
		private String time;
		private String alert;

		public void setName(String name) {
			this.name = name;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setOrder(String order) {
			this.order = order;
		}

		public void setTemp(String temp) {
			this.temp = temp;
		}

		public void setPower(String power) {
			this.power = power;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setAlert(String alert) {
			this.alert = alert;
		}

		public String getName() {
			return name;
		}

		public String getId() {
			return id;
		}

		public String getOrder() {
			return order;
		}

		public String getTemp() {
			return temp;
		}

		public String getPower() {
			return power;
		}

		public String getTime() {
			return time;
		}

		public String getAlert() {
			return alert;
		}

	}

}
