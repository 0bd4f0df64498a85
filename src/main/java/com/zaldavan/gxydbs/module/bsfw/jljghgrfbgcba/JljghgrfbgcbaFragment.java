/*
 * Drives one filing form for a contracting or labour project record. On view creation it asks
 * TysljkUtils whether the taxpayer may use the two matter codes. Only if that check passes does it
 * reset the switches, load the header and build the option lists. Child fragments opened from the
 * row clicks fill static lists and status flags. onHiddenChanged turns those flags into
 * "未完成"/"已完成" labels. Submit checks three labels, builds a form XML and a submit XML from the
 * shared data, and hands both to the PDF fragment. onDestroy clears all that shared state.
 */
package com.zaldavan.gxydbs.module.bsfw.jljghgrfbgcba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the form header views, three yes/no switches and the values each switch mirrors. The
 * section data itself comes from static fields of the child fragments.
 */
public class JljghgrfbgcbaFragment extends BaseFragment {

    @ViewInject(R.id.tv_nsrmc)
    TextView nsrmcView;
    @ViewInject(R.id.tv_nsrsbh)
    TextView nsrsbhView;
    @ViewInject(R.id.tv_sqrq)
    TextView sqrqView;
    @ViewInject(R.id.tv_fbfhlwcsf_zt)
    TextView fbfhlwsrfStatusView;
    @ViewInject(R.id.tv_cbshtglwfqk_zt)
    TextView cbshtglwfStatusView;
    @ViewInject(R.id.tv_htqk_zt)
    TextView htqkStatusView;
    @ViewInject(R.id.tv_fbhtxx_zt)
    TextView fbhtStatusView;
    @ViewInject(R.id.tv_zbhtxx_zt)
    TextView zbhtStatusView;
    @ViewInject(R.id.tv_jljghgrfbgcba_fjmsfyzxmszdblswdj)
    SwitchView yzxmszdblswdjSwitch;
    @ViewInject(R.id.tv_jljghgrfbgcba_fjmsfwtjldlrlxnsyw)
    SwitchView wtjldlrlxnswSwitch;
    @ViewInject(R.id.tv_jljghgrfbgcba_fjmsfdygsxzcsmsm)
    SwitchView dygsxzcsmsmSwitch;

    /**
     * Registration record taken from GlobalVar when the view is created. It supplies djxh, names,
     * tax number and tax office codes to both XML builders. It must be loaded before
     * checkSlswsxStatus runs, because the query reads getDjxh().
     */
    private Nsrdjxx nsrdjxx;
    public static List<String> lwsrfzjmlist = new ArrayList<String>();
    
    /**
     * Static so it outlives this fragment instance and can be shared across fragments.
     * buildFormXml reads the keys fbsmc, fbgcxm, fbje and fbhtzh from each map. onDestroy empties
     * it.
     */
    public static List<Map<String, Object>> fbhtList = new ArrayList<Map<String, Object>>();
    /**
     * Shared the same way as fbhtList. buildFormXml reads the keys zbsmc, zbje and zbhtzh from
     * each map, and onDestroy clears it.
     */
    public static List<Map<String, Object>> zbhtList = new ArrayList<Map<String, Object>>();
    
    static Boolean stateFlagP = false;
    static Boolean stateFlagQ = false;
    static Boolean stateFlagR = false;

    /**
     * Each of the three option lists gets one "1" (是) and one "0" (否) entry with display text in
     * initFormData. They start empty, so they hold nothing until the eligibility check succeeds.
     */
    List<Map<String, Object>> qualificationOptions = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> agencyOptions = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> bookOptions = new ArrayList<Map<String, Object>>();
    
    /**
     * UUID created once per view creation. The same value is sent as sxid in the Bundle and as
     * lcslid, sxid and the zip filename stem in the submit XML, which keeps the two documents tied
     * to one process.
     */
    String processId = "";
    /**
     * Holds the last result of the eligibility query.
     */
    Boolean checkPassed = false;
 
    /**
     * Text values ("是"/"否") written into the form XML. They must change together with the matching
     * Code field and switch; onClick keeps all three in step.
     */
    String yzxmszdblswdjFlag = "否";
    String wtjldlrlxnswFlag = "否";
    String dygsxzcsmsmFlag = "否";
    
    /**
     * Numeric twins of the Flag fields (1 = 是, 0 = 否), written into the Form2 part of the submit
     * XML.
     */
    int yzxmszdblswdjCode = 0;
    int wtjldlrlxnswCode = 0;
    int dygsxzcsmsmCode = 0;
    
