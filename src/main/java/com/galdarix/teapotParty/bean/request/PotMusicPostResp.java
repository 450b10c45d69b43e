/*
 * Response whose result is the music library track list; every other field comes from BaseReq.
 */
package com.galdarix.teapotParty.bean.request;

import com.galdarix.teapotParty.bean.PotMusicBean;
import com.galdarix.teapotParty.net.BaseReq;

import java.util.List;

/**
 * 音乐库列表响应
 *
 */
public class PotMusicPostResp extends BaseReq {

	private List<PotMusicBean> result;

	public List<PotMusicBean> getResult() {
		return result;
	}
}
