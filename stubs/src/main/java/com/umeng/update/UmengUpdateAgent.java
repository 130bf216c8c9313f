// Stand-in for Umeng's update service, which can't be had: only the members bici calls (own code, not the vendor's).
package com.umeng.update;

public class UmengUpdateAgent {
	/** The newer version that the service offers: none, unless a test's own call gives one. */
	public static String newerVersion;

	/** Asks the service; the listener hears the newer version, or null when the app is the newest. */
	public static void update(UmengUpdateListener listener) {
		// The listener hears the answer on the caller's thread before update returns, while the
		// real service answers later, after a network check.
		listener.onUpdateReturned(newerVersion);
	}
}
