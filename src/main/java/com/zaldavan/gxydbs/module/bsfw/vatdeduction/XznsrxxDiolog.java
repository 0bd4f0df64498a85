/*
 * Shows a list of row maps as one-line texts in a dialog and, on a tap, passes the tapped map
 * unchanged to the listener and closes. The texts are built from the maps in list order, so a
 * tapped position is also the index of its map in the caller's list.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Choosing one taxpayer from a query's rows: each row shows its taxpayer number and name, and the
 * chosen row is handed back whole.
 */
public class XznsrxxDiolog extends BaseDialog {

    public interface OnListener {
        void onSelected(Map<String, Object> itemMap);
    }

    public XznsrxxDiolog(Context context, String title, final List<Map<String, Object>> list, final OnListener listener) {
        super(context, title);
        ((LinearLayout) findViewById(R.id.ll_bt)).setVisibility(View.GONE);
        setBodyLayout(R.layout.fragment_tcxslb);
        ((TextView) findViewById(R.id.tv_jgmc)).setText(title);
        // The body layout's search box and clear control are hidden, which leaves a plain pick
        // list whose only other control is the cancel view.
        findViewById(R.id.et_ss).setVisibility(View.GONE);
        findViewById(R.id.tv_qk).setVisibility(View.GONE);
        findViewById(R.id.tv_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        List<String> texts = new ArrayList<>();
        for (Map<String, Object> row : list) {
            // A missing "nsrsbh" drops both it and its trailing space, and a missing "nsrmc" adds
            // nothing: {nsrsbh=A1, nsrmc=B} gives "A1 B", {nsrmc=B} gives "B", and an empty map
            // gives "".
            texts.add((row.get("nsrsbh") == null ? "" : row.get("nsrsbh") + " ") + (row.get("nsrmc") == null ? "" : row.get("nsrmc")));
        }
        ListView listView = (ListView) findViewById(R.id.lv_zzslb);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.list_item_tcxspb, R.id.tv_view, texts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelected(list.get(position));
                dismiss();
            }
        });
    }
}
