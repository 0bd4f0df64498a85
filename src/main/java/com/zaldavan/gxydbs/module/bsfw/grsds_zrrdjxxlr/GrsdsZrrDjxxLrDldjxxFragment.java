/*
 * Edits the agent-registration section of the form. On creation it deep-copies the activity's
 * allMap into formData, defaults the agent flag to "N" and fills the views from that copy. Taps on
 * Yes or No update the flag. Tapping the agency tax id opens an input dialog whose value is looked
 * up through a remote service, and the found taxpayer's id, phone, postcode and contact name are
 * written into formData and redrawn. The sure button copies the text boxes into formData and
 * validates. Only when valid does it hand the copy to activity.allMap, refresh the home fragment's
 * status and pop the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds_zrrdjxxlr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.InputContentDialog;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自然人涉税业务--代理登记信息
 *
 */

public class GrsdsZrrDjxxLrDldjxxFragment extends BaseFragment {


	/**
	 * tvYes and tvNo act as one two-way toggle; setAgentChoice restyles both together so exactly
	 * one looks selected.
	 */
	@ViewInject(R.id.tv_yes)
	private TextView tvYes;// 是否代理申报选钮
	@ViewInject(R.id.tv_no)
	private TextView tvNo;// 是否代理申报选钮

	// 代理登记信息
	@ViewInject(R.id.et_dlrxm)
	private EditText etDlrxm;// 代理人姓名
	@ViewInject(R.id.et_dljgm)
	private EditText etDljgmc;// 代理机构名称

	/**
	 * A TextView, not an EditText: the agency tax id is set only through the lookup dialog, and
	 * collectFormInput reads back whatever that lookup wrote.
	 */
	@ViewInject(R.id.tv_dljgnsrsbh)
	private TextView etDljgnsrsbh;// 代理机构纳税人识别号
	@ViewInject(R.id.et_dljglxdh)
	private EditText etDljglxdh;// 代理机构联系电话
	@ViewInject(R.id.et_dljgyzbm)
	private EditText etDljgyzbm;// 代理机构邮政编码
	@ViewInject(R.id.et_dljgjbrxm)
	private EditText etDljgjbrxm;// 代理机构经办人姓名
	@ViewInject(R.id.et_dljgjbrzyzjhm)
	private EditText etDljgjbrzyzjhm;// 代理机构经办人职业证件号码
	/**
	 * Also a TextView; its date comes from DateUtils.showDatePicker in onClick.
	 */
	@ViewInject(R.id.tv_dlsbrq)
	private TextView etDlsbrq;// 代理申报日期
	/**
	 * Shown from formData but never read back in collectFormInput, so a saved map keeps the TBRQ
	 * value it was copied with.
	 */
	@ViewInject(R.id.tv_tbrq)
	private TextView etTbrq;// 填写日期


	// 临时变量
	private GrsdsZrrDjxxLrActivity activity;
	/**
	 * Working copy of activity.allMap; edits stay here until validateAndSave succeeds, so leaving
	 * the screen any other way discards them.
	 */
	private Map<String,Object> formData;
	/**
	 * Kept as a field so the selection callback can dismiss the same dialog that delivered the
	 * choice.
	 */
	private nsrxxdiolog nsrxxDialog;

	/**
	 * 对fragment类的初始化 与xml的添加
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_grsds_zrrdjxxlr_dldjxx, null);
		// Views must be injected before initData, because fillFields writes straight into the
		// injected fields.
		ViewUtils.inject(this, view);

		initData();
		return view;
	}

	private void initData() {
		// The cast requires the host to be a GrsdsZrrDjxxLrActivity; any other host throws
		// ClassCastException here.
		activity = (GrsdsZrrDjxxLrActivity) getActivity();
		// A deep copy keeps edits to nested values out of the activity's map until the user
		// confirms; the cast requires allMap to actually be a HashMap.
		formData = PbUtils.deepCopy((HashMap) activity.allMap);
		// Defaulting to "N" means setAgentChoice and validateAndSave always find a value; a fresh
		// form therefore starts with No selected and skips the agent checks.
		if (!formData.containsKey(GrsdsZrrDjxxLrActivity.SFDLSB)) formData.put(activity.SFDLSB, "N");
		fillFields();
		setTitle("代理登记信息");		// 修改标题
	}

	/** 绑定数据 */
	private void fillFields() {

		// 是否代理申报
		setAgentChoice(PbUtils.getStringFromMap(formData, GrsdsZrrDjxxLrActivity.SFDLSB));

		// 代理登记信息
		etDlrxm.setText(PbUtils.getStringFromMap(formData, GrsdsZrrDjxxLrActivity.DLRXM));
		etDljgmc.setText(PbUtils.getStringFromMap(formData, GrsdsZrrDjxxLrActivity.DLJGMC));

		etDljgnsrsbh.setText(PbUtils.getStringFromMap(formData, GrsdsZrrDjxxLrActivity.DLJGNSRSBH));
		etDljglxdh.setText(PbUtils.getStringFromMap(formData, GrsdsZrrDjxxLrActivity.DLJGLXDH));
		etDljgyzbm.setText(PbUtils.getStringFromMap(formData, GrsdsZrrDjxxLrActivity.DLJGYZBM));
		etDljgjbrxm.setText(PbUtils.getStringFromMap(formData, GrsdsZrrDjxxLrActivity.DLJGJBRXM));
		etDljgjbrzyzjhm.setText(PbUtils.getStringFromMap(formData, GrsdsZrrDjxxLrActivity.DLJGJBRZYZJHM));
		etDlsbrq.setText(PbUtils.getStringFromMap(formData, GrsdsZrrDjxxLrActivity.DLSBRQ));
		etTbrq.setText(PbUtils.getStringFromMap(formData, GrsdsZrrDjxxLrActivity.TBRQ));
	}

