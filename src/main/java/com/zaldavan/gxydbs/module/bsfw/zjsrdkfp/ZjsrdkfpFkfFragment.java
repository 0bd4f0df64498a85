/*
 * Collects the payer's details ("付款方基本信息") into formData and hands them to ZjsrdkfpActivity.FKFXX
 * on confirm. Text watchers copy each field into formData. The bank-type and bank-name watchers
 * also resolve codes from lists held statically on ZjsrdkfpSkfFragment. When the taxpayer-ID field
 * loses focus, a chain of D6666 service calls looks the taxpayer up. Found records go through
 * fillTaxpayer, which may show a selection dialog and then calls loadBankAccount to fill the bank
 * fields. Reopening the fragment refills the fields from FKFXX, which also replays the watchers.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkfp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhConfig;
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

public class ZjsrdkfpFkfFragment extends BaseFragment {
	/**
	 * Keys are nsrsbh, nsrmc, dz, lxdh, zh, bz, yhhb, yhhbdm, khyh and khyhdm; the whole map
	 * replaces FKFXX when the user confirms.
	 */
	Map<String, Object> formData = new HashMap<>();
	@ViewInject(R.id.ed_zjsrdkfp_nsrsbh)
	private EditText nsrsbhEdit;
	@ViewInject(R.id.ed_zjsrdkfp_nsrmc)
	private EditText nsrmcEdit;
	@ViewInject(R.id.ed_zjsrdkfp_dz)
	private EditText addressEdit;
	@ViewInject(R.id.ed_zjsrdkfp_lxdh1)
	private EditText phoneEdit;
	@ViewInject(R.id.tv_zjsrdkfp_khyh)
	private EditText bankEdit;
	@ViewInject(R.id.ed_zjsrdkfp_yhhb)
	private TextView bankTypeView;
	@ViewInject(R.id.ed_zjsrdkfp_zh)
	private EditText accountEdit;
	@ViewInject(R.id.et_bz)
	private EditText remarkEdit;

	nsrxxdiolog taxpayerDialog;
	private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
	private User user = GlobalVar.getInstance().getCurrentUser();
	private ImageView rightImage;
	private CkzhzhConfig config = CkzhzhConfig.getInstance();
	private GlobalVar globalVar = GlobalVar.getInstance();
	/**
	 * Holds the account rows from the latest loadBankAccount response; it is cleared at the start
	 * of each load and then replaced by the response list.
	 */
	protected List<Map<String, Object>> ckzhzhList = new ArrayList<Map<String, Object>>();

	/**
	 * These are static, so the last matched code survives across instances; when new text matches
	 * no entry, the earlier code stays and is stored again.
	 */
	public static String khyhdm="";
	public static String yhhbdm="";
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zjsrdkfpfkf, container,
				false);
		ViewUtils.inject(this, view);
		// Hides the activity's right-hand image while this fragment is shown.
		rightImage = mActivity.getmMy();
		rightImage.setVisibility(View.GONE);
		initView();
		return view;
	}

	private void initView() {
		setTitle("付款方基本信息");
		// nsrsbhEdit gets no newTextWatcher; it gets its own watcher after the prefill step below.
		nsrmcEdit.addTextChangedListener(new newTextWatcher(nsrmcEdit));
		addressEdit.addTextChangedListener(new newTextWatcher(addressEdit));
		phoneEdit.addTextChangedListener(new newTextWatcher(phoneEdit));
		accountEdit.addTextChangedListener(new newTextWatcher(accountEdit));
		remarkEdit.addTextChangedListener(new newTextWatcher(remarkEdit));
        // Registered before the prefill, so setting bankTypeView from FKFXX replays this lookup
        // and recomputes yhhbdm.
        bankTypeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the view leaves any earlier yhhb and yhhbdm
                // in formData.
                if(!s.toString().isEmpty()){
                    if(ZjsrdkfpSkfFragment.YHHB!=null&&ZjsrdkfpSkfFragment.YHHB.size()>0){
                        // The scan does not stop at the first hit, so the last entry whose text
                        // matches wins. For example, with an entry {"text":"A","code":"01"}, the
                        // text "A" stores yhhb "A" and yhhbdm "01".
                        for(int i = 0;i<ZjsrdkfpSkfFragment.YHHB.size();i++){
                            if(ZjsrdkfpSkfFragment.YHHB.get(i).get("text").equals(s.toString())){
                                yhhbdm = ZjsrdkfpSkfFragment.YHHB.get(i).get("code").toString();
                                formData.put("yhhb", ZjsrdkfpSkfFragment.YHHB.get(i).get("text").toString());
                            }
                        }
                    }
                    // Runs whether or not a match was found, so yhhbdm is written with whatever
                    // value the static field already held.
                    formData.put("yhhbdm",yhhbdm);
                }
            }
        });
        // The typed bank name is always stored as khyh; only khyhdm depends on finding a match in
        // khyhList.
        bankEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().isEmpty()){
                    if(ZjsrdkfpSkfFragment.khyhList!=null&&ZjsrdkfpSkfFragment.khyhList.size()>0){
                        for(int i = 0;i<ZjsrdkfpSkfFragment.khyhList.size();i++){
                            if(ZjsrdkfpSkfFragment.khyhList.get(i).get("text").equals(s.toString())){
                                khyhdm = ZjsrdkfpSkfFragment.khyhList.get(i).get("code").toString();
                            }
                        }
                    }
                    formData.put("khyh",s.toString());
                    formData.put("khyhdm",khyhdm);
                }
            }
        });
		// The prefill runs only when the payer section was confirmed earlier. putAll restores
		// every saved key first, and the setText calls below then fire the watchers, which write
		// trimmed values back.
		if (ZjsrdkfpActivity.FKFXX != null && ZjsrdkfpActivity.FKFXX.size() > 0) {
			formData.putAll(ZjsrdkfpActivity.FKFXX);

			if (formData.containsKey("nsrsbh") && formData.get("nsrsbh") != null) {
				nsrsbhEdit.setText(formData.get("nsrsbh").toString());
			}
			if (formData.containsKey("nsrmc") && formData.get("nsrmc") != null) {
				nsrmcEdit.setText(formData.get("nsrmc").toString());
			}
			if (formData.containsKey("dz") && formData.get("dz") != null) {
				addressEdit.setText(formData.get("dz").toString());
			}
			if (formData.containsKey("lxdh") && formData.get("lxdh") != null) {
				phoneEdit.setText(formData.get("lxdh").toString());
			}
			if (formData.containsKey("zh") && formData.get("zh") != null) {
				accountEdit.setText(formData.get("zh").toString());
			}
			if (formData.containsKey("yhhb") && formData.get("yhhb") != null) {
				bankTypeView.setText(formData.get("yhhb").toString());
			}
			if (formData.containsKey("khyh") && formData.get("khyh") != null) {
				bankEdit.setText(formData.get("khyh").toString());
			}
			remarkEdit.setText(FwjgxxUtils.getInstance().cleanString(
					formData.get("bz")));
		}
        // Added after the prefill, so setting nsrsbhEdit above does not reach this watcher;
        // formData already holds nsrsbh from putAll. Unlike newTextWatcher, this stores the
        // untrimmed text and skips empty text.
        nsrsbhEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("nsrsbh", s.toString());
                }
            }
        });

		// The lookup runs only when focus leaves the field with non-blank text.
		nsrsbhEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					final String nsrsbh = ((EditText) v).getText()
							.toString().trim();
					if (nsrsbh.isEmpty())
						return;
					// This progress dialog is dismissed when the natural-person query is sent or
					// when loadBankAccount gets its result.
					AnimDialogHelper.alertProgressMessage(mActivity);
					Map<String, Object> params = new HashMap<String, Object>();
					// The first query sends the nsrsbh element followed by the fragment returned
					// by PbUtils.getGdslxDm().
					String s = "<nsrsbh>" + nsrsbh
							+ "</nsrsbh>" + PbUtils.getGdslxDm();
					params.put("s", s);
					params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
					RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

						@Override
						public void handleResult(Object data) {
							Map map = (Map) data;
							Map nsrxxGrid = (Map) map.get("nsrxxGrid");
							if (nsrxxGrid == null) {
								// Retry the lookup with gdslxDm 2, then fall back to the natural person registry
								String s = "<nsrsbh>" + nsrsbh
										+ "</nsrsbh><gdslxDm>2</gdslxDm>";
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("s", s);
								params.put("tranId",
										"SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
								RemoteServiceInvoker.invokeService("D6666",
										params,
										new ServiceResponseHandler(mActivity) {

											@Override
											public void handleResult(Object data) {
												Map map = (Map) data;
												Map xxNsrGrid = (Map) map
														.get("nsrxxGrid");
												// Both registry queries found no nsrxxGrid, so the
												// natural-person query is tried with params
												// serialised by XmlUtils.
												if (xxNsrGrid == null) {
													AnimDialogHelper.dismiss();
													Map<String, Object> params = new HashMap<String, Object>();
													params.put("nsrsbh",
															nsrsbh);

													Map<String, Object> map1 = new HashMap<String, Object>();
													map1.put("s",
															XmlUtils.toXml(params));
													map1.put("tranId",
															"SWZJ.GSGL.SB.CXZRRDJXXWBXT");
													RemoteServiceInvoker
															.invokeService(
																	"D6666",
																	map1,
																	new ServiceResponseHandler(
																			mActivity) {

																		@Override
																		public void handleResult(
																				Object data) {
																			Map map = (Map) data;
																			Map zrrxxGrid = (Map) map
																					.get("zrrxxgrid");
																			// The response key is "zrrxxgrid" in lower case
																			// here, unlike "nsrxxGrid" above; a null grid leaves
																			// the form untouched.
																			if (zrrxxGrid != null) {
																				Object zrrxxs = zrrxxGrid
																						.get("zrrxxlb");
																				Nsrdjxx nsrdjxxs = new Nsrdjxx();
																				Map<String, Object> zrrxx;
																				// zrrxxlb arrives either as a list, in which case
																				// only its first entry is used, or as a single map.
																				if (zrrxxs instanceof List) {
																					zrrxx = (Map<String, Object>) ((List) zrrxxs)
																							.get(0);
																				} else {
																					zrrxx = (Map<String, Object>) zrrxxs;
																				}

																				nsrdjxxs
																						.setNsrmc(zrrxx
																								.get("xm")
																								.toString());
																				nsrdjxxs
																						.setFddbrsfzjlxDm(zrrxx
																								.get("sfzjlxdm")
																								.toString());
																				nsrdjxxs
																						.setFddbrsfzjhm(zrrxx
																								.get("zjhm")
																								.toString());
																				nsrdjxxs
																						.setDjxh(zrrxx
																								.get("djxh")
																								.toString());
																				// In this branch only the name reaches the form, and
																				// no bank lookup follows.
																				if (nsrdjxxs.getNsrmc() != null && !nsrdjxxs.getNsrmc().isEmpty())
																					nsrmcEdit
																						.setText(nsrdjxxs
																								.getNsrmc());

																			}
																		}

																		@Override
																		public void handleError(
																				RemoteServiceInvokeError error,
																				String errorDetail) {
																			super.handleError(
																					error,
																					errorDetail);
																		}
																	});
												} else {
													fillTaxpayer(xxNsrGrid);
												}
											}

											@Override
											public void handleError(
													RemoteServiceInvokeError error,
													String errorDetail) {
												super.handleError(error,
														errorDetail);
											}
										});
							} else {
								fillTaxpayer(nsrxxGrid);
							}
						}

						@Override
						public void handleError(RemoteServiceInvokeError error, String errorDetail) {
							super.handleError(error, errorDetail);
						}
					});
				}
			}
		});
	}

	/**
	 * Handles both response shapes: a list of registrations is offered in a selection dialog, and
	 * a single registration fills the fields directly. In both cases the bank lookup runs only
	 * when a djxh is present.
	 */
	private void fillTaxpayer(Map<String, Object> nsrxxGrid) {
		Object gridList = nsrxxGrid.get("nsrxxGridlb");
		if (gridList instanceof List) {
			// A JSON round trip turns the raw maps into Nsrdjxx objects for reading the selected
			// record's fields.
			String json = JSONUtils.toJson(gridList);
			final List<Nsrdjxx> taxpayers = JSONUtils.parseList(json,
					Nsrdjxx.class);

			List<Object> gridlist = (List<Object>) gridList;
			List<Map<String, Object>> gridMessage = new ArrayList<Map<String, Object>>();

			for (int i = 0; i < gridlist.size(); i++) {
				// Only rows whose nsrztDm is "03" or "09" are offered in the dialog.
				if(((Map<String, Object>) gridlist.get(i)).get("nsrztDm").toString().equals("03") ||
						((Map<String, Object>) gridlist.get(i)).get("nsrztDm").toString().equals("09"))
				{
					gridMessage.add((Map<String, Object>) gridlist.get(i));
				}
			}
			taxpayerDialog = new nsrxxdiolog(mActivity,
					"纳税人信息列表", gridMessage,
					new nsrxxdiolog.OnListener() {
						@Override
						public void onItemSelected(int position, String id) {
							nsrmcEdit.setText(taxpayers.get(position).getNsrmc());
							addressEdit.setText(taxpayers.get(position).getScjydz());
							phoneEdit.setText(taxpayers.get(position).getZcdlxdh());
							taxpayerDialog.dismiss();
							if(taxpayers.get(position).getDjxh() != null)
							{
								loadBankAccount(taxpayers.get(position).getDjxh());
							}
						}
					});
			// The dialog is shown only if it is not already showing.
			if(!taxpayerDialog.isShowing())
			{
				taxpayerDialog.show();
			}
		} else {
			// A single record is converted with the same JSON round trip and applied without a
			// dialog.
			Nsrdjxx nsrdjxx = JSONUtils.parseBean(
					JSONUtils.toJson(gridList), Nsrdjxx.class);
			nsrmcEdit.setText(nsrdjxx.getNsrmc());
			addressEdit.setText(nsrdjxx.getScjydz());
			phoneEdit.setText(nsrdjxx.getZcdlxdh());
			if(nsrdjxx.getDjxh() != null)
			{
				loadBankAccount(nsrdjxx.getDjxh());
			}
		}
	}

	/**
	 * Queries the taxpayer's bank accounts by djxh. It translates the branch and bank-type codes
	 * into names, then fills the three bank fields from the first account flagged for tax payment.
	 */
	private void loadBankAccount(String djxh) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		if (ckzhzhList != null) {
			ckzhzhList.clear();
		}
		Map<String, Object> params = new HashMap<>();
		params.put("tranId", "SWZJ.HXZG.DJ.CXNSRYHZHXXBYDJXH");
		params.put("s", "<djxh>" + djxh + "</djxh>");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object data) {
						AnimDialogHelper.dismiss();
						Map map = (Map) data;
						Map ckzhzhbgGrid = (Map) map.get("ckzhzhbgGrid");
						// If the response has no ckzhzhbgGrid, the bank fields keep their current
						// text.
						if (ckzhzhbgGrid != null) {
							List<java.util.Map<String, Object>> ckzhzhbgGridlbs = JSONUtils.getListValue(ckzhzhbgGrid, "ckzhzhbgGridlb");
							if(ckzhzhbgGridlbs == null || ckzhzhbgGridlbs.size() <= 0)
							{
								// Setting empty text fires the bank watchers, but they ignore
								// empty input, so formData keeps the earlier bank values.
								bankEdit.setText("");
								bankTypeView.setText("");
								accountEdit.setText("");
								return;
							}

							ckzhzhList = ckzhzhbgGridlbs;
							// For each row, DMUtils fills yhyywdmc from yhyywdDm using dictionary
							// dm_gy_yhyywd, and yhhbMc from yhhbDm using dictionary DM_GY_YHHB,
							// before onFinish runs.
							DMUtils.translateDictFields(mActivity, new String[]{"dm_gy_yhyywd", "DM_GY_YHHB"},
									new String[]{"yhyywdDm","yhhbDm"}, new String[]{"YHYYWD_DM", "YHHB_DM"},
									new String[]{"yhyywdmc","yhhbMc"}, ckzhzhList, new DMUtils.OnDmFinishListener() {
										@Override
										public void onFinish(Map<String, Object> dictMap) {
											// Only accounts flagged for tax payment are shown
											List<Map<String, Object>> ckzhzhSxList = new ArrayList<Map<String, Object>>();
											for (Map<String, Object> mapCkzhzh : ckzhzhList) {
												// Concatenating with "" turns a missing flag into
												// "null", which never equals "Y".
												String sxjszhbz = "" + mapCkzhzh.get("sxjszhbz");
												if (sxjszhbz.equals("Y")) {
													ckzhzhSxList.add(mapCkzhzh);
												}
											}
											// When no account is flagged, the bank fields keep
											// whatever text they had.
											if (ckzhzhSxList.isEmpty())
												return;

											// Only the first flagged account is used. Setting its
											// names fires the bank watchers, which then record
											// khyh, khyhdm, yhhb and yhhbdm.
											Map<String, Object> map1 = ckzhzhSxList.get(0);
											if (map1.containsKey("yhyywdmc"))
												bankEdit.setText(map1.get("yhyywdmc").toString());
											if (map1.containsKey("yhhbMc"))
												bankTypeView.setText(map1.get("yhhbMc").toString());
											if (map1.containsKey("yhzh"))
												accountEdit.setText(map1.get("yhzh").toString());
										}

										@Override
										public void onFail(RemoteServiceInvokeError error, String errorMsg) {
											// Dictionary failures go through the enclosing
											// response handler's error handling.
											handleError(error, errorMsg);
										}
									});

						}
					}
				});

	}

	@OnClick({R.id.btn_sure,R.id.ed_zjsrdkfp_yhhb,R.id.tv_zjsrdkfp_khyh})
	public void onbtnClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sure:
				// On confirm, FKFXX's contents are replaced by formData and ISFkfxx is set. Going
				// back then lets the parent screen see the completed section.
				if (validateInput()) {
					if (ZjsrdkfpActivity.FKFXX != null) {
						ZjsrdkfpActivity.FKFXX.clear();
					}
					ZjsrdkfpActivity.FKFXX.putAll(formData);
					ZjsrdkfpActivity.ISFkfxx = true;
					mActivity.onBackPressed();
				}
				break;
			case R.id.ed_zjsrdkfp_yhhb:
				// YHHB is loaded by ZjsrdkfpSkfFragment; when it is empty, a toast appears instead
				// of the picker.
				if (ZjsrdkfpSkfFragment.YHHB.size() > 0) {
					PbUtils.showTcxsDialog(mActivity, "银行行别", bankTypeView, ZjsrdkfpSkfFragment.YHHB);
				} else {
					toast("银行行别没有数据");
				}

				break;
		}
	}

	/**
	 * The payer name is the only required field; every other field may be left empty.
	 */
	private Boolean validateInput() {
		if(nsrmcEdit.getText().toString().isEmpty())
		{
			toast("纳税人名称不能为空");
			return false;
		}
		return true;
	}


	/**
	 * Maps each plain editor to its formData key. It stores the trimmed text even when that text
	 * is empty, so clearing one of these fields records "", unlike the bank and nsrsbh watchers.
	 */
	class newTextWatcher implements TextWatcher {
		private EditText editor;

		public newTextWatcher(EditText editor) {
			this.editor = editor;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String data = s.toString().trim();
			if (editor == nsrsbhEdit) {
				formData.put("nsrsbh", data);
			} else if (editor == nsrmcEdit) {
				formData.put("nsrmc", data);
			} else if (editor == addressEdit) {
				formData.put("dz", data);
			} else if (editor == phoneEdit) {
				formData.put("lxdh", data);
			} else if (editor == accountEdit) {
				formData.put("zh", data);
			} else if (editor == remarkEdit) {
				formData.put("bz", data);
			}
		}
	}
}
