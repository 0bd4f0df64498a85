/*
 * Hosts the screen flow for a personal income tax filing and acts as shared storage for its
 * fragments, which cast their host to this class and read or write its public fields. onCreate
 * inflates a fragment container, sets the title from the launching Intent's "title" extra, and
 * adds GrsdsscjyCHomeFragment. It then fills dm_gy_sdxm with two code/text pairs. The string
 * constants are map keys for request and response data. The maps, lists, nowDate and the flag are
 * plain mutable fields with no locking, so every fragment sees and changes the same instances.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbC;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrsdsscjyCActivity extends BaseActivity {
    /**
     * 纳税人识别号
     */
    public static final String NSRSBH = "nsrsbh";
    public static final String DJXH = "djxh";
    // 税款所属期起
    public static final String SKSSQQ = "skssqq";
    // 税款所属期止
    public static final String SKSSQZ = "skssqz";
    // 纳税人名称
    public static final String BTZDWNSRMC = "btzdwnsrmc";
    public static final String BTZDWLX = "btzdwlx";
    public static final String BTZDWDJXH = "btzdwdjxh";
    public static final String ZSPMMC = "zspmMc";
    // 征收品目
    public static final String ZSPM_DM = "zspmDm";
    // 税率
    public static final String SL = "sl";
    // 预缴税额
    public static final String YJSE = "yjse";
    // 被投资单位纳税人识别号
    public static final String BTZDWNSRSBH = "btzdwnsrsbh";
    // 被投资单位登记注册类型
    public static final String BTZDWDJZCLX = "btzdwdjzclx";
    // 国籍地区代码
    public static final String GJDQ_DM = "gjdqdm";
    // 国籍地区名称
    public static final String GJDQ_MC = "gjdqmc";
    // 证件类型名称
    public static final String SFZJLX_MC = "sfzjlxmc";
    // 证件类型代码
    public static final String SFZJLX_DM = "sfzjlxDm";
    // 身份证件号码
    public static final String SFZJHM = "sfzjhm";
    // 经办人姓名
    public static final String JBR = "jbr";
    public static final String HH = "hh";
    // 受理人
    public static final String SLR = "slr";
    // 受理日期
    public static final String SLRQ = "slrq";
    // 税务机关
    public static final String SWJGDM = "swjgdm";

    public static final String BSRXM = "bsrxm";

    public static final String SJYNSE = "sjynse";
    public static final String JMSE = "jmse";
    public static final String TZHYNSSDE = "tzhynssde";
    public static final String YNSSDE = "ynssde";
    public static final String HJJE = "hjje";
    public static final String SFHJD = "sfhjd";
    public static final String SDXM_DM = "sdxmDm";
    public static final String SQYJSE = "sqyjse";
    public static final String SSKCS = "sskcs";

    public static final String SLR_DM = "slrDm";

    public static final String YNSE = "ynse";
    public static final String FPBL = "fpbl";
    public static final String DLJG = "dljg";
    public static final String DLSBRQ = "dlsbrq";
    public static final String SSGLY_DM = "ssglyDm";
    public static final String SLSWJG_DM = "slswjgDm";
    public static final String ZGSWJG_DM = "zgswjgDm";
    public static final String ZGSWKSFJ_DM = "zgswksfjDm";

    public static final String JE = "je";
    public static final String SBLX_DM = "sblxDm";
    public static final String DLJBRZYZJHM = "dljbrzyzjhm";
    public static final String BQYYNSE = "bqyynse";
    public static final String YBTSE = "ybtse";
    public static final String YTZDTZZJCFY = "ytzdtzzjcfy";
    public static final String YXSJMSE = "yxsjmse";


    public static final String SLSWJG_MC = "slswjgmc";
    public static final String SFQBGRDZ_MC = "sfqbgrdzMc";
    public static final String SFQBGRDZ = "sfqbgrdz";
    public static final String BZ = "bz";
    public static final String TBRQ = "tbrq";
    public static final String TZZXX = "tzzxx";
    public static final String SCJYC_TABLE_HEAD = "scjysdtzzgrsdshzsbbHead";
    public static final String SCJYC_TABLE_BODY = "scjysdtzzgrsdshzsbbBody";
    public static final String BTZDW_YNSSDEHJ = "btzdwynssdehj";
    public static final String BTZDW_MC = "btzdwmc";
    public static final String BTZDW_LB = "btzdwlb";
    public static final String BTZDW_DJXH = "tzdwDjxh";
    public static final  String XM = "xm";
    public static final String DFPJFRMX_LB = "dfpjfrmxLb";
    public GrsdsscjyCHomeFragment homeFragment;
    /**
     * 投资方单位登记序号
     */
    public static final String TZDW_DJXH = "tzdwDjxh";

    public  Map<String,Object> tzexxMap = new HashMap<String,Object>();

    /**
     * Stays null until the home fragment's query finds entries. That query sets it back to null
     * before each request, so a list left from an earlier query is never taken as a result.
     */
    public List<Map<String, Object>> tzdwxxList;
    public Map<String,Object> scjysdtzzgrsdshzsbbBody=new HashMap<String,Object>();

    /**
     * Starts at 1 and is not changed anywhere in this class.
     */
    public int liangGeHuoLiangeYiShangFlag=1;//默认为1
    /**
     * Empty until the home fragment's server-time callback stores the filing date here. Code that
     * reads it before then gets "".
     */
    public String nowDate="";


    /**
     * Each element is a map with "code" and "text" keys, filled by startTimer. The codes "0200"
     * and "0300" are the two values the home fragment sends as sdxm.
     */
    public List<Map<String, Object>> dm_gy_sdxm = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> ssjmsxList = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> cs_gssb_jmsxx_gzpz = new ArrayList<Map<String, Object>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        // Requires the launching Intent to carry extras. getExtras() returns null otherwise, and
        // this line would throw.
        changeTitle(getIntent().getExtras().getString("title"));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        homeFragment = new GrsdsscjyCHomeFragment();
        transaction.add(R.id.contanier,homeFragment);
        // Allows the commit to go through even after the activity state has been saved. The cost
        // is that the fragment addition may not survive a state restore.
        transaction.commitAllowingStateLoss();

        // Runs synchronously and starts no timer. It only fills dm_gy_sdxm.
        startTimer();
    }

    /**
     * Appends two entries and does not clear the list first, so a second call would duplicate
     * them. onCreate calls it once on a freshly created list.
     */
    private void startTimer(){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("code", "0200");
        map.put("text", "生产经营所得");
        dm_gy_sdxm.add(map);
        Map<String,Object> map1 = new HashMap<String, Object>();
        map1.put("code", "0300");
        map1.put("text", "承包、承租经营所得");
        dm_gy_sdxm.add(map1);
    }
}
