/*
 * Counts steps and uploads the unsynced total to the server. The running totals are kept in
 * preferences: today's total and add_Step, the count not yet synced. When the unsynced count
 * passes a stored threshold, or a sync is forced, one POST is sent and a SYNSTEP broadcast goes
 * out. The request callback lowers add_Step by the amount sent, stores the returned user, and
 * reports SYNSUCCESS or SYNFAILED to the optional handler.
 */
package com.galnonor.bici.util;

import android.content.Intent;
import android.os.Handler;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.UserModel;
import com.lidroid.xutils.http.RequestParams;

public class SynStepUtil {
	public static final int SYNSUCCESS = 1001;
	public static final int SYNFAILED = 1002;
	public static final String SYNSTEP="SYNSTEP";
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	/**
	 * This is the add_Step value captured when a request starts. On success only this amount is
	 * subtracted, so steps counted while the request was in flight are kept.
	 */
	private  int last_syn_step;
	private boolean syn;
	private Handler handler;
	public SynStepUtil() {
	}

	public SynStepUtil(Handler handler) {
		super();
		this.handler = handler;
	}

	public void chageStep(int step,boolean syn) {
		this.syn=syn;
		System.out.println(step);
		// 修改当天总步数 todayAllStep
		PrefrenceUtil.put("todayAllStep",
				PrefrenceUtil.getInt("todayAllStep", 0) + step);
		// 修改加步数目
		int add_steps = PrefrenceUtil.getInt("add_Step", 0) + step;
		PrefrenceUtil.put("add_Step", add_steps);
		// 如果加步数目大于同步阈值（默认200）或要求同步，则提交同步
		int min_syn_steps=PrefrenceUtil.getInt("min_syn_steps", 200);
		// For example, with a stored count of 150 and a step of 60, add_steps becomes 210, which
		// is above the default 200, so 210 is sent.
		if (add_steps>min_syn_steps || syn) {
			if(!NetworkUtils.isNetworkAvailable(BiCiApplication.application)){
				if (handler != null) {
							handler.sendEmptyMessage(SYNFAILED);
				}
			} else {
				requestSyngame(add_steps);
			}
		}
	}

	// 提交同步
	private boolean isSyning;
	private void requestSyngame(int step) {
		// Only one request runs at a time. A call made while one is pending reports SYNFAILED, and
		// its steps stay in add_Step for the next sync. The flag is per instance.
		if(isSyning){
			if (handler != null) {
				handler.sendEmptyMessage(SYNFAILED);
			}
			return;
		}
		isSyning=true;
		last_syn_step=PrefrenceUtil.getInt("add_Step", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("steps", step + "");
		httpUtils.post("http://sync.example/synbf/", params,
				requestCallBack);
		Intent intent=new Intent(SYNSTEP);
		BiCiApplication.application.sendBroadcast(intent);
	}

	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>(
			false) {
		// For example, if 210 was sent and 30 more steps arrived meanwhile, add_Step goes from 240
		// to 30.
		@Override
		public void onCallBackSuccess(String data) {
			// 成功后修改 add_Step
			PrefrenceUtil.put("add_Step",
					PrefrenceUtil.getInt("add_Step", 0) - last_syn_step);
			// 返回当前消息修改
			UserModel userModel = JsonUtil.parseUser(data);
			UserDB userDB = new UserDB(BiCiApplication.application);
			// Logged out, the answer has no user.
			if (userModel != null) {
				userDB.updateUsersInfo(userModel);
			}
		}

		@Override
		public void onReceiveSuccess() {
			isSyning=false;
			if (handler != null) {
				handler.sendEmptyMessage(SYNSUCCESS);
			}
		}

		@Override
		public void onReceiveFailure() {
			isSyning=false;
			if (handler != null) {
				handler.sendEmptyMessage(SYNFAILED);
			}
		}
	};

}
