/*
 * Shows the given account maps in a two-line list, with "yhzh" on top and "yhhbmc" below, and on a
 * tap passes the tapped map to the listener and then dismisses.
 */
package com.zaldavan.gxydbs.module.bsfw.wqsfxy;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.base.dialog.BaseDialog;

import java.util.List;
import java.util.Map;

/**
 * Lists the taxpayer's deposit accounts (account number and bank) and hands the chosen one to the
 * listener, then closes.
 */
public class selectYhzhxxDialog extends BaseDialog {

    public selectYhzhxxDialog(Context context, String title, final List<Map<String, Object>> accounts,
                              final OnListener listener) {
        super(context, title);
        ListView listView = new ListView(context);
        // The adapter reads the caller's list directly, so a position is also an index into
        // accounts. A map without one of the keys shows an empty line for it.
        listView.setAdapter(new SimpleAdapter(context, accounts, android.R.layout.simple_list_item_2,
                new String[] { "yhzh", "yhhbmc" }, new int[] { android.R.id.text1, android.R.id.text2 }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelected(accounts.get(position));
                dismiss();
            }
        });
        setBodyView(listView);
    }

    public interface OnListener {
        void onSelected(Map<String, Object> item);
    }
}
