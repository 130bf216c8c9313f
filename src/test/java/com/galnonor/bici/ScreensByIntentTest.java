/*
 * Robolectric tests of screens that are only reached from intents: a challenge invitation,
 * SMS-code checking with password reset, phone registration, friend selection and the daily step
 * target. Each test builds its users and data directly on the local test server with post and
 * newUser, often signs in through the inherited login, and then starts the screen with the extras
 * it reads. Results are checked through toasts, the activity result, the stored user and further
 * server queries. Request counts taken before a click show when the client rejects input without
 * calling the server.
 */
package com.galnonor.bici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonor.bici.activity.ChallengeActivity;
import com.galnonor.bici.activity.GetChecking;
import com.galnonor.bici.activity.LoginActivity;
import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.activity.PhoneNumRegist;
import com.galnonor.bici.activity.ResetPassword;
import com.galnonor.bici.activity.SelectGroupMemberActivity;
import com.galnonor.bici.activity.UpdateTargetStepActivity;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.model.GameTeamModel;
import com.galnonor.bici.model.MsgModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.StrigToMD5;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Screens nothing in the app starts, each opened from an intent with the extras it reads. */
public class ScreensByIntentTest extends AppTest {

    @Test
    public void challengeActivityAcceptsInvitationUnderTeamName() {
        String phone = newPhone(), me = newUser(phone);
        // User 1001 challenges the new user to a match named Cup with groupnum 3, from tomorrow to
        // five days ahead; LocalDate prints as yyyy-MM-dd.
        post("/game/savebf/", "userid=1001&fuserid=" + me + "&name=Cup&groupnum=3&start_time="
                + LocalDate.now().plusDays(1) + "&end_time=" + LocalDate.now().plusDays(5));
        login(startApp(), phone, "123456");
        @SuppressWarnings("unchecked")
        MsgModel msg = ((List<MsgModel>) JsonUtil.parseMsgList(post("/getmsgbfbc/", "userid=" + me)).get("msgModels")).get(0);
        ChallengeActivity challenge = start(new Intent(RuntimeEnvironment.getApplication(), ChallengeActivity.class)
                .putExtra("msgModel", msg));
        // The expected text fills the template, with "##" replaced by the inviter's name and "**"
        // by the match name, then renders it as HTML so only the plain text is compared.
        assertEquals(Html.fromHtml(challenge.getString(R.string.challenge_content).replace("##", "小明").replace("**", "Cup")).toString(),
                ((TextView) challenge.findViewById(R.id.challenge_content_tv)).getText().toString());
        int answers = server.requests("/handmsg/");
        // A name with a space fails the format check, and the unchanged /handmsg/ count shows
        // nothing was sent.
        type(challenge, R.id.team_name_et, "a b");
        challenge.findViewById(R.id.ok_btn).performClick();
        assertEquals(challenge.getString(R.string.team_name_format_text), ShadowToast.getTextOfLatestToast());
        assertEquals(answers, server.requests("/handmsg/"));
        type(challenge, R.id.team_name_et, "闪电队");
        challenge.findViewById(R.id.ok_btn).performClick();
        // Accepting puts the user's team under the typed name, with team type 1.
        waitFor(() -> "闪电队".equals(myTeam(me, msg).getGroupname()));
        assertEquals(1, myTeam(me, msg).getType());
    }

