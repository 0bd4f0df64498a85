/*
 * Fragment with the buyer-information form for this invoice flow. Each edit view has a watcher
 * that copies its text into formData, and the form is first restored from ZjsrdkzpActivity.FKFXX.
 * When the nsrsbh field loses focus, chained D6666 service calls look the taxpayer up and fill
 * name, address, phone and then bank account. The btn_cygfxx button offers buyers taken from
 * earlier invoices instead. btn_sure validates the views, copies formData back into FKFXX, sets
 * ISFkfxx and navigates back.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkzp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhConfig;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.SwitchButton;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：购买方基本信息
 */

public class ZjsrdkzpFkfFragment extends BaseFragment {
	/**
	 * ViewUtils.inject in createViewImpl fills each annotated view from the layout, so these are
	 * null until then.
	 */
	@ViewInject(R.id.ed_zjsrdkfp_nsrsbh)
	private EditText nsrsbhEdit;//识别号
	@ViewInject(R.id.ed_zjsrdkfp_nsrmc)
	private EditText nsrmcEdit;//名称
	@ViewInject(R.id.ed_zjsrdkfp_dz)
	private EditText dzEdit;//地址
	@ViewInject(R.id.ed_zjsrdkfp_lxdh1)
	private EditText lxdhEdit;//电话1
	/**
	 * Its tag, when set, becomes the khyhdm value in formData; no setText call in this fragment
	 * sets that tag.
	 */
	@ViewInject(R.id.tv_zjsrdkfp_khyh)
	private EditText khyhEdit;//开户银行
	/**
	 * Not typed into here: onbtnClick passes it to PbUtils.showTcxsDialog with the YHHB list, and
	 * its watcher maps the shown text back to a code.
	 */
	@ViewInject(R.id.ed_zjsrdkfp_yhhb)
	private TextView yhhbTextView;//银行行别
	@ViewInject(R.id.ed_zjsrdkfp_zh)
	private EditText zhEdit;//账号
	/**
	 * Its checked state is mirrored into formData under cb_sflrhyxx as 是 or 否.
	 */
	@ViewInject(R.id.cb_sflrhyxx)
	private SwitchButton sflrhyxxSwitch;
	@ViewInject(R.id.et_bz)
	private EditText bzEdit;//备注

	public static String khyhdm = "";
	/**
	 * Static, so the last matched bank-category code is shared by every instance and outlives the
	 * fragment; the yhhbTextView watcher writes it.
	 */
	public static String yhhbdm = "";

	/**
	 * Working copy of the form, keyed nsrsbh, nsrmc, dz, lxdh, zh, bz, yhhb, yhhbdm, khyh, khyhdm
	 * and cb_sflrhyxx; btn_sure copies it whole into FKFXX.
	 */
	Map<String, Object> formData = new HashMap<>();
	private ImageView myView;

	/**
	 * Read once when the fragment is constructed; loadCommonPayers uses its djxh as the seller
	 * key.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	private User user = GlobalVar.getInstance().getCurrentUser();
	private CkzhzhConfig ckzhzhConfig = CkzhzhConfig.getInstance();
	private GlobalVar globalVar = GlobalVar.getInstance();
	/**
	 * Cleared before each bank query and replaced by the rows of a non-empty response.
	 */
	protected List<Map<String, Object>> bankList = new ArrayList<>();

