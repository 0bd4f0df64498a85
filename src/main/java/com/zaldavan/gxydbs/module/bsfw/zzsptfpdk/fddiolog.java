package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.content.Context;

import com.zaldavan.gxydbs.module.bsfw.grsds12wyssb.Fddiolog;

import java.util.List;

/**
 * The searchable list picker of the invoice screens: Fddiolog, reporting the picked text and its
 * position in the shown list.
 */
public class fddiolog extends Fddiolog {

    public interface OnListener {
        void onSelect(String value, String position);
    }

    public fddiolog(Context context, String title, List<String> items, final OnListener listener) {
        super(context, title, items, new Fddiolog.OnListener() {
            @Override
            public void onItemSelected(String value, int position) {
                listener.onSelect(value, String.valueOf(position));
            }
        });
    }
}
