/*
 * Drives the app's group chat end to end against the chat SDK and the stub server. A challenge is
 * created through the app's own HTTP client, its details screen is opened, and the chat screen is
 * opened from there. Other members are played by send, which logs the SDK in as another user,
 * posts group messages, then logs the current user back in. A NotificationManager shadow records
 * message tickers, so tests can tell whether a message raised a notification, counted on the talk
 * button, or was silenced by a muted group. The step service started after login is destroyed
 * after each test.
 */
package com.galnonor.bici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galnonor.bici.activity.BFDetailsActivity;
import com.galnonor.bici.activity.ChatActivity;
import com.galnonor.bici.activity.GameSettingActivity;
import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.service.StepService;
import com.galnonor.bici.util.PrefrenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.RequestParams;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Installs Tickers in place of the standard notification manager shadow for this class's tests
 * only.
 */
@Config(shadows = ChatTest.Tickers.class)
public class ChatTest extends AppTest {

    /** Keeps the ticker of every message notification posted (StepService cancels it at once), not the step count's (id 100, its timer's). */
    @Implements(NotificationManager.class)
    public static class Tickers extends ShadowNotificationManager {
        /**
         * Static, and cleared only by a test itself, so entries stay until a test clears them.
         */
        static final List<String> posted = new ArrayList<>();

        @Implementation
        protected void notify(String tag, int id, Notification notification) {
            // Recorded before super posts it, so the entry survives the cancel that follows.
            if (id != 100) posted.add(String.valueOf(notification.tickerText));
            super.notify(tag, id, notification);
        }
    }

    /**
     * Set on the HTTP callback when the challenge is saved; challenge polls it from the test
     * thread.
     */
    private JsonObject bf;
    /**
     * One-element array so the anonymous callback can store into it; it keeps the last SDK error
     * message, across tests too.
     */
    private static final String[] chatError = new String[1];
    private static final EMCallBack keepError = new EMCallBack() {
        public void onSuccess() {}
        public void onProgress(int progress, String status) {}
        public void onError(int code, String error) { chatError[0] = error; }
    };
    private ServiceController<StepService> service;

    @After
    public void stopService() {
        // Only the step-service test sets the field, so the other tests skip this.
        if (service != null) service.destroy(); // its timer would sync in later tests
    }

    @Test
    public void chatShowsOwnAndOthersMessagesWithSenders() {
        MainActivity main = login(startApp(), "13800000001", "123456");
        ActivityController<BFDetailsActivity> details = challenge(main);
        ChatActivity chat = openChat(details).get();
        // The chat title is the challenge name, and the conversation id is the challenge's group
        // id rather than a user.
        assertEquals(bf.get("name").getAsString(), text(chat.findViewById(R.id.title_center_tv)));
        assertEquals(bf.get("groupid").getAsString(), chat.getToChatUsername());

        ((EditText) chat.findViewById(R.id.chat_content_et)).setText(" 今天一万步 ");
        // The text is typed with leading and trailing spaces, so the asserted row shows that
        // sending trims them.
        chat.findViewById(R.id.chat_send_btn).performClick();
        ListView list = chat.findViewById(R.id.chat_listview);
        waitFor(() -> list.getCount() == 1);
        // Own messages show the nickname from the challenge, while the rows from others below show
        // the raw user id.
        assertEquals(bf.get("unickname").getAsString() + "|今天一万步", row(list, 0));
        assertEquals("", text(chat.findViewById(R.id.chat_content_et)));
        // Sending with the now-empty field must add nothing, so the count stays at one after 100
        // ms of looper time.
        chat.findViewById(R.id.chat_send_btn).performClick();
        idleFor(100);
        assertEquals(1, list.getCount());

        send("1002", chat.getToChatUsername(), "我也走了", "明天继续");
        waitFor(() -> list.getCount() == 3);
        assertEquals("1002|我也走了", row(list, 1));
        assertEquals("1002|明天继续", row(list, 2));
        // With the conversation open, arriving messages are marked read, so the unread count stays
        // zero.
        assertEquals(0, EMChatManager.getInstance().getConversation(chat.getToChatUsername()).getUnreadMsgCount());
    }

    @Test
    public void loginToChatOnMainScreenAndOutOnLogout() {
        MainActivity main = login(startApp(), "13800000003", "123456");
        // The chat login follows the app login asynchronously; this phone number's stored chat id
        // is 1003.
        waitFor(() -> "1003".equals(PrefrenceUtil.getString("hx_userid", "")));

        main.findViewById(R.id.shop_list_iv).performClick();
        Activity pc = next(main);
        pc.findViewById(R.id.person_seeting_tv).performClick();
        Activity settings = next(pc);
        settings.findViewById(R.id.logout_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn_tv).performClick();
        // The default "x" would come back if the key were absent, so "" shows it was written empty
        // on logout.
        assertEquals("", PrefrenceUtil.getString("hx_userid", "x"));
        // Sending after logout must fail in the SDK, which shows the chat session itself was
        // closed.
        EMChatManager.getInstance().sendMessage(message("1002", "还在吗"), keepError);
        idleFor(10);
        assertEquals("尚未登录", chatError[0]);
    }

