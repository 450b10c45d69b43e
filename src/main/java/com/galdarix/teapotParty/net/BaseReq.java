/*
 * Status holder: VolleyFactory parses each non-empty reply into this first, only to read message.
 */
package com.galdarix.teapotParty.net;

/**
 * 
 * 
 * 响应基类，message为服务器返回的状态码
 * 
 */
public class BaseReq {
    public int message;
}
