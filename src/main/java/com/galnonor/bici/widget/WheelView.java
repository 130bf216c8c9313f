/*
 * Keeps an integer selection plus a fractional pixel offset. Drags call doScroll directly, while
 * flings and the final settle run on a Scroller that computeScroll drains into doScroll each
 * frame. Only doScroll moves the selection, turning whole rows of offset into index steps and
 * reporting each change. Scrolling listeners hear start once per gesture and finish once the
 * offset has settled to zero. onDraw reads only current and offset, so every state change ends in
 * invalidate. With no adapter or no items, touch, scroll and selection calls do nothing.
 */
package com.galnonor.bici.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.Scroller;

import com.galnonor.bici.adapter.StrericWheelAdapter;
import com.galnonor.bici.adapter.WheelAdapter;
import com.galnonor.bici.listener.OnWheelChangedListener;
import com.galnonor.bici.listener.OnWheelScrollListener;
import com.galnonor.bici.wheel.Wheel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wheel picker: one column of adapter items, dragged or flung and then settled on the item in the
 * middle. setWheels makes it the picker of a {@link Wheel} with an OK and a cancel button.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	/**
	 * lastY is the Scroller position already applied, so computeScroll passes on only the
	 * difference. itemHeight is a row's height in pixels, the unit doScroll converts offset by.
	 */
	private int current, lastY, itemHeight;
	/** Pixels the items are moved down from the rest position of the current item. */
	private float offset;
	/**
	 * dragging is true while a finger is down and holds off the settle. scrolling spans from the
	 * first move to the end of the settle, so the start and finish callbacks fire once each.
	 */
	private boolean cyclic, dragging, scrolling;
	private String label = "";
	private int lineColor = 0xFFCCCCCC, textColor = 0xFF888888, centerColor = 0xFF333333;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private final GestureDetector detector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private OnWheelClickListener clickListener;

	public interface OnWheelClickListener {
		/** One selected value per wheel, or null when the picker is closed without a choice. */
		void onclick(String[] values);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		// The default row height is twice the 20sp text size; setWheels replaces it.
		itemHeight = (int) (paint.getTextSize() * 2);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling or settle where it is.
				scroller.forceFinished(true);
				if (getParent() != null) {
					// Keeps a scrolling parent from taking the vertical drag away from the wheel.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				// distanceY is positive when the finger moves up, so it is negated to move the
				// items with the finger.
				doScroll(-dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				// The fling starts from 0, so lastY is reset to match and the first frame's delta
				// is right.
				lastY = 0;
				// The bounds are far wider than any list, so only deceleration ends the fling, or
				// doScroll at a non-cyclic end.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -0x3FFFFFFF, 0x3FFFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Selection returns to the first item without notifying the changing listeners.
		current = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Interpolator of the settling move onto the middle item. */
	public void setInterpolator(Interpolator interpolator) {
		// A pending settle resumes on the new Scroller at the next computeScroll, because
		// scrolling stays set.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	/** Out-of-range indexes wrap round on a cyclic wheel and are ignored otherwise. */
	public void setCurrentItem(int index) {
		int n = count();
		if (n == 0) {
			return;
		}
		if (index < 0 || index >= n) {
			if (!cyclic) {
				return;
			}
			// Example with n = 5: -1 gives (-1 + 5) % 5 = 4, and 7 gives 2.
			index = (index % n + n) % n;
		}
		offset = 0;
		if (index != current) {
			int old = current;
			current = index;
			notifyChanged(old);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	public String getCurrentItemValue() {
		return count() == 0 ? null : adapter.getItem(current);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void setOnclickListener(OnWheelClickListener listener) {
		clickListener = listener;
	}

	public void setWheels(Wheel[] wheels, Button ok) {
		setWheels(wheels, ok, null);
	}

	/**
	 * Shows wheels[0] (one column; every caller passes one). OK reports its value, title (if
	 * given) reports null, both through the OnWheelClickListener.
	 */
	public void setWheels(Wheel[] wheels, Button ok, Button title) {
		Wheel w = wheels[0];
		Resources r = getResources();
		lineColor = r.getColor(w.overlapColor);
		textColor = r.getColor(w.itemColor);
		centerColor = r.getColor(w.selectedColor);
		int lr = r.getDimensionPixelSize(w.lrPadding), tb = r.getDimensionPixelSize(w.tbPadding);
		setPadding(lr, tb, lr, tb);
		// Rows here are 1.5 times the text size plus the item space, tighter than the
		// constructor's default.
		itemHeight = (int) (paint.getTextSize() * 1.5f) + r.getDimensionPixelSize(w.itemSpace);
		label = w.label == null ? "" : w.label;
		setAdapter(new StrericWheelAdapter(w.items));
		// Matched with equals; if w.selected is not among the items, setAdapter's first item stays
		// selected.
		int selected = Arrays.asList(w.items).indexOf(w.selected);
		if (selected >= 0) {
			setCurrentItem(selected);
		}
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onclick(new String[] { getCurrentItemValue() });
				}
			}
		});
		if (title != null) {
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onclick(null);
					}
				}
			});
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void notifyChanged(int old) {
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, current);
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** Moves the items by dy pixels (down if positive), passing the middle on to the next items. */
	private void doScroll(float dy) {
		int n = count();
		if (n == 0) {
			return;
		}
		int old = current;
		offset += dy;
		// Whole rows of offset become index steps, and the remainder stays within half a row.
		// Example with itemHeight 60: offset 35 rounds to k = 1, so current 4 becomes 3 and offset
		// becomes -25, drawing item 3 25 px above the middle.
		int k = Math.round(offset / itemHeight);
		if (k != 0) {
			// Positive offset moves items down, bringing earlier items to the middle, hence the
			// subtraction.
			int index = current - k;
			offset -= k * itemHeight;
			if (cyclic) {
				index = (index % n + n) % n;
			} else if (index < 0 || index >= n) {
				index = index < 0 ? 0 : n - 1;
				scroller.forceFinished(true);
			}
			current = index;
		}
		// Offset that would show empty space before the first or after the last item is cancelled,
		// so the ends have no overscroll.
		if (!cyclic && (current == 0 && offset > 0 || current == n - 1 && offset < 0)) {
			offset = 0;
		}
		if (old != current) {
			notifyChanged(old);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (count() == 0) {
			return true;
		}
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// This is set before the detector sees the event, so computeScroll won't settle while
			// the finger is down.
			dragging = true;
		}
		detector.onTouchEvent(e);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			invalidate();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs during each draw; the invalidate keeps frames coming until the fling or settle
		// ends.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastY);
			lastY = y;
			invalidate();
		} else if (scrolling && !dragging) {
			// With the Scroller idle and no finger down, a leftover offset of a pixel or more is
			// scrolled back over 400 ms. When that run ends, this branch is reached again and the
			// offset is cleared.
			if (Math.abs(offset) >= 1) {
				lastY = 0;
				scroller.startScroll(0, 0, 0, Math.round(-offset), 400);
			} else {
				offset = 0;
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = 0;
		for (int i = 0; i < count(); i++) {
			String s = adapter.getItem(i);
			if (s != null) {
				// The label is added because the middle row shows it; itemHeight is added as side
				// room.
				width = Math.max(width, paint.measureText(s + label));
			}
		}
		setMeasuredDimension(
				resolveSize((int) width + itemHeight + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float x = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
		float cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
		paint.setColor(lineColor);
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
		// The baseline centres the text on cy, since ascent is negative. It is shifted by offset
		// so all rows move together.
		float base = cy - (paint.descent() + paint.ascent()) / 2 + offset;
		// i runs from -3 to 3: the five visible rows plus one beyond each edge, for rows sliding
		// in.
		for (int i = -VISIBLE_ITEMS / 2 - 1; n > 0 && i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = current + i;
			if (cyclic) {
				index = (index % n + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			String s = adapter.getItem(index);
			if (s == null) {
				continue;
			}
			paint.setColor(i == 0 ? centerColor : textColor);
			// setAlpha comes after setColor, which resets alpha: 255 in the middle, then 195, 135
			// and 75 further out.
			paint.setAlpha(255 - 60 * Math.abs(i));
			canvas.drawText(i == 0 ? s + label : s, x, base + i * itemHeight, paint);
		}
	}
}
