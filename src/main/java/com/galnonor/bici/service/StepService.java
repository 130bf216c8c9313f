/*
 * Runs in the background, counting steps from accelerometer samples with a peak-and-valley
 * detector. Each credited step flows through changeStep into SynStepUtil, the hourly and daily
 * step tables and a STEP_CHANGE broadcast. A Timer also posts a zero-step update with timeSyn set
 * through the main-thread Handler at a fixed interval. When the preference allows, the service
 * stays in the foreground with a notification showing today's count. It also screens chat message
 * broadcasts and may raise a brief ticker for the ones it consumes.
 */
package com.galnonor.bici.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.ChatActivity;
import com.galnonor.bici.activity.SplashActivity;
import com.galnonor.bici.db.GroupDB;
import com.galnonor.bici.db.HistoryStepDB;
import com.galnonor.bici.db.HourStepDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.model.HistoryStepModel;
import com.galnonor.bici.model.HourStepModel;
import com.galnonor.bici.util.CommonUtils;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.SynStepUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.util.EasyUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StepService extends Service implements SensorEventListener {
	private SensorManager sensorManager;
	/* 发送更新步数的广播 */
	public static final String STEP_CHANGE = "step_change";

	public static final String ADD_STEPS = "add_Step";
	private Intent intent;
	private Service instance = null;
	private SynStepUtil stepUtil;
	private GroupDB groupDB;
	private HistoryStepDB historyStepDB;
	private ActivityManager activityManager;

	private NotificationManager notificationManager;
	private static final int notifiId = 11;

	private NewMessageBroadcastReceiver msgReceiver;

	private Notification notification;
	public static final String NOTIFICATION_BROADCAST_ID = "notification_broadcast_id";
	public static final String SHOW_NOTIFICATION = "show_notification";
	private RemoteViews remoteViews;
	private HistoryStepModel historyStepModel = new HistoryStepModel();
	private HourStepModel hourStepModel = new HourStepModel();
	private SimpleDateFormat HHformatter = new SimpleDateFormat("yyyy-MM-dd HH");
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private HourStepDB hourStepDB;

	private NotificationBroadcastReceiver notificationBroadcastReceiver;
	private IntentFilter intentFilter;
	private int interval_time;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = StepService.this;
		initData();
		initStepDetector();
		// The value arrives as text from MobclickAgent's config params, and a missing, empty or
		// non-numeric value falls back to 200 ms, e.g. "abc" throws in parseInt and is replaced by
		// 200.
		String config_interval = MobclickAgent.getConfigParams(instance,
				"interval_time");
		if (TextUtils.isEmpty(config_interval)) {
			interval_time = 200;
		} else {
			try {
				interval_time = Integer.parseInt(config_interval);
			} catch (Exception e) {
				interval_time = 200;
			}
		}

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// 注册新消息广播
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// Priority 1 puts this receiver ahead of default-priority receivers of an ordered
		// broadcast, and that is what lets its abortBroadcast call withhold a message from them.
		intentFilter.setPriority(1);
		registerReceiver(msgReceiver, intentFilter);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("启动");
		boolean show = PrefrenceUtil.getBoolean(SHOW_NOTIFICATION, true);
		if (show) {
			showNotif();
		}
		// After a START_STICKY restart the intent can be null, so the syn extra is read only when
		// an intent exists; a true value runs one changeStep(0, true) through the handler.
		if (intent != null) {
			if (intent.getBooleanExtra("syn", false)) {
				handler.sendEmptyMessage(0);
			}
		}

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(this);
		timer.cancel();
		// Sends a broadcast with this action string as the service goes away;
		// StartBroadcastReceiver starts StepService again for any intent it receives.
		Intent intent = new Intent(
				"com.galnonor.bici.receiver.StartBroadcastReceiver");
		sendBroadcast(intent);
		System.out.println("service停止");
		stopForeground(true);
		unregisterReceiver(notificationBroadcastReceiver);
	}

	private long lastTime;

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		synchronized (this) {
			// Samples are skipped until interval_time ms have passed since the last accepted step,
			// e.g. with 200 ms a sample 150 ms after a step is ignored. Rejected samples do not
			// move lastTime.
			if (System.currentTimeMillis() - lastTime >= interval_time) {
				int type = sensor.getType();
				if (type != Sensor.TYPE_ORIENTATION) {
					int j = (type == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;

					if (j == 1) {
						float vSum = 0;
						for (int i = 0; i < 3; i++) {
							// Each axis becomes 240 - 4 * value with the scale set in
							// initStepDetector, and the three results are averaged, e.g. readings
							// (0, 0, 9.8) give (240 + 240 + 200.8) / 3 ≈ 226.9.
							final float v = mYOffset + event.values[i]
									* mScale[j];
							vSum += v;
						}
						int k = 0;
						float v = vSum / 3;

						float direction = (v > mLastValues[k] ? 1
								: (v < mLastValues[k] ? -1 : 0));
						// A turning point is a sign flip against the stored direction, and because
						// 0 equals -0, two flat samples in a row also pass this test.
						if (direction == -mLastDirections[k]) {
							// Direction changed
							int extType = (direction > 0 ? 0 : 1); // minimum or maximum?
							// Rising now means the previous value was a valley, which is stored in
							// row 0; falling means it was a peak, stored in row 1. diff is the
							// latest peak-to-valley swing.
							mLastExtremes[extType][k] = mLastValues[k];
							float diff = Math.abs(mLastExtremes[extType][k]
									- mLastExtremes[1 - extType][k]);

							if (diff > mLimit) {

								// A swing counts only if it is close in size to the previous one
								// and ends on the same kind of extreme as the last accepted step,
								// or follows a reset to -1, so each full oscillation gives one
								// step. With a previous diff of 9, a new diff of 7 passes (7 > 6
								// and 9 > 7/3), while 5 fails and clears mLastMatch.
								boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2 / 3);
								boolean isPreviousLargeEnough = mLastDiff[k] > (diff / 3);
								boolean isNotContra = (mLastMatch != 1 - extType);

								if (isAlmostAsLargeAsPrevious
										&& isPreviousLargeEnough && isNotContra) {
									long now = System.currentTimeMillis();
									// An accepted step more than 2 s after the last one starts a
									// new run at 0 without counting. Within a run the tenth
									// following step credits 10 at once and each later one credits
									// 1, so ten or fewer accepted steps add nothing, and 15 add 10
									// + 4 = 14.
									if ((now - lastTime) > 2000) {
										startStep = 0;
									} else {
										startStep += 1;
										if (startStep == 10) {
											changeStep(10, false);
										} else if (startStep > 10) {
											changeStep(1, false);
										}
									}
									mLastMatch = extType;
									lastTime = now;
								} else {
									mLastMatch = -1;
								}
							}
							mLastDiff[k] = diff;
						}
						mLastDirections[k] = direction;
						mLastValues[k] = v;

					}
				}
			}
		}
		return;
	}

	private int startStep;
	private long lastData;

	private boolean appIsTop() {
		if (null == activityManager) {
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		}
		List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
		String packagename = rti.get(0).topActivity.getPackageName();
		if (packagename.equals(getPackageName())) {
			return true;
		}
		return false;
	}

	public void initStepDetector() {
		// The offset is 240, mScale[0] is about -12.24 (240 / (2 * 9.80665)) and mScale[1] is -4
		// (240 / 60). Only mScale[1] is read, because only accelerometer samples reach the
		// detector.
		mYOffset = 480 * .5f;
		mScale[0] = -(480 * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
		mScale[1] = -(480 * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	Timer timer = new Timer();
	private float mLimit = 4.44f;
	private float[] mLastValues = new float[3 * 2];
	private float[] mScale = new float[2];
	private float mYOffset;

	private float[] mLastDirections = new float[3 * 2];
	private float[][] mLastExtremes = { new float[3 * 2], new float[3 * 2] };
	private float[] mLastDiff = new float[3 * 2];
	private int mLastMatch = -1;

	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);

		}
	};

	private void initData() {
		groupDB = new GroupDB(instance);
		historyStepDB = new HistoryStepDB(instance);
		hourStepDB = new HourStepDB(instance);
		stepUtil = new SynStepUtil();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {

			sensorManager.registerListener(
					this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_FASTEST);
		}

		intent = new Intent();
		intent.setAction(STEP_CHANGE);
		// The first run comes after 10 s, then every min_syn_seconds seconds (default 3600). The
		// multiplication is done in int, so the preference must stay at or below 2147483 to give
		// the positive period that Timer.schedule requires.
		timer.schedule(task, 10 * 1000, PrefrenceUtil.getInt(
				"min_syn_seconds", 60 * 60) * 1000);

		Date date = new Date();
		String filter = HHformatter.format(date) + ":00:00";
		hourStepModel = hourStepDB.querySingleHourStep("time='" + filter + "'");
		intentFilter = new IntentFilter();
		intentFilter.addAction(NOTIFICATION_BROADCAST_ID);
		notificationBroadcastReceiver = new NotificationBroadcastReceiver();
		registerReceiver(notificationBroadcastReceiver, intentFilter);
	}

	private void showNotif() {
		notification = new Notification(R.drawable.icon, getText(R.string.app_name),
				System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, SplashActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.contentIntent = pendingIntent;
		remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
		int todayStep = PrefrenceUtil.getInt("todayAllStep", 0);
		remoteViews.setTextViewText(R.id.notification_step_tv, todayStep + getString(R.string.step));
		notification.contentView = remoteViews;
		startForeground(100, notification);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			changeStep(0, true);
		}
	};

	private void changeStep(int step, boolean timeSyn) {
		// changeDayStep runs after stepUtil.chageStep, so the todayAllStep preference it reads
		// reflects whatever that call stored. The reused STEP_CHANGE intent is broadcast last.
		stepUtil.chageStep(step, timeSyn);
		changeDayStep(step);
		instance.sendBroadcast(intent);
	}

	// 更改通知栏消息
	private void changeDayStep(int step) {
		initclearStep();
		int todayStep = PrefrenceUtil.getInt("todayAllStep", 0);
		boolean show = PrefrenceUtil.getBoolean(SHOW_NOTIFICATION, true);

		if (show) {
			remoteViews.setTextViewText(R.id.notification_step_tv, todayStep + getString(R.string.step));
			notificationManager.notify(100, notification);
		}
		Date date = new Date();
		// E.g. if the row holds hour 14 with 120 steps and this call comes at 15:05 with step 1,
		// the row is reset and saved as hour 15 with 1 step.
		String hour = HHformatter.format(date) + ":00:00";
		// A new hour's row starts from 0.
		if (!hour.equals(hourStepModel.getTime())) {
			hourStepModel.setSteps(0);
		}
		hourStepModel.setTime(hour);
		hourStepModel.setSteps(hourStepModel.getSteps() + step);
		hourStepModel.setIsUpload(0);
		hourStepDB.updateHourStep(hourStepModel);

		historyStepModel.setIsUpload(0);
		historyStepModel.setTime(formatter.format(date) + " 00:00:00");
		// Unlike the hour row, the daily row stores the absolute total read from preferences
		// rather than adding step to it.
		historyStepModel.setSteps(todayStep);
		historyStepDB.updateHistoryStep(historyStepModel);

	}

	// 清空步数
	private void initclearStep() {
		long c = System.currentTimeMillis();
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(c);
		String date = formatter1.format(curDate);
		// As yyyyMMdd integers, dates compare by calendar day. The same day gives 0, and any later
		// day gives a positive gap, even across a month end (…0131 to …0201 gives 70). A clock set
		// back gives a negative gap, so no reset happens.
		int nowtime = Integer.valueOf(date);
		if (PrefrenceUtil.getLong("lastData", 0) == 0) {
			lastData = c;
			PrefrenceUtil.put("lastData", lastData);
		} else {
			// 判断是否跨天
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");
			Date curDate2 = new Date(PrefrenceUtil.getLong("lastData", 0));
			String curTime = formatter2.format(curDate2);
			int nowtime2 = Integer.valueOf(curTime);
			int diff = nowtime - nowtime2;
			if (diff >= 1) {
				// 新的一天，清空步数
				lastData = c;
				PrefrenceUtil.put("lastData", lastData);
				PrefrenceUtil.put("todayAllStep", 0);
				hourStepModel.setSteps(0);
				historyStepModel.setSteps(0);

			}
		}
	}

	/**
	 * new message broadcast receiver
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 发出消息的人的username
			String from = intent.getStringExtra("from");
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// The block runs only when no chat screen is open or the message belongs to another
			// conversation; group messages are matched on their target, others on their sender.
			if (ChatActivity.activityInstance == null
					|| (message.getChatType() == EMMessage.ChatType.GroupChat
							? !message.getTo().equals(
									ChatActivity.activityInstance
											.getToChatUsername())
							: !from.equals(ChatActivity.activityInstance
									.getToChatUsername()))) {
				// 终止广播
				abortBroadcast();
				if (message != null) {
					String groupId = message.getTo();
					if (!groupDB.checkGroupExist(groupId)) {
						notifyNewMessage(message);
					}
				}
			}
		}

	}

	/**
	 * 消息通知栏提示
	 * 
	 * @param message
	 *            :需要显示的通知内容
	 */
	protected void notifyNewMessage(EMMessage message) {
		// 判断app是否在前台
		if (EasyUtils.isAppRunningForeground(this)) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);

			String ticker = CommonUtils.getMessageDigest(message, this);

			// In text messages every bracketed token of two or three characters is replaced by the
			// placeholder, e.g. "hi[ab]" becomes "hi[表情]".
			if (message.getType() == EMMessage.Type.TXT)
				ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
			mBuilder.setTicker(message.getFrom() + ": " + ticker);

			Notification notification = mBuilder.build();

			notificationManager.notify(notifiId, notification);
			// The notification is cancelled right after it is posted, so its ticker may appear but
			// no entry stays in the notification list.
			notificationManager.cancel(notifiId);
		}
	}

	private class NotificationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The preference is read again on each broadcast: true rebuilds and restarts the
			// foreground notification, and false leaves the foreground state and removes it.
			if (NOTIFICATION_BROADCAST_ID.equals(action)) {
				boolean show = PrefrenceUtil.getBoolean(
						StepService.SHOW_NOTIFICATION, true);
				if (show) {
					showNotif();
				} else {
					stopForeground(true);
				}
			}
		}

	}

}
