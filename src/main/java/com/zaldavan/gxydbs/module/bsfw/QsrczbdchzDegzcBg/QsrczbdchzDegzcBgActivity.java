/*
 * Hosts the report screen and adds one fragment to the container, choosing it by the static sxid
 * read from the intent extras. The PDF fragment also reads that static, and onDestroy resets it to
 * "".
 */
package com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class QsrczbdchzDegzcBgActivity extends BaseActivity {


    public static String sxid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        changeTitle("欠税人处置不动产或者大额资产报告");
        startTimer();


    }


    private void startTimer() {
        if (getIntent().getExtras() != null) {
            sxid = getIntent().getExtras().getString("sxid");
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // sxid is null only when extras exist without an "sxid" key. With no extras it keeps its
        // current non-null value, "" after a destroy, so the detail fragment is added.
        if (sxid == null) {
            transaction.add(R.id.contanier, new QsrczbdchzDegzcXzzlFragment());
        } else {
            transaction.add(R.id.contanier, new QsrczbdchzDegzcDetailFragment());
        }
        transaction.commitAllowingStateLoss();

    }

    @Override
    protected void onDestroy() {
        sxid = "";
        super.onDestroy();
    }
}
