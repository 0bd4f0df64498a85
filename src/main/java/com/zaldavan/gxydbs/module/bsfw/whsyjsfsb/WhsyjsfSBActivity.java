/*
 * Hosts a single WhsyjsfSBFragment in the container view and forwards the period and flag strings
 * from the launching intent as fragment arguments. The list extra arrives as "zspmlist" and is
 * passed on under "zspmArray".
 */
package com.zaldavan.gxydbs.module.bsfw.whsyjsfsb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;

public class WhsyjsfSBActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_dqdezxsb_new);
        WhsyjsfSBFragment mFragment = new WhsyjsfSBFragment();
        String yzsrBq = getIntent().getStringExtra("yzsrBq");
        String skqq = getIntent().getStringExtra("skqq");
        String skqz = getIntent().getStringExtra("skqz");
        String tzbz = getIntent().getStringExtra("tzbz");
        ArrayList<String> zspmlist = getIntent().getStringArrayListExtra(
                "zspmlist");
        // Arguments are attached only when all three of these are present; tzbz and the list may
        // still be null, and if any of the three is missing the fragment gets no arguments at all.
        if (yzsrBq != null && skqq != null && skqz != null) {
            Bundle bundle = new Bundle();
            bundle.putString("yzsrBq", yzsrBq);
            bundle.putString("skqq", skqq);
            bundle.putString("skqz", skqz);
            bundle.putString("tzbz", tzbz);
            bundle.putStringArrayList("zspmArray", zspmlist);
            mFragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contanier, mFragment);
        // This commit is allowed even after the activity's state was saved, at the cost that the
        // add may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }

}
