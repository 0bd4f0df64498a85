/*
 * Hosts HsqjjsdjtsFragment in a container layout and copies text returned by a child activity into
 * that fragment's static dices map.
 */
package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class HsqjjsdjtsAcitvity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        HsqjjsdjtsFragment fragment=new HsqjjsdjtsFragment();
        transaction.add(R.id.contanier, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20 is handled; its "input" extra becomes the "tssqly" entry, which
        // TsfjbxxFragment.onResume shows again in its reason field.
        if(resultCode==20){
            HsqjjsdjtsFragment.dices.put("tssqly",data.getStringExtra("input"));
        }
    }
}
