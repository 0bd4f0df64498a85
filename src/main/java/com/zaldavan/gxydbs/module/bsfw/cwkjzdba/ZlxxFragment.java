/*
 * Shows one material-information record as a list and collects the user's edits to it. The record
 * comes from the "zlxx" argument, and initData turns several entries from codes into display text
 * using CwkjzdbaDeatailFragment's option lists. ZlxxOneAdapter shows 20 labels, each paired by
 * index with a type code, and sends edits back through a FragmentStatuHd callback that merges them
 * into data. Submit only goes back once keys 1, 3, 5, 7 and 11 are non-empty; the record is handed
 * to the ListMapHd in onDestroy, so setListMapHd must be called before then.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：<br/>
 *      资料信息
 */
public class ZlxxFragment extends BaseFragment {
	@ViewInject(R.id.fragment_jntzzzk_ml)
	private ListView listView;
	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	private ZlxxOneAdapter adapter;

	public static List<Map<String,Object>> DM_GY_XZQH = new ArrayList<>();
	public static List<Map<String,Object>> DM_SB_ZCCFFS = new ArrayList<>();


	private ListMapHd listMapHd;
	/**
	 * The record, keyed by decimal strings ("0", "1", ...). It is filled in initData, updated by
	 * the adapter callback and passed on in onDestroy.
	 */
	private Map<String,Object> data = new HashMap<>();

