/*
 * Search-box watcher that refilters the dialog's items on every text change and rebuilds the
 * ListView with the matches.
 */
package com.zaldavan.gxydbs.module.bsfw.gdzyssb;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UtilsDialog$3 implements TextWatcher{
    EditText searchInput;
    List items;
    ListView listView;
    UtilsDialog dialog;

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The keyword is trimmed and matched with a case-sensitive contains on each item's text,
        // so an empty keyword keeps every item; for example ab keeps cab but not CAB.
        String keyword = searchInput.getText().toString().trim();
        // A new list replaces dialog.filteredItems on each change, so the dialog holds the matches
        // for the latest keyword.
        dialog.filteredItems = new ArrayList<>();
        for (Map item: (List<Map<String,Object>>)items) {
            if (item.get("text").toString().contains(keyword)) {
                dialog.filteredItems.add(item);
            }
        }
        listView.setAdapter(dialog.new adapter(dialog.filteredItems));
        // Positions are looked up in filteredItems. The callback receives the whole map's string
        // form and the fixed code ss, not the map's text and code entries.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.listener.onItemSelected(dialog.filteredItems.get(i).toString(),"ss");
            }
        });
    }
}
