/*
 * Main screen of a step counter: it shows today's steps, distance and calories, lifetime totals
 * and the goal, plus a pager with one page per recorded day and a tabbed day/week/month history
 * chart. onCreate asks StepService to sync, builds the views and helpers, registers a broadcast
 * receiver and loads history. The hour-step and history queries run on background threads and post
 * to the shared Handler, which installs the pager adapters on the main thread. The "step_change",
 * "SYNSTEP" and REFRESH_HISTORY broadcasts, and the network callbacks after they store data,
 * re-run refreshStep or getHistroyData. Pull-to-refresh starts a sync through SynStepUtil, which
 * reports back through the same Handler, and scrolling fades in a blurred background copy and the
 * title bar.
 */
package com.galnonor.bici.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.db.GroupDB;
import com.galnonor.bici.db.HistoryStepDB;
import com.galnonor.bici.db.HourStepDB;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.fragment.HistoryFragment;
import com.galnonor.bici.fragment.HourStepFragment;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.GroupModel;
import com.galnonor.bici.model.HistoryStepModel;
import com.galnonor.bici.model.HourStepModel;
import com.galnonor.bici.model.NewMsgRemindModel;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.service.StepService;
import com.galnonor.bici.util.Blur;
import com.galnonor.bici.util.CalendrUtil;
import com.galnonor.bici.util.CalorieUtil;
import com.galnonor.bici.util.DensityUtil;
import com.galnonor.bici.util.DialogUtil;
import com.galnonor.bici.util.ImageUtils;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.util.SynStepUtil;
import com.galnonor.bici.util.XGUtil;
import com.galnonor.bici.util.kmUtil;
import com.galnonor.bici.widget.WheelView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The fields below are filled by initView and initData during onCreate, so every listener,
 * callback and handler case assumes onCreate has already run.
 */
public class MainActivity extends ShareActivity {
    /**
     * Holds this activity and is used as the Context for intents, dialogs and the database
     * helpers.
     */
    protected Activity instance;

    /**
     * Static, so this view reference is shared across instances of the class; initView reassigns
     * it on each onCreate.
     */
    private static TextView target_step_tv;
    private TextView today_step_tv;
    private TextView totle_step_tv;

    private ImageView left_iv;
    private ImageView right_iv;

    private ImageView shop_list_iv;
    private ImageView game_list_iv;
    private ImageView share_iv;

    private ViewPager day_step_vp;
    private ViewPager history_viewpager;

    private static TextView day_tv;

    private TextView person_step_tv;
    private TextView person_calorie_tv;
    private TextView person_km_tv;

    private TextView totle_calorie_tv;
    private TextView totle_km_tv;
    private TabPageIndicator pageIndicator;
    private ImageView optical_margin_iv;
    private ImageView remind_iv;

    /**
     * 请求更新http数据
     */
    private static BiCiHttpUtils httpUtils = new BiCiHttpUtils();
    /**
     * Unit label beside the total calorie figure; refreshStep prefixes it with "千" once the total
     * reaches 1000.
     */
    private TextView cla_tv;
    private SynStepUtil synStepUtil;

    /**
     * Broadcast action registered in registReceiver; receiving it rebuilds the history chart.
     */
    public static final String REFRESH_HISTORY = "refresh_history";
    /**
     * Preference key for a boolean that getCountCallBack stores and onResume reads to decide
     * whether remind_iv is shown.
     */
    public static final String DAICHULI_NEW_MSG_REDMIN = "daichuli_new_msg_redmin";
    public static final String YIJIESHU_NEW_MSG_REDMIN = "yijieshu_new_msg_redmin";

    /**
     * 存放历史数据
     */
    private ArrayList<HistoryStepModel> dayHistoryStepModels;

    /**
     * One entry per week bucket holding that bucket's running step total, with startTime as its
     * first day and time as its last day so far; day entries are built the same way in
     * dayHistoryStepModels, one per calendar day.
     */
    private ArrayList<HistoryStepModel> weekHistoryStepModels;

    /**
     * Same as the week list, but each bucket closes at the end of a calendar month.
     */
    private ArrayList<HistoryStepModel> monthHistoryStepModels;

    /**
     * Screen height in pixels, the scale onScrollChanged uses to turn scroll distance into a fade
     * fraction.
     */
    private int screenHeight;
    private PullToRefreshScrollView content_rlsv;

    /**
     * 毛玻璃布局
     */
    private ImageView glass_iv;

    private LinearLayout content_layout;

    /**
     * 计步刷新通知
     */
    private GameBroadcastReciver gameBroadcastReciver = new GameBroadcastReciver();

    /**
     * 动态注册的广播
     */
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * File name appended to the app's files directory path to cache the blurred background between
     * launches.
     */
    private static final String BLURRED_IMG_PATH = "blurred_image.png";

