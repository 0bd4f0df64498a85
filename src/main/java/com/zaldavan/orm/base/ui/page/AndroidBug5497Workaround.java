/*
 * Resizes an activity's content view when the soft keyboard shrinks the visible window area.
 * assistActivity must run after setContentView, because the helper takes the first child of
 * android.R.id.content. A global-layout listener records that view's height at the first layout
 * and then calls adjustLayout on each layout pass. The view's height is set to the visible area
 * while a keyboard appears open, and restored to the recorded height otherwise.
 */
package com.zaldavan.orm.base.ui.page;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 描述: 处理控件遮挡<br>
 *
 */


public class AndroidBug5497Workaround {

    /**
     * The instance is not stored; the layout listener registered in the constructor keeps it
     * referenced.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View contentView;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int statusBarHeight;
    private Activity activity;
    private int fullHeight;

    private AndroidBug5497Workaround(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        FrameLayout content = (FrameLayout) this.activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout() {
                // The first layout usually happens before any keyboard is shown, so this height is
                // used later to restore the view.
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustLayout();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Visible frame height, which excludes the area covered by the keyboard.
        return r.bottom - r.top;
    }
    private boolean firstLayout=true;
    private void adjustLayout() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first pass always adjusts; unchanged heights
        // skip the extra requestLayout.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap over a quarter of the root height counts as a keyboard. Example: root 1920,
            // visible 1000, gap 920 > 480, so the height becomes 1000 plus the status bar height
            // on API 19+. A 60 pixel gap is below 480 and restores fullHeight.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if(Build.VERSION.SDK_INT>=19){
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference +statusBarHeight;
                }else {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
            } else {
                frameLayoutParams.height =fullHeight;
            }
            contentView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
