/*
 * Holds the app's shared settings as interface fields: app identifiers for third-party services,
 * full server endpoint addresses, paths on external storage, and plain name strings. Every field
 * of an interface is implicitly public, static and final, so none of them can be reassigned at run
 * time, even where the keyword final is left off. The literal fields are compile-time constants
 * that referencing classes copy into their own code. The storage paths are instead computed once,
 * when the interface is first initialized.
 */
package com.galnonor.bici;

import android.os.Environment;

public interface Constants {
	
	// 是否开启debug模式
	public static boolean debug = false;
	// 腾讯分析key
	public static String MTA_ID = "YOUR_MTA_APP_KEY";
	// 步数
	public static String todayAllStep = "todayAllStep";

	/**
	 * Like todayAllStep, the value is plain text close to the field's name, so any comparison or
	 * lookup made with it matches only that exact spelling.
	 */
	public static String TARGET_STEP = "target_step";
	
	/**
	 * This address and all the endpoints below end with a slash, so any text appended to one
	 * follows a path separator.
	 */
	public  static String REDIRECT_URL = "http://www.site.example/";

	// 微信的APPID
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	//Qq appid
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	//点击分享页面后的下载页面
	public static String SHARE_URL = "http://share.site.example/html/share.html";
	
	public	static String WB_APP_ID = "YOUR_WB_APP_ID";
	//分享内容
	public static String SHARE_CONTENT = "走路还能换奖品？太赞啦！小伙伴们快快下载“彼此”，和我一起玩儿吧！";
	
	/**
	 * These page addresses share one host with the API endpoints below, but each is a separate
	 * full literal rather than being built from BASE_URL, so a change of host must be made in
	 * every string.
	 */
	public static String ABOUT_US_URL = "https://app.example/html/appabout.html";
	public static String RULE_URL = "https://app.example/html/rule.html";
	public static String HELP_URL = "https://app.example/html/help.html";
	public static String LEGAL_URL = "https://app.example/html/legal.html";
	/**
	 * 发送邮件
	 */
	public static String SENDMAIL_URL = "https://app.example/mail/";
	
	// 返回步数成功
	public static String GETCOUNT_URL = "https://app.example/getcount/";
	
	// 后台根据用户id返回其下所有创
	public static String FINDHISTORY_URL = "https://app.example/findhistory/";
	
	// 后台更新本地删除数据即表状态
	public static String SYNBF_URL = "https://app.example/synbf/";
	// 后台更新本地id号
	public static String UPDATEBFBC_URL = "https://app.example/game/updatebfbc/";
	// 后台更新bici 信息
	public static String SYNHISTORY_URL = "https://app.example/synhistory/";
	// 用户注册
	public static String REGISTER_URL = "https://app.example/user/register/";
	// 系统消息列表
	public static String MSGLIST_URL = "https://app.example/msglist/";
	// 验证好友申请
	public static String VERIFYMSG_URL = "https://app.example/verifymsg/";
	/**
	 * Despite the field name, the path is user/sendemail; go by the string when matching it to a
	 * server route.
	 */
	public static String PHONEVERIFY_URL = "https://app.example/user/sendemail/";
	// 短信验证码
	public static String GATCODE_URL = "https://app.example/phonemessage/";
	// 第三方登陆
	public static String START_URL = "https://app.example/start/";
	/**
	 * AUTHORIZE_URL and USER_AUTHORIZE_URL hold identical text, but as separate constants, editing
	 * one leaves the other unchanged.
	 */
	public static String AUTHORIZE_URL = "https://app.example/user/authorize/";
	public static String AUTHORIZEWEB_URL = "https://app.example/user/authorizeweb/";
	public static String AUTHORIZEPHONE_URL = "https://app.example/user/authorizephone/";
	public static String FINDWEB_URL = "https://app.example/user/findweb/";
	// 限制验证手机
	public static String USER_AUTHORIZE_URL = "https://app.example/user/authorize/";
	public static String USER_UNAUTHORIZE_URL = "https://app.example/user/unauthorize/";
	// 请求根目录
	public static String BASE_URL = "https://app.example/";
	// 登陆
	public static String LOGIN_URL = "https://app.example/user/login/";
	// 修改密码
	public static String UPDATEPWD_URL = "https://app.example/user/updatepwd/";
	// 修改用户信息
	public static String UPDATEINFO_URL = "https://app.example/user/updateinfo/";
	public static String FINDUSERATTR_URL = "https://app.example/user/finduserattr/";
	public static String FINDCODEGAME_URL = "https://app.example/game/findcodegame/";
	public static String UPDATEGAMECODE_URL = "https://app.example/game/updategamecode/";
	// 编辑局
	public static String UPDATEGROUP_URL = "https://app.example/game/updategroup/";
	// 查看某个局
	public static String FINDLISTGAME_URL = "https://app.example/game/findlistgame/";
	// 查看局支出
	public static String FINDPAYLISTGAME_URL = "https://app.example/game/findpaylistgame/";
	
