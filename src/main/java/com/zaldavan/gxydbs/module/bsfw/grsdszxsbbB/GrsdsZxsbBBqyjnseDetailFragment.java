/*
 * Computes, for each income source region, the tax due this period and the remaining balance, and
 * shows them per region and in total. When its view is built it first totals every detail row of
 * the activity's grsdszxsbBbSbMx into grsdszxsbBbSbHj, then groups the rows by SDLYGDQ_DM into
 * jsList, one map per region, and adds one item view per map. Typing in a region's two input
 * fields stores the text in that map and calls data(), which recomputes that region, refreshes its
 * item view and redraws the totals. jsList is handed to the activity, so later steps see the same
 * maps.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdszxsbbB;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrsdsZxsbBBqyjnseDetailFragment extends BaseFragment   {
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	/**
	 * These page-level fields are filled by countTotal() with sums over all regions; addItemView
	 * declares locals with the same names that refer to per-item views instead.
	 */
	@ViewInject(R.id.tv_kcxe)
	private TextView tv_kcxe;
	@ViewInject(R.id.tv_jwynse)
	private TextView tv_jwynse;
	@ViewInject(R.id.tv_wnncgkcxewbkye)
	private TextView tv_wnncgkcxewbkye;
	@ViewInject(R.id.tv_bqybjse)
	private TextView tv_bqybjse;
	@ViewInject(R.id.tv_wkcye)
	private TextView tv_wkcye;
	private GrsdsZxsbBActivity activity;
	/**
	 * The same object as the activity's totals map, so writes in sum() change the activity's data
	 * directly.
	 */
	private Map<String, Object> sbHjMap;
	private List<List<Map<String, Object>>> sbMxListGroups;
	/**
	 * This empty list is replaced in createViewImpl by the activity's list.
	 */
	private List<Map<String, Object>> sbMxList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> jsList = new ArrayList<Map<String, Object>>();
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_grsdszxsb_b_bqyjnse_detail, container, false);
		ViewUtils.inject(this, contentView);
		activity = (GrsdsZxsbBActivity) getActivity();
		sbMxList = activity.grsdszxsbBbSbMx;
		sbHjMap = activity.grsdszxsbBbSbHj;
		// Shares this list with the activity before initData fills it; because the reference is
		// the same, entries added afterwards are visible through activity.jsList.
		activity.jsList = jsList;
		// Order matters: sum() and initData() need the activity's lists, and addItemView() needs
		// jsList filled and ll_content injected.
		sum();
		initData();
		addItemView();
		return contentView;
	}
	/**
	 * 汇总申报明细各项金额,写入合计
	 */
	private void sum(){
		double sre = 0;
		double yilbxje = 0;
		double ylbxje = 0;
		double sybx = 0;
		double zfgjj = 0;
		double ccyz = 0;
		double yxkcse = 0;
		double qtkce = 0;
		double nj = 0;
		double syjkx = 0;
		double tzdk = 0;
		double sqkcxm = 0;
		double jcfy = 0;
		double zykcjze = 0;
		double gzxjynssde = 0;
		double sskcs = 0;
		double ynssdes = 0;
		double ynse = 0;
		double ybtses = 0;
		// Totals stay unrounded doubles during the loop and become two-decimal strings only at the
		// end, so rounding happens once per total rather than once per row.
		for (Map<String, Object> map : sbMxList) {
			sre += NumberUtils.toDouble(map.get(activity.SRE));
			ylbxje += NumberUtils.toDouble(map.get(activity.YLBXJE));
			yilbxje += NumberUtils.toDouble(map.get(activity.YILBXJE));
			sybx += NumberUtils.toDouble(map.get(activity.SYBX));
			zfgjj += NumberUtils.toDouble(map.get(activity.ZFGJJ));
			ccyz += NumberUtils.toDouble(map.get(activity.CCYZ));
			yxkcse += NumberUtils.toDouble(map.get(activity.YXKCSE));
			qtkce += NumberUtils.toDouble(map.get(activity.QTKCE));
			nj += NumberUtils.toDouble(map.get(activity.NJ));
			syjkx += NumberUtils.toDouble(map.get(activity.SYJKX));
			tzdk += NumberUtils.toDouble(map.get(activity.TZDK));
			sqkcxm += NumberUtils.toDouble(map.get(activity.SQKCXMHJ));
			jcfy += NumberUtils.toDouble(map.get(activity.JCFY));
			zykcjze += NumberUtils.toDouble(map.get(activity.ZYKCJZE));
			gzxjynssde += NumberUtils.toDouble(map.get(activity.GZXJYYNSSDE));
			ynssdes += NumberUtils.toDouble(map.get(activity.YNSSDE));
			sskcs += NumberUtils.toDouble(map.get(activity.SSKCS));
			ynse += NumberUtils.toDouble(map.get(activity.YNSE));
			ybtses += NumberUtils.toDouble(map.get(activity.YBTSE));
		}
		// Each put replaces the old total, so running sum() again gives the same result instead of
		// adding to it.
		sbHjMap.put(activity.SREHJ, NumberUtils.formatTwoDecimals(sre));
		sbHjMap.put(activity.JBYOBXHJ, NumberUtils.formatTwoDecimals(ylbxje));
		sbHjMap.put(activity.JBYHBXHJ, NumberUtils.formatTwoDecimals(yilbxje));
		sbHjMap.put(activity.SYBXHJ, NumberUtils.formatTwoDecimals(sybx));
		sbHjMap.put(activity.ZFFJJHJ, NumberUtils.formatTwoDecimals(zfgjj));
		sbHjMap.put(activity.CCYZHJ, NumberUtils.formatTwoDecimals(ccyz));
		sbHjMap.put(activity.YXKCSEHJ, NumberUtils.formatTwoDecimals(yxkcse));
		sbHjMap.put(activity.QTHJ, NumberUtils.formatTwoDecimals(qtkce));
		sbHjMap.put(activity.NJHJ, NumberUtils.formatTwoDecimals(nj));
		sbHjMap.put(activity.SYJKXHJ, NumberUtils.formatTwoDecimals(syjkx));
		sbHjMap.put(activity.TZDKHJ, NumberUtils.formatTwoDecimals(tzdk));
		sbHjMap.put(activity.SQKCXMHJ, NumberUtils.formatTwoDecimals(sqkcxm));
		sbHjMap.put(activity.JCFYHJ, NumberUtils.formatTwoDecimals(jcfy));
		sbHjMap.put(activity.ZYKCJZEHJ, NumberUtils.formatTwoDecimals(zykcjze));
		sbHjMap.put(activity.GZXJYYNSSDEHJ, NumberUtils.formatTwoDecimals(gzxjynssde));//工资薪金严重所得额合计
		sbHjMap.put(activity.YNSSDEHJ, NumberUtils.formatTwoDecimals(ynssdes));//应纳税所得额合计
		sbHjMap.put(activity.SSKCSHJ, NumberUtils.formatTwoDecimals(sskcs));
		sbHjMap.put(activity.YNSEHJ, NumberUtils.formatTwoDecimals(ynse));
		sbHjMap.put(activity.YBTSEHJ, NumberUtils.formatTwoDecimals(ybtses));
	}
	private void initData(){
		setTitle("个人所得税自行申报(B表)明细计算");
		// Splits the rows into groups sharing one SDLYGDQ_DM value, one group per income source
		// region.
		sbMxListGroups = PbUtils.groupListByKey(sbMxList, GrsdsZxsbBActivity.SDLYGDQ_DM);//按所得来源地区分组
		for (List<Map<String, Object>> sbMx : sbMxListGroups) {
			Map<String,  Object> map = new HashMap<String, Object>();
			jsList.add(map);
			// Code and name come from the first row of each group, so every group must hold at
			// least one row; a differing name in a later row of the same group is ignored.
			map.put(GrsdsZxsbBActivity.GBDQ_DM, sbMx.get(0).get(GrsdsZxsbBActivity.SDLYGDQ_DM));
			map.put(GrsdsZxsbBActivity.GBDQ_MC, sbMx.get(0).get(GrsdsZxsbBActivity.SDLYGDQ_MC));
			// For example, two rows with YNSE 120 and 80 give a limit of 200.00 for that region.
			double kcxe = 0;//抵免限额
			for (Map<String, Object> m : sbMx) {
				kcxe += NumberUtils.toDouble(m.get(GrsdsZxsbBActivity.YNSE));
			}
			map.put(GrsdsZxsbBActivity.KCXE, NumberUtils.formatTwoDecimals(kcxe));
		}
	}
	private void addItemView(){
		// Clearing first keeps each child's index equal to its position in jsList, which
		// updateView relies on.
		ll_content.removeAllViews();
		for(int i=0;i<jsList.size();i++){
			// Final copies let the listeners created in this pass keep their own region instead of
			// the changing loop counter.
			final int position = i;
			final Map<String, Object> item = jsList.get(i);
			View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_grsdszxsb_b_bqyjnse_detail, null);
			// The view is added before data(i) runs below, because updateView finds it by that
			// index.
			ll_content.addView(itemView);

			TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_title.setText("本期应缴纳税额计算("+(i+1)+")");
			TextView tv_gbdq = (TextView) itemView.findViewById(R.id.tv_gbdq);
			tv_gbdq.setText((String) item.get(activity.GBDQ_MC));
			TextView tv_kcxe = (TextView) itemView.findViewById(R.id.tv_kcxe);
			tv_kcxe.setText((String) item.get(activity.KCXE));
			EditText et_jwynse = (EditText) itemView.findViewById(R.id.et_jwynse);
			et_jwynse.addTextChangedListener(new DoubleTextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					super.afterTextChanged(s);
					item.put(activity.JWYNSE, s.toString());
					data(position);
				}

			});
			EditText et_wnncgkcxewbkye = (EditText) itemView.findViewById(R.id.et_wnncgkcxewbkye);
			et_wnncgkcxewbkye.addTextChangedListener(new DoubleTextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					super.afterTextChanged(s);
					item.put(activity.WNBKYE, s.toString());//wnbkye
					data(position);
				}

			});
			// Fills each region's first results; countTotal() runs on every call, so the page
			// totals are complete only after the last item.
			data(i);
		}
	}	
	/**
	 * 本年应缴纳所得额=抵免限额-准予抵免金额
	 */
	private void data(int position){
		Map<String, Object> item = jsList.get(position);
		double kcxe = NumberUtils.toDouble(item.get(activity.KCXE));//抵免限额
		double jwynse = NumberUtils.toDouble(item.get(activity.JWYNSE));//来源国纳税年度
		double wnbkye = NumberUtils.toDouble(item.get(activity.WNBKYE));//以前年度
		double bqybjse = 0;//本期应补计算额
		double wkcye = 0;
		// With kcxe 100, jwynse 30 and wnbkye 20, 100-30-20=50 is due and wkcye is 0. With 100, 80
		// and 40 the difference is -20, so nothing is due and 20 carries over. With 50, 80 and 10,
		// kcxe is below jwynse, nothing is due and 80+10-50=40 carries over.
		if(kcxe>=jwynse&&kcxe-jwynse-wnbkye >=0){
			bqybjse = kcxe-jwynse-wnbkye;
		}else if(kcxe>=jwynse&&kcxe-jwynse-wnbkye <0){
			bqybjse = 0;
			wkcye = jwynse + wnbkye-kcxe;
		}else if(kcxe< jwynse){
			bqybjse = 0;
			wkcye = jwynse + wnbkye-kcxe;
		}
		item.put(activity.BQYBJSE, NumberUtils.formatTwoDecimals(bqybjse));//本期应补计算额
		item.put(activity.WKCYE, NumberUtils.formatTwoDecimals(wkcye));//抵减后余额
		updateView(position);
		countTotal();
	}

	/**
	 * All five sums are rebuilt from every region on each call rather than adjusted, so an edit in
	 * one region never leaves the page totals stale.
	 */
	private void countTotal() {
		double kcxeHj = 0;//抵免限额合计
		double jwynseHj = 0;
		double wnbkyeHj = 0;
		double bqybjseHj = 0;
		double wkcyeHj = 0;
		for (Map<String, Object> jsMap : jsList) {
			kcxeHj += NumberUtils.toDouble(jsMap.get(activity.KCXE));
			jwynseHj += NumberUtils.toDouble(jsMap.get(activity.JWYNSE));
			wnbkyeHj += NumberUtils.toDouble(jsMap.get(activity.WNBKYE));
			bqybjseHj += NumberUtils.toDouble(jsMap.get(activity.BQYBJSE));
			wkcyeHj += NumberUtils.toDouble(jsMap.get(activity.WKCYE));
		}
		tv_kcxe.setText(NumberUtils.formatTwoDecimals(kcxeHj));
		tv_jwynse.setText(NumberUtils.formatTwoDecimals(jwynseHj));
		tv_wnncgkcxewbkye.setText(NumberUtils.formatTwoDecimals(wnbkyeHj));
		tv_bqybjse.setText(NumberUtils.formatTwoDecimals(bqybjseHj));
		tv_wkcye.setText(NumberUtils.formatTwoDecimals(wkcyeHj));

	}
	private void updateView(int position){
		// Finds the row view by index, so ll_content must hold one child per jsList entry in the
		// same order.
		View itemView = ll_content.getChildAt(position);
		Map<String, Object> map = jsList.get(position);

		TextView tv_bqybjse = (TextView) itemView.findViewById(R.id.tv_bqybjse);
		tv_bqybjse.setText((String) map.get(activity.BQYBJSE));
		TextView tv_wkcye = (TextView) itemView.findViewById(R.id.tv_wkcye);
		tv_wkcye.setText((String) map.get(activity.WKCYE));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restores this page's title whenever the fragment becomes visible again after being
		// hidden.
		if(!hidden)
			setTitle("个人所得税自行申报(B表)明细计算");
	}

	@OnClick({R.id.btn_create_sbb})
	public void onBtnClick(View v){
		switch (v.getId()) {
		case R.id.btn_create_sbb:
			// The computed values stay in the activity's totals map and jsList when moving on to
			// the next fragment.
			nextFragment(new GrsdsZxsbBPDFfragment());
			break;
		default:
			break;
		}
	}
}
