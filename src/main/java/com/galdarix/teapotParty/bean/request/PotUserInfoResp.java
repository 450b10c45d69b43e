/*
 * Response whose result is a list holding user profiles; every other field comes from BaseReq.
 */
package com.galdarix.teapotParty.bean.request;

import com.galdarix.teapotParty.bean.UserBean;
import com.galdarix.teapotParty.net.BaseReq;

import java.util.List;

/**
 * 用户信息响应
 *
 */
public class PotUserInfoResp extends BaseReq {

	private List<UserBean> result;

	public List<UserBean> getResult() {
		return result;
	}
}
