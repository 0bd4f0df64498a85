/*
 * Shows one issued certificate's fields from the map passed under "itemMap". The voucher-type code
 * passed under "pzkjzlCode" decides whether the electronic ticket number row is visible.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb.lhjydzwszm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class LhjyDzsswszmxzXqFragment extends BaseFragment {

    @ViewInject(R.id.tv_pzzlmc) private TextView typeName;
    @ViewInject(R.id.tv_pzzgmc) private TextView categoryName;
    @ViewInject(R.id.tv_pzpczg) private TextView batchName;
    @ViewInject(R.id.tv_pzhm) private TextView voucherNo;
    @ViewInject(R.id.tv_tfrq) private TextView date;
    @ViewInject(R.id.tv_hjje) private TextView amount;
    @ViewInject(R.id.tv_dzsphm) private TextView electronicNo;
    @ViewInject(R.id.ll_dzsphm) private View electronicNoLayout;
    @ViewInject(R.id.tv_bz) private TextView remark;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dzsswszmxz_xq, null);
        ViewUtils.inject(this, v);
        Bundle fromOld = getArguments();
        Map<String, Object> item = (Map<String, Object>) fromOld.getSerializable("itemMap");
        // Must be non-null, because bindDetail calls equals on it.
        String voucherTypeCode = fromOld.getString("pzkjzlCode");
        // Runs after inject, so all the annotated views are already bound.
        this.bindDetail(item, voucherTypeCode);
        setTitle("灵活就业电子完税证明下载详情");
        return v;
    }

	/**
	 * 填充完税证明明细，凭证种类为Z99001002时隐藏电子税票号码一行
	 *
	 */
	private void bindDetail(Map<String, Object> item, String voucherTypeCode) {

		// Only the row's visibility changes; its text is still filled below.
		if(voucherTypeCode.equals("Z99001002")){
			electronicNoLayout.setVisibility(View.GONE);
		}
		this.typeName.setText(PbUtils.getStringFromMap(item, "pzzlMc"));
		this.categoryName.setText(PbUtils.getStringFromMap(item, "pzzgMc"));
		this.batchName.setText(PbUtils.getStringFromMap(item, "pzPcZg"));
		this.voucherNo.setText(PbUtils.getStringFromMap(item, "pzhm"));

		String str = PbUtils.getStringFromMap(item,"tfrq");
        // Keeps the first ten characters; a shorter value throws StringIndexOutOfBoundsException.
        String str1 = str.substring(0,10);
		this.date.setText(str1);
		this.amount.setText(PbUtils.getStringFromMap(item, "hjje"));
		this.electronicNo.setText(PbUtils.getStringFromMap(item, "dzsphm"));
		this.remark.setText(PbUtils.getStringFromMap(item, "bz"));
	}

}
