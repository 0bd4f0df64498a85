/*
 * Handles a tap that opens the fourth-level list: once the bank label holds a real choice, it asks
 * the fragment to load branches for that choice and wires item clicks on the branch list. A pick
 * writes the name into branchText, leaves only the branch layout visible, and swaps in the adapter
 * over fragment.blankItems.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 展开第四级列表选择的监听器
 */
class BankBranchOpenListener implements View.OnClickListener {
    ZzszyfpdkFragment fragment;
    TextView branchText;
    View streetLayout;
    TextView bankText;
    ListView branchListView;
    View villageLayout;
    View branchLayout;
    View townLayout;

    @Override
    public void onClick(View v) {
        // Nothing happens while the bank label still shows the placeholder 请选择, so no load starts
        // without a parent choice.
        if (!bankText.getText().toString().equals("请选择")) {
            // This listener sets no adapter itself; the list is handed to the fragment before the
            // load call.
            fragment.pendingListView = branchListView;
            fragment.loadBankBranchesFor(fragment.switchnr(bankText.getText().toString(), fragment.nameCodes));

            branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    branchText.setText(fragment.fourthLevelNames.get(position).toString());
                    townLayout.setVisibility(View.INVISIBLE);
                    villageLayout.setVisibility(View.INVISIBLE);
                    streetLayout.setVisibility(View.INVISIBLE);
                    branchLayout.setVisibility(View.VISIBLE);
                    branchListView.setAdapter(fragment.new adapter(fragment.blankItems));
                }
            });

        }
    }
}
