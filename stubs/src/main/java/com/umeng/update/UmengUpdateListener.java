// Stand-in for Umeng's update service (own code, not the vendor's).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(String newerVersion);
}
