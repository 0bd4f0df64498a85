/*
 * Shows the detail of one record passed in the fragment arguments. The layout is inflated, xUtils
 * binds the annotated TextView fields, and the Serializable map under the "map" argument is copied
 * key by key into those views. Amount keys go through formatAmount and date keys through
 * DateUtils.toDateString. The page title comes from the "title" argument.
 */
package com.zaldavan.gxydbs.module.bsfw.ccstssq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class CcstssqXqFragment extends BaseFragment {

	@ViewInject(R.id.tv_tssmxxq_pzhm)
	private TextView pzhmView;//凭证号码
	@ViewInject(R.id.tv_tssmxxq_zsxm)
	private TextView zsxmView;//征收项目
	@ViewInject(R.id.tv_tssmxxq_zspm)
	private TextView zspmView;//征收品目
	@ViewInject(R.id.tv_tssmxxq_skssqq)
	private TextView skssqqView;
	@ViewInject(R.id.tv_tssmxxq_skssqz)
	private TextView skssqzView;
	@ViewInject(R.id.tv_tssmxxq_yjccs)
	private TextView yjseView;
	@ViewInject(R.id.tv_tssmxxq_ljytje)
	private TextView ljytdjeView;
	@ViewInject(R.id.tv_tssmxxq_sfsyktje)
	private TextView syktdjeView;
	@ViewInject(R.id.tv_tssmxxq_jkfsrq)
	private TextView jkfsrqView;
	@ViewInject(R.id.tv_tssmxxq_rkfsrq)
	private TextView rkfsrqView;
	@ViewInject(R.id.tv_tssmxxq_sybh)
	private TextView sybhView;
	@ViewInject(R.id.tv_tssmxxq_bz)
	private TextView bzView;
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ccstssqxq, container, false);
		// Injection has to happen before fillDetails, because the @ViewInject fields stay null
		// until ViewUtils binds them to this view.
		ViewUtils.inject(this, view);
		fillDetails();
		return view;
	}

	private void fillDetails() {
		// Any exception is only printed, such as a ClassCastException from the map argument or a
		// NullPointerException when that argument holds null. Views not yet set keep their layout
		// text.
		try {
			if (getArguments() != null) {
				Bundle arg = getArguments();
				setTitle(arg.getString("title"));
				if (arg.containsKey("map")) {
					@SuppressWarnings("unchecked")
					Map<String, Object> sqDetail = (Map<String, Object>)arg.getSerializable("map");
					// Concatenating with an empty string shows a missing key as the text "null"
					// instead of throwing.
					pzhmView.setText(sqDetail.get("pzhm")+"");//凭证号码
					zsxmView.setText(sqDetail.get("zsxmMc")+"");//征收项目
					zspmView.setText(sqDetail.get("zspmMc")+"");//征收品目
					skssqqView.setText(DateUtils.toDateString(sqDetail.get("skssqq")));
					skssqzView.setText(DateUtils.toDateString(sqDetail.get("skssqz")));
					yjseView.setText(formatAmount(sqDetail.get("yjse")+""));
					ljytdjeView.setText(formatAmount(sqDetail.get("ljytdje")+""));
					syktdjeView.setText(formatAmount(sqDetail.get("syktdje")+""));
					jkfsrqView.setText(DateUtils.toDateString(sqDetail.get("jkfsrq")));
					rkfsrqView.setText(DateUtils.toDateString(sqDetail.get("rkrq")));
					sybhView.setText(sqDetail.get("sybh1")+"");
					bzView.setText(sqDetail.get("bz")+"");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "0.00" for a null argument. Any other value is passed through
	 * NumberUtils.formatTwoDecimals and then toPlainString2.
	 */
	private String formatAmount(Object amount) {
		if (amount != null) {
			return NumberUtils.toPlainString2(NumberUtils.formatTwoDecimals(amount));
		} else {
			return "0.00";
		}
	}

}
