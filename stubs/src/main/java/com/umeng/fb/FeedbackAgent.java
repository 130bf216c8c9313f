// Stand-in for Umeng's feedback SDK: a small in-process replacement of the members bici calls; not the vendor's code.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {
	/** What the user sent, kept for tests to read (Umeng's service can't be reached). */
	public static final List<String> sent = new ArrayList<String>();
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** Umeng opens its conversation screen; here a dialog with a text field and a send button. */
	public void startFeedbackActivity() {
		final EditText text = new EditText(context);
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(text)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (text.length() > 0) {
							sent.add(text.getText().toString());
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Umeng fetches the replies to what was sent; no one replies here, so there is none to fetch. */
	public void sync() {
	}
}
