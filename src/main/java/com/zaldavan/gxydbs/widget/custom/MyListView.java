/*
 * A ListView that reports the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义listview
 */
public class MyListView extends ListView
{

    public MyListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /**
     * 重写该方法，达到使ListView适应ScrollView的效果,重新确定ListView的高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, and with AT_MOST the list
        // measures every row instead of clipping to a viewport.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
