/*
 * Response whose result holds a single shop link, read from the public shoplink field of ShopUrl.
 */
package com.galdarix.teapotParty.bean.request;

import com.galdarix.teapotParty.net.BaseReq;

/**
 * 所送好礼链接响应
 *
 */
public class ShopUrlResp extends BaseReq {

	private ShopUrl result;

	public ShopUrl getResult() {
		return result;
	}

	public static class ShopUrl {
		public String shoplink;
	}
}
