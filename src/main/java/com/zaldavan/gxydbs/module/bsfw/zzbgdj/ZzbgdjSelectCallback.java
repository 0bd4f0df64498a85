/*
 * Shows the looked-up names in a new Fddiolog titled with title. When a name is picked, it reports
 * that name and the code at the same index to selectListener.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import android.content.Context;
import android.text.TextUtils;

import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.Fddiolog;

import java.util.List;

/**
 * context, title and selectListener must be set before onResult runs.
 */
final class ZzbgdjSelectCallback implements ZzbgdjUtils.OnGetDmListener {
    Context context;
    String title;
    ZzbgdjUtils.OnSelectStringListener selectListener;

    @Override
    public void onResult(List<String> names, final List<String> codes) {
        final List<String> names2 = names;
        new Fddiolog(context, title, names2, new Fddiolog.OnListener() {
            @Override
            public void onItemSelected(String result, int index) {
                // Matching is by text, so repeated names fire onSelected once per match. An empty
                // pick fires nothing.
                if (!TextUtils.isEmpty(result)) {
                    for (int i = 0; i < names2.size(); i++) {
                        if (result.equals(names2.get(i))) {
                            selectListener.onSelected(result, codes.get(i));
                        }
                    }
                }
            }

        });
    }
}
