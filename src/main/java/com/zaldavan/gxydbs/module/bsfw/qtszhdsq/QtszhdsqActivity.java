/*
 * Hosts the flow in a single container: onCreate adds a QtszhdsqFragment, and the public lists
 * hold the records that fragment and its step screens fill, replace and read back when building
 * the request.
 */
package com.zaldavan.gxydbs.module.bsfw.qtszhdsq;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QtszhdsqActivity extends BaseActivity {

    /**
     * Static, so it is shared across instances; QtszhdsqFragment sets it false while hidden and
     * true when shown again.
     */
    public static boolean isBack = true;

    public List<Map<String, String>> nsrjbxxList = new ArrayList<>();
    public List<Map<String, String>> ysxList = new ArrayList<>();
    public List<Map<String, String>> hdqx = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_qtszhdsq);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        QtszhdsqFragment fragment = new QtszhdsqFragment();
        transaction.add(R.id.contanier, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The three setters append rather than replace; QtszhdsqFragment reads only index 0 of
     * nsrjbxxList and hdqx.
     */
    public void setNsrjbxxList(Map<String, String> nsrjbxxMap) {
        this.nsrjbxxList.add(nsrjbxxMap);
    }

    public void setYsxList(Map<String, String> ysxMap) {
        this.ysxList.add(ysxMap);
    }

    public void setHdqxList(Map<String, String> hdqxMap) {
        this.hdqx.add(hdqxMap);
    }
}
