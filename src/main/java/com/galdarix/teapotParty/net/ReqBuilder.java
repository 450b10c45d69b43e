/*
 * Supplies base addresses: a fixed root and an API host picked by App.debuggable.
 */
package com.galdarix.teapotParty.net;

import com.galdarix.teapotParty.App;

/**
 * 
 * 请求地址配置
 * 
 */
public class ReqBuilder {
    private static final String ROOT_URL = "http://service.example:8452/hlq_yun/";// 根路径
	
	
    private static final String TOOGOO_URL = "http://service.example:8451/hlq_api/Api/";
    private static final String TOOGOO_URL_TEST = "http://service.example:8451/hlq_api/Api/";
   
    
    public static String getHost() {//返回的是正式或测试环境的 文件根路径
        // ReqUrl.HOST reads this once; a true App.debuggable selects the test constant.
        return App.debuggable ? TOOGOO_URL_TEST : TOOGOO_URL;
    }
    
    public static String getRootHost() {
        return ROOT_URL;
    }

}
