/*
 * Focuses a text field and asks the input method to show the keyboard for it.
 */
package com.galnonor.bici.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtil {

	/** Focuses the field and opens the keyboard once the field is on screen. */
	public static void showInputMethod(Context context, final EditText editText) {
		final InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.requestFocus();
		// Posting defers the request until the view's queue runs, after the current layout and
		// focus change, because showing the keyboard for a field that is not yet ready can be
		// ignored.
		editText.post(new Runnable() {
			@Override
			public void run() {
				// SHOW_IMPLICIT lets the system decide against showing the keyboard, for example
				// when a hardware keyboard is present.
				manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
}
