/*
 * Builds share requests for WeChat, Weibo and the system chooser. Game shares take a map with
 * game_name and game_id, plus optional group_name and group_pwd. gameUrl and gameText turn that
 * map into a link and a sentence, and sendToWX or sendToWeibo wraps the message in a request
 * carrying a timestamp transaction id.
 */
package com.galnonor.bici.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galnonor.bici.Constants;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.util.Map;

/**
 * 分享到微信、微博和系统分享
 */
public class ShareUtil {

	// 图片分享到微信，timeline为true时分享到朋友圈
	public static void shareImageToWX(IWXAPI api, String path, boolean timeline) {
		WXImageObject image = new WXImageObject();
		// The image is passed as a file path, so the file must still exist when WeChat reads it.
		image.imagePath = path;
		sendToWX(api, new WXMediaMessage(image), timeline);
	}

	// 比赛网页分享到微信，map含game_name、game_id，团队比赛另有group_name、group_pwd
	public static void shareWebToWX(Activity activity, IWXAPI api, Map<String, String> map, boolean timeline) {
		WXWebpageObject web = new WXWebpageObject();
		web.webpageUrl = gameUrl(map);
		WXMediaMessage msg = new WXMediaMessage(web);
		msg.title = map.get("game_name");
		// The WeChat text includes the team password.
		msg.description = gameText(map, true);
		sendToWX(api, msg, timeline);
	}

	private static void sendToWX(IWXAPI api, WXMediaMessage msg, boolean timeline) {
		// Without WeChat the request is dropped after a toast, so callers get no other signal.
		if (!api.isWXAppInstalled()) {
			ToastTools.showToast("未安装微信");
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as a per-request transaction id for matching the
		// response.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Timeline posts to the moments feed; otherwise the message goes to a chat session chosen
		// in WeChat.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	// 图片分享到新浪微博
	public static void shareImageToSina(String path, IWeiboShareAPI api) {
		WeiboMultiMessage msg = new WeiboMultiMessage();
		msg.textObject = new TextObject();
		msg.textObject.text = Constants.SHARE_CONTENT;
		msg.imageObject = new ImageObject();
		msg.imageObject.imagePath = path;
		sendToWeibo(api, msg);
	}

	// 比赛网页分享到新浪微博（公开，不带口令）
	public static void shareWebToWeiBo(Activity activity, IWeiboShareAPI api, Map<String, String> map) {
		WeiboMultiMessage msg = new WeiboMultiMessage();
		msg.textObject = new TextObject();
		msg.textObject.text = gameText(map, false);
		msg.mediaObject = new WebpageObject();
		msg.mediaObject.actionUrl = gameUrl(map);
		msg.mediaObject.title = map.get("game_name");
		// The description reuses the post text, so the card and the post read the same.
		msg.mediaObject.description = msg.textObject.text;
		sendToWeibo(api, msg);
	}

	/**
	 * Unlike WeChat, the Weibo path does not check that the app is installed before sending.
	 */
	private static void sendToWeibo(IWeiboShareAPI api, WeiboMultiMessage msg) {
		SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.multiMessage = msg;
		api.sendRequest(req);
	}

	private static String gameUrl(Map<String, String> map) {
		// The game id is URI-encoded so characters such as spaces or ampersands cannot break the
		// query string.
		return Constants.SHARE_URL + "?gameid=" + Uri.encode(map.get("game_id"));
	}

	private static String gameText(Map<String, String> map, boolean withPwd) {
		String text = "我在“彼此”参加了比赛「" + map.get("game_name") + "」";
		// The password is added only inside the group branch: a map with group_name and group_pwd
		// gives game, team and password when withPwd is true, while a map without group_name gives
		// only the game, even if group_pwd is present.
		if (map.get("group_name") != null) {
			text += "，战队「" + map.get("group_name") + "」";
			if (withPwd && map.get("group_pwd") != null) {
				text += "，口令" + map.get("group_pwd");
			}
		}
		return text + "，快来和我一起走吧！";
	}

	// 系统分享：有图片文件时分享图片，否则分享文字
	public static void shareMsg(Activity activity, String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		File file = imgPath == null ? null : new File(imgPath);
		// A path that is null, missing or a directory falls back to a text-only share; the subject
		// and text are attached in both cases.
		if (file != null && file.isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		activity.startActivity(Intent.createChooser(intent, activityTitle));
	}
}
