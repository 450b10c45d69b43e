/*
 * Response whose result is the list of health modes; every other field comes from BaseReq.
 */
package com.galdarix.teapotParty.bean.request;

import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.net.BaseReq;

import java.util.List;

/**
 * 养生模式列表响应
 *
 */
public class PotModeResponse extends BaseReq {

	private List<PotModeBean> result;

	public List<PotModeBean> getResult() {
		return result;
	}
}
