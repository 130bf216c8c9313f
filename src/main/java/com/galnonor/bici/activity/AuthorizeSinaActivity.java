package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnonor.bici.R;
import com.galnonor.bici.util.AuthorizeSinaToServerUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * @Class: AuthorizeSinaActivity
 * @Description: 授权新浪微博界面
 */
public class AuthorizeSinaActivity extends BaseActivity {
	public static final String SINA_UID = "sina_uid" ;
	public static final String EXPIRESTIME = "expirestime" ;
	public static final String TOKEN = "token" ;
	public static final String SCREEN_NAME = "screen_name" ;
	public static final String SINA_FRIENDS_URL = "https://api.weibo.com/2/friendships/friends.json" ;
	
	private String userName ;
	
	private SsoHandler mSsoHandler ;
	
	private AuthorizeSinaToServerUtil authorizeSinaToServerUtil ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorize_sina_layout);
		
		initView() ;
		
		authorizeSinaToServerUtil = new AuthorizeSinaToServerUtil(handler) ;
		
		authorizeSina() ;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		TextView title_center_tv = (TextView)this.findViewById(R.id.title_center_tv) ;
		ImageView title_left_iv = (ImageView)this.findViewById(R.id.title_left_iv) ;
		
		title_center_tv.setText(R.string.authorize_sina_title);
		
		title_left_iv.setVisibility(View.VISIBLE);
		
		title_left_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AuthorizeSinaActivity.this.finish() ;
			}
		});
	}

	/**
	 * 发起微博授权
	 */
	private void authorizeSina(){
		// 创建微博实例
        WeiboAuth mWeiboAuth = new WeiboAuth(instance, new WeiboAuth.AuthInfo(instance, "YOUR_WEIBO_APP_KEY", "http://www.app-host.example/", "all"));
        mSsoHandler = new SsoHandler(instance, mWeiboAuth);
        mSsoHandler.authorize(authListener);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg) ;
			
			if (msg.what == AuthorizeSinaToServerUtil.AUTHORIZESINATOSERVER_HANDLER_ID) {
				AuthorizeSinaActivity.this.setResult(100) ;
				AuthorizeSinaActivity.this.finish() ;
			}
		};
	} ;
	
	/**
	 * 微博认证授权回调类
	 */
	private WeiboAuthListener authListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                // 保存 Token
            	PrefrenceUtil.put(SINA_UID, mAccessToken.getUid()) ;
            	PrefrenceUtil.put(EXPIRESTIME, mAccessToken.getExpiresTime()) ;
            	PrefrenceUtil.put(TOKEN, mAccessToken.getToken()) ;
            	
            	String screenName = values.getString("userName") ;
            	userName = screenName ;
            	PrefrenceUtil.put(SCREEN_NAME, screenName) ;
            	
            	authorizeSinaToServerUtil.reuqestSinaFriends();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(instance, 
                    e.getMessage(), Toast.LENGTH_SHORT).show();
            AuthorizeSinaActivity.this.finish() ;
        }

        @Override
        public void onCancel() {
            Toast.makeText(instance, 
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
            AuthorizeSinaActivity.this.finish() ;
        }
    };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
}
