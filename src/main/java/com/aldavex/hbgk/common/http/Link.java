/*
 * Defines the app's endpoint URLs as static constants built from one server base. The base is read
 * once, when the class loads, from the system property hbgk.server, with a fallback default.
 * DOMAIN_NAME and WEB_NAME add two context paths to that base, and every endpoint except the
 * weather one adds its own path to one of them. Because the value is captured at class load, the
 * property has to be set before any constant here is first used; changing it later has no effect.
 */
package com.aldavex.hbgk.common.http;

/**
 * SERVER must stay declared above the constants that read it, because Java rejects a forward
 * reference by simple name in a static initializer. SERVER comes from System.getProperty, so it is
 * not a compile-time constant, and neither is any URL built from it. Other classes therefore read
 * those URLs from this class at run time. WeatherLink is a plain literal, so it is a compile-time
 * constant and gets copied into the classes that use it.
 */
public class Link {
	
	/**
	 *服务器地址，取自系统属性 hbgk.server
	 */
	private static final String SERVER = System.getProperty("hbgk.server", "http://203.0.113.10:8888");
	/**
	 *一般网络地址
	 */
	public static final String DOMAIN_NAME = SERVER + "/news-app";
	/**
	 *商城网络地址
	 */
	public static final String WEB_NAME = SERVER + "/shop-wap";
	/**
	 * 新闻中心
	 */
	//欢迎页广告
	public static final String WelcomeLink = DOMAIN_NAME +"/appHome/showBanners";
	//主页频道列表
	public static final String MainLink = DOMAIN_NAME +"/appHome/homeList";
	//栏目列表
	public static final String ChannelLink = DOMAIN_NAME +"/newsClass/findClasses";
	//视频栏目列表
	public static final String VideoChannelLink= DOMAIN_NAME +"/newsClass/findVideoClasses";
	//新闻列表
	public static final String NewsListLink= DOMAIN_NAME +"/news/findList";
	//根据新闻ID查看新闻
	public static final String NewsDetailLink= DOMAIN_NAME +"/news/findDetail";
	//赞
	public static final String NewsLikeLink= DOMAIN_NAME +"/news/oprLikes";
	//评论接口 newsId
	public static final String NewsCommentList = DOMAIN_NAME + "/newsComments/findComments";
	//评论增加  newsId+memContent
	public static final String PostCommentLink = DOMAIN_NAME + "/newsComments/addComment";
	//删除评论
	public static final String DelCommentLink = DOMAIN_NAME + "/newsComments/delComment";
	//回复接口
	public static final String PostRelyLink = DOMAIN_NAME + "/newsReply/addReply";
	//删除回复
	public static final String DelRelyLink = DOMAIN_NAME + "/newsReply/delReply";
	//收藏链接
	public static final String NewsCollectLink= DOMAIN_NAME +"/newsMemberCollect/oprCollect";
	//我的收藏
	public static final String MyCollectLink= DOMAIN_NAME +"/newsMemberCollect/findCollectBySid";
	//我的赞
	public static final String MyLikeLink= DOMAIN_NAME +"/newsMemberLike/findLikesBySid";
	//根据当前页查询banner图
	public static final String BannerListLink= DOMAIN_NAME +"/news/findPicByClass";
	
	/**
	 * 互动
	 */
	//互动列表
	public static final String InteractListLink= DOMAIN_NAME + "/bbsTopic/findTopic";
	//根据帖子ID查看回复
	public static final String CheckInteractReplyLink= DOMAIN_NAME + "/bbsReply/findReply";
	//按标题和作者搜索帖子
	public static final String InteractSearchLink= DOMAIN_NAME + "/bbsTopic/searchTopicByTitleAndAutor";
	//互动分页
	public static final String TopicSearchLink= DOMAIN_NAME + "/bbsTopic/searchTopicByTitleAndAuto";
	//发帖
	public static final String PostInteractLink= DOMAIN_NAME + "/bbsTopic/addTopic";
	//删除帖子
	public static final String DelInteractPostLink= DOMAIN_NAME + "/bbsTopic/delTopic";
	//删除对回复
	public static final String DelInteractRelpyLink= DOMAIN_NAME + "/bbsReply/delReply";
	//发帖回复
	public static final String ReplyInteractLink= DOMAIN_NAME + "/bbsReply/addReply";
	//点击量
	public static final String AddVisitLink = DOMAIN_NAME + "/bbsTopic/addHints";
	//新闻点击量
	public static final String AddNewsVisitLink = DOMAIN_NAME + "/news/addHints";

