/*
 * Shows one line per map of the given list, in list order. On a tap it passes that row's position
 * and nsrsbh value to the listener, then closes the dialog. The body layout must be set before the
 * list view is looked up in it.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the natural persons a query found (xm and nsrsbh of each row) and hands the tapped row's
 * index and taxpayer number to the listener.
 */
public class ZrrxxDialog extends BaseDialog {

    public interface OnListener {
        void onItemSelected(int index, String nsrsbh);
    }

    public ZrrxxDialog(Context context, String title, final List<Map<String, Object>> list, final OnListener listener) {
        super(context, title);
        setBodyLayout(R.layout.dialog_zrrxx);
        List<String> rows = new ArrayList<String>();
        for (Map<String, Object> row : list) {
            // String concatenation turns a missing xm or nsrsbh into the text "null"; two spaces
            // separate the two values.
            rows.add(row.get("xm") + "  " + row.get("nsrsbh"));
        }
        ListView listView = (ListView) findViewById(R.id.lv_zrrxx);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly because rows was built from it in the same
                // order.
                listener.onItemSelected(position, String.valueOf(list.get(position).get("nsrsbh")));
                dismiss();
            }
        });
    }
}