    private RelativeLayout target_layout;

    private RelativeLayout title_layout;
    private ProgressDilogUtil progressBarUtil;
    /**
     * Kept in a field so OnWheelClickListener can dismiss the goal dialog after a value is picked.
     */
    private Dialog dialog;
    /**
     * Number of day pages in the hour-step pager; written only on the main thread in the HOURSTEP
     * case, and getCount turns 0 into 1.
     */
    private int hourStepPageCount;
    private ArrayList<HourStepModel> hourStepModels = new ArrayList<HourStepModel>();

    private HourStepPagerAdapter hourStepPagerAdapter;

    private static UserDB userDB;
    private HourStepDB hourStepDB;
    private HistoryStepDB historyStepDB;
    private Animation animation;
    private String userid;
    private UserModel userModel;
    /**
     * Message codes handled in the same switch as SynStepUtil.SYNSUCCESS and SYNFAILED, so they
     * must differ from those values or the switch will not compile.
     */
    private final int HISTORY_HANDLER_ID = 100;
    private final int HOURSTEP_HANDLER_ID = 101;
    private final int SYN_DELAY_HANDLER_ID = 102;
    private final int STAR_SYN_HANDLER_ID = 103;

    /**
     * Last page picked in the hour-step pager; the left and right arrows step one page from it.
     */
    private int currentourStepPosition;

    private HistroyPagerAdapter histroyPagerAdapter;

    /**
     * Tab titles, indexed by pager position, in the same day/week/month order that notifyFragments
     * adds the fragments.
     */
    private int[] historyTitle = {R.string.person_data_day, R.string.person_data_week, R.string.person_data_month};

    /**
     * 是否已经在后台
     */
    private boolean isPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        // 通知StepService同步步数
        Intent intent = new Intent(instance, StepService.class);
        // startService delivers this extra to the service whether or not the service is already
        // running.
        intent.putExtra("syn", true);
        startService(intent);
        // Order matters: initView must come before initData, because initData uses
        // history_viewpager and glass_iv; initData must come before getHistroyData, because it
        // creates the databases and the history adapter that the background threads and handler
        // use.
        initView();
        initData();
        checkNewMsg();
        XGUtil.registerPush();
        registReceiver();
        getHistroyData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so a login finished in LoginActivity is seen when the user
        // returns here.
        userid = PrefrenceUtil.getString("userid", "");
        refreshStep();
        // Server history is fetched at most once per logged-in install: historyCallBack sets
        // "synhistory" only after a successful response, so a failed request is retried on the
        // next resume.
        boolean synhistory = PrefrenceUtil.getBoolean("synhistory", false);
        if (!TextUtils.isEmpty(userid) && !synhistory){
            requestHistoryStep();
        }
        // Repeats the chat login on every resume while a user id is stored.
        initLoginHX();
        // Cleared here and set in onPause; the HISTORY handler case skips its work while this flag
        // is true.
        isPause = false;
        // Shows the reminder dot from the flags cached by the last count request, before
        // checkNewMsg's new answer arrives.
        if (PrefrenceUtil.getBoolean(DAICHULI_NEW_MSG_REDMIN, false)
                || PrefrenceUtil.getBoolean(YIJIESHU_NEW_MSG_REDMIN, false)) {
            remind_iv.setVisibility(View.VISIBLE);
        } else {
            remind_iv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, history results that reach the handler are dropped until the next rebuild
        // after resuming.
        isPause = true;
    }

