/*
 * Tests step counting end to end. Faked accelerometer readings feed StepService, and the counts
 * must reach the home screen, the HistoryStepDB and HourStepDB tables, the foreground notification
 * and, through syncs, the server. Each test makes a new user directly over HTTP with newUser and
 * post, so server-side rows never come from another test. walk sends shakes to the sensor
 * listeners. startService builds the service the activity asked for and records it, so that
 * stopServices destroys every remaining one after the test.
 */
package com.galnonor.bici;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.db.HistoryStepDB;
import com.galnonor.bici.db.HourStepDB;
import com.galnonor.bici.model.HistoryStepModel;
import com.galnonor.bici.model.HourStepModel;
import com.galnonor.bici.service.StepService;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.widget.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

public class StepsTest extends AppTest {
    /**
     * Day keys in the "yyyy-MM-dd" form the tables use with " 00:00:00" appended. 86400000 ms is
     * one day.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private static final String YESTERDAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
    private static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
    /**
     * The current hour with minutes and seconds zeroed, e.g. a clock at 14:37 gives "...
     * 14:00:00".
     */
    private static final String HOUR = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date()) + ":00:00";

    /**
     * Every service a test starts is kept here until the test ends.
     */
    private final List<ServiceController<StepService>> services = new ArrayList<>();
    /**
     * phone and id belong to the latest user newUser made.
     */
    private String phone, id;

    /** DatabaseHelper is one per JVM, so the tables outlive a test: each test starts with none of its rows. */
    @After
    public void stopServices() {
        // Services a test already destroyed were removed from the list, so each one is destroyed
        // once.
        for (ServiceController<StepService> s : services) s.destroy();
    }

    @Test
    public void walkingCountsStepsIntoTheHomeScreenTheTablesAndTheNotification() throws Exception {
        newUser(0);
        MainActivity main = startApp();
        StepService service = startService(main); // logged out, its start sync gets no user back
        login(main, phone, "123456");
        // Per walk's rule, 14 shakes make 12 steps.
        walk(14);
        assertEquals("12", text(main, R.id.today_step_tv));
        assertEquals("12", text(main, R.id.totle_step_tv));
        assertEquals(12, new HistoryStepDB(main).queryHistoryStep("time='" + TODAY + " 00:00:00'").get(0).getSteps());
        assertEquals(12, new HourStepDB(main).querySingleHourStep("time='" + HOUR + "'").getSteps());
        // The foreground notification's RemoteViews are inflated to read the shown count.
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("12" + main.getString(R.string.step), text(n.contentView.apply(main, null), R.id.notification_step_tv));

        // Destroying the service makes the app start it again. The new intent is a plain start
        // without the "syn" extra.
        services.remove(0).destroy();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // by StartBroadcastReceiver
        assertEquals(StepService.class.getName(), again.getComponent().getClassName());
        assertFalse(again.hasExtra("syn"));
    }

    @Test
    public void homeScreenShowsTotalsAndPullingSyncsTheNewSteps() throws Exception {
        newUser(5000);
        MainActivity main = startApp();
        startService(main);
        login(main, phone, "123456");
        walk(12);
        // With the service gone, the only sync left is the one the pull starts.
        services.remove(0).destroy(); // its own timer would sync too
        assertEquals("5010", text(main, R.id.today_step_tv)); // 5000 walked today before this phone
        // 4.0 km and 248.6 calories are what the screen derives from 5010 steps for this user of
        // height 170 and weight 60.
        assertEquals("4.0", text(main, R.id.person_km_tv));
        assertEquals("248.6", text(main, R.id.person_calorie_tv));
        assertEquals("5010", text(main, R.id.totle_step_tv));
        assertEquals("4.0", text(main, R.id.totle_km_tv));

        pull(main.findViewById(R.id.content_rlsv));
        // Once the pending add_Step preference is back to 0, the server's steps_all and remainder
        // must both be 5010.
        waitFor(() -> PrefrenceUtil.getInt("add_Step", -1) == 0);
        assertEquals(5010, user().get("steps_all").getAsInt());
        assertEquals(5010, user().get("remainder").getAsInt());
        assertEquals("5010", text(main, R.id.totle_step_tv));
        // The first history page shows the total followed by a space, e.g. "5010 ".
        waitFor(() -> page(main, R.id.history_viewpager, 0) != null
                && "5010 ".equals(text(page(main, R.id.history_viewpager, 0).getView(), R.id.step_tv)));
    }

    @Test
    public void historyComesOncePerLoginAndFillsTheHourPagerAndTheRedDot() throws Exception {
        newUser(0);
        // The first user only serves as challenger in the /game/savebf/ record that names the
        // second as fuserid. That open challenge is what remind_iv shows later.
        String challenger = id;
        newUser(0);
        // Server-side history for yesterday holds 8000 steps for the day and 3000 in the 09:00
        // hour.
        post("/synhistory/", "userid", id, "historysteps", "[{time:'" + YESTERDAY + " 00:00:00',steps:8000}]",
                "historyhourssteps", "[{time:'" + YESTERDAY + " 09:00:00',steps:3000}]");
        post("/game/savebf/", "userid", challenger, "fuserid", id, "start_time", TODAY, "end_time", TOMORROW);
        MainActivity main = startApp();
        startService(main);
        login(main, phone, "123456");
        // The wait ends once login has stored yesterday's downloaded day row locally.
        waitFor(() -> new HistoryStepDB(RuntimeEnvironment.getApplication()).checkHistoryStepExist(YESTERDAY + " 00:00:00"));
        walk(14);
        pull(main.findViewById(R.id.content_rlsv)); // the sync's SYNSTEP rebuilds the charts, the hourly one too
        // The hour is read from characters 11 and 12 of "yyyy-MM-dd HH:00:00".
        int hour = Integer.parseInt(HOUR.substring(11, 13));
        // Page 1 (yesterday) must show 3000 at hour 9, and page 0 (today) the 12 walked steps at
        // the current hour.
        waitFor(() -> hourSteps(main, 1, 9) == 3000f && hourSteps(main, 0, hour) == 12f);
        // Saved so the second start below can be shown to make no new history download.
        int downloads = server.requests("/findhistory/");
        returnTo(main);

        MainActivity again = startApp();
        waitFor(() -> again.findViewById(R.id.remind_iv).getVisibility() == View.VISIBLE);
        assertEquals(downloads, server.requests("/findhistory/"));

        // A separately built MainActivity must show yesterday's hour chart both before and after
        // recreation.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> hourSteps(turned.get(), 1, 9) == 3000f);
        turned.recreate(); // the phone turned: the system makes the screen and its day pages anew
        waitFor(() -> hourSteps(turned.get(), 1, 9) == 3000f);
    }

    @Test
    public void dailyTargetGoesToPreferencesLoggedOutAndToTheServerLoggedIn() throws Exception {
        newUser(0);
        MainActivity main = startApp();
        // Wheel item 3 means 12000 steps. Logged out, it goes only into the target_step
        // preference.
        pickTarget(main, 3);
        assertEquals(12000, PrefrenceUtil.getInt("target_step", 0));
        assertEquals("12000", text(main, R.id.target_step_tv));

        login(main, phone, "123456");
        // Item 5 means 16000. Logged in, the new target must also reach the server as targetsteps.
        pickTarget(main, 5);
        waitFor(() -> "16000".equals(text(main, R.id.target_step_tv)));
        assertEquals(16000, user().get("targetsteps").getAsInt());
    }

    @Test
    public void splashUploadsEarlierDaysAndKeepsTodayForLater() throws Exception {
        newUser(0);
        MainActivity main = startApp();
        login(main, phone, "123456");
        HistoryStepDB days = new HistoryStepDB(main);
        HourStepDB hours = new HourStepDB(main);
        // 700 steps for yesterday and today go straight into both tables with an hour row at
        // 01:00, and both days start as not uploaded.
        for (String day : new String[] {YESTERDAY, TODAY}) { // counted with no network
            HistoryStepModel d = new HistoryStepModel();
            d.setTime(day + " 00:00:00");
            d.setSteps(700);
            days.insertHistoryStep(d);
            HourStepModel h = new HourStepModel();
            h.setTime(day + " 01:00:00");
            h.setSteps(700);
            hours.insertHourStep(h);
        }
        // A new start runs the upload. It ends with only today's day row still marked isUpload =
        // 0.
        startApp();
        waitFor(() -> days.queryHistoryStep("isUpload = 0").size() == 1);
        JsonObject history = post("/findhistory/", "userid", id).getAsJsonObject("data");
        // The server then holds only yesterday's rows, both for days and for hours.
        assertEquals("[{\"time\":\"" + YESTERDAY + " 00:00:00\",\"steps\":700}]", history.get("day").toString());
        assertEquals("[{\"time\":\"" + YESTERDAY + " 01:00:00\",\"steps\":700}]", history.get("hours").toString());
        assertEquals(TODAY + " 01:00:00", hours.queryHourStep("isUpload = 0").get(0).getTime());
    }

    private void pickTarget(MainActivity main, int item) {
        main.findViewById(R.id.target_layout).performClick();
        // The wheel sits in the latest dialog's decor view. well_btn confirms the chosen item.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) dialog.findViewById(R.id.wheel)).setCurrentItem(item);
        dialog.findViewById(R.id.well_btn).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The page of a ViewPager of fragments whose item id is i (the hourly pager: days ago), once it has its view. */
    private static Fragment page(MainActivity main, int pager, int i) {
        // "android:switcher:<pager id>:<item id>" is the tag FragmentPagerAdapter gives its pages,
        // so a page is found without asking the adapter.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i);
        // null both when the page does not exist and while it has no view yet.
        return f == null || f.getView() == null ? null : f;
    }

    /** The steps that the hourly pager shows at an hour of a day (0 today), or -1 while it has no page for it. */
    private static float hourSteps(MainActivity main, int daysAgo, int hour) {
        Fragment f = page(main, R.id.day_step_vp, daysAgo);
        // The first line's values are indexed by hour of day, so index 9 is 09:00.
        return f == null ? -1 : ((LineChartView) f.getView().findViewById(R.id.linechartview))
                .getLineChartData().getLines().get(0).getValues().get(hour).getY();
    }

    /** Scrolls the home screen to its top, pulls it down past its header and lets go. */
    private static void pull(ViewGroup v) {
        // Child 1 is scrolled to its top first so the drag counts as a pull of the whole screen.
        v.getChildAt(1).scrollTo(0, 0);
        long t = SystemClock.uptimeMillis();
        for (int[] m : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 80}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}}) {
            // One fixed time and x = 100. The finger goes down at y 10, moves to 80 and then 600,
            // and lifts at 600, which is a 590-pixel pull.
            MotionEvent e = MotionEvent.obtain(t, t, m[0], 100, m[1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Creates and starts the StepService that the activity started (or a plain one), on a phone with an accelerometer. */
    private StepService startService(Activity from) {
        // The accelerometer is added to the shadow SensorManager so the service and walk both find
        // one.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // With no activity, or none started, the intent is null and a plain service is built.
        Intent intent = from == null ? null : shadowOf(from).getNextStartedService();
        // create and then onStartCommand with flags 0 and startId 1. The 2000 ms idle lets its
        // start-up work run.
        ServiceController<StepService> s = Robolectric.buildService(StepService.class, intent).create().startCommand(0, 1);
        services.add(s);
        idleFor(2000);
        return s.get();
    }

    /** Shakes the phone once each 250 ms: n shakes make n - 2 steps (from the twelfth on). */
    private static void walk(int shakes) {
        Sensor accel = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < shakes; i++) {
            // Each shake is a dip to z 6.8 and a rise to 12.8, sent to every registered listener.
            for (float z : new float[] {6.8f, 12.8f}) {
                shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] {0, 0, z}).build());
            }
            idleFor(250);
        }
    }

    /** Registers a new user (height 170, weight 60, password 123456) who has walked steps before. */
    private void newUser(int steps) throws IOException {
        // "139" plus eight digits from nanoTime, zero-padded, e.g. a remainder of 12345 gives
        // 13900012345.
        phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        post("/phonemessage/", "phone", phone);
        // Registers with the SMS code the test server recorded for this phone and keeps the
        // returned user_id.
        id = post("/user/register/", "phone", phone, "verify", server.lastSms(phone), "password",
                "e10adc3949ba59abbe56e057f20f883e").getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsString();
        post("/user/updateinfo/", "userid", id, "height", "170", "weight", "60");
        // /synbf/ with a steps value seeds the walked total. user() sends it without steps only to
        // read the user back.
        post("/synbf/", "userid", id, "steps", "" + steps);
    }

    /** The user as the server has him now. */
    private JsonObject user() throws IOException {
        return post("/synbf/", "userid", id).getAsJsonObject("data").getAsJsonObject("user");
    }

    private static JsonObject post(String path, String... form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // form alternates name and value. Values are URL-encoded, names are sent as given, and
        // parts are joined by "&".
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        c.getOutputStream().write(body.toString().getBytes(UTF_8));
        // The reply is parsed as one JSON object. An error status makes getInputStream throw
        // IOException.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), UTF_8)).getAsJsonObject();
    }
}
