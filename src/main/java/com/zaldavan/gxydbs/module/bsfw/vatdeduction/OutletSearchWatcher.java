/*
 * Filters a list of strings as the user types and shows the matches in a ListView. Picking a match
 * passes it, with the dialog's bankInfo, to the dialog's listener. The dialog, items, listView and
 * searchEdit fields must all be set before the first text change.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

class OutletSearchWatcher implements TextWatcher {
    yhxxdiolog dialog;
    List items;
    ListView listView;
    EditText searchEdit;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the text from searchEdit rather than from s, trimmed. An empty key matches
            // every record, because contains("") is true.
            String key = searchEdit.getText().toString().trim();
            dialog.filteredList = new ArrayList<>();
            List<String> recordList = items;
            for (String record : recordList) {
                if (record.contains(key)) {
                    dialog.filteredList.add(record);
                }
            }
            listView.setAdapter(dialog.new adapter(dialog.filteredList));
            // The click handler indexes into dialog.filteredList, so it must be the same list the
            // adapter was just built from.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.listener.onSelected(dialog.filteredList.get(position).toString(),dialog.bankInfo);
                }
            });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
