/*
 * Shows the property transaction declaration screen by inflating a container layout and adding a
 * new FcjyxxsbFragment into it; the commit allows state loss, so it goes through even if the
 * activity state was already saved.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxsb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

//房产交易信息申报
public class FcjyxxsbActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        getSupportFragmentManager().beginTransaction().add(R.id.contanier,new FcjyxxsbFragment()).commitAllowingStateLoss();
    }
}
