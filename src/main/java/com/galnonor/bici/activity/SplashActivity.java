/*
 * Shows a splash screen for two seconds while it applies remote configuration, sends a start
 * request and, for a logged-in user, uploads step records that are not yet uploaded. onCreate runs
 * the setup steps in order, then schedules the jump to MainActivity. getUploadHistory reads the
 * pending rows from HistoryStepDB and HourStepDB on a worker thread and skips today's records. It
 * fills two JSON array fields with the rest, then messages the main-thread handler. That handler
 * calls uploadHistory, whose success callback calls updateUploadState on both tables.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galnonor.bici.R;
import com.galnonor.bici.db.HistoryStepDB;
import com.galnonor.bici.db.HourStepDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.HistoryStepModel;
import com.galnonor.bici.model.HourStepModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动画面界面
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Message id that links the worker thread in getUploadHistory to uploadHistory on the main
	 * thread.
	 */
	private final int UOLOAD_STEP_HANDLER_ID = 0x66;
	private HistoryStepDB historyStepDB;
	private HourStepDB hourStepDB;

	private final String CLEARUSER = "clearUser";
	private ImageView splash_iv;
	/**
	 * Filled only by the worker thread in getUploadHistory, and read by uploadHistory after the
	 * handler message. The message is sent after the loops finish, so the arrays are complete when
	 * they are read.
	 */
	private JSONArray historyStepJsonArray = new JSONArray();
	private JSONArray hourStepJsonArray = new JSONArray();
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();

	/**
	 * Created as a field while the activity is built on the main thread, so uploadHistory runs on
	 * the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UOLOAD_STEP_HANDLER_ID) {
				uploadHistory();
			}
		}
	};

	/**
	 * Runs only after the sync post succeeds, and then calls updateUploadState on both step
	 * tables.
	 */
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>(
			false) {
		@Override
		public void onCallBackSuccess(String data) {
			historyStepDB.updateUploadState();
			hourStepDB.updateUploadState();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_layout);
		MobclickAgent.updateOnlineConfig(instance);
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

			@Override
			public void onDataReceived(JSONObject data) {

			}
		});
		initView();
		initData();
		requestSplashImage();
		requestConfig();
		requestStart();

		// Checked after initData, so on the first launch, where initData blanks "userid", no
		// upload is attempted.
		if (!TextUtils.isEmpty(PrefrenceUtil.getString("userid", ""))) {
			getUploadHistory();
		}
		// The jump is scheduled whether or not an upload was started, and the upload does not
		// delay it.
		jump();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		splash_iv = (ImageView) findViewById(R.id.splash_iv);
	}

	/**
	 * 启动图片请求
	 */
	private void requestSplashImage() {
		String url = MobclickAgent.getConfigParams(instance, "splash_image");
		// Skips both an empty value and the literal text "null" returned for the parameter.
		if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
			ImageLoader.getInstance().displayImage(url, splash_iv);
		}

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both helpers must exist before getUploadHistory and the upload callback use them.
		historyStepDB = new HistoryStepDB(instance);
		hourStepDB = new HourStepDB(instance);
		// One-time reset: while the flag is false, it is set to true and the stored userid is
		// blanked. Later launches skip this step.
		boolean clearUser = PrefrenceUtil.getBoolean(CLEARUSER, false);
		if (!clearUser) {
			PrefrenceUtil.put(CLEARUSER, true);
			PrefrenceUtil.put("userid", "");
		}
	}

	/**
	 * 开启app统计
	 */
	public void requestStart() {
		BiCiHttpUtils httpUtils = new BiCiHttpUtils();
		httpUtils.post("https://api.example/start/", null);
	}

	private void requestConfig() {
		String app_config = MobclickAgent.getConfigParams(instance,
				"app_config");
		if (!TextUtils.isEmpty(app_config)) {
			JsonUtil.parseConfig(app_config);
		}
	}

	/**
	 * 跳转
	 */
	private void jump() {
		// After 2000 ms, opens MainActivity and finishes the splash so Back does not return to it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();

			}
		}, 2000);

	}

	private void getUploadHistory() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<HistoryStepModel> historyStepModels = historyStepDB
						.queryHistoryStep("isUpload = 0");
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String todayString = dateFormat.format(date);
				// Today's midnight in the same "yyyy-MM-dd 00:00:00" form. Records whose time
				// equals it are today's and are left out of the upload.
				String time = todayString + " 00:00:00";
				for (int i = 0; i < historyStepModels.size(); i++) {
					HistoryStepModel historyStepModel = historyStepModels
							.get(i);
					if (!time.equals(historyStepModel.getTime())) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("time", historyStepModel.getTime());
							jsonObject.put("steps",
									historyStepModel.getSteps());
							historyStepJsonArray.put(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				ArrayList<HourStepModel> hourStepModels = hourStepDB
						.queryHourStep("isUpload = 0");
				for (int i = 0; i < hourStepModels.size(); i++) {
					HourStepModel hourStepModel = hourStepModels.get(i);
					Date hourdate = null;
					try {
						// Parses with the day-only pattern, which reads the leading "yyyy-MM-dd"
						// and ignores the rest. The parsed value is then reformatted to a midnight
						// string so that hourly records are compared by day.
						hourdate = dateFormat.parse(hourStepModel.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String hourdateTime = dateFormat.format(hourdate
							.getTime())
							+ " 00:00:00";
					if (!time.equals(hourdateTime)) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("time", hourStepModel.getTime());
							jsonObject.put("steps", hourStepModel.getSteps());
							hourStepJsonArray.put(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Sent even when both arrays are empty. uploadHistory decides whether anything is
				// posted.
				handler.sendEmptyMessage(UOLOAD_STEP_HANDLER_ID);
			}
		}).start();
	}

	private void uploadHistory() {
		// Posts only when at least one array has entries. The other array is still sent, as "[]".
		if (historyStepJsonArray.length() > 0 || hourStepJsonArray.length() > 0) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("historysteps",
					historyStepJsonArray.toString());
			params.addBodyParameter("historyhourssteps",
					hourStepJsonArray.toString());
			httpUtils.post("https://api.example/synhistory/", params, requestCallBack);
		}
	}

}
