/*
 * Shows the BsrglFragment screen inside a plain container layout. onCreate inflates the container,
 * and then startTimer adds the single fragment in one transaction.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BsrglActivity extends BaseActivity {
    List<Map<String, Object>> dataList1 = new ArrayList<>();
    List<Map<String, Object>> dataList2 = new ArrayList<>();
    List<Map<String, Object>> dataList3 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        startTimer();
    }

    private void startTimer() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment ns = new BsrglFragment();
        // The container id comes from the layout inflated in onCreate, so inflation must happen
        // before this call.
        ft.add(R.id.contanier, ns);
        // This commit still proceeds after the activity has saved its state, but the add may be
        // lost if that state is restored.
        ft.commitAllowingStateLoss();
    }
}
