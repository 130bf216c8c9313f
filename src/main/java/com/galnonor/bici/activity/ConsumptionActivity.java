/*
 * Shows two ConsumptionFragment pages, built with "0" and "1", in a pager switched by the left and
 * right title buttons. Changing page marks the matching button and calls OnCallBackReFresh on the
 * fragment now showing. The back icon closes the screen.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.ViewPagerFragmentAdapter;
import com.galnonor.bici.fragment.ConsumptionFragment;

import java.util.ArrayList;

public class ConsumptionActivity extends BaseFragmentActivity {

    private ViewPager game_vp;
    private Button title_left_btn;
    private Button title_right_btn;
    private ImageView title_left_iv;
    private ViewPagerFragmentAdapter fragmentAdapter;
    private ConsumptionFragment conversionFragment;
    private ConsumptionFragment no_conversionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_layout);
        initView();
        initData();
    }

    /*
     * 实例化View
     */
    private void initView() {
        title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
        game_vp = (ViewPager) findViewById(R.id.game_vp);
        title_left_btn = (Button) findViewById(R.id.title_left_btn);
        title_right_btn = (Button) findViewById(R.id.title_right_btn);
        title_left_iv.setOnClickListener(clickListener);
        title_left_btn.setOnClickListener(clickListener);
        title_right_btn.setOnClickListener(clickListener);
        // Matches the starting page 0, because the page listener only reacts to page changes.
        title_left_btn.setSelected(true);
    }

    /*
     * 初始化ConsumptionFragment
     */
    private void initData(){
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // Passes the fragment manager, the pager id, page index 0 and a new
        // ConsumptionFragment("0") to ViewPagerFragmentAdapter.restored. The returned fragment is
        // both placed in the adapter and kept in this field, so the page listener refreshes the
        // instance actually shown.
        conversionFragment = ViewPagerFragmentAdapter.restored(getSupportFragmentManager(), R.id.game_vp, 0, new ConsumptionFragment("0"));
        // Same for page 1 with "1"; the order of the list below must match these page indices.
        no_conversionFragment = ViewPagerFragmentAdapter.restored(getSupportFragmentManager(), R.id.game_vp, 1, new ConsumptionFragment("1"));
        fragments.add(conversionFragment);
        fragments.add(no_conversionFragment);
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(),fragments);
        game_vp.setAdapter(fragmentAdapter);
        game_vp.setOnPageChangeListener(onPageChangeListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == title_left_iv) {
                finish();
            } else if (v == title_left_btn) {
                game_vp.setCurrentItem(0);
            } else if (v == title_right_btn) {
                game_vp.setCurrentItem(1);
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Any position other than 0 is treated as the second page, which holds only while the
            // adapter has exactly two pages.
            if(position == 0){
                title_left_btn.setSelected(true);
                title_right_btn.setSelected(false);
                conversionFragment.OnCallBackReFresh();
            }else{
                title_left_btn.setSelected(false);
                title_right_btn.setSelected(true);
                no_conversionFragment.OnCallBackReFresh();
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
