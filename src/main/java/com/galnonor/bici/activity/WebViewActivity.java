/*
 * Shows a web page inside the app. The title comes from the "title" extra, the back icon finishes
 * the screen, JavaScript is enabled, and the "url" extra is loaded into the WebView.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;

/**
 * 网页界面：加载extra "url"，标题为extra "title"
 */
public class WebViewActivity extends BaseActivity {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_layout);

		TextView title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		ImageView title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		webview = (WebView) findViewById(R.id.webview);

		title_center_tv.setText(getIntent().getStringExtra("title"));
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The settings and the client are applied before loadUrl, so the first page already loads
		// with them.
		webview.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本界面打开
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
