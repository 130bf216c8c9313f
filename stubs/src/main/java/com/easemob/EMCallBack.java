// Stand-in for Easemob chat 2.x: small in-process chat (own code, not the vendor's).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
