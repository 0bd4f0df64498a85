/*
 * Lists the current user's vehicle purchase tax invoices and opens the invoice-entry page for the
 * one tapped. createViewImpl calls initList, which sends the query request and then wires the
 * adapter to dataList. The reply arrives through callBack or callBackError, both implemented here.
 * callBack replaces the contents of dataList and refreshes the adapter, and a row tap bundles that
 * row's map for MdlkjsbLrfpxxFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车购税网上申报发票信息查询
 */
public class CgsFpxxcxFragment extends BaseFragment implements CallBackAddress, CallBackError {

	private ListView listView;
	private CgsFpxxcxAdapter adapter;
	/**
	 * Shared with the adapter by reference, so callBack edits it in place rather than replacing
	 * it.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_cgs_wszm_new, null);
		initList(contentView);
		setTitle("车购税发票信息");
		return contentView;
	}

	private void initList(View view) {
		listView = (ListView) view.findViewById(R.id.fragment_jntzzzk_ml);
		
		requestInvoices();
		
		FragmentStatuHd listener = new FragmentStatuHd() {
			@Override
			public void onStatusChanged(Map<String, Object> maps, int flag, int position) {//flag = position
				Bundle bundle = new Bundle();
				// The row map must be Serializable for this cast to succeed. flag carries the row
				// index because the adapter passes the position in both int arguments.
				bundle.putSerializable("fpxx", (Serializable)dataList.get(flag));
				nextFragment(new MdlkjsbLrfpxxFragment(),bundle);//输入发票信息页
			}
		};
		adapter = new CgsFpxxcxAdapter(getActivity(), dataList	, listener);
		listView.setAdapter(adapter);
		
	}
	
	private void requestInvoices() {
		// On success, callBack closes this progress dialog with AnimDialogHelper.dismiss;
		// otherwise it is closed in an error dialog's click handler.
		AnimDialogHelper.alertProgressMessage(mActivity);
		List<String> fieldIds = new ArrayList<String>();
		fieldIds.add("zjhm");
		fieldIds.add("shxyDm");
		
		// Values pair with fieldIds by index: zjhm gets the current user's Nsrsbh, and shxyDm is
		// sent empty.
		List<String> fieldValues = new ArrayList<String>();
		fieldValues.add(GlobalVar.getInstance().getCurrentUser().getNsrsbh());
		fieldValues.add("");//shxyDm
		InternewPostGet.postXmlData(getActivity(), fieldIds, fieldValues, "D6666",
				"DZSWJ.HDXT.SB.CLGZSSB.QUERYJDCFPXXOUT", "yzmzxh", this, this);
	}

	@Override
	public void callBack(Map<String, Object> data, String namespace) {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> jdcfpxxList = JSONUtils
				.getListValue((Map) data.get("JdcFpxxVOGrid"), "JdcFpxxVOlb");
		// The list is cleared before the check, so an empty reply leaves no earlier rows in
		// dataList.
		dataList.clear();
		if (jdcfpxxList != null && jdcfpxxList.size() > 0) {
			dataList.addAll(jdcfpxxList);
			adapter.notifyDataSetChanged();
			AnimDialogHelper.dismiss();
		} else {
			// With no invoices, confirming this error dialog closes the host activity.
			AnimDialogHelper.alertErrorMessage(getActivity(),"您暂无车购税发票信息！",
					new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							getActivity().finish();
							AnimDialogHelper.dismiss();
						}
					});
		}
	}

	@Override
	public void callBackError(String namespace, String errorStr) {
		AnimDialogHelper.alertErrorMessage(getActivity(),errorStr,
				new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
						getActivity().finish();
					}
				});
	}

}
