/*
 * Fills a read-only page of taxpayer registration details taken from the global Nsrdjxx object.
 * Most fields are set directly, but the legal representative's ID type code is first looked up in
 * a dictionary table, and its text is filled in when that lookup's listener fires.
 */
package com.zaldavan.gxydbs.module.bsfw.fzchjc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.DictTable;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class NsrjbxxFragment extends BaseFragment {
	@ViewInject(R.id.tv_fzchjc_zcdz)
	private TextView registeredAddressView;
	@ViewInject(R.id.tv_fzchjc_zcdlxdh)
	private TextView phoneView;
	@ViewInject(R.id.tv_fzchjc_scjydz)
	private TextView productionAddressView;
	@ViewInject(R.id.tv_fzchjc_scjydyzbm)
	private TextView postcodeView;
	@ViewInject(R.id.tv_fzchjc_fddbrxm)
	private TextView legalPersonNameView;
	@ViewInject(R.id.tv_fzchjc_fddbrsfzjzl)
	private TextView legalIdTypeView;
	@ViewInject(R.id.tv_fzchjc_fddbrsfzjhm)
	private TextView legalIdNumberView;

	/**
	 * Read once from GlobalVar when the fragment is constructed, so later changes to the global
	 * object are not reflected.
	 */
	private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
	private String legalIdTypeText = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fzchjc_nsrjbxx, container, false);
		ViewUtils.inject(this, view);
		setTitle("纳税人基本信息");
		fillTaxpayerInfo();
		return view;
	}

	private void fillTaxpayerInfo() {
		// Looks up the code against the "dm_gy_sfzjlx" table by its "SFZJLX_DM" column, and
		// returns the matching rows through the listener.
		DMUtils.queryDictWhere(taxpayerInfo.getFddbrsfzjlxDm(), "dm_gy_sfzjlx", "SFZJLX_DM", getActivity(), new DMUtils.OnfinishListener() {
			@Override
			public void onFinish(Map<String, Object> result) {
				List<DictTable> legalPersonidType = JSONUtils.parseList(JSONUtils.toJson(result.get("data")), DictTable.class);
				// Each row overwrites the text, so the last row wins; with no rows the view keeps
				// the previous value, initially an empty string.
				for (DictTable table : legalPersonidType) {
					legalIdTypeText = table.getText();
				}
				legalIdTypeView.setText(legalIdTypeText);
			}
		});

		// These fields are filled at once, without waiting for the dictionary lookup above.
		registeredAddressView.setText(taxpayerInfo.getZcdz());
		phoneView.setText(taxpayerInfo.getZcdlxdh());
		productionAddressView.setText(taxpayerInfo.getScjydz());
		postcodeView.setText(taxpayerInfo.getScjydyzbm());
		legalPersonNameView.setText(taxpayerInfo.getFddbrxm());
		legalIdNumberView.setText(taxpayerInfo.getFddbrsfzjhm());
	}
}
