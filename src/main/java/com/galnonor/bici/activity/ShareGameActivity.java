/*
 * Shows a game's name, team name, team password and banner image, all taken from intent extras. It
 * lets the user share a snapshot of the scrollable content to WeChat or Weibo. Every share click
 * first renders the ScrollView's drawing cache into a new file on external storage and records its
 * path in imagePath. Only if that succeeds does it hand the path to ShareUtil for the clicked
 * target. The banner is sized to the full screen width with a 1.80:1 width-to-height ratio.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnonor.bici.R;
import com.galnonor.bici.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

import net.tsz.afinal.FinalBitmap;

public class ShareGameActivity extends ShareBaseActivity {
	private TextView game_name_tv, team_name_tv, team_password_tv,
			title_center_tv;
	private ImageView title_left_iv;
	private ImageView share_game_image_iv, share_weixin_group, share_weixin,
			share_sina;
	/**
	 * imagePath is written by creatForwardImage and read by the click listener right after, so it
	 * always names the latest snapshot.
	 */
	private String group_name, group_pwd, game_name, image_url, imagePath;
	private ScrollView share_content_sv;
	private DisplayMetrics dm = new DisplayMetrics();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharegame_layout);
		initView();
		initData();
	}

	private void initView() {
		game_name_tv = (TextView) findViewById(R.id.game_name_tv);
		team_name_tv = (TextView) findViewById(R.id.team_name_tv);
		team_password_tv = (TextView) findViewById(R.id.team_password_tv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		share_game_image_iv = (ImageView) findViewById(R.id.share_game_image_iv);
		share_content_sv = (ScrollView) findViewById(R.id.share_content_sv);
		share_weixin_group = (ImageView) findViewById(R.id.share_weixin_group);
		share_weixin = (ImageView) findViewById(R.id.share_weixin);
		share_sina = (ImageView) findViewById(R.id.share_sina);
		title_left_iv.setImageResource(R.drawable.title_back_selector);
		title_center_tv.setText(R.string.share_game_title);
		title_left_iv.setVisibility(View.VISIBLE);
		title_center_tv.setVisibility(View.VISIBLE);
		share_weixin_group.setOnClickListener(clickListener);
		share_weixin.setOnClickListener(clickListener);
		share_sina.setOnClickListener(clickListener);
		title_left_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		group_name = intent.getStringExtra("group_name");
		group_pwd = intent.getStringExtra("group_pwd");
		game_name = intent.getStringExtra("game_name");
		image_url = intent.getStringExtra("image_url");
		team_name_tv.setText(group_name);
		team_password_tv.setText(group_pwd);
		game_name_tv.setText(game_name);
		// The image location is a fixed base address with the image_url extra appended.
		FinalBitmap.create(instance).display(share_game_image_iv,
				"http://api.cycle-app.example/" + image_url);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;
		// Height is width divided by 1.80, rounded half up: a 1080 px wide screen gives 600 px;
		// 1081 px gives 600.56, which rounds to 601.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, new BigDecimal(screenWidth/1.80).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
		share_game_image_iv.setLayoutParams(layoutParams);
	}

	/**
	 * Returns true only when a bitmap was captured and its file was opened. Both failure paths
	 * show the share_image_fail toast.
	 */
	private boolean creatForwardImage() {
		boolean is_can_forward = false;
		// 获得想转图片的scrollview
		share_content_sv.setDrawingCacheEnabled(true);
		share_content_sv.buildDrawingCache();
		Bitmap bitmap = share_content_sv.getDrawingCache();
		if (bitmap == null) {
			Toast.makeText(instance, R.string.share_image_fail,
					Toast.LENGTH_SHORT).show();
		} else {
			// 创建本地的路径
			OutputStream os = null;
			// The file name uses the current time in milliseconds, so each share writes a new file
			// in the external storage root.
			imagePath = Environment.getExternalStorageDirectory() + "/"
					+ System.currentTimeMillis() + ".png";
			try {
				os = new FileOutputStream(new File(imagePath));
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(instance, R.string.share_image_fail,
						Toast.LENGTH_SHORT).show();
				// The cache is switched off before this early return too, so the next attempt
				// rebuilds it instead of reusing the old capture.
				share_content_sv.setDrawingCacheEnabled(false);
				return false;
			}
			// 第一个参数是一个压缩格式
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

			// A failure to close is only logged; the method still reports success.
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 重置让它监听。如果不重置setDrawingCacheEnabled第二次使用的时候将装载的是第一个图片
			share_content_sv.setDrawingCacheEnabled(false);
			is_can_forward = true;
		}
		return is_can_forward;
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The snapshot is taken on every click before the target is known; if it fails, no
			// share is attempted.
			boolean is_can_forward = creatForwardImage();
			if (is_can_forward) {
				switch (v.getId()) {
				case R.id.share_sina:
					// Weibo is registered on each click, and the image is sent only when
					// registration succeeds.
					if(regToWeiBo()){
					ShareUtil.shareImageToSina(imagePath,mWeiboShareAPI);}
					break;
				case R.id.share_weixin_group:
					// The two WeChat buttons differ only in the boolean passed to
					// ShareUtil.shareImageToWX.
					ShareUtil.shareImageToWX(api, imagePath, true);
					break;
				case R.id.share_weixin:
					ShareUtil.shareImageToWX(api, imagePath, false);
					break;
				}
			}
		}
	};

}
