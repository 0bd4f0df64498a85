package com.zaldavan.gxydbs.module.bsfw.bspj;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.ssda.bsjd.BsjdNewFragment;

/**
 * 办税评价 (menu 3054): the list of handled items, each with its rating state; an item not yet
 * rated opens LrpjActivity to rate it.
 */
public class BspjActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("办税评价");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BsjdNewFragment list = new BsjdNewFragment();
        list.setArguments(getIntent().getExtras()); // the row's title, which the list's query reads first
        transaction.add(R.id.contanier, list);
        transaction.commitAllowingStateLoss();
    }
}
