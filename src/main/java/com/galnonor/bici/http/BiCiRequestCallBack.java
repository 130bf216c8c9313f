/*
 * Maps BiCiAjaxCallBack's onCallBackFailure onto onReceiveFailure, which does nothing unless
 * overridden; the boolean constructor passes isShow on to the parent.
 */
package com.galnonor.bici.http;

/**
 * Callback for BiCiHttpUtils: the status handling of BiCiAjaxCallBack, with
 * onReceiveFailure() as the failure hook. T is the body type (always String).
 */
public abstract class BiCiRequestCallBack<T> extends BiCiAjaxCallBack {
	public BiCiRequestCallBack() {
	}

	public BiCiRequestCallBack(boolean isShow) {
		super(isShow);
	}

	public void onReceiveFailure() {
	}

	@Override
	public void onCallBackFailure() {
		onReceiveFailure();
	}
}