    private void initView() {
        left_iv = (ImageView) findViewById(R.id.left_iv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        day_step_vp = (ViewPager) findViewById(R.id.day_step_vp);
        history_viewpager = (ViewPager) findViewById(R.id.history_viewpager);
        person_step_tv = (TextView) findViewById(R.id.person_step_tv);
        person_calorie_tv = (TextView) findViewById(R.id.person_calorie_tv);
        person_km_tv = (TextView) findViewById(R.id.person_km_tv);
        pageIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        shop_list_iv = (ImageView) findViewById(R.id.shop_list_iv);
        game_list_iv = (ImageView) findViewById(R.id.game_list_iv);

        share_iv = (ImageView) findViewById(R.id.share_iv);

        today_step_tv = (TextView) findViewById(R.id.today_step_tv);
        totle_step_tv = (TextView) findViewById(R.id.totle_step_tv);
        totle_km_tv = (TextView) findViewById(R.id.totle_km_tv);
        totle_calorie_tv = (TextView) findViewById(R.id.totle_calorie_tv);
        cla_tv = (TextView) findViewById(R.id.cla_tv);
        day_tv = (TextView) findViewById(R.id.day_tv);
        content_rlsv = (PullToRefreshScrollView) findViewById(R.id.content_rlsv);
        glass_iv = (ImageView) findViewById(R.id.glass_iv);
        content_layout = (LinearLayout) findViewById(R.id.content_layout);

        target_layout = (RelativeLayout) findViewById(R.id.target_layout);
        target_step_tv = (TextView) findViewById(R.id.target_step_tv);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        optical_margin_iv = (ImageView) findViewById(R.id.optical_margin_iv);
        remind_iv = (ImageView) findViewById(R.id.remind_iv);

        // The title bar starts fully transparent; onScrollChanged raises its alpha as the content
        // scrolls.
        title_layout.getBackground().setAlpha(0);
        day_tv.setText(R.string.today);
        left_iv.setOnClickListener(clickListener);
        right_iv.setOnClickListener(clickListener);
        shop_list_iv.setOnClickListener(clickListener);
        game_list_iv.setOnClickListener(clickListener);
        target_layout.setOnClickListener(clickListener);
        share_iv.setOnClickListener(clickListener);

        content_rlsv.setOnScrollListener(onScrollListener);
        day_step_vp.setOnPageChangeListener(day_stepChangeListener);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Pushes the scrolling content down so that only its top 400dp shows at first; for
        // example, on a 1920px screen at density 3, the margin is 1920 - 1200 = 720px.
        layoutParams.topMargin = DensityUtil.getScreenHeight() - DensityUtil.dip2px(instance, 400);
        content_layout.setLayoutParams(layoutParams);

        content_rlsv.setOnRefreshListener(onRefreshListener);
        // Hides the library's own refresh spinner and text; optical_margin_iv with the animation
        // below is shown instead.
        content_rlsv.findViewById(R.id.pull_to_refresh_progress).setVisibility(View.GONE);
        content_rlsv.findViewById(R.id.pull_to_refresh_text).setVisibility(View.GONE);
        animation = AnimationUtils.loadAnimation(instance, R.drawable.progress_large);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the animation at a constant rate with no easing at the start
        // or end.
        animation.setInterpolator(lin);

    }

    private void initData() {
        progressBarUtil = new ProgressDilogUtil(instance);
        userDB = new UserDB(instance);
        hourStepDB = new HourStepDB(instance);
        historyStepDB = new HistoryStepDB(instance);
        // A limit of 2 keeps all three history pages (day, week, month) alive whichever tab is
        // shown.
        history_viewpager.setOffscreenPageLimit(2);
        screenHeight = DensityUtil.getScreenHeight();
        // SynStepUtil gets this activity's handler, so sync results arrive as SYNSUCCESS or
        // SYNFAILED in handleMessage.
        synStepUtil = new SynStepUtil(handler);
        initGlass();
        GroupDB groupDB = new GroupDB(instance);
        // Every locally stored group id is passed to the chat options; an empty group table passes
        // an empty list.
        ArrayList<GroupModel> groupModels = groupDB.queryGroups();
        ArrayList<String> groupIds = new ArrayList<String>();
        for (GroupModel groupModel : groupModels) {
            groupIds.add(groupModel.getGroupId());
        }
        EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(groupIds);
        // Created here but only attached to history_viewpager when the first HISTORY message is
        // handled.
        histroyPagerAdapter = new HistroyPagerAdapter(getSupportFragmentManager());
    }

    /**
     * 检查是否有待处理或已结束的新消息
     */
    private void checkNewMsg() {
        // Only logged-in users ask for message counts; the answer is handled by getCountCallBack.
        if (!TextUtils.isEmpty(PrefrenceUtil.getString("userid", ""))) {
            httpUtils.post("https://api.example/getcount/", getCountCallBack);
        }
    }

    /**
     * 登陆环信
     */
    private void initLoginHX() {
        // Read fresh and captured as final so that onSuccess stores the same id that was used to
        // log in.
        final String userId = PrefrenceUtil.getString("userid", "");
        if (!TextUtils.isEmpty(userId)) {
            // Progress and error callbacks are empty, so after a failed login hx_userid keeps
            // whatever value it had before.
            EMChatManager.getInstance().login(userId, "HX_PASSWORD_PLACEHOLDER", new EMCallBack() {
                @Override
                public void onSuccess() {
                    PrefrenceUtil.put("hx_userid", userId);
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {

                }
            });
        }
    }

    /**
     * 初始化毛玻璃效果
     */
    private void initGlass() {
        // The blur is computed once and cached; later launches decode the saved file on the main
        // thread instead.
        final File blurredImage = new File(getFilesDir() + BLURRED_IMG_PATH);
        if (!blurredImage.exists()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves the width and height, so the blur runs on a
                    // quarter of the pixels.
                    options.inSampleSize = 2;
                    final Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.main_bg, options);
                    final Bitmap newImg = Blur.fastblur(MainActivity.this, image, 12);
                    // Saved before the UI update so the next launch takes the cached branch.
                    ImageUtils.storeImage(newImg, blurredImage);
                    // The ImageView may only be changed on the UI thread, so the result is posted
                    // back to it.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            glass_iv.setImageBitmap(newImg);
                            // Starts invisible; onScrollChanged raises the alpha to reveal the
                            // blur.
                            glass_iv.setAlpha(0f);
                        }
                    });
                }
            }).start();
        } else {
            glass_iv.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + BLURRED_IMG_PATH));
            glass_iv.setAlpha(0f);
        }
    }

    /**
     * 设置今日步数,总步数,卡路里,距离
     */
    private void refreshStep() {
        // A local read that shadows the field, so this method works even before onResume has set
        // userid.
        String userid = PrefrenceUtil.getString("userid", "");
        int todayStep = PrefrenceUtil.getInt("todayAllStep", 0);
        today_step_tv.setText(todayStep + "");
        person_step_tv.setText(todayStep + "");
        // Logged out: the goal comes from preferences (10000 if never set), and all totals and
        // today's distance and calories show 0.
        if (TextUtils.isEmpty(userid)) {
            target_step_tv.setText(PrefrenceUtil.getInt("target_step", 10000) + "");
            totle_step_tv.setText("0");
            totle_calorie_tv.setText("0");
            totle_km_tv.setText("0");
            person_km_tv.setText("0");
            person_calorie_tv.setText("0");
        } else {
            // Assumes the stored user row exists; its height and weight feed the distance and
            // calorie helpers.
            userModel = userDB.querySingleUsersInfo(userid);

            String height = userModel.getHeights();
            String weight = userModel.getWeights();
            String km = kmUtil.getKm(height, todayStep);
            person_km_tv.setText(km);
            person_calorie_tv.setText(CalorieUtil.setCalorie(km, weight));

            // The lifetime total is the user record's count plus the locally kept add_Step
            // preference.
            int all_step = userModel.getSteps_all() +PrefrenceUtil.getInt("add_Step", 0);
            totle_step_tv.setText(all_step + "");
            String totle_km = kmUtil.getKm(height, all_step);
            totle_km_tv.setText(totle_km);

            // Parsed back to a float to choose the unit: for example, 2500 shows as
            // fnum.format(2.5) with "千" before the label, while 850 shows as the float text
            // "850.0".
            float cal = Float.parseFloat(CalorieUtil.setCalorie(totle_km, weight));
            if (cal >= 1000) {
                totle_calorie_tv.setText(CalorieUtil.fnum.format(cal / 1000) + "");
                cla_tv.setText("千" + getString(R.string.person_data_totle_calorie));
            } else {
                totle_calorie_tv.setText(cal + "");
            }
            target_step_tv.setText(userModel.getTargetsteps() + "");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in registReceiver, which onCreate always makes.
        unregisterReceiver(gameBroadcastReciver);
    }

    /**
     * 注册更新图表的广播
     */
    private void registReceiver() {
        // "step_change" only refreshes the numbers, while "SYNSTEP" and REFRESH_HISTORY both
        // rebuild the hour pages and the history lists.
        intentFilter.addAction("step_change");
        intentFilter.addAction("SYNSTEP");
        intentFilter.addAction(REFRESH_HISTORY);
        registerReceiver(gameBroadcastReciver, intentFilter);
    }

    /**
     * 请求小时step
     */
    private void requestHourStep() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // All rows are loaded, and the first and last are taken as the earliest and latest
                // day, so the query's order decides the span; for example, a span of 4 gives 5
                // pages, one per day with both ends included.
                hourStepModels = hourStepDB.queryHourStep(null);
                // With no rows, no message is sent and the pager keeps its previous adapter, if
                // any; a parse failure also returns without any update.
                if (hourStepModels != null && hourStepModels.size() > 0) {
                    HourStepModel startHourStepModel = hourStepModels.get(0);
                    HourStepModel endHourStepModel = hourStepModels.get(hourStepModels.size() - 1);
                    int pageCount;
                    try {
                        pageCount = CalendrUtil.daysBetween(startHourStepModel.getTime(), endHourStepModel.getTime()) + 1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The count is handed to the main thread, which sets it with the new adapter,
                    // so the shown pager never sees its count change under it.
                    handler.obtainMessage(HOURSTEP_HANDLER_ID, pageCount, 0).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 获取所有历史数据(day_Week_Month),及小时数据
     */
    private void getHistroyData() {
        // The hour pages are reloaded every time the history is rebuilt, each on its own
        // background thread.
        requestHourStep();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 查询步数表
                ArrayList<HistoryStepModel> historyStepModels = historyStepDB.queryHistoryStep(null);
                // As with the hour pages, the first and last rows set the start and end days of
                // the span.
                if (historyStepModels.size() > 0) {
                    HistoryStepModel startHistoryStepModel = historyStepModels.get(0);
                    HistoryStepModel endHistoryStepModel = historyStepModels.get(historyStepModels.size() - 1);
                    int daysBetween;
                    try {
                        daysBetween = CalendrUtil.daysBetween(startHistoryStepModel.getTime(), endHistoryStepModel.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Days with both ends counted: for example, a span of 2 gives 3 daily slots.
                    int dataCount = daysBetween + 1;
                    dayHistoryStepModels = new ArrayList<HistoryStepModel>(dataCount);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Builds one slot per calendar day from the first row onward, fills it with
                    // zero steps, and then looks for a stored row whose time string is exactly
                    // that day's key; the cost grows as days times rows.
                    for (int i = 0; i < dataCount; i++) {
                        HistoryStepModel historyStepModel = new HistoryStepModel();
                        Date dt = null;
                        try {
                            // Each key keeps the first row's time of day: if the first row is
                            // stamped 00:00:00, then only rows stamped 00:00:00 can match, and
                            // other days stay at zero.
                            dt = sdf.parse(startHistoryStepModel.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar rightNow = Calendar.getInstance();
                        rightNow.setTime(dt);
                        rightNow.add(Calendar.DAY_OF_YEAR, i);
                        Date dt1 = rightNow.getTime();
                        String time = sdf.format(dt1);
                        historyStepModel.setTime(time);
                        historyStepModel.setSteps(0);
                        dayHistoryStepModels.add(i, historyStepModel);

                        // The first exact match replaces the zero slot, and any later duplicates
                        // for the same key are ignored.
                        for (int j = 0; j < historyStepModels.size(); j++) {
                            HistoryStepModel historyStepModel1 = historyStepModels.get(j);
                            if (historyStepModel1.getTime().equals(time)) {
                                dayHistoryStepModels.set(i, historyStepModel1);
                                break;
                            }
                        }
                    }

                    // 拼成一周
                    weekHistoryStepModels = new ArrayList<HistoryStepModel>();
                    // Each list starts with one null slot; set(size, model) keeps overwriting the
                    // open bucket with its growing total, and a new null slot is added only when a
                    // bucket closes before the last day, so the list never ends in a null.
                    monthHistoryStepModels = new ArrayList<HistoryStepModel>();
                    // 拼成一月
                    int mountCount = 0;
                    // weekcount runs 1 to 7 and a bucket closes when it reaches 8; for example, if
                    // dayForWeek gives 5 for the first day, the first bucket holds 3 days (5, 6,
                    // 7) and later buckets hold 7.
                    int weekcount = 0;
                    int weekstep = 0;
                    int monthstep = 0;
                    monthHistoryStepModels.add(null);
                    weekHistoryStepModels.add(null);
                    // The first buckets start partway through a week and a month, so the first
                    // week and month entries cover only the recorded days.
                    weekcount = CalendrUtil.dayForWeek(startHistoryStepModel.getTime());
                    mountCount = CalendrUtil.getDay_of_month(startHistoryStepModel.getTime());
                    int weeksize = 0;
                    int monthsize = 0;
                    HistoryStepModel weekHistoryStepModel = new HistoryStepModel();
                    HistoryStepModel monthHistoryStepModel = new HistoryStepModel();
                    String weekStartTime = null;
                    String monthStartTime = null;
                    // Each day's steps go into both the week and the month running totals.
                    for (int i = 0; i < dayHistoryStepModels.size(); i++) {
                        HistoryStepModel dayHistoryStepModel = dayHistoryStepModels.get(i);
                        // 第i天
                        weekstep = weekstep + dayHistoryStepModel.getSteps();
                        // 因为从这天开始有记录，必须要从这天开始加，不能管weekcount！！！
                        if (weekcount == 1 || i == 0) {
                            // A bucket's start is its day 1, or the first recorded day when the
                            // first bucket opens partway through.
                            weekStartTime = dayHistoryStepModel.getTime();
                        }
                        // The same model object is updated in place until its bucket closes, so
                        // time always holds the latest day in the bucket.
                        weekHistoryStepModel.setStartTime(weekStartTime);
                        weekHistoryStepModel.setTime(dayHistoryStepModel.getTime());
                        weekHistoryStepModel.setSteps(weekstep);
                        weekHistoryStepModels.set(weeksize, weekHistoryStepModel);
                        weekcount = weekcount + 1;
                        // Closing resets the counter to 1 and begins a fresh model, so the next
                        // day opens a new bucket.
                        if (weekcount == 8) {
                            weekHistoryStepModel = new HistoryStepModel();
                            weekstep = 0;
                            weekcount = 1;
                            weeksize++;
                            if (i != dayHistoryStepModels.size() - 1) {
                                weekHistoryStepModels.add(null);
                            }
                        }

                        Calendar time = Calendar.getInstance();
                        time.clear();
                        try {
                            time.setTime(sdf.parse(dayHistoryStepModel.getTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Month length taken from this day's own month, so 28- to 31-day months
                        // each close on their own last day.
                        int day = time.getActualMaximum(Calendar.DAY_OF_MONTH);
                        // 这个月的第几天
                        monthstep = monthstep + dayHistoryStepModel.getSteps();
                        // 因为从这天开始有记录，必须要从这天开始加，不能管mountCount！！！
                        if (mountCount == 1 || i == 0) {
                            // The month start follows the same rule as the week start.
                            monthStartTime = dayHistoryStepModel.getTime();
                        }
                        monthHistoryStepModel.setStartTime(monthStartTime);
                        monthHistoryStepModel.setTime(dayHistoryStepModel.getTime());
                        monthHistoryStepModel.setSteps(monthstep);
                        monthHistoryStepModels.set(monthsize, monthHistoryStepModel);

                        mountCount = mountCount + 1;
                        // For example, if the first record falls on day 30 of a 31-day month, the
                        // counter goes 30 to 31, then 31 to 32, which equals 31 + 1, so the first
                        // month bucket holds 2 days.
                        if (mountCount == day + 1) {
                            monthHistoryStepModel = new HistoryStepModel();
                            monthsize++;
                            mountCount = 1;
                            monthstep = 0;
                            if (i != dayHistoryStepModels.size() - 1) {
                                monthHistoryStepModels.add(null);
                            }
                        }
                    }
                    // Sent only after all three lists are built, so the handler passes complete
                    // lists to new fragments.
                    handler.sendEmptyMessage(HISTORY_HANDLER_ID);
                } else {
                    // With an empty table the pager is still rebuilt, and any lists from an
                    // earlier run are emptied.
                    handler.sendEmptyMessage(HISTORY_HANDLER_ID);
                    if (dayHistoryStepModels != null) {
                        dayHistoryStepModels.clear();
                    }
                    if (weekHistoryStepModels != null) {
                        weekHistoryStepModels.clear();
                    }
                    if (monthHistoryStepModels != null) {
                        monthHistoryStepModels.clear();
                    }
                }
            }
        }).start();
    }

    /**
     * 去网络请求 , 同步历史记录数据
     */
    private void requestHistoryStep() {
        // Sent with no body parameters; the response is handled by historyCallBack.
        httpUtils.post("https://api.example/findhistory/", historyCallBack);
    }

    /**
     * 从网络取出历史数据 , 并存入数据库
     */
    private BiCiRequestCallBack<String> historyCallBack = new BiCiRequestCallBack<String>(false) {
        @Override
        public void onCallBackSuccess(String data) {
            JsonUtil.parseHistoryStep(data);
            // Set after parsing so that later resumes skip the request; the rebuild that follows
            // reads the rows now in the database.
            PrefrenceUtil.put("synhistory", true);
            getHistroyData();
        }
    };

    /**
     * Updates the reminder dot from the server's counts; a null parse result leaves both the flags
     * and the dot unchanged.
     */
    private BiCiRequestCallBack<String> getCountCallBack = new BiCiRequestCallBack<String>(false) {
        @Override
        public void onCallBackSuccess(String data) {
            NewMsgRemindModel msgRemindModel = JsonUtil.parseGetMsgCount(data);
            if (msgRemindModel != null) {
                // Any count above zero raises its flag, and the flags are persisted so onResume
                // shows the same state later.
                boolean daichuli = msgRemindModel.getDaiyingzhan() > 0;
                boolean yijieshu = msgRemindModel.getYijieshu() > 0;
                PrefrenceUtil.put(DAICHULI_NEW_MSG_REDMIN, daichuli);
                PrefrenceUtil.put(YIJIESHU_NEW_MSG_REDMIN, yijieshu);
                if (daichuli || yijieshu) {
                    remind_iv.setVisibility(View.VISIBLE);
                } else {
                    remind_iv.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 计步更新图表
     */
    private class GameBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions other than the three registered ones fall through with no effect.
            if ("step_change".equals(action)) {
                refreshStep();
            } else if ("SYNSTEP".equals(action)) {
                getHistroyData();
            } else if (REFRESH_HISTORY.equals(action)) {
                getHistroyData();
            }
        }
    }

    /**
     * 监听pull
     */
    private PullToRefreshBase.OnRefreshListener<ScrollView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Starts a sync through SynStepUtil, whose SYNSUCCESS or SYNFAILED message later ends
            // the refresh.
            synStepUtil.chageStep(0, true);
            // Sent through the handler so the spinner is started and shown on the main thread.
            handler.sendEmptyMessage(STAR_SYN_HANDLER_ID);
        }
    };

    /**
     * 监听scrollView滚动,做出相应的percent(渐变毛玻璃效果)
     */

    private PullToRefreshScrollView.OnScrollListener onScrollListener = new PullToRefreshScrollView.OnScrollListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // The fraction reaches 1 after half a screen of scrolling: for example, on a 1920px
            // screen, t = 480 gives 0.5 and a title alpha of 127, and any t at or above 960 gives
            // 1.
            float percent = t * 1.0f / screenHeight * 2;
            if (percent > 1) {
                percent = 1f;
            }
            glass_iv.setAlpha(percent);
            title_layout.getBackground().setAlpha((int) (percent * 255));
        }

    };

    /**
     * 自定义handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HISTORY_HANDLER_ID:
                    // Dropped while paused; no retry is queued, so the chart updates on the next
                    // rebuild.
                    if (!isPause) {
                        // The fragments are replaced before setAdapter so the pager gets the three
                        // new fragments straight away.
                        histroyPagerAdapter.notifyFragments();
                        history_viewpager.setAdapter(histroyPagerAdapter);
                        pageIndicator.setViewPager(history_viewpager);
                        pageIndicator.setVisibility(View.VISIBLE);
                        pageIndicator.notifyDataSetChanged();
                    }
                    break;
                case HOURSTEP_HANDLER_ID:
                    // The count and the new adapter are set together, so getCount never sees a
                    // count that does not match its adapter.
                    hourStepPageCount = msg.arg1;
                    hourStepPagerAdapter = new HourStepPagerAdapter(getSupportFragmentManager());
                    day_step_vp.setAdapter(hourStepPagerAdapter);
                    // The last position is the newest day, since getItem maps it to index 0.
                    day_step_vp.setCurrentItem(hourStepPageCount - 1);
                    break;
                // 同步结束的消息(来自SynStepUtil)
                case SynStepUtil.SYNSUCCESS:
                case SynStepUtil.SYNFAILED:
                    // The refresh is closed one second after the sync reports, whether the sync
                    // succeeded or failed.
                    handler.sendEmptyMessageDelayed(SYN_DELAY_HANDLER_ID, 1000);
                    break;
                case SYN_DELAY_HANDLER_ID:
                    // Ends the pull gesture and stops and hides the spinner started in
                    // STAR_SYN_HANDLER_ID.
                    content_rlsv.onRefreshComplete();
                    optical_margin_iv.setVisibility(View.INVISIBLE);
                    optical_margin_iv.clearAnimation();
                    break;
                case STAR_SYN_HANDLER_ID:
                    optical_margin_iv.startAnimation(animation);
                    optical_margin_iv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 响应各种点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == left_iv) {
                // Steps one page from the last selected position; onPageSelected disables the
                // arrow at each end.
                day_step_vp.setCurrentItem(currentourStepPosition - 1);
            } else if (v == right_iv) {
                day_step_vp.setCurrentItem(currentourStepPosition + 1);
            } else if (v == game_list_iv) {
                // The game list and personal center both need a stored user id, and otherwise open
                // LoginActivity.
                if (TextUtils.isEmpty(PrefrenceUtil.getString("userid", ""))) {
                    Intent intent = new Intent(instance, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(instance, BFGameListActivity.class);
                    startActivity(intent);
                }
            } else if (v == shop_list_iv) {
                if (TextUtils.isEmpty(PrefrenceUtil.getString("userid", ""))) {
                    Intent intent = new Intent(instance, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(instance, PersonalCenterActivity.class);
                    startActivity(intent);
                }
            } else if (v == target_layout) {
                // The chosen value comes back through OnWheelClickListener.
                dialog = DialogUtil.selectTigectDialog(instance, OnWheelClickListener);
                dialog.show();
            } else if (v == share_iv) {
                // Uses the userid field from the last onResume rather than a fresh preference
                // read.
                if (TextUtils.isEmpty(userid)) {
                    Intent intent = new Intent(instance, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(instance, HistoryStep_Share_Activity.class);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * One page per recorded day, with pages ordered oldest on the left and newest on the right.
     */
    class HourStepPagerAdapter extends FragmentPagerAdapter {

        public HourStepPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Passes how far back the page sits from the newest: for example, with 5 pages,
            // position 4 gives 0, position 2 gives 2, and position 0 gives 4.
            return HourStepFragment.newInstance(hourStepPageCount - 1 - position);
        }

        @Override
        public long getItemId(int position) {
            // A page is kept under the day it shows, so a pager rebuilt with more days shows each day on its own page.
            return hourStepPageCount - 1 - position;
        }

        @Override
        public int getCount() {
            // With no data one page is still shown, and getItem maps it to index 0.
            if (hourStepPageCount == 0) {
                hourStepPageCount = 1;
            }
            return hourStepPageCount;
        }
    }

    class HistroyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Rebuilt on each notifyFragments; getItem and getCount read only this list.
         */
        private ArrayList<HistoryFragment> fragments = new ArrayList<HistoryFragment>();

        private FragmentManager fragmentManager;

        public HistroyPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        public void notifyFragments() {
            if (fragments != null) {
                // FragmentPagerAdapter reuses a fragment it finds in the manager by tag, so the
                // old fragments are removed and the removal is executed at once; otherwise the
                // pager would keep showing stale data.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : fragments) {
                    ft.remove(f);
                }
                // Allowing state loss keeps the commit from throwing if state has already been
                // saved.
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            fragments.clear();

            // Type codes 1, 2 and 3 mark the day, week and month lists, matching the order of
            // historyTitle.
            HistoryFragment dayHistoryFragment = HistoryFragment.newInstance(dayHistoryStepModels, 1);
            HistoryFragment weekHistoryFragment = HistoryFragment.newInstance(weekHistoryStepModels, 2);
            HistoryFragment monthHistoryFragment = HistoryFragment.newInstance(monthHistoryStepModels, 3);

            fragments.add(dayHistoryFragment);
            fragments.add(weekHistoryFragment);
            fragments.add(monthHistoryFragment);

            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position indexes historyTitle directly, so it holds as many titles as there are
            // fragments.
            return getString(historyTitle[position]);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * 切换日期页时更新左右按钮和日期
     */
    private ViewPager.OnPageChangeListener day_stepChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With only one page, both arrows are disabled.
            currentourStepPosition = position;
            if (position >= hourStepPageCount - 1) {
                right_iv.setEnabled(false);
            } else {
                right_iv.setEnabled(true);
            }
            if (position <= 0) {
                left_iv.setEnabled(false);
            } else {
                left_iv.setEnabled(true);
            }
            // The last page is labelled as today; any other page is dated back from the current
            // clock, not from the stored rows.
            if (position == hourStepPageCount - 1) {
                day_tv.setText(R.string.today);
            } else {
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Goes back (count - 1 - position) days: for example, with 5 pages, position 2
                // gives -5 + 1 + 2 = -2, so two days ago.
                calendar.add(Calendar.DAY_OF_YEAR, -hourStepPageCount + 1 + position);
                Date dt1 = calendar.getTime();
                int year = CalendrUtil.getYear(sdf.format(dt1));
                int month = CalendrUtil.getMonth(sdf.format(dt1));
                int day = CalendrUtil.getDay_of_month(sdf.format(dt1));
                // Labels the date as year, month and day with Chinese unit characters.
                day_tv.setText(year + "年" + month + "月" + day + "日");
            }

        }
    };

    /**
     * 弹出dialog后选择的监听-----处理
     */
    private WheelView.OnWheelClickListener OnWheelClickListener = new WheelView.OnWheelClickListener() {

        @Override
        public void onclick(String[] values) {
            // A null selection leaves the dialog open and changes nothing.
            if (values != null) {
                dialog.dismiss();
                String userid = PrefrenceUtil.getString("userid", "");
                // Logged out, the goal is kept only in preferences; a value that is not a number
                // makes parseInt throw, and the goal is left unchanged.
                if (TextUtils.isEmpty(userid)) {
                    try {
                        PrefrenceUtil.put("target_step", Integer.parseInt(values[0]));
                        // 修改目标步数以后图表要更新
                        refreshStep();
                        getHistroyData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Logged in, the goal goes to the server, and the local row is updated in
                    // requestCallBack.
                    requestUpdateTargetStep(values[0]);
                }
            }
        }
    };

    /**
     * 更新目标步数
     */
    public void requestUpdateTargetStep(String targrtStep) {
        RequestParams params = new RequestParams();
        // The server receives the goal as the targetsteps body field.
        params.addBodyParameter("targetsteps", targrtStep);
        httpUtils.post("https://api.example/user/updateinfo/", params, requestCallBack);
        // The progress dialog is shown after the request is queued and dismissed by either receive
        // callback.
        progressBarUtil.showDialig();
    }

    /**
     * Handles the goal update; this uses the default BiCiRequestCallBack constructor, unlike the
     * other callbacks, which pass false.
     */
    private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

        @Override
        public void onCallBackSuccess(String data) {
            // The server's returned user record replaces the stored row, and then the numbers and
            // charts are rebuilt from it.
            UserModel userModel = JsonUtil.parseUser(data);
            userDB.updateUsersInfo(userModel);
            refreshStep();
            getHistroyData();
        }

        @Override
        public void onReceiveSuccess() {
            // Closes the dialog that requestUpdateTargetStep opened.
            progressBarUtil.dismissDialig();

        }

        // A failed request also closes the dialog; the stored goal is left as it was.
        @Override
        public void onReceiveFailure() {
            progressBarUtil.dismissDialig();
        }
    };

}