	/**
	 * 电子报
	 */
	//报纸日期列表
	public static final String PaperDateLink= DOMAIN_NAME +"/newspaper/newsPaperPage";
	//报纸版面
	public static final String PaperMoreLink= DOMAIN_NAME +"/newspaper/morePeriodical";
	//报纸摘要
	public static final String PaperDetailLink= DOMAIN_NAME +"/newspaper/getPageDetail";
	//搜索报纸摘要
	public static final String PaperSearchLink= DOMAIN_NAME +"/newspaper/searchPageDetail";
	/**
	 * 通知
	 */
	//公告列表
	public static final String NoticeListLink= DOMAIN_NAME + "/message/findMessage";
	//公告详情
	public static final String NoticeDetailLink= WEB_NAME + "/message/messageDetail";

	/**
	 * 生活圈
	 */
	//天气
	public static final String WeatherLink= "http://op.juhe.cn/onebox/weather/query";
	//新闻网页
	public static final String NewsWebDetailLink= WEB_NAME + "/news/newsDetail";
	//活动详情js
	public static final String SportDetailLink= WEB_NAME + "/event/eventDetail";
	//活动报名
	public static final String SportSignLink= DOMAIN_NAME + "/event/applyEvent";
	//活动列表
	public static final String SportListLink= DOMAIN_NAME + "/event/findEvent";
	//活动签到链接
	public static final String CheckSignLink= DOMAIN_NAME + "/event/findEventApply";
	//调查
	public static final String VoteListLink= DOMAIN_NAME + "/vote/findVote";
	//调查详情
	public static final String VoteLink = WEB_NAME + "/vote/marketDetail";
	//检查版本更新
	public static final String CheckVersionLink = WEB_NAME + "/checkUpdate/updateApp";
	//抽奖
	public static final String LotteryLink = WEB_NAME + "/lottery/lotteryDetail";
	/**
	 * 用户
	 */
	//登陆接口
	public static final String LoginLink= DOMAIN_NAME + "/login/goEnter";
	//QQ,微信，新浪登陆
	public static final String ThirdLoginLink= DOMAIN_NAME + "/login/otherLogin";
	//绑定WiFi
	public static final String BindWIFILink= DOMAIN_NAME + "/binding/certiWifi";
	//注销接口
	public static final String LogoutLink= DOMAIN_NAME + "/login/logout.do";
	//查看MAC是否被注册
	public static final String CheckIMEILink= DOMAIN_NAME + "/binding/findByMac";
	//注册验证码
	public static final String ResgistCodeLink= DOMAIN_NAME + "/register/getRegisterSmsCode";
	//注册接口 memPhone , codeNum CodeNum, memPass，verPass 
	public static final String ResgistLink= DOMAIN_NAME + "/register/goCommit";
	//忘记密码验证号码链接
	public static final String CheckCodeLink= DOMAIN_NAME + "/forgetpwd/checkVerfiyCode";
	//忘记密码链接
	public static final String ForgetPasswordLink= DOMAIN_NAME + "/forgetpwd/setNewPwd";
	//忘记密码验证码
	public static final String ChagneCodeLink= DOMAIN_NAME + "/forgetpwd/getForgetPwdSmsCode";
	//更改密码
	public static final String ChangePasswordLink= DOMAIN_NAME + "/forgetpwd/setNewPwdByUser";
	//用户信息
	public static final String UserInfoLink= DOMAIN_NAME + "/member/memberInfo";
	//用户更改昵称
	public static final String UserChangeNickNameLink= DOMAIN_NAME + "/member/changeNickName";
	//用户更改头像
	public static final String UserChangeHeadLink= DOMAIN_NAME + "/member/changeHeadImg";
	//用户更改信息
	public static final String UserChangeInfoLink= DOMAIN_NAME + "/member/changeOtherInfo";
	//意见反馈
	public static final String SuggestLink= DOMAIN_NAME + "/setting/feedback.do";
	//积分排行榜
	public static final String ScoreListLink= DOMAIN_NAME + "/member/userEpoints";
	//积分个人
	public static final String UserScoreLink= DOMAIN_NAME + "/member/getMemberEpoints";
	//手机绑定验证码
	public static final String BindPhoneCodeLink= DOMAIN_NAME + "/binding/getBinDingSmsCode";
	//手机绑定延证
	public static final String BindPhoneLink= DOMAIN_NAME + "/binding/binDingPhone";
	//分享积分
	public static final String AddShareLink= DOMAIN_NAME + "/member/shareEpoints";
	
	/**
	 * 商城
	 */
	public static final String VisitKeyLink = DOMAIN_NAME + "/cart/getVisitKey";
}
