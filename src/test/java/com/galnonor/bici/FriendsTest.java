/*
 * Drives the friends screens end to end. Each test first seeds users and follow links by posting
 * forms straight to the test server, then logs in through the app and walks from the personal
 * centre into the friends, search, profile or add-friends screens. Lists are read through their
 * data adapters, so row indexes skip any header, while item clicks use full list positions, where
 * a header takes position 0. Every check on loaded data waits for a condition, because replies
 * arrive asynchronously.
 */
package com.galnonor.bici;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonor.bici.activity.AddFriendsActivity;
import com.galnonor.bici.activity.FriendsActivity;
import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.activity.PersonalCenterActivity;
import com.galnonor.bici.activity.SearchFriendsActivity;
import com.galnonor.bici.activity.UserDetailsActivity;
import com.galnonor.bici.adapter.Item;
import com.galnonor.bici.adapter.ViewPagerFragmentAdapter;
import com.galnonor.bici.model.FriendsModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FriendsTest extends AppTest {
    /**
     * Phone numbers start here, spaced 100 apart per clock value so each run starts in a fresh
     * block: a clock ending in 123456 ms gives 12345600, and the first user's phone is
     * 13912345601.
     */
    private static int seq = (int) (System.currentTimeMillis() % 1000000) * 100;

    /**
     * u0 and u1 follow each other, u0 follows u2, and u3 follows u0, so u0 has 1 friend (u1),
     * follows 2 (u1, u2) and has 2 fans (u1, u3), read as "1 2 2".
     */
    @Test
    public void friendsFollowingAndFansFromTheCentre() {
        String[] u = users("fr", 4);
        follow(u[0], u[1]);
        follow(u[1], u[0]);
        follow(u[0], u[2]);
        follow(u[3], u[0]);
        PersonalCenterActivity pc = centre(u[0]);
        assertEquals("1 2 2", counts(pc));

        pc.findViewById(R.id.fans_count_layout).performClick();
        FriendsActivity fa = next(pc);
        assertEquals(2, ((ViewPager) fa.findViewById(R.id.friends_vp)).getCurrentItem());
        ListView fans = page(fa, R.id.friends_vp, 2, R.id.friends_listview);
        ListView friends = page(fa, R.id.friends_vp, 0, R.id.friends_listview);
        ListView following = page(fa, R.id.friends_vp, 1, R.id.friends_listview);
        // every page loaded first, so that no first answer lands after the refresh that the follow sends
        waitFor(() -> rows(fans).getCount() == 2 && rows(friends).getCount() == 1 && rows(following).getCount() == 2);
        // Fans row 0 is u1, already followed, so it has no follow icon; following back row 1, u3,
        // makes u3 a second friend.
        assertEquals(View.GONE, row(fans, 0).findViewById(R.id.friends_item_attention_iv).getVisibility());
        row(fans, 1).findViewById(R.id.friends_item_attention_iv).performClick();
        waitFor(() -> rows(friends).getCount() == 2);
        assertEquals(u[3], id(friends, 1));

        // The follow also makes following 3; unfollowing row 1 (u2, not a friend) leaves 2 while
        // friends stays 2, hence "2 2 2".
        waitFor(() -> rows(following).getCount() == 3);
        row(following, 1).findViewById(R.id.friends_item_attention_iv).performClick();
        waitFor(() -> rows(following).getCount() == 2);
        assertEquals("2 2 2", counts(returnTo(pc)));
    }

    /**
     * Twelve users share a per-run tag; searching it in upper case must match all but the
     * searcher, so 11 results: a page of 10, then one more through the footer.
     */
    @Test
    public void searchPagesAndOpensAProfile() {
        String tag = "sq" + seq;
        String[] u = users(tag, 12);
        PersonalCenterActivity pc = centre(u[0]);
        pc.findViewById(R.id.friends_count_layout).performClick();
        FriendsActivity fa = next(pc);
        fa.findViewById(R.id.search_layout).performClick();
        SearchFriendsActivity sa = next(fa);
        search(sa, tag.toUpperCase());
        ListView list = sa.findViewById(R.id.result_listview);
        waitFor(() -> rows(list).getCount() == 10);
        Adapter all = list.getAdapter();
        // The footer is the full adapter's last view; its first child is the load-more text.
        TextView more = (TextView) ((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0);
        offline(more::performClick); // a failed try loads the same page again
        // With 11 of 11 loaded, the footer text hides.
        more.performClick();
        waitFor(() -> rows(list).getCount() == 11);
        assertEquals(View.GONE, more.getVisibility());

        // Position 11 counts the header, so this is the 11th result.
        list.performItemClick(null, 11, 0);
        UserDetailsActivity ud = next(sa);
        waitFor(() -> (tag + "11").equals(text(ud, R.id.title_center_tv)));

        search(sa, phone(u[1]));
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals(u[1], id(list, 0));
    }

    /**
     * u0 and u2 both follow u1, so u1's profile, opened from u0's following page, shows 2 fans and
     * an unfollow button.
     */
    @Test
    public void profileFollowUnfollowAndChallenge() {
        String[] u = users("pf", 3);
        follow(u[0], u[1]);
        follow(u[2], u[1]);
        PersonalCenterActivity pc = centre(u[0]);
        pc.findViewById(R.id.attention_count_layout).performClick();
        FriendsActivity fa = next(pc);
        ListView following = page(fa, R.id.friends_vp, 1, R.id.friends_listview);
        waitFor(() -> rows(following).getCount() == 1);
        following.performItemClick(null, 1, 0);
        UserDetailsActivity ud = next(fa);
        waitFor(() -> ud.getString(R.string.unattention).equals(text(ud, R.id.attention_btn)));
        assertEquals("pf1 2", text(ud, R.id.title_center_tv) + " " + text(ud, R.id.fans_count_tv));

        // Unfollowing must also refresh the still-open following page and zero the centre's
        // counts; following again brings the row back.
        ud.findViewById(R.id.attention_btn).performClick();
        waitFor(() -> ud.getString(R.string.attention).equals(text(ud, R.id.attention_btn)) && rows(following).getCount() == 0);
        assertEquals("0 0 0", counts(returnTo(pc)));
        ud.findViewById(R.id.attention_btn).performClick();
        waitFor(() -> rows(following).getCount() == 1);

        ud.findViewById(R.id.title_right_tv).performClick();
        assertEquals("pf1", text(next(ud), R.id.other_team_header_tv));
    }

    /**
     * After following the first recommendation, leaving the tab and coming back reloads the list,
     * whose first row must then differ.
     */
    @Test
    public void recommendationsLeaveOutWhomIFollow() {
        String me = users("rc", 1)[0];
        AddFriendsActivity af = addFriends(me);
        ListView list = page(af, R.id.addfriends_viewpager, 2, R.id.recommend_listview);
        waitFor(() -> rows(list).getCount() > 0);
        String first = id(list, 0);
        assertNotEquals(me, first);
        row(list, 0).findViewById(R.id.friends_item_attention_iv).performClick();
        waitFor(() -> ((FriendsModel) rows(list).getItem(0)).getIs_att() == 1);

        af.findViewById(R.id.title_sina_btn).performClick();
        af.findViewById(R.id.title_recommend_btn).performClick();
        waitFor(() -> !first.equals(id(list, 0)));
        // Position 1 is data row 0 behind the header, so the started screen must carry row 0's id.
        list.performItemClick(null, 1, 0);
        assertEquals(id(list, 0), next(af).getIntent().getStringExtra("tarUserid"));
        af.findViewById(R.id.search_layout).performClick();
        assertTrue(next(af) instanceof SearchFriendsActivity);
    }

    /**
     * u1 and u2 link ids "w"+id; u0 follows u2 and then sends both plus an id with no account, so
     * the list splits into u1 to follow, the stranger to invite and u2 already added.
     */
    @Test
    public void weiboFriendsSplitIntoFollowInviteAndAdded() throws Exception {
        String[] u = users("wb", 3);
        for (int i = 1; i < 3; i++) post("/user/authorizeweb/", "userid=" + u[i] + "&uid=w" + u[i]);
        follow(u[0], u[2]);
        // The list is JSON inside a form body, so it is URL-encoded to keep its quotes, braces and
        // commas.
        post("/user/authorizeweb/", "userid=" + u[0] + "&uid=w" + u[0] + "&uids=" + URLEncoder.encode(
                "[{\"uid\":\"w" + u[1] + "\"},{\"uid\":\"w" + u[2] + "\"},{\"uid\":\"x1\",\"screen_name\":\"Stranger\"}]", "UTF-8"));
        AddFriendsActivity af = addFriends(u[0]);
        af.findViewById(R.id.title_sina_btn).performClick();
        ListView list = page(af, R.id.addfriends_viewpager, 0, R.id.addfriends_listview);
        waitFor(() -> list.getCount() == 6);
        assertEquals(String.format("%s wb1 %s Stranger %s wb2", titles(af)), sections(list));
        row(list, 1).findViewById(R.id.friends_item_attention_tv).performClick();
        waitFor(() -> !row(list, 1).findViewById(R.id.friends_item_attention_tv).isEnabled());
        list.performItemClick(null, 1, 0);
        assertEquals(u[1], next(af).getIntent().getStringExtra("tarUserid"));
    }

    /**
     * C holds u2's number with a prefix and dashes, e.g. 13912345602 becomes "+86 139-1234-5602",
     * and must still match; Me, u0's own number, must not appear, and Mum, with no account, is to
     * be invited.
     */
    @Test
    public void contactsMatchedByPhone() {
        String[] u = users("ct", 3);
        follow(u[0], u[2]);
        Contacts.rows = new String[][] { { "Me", phone(u[0]) }, { "B", phone(u[1]) },
                { "C", "+86 " + phone(u[2]).replaceAll("(\\d{3})(\\d{4})", "$1-$2-") }, { "Mum", "021-5555 0101" } };
        // Registers the provider under the contacts authority, so the screen's query reaches
        // Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        AddFriendsActivity af = addFriends(u[0]);
        af.findViewById(R.id.title_contacts_btn).performClick();
        ListView list = page(af, R.id.addfriends_viewpager, 1, R.id.addfriends_listview);
        waitFor(() -> list.getCount() == 6);
        assertEquals(String.format("%s ct1 %s Mum %s ct2", titles(af)), sections(list));
        // Row 3 is Mum; the invite opens an SMS to her number with the space and dash removed.
        row(list, 3).findViewById(R.id.friends_item_attention_tv).performClick();
        assertEquals("smsto:02155550101", shadowOf(af).getNextStartedActivity().getDataString());
    }

    /** The phone's contacts, as ContactsFriendsFragment reads them. */
    public static class Contacts extends ContentProvider {
        /**
         * Shared by every query; a test must assign it before the screen reads contacts.
         */
        static String[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller's projection becomes the columns, and MatrixCursor.addRow rejects a row
            // of a different length, so each row needs as many values as the projection has
            // columns; uri, selection and order are ignored.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : rows) c.addRow(r);
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Logs in with the password every helper-made user has, then opens the centre from the main
     * screen.
     */
    private static PersonalCenterActivity centre(String userid) {
        MainActivity main = login(startApp(), phone(userid), "123456");
        main.findViewById(R.id.shop_list_iv).performClick();
        return next(main);
    }

    private static AddFriendsActivity addFriends(String userid) {
        PersonalCenterActivity pc = centre(userid);
        pc.findViewById(R.id.title_right_iv).performClick();
        return next(pc);
    }

    /** The list on a page of a ViewPager of fragments. */
    private static ListView page(Activity a, int pager, int index, int list) {
        // A fragment has a view only once attached, so the wait keeps findViewById off a null
        // view.
        ViewPagerFragmentAdapter pages = (ViewPagerFragmentAdapter) ((ViewPager) a.findViewById(pager)).getAdapter();
        waitFor(() -> pages.getItem(index).getView() != null);
        return pages.getItem(index).getView().findViewById(list);
    }

    private static Adapter rows(ListView list) {
        // A list with headers wraps its adapter; unwrapping gives data-row indexes and
        // FriendsModel items.
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView list, int i) {
        // A fresh view from getView, not the one on screen; clicks reach the listeners getView
        // sets.
        return rows(list).getView(i, null, list);
    }

    private static String id(ListView list, int i) {
        return ((FriendsModel) rows(list).getItem(i)).getUser_id();
    }

    /** The section titles: friends to follow, to invite, already added. */
    private static Object[] titles(Activity a) {
        return new Object[] { a.getString(R.string.add_frineds_item_to_add_title),
                a.getString(R.string.add_frineds_item_to_invite_title), a.getString(R.string.add_frineds_item_already_add_title) };
    }

    private static String sections(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // The full list includes titles: a title Item has no FriendsModel and shows its text;
            // a person shows the nickname, or the name when it is null.
            Item item = (Item) list.getItemAtPosition(i);
            FriendsModel f = item.getFriendsModel();
            sb.append(' ').append(f == null ? item.text : f.getNickname() != null ? f.getNickname() : f.getName());
        }
        return sb.toString().trim();
    }

    /** Does the step with the server out of reach, as with no network, until the app shows the failure. */
    private static void offline(Runnable step) {
        // The proxy port is set to 1 for both schemes while the step runs; the saved value comes
        // back in finally even if the step or wait fails.
        String port = System.getProperty("http.proxyPort");
        int toasts = ShadowToast.shownToastCount();
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        try {
            step.run();
            // Waiting for a new toast ensures the failure was shown before the port is restored.
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", port);
        }
    }

    /** Types into the search box and presses the keyboard's search key. */
    private static void search(Activity a, String keyword) {
        EditText et = a.findViewById(R.id.search_et);
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String counts(Activity a) {
        return text(a, R.id.friends_count_tv) + " " + text(a, R.id.attention_count_tv) + " " + text(a, R.id.fans_count_tv);
    }

    private static String phone(String userid) {
        return post("/user/finduserattr/", "taruserid=" + userid).getAsJsonObject("user").get("phone").getAsString();
    }

    private static void follow(String from, String to) {
        post("/user/handlefriend/", "userid=" + from + "&taruserid=" + to + "&operation=1");
    }

    /** Registers n users named prefix0..prefix(n-1) with new phones and password 123456; returns their ids. */
    private static String[] users(String prefix, int n) {
        String[] ids = new String[n];
        for (int i = 0; i < n; i++) {
            String phone = "139" + String.format("%08d", ++seq);
            post("/phonemessage/", "phone=" + phone);
            // The verify code is what the server recorded for the SMS just requested, so the two
            // posts must run in this order.
            ids[i] = post("/user/register/", "phone=" + phone + "&verify=" + server.lastSms(phone)
                    + "&password=e14fcd72fc01736928c70c08a0328de5&nickname=" + prefix + i).getAsJsonObject("user").get("user_id").getAsString();
        }
        return ids;
    }

    /** Posts a form straight to the stub server (test data), answering its data. */
    private static JsonObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
            JsonObject o = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), UTF_8)).getAsJsonObject();
            // A status other than 1 fails the test, with the whole reply as the message.
            assertEquals(o.toString(), 1, o.get("status").getAsInt());
            return o.getAsJsonObject("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
