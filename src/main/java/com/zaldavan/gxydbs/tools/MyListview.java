package com.zaldavan.gxydbs.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.widget.custom.MyListView;

/**
 * ListView for use inside a ScrollView; it is widget.custom.MyListView, which shows all rows.
 */
public class MyListview extends MyListView {

    public MyListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
