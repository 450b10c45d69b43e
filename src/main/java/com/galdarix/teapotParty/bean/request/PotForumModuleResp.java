/*
 * Response whose result is the list of forum modules; every other field comes from BaseReq.
 */
package com.galdarix.teapotParty.bean.request;

import com.galdarix.teapotParty.bean.PotForumModuleBean;
import com.galdarix.teapotParty.net.BaseReq;

import java.util.List;

/**
 * 论坛模块列表响应
 *
 */
public class PotForumModuleResp extends BaseReq {

	private List<PotForumModuleBean> result;

	public List<PotForumModuleBean> getResult() {
		return result;
	}
}
