/*
 * Requests the user's vehicle purchase tax filing records, keeps only those whose jkztDm is "02",
 * and lists them for a single selection. The items and checkedStates lists are passed to the
 * adapter by reference, so the fields are never reassigned and their contents are replaced in
 * place. The adapter's selection callback updates the total text and selectedPzxh. The confirm
 * button forwards that value to SkjnJsfNewActivity. A successful response arrives in callBack, and
 * a failure arrives in callBackError.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MdlksbKjsbKjsbcgsListFragment extends BaseFragment implements CallBackAddress, CallBackError {
	/**
	 * 初始化控件
	 */
	private ListView listView;
	private MdlksbKjsbKjsbcgsListAdapter adapter;
	private TextView moneyTotal;
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	private List<Boolean> checkedStates = new ArrayList<Boolean>();

	/**
	 * 下一步
	 */
	private Button confirmButton;
	private Map<String, Object> selectedItem = new HashMap<String, Object>();
	/**
	 * An empty string means no row is selected; it is set from the selection listener.
	 */
	private String selectedPzxh = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cgs_cgsjk, null);
		initViews(view);
		setTitle("快捷申报的车购税");
		return view;
	}

	private void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.fragment_jntzzzk_ml);

		listView = (ListView) view.findViewById(R.id.fragment_jntzzzk_ml);
		moneyTotal = (TextView) view.findViewById(R.id.tv_money_total);
		// 下一步按钮设置
		confirmButton = (Button) view.findViewById(R.id.btn_comfirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The string "null" is also rejected, because the listener builds the value with +
				// "", so a missing pzxh key turns into the text "null".
				if (!selectedPzxh.equals("") && !selectedPzxh.equals("null")) {
					Bundle bundle = new Bundle();
					// The selected pzxh is passed under the key yzpzxh_param, together with the
					// module id "cgs".
					bundle.putString("yzpzxh_param", selectedPzxh);
					bundle.putString("gnmkId", "cgs");
					mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
				} else {
					toast("请选择缴款信息");
				}
			}
		});

		
		
		//加载数据
		loadData();
		
		FragmentStatuHd statusListener = new FragmentStatuHd() {
			@Override
			public void onStatusChanged(Map<String, Object> item, int position, int type) {
				// The item is null when the user deselects the checked row, which resets both the
				// total and selectedPzxh.
				selectedItem = item;
				// 保存临时数据
				if (selectedItem != null) {
					// 更新缴款合计金额
					moneyTotal.setText("合计：" + selectedItem.get("ynse") + "元");
					selectedPzxh = selectedItem.get("pzxh")+"";
				} else {
					selectedPzxh = "";
					moneyTotal.setText("合计：0.00元");
				}
			}
		};
		
		// 设置适配器
		adapter = new MdlksbKjsbKjsbcgsListAdapter(getActivity(), items, checkedStates, statusListener);
		listView.setAdapter(adapter);
		
	}

	//加载数据
	private void loadData() {
		// The progress dialog opened here is dismissed in callBack; on a failure, callBackError
		// shows its own dialog instead.
		AnimDialogHelper.alertProgressMessage(mActivity);
		List<String> key = new ArrayList<String>();
		key.add("djxh");
		key.add("sbrqq");
		key.add("sbrqz");
		List<String> values = new ArrayList<String>();
		// The djxh value comes from the current user when GlobalVar.isZrr() is true and from the
		// Nsrdjxx record otherwise; the first argument of the request below switches the same way,
		// between an empty string and ZgswjDm.
		values.add(GlobalVar.isZrr()?GlobalVar.getInstance().getCurrentUser().getDjxh():GlobalVar.getInstance().getNsrdjxx().getDjxh());
		// The query range runs from a fixed start date to today's date.
		values.add("2012-08-10");
		values.add(DateUtils.getToday());
		InternewPostGet.postXmlRequest(GlobalVar.isZrr()?"": GlobalVar.getInstance().getNsrdjxx().getZgswjDm()
		,
				getActivity(), key, values, "D6666", "DZSWJ.ZHGLXT.XXFW.APP.DBRW.QUERYCLGZSSBXXBYDJXH", "cgsxxjg", this,
				this);
	}
	/**
	 * 回调
	 * (non-Javadoc)
	 * 
	 * @see com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress#callBack(java.util.Map,
	 *      java.lang.String)
	 */
	@Override
	public void callBack(Map<String, Object> map, String cllx) {
		AnimDialogHelper.dismiss();
		// The records are nested: the response map holds SbCgsSbbxblsbGrid, and that map holds the
		// list SbCgsSbbxblsbGridlb.
		Map<String, Object> groupData = (Map<String, Object>) map.get("SbCgsSbbxblsbGrid");
		List<Map<String, Object>> sbjl = JSONUtils.getListValue(groupData, "SbCgsSbbxblsbGridlb");
		// clear followed by addAll keeps the same list object that the adapter reads.
		items.clear();
		items.addAll(sbjl);
		for(int i = 0; i< items.size() ; i++){
			//按条件筛选数据
			if(!(items.get(i).get("jkztDm")+"").equals("02")){
				// After a removal the next element shifts down into index i, so i is stepped back
				// to check it. For example, with codes [01, 01, 02], index 0 is removed twice and
				// the remaining 02 is kept.
				items.remove(i);
				i--;
			}
		}
		//判断是否有数据
		if ((items.size() <1)) {
			// When no records are left, an error dialog closes the host activity on click; the
			// code below still runs and refreshes the empty list.
			AnimDialogHelper.alertErrorMessage(getActivity(), "暂无车购税缴款信息", new AnimAlertDialog.OnAnimDialogClickListener() {
				@Override
				public void onClick(AnimAlertDialog dialog) {
					getActivity().finish();
					AnimDialogHelper.dismiss();
				}
			});
		}
		// The check states are rebuilt after filtering, one false per remaining item, so their
		// indexes match the list the adapter draws.
		checkedStates.clear();
		for (int i = 0; i < items.size(); i++) {
			checkedStates.add(false);
		}
		//更新数据
		adapter.notifyDataSetChanged();
	}

	/**
	 * 错误返回
	 * (non-Javadoc)
	 * 
	 * @see com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError#callBackError(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public void callBackError(String errorcode, String message) {
		// Any error shows the server message, and confirming the dialog finishes the host
		// activity.
		AnimDialogHelper.alertErrorMessage(getActivity(), message, new AnimAlertDialog.OnAnimDialogClickListener() {
			@Override
			public void onClick(AnimAlertDialog dialog) {
				getActivity().finish();
				AnimDialogHelper.dismiss();
			}
		});
	}

}
