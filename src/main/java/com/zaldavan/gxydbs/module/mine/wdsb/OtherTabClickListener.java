/*
 * Switches the owning MyDeclareFragment to tab "s" when allItems has any entry, enabling pull to
 * refresh only while the trimmed search text is empty.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import android.text.TextUtils;
import android.view.View;

class OtherTabClickListener implements View.OnClickListener {
    MyDeclareFragment fragment;

    @Override
    public void onClick(View v) {
        if (fragment.allItems.size() > 0) {
            fragment.tabType = "s";
            if (TextUtils.isEmpty(fragment.searchEdit.getText().toString().trim())) {
                fragment.refreshLayout.setEnabled(true);
            } else {
                fragment.refreshLayout.setEnabled(false);
            }
        }
    }
}
