/*
 * Tests MainTabActivity and the screens behind its tabs, each started by intent after logging in
 * through the app. Tests needing a fixed profile log in as an account already in the server's
 * data; the others register a new user with newUser and parse its id from the raw reply. Tab
 * screens are started from the tab specs' intents, and game rows are reached by scrolling
 * MyGameActivity's list until the row is laid out. Step totals are written to preferences the way
 * the step counter would write them, then announced with a step_change broadcast.
 */
package com.galnonor.bici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnonor.bici.activity.AccountActivity;
import com.galnonor.bici.activity.GameXQActivity;
import com.galnonor.bici.activity.HistoryStepActivity;
import com.galnonor.bici.activity.ImageActivity;
import com.galnonor.bici.activity.LoginActivity;
import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.activity.MainTabActivity;
import com.galnonor.bici.activity.MyGameActivity;
import com.galnonor.bici.activity.MyHomeActivity;
import com.galnonor.bici.activity.MyHomeUpDateActivity;
import com.galnonor.bici.activity.MyParticipateGameActivity;
import com.galnonor.bici.activity.MySettingActivity;
import com.galnonor.bici.activity.MyStepsActivity;
import com.galnonor.bici.db.GameDB;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.info.GameInfo;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.LogoutUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The older tabbed home (MainTabActivity) and its screens, each started by intent after a login. */
public class MainTabTest extends AppTest {

    /** A new user (password 123456) registered at the stub server: {phone, user id}. */
    private static String[] newUser() throws Exception {
        // The phone is 139 plus the last 8 digits of the nanosecond clock, e.g. a reading ending
        // in 23456789 gives 13923456789.
        String phone = String.format("139%08d", System.nanoTime() % 100000000);
        post("/phonemessage/", "phone=" + phone);
        // No nickname is sent, so these users show under a default name.
        String body = post("/user/register/", "password=e14fcd72fc01736928c70c08a0328de5&phone=" + phone
                + "&verify=" + server.lastSms(phone));
        // The status is not checked; a failed registration surfaces as a JSONException when data
        // is missing.
        return new String[] {phone, new JSONObject(body).getJSONObject("data").getJSONObject("user").getString("user_id")};
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private static <T extends Activity> T open(Class<T> screen, String phone) {
        // The logged-in main activity is the context for the screen's intent.
        return start(new Intent(login(startApp(), phone, "123456"), screen));
    }

    /** The screen of a tab, from the tab's intent (Robolectric's TabHost starts no tab content). */
    private static <T extends Activity> T tab(MainTabActivity tabs, String tag) {
        // Shadows expose the tab specs, whose content intents TabHost gives no public access to.
        ShadowTabHost host = Shadow.extract(tabs.getTabHost());
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(tag));
        // The screen is started on its own, separate from anything the TabHost shows.
        return start(spec.getContentAsIntent());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a) {
        // Tests use this as the sign the screen has loaded.
        return a.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE;
    }

    /** The first image of a row (header 0, then g1, g2, g3 as in data.json) of MyGameActivity's list. */
    private static View gameImage(MyGameActivity games, int position) {
        ListView list = games.findViewById(R.id.listview);
        // Count above position + 1 means the row after it exists too; for g3 at position 3, at
        // least 5 rows.
        waitFor(() -> list.getAdapter().getCount() > position + 1);
        // A ListView has child views only for rows on screen, so it scrolls there and lets layout
        // run.
        list.setSelection(position);
        idleFor(50);
        // Children are indexed from the first visible row, so the offset converts the position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The row's images sit in a ViewPager; child 0 is the first page.
        return ((ViewPager) row.findViewById(R.id.view_pager)).getChildAt(0);
    }

