/*
 * Shows a dialog listing caller-supplied maps, with each row displaying the value stored under one
 * key, and a search box that narrows the rows by substring. Tapping a row passes that row's whole
 * map to the OnListener callback. The constructor installs an adapter and click listener over the
 * full data. On every text change, bindSearch replaces both with ones built over filteredList, so
 * a tapped position is looked up in the list that is currently shown.
 */
package com.zaldavan.gxydbs.module.bsfw.yysnssb;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListSelectDialog extends BaseDialog implements View.OnClickListener {

    ListView listView;
    LinearLayout searchLayout;
    OnListener listener;
    String title12;

    public ListSelectDialog(Context context, String title, List<Map<String, Object>> data, String key, OnListener listener) {
        super(context, title);
        this.listener = listener;
        this.title12 = title;
        this.displayKey = key;
        setBodyLayout(R.layout.dialog_choose_search_jmxz);
        searchLayout = (LinearLayout) findViewById(R.id.ll_ss);
        listView = (ListView) findViewById(R.id.lv_zzslb);
        // The cancel view closes the dialog without calling the selection listener.
        findViewById(R.id.tv_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        searchEditText = (EditText) findViewById(R.id.et_ss);
        listView.setAdapter(new adapter(data));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the original data list; this listener is replaced as soon as the search
                // text changes.
                ListSelectDialog.this.listener.onSelect(data.get(position));
            }
        });
        bindSearch(searchEditText, listView, data);
    }

    /**
     * Rebuilt on every search edit; the current click listener indexes into it.
     */
    List<Map<String, Object>> filteredList;
    EditText searchEditText;
    String displayKey;

    public interface OnListener {
        void onSelect(Object object);
    }


    private void bindSearch(final EditText searchEditText, final ListView listView, final List<Map<String, Object>> data) {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After trimming, empty text matches every item, because contains with an empty
                // string is true. Matching is case-sensitive: for key "ab", rows "Cab" and "abc"
                // stay and "AB" is dropped.
                String key = searchEditText.getText().toString().trim();
                filteredList = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> map :
                        data) {
                    // Every item needs a non-null value under displayKey here, since toString is
                    // called on it without a check; non-string values are matched by their
                    // toString text.
                    if (map.get(ListSelectDialog.this.displayKey).toString().contains(key)) {
                        filteredList.add(map);
                    }
                }
                // The adapter and click listener are swapped together, so clicked positions map
                // into filteredList rather than into the full data.
                listView.setAdapter(new adapter(filteredList));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ListSelectDialog.this.listener.onSelect(filteredList.get(position));
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Read-only adapter over one list; the item id is simply the position.
     */
    private class adapter extends BaseAdapter {
        private List<Map<String, Object>> data;

        public adapter(List<Map<String, Object>> data) {
            this.data = data;

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            MyViewhodler viewhodler;
            // Inflates a row only when no recycled view is offered, and caches its TextView in the
            // view tag so recycled rows skip findViewById.
            if (convertView == null) {
                viewhodler = new MyViewhodler();
                view = View.inflate(context,
                        R.layout.item_dialog_choose_jmxz, null);
                viewhodler.textView = (TextView) view
                        .findViewById(R.id.tv_view);
                view.setTag(viewhodler);
            } else {
                view = convertView;
                viewhodler = (MyViewhodler) convertView.getTag();
            }
            try {
                // A missing or null value under displayKey throws here and is caught, which leaves
                // that row's text unchanged.
                viewhodler.textView.setText(data.get(position).get(displayKey).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;

        }

    }

    private class MyViewhodler {
        TextView textView;
    }
}
