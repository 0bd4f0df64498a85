/*
 * Lets the user enter or edit a contract's details, which are read from and saved to the host
 * YqkjqysdsActivity's htxxList. On view creation it requests three code dictionaries (currency,
 * income type and treaty income type), which later feed the pick-one dialogs, and then refills the
 * form from the first stored entry. Date fields open a picker; the end date can be picked only
 * after a start date and must be later than it. Each dictionary field shows a name as its text and
 * keeps a code as the view's tag. The save button runs validateForm and, when no check fails,
 * replaces the stored entry and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.yqkjqysdshtba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HtxxFragment extends BaseFragment {

	/**
	 * Static status flag that is 1 until saveForm stores the contract data and 2 afterwards;
	 * because it is static it outlives this fragment instance.
	 */
	public static int isHtxx = 1;
	@ViewInject(R.id.tv_yqkjqysds_htxx_htqyrq)
	private TextView htqyrqText;
	@ViewInject(R.id.tv_yqkjqysds_htxx_htzxqsrq)
	private TextView htzxqsrqText;
	@ViewInject(R.id.tv_yqkjqysds_htxx_htzxzzrq)
	private TextView htzxzzrqText;
	@ViewInject(R.id.tv_yqkjqysds_htxx_htbz)
	private TextView htbzText;
	@ViewInject(R.id.tv_yqkjqysds_htxx_zfxm)
	private TextView zfxmText;
	@ViewInject(R.id.tv_yqkjqysds_htxx_xdsdxm)
	private TextView xdsdxmText;
	@ViewInject(R.id.et_yqkjqysds_htxx_hthxymc)
	private EditText hthxymcEt;
	@ViewInject(R.id.et_yqkjqysds_htxx_htbh)
	private EditText htbhEt;
	@ViewInject(R.id.et_yqkjqysds_htxx_htje)
	private EditText htjeEt;
	@ViewInject(R.id.tv_yqkjqysds_htxx_htyxqx)
	private TextView htyxqxText;
	@ViewInject(R.id.et_yqkjqysds_htxx_fkcs)
	private EditText fkcsEt;
	@ViewInject(R.id.et_yqkjqysds_htxx_qtzlmc)
	private EditText qtzlmcEt;

	YqkjqysdsActivity activity;

	/**
	 * Filled by loadDmItems; zfxmItems and xdsdxmItems are filtered subsets rebuilt from
	 * qysdsdlxItems and ssxdsdlxItems each time their dialog opens.
	 */
	private List<Map<String, Object>> hbItems = new ArrayList<>();
	private List<Map<String, Object>> qysdsdlxItems = new ArrayList<>();
	private List<Map<String, Object>> zfxmItems = new ArrayList<>();
	private List<Map<String, Object>> ssxdsdlxItems = new ArrayList<>();
	private List<Map<String, Object>> xdsdxmItems = new ArrayList<>();
	public static String flag_sfzfbz = "1";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_yqkjqysds_htxx, container, false);
		// Binds the @ViewInject fields and the @OnClick handler to this layout; the fields stay
		// null until this runs, so it must come before loadDictionaries and fillForm.
		ViewUtils.inject(this, contentView);

		AnimDialogHelper.alertProgressMessage(getContext());
		setTitle("合同信息");
		// The cast requires the host to be YqkjqysdsActivity, whose htxxList is the form's
		// storage.
		activity = (YqkjqysdsActivity) getActivity();
		loadDictionaries();
		return contentView;
	}

	private void loadDictionaries() {
		// Each call fills its list only inside the DMUtils callback; the pick dialogs read these
		// lists when they are clicked.
		loadDmItems("DM_GY_HB", hbItems);
		loadDmItems("DM_SB_QYSDSSDLX", qysdsdlxItems);
		loadDmItems("DM_GY_SSXDSDLX", ssxdsdlxItems);
		fillForm();
		AnimDialogHelper.dismiss();
	}

	private void fillForm() {
		// Only the first stored entry is restored; dictionary fields get the display name as text
		// and the code as tag, mirroring saveForm's keys, e.g. htbzText shows HBSZMc and is tagged
		// with htbz.
		if (activity.htxxList.size() > 0) {
			Map<String, String> htxx = activity.htxxList.get(0);
			hthxymcEt.setText(htxx.get("hthxymc"));
			htbhEt.setText(htxx.get("hth"));
			htqyrqText.setText(htxx.get("htqyrq"));
			htzxqsrqText.setText(htxx.get("htzxqsrq"));
			htzxzzrqText.setText(htxx.get("htzxzzrq"));
			htjeEt.setText(htxx.get("htje"));
			htyxqxText.setText(htxx.get("htyxqx"));
			htbzText.setText(htxx.get("HBSZMc"));
			htbzText.setTag(htxx.get("htbz"));
			zfxmText.setText(htxx.get("QYSDSSDLXMC"));
			zfxmText.setTag(htxx.get("zfxmmc"));
			xdsdxmText.setText(htxx.get("SSXDSDLXMC"));
			xdsdxmText.setTag(htxx.get("ssxdsdlxDm"));
			fkcsEt.setText(htxx.get("fkcs"));
			qtzlmcEt.setText(htxx.get("qtzlmc"));
		}

	}

	@OnClick({ R.id.tv_yqkjqysds_htxx_htqyrq, R.id.tv_yqkjqysds_htxx_htzxqsrq, R.id.tv_yqkjqysds_htxx_htzxzzrq,
			R.id.tv_yqkjqysds_htxx_htbz, R.id.tv_yqkjqysds_htxx_zfxm, R.id.tv_yqkjqysds_htxx_htyxqx,
			R.id.tv_yqkjqysds_htxx_xdsdxm, R.id.btn_yqkjqysds_htxx })
	public void onBtnClick(View view) {
		// The save case calls saveForm only when validateForm returns false, meaning no check
		// failed.
		switch (view.getId()) {
		case R.id.tv_yqkjqysds_htxx_htqyrq:
			pickDate(htqyrqText);
			break;
		case R.id.tv_yqkjqysds_htxx_htyxqx:
			pickDate(htyxqxText);
			break;
		case R.id.tv_yqkjqysds_htxx_htzxqsrq:
			pickDate(htzxqsrqText);
			break;
		case R.id.tv_yqkjqysds_htxx_htzxzzrq:
			// The end date is checked against the start date, so the start must be chosen first.
			if (htzxqsrqText.getText().toString().isEmpty())
				toast("请选择合同执行起始日期");
			else
				pickEndDate();
			break;
		case R.id.tv_yqkjqysds_htxx_htbz:
			PbUtils.showTcxsDialog(mActivity, "合同币种", htbzText, hbItems);
			break;
		case R.id.tv_yqkjqysds_htxx_zfxm:
			pickPayItems();
			break;
		case R.id.tv_yqkjqysds_htxx_xdsdxm:
			pickIncomeItems();
			break;
		case R.id.btn_yqkjqysds_htxx:
			if (!validateForm())
				saveForm();
			break;
		}
	}

	/**
	 *
	 * @MethodName: pickEndDate
	 * @Description: 选择结束日期，要比起始日期大
	 */
	private void pickEndDate() {
		DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverTime) {
				String startDate = htzxqsrqText.getText().toString();
				// A result of zero or more means the chosen date is on or before the start, so
				// equal dates are also rejected and the end field keeps its old value.
				int re = compareDates(startDate, serverTime);
				if (re >= 0) {
					toast("合同执行终止日期应大于合同执行起始日期");
				} else {
					htzxzzrqText.setText(serverTime);
				}
			}
		});
	}

	private int compareDates(String start, String end) {

		// Plain String comparison, which orders dates correctly only when both strings share one
		// fixed-width, year-first format; then a negative result means start is earlier.
		return start.compareTo(end);

	}

	/**
	 *
	 * @MethodName: pickPayItems
	 * @Description: 支付项目只显示code为10、11、12、13、06、21的项
	 */
	private void pickPayItems() {
		// Cleared first so reopening the dialog does not add entries twice; codes are matched with
		// equals, so "06" matches but "6" does not.
		zfxmItems.clear();
		for (int i = 0; i < qysdsdlxItems.size(); i++) {
			if (qysdsdlxItems.get(i).get("code").equals("10") || qysdsdlxItems.get(i).get("code").equals("11")
					|| qysdsdlxItems.get(i).get("code").equals("12") || qysdsdlxItems.get(i).get("code").equals("13")
					|| qysdsdlxItems.get(i).get("code").equals("06") || qysdsdlxItems.get(i).get("code").equals("21"))
				zfxmItems.add(qysdsdlxItems.get(i));
		}
		PbUtils.showTcxsDialog(mActivity, "支付项目", zfxmText, zfxmItems);
	}

	/**
	 *
	 * @MethodName: pickIncomeItems
	 * @Description: 协定所得项目只显示code为10、11、12、13、21的项
	 */
	private void pickIncomeItems() {
		// Same filtering as pickPayItems, except that code 06 is not kept here.
		xdsdxmItems.clear();
		for (int i = 0; i < ssxdsdlxItems.size(); i++) {
			if (ssxdsdlxItems.get(i).get("code").equals("10") || ssxdsdlxItems.get(i).get("code").equals("11")
					|| ssxdsdlxItems.get(i).get("code").equals("12") || ssxdsdlxItems.get(i).get("code").equals("13")
					|| ssxdsdlxItems.get(i).get("code").equals("21"))
				xdsdxmItems.add(ssxdsdlxItems.get(i));
		}
		PbUtils.showTcxsDialog(mActivity, "协定所得项目", xdsdxmText, xdsdxmItems);
	}

	private void loadDmItems(final String dmName, final List<Map<String, Object>> result) {
		// Request body has the shape {"value":[{"dname":dmName}]}.
		String data = "{\"value\":" + "[" + "{\"dname\":\"" + dmName + "\"" + "}" + "]" + "}";
		DMUtils.queryDictRaw(getActivity(), data, new DMUtils.InitData() {
			@Override
			public void onResult(Object resultElement) {
				// The result is serialized and re-parsed into a plain Map whose "value" list holds
				// one entry per dictionary, each with its dname and data rows.
				String tempJson = JSONUtils.toJson((Map) resultElement);
				Map temp = JSONUtils.parseMap(tempJson);
				ArrayList<Map> data = (ArrayList<Map>) temp.get("value");

				for (Map obj : data) {
					String tempName = obj.get("dname").toString();
					ArrayList<Map<String, Object>> tempData = (ArrayList<Map<String, Object>>) obj.get("data");
					// Only rows of the dictionary whose name matches dmName, ignoring case, are
					// appended; the target list is not cleared, so a second call would add the
					// rows again.
					if (tempName.equalsIgnoreCase(dmName)) {
						result.addAll(tempData);
					}
				}
			}
		});
	}

	private void pickDate(final TextView target) {
		// Passes the target view to DateUtils instead of a listener, so no check is applied to the
		// chosen date, unlike pickEndDate.
		DateUtils.showDatePicker(mActivity, null, target);
	}

	/**
	 * 保存按钮
	 */
	private void saveForm() {
		// Keys match those fillForm reads, so a saved entry restores the same fields on the next
		// visit; codes come from the views' tags.
		Map<String,String> map = new HashMap<>();
		map.put("hthxymc", hthxymcEt.getText().toString());
		map.put("hth", htbhEt.getText().toString());
		map.put("htqyrq", htqyrqText.getText().toString());
		map.put("htzxqsrq", htzxqsrqText.getText().toString());
		map.put("htzxzzrq", htzxzzrqText.getText().toString());
		map.put("htje", htjeEt.getText().toString());
		map.put("htyxqx", htyxqxText.getText().toString());
		map.put("HBSZMc", htbzText.getText().toString());
		map.put("htbz", htbzText.getTag().toString());
		map.put("QYSDSSDLXMC", zfxmText.getText().toString());
		map.put("zfxmmc", zfxmText.getTag().toString());
		map.put("SSXDSDLXMC", xdsdxmText.getText().toString());
		map.put("ssxdsdlxDm", xdsdxmText.getTag().toString());
		map.put("fkcs", fkcsEt.getText().toString());
		map.put("qtzlmc", qtzlmcEt.getText().toString());
		// Clearing before adding keeps htxxList at one entry.
		activity.htxxList.clear();
		activity.setHtxxList(map);
		isHtxx = 2;
		getActivity().onBackPressed();
	}

	/**
	 * Returns true as soon as one required field is empty, after a toast naming it; false means
	 * every check passed. Dictionary fields are checked by their text only.
	 */
	private boolean validateForm() {
		if (hthxymcEt.getText().toString().isEmpty()) {
			toast("合同或协议名称不能为空");
			return true;
		}
		if (htbhEt.getText().toString().isEmpty()) {
			toast("合同编号不能为空");
			return true;
		}
		if (htqyrqText.getText().toString().isEmpty()) {
			toast("合同签约日期不能为空");
			return true;
		}
		if (htzxqsrqText.getText().toString().isEmpty()) {
			toast("合同执行起始日期不能为空");
			return true;
		}
		if (htzxzzrqText.getText().toString().isEmpty()) {
			toast("合同执行终止日期不能为空");
			return true;
		}
		if (htjeEt.getText().toString().isEmpty()) {
			toast("合同金额不能为空");
			return true;
		}
		if (htyxqxText.getText().toString().isEmpty()) {
			toast("合同有效期限不能为空");
			return true;
		}
		if (htbzText.getText().toString().isEmpty()) {
			toast("合同币种不能为空");
			return true;
		}
		if (zfxmText.getText().toString().isEmpty()) {
			toast("支付项目不能为空");
			return true;
		}
		if (xdsdxmText.getText().toString().isEmpty()) {
			toast("协定所得项目不能为空");
			return true;
		}
		if (fkcsEt.getText().toString().isEmpty()) {
			toast("付款次数不能为空");
			return true;
		}
		if (zfxmText.getText().toString().isEmpty()) {
			toast("支付项目不能为空");
			return true;
		}
		if (zfxmText.getText().toString().isEmpty()) {
			toast("支付项目不能为空");
			return true;
		}
		if (qtzlmcEt.getText().toString().isEmpty()) {
			toast("其他资料名称不能为空");
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
