/*
 * Shows code-table rows in a list filtered by a search box, reports the picked row's "text" and
 * "code" to whichever listener the dialog was built with, then closes. The list shows only the
 * rows in shown, which filter rebuilds on each change of the search text, so a tapped position is
 * mapped through shown to its row and then to that row's index in the full list. The public
 * constructors differ only in how the clear option is given and which kind of listener is used,
 * and all of them end in the private constructor.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Searchable single-choice dialog over code-table rows ("text" and "code"). With the option on,
 * a clear key reports an empty choice; cancelling reports nothing.
 */
public class TcxsDiolog extends BaseDialog {
    /**
     * The full row list; a null list becomes an empty one, so the dialog opens with nothing to
     * pick.
     */
    private final List<Map<String, Object>> rows;
    /**
     * The rows matching the current search, in the same order as the list's items; list positions
     * index into this list.
     */
    private final List<Map<String, Object>> shown = new ArrayList<>();
    private final OnListener listener;
    /**
     * At most one of the two listeners is set, depending on the constructor; the one that reports
     * positions is reachable only with an int option.
     */
    private final OnListeners listeners;
    private ListView listView;

    public interface OnListener {
        void onSelected(String text, String code);
    }

    public interface OnListeners {
        void onSelected(String text, String code, int position);
    }

    public TcxsDiolog(Context context, String title, List<Map<String, Object>> list, OnListener listener) {
        this(context, title, list, false, listener, null);
    }

    public TcxsDiolog(Context context, String title, List<Map<String, Object>> list, boolean isOption, OnListener listener) {
        this(context, title, list, isOption, listener, null);
    }

    /**
     * Any non-zero option shows the clear key.
     */
    public TcxsDiolog(Context context, String title, List<Map<String, Object>> list, int option, OnListener listener) {
        this(context, title, list, option != 0, listener, null);
    }

    public TcxsDiolog(Context context, String title, List<Map<String, Object>> list, String option, OnListener listener) {
        // Only the string "0" hides the clear key; any other value, including null, shows it.
        this(context, title, list, !"0".equals(option), listener, null);
    }

    public TcxsDiolog(Context context, String title, List<Map<String, Object>> list, int option, OnListeners listeners) {
        this(context, title, list, option != 0, null, listeners);
    }

    private TcxsDiolog(Context context, String title, List<Map<String, Object>> list, boolean isOption,
                       OnListener listener, OnListeners listeners) {
        super(context, title);
        this.rows = list == null ? new ArrayList<Map<String, Object>>() : list;
        this.listener = listener;
        this.listeners = listeners;
        ((LinearLayout) findViewById(R.id.ll_bt)).setVisibility(View.GONE);
        // Must run before the lookups below, which find views inside this body layout.
        setBodyLayout(R.layout.fragment_tcxslb);
        ((TextView) findViewById(R.id.tv_jgmc)).setText(title);
        listView = (ListView) findViewById(R.id.lv_zzslb);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> row = shown.get(position);
                // The index in the full list is found by equality, so when two rows have equal
                // content, the first one's index is reported.
                select("" + row.get("text"), "" + row.get("code"), rows.indexOf(row));
            }
        });
        findViewById(R.id.tv_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; no listener hears of it.
                dismiss();
            }
        });
        View clear = findViewById(R.id.tv_qk);
        clear.setVisibility(isOption ? View.VISIBLE : View.GONE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing reports empty text and code with position -1.
                select("", "", -1);
            }
        });
        final EditText search = (EditText) findViewById(R.id.et_ss);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search text is trimmed, so a search of only spaces shows every row.
                filter(s.toString().trim());
            }
        });
        // An empty key matches every row, so the dialog opens with the full list.
        filter("");
    }

    /**
     * Returns the same dialog, for call chains.
     */
    public TcxsDiolog build() {
        return this;
    }

    private void filter(String key) {
        shown.clear();
        List<String> texts = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            // A row without "text" is shown and searched as "null".
            String text = "" + row.get("text");
            if (text.contains(key)) {
                shown.add(row);
                texts.add(text);
            }
        }
        // A new adapter each time keeps list positions aligned with shown.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.list_item_tcxspb, R.id.tv_view, texts));
    }

    private void select(String text, String code, int position) {
        if (listener != null) {
            listener.onSelected(text, code);
        }
        if (listeners != null) {
            listeners.onSelected(text, code, position);
        }
        // Both listeners run before the dialog closes, so they see the choice first.
        dismiss();
    }
}
