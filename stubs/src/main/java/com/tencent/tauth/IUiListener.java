// Stand-in for the QQ SDK (own code, not the vendor's).
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
