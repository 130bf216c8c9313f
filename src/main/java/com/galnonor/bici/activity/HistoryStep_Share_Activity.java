/*
 * Shows the signed-in user's total steps, distance and calories from UserDB, then shares a picture
 * of that summary. Each share press renders the share_history_step_line layout to a bitmap, saves
 * it and passes the file path to WeChat or Weibo through the APIs inherited from ShareActivity.
 * initView must run before initdata, since initdata writes into the views it finds.
 */
package com.galnonor.bici.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.BitmapToFile;
import com.galnonor.bici.util.CalorieUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ShareUtil;

public class HistoryStep_Share_Activity extends ShareActivity {
	private LinearLayout weibo_share_line, weixin_share_line;
	private ImageView  cancel_btn;
	private TextView  share_history_cal_tv, share_history_step_tv, share_cal_tv,share_km_tv;
	private RelativeLayout share_history_step_line;
	private Bitmap bitmap;
	private LinearLayout weixin_group_share_line;
	private String imagepath;
	private  UserModel userModel;
	private TextView share_history_km_tv;
	private UserDB userDB;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_step_share_layout);
		initView();
		initdata();
	}

	void initView() {
		weixin_share_line = (LinearLayout) findViewById(R.id.weixin_share_line);
		cancel_btn = (ImageView) findViewById(R.id.cancel_btn);
		weibo_share_line = (LinearLayout) findViewById(R.id.weibo_share_line);
		weixin_group_share_line = (LinearLayout) findViewById(R.id.weixin_group_share_line);
		share_history_step_line = (RelativeLayout) findViewById(R.id.share_history_step_line);
	 
		share_history_step_tv = (TextView) findViewById(R.id.share_history_step_tv);
		share_history_km_tv = (TextView) findViewById(R.id.share_history_km_tv);
		share_history_cal_tv = (TextView) findViewById(R.id.share_history_cal_tv);
		share_km_tv = (TextView) findViewById(R.id.share_km_tv);
		share_cal_tv = (TextView) findViewById(R.id.share_cal_tv);
		
		weixin_share_line.setOnClickListener(clickListener);
		weibo_share_line.setOnClickListener(clickListener);
		weixin_group_share_line.setOnClickListener(clickListener);
		cancel_btn.setOnClickListener(clickListener);
	}

	void initdata() {
		userDB = new UserDB(instance);
		// Looks up the stored row for the user id saved in preferences; the fields below are read
		// from it without a null check.
		userModel = userDB.querySingleUsersInfo(PrefrenceUtil.getString("userid", ""));
		share_history_step_tv.setText(new StringBuilder().append(userModel.getSteps_all()).toString());
		String km = CalorieUtil.fnumData(userModel.getKm_all());
		String cal = CalorieUtil.fnumData(userModel.getCalorie_all());
		share_history_km_tv.setText(new StringBuilder().append(km).toString());
		// The formatted calorie string is parsed back to a float so it can be compared with the
		// 1000 threshold.
		float fcal = Float.parseFloat(cal);
		// At 1000 or more the value is shown divided by 1000 through fnum and labelled kcal. For
		// 2500 the text is fnum's rendering of 2.5. Below that the unit label keeps the layout's
		// own text.
		if (fcal >= 1000) {
			share_history_cal_tv.setText(new StringBuilder().append(CalorieUtil.fnum.format(fcal/1000)).toString());
			 share_cal_tv.setText("kcal");
		}else {
			// Appends a float, so a value of 850 shows as "850.0".
			share_history_cal_tv.setText(new StringBuilder().append(fcal).toString());
		}
	
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_btn:
				finish();
				break;
			case R.id.weixin_share_line:
				// Every share press captures the layout again, so the image matches what is on
				// screen at that moment.
				bitmap = BitmapToFile
						.getDrawingCache(share_history_step_line,instance);
				imagepath = BitmapToFile.saveMyBitmap(bitmap);
				ShareUtil.shareImageToWX(iwxapi, imagepath, false);// 图片
				break;
			case R.id.weibo_share_line:
				bitmap = BitmapToFile
						.getDrawingCache(share_history_step_line, instance);
				imagepath = BitmapToFile.saveMyBitmap(bitmap);
				// Weibo registration runs on each press, before the image is handed to the share
				// API.
				regToWeiBo();
				ShareUtil.shareImageToSina(imagepath, mWeiboShareAPI);// 图片
				break;
			case R.id.weixin_group_share_line:
				bitmap = BitmapToFile
						.getDrawingCache(share_history_step_line, instance);
				imagepath = BitmapToFile.saveMyBitmap(bitmap);
				// Same as the single WeChat share, but with the last flag true instead of false.
				ShareUtil.shareImageToWX(iwxapi, imagepath, true);

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

}
