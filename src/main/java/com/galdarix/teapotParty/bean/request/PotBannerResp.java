/*
 * Response whose result is the list of banner pictures; every other field comes from BaseReq.
 */
package com.galdarix.teapotParty.bean.request;

import com.galdarix.teapotParty.bean.BannerBean;
import com.galdarix.teapotParty.net.BaseReq;

import java.util.List;

/**
 * 轮播图列表响应
 *
 */
public class PotBannerResp extends BaseReq {

	private List<BannerBean> result;

	public List<BannerBean> getResult() {
		return result;
	}
}
