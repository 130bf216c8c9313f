/*
 * Shows today's step total, distance and calories alongside the user's list of games, and lets the
 * user share a step image to WeChat or Weibo. Step totals and pending step differences are read
 * from preferences written elsewhere, and the game list is read from GameDB and refreshed when
 * broadcasts arrive. Tapping the first game, or switching games, first uploads unsynced steps to
 * the server. Only after that upload succeeds does the code open the game detail or send the
 * switch request, so the two network calls always run one after the other. The state that links
 * the calls lives in fields: synchroStep, chageGameId, previewGameid and isPreviewGame.
 */
package com.galnonor.bici.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.adapter.MyStepAdapter;
import com.galnonor.bici.db.GameDB;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.info.GameInfo;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.popupwindow.MyDialog;
import com.galnonor.bici.service.StepService;
import com.galnonor.bici.util.BitmapUtil;
import com.galnonor.bici.util.CalorieUtil;
import com.galnonor.bici.util.DialogUtil;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ShareUtil;
import com.galnonor.bici.util.kmUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 我的步数界面
 */
public class MyStepsActivity extends ShareBaseActivity implements GameInfoDataCallBack, IWXAPIEventHandler,
        IWeiboHandler.Response {

    /**
     * 设置成功
     */
    public static final String SETTING_SUCCESS = "setting_success";
    /**
     * 更新Game
     */
    public static final String UPDATEGAMEINFO = "updategameinfo";

    private ListView game_listview;
    /**
     * Backs game_listview; position N in the list is assumed to match gameInfos.get(N) in the item
     * click handler.
     */
    private MyStepAdapter myStepAdapter;
    private ImageView title_right_iv;
    private ImageView colse_iv;
    private TextView title_center_tv;// 步数标题
    private TextView today_allstep_tv;// 今日总步数
    private TextView today_km_tv;// 今日总公里数
    private TextView today_kcal_tv;// 今日卡路里数值
    private TextView calorie_tv;// 千卡大卡
    private Gallery step_history_gallery;// 步数历史画廊
    /**
     * Banner asking for height and weight; onResume shows it only for a logged-in user missing
     * either value, and the settings callback hides it.
     */
    private RelativeLayout framelayout_buttom;
    private IntentFilter intentFilter = new IntentFilter();// 意图过滤器
    private GameBroadcastReciver gameBroadcastReciver = new GameBroadcastReciver();// 广播接收对象
    private PrefrenceUtil prefrenceUtil;
    /**
     * Mirrors the "todayAllStep" preference; it is reloaded on each step_change broadcast and used
     * both for display and to decide whether an upload is needed.
     */
    private int todayAllStep;
    /**
     * Step and distance/calorie text captured when the share dialog opens, so every share target
     * renders the same numbers even if the counters change meanwhile.
     */
    private String step_value;
    private String km_calorie_value;
    private Dialog shareDialog;
    private BiCiFinalHttp finalHttp;
    private String forwardPath;
    private GameDB gameDB;
    private UserDB userDB;
    private List<GameInfo> gameInfos;
    /**
     * Snapshot of todayAllStep taken when an upload starts; the success callback stores it as
     * "lastUploadTodayStep", so steps counted during the request are sent next time.
     */
    private int synchroStep;// 同步的步数
    /**
     * Target of a pending switch; set before the upload so the upload's success callback can chain
     * chageGame with it.
     */
    private String chageGameId;// 切换Game
    private String previewGameid;// 第一个的gameid
    /**
     * Tells the upload's success callback to open the first game's detail instead of switching
     * games; cleared on success and on failure.
     */
    private boolean isPreviewGame = false;// 查看第一个Game的详情
    private UserModel usersInfo;
    private String userid;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps_layout);
        instance = this;
        prefrenceUtil = BiCiApplication.prefrenceUtil;
        // The "syn" extra is sent so the step service syncs on start; the service is started
        // before the views exist because it works independently of them.
        Intent intent = new Intent(this, StepService.class);// 启动计步服务并同步
        intent.putExtra("syn", true);
        startService(intent);
        // Order matters: initData writes to views found in initView, initGameData needs the
        // adapter and GameDB from initData, and the receiver is registered last because its
        // handler touches all of them.
        initView();
        initData();
        initGameData();
        registReceiver();
    };

    protected void onResume() {
        super.onResume();

        // An empty userid means a guest; guests get an empty game list and never see the
        // height/weight banner.
        userid = prefrenceUtil.getString("userid", "");// 判断是否是游客
        if (TextUtils.isEmpty(userid)) {// 如果是游客清空数据
            myStepAdapter.setData(null);
        } else {
            framelayout_buttom.setVisibility(View.VISIBLE);
        }
        // Reloaded on each resume so a profile edited elsewhere is reflected; refreshStep below
        // reads height and weight from this record.
        usersInfo = userDB.querySingleUsersInfo(userid);

        if (!TextUtils.isEmpty(userid)) {// 判断是不是用户
            if (!TextUtils.isEmpty(usersInfo.getWeights()) && !TextUtils.isEmpty(usersInfo.getHeights())) {
                framelayout_buttom.setVisibility(View.GONE);
            } else {
                framelayout_buttom.setVisibility(View.VISIBLE);
            }
        } else {
            framelayout_buttom.setVisibility(View.GONE);
        }

        refreshStep();

    };

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done once in onCreate.
        unregisterReceiver(gameBroadcastReciver);
    };

    /**
     * Listens for step changes from the step service and for the two local actions defined above;
     * each is handled in GameBroadcastReciver.
     */
    private void registReceiver() {
        intentFilter.addAction("step_change");// 步数变化
        intentFilter.addAction(SETTING_SUCCESS);// 设置成功
        intentFilter.addAction(UPDATEGAMEINFO);// 更新Game
        registerReceiver(gameBroadcastReciver, intentFilter);
    }

    private void initView() {
        framelayout_buttom = (RelativeLayout) findViewById(R.id.framelayout_buttom);
        game_listview = (ListView) findViewById(R.id.game_listview);
        today_allstep_tv = (TextView) findViewById(R.id.today_allstep_tv);
        today_km_tv = (TextView) findViewById(R.id.today_km_tv);
        today_kcal_tv = (TextView) findViewById(R.id.today_kcal_tv);
        game_listview.setOnItemClickListener(itemClickListener);

        title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setImageResource(R.drawable.forward_image_selector);
        title_center_tv = (TextView) findViewById(R.id.title_center_tv);
        calorie_tv = (TextView) findViewById(R.id.calorie_tv);
        step_history_gallery = (Gallery) findViewById(R.id.step_history_gallery);
        colse_iv = (ImageView) findViewById(R.id.colse_iv);

        title_center_tv.setText(R.string.my_steps);

        title_right_iv.setOnClickListener(clickListener);
        colse_iv.setOnClickListener(clickListener);
        framelayout_buttom.setOnClickListener(clickListener);
    }

    private void initData() {
        myStepAdapter = new MyStepAdapter(this);
        game_listview.setAdapter(myStepAdapter);
        gameDB = new GameDB(this);
        userDB = new UserDB(instance);
        finalHttp = new BiCiFinalHttp();
        // Shows the last stored total right away, before any step_change broadcast arrives.
        todayAllStep = BiCiApplication.prefrenceUtil.getInt("todayAllStep", 0);
        today_allstep_tv.setText(todayAllStep + "");// 设置今日的总步数
    }

    /**
     * 初始化游戏数据
     */
    private void initGameData() {
        // Loads games cached by earlier server responses; an empty result leaves the adapter
        // untouched.
        gameInfos = gameDB.queryAllGameInfo();
        if (gameInfos.size() > 0) {
            myStepAdapter.setData(gameInfos);
        }
    }

    /**
     * One listener serves the title and banner views and also the buttons inside the share dialog,
     * which are told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == title_right_iv) {
                showShareDialog();
            } else if (v.getId() == R.id.share_weixin_group) {// 图片分享到微信群
                // Builds the share image from the values captured in showShareDialog; an empty
                // path means the image could not be made, so a toast is shown and the dialog stays
                // open; the third argument differs between the group and single-chat targets.
                forwardPath = BitmapUtil.creatShareStepImage(step_value, km_calorie_value);
                if (TextUtils.isEmpty(forwardPath)) {
                    BiCiApplication.showToast(R.string.share_image_fail);
                } else {
                    ShareUtil.shareImageToWX(api, forwardPath, true);
                    shareDialog.cancel();
                }
            } else if (v.getId() == R.id.share_weixin) {// 图片分享到微信
                forwardPath = BitmapUtil.creatShareStepImage(step_value, km_calorie_value);
                if (TextUtils.isEmpty(forwardPath)) {
                    BiCiApplication.showToast(R.string.share_image_fail);
                } else {
                    ShareUtil.shareImageToWX(api, forwardPath, false);
                    shareDialog.cancel();
                }
            } else if (v.getId() == R.id.share_sina) {// 图片分享到新浪
                // The Weibo path only builds and shares the image when regToWeiBo returns true;
                // otherwise nothing happens here.
                if (regToWeiBo()) {
                    forwardPath = BitmapUtil.creatShareStepImage(step_value, km_calorie_value);
                    if (TextUtils.isEmpty(forwardPath)) {
                        BiCiApplication.showToast(R.string.share_image_fail);
                    } else {
                        ShareUtil.shareImageToSina(forwardPath, mWeiboShareAPI);
                        shareDialog.cancel();
                    }
                }
            } else if (v == framelayout_buttom) {
                // Opens the height/weight picker; a SETTING_SUCCESS broadcast then carries the
                // choice back to updatauser.
                MyDialog.showSelectNumber(instance);
            } else if (v == colse_iv) {// 提示选择身高和体重
                Dialog dialog = new AlertDialog.Builder(instance).setTitle("提醒").setMessage("请选择您的身高和体重")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        }
    };

    /**
     * 点击ListView事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks are ignored when no games are loaded, e.g. for a guest whose list was
            // cleared.
            if (gameInfos != null && gameInfos.size() > 0) {
                if (position == 0) {
                    GameInfo gameInfo = gameInfos.get(0);
                    previewGameid = gameInfo.getGameid();
                    // With no steps today there is nothing to upload, so the detail opens at once;
                    // otherwise unsynced steps are uploaded first and ajaxCallBack opens the
                    // detail when isPreviewGame is true.
                    if (todayAllStep == 0) {
                        Intent intent = new Intent(instance, GamePeopleActivity.class);
                        intent.putExtra("gameid", previewGameid);
                        startActivity(intent);
                    } else {
                        isPreviewGame = true;
                        int step_d_value = prefrenceUtil.getInt("step_d_value", 0);
                        requestGameData(previewGameid, step_d_value);
                    }

                } else {
                    // Games other than the first open their detail directly without any upload.
                    GameInfo gameInfo = gameInfos.get(position);
                    String gameId = gameInfo.getGameid();
                    Intent intent = new Intent(instance, GamePeopleActivity.class);
                    intent.putExtra("gameid", gameId);
                    startActivity(intent);
                }

            }

        }
    };

    /**
     * 分享对话框
     */
    private void showShareDialog() {
        step_value = today_allstep_tv.getText().toString();
        // Joins distance, calories and unit; e.g. views reading "2.5 km", "120" and "kcal" give
        // "2.5 km/120kcal".
        km_calorie_value = today_km_tv.getText().toString() + "/" + today_kcal_tv.getText().toString()
                + calorie_tv.getText().toString();
        shareDialog = DialogUtil.showShareDialog(instance, step_value, km_calorie_value, clickListener);
        shareDialog.show();
    }

    /**
     * 同步Game数据
     * 
     * @param gameid
     * @param step
     *            步数差值
     */
    private void requestGameData(String gameid, int step) {
        // Sends nothing when there are neither steps today nor a pending difference; the isSyn
        // toast below only warns and does not stop the request.
        if (todayAllStep > 0 || step > 0) {
            if (prefrenceUtil.getBoolean("isSyn", false)) {
                BiCiApplication.showToast(R.string.game_syning);
            }
            synchroStep = todayAllStep;
            int lastUploadTodayStep = prefrenceUtil.getInt("lastUploadTodayStep", 0);
            // Only the steps added since the last successful upload go as totleSteps; e.g. today
            // 5000, last uploaded 3200 gives 1800, and a negative result (e.g. after the daily
            // total resets) is clamped to 0.
            int step_D_value = todayAllStep - lastUploadTodayStep;
            if (step_D_value < 0) {
                step_D_value = 0;
            }
            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.put("totleSteps", step_D_value + "");
            ajaxParams.put("gameid", gameid);
            ajaxParams.put("steps", String.valueOf(step));
            ajaxParams.put("syntype", "mystepactivity");
            finalHttp.post("http://api.stepapp.example/syngame/", ajaxParams, ajaxCallBack);
            showDiaLog();
        }

    }

    private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {

        @Override
        public void onCallBackSuccess(String string) {

            // Marks the snapshot as uploaded and clears the pending difference, so the next upload
            // counts only newer steps.
            prefrenceUtil.put("lastUploadTodayStep", synchroStep);
            prefrenceUtil.put("step_d_value", 0);
            Map<String, Object> map = JsonUtil.parseActivitysGameInfo(string);
            gameInfos = (List<GameInfo>) map.get("gameInfos");

            // Games of type 2 are removed with a reminder for each; stepping i back keeps the loop
            // from skipping the entry that shifts into the removed slot, e.g. for [A, B(type 2),
            // C(type 2)] both B and C are removed.
            for (int i = 0; i < gameInfos.size(); i++) {
                GameInfo gameInfo = gameInfos.get(i);
                if (gameInfo.getType() == 2) {
                    gameInfos.remove(i);
                    i--;// 删除后下标回退，避免跳过下一个
                    DialogUtil.showRemindDialod(instance, gameInfo.getName() + "已经完成，请添加其他活动");
                }
            }
            // The filtered list replaces the cached games, so finished games also drop out of
            // later DB reads.
            gameDB.updateDataGameInfo(gameInfos);
            myStepAdapter.setData(gameInfos);
            if (isPreviewGame) {// 如果是查看第一个Game界面
                Intent intent = new Intent(instance, GamePeopleActivity.class);
                intent.putExtra("gameid", previewGameid);
                startActivity(intent);
                isPreviewGame = false;
            } else {
                // Reached when the upload was started by onGameInfoGocallback; the switch request
                // runs only after the upload succeeds, using chageGameId.
                chageGame();// 切换Game
            }
        }

        @Override
        public void onCallBackFailure() {

            dismissDialog();
            // Clears the preview flag so a later upload started by a game switch is not treated as
            // a preview.
            if (isPreviewGame) {
                isPreviewGame = false;
            }
        }

        @Override
        public void onReceiveSuccess() {
            dismissDialog();
        }
    };

    /**
     * 刷新步数
     */
    private void refreshStep() {
        // Distance comes from the stored height and today's total; CalorieUtil writes the calorie
        // value itself and returns true when the thousand-kcal unit applies, which picks the unit
        // label.
        String km = kmUtil.getKm(usersInfo.getHeights(), todayAllStep);// 计算公里数
        today_km_tv.setText(km + getString(R.string.km));
        boolean isMileage = CalorieUtil.setCalorie(today_kcal_tv, km, usersInfo.getWeights());
        if (isMileage) {
            calorie_tv.setText(getString(R.string.thousand_kcal));
        } else {
            calorie_tv.setText(getString(R.string.kcal));
        }
    }

    @Override
    public void onGameInfoGocallback(String gameid) {
        showDiaLog();
        GameInfo gameInfo = gameInfos.get(0);
        int step_d_value = prefrenceUtil.getInt("step_d_value", 0);
        chageGameId = gameid;
        // With no steps today and no pending difference the switch is sent at once; otherwise the
        // first game's unsynced steps are uploaded first and ajaxCallBack chains the switch.
        if (todayAllStep <= 0 && step_d_value <= 0) {// 判断是否有未上传的数据
            chageGame();// 切换Game
        } else {
            String mInProgressIdGame = gameInfos.get(0).getGameid();
            requestGameData(mInProgressIdGame, step_d_value);
        }

    }

    /**
     * 切换Game
     */
    private void chageGame() {
        showDiaLog();
        // Operation "2" is the value this screen sends to the handlegame endpoint for a switch;
        // the response body is parsed as the new game list.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("gameid", chageGameId);
        ajaxParams.put("operation", "2");
        finalHttp.post("http://api.stepapp.example/game/handlegame/", ajaxParams, gameInfoGoAjaxCallBack);
    }

    /**
     * 换Game后的回调函数
     */
    private BiCiAjaxCallBack gameInfoGoAjaxCallBack = new BiCiAjaxCallBack() {

        @Override
        public void onCallBackSuccess(String string) {
            // Replaces both the cached list and the adapter data with the server's list; the
            // dialog is left to onReceiveSuccess or onCallBackFailure.
            gameInfos = JsonUtil.parseMyGameInfo(string);
            gameDB.updateDataGameInfo(gameInfos);
            myStepAdapter.setData(gameInfos);

        }

        @Override
        public void onCallBackFailure() {
            dismissDialog();
        }

        @Override
        public void onReceiveSuccess() {
            dismissDialog();
        }
    };

    /**
     * 游戏广播接受者
     */
    private class GameBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A step change reloads both the total and the games from storage, since the step
            // service may have updated game progress too.
            if ("step_change".equals(action)) {
                todayAllStep = prefrenceUtil.getInt("todayAllStep", 0);
                today_allstep_tv.setText(todayAllStep + "");// 设置今日的总步数
                gameInfos = gameDB.queryAllGameInfo();
                myStepAdapter.setData(gameInfos);
                refreshStep();
            } else if (UPDATEGAMEINFO.equals(action)) {
                gameInfos = gameDB.queryAllGameInfo();
                myStepAdapter.setData(gameInfos);
            } else if (SETTING_SUCCESS.equals(action)) {
                // Any of these extras may be missing; updatauser sends only the non-empty ones.
                String height = intent.getStringExtra("height");
                String weight = intent.getStringExtra("weight");
                String sex = intent.getStringExtra("sex");
                updatauser(height, weight, sex);
            }

        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Maps the WeChat share result code to a toast message; unknown codes get a generic message.
     */
    @Override
    public void onResp(BaseResp resp) {
        int result;
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = R.string.share_errcode_success;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = R.string.share_errcode_cancel;
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = R.string.share_errcode_deny;
            break;
        default:
            result = R.string.share_errcode_unknown;
            break;
        }
        BiCiApplication.showToast(result);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
        case 0:
            BiCiApplication.showToast(R.string.weibosdk_toast_share_success);
            break;
        case 1:
            BiCiApplication.showToast(R.string.weibosdk_toast_share_canceled);
            break;
        case 2:
            BiCiApplication.showToast(getString(R.string.weibosdk_toast_share_failed) + "Error Message: "
                    + baseResp.errMsg);
            break;
        }
    }

    /**
     * 更新User信息
     * 
     * @param height
     * @param weight
     * @param sex
     */
    void updatauser(String height, String weight, String sex) {
        // Builds a partial update: empty height, weight or sex values are left out of the request
        // entirely.
        showDiaLog();
        AjaxParams ajaxParams = new AjaxParams();
        if (!TextUtils.isEmpty(height)) {
            ajaxParams.put("height", height);
        }
        if (!TextUtils.isEmpty(weight)) {
            ajaxParams.put("weight", weight);
        }
        if (!TextUtils.isEmpty(sex)) {
            ajaxParams.put("sex", sex);
        }
        finalHttp.post("http://api.stepapp.example/user/updateuser/", ajaxParams, ajaxCallBacksetting);
    }

    private BiCiAjaxCallBack ajaxCallBacksetting = new BiCiAjaxCallBack() {

        @Override
        public void onCallBackSuccess(String string) {

            // A null parse result keeps the old profile and banner and only shows a network error
            // toast; on success the new profile is saved locally and the banner is hidden because
            // the values are now set.
            UserModel user = JsonUtil.parseUser(string);
            if (user == null) {
                BiCiApplication.showToast(R.string.net_fail);
            } else {
                usersInfo = user;
                userDB.updateUsersInfo(usersInfo);
                framelayout_buttom.setVisibility(View.GONE);
                dismissDialog();
            }
        }

    public void onCallBackFailure() {
        dismissDialog();
    }

    public void onReceiveSuccess() {
        dismissDialog();
    }
    };

}
