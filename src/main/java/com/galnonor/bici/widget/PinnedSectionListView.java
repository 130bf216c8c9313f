/*
 * Declares the adapter contract for sectioned lists, a ListAdapter that also answers, per view
 * type, whether rows of that type are section headers; the view itself adds only the two standard
 * constructors and inherits all of ListView's behaviour.
 */
package com.galnonor.bici.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for sectioned lists. The adapter tells which view types are section headers; here the
 * headers scroll with the list like other rows.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		/**
		 * Takes a view type, not a position; true marks rows of that type as section headers.
		 */
		boolean isItemViewTypePinned(int viewType);
	}

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
