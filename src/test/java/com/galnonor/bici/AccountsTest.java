/*
 * Drives the account screens end to end under Robolectric by clicking real views and typing, then
 * checks toasts, finishing activities, stored preferences and the stored user. Server-side effects
 * are checked by counting requests per path before and after an action, so a rejected entry can be
 * shown to send nothing. Replies arrive asynchronously, so outcomes are awaited with waitFor
 * rather than asserted right after a click.
 */
package com.galnonor.bici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.galnonor.bici.activity.ForgetPwdActivity;
import com.galnonor.bici.activity.LoginActivity;
import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.activity.PersonalCenterActivity;
import com.galnonor.bici.activity.RegistActivity;
import com.galnonor.bici.activity.ResetPassword;
import com.galnonor.bici.activity.Verifymsg;
import com.galnonor.bici.activity.WebViewActivity;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.StrigToMD5;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTest {

    @Test
    public void phoneLoginStoresUserAndMainShowsLoggedIn() {
        MainActivity main = login(startApp(), "13800000002", "123456");
        assertEquals("1002", PrefrenceUtil.getString("userid", ""));
        assertEquals("小红", storedUser().getNickname());
        // urls is the assertion message, so a failure lists every request made.
        assertTrue(urls.toString(), urls.contains("https://api.example/user/login/"));
        // Once logged in, the same icon leads to the personal centre instead of login.
        main.findViewById(R.id.shop_list_iv).performClick();
        assertEquals(PersonalCenterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginChecksEntriesAndPasswordAndTakesEmail() {
        LoginActivity login = openLogin(startApp());
        // The checks run in order: empty user name first, then empty password, and only then the
        // id's format.
        login.findViewById(R.id.login_id).performClick();
        assertEquals("请输入用户名~", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_id_et, "13800000003");
        login.findViewById(R.id.login_id).performClick();
        assertEquals("请输入密码~", ShadowToast.getTextOfLatestToast());
        // The count is taken before the malformed id, so the later assertion proves the id is
        // stopped on the device.
        int logins = server.requests("/user/login/");
        type(login, R.id.login_id_et, "ajie");
        type(login, R.id.login_password_et, "123456");
        login.findViewById(R.id.login_id).performClick();
        assertEquals(login.getString(R.string.login_id_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(logins, server.requests("/user/login/"));

        type(login, R.id.login_id_et, "13800000003");
        type(login, R.id.login_password_et, "654321");
        login.findViewById(R.id.login_id).performClick();
        // A wrong password reaches the server; its reply toast is awaited, and the login screen
        // must stay open.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // Email ids are accepted too; success finishes login and stores a different user id.
        type(login, R.id.login_id_et, "ajie@bici.example");
        type(login, R.id.login_password_et, "123456");
        login.findViewById(R.id.login_id).performClick();
        waitFor(login::isFinishing);
        assertEquals("1003", PrefrenceUtil.getString("userid", ""));
    }

    @Test
    public void registerByPhoneWithSmsCodeLogsIn() {
        LoginActivity login = openLogin(startApp());
        login.findViewById(R.id.user_regist_id).performClick();
        RegistActivity regist = next(login);
        // The phone number is random, so repeated runs are unlikely to hit a user the server
        // already holds.
        String phone = newPhone();
        type(regist, R.id.input_phone_et, phone);
        regist.findViewById(R.id.register_getcode_tv).performClick();
        // The code is read from the server's record of sent SMS once it exists.
        waitFor(() -> server.lastSms(phone) != null);
        type(regist, R.id.input_code_et, server.lastSms(phone));
        type(regist, R.id.input_nickname_et, "新人");
        type(regist, R.id.input_password_et, "abc123");
        regist.findViewById(R.id.register_btn_ok).performClick();
        // Registration finishes both screens and stores the typed nickname and phone.
        waitFor(login::isFinishing);
        assertTrue(regist.isFinishing());
        assertEquals("新人", storedUser().getNickname());
        assertEquals(phone, storedUser().getPhone());
    }

    @Test
    public void registrationNeedsNicknameAndRightCode() {
        LoginActivity login = openLogin(startApp());
        login.findViewById(R.id.user_regist_id).performClick();
        RegistActivity regist = next(login);
        String phone = newPhone();
        type(regist, R.id.input_phone_et, phone);
        // With a made-up code, the nickname check fires first with no register request. The server
        // rejects the code only once a nickname is given.
        type(regist, R.id.input_code_et, "000000");
        type(regist, R.id.input_password_et, "abc123");
        int registers = server.requests("/user/register/");
        regist.findViewById(R.id.register_btn_ok).performClick();
        assertEquals(regist.getString(R.string.regist_nickname_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(registers, server.requests("/user/register/"));
        type(regist, R.id.input_nickname_et, "新人");
        regist.findViewById(R.id.register_btn_ok).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(regist.isFinishing());
    }

    @Test
    public void forgottenPasswordSendsMailToKnownAddress() {
        // An unknown address gets the server's refusal toast; a known one gets the mail-sent
        // toast, and the screen stays open.
        ForgetPwdActivity forget = openForget();
        type(forget, R.id.checkingType_edittext, "nobody@bici.example");
        forget.findViewById(R.id.next_btn).performClick();
        waitFor(() -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.checkingType_edittext, "ajie@bici.example");
        forget.findViewById(R.id.next_btn).performClick();
        waitFor(() -> forget.getString(R.string.email_send_mail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
    }

    @Test
    public void resetPasswordBySmsThenLogsInWithIt() throws IOException {
        // The user is created over HTTP first, so changing its password leaves the fixed-number
        // accounts the other tests log in with untouched.
        String phone = registerOnServer("abc123");
        LoginActivity login = openLogin(startApp());
        login.findViewById(R.id.freght_pass).performClick();
        ForgetPwdActivity forget = next(login);
        type(forget, R.id.checkingType_edittext, phone);
        forget.findViewById(R.id.next_btn).performClick();
        Verifymsg verify = next(forget);
        // The test waits for the get-code view to become unclickable before reading the code.
        waitFor(() -> !verify.findViewById(R.id.forget_getcode_tv).isClickable());
        // A wrong code is rejected first; then the real one from the SMS record passes.
        type(verify, R.id.input_code_et, "0");
        verify.findViewById(R.id.next_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.input_code_et, server.lastSms(phone));
        verify.findViewById(R.id.next_btn).performClick();
        waitFor(verify::isFinishing);
        ResetPassword reset = next(verify);
        // The two fields must match; oldpassword_edittext here takes the first entry of the new
        // password.
        type(reset, R.id.oldpassword_edittext, "new456");
        type(reset, R.id.newpassword_edittext, "new457");
        reset.findViewById(R.id.next_btn).performClick();
        assertEquals(reset.getString(R.string.newpwd_no_okpwd), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.newpassword_edittext, "new456");
        reset.findViewById(R.id.next_btn).performClick();
        // Saving ends by finishing the login screen with the user stored, as a normal login does.
        waitFor(login::isFinishing);
        assertEquals(phone, storedUser().getPhone());
    }

    @Test
    public void qqLoginMakesAndStoresUser() {
        LoginActivity login = openLogin(startApp());
        // The QQ button alone completes login; the new user's nickname carries the fixed prefix.
        login.findViewById(R.id.qq_id).performClick();
        waitFor(login::isFinishing);
        assertTrue(storedUser().getNickname().startsWith("QQ用户"));
    }

    @Test
    public void weiboLoginUploadsWeiboFriends() {
        LoginActivity login = openLogin(startApp());
        // Counts taken before the click separate this login's requests from earlier tests'.
        int uploads = server.requests("/user/authorizeweb/");
        int friends = server.requests("/2/friendships/friends.json");
        login.findViewById(R.id.login_button_default).performClick();
        waitFor(() -> server.requests("/user/authorizeweb/") > uploads);
        assertTrue(login.isFinishing());
        // Exactly one friends request is made per Weibo login.
        assertEquals(friends + 1, server.requests("/2/friendships/friends.json"));
        // The web-user flag arrives later, so it is awaited. The stored open id and screen name
        // must then match the values saved in preferences.
        waitFor(() -> storedUser().getIswebuser() == 1);
        assertEquals(PrefrenceUtil.getString("sina_uid", ""), storedUser().getWb_open_id());
        assertEquals(PrefrenceUtil.getString("screen_name", ""), storedUser().getScreen_name());
    }

    @Test
    public void legalLinkOpensWebView() {
        LoginActivity login = openLogin(startApp());
        login.findViewById(R.id.disclaimer_tv).performClick();
        WebViewActivity web = next(login);
        // The page title is the disclaimer string, and the web view loads the legal page from the
        // API host.
        assertEquals(login.getString(R.string.disclaimer),
                ((TextView) web.findViewById(R.id.title_center_tv)).getText().toString());
        assertEquals("https://api.example/html/legal.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * From a logged-out main screen, shop_list_iv leads to login.
     */
    private static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.shop_list_iv).performClick();
        return next(main);
    }

    private static ForgetPwdActivity openForget() {
        LoginActivity login = openLogin(startApp());
        login.findViewById(R.id.freght_pass).performClick();
        return next(login);
    }


    private static String newPhone() {
        // 139 followed by eight digits from 10000000 to 99999999, giving an eleven-digit number.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** A user registered straight on the server (SMS code, then register), for a test that changes its password. */
    private static String registerOnServer(String password) throws IOException {
        String phone = newPhone();
        // Asks for an SMS code, then registers with it and the password hashed by StrigToMD5.Md5.
        post("/phonemessage/", "sendtype=1&phone=" + phone);
        post("/user/register/", "phone=" + phone + "&verify=" + server.lastSms(phone) + "&password=" + StrigToMD5.Md5(password));
        return phone;
    }

    private static void post(String path, String form) throws IOException {
        // Posts form data straight to the test server's loopback port, bypassing the app.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // Reading the reply completes the request; getInputStream throws IOException on an HTTP
        // error status.
        c.getInputStream().readAllBytes();
    }
}
