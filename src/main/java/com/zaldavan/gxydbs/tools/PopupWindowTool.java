/*
 * Wraps a ListView of strings in a focusable PopupWindow with a white background. A tapped row
 * goes to whatever item listener is set, and the menu stays open until dismiss is called.
 */
package com.zaldavan.gxydbs.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.List;

/**
 * A drop-down menu of text rows under an anchor view; a tapped row goes to the item listener, which
 * closes the menu itself.
 */
public class PopupWindowTool {

    private final PopupWindow popupWindow;
    private final ListView listView;

    public PopupWindowTool(Context context, String[] items) {
        // The array constructor sets no listener, so taps do nothing until setItemClickListener is
        // called.
        this(context, Arrays.asList(items), null);
    }

    public PopupWindowTool(Context context, List<String> items, AdapterView.OnItemClickListener listener) {
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
        // The final true makes the popup focusable. Together with outside-touchable and the
        // background below, this lets a tap outside or the back key close it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void show(View anchor) {
        // The menu opens just below the anchor, aligned to its left edge.
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
