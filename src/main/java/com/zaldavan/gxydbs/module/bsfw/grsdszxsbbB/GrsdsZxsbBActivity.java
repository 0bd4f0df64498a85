/*
 * Hosts the individual income tax self-declaration B-form flow: it adds a home fragment into its
 * container and keeps the form data that the flow's fragments read and write in public fields. The
 * string constants are the keys used in those maps, so every fragment must use the same constant
 * to find a value. The detail fragment in this package sums the rows in grsdszxsbBbSbMx into
 * grsdszxsbBbSbHj and publishes its per-region results through jsList, so the rows must be present
 * before that fragment's view is built.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdszxsbbB;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrsdsZxsbBActivity extends BaseActivity{

	/**
	 * Keys for header and total values; each constant's value is the key stored in the maps below,
	 * so changing a value breaks every lookup that uses the constant.
	 */
	public final static String DJXH="djxh";//登记序号
	public final static String NSRSBH="nsrsbh";//纳税人识别号
	public final static String NSRXM="nsrxm";//纳税人姓名
	public final static String ZSPM_DM="zspmDm";//征收品目代码
	public final static String ZSPM_MC="zspmMc";//征收品目名称
	public final static String ZSZM_DM="zszmDm";
	public final static String SBLX_DM="sblxDm";//申报类型代码
	public final static String SKSSQQ="skssqq";//申报所属期起
	public final static String SKSSQZ="skssqz";//申报所属期止
	public final static String SDQQ="sdqq";//税款所属期期起
	public final static String SDQZ="sdqz";//税款所属期期止
	public final static String JBYOBXHJ="jbyobxHj";//基本养老保险小计
	public final static String JBYHBXHJ="jbyhbxHj";//基本医疗保险小计
	public final static String SYBXHJ="sybxHj";//失业保险小计
	public final static String ZFFJJHJ="zfgjjHj";//住房公积金小计
	public final static String JCFYHJ="jcfyHj";//减除费用小计
	public final static String ZGSWSKFJ_DM="zgswskfjDm";//主管税务所
	public final static String TBRQ="tbrq";//填表日期
	public final static String SLR_DM="slrDm";//受理人代码
	public final static String SLRQ="slrq";//受理日期
	public final static String SLSWJG_DM="slswjgDm";//受理税务机关代码
	public final static String SLSWJG_MC="slswjgMc";//受理税务机关名称
	public final static String DLJG="dljg";//代理机构
	public final static String JBRMC="jbrmc";//经办人名称
	public final static String SFZJLX_MC="sfzjlxMc";//身份证件类型名称
	public final static String GJ_MC="gjMc";//国籍名称
	public final static String GJ_DM="gjDm";//国籍代码
	public final static String SFZJHM="sfzjhm";//身份证件号码
	public final static String GRSDSSDXM_MC="grsdssdxmMc";//个人所得税申报名称
	public final static String GRSDSSDXM_DM="sdxmDm";
	public final static String DLSBRQ="dlsbrq";//代理申报日期
	public final static String SFZJLX_DM="sfzjlxDm";//身份证件类型代码

	/* *
	 * 个人所得税自行申报B表信息明细
	 */
	public final static String SDLYGDQ_MC="sdlygdqMc";
	/**
	 * Keys for single detail rows and their totals; the detail fragment reads the row keys from
	 * each entry of grsdszxsbBbSbMx and writes the matching ...Hj keys into grsdszxsbBbSbHj.
	 */
	public final static String GBDQ_MC="gbdqMc";
	public final static String GBDQ_DM="gbdqDm";
	public final static String SDLYGDQ_DM="sdlygdqDm";
	public final static String SRE="sre";
	public final static String YNSSDE="ynssde";
	public final static String YNSSDEHJ="ynssdeHj";//应纳税所得额合计
	public final static String SSKCS="sskcs";
	public final static String SSKCSHJ="sskcsHj";
	public final static String SL="sl1";
	public final static String YBTSE="ybtse";
	public final static String QTKCE="qtkce";
	public final static String NJ="nj";
	public final static String SYJKX="syjkx";
	public final static String TZDK="tzdk";
	public final static String SQKCXMHJ="sqkcxmHj";
	public final static String ZYKCJZE="zykcjze";
	public final static String GZXJYYNSSDE="gzxjyynssde";
	public final static String YNSE="ynse";
	public final static String YNSEHJ="ynseHj";
	public final static String HEAD="head";
	public final static String BODY="body";
	public final static String BODY_AFFIX="bodyAffix";
	public final static String GRSDSZXSBB_B="grsdszxsbBb";
	public final static String GRSDSZXSB_B_SBMX="grsdszxsbBbSbMx";//基本数据
	public final static String GRSDSZXSB_B_HJ="grsdszxsbBbSbHj";//基本数据-合计
	public final static String GRSDSZXSB_B_SBLB="grsdszxsbBbSbLb";
	public final static String GRSDSZXSB_B_NSJS="grsdszxsbBbNsJs";
	public final static String GRSDSZXSB_BB_JSMX="grsdszxsbBbJsMx";
	public final static String YILBXJE="yilbxje";//基本医疗保险金额
	public final static String YLBXJE="ylbxje";//基本养老保险金额
	public final static String SYBX="sybx";//失业保险金额
	public final static String ZFGJJ="zfgjj";//住房公积金
	public final static String TZDKHJ="tzdkHj";//住房贷款金额
	public final static String CCYZ="ccyz";//赡养老人金额
	public final static String CCYZHJ="ccyzHj";//赡养老人小计
	public final static String WNBKYE="wnbkye";//弥补以前年度损失额
	public final static String JWYNSE="jwynse";//纳税人境外所得应纳所得额
	public final static String KCXE="kcxe";//抵免限额
	public final static String LYGNSNDYCY="lygnsndycy";//来源国纳税年度抵免限额
	public final static String ZYKCJZEHJ="zykcjzeHj";
	public final static String YXKCSE="yxkcse";//有效扣除限额
	public final static String YXKCSEHJ="yxkcseHj";//有效扣除限额
	public final static String GZXJYYNSSDEHJ="gzxjyynssdeHj";//工资薪金严重所得额合计
	public final static String WKCYE="wkcye";//未扣除余额
	public final static String BQYBJSE="bqybjse";//本期应补计算额
	public final static String SLRXM="slrxm";//受理人姓名
	public final static String SL_SSKCS_LIST="slSskcsList";//减除税收列表
	public final static String JCFY="jcfy";//减除费用
	public final static String SREHJ="sreHj";//收入额合计
	public final static String YBTSEHJ="ybtseHj";
	public final static String QTHJ="qtHj";//其他合计
	public final static String NJHJ="njHj";//年金合计
	public final static String SYJKXHJ="syjkxHj";//商业健康保险合计
	public final static String JDXZ_DM="jdxzDm";//减除项目代码
	/**
	 * Set in onCreate to the first fragment added to the container; being public, it is reachable
	 * by any code holding the activity.
	 */
	public GrsdsZxsbBHomeFragment homeFragment;
	/**
	 * Null until the detail fragment builds its view; it then points at that fragment's own list,
	 * so per-region results edited there are seen here without copying.
	 */
	public List<Map<String, Object>> jsList;
	/**
	 * Starts as an empty string, not null.
	 */
	public String nowDate="";
	/**
	 * Header values of the form, keyed by the constants above; created with the activity, so it is
	 * never null.
	 */
	public Map<String, Object> headMap=new HashMap<String, Object>();
	/**
	 * Holds the two-decimal totals that the detail fragment writes in sum(); each write replaces
	 * the earlier value for that key.
	 */
	public Map<String, Object> grsdszxsbBbSbHj=new HashMap<String, Object>();//基本信息
	/**
	 * Detail rows, one map per income item; the detail fragment groups them by SDLYGDQ_DM, so each
	 * row needs that key to land in the right region.
	 */
	public List<Map<String, Object>> grsdszxsbBbSbMx=new ArrayList<Map<String, Object>>();//个人所得税自行申报B信息明细
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		// Assumes the starting Intent carries extras with a "title" entry; with no extras at all,
		// getExtras() returns null and this line throws.
		String title = getIntent().getExtras().getString("title");
		changeTitle(title);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
		// The fragment goes into R.id.contanier, which has to exist in the layout inflated above,
		// so the layout call must come first.
		homeFragment=new GrsdsZxsbBHomeFragment();
		beginTransaction.add(R.id.contanier, homeFragment);
		// commitAllowingStateLoss lets the commit go through even after the activity's state has
		// been saved, at the cost that the add may be lost if that state is restored.
		beginTransaction.commitAllowingStateLoss();
	}
}
