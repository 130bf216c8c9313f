/*
 * Rows for a dialog that lists phone numbers. Each row is a TextView built in code, and its click
 * listener dismisses the owning dialog and then starts ACTION_DIAL with a "tel:" URI, which opens
 * the dialer without placing the call.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per phone number; a tap closes the dialog and opens the dialer with that number.
 */
public class TelAdapter extends BaseAdapter {
	private String[] tels;
	private Activity activity;
	private Dialog dialog;

	public TelAdapter(String[] tels, Activity activity, Dialog dialog) {
		this.tels = tels;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return tels.length;
	}

	@Override
	public Object getItem(int position) {
		return tels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every recycled view is one of the TextViews created below, so the cast holds; styling is
		// applied only when a view is first created.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(activity);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			// Converts 12dp to pixels, e.g. density 2.0 gives 24px of padding on each side.
			int p = (int) (12 * activity.getResources().getDisplayMetrics().density);
			tv.setPadding(p, p, p, p);
		}
		// The number is trimmed, and the listener is rebound on every call so a recycled row dials
		// its current number.
		final String tel = tels[position].trim();
		tv.setText(tel);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
		});
		return tv;
	}
}
