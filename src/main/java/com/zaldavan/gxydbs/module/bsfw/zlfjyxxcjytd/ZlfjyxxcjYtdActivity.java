/*
 * Hosts a multi-section form whose section data lives in public maps on this activity, with public
 * string constants as the keys for those maps. onCreate reads the "wdytd_sxid" extra into sxid,
 * then adds a new ZlfjyxxcjYtdFragment to the container and keeps it in the public fragment field.
 * Child fragments, such as the basic-information editor, cast their host to this class and copy a
 * section map. On save they assign the edited copy back and call refreshCompletedStatus on that
 * stored fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZlfjyxxcjYtdActivity extends BaseActivity {
	// 表单Map
	public Map<String, Object> bdcjbxxMap = new HashMap<String, Object>();
	/**
	 * Like bdcjbxxMap, these section maps are plain public fields, so a fragment publishes its
	 * edits by replacing the whole map rather than through any setter or listener.
	 */
	public Map<String, Object> fwjyxxMap = new HashMap<String, Object>();
	public List<Map<String, Object>> mfxxList = new ArrayList<Map<String, Object>>();
	public static final String ZLFXSXX_FORM = "zlfxsxxForm";
	public static final String TAXML = "taxML";
	/*
	 * 顶级Grid Code
	 */
	public final static String SBCXS_FCJYCJXX_VO = "SBCxsFcjycjxxVO";
	public final static String SBCXS_FYJBXXVO = "SBCxsFyjbxxVO";

	/**
	 * 顶级表单域
	 */
	public static final String FCJYCJXX_UUID = "fcjycjxxuuid";
	public static final String NSRMC = "nsrmc";
	public static final String NSRSBH = "nsrsbh";
	public static final String MFNSRSBH = "mfnsrsbh";
	public static final String ZRFNSRXX_GRID = "zrfnsrxxGrid";
	public static final String CSFNSRXX_GRID = "csfnsrxxGrid";
	public static final String DJXH = "djxh";
	public static final String JYFUUID = "jyfuuid";
	public static final String JYJG = "jyjg";
	/*
	 * 转让方信息GridLb
	 */
	public final static String ZRFNSRXX_GRIDLB = "zrfnsrxxGridlb";
	public final static String CSFNSEXX_GRIDLB = "csfnsrxxGridlb";
	/**
	 * 转让方信息表单域
	 */
	public static final String ZJLX_DM = "zjlx_dm";
	public static final String ZJLX_MC = "zjlx_mc";
	public static final String ZJHM = "zjhm";
	public static final String XM = "xm";
	public static final String SFZJHM = "sfzjhm";
	public static final String SFZJZL_DM = "sfzjzlDm";
	public static final String FJH = "fjh";
	public static final String QSZYFS_DM = "qszyfs_dm";
	public static final String QSZYFS_MC = "qszyfs_mc";
	public static final String DYH = "dyh";
	public static final String FWZH = "fwzh";
	public static final String FWDZ = "fwdz";
	/**
	 * Code and name are kept as a pair; the basic-information fragment treats a present code with
	 * a missing name as a value that must first be translated from the dictionary.
	 */
	public static final String XZQH_DM = "xzqh_dm";
	public static final String XZQH_MC = "xzqh_mc";
	public static final String QSZYYT_DM = "qszyyt_dm";
	public static final String QSZYYT_MC = "qszyyt_mc";
	public static final String TDFW_DZ = "tdfwdz";
	public static final String QSZYDXLX_DM = "qszydxlx_dm";
	public static final String QSZYDXLX_MC = "qszydxlx_mc";
	public static final String MJ = "mj";
	public static final String HTJE = "htje";
	public static final String DQYSKJE = "dqyskje";
	public static final String LC2 = "lc2";
	/**
	 * 不动产基本信息Map
	 */
	public static final String GJ_DM = "gjDm";
	public static final String XZQHSZ_DM = "xzqhszDm";
	public static final String JG_DM = "jg_dm";
	/**
	 * These keys are used verbatim in map lookups, so their mixed camelCase and underscore
	 * spellings must match the maps they read exactly.
	 */
	public static final String JDXZ_DM = "jdxzDm";
	public static final String FWTC_DM = "fwtcDm";
	public static final String GJ_MC = "gm_mc";
	public static final String JG_MC = "jg_mc";
	public static final String JDXZ_MC = "jdxz_mc";
	public static final String FWTC_MC = "fwtc_mc";

	public static final String DY = "dy";
	public static final String LC = "lc";

	public static final String DYEWBHXH = "dyEwbhxh";
	public static final String EWBHXH = "ewbhxh";
	/**
	 * DZ and dz hold the same string, so either constant reads and writes the same map entry.
	 */
	public static final String DZ = "dz";
	public static final String dz = "dz";
	public static final String DJ = "dj";
	public static final String CX_MC = "cx_mc";
	public static final String JZMJ = "jzmj";
	/**
	 * Read into and saved from the developer-name edit field of the basic-information fragment.
	 */
	public static final String KFQYMC = "kfqymc";
	public static final String HTQDRQ = "htqdrq";
	public static final String HTQDSJ = "htqdsj";
	public static final String HTBH = "htbh";
	public static final String BDFE = "bdfe2";
	public static final String SZFE = "szfe2";
	/* 房地产交易信息域列表 */
	public static final String FYJYXXGRIDLB = "fyjyxxGridlb";
	public static final String FYJYXXGRID = "fyjyxxGrid";
	/*
	 * 页面参数传递
	 */
	@SuppressWarnings("unused")
	public static final String ZCQRBZ = "zcqrbz";
	public static final String ZRFCSFBZ = "zrfcsfbz";
	public static final String FCJYCJBD = "fcjycjbd";
	public static final String FCJYCJBDYWBW = "fcjycjbdywbw";
	/* 查询原始不动产基本信息 */
	public static final String CX_DM = "cxDm";
	/**
	 * Code and name keys for the property's tax authority; the basic-information fragment hides
	 * and skips this pair in one configuration.
	 */
	public static final String FWSDSWJG_DM = "fwsdswjgDm";

	public static final String FWSDSWJG_MC = "fwsdswjg_mc";
	@SuppressWarnings("unused")
	public static final String BDCXMMC = "bdcxmmc";
	@SuppressWarnings("unused")
	public static final String KFBDCXMBH = "kfbdcxmbh";
	@SuppressWarnings("unused")
	public static final String XMLBH = "xmlbh";
	@SuppressWarnings("unused")
	public static final String XMLMC = "xmlmc";
	public static final String JZJGLX_DM = "jzjglxDm";
	
	public static final String QSQSZYDX_DM = "qsqszydxDm";
	public static final String QSQSZYLB_DM = "qsqszylbDm";
	public static final String QSQSZYYT_DM = "qsqszyytDm";
	@SuppressWarnings("unused")
	public final static String LXDH = "lxdh";
	/**
	 * Set in onCreate before any child fragment exists; children read it to report completion
	 * after a section is saved.
	 */
	public ZlfjyxxcjYtdFragment fragment;
	/**
	 * Null when the extra is absent; a nonempty value makes the basic-information fragment
	 * translate dictionary codes before filling its views.
	 */
	public String sxid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The inflated layout supplies the R.id.contanier view that the transaction below adds the
		// fragment into.
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Intent intent = getIntent();
		sxid = intent.getStringExtra("wdytd_sxid");
		fragment = new ZlfjyxxcjYtdFragment();
		fragmentTransaction.add(R.id.contanier, fragment);
		// Unlike commit(), this does not throw if the activity state has already been saved, at
		// the cost that the transaction may be lost if the activity is later restored.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
