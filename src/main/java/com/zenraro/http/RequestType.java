/*
 * Collects the server API's relative endpoint paths as public static final String constants, one
 * per operation. They are grouped by first path segment, such as user, send_sms, upload, video,
 * anchor, rand_video, order, advertising and goddess, and every value begins with a slash and
 * holds no scheme or host. Each field is a compile-time constant, so javac copies its literal into
 * every class that reads it, and a changed path reaches those classes only when they are
 * recompiled too. Two names share one path: ADD_USER_FRIENDS and ADD_FRIEND both hold
 * /rand_video/add_user_friends, so searching for either name alone misses callers of the other.
 * Similar names can still point to different endpoints: HOT_ACTIVITY is the bare /hot_activity,
 * GET_ACTIVE_LIST adds /index to it, and GET_FOCUS_LIST, FOLLOW_LIST and GET_USER_FOCUS_LIST sit
 * under anchor, user and alliance.
 */
package com.zenraro.http;

/**
 * Declares no constructor, so the implicit public no-argument one still lets code create
 * instances, though they carry no state of their own.
 */
public class RequestType {

    /**
     * Lives under the common segment, apart from the user-scoped focus paths FOCUS_STATE,
     * ADD_FOLLOW and CANCLE_FOLLOW further down, so editing one of them does not move this path.
     */
    public static final String WITH_FOCUS = "/common/with_focus";
    /**
     * 接口，检查注册手机号码是否存在
     */
    public static final String MOBILE_REGISTER = "/user/check_mob_register";

    /**
     * 接口，检查昵称是否存在
     */
    public static final String CHECK_NICKNAME = "/user/check_nick";

    /**
     * 接口，登录
     */
    public static final String LOGIN = "/user/login";

    /**
     * 接口，用户信息录入
     */
    public static final String SAVE_USER_INFO = "/user/save_user_info";

    /**
     * 接口，发送短信
     */
    public static final String SEND_SMS = "/send_sms/send";

    /**
     * 接口，验证短信验证码
     */
    public static final String CHECK_CODE = "/send_sms/check_code";

    /**
     * 接口，验证短信验证码和保存用户信息,手机注册后的接口
     */
    public static final String CHECK_CODE_AND_SAVE = "/send_sms/check_code_and_save";

    /**
     * 接口，获取七牛的token
     */
    public static final String QINIU_TOKEN = "/video/qiniu_token";

    /**
     * 接口，保存视频信息
     */
    public static final String SAVE_VIDEO_DATA = "/upload/save_video_data";

    /**
     * 保存相册数据
     */
    public static final String SAVE_ALBUM_DATA = "/upload/save_album_data";

    /**
     * 接口，获取用户详细信息
     */
    public static final String DETAIL_INFO = "/user/detail_info";

    /**
     * 接口，编辑用户信息
     */
    public static final String UPDATE_INFO = "/user/update_info";

    /**
     * 获取图片上传token
     */
    public static final String GET_IMG_TOKEN = "/upload/get_img_token";

    /**
     * 获取用户video的七牛分配token和前缀
     */
    public static final String GET_VIDEO_TOKEN = "/upload/get_video_token";

    /**
     * 获取用户的分类
     */
    public static final String GET_USER_TYPE_LIST = "/user/get_user_type_list";

    /**
     * 账号验证
     */
    public static final String VERIFIED = "/user/verified";
    /**
     * 查询是否有关注当前用户
     */
    public static final String FOCUS_STATE = "/user/focus_state";

    /**
     * 获取推荐标签
     */
    public static final String GET_RECOMMENT_TAG = "/tag/get_recomment_tag";

    /**
     * 批量验证账号
     */
    public static final String CHECK_VERIFIED = "/user/check_verified";

    /**
     * 获取朋友关系表
     */
    public static final String GET_USER_FRIENDS = "/rand_video/get_user_friends";

    /**
     * 添加朋友关系
     */
    public static final String ADD_USER_FRIENDS = "/rand_video/add_user_friends";

    /**
     * 关注
     */
    public static final String ADD_FOLLOW = "/user/add_follow";

    /**
     * 取消关注
     */
    public static final String CANCLE_FOLLOW = "/user/cancle_follow";

    /**
     * 获取消息列表
     */
    public static final String GET_USER_MESSAGE_LIST = "/user/get_user_message_list";
    /**
     * 消息类型
     */
    public static final String MESSAGE_TYPE = "/user/message_type";

    /**
     * 签到
     */
    public static final String CHECKIN = "/user/user_checkin";

    /**
     * 兑换记录
     */
    public static final String EXCHANGE_RECORD = "/user/exchange_record";

    /**
     * 兑换详情
     */
    public static final String EXCHANGE_DETAIL = "/user/exchange_detail";
    /**
     * 兑换元宝
     */
    public static final String EXCHANGE_YB = "/user/exchange_yb";

    /**
     * 添加用户举报
     */
    public static final String ADD_REPORT = "/report/add_report";

