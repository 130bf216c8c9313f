/*
 * Shows the user's step history as a horizontal gallery that can be switched between per-day,
 * per-week and per-month totals. On first use the records are fetched from the server and written
 * to the local history table, after which a flag in preferences makes later launches read only the
 * local table. A background thread turns the stored records into three lists, then posts a message
 * so the UI thread binds the day list and reveals the content. Selecting a gallery item fills in
 * the step, distance and calorie totals for that entry, using the current user's height and
 * weight.
 */
package com.galnonor.bici.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.adapter.HistoryAdapter;
import com.galnonor.bici.db.HistoryStepDB;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.model.HistoryStepModel;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.CalendrUtil;
import com.galnonor.bici.util.CalorieUtil;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.kmUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 历史步数
 * */
public class HistoryStepActivity extends BaseActivity {

	/**
	 * Message code sent from the aggregation thread to the handler once all three lists are built.
	 */
	private final int GETHISTORY_HANDLERID = 100;

	private TextView totle_step;
	private TextView totle_distance;
	private TextView totle_calorie;
	private TextView calorie_tv;
	private TextView history_day_tv;
	private TextView history_week_tv;
	private TextView history_month_tv;
	private TextView title_center_tv, time_tv;
	private View history_day_line_view, history_week_line_view,
			history_month_line_view;

	private ImageView title_left_iv;

	private RelativeLayout content_layout;

	private Gallery history_gallery;
	/**
	 * The list currently bound to the adapter; onItemSelected indexes into it, so it must always
	 * be reassigned together with the adapter's data.
	 */
	private List<HistoryStepModel> currentHistoryStepModels;
	private List<HistoryStepModel> dayHistoryStepModels;
	private List<HistoryStepModel> weekHistoryStepModels;
	private List<HistoryStepModel> monthHistoryStepModels;
	private HistoryAdapter historyAdapter;

	private HistoryStepDB historyStepDB;
	private UserDB userDB;

	private String userid;
	private UserModel usersInfo;

	private PrefrenceUtil prefrenceUtil = BiCiApplication.prefrenceUtil;