	/**
	 * Kept as a field so the item listener can dismiss the dialog it belongs to.
	 */
	nsrxxdiolog nsrxxDialog;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zjsrdkzpfkf, container,
				false);
		// Must run before initView, which dereferences every injected view.
		ViewUtils.inject(this, view);
		myView = mActivity.getmMy();
		myView.setVisibility(View.GONE);

		initView();
		return view;
	}

	/**
	 * Order matters: the watchers are attached before the restore below, so restored text flows
	 * back into formData. The switch listener comes after the restore, so setChecked there does
	 * not rewrite cb_sflrhyxx.
	 */
	private void initView() {
		setTitle("购买方基本信息");
		// These five store trimmed text, empty text included, so clearing one of these fields also
		// clears its entry.
		nsrmcEdit.addTextChangedListener(new newTextWatcher(nsrmcEdit));
		dzEdit.addTextChangedListener(new newTextWatcher(dzEdit));
		lxdhEdit.addTextChangedListener(new newTextWatcher(lxdhEdit));
		zhEdit.addTextChangedListener(new newTextWatcher(zhEdit));
		bzEdit.addTextChangedListener(new newTextWatcher(bzEdit));
		//开户银行行别
		yhhbTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is ignored, so clearing the view leaves the previous yhhb and yhhbdm
				// in formData.
				if (!s.toString().isEmpty()) {
					if (ZjsrdkzpSkfFragment.YHHB != null && ZjsrdkzpSkfFragment.YHHB.size() > 0) {
						// Linear search over YHHB entries, each a map with text and code. If the
						// view shows the text of entry 2, yhhbdm becomes entry 2's code and yhhb
						// that text.
						for (int i = 0; i < ZjsrdkzpSkfFragment.YHHB.size(); i++) {
							if (ZjsrdkzpSkfFragment.YHHB.get(i).get("text").equals(s.toString())) {
								yhhbdm = ZjsrdkzpSkfFragment.YHHB.get(i).get("code").toString();
								formData.put("yhhb", ZjsrdkzpSkfFragment.YHHB.get(i).get("text").toString());
							}
						}
						
					}
					// Written even when no entry matched; yhhbdm then keeps whatever value was
					// stored earlier, possibly by another instance.
					formData.put("yhhbdm", yhhbdm);
				}
			}
		});

		//开户银行
		khyhEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is skipped. The bank code comes from the view's tag rather than its
				// text, and a missing tag yields an empty khyhdm.
				if (!s.toString().isEmpty()) {
					formData.put("khyh", s.toString());
						formData.put("khyhdm", khyhEdit.getTag() == null ? "" : khyhEdit.getTag().toString());
				}
			}
		});

		// FKFXX holds what btn_sure saved on an earlier visit, so reopening the form shows those
		// values again.
		if (ZjsrdkzpActivity.FKFXX != null && ZjsrdkzpActivity.FKFXX.size() > 0) {
			// putAll comes first so keys without a view, such as yhhbdm, khyhdm and cb_sflrhyxx,
			// survive. The setText calls below then fire the watchers above, which write trimmed
			// copies back.
			formData.putAll(ZjsrdkzpActivity.FKFXX);

			if (formData.containsKey("nsrsbh") && formData.get("nsrsbh") != null) {
				nsrsbhEdit.setText(formData.get("nsrsbh").toString());

			}
			if (formData.containsKey("nsrmc") && formData.get("nsrmc") != null) {
				nsrmcEdit.setText(formData.get("nsrmc").toString());

			}
			if (formData.containsKey("dz") && formData.get("dz") != null) {
				dzEdit.setText(formData.get("dz").toString());

			}
			if (formData.containsKey("lxdh") && formData.get("lxdh") != null) {
				lxdhEdit.setText(formData.get("lxdh").toString());

			}
			if (formData.containsKey("zh") && formData.get("zh") != null) {
				zhEdit.setText(formData.get("zh").toString());

			}
			if (formData.containsKey("yhhb") && formData.get("yhhb") != null) {
				yhhbTextView.setText(formData.get("yhhb").toString());

			}

			if (formData.containsKey("khyh") && formData.get("khyh") != null) {
				khyhEdit.setText(formData.get("khyh").toString());

			}
			// Unlike the other fields, bz is set without a presence check, and the stored value
			// goes through FwjgxxUtils.cleanString.
			bzEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("bz")));
			if (formData.containsKey("cb_sflrhyxx")) {
				// Only the exact string 是 turns the switch on; any other stored value turns it
				// off.
				if (formData.get("cb_sflrhyxx").toString().equals("是")) {
					sflrhyxxSwitch.setChecked(true);
				} else {
					sflrhyxxSwitch.setChecked(false);
				}
			}
		}

		sflrhyxxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					formData.put("cb_sflrhyxx", "是");
				} else {
					formData.put("cb_sflrhyxx", "否");
				}
			}
		});
		//纳税人识别号
		nsrsbhEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This watcher is attached after the restore, stores the text untrimmed and
				// ignores empty text.
				if (!s.toString().isEmpty()) {
					formData.put("nsrsbh", s.toString());
				}
			}
		});
		// The lookup runs only when the field loses focus with non-blank trimmed text. Up to three
		// D6666 calls are chained: one with PbUtils' gdslxDm, one with gdslxDm 2, then the
		// natural-person query. The first non-null nsrxxGrid goes to fillNsrInfo.
		nsrsbhEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					final String nsrsbh = ((EditText) v).getText().toString().trim();
					if (nsrsbh.isEmpty()) {
						return;
					} else {
						AnimDialogHelper.alertProgressMessage(mActivity);
						// 调用接口
						String dto = "<nsrsbh>" + TextUtils.htmlEncode(nsrsbh) + "</nsrsbh>" + PbUtils.getGdslxDm();
						Map<String, Object> params = new HashMap<>();
						params.put("s", dto);
						params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
						RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
							@Override
							public void handleResult(Object result) {
								Map<String, Object> resultMap = (Map<String, Object>) result;
								// 纳税人信息表
								Map<String, Object> nsrGrid = (Map<String, Object>) resultMap
										.get("nsrxxGrid");
								if (nsrGrid == null) {
									// Second attempt, same tranId, with gdslxDm fixed at 2, made
									// only because the first response had no nsrxxGrid.
									String dto = "<nsrsbh>" + TextUtils.htmlEncode(nsrsbh) + "</nsrsbh><gdslxDm>2</gdslxDm>";
									Map<String, Object> params = new HashMap<>();
									params.put("s", dto);
									params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
									RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
										@Override
										public void handleResult(Object result) {
											Map<String, Object> resultMap = (Map<String, Object>) result;
											// 纳税人信息表
											Map<String, Object> nsrGrid = (Map<String, Object>) resultMap
													.get("nsrxxGrid");
											// Both registration queries came back empty, so the
											// progress dialog closes and the natural-person query
											// runs with the same nsrsbh, serialised by
											// XmlUtils.toXml.
											if (nsrGrid == null) {
												AnimDialogHelper.dismiss();
												//按自然人登记信息查询
												//组装报文
												Map<String, Object> sbxxIn = new HashMap<>();
												sbxxIn.put("nsrsbh", nsrsbh);//纳税人识别号
												Map<String, Object> sbzrrparams = new HashMap<>();
												sbzrrparams.put("s", XmlUtils.toXml(sbxxIn));
												sbzrrparams.put("tranId", "SWZJ.GSGL.SB.CXZRRDJXXWBXT");
												RemoteServiceInvoker.invokeService("D6666", sbzrrparams, new ServiceResponseHandler(mActivity) {
													@Override
													public void handleResult(Object result) {
														Map<String, Object> resultMap = (Map<String, Object>) result;
														Map<String, Object> zrrxxXml = (Map<String, Object>) resultMap.get("zrrxxgrid");
														if (zrrxxXml != null) {
															Object zrrxxlb = zrrxxXml.get("zrrxxlb");
															Nsrdjxx _nsrdjxx = new Nsrdjxx();
															Map<String, Object> zrrxxMap;
															// zrrxxlb may be a list or a single map; for a list
															// only the first entry is used.
															if (zrrxxlb instanceof List) {
																zrrxxMap = ((List<Map<String, Object>>) zrrxxlb).get(0);
															} else {
																zrrxxMap = (Map<String, Object>) zrrxxlb;
															}
															_nsrdjxx.setNsrmc(zrrxxMap.get("xm").toString());//名称（姓名）
															_nsrdjxx.setFddbrsfzjlxDm(zrrxxMap.get("sfzjlxdm").toString());//证件类型
															_nsrdjxx.setFddbrsfzjhm(zrrxxMap.get("zjhm").toString());//证件号码
															_nsrdjxx.setDjxh(zrrxxMap.get("djxh").toString());//登记序号

															// Only the name reaches the form; this path fills
															// neither address nor phone and does not query bank
															// accounts.
															if (_nsrdjxx.getNsrmc() != null && !_nsrdjxx.getNsrmc().isEmpty()) {
																nsrmcEdit.setText(_nsrdjxx
																		.getNsrmc());//名称（姓名）
															}
														}
													}

													@Override
													public void handleError(RemoteServiceInvokeError error, String transcationName) {
														super.handleError(error, transcationName);
													}
												});


											} else {
												fillNsrInfo(nsrGrid);


											}


										}

										@Override
										public void handleError(RemoteServiceInvokeError error, String transcationName) {
											super.handleError(error, transcationName);

										}
									});
								} else {

									fillNsrInfo(nsrGrid);

								}


							}

							@Override
							public void handleError(RemoteServiceInvokeError error, String transcationName) {
								super.handleError(error, transcationName);

							}
						});

					}
				}
			}
		});

	}


	/**
	 * 说明：填充纳税人信息
	 *
	 * @param result
	 */


	private void fillNsrInfo(Map<String, Object> result) {

		// nsrxxGridlb may be a list or a single map. A list goes through a picker dialog, while a
		// map fills name, address and phone directly.
		Object obj = result.get("nsrxxGridlb");

		if (obj instanceof List) {
			// Parsed twice: as Nsrdjxx beans, which the item listener reads, and as raw maps,
			// which are filtered for the dialog rows.
			final List<Nsrdjxx> nsrdjxxList = JSONUtils.parseList(
					JSONUtils.toJson(obj), Nsrdjxx.class);
			List<Map<String, Object>> nsrList = (List<Map<String, Object>>) obj;
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < nsrList.size(); i++) {
				// Only rows whose nsrztDm is 03 or 09 are offered in the dialog.
				if (nsrList.get(i).get("nsrztDm").toString().equals("03")
						|| nsrList.get(i).get("nsrztDm").toString().equals("09")) {
					tempList.add(nsrList.get(i));
				}
			}
			// 弹窗列表选择纳税人
			nsrxxDialog = new nsrxxdiolog(mActivity, "纳税人信息列表", tempList, new nsrxxdiolog.OnListener() {
				@Override
				public void onItemSelected(int position, String data) {
					// Choosing a row fills name, address and phone from nsrdjxxList, closes the
					// dialog and, when djxh is present, loads that taxpayer's bank accounts.
					nsrmcEdit.setText(nsrdjxxList.get(position).getNsrmc());
					dzEdit.setText(nsrdjxxList.get(position).getScjydz());
					lxdhEdit.setText(nsrdjxxList.get(position).getZcdlxdh());
					nsrxxDialog.dismiss();
					if (nsrdjxxList.get(position).getDjxh() != null) {
						queryBankInfo(nsrdjxxList.get(position).getDjxh());
					}
				}
			});
			// The guard keeps an already visible dialog from being shown a second time.
			if (!nsrxxDialog.isShowing())
				nsrxxDialog.show();
		} else {
			// 纳税人信息表
			Nsrdjxx _nsrdjxx = JSONUtils.parseBean(
					JSONUtils.toJson(obj), Nsrdjxx.class);// 纳税人信息表实体类

			nsrmcEdit.setText(_nsrdjxx.getNsrmc());//名称（姓名）
			dzEdit.setText(_nsrdjxx.getScjydz());
			lxdhEdit.setText(_nsrdjxx.getZcdlxdh());
			//登记序号
			if (_nsrdjxx.getDjxh() != null) {
				queryBankInfo(_nsrdjxx.getDjxh());
			}
		}
	}

	/**
	 * 说明：查询常用银行账户信息
	 */
	private void queryBankInfo(String djxh) {
		// The progress dialog is closed at the start of the result handler.
		AnimDialogHelper.alertProgressMessage(mActivity);
		if (bankList != null) {
			bankList.clear();
		}
		Map<String, Object> params = new HashMap<>();
		params.put("tranId", "SWZJ.HXZG.DJ.CXNSRYHZHXXBYDJXH");
		String dto = "<djxh>" + djxh + "</djxh>";
		params.put("s", dto);
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object resultMap) {
				AnimDialogHelper.dismiss();
				Map<String, Object> map = (Map<String, Object>) resultMap;
				// A null ckzhzhbgGrid leaves the bank views and bankList untouched.
				Map<String, Object> ckzhzhxx = (Map<String, Object>) map.get("ckzhzhbgGrid");
				if (ckzhzhxx != null) {
					List<Map<String, Object>> list = JSONUtils.getListValue(
							ckzhzhxx, "ckzhzhbgGridlb");
					if (list != null && list.size() > 0) {
						bankList = list;
						// The four arrays are parallel. Index 0 pairs dictionary dm_gy_yhyywd,
						// column yhyywdDm and key YHYYWD_DM with output field yhyywdmc. Index 1
						// does the same for the bank category, giving yhhbMc, which onFinish reads
						// below.
						DMUtils.translateDictFields(mActivity, new String[]{
								"dm_gy_yhyywd", "DM_GY_YHHB"}, new String[]{
								"yhyywdDm", "yhhbDm"}, new String[]{
								"YHYYWD_DM", "YHHB_DM"}, new String[]{
								"yhyywdmc", "yhhbMc"}, bankList,
								new DMUtils.OnDmFinishListener() {
									@Override
									public void onFinish(Map<String, Object> result) {

										List<Map<String, Object>> ghfckList = new ArrayList<>();
										for (Map<String, Object> map : bankList) {
											// Concatenating with "" turns a missing flag into
											// "null", which never equals Y, so only rows flagged Y
											// are kept.
											if (("" + map.get("sxjszhbz")).equals("Y")) {
												ghfckList.add(map);
											}

										}
										// 没有结算账户时不回填
										if (ghfckList.isEmpty()) {
											return;
										}
										// The first flagged account wins. Setting yhhbTextView
										// fires its watcher, which looks the name up in YHHB to
										// refresh yhhbdm.
										Map<String, Object> ghfzhck = ghfckList.get(0);
										if (ghfzhck.containsKey("yhyywdmc")) {
											khyhEdit.setText(ghfzhck.get("yhyywdmc").toString());
										}
										if (ghfzhck.containsKey("yhhbMc")) {
											yhhbTextView.setText(ghfzhck.get("yhhbMc").toString());
										}
										if (ghfzhck.containsKey("yhzh")) {
											zhEdit.setText(ghfzhck.get("yhzh").toString());
										}
									}

									@Override
									public void onFail(RemoteServiceInvokeError error,
											String transcationName) {
										// Dictionary failures are passed to the enclosing
										// handler's handleError.
										handleError(error, transcationName);
									}
								});
					}else{
						// No account rows: the three bank views are cleared, but their watchers
						// ignore empty text, so formData keeps the earlier bank values.
						khyhEdit.setText("");
						yhhbTextView.setText("");
						zhEdit.setText("");

					}
				}
			}
		});
	}

	@OnClick({2131296653, 2131297350, 2131304695, 2131296522})
	public void onbtnClick(View v) {
		// Dispatches on view id; any id other than the three cases below does nothing.
		switch (v.getId()) {
			case R.id.ed_zjsrdkfp_yhhb: // 开户银行行别
				// YHHB belongs to ZjsrdkzpSkfFragment; when it is empty the picker is not opened
				// and a toast appears instead.
				if (ZjsrdkzpSkfFragment.YHHB.size() > 0) {
					PbUtils.showTcxsDialog(mActivity, "银行行别", yhhbTextView, ZjsrdkzpSkfFragment.YHHB);
				} else {

					toast("银行行别没有数据");
				}
				break;
			case R.id.btn_sure:
				// Validation reads the views, while what gets published is formData as the
				// watchers left it.
				if (checkInput()) {
					if (ZjsrdkzpActivity.FKFXX != null) {
						ZjsrdkzpActivity.FKFXX.clear();
					}
					// Replaces the activity's FKFXX contents with formData, sets ISFkfxx to true,
					// then returns to the previous screen.
					ZjsrdkzpActivity.FKFXX.putAll(formData);
					ZjsrdkzpActivity.ISFkfxx = true;
					mActivity.onBackPressed();
				}
				break;
			case R.id.btn_cygfxx:
				loadCommonPayers();
				break;

			default:
				break;
		}
	}

	/**
	 * 说明：检查输入项
	 */
	private Boolean checkInput() {
		// Checks stop at the first empty field, so at most one toast shows. Text is not trimmed,
		// so a field holding only spaces passes; khyh and bz are never checked.
		if (nsrmcEdit.getText().toString().isEmpty()) {
			toast("纳税人名称不能为空");
			return false;
		}

		if (nsrsbhEdit.getText().toString().isEmpty()) {
			toast("纳税人识别号不能为空");
			return false;
		}

		if (dzEdit.getText().toString().isEmpty()) {
			toast("地址不能为空");
			return false;
		}

		if (lxdhEdit.getText().toString().isEmpty()) {
			toast("联系电话不能为空");
			return false;
		}

		if (yhhbTextView.getText().toString().isEmpty()) {
			toast("开户银行行别不能为空");
			return false;
		}
		if (zhEdit.getText().toString().isEmpty()) {
			toast("银行账号不能为空");
			return false;
		}
		return true;

	}


	/**
	 * 说明：获取常用购货方信息
	 */
	private void loadCommonPayers() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<String, Object>();
		// Queries invoices issued under the seller's djxh, then collects the buyer identifiers
		// found in them.
		String dto = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
		params.put("s", dto);
		params.put("tranId", "DZSWJ.ZXBS.FP.CXZZSFPXXBYXSFDJXH");

		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						Map<String, Object> map = (Map<String, Object>) result;
						if (map.get("zzsfpxxGrid") != null) {
							List<Map<String, Object>> zzsfpxxs = JSONUtils
									.getListValue(
											(Map<String, Object>) map
													.get("zzsfpxxGrid"),
											"zzsfpxxlb");
							List<String> nsrsbhs = new ArrayList<>();
							// Keeps first-seen order and drops repeats, so identifiers A, B, A
							// give the list A, B. The progress dialog stays open until showGhfList
							// handles its response.
							for (Map<String, Object> map2 : zzsfpxxs) {
								String gResult = (String) map2.get("ghfnsrsbh");
								if (!nsrsbhs.contains(gResult)) {
									nsrsbhs.add(gResult);
								}

							}

							showGhfList(nsrsbhs);
						} else {
							AnimDialogHelper.dismiss();

							toast("没有常用购货方信息");

						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String transcationName) {
						super.handleError(error, transcationName);
					}

				});

	}

	GhfxxDiolog ghfxxDialog;

	/**
	 * 说明：常用购货方信息列表
	 *
	 * @param ghfsbh
	 */
	@SuppressWarnings("unchecked")
	private void showGhfList(List<String> ghfsbh) {
		// One nsrsbhlb element per identifier: A and B give
		// <nsrsbhList><nsrsbhlb>A</nsrsbhlb><nsrsbhlb>B</nsrsbhlb></nsrsbhList>.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<nsrsbhList>");
		for (int i = 0; i < ghfsbh.size(); i++) {
			buffer.append("<nsrsbhlb>" + ghfsbh.get(i) + "</nsrsbhlb>");

		}
		buffer.append("</nsrsbhList>");
		Map<String, Object> params = new HashMap<>();
		params.put("s", buffer);
		params.put("tranId", "DZSWJ.ZXBS.FP.PLCXGHFNSRXX");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						// Closes the progress dialog opened in loadCommonPayers.
						AnimDialogHelper.dismiss();
						Map<String, Object> map = (Map<String, Object>) result;

						if (map.get("zzsghfnsrxxList") != null) {
							final List<Map<String, Object>> gxrxxlb = JSONUtils
									.getListValue(
											(Map<String, Object>) map
													.get("zzsghfnsrxxList"),
											"zzsghfnsrxxlb");
							ghfxxDialog = new GhfxxDiolog(mActivity,
									"纳税人信息列表", gxrxxlb, new GhfxxDiolog.OnListener() {

								@Override
								public void onItemChosen(int position, String data) {
									// Filling nsrsbhEdit here does not start the focus-loss
									// lookup. Each setText fires its watcher, so formData follows.
									nsrsbhEdit.setText((String) gxrxxlb
											.get(position).get("ghfnsrsbh"));// 识别号
									nsrmcEdit.setText((String) gxrxxlb
											.get(position).get("ghfnsrmc"));// 名称
									dzEdit.setText((String) gxrxxlb
											.get(position).get("ghfdz"));// 地址
									lxdhEdit.setText((String) gxrxxlb
											.get(position).get("ghflxdh"));
									zhEdit.setText((String) gxrxxlb
											.get(position).get("ghfyhzh"));
									// The stored bank code ghfkhyhDm is turned into display text
									// through YHHB, and the view's watcher then maps that text
									// back to yhhbdm.
									yhhbTextView.setText(YsqjmUtils.getTextByCode(
											ZjsrdkzpSkfFragment.YHHB,
											gxrxxlb.get(position).get("ghfkhyhDm").toString()));
									khyhEdit.setText((String) gxrxxlb
											.get(position).get("ghfyhyywdmc"));

								}

							});
							if (!ghfxxDialog.isShowing())
								ghfxxDialog.show();
						} else {
							AnimDialogHelper.dismiss();
							toast("没有常用购货方信息");

						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String transcationName) {
						super.handleError(error, transcationName);

					}
				});
	}

	/**
	 * Matches the view it was built with by reference and stores the trimmed text under that
	 * view's key; a view matching none of the branches is ignored.
	 */
	class newTextWatcher implements TextWatcher {
		private EditText editText;

		public newTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String key = s.toString().trim();
			if (editText == nsrsbhEdit) {
				formData.put("nsrsbh",key);
			} else if (editText == nsrmcEdit) {
				formData.put("nsrmc",key);
			} else if (editText == dzEdit) {
				formData.put("dz",key);
			} else if (editText == lxdhEdit){
				formData.put("lxdh",key);
			} else if (editText == zhEdit){
				formData.put("zh",key);
			} else if (editText == bzEdit) {
				formData.put("bz",key);
			}
		}

	}


}
