// Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (Android-PullToRefresh, not served):
// the label shown above the list while it is pulled.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
