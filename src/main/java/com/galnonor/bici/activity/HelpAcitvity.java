/*
 * Shows a web page chosen by the "flag" extra. "1" loads the help page, and "2" loads the about
 * page and also sets the header text; any other value leaves the web view blank. The back button
 * closes the screen.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;

public class HelpAcitvity extends BaseActivity {

	
	WebView webView;
	
	String flag;
	
	private TextView game_exit_id;
	ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 //去除标题  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		flag = getIntent().getStringExtra("flag");
		back=(ImageView) findViewById(R.id.back_id);
		game_exit_id=(TextView) findViewById(R.id.game_exit_id);
		webView=(WebView) findViewById(R.id.webview_id);
		webView.setVisibility(View.VISIBLE);
		if(flag.equals("1")){
			webView.loadUrl("https://api.app.example/html/help.html");
		}else if(flag.equals("2")){
			webView.loadUrl("https://api.app.example/html/appabout.html");
		    game_exit_id.setText("关于彼此");
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