    /**
     * 个人相册列表
     */
    public static final String ALBUM_LIST = "/user/album_list";

    /**
     * 删除个人相册
     */
    public static final String DEL_USER_ALBUM = "/user/del_user_album";

    /**
     * 保存用户错误日志文件
     */
    public static final String SAVE_USER_ERROR_FILE = "/user/save_user_error_file_log";

    /**
     * 获取主播房间信息
     */
    public static final String GET_ANCHOR_HOUSE = "/anchor/get_anchor_house";

    /**
     * 获取主播信息
     */
    public static final String GET_ANCHOR_INFO = "/anchor/get_anchor_info";

    /**
     * 获取主播视频推流Token
     */
    public static final String GET_PUSH_TOKEN = "/anchor/get_push_token";


    /**
     * 直播开始
     */
    public static final String START_LIVE = "/anchor/start_live";

    /**
     * 直播结束
     */
    public static final String END_LIVE = "/anchor/end_live";

    /**
     * 配置相关信息
     */
    public static final String GET_CONFIG_INFO = "/config/get_config_info";

    /**
     * 获取Xmpp相关信息
     */
    public static final String GET_XMPP_INFO = "/user/get_xmpp_info";

    /**
     * 进入房间信息
     */
    public static final String ENTRY_HOUSE_INFO = "/anchor/entry_house_info";

    /**
     * 粉丝列表
     */
    public static final String FANSI_LIST = "/user/fansi_list";

    /**
     * 关注列表
     */
    public static final String FOLLOW_LIST = "/user/follow_list";

    /**
     * 更新房间信息
     */
    public static final String UPDATE_HOUSE_INFO = "/anchor/update_house_info";

    /**
     * 获取房间信息
     */
    public static final String GET_HOUSE_INFO = "/anchor/get_house_info";

    /**
     * simple获取用户信息
     */
    public static final String SIMPLE_INFO = "/user/simple_info";

    /**
     * 获取关注用户视频
     */
    public static final String GET_FOCUS_USER_VIDEO = "/video/get_focus_user_video";

    /**
     * 获取分类
     */
    public static final String GET_LIST = "/cate/get_list";

    /**
     * 视频列表
     */
    public static final String VLIST = "/video/vlist";

    /**
     * 批量获取用户信息
     */
    public static final String BATCH_USER_INFO = "/user/batch_user_info";

    /**
     * 视频详情
     */
    public static final String VIDEO_DETAIL = "/video/detail";

    /**
     * 删除video
     */
    public static final String DELETE_VIDEO = "/video/delete";

    /**
     * 获取云视频数据
     */
    public static final String GET_CLOUD_VIDEO = "/video/get_cloud_video";

    /**
     * 获取每周最佳视频
     */
    public static final String GET_BEST_WEEK_VIDEO = "/video/get_best_week_video";

    /**
     * 获取动态列表
     */
    public static final String GET_DYNAMIC_LIST = "/relation/get_dynamic_lists";

    /**
     * 广告首页接口
     */
    public static final String GET_AD_PAGE = "/advertising/get_ad_page";

    /**
     * 广告首页菜单分类
     */
    public static final String GET_AD_CATE = "/advertising/get_ad_cate";

    /**
     * 广告首页默认分类菜单
     */
    public static final String GET_AD_LIST = "/advertising/get_ad_list";

    /**
     * 热门活动
     */
    public static final String GET_ACTIVE_LIST = "/hot_activity/index";

    /**
     * Shares the recommend segment with GUESS_YOU_LIKE right below it; the two differ only in the
     * final path part.
     */
    public static final String GET_CLOSEST  =  "/recommend/get_closest";

    /**
     * 猜你喜欢
     */
    public static final String GUESS_YOU_LIKE  =  "/recommend/guess_you_like";

    /**
     * Targets the top-level up module; RAND_VIDEO_UP below ends in the same up action but sits
     * under rand_video, so the two constants name different endpoints.
     */
    public static final String ADD_UP  =  "/up/add";

    /**
     * 发送分享信息
     */
    public static final String ADD_SHARE_MSG  =  "/share_record/add_share_msg";

    /**
     * 获取匹配视频地址
     */
    public static final String GET_SERVER_INFO  =  "/rand_video/get_server_info";

    /**
     * 匹配成功后通知服务器
     */
    public static final String START_VIDEO  =  "/rand_video/start_video";

    /**
     * 通话正常结束后通知服务器
     */
    public static final String END_VIDEO  =  "/rand_video/end_video";

    /**
     * 开始/结束随机匹配
     */
    public static final String START_RAND =  "/rand_video/start_rand";
    /**
     * Closes the matching phase that START_RAND opens, as the shared comment above that constant
     * says. START_VIDEO and END_VIDEO earlier in the file cover the call that follows a successful
     * match, so the rand_video flow uses four separate paths.
     */
    public static final String END_RAND =  "/rand_video/end_rand";

