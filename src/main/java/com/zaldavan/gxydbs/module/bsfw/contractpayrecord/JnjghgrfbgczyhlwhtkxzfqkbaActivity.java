/*
 * Hosts the contract-payment filing screen by putting a single fragment into the container layout.
 * It also holds the state its fragments share: the form map, the payment-row list, the matter
 * codes, the current date string and any existing matter id passed in with the launch extras. The
 * preview fragment reads these fields by casting its host activity.
 */
package com.zaldavan.gxydbs.module.bsfw.contractpayrecord;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 境内机构和个人发包工程作业或劳务合同款项支付情况备案
 * */
public class JnjghgrfbgczyhlwhtkxzfqkbaActivity extends BaseActivity {
    /**
     * These values are keys into jbxxForm and each zfkxxxList row, and getSaveParams also writes
     * many of them as taxML element names, so changing a value changes the submitted tag.
     */
    public static final String BH = "bh";//编号
    public static final String YBGBBH = "ybgbbh";//原备案编号
    public static final String FBFMC = "fbfmc";//发包方名称
    public static final String FBFNSRSBH = "fbfnsrsbh";//发包方纳税人识别号
    public static final String CBSMC = "cbsmc";//承包商名称
    public static final String CBSNSRSBH = "cbsnsrsbh";//承包商纳税人识别号
    public static final String NSRJBR = "nsrjbr";//纳税人经办人
    public static final String LXDH = "lxdh";//联系电话
    public static final String JEHJ = "jehj";//金额合计
    public static final String FKPZFS = "fkpzfs";//付款凭证份数
    public static final String SFJFKPZFYJQBBSWJGBA_BZ = "sfjfkpzfyjqbbswjgbaBz";//是否将付款凭证等证明材料报备
    public static final String BGRQ = "bgrq1";//报告日期
    public static final String ZFRQ = "zfrq";//支付日期
    public static final String ZFJE = "zfje";//支付金额
    /**
     * The key is "htbz" because the grid element that carries the currency code is written as
     * htbz.
     */
    public static final String ZFBZ_DM = "htbz";//支付币种代码
    public static final String ZFBZ_MC = "zfbzMc";//支付币种名称
    public static final String SKRMC = "skrmc";//收款方名称
    public static final String KXXZMC = "kxxzmc";


    //文书代码
    public static final String DZBZDS_DM = "BDA0610192";
    private JnjghgrfbgczyhlwhtkxzfqkbaFragment fragment;
    public String slswsx_dm = "SLSXA061012003";//受理税务事项代码
    public String lcswsx_dm = "LCSXA061012004";//流程税务事项代码
    public List<Map<String, Object>> bhList = new ArrayList<>();//编号
    public List<Map<String, Object>> zfkxxxList = new ArrayList<>();//填写页面的Gird
    public Map<String, Object> jbxxForm = new HashMap<>();//填写页面的Form
    public String effectSxid = "";//已有的sxid
    /**
     * Formatted once when the activity is created; loadPdf slices this string at 0–4, 5–7 and
     * 8–10, so it relies on a year-month-day layout of at least ten characters.
     */
    public String netDate = DateUtils.dateFormat.format(new Date());



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fragment = new JnjghgrfbgczyhlwhtkxzfqkbaFragment();
        fm.add(R.id.contanier, fragment);
        // The state-loss variant lets the commit go ahead even after state has been saved, at the
        // cost of the transaction possibly not being restored.
        fm.commitAllowingStateLoss();
        Bundle bundle = getIntent().getExtras();
        //有 wdysq_sxid 时取它，否则取 sxid
        String idString = bundle.getString("wdysq_sxid") == null ? "sxid" : "wdysq_sxid";
        // If neither extra is present, the chosen key yields null; the preview fragment treats
        // null like empty and generates a fresh id.
        effectSxid = bundle.getString(idString);
    }

}
