/*
 * Hosts a container screen and keeps state in static fields that any class can reach without a
 * reference to the activity. onCreate places a ZjsrdkzpFragment in the container layout. onDestroy
 * resets the time string, the three Is flags and the three maps here, along with the lookup tables
 * held by ZjsrdkzpSkfFragment. Because this state is static, it outlives a single activity
 * instance until that reset runs.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkzp;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ZjsrdkzpActivity extends BaseActivity {

    // 时间
    public static String netTime = "";
    public static Boolean ISSkfxx = false;
    public static Boolean ISFkfxx = false;
    public static Boolean ISLwhwxx = false;
    /**
     * onDestroy clears these maps in place rather than replacing them, so any reference held
     * elsewhere sees them emptied.
     */
    public static Map<String, Object> FKFXX = new HashMap<String, Object>();
    public static Map<String, Object> LWHWXX = new HashMap<String, Object>();
    public static Map<String, Object> SKFXX = new HashMap<String, Object>();
    public static Boolean ISSeason = false;//是否按季  false：按月 true：按季  默认按月
    public static Boolean ISYear = false;//是否按年  false：按月 true：按年
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction xf = fm.beginTransaction();
        xf.add(R.id.contanier, new ZjsrdkzpFragment());
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, at the cost that the added fragment may not be restored.
        xf.commitAllowingStateLoss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This reset matters because static fields survive the activity. Without it, a relaunch in
        // the same process would start with the previous session's time, flags and entries.
        netTime = "";
        ZjsrdkzpActivity.ISSkfxx = false;
        ZjsrdkzpActivity.ISFkfxx = false;
        ZjsrdkzpActivity.ISLwhwxx = false;
        if (FKFXX != null) {
            FKFXX.clear();
        }
        if (SKFXX != null) {
            SKFXX.clear();
        }
        if (LWHWXX != null) {
            LWHWXX.clear();
        }
        // GhfxxDiolog turns bank codes into text through YHHB, so once YHHB is cleared those
        // lookups search an empty table.
        if (ZjsrdkzpSkfFragment.XZQH != null) {
            ZjsrdkzpSkfFragment.XZQH.clear();
        }
        if (ZjsrdkzpSkfFragment.JDXZ != null) {
            ZjsrdkzpSkfFragment.JDXZ.clear();
        }
        if (ZjsrdkzpSkfFragment.YHHB != null) {
            ZjsrdkzpSkfFragment.YHHB.clear();
        }
        if (ZjsrdkzpSkfFragment.KPFS != null) {
            ZjsrdkzpSkfFragment.KPFS.clear();
        }
        if (ZjsrdkzpSkfFragment.HWLW != null) {
            ZjsrdkzpSkfFragment.HWLW.clear();
        }


    }

}
