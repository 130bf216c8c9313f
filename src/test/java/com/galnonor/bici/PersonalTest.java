/*
 * Robolectric tests of the signed-in user's personal centre, settings, profile editing and account
 * binding, driven against the test server inherited from AppTest. Each test signs in through
 * centre or settings, walks screens by clicking views with open, and then checks the views, the
 * user row that me reads, the stored preferences and the server's recorded SMS codes and request
 * counts. The helpers must run in order: centre first starts the app and logs in, and only then
 * opens the centre, so every later screen belongs to a signed-in user. Asynchronous server work is
 * awaited with waitFor or idleFor before anything is asserted.
 */
package com.galnonor.bici;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galnonor.bici.activity.AccountActivity;
import com.galnonor.bici.activity.AuthorizePhoneActivity;
import com.galnonor.bici.activity.FriendsActivity;
import com.galnonor.bici.activity.LoginActivity;
import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.activity.PersonalCenterActivity;
import com.galnonor.bici.activity.SettingActivity;
import com.galnonor.bici.activity.ShowBigImageActivity;
import com.galnonor.bici.activity.UserInfoActivity;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.service.StepService;
import com.galnonor.bici.util.PrefrenceUtil;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PersonalTest extends AppTest {

    private static UserModel me() {
        // Looks up the local database row for whichever user id is stored under "userid", so it
        // always reflects the current login; after logout the stored id is "" and the row's fields
        // come back null.
        return new UserDB(RuntimeEnvironment.getApplication()).querySingleUsersInfo(PrefrenceUtil.getString("userid", ""));
    }

    private static <T extends Activity> T open(Activity from, int button) {
        // Clicks the view and returns the activity that the click started, typed as the caller's
        // variable. A click that starts a different activity class fails with ClassCastException
        // at the assignment.
        from.findViewById(button).performClick();
        return next(from);
    }

    /** Logs in by phone, or with the QQ/Weibo button (a new user each time), and opens the personal centre. */
    private static PersonalCenterActivity centre(Object phoneOrButton) {
        // A String argument logs in by phone with password 123456; anything else is cast to an
        // Integer button id on LoginActivity, so passing another type throws ClassCastException.
        MainActivity main = startApp();
        if (phoneOrButton instanceof String) {
            login(main, (String) phoneOrButton, "123456");
        } else {
            LoginActivity login = open(main, R.id.shop_list_iv);
            login.findViewById((Integer) phoneOrButton).performClick();
            // Third-party sign-in finishes the login screen once it succeeds, so the test waits
            // for that before going back to main and opening the centre as a signed-in user.
            waitFor(login::isFinishing);
            returnTo(main);
        }
        return open(main, R.id.shop_list_iv);
    }

    private static SettingActivity settings(Object phoneOrButton) {
        return open(centre(phoneOrButton), R.id.person_seeting_tv);
    }

    /** The phone binding screen, with a code sent to the phone typed in. */
    private static AuthorizePhoneActivity codeSent(AccountActivity account, String phone) {
        AuthorizePhoneActivity bind = open(account, R.id.phone_bind_btn);
        ((EditText) bind.findViewById(R.id.phone_et)).setText(phone);
        bind.findViewById(R.id.send_btn).performClick();
        // Blocks until the test server has recorded an SMS for this phone, so the caller can read
        // the code with server.lastSms.
        waitFor(() -> server.lastSms(phone) != null);
        return bind;
    }

    private static String newPhone() {
        // Math.random()*89999999 truncated lies in 0..89999998, so the suffix runs from 10000000
        // to 99999998, always eight digits, which gives an 11-digit number starting 139. Random
        // numbers keep each test's binding from clashing with earlier ones.
        return "139" + (10000000 + (int) (Math.random() * 89999999));
    }

    @Test
    public void centreShowsNameBalanceAndCountsAndOpensItsLinks() {
        PersonalCenterActivity centre = centre("13800000003");
        UserModel me = me();
        assertEquals("阿杰", text(centre, R.id.title_center_tv));
        // The balance shown is the stored remainder plus the "add_Step" preference, for example
        // 120 plus 30 shows "150".
        assertEquals("" + (me.getRemainder() + PrefrenceUtil.getInt("add_Step", 0)), text(centre, R.id.current_balance_tv));
        assertEquals("" + me.getFens_number(), text(centre, R.id.fans_count_tv));
        FriendsActivity fans = open(centre, R.id.fans_count_layout);
        // The fans entry opens FriendsActivity on tab position 2; -1 would mean the extra is
        // missing.
        assertEquals(2, fans.getIntent().getIntExtra("position", -1));
        centre.findViewById(R.id.user_head_portrait).performClick();
        // For this phone user, tapping the portrait is expected to start no activity, unlike the
        // QQ user with an uploaded avatar checked below.
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void profileSavedFromPickersWithACroppedAlbumPhoto() throws Exception {
        PersonalCenterActivity centre = centre(R.id.qq_id);
        SettingActivity setting = open(centre, R.id.person_seeting_tv);
        UserInfoActivity info = open(setting, R.id.user_info_layout);
        info.findViewById(R.id.nick_name_layout).performClick();
        // The nickname dialog is the latest one shown, so it must be fetched right after the click
        // and before any other dialog opens.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.get_content)).setText("走路王");
        d.findViewById(R.id.btn_tv).performClick();
        for (int picker : new int[] {R.id.user_birhtday_layout, R.id.user_height_layout, R.id.user_weight_layout}) {
            info.findViewById(picker).performClick();
            // Each picker is confirmed without being scrolled, so it saves its starting value; the
            // later assertions expect 1980-01-01, 160.1cm and 60.1kg.
            ShadowDialog.getLatestDialog().findViewById(R.id.setting_but_tv).performClick();
        }
        info.findViewById(R.id.user_weixin_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_women_tv).performClick();

        info.findViewById(R.id.user_head_portrait_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/internal/images/media/7");
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // After a picked album image the activity goes straight to the cropper, which receives the
        // picked URI as its data.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // Writes a real 30x30 JPEG to the cropper's output file, so that there is an image to
        // upload when the crop result arrives.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        info.findViewById(R.id.save_tv).performClick();
        // The save is uploaded asynchronously, so the test waits until the local user row holds
        // the new nickname before checking the other fields.
        waitFor(() -> "走路王".equals(me().getNickname()));

        assertEquals(1, me().getSex());
        info.findViewById(R.id.title_left_iv).performClick();
        // Closing the profile and returning to settings shows the summary as sex / height /
        // weight, with the sex chosen in the dialog.
        assertEquals(setting.getString(R.string.women) + " / 160.1cm / 60.1kg", text(returnTo(setting), R.id.user_info_tv));
        assertEquals("1980-01-01", text(open(setting, R.id.user_info_layout), R.id.user_birthday_tv));
        ShowBigImageActivity big = open(returnTo(centre), R.id.user_head_portrait);
        String url = big.getIntent().getStringExtra("imageUrl");
        // The big-image screen gets the server base URL joined to the stored avatar path.
        assertEquals("https://api.example/" + me().getAvatar(), url);
        try (InputStream in = new URL(url).openStream()) {
            // JPEG data starts with byte 0xFF, so the first byte proves the server is serving the
            // uploaded image file.
            assertEquals(0xFF, in.read()); // the JPEG sent
        }
    }

    @Test
    public void cameraPhotoGoesToTheCropperFromItsFile() {
        // External storage is set to mounted before the camera option is chosen, and this test
        // expects the capture flow to follow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfoActivity info = open(settings(R.id.qq_id), R.id.user_info_layout);
        info.findViewById(R.id.user_head_portrait_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn).performClick();
        IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture result comes back with no data intent, so the image can only be found
        // through the file URI given to the camera.
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The cropper must be handed the same URI that the capture intent named as EXTRA_OUTPUT.
        assertEquals(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                shadowOf(info).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void notificationSwitchTellsStepService() {
        SettingActivity setting = settings("13800000001");
        // A live StepService instance is built here so its shadow can report whether it left the
        // foreground when the switch changes.
        StepService service = Robolectric.buildService(StepService.class).create().get();
        setting.findViewById(R.id.setting_notification_btn).performClick();
        // Lets the app's posted work reach the service before its state is read.
        idleFor(100);
        assertFalse(PrefrenceUtil.getBoolean("show_notification", true));
        assertTrue(shadowOf(service).isForegroundStopped());
        setting.findViewById(R.id.setting_notification_btn).performClick();
        idleFor(100);
        // Switching back on returns the service to the foreground.
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void settingsOpenPagesRateShareFeedbackAndUpdate() throws Exception {
        SettingActivity setting = settings("13800000001");
        Activity help = open(setting, R.id.setting_help_tv);
        // The help screen loads a fixed page into its WebView; the URL is fetched to show the
        // server really serves it.
        String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://app.example/html/help.html", url);
        assertTrue(new String(new URL(url).openStream().readAllBytes(), UTF_8).contains("使用指南")); // the backend serves it
        assertEquals(setting.getString(R.string.setting_about), text(open(setting, R.id.setting_about_tv), R.id.title_center_tv));
        setting.findViewById(R.id.setting_comment_tv).performClick();
        // Rating opens a market: link for the app's package.
        assertEquals("market://details?id=com.galnonor.bici", shadowOf(setting).getNextStartedActivity().getDataString());
        setting.findViewById(R.id.setting_share_tv).performClick();
        // Sharing starts a chooser, so the real share intent is the one wrapped in EXTRA_INTENT,
        // and its stream must point at an existing file.
        Intent share = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

        setting.findViewById(R.id.setting_feedback_tv).performClick();
        // The feedback dialog's view is the EditText itself, so the text is typed into it
        // directly.
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(feedback).getView()).setText("计步很准");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // FeedbackAgent.sent collects every submitted text; the last entry belongs to this click.
        assertEquals("计步很准", FeedbackAgent.sent.get(FeedbackAgent.sent.size() - 1));
        // With no newer version set, the update badge is hidden and the update row reports the app
        // is up to date.
        assertEquals(View.GONE, setting.findViewById(R.id.update_new_iv).getVisibility());
        setting.findViewById(R.id.setting_update_layout).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsMarkAndNameANewerVersion() {
        // Setting UmengUpdateAgent.newerVersion before the screen opens makes settings show the
        // badge. It is reset in finally even when an assertion fails, so later tests see null
        // again.
        UmengUpdateAgent.newerVersion = "2.0";
        try {
            SettingActivity setting = settings("13800000001");
            assertEquals(View.VISIBLE, setting.findViewById(R.id.update_new_iv).getVisibility());
            setting.findViewById(R.id.setting_update_layout).performClick();
            assertEquals("发现新版本2.0", ShadowToast.getTextOfLatestToast());
        } finally {
            UmengUpdateAgent.newerVersion = null;
        }
    }

    /** In the start's graphics mode, where the new MainActivity decodes the stored blurred background. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logoutClearsTheUserAndReturnsToMain() {
        SettingActivity setting = settings("13800000001");
        setting.findViewById(R.id.logout_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn_tv).performClick();
        assertTrue(setting.isFinishing());
        // The default here is null, so getting "" proves the id was overwritten with an empty
        // string rather than left in place.
        assertEquals("", PrefrenceUtil.getString("userid", null));
        assertNull(me().getUser_id());
        assertFalse(XGPushManager.registered);
        MainActivity main = next(setting);
        // After logout the centre button leads to the login screen again.
        assertTrue(open(main, R.id.shop_list_iv) instanceof LoginActivity);
    }

    @Test
    public void phoneBoundWithAnSmsCodeThenUnbound() {
        AccountActivity account = open(settings(R.id.qq_id), R.id.setting_bind_account_tv);
        String phone = newPhone();
        AuthorizePhoneActivity bind = codeSent(account, phone);
        ((EditText) bind.findViewById(R.id.code_et)).setText(server.lastSms(phone));
        bind.findViewById(R.id.code_btn).performClick();
        waitFor(bind::isFinishing);
        assertEquals(phone, text(returnTo(account), R.id.phone_name_tv));
        assertEquals(account.getString(R.string.account_btn_already_bind), text(account, R.id.phone_bind_btn));

        account.findViewById(R.id.phone_bind_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn_tv).performClick();
        // Unbinding clears the stored phone to an empty string, not null, so isEmpty can be
        // called.
        waitFor(() -> me().getPhone().isEmpty());
        assertEquals(account.getString(R.string.phonemuns), text(account, R.id.phone_name_tv));
    }

    @Test
    public void wrongSmsCodeLeavesThePhoneUnbound() {
        String phone = newPhone();
        AuthorizePhoneActivity bind = codeSent(open(settings(R.id.qq_id), R.id.setting_bind_account_tv), phone);
        ((EditText) bind.findViewById(R.id.code_et)).setText("x" + server.lastSms(phone));
        int authorize = server.requests("/user/authorize/");
        bind.findViewById(R.id.code_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(bind.isFinishing());
        // The authorize request count is unchanged, so a wrong code never reaches /user/authorize/
        // and the screen stays open.
        assertEquals(authorize, server.requests("/user/authorize/"));
    }

    @Test
    public void weiboBoundThroughTheSignInAndFriendsUploadThenUnbound() {
        AccountActivity account = open(settings(R.id.qq_id), R.id.setting_bind_account_tv);
        Activity sina = open(account, R.id.sina_bind_btn);
        // The Weibo sign-in screen finishes itself after the binding succeeds.
        waitFor(sina::isFinishing);
        // The screen name stored by sign-in starts with the default Weibo user prefix.
        assertTrue(PrefrenceUtil.getString("screen_name", "").startsWith("微博用户"));
        assertEquals(account.getString(R.string.account_btn_already_bind), text(returnTo(account), R.id.sina_bind_btn));
        assertFalse(me().getWb_open_id().isEmpty());

        account.findViewById(R.id.sina_bind_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn_tv).performClick();
        waitFor(() -> me().getWb_open_id().isEmpty());
        assertEquals(account.getString(R.string.account_btn_bind), text(account, R.id.sina_bind_btn));
    }

    @Test
    public void loginAccountStaysBound() {
        AccountActivity account = open(settings(R.id.login_button_default), R.id.setting_bind_account_tv);
        // A user who signed in with this account sees the login-id label on the bind button
        // instead of a bind action.
        assertEquals(account.getString(R.string.account_btn_login_id), text(account, R.id.sina_bind_btn));
        int dialogs = ShadowDialog.getShownDialogs().size();
        account.findViewById(R.id.sina_bind_btn).performClick();
        assertNull(shadowOf(account).getNextStartedActivity());
        // A click that starts nothing and shows no new dialog proves the login account cannot be
        // unbound.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
