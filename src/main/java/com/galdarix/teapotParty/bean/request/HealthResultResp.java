/*
 * Response whose result is a single constitution test result; every other field comes from
 * BaseReq.
 */
package com.galdarix.teapotParty.bean.request;

import com.galdarix.teapotParty.bean.HealthResultBean;
import com.galdarix.teapotParty.net.BaseReq;

/**
 * 体质检测结果响应
 *
 */
public class HealthResultResp extends BaseReq {

	private HealthResultBean result;

	public HealthResultBean getResult() {
		return result;
	}
}
