/*
 * Lists invoice orders filtered by a 领票方式 code and an application date range, and opens a detail
 * screen for a tapped row. bindViews sets the defaults, wires the two date pickers and the method
 * chooser (each calls loadOrders on change), then loads once. loadOrders posts the query, and
 * callBack refills the list shared with FpwlddxqAdapter and asks DMUtils to translate codes. Only
 * the translation's onFinish refreshes the adapter and closes the progress dialog; errors and
 * empty results end in a dismissible alert.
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
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FpwlddxqFragment extends BaseFragment implements CallBackAddress, CallBackError {

	private ListView lvFpdd;
	private LinearLayout llXz;
	private TextView tvSqrqq;
	private TextView tvSqrqz;
	private TextView tvLpfs;
	private List<Map<String, Object>> dataList;
	private FpwlddxqAdapter adapter;
	/**
	 * Holds the choices for the 领票方式 dialog, each a map with a "code" and a "text" entry; it is
	 * filled once in bindViews.
	 */
	private List<Map<String, Object>> lpfs= new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(final LayoutInflater inflater,
							   final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_fpddwlxq, null);
		bindViews(rootView);
		setTitle("发票订单查询");
		return rootView;
	}

	private void bindViews(final View rootView) {
		this.lvFpdd = (ListView) rootView.findViewById(R.id.lv_fpdd);
		this.llXz = (LinearLayout) rootView.findViewById(R.id.ll_xz);
		this.tvSqrqq = (TextView) rootView.findViewById(R.id.tv_sqrqq);
		this.tvSqrqz = (TextView) rootView.findViewById(R.id.tv_sqrqz);
		this.tvLpfs = (TextView) rootView.findViewById(R.id.tv_lpfs);

		// The selected code lives in the label's tag and the visible name in its text. loadOrders
		// sends the tag, so both must change together, as onPairSelected does.
		tvLpfs.setTag("1");
		tvLpfs.setText("大厅领取");
		Map<String, Object> lqfsdh = new LinkedHashMap<String, Object>();
		lqfsdh.put("code", "1");
		lqfsdh.put("text", "大厅领取");
		lpfs.add(lqfsdh);
		lqfsdh = new LinkedHashMap<String, Object>();
		lqfsdh.put("code", "2");
		lqfsdh.put("text", "快递领取");
		lpfs.add(lqfsdh);

		// The initial range comes from DateUtils.getPeriodRange for today; element 0 fills the
		// start label and element 1 the end label.
		String yearBase = DateUtils.getToday();
		String[] times = DateUtils.getPeriodRange(yearBase, 0);
		tvSqrqq.setText(times[0]);
		tvSqrqz.setText(times[1]);

		tvSqrqq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateUtils.showDatePicker(getActivity(), null,new ServerTimeListener() {

					@Override
					public void onServerTime(String time) {
						// The picked start is kept and the list reloaded only when
						// DateUtils.isDateAfter(end, picked) is false. Otherwise the labels stay
						// unchanged and an alert is shown.
						if(!DateUtils.isDateAfter(""+tvSqrqz.getText(), ""+time)){
							tvSqrqq.setText(time);
							loadOrders();
						}else{
							AnimDialogHelper.alertConfirmMessage(mActivity, "所属期起不能大于所属期止");}
					}
				});
			}
		});

		tvSqrqz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateUtils.showDatePicker(getActivity(), null,new ServerTimeListener() {

					@Override
					public void onServerTime(String time) {
						// The picked end is kept and the list reloaded only when
						// isDateAfter(picked, start) is false; otherwise the same alert is shown.
						if(!DateUtils.isDateAfter(""+time, ""+tvSqrqq.getText())){
							tvSqrqz.setText(time);
							loadOrders();
						}else{
							AnimDialogHelper.alertConfirmMessage(mActivity, "所属期起不能大于所属期止");}
					}
				});
			}
		});

		tvLpfs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				PbUtils.showCallDmDialog(FpwlddxqFragment.this.getActivity(),
						"领票方式", lpfs, new CallDm() {
							@Override
							public void onPairSelected(final String dm, final String mc) {
								FpwlddxqFragment.this.tvLpfs
										.setText("" + mc);
								FpwlddxqFragment.this.tvLpfs
										.setTag("" + dm);
								loadOrders();
							}
						});
			}
		});

		// The adapter is built on this same list instance, so callBack must change it in place
		// rather than replace it.
		this.dataList = new ArrayList<Map<String, Object>>();
		this.llXz.setVisibility(View.VISIBLE);

		this.adapter = new FpwlddxqAdapter(this.getActivity(), this.dataList,
				new FragmentStatuHd() {
					@Override
					public void onStatusChanged(final Map<String, Object> object,
												final int status,
												final int position) {
						// Status 1 opens DdxqZsFragment and any other status opens WlxqFragment.
						// Both receive the tapped row map under "ddxqxx", which is why the row is
						// cast to Serializable.
						if (status == 1) {
							final Bundle bundle = new Bundle();
							bundle.putSerializable("ddxqxx",
									(Serializable) FpwlddxqFragment.this.dataList
											.get(position));
							FpwlddxqFragment.this.nextFragment(
									new DdxqZsFragment(), bundle);
						} else {
							final Bundle bundle = new Bundle();
							bundle.putSerializable("ddxqxx",
									(Serializable) FpwlddxqFragment.this.dataList
											.get(position));
							FpwlddxqFragment.this.nextFragment(
									new WlxqFragment(), bundle);
						}
					}
				});

		this.lvFpdd.setAdapter(this.adapter);
		this.loadOrders();
	}

	/**
	 * Opens the progress dialog, then posts five values paired by index with the five names. This
	 * fragment is passed as both listeners, so results arrive in callBack and failures in
	 * callBackError.
	 */
	private void loadOrders() {
		AnimDialogHelper.alertProgressMessage(this.mActivity);
		final List<String> pnames = new ArrayList<String>();
		pnames.add("nsrsbh");
		pnames.add("qpfs");
		pnames.add("blzt");
		pnames.add("sqrqq");
		pnames.add("sqrqz");

		final List pvals = new ArrayList();
		pvals.add(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
		pvals.add("" + FpwlddxqFragment.this.tvLpfs.getTag()); // 取票方式
		// The query always sends blzt "2", whatever labels the adapter could show for other
		// values.
		pvals.add("2"); // 办理状态
		pvals.add(FpwlddxqFragment.this.tvSqrqq.getText().toString());
		pvals.add(FpwlddxqFragment.this.tvSqrqz.getText().toString());
		InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx()
						.getZgswskfjDm(), this.getActivity(), pnames, pvals,
				"D6666", "SWZJ.GZPT.ZXBS.FP.QUERYFPDDXX",
				"hqyjxx", this, this);
	}

	@Override
	public void callBack(Map<String, Object> values, String resultTagName) {
		// Pulls the rows out of DzswjFpyjddxxVOGrid through JSONUtils.getListValue, then copies
		// them into the shared list in place.
		Map<String, Object> mapsdh=(Map<String, Object>) values.get("DzswjFpyjddxxVOGrid");
		List<Map<String, Object>> list=JSONUtils.getListValue(mapsdh, "DzswjFpyjddxxVO");
		this.dataList.clear();
		this.dataList.addAll(list);
		// A non-empty result is not drawn yet; translateCodes refreshes the adapter once the names
		// are filled. An empty result shows the 暂无快递信息 alert instead.
		if (this.dataList.size() > 0) {
			this.translateCodes(this.dataList);
		} else {
			AnimDialogHelper.alertMessage(this.getActivity(), "暂无快递信息",
					new AnimAlertDialog.OnAnimDialogClickListener() {

						@Override
						public void onClick(final AnimAlertDialog alertDialog) {
							AnimDialogHelper.dismiss();
						}
					});
		}
	}

	@Override
	public void callBackError(final String tageName,
							  final String exceptionMessage) {
		AnimDialogHelper.alertMessage(this.getActivity(), exceptionMessage,
				new AnimAlertDialog.OnAnimDialogClickListener() {

					@Override
					public void onClick(final AnimAlertDialog alertDialog) {
						AnimDialogHelper.dismiss();
					}
				});
	}

	/**
	 * The four arrays go to DMUtils aligned by index: DM_GY_SLSWSX with slswsxDm, slswsx_dm and
	 * slswsxMc, and DM_GY_SWJG with zgswjDm, swjg_Dm and zgswjMc. The adapter reads slswsxMc and
	 * DdxqZsFragment reads zgswjMc.
	 */
	private void translateCodes(final List<Map<String, Object>> datas) {
		final String[] dmNames = new String[] {"DM_GY_SLSWSX","DM_GY_SWJG"};
		final String[] sourceFields = new String[] {"slswsxDm","zgswjDm"};
		final String[] codeFields = new String[] { "slswsx_dm","swjg_Dm"};
		final String[] nameFields = new String[] { "slswsxMc","zgswjMc"};
		DMUtils.translateDictFields(this.mActivity, dmNames,
				sourceFields, codeFields, nameFields, datas,
				new DMUtils.OnDmFinishListener() {
					@Override
					public void onFinish(final Map<String, Object> datas) {
						// Closes the progress dialog opened in loadOrders before redrawing the
						// rows with the translated names.
						AnimDialogHelper.dismiss();

						FpwlddxqFragment.this.adapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(final RemoteServiceInvokeError e,
									   final String message) {
						// On failure only an alert is shown; the adapter is not refreshed on this
						// path.
						AnimDialogHelper.alertMessage(FpwlddxqFragment.this
										.getActivity(), "翻译代码表失败",
								new AnimAlertDialog.OnAnimDialogClickListener() {

									@Override
									public void onClick(
											final AnimAlertDialog alertDialog) {
										AnimDialogHelper.dismiss();
									}
								});
					}
				});
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		// Resets the title whenever visibility changes, because the detail fragments opened from
		// here set titles of their own.
		this.setTitle("发票订单");
		super.onHiddenChanged(hidden);
	}
}
