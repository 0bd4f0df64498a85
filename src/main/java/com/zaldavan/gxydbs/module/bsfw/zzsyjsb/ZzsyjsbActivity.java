/*
 * Hosts the declaration flow: onCreate places a ZssyjsbFragment in the container, and the activity
 * then serves as shared state for its fragments. That state is the taxpayer info map, per-screen
 * data, the surcharge item list and a service time, each read or replaced through getters and
 * setters. Getters return the held instances themselves, so a fragment that mutates a list changes
 * what later fragments see; FjsfxxPdfFragment builds its PDF rows from fjsfxxListMap.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsyjsb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzsyjsbActivity extends BaseActivity {
    /**
     * Empty until a fragment calls setServiceTime.
     */
    private String serviceTime = "";
    private Map<String, Object> nsrxxMap = new HashMap<>(); // 保存纳税人信息
    private List<Map<String, Object>> uiListMap = new ArrayList<>(); // 保存所有界面信息
    private List<Map<String,Object>> fjsfxxListMap = new ArrayList<>(); // 保存附加税信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ZssyjsbFragment zssyjsbFragment = new ZssyjsbFragment();
        transaction.add(R.id.contanier, zssyjsbFragment);
        // Allows the commit even after state has been saved, accepting that the transaction may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }


    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public List<Map<String, Object>> getUiListMap() {
        return uiListMap;
    }

    public void setUiListMap(List<Map<String, Object>> uiListMap) {
        this.uiListMap = uiListMap;
    }

    public Map<String, Object> getNsrxxMap() {
        return nsrxxMap;
    }

    public void setNsrxxMap(Map<String, Object> nsrxxMap) {
        this.nsrxxMap = nsrxxMap;
    }

    /**
     * Returns the live list, so callers adding rows modify the activity's copy directly.
     */
    public List<Map<String, Object>> getFjsfxxListMap() {
        return fjsfxxListMap;
    }

    public void setFjsfxxListMap(List<Map<String, Object>> fjsfxxListMap) {
        this.fjsfxxListMap = fjsfxxListMap;
    }
}
