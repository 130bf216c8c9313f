/*
 * Drives the app's share screens under Robolectric and checks what each one hands to the WeChat
 * and Weibo share APIs, which it reads back through the static `last` fields of IWXAPI and
 * IWeiboShareAPI. Each test logs in a seeded user and opens a screen. It then clicks a share
 * target and calls assertShared, which waits for the success toast, before it inspects the newest
 * request. Image shares are checked by decoding the saved image file and comparing its pixel size
 * with the view it was drawn from. Link shares are checked by URL, title and text.
 */
package com.galnonor.bici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.galnonor.bici.activity.GamePeopleActivity;
import com.galnonor.bici.activity.HistoryStep_Share_Activity;
import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.activity.MyStepsActivity;
import com.galnonor.bici.activity.ShareGameActivity;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.nio.file.Paths;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SharingTest extends AppTest {

    @Test
    public void lifetimeStepsImageGoesToWeChatFriendMomentsAndWeibo() {
        MainActivity main = login(startApp(), "13800000003", "123456");
        main.findViewById(R.id.share_iv).performClick();
        HistoryStep_Share_Activity share = next(main);
        // The shown total must equal the steps_all that the local UserDB holds for user "1003", so
        // the screen and the table have to agree on the same record.
        assertEquals(String.valueOf(new UserDB(share).querySingleUsersInfo("1003").getSteps_all()),
                text(share.findViewById(R.id.share_history_step_tv)));
        // The card is kept so each image share below can be compared with its laid-out width and
        // height, which ties the shared image to exactly this view.
        View card = share.findViewById(R.id.share_history_step_line);

        share.findViewById(R.id.weixin_share_line).performClick();
        assertShared();
        // IWXAPI.last holds the most recent request sent to WeChat, and the cast expects a
        // SendMessageToWX.Req.
        SendMessageToWX.Req req = (SendMessageToWX.Req) IWXAPI.last;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // A friend share uses scene WXSceneSession, and the picture travels as a file path inside
        // the WXImageObject.
        Bitmap image = BitmapFactory.decodeFile(((WXImageObject) req.message.mediaObject).imagePath);
        assertEquals(card.getWidth(), image.getWidth());
        assertEquals(card.getHeight(), image.getHeight());

        share.findViewById(R.id.weixin_group_share_line).performClick();
        assertShared();
        // Same card, but the moments button must switch the scene to WXSceneTimeline.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) IWXAPI.last).scene);

        share.findViewById(R.id.weibo_share_line).performClick();
        assertShared();
        // Weibo gets text and image together in one multi-message. Its text is always
        // Constants.SHARE_CONTENT.
        WeiboMultiMessage weibo = IWeiboShareAPI.last.multiMessage;
        assertEquals(Constants.SHARE_CONTENT, weibo.textObject.text);
        assertEquals(card.getWidth(), BitmapFactory.decodeFile(weibo.imageObject.imagePath).getWidth());

        // Cancel finishes the whole share activity, not only a panel on it.
        share.findViewById(R.id.cancel_btn).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void myStepsSharesTodaysStepImageOverTheOlderWeChatLayoutAndWeibo() {
        login(startApp(), "13800000001", "123456");
        MyStepsActivity steps = start(new Intent(RuntimeEnvironment.getApplication(), MyStepsActivity.class));
        steps.findViewById(R.id.title_right_iv).performClick();
        // The share menu is a dialog, found as the latest one shown after title_right_iv is
        // clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_weixin).performClick();
        assertShared();
        SendMessageToWX.Req req = (SendMessageToWX.Req) IWXAPI.last;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The width is a fixed 720 here rather than a view's size, and the Weibo case below
        // expects a height of 1280. So this screen renders its share image at a set size.
        assertEquals(720, BitmapFactory.decodeFile(((WXImageObject) req.message.mediaObject).imagePath).getWidth());
        // The menu closes after each share, so title_right_iv is clicked again before every next
        // target.
        assertFalse(dialog.isShowing());

        steps.findViewById(R.id.title_right_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_group).performClick();
        assertShared();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) IWXAPI.last).scene);

        steps.findViewById(R.id.title_right_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sina).performClick();
        assertShared();
        assertEquals(1280, BitmapFactory.decodeFile(IWeiboShareAPI.last.multiMessage.imageObject.imagePath).getHeight());
    }

    @Test
    public void shareGameSendsItsCardImageToWeChatAndWeibo() {
        login(startApp(), "13800000002", "123456");
        // The extras carry team name, password, game name and a relative image path. The password
        // must appear on the card.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGameActivity.class)
                .putExtra("group_name", "飞毛腿队").putExtra("group_pwd", "1234").putExtra("game_name", "团队健走挑战")
                .putExtra("image_url", "upload/game/g2_1.png");
        ShareGameActivity share = start(intent);
        assertEquals("1234", text(share.findViewById(R.id.team_password_tv)));
        share.findViewById(R.id.share_sina).performClick();
        assertShared();
        // Here the card is the scroll view share_content_sv, and the Weibo image height must equal
        // its full height.
        View card = share.findViewById(R.id.share_content_sv);
        assertEquals(card.getHeight(), BitmapFactory.decodeFile(IWeiboShareAPI.last.multiMessage.imageObject.imagePath).getHeight());

        share.findViewById(R.id.share_weixin).performClick();
        assertShared();
        SendMessageToWX.Req req = (SendMessageToWX.Req) IWXAPI.last;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(card.getWidth(), BitmapFactory.decodeFile(((WXImageObject) req.message.mediaObject).imagePath).getWidth());

        // With external storage pointed at a path that does not exist, the image cannot be saved.
        // The screen must toast share_image_fail and send nothing, so IWXAPI.last is still the
        // friend request from above.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/no-sdcard")); // no card to write the image on
        share.findViewById(R.id.share_weixin_group).performClick();
        assertEquals(share.getString(R.string.share_image_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(req, IWXAPI.last);
    }

    @Test
    public void soloChallengePageGoesToWeChatAndWeibo() {
        login(startApp(), "13800000001", "123456");
        // Game g1 is shared as a web page link with title and description, not as an image.
        GamePeopleActivity people = startGame("g1");
        people.findViewById(R.id.share_game_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("春季万步走", text(dialog.findViewById(R.id.game_name_tv)));
        dialog.findViewById(R.id.share_weixin_group).performClick();
        assertShared();
        SendMessageToWX.Req req = (SendMessageToWX.Req) IWXAPI.last;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The link is SHARE_URL with the game id as query parameter, e.g. SHARE_URL +
        // "?gameid=g1".
        assertEquals(Constants.SHARE_URL + "?gameid=g1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("春季万步走", req.message.title);
        assertEquals("我在“彼此”参加了比赛「春季万步走」，快来和我一起走吧！", req.message.description);
        assertFalse(dialog.isShowing());

        people.findViewById(R.id.share_game_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sina).performClick();
        assertShared();
        WeiboMultiMessage weibo = IWeiboShareAPI.last.multiMessage;
        assertEquals(Constants.SHARE_URL + "?gameid=g1", weibo.mediaObject.actionUrl);
        // Weibo gets the same link as actionUrl and the same sentence as the WeChat description.
        assertEquals(req.message.description, weibo.textObject.text);
    }

    @Test
    public void teamChallengeTellsItsPasswordOnWeChatOnlyNotOnPublicWeibo() {
        login(startApp(), "13800000002", "123456");
        // A nanoTime suffix makes the team name new on every run, so founding it cannot clash with
        // a team left from an earlier run.
        handleGame("1", "队" + System.nanoTime()); // found a team (the user may be in one already)
        GamePeopleActivity people = startGame("g2");
        people.findViewById(R.id.share_game_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String team = text(dialog.findViewById(R.id.team_name_tv));
        String pwd = text(dialog.findViewById(R.id.team_password_tv));
        // The dialog must show both the team's name and its password before anything is shared.
        assertFalse(team.isEmpty() || pwd.isEmpty());
        dialog.findViewById(R.id.share_weixin).performClick();
        assertShared();
        assertEquals("我在“彼此”参加了比赛「团队健走挑战」，战队「" + team + "」，口令" + pwd + "，快来和我一起走吧！",
                ((SendMessageToWX.Req) IWXAPI.last).message.description);

        people.findViewById(R.id.share_game_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sina).performClick();
        assertShared();
        // The Weibo sentence is the WeChat one with the password clause removed.
        assertEquals("我在“彼此”参加了比赛「团队健走挑战」，战队「" + team + "」，快来和我一起走吧！",
                IWeiboShareAPI.last.multiMessage.textObject.text);
        // Operation 3 takes the user back out of g2, so tests that use this phone find it outside
        // the game.
        handleGame("3", null); // leave g2 again for other tests
    }

    /** Joins g2 as captain of team (operation 1) or leaves it (3), as the game screens post it. */
    private static void handleGame(String operation, String team) {
        // gameid and operation are always sent. Type, team name and a fixed team password are
        // added only when a team name is given.
        AjaxParams params = new AjaxParams();
        params.put("gameid", "g2");
        params.put("operation", operation);
        if (team != null) {
            params.put("type", "1");
            params.put("groupname", team);
            params.put("groupwd", "4321");
        }
        // A one-element array lets the anonymous callback set the flag, and waitFor blocks until
        // onReceiveSuccess has run.
        boolean[] done = {false};
        new BiCiFinalHttp().post("http://api.cycling.example/game/handlegame/", params, new BiCiAjaxCallBack() {
            @Override
            public void onReceiveSuccess() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    private static GamePeopleActivity startGame(String gameid) {
        GamePeopleActivity people = start(new Intent(RuntimeEnvironment.getApplication(), GamePeopleActivity.class)
                .putExtra("gameid", gameid));
        // content_layout turning visible is taken as the sign the game has loaded, so no share
        // button is clicked before that.
        waitFor(() -> people.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        return people;
    }

    /** The share screen's own handler told the user the share went through. */
    private static void assertShared() {
        // Lets 100 ms of queued work run so the toast from the share result can appear.
        idleFor(100);
        String toast = ShadowToast.getTextOfLatestToast(); // WeChat's answer or Weibo's
        // Either success string passes, because WeChat and Weibo report success with different
        // messages. The actual toast becomes the failure message.
        assertTrue(toast, toast.equals(RuntimeEnvironment.getApplication().getString(R.string.share_errcode_success))
                || toast.equals(RuntimeEnvironment.getApplication().getString(R.string.weibosdk_toast_share_success)));
        // The reset stops the next assertShared from passing on this same toast.
        ShadowToast.reset();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
