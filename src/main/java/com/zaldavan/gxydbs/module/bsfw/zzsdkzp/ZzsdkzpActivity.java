/*
 * Hosts ZzsdkzpFragment and keeps the form state its pages share in public static fields: flags
 * for whether each section is filled, plus the maps and list holding section data. These statics
 * outlive any one instance. onDestroy therefore resets netTime, three of the section flags and a
 * flag in ZzsdkfpActivity, and empties the shared collections here and in ZzsdkfpActivity and
 * ZzsdkzpSkfFragment, so the next launch starts blank.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkzp;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税代开专票：承载页面并保存各页面共享的数据
 */

public class ZzsdkzpActivity extends BaseActivity {
    public static String netTime = "";
    public static Boolean ISSkfxx = false;
    public static Boolean ISFkfxx = false;
    public static Boolean ISLwhwxx = false;
    /**
     * The collections are created once per process. onDestroy empties them in place rather than
     * replacing them, so any reference taken from them earlier also sees them empty afterwards.
     */
    public static Map<String, Object> FKFXX = new HashMap<String, Object>();
    public static Map<String, Object> LWHWXX = new HashMap<String, Object>();
    public static Map<String, Object> SKFXX = new HashMap<String, Object>();
    public static List<Map<String,Object>> LWHWXXLIST = new ArrayList<>();
    public static Boolean ISSeason = false;
    public static Boolean ISYear = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.contanier, new ZzsdkzpFragment());
        // commitAllowingStateLoss commits the add even after the activity state has been saved, at
        // the cost of that change not being kept in the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        netTime = "";
        ISSkfxx = false;
        ISFkfxx = false;
        ISLwhwxx = false;
        // The reset reaches past this class to the static flag and collections of ZzsdkfpActivity
        // and ZzsdkzpSkfFragment, so they also start empty on the next launch.
        ZzsdkfpActivity.ISHwysxx = false;
        if (FKFXX !=null){
            FKFXX.clear();
        }
        if (SKFXX != null){
            SKFXX.clear();
        }
        if (LWHWXX != null){
            LWHWXX.clear();
        }
        if (LWHWXXLIST != null){
            LWHWXXLIST.clear();
        }
        if (ZzsdkfpActivity.HWYSXX != null){
            ZzsdkfpActivity.HWYSXX.clear();
        }
        if (ZzsdkfpActivity.HWYSXXLIST != null){
            ZzsdkfpActivity.HWYSXXLIST.clear();
        }
        if(ZzsdkzpSkfFragment.XZQH != null){
            ZzsdkzpSkfFragment.XZQH.clear();
        }

        if(ZzsdkzpSkfFragment.JDXZ != null){
            ZzsdkzpSkfFragment.JDXZ.clear();
        }
        if(ZzsdkzpSkfFragment.YHHB != null){
            ZzsdkzpSkfFragment.YHHB.clear();
        }
        if(ZzsdkzpSkfFragment.KPFS != null){
            ZzsdkzpSkfFragment.KPFS.clear();
        }
        if(ZzsdkzpSkfFragment.HWLW != null){
            ZzsdkzpSkfFragment.HWLW.clear();
        }
    }

}
