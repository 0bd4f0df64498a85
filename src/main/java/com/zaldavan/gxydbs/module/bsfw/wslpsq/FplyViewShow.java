/*
 * Binds one row of the invoice type list: a select toggle, the type name, the quantity available
 * and an editable pickup quantity. Each change is reported to the FragmentStatuHd callback with
 * the row position, a map whose lysl key holds the quantity text, and a code. The codes are 1 for
 * select, 2 for deselect and 3 for a quantity change. The select field keeps this row's toggle
 * state between clicks.
 */
package com.zaldavan.gxydbs.module.bsfw.wslpsq;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.Map;

public class FplyViewShow {

    private ImageView ivXuanze;
    private Boolean select = false;
    private FragmentStatuHd callback;
    private EditText ed_lyfs;
    private TextView tv_klyfs;


    public void bind(View view, final Map<String, Object> data, final int position, Boolean select, final FragmentStatuHd callback) {
        // The toggle state is seeded from the caller so the first click flips the state the row
        // was drawn with.
        this.select = select;
        this.callback = callback;
        ivXuanze = (ImageView) view.findViewById(R.id.iv_xz);
        final TextView mc = (TextView) view.findViewById(R.id.tv_fpmc);
        this.tv_klyfs = (TextView) view.findViewById(R.id.tv_klyfs);
        this.ed_lyfs = (EditText) view.findViewById(R.id.et_lyfs);
        ivXuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FplyViewShow.this.select) {
                    ivXuanze.setImageResource(R.drawable.wei_xuan_zhong);
                    FplyViewShow.this.select = false;
                    Map<String, Object> map = new HashMap<>();
                    // The current quantity text is sent with the toggle, so the callback sees the
                    // quantity at the moment of selection.
                    map.put("lysl", ed_lyfs.getText() + "");
                    callback.onStatusChanged(map, position, 2);
                } else {
                    ivXuanze.setImageResource(R.drawable.xuan_zhong_an_niu);

                    Map<String, Object> map = new HashMap<>();
                    map.put("lysl", ed_lyfs.getText() + "");
                    callback.onStatusChanged(map, position, 1);

                    FplyViewShow.this.select = true;
                }
            }
        });

        if (select) {
            ivXuanze.setImageResource(R.drawable.xuan_zhong_an_niu);
        } else {
            ivXuanze.setImageResource(R.drawable.wei_xuan_zhong);
        }
        mc.setText(data.get("fpzlmc") + "");
        tv_klyfs.setText(data.get("kgpsl") + "");
        // The text is set before the watcher is attached, so loading the row's stored value does
        // not report a change.
        ed_lyfs.setText(data.get("lysl") + "");

        // 领用数量超过可领用数量时清空输入
        ed_lyfs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // ".", an empty field, or the text "null" count as zero, and lysl "0" is reported
                // with code 3.
                if ((s + "").equals(".") || (s + "").equals("")||(s + "").equals("null")) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("lysl", "0");
                    callback.onStatusChanged(map, position, 3);
                } else {
                    if (Double.parseDouble(s + "") > 0) {
                        // Example: with 5 available, typing 8 clears the field, which runs this
                        // watcher again with "" and reports "0"; typing 3 reports "3". A value of
                        // zero or less reports nothing.
                        if (Double.parseDouble(tv_klyfs.getText() + "") < Double.parseDouble(s + "")) {
                            ed_lyfs.setText("");
                        } else {
                            Map<String, Object> map = new HashMap<>();
                            map.put("lysl", ed_lyfs.getText() + "");
                            callback.onStatusChanged(map, position, 3);
                        }
                    }

                }


            }
        });


    }

}