    @Test
    public void closedChatNotifiesNewMessagesUnlessGroupMuted() {
        MainActivity main = login(startApp(), "13800000001", "123456");
        // Built from the intent MainActivity started; startCommand runs onStartCommand with flags
        // 0 and start id 1.
        service = Robolectric.buildService(StepService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        ActivityController<BFDetailsActivity> details = challenge(main);
        String group = bf.get("groupid").getAsString();
        ActivityController<ChatActivity> chat = openChat(details);
        // The back arrow finishes the chat; the controller then tears it down and details is
        // resumed, as after a real return.
        chat.get().findViewById(R.id.title_left_iv).performClick();
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();
        details.resume();
        // Drops tickers from the earlier steps, so the counts below concern only these messages.
        Tickers.posted.clear();

        // On the challenge screen a message counts on the talk button instead.
        send("1002", group, "出发");
        waitFor(() -> text(details.get().findViewById(R.id.red_dot_tv)).equals("1"));
        assertTrue(Tickers.posted.isEmpty());

        details.get().findViewById(R.id.title_right_tv).performClick();
        // Pauses details as the system does when settings covers it; with no chat or details
        // screen in front, each message now posts a notification.
        details.pause();
        GameSettingActivity settings = next(details.get());
        send("1002", group, "[微笑]加油", "快到了");
        waitFor(() -> Tickers.posted.size() == 2);
        // Two messages give two tickers, each "sender: text"; the emoji code in the first is
        // replaced by a generic label.
        assertEquals(List.of("1002: [表情]加油", "1002: 快到了"), Tickers.posted);

        // Mutes the group; later messages add no tickers but still count as unread.
        settings.findViewById(R.id.message_tbn).performClick();
        send("1002", group, "还在吗", "在");
        idleFor(100);
        assertEquals(2, Tickers.posted.size());
        // Five unread in all since the chat closed: one, then two, then two more.
        assertEquals(5, EMChatManager.getInstance().getConversation(group).getUnreadMsgCount());
    }

    /** Creates a challenge against user 1002 as CreatGameActivity posts it, then opens it as BFListFragment does. */
    private ActivityController<BFDetailsActivity> challenge(Activity from) {
        // The fields follow the create form: a seven-day span from today, with dates in ISO
        // yyyy-MM-dd.
        RequestParams params = new RequestParams();
        params.addBodyParameter("fuserid", "1002");
        params.addBodyParameter("name", "午间快走");
        params.addBodyParameter("summary", "输的请喝咖啡");
        params.addBodyParameter("start_time", LocalDate.now().toString());
        params.addBodyParameter("end_time", LocalDate.now().plusDays(7).toString());
        params.addBodyParameter("groupnum", "5");
        // Sent through the app's own client rather than a raw connection, as the app's screens
        // send requests.
        new BiCiHttpUtils().post("https://api.example/game/savebf/", params, new BiCiRequestCallBack<String>() {
            @Override
            public void onCallBackSuccess(String json) {
                bf = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("bfbc");
            }
        });
        waitFor(() -> bf != null);
        Intent intent = new Intent(from, BFDetailsActivity.class).putExtra("gameID", bf.get("bf_id").getAsString());
        ActivityController<BFDetailsActivity> details = Robolectric.buildActivity(BFDetailsActivity.class, intent).setup();
        // content_layout becoming visible marks that the details have loaded.
        waitFor(() -> details.get().findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        return details;
    }

    /** The talk button, then the chat screen it opens over the paused challenge (the test may close it). */
    private static ActivityController<ChatActivity> openChat(ActivityController<BFDetailsActivity> details) {
        details.get().findViewById(R.id.talk_layout).performClick();
        // Waits for the started intent before consuming it, in case the click starts the chat only
        // after asynchronous work.
        waitFor(() -> shadowOf(details.get()).peekNextStartedActivity() != null);
        // The caller is paused first, as the system pauses it before the new screen resumes.
        details.pause();
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(details.get()).getNextStartedActivity()).setup();
    }

    /** Another member logs in to the chat as the app does and sends to the group; then this user logs in again. */
    private static void send(String from, String group, String... texts) {
        // The current chat user is read before switching, so the loop can log back in as them.
        String me = PrefrenceUtil.getString("hx_userid", "");
        // The order matters: the sender logs in and sends first, then the current user's login
        // restores the app's own session.
        for (String user : new String[] {from, me}) {
            EMChatManager.getInstance().login(user, "HX_PASSWORD_PLACEHOLDER", keepError);
            if (user.equals(from)) {
                for (String text : texts) {
                    EMChatManager.getInstance().sendMessage(message(group, text), null);
                }
            }
        }
        // Lets the SDK's delivery callbacks run on the main looper.
        idleFor(10);
    }

    private static EMMessage message(String group, String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        // The receipt is the group id, so the message goes to the whole group conversation.
        message.setReceipt(group);
        message.addBody(new TextMessageBody(text));
        return message;
    }

    private static String row(ListView list, int i) {
        // Indexed directly, since this list has no header; a new row view is made on each call.
        View v = list.getAdapter().getView(i, null, list);
        // Gives "sender|content" from the row's two standard text views.
        return text(v.findViewById(android.R.id.text1)) + "|" + text(v.findViewById(android.R.id.text2));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
