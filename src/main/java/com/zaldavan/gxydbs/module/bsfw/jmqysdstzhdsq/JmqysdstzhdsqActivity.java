/*
 * Hosts the application flow: it adds one JmqysdstzhdsqFragment to the container, then records
 * which saved application id, if any, the fragment should reload. The public maps hold the form
 * data. The fragment replaces them with server results and reads them back when checking for
 * completion, using the string constants here as keys. effectSxid is read by the fragment only
 * inside network callbacks, after onCreate has returned, so the assignment after the transaction
 * commit has already happened by then.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class JmqysdstzhdsqActivity extends BaseActivity {
    /**
     * Keys into jbxxFormVo; the fragment treats the basic-info section as complete only when all
     * four of these keys map to non-empty text.
     */
    public static final String SQRXM = "sqrxm";//申请人姓名
    public static final String SQRQZRQ = "sqrqzrq";//申请人签字日期
    public static final String FDDBRXM = "fddbrxm";//法定代表人姓名
    public static final String FDDBRQZRQ = "fddbrqzrq";//法定代表人签字日期
    public static final String QTQK2 = "qtqk2";
    /**
     * Key in bchdqkMap that receives the rate taken from the matching recognition record, or
     * "0.25" when no record supplied one.
     */
    public static final String SL1 = "sl1";

    /**
     * Removed from bchdqkMap when fresh data is loaded; on submit the SQHDQXZ value is checked
     * against a computed deadline.
     */
    public static final String SQHDQXQ = "sqhdqxq";
    public static final String SQHDQXZ = "sqhdqxz";


    public static final String BQYNSSDEHYNSEYSQHDEBDQK = "bqynssdehynseysqhdebdqk";
    public static final String LXNSYWQK = "lxnsywqk";
    public static final String ASRHD = "asrhe";
    public static final String CBFYHSQK = "cbfyhsqk";
    public static final String ACBFYHD = "acbfyhd";
    public static final String NHDYNSSDE = "nhdynssde";
    public static final String NHDSDSE = "nhdsdse";
    public static final String FDSL = "fdsl";
    public static final String NSRZBQK = "nsrzbqk";
    public static final String SX = "sx";
    public static final String QYSDSYJFS_DM = "qysdsyjfsDm";
    public static final String QYSDSYJFS_MC = "qysdsyjfsMc";
    public static final String ZSFS_DM = "zsfsDm";
    public static final String ZSFS_MC = "zsfsMc";
    public static final String ZSZM_DM = "zszmDm";
    public static final String ZSZM_MC = "zszmMc";
    public static final String ZSZM_JYXM = "zszm_jyxm";
    public static final String HY_DM = "hyDm";
    public static final String HY_MC = "hyMc";
    public static final String QYSDSYJQX_DM = "qysdsyjqxDm";
    public static final String ZBSZQK = "zbszqk";
    public static final String XX = "xx";
    public static final String SCJYFWBDQK = "scjyfwbdqk";
    public static final String HDFF = "hdff";
    public static final String SRHSQK = "srhsqk";
    public static final String SNSRZE = "snsrze";
    public static final String SNZCZB = "snzczb";
    public static final String SNRLDLHFLE = "snrldlhfle";
    public static final String SNSPXSLE = "snspxsle";
    public static final String SNCBFYE = "sncbfye";
    public static final String SNYCLXHLE = "snyclxhle";
    public static final String SNZGRS = "snzgrs";
    public static final String YSSDL = "yssdl";
    public static final String SNSDSE = "snsdse";
    public static final String SNZSFS_DM = "snzsfsDm";
    public static final String SNZSFS_MC = "snzsfsMc";
    public static final String SNGDZCYZ = "sngdzcyz";
    public static final String NSSBQK = "nssbqk";
    /**
     * Each map starts empty and is replaced, not merged, by loadApplyData or loadSavedApply, so a
     * reference taken earlier keeps the old map.
     */
    public Map<String, String> nsrzbqkMap = new HashMap<>();
    public Map<String, Object> jbxxFormVo = new HashMap<>();
    public Map<String, Object> bchdqkMap = new HashMap<>();
    public JmqysdstzhdsqFragment fragment;
    /**
     * Empty or null means no saved application, and the fragment then loads fresh data instead.
     */
    public String effectSxid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = new JmqysdstzhdsqFragment();
        ft.add(R.id.contanier, fragment);
        // commitAllowingStateLoss does not throw if the state is already saved, but the add may
        // then be lost on restore.
        ft.commitAllowingStateLoss();
        Bundle bundle = getIntent().getExtras();
        String sxidkey = "sxid";
        // The "wdysq_sxid" extra takes priority; otherwise "sxid" is used and may yield null,
        // which the fragment's isEmpty check treats like "".
        if (bundle.getString("wdysq_sxid") != null) {
            sxidkey = "wdysq_sxid";
        }
        effectSxid = bundle.getString(sxidkey);
    }

}
