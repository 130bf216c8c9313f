/*
 * Shows one brand's activities in a pull-to-refresh, load-more list that the server pages. The
 * brand id and password come from the launching intent and are sent with every request. A refresh
 * asks for page 1 and replaces the list; a load-more asks for the next page and appends it. Both
 * callbacks use the returned total page count to decide whether more pages can be loaded, and both
 * stop the list's indicators. A broadcast with the GAMEPWDFAIL action deletes the saved password
 * for this brand and closes the screen.
 */
package com.galnonor.bici.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.ShopListAdapter;
import com.galnonor.bici.db.GamePwdDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动列表
 */
public class BrandShopListActivity extends BaseActivity {
    private XListView shop_lv;
    private TextView title_center_tv;
    private ImageView title_left_iv;
    private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
    private String brandid;
    /**
     * Total page count last reported by the server, compared with page to decide whether load-more
     * stays enabled.
     */
    private int totlepage;
    /**
     * 1-based number of the last page requested. Refresh resets it, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int page;
    private ArrayList<GameModel> gameModels;
    private ShopListAdapter shopListAdapter;
    /**
     * Action that other components broadcast to tell this screen its password was rejected.
     */
    public static final String GAMEPWDFAIL = "gamepwdfail";
    private IntentFilter intentFilter = new IntentFilter();
    private GamePwdFailBroadcastReciver gamePwdFailBroadcastReciver = new GamePwdFailBroadcastReciver();
    private GamePwdDB gamePwdDB;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoplist_layout);
        initView();
        initData();
        // Runs after initData so the adapter and the refresh/load-more listener are attached
        // before the list starts refreshing.
        shop_lv.starRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(gamePwdFailBroadcastReciver);
    }

    /*
     * 实例化View
     */
    private void initView(){
        shop_lv = (XListView) findViewById(R.id.shop_lv);
        title_center_tv = (TextView) findViewById(R.id.title_center_tv);
        title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
        shop_lv.setOnItemClickListener(itemClickListener);
        title_left_iv.setVisibility(View.VISIBLE);
        title_left_iv.setOnClickListener(clickListener);
        title_center_tv.setText(R.string.shoplist_title);
    }

    /*
     * 初始化相关参数
     */
    private void initData(){
        shopListAdapter = new ShopListAdapter(instance);
        shop_lv.setAdapter(shopListAdapter);
        shop_lv.setXListViewListener(listViewListener);
        brandid = getIntent().getStringExtra("brandid");
        pwd = getIntent().getStringExtra("pwd");
        intentFilter.addAction(GAMEPWDFAIL);
        // Registered here rather than in onResume, so a password failure closes the screen even
        // while it is in the background.
        registerReceiver(gamePwdFailBroadcastReciver, intentFilter);
        gamePwdDB = new GamePwdDB(instance);
    }

    /*
     * 拉取最新活动列表
     */
    private void requestShopList(){
        // Refresh always restarts from page 1 and discards any earlier load-more position.
        page = 1;
        RequestParams params = new RequestParams();
        params.addBodyParameter("brandid", brandid);
        params.addBodyParameter("page", "" + page);
        // Concatenating with "" turns a missing pwd extra into the text "null" rather than leaving
        // the field out.
        params.addBodyParameter("pwd", ""+pwd);
        httpUtils.post("http://api.cycling.example/game/findforbarnd/", params, requestCallBack);
    }

    /*
     * 拉取更多活动
     */
    private void requestMoreShopList(){
        // The page is raised before sending; requestMoreCallBack lowers it back on failure so the
        // count matches what is shown.
        page++;
        RequestParams params = new RequestParams();
        params.addBodyParameter("brandid", brandid);
        params.addBodyParameter("page", ""+page);
        params.addBodyParameter("pwd", ""+pwd);
        httpUtils.post("http://api.cycling.example/game/findforbarnd/", params, requestMoreCallBack);
    }

    /*
     * 拉取最新数据的回调
     */
    private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {
        @Override
        public void onCallBackSuccess(String data) {
            HashMap<String, Object> map = JsonUtil.parseGameList(data);
            // The parsed list replaces the current one, dropping any pages appended earlier.
            gameModels = (ArrayList<GameModel>) map.get("gameModels");
            changeListViewState(map);
            shopListAdapter.setData(gameModels);
        }

        @Override
        public void onReceiveFailure() {
            clearListviewStatus();
        }

        @Override
        public void onReceiveSuccess() {
            clearListviewStatus();
        }
    };

    /*
     * 加载更多的回调
     */
    private BiCiRequestCallBack<String> requestMoreCallBack = new BiCiRequestCallBack<String>() {
        @Override
        public void onCallBackSuccess(String data) {
            HashMap<String,Object> map = JsonUtil.parseGameList(data);
            ArrayList<GameModel> moreGameModels = (ArrayList<GameModel>) map.get("gameModels");
            changeListViewState(map);
            // Appends to the list held from earlier loads. For example, 10 models from page 1 plus
            // 10 from page 2 give 20 rows.
            gameModels.addAll(moreGameModels);
            shopListAdapter.setData(gameModels);
        }

        @Override
        public void onReceiveFailure() {
            // For example, a failed request for page 3 returns page to 2, so the next load-more
            // asks for page 3 again.
            page--;// 加载失败，退回到已加载的页
            clearListviewStatus();
        }

        @Override
        public void onReceiveSuccess() {
            clearListviewStatus();
        }
    };

    /*
     * 处理上拉加载
     */
    private void changeListViewState(HashMap<String,Object> map){
        // Left unchanged when the reply carries no total page count. For example, page 2 with
        // totlepage 3 keeps load-more on, while page 3 of 3 turns it off.
        if(map.containsKey("totlepage")){
            totlepage = (Integer) map.get("totlepage");
            if(page>=totlepage){
                shop_lv.setPullLoadEnable(false);
            }else{
                shop_lv.setPullLoadEnable(true);
            }
        }
    }

    /**
     * Stops both indicators, so one helper serves a refresh or a load-more, whichever started the
     * request.
     */
    private void clearListviewStatus(){
        shop_lv.stopRefresh();
        shop_lv.stopLoadMore();
    }

    /*
     * 关联XListView的监听事件
     */
    private XListView.IXListViewListener listViewListener =  new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            requestShopList();
        }

        @Override
        public void onLoadMore() {
            requestMoreShopList();
        }
    };

    /*
     * 点击事件的处理
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is one ahead of the index in gameModels, so position 1 opens the
            // first model. Only the game id is passed on to ShopDetailsActivity.
            GameModel gameModel = gameModels.get(position - 1);
            Intent intent = new Intent(instance,ShopDetailsActivity.class);
            intent.putExtra("gameid", gameModel.getGame_id());
            startActivity(intent);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == title_left_iv){
                finish();
            }
        }
    };

    private class GamePwdFailBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(GAMEPWDFAIL.equals(action)){
               // Removes the stored password keyed by this brand id, then closes the screen.
               gamePwdDB.deleteGamePwd(brandid);
               finish();
            }
        }
    }
}
