/*
 * Opens a screen whose only content is a QysdsjmbaDetailFragment placed in the contanier view, and
 * keeps the sxid extra from the launching intent in a static field for other code to read while
 * the screen lives.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class QysdsjmbaActivity extends BaseActivity {
    public static String sxid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("企业所得税减免备案");
        startTimer();
    }

    private void startTimer() {
        if(getIntent().getExtras()!=null)
            sxid = getIntent().getExtras().getString("sxid");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        QysdsjmbaDetailFragment fragment = new QysdsjmbaDetailFragment();
        ft.add(R.id.contanier, fragment);
        // Allows the commit even after the activity state was saved, instead of throwing.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Clears the static value so a later screen opened without an sxid extra does not see this
        // one's.
        sxid = "";
        super.onDestroy();
    }
}
