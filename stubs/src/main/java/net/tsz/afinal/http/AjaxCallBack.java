// Stand-in for afinal's AjaxCallBack: a small replacement of the members bici calls; not the vendor's code.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
