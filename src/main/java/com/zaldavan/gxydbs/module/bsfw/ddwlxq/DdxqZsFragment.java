/*
 * Shows one order's details read-only. After inflating, it looks up twelve labels and fills them
 * from the map passed under the "ddxqxx" argument. Text that reads "null" is blanked, and the
 * invoice number range is split across a start label and an end label.
 */
package com.zaldavan.gxydbs.module.bsfw.ddwlxq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

import java.util.Map;

public class DdxqZsFragment extends BaseFragment {

	private TextView tvDdh;
	private TextView tvKdh;
	private TextView tvSjr;
	private TextView tvSjrdz;
	private TextView tvSjrsjh;
	private TextView tvFpzl;
	private TextView tvFpdm;
	private TextView tvSlfs;
	private TextView tvFphmq;
	private TextView tvFphmz;
	private TextView tvSljg;
	private TextView tvSlrq;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fpddxq_zs, null);
		bindViews(rootView);
		setTitle("订单详情");
		return rootView;
	}


	/**
	 * This must finish the lookups before calling initializeData, because that method writes
	 * through these fields.
	 */
	private void bindViews(View rootView) {
		tvDdh=(TextView)rootView.findViewById(R.id.tv_ddh);
		tvKdh=(TextView)rootView.findViewById(R.id.tv_kdh);
		tvSjr=(TextView)rootView.findViewById(R.id.tv_sjr);
		tvSjrdz=(TextView)rootView.findViewById(R.id.tv_sjrdz);
		tvSjrsjh=(TextView)rootView.findViewById(R.id.tv_sjrsjh);
		tvFpzl=(TextView)rootView.findViewById(R.id.tv_fpzl);
		tvFpdm=(TextView)rootView.findViewById(R.id.tv_fpdm);
		tvSlfs=(TextView)rootView.findViewById(R.id.tv_slfs);
		tvFphmq=(TextView)rootView.findViewById(R.id.tv_fphmq);
		tvFphmz=(TextView)rootView.findViewById(R.id.tv_fphmz);
		tvSljg=(TextView)rootView.findViewById(R.id.tv_sljg);
		tvSlrq=(TextView)rootView.findViewById(R.id.tv_slrq);

		initializeData();
	}

	@SuppressWarnings("unchecked")
	private void initializeData() {
		// The caller must have put a map under "ddxqxx". FpwlddxqFragment builds this bundle from
		// the tapped order row, so the keys below match that row's fields.
		Map<String,Object> ddxqMap = (Map<String, Object>) this.getArguments().getSerializable("ddxqxx");
		// Concatenating with "" turns a missing key into the text "null", which nullToEmpty then
		// blanks. For example, a map with no "ddh" entry leaves tvDdh empty.
		tvDdh.setText(nullToEmpty(ddxqMap.get("ddh")+""));
		tvKdh.setText(nullToEmpty(ddxqMap.get("kddh")+""));
		tvSjr.setText(nullToEmpty(ddxqMap.get("sjrxm")+""));
		tvSjrdz.setText(nullToEmpty(ddxqMap.get("sjrdz")+""));
		tvSjrsjh.setText(nullToEmpty(ddxqMap.get("sjrdh")+""));
		tvFpzl.setText(nullToEmpty(ddxqMap.get("fpmc")+""));
		tvFpdm.setText(nullToEmpty(ddxqMap.get("fpdm")+""));
		tvSlfs.setText(nullToEmpty(ddxqMap.get("fpsl")+""));

		// 发票号码区间 "起-止"，拆分显示
		if((ddxqMap.get("fphm")+"").equals("null")){
			tvFphmq.setText(nullToEmpty(ddxqMap.get("fphm")+""));
			tvFphmz.setText(nullToEmpty(ddxqMap.get("fphm")+""));
		}else if((ddxqMap.get("fphm")+"").length()>9){
			tvFphmq.setText(nullToEmpty(ddxqMap.get("fphm")+"").split("-")[0].replaceAll("-",""));
			tvFphmz.setText(nullToEmpty(ddxqMap.get("fphm")+"").split("-")[1].replaceAll("-",""));
		}else{
			tvFphmq.setText(nullToEmpty(ddxqMap.get("fphm")+""));
			tvFphmz.setText(nullToEmpty(ddxqMap.get("fphm")+""));
		}
		tvSljg.setText(nullToEmpty(ddxqMap.get("zgswjMc")+""));
		tvSlrq.setText(nullToEmpty(ddxqMap.get("slrq")+""));
	}

	/**
	 * Only the exact text "null" becomes an empty string; everything else is returned unchanged. A
	 * real value spelled "null" is blanked as well.
	 */
	private String nullToEmpty(String tempData){
		if(tempData.equals("null")){
			tempData="";
		}

		return tempData;
	}
}
