/*
 * Hosts the application flow in a single container and keeps its id in the static sxid, which
 * RjcjPdfFragment reads to set its bizId. sxid is taken from the launch extras before the first
 * fragment is added and is cleared on destroy.
 */
package com.zaldavan.gxydbs.module.bsfw.rjhjcdlcyqysdsyhsxhxgltjzlcj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class RjhjcdlcyqysdsyhsxhxgltjzlcjActivity extends BaseActivity {
    public static String sxid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("软件和集成电路产业企业所得税优惠事项后续管理提交资料");
        if (getIntent().getExtras() != null) {
            sxid = getIntent().getExtras().getString("sxid");
        }
        startTimer();
    }

    private void startTimer() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment sbmainfragment = new RjhjcdlcyqysdsyhsxhxgltjzlcjFragment();
        ft.add(R.id.contanier, sbmainfragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Resetting the static means a later launch without extras does not reuse this id.
        sxid = "";
        super.onDestroy();
    }
}