	public static String MECANYUGAME_URL = "https://app.example/game/mecanyugame/";
	
	
	
	// 参加某次活动
	public static String INVITESUSER_URL = "https://app.example/game/invitesuser/";
	// 总结创
	public static String FINDBFLIST_URL = "https://app.example/game/findbflist/";
	// 未参与用户结果审核
	public static String FINDBFUSERLIST_URL = "https://app.example/game/findbfuserlist/";
	// 审核通过
	public static String SAVEBF_URL = "https://app.example/game/savebf/";
	// 参与过创的店
	public static String FINDBUYLIST_URL = "https://app.example/game/findbuylist/";
	// 参与过创的用户
	public static String GAMEUSERLIST_URL = "https://app.example/game/gameuserlist/";
	// 退出创
	public static String OUTBFBC_URL = "https://app.example/game/outbfbc/";
	//完成创的列表
	public static String FINDFINISHBFLIST_URL = "https://app.example/game/findfinishbflist/";
	//创创
	public static String FUNDGAME_URL = "https://app.example/game/fundgame/";
	// 1、选择消息体所有商家消息
	public static String FINDFORBARND_URL = "https://app.example/game/findforbarnd/";
	// 2、购买消息体
	public static String BUYGAME_URL = "https://app.example/game/buygame/";
	// 3、返还消息体
	public static String FUNDBUYGAME_URL = "https://app.example/game/fundbuygame/";
	// 查看某个用户所参与的所有局（卡片）
	public static String FINDBFALLLIST_URL = "https://app.example/game/findbfalllist/";
	// 创建可设置活动卡片种类
	public static String FINDBFFORTYPES_URL = "https://app.example/game/findbffortypes/";
	// 查看活动详情
	public static String BFBC_DETIALS_URL = "https://app.example/game/bfbc/";
	// 获取好友列表
	public static String FRIENDSLIST_URL = "https://app.example/user/friendslist/";
	// 处理并添加好友
	public static String HANDLEFRIEND_URL = "https://app.example/user/handlefriend/";
	// 关注商家列表
	public static String TUIJIAN_URL = "https://app.example/user/tuijian/";
	// 推荐使用
	public static String RECOMMENDUSER_URL= "https://app.example/user/recommenduser/";
	// 分享活动
	public static String BFBCFORGROUP_URL = "https://app.example/game/bfbcforgroup/";
	// 获取好友
	public static String SEARCHUSER_URL = "https://app.example/user/searchuser/";
	// 到店消息提示
	public static String GETMSGBFBC_URL = "https://app.example/getmsgbfbc/";
	// 创发起者处理并更新消息
	public static String HANDMSG_URL = "https://app.example/handmsg/";

	/**
	 * Evaluated once, during static initialization of the interface, by asking Environment for the
	 * external storage directory; the path then stays fixed for the rest of the process.
	 */
	public static String SDCARD_PATH =
			Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Must stay below SDCARD_PATH, because Java rejects an initializer that reads a later-declared
	 * static field by simple name. For a storage root of /storage/emulated/0 this gives
	 * /storage/emulated/0/bici/, and the trailing slash lets the image file names below be
	 * appended directly.
	 */
	public static String BASE_FOLDER = SDCARD_PATH + "/bici/";
	/**
	 * Lies under BASE_FOLDER's directory but is built from SDCARD_PATH directly, so renaming the
	 * bici folder means editing both lines.
	 */
	public static String SHARE_FOLDER = SDCARD_PATH + "/bici/share/";

		/*
		 * 拍照相关
		 */
		public static String CAMERA_IMAGE_NAME = BASE_FOLDER + "camera.jpg";
		// 剪裁图片存储Uri
		public static String CROP_IMAGE_NAME = BASE_FOLDER + "temp.jpg";
		// 裁剪后的图片
		public static String LOAD_IMAGE_NAME = BASE_FOLDER + "head.jpg";

		/**
		 * The value equals the field name; like hx_userid, it is fixed literal text, not an
		 * identifier of any particular user.
		 */
		public static String userid = "userid";
		public static String hx_userid = "hx_userid";

		/**
		 * Declared final explicitly, which changes nothing here, since interface fields are
		 * already final.
		 */
		public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
		public static final String GROUP_USERNAME = "item_groups";
		
		public static final  String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
}
