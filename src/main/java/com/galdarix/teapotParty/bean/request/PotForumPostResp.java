/*
 * Response whose result is a list of forum posts, used for a list or a detail; other fields come
 * from BaseReq.
 */
package com.galdarix.teapotParty.bean.request;

import com.galdarix.teapotParty.bean.PotForumBean;
import com.galdarix.teapotParty.net.BaseReq;

import java.util.List;

/**
 * 论坛帖子列表/详情响应
 *
 */
public class PotForumPostResp extends BaseReq {

	private List<PotForumBean> result;

	public List<PotForumBean> getResult() {
		return result;
	}
}
