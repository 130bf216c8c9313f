/*
 * onTouchEvent turns a downward pull at the top into a growing header and an upward drag at the
 * bottom into a load-more request. Releasing the pull past refreshHeight calls starRefresh, which
 * sets refreshing and calls onRefresh. The listener must later call stopRefresh or stopLoadMore;
 * until it does, pulls are ignored and further loads refused. The footer tap and the upward drag
 * share startLoadMore and its guard.
 */
package com.galnonor.bici.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (always row 0, so item positions start at 1) and a
 * load-more footer, shown while pull-load is enabled, that loads on a tap or an upward pull.
 */
public class XListView extends ListView {
	private final TextView header, footer;
	/**
	 * 60dp in pixels: the header height that arms a refresh, and the unit of the touch thresholds.
	 */
	private final int refreshHeight;
	private IXListViewListener listener;
	private boolean refreshEnable = true, loadEnable, refreshing, loading;
	private String time;
	/**
	 * lastY is -1 between gestures; downY is where the current gesture began.
	 */
	private float lastY = -1, downY;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// The header starts at height 0, closed, with its text at the bottom so it appears as the
		// header opens.
		header = row(context, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0);
		footer = row(context, Gravity.CENTER, LinearLayout.LayoutParams.WRAP_CONTENT);
		footer.setText("查看更多");
		footer.setVisibility(GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The wrapping boxes, not the TextViews, become the list's header and footer, and neither
		// is selectable.
		addHeaderView((View) header.getParent(), null, false);
		addFooterView((View) footer.getParent(), null, false);
	}

	/** A text row inside a wrapping box, so that the row's height (or GONE) sets the box's. */
	private TextView row(Context context, int gravity, int height) {
		LinearLayout box = new LinearLayout(context);
		TextView tv = new TextView(context);
		tv.setGravity(gravity);
		tv.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		box.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return tv;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		if (!enable) {
			// Turning pull-refresh off also closes an open header.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	/** Shown in the header under the hint. */
	public void setRefreshTime(String time) {
		this.time = time;
	}

	/** Shows the header as refreshing (if pull-refresh is on) and calls onRefresh. */
	public void starRefresh() {
		refreshing = true;
		// With pull-refresh off, refreshing is still set and onRefresh still called; only the
		// header stays shut.
		if (refreshEnable) {
			setHeaderHeight(refreshHeight);
			setHint("正在加载...");
		}
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		if (loadEnable && !loading) {
			loading = true;
			footer.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private int headerHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}

	private void setHint(String hint) {
		header.setText(time == null ? hint : hint + "\n上次更新时间：" + time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		// An event that arrives with no DOWN seen starts the gesture here.
		if (lastY == -1) {
			lastY = downY = y;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;
			lastY = y;
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
				// The header changes by half the finger movement, shrinking on upward moves but
				// never below 0. Example at density 1: refreshHeight is 60, so a pull of about 130
				// px makes the header about 65 px, past the threshold.
				setHeaderHeight(headerHeight() + (int) (dy / 2));
				setHint(headerHeight() > refreshHeight ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && headerHeight() > 0) {
				// CANCEL never refreshes; a short or cancelled pull closes the header.
				if (headerHeight() > refreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					starRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (downY - y > refreshHeight / 2 && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		// Every event still reaches ListView, so the list scrolls normally.
		return super.onTouchEvent(ev);
	}
}
