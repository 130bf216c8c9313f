/*
 * Shows the user's friends with search and paging so teammates can be chosen; a tapped friend goes
 * to an OnSelectFriendsListener instead of ending the activity. onCreate builds the adapter with
 * userStateMap, and setSelectMap passes a caller's selection map to it. Each onResume asks the
 * list to refresh, and its onRefresh and onLoadMore callbacks post page requests whose replies
 * replace or extend friendsModels. page, totlepage and word are shared by requests and callbacks,
 * and changeListViewState enables pull-to-load only while pages remain.
 */
package com.galnonor.bici.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.InviteTeammatesAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.interfaces.OnSelectFriendsListener;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class InviteTeamFragment extends Fragment {
	private Activity instance;
	private OnSelectFriendsListener selectFriendsListener;
	private InviteTeammatesAdapter inviteTeammatesAdapter;
	private XListView xListView;
	private EditText search_et;
	private ArrayList<FriendsModel> friendsModels;
	private HashMap<String, Integer> userStateMap;
	/**
	 * page is the last page requested; totlepage is the page count from the latest reply.
	 */
	private int page, totlepage;
	/**
	 * Lower-cased, trimmed keyword from the last search, null until a search is made.
	 */
	private String word;
	
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();

	/**
	 * Call only after onCreate, which creates the adapter; earlier it throws NullPointerException.
	 */
	public void setSelectMap(HashMap<String, FriendsModel> selectHashMap) {
		inviteTeammatesAdapter.setSelectMap(selectHashMap);
	}

	public void refreshData() {
		// Before onCreateView has run the list does not exist, so the call then does nothing.
		if (xListView != null) {
			xListView.starRefresh();
		}
	}

	/**
	 * Item clicks call selectFriendsListener, and onCreate hands userStateMap to the adapter. The
	 * map is also kept in the arguments, so a fragment the system recreates with the no-arg
	 * constructor reads it back in onCreate; the listener is then the host activity.
	 */
	public InviteTeamFragment(OnSelectFriendsListener selectFriendsListener, HashMap<String, Integer> userStateMap) {
		this.selectFriendsListener = selectFriendsListener;
		this.userStateMap = userStateMap;
		Bundle bundle = new Bundle();
		bundle.putSerializable("userStateMap", userStateMap);
		setArguments(bundle);
	}
	
	/**
	 * Constructor the framework uses on recreation; onCreate restores the map from the arguments
	 * and onAttach supplies the listener.
	 */
	public InviteTeamFragment() {}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments userStateMap keeps its current value, which is null for a fragment
		// built by this no-arg constructor, and that value is what the adapter receives.
		if (getArguments() != null) {
			userStateMap = (HashMap<String, Integer>) getArguments().getSerializable("userStateMap");
		}
		// instance is set in onAttach, which the framework calls before onCreate.
		inviteTeammatesAdapter = new InviteTeammatesAdapter(instance);
		inviteTeammatesAdapter.setTeamData(userStateMap);
	}

	public void onResume() {
		super.onResume();
		// Each resume asks for a refresh, which reloads page 1 with the current keyword.
		refreshData();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = activity;
		// With no listener passed in, the host activity must implement OnSelectFriendsListener, or
		// this cast throws ClassCastException.
		if (selectFriendsListener == null) {
			selectFriendsListener = (OnSelectFriendsListener) activity;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invite_team_layout,
				null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.listview);
		xListView.setXListViewListener(listViewListener);
		xListView.setOnItemClickListener(itemClickListener);
		xListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		xListView.setAdapter(inviteTeammatesAdapter);
		
		search_et = (EditText) view.findViewById(R.id.search_et);
		search_et.setOnEditorActionListener(editorActionListener);
	}
	
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;
			// Only the search action is consumed; any other action returns false and keeps its
			// default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) { 
					imm.hideSoftInputFromWindow(
							v.getApplicationWindowToken(),
								InputMethodManager.RESULT_UNCHANGED_SHOWN);
				}
				// Stored before the refresh starts, so the page requests send this keyword.
				word = search_et.getText().toString().toLowerCase().trim();
				xListView.starRefresh();
				flag = true;
			}
			return flag;
		}
	};

	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			requestFriendsData();
		}

		@Override
		public void onLoadMore() {
			requestMoreFriendsData();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			FriendsModel friendsModel = (FriendsModel) parent.getItemAtPosition(position);
			// Positions with no model are not passed on; the adapter is redrawn after every tap so
			// any state changed by the listener shows at once.
			if(friendsModel != null){
				selectFriendsListener.OnCallBackReFriendsModel(friendsModel);
			}
			inviteTeammatesAdapter.notifyDataSetChanged();
		}
	};
	
	private void requestFriendsData() {
		// Every refresh restarts at page 1 with the current keyword.
		page = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", word);
		params.addBodyParameter("fritype", "2");
		params.addBodyParameter("page", String.valueOf(page));
		httpUtils.post("https://app.example/user/friendslist/", params, ajaxCallBack);
	}
	
	private void requestMoreFriendsData() {
		// Incremented before sending; moreAjaxCallBack's failure handler decrements it, so a
		// failed load-more retries the same page.
		page++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", word);
		params.addBodyParameter("fritype", "2");
		params.addBodyParameter("page", String.valueOf(page));
		httpUtils.post("https://app.example/user/friendslist/", params, moreAjaxCallBack);
	}

	private BiCiRequestCallBack<String> ajaxCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onCallBackSuccess(String result) {
			HashMap<String, Object> map = JsonUtil.parseFriends(result);
			// Replaces the whole list, so a new search, a resume or a pull-down drops pages loaded
			// earlier.
			friendsModels = (ArrayList<FriendsModel>) map
					.get("friendsModels");
			totlepage = (Integer) map.get("totlepage");
			changeListViewState(map);
			inviteTeammatesAdapter.setData(friendsModels);
		}
		
		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
		}
		
		// Success and failure both stop the refresh and load-more indicators.
		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
	};
	
	private BiCiRequestCallBack<String> moreAjaxCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onCallBackSuccess(String result) {
			HashMap<String, Object> map = JsonUtil.parseFriends(result);
			List<FriendsModel> moreFriendsModels = (List<FriendsModel>) map
					.get("friendsModels");
			totlepage = (Integer) map.get("totlepage");
			// friendsModels is assigned in ajaxCallBack before changeListViewState can enable
			// load-more.
			friendsModels.addAll(moreFriendsModels);
			inviteTeammatesAdapter.setData(friendsModels);
			changeListViewState(map);
		}
		
		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
			page--;
		}
		
		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
	};
	
	private void clearListviewStatus() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	/**
	 * Example: with totlepage 2, load-more is on after page 1 and off after page 2; a reply
	 * without "totlepage" changes nothing.
	 */
	private void changeListViewState(HashMap<String, Object> map){
		if(map.containsKey("totlepage")){
			totlepage = (Integer) map.get("totlepage");
			if(page >= totlepage){
				xListView.setPullLoadEnable(false);
			}else{
				xListView.setPullLoadEnable(true);
			}
		}
	}
}
