/*
 * Hosts YqsbhzsqFragment in its container and keeps yqsbList, the list of applied items that
 * KyqsbSzlbFragment both checks against and appends to through setYsqList.
 */
package com.zaldavan.gxydbs.module.bsfw.yqsbsq;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  装载 YqsbhzsqFragment 的 activity
 */
public class MenuBSFW_YqsbsqActivity extends BaseActivity {
	//判断返回的值
	public static boolean isBack = true;
	/**
	 * Shared with the fragments through direct field access; the stored maps are the same objects
	 * the fragments built.
	 */
	public List<Map<String,Object>> yqsbList = new ArrayList<>();//保存历史已申请项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		YqsbhzsqFragment ksbsxFragment = new YqsbhzsqFragment();
		ft.add(R.id.contanier, ksbsxFragment);
		// The fragment is added even if the activity state has already been saved.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 添加一条已申请项
	 */
	public void setYsqList(Map<String,Object> map) {
		// Appends without a duplicate check; KyqsbSzlbFragment filters duplicates before calling.
		yqsbList.add(map);
	}
}
