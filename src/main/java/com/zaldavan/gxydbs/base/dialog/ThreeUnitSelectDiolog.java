/*
 * Lets the user walk a flat list of code-table rows as a tree and pick a leaf. path holds the rows
 * opened so far. showLevel rebuilds both the path text and the list from path: it takes the top
 * level when path is empty, and otherwise the children of path's last row. shown keeps the rows
 * behind the adapter's strings so that a tapped position maps back to its row. Picking a leaf
 * passes its text and code to the listener, then closes the dialog.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks one entry of a code table of up to three levels, such as dm_gy_zy. Rows carry "text",
 * "code" and "pcode"; the children of a row are the rows whose pcode is its code. Tapping a row
 * with children opens them, tapping a row without children selects it; the path line goes back up.
 */
public class ThreeUnitSelectDiolog extends BaseDialog {

    public interface onSelectedListener {
        void onSelected(String name, String code);
    }

    /**
     * The caller's list is kept by reference and scanned in full on every level change and every
     * tap, so changes the caller makes to it appear at the next showLevel.
     */
    private final List<Map<String, Object>> items;
    private final List<Map<String, Object>> path = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> shown;
    private final ArrayAdapter<String> adapter;
    private final TextView pathView;

    public ThreeUnitSelectDiolog(Context context, String title, List<Map<String, Object>> items, final onSelectedListener listener) {
        super(context, title);
        this.items = items;
        setBodyLayout(R.layout.dialog_three_unit_select);
        pathView = (TextView) findViewById(R.id.tv_path);
        ListView listView = (ListView) findViewById(R.id.lv_items);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> row = shown.get(position);
                // A row is a leaf when no row names its code as pcode, so leaves can sit at any
                // depth, not only the third.
                if (childrenOf(String.valueOf(row.get("code"))).isEmpty()) {
                    listener.onSelected(String.valueOf(row.get("text")), String.valueOf(row.get("code")));
                    dismiss();
                } else {
                    path.add(row);
                    showLevel();
                }
            }
        });
        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the top level a tap does nothing. Otherwise it drops the last opened row and
                // redraws that row's level.
                if (!path.isEmpty()) {
                    path.remove(path.size() - 1);
                    showLevel();
                }
            }
        });
        // Draws the top level once during construction.
        showLevel();
    }

    private List<Map<String, Object>> childrenOf(String code) {
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : items) {
            // Codes are compared as String.valueOf text, so an Integer code 12 matches a String
            // pcode "12". A missing pcode becomes "null".
            if (code.equals(String.valueOf(row.get("pcode")))) {
                children.add(row);
            }
        }
        return children;
    }

    /** Rows whose pcode names no row of the table are the top level. */
    private List<Map<String, Object>> topLevel() {
        List<String> codes = new ArrayList<String>();
        for (Map<String, Object> row : items) {
            codes.add(String.valueOf(row.get("code")));
        }
        List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : items) {
            // Example: for rows A (code 1, pcode 0) and B (code 2, pcode 1), the codes are [1, 2].
            // A's pcode 0 is not among them, so A is top level; B's pcode 1 is, so B is not.
            if (!codes.contains(String.valueOf(row.get("pcode")))) {
                top.add(row);
            }
        }
        return top;
    }

    private void showLevel() {
        // The path line always starts with the fixed root label, followed by each opened row's
        // text after " > ".
        StringBuilder names = new StringBuilder("全部");
        for (Map<String, Object> row : path) {
            names.append(" > ").append(row.get("text"));
        }
        pathView.setText(names);
        shown = path.isEmpty() ? topLevel() : childrenOf(String.valueOf(path.get(path.size() - 1).get("code")));
        // The adapter is refilled in the same order as shown, which keeps list positions aligned
        // with shown indexes for onItemClick.
        adapter.clear();
        for (Map<String, Object> row : shown) {
            adapter.add(String.valueOf(row.get("text")));
        }
    }
}
