/*
 * Shows a modal list of strings with a title, a search box and two close controls, and reports the
 * tapped string and its index to an OnListener. The constructor shows the dialog, sets the body
 * layout and wires the list. bindSearch then rebuilds the list on every keystroke from the
 * caller's full list, swapping in a new adapter and a click handler that read the filteredItems
 * field. A pick from either list dismisses the dialog, and the inner adapter reuses rows through a
 * holder kept in the row's tag.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds12wyssb;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class Fddiolog extends BaseDialog implements View.OnClickListener {
    OnListener listener;
    ListView listView;
    TextView titleView;
    EditText searchInput;
    /**
     * Rebuilt on each text change; the filtered click handler reads this field at tap time, so it
     * indexes the list currently shown.
     */
    List<String> filteredItems;


    /**
     * flag is passed to the base dialog and also shown as the title; item must be non-null,
     * because the adapter, the first click handler and the search filter all read it directly.
     */
    public Fddiolog(Context context, String flag, final List<String> item, OnListener onListener) {
        super(context, flag);
        show();
        this.listener = onListener;
        this.setBodyLayout(R.layout.fragment_zzsfpdklbb);
        titleView = (TextView) findViewById(R.id.tv_bt);
        titleView.setText(flag);
        listView = (ListView) findViewById(R.id.lv_zzslb);
        searchInput = (EditText) findViewById(R.id.et_ss);
        listView.setAdapter(new adapter(item));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // This handler indexes the unfiltered item list, and it stays in place only until
                // the first text change replaces it.
                listener.onItemSelected(item.get(position), position);
            }
        });
        LinearLayout llBt = (LinearLayout) findViewById(R.id.ll_bt);//中心布局
        llBt.setVisibility(View.GONE);
        bindSearch(searchInput, listView, item);

        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView qx = (TextView) findViewById(R.id.tv_qx);
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Receives the chosen string and its index in whichever list was on screen when it was tapped.
     */
    public interface OnListener {
        void onItemSelected(String value, int position);

    }

    private void bindSearch(final EditText editTextSearch, final ListView listView, final List<String> items) {
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read from the EditText and trimmed rather than taken from s;
                // matching is a case-sensitive substring test, and blank input keeps every item.
                String searchString = editTextSearch.getText().toString().trim();
                filteredItems = new ArrayList<String>();
                for (String item : items) {
                    if (item.contains(searchString)) {
                        filteredItems.add(item);
                    }
                }
                // Each keystroke sets a new adapter and a new listener instead of updating the
                // existing adapter's data.
                listView.setAdapter(new adapter(filteredItems));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position counts within filteredItems, not the original list: with items
                        // [a, ab, b] and search b the list shows [ab, b], and tapping b reports
                        // (b, 1) although b sits at index 2 in item.
                        Fddiolog.this.listener.onItemSelected(filteredItems.get(position).toString(), position);
                        dismiss();
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private class adapter extends BaseAdapter {
        private List<String> items;

        public adapter(List<String> items) {
            this.items = items;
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
            // Row ids are plain positions, so they change meaning whenever a new filtered adapter
            // is set.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler myViewhodler;
            View view;
            if (convertView == null) {
                myViewhodler = new MyViewhodler();
                view = View.inflate(context, R.layout.list_item_tcxspb, null);
                myViewhodler.label = ((TextView) view.findViewById(R.id.tv_view));
                // The holder rides on the row's tag, so a recycled convertView can reuse its label
                // without another findViewById.
                view.setTag(myViewhodler);
                // AutoUtils.autoSize is applied only when a row is first inflated; recycled rows already
                // carry it.
                AutoUtils.autoSize(view);
            } else {
                view = convertView;
                myViewhodler = (MyViewhodler) view.getTag();
            }
            myViewhodler.label.setText(items.get(position));
            return view;
        }


    }

    private class MyViewhodler {
        TextView label;
    }
}
