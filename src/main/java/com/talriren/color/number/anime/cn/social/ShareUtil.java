/*
 * Starts a share to QQ, Qzone, WeChat chat or WeChat Moments from a JSON parameter string.
 * startShare stores the caller's listener in a static field and parses the parameters. For QQ or
 * Qzone it hands the raw JSON to QQShareActivity; otherwise it builds a WeChat message and sends
 * it directly. Results reach disposeShareResult, which forwards them to whichever listener the
 * latest startShare call stored; QQShareActivity calls it on the QQ path.
 */
package com.talriren.color.number.anime.cn.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShareUtil
{
	/**
	 * Holds one listener at a time, and each startShare call replaces it.
	 */
	private static IShareResultListener sIShareResultListener;

	/**
	 * Files already put into the album: file path -> album uri string.
	 */
	public static HashMap<String, String> mSharePath = new HashMap<>();

	public static void disposeShareResult(int resultCode, String msg)
	{
		// Does nothing when startShare has never been called.
		if (sIShareResultListener != null)
		{
			sIShareResultListener.onShareResult(resultCode, msg);
		}
	}

	//通过APP包名判断app是否安装
	public static boolean isAppExist(Context context, String packageName) {
		boolean exist = false;
		// A null or empty package name returns false without querying the package manager.
		if (!TextUtils.isEmpty(packageName)) {
			PackageManager pm = context.getPackageManager();
			// Lists only packages visible to this app, so the answer can depend on the app's
			// package visibility.
			List<PackageInfo> pList = pm.getInstalledPackages(0);
			for (PackageInfo info : pList) {
				if (packageName.equalsIgnoreCase(info.packageName)) {
					exist = true;
					break;
				}
			}
		}
		return exist;
	}

	public static void startShare(Context context, String params, IShareResultListener listener)
	{
		try
		{
			logE(params);
			// Stored before parsing, so the listener stays registered even if the parameters then
			// fail to parse.
			sIShareResultListener = listener;
			JSONObject shareParams = new JSONObject(params);
			String app = shareParams.getString("app");
			String type = shareParams.getString("type");
			// All six keys are required, because getString throws on a missing key and control
			// jumps to the catch.
			String url = shareParams.getString("path").replace("file://", "");
			String title = shareParams.getString("title");
			String desc = shareParams.getString("desc");
			String content = shareParams.getString("content");
			if ("qq".equalsIgnoreCase(app) || "qq_zone".equalsIgnoreCase(app))
			{
				//跳转QQ分享SDK
				if (!isAppExist(context, "com.tencent.mobileqq"))
				{
					Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
					return;
				}
				// The original params string is passed unchanged, and QQShareActivity parses it
				// again.
				Intent qqIntent = new Intent(context, QQShareActivity.class);
				qqIntent.putExtra("shareInfo", params);

				context.startActivity(qqIntent);
			} else
			{
				//微信分享
				IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
				if (!api.isWXAppInstalled())
				{
					Toast.makeText(context, "请安装微信", Toast.LENGTH_SHORT).show();
					return;
				}
				// The app ID is registered with WeChat before any request is sent.
				api.registerApp("YOUR_WECHAT_APP_ID");

				WXMediaMessage msg = new WXMediaMessage();
				msg.title = title;
				msg.description = desc;
				WXMediaMessage.IMediaObject mediaObject = null;
				if ("image".equalsIgnoreCase(type))
				{
					mediaObject = new WXImageObject();
					((WXImageObject) mediaObject).imagePath = url;
				} else if ("text".equalsIgnoreCase(type))
				{
					mediaObject = new WXTextObject();
					((WXTextObject) mediaObject).text = content;

				} else if ("video".equalsIgnoreCase(type))
				{
					mediaObject = new WXVideoFileObject();
					((WXVideoFileObject) mediaObject).filePath = url;
				} else if ("web".equalsIgnoreCase(type))
				{
					mediaObject = new WXWebpageObject();
					((WXWebpageObject) mediaObject).webpageUrl = url;
				} else
				{
					logE("unSupport share type");
				}
				msg.mediaObject = mediaObject;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// A millisecond timestamp gives each request its own transaction string.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// An app other than "wechat" or "wechat_moment" leaves the scene at the SDK's
				// default.
				if ("wechat".equalsIgnoreCase(app))
				{
					req.scene = SendMessageToWX.Req.WXSceneSession;
				} else if ("wechat_moment".equalsIgnoreCase(app))
				{
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				// On this path startShare itself never calls disposeShareResult.
				api.sendReq(req);
			}
		} catch (Exception e)
		{
			// logE has an empty body, so a failure here leaves no trace.
			logE(e.getMessage());
		}


	}


	//日志输出已关闭
	private static void logE( Object log )
	{
	}

	/**
	 * Receives the outcome passed to disposeShareResult, with the codes listed below.
	 */
	public interface IShareResultListener
	{
		/**
		 * @param resultCode 0分享成功 1分享失败或被拒绝  2分享被取消
		 */
		void onShareResult(int resultCode, String msg);
	}
}
