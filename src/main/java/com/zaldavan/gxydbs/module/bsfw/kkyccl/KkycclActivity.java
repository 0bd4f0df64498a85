/*
 * Hosts KkycclFragment and keeps three strings read from the starting intent, the djxh, swjgdm and
 * nsrlx extras, for later reads through its getters.
 */
package com.zaldavan.gxydbs.module.bsfw.kkyccl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class KkycclActivity extends BaseActivity {

    /**
     * Each stays null when there is no intent or the intent lacks the matching extra.
     */
    String registrationNo;
    String taxAuthorityCode;
    String taxpayerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContentView(R.layout.activity_fragment_contanier);
        Intent intent = this.getIntent();
        if (intent != null) {
            registrationNo = intent.getStringExtra("djxh");
            taxAuthorityCode = intent.getStringExtra("swjgdm");
            taxpayerType = intent.getStringExtra("nsrlx");
        }
        // The extras are stored before the fragment transaction is committed.
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        KkycclFragment f = new KkycclFragment();
        transaction.add(R.id.contanier, f);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Getter names follow the extra keys, not the field names; getSkssswjgdm returns the swjgdm
     * extra.
     */
    public String getDjxh() {
        return registrationNo;
    }

    public String getSkssswjgdm() {
        return taxAuthorityCode;
    }

    public String getNsrlx() {
        return taxpayerType;
    }
}
