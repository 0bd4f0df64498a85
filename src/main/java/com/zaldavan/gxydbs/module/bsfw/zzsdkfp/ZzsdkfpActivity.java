/*
 * Hosts the VAT invoice-issuing flow by adding ZzsdkfpFragment to the container, and holds the
 * flow's shared state in public static fields: network time, found-data flags, and payer, payee,
 * goods/services and transport results. Because these fields are static, they outlive the activity
 * instance. onDestroy therefore resets the time and the four flags and clears the result maps and
 * lists, along with the dictionary maps kept as statics in ZzsdkfpSkfFragment, so the next launch
 * starts empty.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkfp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税代开发票--activity
 */
public class ZzsdkfpActivity extends BaseActivity {


    /* 网络时间 */
    public static String netTime = "";

    /* 查询返回方法字段判断数据是否存在 */
    public static Boolean ISSkfxx = false;//收款方信息

    public static Boolean ISFkfxx = false;//付款方信息

    public static Boolean ISLwhwxx = false;//劳务货物信息

    public static Boolean ISHwysxx = false;//货物运输信息

    /* 付款方信息结果集 */
    public static Map<String, Object> FKFXX = new HashMap<>();//付款方信息

    /* 劳务货物信息结果集 */
    public static Map<String, Object> LWHWXX = new HashMap<>();//劳务货物信息

    /* 货物运输信息结果集 */
    public static Map<String, Object> HWYSXX = new HashMap<>();//货物运输信息

    /**
     * The list fields keep multiple entries of a kind, while the map fields hold the single result
     * set of the same kind.
     */
    public static List<Map<String, Object>> LWHWXXLIST = new ArrayList<>();//劳务货物信息列表

    public static List<Map<String, Object>> HWYSXXLIST = new ArrayList<>();//货物运输信息列表

    public static Map<String, Object> SKFXX = new HashMap<>();//收款方信息


    /*季度数据是否保存标识*/
    public static Boolean ISSeason = false;

    /*年度数据是否保存标识*/
    public static Boolean ISYear = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //创建activity
        super.onCreate(savedInstanceState);
        //创建contentView
        inflateContentView(R.layout.activity_fragment_contanier);
        //得到支持库的fragmentManager
        FragmentManager fm = getSupportFragmentManager();
        //事务
        FragmentTransaction ft = fm.beginTransaction();
        //增值税代开发票
        Fragment f = new ZzsdkfpFragment();
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved, at the cost that the add may not survive a state restore.
        ft.add(R.id.contanier, f);
        //提交事务
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // The maps and lists are emptied with clear() rather than replaced, so any code still
        // holding the same references also sees them empty.
        super.onDestroy();
        /* 网络时间 */
        netTime = "";
        /* 查询返回方法字段判断数据是否存在 */
        ISSkfxx = false;//收款方信息
        ISFkfxx = false;//付款方信息
        ISLwhwxx = false;//劳务货物信息
        ISHwysxx = false;//货物运输信息
        /* 本类中的静态变量清空*/
        if (FKFXX != null) {
            FKFXX.clear();//付款方信息
        }
        if (SKFXX != null) {
            SKFXX.clear();//收款方信息
        }
        if (LWHWXX != null) {
            LWHWXX.clear();//劳务货物信息
        }
        if (LWHWXXLIST != null) {
            LWHWXXLIST.clear();//劳务货物信息列表
        }
        if (HWYSXX != null) {
            HWYSXX.clear();//货物运输信息
        }
        if (HWYSXXLIST != null) {
            HWYSXXLIST.clear();//货物运输信息列表
        }
        /* 收款方fragment中的静态变量清空*/
        if (ZzsdkfpSkfFragment.XZQH != null) {
            ZzsdkfpSkfFragment.XZQH.clear();//行政区划字典
        }
        if (ZzsdkfpSkfFragment.JDXZ != null) {
            ZzsdkfpSkfFragment.JDXZ.clear();//街道乡镇字典
        }
        if (ZzsdkfpSkfFragment.YHHB != null) {
            ZzsdkfpSkfFragment.YHHB.clear();//银行行别字典
        }
        if (ZzsdkfpSkfFragment.NSQX != null) {
            ZzsdkfpSkfFragment.NSQX.clear();//纳税期限字典
        }
        if (ZzsdkfpSkfFragment.JMSLX != null) {
            ZzsdkfpSkfFragment.JMSLX.clear();//减免税类型字典
        }
        if (ZzsdkfpSkfFragment.KPFS != null) {
            ZzsdkfpSkfFragment.KPFS.clear();//开票方式字典
        }
        if (ZzsdkfpSkfFragment.HWLW != null) {
            ZzsdkfpSkfFragment.HWLW.clear();//货物劳务字典
        }
        if (ZzsdkfpSkfFragment.DKFPLX != null) {
            ZzsdkfpSkfFragment.DKFPLX.clear();//代开发票类型字典
        }
    }
}
