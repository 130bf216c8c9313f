/*
 * Each click first runs the optional outside listener, then starts SSO authorization with the auth
 * info and listener last given to setWeiboAuthInfo. The handler from the latest click is kept so
 * the hosting Activity's onActivityResult can pass it the result.
 */
package com.galnonor.bici.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 新浪微博登录按钮：点击后发起微博授权，结果交给setWeiboAuthInfo传入的listener
 */
public class LoginButton extends Button implements View.OnClickListener {
	private WeiboAuth.AuthInfo authInfo;
	private WeiboAuthListener authListener;
	private View.OnClickListener externalOnClickListener;
	private SsoHandler ssoHandler;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The button is its own click listener, so an outside setOnClickListener would replace
		// this and stop authorization. Other click work goes through setExternalOnClickListener
		// instead.
		setOnClickListener(this);
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener authListener) {
		this.authInfo = authInfo;
		this.authListener = authListener;
	}

	// 点击时先于授权调用
	public void setExternalOnClickListener(View.OnClickListener listener) {
		externalOnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (externalOnClickListener != null) {
			externalOnClickListener.onClick(v);
		}
		// The button must be inflated with an Activity context; any other Context throws
		// ClassCastException here.
		Activity activity = (Activity) getContext();
		// A fresh handler on every click replaces the one that onActivityResult forwards to.
		ssoHandler = new SsoHandler(activity, new WeiboAuth(activity, authInfo));
		ssoHandler.authorize(authListener);
	}

	// 由所在Activity的onActivityResult调用
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before the first click there is no handler, and the result is dropped.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
