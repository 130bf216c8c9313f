/*
 * Exercises the game screens end to end: the detail screen opened by intent or share link, joining
 * alone, founding or joining a team in a dialog, leaving, and the people screen's team and
 * teammate lists, against games g1, g2 and g3 from the test server's data. Users are registered
 * through the app's own HTTP client, and each helper that opens a screen waits for its
 * content_layout to show, the sign that the game's reply arrived. Steps sync through SynStepUtil
 * and shared preferences, so the order of joins decides which game receives them.
 */
package com.galnonor.bici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonor.bici.activity.GamePeopleActivity;
import com.galnonor.bici.activity.GameXQActivity;
import com.galnonor.bici.activity.LoginActivity;
import com.galnonor.bici.activity.MyHomeActivity;
import com.galnonor.bici.activity.OneselfTeammateActvity;
import com.galnonor.bici.activity.UserListActivity;
import com.galnonor.bici.adapter.ViewPagerFragmentAdapter;
import com.galnonor.bici.db.GameDB;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.util.LogoutUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.StrigToMD5;
import com.galnonor.bici.util.SynStepUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GamesTest extends AppTest {

    /**
     * The share URL must resolve to GameXQActivity through the manifest; the button then reads as
     * joined after a join and as not joined after leaving.
     */
    @Test
    public void soloGameOpensFromItsShareLinkCallsTheOrganiserJoinsAndLeaves() {
        login(startApp(), newUser(), "123456");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SHARE_URL + "?gameid=g1"));
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(GameXQActivity.class.getName(), found.activityInfo.name);
        GameXQActivity xq = open(link.setClassName(found.activityInfo.packageName, found.activityInfo.name));
        assertEquals("5万步", text(xq, R.id.mubiao_id));
        assertEquals("报名后同步的步数计入活动。", text(xq, R.id.game_guize_id));

        xq.findViewById(R.id.tle_massage).performClick();
        // The call intent is only recorded as started; nothing is dialled.
        Intent call = shadowOf(xq).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-00000010", call.getDataString());

        xq.findViewById(R.id.start_text_id).performClick();
        // Joining finishes the screen, so a new one is opened to see the state.
        waitFor(xq::isFinishing);
        xq = open(game("g1"));
        assertEquals(xq.getString(R.string.activing), text(xq, R.id.start_text_id));
        xq.findViewById(R.id.title_right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_game_sure).performClick();
        waitFor(xq::isFinishing);
        assertEquals(xq.getString(R.string.game_go), text(open(game("g1")), R.id.start_text_id));
    }

    @Test
    public void loggedOutUserLogsInFoundsATeamAndItsStepsSyncOnceOnTheNextJoin() {
        startApp();
        GameXQActivity xq = open(game("g2"));
        xq.findViewById(R.id.start_text_id).performClick();
        LoginActivity login = next(xq);
        ((EditText) login.findViewById(R.id.login_id_et)).setText(newUser());
        ((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
        login.findViewById(R.id.login_id).performClick();
        waitFor(login::isFinishing);
        int fetched = server.requests("/game/getgame/");
        // The login's result code is handed to xq as onActivityResult would receive it.
        shadowOf(xq).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        returnTo(xq);
        // The count taken before the result proves a new fetch, not the first.
        waitFor(() -> server.requests("/game/getgame/") > fetched && xq.findViewById(R.id.content_layout).isShown());

        // Clock-based, so reruns do not hit the taken-name refusal.
        String team = "队" + System.nanoTime() % 100000;
        xq.findViewById(R.id.start_text_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.duizhang_id).performClick();
        Dialog captain = ShadowDialog.getLatestDialog();
        ((EditText) captain.findViewById(R.id.duiname_id)).setText(team);
        ((EditText) captain.findViewById(R.id.anhao_id)).setText("abc9");
        captain.findViewById(R.id.ok).performClick();
        waitFor(xq::isFinishing);

        // Only g2 is joined when the 800 steps go out; add_Step back at 0 means they were sent.
        new SynStepUtil().chageStep(800, true); // the pedometer counted 800 steps, and the current screens' sync sent them
        waitFor(() -> PrefrenceUtil.getInt("add_Step", -1) == 0);
        GameXQActivity solo = open(game("g1"));
        solo.findViewById(R.id.start_text_id).performClick();
        waitFor(solo::isFinishing);
        // Joining g1 syncs again, and lastUploadTodayStep holding 800 keeps those steps from being
        // added twice.
        assertEquals(800, PrefrenceUtil.getInt("lastUploadTodayStep", 0)); // so they are not sent again

        GamePeopleActivity people = people("g2");
        ListView mine = tab(people, 1);
        waitFor(() -> rows(mine, R.id.game_user_steps_tv).contains("800步")); // once, though both syncs sent them
        people.findViewById(R.id.title_right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_game_sure).performClick();
        waitFor(people::isFinishing);
        // Leaving g2 removes it from the local game table, so g1 is the only row.
        assertEquals("g1", new GameDB(people).queryAllGameInfo().get(0).getGameid());
        assertEquals(1, new GameDB(people).queryAllGameInfo().size());
    }

    /**
     * Two users join the g2 team whose password is 1234; the team list, its members, the teammates
     * tab, the own-team ranking and a recreated people screen must all show them.
     */
    @Test
    public void membersJoinATeamByItsPasswordAndSeeTheTeamsAndTeammates() {
        String first = newUser(), me = newUser();
        String firstId = joinAsMember(first, "1234");
        joinAsMember(me, "1234");
        GamePeopleActivity people = people("g2");
        ListView teams = tab(people, 0);
        waitFor(() -> rows(teams, R.id.game_user_name_tv).contains("飞毛腿队"));
        click(teams, R.id.game_user_name_tv, "飞毛腿队");
        UserListActivity members = next(people);
        assertEquals("飞毛腿队", text(members, R.id.title_center_tv));
        ListView list = members.findViewById(R.id.user_listview);
        waitFor(() -> rows(list, R.id.game_user_name_tv).containsAll(List.of("走" + first, "走" + me)));

        // Switches the people screen to its second tab.
        people.findViewById(R.id.my_friends_tv).performClick();
        ListView mates = tab(people, 1);
        waitFor(() -> rows(mates, R.id.game_user_name_tv).size() >= 2);
        click(mates, R.id.game_user_name_tv, "走" + first);
        Intent home = shadowOf(people).getNextStartedActivity();
        assertEquals(MyHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(firstId, home.getStringExtra("tarUserid"));

        OneselfTeammateActvity own = start(new Intent(people, OneselfTeammateActvity.class).putExtra("gameid", "g2"));
        ListView ranks = own.findViewById(R.id.listview);
        waitFor(() -> rows(ranks, R.id.gamexq_nickname_tv).containsAll(List.of("走" + first, "走" + me)));

        // turned: the screen is made again, and its lists are the fragments the system brings back
        ActivityController<GamePeopleActivity> turning = Robolectric.buildActivity(GamePeopleActivity.class, people.getIntent()).setup();
        // The fragments appear only after the game's reply; recreating earlier would restore no
        // pages.
        waitFor(() -> turning.get().getSupportFragmentManager().getFragments() != null); // the pages come with the game's reply
        GamePeopleActivity turned = turning.recreate().get();
        // After recreation the list comes from the fragment the manager restored at index 0.
        ListView restored = turned.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.game_user_listview);
        waitFor(() -> rows(restored, R.id.game_user_name_tv).contains("飞毛腿队"));
    }

    /**
     * Every refusal is a toast; the bad name is caught locally, sends no request and leaves the
     * screen open.
     */
    @Test
    public void teamJoinsAreRefusedForAWrongPasswordATakenNameAndABadName() {
        login(startApp(), newUser(), "123456");
        GameXQActivity xq = open(game("g2"));
        xq.findViewById(R.id.start_text_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zuyuan_id).performClick();
        answer(null, "nope0");
        waitFor(() -> "队伍密码错误".equals(ShadowToast.getTextOfLatestToast()));

        xq.findViewById(R.id.start_text_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.duizhang_id).performClick();
        answer("飞毛腿队", "abc");
        waitFor(() -> "队名已存在".equals(ShadowToast.getTextOfLatestToast()));

        int joins = server.requests("/game/handlegame/");
        xq.findViewById(R.id.start_text_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.duizhang_id).performClick();
        answer("a b", "abc");
        // Checked at once, with no wait, since the name check runs on the click.
        assertEquals(xq.getString(R.string.team_name_format_text), ShadowToast.getTextOfLatestToast());
        // Gives any request time to reach the count before comparing.
        idleFor(100);
        assertEquals(joins, server.requests("/game/handlegame/"));
        assertFalse(xq.isFinishing());
    }

    @Test
    public void companyGameStaysClosedWithoutItsPassword() {
        login(startApp(), newUser(), "123456");
        // start rather than open, since open would wait for content that must stay hidden.
        GameXQActivity xq = start(game("g3"));
        waitFor(() -> "活动密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(xq.findViewById(R.id.content_layout).isShown());
    }

    /** Logs in as this user and joins g2's team that has this password, as a member; returns the user id. */
    private static String joinAsMember(String phone, String password) {
        // Ends any earlier login so the next one is this user's.
        LogoutUtil.logout(); // whoever was logged in
        login(startApp(), phone, "123456");
        GameXQActivity xq = open(game("g2"));
        xq.findViewById(R.id.start_text_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zuyuan_id).performClick();
        answer(null, password);
        waitFor(xq::isFinishing);
        return PrefrenceUtil.getString("userid", "");
    }

    /** Fills the team dialog (the name is hidden for a member) and presses ok. */
    private static void answer(String name, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.duiname_id)).setText(name);
        }
        ((EditText) dialog.findViewById(R.id.anhao_id)).setText(password);
        dialog.findViewById(R.id.ok).performClick();
    }

    /** A new user registered with the SMS code as the registration screen posts it; returns the phone. */
    private static String newUser() {
        // The phone is 136 plus the microsecond clock modulo 10^8, e.g. 5123456789 µs gives
        // 13623456789.
        String phone = String.format("136%08d", System.nanoTime() / 1000 % 100000000);
        // The verify code is read from the server afterwards, so the SMS request must finish
        // first, which post ensures by waiting.
        post("https://app.example/phonemessage/", "phone", phone, "sendtype", "1");
        post("https://app.example/user/register/", "operation", "1", "verify", server.lastSms(phone), "phone", phone,
                "password", StrigToMD5.Md5("123456"), "nickname", "走" + phone);
        return phone;
    }

    private static void post(String url, String... fields) {
        AjaxParams params = new AjaxParams();
        // fields alternate name and value, so their count must be even.
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        // An array, so the anonymous callback can set the flag the wait reads.
        boolean[] done = {false};
        new BiCiFinalHttp().post(url, params, new BiCiAjaxCallBack() {
            @Override
            public void onReceiveSuccess() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    private static Intent game(String gameid) {
        return new Intent(RuntimeEnvironment.getApplication(), GameXQActivity.class).putExtra("gameid", gameid);
    }

    private static GameXQActivity open(Intent intent) {
        GameXQActivity xq = start(intent);
        waitFor(() -> xq.findViewById(R.id.content_layout).isShown());
        return xq;
    }

    private static GamePeopleActivity people(String gameid) {
        GamePeopleActivity people = start(new Intent(RuntimeEnvironment.getApplication(), GamePeopleActivity.class)
                .putExtra("gameid", gameid));
        waitFor(() -> people.findViewById(R.id.content_layout).isShown());
        return people;
    }

    /** The list of the people screen's tab (0 everyone or the teams, 1 friends or teammates). */
    private static ListView tab(GamePeopleActivity people, int position) {
        ViewPager pager = people.findViewById(R.id.user_viewpager);
        ViewPagerFragmentAdapter adapter = (ViewPagerFragmentAdapter) pager.getAdapter();
        waitFor(() -> adapter.getItem(position).getView() != null);
        return adapter.getItem(position).getView().findViewById(R.id.game_user_listview);
    }

    /** The texts a list shows in this view of its rows. */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Covers the whole adapter, headers included; rows without that view are skipped.
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            TextView view = list.getAdapter().getView(p, null, list).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private static void click(ListView list, int id, String text) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            TextView view = row.findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                // performItemClick returns true only if an item click listener ran, so a row
                // without one fails here.
                assertTrue(list.performItemClick(row, p, p));
                return;
            }
        }
        // No row showed the text, so the test fails rather than clicking nothing.
        throw new AssertionError("no row " + text);
    }

}
