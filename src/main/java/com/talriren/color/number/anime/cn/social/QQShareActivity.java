/*
 * Runs a QQ or Qzone share on behalf of ShareUtil. onCreate parses the JSON in the "shareInfo"
 * extra, builds a parameter bundle and hands it to the Tencent SDK with this activity as the
 * listener. The SDK's answer arrives through onActivityResult and then one of the IUiListener
 * callbacks. Each callback reports a code to ShareUtil.disposeShareResult and finishes.
 * isStartShare marks a share in flight, and onResume uses it to close the page if no callback
 * clears it.
 */
package com.talriren.color.number.anime.cn.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class QQShareActivity extends Activity implements IUiListener
{
	/**
	 * Set once the SDK call is made and cleared by the activity result or any callback. The
	 * delayed check in onResume reads it.
	 */
	private boolean isStartShare;
	private Handler handler = new Handler();
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		try
		{
			String shareInfo = getIntent().getStringExtra("shareInfo");
			if (TextUtils.isEmpty(shareInfo))
			{
				// A missing or empty extra closes the page at once without reporting any result.
				finish();
				return;
			}
			JSONObject params = new JSONObject(shareInfo);
			String app = params.getString("app");
			// getString throws when a key is absent, so these unused reads still require "type"
			// and "content", and a missing key jumps to the catch.
			params.getString("type");

			String url = params.getString("path");
			String imgPath = url.replace( "file://", "" );
			Log.e( "DEV==imgPath", imgPath );
			String title = params.getString("title");
			String desc = params.getString("desc");
			params.getString("content");

			Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);

			// Matched case-insensitively. Any other app value makes no SDK call but still sets
			// isStartShare.
			if ("qq".equalsIgnoreCase(app))
			{
				bundle.putString("summary", desc);
				bundle.putInt("req_type", 5);
				bundle.putString("appName", "漫涂数字填色YOUR_QQ_APP_ID");
				bundle.putString("imageLocalUrl", imgPath);
				tencent.shareToQQ(this, bundle, this);
			}else if ("qq_zone".equalsIgnoreCase(app))
			{
				ArrayList<String> imgList = new ArrayList<>();
				imgList.add(imgPath);
				bundle.putInt("req_type", 3);
				bundle.putStringArrayList("imageUrl", imgList);
				tencent.publishToQzone(this, bundle, this);
			}
			isStartShare = true;
		} catch (Exception e)
		{
			Log.e("DEV==share", e.getMessage());
		}

	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// Cleared before forwarding, so the delayed check cannot close the page while the SDK
		// delivers its result.
		isStartShare = false;
		Tencent.onActivityResultData(requestCode, resultCode, data, this);
	}

	@Override
	public void onComplete( Object o )
	{
		isStartShare = false;
		// The codes follow IShareResultListener: 0 success, 1 failure and 2 cancel.
		ShareUtil.disposeShareResult(0, "onComplete");
		finish();
	}

	@Override
	public void onError( UiError uiError )
	{
		isStartShare = false;
		ShareUtil.disposeShareResult(1, uiError.errorMessage);
		finish();
	}

	@Override
	public void onCancel()
	{
		isStartShare = false;
		ShareUtil.disposeShareResult(2, "onCancel");
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		//延时300ms，若分享仍未收到回调则关闭页面
		handler.postDelayed(() -> {
			if (isStartShare)
			{
				finish();
			}
		}, 300);
	}


}