	/**
	 * Receiver that onDestroy reports the record to; it must be set before the fragment is
	 * destroyed.
	 */
	public void setListMapHd(ListMapHd listMapHd){
		this.listMapHd = listMapHd;
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jntzzzk, null);
		ViewUtils.inject(this, view);
		initData();
		setTitle("资料信息");
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving the screen is the only action taken here; the record is delivered later,
				// from onDestroy.
				if (!isRequiredMissing()) {
					getActivity().onBackPressed();
				}
			}
		});
		return view;
	}
	private void initData() {
		if (getArguments()!=null){
			List<Map<String, Object>> maps= (List<Map<String, Object>>) getArguments().getSerializable("zlxx");
			// An empty list gives 38 placeholder keys "0" to "37", each holding "".
			if (maps.size()>0){
				data.putAll(maps.get(0));
			}else {
				for (int i=0;i<38;i++){
					data.put(i+"","");
				}
			}
		}
		// Edits coming back from the adapter overwrite matching keys in data.
		FragmentStatuHd statuHd =new FragmentStatuHd() {
			@Override
			public void onStatusChanged(Map<String, Object> map, int kind, int tag) {
				data.putAll(map);
			}
		};
		// Each source key is counted back from data's current size. With the 38 keys "0" to "37",
		// size stays 38 because keys 1, 3 and so on already exist. So "28" feeds "1", "29" feeds
		// "3", "30" feeds "5", "31" feeds "7", "32" feeds "8", "34" feeds "10", "35" feeds "11"
		// and "36" feeds "15".
		data.put("1",findTextByCode(CwkjzdbaDeatailFragment.DM_GY_KJZDZZ,data.get((data.size()-10)+"")+""));
		data.put("3",findTextByCode(CwkjzdbaDeatailFragment.DM_GY_DZYHPTXFF,data.get((data.size()-9)+"")+""));
		data.put("5",findTextByCode(CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS,data.get((data.size()-8)+"")+""));
		data.put("7",findTextByCode(CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS,data.get((data.size()-7)+"")+""));
		data.put("8",findTextByCode(CwkjzdbaDeatailFragment.DM_DJ_QYKQQYZCZHHKTZCTX,data.get((data.size()-6)+"")+""));
		data.put("10",findTextByCode(CwkjzdbaDeatailFragment.DM_DJ_QYKQQYZCZHHKTZCTX,data.get((data.size()-4)+"")+""));
		data.put("11",findTextByCode(CwkjzdbaDeatailFragment.DM_DJ_CBHSFF,data.get((data.size()-3)+"")+""));
		data.put("15",findTextByCode(CwkjzdbaDeatailFragment.DM_DJ_KJHSRJSJKLX,data.get((data.size()-2)+"")+""));
		// Labels and label types are read in parallel, so entry i of one list belongs with entry i
		// of the other.
		adapter = new ZlxxOneAdapter(getActivity(), data, getLabels(), getLabelTypes(), statuHd );
		listView.setAdapter(adapter);

	}

	@Override
	public void onDestroy() {
		setTitle("财务会计制度备案");
		List<Map<String,Object>> list = new ArrayList<>();
		Map<String ,Object> map =new HashMap<>();
		// The entries are copied into a new map, so the listener gets its own map object; kind 2
		// marks the list as coming from this screen.
		map.putAll(data);
		list.add(map);
		listMapHd.onListChanged(list,2);
		setTitle("财务会计制度备案");
		super.onDestroy();
	}

	/**
	 * Row captions in display order. There are 20 entries, matching getLabelTypes one to one.
	 */
	private List<String> getLabels() {
		List<String> labels = new ArrayList<>();
		labels.add("境内履职地址");
		labels.add("财务会计制度名称：");
		labels.add("财务/会计制度备注：");
		labels.add("低值易耗品摊销方法名称：");
		labels.add("低值易耗品摊销方法备注：");
		labels.add("折旧方法（大类）名称：");
		labels.add("折旧方法备注：");
		labels.add("折旧方法（小类）名称：");
		labels.add("开采油（气）资源企业勘探支出摊销方法：");
		labels.add("开采油（气）资源企业开发资产折旧方法：");
		labels.add("开采油（气）资源企业权益支出折耗方法");
		labels.add("成本核算方法名称：");
		labels.add("成本核算方法备注：");
		labels.add("会计核算软件名称：");
		labels.add("会计核算软件版本号：");
		labels.add("会计核算软件数据库类型：");
		labels.add("会计核算软件备注：");
		labels.add("会计核算软件启用时间：");
		labels.add("财务报表报送小类：");
		labels.add("财务报表报送小类：");
		return labels;
	}
	/**
	 * Must keep the same length and order as getLabels, because the adapter pairs them by index.
	 */
	private List<Integer> getLabelTypes() {
		List<Integer> labelTypes = new ArrayList<>();
		labelTypes.add(2);
		labelTypes.add(3);
		labelTypes.add(2);
		labelTypes.add(3);
		labelTypes.add(2);
		labelTypes.add(3);
		labelTypes.add(2);
		labelTypes.add(3);
		labelTypes.add(4);
		labelTypes.add(4);
		labelTypes.add(4);
		labelTypes.add(3);
		labelTypes.add(2);
		labelTypes.add(2);
		labelTypes.add(2);
		labelTypes.add(4);
		labelTypes.add(2);
		labelTypes.add(4);
		labelTypes.add(3);
		labelTypes.add(1);
		return labelTypes;
	}

	/**
	 * Linear search on "code". When nothing matches, the code itself is returned, so an unmatched
	 * "" stays "".
	 */
	private String findTextByCode(List<Map<String, Object>> options, String code) {
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).get("code").equals(code)) {
				return options.get(i).get("text") + "";
			}
		}
		return code;
	}
	/**
	 * Checks only the keys rewritten in initData that count as required. It stops at the first
	 * empty value and shows one shared toast.
	 */
	private boolean isRequiredMissing() {
		if (data.get("1").equals("")) {
			toast("请填写必填信息");
			return true;
		}
		else if (data.get("3").equals("")) {
			toast("请填写必填信息");
			return true;
		}
		else if (data.get("5").equals("")) {
			toast("请填写必填信息");
			return true;
		}
		else if (data.get("7").equals("")) {
			toast("请填写必填信息");
			return true;
		}
		else if (data.get("11").equals("")) {
			toast("请填写必填信息");
			return true;
		}
		return false;
	}
}
