/*
 * Hosts MenuOneSfsb_JmqycgwgqyxxbgbFragment in a container layout and holds this form's data in
 * static fields, so other screens in the same process can read and write it. That data is four
 * lists of CgwgqyBean row types, a Boolean flag and several strings, which start empty and are
 * reached directly or through the static getters and setters. ClearAll resets every one of these
 * fields, and onDestroy calls it, so entries do not carry over into the next time this activity is
 * opened. The title comes from the launching Intent's "title" extra.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuOneSfsb_JmqycgwgqyxxbgbActivity extends BaseActivity {

    /**
     * The lists are created once per process and emptied in place by ClearAll, so references held
     * elsewhere stay valid.
     */
    public static List<CgwgqyBean.GdmxBean> gdmxList = new ArrayList<>();
    public static List<CgwgqyBean.JmmxBean> jmmxList = new ArrayList<>();
    public static List<CgwgqyBean.SgwgqymxBean> sgwgqygfmxList = new ArrayList<>();
    public static List<CgwgqyBean.CzwgqymxBean> czwgqygfmxList = new ArrayList<>();

    /**
     * Boxed Boolean, reset to false by ClearAll; it has no accessor and is read and written
     * directly.
     */
    public static Boolean isjmqyflag = false;

    public static String wgqymc_china = ""; //外国企业中文名称
    public static String wgqymc_english = ""; //外国企业英文名称
    public static String szgnssbh = "";
    public static String cld_china = "";
    public static String cld_english = "";
    public static String zyywlx = "";
    public static String bbrcgbl = "";
    public static String jbrlxdh = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container layout has to be inflated before the transaction below, because the
        // transaction targets R.id.contanier inside it.
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.contanier,
                new MenuOneSfsb_JmqycgwgqyxxbgbFragment());
        // Unlike commit(), this does not throw if the activity state has already been saved.
        ft.commitAllowingStateLoss();
        // The launching Intent must carry extras, because getExtras() returns null otherwise and
        // the next line would throw.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        changeTitle(title);
    }

    //清空数据
    public static void ClearAll() {
        gdmxList.clear();
        jmmxList.clear();
        sgwgqygfmxList.clear();
        czwgqygfmxList.clear();
        isjmqyflag = false;
        wgqymc_china = "";  //外国企业中文名称
        wgqymc_english = "";  //外国企业英文名称
        szgnssbh = "";
        cld_china = "";
        cld_english = "";
        zyywlx = "";
        bbrcgbl = "";
        jbrlxdh = "";
    }

    @Override
    protected void onDestroy() {
        // Clears the shared data before super.onDestroy(), so a later launch starts with empty
        // lists and strings.
        ClearAll();
        super.onDestroy();
    }


    public static String getZyywlx() {
        return zyywlx;
    }

    public static void setZyywlx(String zyywlx) {
        MenuOneSfsb_JmqycgwgqyxxbgbActivity.zyywlx = zyywlx;
    }


    public static String getJbrlxdh() {
        return jbrlxdh;
    }

    public static void setJbrlxdh(String jbrlxdh) {
        MenuOneSfsb_JmqycgwgqyxxbgbActivity.jbrlxdh = jbrlxdh;
    }


    /**
     * @description:  外国企业中文名称
     */
    public static String getWgqymc_china() {
        return wgqymc_china;
    }

    public static void setWgqymc_china(String wgqymc_china) {
        MenuOneSfsb_JmqycgwgqyxxbgbActivity.wgqymc_china = wgqymc_china;
    }


    /**
     * @description:  外国企业英文名称
     */
    public static String getWgqymc_english() {
        return wgqymc_english;
    }

    public static void setWgqymc_english(String wgqymc_english) {
        MenuOneSfsb_JmqycgwgqyxxbgbActivity.wgqymc_english = wgqymc_english;
    }


    public static String getSzgnssbh() {
        return szgnssbh;
    }

    public static void setSzgnssbh(String szgnssbh) {
        MenuOneSfsb_JmqycgwgqyxxbgbActivity.szgnssbh = szgnssbh;
    }


    public static String getCld_china() {
        return cld_china;
    }

    public static void setCld_china(String cld_china) {
        MenuOneSfsb_JmqycgwgqyxxbgbActivity.cld_china = cld_china;
    }


    public static String getCld_english() {
        return cld_english;
    }

    public static void setCld_english(String cld_english) {
        MenuOneSfsb_JmqycgwgqyxxbgbActivity.cld_english = cld_english;
    }

    public static String getBbrcgbl() {
        return bbrcgbl;
    }

    public static void setBbrcgbl(String bbrcgbl) {
        MenuOneSfsb_JmqycgwgqyxxbgbActivity.bbrcgbl = bbrcgbl;
    }


}
