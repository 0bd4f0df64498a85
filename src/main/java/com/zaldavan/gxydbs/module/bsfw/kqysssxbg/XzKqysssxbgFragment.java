/*
 * Lists certificates in a ListView whose adapter shares the records list. A load starts as soon as
 * the view is built, and its result clears and refills the list before notifying the adapter. A
 * tap stores the chosen record's uuid in the static field and opens KqysssxbgFragment. The next
 * screen finds the choice there, since it is not passed as an argument.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxbg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跨区域涉税事项报告 (new report): lists the taxpayer's cross-region certificates; the one picked is
 * kept in wcjyzmuuid and KqysssxbgFragment fills the report from it.
 */
public class XzKqysssxbgFragment extends BaseFragment {

	/** uuid of the chosen certificate; "" when none is chosen. */
	public static String wcjyzmuuid = "";
	/**
	 * The adapter holds this same list, so it is only mutated in place, never replaced.
	 */
	private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
	private XzKqysssxbgAdapter adapter;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_xz_kqysssxbg, null);
		ListView listView = (ListView) view.findViewById(R.id.xz_kqysssxbg_lv);
		adapter = new XzKqysssxbgAdapter(getActivity(), records);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// "" + value turns a record without the key into the text "null".
				wcjyzmuuid = "" + records.get(position).get("wcjyzmuuid");
				nextFragment(new KqysssxbgFragment());
			}
		});
		loadCertificates();
		return view;
	}

	private void loadCertificates() {
		// The progress dialog shown here is dismissed on both the result and the error path.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", "SWZJ.HXZG.ZM.CXWJZYKJWBYHXXXBYDJXH");
		// The request wraps only the registration number from the global taxpayer data.
		params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object o) {
				AnimDialogHelper.dismiss();
				Map<String, Object> data = (Map<String, Object>) o;
				// Cleared first so a reload does not append duplicates; a null response or missing
				// grid leaves the list empty and shows a notice.
				records.clear();
				if (data != null && data.get("wcjyzmdxxGrid") != null) {
					records.addAll(JSONUtils.getListValue((Map<String, Object>) data.get("wcjyzmdxxGrid"),
							"wcjyzmdxxGridlb"));
				}
				if (records.isEmpty()) {
					AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "未查询到外出经营活动税收管理证明");
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				// Lets the base handler report the error, then closes the progress dialog.
				super.handleError(error, message);
				AnimDialogHelper.dismiss();
			}
		});
	}
}
