/*
 * Hosts the invoice application flow in one container and adds DkxzFragment when created. Its
 * static seller, buyer and goods collections are shared state that the fragments read, such as
 * ZzsdkptfpPdfFragment reading zgswjgmc from xsfMap.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkptfpsqb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税代开普通发票申请表--主界面（包含购方，销方相关业务逻辑）
 */
public class ZzsdkptfpsqbActivity extends BaseActivity {
    /**
     * These are static, so they belong to the class, not to one activity instance, and keep their
     * contents until onDestroy replaces them.
     */
    public static Map<String,Object> xsfMap=new HashMap<String, Object>();
    public static Map<String, Object> gmfMap=new HashMap<String, Object>();
    public static List<Map<String,Object>> jsList=new ArrayList<Map<String, Object>>();
    public static List<Map<String,Object>> lwhwList=new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.contanier, new DkxzFragment());
        // commitAllowingStateLoss lets the add proceed even after the state has been saved,
        // accepting that the change may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Emptied, so the screen opened again starts without the last application's parties and goods.
        xsfMap = new HashMap<String, Object>();
        gmfMap = new HashMap<String, Object>();
        jsList = new ArrayList<Map<String, Object>>();
        lwhwList = new ArrayList<Map<String, Object>>();
    }
}