	/**
	 * Ids listed here that have no case in the switch still reach onClick and are simply ignored.
	 */
	@OnClick({R.id.tv_yes, R.id.tv_no, R.id.tv_dljgnsrsbh,
			R.id.tv_dlsbrq, 2131302004, R.id.tv_tbrq, R.id.btn_sure})
	public void onClick(View v) {
		switch (v.getId()) {
			// 是否代理申报
			case R.id.tv_yes:
				// The flag is written to formData immediately, which is why collectFormInput does
				// not read it.
				setAgentChoice("Y");
				break;
			case R.id.tv_no:
				setAgentChoice("N");
				break;
			// 选择代理机构之后弹框
			case R.id.tv_dljgnsrsbh:
				// Order matters: the dialog callbacks fill index 0 with the tax id, 1 with the
				// phone, 2 with the postcode and 3 with the contact name.
				showTaxIdInputDialog(new String[]{
					activity.DLJGNSRSBH,
					activity.DLJGLXDH,
					activity.DLJGYZBM,
					activity.DLJGJBRXM
				});
				break;
			// 选择代理申报日期
			case R.id.tv_dlsbrq:
				DateUtils.showDatePicker(mActivity, null, etDlsbrq);
				break;
			case R.id.btn_sure:
				// Text boxes must be copied into formData before validation, since the checks read
				// only formData.
				collectFormInput();
				validateAndSave();
				break;
		}
	}

	private void collectFormInput() {
		formData.put(activity.DLRXM, etDlrxm.getText().toString());
		formData.put(activity.DLJGMC, etDljgmc.getText().toString());
		formData.put(activity.DLJGNSRSBH, etDljgnsrsbh.getText().toString());
		formData.put(activity.DLJGLXDH, etDljglxdh.getText().toString());
		formData.put(activity.DLJGYZBM, etDljgyzbm.getText().toString());
		formData.put(activity.DLJGJBRXM, etDljgjbrxm.getText().toString());
		formData.put(activity.DLJGJBRZYZJHM, etDljgjbrzyzjhm.getText().toString());
		formData.put(activity.DLSBRQ, etDlsbrq.getText().toString());
	}

	/** 保存 */
	private void validateAndSave() {
		// 检查保存条件
		String saveMsg = "";
		// This literal key equals SFDLSB; initData guarantees it is present, so equals is not
		// called on null here.
		if (formData.get("sfdlsb").equals("Y")) {
			// Example: with DLRXM and DLJGMC both empty the first message is added; with only
			// DLRXM filled this passes and the agency checks below are skipped.
			if (!PbUtils.isValuePresent(formData, activity.DLRXM)
					&& !PbUtils.isValuePresent(formData, activity.DLJGMC)) {
				saveMsg += "“是否代理申报”选择“是”时，“代理人姓名”或“代理机构名称”必录一项。";
			}

			// Naming an agency makes the other agency fields and the date mandatory, e.g. DLJGMC
			// set but DLSBRQ empty adds the second message. Messages accumulate, so both can show
			// at once.
			if (PbUtils.isValuePresent(formData, activity.DLJGMC)) {
				// The casts hold because collectFormInput stored each of these values as a String.
				if (TextUtils.isEmpty((CharSequence) formData.get(activity.DLJGNSRSBH))
						|| TextUtils.isEmpty((CharSequence) formData.get(activity.DLJGLXDH))
						|| TextUtils.isEmpty((CharSequence) formData.get(activity.DLJGYZBM))
						|| TextUtils.isEmpty((CharSequence) formData.get(activity.DLJGJBRXM))
						|| TextUtils.isEmpty((CharSequence) formData.get(activity.DLJGJBRZYZJHM))
						|| TextUtils.isEmpty((CharSequence) formData.get(activity.DLSBRQ))) {
					saveMsg += "录入“代理机构名称”时，其他代理机构信息和“代理申报日期”必录。";
				}
			}
		}

		if (TextUtils.isEmpty(saveMsg)) {
			// Reference assignment: formData becomes the activity's map, and this fragment is
			// popped right after, so it stops editing it.
			activity.allMap = formData;
			activity.homeFragment.refreshCompletedStatus(activity.DLDJXX);
			getFragmentManager().popBackStack();
		} else {
			// Nothing is saved and the fragment stays open so the user can correct the fields.
			AnimDialogHelper.alertConfirmMessage(mActivity, saveMsg);
		}
	}