    private static void dialogPassword(String pwd) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.anhao_id)).setText(pwd);
        d.findViewById(R.id.ok).performClick();
    }

    @Test
    public void tabsSwitchByButtonsAndBroadcasts() {
        MainTabActivity tabs = open(MainTabActivity.class, "13800000001");
        TabHost host = tabs.getTabHost();
        // C_TAB is where the screen starts.
        assertEquals("C_TAB", host.getCurrentTabTag());
        tabs.findViewById(R.id.radio_button0).performClick();
        assertEquals("A_TAB", host.getCurrentTabTag());
        // A receiver handles the broadcast, so the idle lets it run before the check.
        tabs.sendBroadcast(new Intent(MainTabActivity.CHAGE_GAME_TAB_C));
        idleFor(10);
        assertEquals("C_TAB", host.getCurrentTabTag());
        tabs.findViewById(R.id.radio_button3).performClick();
        assertEquals("D_TAB", host.getCurrentTabTag());
        assertEquals("小明", text(tab(tabs, "D_TAB"), R.id.user_name_tv));
        tabs.findViewById(R.id.radio_button4).performClick();
        assertEquals("小明", text(tab(tabs, "E_TAB"), R.id.user_nickname_tv));
    }

    /**
     * For a logged-out user, friends (button 1) and home (button 3) each start login and leave the
     * tab unchanged.
     */
    @Test
    public void loggedOutUserIsAskedToLogInForFriendsAndHome() {
        MainTabActivity tabs = start(new Intent(startApp(), MainTabActivity.class));
        for (int button : new int[] {R.id.radio_button1, R.id.radio_button3}) {
            tabs.findViewById(button).performClick();
            assertTrue(next(tabs) instanceof LoginActivity);
            assertEquals("C_TAB", tabs.getTabHost().getCurrentTabTag());
        }
        // no games yet: the steps tab's placeholder row sends the user to the games tab
        ListView games = tab(tabs, "C_TAB").findViewById(R.id.game_listview);
        // The list's first child is the placeholder row, whose start button switches tabs.
        games.getChildAt(0).findViewById(R.id.start_btn).performClick();
        idleFor(10);
        assertEquals("A_TAB", tabs.getTabHost().getCurrentTabTag());
    }

    /**
     * A wrong password gives a toast and starts nothing; the right one opens g3, and later clicks
     * skip the prompt.
     */
    @Test
    public void companyGameAsksForItsPasswordOnce() throws Exception {
        MyGameActivity games = open(MyGameActivity.class, newUser()[0]);
        gameImage(games, 3).performClick();
        dialogPassword("1111");
        waitFor(() -> "活动密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(games).getNextStartedActivity());
        gameImage(games, 3).performClick();
        dialogPassword("6666");
        // peek leaves the intent in place for next() to take.
        waitFor(() -> shadowOf(games).peekNextStartedActivity() != null);
        assertEquals("g3", next(games).getIntent().getStringExtra("gameid"));
        // the password is kept: the next click opens the game at once
        gameImage(games, 3).performClick();
        GameXQActivity game = next(games);
        waitFor(() -> shown(game));
    }

    /**
     * After joining g1, the steps screen lists it; opening it from there first syncs today's
     * steps, recorded in lastUploadTodayStep. Once the total passes the goal, the next click shows
     * a completion dialog and the game leaves the list.
     */
    @Test
    public void stepsSyncTheCurrentGameBeforeOpeningIt() throws Exception {
        MyGameActivity games = open(MyGameActivity.class, newUser()[0]);
        gameImage(games, 1).performClick();
        GameXQActivity game = next(games);
        waitFor(() -> shown(game));
        game.findViewById(R.id.start_text_id).performClick();
        waitFor(game::isFinishing);
        PrefrenceUtil.put("todayAllStep", 1234); // as the step counter would
        MyStepsActivity steps = start(new Intent(games, MyStepsActivity.class));
        assertEquals("1234", text(steps, R.id.today_allstep_tv));
        ListView list = steps.findViewById(R.id.game_listview);
        assertEquals("春季万步走", text(list.getChildAt(0), R.id.gamename_tv));
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(steps).peekNextStartedActivity() != null);
        assertEquals("g1", next(steps).getIntent().getStringExtra("gameid"));
        assertEquals("1234", text(list.getChildAt(0), R.id.game_progress_tv));
        assertEquals(1234, PrefrenceUtil.getInt("lastUploadTodayStep", 0));
        // 51234 is past g1's goal of 50000 steps.
        PrefrenceUtil.put("todayAllStep", 51234);
        steps.sendBroadcast(new Intent("step_change"));
        idleFor(10);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(steps).peekNextStartedActivity() != null);
        // the goal is reached: the game leaves the list with a reminder
        assertEquals("春季万步走已经完成，请添加其他活动", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.show_text_tv));
        assertEquals(steps.getString(R.string.mystep_nodata_remind_text), text(list.getChildAt(0), R.id.gamename_tv));
    }

    @Test
    public void shareDialogSendsTheStepImageToWeChat() {
        MyStepsActivity steps = open(MyStepsActivity.class, "13800000001");
        // Cleared so the check sees only what this click sent.
        IWXAPI.last = null;
        steps.findViewById(R.id.title_right_iv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_weixin).performClick();
        assertTrue(IWXAPI.last != null);
        // Sending closes the share dialog.
        assertFalse(share.isShowing());
    }

    @Test
    public void bodyDataDialogSavesHeightWeightAndSex() throws Exception {
        String[] user = newUser();
        MyStepsActivity steps = open(MyStepsActivity.class, user[0]);
        View ask = steps.findViewById(R.id.framelayout_buttom);
        ask.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        idleFor(10); // the height and weight galleries settle on 160 and 50
        d.findViewById(R.id.sex_2_tv).performClick();
        d.findViewById(R.id.select_btn_iv).performClick();
        // The ask area hides once the data is saved, which the wait relies on.
        waitFor(() -> ask.getVisibility() == View.GONE);
        UserModel saved = new UserDB(steps).querySingleUsersInfo(user[1]);
        // The galleries' settled values, and the second sex option stored as 1.
        assertEquals("160 50 1", saved.getHeights() + " " + saved.getWeights() + " " + saved.getSex());
    }

    /**
     * A logout while the dialog is open makes the save fail with the net_fail toast; the steps
     * screen must keep counting afterwards.
     */
    @Test
    public void bodyDataAnsweredWithoutAUserKeepsTheStepsScreenCounting() throws Exception {
        MyStepsActivity steps = open(MyStepsActivity.class, newUser()[0]);
        steps.findViewById(R.id.framelayout_buttom).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        idleFor(10);
        LogoutUtil.logout(); // the login ended while the dialog was open: the server answers with no user
        d.findViewById(R.id.select_btn_iv).performClick();
        waitFor(() -> steps.getString(R.string.net_fail).equals(ShadowToast.getTextOfLatestToast()));
        PrefrenceUtil.put("todayAllStep", 30);
        steps.sendBroadcast(new Intent("step_change"));
        idleFor(10);
        assertEquals("30", text(steps, R.id.today_allstep_tv));
    }

    /**
     * other joins g1 and syncs enough steps for its goal, so a second user on other's home sees
     * one game and one gift; following turns the button to cancel-follow.
     */
    @Test
    public void anotherUsersHomeCountsHisGamesAndCanBeFollowed() throws Exception {
        String[] other = newUser();
        post("/game/handlegame/", "userid=" + other[1] + "&gameid=g1&operation=1");
        post("/syngame/", "userid=" + other[1] + "&totleSteps=50000"); // reaches the goal: wins a gift
        MainActivity main = login(startApp(), newUser()[0], "123456");
        MyHomeActivity home = start(new Intent(main, MyHomeActivity.class).putExtra("tarUserid", other[1]));
        waitFor(() -> shown(home));
        // Registered with no nickname, the user shows as "用户" plus the id.
        assertEquals("用户" + other[1], text(home, R.id.user_name_tv));
        assertEquals("1", text(home, R.id.game_count_tv));
        assertEquals("1", text(home, R.id.game_gift_count_tv));
        home.findViewById(R.id.attnum_but).performClick();
        waitFor(() -> home.getString(R.string.friends_cancel_follow).equals(text(home, R.id.attnum_but)));
        home.findViewById(R.id.game_count_layout).performClick();
        ListView list = next(home).findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 3); // header, the game, footer
        assertEquals("个人赛", text(list.getAdapter().getView(1, null, list), R.id.context_id)); // g1's label
        // opened without a user: the user's own games, as its request takes it
        assertEquals(home.getString(R.string.mygame_title),
                text(start(new Intent(home, MyParticipateGameActivity.class)), R.id.title_center_tv));
        home.findViewById(R.id.game_gift_count_layout).performClick();
        // The gift count opens a screen carrying other's id.
        assertEquals(other[1], next(home).getIntent().getStringExtra("tarUserid"));
        home.findViewById(R.id.user_portrait_iv).performClick();
        assertTrue(next(home) instanceof ImageActivity);
    }

    /**
     * One day of history posted for the user appears as its total and as a month/day label without
     * leading zeros.
     */
    @Test
    public void ownHomeOpensTheStepHistory() throws Exception {
        String[] user = newUser();
        post("/synhistory/", "userid=" + user[1] + "&historysteps=[{\"time\":\"2015-03-02 00:00:00\",\"steps\":4321}]");
        MyHomeActivity home = open(MyHomeActivity.class, user[0]);
        home.findViewById(R.id.go_history_layout).performClick();
        HistoryStepActivity history = next(home);
        waitFor(() -> shown(history));
        assertEquals("4321", text(history, R.id.totle_step));
        assertEquals("3/2", text(history, R.id.time_tv));
    }

    @Test
    public void settingsOpenProfileHelpAndLogOut() throws Exception {
        MySettingActivity settings = open(MySettingActivity.class, newUser()[0]);
        settings.findViewById(R.id.setting_help_layout).performClick();
        // The help item loads the help page in a web screen.
        WebView help = next(settings).findViewById(R.id.webview_id);
        assertEquals("https://api.app.example/html/help.html", shadowOf(help).getLastLoadedUrl());
        settings.findViewById(R.id.setting_account_layout).performClick();
        assertTrue(next(settings) instanceof AccountActivity);
        settings.findViewById(R.id.setting_personal_data_layout).performClick();
        MyHomeUpDateActivity profile = next(settings);
        profile.findViewById(R.id.line_updatenickname_id).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.update_id)).setText("老王");
        // The positive button applies the nickname at once; the title's right button saves and
        // closes the profile.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals("老王", text(profile, R.id.nick_id));
        profile.findViewById(R.id.user_headimg_id).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        photo.findViewById(R.id.cancel_btn).performClick();
        assertFalse(photo.isShowing());
        profile.findViewById(R.id.title_right_tv).performClick();
        waitFor(profile::isFinishing);
        assertEquals("老王", new UserDB(settings).querySingleUsersInfo(PrefrenceUtil.getString("userid", "")).getNickname());
        // An empty game row, so the logout has something to clear.
        new GameDB(settings).insertGameInfo(new GameInfo());
        settings.findViewById(R.id.logout_btn).performClick();
        // The logout takes effect only after the confirm dialog's ok.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("", PrefrenceUtil.getString("userid", ""));
        assertEquals(View.GONE, settings.findViewById(R.id.user_layout).getVisibility());
        assertTrue(new GameDB(settings).queryAllGameInfo().isEmpty()); // the next user sees none of them
    }
}
