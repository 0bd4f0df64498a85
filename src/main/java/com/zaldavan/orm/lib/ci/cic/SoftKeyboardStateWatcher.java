/*
 * Registers itself on the root view's layout observer at construction and, after each global
 * layout, compares the window's full height with its visible frame to decide whether the soft
 * keyboard is up. The opened flag carries state between layouts, so each listener hears once per
 * change rather than on every layout pass.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens and closes, from how much of the view's window is covered.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<SoftKeyboardStateListener>();
    private final View rootView;
    private boolean opened;

    public SoftKeyboardStateWatcher(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Height hidden below the visible frame; e.g. a root of 2000 px with a visible frame of
        // 1200 px gives covered 800.
        int covered = rootView.getRootView().getHeight() - r.height();
        // More than a quarter of the height counts as open: 800 > 2000 / 4 = 500, so listeners get
        // onSoftKeyboardOpened(800).
        if (!opened && covered > rootView.getRootView().getHeight() / 4) {
            opened = true;
            for (SoftKeyboardStateListener l : listeners) l.onSoftKeyboardOpened(covered);
        } else if (opened && covered <= rootView.getRootView().getHeight() / 4) {
            opened = false;
            for (SoftKeyboardStateListener l : listeners) l.onSoftKeyboardClosed();
        }
    }
}
