/*
 * Shows the organisation-change registration screen. It first runs a general acceptance check;
 * only if that passes does it fetch the taxpayer's current registration data, copy it into the
 * activity's shared viewData entries, and look up display texts in activity.tableList. If
 * activity.effectSxid is set, it also loads previously saved change rows into
 * activity.zzbgdjPdfList and marks matching entries as changed. The list is then shown one row per
 * title group. The applicant header fills in separately once the server date arrives.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzbgdjFragment extends BaseFragment {

	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcText;
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhText;
	@ViewInject(R.id.tv_bsrxm)
	private TextView bsrxmText;
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqText;
	@ViewInject(R.id.listview)
	private ListView listView;

	private ImageView helpIcon;
	/**
	 * Shared with the owning activity, whose viewData, tableList, groupData, zzbgdjPdfList and
	 * effectSxid this fragment reads and fills.
	 */
	public ZzbgdjActivity activity;

	private Nsrdjxx nsrdjxx;
	private String regionCode;

	private ZzbgdjMainAdapter adapter;
	/**
	 * Stays empty until the server-time callback in initData sets it.
	 */
	private String serverDate = "";
	/**
	 * Set by the acceptance-check callback; while false, the create-form button does nothing.
	 */
	private boolean jkSuccess = false;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zzbgdj, null);
		ViewUtils.inject(this, view);

		activity = (ZzbgdjActivity) mActivity;
		// Registers this fragment on the activity, so refreshListView can be reached through it.
		activity.fragment = this;
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

		// Uses the "title" extra when present, otherwise the default Chinese title.
		setTitle(mActivity.getIntent().getExtras().getString("title") == null ? "组织变更登记"
				: mActivity.getIntent().getExtras().getString("title"));

		initData();
		bindItemClick();

		return view;
	}

	/**
	 * Redraws rows from the adapter's current groupData. The adapter is only assigned after
	 * loadChangeInfo or loadPdfItems succeeds.
	 */
	public void refreshListView() {
		adapter.notifyDataSetChanged();
	}

	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position is a group index in activity.groupData, because the adapter lists
				// groups rather than single fields.
				Bundle bu = new Bundle();
				bu.putInt("position", position);
				nextFragment(new ZzbgdjItemFragment(), bu);

			}

		});
	}

	private void initData() {

		// Returns at once and continues asynchronously. The progress dialog opened here is
		// dismissed in loadChangeInfo or loadPdfItems, whichever finishes the load.
		queryTysljk(nsrdjxx.getDjxh(), "LCSXA011002001", "SLSXA011002002");

		DateUtils.getServerDate(mActivity, new ServerTimeListener() {

			@Override
			public void onServerTime(String currentServerTime) {
				serverDate = currentServerTime;

				nsrmcText.setText(nsrdjxx.getNsrmc());
				nsrsbhText.setText(nsrdjxx.getNsrsbh());
				bsrxmText.setText(nsrdjxx.getBsrxm());
				sqrqText.setText(serverDate);
			}
		});

		initHelpButton();

		// Runs synchronously, before either network callback, so the groups are built from
		// viewData as it stands before server values are copied in.
		activity.groupData = PbUtils.groupListByKey(activity.viewData, "title");
	}

	@OnClick(R.id.btn_creatSqb)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_creatSqb:
			// 生成包含修改字段的申请表
			if (jkSuccess) {
				// A PDF can be built only when at least one change row has been recorded, keyed by
				// change-item code.
				if (activity.zzbgdjPdfList.keySet().size() > 0)
					nextFragment(new ZzbgdjPdfFragment());
				else
					AnimDialogHelper.alertConfirmMessage(mActivity, "没有变更内容,无法生成申请表.");
			}
			break;
		}
	}

	// 0.通用受理检查

	private void queryTysljk(String djxh, String sx_dm, String slbk_dm) {
		// Shown before the check and left open through the follow-up loads.
		AnimDialogHelper.alertProgressMessage(mActivity);
		TysljkUtils.queryTysljk(mActivity, djxh, sx_dm, slbk_dm, new TysljkUtils.onJkResultListener() {

			@Override
			public void onResult(boolean success) {
				// A failed check stops the chain here: no data is loaded and the list stays
				// without an adapter.
				jkSuccess = success;
				if (success)
					loadChangeInfo();
			}
		});
	}

	// 1.获取要变更信息List

	private void loadChangeInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The registration number from the global taxpayer record is sent wrapped in a djxh tag.
		String s = "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>";
		map.put("s", s);
		map.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXANDGSSJ");
		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object response) {
				try {
					Map<String, Object> jb = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson(response)).get("bgcxswdjb");
					Map<String, Object> bgcxGiPzjg = (Map<String, Object>) jb.get("bgcxDJPzjgxxVO");
					Map<String, Object> bgcxGiSwdjb = (Map<String, Object>) jb.get("bgcxDJSwdjbxxVO");

					// Merges both sub-records into one flat map. Swdjb values are written second,
					// so they replace pzjg values on any duplicate key. A missing sub-record is
					// skipped.
					Map<String, Object> resultSwdjb = new HashMap<String, Object>();
					if (bgcxGiPzjg != null)
						for (String key : bgcxGiPzjg.keySet()) {
							resultSwdjb.put(key, bgcxGiPzjg.get(key));
						}
					if (bgcxGiSwdjb != null)
						for (String key : bgcxGiSwdjb.keySet()) {
							resultSwdjb.put(key, bgcxGiSwdjb.get(key));
						}

					// Without this key, regionCode keeps its previous value, which is null on
					// first load.
					if (resultSwdjb.containsKey("scjydzxzqhszDm"))
						regionCode = (String) resultSwdjb.get("scjydzxzqhszDm");

					// Starts asynchronously. Its callback fills tableMcQ for dialogBz 8 entries
					// itself, independently of the lookup loop below.
					loadRegionDict();

					// Copies each server value into every viewData entry whose ziduanName equals
					// the key. Keys with no matching entry are ignored.
					for (String key : resultSwdjb.keySet()) {
						for (Map<String, Object> map2 : activity.viewData) {
							if (key.equals(map2.get("ziduanName"))) {
								map2.put("value", resultSwdjb.get(key));
							}
						}
					}
					// Entries with dialogBz of zero or more hold a code-table index. The table row
					// whose code equals the entry's value supplies its display text in tableMcQ.
					// Every entry must carry dialogBz, and every table row a non-null code.
					for (Map<String, Object> map3 : activity.viewData) {
						if ((Integer) map3.get("dialogBz") >= 0)
							for (Map<String, Object> mapTable : activity.tableList
									.get((Integer) map3.get("dialogBz"))) {
								if (mapTable.get("code").equals(map3.get("value"))) {
									map3.put("tableMcQ", mapTable.get("text"));
								}
							}
					}

					// With a saved item id, the list is built only after the saved change rows are
					// merged, in loadPdfItems.
					if (!TextUtils.isEmpty(activity.effectSxid)) {
						loadPdfItems(activity.effectSxid);
					} else {
						AnimDialogHelper.dismiss();
						adapter = new ZzbgdjMainAdapter(ZzbgdjFragment.this, activity.groupData);
						listView.setAdapter(adapter);
					}

				} catch (Exception e) {
					AnimDialogHelper.alertErrorMessage(mActivity, "数据获取错误");
					e.printStackTrace();
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String tranId) {
				super.handleError(error, tranId);
			}
		});
	}

	// 2.按行政区划查询代码表

	private void loadRegionDict() {

		List<RequestMapBean> nsrList = new ArrayList<RequestMapBean>();
		RequestMapBean rb2 = new RequestMapBean();
		rb2.setDname("dm_gy_jdxz");
		Map<String, Object> map2 = new HashMap<String, Object>();
		List<Object> xzqhsz_dm_arry = new ArrayList<Object>();
		// The dictionary query is filtered by the region code taken from the registration data.
		xzqhsz_dm_arry.add(regionCode);
		map2.put("xzqhsz_dm", xzqhsz_dm_arry);
		List<Map<String, Object>> param2 = new ArrayList<Map<String, Object>>();
		param2.add(map2);
		rb2.setParam(param2);
		nsrList.add(rb2);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("value", nsrList);
		DMUtils.queryDictByMap(getActivity(), params, new DMUtils.InitData() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(Object result) {
				Map<String, Object> resultData = (Map<String, Object>) result;
				if (resultData == null || resultData.size() <= 0)
					return;

				List<Map<String, Object>> Nsrsf_data = (List<Map<String, Object>>) resultData.get("value");
				// Only the first returned dictionary block is used.
				List<Map<String, Object>> result_Nsrsf = (List<Map<String, Object>>) Nsrsf_data.get(0).get("data");

				// Inserts at index 8 and shifts later tables up one index. The list must already
				// hold at least eight tables.
				activity.tableList.add(8, result_Nsrsf);

				for (Map<String, Object> map2 : activity.viewData) {
					for (Map<String, Object> map_Jgsf : result_Nsrsf) {
						// Maps the entry's code value to the text of the matching dictionary row.
						// Entries with dialogBz 8 need a non-null value.
						if ((Integer) map2.get("dialogBz") == 8 && map2.get("value").equals(map_Jgsf.get("code")))
							map2.put("tableMcQ", map_Jgsf.get("text"));
					}
				}

			}
		});

	}

	// 3.获取已有的变更明细list
	private void loadPdfItems(String sxid) {
		Map<String, Object> map = new HashMap<String, Object>();
		String s = "<sxid>" + sxid + "</sxid>";
		map.put("s", s);
		map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object response) {
				// Closes the progress dialog opened by queryTysljk before parsing, so it also
				// closes when parsing fails.
				AnimDialogHelper.dismiss();
				try {
					Map<String, Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson(response));
					Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) resultMap.get("DzswjYspXmlsjbVO");
					Map<String, Object> zXmlsjVO = (Map<String, Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");
					Map<String, Object> resultVO = (Map<String, Object>) zXmlsjVO.get("bgswdjb");
					Map<String, Object> bgdjmxGrid = (Map<String, Object>) resultVO.get("bgdjmxGrid");
					for (Map<String, Object> map_BgdjmxGrid : JSONUtils.getListValue(bgdjmxGrid, "bgdjmxGridlb")) {

						// Rows are keyed by change-item code. A later row with the same bgxmDm
						// replaces the earlier one.
						activity.zzbgdjPdfList.put((String) map_BgdjmxGrid.get("bgxmDm"), map_BgdjmxGrid);
					}

					// Matches saved rows to screen entries by bgxmDm. The entry is marked changed,
					// and the row gets the entry's item name.
					for (Map<String, Object> map3 : ((ZzbgdjActivity) mActivity).viewData) {
						for (String key : activity.zzbgdjPdfList.keySet()) {
							Map<String, Object> map2 = (Map<String, Object>) activity.zzbgdjPdfList.get(key);
							if (map3.get("bgxmDm").equals(map2.get("bgxmDm"))) {
								map2.put("bgxmMc", map3.get("bgxmMc"));
								map3.put("changed", "true");
								int dialogBz = (Integer) map3.get("dialogBz");
								// For table-backed entries, codes are swapped for display text.
								// For example, bghnr "A" matching table row {code "A", text "X"}
								// becomes bghnr "X" with bghDm "A", and the entry's bghnr also
								// becomes "X". bgqnr is handled the same way into bgqDm.
								if (dialogBz >= 0) {
									for (Map<String, Object> mapTable : ((ZzbgdjActivity) mActivity).tableList
											.get(dialogBz)) {
										if (map2.get("bgqnr") != null && map2.get("bgqnr").equals(mapTable.get("code"))) {
											map2.put("bgqDm", map2.get("bgqnr"));
											map2.put("bgqnr", mapTable.get("text"));
										}
										if (map2.get("bghnr") != null && map2.get("bghnr").equals(mapTable.get("code"))) {
											map2.put("bghDm", map2.get("bghnr"));
											map2.put("bghnr", mapTable.get("text"));
											map3.put("bghnr", mapTable.get("text"));
										}
									}
								} else {
									// Free-text entries take the saved new value as is.
									map3.put("bghnr", map2.get("bghnr"));
								}
							}
						}
					}

					adapter = new ZzbgdjMainAdapter(ZzbgdjFragment.this, activity.groupData);
					listView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
					AnimDialogHelper.alertErrorMessage(mActivity, "获取数据错误");
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String tranId) {
				super.handleError(error, tranId);
			}
		});

	}

	private void initHelpButton() {
		// The help icon belongs to the activity, so its visibility must follow this fragment being
		// shown or hidden.
		helpIcon = mActivity.getmMy();
		helpIcon.setVisibility(View.VISIBLE);
		helpIcon.setImageResource(R.drawable.wen_hao);
		
		helpIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bu = new Bundle();
				String gnId = mActivity.getIntent().getExtras().getString("id");
				// Opens the business-description page, passing the "id" extra, or an empty string
				// when it is absent.
				bu.putString("GNID", gnId == null ? "" : gnId);
				nextFragment(new YwsmFragment(),bu);
			}

		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Hides the shared icon while another fragment covers this one, and restores it with the
		// help image when this fragment returns.
		if (hidden) {
			helpIcon.setVisibility(View.GONE);
		} else {
			helpIcon.setVisibility(View.VISIBLE);
			helpIcon.setImageResource(R.drawable.wen_hao);
		}
	}
	
}
