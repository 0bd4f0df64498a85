// Stand-in for autolayout's AutoUtils (com.zhy.autolayout.utils), not served by any registry: scales a
// view's pixel sizes from the design size to the screen, once per view.
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {
    private static final Set<View> SIZED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /** Scales width and height, and margins and padding too. */
    public static void auto(View view) {
        if (isAutoSized(view)) return;
        autoSize(view);
        float sx = AutoLayoutConifg.getInstance().getScaleX(view.getContext());
        float sy = AutoLayoutConifg.getInstance().getScaleY(view.getContext());
        view.setPadding(Math.round(view.getPaddingLeft() * sx), Math.round(view.getPaddingTop() * sy),
                Math.round(view.getPaddingRight() * sx), Math.round(view.getPaddingBottom() * sy));
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(Math.round(lp.leftMargin * sx), Math.round(lp.topMargin * sy),
                    Math.round(lp.rightMargin * sx), Math.round(lp.bottomMargin * sy));
        }
    }

    /** Scales the width and height given in pixels; match_parent and wrap_content stay. */
    public static void autoSize(View view) {
        if (!SIZED.add(view)) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        if (lp.width > 0) lp.width = Math.round(lp.width * AutoLayoutConifg.getInstance().getScaleX(view.getContext()));
        if (lp.height > 0) lp.height = Math.round(lp.height * AutoLayoutConifg.getInstance().getScaleY(view.getContext()));
        view.setLayoutParams(lp);
    }

    public static boolean isAutoSized(View view) {
        return SIZED.contains(view);
    }
}
