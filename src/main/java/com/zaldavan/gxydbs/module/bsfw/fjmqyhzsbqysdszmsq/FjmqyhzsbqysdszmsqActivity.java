/*
 * Hosts the summary enterprise income tax application flow: onCreate places
 * FjmqyhzsbqysdszmsqFragment into the container, and the static fields hold state shared by that
 * flow's fragments, such as completion flags and the summarized taxpayer list with each row's
 * expand state. onDestroy sets every static field to null, so readers must handle null afterwards,
 * as the list fragment does by recreating the lists.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.summaryapply.FjmqyhzsbqysdszmsqFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description:汇总缴纳企业所得税申请
 */
public class FjmqyhzsbqysdszmsqActivity extends BaseActivity {
	public static String netTime;			//系统时间
	public static String sbnd; 		//申报年度
	public static String sbrq; 		//申报日期
	public static String lrksze;
	public static String zzwsrq;

	public static Boolean Fjflag = false;	//附件列表是否完成
	public static Boolean Fjjbxx = false;	//附件基础信息是否完成
	public static Boolean Fjnsrqd = false;//被汇总纳税人清单是否完成
	public static Boolean isXG = false;//是否修改或重新申请
	public static List<Map<String, Object>> hzqdList = new ArrayList<Map<String, Object>>();//被汇总纳税人清单
	/**
	 * Runs parallel to hzqdList: entry i holds the expand flag, under "key", for taxpayer i.
	 */
	public static List<Map<String, Object>> hzqdFlag = new ArrayList<Map<String, Object>>();//清单展开状态flag
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);

		FragmentTransaction transaction = getSupportFragmentManager(). beginTransaction();
		transaction.add(R.id.contanier, new FjmqyhzsbqysdszmsqFragment());
		// commitAllowingStateLoss lets the add go through even if the activity state has already
		// been saved, at the cost that the transaction may be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		netTime = null;
		sbnd = null;
		sbrq = null;
		lrksze = null;
		zzwsrq = null;
		Fjflag = null;
		Fjjbxx = null;
		Fjnsrqd = null;
		hzqdList = null;
		hzqdFlag = null;
		isXG = null;
	}
}
