/*
 * Hosts the form flow and holds all of its data in public static fields, which the fragments read
 * and write directly. onCreate loads the container layout, places JmqysdshdzsFragment in it and
 * sets the title from the intent's "title" extra. onDestroy calls ClearAll, so the static data
 * does not carry over into the next form.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.CgwgqyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 居民企业参股外国企业信息报告表
 */
public class JmqysdshdzsActivity extends BaseActivity {

    // 基础信息
    public static String qymc = "";
    public static String nsrsbh = "";
    public static String jbrlxdh = "";
    public static Boolean isjmqyflag = false;

    // 业务主体详情
    public static String wgqymc_china = "";
    public static String wgqymc_english = "";
    public static String szgnssbh = "";
    public static String cld_china = "";
    public static String cld_english = "";
    public static String zyywlx = "";
    public static String bbrcgbl = "";

    // 列表数据
    public static List<CgwgqyBean.GdmxBean> gdmxList = new ArrayList<>();
    public static List<CgwgqyBean.JmmxBean> jmmxList = new ArrayList<>();
    public static List<CgwgqyBean.SgwgqymxBean> sgwgqygfmxList = new ArrayList<>();
    public static List<CgwgqyBean.CzwgqymxBean> czwgqygfmxList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.contanier, new JmqysdshdzsFragment());
        // This commits even if the activity state has already been saved, in which case the
        // transaction can be lost on restore.
        ft.commitAllowingStateLoss();
        Bundle bundle = getIntent().getExtras();
        // getIntent().getExtras() must not be null here, so the starting intent has to carry
        // extras.
        String title = bundle.getString("title");

        changeTitle(title);
    }

    /**
     * Strings are reset to "" rather than null because loadFromActivity calls isEmpty on them.
     */
    public static void ClearAll() {
        gdmxList.clear();
        jmmxList.clear();
        sgwgqygfmxList.clear();
        czwgqygfmxList.clear();
        isjmqyflag = false;
        qymc = "";
        nsrsbh = "";
        wgqymc_china = "";
        wgqymc_english = "";
        szgnssbh = "";
        cld_china = "";
        cld_english = "";
        zyywlx = "";
        bbrcgbl = "";
        jbrlxdh = "";
    }

    @Override
    protected void onDestroy() {
        // Static fields outlive this activity instance, so the reset runs here.
        ClearAll();
        super.onDestroy();
    }
}
