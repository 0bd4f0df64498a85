/*
 * Filters the shared dropdown as the user types. On each text change it rebuilds
 * SelectUtils.filtered from items, keeping entries that contain the trimmed keyword, then hands
 * the list and the keyword to SelectUtils.adapter and asks it to redraw. editText and items must
 * be set before the watcher is attached.
 */
package com.zaldavan.gxydbs.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;

final class KeywordTextWatcher implements TextWatcher {

    EditText editText;
    ArrayList items;

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        SelectUtils.filtered = new ArrayList<String>();
        String keyword = editText.getText().toString().trim();

        if (TextUtils.isEmpty(keyword)) {
            // A blank keyword shows the full list; filtered then refers to items itself, not a
            // copy.
            SelectUtils.filtered = items;
        } else {
            for (String item : (ArrayList<String>) items) {
                if (item.contains(keyword)) {
                    SelectUtils.filtered.add(item);
                }
            }
        }

        SelectUtils.adapter.setKeyword(keyword);
        SelectUtils.adapter.setItems(SelectUtils.filtered);
        SelectUtils.adapter.notifyDataSetChanged();
    }
}
