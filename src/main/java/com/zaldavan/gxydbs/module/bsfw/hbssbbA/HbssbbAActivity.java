/*
 * Hosts a single HbssbbAFragment inside a generic container layout and, when the activity is
 * destroyed, empties the static row lists kept on HbssbbAFragment and on the four pollutant detail
 * fragments. Because those lists are static, they outlive any one screen, so clearing them here is
 * what keeps a new declaration from starting with rows left over from the last one. onCreate must
 * inflate the container before the fragment is added, since the add targets the container's id.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * @Description 环保税申报A
 */
public class HbssbbAActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the view with id contanier that startTimer adds the fragment into,
        // so this call has to come first.
        inflateContentView(R.layout.activity_fragment_contanier);
        startTimer();
    }

    /**
     * Despite its name, this runs no timer: it only adds the form fragment to the container once,
     * at creation.
     */
    private void startTimer() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.contanier, new HbssbbAFragment());
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved, at the cost of the add not being kept in that saved state.
        ft.commitAllowingStateLoss();
    }
    @Override
    protected void onDestroy() {
        // Each shared list is emptied in place rather than set to null, so any code still holding
        // a reference sees an empty list.
        super.onDestroy();
        // Every list is null-checked on its own because any of them may never have been created
        // during this session.
        if (HbssbbAFragment.ZSPM != null) {
            HbssbbAFragment.ZSPM.clear();
        }
        if (HbssbbAFragment.ZSZM != null) {
            HbssbbAFragment.ZSZM.clear();
        }
        if (DqwrwxqFragment.dqswrjcxx1 != null) {
            DqwrwxqFragment.dqswrjcxx1.clear();
        }
        if (DqwrwxqFragment.dqswrjcxx2 != null) {
            DqwrwxqFragment.dqswrjcxx2.clear();
        }
        if (DqwrwxqFragment.dqswrjcxx3 != null) {
            DqwrwxqFragment.dqswrjcxx3.clear();
        }
        if (SwrwxqFragment.swrjcxx1 != null) {
            SwrwxqFragment.swrjcxx1.clear();
        }
        if (SwrwxqFragment.swrjcxx2 != null) {
            SwrwxqFragment.swrjcxx2.clear();
        }
        if (SwrwxqFragment.swrjcxx3 != null) {
            SwrwxqFragment.swrjcxx3.clear();
        }
        if (GtwrwxqFragment.gtwrjcxx1 != null) {
            GtwrwxqFragment.gtwrjcxx1.clear();
        }
        if (GtwrwxqFragment.gtwrjcxx2 != null) {
            GtwrwxqFragment.gtwrjcxx2.clear();
        }
        if (GtwrwxqFragment.gtwrjcxx3 != null) {
            GtwrwxqFragment.gtwrjcxx3.clear();
        }
        if (ZswrwxqFragment.zswrjcxx1 != null) {
            ZswrwxqFragment.zswrjcxx1.clear();
        }
        if (ZswrwxqFragment.zswrjcxx2 != null) {
            ZswrwxqFragment.zswrjcxx2.clear();
        }
        if (ZswrwxqFragment.zswrjcxx3 != null) {
            ZswrwxqFragment.zswrjcxx3.clear();
        }
        // The unnumbered lists are the ones JmmxFragment reads and writes by position, so they are
        // cleared along with the numbered ones.
        if (DqwrwxqFragment.dqswrjcxx != null) {
            DqwrwxqFragment.dqswrjcxx.clear();
        }
        if (SwrwxqFragment.swrjcxx != null) {
            SwrwxqFragment.swrjcxx.clear();
        }
        if (GtwrwxqFragment.gtwrjcxx != null) {
            GtwrwxqFragment.gtwrjcxx.clear();
        }

    }
}