    /**
     * The acceptance matter code and the process matter code. Both are passed to the eligibility
     * query, the Bundle and the submit XML.
     */
    String slswsxCode = "SLSXA061012001";
    String lcswsxCode = "LCSXA061012002";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject must run before any @ViewInject field is touched, since it binds the
        // annotated views from this inflated layout.
        View view = inflater.inflate(R.layout.fragment_jljghgrfbgcba, container, false);
        ViewUtils.inject(this, view);
        Bundle bundle = mActivity.getIntent().getExtras();
        String title = bundle.getString("title");
        setTitle(title);
        // Shows a progress dialog. initFormData dismisses it when the eligibility check succeeds.
        AnimDialogHelper.alertProgressMessage(getContext());

        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // A fresh id is made on every view creation, so a rebuilt view starts a new process id.
        processId = PbUtils.generateUuid();

        // 判断是否可以申请境内机构和个人发包工程作业及劳务项目备案事项
        checkSlswsxStatus();

        return view;
    }

    /**
     * 检查是否可以申请境内机构和个人发包工程作业及劳务项目备案事项
     */
    private void checkSlswsxStatus() {
        // Asynchronous query. The listener receives true or false, and the form is initialised
        // only on true, so on false the switches, header and option lists are left untouched.
        TysljkUtils.queryTysljk(getActivity(), nsrdjxx.getDjxh(), lcswsxCode, slswsxCode, new TysljkUtils.onJkResultListener() {
            @Override
            public void onResult(boolean b) {
                checkPassed = b;
                if (b) {
                    initFormData();
                }
            }
        });
    }

    private void initFormData() {
    	// Forces all three switches off so they match the initial "否"/0 values of the Flag and
    	// Code fields.
    	yzxmszdblswdjSwitch.setswitch(false);
    	wtjldlrlxnswSwitch.setswitch(false);
    	dygsxzcsmsmSwitch.setswitch(false);

        //获取当前日期
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                sqrqView.setText(time);
            }
        });
        // Name and tax number come from the cached registration record, not from user input.
        nsrmcView.setText(nsrdjxx.getNsrmc());
        nsrsbhView.setText(nsrdjxx.getNsrsbh());
        
        //初始化主表下拉选项数据
        Map<String, Object> map = null;
        map = new HashMap<String, Object>();
        map.put("code", "1");
        map.put("text", "是-发包方或劳务受让方提交非居民办理的税务登记证复印件");
        qualificationOptions.add(map);

        map = new HashMap<String, Object>();
        map.put("code", "0");
        map.put("text", "否-发包方或劳务受让方提交非居民办理的税务登记证复印件");
        qualificationOptions.add(map);

        map = new HashMap<String, Object>();
        map.put("code", "1");
        map.put("text", "是-提交非居民税务代理委托书复印件");
        agencyOptions.add(map);

        map = new HashMap<String, Object>();
        map.put("code", "0");
        map.put("text", "否-提交非居民税务代理委托书复印件");
        agencyOptions.add(map);

        map = new HashMap<String, Object>();
        map.put("code", "1");
        map.put("text", "是-提交非居民做出的书面说明");
        bookOptions.add(map);

        map = new HashMap<String, Object>();
        map.put("code", "0");
        map.put("text", "否-提交非居民做出的书面说明");
        bookOptions.add(map);

        AnimDialogHelper.dismiss();
    }

    /**
     * xUtils routes clicks on every listed id to this method. An id missing from this list never
     * reaches the switch below.
     */
    @OnClick({R.id.jljghgrfbgcba_ll_cbshtglwfqk,R.id.jljghgrfbgcba_ll_htqk,R.id.jljghgrfbgcba_ll_fbhtxx,R.id.jljghgrfbgcba_ll_zbhtxx, R.id.jljghgrfbgcba_ll_fbfhlwcsf, R.id.btn_jljghgrfbgcba,R.id.tv_jljghgrfbgcba_fjmsfyzxmszdblswdj,R.id.tv_jljghgrfbgcba_fjmsfwtjldlrlxnsyw,R.id.tv_jljghgrfbgcba_fjmsfdygsxzcsmsm})
    public void onClick(View v) throws ParseException {
        // Five ids open a child section fragment, three toggle a switch, and one submits.
        switch (v.getId()) {
        //发包方(劳务受让方)情况
            case R.id.jljghgrfbgcba_ll_fbfhlwcsf:
            	nextFragment(new fbfhlwsrfFragment());
                break;
                
            case R.id.jljghgrfbgcba_ll_cbshtglwfqk:
            	nextFragment(new cbshtglwfFragment());
                break;
                
            case R.id.jljghgrfbgcba_ll_htqk:
            	nextFragment(new htqkFragment());
                break;
                
            case R.id.jljghgrfbgcba_ll_fbhtxx:
            	nextFragment(new fzbhtxxFragment());
                break;
                
            case R.id.jljghgrfbgcba_ll_zbhtxx:
            	nextFragment(new zbhtxxFragment());
                break;
            case R.id.tv_jljghgrfbgcba_fjmsfyzxmszdblswdj:
            	// getzrsr() gives the switch's current state. A click flips it and updates Flag
            	// and Code together; for example, off → on sets "是" and 1, and a second click
            	// restores "否" and 0.
            	if(yzxmszdblswdjSwitch.getzrsr() == false){            		
            		yzxmszdblswdjSwitch.setswitch(true);
            		yzxmszdblswdjFlag = "是";
            		yzxmszdblswdjCode = 1;
            	}else{
            		yzxmszdblswdjSwitch.setswitch(false);
            		yzxmszdblswdjFlag = "否";
            		yzxmszdblswdjCode = 0;
            	}break;
           //是否委托境内代理人履行纳税义务
            case R.id.tv_jljghgrfbgcba_fjmsfwtjldlrlxnsyw:
            	// Same flip as above, applied to the switch, flag and code for delegating a
            	// domestic agent.
            	if(wtjldlrlxnswSwitch.getzrsr() == false){            		
            		wtjldlrlxnswSwitch.setswitch(true);
            		wtjldlrlxnswFlag = "是";
            		wtjldlrlxnswCode = 1;
            	}else{
            		wtjldlrlxnswSwitch.setswitch(false);
            		wtjldlrlxnswFlag ="否";
            		wtjldlrlxnswCode = 0;
            	}break;
            case R.id.tv_jljghgrfbgcba_fjmsfdygsxzcsmsm:
            	// Same flip pattern for the third switch and its Flag/Code pair.
            	if(dygsxzcsmsmSwitch.getzrsr() == false){            		
            		dygsxzcsmsmSwitch.setswitch(true);
            		dygsxzcsmsmFlag = "是";
            		dygsxzcsmsmCode = 1;
            	}else{
            		dygsxzcsmsmSwitch.setswitch(false);
            		dygsxzcsmsmFlag = "否";
            		dygsxzcsmsmCode = 0;
            	}break;
                
             //提交
            case R.id.btn_jljghgrfbgcba:
            	
            	// Checks the three required sections in order and toasts only the first one still
            	// labelled "未完成". The two contract grid sections are not checked here, so
            	// submission can go ahead with empty grids.
            	if(fbfhlwsrfStatusView.getText().equals("未完成")){
            		toast("请填写发包方或劳务受让方情况");
            	}else if(cbshtglwfStatusView.getText().equals("未完成")) {
            		toast("请填写承包商或提供劳务方(非居民)情况 ");	
            	}else if(htqkStatusView.getText().equals("未完成")) {
            		toast("请填写合同情况 ");
            	}else{
            		//申请提交
                    Bundle bundle = new Bundle();
                    // sxid and both matter codes repeat values already inside the submit XML, so
                    // the receiving fragment gets them without parsing.
                    bundle.putString("sxid", processId);
                    bundle.putString("slswsx_dm", slswsxCode);//受理事项代码
                    bundle.putString("lcswsx_dm", lcswsxCode);//流程事项代码
                    bundle.putString("tbrq", sqrqView.getText().toString());
                    // buildFormXml may throw ParseException, which is why onClick declares it.
                    bundle.putString("ysqpdf", buildFormXml());
                    bundle.putString("formid","061012002");
                    bundle.putString("sxbt", "境内机构和个人发包工程作业或劳务项目备案");
                    //电子表证单DM 
                    bundle.putString("dzbzdszlDm","BDA0610194");
                    bundle.putString("savejljghgr",buildSubmitXml());
                    // The PDF fragment receives the form XML as ysqpdf and the submit XML as
                    // savejljghgr.
                    nextFragment(new JljghgrfbgcbPDFFragment(),bundle);
            		
            	}                
            	break;
        }
    }

    /*
     * 提交二部xml
     */
    private String buildSubmitXml() {
        // Builds two sibling top-level elements with no single root. DzswjYspSxVO carries process
        // metadata, and DzswjYspQtxxVO wraps the escaped taxML request.
        StringBuffer tjxml =new StringBuffer();
        tjxml.append("<DzswjYspSxVO>\n");
        tjxml.append("<xgrq></xgrq>\n");
        // Most tags in this block are written empty. Only the entry user code, form type, system
        // and business codes, taxpayer fields, process id and matter codes get values.
        tjxml.append("<lrrDm>").append(PbUtils.getAppDictCode()).append("</lrrDm>\n");
        tjxml.append("<yshryDm></yshryDm>\n");
        tjxml.append("<dzbzdszlDm>BDA0610194</dzbzdszlDm>\n");
        tjxml.append("<xtbm>DZSWJAPP</xtbm>\n");
        tjxml.append("<ywyDm>A06</ywyDm>\n");
        tjxml.append("<lrrq></lrrq>\n");
        tjxml.append("<yshsj></yshsj>\n");
        tjxml.append("<djxh>").append(nsrdjxx.getDjxh()).append("</djxh>\n");
        tjxml.append("<sxblztDm></sxblztDm>\n");
        tjxml.append("<ysbtghzzlDm></ysbtghzzlDm>\n");
        tjxml.append("<zgswskfjDm>").append(nsrdjxx.getZgswskfjDm()).append("</zgswskfjDm>\n");
        tjxml.append("<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>\n");
        tjxml.append("<lcslid>").append(processId).append("</lcslid>\n");
        tjxml.append("<slswsxDm>").append(slswsxCode).append("</slswsxDm>\n");
        tjxml.append("<sqlsh></sqlsh>\n");
        // The filename is the process id plus ".zip"; for example, id abc gives abc.zip.
        tjxml.append("<filename>").append(processId).append(".zip</filename>\n");
        tjxml.append("<sxbt>境内机构和个人发包工程作业或劳务项目备案</sxbt>\n");
        tjxml.append("<slyj></slyj>\n");
        tjxml.append("<spjg></spjg>\n");
        tjxml.append("<xgrDm></xgrDm>\n");
        tjxml.append("<cxbz></cxbz>\n");
        tjxml.append("<lcswsxDm>").append(lcswsxCode).append("</lcswsxDm>\n");
        tjxml.append("<xzqhszDm></xzqhszDm>\n");
        tjxml.append("<zgswjDm>").append(nsrdjxx.getZgswjDm()).append("</zgswjDm>\n");
        tjxml.append("<sjgsdq>").append(nsrdjxx.getSjgsdq()).append("</sjgsdq>\n");
        tjxml.append("<xybz></xybz>\n");
        tjxml.append("<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>\n");
        tjxml.append("<sxid>").append(processId).append("</sxid>\n");
        tjxml.append("<scsxid></scsxid>\n");
        tjxml.append("<url/>\n");
        tjxml.append("<yhid></yhid>\n");
        tjxml.append("<wsbjqx></wsbjqx>\n");
        tjxml.append("</DzswjYspSxVO>\n");
        tjxml.append("<DzswjYspQtxxVO>\n");
        // The inner request is built as escaped text (&lt; and &gt;) inside the request element,
        // so the outer envelope holds it as one string rather than as child elements.
        tjxml.append("<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;").append("\t\t\t");
        // Tab characters only pad the escaped text and carry no structure.
        tjxml.append("&lt;taxML xsi:type=\"HXZGSB00154Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" ").append("\t");
        tjxml.append("\t\t\txsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_YH_00038_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" ").append("\t");
        tjxml.append("\t\t\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;");
        tjxml.append("&lt;fjmhtbajngrfbgclwxmbgb&gt;");
        
       //主表
        tjxml.append("&lt;fjmhtbajngrfbgclwxmbgb&gt;\n");
        tjxml.append("&lt;jnjggrfbgczylwxmbgbForm&gt;\n");
        // The same registration number fills both djxh and fjmdjxh.
        tjxml.append("&lt;djxh&gt;").append(nsrdjxx.getDjxh()).append("&lt;/djxh&gt;\n");
        tjxml.append("&lt;fjmdjxh&gt;").append(nsrdjxx.getDjxh()).append("&lt;/fjmdjxh&gt;\n");
        tjxml.append("&lt;bh&gt;&lt;/bh&gt;\n");
        //主表-发包方或劳务受让方情况
        tjxml.append("&lt;fbfhlwsrfmc&gt;").append(nsrdjxx.getNsrmc()).append("&lt;/fbfhlwsrfmc&gt;\n");
        tjxml.append("&lt;fbfhlwsrfnsrsbh&gt;").append(nsrdjxx.getNsrsbh()).append("&lt;/fbfhlwsrfnsrsbh&gt;\n");
        // Reads fixed positions 0, 1 and 2 of the shared list, which the form XML labels as
        // contact, phone and fax. If the list is shorter, get() throws IndexOutOfBoundsException,
        // so the submit check on the section status is what normally guards this.
        tjxml.append("&lt;fbfhlwsrflxrxm&gt;").append(fbfhlwsrfFragment.lwsrflist.get(0)).append("&lt;/fbfhlwsrflxrxm&gt;\n");
        tjxml.append("&lt;fbfhlwsrflxdh&gt;").append(fbfhlwsrfFragment.lwsrflist.get(1)).append("&lt;/fbfhlwsrflxdh&gt;\n");
        tjxml.append("&lt;fbfhlwsrfcz&gt;").append(fbfhlwsrfFragment.lwsrflist.get(2)).append("&lt;/fbfhlwsrfcz&gt;\n");
        //承包商或提供劳务方(非居民)情况
        tjxml.append("&lt;cbshtglwfmc&gt;").append("&lt;/cbshtglwfmc&gt;\n");
        tjxml.append("&lt;cbshtglwfnsrsbh&gt;").append(nsrdjxx.getNsrsbh()).append("&lt;/cbshtglwfnsrsbh&gt;\n");
        // Positions 4 through 13 of tglwflist are mapped to address, bank, account, contact,
        // phone, fax, and then agent name, contact, phone and fax, in that order.
        tjxml.append("&lt;cbshtglwfdz&gt;").append(cbshtglwfFragment.tglwflist.get(4)).append("&lt;/cbshtglwfdz&gt;\n");
        tjxml.append("&lt;cbshtglwfkhyhmc&gt;").append(cbshtglwfFragment.tglwflist.get(5)).append("&lt;/cbshtglwfkhyhmc&gt;\n");
        tjxml.append("&lt;cbshtglwfzh&gt;").append(cbshtglwfFragment.tglwflist.get(6)).append("&lt;/cbshtglwfzh&gt;\n");
        tjxml.append("&lt;cbshtglwjflxr&gt;").append(cbshtglwfFragment.tglwflist.get(7)).append("&lt;/cbshtglwjflxr&gt;\n");
        tjxml.append("&lt;cbshtglwfdh&gt;").append(cbshtglwfFragment.tglwflist.get(8)).append("&lt;/cbshtglwfdh&gt;\n");
        tjxml.append("&lt;cbshtglwfcz&gt;").append(cbshtglwfFragment.tglwflist.get(9)).append("&lt;/cbshtglwfcz&gt;\n");
        tjxml.append("&lt;qtbz&gt;&lt;/qtbz&gt;\n");
        // Position 7 of htqklist, the signing date in the form XML, is used here for bgrq1 and
        // again below for htqdrq.
        tjxml.append("&lt;bgrq1&gt;").append(htqkFragment.htqklist.get(7)).append("&lt;/bgrq1&gt;\n");
        tjxml.append("&lt;htqxts&gt;").append(htqkFragment.htqklist.get(6)).append("&lt;/htqxts&gt;\n");
        tjxml.append("&lt;cbshtglwfdlrmc&gt;").append(cbshtglwfFragment.tglwflist.get(10)).append("&lt;/cbshtglwfdlrmc&gt;\n");
        tjxml.append("&lt;cbshtglwjfdlrlxr&gt;").append(cbshtglwfFragment.tglwflist.get(11)).append("&lt;/cbshtglwjfdlrlxr&gt;\n");
        tjxml.append("&lt;cbshtglwfdlrdh&gt;").append(cbshtglwfFragment.tglwflist.get(12)).append("&lt;/cbshtglwfdlrdh&gt;\n");
        tjxml.append("&lt;cbshtglwfdlrcz&gt;").append(cbshtglwfFragment.tglwflist.get(13)).append("&lt;/cbshtglwfdlrcz&gt;\n");
        //合同情况
        //项目名称
        tjxml.append("&lt;xmmc&gt;").append(htqkFragment.htqklist.get(0)).append("&lt;/xmmc&gt;\n");
        // xmlx position 0 is the project type and position 1 is its free-text "other" value.
        tjxml.append("&lt;xmlx&gt;").append(xqxmlxFragment.xmlx.get(0)).append("&lt;/xmlx&gt;\n");
        tjxml.append("&lt;xmlxqt&gt;").append(xqxmlxFragment.xmlx.get(1)).append("&lt;/xmlxqt&gt;\n");
        //合同名称
        tjxml.append("&lt;htmc&gt;").append(htqkFragment.htqklist.get(2)).append("&lt;/htmc&gt;\n");
        //合同字号
        tjxml.append("&lt;htzh&gt;").append(htqkFragment.htqklist.get(3)).append("&lt;/htzh&gt;\n");
        //作业或劳务地点
        tjxml.append("&lt;zyhlwdd&gt;").append(htqkFragment.htqklist.get(4)).append("&lt;/zyhlwdd&gt;\n");
        //作业或劳务人数
        tjxml.append("&lt;zhzyhlwrs&gt;").append(htqkFragment.htqklist.get(5)).append("&lt;/zhzyhlwrs&gt;\n");
        //签订日期
        tjxml.append("&lt;htqdrq&gt;").append(htqkFragment.htqklist.get(7)).append("&lt;/htqdrq&gt;\n");
        //合同金额
        tjxml.append("&lt;htje&gt;").append(htqkFragment.htqklist.get(11)).append("&lt;/htje&gt;\n");
        //合同币种代码
        tjxml.append("&lt;htbzDm&gt;").append(htqkFragment.htqklist.get(12)).append("&lt;/htbzDm&gt;\n");
        //付款次数
        tjxml.append("&lt;fkcs&gt;").append(htqkFragment.htqklist.get(14)).append("&lt;/fkcs&gt;\n");
        // Country or region name comes from position 0 of tglwflist, while the form XML uses
        // position 1 for fjmqygjdq.
        tjxml.append("&lt;gjhdqmc&gt;").append(cbshtglwfFragment.tglwflist.get(0)).append("&lt;/gjhdqmc&gt;\n");
        //合同执行期始日期
        tjxml.append("&lt;htzxqsrq&gt;").append(htqkFragment.htqklist.get(8)).append("&lt;/htzxqsrq&gt;\n");
        //合同执行期终日期
        tjxml.append("&lt;htzxzzrq&gt;").append(htqkFragment.htqklist.get(9)).append("&lt;/htzxzzrq&gt;\n");
        tjxml.append("&lt;qysdssdlxDm&gt;").append(htqkFragment.htqklist.get(15)).append("&lt;/qysdssdlxDm&gt;\n");
        tjxml.append("&lt;ssxdsdlxDm&gt;").append(htqkFragment.htqklist.get(17)).append("&lt;/ssxdsdlxDm&gt;\n");
        tjxml.append("&lt;gjhdqszDm&gt;").append(htqkFragment.htqklist.get(12)).append("&lt;/gjhdqszDm&gt;\n");
        // Always sends "N" for sfzdjsxm, regardless of any user choice.
        tjxml.append("&lt;sfzdjsxm&gt;").append("N").append("&lt;/sfzdjsxm&gt;\n");
        tjxml.append("&lt;/jnjggrfbgczylwxmbgbForm&gt;");
        
      //子表-发包合同信息
        tjxml.append("&lt;fbhtxxGrid/&gt;");
      //子表-承包商或提供劳务方(非居民)与承包商或提供劳务方(居民企业)签订的合同信息
        tjxml.append("&lt;zbhtxxGrid/&gt;");
        
        // Form2 carries the three switch answers as the 1/0 codes, not as the 是/否 text.
        tjxml.append("&lt;jnjggrfbgczylwxmbgbForm2&gt;");
        tjxml.append("&lt;fjmsfyzxmszdblswdj&gt;");
        tjxml.append(yzxmszdblswdjCode);
        tjxml.append("&lt;/fjmsfyzxmszdblswdj&gt;");
        tjxml.append("\n&lt;fjmsfwtjndlrlxnsyw&gt;");
        tjxml.append(wtjldlrlxnswCode);
        tjxml.append("&lt;/fjmsfwtjndlrlxnsyw&gt;");
        tjxml.append("\n&lt;fjmsfdygsxzcsmsm&gt;");
        tjxml.append(dygsxzcsmsmCode);
        tjxml.append("&lt;/fjmsfdygsxzcsmsm&gt;");
        tjxml.append("\n&lt;/jnjggrfbgczylwxmbgbForm2&gt;");
        
        //子表end
        tjxml.append("&lt;/fjmhtbajngrfbgclwxmbgb&gt;");
        
        // Closes the inner escaped document and then the real request element.
        tjxml.append("&lt;/fjmhtbajngrfbgclwxmbgb&gt;&lt;/taxML&gt;</request>\n");
        tjxml.append("</DzswjYspQtxxVO>");
        return tjxml.toString();
    }

    /*
    保存一部
     */
    private String buildFormXml() throws ParseException {

        // Builds a form element of flat fields followed by a grid element, and the result is sent
        // as ysqpdf.
        StringBuffer form = new StringBuffer();

        /**
         * <form></> 节点
         */
        form.append("<form>");

        //纳税人识别号
        form.append("<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>");

        //纳税人名称
        form.append("<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>");

        //日期
        form.append("<bgrq>").append(sqrqView.getText().toString()).append("</bgrq>");

        //发包方或劳务受让方信息
        form.append("<fbflxr>").append(fbfhlwsrfFragment.lwsrflist.get(0)).append("</fbflxr>");//联系人
        form.append("<fbflxdh>").append(fbfhlwsrfFragment.lwsrflist.get(1)).append("</fbflxdh>");//联系电话
        form.append("<fbfcz>").append(fbfhlwsrfFragment.lwsrflist.get(2)).append("</fbfcz>");//传真

        //承包商或提供劳务方(非居民)情况
        form.append("<cbsmc>").append(nsrdjxx.getNsrmc()).append("</cbsmc>");
        form.append("<fjmqygjdq>").append(cbshtglwfFragment.tglwflist.get(1)).append("</fjmqygjdq>");
        form.append("<cbsnsrsbh>").append(nsrdjxx.getNsrsbh()).append("</cbsnsrsbh>");
        // Joins positions 3 and 4 with no separator; for example, "北京" and "朝阳路1号" become
        // "北京朝阳路1号".
        form.append("<cbsdz>").append(cbshtglwfFragment.tglwflist.get(3)).append(cbshtglwfFragment.tglwflist.get(4)).append("</cbsdz>");
        form.append("<cbskhyhmc>").append(cbshtglwfFragment.tglwflist.get(5)).append("</cbskhyhmc>");
        form.append("<cbszh>").append(cbshtglwfFragment.tglwflist.get(6)).append("</cbszh>");
        form.append("<cbslxr>").append(cbshtglwfFragment.tglwflist.get(7)).append("</cbslxr>");
        form.append("<cbsdh>").append(cbshtglwfFragment.tglwflist.get(8)).append("</cbsdh>");
        form.append("<cbscz>").append(cbshtglwfFragment.tglwflist.get(9)).append("</cbscz>");
        form.append("<cbsdlrmc>").append(cbshtglwfFragment.tglwflist.get(10)).append("</cbsdlrmc>");
        form.append("<cbsdlrlxr>").append(cbshtglwfFragment.tglwflist.get(11)).append("</cbsdlrlxr>");
        form.append("<cbsdlrdh>").append(cbshtglwfFragment.tglwflist.get(12)).append("</cbsdlrdh>");
        form.append("<cbsdlrcz>").append(cbshtglwfFragment.tglwflist.get(13)).append("</cbsdlrcz>");

        //合同情况
        form.append("<htqkxmmc>").append(htqkFragment.htqklist.get(0)).append("</htqkxmmc>");
        // Project type is fixed text here, while the submit XML sends the selected xmlx value.
        form.append("<htqkxmlx>").append("承包工程").append("</htqkxmlx>");
        form.append("<htqkqtzm>").append("").append("</htqkqtzm>");
        // Positions 16, 18, 19 and 20 appear only in this document. The submit XML uses 15 and 17
        // for the matching code fields.
        form.append("<htqksdxm>").append(htqkFragment.htqklist.get(16)).append("</htqksdxm>");
        form.append("<htqkxdsdxm>").append(htqkFragment.htqklist.get(18)).append("</htqkxdsdxm>");
        form.append("<htqkhtmc>").append(htqkFragment.htqklist.get(2)).append("</htqkhtmc>");//合同名称
        form.append("<htqkhtzh>").append(htqkFragment.htqklist.get(3)).append("</htqkhtzh>");//合同字号
        form.append("<htqkzyhlwdd>").append(htqkFragment.htqklist.get(4)).append("</htqkzyhlwdd>");//作业或劳务地点
        form.append("<htqkzhzyhlwrs>").append(htqkFragment.htqklist.get(5)).append("</htqkzhzyhlwrs>");//最高作业或劳务人数
        form.append("<htqkhtqx>").append(htqkFragment.htqklist.get(6)).append("</htqkhtqx>");//合同期限
        form.append("<htqkqdhtrq>").append(htqkFragment.htqklist.get(7)).append("</htqkqdhtrq>");//签订合同日期
        form.append("<htqkhtzxqsrq>").append(htqkFragment.htqklist.get(8)).append("</htqkhtzxqsrq>");//合同执行期始日期
        form.append("<htqkhtzxzzrq>").append(htqkFragment.htqklist.get(9)).append("</htqkhtzxzzrq>");//合同执行期止日期
        form.append("<htqkhtje>").append(htqkFragment.htqklist.get(11)).append("</htqkhtje>");//合同金额
        form.append("<htqkfkcs>").append(htqkFragment.htqklist.get(14)).append("</htqkfkcs>");//付款次数
        form.append("<htqksflrzdjs>").append(htqkFragment.htqklist.get(19)).append("</htqksflrzdjs>");
        form.append("<htfbhzbqkryxm>").append(htqkFragment.htqklist.get(20)).append("</htfbhzbqkryxm>");
        // The switches go in as 是/否 text, taken from the Flag fields.
        form.append("<fjmsfzxmszdblswdj>").append(yzxmszdblswdjFlag).append("</fjmsfzxmszdblswdj>");
        //是否委托境内代理人履行纳税义务(是/否)
        form.append("<fjmsfwtjldlrlxnsyw>").append(wtjldlrlxnswFlag).append("</fjmsfwtjldlrlxnsyw>");
        form.append("<fjmsfdygsxzcsmsm>").append(dygsxzcsmsmFlag).append("</fjmsfdygsxzcsmsm>");
       
        //end-form
        form.append("</form>");

      //子表-grid
        form.append("<grid>");
        form.append("<gridlb>");
        
        //发包合同信息Grid
        if (fbhtList.size() > 0) {
            for (int i = 0; i < fbhtList.size(); i++) {
            	//发包商名称
            	form.append("<fbsmc" + (i+1) + ">").append(fbhtList.get(i).get("fbsmc")).append("</fbsmc" + (i+1) + ">");
            	//发包工程项目
            	form.append("<fbgcxm" + (i+1) + ">").append(fbhtList.get(i).get("fbgcxm")).append("</fbgcxm" + (i+1) +">");
            	//发包金额
            	form.append("<fbje" + (i+1) +">").append(fbhtList.get(i).get("fbje")).append("</fbje" + (i+1) +">");
            	//发包合同字号
            	form.append("<fbshtzh" + (i+1) +">").append(fbhtList.get(i).get("fbhtzh")).append("</fbshtzh" + (i+1) +">");
            }
        }
 
      //承包商或提供劳务方(非居民)与承包商或提供劳务方(居民企业)签订的合同信息Grid
        if (zbhtList.size() > 0) {
            // Same numbering scheme as the first grid, with three tags per row. With both lists
            // empty, gridlb is written with no children.
            for (int j = 0; j < zbhtList.size(); j++) {
            	//转包商名称
            	form.append("<zbsmc" + (j+1) +">").append(zbhtList.get(j).get("zbsmc")).append("</zbsmc" + (j+1) + ">");
            	//转包金额
            	form.append("<zbje" + (j+1) +">").append(zbhtList.get(j).get("zbje")).append("</zbje" + (j+1) +">");
            	//转包合同字号
            	form.append("<zbshtzh" + (j+1) +">").append(zbhtList.get(j).get("zbhtzh")).append("</zbshtzh" + (j+1) +">");
            }
        }
        
        form.append("</gridlb>");
        form.append("</grid>");

        return form.toString();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    	// Runs when this fragment becomes visible again after a child fragment, so the labels
    	// reflect whatever the child left in its static flag.
    	super.onHiddenChanged(hidden);
    	
        // A flag value of 1 means "未完成" in colour T1. Any other value shows "已完成" in T5. The same
        // rule is applied to all five sections below.
        if (fbfhlwsrfFragment.mStatu1 == 1) {
            fbfhlwsrfStatusView.setText("未完成");
            fbfhlwsrfStatusView.setTextColor(getResources().getColor(R.color.T1));
        } else {
            fbfhlwsrfStatusView.setText("已完成");
            fbfhlwsrfStatusView.setTextColor(getResources().getColor(R.color.T5));
        }
        
        if (cbshtglwfFragment.mStatu2 == 1) {
            cbshtglwfStatusView.setText("未完成");
            cbshtglwfStatusView.setTextColor(getResources().getColor(R.color.T1));
        } else {
            cbshtglwfStatusView.setText("已完成");
            cbshtglwfStatusView.setTextColor(getResources().getColor(R.color.T5));
        }

        if (htqkFragment.mStatu3 == 1) {
            htqkStatusView.setText("未完成");
            htqkStatusView.setTextColor(getResources().getColor(R.color.T1));
        } else {
            htqkStatusView.setText("已完成");
            htqkStatusView.setTextColor(getResources().getColor(R.color.T5));
        }
        
        if (fzbhtxxFragment.fbmx == 1) {
            fbhtStatusView.setText("未完成");
            fbhtStatusView.setTextColor(getResources().getColor(R.color.T1));
        } else {
            fbhtStatusView.setText("已完成");
            fbhtStatusView.setTextColor(getResources().getColor(R.color.T5));
        }

        if (zbhtxxFragment.zbmx == 1) {
            zbhtStatusView.setText("未完成");
            zbhtStatusView.setTextColor(getResources().getColor(R.color.T1));
        } else {
            zbhtStatusView.setText("已完成");
            zbhtStatusView.setTextColor(getResources().getColor(R.color.T5));
        }
        

    }

    @Override
    public void onDestroy() {
        // The shared lists and flags are static, so they would otherwise carry one filing's data
        // into the next opening of this screen.
        super.onDestroy();
        cbshtglwfFragment.tglwflist.clear();
        fbfhlwsrfFragment.lwsrflist.clear();
        htqkFragment.htqklist.clear();
        fbhtList.clear();
        zbhtList.clear();

        // Setting every status back to 1 makes all five sections show "未完成" until their fragments
        // set them again.
        fbfhlwsrfFragment.mStatu1 = 1;
        cbshtglwfFragment.mStatu2 = 1;
        htqkFragment.mStatu3 = 1;
        fzbhtxxFragment.fbmx = 1;
        zbhtxxFragment.zbmx = 1;
        xqxmlxFragment.xmlx.clear();
        
    }

}
