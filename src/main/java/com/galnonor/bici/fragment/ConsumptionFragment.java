/*
 * Shows a paged list of conversion records filtered by a type that is sent as is_paid, and acts as
 * the refresh listener the adapter is given. The type passes from the constructor into the
 * arguments bundle and is read back in onCreate, so a fragment the framework recreates through the
 * empty constructor still has it. onCreateView starts a refresh at once. A refresh posts page 1
 * and replaces the list, pull-up posts the next page and appends, and each success updates
 * totlepage to enable or disable further pull-ups.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.ConsumptionAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.interfaces.OnReFreshListener;
import com.galnonor.bici.model.ConversionModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * ConsumptionFragment 已兑换、未兑换
 * 
 */
public class ConsumptionFragment extends Fragment implements
		OnReFreshListener {

	private String type;
	private ConsumptionAdapter consumptionAdapter;
	private XListView gamelist_lv;
	/** 当前页 */
	private int page;
	/** 总页数 */
	private int totlepage;
	private ArrayList<ConversionModel> conversionModels;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private Activity mContext;

	/**
	 * Needed by the framework to recreate the fragment; type then comes back from the arguments in
	 * onCreate.
	 */
	public ConsumptionFragment() {
		super();
	}

	public ConsumptionFragment(String type) {
		super();
		this.type = type;
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		// Storing type in the arguments is what lets onCreate recover it after recreation.
		setArguments(bundle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// The adapter is created on attach and receives this fragment as its OnReFreshListener,
		// through which it can ask for a refresh.
		consumptionAdapter = new ConsumptionAdapter(mContext,this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the arguments must hold type, as the one-argument constructor ensures.
		type = getArguments().getString("type");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_no_conversion_layout,
				null);
		gamelist_lv = (XListView) view.findViewById(R.id.gamelist_lv);
		gamelist_lv.setAdapter(consumptionAdapter);
		gamelist_lv.setXListViewListener(listViewListener);
		// Starts a refresh as soon as the list exists, so the first page loads without a pull.
		OnCallBackReFresh();
		return view;
	}

	/** 下拉刷新与上拉加载的事件监听 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			requestConversion();
		}

		@Override
		public void onLoadMore() {
			requestMoreConversion();
		}
	};

	/**
	 * 
	 * requestConversion说明 获取兑换记录
	 * 
	 */
	private void requestConversion() {
		page = 1;
		RequestParams requestparams = new RequestParams();
		// type is sent unchanged as is_paid, alongside page 1.
		requestparams.addBodyParameter("is_paid", type);
		requestparams.addBodyParameter("page", page + "");
		httpUtils.post("https://api.example/game/findcodegame/",
				requestparams, requestCallBack);
	}

	/**
	 * 
	 * requestMoreConversion说明 获取更多
	 * 
	 */
	private void requestMoreConversion() {
		page += 1;
		RequestParams requestparams = new RequestParams();
		requestparams.addBodyParameter("is_paid", type);
		requestparams.addBodyParameter("page", page + "");
		httpUtils.post("https://api.example/game/findcodegame/",
				requestparams, requestMoreCallBack);
	}

	/** 异步请求常规数据的回调 */
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			HashMap<String, Object> map = JsonUtil.parseConversion(data);
			conversionModels = (ArrayList<ConversionModel>) map
					.get("conversionModels");
			changeListViewState(map);
			consumptionAdapter.setData(conversionModels);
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

	/** 异步请求更多数据的回调 */
	private BiCiRequestCallBack<String> requestMoreCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			HashMap<String, Object> map = JsonUtil.parseConversion(data);
			ArrayList<ConversionModel> moreConversionModels = (ArrayList<ConversionModel>) map
					.get("conversionModels");
			// Requires conversionModels from an earlier refresh; the new page is appended and the
			// adapter receives the whole list.
			conversionModels.addAll(moreConversionModels);
			changeListViewState(map);
			consumptionAdapter.setData(conversionModels);
		}

		@Override
		public void onReceiveFailure() {
			page--;// 加载失败，退回到已加载的页
			clearListviewStatus();
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
	};

	/**
	 * 
	 * changeListViewState说明 根据map中的数据,改变ListView的状态
	 * 
	 * @param map
	 *            包含数据的Map
	 * 
	 */
	private void changeListViewState(HashMap<String, Object> map) {
		if (map.containsKey("totlepage")) {
			totlepage = (Integer) map.get("totlepage");
			// A reply with totlepage 2 after page 1 keeps pull-up on; after page 2 loads, 2 >= 2
			// turns it off.
			if (page >= totlepage) {
				gamelist_lv.setPullLoadEnable(false);
			} else {
				gamelist_lv.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * 
	 * clearListviewStatus说明 将ListView重置
	 * 
	 */
	private void clearListviewStatus() {
		// Stops both indicators so one method serves refresh and load-more replies.
		gamelist_lv.stopRefresh();
		gamelist_lv.stopLoadMore();
	}

	/**
	 * Called from onCreateView and possibly by the adapter; needs gamelist_lv, so it must not run
	 * before onCreateView.
	 */
	@Override
	public void OnCallBackReFresh() {
		gamelist_lv.starRefresh();
	}
}
