/*
 * Edits the basic real-estate information section on the map returned by PbUtils.deepCopy from the
 * activity's bdcjbxxMap, shown as region, street, tax-authority and developer-name fields. Picking
 * a region through SlswjgDiolog clears dependent fields when the code changes and loads that
 * region's streets from the dictionary. Saving validates the fields and writes the accepted ones
 * into the working map. Only when nothing is missing does it replace the activity map, notify the
 * host fragment and pop the back stack. The tax-authority row is hidden and not required when
 * contactPhone equals the "dicttable" setting.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZlfjyxxcjYtdBdcjbxxFragment extends BaseFragment {

	@ViewInject(R.id.tv_xzqh)
	private TextView xzqhView;
	@ViewInject(R.id.tv_jdxz)
	private TextView jdxzView;
	@ViewInject(R.id.tv_fwsdswjg)
	private TextView fwsdswjgView;
	@ViewInject(R.id.ll_fwsdswjg)
	private LinearLayout fwsdswjgLayout;
	@ViewInject(R.id.et_kfqymc)
	private EditText kfqymcEdit;

	private ZlfjyxxcjYtdFragment fragment;
	private ZlfjyxxcjYtdActivity activity;
	private Map<String, Object> bdcjbxxData;
	/**
	 * Empty until a street dictionary load succeeds; the street picker refuses to open while it is
	 * empty.
	 */
	private List<Map<String, Object>> jdxzList = new ArrayList<>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zlfjyxxcj_ytd_bdcjbxx, null);
		ViewUtils.inject(this, view);

		// contactPhone is a field initializer, so it is already set here; this hiding condition
		// matches the one saveData uses to skip the tax-authority check.
		if (contactPhone != null && contactPhone.equals(AppSettings.getServiceUrl("dicttable"))) {
			fwsdswjgLayout.setVisibility(View.GONE);
		}
		fragment = ((ZlfjyxxcjYtdActivity) this.mActivity).fragment;
		activity = (ZlfjyxxcjYtdActivity) mActivity;
		// Edits go into this working map, so leaving without saving leaves activity.bdcjbxxMap as
		// it was.
		bdcjbxxData = PbUtils.deepCopy((HashMap<String, Object>) activity.bdcjbxxMap);
		initData();
		setTitle("不动产基本信息");
		return view;
	}

	private void initData() {
		// With a nonempty sxid the views are filled only from the translation callback, and only
		// when the region code is present without its name; other nonempty cases do not call
		// fillViews here.
		if (!TextUtils.isEmpty(activity.sxid)) {
			// 有代码而缺名称时先从字典表翻译
			if (PbUtils.isValuePresent(bdcjbxxData, activity.XZQH_DM)
					&& !PbUtils.isValuePresent(bdcjbxxData, activity.XZQH_MC)) {
				loadDictionaries();
			}
		} else {
			fillViews();
		}
	}

	/*
	 * 加载字典表中的值
	 */
	private void loadDictionaries() {
		List<Map<String, Object>> vos = new ArrayList<>();
		vos.add(bdcjbxxData);
		// The four arrays are parallel: index i pairs a dictionary, its code column, the map key
		// holding the code, and the map key that receives the translated name.
		String[] dictNames = { "dm_gy_xzqh", "dm_gy_jdxz ", "dm_gy_swjg" };
		String[] dictCodeFields = { "xzqhsz_dm", "jdxz_dm", "swjg_dm" };
		String[] sourceCodeFields = { activity.XZQH_DM, activity.JDXZ_DM, activity.FWSDSWJG_DM };
		String[] sourceTextFields = { activity.XZQH_MC, activity.JDXZ_MC,
				activity.FWSDSWJG_MC };

		DMUtils.translateDictFields(mActivity, dictNames, sourceCodeFields, dictCodeFields, sourceTextFields, vos,
				new DMUtils.OnDmFinishListener() {

					@Override
					public void onFinish(Map<String, Object> vo) {
						fillViews();
					}

					@Override
					public void onFail(RemoteServiceInvokeError error, String errorCode) {

					}
				});
	}

	/**
	 * 填充页面信息
	 */
	private void fillViews() {
		// Each picker view gets a code and name key pair, and saveData later reads the code back
		// from the view's tag and the name from its text.
		PbUtils.setTextFromMap(bdcjbxxData, xzqhView, activity.XZQH_DM, activity.XZQH_MC);
		PbUtils.setTextFromMap(bdcjbxxData, jdxzView, activity.JDXZ_DM, activity.JDXZ_MC);
		PbUtils.setTextFromMap(bdcjbxxData, fwsdswjgView, activity.FWSDSWJG_DM,
				activity.FWSDSWJG_MC);
		kfqymcEdit.setText(PbUtils.getStringFromMap(bdcjbxxData, activity.KFQYMC));
	}

	/**
	 * Last picked region code and name; the tax-authority branch splits the name on "/" and reads
	 * parts 0 and 1, so it relies on at least one separator.
	 */
	private String xzqhCode = "";
	private String swjgPath = "";

	@OnClick({ R.id.tv_xzqh, R.id.tv_jdxz, R.id.tv_fwsdswjg, R.id.tv_sure })
	public void onClick(View v) {
		switch (v.getId()) {
		// 房屋坐落行政区划
		case R.id.tv_xzqh:

			new SlswjgDiolog(mActivity, new ArrayList<String>(), new SlswjgDiolog.OngetSwjgListener() {

				@Override
				public void onRegionSelected(String name, String code) {
					xzqhView.setText(name);
					xzqhView.setTag(code);

					// Re-picking the same region keeps the chosen street and tax authority; a
					// different code clears both so they cannot belong to another region.
					if (!xzqhCode.equals(code)) {
						// 清空街道
						jdxzView.setText("");
						jdxzView.setTag("");
						// 清空税务机关
						fwsdswjgView.setText("");
						fwsdswjgView.setTag("");
					}
					xzqhCode = code;
					swjgPath = name;

					// lastXzqhCode is set when a load starts, so re-picking that region skips
					// reloading even if the earlier load returned no streets.
					if (!lastXzqhCode.equals(code)) {
						loadJdxzList(code);
					}
				}
			}, 2).show();
			break;
		// 街道乡镇
		case R.id.tv_jdxz:
			if (StringUtils.isEmpty(xzqhView.getTag())) {
				AnimDialogHelper.alertConfirmMessage(mActivity, "请先选择行政区划！");
			} else {
				if (jdxzList.size() > 0) {
					PbUtils.showTcxsDialog(mActivity, "街道乡镇", jdxzView, jdxzList);
				} else {
					toast("街道乡镇信息为空");
				}
			}
			break;
		// 房屋属地税务机关
		case R.id.tv_fwsdswjg:
			if (StringUtils.isEmpty(xzqhView.getTag())) {
				AnimDialogHelper.alertConfirmMessage(mActivity, "请先选择行政区划！");
			} else {
				
				// The dialog gets the region code followed by the first two "/"-separated parts of
				// the region name.
				List<String> list = new ArrayList<String>();
				list.add(xzqhCode);
				String[] swjgs = swjgPath.split("/");
				list.add(swjgs[0]);
				list.add(swjgs[1]);
				new SlswjgDiolog(mActivity, list, new SlswjgDiolog.OngetSwjgListener() {
					
					@Override
					public void onRegionSelected(String name, String code) {
						fwsdswjgView.setText(name);
						fwsdswjgView.setTag(code);
					}
				}, 1).show();
			}
			break;
		// 保存
		case R.id.tv_sure:
			saveData();
		}
	}

	String lastXzqhCode = "";

	/**
	 * For example, code 450100 produces
	 * {"value":[{"dname":"DM_GY_JDXZ","param":[{"XZQHSZ_DM":["450100"]}]}]}, and the streets in
	 * the DM_GY_JDXZ entry of the parsed reply replace jdxzList.
	 */
	private void loadJdxzList(String dmXzqh) {
		lastXzqhCode = dmXzqh;
		AnimDialogHelper.alertProgressMessage(mActivity);
		String json = "{\"value\":[{\"dname\":\"DM_GY_JDXZ\",\"param\":[{\"XZQHSZ_DM\":[\"" + dmXzqh + "\"]}]}]}";
		DMUtils.queryDictRaw(getActivity(), json,
				new DMUtils.InitData() {
					@Override
					public void onResult(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, List<Map<String, Object>>> map = DMUtils.parseDictResponse((Map<String, Object>) result);
						// Returning here skips the clear below, so jdxzList keeps the previous
						// region's streets.
						if (!map.containsKey("DM_GY_JDXZ")) {
							toast("街道乡镇信息为空");
							return;
						}
						jdxzList.clear();
						jdxzList.addAll(map.get("DM_GY_JDXZ"));
					}
				});
	}

	/**
	 * A null value makes the tax authority required in saveData.
	 */
	private String contactPhone = GlobalVar.getInstance().getXtcs().getJBRLXDH();

	/**
	 * 保存数据
	 */
	private void saveData() {
		// Fields that pass are written into bdcjbxxData even when others fail, but they reach the
		// activity only on a fully valid save.
		List<String> required = new ArrayList<>();
		if (TextUtils.isEmpty(xzqhView.getText().toString())) {
			required.add("请选择\"行政区划\"");
		} else {
			bdcjbxxData.put(activity.XZQH_DM, xzqhView.getTag());
			bdcjbxxData.put(activity.XZQH_MC, xzqhView.getText().toString());
		}
		if (TextUtils.isEmpty(jdxzView.getText().toString())) {
			required.add("请选择\"街道乡镇\"");
		} else {
			bdcjbxxData.put(activity.JDXZ_DM, jdxzView.getTag());
			bdcjbxxData.put(activity.JDXZ_MC, jdxzView.getText().toString());
		}
		// The tax authority is required unless contactPhone equals the "dicttable" setting; a null
		// contactPhone always requires it.
		if (contactPhone != null) {
			if (!contactPhone.equals(AppSettings.getServiceUrl("dicttable"))) {
				if (TextUtils.isEmpty(fwsdswjgView.getText().toString())) {
					required.add("请选择\"房屋属地税务机关\"");
				} else {
					bdcjbxxData.put(activity.FWSDSWJG_DM, fwsdswjgView.getTag());
					bdcjbxxData.put(activity.FWSDSWJG_MC, fwsdswjgView.getText().toString());
				}
			}
		} else {
			if (TextUtils.isEmpty(fwsdswjgView.getText().toString())) {
				required.add("请选择\"房屋属地税务机关\"");
			} else {
				bdcjbxxData.put(activity.FWSDSWJG_DM, fwsdswjgView.getTag());
				bdcjbxxData.put(activity.FWSDSWJG_MC, fwsdswjgView.getText().toString());
			}
		}
		if (TextUtils.isEmpty(kfqymcEdit.getText().toString())) {
			required.add("请输入\"开发企业名称\"");
		} else {
			bdcjbxxData.put(activity.KFQYMC, kfqymcEdit.getText().toString());
		}
		if (required.size() > 0) {
			StringBuilder sb = new StringBuilder("提示:");
			// Messages are numbered from 1, e.g. two missing fields give "提示:\n1、…\n2、…".
			for (int i = 1; i < required.size() + 1; i++) {
				sb.append("\n" + i + "、" + required.get(i - 1));
			}
			AnimDialogHelper.alertConfirmMessage(mActivity, sb.toString());
		} else {
			// The working map becomes the activity's section map; the host fragment is then told
			// through refreshCompletedStatus(0) and this page is popped.
			activity.bdcjbxxMap = bdcjbxxData;
			fragment.refreshCompletedStatus(0);
			getFragmentManager().popBackStack();
		}

	}

}
