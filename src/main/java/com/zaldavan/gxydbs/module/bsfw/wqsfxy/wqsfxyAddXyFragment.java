/*
 * Lets the user build a new agreement record from one of the host activity's bank accounts,
 * complete its bank and ID fields through code-pick dialogs, and save or cancel it through remote
 * service calls. When the view is created, the views are injected, the listeners are wired and an
 * account picker is shown. Picking an account turns that map into agreementData, the working map
 * that every dialog writes codes into and that supplies the code values for the XML request
 * bodies. Choosing a bank category or branch clears the two bank-number fields and looks them up
 * again. Submit validates the form and posts it as XML. The returned sfxydjuuid is kept in
 * agreementUuid, and the cancel call needs it.
 */
package com.zaldavan.gxydbs.module.bsfw.wqsfxy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class wqsfxyAddXyFragment extends BaseFragment {
	@ViewInject(R.id.tv_wqsfxy_nsrsbh) private TextView taxpayerIdView;
	@ViewInject(R.id.tv_wqsfxy_nsrmc) private TextView taxpayerNameView;
	@ViewInject(R.id.tv_wqsfxy_swjgdm) private TextView taxAuthorityCodeView;
	@ViewInject(R.id.ed_wqsfxy_sfxyh) private EditText agreementNoInput;
	@ViewInject(R.id.tv_wqsfxy_xzqh) private TextView regionView;
	@ViewInject(R.id.tv_wqsfxy_yhhb) private TextView bankCategoryView;
	@ViewInject(R.id.tv_wqsfxy_yhyywd) private TextView bankBranchView;
	@ViewInject(R.id.ed_wqsfxy_qsyhh) private EditText clearingBankNoInput;
	@ViewInject(R.id.ed_wqsfxy_khyhhh) private EditText openingBankNoInput;
	@ViewInject(R.id.ed_wqsfxy_jkzh) private EditText paymentAccountInput;
	@ViewInject(R.id.ed_wqsfxy_jkzhmc) private EditText paymentAccountNameInput;
	@ViewInject(R.id.tv_wqsfxy_xyzt) private TextView agreementStatusView;
	@ViewInject(R.id.tv_wqsfxy_pkbz) private TextView deductionFlagView;
	@ViewInject(R.id.tv_wqsfxy_sfzjlx) private TextView idTypeView;
	@ViewInject(R.id.ed_wqsfxy_sfzjhm) private EditText idNumberInput;

	@ViewInject(R.id.btn_sfxyh) private Button queryAgreementButton;
	@ViewInject(R.id.btn_cx) private Button revokeButton;
	@ViewInject(R.id.btn_sure) private Button submitButton;

	/**
	 * Set in loadAccountList from getActivity(). It supplies the account list and every code list
	 * the dialogs show.
	 */
	private wqsfxyActivity hostActivity;
	/**
	 * Null until an account is picked in the startup dialog. After that it collects the codes
	 * chosen in each dialog under the keys the XML bodies read.
	 */
	private Map<String, Object> agreementData;
	/**
	 * Read once, when the fragment instance is constructed. Later changes to GlobalVar are not
	 * seen here.
	 */
	private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Cache of branches for the current region and bank category. The category dialog clears it
	 * and loadBranches refills it.
	 */
	private List<Map<String, Object>> branchList = new ArrayList<>();
	/**
	 * Stays empty until a save returns sfxydjuuid. The cancel button tests this before it allows
	 * the cancel call.
	 */
	private String agreementUuid = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wqsfxyxg, container, false);
		ViewUtils.inject(this, rootView);
		// Must run after inject, because it attaches listeners to the injected views and reads
		// hostActivity.
		loadAccountList();
		return rootView;
	}

	private void loadAccountList() {
		setTitle("增加网签三方协议");
		hostActivity = (wqsfxyActivity) getActivity();
		bindClickListeners();

		// An empty account list only shows a toast, so agreementData stays null.
		if (hostActivity.getYhzhxxList().size() > 0) {
			new selectYhzhxxDialog(mActivity, "", hostActivity.getYhzhxxList(),
					new selectYhzhxxDialog.OnListener() {
						@Override
						public void onSelected(Map<String, Object> item) {
							// The chosen item goes through PbUtils.deepCopy, and the result
							// becomes the working map. Later puts write into that result, not into
							// the list entry.
							agreementData = PbUtils.deepCopy((HashMap) item);
							fillAccountInfo();
						}
					}).show();
		} else {
			toast("未获取到您的存款账户账号报告信息");
		}
	}

	private void bindClickListeners() {
		bankCategoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens only when the host activity has loaded at least one bank
				// category.
				if (hostActivity.getDm_gy_yhhb().size() > 0) {
					PbUtils.showCallDmDialog(mActivity, "银行行别", hostActivity.getDm_gy_yhhb(), new CallDm() {
						@Override
						public void onPairSelected(String code, String name) {
							bankCategoryView.setText(name);
							agreementData.put("yhhbmc", name);
							agreementData.put("yhhbDm", code);
							// The branch text and cache are cleared because branches are queried
							// per region and category. Old entries would belong to the previous
							// category.
							bankBranchView.setText("");
							branchList.clear();
							// Runs with the new yhhbDm and whatever yhyywdDm is still in the map.
							// It clears the bank-number fields and refills them from that pair.
							fillBankNumbers(agreementData);
						}
					});
				} else {
					toast("没有银行行别信息");
				}
			}
		});

		bankBranchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A category name must be shown first, because loadBranches queries by the yhhbDm
				// that the category dialog stores.
				if (WdsbUtils.toNonNullString(bankCategoryView.getText().toString()).isEmpty()) {
					toast("请先选择银行行别");
					return;
				}

				// The cached list is reused when it is non-empty. An empty cache triggers a remote
				// load, so a region with no branches is queried again on every click.
				if (branchList.size() > 0) {
					PbUtils.showCallDmDialog(mActivity, "银行营业网点", branchList, new CallDm() {
						@Override
						public void onPairSelected(String code, String name) {
							bankBranchView.setText(name);
							agreementData.put("yhyywdDm", code);
							fillBankNumbers(agreementData);
						}
					});
				} else {
					loadBranches();
				}
			}
		});

		deductionFlagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores both the display name and the code. The code is what the XML bodies send
				// under pkbz.
				PbUtils.showCallDmDialog(mActivity, "批扣标志",
						hostActivity.getDm_ex_pkbz(), new CallDm() {
					@Override
					public void onPairSelected(String code, String name) {
						deductionFlagView.setText(name);
						agreementData.put("pkbzmc", name);
						agreementData.put("pkbz", code);
					}
				});
			}
		});

		idTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code stored here, sfzjlxDm, decides in validateInput whether the ID number
				// gets the extra format check.
				PbUtils.showCallDmDialog(mActivity, "身份证件类型",
						hostActivity.getDm_gy_sfzjlx(), new CallDm() {
					@Override
					public void onPairSelected(String code, String name) {
						idTypeView.setText(name);
						agreementData.put("sfzjlxmc", name);
						agreementData.put("sfzjlxDm", code);
					}
				});
			}
		});

		queryAgreementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryAgreementNo();
			}
		});

		revokeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel is offered only after a save in this fragment has produced a uuid. A
				// confirm dialog then guards the remote call.
				if (agreementUuid.isEmpty()) {
					toast("您还未保存网签三方信息");
				} else {
					AnimDialogHelper.alertConfirmCancelMessage(mActivity,
							"三方协议撤销之后必须前往银行重新签订，请确认是否撤销？",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									dialog.dismiss();
									revokeAgreement();
								}
							}, new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									dialog.dismiss();
								}
							});
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit is attempted only when every check in validateInput passes.
				if (validateInput()) {
					submitAgreement();
				}
			}
		});
	}

	/**
	 * Checks the fields in screen order against their displayed text, not the codes in
	 * agreementData. The first empty field shows its own toast and returns false, so only one
	 * message appears per attempt.
	 */
	private Boolean validateInput() {
		if (WdsbUtils.toNonNullString(agreementNoInput.getText().toString()).isEmpty()) {
			toast("三方协议号不能为空");
			return false;
		}

		if (WdsbUtils.toNonNullString(bankBranchView.getText().toString()).isEmpty()) {
			toast("银行营业网点不能为空");
			return false;
		}

		if (WdsbUtils.toNonNullString(clearingBankNoInput.getText().toString()).isEmpty()) {
			toast("清算银行号不能为空");
			return false;
		}

		if (WdsbUtils.toNonNullString(openingBankNoInput.getText().toString()).isEmpty()) {
			toast("开户银行行号不能为空");
			return false;
		}

		if (WdsbUtils.toNonNullString(paymentAccountInput.getText().toString()).isEmpty()) {
			toast("缴款账号不能为空");
			return false;
		}

		if (WdsbUtils.toNonNullString(paymentAccountNameInput.getText().toString()).isEmpty()) {
			toast("缴款账号名称不能为空");
			return false;
		}

		if (WdsbUtils.toNonNullString(deductionFlagView.getText().toString()).isEmpty()) {
			toast("批扣标志不能为空");
			return false;
		}

		if (WdsbUtils.toNonNullString(idTypeView.getText().toString()).isEmpty()) {
			toast("身份证件类型不能为空");
			return false;
		}

		if (WdsbUtils.toNonNullString(idNumberInput.getText().toString()).isEmpty()) {
			toast("身份证件号码不能为空");
			return false;
		}

		// Type 201 is the resident ID card, whose number gets an extra format check
		if ((agreementData.get("sfzjlxDm") + "").equals("201") &&
				Validator.isIdCard(idNumberInput.getText().toString()) == false) {
			toast("身份证号码校验不通过");
			return false;
		}

		return true;
	}

	private void submitAgreement() {
		// Disabled before the request so a second tap cannot send a duplicate save. It is enabled
		// again on a failed result or an error, but stays disabled after success.
		submitButton.setEnabled(false);
		AnimDialogHelper.alertProgressMessage(mActivity);

		// Typed fields pass through xmlText, so they are trimmed and escaped. Map codes and
		// taxpayer values are concatenated as they are, and a missing map key appears as the text
		// "null". sfxydjuuid is sent empty because the record does not exist yet.
		String body = "<ZSsfxyVO>\n" +
				"<sfxydjuuid></sfxydjuuid>" +
				"\n<pkbz>" + agreementData.get("pkbz") + "</pkbz> " +
				"\n<djxh>" + agreementData.get("djxh") + "</djxh> " +
				"\n<skssswjgDm>" + taxpayerInfo.getZgswjDm() + "</skssswjgDm> " +
				"\n<sfxyh>" + xmlText(agreementNoInput) + "</sfxyh> " +
				"\n<yhhbDm>" + agreementData.get("yhhbDm") + "</yhhbDm> " +
				"\n<qsyhhh>" + xmlText(clearingBankNoInput) + "</qsyhhh> " +
				"\n<khyhhh>" + xmlText(openingBankNoInput) + "</khyhhh> " +
				"\n<jkzh>" + xmlText(paymentAccountInput) + "</jkzh> " +
				"\n<jkzhmc>" + xmlText(paymentAccountNameInput) + "</jkzhmc> " +
				"\n<sfxyyztgRq></sfxyyztgRq> " +
				"\n<xzqhszDm>" + agreementData.get("xzqhszDm") + "</xzqhszDm> " +
				"\n<yhyywdDm>" + agreementData.get("yhyywdDm") + "</yhyywdDm> " +
				"\n<sfxyztDm>" + agreementData.get("sfxyztDm") + "</sfxyztDm> " +
				"\n<sfxyyzxx></sfxyyzxx> " +
				"\n<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm> " +
				"\n<xgrDm></xgrDm> " +
				"\n<nsrsbh>" + taxpayerInfo.getNsrsbh() + "</nsrsbh> " +
				"\n<sfzjlxDm>" + agreementData.get("sfzjlxDm") + "</sfzjlxDm> " +
				"\n<sfzjhm>" + xmlText(idNumberInput) + "</sfzjhm> " +
				"\n<slrq>" + DateUtils.getToday() + "</slrq> " +
				"\n<slrDm>" + WdsbUtils.toNonNullString(taxpayerInfo.getSsglyDm()) + "</slrDm> " +
				"\n</ZSsfxyVO>";

		// All three agreement calls use service D6666 with the XML in "s". The operation is chosen
		// by tranId.
		Map<String, Object> param = new HashMap<>();
		param.put("s", body);
		param.put("tranId", "SWZJ.HXZG.ZS.BCSFXYXX");

		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> response = (Map<String, Object>) result;

				// Success is judged only by the presence of sfxydjuuid in the response, not by any
				// status field.
				if (response.get("sfxydjuuid") != null) {
					agreementUuid = WdsbUtils.toNonNullString(response.get("sfxydjuuid"));
					// Tells the host activity that a record was added. The record is saved whether
					// the user goes back or stays.
					hostActivity.setAddData(true);

					AnimDialogHelper.alertSuccessCancelMessage(mActivity,
							"保存成功,是否返回上个页面？",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									dialog.dismiss();
									mActivity.onBackPressed();
								}
							}, new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									dialog.dismiss();
								}
							});
				} else {
					// Shows the server's returnmessage when there is one. Otherwise a generic
					// failure text is shown, and submit is enabled again for a retry.
					String errorMessage = response.get("returnmessage") != null ?
							response.get("returnmessage") + "" : "保存失败";
					toast(errorMessage);
					submitButton.setEnabled(true);
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				// Keeps the base class's error handling and then enables submit again, so a
				// network failure does not leave the form locked.
				super.handleError(error, message);
				submitButton.setEnabled(true);
			}
		});
	}

	/**
	 * The text is trimmed and HTML-escaped, so characters such as < and & in user input cannot
	 * break the XML body. For example, "A&B" is sent as "A&amp;B".
	 */
	private static String xmlText(EditText input) {
		return TextUtils.htmlEncode(input.getText().toString().trim());
	}

	/**
	 * Sends only the tax authority code. When the response has sfxyh, it fills the input and
	 * copies the trimmed value into agreementData. A response without it changes nothing.
	 */
	private void queryAgreementNo() {
		AnimDialogHelper.alertProgressMessage(mActivity);

		String body = "<skssswjgDm>" + taxpayerInfo.getZgswjDm() + "</skssswjgDm>";

		Map<String, Object> param = new HashMap<>();
		param.put("s", body);
		param.put("tranId", "SWZJ.HXZG.ZS.SCSFXYXX");

		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> response = (Map<String, Object>) result;

				if (response.get("sfxyh") != null) {
					agreementNoInput.setText(response.get("sfxyh") + "");
					agreementData.put("sfxyh", agreementNoInput.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * Sends the same fields as the save body, but with the stored uuid. It omits the ID type, ID
	 * number and date fields and adds no new values, so it uses whatever the inputs hold at this
	 * moment.
	 */
	private void revokeAgreement() {
		AnimDialogHelper.alertProgressMessage(mActivity);

		String body = "<ZSsfxyVO> " +
				"\n<sfxydjuuid>" + agreementUuid + "</sfxydjuuid> " +
				"\n<pkbz>" + agreementData.get("pkbz") + "</pkbz> " +
				"\n<djxh>" + agreementData.get("djxh") + "</djxh> " +
				"\n<skssswjgDm>" + taxpayerInfo.getZgswjDm() + "</skssswjgDm> " +
				"\n<sfxyh>" + xmlText(agreementNoInput) + "</sfxyh> " +
				"\n<yhhbDm>" + agreementData.get("yhhbDm") + "</yhhbDm> " +
				"\n<qsyhhh>" + xmlText(clearingBankNoInput) + "</qsyhhh> " +
				"\n<khyhhh>" + xmlText(openingBankNoInput) + "</khyhhh> " +
				"\n<jkzh>" + xmlText(paymentAccountInput) + "</jkzh> " +
				"\n<jkzhmc>" + xmlText(paymentAccountNameInput) + "</jkzhmc> " +
				"\n<sfxyyztgRq></sfxyyztgRq> " +
				"\n<xzqhszDm>" + agreementData.get("xzqhszDm") + "</xzqhszDm> " +
				"\n<yhyywdDm>" + agreementData.get("yhyywdDm") + "</yhyywdDm> " +
				"\n<sfxyztDm>" + agreementData.get("sfxyztDm") + "</sfxyztDm> " +
				"\n<sfxyyzxx> \n</sfxyyzxx> " +
				"\n<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm> " +
				"\n<xgrDm> \n</xgrDm> " +
				"\n<nsrsbh>" + taxpayerInfo.getNsrsbh() + "</nsrsbh> " +
				"\n</ZSsfxyVO> ";

		Map<String, Object> param = new HashMap<>();
		param.put("s", body);
		param.put("tranId", "SWZJ.HXZG.ZS.QXSFXYXX");

		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> response = (Map<String, Object>) result;

				// Only the server's message is shown. agreementUuid is not cleared, so the cancel
				// button stays active afterwards.
				if (response.get("returnmessage") != null) {
					toast(response.get("returnmessage") + "");
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}
		});
	}

	private void loadBranches() {
		AnimDialogHelper.alertProgressMessage(mActivity);

		// Dictionary query for dm_gy_yhyywd filtered by region (xzqhszDm) and category (yhhbDm),
		// both taken from agreementData.
		String body = "{\"value\":[ " +
				"{\"dname\":\"dm_gy_yhyywd\",\"param\":[" +
				"{\"xzqhsz_dm\":[\"" + agreementData.get("xzqhszDm") + "\"]}," +
				"{\"yhhb_dm\":[\"" + agreementData.get("yhhbDm") + "\"]}" +
				"]}]}";

		DMUtils.queryDictRaw(getActivity(), body, new DMUtils.InitData() {
			@Override
			public void onResult(Object result) {
				AnimDialogHelper.dismiss();
				branchList.clear();
				// The result goes through JSON and back so it can be read as plain maps and lists,
				// whatever object types the remote layer returned.
				Map<String, Object> dictMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
				ArrayList<Map<String, Object>> dictList = (ArrayList<Map<String, Object>>) dictMap.get("value");

				// Only entries whose dname matches dm_gy_yhyywd, ignoring case, are added. For
				// example, a response holding that entry plus another dictionary adds just the
				// first entry's data rows.
				for (Map<String, Object> dict : dictList) {
					String dictName = dict.get("dname").toString();
					ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) dict.get("data");
					if (dictName.equalsIgnoreCase("dm_gy_yhyywd")) {
						branchList.addAll(data);
					}
				}

				// The branch dialog opens straight away after a non-empty load, with the same
				// handling as the cached path in the click listener.
				if (branchList.size() > 0) {
					PbUtils.showCallDmDialog(mActivity, "银行营业网点", branchList, new CallDm() {
						@Override
						public void onPairSelected(String code, String name) {
							bankBranchView.setText(name);
							agreementData.put("yhyywdDm", code);
							fillBankNumbers(agreementData);
						}
					});
				} else {
					toast("没有银行营业网点信息");
				}
			}
		});
	}

	/**
	 * Does nothing if no account was picked. Taxpayer fields come from GlobalVar and account
	 * fields from the map. toNonNullString makes missing keys show as empty text.
	 */
	private void fillAccountInfo() {
		if (agreementData != null) {
			taxpayerNameView.setText(taxpayerInfo.getNsrmc());
			taxpayerIdView.setText(taxpayerInfo.getNsrsbh());
			taxAuthorityCodeView.setText(taxpayerInfo.getZgswjmc());
			regionView.setText(WdsbUtils.toNonNullString(agreementData.get("xzqhszmc")));
			bankCategoryView.setText(WdsbUtils.toNonNullString(agreementData.get("yhhbmc")));
			bankBranchView.setText(WdsbUtils.toNonNullString(agreementData.get("yhyywdmc")));
			paymentAccountInput.setText(WdsbUtils.toNonNullString(agreementData.get("yhzh")));
			paymentAccountNameInput.setText(WdsbUtils.toNonNullString(agreementData.get("zhmc")));
			agreementStatusView.setText("未验证");

			// Uses the first entry of the host's pkbz list as the default deduction flag, which
			// needs that list to be non-empty. sfxyztDm is set to "01" to go with the fixed status
			// text.
			String pkbzCode = "" + ((Map) hostActivity.getDm_ex_pkbz().get(0)).get("code");
			String pkbzMc = "" + ((Map) hostActivity.getDm_ex_pkbz().get(0)).get("text");
			deductionFlagView.setText(pkbzMc);
			agreementData.put("pkbz", pkbzCode);
			agreementData.put("sfxyztDm", "01");

			// The account map carries its own category and branch codes, so the bank numbers can
			// be looked up without opening any dialog.
			fillBankNumbers(agreementData);
		}
	}

	// Looks up the opening and clearing bank numbers for the selected bank category and branch
	private void fillBankNumbers(final Map<String, Object> account) {
		AnimDialogHelper.alertProgressMessage(mActivity);

		// Both fields are cleared first. If the lookup returns no rows or fails, no number from a
		// previous branch is left on screen.
		openingBankNoInput.setText("");
		clearingBankNoInput.setText("");

		// Requires an exact match on both codes. For example, category A and branch B match only
		// rows whose YHHB_DM is A and whose YHYYWD_DM is B.
		String queryJson = "{\"value\":[{\"dname\":\"cs_zs_sky_yhdz\",\"param\":[" +
				"{\"YHHB_DM\":[\"" + account.get("yhhbDm") + "\"]}," +
				"{\"YHYYWD_DM\":[\"" + account.get("yhyywdDm") + "\"]}" +
				"],\"operation\":\"=\"}]}";

		// Unlike the D6666 calls, D1055 receives the parsed query map itself as its parameters.
		Map<String, Object> params = JSONUtils.parseMap(queryJson);

		RemoteServiceInvoker.invokeService("D1055", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				try {
					Map<String, Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
					ArrayList<Map<String, Object>> dataList = (ArrayList<Map<String, Object>>) resultMap.get("value");
					// Reads only the first dictionary entry of "value" and, below it, only the
					// first data row. Any further rows are ignored.
					List<Map<String, Object>> bankDataList = (List<Map<String, Object>>) dataList.get(0).get("data");

					if (bankDataList.size() > 0) {
						openingBankNoInput.setText(
								WdsbUtils.toNonNullString(bankDataList.get(0).get("KHYHHH")));
						clearingBankNoInput.setText(
								WdsbUtils.toNonNullString(bankDataList.get(0).get("QSYHHH")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
