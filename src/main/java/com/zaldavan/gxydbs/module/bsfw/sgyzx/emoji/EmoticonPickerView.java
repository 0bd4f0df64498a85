/*
 * Shows MoonUtil.EMOTICONS in a seven-column grid, with a delete key added last, and reports the
 * tapped key to the listener passed to show. Each cell shows the map's value for its key, and the
 * delete cell shows a delete symbol. The listener gets the key itself, or "/DEL" for the delete
 * cell.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon keyboard: a grid of the emoticons and a delete key.
 */
public class EmoticonPickerView extends GridView {
    private static final String DELETE = "/DEL";
    private IEmoticonSelectedListener listener;

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        // The keys are copied once here, so the grid follows the map's iteration order at
        // construction, and later changes to EMOTICONS do not show.
        final List<String> keys = new ArrayList<>(MoonUtil.EMOTICONS.keySet());
        keys.add(DELETE);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, keys) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                String key = keys.get(position);
                view.setGravity(Gravity.CENTER);
                view.setText(DELETE.equals(key) ? "\u232B" : MoonUtil.EMOTICONS.get(key));
                return view;
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before show is called are ignored, because no listener is set yet.
                if (listener != null) {
                    listener.onEmojiSelected(keys.get(position));
                }
            }
        });
    }

    public void show(IEmoticonSelectedListener listener) {
        this.listener = listener;
        setVisibility(View.VISIBLE);
    }
}
