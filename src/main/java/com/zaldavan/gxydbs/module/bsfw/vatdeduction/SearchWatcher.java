/*
 * Filters a popup list as the user types: each text change rebuilds the rows from the items that
 * contain the trimmed input and rebinds the click handler. A click writes the chosen string into
 * target and dismisses fragment.listDialog.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本变化监听器，用于搜索功能
 */
class SearchWatcher implements TextWatcher {
    EditText searchInput;
    ListView listView;
    List items;
    ZzszyfpdkFragment fragment;
    TextView target;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        String content = searchInput.getText().toString().trim();
        // 搜索，内容为空则遍历整个List，不为空则找输入的列表内容
        List filtered = new ArrayList();
        // An empty or all-space query matches every item, because trimming leaves an empty string
        // and contains of it is true; with items abc and xbc, input bc keeps both and ab keeps
        // one.
        for (Object item : items) {
            if (((String) item).contains(content)) {
                filtered.add(item);
            }
        }
        listView.setAdapter(fragment.new adapter(filtered));
        // The handler captures this call's filtered list, so positions refer to the rows just
        // shown, not to items.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                target.setText((String) (filtered.get(position)));
                fragment.listDialog.dismiss();
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
