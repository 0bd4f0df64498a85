/*
 * Backs an editable list in which each row edits two entries of one map, under the keys
 * ZxswdjsqCode.sjqtswzlxxZlKey and sjqtswzlxxSlKey. The constructor stores the caller's list
 * itself, so the caller sees every edit, added row and removal through the same reference that
 * getItems returns. getView builds each row from its map, and the row's text watchers write
 * changes back into items.get(position) as the user types. addItem appends a row and the delete
 * icon removes one, each followed by notifyDataSetChanged so the ListView redraws and renumbers
 * its rows.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorImageView;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorTextview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SjqtswzlxxAdpter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this list, so the empty list exists only until construction
     * finishes; a null argument leaves this field null.
     */
    private List<Map<String, Object>> items = new ArrayList<>();

    public SjqtswzlxxAdpter(Context context, List<Map<String, Object>> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Does nothing when the list is null; otherwise the new map appears as the last row after the
     * redraw.
     */
    public void addItem(Map<String, Object> map) {
        if (items != null) {
            items.add(map);
            notifyDataSetChanged();
        }
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder and a fresh inflated row are made on every call, and convertView is not
        // used, so each row's watchers are attached once to EditTexts that belong only to that
        // row.
        final MyViewHodler mViewHodler = new MyViewHodler();
        final Map<String, Object> map = items.get(position);
        View view = View.inflate(context, R.layout.list_item_sjqtswzlxx, null);
        mViewHodler.nameEdit = (EditText) view.findViewById(R.id.tv_sjqtswzlxx_zl);
        String sjqtswzlxxZl;
        // A missing or null value shows as an empty field; calling toString on it directly would
        // throw.
        if (map.get(ZxswdjsqCode.sjqtswzlxxZlKey) == null) {
            sjqtswzlxxZl = "";
        } else {
            sjqtswzlxxZl = map.get(ZxswdjsqCode.sjqtswzlxxZlKey).toString();
        }
        // The text is set before the watcher is added, so filling the field here does not write
        // the same value back into the map.
        mViewHodler.nameEdit.setText(sjqtswzlxxZl);
        // On every keystroke the map entry becomes the current CharSequence, or the empty string
        // when the field is cleared, so the map stays in step with the field without a separate
        // save step.
        mViewHodler.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 把EditText的新内容写回items中对应的项。
                if (!TextUtils.isEmpty(s))
                    ((Map<String, Object>) items.get(position)).put(ZxswdjsqCode.sjqtswzlxxZlKey, s);
                else
                    ((Map<String, Object>) items.get(position)).put(ZxswdjsqCode.sjqtswzlxxZlKey, "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mViewHodler.quantityEdit = (EditText) view.findViewById(R.id.tv_sjqtswzlxx_sl);
        String sjqtswzlxxSl;
        if (map.get(ZxswdjsqCode.sjqtswzlxxSlKey) == null) {
            sjqtswzlxxSl = "";
        } else {
            sjqtswzlxxSl = map.get(ZxswdjsqCode.sjqtswzlxxSlKey).toString();
        }
        mViewHodler.quantityEdit.setText(sjqtswzlxxSl);
        mViewHodler.quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 把EditText的新内容写回items中对应的项（仅含空格时记为空）。
                String value = s.toString().replace(" ", "");
                // Spaces are stripped only for this test: a field of "  " stores "", but " 5"
                // stores the typed text with its space.
                if (!value.equals(""))
                    ((Map<String, Object>) items.get(position)).put(ZxswdjsqCode.sjqtswzlxxSlKey, s);
                else
                    ((Map<String, Object>) items.get(position)).put(ZxswdjsqCode.sjqtswzlxxSlKey, "");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mViewHodler.detailText = (ColorTextview) view.findViewById(R.id.tv_mx);
        // The row number is one-based, so position 0 is labeled with 1.
        mViewHodler.detailText.setText("明细(" + (position + 1) + ")");
        mViewHodler.deleteButton = (ColorImageView) view.findViewById(R.id.iv_delete);
        mViewHodler.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the row is built; after the removal, notifyDataSetChanged
                // rebuilds every visible row, so the rows that follow get their new, shifted
                // positions and labels.
                if (items != null && items.size() > 0) {
                    items.remove(position);
                    SjqtswzlxxAdpter.this.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /**
     * Holds a row's views only while getView wires them; it is never stored as a view tag.
     */
    private class MyViewHodler {
        private EditText nameEdit;
        private EditText quantityEdit;
        private ColorTextview detailText;
        private ColorImageView deleteButton;
    }
}
