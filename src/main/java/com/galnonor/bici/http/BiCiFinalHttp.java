/*
 * Sends afinal POST requests that always carry a shared set of device and user parameters.
 * commendParam adds them from a lazily loaded EnvInfo and the saved userid.
 */
package com.galnonor.bici.http;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.info.EnvInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BiCiFinalHttp extends FinalHttp {
	private static EnvInfo env = null;
	public BiCiFinalHttp() {
		super();
		configTimeout(10000);
		configRequestExecutionRetryCount(1);
	}

	@Override
    public void post(String url, AjaxCallBack<? extends Object> callBack) {
		AjaxParams params = new AjaxParams();
		commendParam(params);
    	super.post(url, params, callBack);
    }
	
	
	@Override
	public void post(String url, AjaxParams params,
			AjaxCallBack<? extends Object> callBack) {
		// Adds to the caller's own params object, so reusing that object for another post puts
		// these fields again with fresh values.
		commendParam(params);
		super.post(url, params, callBack);
	}


	/**
	 * 公共参数
	 * @param ajaxParams
	 */
	public void commendParam(AjaxParams ajaxParams) {
		if(env == null) {
			env = EnvInfo.getEnvInfo(BiCiApplication.application);
		}
		ajaxParams.put("platform", "android");
		ajaxParams.put("source", env.getAppKey());
		ajaxParams.put("UDID", env.getImei());
		ajaxParams.put("currentVersion", String.valueOf(env.getVersionCode()));
		ajaxParams.put("ip", env.GetHostIp());
		// Empty when no userid has been saved.
		ajaxParams.put("userid", BiCiApplication.prefrenceUtil.getString("userid", ""));
		ajaxParams.put("package", env.getPkgName());
		ajaxParams.put("phoneType", env.getPhoneType());
		// Sends the same IMEI value already sent as UDID.
		ajaxParams.put("token", env.getImei());
		// Fourteen digits, from year down to seconds, taken from the device clock at call time.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		ajaxParams.put("currenttime", "" + sdf.format(date));
	}

}
