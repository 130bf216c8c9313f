/*
 * Shows a tapped avatar enlarged in a full-width square with the person's name, loading the
 * picture from the server path given in the intent. Tapping the background closes the screen.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 小头像放大
 * */
public class ImageActivity extends BaseActivity {
	private FinalBitmap finalBitmap;
	private ImageView mHead;
	private RelativeLayout mBg;
	private TextView mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finalBitmap = FinalBitmap.create(instance);

		String url = getIntent().getStringExtra("url");
		String name = getIntent().getStringExtra("name");

		// Without a url extra no layout is set at all.
		if (url != null) {
			setContentView(R.layout.activity_image);
			mBg = (RelativeLayout) findViewById(R.id.bg);
			mHead = (ImageView) findViewById(R.id.image);
			mName = (TextView) findViewById(R.id.name);

			// Width and height both take the screen width, giving a square that spans the display.
			Display display = getWindowManager().getDefaultDisplay();
			ViewGroup.LayoutParams para;
			para = mHead.getLayoutParams();
			para.width = display.getWidth();
			para.height = display.getWidth();
			mHead.setLayoutParams(para);

			// An empty url still shows the layout and name, just without loading a picture.
			if (!TextUtils.isEmpty(url)) {
				finalBitmap.display(mHead, "http://api.stepapp.example/" + url);
			}

			mName.setText(name);

			mBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
