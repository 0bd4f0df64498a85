// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh, not served).
// A vertical layout holding a label and the refreshable view: a pull from the start or the end of
// the view, as the mode allows, calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DISTANCE = 100;

	private final T refreshableView;
	private final TextView label;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		label = new TextView(context);
		label.setVisibility(GONE);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence text) {
				label.setText(text);
			}
		};
	}

	public final void onRefreshComplete() {
		label.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			float pulled = event.getY() - downY;
			if ((mode == Mode.PULL_FROM_START && pulled > PULL_DISTANCE && isReadyForPullStart())
					|| (mode == Mode.PULL_FROM_END && -pulled > PULL_DISTANCE && isReadyForPullEnd())) {
				label.setVisibility(VISIBLE);
				listener.onRefresh(this);
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