	private BiCiFinalHttp biCiFinalHttp = new BiCiFinalHttp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historystep_layout);
		initView();
		initData();

		// The sync flag is set only after a successful download, so a failed request leaves it
		// false and the server is asked again on the next launch.
		if (!prefrenceUtil.getBoolean("synhistory", false)) {
			requestHistoryStep();
		} else {
			getDayHistory();
		}
	}

	private void initView() {
		totle_step = (TextView) findViewById(R.id.totle_step);
		totle_distance = (TextView) findViewById(R.id.totle_distance);
		totle_calorie = (TextView) findViewById(R.id.totle_calorie);
		history_day_tv = (TextView) findViewById(R.id.history_day_tv);
		history_week_tv = (TextView) findViewById(R.id.history_week_tv);
		history_month_tv = (TextView) findViewById(R.id.history_month_tv);
		history_gallery = (Gallery) findViewById(R.id.history_gallery);
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		time_tv = (TextView) findViewById(R.id.time_tv);

		history_day_line_view = findViewById(R.id.history_day_line_view);
		history_week_line_view = findViewById(R.id.history_week_line_view);
		history_month_line_view = findViewById(R.id.history_month_line_view);
		calorie_tv = (TextView) findViewById(R.id.calorie_tv);

		content_layout = (RelativeLayout) findViewById(R.id.content_layout);
		// Hidden until the history lists exist; if the local table is empty it stays hidden.
		content_layout.setVisibility(View.GONE);

		history_day_tv.setOnClickListener(onClickListener);
		history_week_tv.setOnClickListener(onClickListener);
		history_month_tv.setOnClickListener(onClickListener);

		title_center_tv.setText(R.string.history_step_title);

		title_left_iv.setImageResource(R.drawable.title_back_selector);
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(onClickListener);

		history_gallery.setOnItemSelectedListener(itemSelectedListener);
	}

	private void initData() {
		historyAdapter = new HistoryAdapter(instance);
		historyStepDB = new HistoryStepDB(instance);
		userDB = new UserDB(instance);
		history_gallery.setAdapter(historyAdapter);
		// Falls back to an empty id when no user is stored, and the looked-up profile supplies the
		// height and weight used for distance and calories.
		userid = prefrenceUtil.getString("userid", "");
		usersInfo = userDB.querySingleUsersInfo(userid);
	}

	/**
	 * Runs each time the gallery settles on an item, including the selection made right after data
	 * is bound, so the totals always match the centred entry.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			HistoryStepModel historyStepModel = currentHistoryStepModels
					.get(position);
			String time = historyStepModel.getTime();
			totle_step.setText(historyStepModel.getSteps() + "");
			int month = CalendrUtil.getMonth(time);
			int day = CalendrUtil.getDay_of_month(time);
			String startTime = historyStepModel.getStartTime();
			// Week and month entries carry a start time and show a range such as "3/2-3/8"; day
			// entries built as zero-step placeholders have none and show one date like "3/8".
			if (TextUtils.isEmpty(startTime)) {
				time_tv.setText(month + "/" + day);
			} else {
				int startMonth = CalendrUtil.getMonth(startTime);
				int startDay = CalendrUtil.getDay_of_month(startTime);
				time_tv.setText(startMonth + "/" + startDay + "-" + month + "/"
						+ day);
			}

			String weight = usersInfo.getWeights();

			// Distance is derived from the profile height and the entry's step count, and the
			// calorie figure is derived from that distance and the weight.
			String km = kmUtil
					.getKm(usersInfo.getHeights(), historyStepModel.getSteps());
			totle_distance.setText(km);

			// The boolean result decides which unit label goes beside the calorie value.
			if (CalorieUtil.setCalorie(totle_calorie, km, weight)) {
				calorie_tv.setText(R.string.thousand_kcal);
			} else {
				calorie_tv.setText(R.string.kcal);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Handles the one-time history download; both outcomes end by building the lists from the
	 * local table.
	 */
	private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String t) {
			List<HistoryStepModel> findHistoryStepModels = JsonUtil
					.parseHistoryStep(t);
			Date date = new Date();
			// The trailing zeros are literal text, so this yields today's date at midnight,
			// matching the format of stored day keys.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
			String time = formatter.format(date);
			for (int i = 0; i < findHistoryStepModels.size(); i++) {
				HistoryStepModel historyStepModel = findHistoryStepModels
						.get(i);
				// Records from the server are marked as already uploaded so they are not sent
				// back.
				historyStepModel.setIsUpload(1);
				// Today's record is skipped so the server copy does not overwrite the count still
				// being tracked locally.
				if (!time.equals(historyStepModel.getTime())) {
					historyStepDB.updateHistoryStep(historyStepModel);
				}
			}
			// Set only on success, which is what makes onCreate skip the network on later
			// launches.
			prefrenceUtil.put("synhistory", true);
			getDayHistory();
		}

		@Override
		public void onReceiveSuccess() {
			dismissDialog();
		}

		@Override
		public void onCallBackFailure() {
			dismissDialog();
			// Even without server data, whatever is already stored locally is still shown.
			getDayHistory();
		}
	};

	/**
	 * Shows a progress dialog that onReceiveSuccess or onCallBackFailure dismisses.
	 */
	private void requestHistoryStep() {
		showDiaLog();
		biCiFinalHttp.post("http://api.stepapp.example/findhistory/", ajaxCallBack);
	}

	/**
	 * Builds the day, week and month lists off the UI thread and hands them over through the
	 * handler; with no stored records nothing is posted.
	 */
	private void getDayHistory() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<HistoryStepModel> historyStepModels = historyStepDB
						.queryHistoryStep(null);
				// Index 0 is taken as the earliest day and the last index as the latest, so the
				// span covers every calendar day between them.
				if (historyStepModels.size() > 0) {
					HistoryStepModel startHistoryStepModel = historyStepModels
							.get(0);
					HistoryStepModel endHistoryStepModel = historyStepModels
							.get(historyStepModels.size() - 1);
					int daysBetween = 0;
					try {
						daysBetween = CalendrUtil.daysBetween(
								startHistoryStepModel.getTime(),
								endHistoryStepModel.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
						return;
					}

					// Both ends are inclusive, so records three days apart give four day slots.
					int dataCount = daysBetween + 1;

					dayHistoryStepModels = new ArrayList<HistoryStepModel>(dataCount);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					// Each slot starts as a zero-step entry for that date and is replaced by a
					// stored record whose time string matches exactly, so days with no record
					// still appear.
					for (int i = 0; i < dataCount; i++) {
						HistoryStepModel historyStepModel = new HistoryStepModel();
						Date dt = null;
						try {
							dt = sdf.parse(startHistoryStepModel.getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar rightNow = Calendar.getInstance();
						rightNow.setTime(dt);
						// Adding to the day of year lets Calendar roll over month and year
						// boundaries.
						rightNow.add(Calendar.DAY_OF_YEAR, i);
						Date dt1 = rightNow.getTime();
						String time = sdf.format(dt1);
						historyStepModel.setTime(time);
						historyStepModel.setSteps(0);
						dayHistoryStepModels.add(i, historyStepModel);

						for (int j = 0; j < historyStepModels.size(); j++) {
							HistoryStepModel historyStepModel1 = historyStepModels
									.get(j);
							if (historyStepModel1.getTime().equals(time)) {
								dayHistoryStepModels.set(i, historyStepModel1);
								break;
							}
						}
					}

					// Each list starts with one null slot that the loop overwrites with the bucket
					// being filled.
					weekHistoryStepModels = new ArrayList<HistoryStepModel>();

					monthHistoryStepModels = new ArrayList<HistoryStepModel>();
					monthHistoryStepModels.add(null);
					weekHistoryStepModels.add(null);

					// The counter runs from this starting value up to 7; a value of 1 marks the
					// first day of a week.
					int weekcount = CalendrUtil.dayForWeek(startHistoryStepModel.getTime());
					int weekstep = 0, monthstep = 0;
					int mountCount = CalendrUtil.getDay_of_month(startHistoryStepModel.getTime());
					int weeksize = 0, monthsize = 0;
					HistoryStepModel weekHistoryStepModel = new HistoryStepModel();
					HistoryStepModel monthHistoryStepModel = new HistoryStepModel();
					String weekStartTime = null, monthStartTime = null;

					for (int i = 0; i < dayHistoryStepModels.size(); i++) {
						HistoryStepModel dayHistoryStepModel = dayHistoryStepModels
								.get(i);
						weekstep += dayHistoryStepModel.getSteps();
						// The first day always opens a bucket, so a history starting mid-week gets
						// a short first week; starting at count 5 gives a first week of 3 days
						// (counts 5, 6, 7).
						if (weekcount == 1 || i == 0) {
							weekStartTime = dayHistoryStepModel.getTime();
						}
						weekHistoryStepModel.setStartTime(weekStartTime);
						weekHistoryStepModel.setTime(dayHistoryStepModel
								.getTime());
						weekHistoryStepModel.setSteps(weekstep);
						// The same open bucket object is rewritten every day, so its end time and
						// step sum always reflect the latest day added.
						weekHistoryStepModels.set(weeksize,
								weekHistoryStepModel);
						weekcount++;

						
						// After the seventh day the bucket is closed and a fresh one started with
						// a reset sum.
						if(weekcount == 8){
							weekHistoryStepModel = new HistoryStepModel();
							weekstep = 0;
							weekcount = 1;
							weeksize++;
							// A new null slot is added only if more days follow, so the list never
							// ends in an empty slot.
							if (i != dayHistoryStepModels.size() - 1) {
								weekHistoryStepModels.add(null);
							}
						}
						
						
						Calendar time_ = Calendar.getInstance();
						time_.clear();
						try {
							time_.setTime(sdf.parse(dayHistoryStepModel.getTime()));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						// The length of the day's own month decides where the month bucket closes,
						// so 28-, 30- and 31-day months are each handled.
						int day = time_.getActualMaximum(Calendar.DAY_OF_MONTH);
						monthstep += dayHistoryStepModel.getSteps();
						// Starting on the 30th of a 31-day month gives a first month bucket of 2
						// days before the count passes 31 and resets.
						if (mountCount == 1 || i == 0) {
							monthStartTime = dayHistoryStepModel.getTime();
						}
						monthHistoryStepModel.setStartTime(monthStartTime);
						monthHistoryStepModel.setTime(dayHistoryStepModel
								.getTime());
						monthHistoryStepModel.setSteps(monthstep);
						monthHistoryStepModels.set(monthsize,
								monthHistoryStepModel);
						
						mountCount++;
						
						if(mountCount == day + 1){
							monthHistoryStepModel = new HistoryStepModel();
							monthsize++;
							mountCount = 1;
							monthstep = 0;
							
							if (i != dayHistoryStepModels.size() - 1) {
								monthHistoryStepModels.add(null);
							}
						}
					}
					// The day view is the default shown once loading finishes.
					currentHistoryStepModels = dayHistoryStepModels;
					handler.sendEmptyMessage(GETHISTORY_HANDLERID);
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread, so the adapter and views are touched only there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GETHISTORY_HANDLERID) {
				historyAdapter.setData(currentHistoryStepModels, 1);
				// Selecting the last item centres the most recent entry, which also triggers
				// onItemSelected to fill the totals.
				history_gallery.setSelection(currentHistoryStepModels.size() - 1);
				content_layout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Each tab swaps in its list, passes a matching mode (1 day, 2 week, 3 month) to the adapter
	 * and jumps to the newest entry.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == title_left_iv) {
				finish();
			} else if (v == history_day_tv) {
				currentHistoryStepModels = dayHistoryStepModels;
				historyAdapter.setData(currentHistoryStepModels, 1);
				history_gallery.setSelection(currentHistoryStepModels.size() - 1);
				chageBottomState(1);
			} else if (v == history_week_tv) {
				currentHistoryStepModels = weekHistoryStepModels;
				historyAdapter.setData(currentHistoryStepModels, 2);
				history_gallery.setSelection(currentHistoryStepModels.size() - 1);
				chageBottomState(2);
			} else if (v == history_month_tv) {
				currentHistoryStepModels = monthHistoryStepModels;
				historyAdapter.setData(currentHistoryStepModels, 3);
				history_gallery.setSelection(currentHistoryStepModels.size() - 1);
				chageBottomState(3);
			}
		}
	};

	/**
	 * Highlights the chosen tab's text and underline and greys the other two; any value other than
	 * 1 or 2 is treated as month.
	 */
	private void chageBottomState(int type) {
		if (type == 1) {
			history_day_tv.setTextColor(Color.parseColor("#22C2FD"));
			history_week_tv.setTextColor(Color.parseColor("#9D9D9D"));
			history_month_tv.setTextColor(Color.parseColor("#9D9D9D"));

			history_day_line_view.setVisibility(View.VISIBLE);
			history_week_line_view.setVisibility(View.INVISIBLE);
			history_month_line_view.setVisibility(View.INVISIBLE);

		} else if (type == 2) {
			history_day_tv.setTextColor(Color.parseColor("#9D9D9D"));
			history_week_tv.setTextColor(Color.parseColor("#22C2FD"));
			history_month_tv.setTextColor(Color.parseColor("#9D9D9D"));

			history_day_line_view.setVisibility(View.INVISIBLE);
			history_week_line_view.setVisibility(View.VISIBLE);
			history_month_line_view.setVisibility(View.INVISIBLE);
		} else {
			history_day_tv.setTextColor(Color.parseColor("#9D9D9D"));
			history_week_tv.setTextColor(Color.parseColor("#9D9D9D"));
			history_month_tv.setTextColor(Color.parseColor("#22C2FD"));

			history_day_line_view.setVisibility(View.INVISIBLE);
			history_week_line_view.setVisibility(View.INVISIBLE);
			history_month_line_view.setVisibility(View.VISIBLE);
		}
	}
}
