/*
 * Response whose result is the list of comments on a post; every other field comes from BaseReq.
 */
package com.galdarix.teapotParty.bean.request;

import com.galdarix.teapotParty.bean.CommentsBean;
import com.galdarix.teapotParty.net.BaseReq;

import java.util.List;

/**
 * 评论列表响应
 *
 */
public class ForumCommentsResp extends BaseReq {

	private List<CommentsBean> result;

	public List<CommentsBean> getResult() {
		return result;
	}
}
