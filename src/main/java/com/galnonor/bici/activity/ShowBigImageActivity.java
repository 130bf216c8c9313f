/*
 * Full-screen image viewer. It sets the fullscreen window flag before setting the layout, hands
 * the "imageUrl" extra to the ImageLoader singleton initialized in BiCiApplication, and finishes
 * when the image is tapped.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galnonor.bici.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏显示大图（extra "imageUrl"），点击关闭
 */
public class ShowBigImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_big_image_layout);

		ImageView big_image_iv = (ImageView) findViewById(R.id.big_image_iv);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imageUrl"), big_image_iv);
		big_image_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
