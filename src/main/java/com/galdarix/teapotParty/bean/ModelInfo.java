/*
 * Holds a mode's detail as a list of name and info pairs, each a ModeDetail read through getters
 * only.
 */
package com.galdarix.teapotParty.bean;

import java.util.List;

/**
 * 养生模式详情（PotModeBean的mo_info）
 *
 */
public class ModelInfo {

	private List<ModeDetail> attr;

	public List<ModeDetail> getAttr() {
		return attr;
	}

	public static class ModeDetail {
		private String name;
		private String info;

		public String getName() {
			return name;
		}
		public String getInfo() {
			return info;
		}
	}
}
