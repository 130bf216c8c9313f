/*
 * Hosts a three-page pager of battle lists under a title bar whose left, center and right buttons
 * select pages 0, 1 and 2 and follow the pager's current page. initView wires the views and
 * listeners, then initData builds the fragments in page order and shows two red dots from stored
 * preference flags. Selecting a page marks its button and asks that page's fragment to refresh.
 * For pages 1 and 2 it also clears the matching flag and dot. The right title icon opens login or
 * game creation depending on whether a user id is stored.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.ViewPagerFragmentAdapter;
import com.galnonor.bici.fragment.BFGameOverListFragment;
import com.galnonor.bici.fragment.BFListFragment;
import com.galnonor.bici.fragment.NotAcceptListFragment;
import com.galnonor.bici.util.PrefrenceUtil;

import java.util.ArrayList;

/**
 * 战斗列表
 */
public class BFGameListActivity extends BaseFragmentActivity {
    private ViewPager game_vp;
    private Button title_right_btn;
    private Button title_left_btn;
    private Button title_center_btn;
    private ImageView title_left_iv;
    private ImageView title_right_iv;
    private ViewPagerFragmentAdapter pagerFragmentAdapter;
    /**
     * Page order of the pager: index 0 is the user's battle list, 1 the not-accepted list and 2
     * the finished list. The indices used in clickListener and onPageSelected depend on this
     * order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ImageView remind_iv;
    private ImageView yijieshu_remind_iv;
    /**
     * Kept in fields so onPageSelected calls refreshData on the same instances the adapter shows.
     */
    private NotAcceptListFragment notAcceptListFragment;
    private BFListFragment userBfListFragment;
    private BFGameOverListFragment bfGameOverListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the slide-in-from-right animation applies to this
        // activity's entry.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.base_stay_orig);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfgame_list_layout);
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the exit uses the slide-out-to-right animation instead of the
        // default one.
        overridePendingTransition(R.anim.base_stay_orig, R.anim.slide_out_to_right);
    }

    /*
     * 实例化的View
     */
    private void initView(){
        TextView title_center_tv = (TextView) findViewById(R.id.title_center_tv);
        title_center_tv.setText(R.string.gamelist_title);
        title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
        title_left_iv.setOnClickListener(clickListener);
        title_left_iv.setVisibility(View.VISIBLE);
        title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setImageResource(R.drawable.creat_game);
        title_right_iv.setVisibility(View.VISIBLE);
        title_right_iv.setOnClickListener(clickListener);
        title_left_btn = (Button) findViewById(R.id.title_left_btn);
        title_right_btn = (Button) findViewById(R.id.title_right_btn);
        title_center_btn = (Button) findViewById(R.id.title_center_btn);
        game_vp= (ViewPager) findViewById(R.id.game_vp);
        remind_iv = (ImageView) findViewById(R.id.remind_iv);
        yijieshu_remind_iv = (ImageView) findViewById(R.id.yijieshu_remind_iv);
        // With three pages, a limit of 2 keeps every page alive whichever one is showing, so
        // switching pages never recreates a fragment.
        game_vp.setOffscreenPageLimit(2);
        title_left_btn.setOnClickListener(clickListener);
        title_right_btn.setOnClickListener(clickListener);
        title_center_btn.setOnClickListener(clickListener);
        game_vp.setOnPageChangeListener(onPageChangeListener);
        // Matches the pager's starting page 0. The page listener only runs when the page changes,
        // so the first page's button must be marked here.
        title_left_btn.setSelected(true);
    }

    /*
     * 初始化数据及其相关参数
     */
    private void initData(){
        notAcceptListFragment = new NotAcceptListFragment();
        userBfListFragment = new BFListFragment();
        bfGameOverListFragment = new BFGameOverListFragment();
        fragments.add(userBfListFragment);
        fragments.add(notAcceptListFragment);
        fragments.add(bfGameOverListFragment);
        pagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments);
        game_vp.setAdapter(pagerFragmentAdapter);
        // The dot for page 1 shows only if the stored flag is true; a missing flag defaults to
        // false and hides it.
        if(PrefrenceUtil.getBoolean("daichuli_new_msg_redmin", false)){
            remind_iv.setVisibility(View.VISIBLE);
        }else{
            remind_iv.setVisibility(View.GONE);
        }
        if(PrefrenceUtil.getBoolean("yijieshu_new_msg_redmin", false)){
            yijieshu_remind_iv.setVisibility(View.VISIBLE);
        }else{
            yijieshu_remind_iv.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_left_iv:
                    finish();
                    // Uses the same slide-out animation as onBackPressed, so both ways of leaving
                    // look alike.
                    overridePendingTransition(R.anim.base_stay_orig, R.anim.slide_out_to_right);
                    break;
                case R.id.title_left_btn:
                    game_vp.setCurrentItem(0);
                    break;
                case R.id.title_center_btn:
                    game_vp.setCurrentItem(1);
                    break;
                case R.id.title_right_btn:
                    game_vp.setCurrentItem(2);
                    break;
                case R.id.title_right_iv:{
                    // An empty or missing stored user id means nobody is signed in, so the user
                    // goes to LoginActivity instead of CreatGameActivity.
                    if(TextUtils.isEmpty(PrefrenceUtil.getString("userid", ""))){
                        Intent intent = new Intent(instance, LoginActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(instance, CreatGameActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            if(position == 0){
                title_left_btn.setSelected(true);
                title_right_btn.setSelected(false);
                title_center_btn.setSelected(false);
                userBfListFragment.refreshData();
            }else if(position == 1){
                title_left_btn.setSelected(false);
                title_center_btn.setSelected(true);
                title_right_btn.setSelected(false);
                notAcceptListFragment.refreshData();
                PrefrenceUtil.put("daichuli_new_msg_redmin",false);
                remind_iv.setVisibility(View.GONE);
            }else if(position == 2){
                title_left_btn.setSelected(false);
                title_center_btn.setSelected(false);
                title_right_btn.setSelected(true);
                bfGameOverListFragment.refreshData();
                PrefrenceUtil.put("yijieshu_new_msg_redmin",false);
                yijieshu_remind_iv.setVisibility(View.GONE);
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}
