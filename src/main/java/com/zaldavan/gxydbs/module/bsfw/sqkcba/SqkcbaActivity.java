/*
 * Hosts the enterprise income tax relief filing flow. It loads SqkcbaFragment into the container
 * and holds the lists that the step fragments fill and read back, plus the taxpayer record taken
 * from GlobalVar when the activity is constructed.
 */
package com.zaldavan.gxydbs.module.bsfw.sqkcba;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 企业所得税减免税备案申请
 * 
 * @Package com.zaldavan.gxydbs.module.bsfw.sqkcba
 *
 */
public class SqkcbaActivity extends BaseActivity {
	/**
	 * These lists are public and shared with fragments that cast their host to this class. The
	 * shown step fragments clear a list before adding, so each holds one map.
	 */
	public List<Map<String, String>> xsjmsyhList= new ArrayList<>();//享受减免税优惠集合
	public List<Map<String, String>> yhjmxmList= new ArrayList<>();//优惠减免项目
	public List<Map<String, String>> qtxxList= new ArrayList<>();//其它信息
	public Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	public static boolean isBack=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_qtszhdsq);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment f = new SqkcbaFragment();
		ft.add(R.id.contanier, f);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Each setter appends rather than replaces, so a caller that wants a single entry must clear
	 * the list first.
	 */
	public void setXsjmsyhList(Map<String, String> map) {
		this.xsjmsyhList.add(map);
	}
	public void setYhjmxmList(Map<String, String> map) {
		this.yhjmxmList.add(map);
	}
	public void setQtxxList(Map<String, String> map) {
		this.qtxxList.add(map);
	}
}
