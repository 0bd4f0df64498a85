/*
 * Shows the looked-up record as a labelled list and passes the form map on to the PDF screen. It
 * reads the "lbxx" and "from" arguments set by the query fragment and builds the adapter from lbxx
 * plus a fixed list of 24 labels. The confirm button forwards the "from" map under the same key.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswbacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FwmydxmdwzfswbacyListFragment extends BaseFragment {

	private ListView listView;
	private Map<String, Object> recordInfo;
	private Map<String, Object> sourceInfo;
	private FwmydxmdwzfswbacyAdapater adapater;
	private Button btn_qd;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_fwmyba_cy, container, false);
		listView = (ListView) v.findViewById(R.id.lv_list);
		btn_qd = (Button) v.findViewById(R.id.btn_qd);
		btn_qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("from",
						(Serializable) sourceInfo);
				nextFragment(new FwmydxmdwzfswbacyPDFFragment(), bundle);
			}
		});
		// loadArguments must run after listView is found, because it sets the adapter on it.
		loadArguments();
		return v;
	}

	private void loadArguments() {
		recordInfo = (Map<String, Object>) getArguments().getSerializable(
				"lbxx");
		sourceInfo = (Map<String, Object>) getArguments().getSerializable(
				"from");
		adapater = new FwmydxmdwzfswbacyAdapater(getActivity(), recordInfo,
				arrayList());
		listView.setAdapter(adapater);
	}

	/**
	 * The label order defines positions 0 to 23 and must line up with the numeric keys in lbxx and
	 * with the adapter headings at 0, 7 and 13.
	 */
	private List<String> arrayList() {
		List<String> titles = new ArrayList<String>();
		titles.add("机构名称或个人（姓名）：");
		titles.add("纳税人识别号：");
		titles.add("地址或住所：");
		titles.add("汇款银行：");
		titles.add("付汇帐号：");
		titles.add("联系人：");
		titles.add("联系电话：");
		titles.add("收款人名称：");
		titles.add("所属国家或地区：");
		titles.add("收款方地址：");
		titles.add("境内外机构是否关联：");
		titles.add("收汇银行：");
		titles.add("收汇账号：");
		titles.add("合同名称：");
		titles.add("合同号：");
		titles.add("合同总金额（或支付标准）：");
		titles.add("币种：");
		titles.add("已付金额：");
		titles.add("币种：");
		titles.add("本次付费金额：");
		titles.add("币种：");
		titles.add("付汇日期：");
		titles.add("合同执行期限起：");
		titles.add("合同执行期限止：");

		return titles;
	}

}