    @Test
    public void getCheckingChecksSmsCodeThenResetsPasswordAndLogsIn() {
        String phone = newPhone();
        newUser(phone);
        LoginActivity login = openLogin(startApp());
        // Sends the reset code (sendtype=2) directly, as the earlier screen would.
        post("/phonemessage/", "sendtype=2&phone=" + phone);
        GetChecking check = start(new Intent(RuntimeEnvironment.getApplication(), GetChecking.class)
                .putExtra("checkingType", phone));
        // "0" is not the sent code, so the check screen shows the error toast and stays open.
        type(check, R.id.checkingType_edittext, "0");
        check.findViewById(R.id.next_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(check.isFinishing());
        // urls holds the requests recorded by AppTest; it is printed if the assertion fails.
        assertTrue(urls.toString(), urls.contains("https://api.app.example/verify/"));
        type(check, R.id.checkingType_edittext, server.lastSms(phone));
        check.findViewById(R.id.next_btn).performClick();
        waitFor(check::isFinishing);
        ResetPassword reset = next(check);
        // Both password fields get the same value.
        type(reset, R.id.oldpassword_edittext, "new789");
        type(reset, R.id.newpassword_edittext, "new789");
        reset.findViewById(R.id.next_btn).performClick();
        // The login screen opened at the start finishing shows the reset also logged the user in.
        waitFor(login::isFinishing);
        assertEquals(phone, storedUser().getPhone());
    }

    @Test
    public void phoneNumRegistNeedsNicknameThenRegistersAndLogsIn() {
        LoginActivity login = openLogin(startApp());
        PhoneNumRegist regist = start(new Intent(RuntimeEnvironment.getApplication(), PhoneNumRegist.class));
        String phone = newPhone();
        type(regist, R.id.user_phonenum_id, phone);
        regist.findViewById(R.id.user_butcode_id).performClick();
        waitFor(() -> server.lastSms(phone) != null);
        type(regist, R.id.user_code_id, server.lastSms(phone));
        type(regist, R.id.user_pass_id, "abc123");
        int registers = server.requests("/user/register/");
        // Without a nickname the form is rejected by a toast before any /user/register/ request.
        regist.findViewById(R.id.regist).performClick();
        assertEquals(regist.getString(R.string.regist_nickname_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(registers, server.requests("/user/register/"));
        type(regist, R.id.user_nickname_id, "老用户");
        regist.findViewById(R.id.regist).performClick();
        waitFor(login::isFinishing);
        assertTrue(regist.isFinishing());
        assertEquals("老用户", storedUser().getNickname());
        assertEquals(phone, storedUser().getPhone());
        assertTrue(urls.toString(), urls.contains("https://api.cycle-app.example/user/register/"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Takes the last regist_success broadcast and expects it to be limited to this app's
        // package.
        assertEquals(regist.getPackageName(), sent.stream().filter(i -> "regist_success".equals(i.getAction()))
                .reduce((a, b) -> b).get().getPackage()); // the password goes to this app's receivers only
    }

    @Test
    public void selectGroupMemberReturnsTheTickedFriend() {
        String phone = newPhone(), me = newUser(phone), other = newUser(newPhone());
        // Friendship is requested in both directions so the two users appear in each other's
        // lists.
        post("/user/handlefriend/", "operation=1&userid=" + me + "&taruserid=" + other);
        post("/user/handlefriend/", "operation=1&userid=" + other + "&taruserid=" + me);
        login(startApp(), phone, "123456");
        SelectGroupMemberActivity select = start(new Intent(RuntimeEnvironment.getApplication(), SelectGroupMemberActivity.class));
        ListView list = select.findViewById(R.id.listview);
        // More than two rows means the friend list has loaded; row 1 is the friend tapped below.
        waitFor(() -> list.getChildCount() > 2);
        select.findViewById(R.id.ok_btn).performClick();
        assertEquals(select.getString(R.string.no_select_user), ShadowToast.getTextOfLatestToast());
        // Ticking row 1 is expected to check that row's box and make it the result.
        list.performItemClick(list.getChildAt(1), 1, 0);
        idleFor(100);
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.item_user_ctv)).isChecked());
        select.findViewById(R.id.ok_btn).performClick();
        assertTrue(select.isFinishing());
        // The screen returns result code 100 with the chosen FriendsModel serialised as
        // "friendsModel".
        assertEquals(100, shadowOf(select).getResultCode());
        assertEquals(other, ((FriendsModel) shadowOf(select).getResultIntent().getSerializableExtra("friendsModel")).getUser_id());
    }

    @Test
    public void updateTargetStepSetsDailyTarget() {
        String phone = newPhone();
        newUser(phone);
        login(startApp(), phone, "123456");
        UpdateTargetStepActivity update = start(new Intent(RuntimeEnvironment.getApplication(), UpdateTargetStepActivity.class)
                .putExtra("targrtStep", String.valueOf(storedUser().getTargetsteps())));
        type(update, R.id.target_step_et, "12345");
        update.findViewById(R.id.sure_tv).performClick();
        waitFor(update::isFinishing);
        assertEquals(12345, storedUser().getTargetsteps());
        // The server's own user record must also hold the new target, not only the local copy.
        assertTrue(post("/user/finduser/", "userid=" + PrefrenceUtil.getString("userid", "")).contains("\"targetsteps\":12345"));
    }

    /** The challenged (F) team of the invitation's challenge, as the user sees it. */
    private static GameTeamModel myTeam(String me, MsgModel msg) {
        return (GameTeamModel) JsonUtil.parseBFDetails(post("/game/bfbc/", "userid=" + me + "&bfid=" + msg.getBf_id())).get("fGameTeamModel");
    }

    private static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.shop_list_iv).performClick();
        return next(main);
    }


    /**
     * nextInt(90000000) gives 0..89999999, so the suffix is 10000000..99999999 and the number is
     * 137 plus eight digits.
     */
    private static String newPhone() {
        return "137" + (10000000 + new Random().nextInt(90000000));
    }

    /** Registers a user straight on the server (password 123456) and returns its user id. */
    private static String newUser(String phone) {
        post("/sendmessage/", "phone=" + phone);
        String data = post("/user/register/", "phone=" + phone + "&verify=" + server.lastSms(phone)
                + "&password=" + StrigToMD5.Md5("123456") + "&nickname=u" + phone);
        return JsonParser.parseString(data).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsString();
    }

    private static String post(String path, String form) {
        try {
            // Requests go straight to the local test server, bypassing the app.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            // HttpURLConnection throws IOException on an error status, so a failed call also
            // surfaces as UncheckedIOException; it is wrapped so that post can run inside lambdas.
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