    /**
     * Grouped under rand_video with the other match and call endpoints, including GET_SERVER_INFO,
     * GET_RANK_USER and GET_SIP_LOGIN_INFO.
     */
    public static final String RAND_VIDEO_UP =  "/rand_video/up";

    /**
     * 添加朋友关系
     */
    public static final String ADD_FRIEND =  "/rand_video/add_user_friends";

    /**
     * 删除朋友关系
     */
    public static final String DELETE_FRIEND =  "/rand_video/delete_user_friends";

    /**
     * 获取随机用户
     */
    public static final String GET_RANK_USER =  "/rand_video/rand_user";

    /**
     * 热门活动
     */
    public static final String HOT_ACTIVITY =  "/hot_activity";

    /**
     * 排行榜首页
     */
    public static final String RAKING_INDEX =  "/ranking/index";

    /**
     * 获取SIP注册信息
     */
    public static final String GET_SIP_LOGIN_INFO =  "/rand_video/get_register_info";

    /**
     * 评论
     */
    public static final String ADD_COMMENT =  "/comment/add";

    /**
     * 评论列表
     */
    public static final String COMMENT_LIST  =  "/comment/clist";
    /**
     * 标签列表
     */
    public static final String TAG_LIST  =  "/tag/tlist";
    /**
     * 获取评论列表
     */
    public static final String GET_COMMENT_LIST  =  "/comment/get_comment_list";
    /**
     * 赠送礼物
     */
    public static final String GIVE_GIFT  =  "/gift/give";
    /**
     * 礼物列表
     */
    public static final String GET_GIFT  =  "/gift/glist";
    /**
     * 获取支付方式
     */
    public static final String GET_PAYMENT_TYPE  =  "/order/get_payment_type";

    /**
     * 获取价格选项
     */
    public static final String GET_PRICE_OPTION  =  "/order/get_price_option";
    /**
     * 创建订单
     */
    public static final String CREATE_ORDER  =  "/order/create_order";
    /**
     * 获取微信订单信息
     */
    public static final String GET_WEIXIN_ORDER_INFO  =  "/order/get_weixin_order_info";

    /**
     * 获取通知状态
     */
    public static final String GET_NOTICE_STATUS  =  "/user/get_notice_status";

    /**
     * 广告背景图
     */
    public static final String GET_BG_IMAGES  =  "/advertising/get_bg_images";

    /**
     * 更新版本
     */
    public static final String UPDATE_VERSION  =  "/version/index";

    /**
     * 女神故事首页
     */
    public static final String GODDRESS_INDEX  =  "/goddess/index";

    /**
     * 女神故事列表
     */
    public static final String GODDRESS_NEWS_LIST  =  "/goddess/news_list";

    /**
     * 女神故事详情
     */
    public static final String GODDRESS_NEWS_DETAIL  =  "/goddess/news_detail";

    /**
     * Sits under the config segment with GET_CONFIG_INFO, so both share the /config/ prefix.
     */
    public static final String CHALLENGE  =  "/config/challenge";

    /**
     * 添加银行卡信息
     */
    public static final String ADD_BANK_INFO  =  "/user/add_bank_info";

    /**
     * 获取银行卡信息
     */
    public static final String GET_BANK_INFO  =  "/user/get_bank_info";

    /**
     * 生成支付成功后调用接口,获取支付信息
     */
    public static final String RETURN_ALIPAY_INFO  =  "/order/return_alipay_info";

    /**
     * 订单记录
     */
    public static final String ORDER_RECORD  =  "/order/record";

    /**
     * 订单详情
     */
    public static final String ORDER_DETAIL  =  "/order/detail";

    /**
     * 广场视频
     */
    public static final String GET_SQUARE_VIDEO  =  "/video/get_square_video";

    /**
     * 关注用户列表
     */
    public static final String GET_USER_FOCUS_LIST  =  "/alliance/focus_user";

    /**
     * 获取视频数据块
     */
    public static final String GET_CHUNK  =  "/video/get_chunk";

    /**
     * 获取上次房间信息
     */
    public static final String GET_LAST_HOUSE_INFO  =  "/anchor/get_last_house_info";

    /**
     * 关注列表
     */
    public static final String GET_FOCUS_LIST  =  "/anchor/get_focus_list";

    /**
     * 直播列表
     */
    public static final String GET_LIVE_LIST  =  "/anchor/get_live_list";
    /**
     * 更新主播房间
     */
    public static final String UPDATE_ANCHOR_HOUSE  =  "/anchor/update_anchor_house";
    /**
     * 房间贡献榜
     */
    public static final String GET_HOUSE_CONTRIBUTION_LIST  =  "/anchor/get_house_contribution_list";

    /**
     * 主播搜索接口
     */
    public static final String GET_ANCHOR_SEARCH  =  "/anchor/search";

    /**
     * 获取相册列表
     */
    public static final String GET_ALBUM_LIST  =  "/anchor/get_album_list";
}
