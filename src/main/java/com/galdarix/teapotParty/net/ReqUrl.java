/*
 * Holds the API endpoint names used by the network layer. HOST and ROOT_URL are copied from
 * ReqBuilder once, when this class is first initialized, so a later change to App.debuggable does
 * not reach them. Most constants are bare path names that VolleyFactory appends to HOST;
 * POT_UPDATE_USER_IMG and POT_UPDATE_FORUM_IMG already include HOST.
 */
package com.galdarix.teapotParty.net;

/**
 * 
 * 
 * 请求链接地址
 * 
 */
public class ReqUrl {
    
    public static final String HOST = ReqBuilder.getHost();

    public static final String ROOT_URL = ReqBuilder.getRootHost();
    
    public static final String POT_GET_USE_PUSH = "getUserPush";
    
    public static final String POT_UPDATE_USE_PUSH = "updateUserPush";
    
    public static final String POT_USE_DETAIL = "searchuserinfo";

    public static final String POT_UPDATE_USER_IMG = HOST + "updateUserImg";//上传用户头像Img
    
    public static final String MUSIC_LIBRARY_LIST = "musicList"; //音乐库列表
    
	public static final String SEARCH_MODE_LIST = "searchModelList"; //智能模式库列表（二级列表）
    
    public static final String GET_CLASSIFY = "searchClassModel";
    
    public static final String SEARCH_BANNER_LIST = "searchBannerList"; // 智能模式库轮播图（图片数据）

    public static final String SHAKE_SCREEN = "recommend"; //摇一摇，随机智能模式
    
    /**
     * VolleyFactory compares the url it was given with this value to choose the toast for a 403
     * reply, so that only matches when callers pass this constant unprefixed.
     */
    public static final String POT_MODE_ADD_FAVORITE = "addquickModel"; // 添加智能模式到‘我的收藏’
    
    public static final String POT_MODE_DEL_FAVORITE = "delquickModel"; // 从‘我的收藏’删除智能模式
    
    public static final String POT_MODE_FAVORITE = "searchquickModelList"; // 获取‘我的收藏’智能模式列表数据--+
    
    public static final String POT_MODE_DETAIL = "searchModel"; // 获取智能模式列表详情--+
    
    public static final String POT_MODE_GET_COMMENTS = "searchCommentList"; //获取智能模式的评论内容--+
    
    public static final String POT_MODE_FORUM_PRAISE = "updateIsPraiseTotal"; // 论坛点赞数修改--+
    
    public static final String POT_MODE_ADD_FORUM = "addForumPost"; // 智能发布
    
    public static final String POT_GIFT_URL = "shoplink"; // 获取所送好礼的链接
    
    public static final String CHECK_CONSTITUTION = "constitution"; // 检测体质得出结果
  
    public static final String POT_MODE_FORUM_DETAIL = "searchForumPost"; // 论坛详情请求URL--+
    
    public static final String POT_UPDATE_FORUM_IMG = HOST + "upfileForumImg";//上传论坛图片
    
    public static final String POT_FORUM_MODULE_LIST = "searchforumModule"; // 获取论坛的模块列表--+
    
    public static final String POT_FORUM_LIST = "searchForumPostList"; // 获取论坛的帖子内容--+
    
    /**
     * Same path as POT_MODE_FORUM_DETAIL, so both names reach the same endpoint.
     */
    public static final String POT_FORUM_DETAIL = "searchForumPost"; // 获取论坛帖子详情--+
    
    public static final String POT_FORUM_SEND_COMMENTS = "addComment"; // 向智能模式/论坛添加评论--+

}
