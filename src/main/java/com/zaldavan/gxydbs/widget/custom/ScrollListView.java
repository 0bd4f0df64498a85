package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView for use inside a ScrollView; it is MyListView, which shows all rows at full height.
 */
public class ScrollListView extends MyListView {

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
