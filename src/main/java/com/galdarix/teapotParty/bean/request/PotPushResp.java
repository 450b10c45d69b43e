/*
 * Response whose result is a list of Push entries, each carrying the user's push switch as an int;
 * other fields come from BaseReq.
 */
package com.galdarix.teapotParty.bean.request;

import com.galdarix.teapotParty.net.BaseReq;

import java.util.List;

/**
 * 用户推送状态响应
 *
 */
public class PotPushResp extends BaseReq {

	private List<Push> result;

	public List<Push> getResult() {
		return result;
	}

	/**
	 * isPush 1: 推送关闭, 其他: 推送开启
	 */
	public static class Push {
		private int isPush;

		public int getIsPush() {
			return isPush;
		}
	}
}
