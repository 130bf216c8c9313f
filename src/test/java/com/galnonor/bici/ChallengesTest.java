/*
 * Walks the challenge feature with two phone-number users. The server-side actions of other users
 * are done with direct form posts to the stub server. The tests cover creating a challenge with a
 * picked opponent, team size, end date and stake; seeing, answering and ending invitations; team
 * rankings and details; and a leader renaming, muting, inviting and leaving. Screens are driven by
 * clicks and checked through their list rows. Most lists are XListViews, so row and tap shift
 * positions past the header and treat the trailing row as not data. Screens load over background
 * HTTP, so every read first waits with waitFor.
 */
package com.galnonor.bici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galnonor.bici.activity.BFDetailsActivity;
import com.galnonor.bici.activity.BFGameListActivity;
import com.galnonor.bici.activity.ChatActivity;
import com.galnonor.bici.activity.CreatGameActivity;
import com.galnonor.bici.activity.GameSettingActivity;
import com.galnonor.bici.activity.InviteTeammatesActivity;
import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.activity.ShowGamePeopleActivity;
import com.galnonor.bici.activity.UserDetailsActivity;
import com.galnonor.bici.activity.WebViewActivity;
import com.galnonor.bici.fragment.BFGameOverListFragment;
import com.galnonor.bici.fragment.BFListFragment;
import com.galnonor.bici.fragment.BFRankFragment;
import com.galnonor.bici.fragment.BFTeammateFragment;
import com.galnonor.bici.fragment.NotAcceptListFragment;
import com.galnonor.bici.fragment.RecommendInviteOpponentFragment;
import com.galnonor.bici.fragment.RecommendInviteTeamFragment;
import com.galnonor.bici.db.GroupDB;
import com.galnonor.bici.model.BFGameModel;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.model.GameKankilModel;
import com.galnonor.bici.model.GameTeamModel;
import com.galnonor.bici.model.MsgModel;
import com.galnonor.bici.widget.WheelView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChallengesTest extends AppTest {
    /**
     * Login phone numbers sharing one password; in the server posts below these users appear as
     * 1001 and 1002.
     */
    private static final String A = "13800000001", B = "13800000002", PW = "123456";

    @Test
    public void createsChallengeWithPickedOpponentSizeAndEndDate() {
        BFGameListActivity list = games(login(startApp(), A, PW));
        list.findViewById(R.id.title_right_iv).performClick();
        CreatGameActivity creat = next(list);
        creat.findViewById(R.id.title_right_tv).performClick();
        WebViewActivity rule = next(creat);
        // The rules link opens a web page screen, and its url extra is what is checked.
        assertEquals("https://api.example/html/rule.html", rule.getIntent().getStringExtra("url"));
        pickOpponent(creat, "小红");
        // The game name is made from both team names joined by "vs".
        assertEquals("小明队vs小红队", text(creat, R.id.game_name));
        // Wheel index 1 on the team-size picker is stored as max_many "2", as asserted below.
        pick(creat, R.id.game_number_line, 1);
        // Wheel index 9 on the duration picker gives an end ten days from today at 21:00, checked
        // below against day(10).
        pick(creat, R.id.game_duration_rel, 9);
        ((EditText) creat.findViewById(R.id.game_antistop)).setText("一顿火锅");
        creat.findViewById(R.id.complete_btn).performClick();
        waitFor(creat::isFinishing);
        assertEquals(creat.getString(R.string.creat_game_success), ShadowToast.getTextOfLatestToast());

        // Back on the list, the creator's invitations tab shows the sent challenge first, still
        // waiting for the opponent.
        MsgModel m = (MsgModel) row(invitations(returnTo(list)), 0);
        assertEquals("等待 小红 应战", m.getContent());
        assertEquals("2", m.getMax_many());
        assertEquals("一顿火锅", m.getSummary());
        assertEquals(day(10) + " 21:00:00", m.getEnd_time());
    }

    @Test
    public void listsInvitationsAnsweredOngoingAndFinished() throws Exception {
        // An ended game between 1002 and 1003, three days in the past, which must show only among
        // finished games.
        challenge(1002, 1003, "old", -3, -3);
        // A challenge from 1003 to B that B will refuse; its id is kept to check that it leaves
        // 1003's list.
        String refused = challenge(1003, 1002, "refused", 1, 1).getString("bf_id");
        MainActivity main = login(startApp(), A, PW);
        BFGameListActivity list = games(main);
        list.findViewById(R.id.title_right_iv).performClick();
        CreatGameActivity creat = next(list);
        pickOpponent(creat, "小红");
        creat.findViewById(R.id.complete_btn).performClick();
        waitFor(creat::isFinishing);
        // A logs out through the personal center, its settings and the confirm dialog, so that B
        // can log in on the same install.
        main.findViewById(R.id.shop_list_iv).performClick();
        Activity center = next(returnTo(main));
        center.findViewById(R.id.person_seeting_tv).performClick();
        next(center).findViewById(R.id.logout_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn_tv).performClick();
        login(returnTo(main), B, PW);
        MainActivity again = startApp(); // red dots come at the start
        waitFor(() -> again.findViewById(R.id.remind_iv).getVisibility() == View.VISIBLE);
        list = games(again);
        // Both the invitation dot and the finished-games dot show on the list screen after this
        // start.
        assertEquals(View.VISIBLE, list.findViewById(R.id.remind_iv).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.yijieshu_remind_iv).getVisibility());

        ListView msgs = invitations(list);
        // Opening the invitations tab clears its dot at once.
        assertEquals(View.GONE, list.findViewById(R.id.remind_iv).getVisibility());
        assertEquals("小明 向你发起了挑战", ((MsgModel) row(msgs, 0)).getContent());
        assertEquals("阿杰 向你发起了挑战", ((MsgModel) row(msgs, 1)).getContent());
        // row returns null after the last data row, which ends the loop.
        for (int i = 0; row(msgs, i) != null; i++) assertFalse("old".equals(((MsgModel) row(msgs, i)).getBfname())); // ended: no answer left
        answer(msgs, 1, R.id.refuse_tv);
        // After the refusal, the refused game's id no longer appears in 1003's list for types=1.
        assertFalse(post("/game/findbffortypes/", "userid=1003&types=1").toString().contains("\"" + refused + "\""));
        // Row 1 is answered before row 0, so index 0 still points at A's invitation when it is
        // accepted.
        answer(msgs, 0, R.id.accept_btn);

        list.findViewById(R.id.title_left_btn).performClick();
        ListView ongoing = list(list, BFListFragment.class);
        waitFor(() -> row(ongoing, 0) != null);
        // The accepted game now heads B's ongoing list.
        assertEquals("小明队vs小红队", ((BFGameModel) row(ongoing, 0)).getName());

        list.findViewById(R.id.title_right_btn).performClick();
        // Opening the finished tab clears its dot.
        assertEquals(View.GONE, list.findViewById(R.id.yijieshu_remind_iv).getVisibility());
        ListView over = list(list, BFGameOverListFragment.class);
        waitFor(() -> row(over, 0) != null);
        assertEquals("old", ((BFGameModel) row(over, 0)).getName());

        // turned, the screen keeps its finished games; closed, its ongoing countdown stops
        ActivityController<BFGameListActivity> turned = Robolectric.buildActivity(BFGameListActivity.class, list.getIntent()).setup();
        turned.get().findViewById(R.id.title_right_btn).performClick();
        waitFor(() -> row(list(turned.get(), BFGameOverListFragment.class), 0) != null);
        // recreate destroys and rebuilds the activity as a rotation does; the rebuilt finished
        // fragment must already hold the row, with no new wait.
        assertEquals("old", ((BFGameModel) row(list(turned.recreate().get(), BFGameOverListFragment.class), 0)).getName());
        ListView counting = list(turned.get(), BFListFragment.class);
        waitFor(() -> row(counting, 0) != null);
        // One-element array so the anonymous observer can count; each onChanged is one countdown
        // redraw of the ongoing list.
        int[] redraws = {0};
        counting.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // One second of looper time must give at least one redraw.
        idleFor(1000);
        assertTrue(redraws[0] > 0);
        turned.pause().stop().destroy();
        // Count taken after destroy; three more seconds must add none, which shows the timer
        // stopped with the screen.
        int shown = redraws[0];
        idleFor(3000);
        assertEquals(shown, redraws[0]);

        challenge(1003, 1002, "next", 1, 1); // only the new invitation brings the red dot back at the next start
        MainActivity third = startApp();
        waitFor(() -> third.findViewById(R.id.remind_iv).getVisibility() == View.VISIBLE);
        // The finished dot stays cleared, because no game has ended since B opened that tab.
        assertEquals(View.GONE, games(third).findViewById(R.id.yijieshu_remind_iv).getVisibility());
    }

    @Test
    public void detailsRankTeamsByStepsSinceStartAndOpenPeopleTeammateAndChat() throws Exception {
        // A challenges 1003 from today to tomorrow; 1003 then accepts and syncs 50000 steps, all
        // through server posts.
        JSONObject bf = challenge(1001, 1003, "race", 0, 1);
        // The first message in 1003's challenge inbox is taken to be this invitation; handtype=1
        // accepts it.
        String msgid = post("/getmsgbfbc/", "userid=1003").getJSONArray("array").getJSONObject(0).getString("msgid");
        post("/handmsg/", "userid=1003&handtype=1&msgid=" + msgid);
        post("/synbf/", "userid=1003&steps=50000");
        BFDetailsActivity details = details("race");
        assertEquals("bet", text(details, R.id.antistop_tv));
        ListView rank = list(details, BFRankFragment.class);
        // The first rank row must be 1003's team, holding at least the synced steps.
        GameTeamModel first = (GameTeamModel) rank.getItemAtPosition(0);
        assertEquals("阿杰队", first.getGroupname());
        assertTrue(first.getSteps() >= 50000);
        // Position 0 is the first team here, since this list is read with no header offset.
        rank.performItemClick(null, 0, 0);
        ShowGamePeopleActivity people = next(details);
        assertEquals("阿杰", ((GameKankilModel) ((ListView) people.findViewById(R.id.listview)).getItemAtPosition(0)).getNickname());

        details.findViewById(R.id.tab_team_layout).performClick();
        ListView mates = list(details, BFTeammateFragment.class);
        mates.performItemClick(null, 0, 0);
        // The intent is only inspected, not started, so details stays the current screen for the
        // next click.
        Intent user = shadowOf(details).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), user.getComponent().getClassName());
        // The first teammate is A himself, user 1001.
        assertEquals("1001", user.getStringExtra("tarUserid"));
        details.findViewById(R.id.talk_layout).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("小明队", chat.getStringExtra("title"));
        // The chat opens on A's own team, with that team's name as title and keyed by the ugroupid
        // the challenge returned.
        assertEquals(bf.getString("ugroupid"), chat.getStringExtra("groupId"));

        // a game he is invited to but not in, watched: back from the background it still names both teams
        String watched = challenge(1003, 1001, "watch", 0, 1).getString("bf_id");
        // 1001 renames his team in this game through the server, without accepting the challenge.
        post("/game/updategroup/", "userid=1001&bfid=" + watched + "&newgroupname=看客队");
        ActivityController<BFDetailsActivity> watch = Robolectric.buildActivity(BFDetailsActivity.class,
                new Intent(details, BFDetailsActivity.class).putExtra("gameID", watched)).setup();
        // The title matching shows that the watched game's details have loaded.
        waitFor(() -> "watch".equals(text(watch.get(), R.id.title_center_tv)));
        // A full background round trip: pause, stop, restart, start and resume, as when returning
        // from the home screen.
        watch.pause().stop().restart().start().resume();
        assertEquals("阿杰队 看客队", text(watch.get(), R.id.uteam_name_tv) + " " + text(watch.get(), R.id.fteam_name_tv));
    }

    @Test
    public void leaderRenamesMutesInvitesAndLeaves() throws Exception {
        // A challenges B from tomorrow to two days from today.
        JSONObject game = challenge(1001, 1002, "walk", 1, 2);
        BFDetailsActivity details = details("walk");
        details.findViewById(R.id.title_right_tv).performClick();
        GameSettingActivity setting = next(details);

        setting.findViewById(R.id.game_name_layout).performClick();
        // Each rename screen finishes itself once saved, and rename waits for that.
        rename(next(setting), R.id.game_name_et, "晨跑");
        setting.findViewById(R.id.team_name_layout).performClick();
        rename(next(setting), R.id.team_name_et, "飞毛腿");
        // Back on settings after the rename screens finish, its labels show the new names.
        assertEquals("晨跑", text(returnTo(setting), R.id.game_name_tv));
        assertEquals("飞毛腿", text(setting, R.id.team_name_tv));

        setting.findViewById(R.id.message_tbn).performClick();
        GroupDB groups = new GroupDB(setting);
        // Muting stores both the game's group id and A's own team group id in the local group
        // table.
        assertTrue(groups.checkGroupExist(game.getString("groupid")) && groups.checkGroupExist(game.getString("ugroupid")));

        GridView grid = (GridView) setting.findViewById(R.id.friends_gv);
        // Position 1 makes a fresh cell for the invite slot.
        View cell = grid.getAdapter().getView(1, null, grid);
        grid.getAdapter().getView(0, cell, grid).findViewById(R.id.avatar_iv).performClick(); // the invite cell reused for a member
        // Reused for member 0, the cell must not open the invite screen, so its click handler must
        // be replaced on reuse.
        assertNull(shadowOf(setting).getNextStartedActivity());
        grid.getAdapter().getView(1, cell, grid).findViewById(R.id.avatar_iv).performClick();
        InviteTeammatesActivity invite = next(setting);
        // turned: the system makes the screen and its pages again; a tap still selects the friend
        InviteTeammatesActivity turned = Robolectric.buildActivity(InviteTeammatesActivity.class, invite.getIntent()).setup().recreate().get();
        // In the recreated copy, a tap still adds the friend to the selected strip.
        tap(list(turned, RecommendInviteTeamFragment.class), "阿杰");
        assertEquals(1, ((AdapterView<?>) turned.findViewById(R.id.friends_hlv)).getAdapter().getCount());
        // The original instance is checked too, separately from the copy.
        tap(list(invite, RecommendInviteTeamFragment.class), "阿杰");
        assertEquals(1, ((AdapterView<?>) invite.findViewById(R.id.friends_hlv)).getAdapter().getCount());
        invite.findViewById(R.id.ok_btn).performClick();
        waitFor(invite::isFinishing);
        // 1003's first inbox message is the invitation: its content names the renamed team and its
        // bfname is the renamed game.
        JSONObject sent = post("/getmsgbfbc/", "userid=1003").getJSONArray("array").getJSONObject(0);
        assertEquals("小明 邀请你加入飞毛腿", sent.getString("content"));
        assertEquals("晨跑", sent.getString("bfname"));

        setting.findViewById(R.id.exit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        waitFor(setting::isFinishing);
        // Feeds result code 100 back to details for the settings request it started; details must
        // finish on it.
        shadowOf(details).receiveResult(shadowOf(details).peekNextStartedActivityForResult().intent, 100, null);
        assertTrue(details.isFinishing());
        // Leaving removes the game from A's ongoing list on the server.
        assertFalse(post("/game/findbffortypes/", "userid=1001&types=1").toString().contains("\"" + game.getString("bf_id") + "\""));
    }

    /** A logs in and opens his newest ongoing challenge. */
    private static BFDetailsActivity details(String name) {
        BFGameListActivity list = games(login(startApp(), A, PW));
        ListView ongoing = list(list, BFListFragment.class);
        waitFor(() -> row(ongoing, 0) != null);
        // Position 1 is the first data row after the header.
        ongoing.performItemClick(null, 1, 0);
        BFDetailsActivity details = next(list);
        // Waits until the loaded title matches, so the details shown are for this game.
        waitFor(() -> name.equals(text(details, R.id.title_center_tv)));
        return details;
    }

    private static ListView invitations(BFGameListActivity list) {
        // The center title button shows the invitations tab.
        list.findViewById(R.id.title_center_btn).performClick();
        ListView msgs = list(list, NotAcceptListFragment.class);
        waitFor(() -> row(msgs, 0) != null);
        return msgs;
    }

    /** Taps accept or refuse on an invitation; the list drops it. */
    private static void answer(ListView msgs, int row, int button) {
        int rows = msgs.getCount();
        // The view is asked for at row + 1 to skip the header; a fresh view is made and its button
        // clicked.
        msgs.getAdapter().getView(row + 1, null, msgs).findViewById(button).performClick();
        // Done when the list is one row shorter, that is, when the answered invitation has been
        // dropped.
        waitFor(() -> msgs.getCount() == rows - 1);
    }

    private static void rename(Activity a, int field, String name) {
        ((EditText) a.findViewById(field)).setText(name);
        a.findViewById(R.id.sure_tv).performClick();
        waitFor(a::isFinishing);
    }

    /** Made on the server: u challenges f from day start to day end (days from today). */
    private static JSONObject challenge(int u, int f, String name, int start, int end) throws Exception {
        // Returns the bfbc object, which the tests read for bf_id, groupid and ugroupid.
        return post("/game/savebf/", "userid=" + u + "&fuserid=" + f + "&name=" + name + "&summary=bet&groupnum=3&start_time="
                + day(start) + "&end_time=" + day(end)).getJSONObject("bfbc");
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Date only, in local time; for example, offset -3 gives the date three days ago.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Posts to the stub server as another client would; answers the data. */
    private static JSONObject post(String path, String form) throws Exception {
        // Connects straight to the server's port on loopback, as another client rather than
        // through the app.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Any status other than 1 fails here, so a setup error shows at the post that caused it.
        assertEquals(1, answer.getInt("status"));
        return answer.getJSONObject("data");
    }

    private static BFGameListActivity games(MainActivity main) {
        // The game list button opens BFGameListActivity, which next casts to.
        main.findViewById(R.id.game_list_iv).performClick();
        return next(main);
    }

    /** Picks a recommended opponent and hands the result back. */
    private static void pickOpponent(CreatGameActivity creat, String nickname) {
        creat.findViewById(R.id.challenge_user_icon_iv).performClick();
        // Peeked before next consumes it, because receiveResult needs the original request intent.
        Intent request = shadowOf(creat).peekNextStartedActivityForResult().intent;
        FragmentActivity select = next(creat);
        tap(list(select, RecommendInviteOpponentFragment.class), nickname);
        // Tapping an opponent finishes the picker; its result code and intent are then replayed
        // into creat.
        assertTrue(select.isFinishing());
        shadowOf(creat).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Taps the user's row once the list has loaded. */
    private static void tap(ListView users, String nickname) {
        // Waits for the first row, so a slow load is not mistaken for a missing name.
        waitFor(() -> row(users, 0) != null);
        for (int i = 0; row(users, i) != null; i++) {
            if (nickname.equals(((FriendsModel) row(users, i)).getNickname())) {
                // Item positions count the header, hence i + 1.
                users.performItemClick(null, i + 1, 0);
                return;
            }
        }
        throw new AssertionError(nickname + " not listed");
    }

    /** Turns a wheel picker to the item and confirms. */
    private static void pick(Activity a, int field, int item) {
        // Opens the wheel dialog for that field; setCurrentItem then selects without scrolling,
        // and the confirm button applies it.
        a.findViewById(field).performClick();
        ((WheelView) a.findViewById(R.id.wheel)).setCurrentItem(item);
        a.findViewById(R.id.setting_but_tv).performClick();
    }

    private static ListView list(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // BFListFragment's list has its own id, and every other fragment here uses
                // R.id.listview; a fragment whose view is not yet made throws here.
                return (ListView) f.getView().findViewById(type == BFListFragment.class ? R.id.gamelist_lv : R.id.listview);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The i-th row of an XListView (after its header), or null. */
    private static Object row(ListView lv, int i) {
        // The count includes the header and one trailing row, so data rows are positions 1 to
        // count - 2; for example, count 4 gives rows 0 and 1, and i = 2 returns null.
        return i + 2 < lv.getCount() ? lv.getItemAtPosition(i + 1) : null;
    }

}
