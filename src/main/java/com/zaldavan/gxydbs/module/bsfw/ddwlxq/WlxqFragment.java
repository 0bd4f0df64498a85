/*
 * Shows the logistics trace of one order passed under "ddxqxx". It fills tvKddh from the map's
 * kddh value and queries the trace by the order's ddh value. callBack checks returnCode, then
 * either refills the list shared with WlxxAdapter in reverse order and refreshes it, or shows the
 * server's returnMessage. Request failures go to callBackError.
 */
package com.zaldavan.gxydbs.module.bsfw.ddwlxq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WlxqFragment extends BaseFragment implements CallBackAddress, CallBackError {

	private TextView tvKdgz;
	private TextView tvKddh;
	private LinearLayout llXtzs;
	private LinearLayout llKddhZs;
	private ListView lvFpdd;
	private List<Map<String, Object>> dataList;
	private WlxxAdapter adapter;

	@Override
	public View createViewImpl(final LayoutInflater inflater,
							   final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_fpddwlxq, null);
		bindViews(rootView);
		setTitle("物流详情");
		return rootView;
	}

	private void bindViews(final View rootView) {
		this.tvKdgz = (TextView) rootView.findViewById(R.id.tv_kdgz);
		this.tvKddh = (TextView) rootView.findViewById(R.id.tv_kddh);
		this.llXtzs = (LinearLayout) rootView.findViewById(R.id.ll_xtzs);
		this.llKddhZs = (LinearLayout) rootView.findViewById(R.id.ll_kddh_zs);

		// These sections are made visible here because this screen inflates the same layout as the
		// order list.
		this.llKddhZs.setVisibility(View.VISIBLE);
		this.tvKdgz.setVisibility(View.VISIBLE);
		this.llXtzs.setVisibility(View.VISIBLE);

		this.lvFpdd = (ListView) rootView.findViewById(R.id.lv_fpdd);
		this.dataList = new ArrayList<Map<String, Object>>();
		// The row listener is left empty, so taps in this list lead nowhere.
		this.adapter = new WlxxAdapter(this.getActivity(), this.dataList,
				new FragmentStatuHd() {
					@Override
					public void onStatusChanged(final Map<String, Object> object,
												final int status,
												final int position) {
					}
				});
		this.lvFpdd.setAdapter(this.adapter);
		this.showOrderInfo();
	}

	private void showOrderInfo() {
		// This requires the row map under "ddxqxx", which FpwlddxqFragment builds from the tapped
		// order.
		final Map<String, Object> ddxqMap = (Map<String, Object>) this.getArguments()
				.getSerializable("ddxqxx");
		this.queryLogistics(ddxqMap.get("ddh") + "");

		// A missing kddh reads as the text "null" and is shown as empty.
		this.tvKddh.setText((ddxqMap.get("kddh") + "").equals("null") ? "" : ddxqMap.get("kddh") + "");
	}

	/**
	 * Posts orderNo and an empty flag, paired by index with their names. The progress dialog
	 * opened here is closed at the start of callBack.
	 */
	private void queryLogistics(final String orderno) {
		AnimDialogHelper.alertProgressMessage(this.mActivity);
		final List<String> pnames = new ArrayList<String>();
		pnames.add("orderNo");
		pnames.add("flag");

		final List<String> pvals = new ArrayList<String>();
		pvals.add(orderno);
		pvals.add("");
		InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx()
						.getZgswskfjDm(), this.getActivity(), pnames, pvals,
				"D6666", "DZSWJ.GZPT.XXFW.FPLYYYJ.LN.WLXXGZ",
				"hqyjxx", this, this);
	}

	@Override
	public void callBack(final Map<String, Object> values, final String resultTagName) {
		AnimDialogHelper.dismiss();
		// Only returnCode "0" counts as success. Any other value, or a missing one that reads
		// "null", shows returnMessage instead.
		if ((""+values.get("returnCode")).equals("0")) {
			Map<String, Object> mapsdh=(Map<String, Object>) values.get("wlxxGrid");
			List<Map<String, Object>> list=JSONUtils.getListValue(mapsdh, "wlxxGridlb");

			this.dataList.clear();
			this.dataList.addAll(list);
			if (this.dataList.size() > 0) {
				// 逆序显示
				Collections.reverse(dataList);
			}
			this.adapter.notifyDataSetChanged();
			// The adapter is refreshed before this check, so an empty result also clears rows left
			// over from an earlier load.
			if (this.dataList.size() < 1) {
				AnimDialogHelper.alertMessage(this.getActivity(), "暂无物理信息",
						new AnimAlertDialog.OnAnimDialogClickListener() {

							@Override
							public void onClick(
									final AnimAlertDialog alertDialog) {
								AnimDialogHelper.dismiss();
							}
						});
			}
		} else {
			AnimDialogHelper.alertMessage(this.getActivity(),
					values.get("returnMessage") + "",
					new AnimAlertDialog.OnAnimDialogClickListener() {

						@Override
						public void onClick(
								final AnimAlertDialog alertDialog) {
							AnimDialogHelper.dismiss();
						}
					});
		}
	}

	@Override
	public void callBackError(final String tageName,
							  final String exceptionMessage) {
		// Concatenating with "" means a null message shows as the text "null" rather than being
		// passed as null.
		AnimDialogHelper.alertMessage(this.getActivity(), exceptionMessage + "",
				new AnimAlertDialog.OnAnimDialogClickListener() {

					@Override
					public void onClick(
							final AnimAlertDialog alertDialog) {
						AnimDialogHelper.dismiss();
					}
				});
	}

}
