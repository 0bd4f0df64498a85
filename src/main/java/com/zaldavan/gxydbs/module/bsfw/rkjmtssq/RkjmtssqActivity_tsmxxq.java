/*
 * Shows a read-only detail page for one refund row that RkjmdtssqAdapter sends through the intent
 * extras "position" and "map". After the views are injected, startTimer reads those extras, writes
 * each map field into its TextView, and shows missing fields as empty text. Amount fields go
 * through formatMoney, so missing or invalid amounts show as "0.00". The voucher type code
 * "pzzlDm" is turned into text by looking it up in the detail list held by
 * RkjmtssqFragment_main.getData().
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class RkjmtssqActivity_tsmxxq extends BaseActivity {
	
	
	@ViewInject(R.id.tv_zsxm)
	private TextView tv_zsxm;
	@ViewInject(R.id.tv_zspm)
	private TextView tv_zspm;
	@ViewInject(R.id.tv_skssqq)
	private TextView tv_skssqq;
	@ViewInject(R.id.tv_skssqz)
	private TextView tv_skssqz;
	@ViewInject(R.id.tv_sfe)
	private TextView tv_sfe;
	@ViewInject(R.id.tv_ljytje)
	private TextView tv_ljytje;
	@ViewInject(R.id.tv_sfsykdtj)
	private TextView tv_sfsykdtj;
	@ViewInject(R.id.tv_yskm)
	private TextView tv_yskm;
	@ViewInject(R.id.tv_ysfpbl)
	private TextView tv_ysfpbl;
	@ViewInject(R.id.tv_skgk)
	private TextView tv_skgk;
	@ViewInject(R.id.tv_jmxzdl)
	private TextView tv_jmxzdl;
	@ViewInject(R.id.tv_jmxzxl)
	private TextView tv_jmxzxl;
	@ViewInject(R.id.tv_jmxz)
	private TextView tv_jmxz;
	@ViewInject(R.id.tv_jmlx)
	private TextView tv_jmlx;
	@ViewInject(R.id.tv_jkfsrq)
	private TextView tv_jkfsrq;
	@ViewInject(R.id.tv_rkfsrq)
	private TextView tv_rkfsrq;
	@ViewInject(R.id.tv_sksx)
	private TextView tv_sksx;
	@ViewInject(R.id.tv_skzl)
	private TextView tv_skzl;
	@ViewInject(R.id.tv_bcsqtdsfe)
	private TextView tv_bcsqtdsfe;
	@ViewInject(R.id.tv_pzzl)
	private TextView tv_pzzl;
	@ViewInject(R.id.tv_pzgj)
	private TextView tv_pzgj;
	@ViewInject(R.id.tv_dzsphm)
	private TextView tv_dzsphm;
	@ViewInject(R.id.tv_pzhm)
	private TextView tv_pzhm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeTitle("退税明细详情");
		inflateContentView(R.layout.activity_rkjmtssq_tsmxxq);
		// Must run after inflateContentView so the @ViewInject fields can be bound to the inflated
		// layout. Otherwise every setText below fails on a null field.
		ViewUtils.inject(this);
		// Hides the view returned by getmMy() on this screen.
		getmMy().setVisibility(View.GONE);
		
		startTimer();
	}
	
	// 读取传入的明细数据并显示
	private void startTimer(){
		// Without extras, the map stays empty and every field shows empty text or "0.00".
		Intent it = this.getIntent();
		int position = -1;
		Map<String, Object> map = new HashMap<String, Object>();
		if(it != null){
			String v1 = it.getStringExtra("position");
			if(!TextUtils.isEmpty(v1)){
				// Integer.valueOf throws for non-numeric text. The adapter sends position+"", so
				// the value is always digits there.
				position = Integer.valueOf(v1);
			}
			Serializable v2 = it.getSerializableExtra("map");
			if(v2 != null){
				// Unchecked cast: a serializable extra that is not a Map would throw
				// ClassCastException here.
				map = (Map<String, Object>) v2; 
			}
		}
		
		DecimalFormat format = new  DecimalFormat  ( "##.##" );
		
		String pzzldm = map.get("pzzlDm") == null?"":""+map.get("pzzlDm");
		// Depends on the fragment's shared data already holding the detail list, since the code is
		// translated to text through it.
		tv_pzzl.setText(YsqjmUtils.getTextByCode(RkjmtssqFragment_main.getData().getDetailList(),pzzldm));
		tv_pzgj.setText(map.get("pzzgMc") == null?"":""+map.get("pzzgMc"));
		tv_dzsphm.setText(map.get("dzsphm") == null?"":""+map.get("dzsphm"));
		tv_pzhm.setText(map.get("pzhm") == null?"":""+map.get("pzhm"));
		tv_zsxm.setText(map.get("zsxmDmMc") == null?"":""+map.get("zsxmDmMc"));
		tv_zspm.setText(map.get("zspmDmMc") == null?"":""+map.get("zspmDmMc"));
		// Unlike the adapter, spaces are not removed first, so the value needs at least ten
		// characters.
		tv_skssqq.setText(map.get("skssqq") == null?"":map.get("skssqq").toString().substring(0,10));
		tv_skssqz.setText(map.get("skssqz") == null?"":map.get("skssqz").toString().substring(0,10));
		tv_sfe.setText(formatMoney(map.get("se")));
		tv_ljytje.setText(formatMoney(map.get("ljytdje")));
		tv_sfsykdtj.setText(formatMoney(map.get("syktdje")));
		tv_yskm.setText(map.get("yskmDmMc") == null?"":""+map.get("yskmDmMc"));
		tv_ysfpbl.setText(map.get("ysfpblDmMc") == null?"":""+map.get("ysfpblDmMc"));
		tv_skgk.setText(map.get("skgkDmMc") == null?"":""+map.get("skgkDmMc"));
		tv_jmxzdl.setText(map.get("ssjmxzdlDmMc") == null?"":""+map.get("ssjmxzdlDmMc"));
		tv_jmxzxl.setText(map.get("ssjmxzxlDmMc") == null?"":""+map.get("ssjmxzxlDmMc"));
		tv_jmxz.setText(map.get("ssjmxzhzDmMc") == null?"":""+map.get("ssjmxzhzDmMc"));
		tv_jmlx.setText(map.get("jmlxDmMc") == null?"":""+map.get("jmlxDmMc"));
		tv_jkfsrq.setText(map.get("jkfsrq") == null?"":""+map.get("jkfsrq").toString().substring(0,10));
		tv_rkfsrq.setText(map.get("rkrq") == null?"":""+map.get("rkrq").toString().substring(0,10));
		tv_sksx.setText(map.get("sksxDmMc") == null?"":""+map.get("sksxDmMc"));
		tv_skzl.setText(map.get("skzlDmMc") == null?"":""+map.get("skzlDmMc"));
		// Shows the row's "bctsfe", which the adapter's text watcher stores as a Double when the
		// user edits it.
		tv_bcsqtdsfe.setText(formatMoney(map.get("bctsfe")));
		
	}
	
	private String formatMoney(Object value) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Half-up rounding to exactly two decimals, for example 7 gives "7.00".
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(parseMoney(value));
	}
	
	private double parseMoney(Object value){
		// Null becomes "0.00" and spaces are removed. A parse failure is ignored and returns 0,
		// with no toast on this read-only screen.
		String money = value == null?"0.00":value.toString().replace(" ", "");
		double result = 0;
		
		try {
			result = Double.valueOf(money);
		} catch (Exception e) {
		}
		return result;
	}

}
