/*
 * Builds one child per adapter row during measure and keeps an offset counting the pixels scrolled
 * left. It lays the children side by side starting at minus that offset. A GestureDetector turns
 * drags into moveTo calls and flings into a Scroller that computeScroll advances each frame, and
 * taps are matched to children by their x position.
 */
package com.galnonor.bici.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * AdapterView that lays its rows out side by side and scrolls them horizontally (drag, fling).
 * All rows are created as children, which suits the short lists it shows.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private boolean dataChanged;
	/**
	 * offset stays within 0 to maxOffset, and maxOffset is the total row width minus the view
	 * width, never below 0.
	 */
	private int offset, maxOffset;
	private final Scroller scroller;
	private final GestureDetector detector;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Rows are rebuilt only on the next measure, which requestLayout triggers.
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching stops a running fling, and returning true is needed for the detector to
				// receive the rest of the gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// This stops a parent, such as a vertical list, from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				// dx is positive when the finger moves left, which scrolls further right into the
				// strip.
				moveTo(offset + (int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// The velocity is negated because a leftward fling, with negative vx, must
				// increase the offset; the limits keep it within 0 to maxOffset.
				scroller.fling(offset, 0, (int) -vx, 0, 0, maxOffset, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// Children receive no touch events themselves, so this hit test on x is
						// the only click path.
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Old children are dropped so no view from the previous adapter is reused.
		removeAllViewsInLayout();
		offset = 0;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Scrolls so that x pixels of the row strip are left of the view. */
	private void moveTo(int x) {
		// Children are shifted in place rather than laid out again. For example, with offset 50
		// and maxOffset 50, moveTo(80) clamps to 50 and nothing moves.
		x = Math.max(0, Math.min(x, maxOffset));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(offset - x);
		}
		offset = x;
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// All touches go to the detector, bypassing children and the normal dispatch.
		return detector.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// moveTo calls invalidate, which causes another computeScroll, so the fling keeps running
		// until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrX());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			dataChanged = false;
			int n = adapter == null ? 0 : adapter.getCount();
			for (int i = 0; i < n; i++) {
				// The child at the same index is passed as the convertView; if the adapter returns
				// a different view, it replaces the old one at that index.
				View old = getChildAt(i);
				View child = adapter.getView(i, old, this);
				if (child != old) {
					if (old != null) {
						removeViewInLayout(old);
					}
					LayoutParams lp = child.getLayoutParams();
					addViewInLayout(child, i, lp != null ? lp : generateDefaultLayoutParams(), true);
				}
			}
			// Children left over after the adapter shrinks are removed.
			if (getChildCount() > n) {
				removeViewsInLayout(n, getChildCount() - n);
			}
		}
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Width is measured UNSPECIFIED so each row takes its natural width, while height
			// follows the parent's spec.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		// Example: three rows 100 px wide in a 250 px view give a width of 300 and a maxOffset of
		// 50, and any larger offset is cut back to 50.
		maxOffset = Math.max(0, width - (right - left));
		offset = Math.min(offset, maxOffset);
		int x = -offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}
}
