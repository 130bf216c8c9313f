/*
 * Shows the paged list of pay records in an XListView. Starting a refresh in onCreate posts page
 * 1, and each load-more posts the next page to the same endpoint. The refresh callback replaces
 * the held list and the load-more callback appends to it; both then hand the whole list to
 * PayListAdapter. The fields page, totlepage and gameModels are shared by the two paths, and
 * changeListViewState compares the page just requested with the total to decide whether load-more
 * stays enabled.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.PayListAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class PayListActivity extends BaseActivity{
	
	/**
	 * Last page requested; a refresh resets it to 1 and each load-more increments it before
	 * sending.
	 */
	private int page;
	private int totlepage;
	private int all;
	private PayListAdapter payListAdapter;
	
	private XListView pay_list_lv;
	private ImageView title_left_iv;
	private TextView title_center_tv;
	
	private ArrayList<GameModel> gameModels;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_list_layout);
        initView();
        initData();
        // Starting the refresh is what fires onRefresh and the first request, so gameModels is
        // filled before any load-more can append to it.
        pay_list_lv.starRefresh();
    }
	
	private void initView(){
        pay_list_lv = (XListView)findViewById(R.id.pay_list_lv);
        title_left_iv = (ImageView)findViewById(R.id.title_left_iv);
        title_center_tv = (TextView)findViewById(R.id.title_center_tv);
        
        title_left_iv.setOnClickListener(clickListener);
        title_left_iv.setVisibility(View.VISIBLE);
        title_center_tv.setText(R.string.expenser_record_title);
        
        pay_list_lv.setXListViewListener(listViewListener);
	}
	
	private void initData(){
		
		payListAdapter = new PayListAdapter(instance);
		
		pay_list_lv.setAdapter(payListAdapter);
		
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == title_left_iv){
				
				finish();
				
			}
		}
	};
	
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			
			requestPayList();
		}
		
		@Override
		public void onLoadMore() {
			
			requestMorePayList();
			
		}
	};
	
	private void requestPayList(){
		
		// A refresh always restarts from the first page, so the next load-more asks for page 2.
		page = 1;
		RequestParams requestParams = new RequestParams();
		
		requestParams.addBodyParameter("page", ""+ page);
		
		httpUtils.post("https://api.example/game/findpaylistgame/", requestParams, requestCallBack);
		
	}
	
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			
			HashMap<String, Object> map = JsonUtil.parsePayList(data);
			
			// Replaces the held list with the new first page instead of appending to it.
			gameModels = (ArrayList<GameModel>) map.get("gameModels");
			
			all = (Integer)map.get("all");
			
			changeListViewState(map);
			
			payListAdapter.setData(gameModels);
		}
		
		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
		}
	}; 
	
	private void requestMorePayList(){
		
		RequestParams requestParams = new RequestParams();
		
		// The pre-increment means the value sent is the new page: page 1 becomes 2 and "2" is
		// posted.
		requestParams.addBodyParameter("page", ""+ (++page));
		
		httpUtils.post("https://api.example/game/findpaylistgame/", requestParams, requestMoreCallBack);
	}
	
	private BiCiRequestCallBack<String> requestMoreCallBack = new BiCiRequestCallBack<String>() {
		
		@Override
		public void onCallBackSuccess(String data) {
			
			HashMap<String, Object> map = JsonUtil.parsePayList(data);
			
			ArrayList<GameModel> moreGameModels = (ArrayList<GameModel>) map.get("gameModels");
			
			// Appends to the list kept from earlier replies, so the adapter receives every page
			// loaded so far.
			gameModels.addAll(moreGameModels);
			
			all = (Integer)map.get("all");
			
			changeListViewState(map);
			
			payListAdapter.setData(gameModels);
			
		}
		
		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
		}
	};
	
	private void changeListViewState(HashMap<String, Object> map){
		
		if(map.containsKey("totlepage")){
			
			totlepage = (Integer)map.get("totlepage");
			
			// Load-more is turned off once the requested page reaches the total. For example, page
			// 3 of totlepage 3 disables it, while page 2 of 3 keeps it on. If the reply has no
			// "totlepage" key, the current setting is left as it is.
			if(page >= totlepage){
				pay_list_lv.setPullLoadEnable(false);
			}else{
				pay_list_lv.setPullLoadEnable(true);
			}
		}
		
	}
	
	private void clearListviewStatus(){
		
		// Both are stopped on success and on failure, so no spinner stays running whichever
		// gesture started the request.
		pay_list_lv.stopRefresh();
		pay_list_lv.stopLoadMore();
	}
	
	
}