	private void showTaxIdInputDialog(String[] params){
		final String[] taxIdFields = params;
		InputContentDialog inputContentDialog = new InputContentDialog(mActivity,
				"请输入纳税人识别号(社会信用代码)", false, new InputContentDialog.onInputCompletedListener() {
			@Override
			public void onInputCompleted(String taxId) {
				// Confirming an empty id clears all four agency fields and redraws, so no contact
				// data from an earlier lookup is left behind.
				if(TextUtils.isEmpty(taxId)) {
					// 未输入时清空代理机构信息
					formData.put(taxIdFields[0],"");
					formData.put(taxIdFields[1],"");
					formData.put(taxIdFields[2],"");
					formData.put(taxIdFields[3],"");
					fillFields();
				} else {
					queryTaxpayerInfo(taxId,taxIdFields);
				}
			}
		});
		inputContentDialog.setClearVisible(true);
		inputContentDialog.show();

	}

	private void queryTaxpayerInfo(String taxId,final String[] taxIdFields) {
		// The progress dialog stays up until handleResult dismisses it.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The tax id is wrapped in an nsrsbh tag and followed by the string from
		// PbUtils.getGdslxDm(); both are sent under the single parameter s.
		paramsMap.put("s", "<nsrsbh>" + taxId + "</nsrsbh>"
				+ PbUtils.getGdslxDm());
						paramsMap.put("tranId",
								"SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
		RemoteServiceInvoker.invokeService("D6666", paramsMap,
				new ServiceResponseHandler(activity) {
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map resultMap = (Map) result;
						Map nsrxxGridObject = (Map) resultMap.get("nsrxxGrid");
						// A null grid means no taxpayer was found, which the else branch reports
						// with a toast.
						if (nsrxxGridObject != null) {
							Object nsrxxGridlbObject = nsrxxGridObject.get("nsrxxGridlb");
							// Several matches come back as a list and the user picks one. position
							// indexes nsrdjxxList, which is parsed from the same list passed to
							// the dialog, so both stay in the same order.
							if (nsrxxGridlbObject instanceof List) {
								final List<Nsrdjxx> nsrdjxxList = JSONUtils.parseList(
										JSONUtils.toJson(nsrxxGridlbObject), Nsrdjxx.class);

								nsrxxDialog = new nsrxxdiolog(mActivity,"纳税人信息列表",(List)nsrxxGridlbObject, new nsrxxdiolog.OnListener() {
									@Override
									public void onItemSelected(int position, String value) {
										nsrxxDialog.dismiss();
										Nsrdjxx selectedNsrdjxx =
												nsrdjxxList.get(position);
										formData.put(taxIdFields[0],selectedNsrdjxx.getNsrsbh());
										formData.put(taxIdFields[1],selectedNsrdjxx.getScjydlxdh());
										formData.put(taxIdFields[2],selectedNsrdjxx.getScjydyzbm());
										formData.put(taxIdFields[3],selectedNsrdjxx.getCwfzrxm());
										fillFields();
									}
								});
								nsrxxDialog.show();


							} else {
								// A single match arrives as one object rather than a list and is
								// applied directly without asking the user.
								Nsrdjxx nsrdjxx = JSONUtils.parseBean(JSONUtils.toJson(nsrxxGridlbObject),Nsrdjxx.class);
								formData.put(taxIdFields[0],nsrdjxx.getNsrsbh());
								formData.put(taxIdFields[1],nsrdjxx.getScjydlxdh());
								formData.put(taxIdFields[2],nsrdjxx.getScjydyzbm());
								formData.put(taxIdFields[3],nsrdjxx.getCwfzrxm());
								fillFields();
							}
						} else {
							toast("未查询到纳税人信息");
						}
					}
				});
	}


	/** 设置 代理选择项 */
	private void setAgentChoice(String value) {
		formData.put(activity.SFDLSB, value);
		// Only "Y" selects the Yes style; every other value, including "N", gets the No style.
		if (value.equals("Y")) {
			tvYes.setTextColor(getResources().getColor(R.color.white));
			tvYes.setBackgroundResource(R.color.T7);
			tvNo.setTextColor(getResources().getColor(R.color.T7));
			tvNo.setBackgroundResource(R.drawable.radius_white_right_corners);
		} else {
			tvYes.setTextColor(getResources().getColor(R.color.T7));
			tvYes.setBackgroundResource(R.drawable.radius_white_left_corners);
			tvNo.setTextColor(getResources().getColor(R.color.white));
			tvNo.setBackgroundResource(R.color.T7);
		}
	}

	/** 当Fragment返回时，重设Title */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Restores this fragment's title whenever it is shown again after being hidden.
		if (!hidden)
			setTitle("代理登记信息");
		super.onHiddenChanged(hidden);
	}
}
