/*
 * Runs an invoice application screen built from three sub-forms: the xsf, gmf and hw sections. On
 * creation it fills the xsf name and number from the current user, totals today's earlier
 * applications to show the remaining per-day allowances, and offers to reload a saved draft with
 * status "21". It reads the sub-forms' results from static fields of ZzsdkptfpsqbActivity (xsfMap,
 * gmfMap, jsList, lwhwList), and onHiddenChanged marks each finished section "已完成". Those status
 * labels act as the form state that onClick checks. buildRequestXml turns the shared state into
 * one request; saveDraft sends it, and submit hands it to ZzsdkptfpPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkptfpsqb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzsdkptfpsqbFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Shows the allowance left for category "A" sales today. loadDeductions computes it, and
	 * onClick passes its text to LwhwxxFragment as "todayA".
	 */
	@ViewInject(R.id.tv_dkcs)
	private TextView dkcsText;
	/**
	 * Shows the allowance left for category "B" sales today. It is filled the same way as dkcsText
	 * and passed on as "todayB".
	 */
	@ViewInject(R.id.tv_dkje)
	private TextView dkjeText;
	/**
	 * Icon that onHiddenChanged switches to the wan_cheng drawable once xsfMap is non-empty.
	 */
	@ViewInject(R.id.iv_xsf_tag)
	private ImageView xsf_tag;
	@ViewInject(R.id.tv_xsfxx_name)
	private TextView xsfName;
	@ViewInject(R.id.tv_xsfxx_sbh)
	private TextView xsfSbh;
	/**
	 * Status label for the xsf section. onClick reads its text, "未完成" or "已完成", as the section's
	 * state, so changing these strings changes which actions are allowed.
	 */
	@ViewInject(R.id.tv_xsfxx_wancheng)
	private TextView xsfWc;
	@ViewInject(R.id.tv_gmfxx_name)
	private TextView gmfName;
	@ViewInject(R.id.tv_gmfxx_sbh)
	private TextView gmfSbh;
	/**
	 * Icon for the gmf section, switched together with gmfWc when gmfMap is non-empty.
	 */
	@ViewInject(R.id.iv_gmf_tag)
	private ImageView gmf_tag;
	/**
	 * Status label for the gmf section. The hw row and the submit button test its text.
	 */
	@ViewInject(R.id.tv_gmfxx_wancheng)
	private TextView gmfWc;
	/**
	 * Filled from the "jmse" value of jsItem whenever onHiddenChanged finds a non-empty jsList.
	 */
	@ViewInject(R.id.tv_hwlw_jmse) // 减免税额
	private TextView hwJMSEText;
	@ViewInject(R.id.iv_hw_tag)
	private ImageView hw_tag;
	/**
	 * Filled from the "ybse" value of jsItem, next to hwJMSEText.
	 */
	@ViewInject(R.id.tv_hwlw_ybse) // 应补税额
	private TextView hwYBSEText;
	/**
	 * Status label for the hw section. Submitting needs it to read "已完成" together with the other
	 * two labels.
	 */
	@ViewInject(R.id.tv_hwlw_wancheng)
	private TextView hwWc;

	/**
	 * Clickable row that opens XsfxxFragment. When a draft is loaded, it passes the merged draft
	 * data.
	 */
	@ViewInject(R.id.rl_xsfxx)
	private AutoRelativeLayout xsf_next;
	/**
	 * Clickable row that opens Gmfxxfragment. It only works once the xsf label no longer reads
	 * "未完成".
	 */
	@ViewInject(R.id.rl_gmfxx)
	private AutoRelativeLayout gmf_next;
	/**
	 * Clickable row that opens LwhwxxFragment. It only works once the gmf label no longer reads
	 * "未完成".
	 */
	@ViewInject(R.id.rl_hwlwxx)
	private AutoRelativeLayout hw_next;
	/**
	 * Save button. It is hidden as soon as the user agrees to reload a draft, so a reloaded draft
	 * cannot be saved again from this screen.
	 */
	@ViewInject(R.id.btn_zancun)
	private Button btn_Zancun;
	/**
	 * Submit button. Its id, btn_dkfp, is the case that leads to submit().
	 */
	@ViewInject(R.id.btn_dkfp)
	private Button btn_finish;
	/**
	 * Registration data from GlobalVar. Its djxh keys the draft query and the query for today's
	 * earlier applications.
	 */
	private Nsrdjxx nsrdjxx;
	/**
	 * Today's date from DateUtils. The code slices it as year at 0-4, month at 5-7 and day at
	 * 8-10, and compares it with the first ten characters of each application's sqrq.
	 */
	private String today;
	private User user;
	/**
	 * Id written as both lcslid and sxid in every request. It starts as a fresh UUID and is
	 * replaced by the draft's sxid when a draft is loaded.
	 */
	private String lcslid;
	/**
	 * Running total of today's earlier application amounts whose dictionary row has FLBZ "A". Each
	 * dictionary callback adds to it.
	 */
	private double todayA = 0.00;
	/**
	 * Running total for FLBZ "B", kept the same way as todayA.
	 */
	private double todayB = 0.00;
	/**
	 * The draft's fpnsrRelationVO, with fpdkZzsptfpVO merged in. While flag is set, it is passed
	 * to XsfxxFragment as "xsfMap".
	 */
	private Map<String, Object> fpnsrRelation;
	/**
	 * The draft's fpdkZzsptfpVO. While flag is set, it is passed to Gmfxxfragment as "gmfMap".
	 */
	private Map<String, Object> fpdkZzsptfp;
	/**
	 * The draft's line items, always held as a List even when the server returned a single Map.
	 */
	private List<Map> hlmxList;
	/**
	 * The jsList entry shown in the hw section. buildRequestXml and submit take its totals from
	 * here. It stays null until onHiddenChanged takes an entry.
	 */
	private Map<String, Object> jsItem;
	/**
	 * Taken from the first fee-detail row of a loaded draft and handed to LwhwxxFragment together
	 * with hlmxList.
	 */
	private String hyDm;
	private String zspmDm;
	/**
	 * Set when a draft is reloaded. While it is true, the xsf and gmf rows open their forms with
	 * the draft data. The hw row clears it after passing the draft's items once.
	 */
	private boolean flag = false;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be inflated and injected before initData runs, because initData sets
		// listeners and text on the injected views.
		View view = inflater.inflate(R.layout.fragment_zzsdkfp, container,
				false);
		ViewUtils.inject(this, view);
		setTitle("增值税代开普通发票申请表");
		// initData must run first: the two requests below read nsrdjxx and today, which it sets.
		// Both requests are asynchronous, so their replies may arrive in either order.
		initData();
		loadDeductions();
		checkSavedDraft();
		return view;
	}

	/**
	 * Asks the server for this taxpayer's saved items under the same slswsxDm that buildRequestXml
	 * writes. The first item with status "21" leads to a prompt to reload it.
	 */
	private void checkSavedDraft() {
		Map<String, Object> parameter = new HashMap<String, Object>();
		String s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>"
				+ "<xtbm>DZSWJAPP</xtbm>"
				+ "<slswsxDm>SLSXA021011008</slswsxDm>";
		parameter.put("s", s);
		parameter.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYSXXXBYDJXHANDXTBM");
		RemoteServiceInvoker.invokeService("D6666", parameter,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object data) {
						// The reply nests the items under DzswjYspSxList and then DzswjYspSxVO.
						Map<String, Object> dzswj = (Map<String, Object>) ((Map<String, Object>) data)
								.get("DzswjYspSxList");
						Object shit = dzswj.get("DzswjYspSxVO");
						List<Map> list = new ArrayList<Map>();
						// A single item comes back as a Map and several as a List. Wrapping the
						// Map lets one loop handle both shapes.
						if (shit instanceof Map) {
							list.add((Map) shit);
						} else {
							list = (List<Map>) shit;
						}

						for (final Map savedata : list) {// 遍历出正在暂存的项目
							// "21" is the status saveDraft writes through buildRequestXml("21"),
							// so only saved drafts match. The break stops after the first match,
							// so at most one prompt appears.
							if ("21".equals(savedata.get("sxblztDm").toString())) {
								System.out.println("暂存数据 = "
										+ savedata.toString());
								AnimDialogHelper
										.alertConfirmCancelMessage(mActivity,
												"是否加载最近的一条暂存数据？",
												new AnimAlertDialog.OnAnimDialogClickListener() {
													@Override
													public void onClick(
															AnimAlertDialog dialog) {
														// Confirming sets flag before the load finishes. The
														// rows then send draft data to the sub-forms, even
														// if the user opens one before the reply arrives.
														flag = true;
														btn_Zancun
																.setVisibility(View.GONE);
														dialog.dismiss();
														loadDraft(savedata);
													}
												});
								break;
							}
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String resultMessage) {
						super.handleError(error, resultMessage);
					}
				});
	}

	/**
	 * Fetches the stored XML of the chosen draft and unpacks its parts into the fields that
	 * onClick later passes to the sub-forms.
	 */
	private void loadDraft(Map savedata) {// 加载暂存的xml数据
		AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
		Map<String, Object> parameter = new HashMap<String, Object>();
		String s = "<sxid>" + savedata.get("sxid") + "</sxid>";
		parameter.put("s", s);
		parameter.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", parameter,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object data) {
						Map<String, Object> dzswj = (Map<String, Object>) ((Map<String, Object>) data)
								.get("DzswjYspXmlsjbVO");
						// Taking over the draft's sxid as lcslid means the next request built by
						// buildRequestXml carries the same sxid and lcslid as the draft.
						lcslid = dzswj.get("sxid").toString();
						Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswj
								.get("yspzXmlsj");
						Map<String, Object> s = (Map<String, Object>) yspzXmlsj
								.get("zzsptfpFpdksbdVO");
						// Each part is checked both for null and for the text "null", since either
						// can mean the part is absent.
						if (s.get("fpnsrRelationVO") != null
								&& !"null".equals(s.get("fpnsrRelationVO")
										.toString())) {
							fpnsrRelation = (Map<String, Object>) s
									.get("fpnsrRelationVO");
						}
						if (s.get("fpdkZzsptfpVO") != null
								&& !"null".equals(s.get("fpdkZzsptfpVO")
										.toString())) {
							fpdkZzsptfp = (Map<String, Object>) s
									.get("fpdkZzsptfpVO");
						}
						if (s.get("fpdkSfmxGrid") != null
								&& !"null".equals(s.get("fpdkSfmxGrid")
										.toString())) {
							// For the fee details, only hyDm and zspmDm of the first row are kept.
							// Any further rows are ignored.
							Map<String, Object> gridlb = (Map<String, Object>) s
									.get("fpdkSfmxGrid");
							Object sfmx = gridlb.get("fpdkSfmxGridlb");
							// 单条时为 Map，多条时为 List，取第一条
							if (sfmx instanceof Map) {
								Map<String, Object> sxdx = (Map<String, Object>) sfmx;
								hyDm = sxdx.get("hyDm").toString();
								zspmDm = sxdx.get("zspmDm").toString();
							} else {
								Map<String, Object> sxdx = (Map<String, Object>) ((List) sfmx)
										.get(0);
								hyDm = sxdx.get("hyDm").toString();
								zspmDm = sxdx.get("zspmDm").toString();
							}
						}
						// Copies every key of fpdkZzsptfpVO into fpnsrRelationVO. Where a key
						// exists in both, the fpdkZzsptfpVO value wins, and XsfxxFragment receives
						// the combined map.
						fpnsrRelation.putAll(fpdkZzsptfp);
						if (s.get("fpdkZzsptfpHlmxGrid") != null
								&& !"null".equals(s
										.get("fpdkZzsptfpHlmxGrid").toString())) {
							Map<String, Object> gridlb = (Map<String, Object>) s
									.get("fpdkZzsptfpHlmxGrid");
							Object hlmx = gridlb.get("fpdkZzsptfpHlmxGridlb");
							// Normalises the line items as checkSavedDraft does: one item arrives
							// as a Map, several as a List.
							if (hlmx instanceof Map) {
								hlmxList = new ArrayList<Map>();
								hlmxList.add((Map<String, Object>) hlmx);
							} else {
								hlmxList = (List<Map>) hlmx;
							}
						}

						// The progress dialog opened at the start of this method is closed here.
						// On error, handling goes to the base handler.
						AnimDialogHelper.dismiss();
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String resultMessage) {
						super.handleError(error, resultMessage);
					}
				});
	}

	/**
	 * Reads the global registration and user data, creates a new lcslid and wires every clickable
	 * view to onClick.
	 */
	private void initData() {
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		user = GlobalVar.getInstance().getCurrentUser();
		today = DateUtils.getToday();
		// A new UUID per screen, so a fresh application gets its own sxid unless loadDraft
		// replaces it.
		lcslid = PbUtils.generateUuid();
		xsf_next.setOnClickListener(this);
		gmf_next.setOnClickListener(this);
		hw_next.setOnClickListener(this); // 货物劳务
		btn_Zancun.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		xsfName.setText(user.getNsrmc());
		xsfSbh.setText(user.getNsrsbh());
	}

	/**
	 * Gets this month's earlier applications of dkfplbDm "09" and totals today's amounts per
	 * dictionary category. From this it shows how much of the 500 allowance is left for "A" and
	 * "B" sales.
	 */
	private void loadDeductions() { // 加载当日已代开数据

		AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
		// Turns "yyyy-MM-dd" into "yyyy-MM-01", the first day of the month. DateUtils.getMonthEnd
		// then gives the matching last day as ssqz.
		String month = today.substring(0, 8);
		month += "01";
		String ssqz = DateUtils.getMonthEnd(month);
		Map<String, Object> parameter = new HashMap<String, Object>();
		String s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>" + "<ssqq>" + month
				+ "</ssqq>" + "<ssqz>" + ssqz + "</ssqz>"
				+ "<dkfplbDm>09</dkfplbDm>";
		parameter.put("s", s);
		parameter.put("tranId", "SWZJ.HXZG.FP.HQFPDKSJ");
		RemoteServiceInvoker.invokeService("D6666", parameter,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object data) {
						Map<String, Object> InitData = (Map<String, Object>) data;
						// Without an application grid there is nothing to total. The dialog is
						// closed and both allowance labels are left untouched.
						if (InitData.get("dksqVOGrid") == null
								|| "null".equals(""
										+ InitData.get("dksqVOGrid"))) { // 没有代开申请数据

							AnimDialogHelper.dismiss();
							return;
						}

						Map<String, Object> dkdata1 = (Map<String, Object>) InitData
								.get("dksqVOGrid"); // 代开申请数据
						Object dkdata1gridlb = dkdata1.get("dksqVOGridlb");

						Map<String, Object> dkdata2 = (Map<String, Object>) InitData
								.get("sfmxVOGrid"); // 税费明细数据
						Object dkdata2gridlb = dkdata2.get("sfmxVOGridlb");

						List<Map> list2 = new ArrayList<Map>();

						// Single fee-detail rows arrive as a Map and several as a List. Both are
						// turned into list2.
						if (dkdata2gridlb instanceof Map) {
							Map<String, Object> data2 = (Map<String, Object>) dkdata2gridlb;
							list2.add(data2);
						} else {
							list2 = (List<Map>) dkdata2gridlb;
						}

						Map<String, Object> spByUuid = new HashMap<String, Object>();

						// 税费明细按 dksquuid + zsxmDm 建立索引
						for (Map<String, Object> shangpin2 : list2) {
							spByUuid.put(
									shangpin2.get("dksquuid").toString()
											+ shangpin2.get("zsxmDm"),
									shangpin2);
						}

						List<Map> list1 = new ArrayList<Map>();

						// The application rows are normalised the same way as list2.
						if (dkdata1gridlb instanceof Map) {
							Map<String, Object> data1 = (Map<String, Object>) dkdata1gridlb;
							list1.add(data1);
						} else {
							list1 = (List<Map>) dkdata1gridlb;
						}

						for (Map<String, Object> shangpin1 : list1) {
							// 获取今天日期的申请
							if (today.equals(shangpin1.get("sqrq").toString()
									.substring(0, 10))) {
								// Looks up this application's detail row for zsxmDm "10101" and
								// reads its zspmDm for the dictionary query.
								Map<String, Object> spSfmx = (Map<String, Object>) spByUuid
										.get(shangpin1.get("dksquuid")
												.toString() + "10101");
								// The amount is parsed from its text form. It is captured as final
								// because the dictionary callback below runs later and uses it.
								final Double sfmxJe = Double
										.parseDouble(""
												+ shangpin1
														.get("dksqje")); // 代开申请金额
								System.out.println("dksqje = " + sfmxJe);
								String zspmDm = "" + spSfmx.get("zspmDm");
								// Asks for the first row of dictionary cs_fp_ygzjylbyzspmdz whose
								// zspm_dm matches. The row's FLBZ decides which of the two running
								// totals the amount joins.
								DMUtils.queryFirstDictRow(
										mActivity,
										"cs_fp_ygzjylbyzspmdz",
										"zspm_dm",
										zspmDm,
										new CallbackWithObjectHandler() {
											@Override
											public void onCallback(
													Object objectData) {
												Map _data = (Map) objectData;
												String _dm = "" + _data.get("FLBZ"); // 劳务的类别
												// Each callback adds its amount before computing the
												// rest, so the label ends up showing the total over
												// all of today's "A" applications. For example,
												// 120.50 and 80.00 give 500 - 200.50 - 0.01 =
												// 299.49.
												if ("A".equals(_dm)) {

													todayA = todayA + sfmxJe;

													Double res = 500
															- todayA - 0.01;
													// Once the total reaches 499.99 or more, the rest is
													// zero or below. A total of exactly 500 gives -0.01,
													// so the toast appears and the label is set to
													// "0.00".
													if (res > 0) {
														dkcsText.setText(NumberUtils
																.formatTwoDecimals(res));

													} else {
														toast("货物劳务当日累计开具金额已达按次起征点，不能享受按次未达起征点免税，请前往大厅办理！");
														dkcsText.setText("0.00");
													}
												}
												// Category "B" is handled with its own total and
												// label, so the two allowances are counted
												// separately.
												if ("B".equals(_dm)) {
													todayB = todayB + sfmxJe;

													Double res = 500
															- todayB - 0.01;
													if (res > 0) {
														dkjeText.setText(NumberUtils
																.formatTwoDecimals(res));

													} else {
														toast("服务不动产和无形资产当日累计开具金额已达按次起征点，不能享受按次未达起征点免税，请前往大厅办理！");
														dkjeText.setText("0.00");
													}
												}
											}
										});
							}
						}

					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String resultMessage) {
						super.handleError(error, resultMessage);

					}

				});
	}

	/**
	 * Runs when the fragment is hidden or shown again, which is how results come back from the
	 * sub-forms. A section is marked "已完成" only when its static map or list in
	 * ZzsdkptfpsqbActivity is non-empty. Nothing here turns a label back to "未完成".
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (ZzsdkptfpsqbActivity.xsfMap != null
				&& ZzsdkptfpsqbActivity.xsfMap.size() != 0) {
			xsfWc.setText("已完成");
			xsfWc.setTextColor(getResources().getColor(R.color.T5));
			xsf_tag.setImageResource(R.drawable.wan_cheng);
		}

		if (ZzsdkptfpsqbActivity.gmfMap != null
				&& ZzsdkptfpsqbActivity.gmfMap.size() != 0) {
			gmfWc.setText("已完成");
			gmfWc.setTextColor(getResources().getColor(R.color.T5));
			gmf_tag.setImageResource(R.drawable.wan_cheng);
			// The gmf labels take the name from "fkfmc" and the number from "nsrsbh" of gmfMap.
			gmfName.setText(ZzsdkptfpsqbActivity.gmfMap.get("fkfmc").toString());
			gmfSbh.setText(ZzsdkptfpsqbActivity.gmfMap.get("nsrsbh").toString());
		}
		if (ZzsdkptfpsqbActivity.jsList != null
				&& ZzsdkptfpsqbActivity.jsList.size() != 0) {

			// An entry is taken only while jsItem is null, so repeated show events do not take a
			// second one. remove(0) also drops it from jsList, so the fee-detail grid built later
			// from jsList does not contain it.
			if (jsItem == null)
				jsItem = ZzsdkptfpsqbActivity.jsList.remove(0);

			hwWc.setText("已完成");
			hwWc.setTextColor(getResources().getColor(R.color.T5));
			hw_tag.setImageResource(R.drawable.wan_cheng);
			hwJMSEText.setText(jsItem.get("jmse").toString());
			hwYBSEText.setText(jsItem.get("ybse").toString());
		}
	}

	@Override
	public void onClick(View v) {
		// One bundle is shared by all cases. Only the cases that open a sub-form fill it.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.btn_dkfp:
			// The status labels are the only gate for submitting. submit itself does not check the
			// static maps again.
			if ("已完成".equals(xsfWc.getText().toString())
					&& "已完成".equals(gmfWc.getText().toString())
					&& "已完成".equals(hwWc.getText().toString())) {
				submit();
			} else {
				toast("信息不完整，不能申报");
			}
			break;
		case R.id.btn_zancun:
			// A draft needs at least the xsf section, because buildRequestXml reads xsfMap
			// throughout.
			if (xsfWc.getText().toString().equals("未完成")) {
				toast("销售方信息没有填写，不能暂存");
				return;
			}
			saveDraft();
			break;
		case R.id.rl_gmfxx:
			if (xsfWc.getText().toString().equals("未完成")) {
				toast("请先填写销售方信息");
				return;
			}
			// With a reloaded draft, the gmf form receives the draft's fpdkZzsptfpVO. Otherwise it
			// opens with no arguments.
			if (flag == true) {
				bundle.putSerializable("gmfMap", (Serializable) fpdkZzsptfp);
				nextFragment(new Gmfxxfragment(), bundle);
			} else
				nextFragment(new Gmfxxfragment());
			break;
		case R.id.rl_hwlwxx:
			if (gmfWc.getText().toString().equals("未完成")) {
				toast("请先填写购买方信息");
				return;
			}
			// The allowance texts are passed as shown, so a form opened before loadDeductions
			// replies gets whatever the labels hold at that moment.
			bundle.putString("todayA", dkcsText.getText().toString());
			bundle.putString("todayB", dkjeText.getText().toString());
			// Draft line items are passed only once. Clearing flag here also stops the xsf and gmf
			// rows from passing draft data afterwards.
			if (flag == true && hlmxList != null) {
				flag = false;
				bundle.putSerializable("hwlwList", (Serializable) hlmxList);

				bundle.putString("hyDm", hyDm);
				bundle.putString("zspmDm", zspmDm);
			}
			// Clearing jsItem makes onHiddenChanged take the new first entry of jsList when the hw
			// form returns.
			jsItem = null;
			nextFragment(new LwhwxxFragment(), bundle);
			break;
		case R.id.rl_xsfxx:
			if (flag == true) {
				bundle.putSerializable("xsfMap", (Serializable) fpnsrRelation);
				nextFragment(new XsfxxFragment(), bundle);
			} else
				nextFragment(new XsfxxFragment());
			break;
		}
	}

	/**
	 * Sends the request with status "21", which is the status checkSavedDraft searches for. An
	 * "sxid" key in the reply is taken as success and shown as a toast.
	 */
	private void saveDraft() {
		String s = buildRequestXml("21");
		AnimDialogHelper.alertProgressMessage(mActivity, "暂存中");
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("tranId", "SWZJ.GZPT.ZXBS.YDBSZCORBCSXSQDXX");
		parameter.put("s", s);
		RemoteServiceInvoker.invokeService("D6666", parameter,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object data) { // 暂存回调
						AnimDialogHelper.dismiss();
						Map<String, String> result = (Map<String, String>) data;
						if (result.containsKey("sxid")) {
							toast("暂存成功");
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String resultMessage) {
						super.handleError(error, resultMessage);
					}
				});
	}

	/**
	 * Builds the XML for the PDF form from gmfMap, xsfMap, jsItem and lwhwList, plus the request
	 * with status "00". Both go to ZzsdkptfpPdfFragment. Nothing is sent to the server here.
	 */
	private void submit() {
		StringBuilder pdfData = new StringBuilder();
		pdfData.append("<form>");
		pdfData.append("<signperson>");
		pdfData.append(user.getNsrmc());
		pdfData.append("</signperson>");
		pdfData.append("<year>");
		// The date is split by position, so today must be at least ten characters long with the
		// year, month and day at the offsets used.
		pdfData.append(today.substring(0, 4));
		pdfData.append("</year>");
		pdfData.append("<month>");
		pdfData.append(today.substring(5, 7));
		pdfData.append("</month>");
		pdfData.append("<day>");
		pdfData.append(today.substring(8, 10));
		pdfData.append("</day>");
		pdfData.append("<gmfmc>");
		pdfData.append(ZzsdkptfpsqbActivity.gmfMap.get("fkfmc"));
		pdfData.append("</gmfmc>");
		pdfData.append("<gmfnsrsbh>");
		pdfData.append(ZzsdkptfpsqbActivity.gmfMap.get("nsrsbh"));
		pdfData.append("</gmfnsrsbh>");
		pdfData.append("<gmfdz>");
		pdfData.append(ZzsdkptfpsqbActivity.gmfMap.get("dz"));
		pdfData.append("</gmfdz>");
		pdfData.append("<gmfkhyh>");
		pdfData.append(ZzsdkptfpsqbActivity.gmfMap.get("yhhbmc"));
		pdfData.append("</gmfkhyh>");
		pdfData.append("<gmfdh>");
		pdfData.append(ZzsdkptfpsqbActivity.gmfMap.get("lxdh"));
		pdfData.append("</gmfdh>");
		pdfData.append("<gmfyhzh>");
		pdfData.append(ZzsdkptfpsqbActivity.gmfMap.get("yhzh"));
		pdfData.append("</gmfyhzh>");
		pdfData.append("<xsfmc>");
		pdfData.append(ZzsdkptfpsqbActivity.xsfMap.get("nsrmc"));
		pdfData.append("</xsfmc>");
		pdfData.append("<xsfnsrsbh>");
		pdfData.append(ZzsdkptfpsqbActivity.xsfMap.get("nsrsbh"));
		pdfData.append("</xsfnsrsbh>");
		pdfData.append("<xsfdz>");
		pdfData.append(ZzsdkptfpsqbActivity.xsfMap.get("dz"));
		pdfData.append("</xsfdz>");
		pdfData.append("<xsfkhyh>");
		pdfData.append(ZzsdkptfpsqbActivity.xsfMap.get("yhhbmc"));
		pdfData.append("</xsfkhyh>");
		pdfData.append("<xsfdh>");
		pdfData.append(ZzsdkptfpsqbActivity.xsfMap.get("lxdh"));
		pdfData.append("</xsfdh>");
		pdfData.append("<xsfyhzh>");
		pdfData.append(ZzsdkptfpsqbActivity.xsfMap.get("yhzh"));
		pdfData.append("</xsfyhzh>");
		pdfData.append("<dkrlx>");
		// The dkrlx text depends on GlobalVar.isZrr(). buildRequestXml uses the same flag to set
		// zrrbz in fpnsrRelationVO.
		pdfData.append(GlobalVar.isZrr() ? "自然人" : "个体工商户");
		pdfData.append("</dkrlx>");
		pdfData.append("<jmsbs>");
		pdfData.append("是");
		pdfData.append("</jmsbs>");
		pdfData.append("<jmsz>");
		pdfData.append("增值税");
		pdfData.append("</jmsz>");
		pdfData.append("<jmslx>");
		pdfData.append("按次未达起征点");
		pdfData.append("</jmslx>");
		// 减免原因
		pdfData.append("<jmyy>");
		pdfData.append(ZzsdkptfpsqbActivity.xsfMap.get("jmyy"));
		pdfData.append("</jmyy>");

		// 价格合计大写
		pdfData.append("<jghjdx>");
		pdfData.append("");
		pdfData.append("</jghjdx>");

		// 价格合计小写
		pdfData.append("<jghjxx>");
		// jsItem provides the totals, so submit relies on the hw section having been completed,
		// which onClick checks through the hw label.
		pdfData.append(jsItem.get("hsjeHj")); // 含税金额合计
		pdfData.append("</jghjxx>");

		// 减免税金额
		pdfData.append("<jmsfe>");
		pdfData.append(jsItem.get("jmse")); // 减免税额
		pdfData.append("</jmsfe>");

		// 应补税额
		pdfData.append("<ybse>");
		pdfData.append(jsItem.get("ybse")); // 应补税额
		pdfData.append("</ybse>");

		pdfData.append("<sfwyddk>");
		pdfData.append("否");
		pdfData.append("</sfwyddk>");
		// 备注
		pdfData.append("<bz>");
		pdfData.append("");
		pdfData.append("</bz>");
		pdfData.append("</form>");

		pdfData.append("<grid>");
		// i runs from 1 to the list size and is appended to every tag name. The second item, for
		// example, becomes hwmc2, ggxh2 and so on, with its values from list index 1.
		for (int i = 1, k = ZzsdkptfpsqbActivity.lwhwList.size() + 1; i < k; i++) {
			Map<String, Object> param1 = ZzsdkptfpsqbActivity.lwhwList
					.get(i - 1);
			pdfData.append("<gridlb>");
			pdfData.append("<hwmc");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append(param1.get("lwhwmc"));
			pdfData.append("</hwmc");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append("<ggxh");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append(param1.get("gg"));
			pdfData.append("</ggxh");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append("<jldw");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append(param1.get("jldw"));
			pdfData.append("</jldw");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append("<sl");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append(param1.get("number"));
			pdfData.append("</sl");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append("<hwdj");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append(param1.get("price"));
			pdfData.append("</hwdj");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append("<hwxse");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append(param1.get("jebhs"));
			pdfData.append("</hwxse");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append("<hwzsl");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append(param1.get("zsl"));
			pdfData.append("</hwzsl");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append("<hwse");
			pdfData.append(i);
			pdfData.append(">");
			// The per-item tax element is always written empty, as is the jghjdx amount above.
			pdfData.append("");
			pdfData.append("</hwse");
			pdfData.append(i);
			pdfData.append(">");
			pdfData.append("</gridlb>");
		}
		pdfData.append("</grid>");
		Map<String, Object> pdfMap = new HashMap<String, Object>();
		// The formId and the form text make up the map that the PDF fragment receives under "pdf".
		pdfMap.put("formId", "DKZZSFPJNSKSBD2017926001");
		pdfMap.put("params", pdfData.toString());

		// Status "00" separates this request from a saved draft ("21"). It is handed over as
		// "save", together with lcslid as "sxid".
		String save = buildRequestXml("00");
		Bundle bundle = new Bundle();
		bundle.putSerializable("pdf", (Serializable) pdfMap);
		bundle.putString("save", save);
		bundle.putString("sxid", lcslid);
		nextFragment(new ZzsdkptfpPdfFragment(), bundle);

	}

	/**
	 * Builds the full save or submit request. An inner document is assembled as raw tags and then
	 * escaped. It is wrapped in a taxML header and embedded as text in the request element, after
	 * the DzswjYspSxVO header that carries tag as sxblztDm. Values come from xsfMap, gmfMap,
	 * jsList, lwhwList, jsItem, user and lcslid.
	 */
	private String buildRequestXml(String tag) {
		StringBuilder fpdkStringBuilder = new StringBuilder();
		fpdkStringBuilder.append("<zzsptfpFpdksbdVO>");
		fpdkStringBuilder.append("<fpdkSqVO>");
		fpdkStringBuilder.append("<zgswskfjDm>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("zgswjg"));
		fpdkStringBuilder.append("</zgswskfjDm>");
		fpdkStringBuilder.append("<sjgsdq>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("zgswjg"));
		fpdkStringBuilder.append("</sjgsdq>");
		fpdkStringBuilder.append("<kjbz>");
		fpdkStringBuilder.append("N");
		fpdkStringBuilder.append("</kjbz>");
		fpdkStringBuilder.append("<djxh>");
		fpdkStringBuilder.append(user.getDjxh());
		fpdkStringBuilder.append("</djxh>");
		// hyDm is taken from the first line item when there is one. Otherwise the element is left
		// empty.
		if (ZzsdkptfpsqbActivity.lwhwList == null
				|| ZzsdkptfpsqbActivity.lwhwList.size() == 0) { // 货物劳务未填写时 hyDm 为空
			fpdkStringBuilder.append("<hyDm>");
			fpdkStringBuilder.append("");
			fpdkStringBuilder.append("</hyDm>");
		} else {
			fpdkStringBuilder.append("<hyDm>");
			fpdkStringBuilder.append(ZzsdkptfpsqbActivity.lwhwList.get(0).get(
					"hyDm"));
			fpdkStringBuilder.append("</hyDm>");
		}

		fpdkStringBuilder.append("<jdxzDm>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("jdxz_dm"));
		fpdkStringBuilder.append("</jdxzDm>");
		fpdkStringBuilder.append("<pzxh>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</pzxh>"); // 空
		// Before the hw section is completed, jsItem is null and the three amounts are written
		// empty. This lets a draft be saved without them.
		if (jsItem == null) {
			fpdkStringBuilder.append("<kpje>");
			fpdkStringBuilder.append("");
			fpdkStringBuilder.append("</kpje>");
			fpdkStringBuilder.append("<ybsfe>");
			fpdkStringBuilder.append("");
			fpdkStringBuilder.append("</ybsfe>");
			fpdkStringBuilder.append("<dksqje>");
			fpdkStringBuilder.append("");
			fpdkStringBuilder.append("</dksqje>");
		} else {
			fpdkStringBuilder.append("<kpje>");
			// kpje and ybsfe come from the same jsItem fields that the PDF form uses (hsjeHj and
			// ybse). dksqje comes from bhsjeHj.
			fpdkStringBuilder.append(jsItem.get("hsjeHj")); // 含税金额合计
			fpdkStringBuilder.append("</kpje>");
			fpdkStringBuilder.append("<ybsfe>");
			fpdkStringBuilder.append(jsItem.get("ybse"));
			fpdkStringBuilder.append("</ybsfe>");
			fpdkStringBuilder.append("<dksqje>");
			fpdkStringBuilder.append(jsItem.get("bhsjeHj"));
			fpdkStringBuilder.append("</dksqje>");
		}
		fpdkStringBuilder.append("<jmyy>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("jmyy"));
		fpdkStringBuilder.append("</jmyy>");
		fpdkStringBuilder.append("<kplxDm>");
		fpdkStringBuilder.append("22");
		fpdkStringBuilder.append("</kplxDm>"); // 开票类型代码
		fpdkStringBuilder.append("<zfrq1>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</zfrq1>"); // 空
		fpdkStringBuilder.append("<sqrxm>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("nsrmc"));
		fpdkStringBuilder.append("</sqrxm>");
		fpdkStringBuilder.append("<lcslid>");
		// The same lcslid appears here, in the DzswjYspSxVO header and as its sxid. This ties the
		// inner request to the saved item that loadDraft reads back.
		fpdkStringBuilder.append(lcslid);
		fpdkStringBuilder.append("</lcslid>");
		fpdkStringBuilder.append("<sqdhm>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</sqdhm>"); // 空
		fpdkStringBuilder.append("<sqrq>");
		fpdkStringBuilder.append(today);
		fpdkStringBuilder.append("</sqrq>");
		fpdkStringBuilder.append("<dksquuid>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</dksquuid>"); // 空
		fpdkStringBuilder.append("<dkfplbDm>");
		fpdkStringBuilder.append("09");
		fpdkStringBuilder.append("</dkfplbDm>");
		fpdkStringBuilder.append("<xgrDm>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</xgrDm>"); // 空
		fpdkStringBuilder.append("<zfrDm>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</zfrDm>"); // 空
		fpdkStringBuilder.append("<jmsbz>");
		fpdkStringBuilder.append("Y"); // 固定值
		fpdkStringBuilder.append("</jmsbz>");
		fpdkStringBuilder.append("<lrrDm>");
		fpdkStringBuilder.append("").append("00000000APP"); // 录入人DM
		fpdkStringBuilder.append("</lrrDm>");
		fpdkStringBuilder.append("<dkfplbDm>");
		fpdkStringBuilder.append("09");
		fpdkStringBuilder.append("</dkfplbDm>");
		fpdkStringBuilder.append("<sqdhm>");
		fpdkStringBuilder.append(""); // 申请单号码
		fpdkStringBuilder.append("</sqdhm>");
		fpdkStringBuilder.append("<zfbz1>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</zfbz1>");
		fpdkStringBuilder.append("<zrrbz>");
		fpdkStringBuilder.append("Y"); // 自然人标志
		fpdkStringBuilder.append("</zrrbz>");
		fpdkStringBuilder.append("<slrq>");
		fpdkStringBuilder.append(""); // 受理日期
		fpdkStringBuilder.append("</slrq>");
		fpdkStringBuilder.append("<slrDm>");
		fpdkStringBuilder.append(""); // 受理人DM
		fpdkStringBuilder.append("</slrDm>");
		fpdkStringBuilder.append("<jmslxDm>");
		fpdkStringBuilder.append("10402"); // 按次未达起征点（减免类型代码）
		fpdkStringBuilder.append("</jmslxDm>");
		fpdkStringBuilder.append("<fybh>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</fybh>");
		fpdkStringBuilder.append("<zjsrsfft>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</zjsrsfft>");
		fpdkStringBuilder.append("<fplxDm>");
		fpdkStringBuilder.append("01"); // 发票类型代码
		fpdkStringBuilder.append("</fplxDm>");
		fpdkStringBuilder.append("<qxq>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</qxq>");
		fpdkStringBuilder.append("<qxz>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</qxz>");
		fpdkStringBuilder.append("<sfzczf>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</sfzczf>");
		fpdkStringBuilder.append("<htbh>");
		fpdkStringBuilder.append(""); // 合同编号
		fpdkStringBuilder.append("</htbh>");
		fpdkStringBuilder.append("<fcjycjxxuuid>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</fcjycjxxuuid>");
		fpdkStringBuilder.append("<sbuuid>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</sbuuid>");
		fpdkStringBuilder.append("<hzdklxDm>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</hzdklxDm>");
		fpdkStringBuilder.append("<xmmc>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</xmmc>");
		fpdkStringBuilder.append("<fwzldz>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</fwzldz>");
		fpdkStringBuilder.append("<nsqxDm>");
		fpdkStringBuilder.append("11");
		fpdkStringBuilder.append("</nsqxDm>");
		fpdkStringBuilder.append("<gsdksquuid>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</gsdksquuid>");
		fpdkStringBuilder.append("<sjly>");
		fpdkStringBuilder.append("APP"); // 数据来源
		fpdkStringBuilder.append("</sjly>");
		fpdkStringBuilder.append("<slswjgDm>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("zgswjg"));
		fpdkStringBuilder.append("</slswjgDm>");
		fpdkStringBuilder.append("<xzqhszDm>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("fpxzqh_dm"));
		fpdkStringBuilder.append("</xzqhszDm>");
		fpdkStringBuilder.append("</fpdkSqVO>");

		fpdkStringBuilder.append("<fpdkSfmxGrid>");

		// One fpdkSfmxGridlb row is written for each remaining jsList entry. If the list is null
		// or empty, the grid element stays empty.
		if (ZzsdkptfpsqbActivity.jsList != null
				&& ZzsdkptfpsqbActivity.jsList.size() > 0) {
			System.out.println("ZzsdkptfpsqbActivity.jsList = "
					+ ZzsdkptfpsqbActivity.jsList.toString());

			for (int i = 0; i < ZzsdkptfpsqbActivity.jsList.size(); i++) {
				Map<String, Object> jsMap = ZzsdkptfpsqbActivity.jsList.get(i);
				String zsxmDm = jsMap.get("zsxmDm").toString();
				// Entries with the zsxmDm values listed here get no row.
				if ("10106".equals(zsxmDm) || "10111".equals(zsxmDm)
						|| "10112".equals(zsxmDm) || "30446".equals(zsxmDm))
					continue;
				String ssjmxzdm = "";
				// ssjmxzDm is filled only for zsxmDm "10101". One of two values is chosen by the
				// FLBZ of the first line item, "A" or anything else. For every other zsxmDm it
				// stays empty.
				if ("10101".equals(zsxmDm)) {
					if (ZzsdkptfpsqbActivity.lwhwList.get(0).get("FLBZ").toString().equals("A")) {
						ssjmxzdm = "0001042804";
					}else
						ssjmxzdm = "0001042805";
				}
				fpdkStringBuilder.append("<fpdkSfmxGridlb>");
				fpdkStringBuilder.append("<sjgsdq>");
				fpdkStringBuilder
						.append(ZzsdkptfpsqbActivity.xsfMap.get("zgswjg"));
				fpdkStringBuilder.append("</sjgsdq>");

				fpdkStringBuilder.append("<jsfyj>");
				fpdkStringBuilder.append(jsMap.get("jsfyj"));
				fpdkStringBuilder.append("</jsfyj>");

				fpdkStringBuilder.append("<jmsfe>");
				fpdkStringBuilder.append(jsMap.get("jmsfe"));
				fpdkStringBuilder.append("</jmsfe>");

				fpdkStringBuilder.append("<yjsfe>");
				fpdkStringBuilder.append(jsMap.get("yjsfe"));
				fpdkStringBuilder.append("</yjsfe>");

				fpdkStringBuilder.append("<ybsfe>");
				fpdkStringBuilder.append(jsMap.get("ybsfe"));
				fpdkStringBuilder.append("</ybsfe>");

				fpdkStringBuilder.append("<ynsfe>");
				fpdkStringBuilder.append(jsMap.get("ynsfe"));
				fpdkStringBuilder.append("</ynsfe>");

				fpdkStringBuilder.append("<yxkcje>");
				fpdkStringBuilder.append(jsMap.get("yxkcje"));
				fpdkStringBuilder.append("</yxkcje>");

				fpdkStringBuilder.append("<srze>");
				fpdkStringBuilder.append(jsMap.get("srze"));
				fpdkStringBuilder.append("</srze>");

				fpdkStringBuilder.append("<nsqnyjse>");
				fpdkStringBuilder.append(jsMap.get("nsqnyjse"));
				fpdkStringBuilder.append("</nsqnyjse>");

				fpdkStringBuilder.append("<jmje>");
				fpdkStringBuilder.append(jsMap.get("jmje"));
				fpdkStringBuilder.append("</jmje>");

				fpdkStringBuilder.append("<skssqz>");
				fpdkStringBuilder.append(jsMap.get("skssqz"));
				fpdkStringBuilder.append("</skssqz>");

				fpdkStringBuilder.append("<skssqq>");
				fpdkStringBuilder.append(jsMap.get("skssqq"));
				fpdkStringBuilder.append("</skssqq>");

				fpdkStringBuilder.append("<hyDm>");
				// hyDm is read from the first jsList entry for every row, not from the row's own
				// entry.
				fpdkStringBuilder
						.append(ZzsdkptfpsqbActivity.jsList.get(0).get("hyDm"));
				fpdkStringBuilder.append("</hyDm>");

				fpdkStringBuilder.append("<zsxmDm>");
				fpdkStringBuilder.append(jsMap.get("zsxmDm"));
				fpdkStringBuilder.append("</zsxmDm>");

				fpdkStringBuilder.append("<zspmDm>");
				fpdkStringBuilder.append(jsMap.get("zspmDm"));
				fpdkStringBuilder.append("</zspmDm>");

				fpdkStringBuilder.append("<sfl>");
				fpdkStringBuilder.append(jsMap.get("sfl"));
				fpdkStringBuilder.append("</sfl>");

				fpdkStringBuilder.append("<sskcs>");
				fpdkStringBuilder.append(jsMap.get("sskcxs"));
				fpdkStringBuilder.append("</sskcs>");

				fpdkStringBuilder.append("<zszspmDm>");
				// StringBuilder.append of a null Object writes the text "null". These two fields
				// are therefore replaced with empty text when missing, while other missing keys
				// would be written as "null".
				fpdkStringBuilder
						.append(jsMap.get("zszspmDm") == null ? "" : jsMap
								.get("zszspmDm"));
				fpdkStringBuilder.append("</zszspmDm>");

				fpdkStringBuilder.append("<zszsxmDm>");
				fpdkStringBuilder.append(jsMap.get("zszsxmDm") == null ? "" : jsMap
						.get("zszsxmDm"));
				fpdkStringBuilder.append("</zszsxmDm>");

				fpdkStringBuilder.append("<zszszmDm>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</zszszmDm>");

				fpdkStringBuilder.append("<zfrq1>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</zfrq1>");

				fpdkStringBuilder.append("<gldksquuid>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</gldksquuid>");

				fpdkStringBuilder.append("<zszmDm>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</zszmDm>");

				fpdkStringBuilder.append("<jmspjguuid>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</jmspjguuid>");

				fpdkStringBuilder.append("<dksquuid>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</dksquuid>");

				fpdkStringBuilder.append("<dkfplbDm>");
				fpdkStringBuilder.append("09");
				fpdkStringBuilder.append("</dkfplbDm>");

				fpdkStringBuilder.append("<sfmxuuid>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</sfmxuuid>");

				fpdkStringBuilder.append("<lrrDm>");
				fpdkStringBuilder.append("00000000APP");
				fpdkStringBuilder.append("</lrrDm>");

				fpdkStringBuilder.append("<xgrDm>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</xgrDm>");

				fpdkStringBuilder.append("<zfrDm>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</zfrDm>");

				fpdkStringBuilder.append("<zfbz1>");
				fpdkStringBuilder.append("N");
				fpdkStringBuilder.append("</zfbz1>");

				fpdkStringBuilder.append("<jyxmDm>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</jyxmDm>");

				fpdkStringBuilder.append("<sqdhm>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</sqdhm>");

				fpdkStringBuilder.append("<tddjDm>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</tddjDm>");

				fpdkStringBuilder.append("<zjsrsfft>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</zjsrsfft>");

				fpdkStringBuilder.append("<qxq>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</qxq>");

				fpdkStringBuilder.append("<qxz>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</qxz>");

				fpdkStringBuilder.append("<bz>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</bz>");

				fpdkStringBuilder.append("<sfzczf>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</sfzczf>");

				fpdkStringBuilder.append("<ssjmxzDm>");
				fpdkStringBuilder.append(ssjmxzdm);
				fpdkStringBuilder.append("</ssjmxzDm>");

				fpdkStringBuilder.append("</fpdkSfmxGridlb>");

			}
		}

		fpdkStringBuilder.append("</fpdkSfmxGrid>");

		fpdkStringBuilder.append("<fpdkYsyskmxGrid>");
		fpdkStringBuilder.append("</fpdkYsyskmxGrid>");

		// The fpnsrRelationVO part mixes user account data (djxh, nsrsbh, nsrmc, djzclxDm) with
		// contact and bank details from xsfMap.
		fpdkStringBuilder.append("<fpnsrRelationVO>");
		fpdkStringBuilder.append("<djxh>");
		fpdkStringBuilder.append(user.getDjxh());
		fpdkStringBuilder.append("</djxh>");
		fpdkStringBuilder.append("<nsrsbh>");
		fpdkStringBuilder.append(user.getNsrsbh());
		fpdkStringBuilder.append("</nsrsbh>");
		fpdkStringBuilder.append("<nsrmc>");
		fpdkStringBuilder.append(user.getNsrmc());
		fpdkStringBuilder.append("</nsrmc>");
		fpdkStringBuilder.append("<zrrbz>");
		fpdkStringBuilder.append(GlobalVar.isZrr() ? "Y" : "N");
		fpdkStringBuilder.append("</zrrbz>");
		fpdkStringBuilder.append("<dz>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("dz"));
		fpdkStringBuilder.append("</dz>");
		fpdkStringBuilder.append("<lxdh>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("lxdh"));
		fpdkStringBuilder.append("</lxdh>");
		fpdkStringBuilder.append("<scjydzxzqhszDm>");
		fpdkStringBuilder
				.append(ZzsdkptfpsqbActivity.xsfMap.get("fpxzqh_dm"));
		fpdkStringBuilder.append("</scjydzxzqhszDm>");
		fpdkStringBuilder.append("<jdxzDm>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("jdxz_dm"));
		fpdkStringBuilder.append("</jdxzDm>");
		fpdkStringBuilder.append("<zgswskfjDm>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("zgswjg"));
		fpdkStringBuilder.append("</zgswskfjDm>");
		fpdkStringBuilder.append("<kplxDm>");
		fpdkStringBuilder.append("22");
		fpdkStringBuilder.append("</kplxDm>");
		fpdkStringBuilder.append("<bsfwtbz>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</bsfwtbz>");
		fpdkStringBuilder.append("<jsbz>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</jsbz>");
		fpdkStringBuilder.append("<djzclxDm>");
		fpdkStringBuilder.append(user.getDjzclxDm());
		fpdkStringBuilder.append("</djzclxDm>");
		fpdkStringBuilder.append("<bz>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</bz>");
		fpdkStringBuilder.append("<yhzh>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("yhzh"));
		fpdkStringBuilder.append("</yhzh>");
		fpdkStringBuilder.append("<yhyywdmc>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("yhyywdmc"));
		fpdkStringBuilder.append("</yhyywdmc>");
		fpdkStringBuilder.append("</fpnsrRelationVO>");

		// fpdkZzsptfpVO repeats the user and xsfMap details with the xhf prefix. The ghf fields
		// come from gmfMap below.
		fpdkStringBuilder.append("<fpdkZzsptfpVO>");
		fpdkStringBuilder.append("<zzsfpuuid>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</zzsfpuuid>");
		fpdkStringBuilder.append("<dksquuid>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</dksquuid>");
		fpdkStringBuilder.append("<lzfpdm>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</lzfpdm>");
		fpdkStringBuilder.append("<lzfphm>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</lzfphm>");
		fpdkStringBuilder.append("<xhfsfzjhm>");
		fpdkStringBuilder.append(user.getZjhm());
		fpdkStringBuilder.append("</xhfsfzjhm>");
		fpdkStringBuilder.append("<xhfsfzjzlDm>");
		fpdkStringBuilder.append(user.getZjzlDm());
		fpdkStringBuilder.append("</xhfsfzjzlDm>");
		fpdkStringBuilder.append("<xhfdjxh>");
		fpdkStringBuilder.append(user.getDjxh());
		fpdkStringBuilder.append("</xhfdjxh>");
		fpdkStringBuilder.append("<xhfnsrsbh>");
		fpdkStringBuilder.append(user.getNsrsbh());
		fpdkStringBuilder.append("</xhfnsrsbh>");
		fpdkStringBuilder.append("<xhfnsrmc>");
		fpdkStringBuilder.append(user.getNsrmc());
		fpdkStringBuilder.append("</xhfnsrmc>");
		fpdkStringBuilder.append("<xhfkhyhDm>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("yhhb_dm"));
		fpdkStringBuilder.append("</xhfkhyhDm>");
		fpdkStringBuilder.append("<xhfyhyywdmc>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("yhyywdmc"));
		fpdkStringBuilder.append("</xhfyhyywdmc>");
		fpdkStringBuilder.append("<xhfyhzh>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("yhzh"));
		fpdkStringBuilder.append("</xhfyhzh>");
		fpdkStringBuilder.append("<xhflxdh>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("lxdh"));
		fpdkStringBuilder.append("</xhflxdh>");
		fpdkStringBuilder.append("<xhfdz>");
		fpdkStringBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("dz"));
		fpdkStringBuilder.append("</xhfdz>");
		fpdkStringBuilder.append("<ghfdjxh>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</ghfdjxh>");
		fpdkStringBuilder.append("<ghfsfzjzlDm>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</ghfsfzjzlDm>");
		fpdkStringBuilder.append("<ghfsfzjhm>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</ghfsfzjhm>");
		fpdkStringBuilder.append("<xgrDm>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</xgrDm>");
		fpdkStringBuilder.append("<bz>");
		fpdkStringBuilder.append("");
		fpdkStringBuilder.append("</bz>");

		// 购买方为空
		if (ZzsdkptfpsqbActivity.gmfMap.size() == 0) {
			fpdkStringBuilder.append("<ghfnsrsbh>");
			fpdkStringBuilder.append("");
			fpdkStringBuilder.append("</ghfnsrsbh>");
			fpdkStringBuilder.append("<ghfnsrmc>");
			fpdkStringBuilder.append("");
			fpdkStringBuilder.append("</ghfnsrmc>");
			fpdkStringBuilder.append("<ghfkhyhDm>");
			fpdkStringBuilder.append("");
			fpdkStringBuilder.append("</ghfkhyhDm>");
			fpdkStringBuilder.append("<ghfyhyywdmc>");
			fpdkStringBuilder.append("");
			fpdkStringBuilder.append("</ghfyhyywdmc>");
			fpdkStringBuilder.append("<ghfyhzh>");
			fpdkStringBuilder.append("");
			fpdkStringBuilder.append("</ghfyhzh>");
			fpdkStringBuilder.append("<ghfdz>");
			fpdkStringBuilder.append("");
			fpdkStringBuilder.append("</ghfdz>");
			fpdkStringBuilder.append("<ghflxdh>");
			fpdkStringBuilder.append("");
			fpdkStringBuilder.append("</ghflxdh>");
		} else {
			fpdkStringBuilder.append("<ghfnsrsbh>");
			fpdkStringBuilder.append(ZzsdkptfpsqbActivity.gmfMap.get("nsrsbh"));
			fpdkStringBuilder.append("</ghfnsrsbh>");
			fpdkStringBuilder.append("<ghfnsrmc>");
			fpdkStringBuilder.append(ZzsdkptfpsqbActivity.gmfMap.get("fkfmc"));
			fpdkStringBuilder.append("</ghfnsrmc>");
			fpdkStringBuilder.append("<ghfkhyhDm>");
			fpdkStringBuilder.append(ZzsdkptfpsqbActivity.gmfMap.get("yhhb_dm"));
			fpdkStringBuilder.append("</ghfkhyhDm>");
			fpdkStringBuilder.append("<ghfyhyywdmc>");
			fpdkStringBuilder.append(ZzsdkptfpsqbActivity.gmfMap
					.get("yhyywdmc"));
			fpdkStringBuilder.append("</ghfyhyywdmc>");
			fpdkStringBuilder.append("<ghfyhzh>");
			fpdkStringBuilder.append(ZzsdkptfpsqbActivity.gmfMap.get("yhzh"));
			fpdkStringBuilder.append("</ghfyhzh>");
			fpdkStringBuilder.append("<ghfdz>");
			fpdkStringBuilder.append(ZzsdkptfpsqbActivity.gmfMap.get("dz"));
			fpdkStringBuilder.append("</ghfdz>");
			fpdkStringBuilder.append("<ghflxdh>");
			fpdkStringBuilder.append(ZzsdkptfpsqbActivity.gmfMap.get("lxdh"));
			fpdkStringBuilder.append("</ghflxdh>");
		}
		fpdkStringBuilder.append("<lrrDm>");
		fpdkStringBuilder.append("00000000APP");
		fpdkStringBuilder.append("</lrrDm>");
		fpdkStringBuilder.append("<sflrhyxx>");
		fpdkStringBuilder.append("N");
		fpdkStringBuilder.append("</sflrhyxx>");
		fpdkStringBuilder.append("</fpdkZzsptfpVO>");
		fpdkStringBuilder.append("<fpdkZzsptfpHlmxGrid>");

		// One fpdkZzsptfpHlmxGridlb row is written per line item. je and xse both take jebhs.
		if (ZzsdkptfpsqbActivity.lwhwList.size() > 0) {
			for (Map<String, Object> map : ZzsdkptfpsqbActivity.lwhwList) {
				// Builds the item name by joining codes with "#". lwhwDm "D1" and lwhwmc "M" give
				// "D1#M". A non-empty xxmc "X" is appended, giving "D1#M#X".
				String lwhwmc = (map.get("xxmc") == null || map.get("xxmc")
						.toString().equals("")) ? map.get("lwhwDm") + "#"
						+ map.get("lwhwmc") : map.get("lwhwDm") + "#"
						+ map.get("lwhwmc") + "#" + map.get("xxmc");
				fpdkStringBuilder.append("<fpdkZzsptfpHlmxGridlb>");
				fpdkStringBuilder.append("<sjgsdq>");
				fpdkStringBuilder
						.append(ZzsdkptfpsqbActivity.xsfMap.get("zgswjg"));
				fpdkStringBuilder.append("</sjgsdq>");

				fpdkStringBuilder.append("<hlsl>");
				fpdkStringBuilder.append(map.get("number"));
				fpdkStringBuilder.append("</hlsl>");

				fpdkStringBuilder.append("<hldj>");
				fpdkStringBuilder.append(map.get("price"));
				fpdkStringBuilder.append("</hldj>");

				fpdkStringBuilder.append("<se>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</se>");

				fpdkStringBuilder.append("<zzsfpuuid>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</zzsfpuuid>");

				fpdkStringBuilder.append("<dwslDm>");
				fpdkStringBuilder.append(map.get("jldwDm"));
				fpdkStringBuilder.append("</dwslDm>");

				fpdkStringBuilder.append("<slzsl>");
				fpdkStringBuilder.append(map.get("zsl"));
				fpdkStringBuilder.append("</slzsl>");

				fpdkStringBuilder.append("<je>");
				fpdkStringBuilder.append(map.get("jebhs"));
				fpdkStringBuilder.append("</je>");

				fpdkStringBuilder.append("<lrrDm>");
				fpdkStringBuilder.append("00000000APP");
				fpdkStringBuilder.append("</lrrDm>");

				fpdkStringBuilder.append("<xgrDm>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</xgrDm>");

				fpdkStringBuilder.append("<kce>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</kce>");

				fpdkStringBuilder.append("<hwlwmc>");
				fpdkStringBuilder.append(lwhwmc);
				fpdkStringBuilder.append("</hwlwmc>");

				fpdkStringBuilder.append("<ggxh>");
				fpdkStringBuilder.append(map.get("gg"));
				fpdkStringBuilder.append("</ggxh>");

				fpdkStringBuilder.append("<xse>");
				fpdkStringBuilder.append(map.get("jebhs"));
				fpdkStringBuilder.append("</xse>");

				fpdkStringBuilder.append("<zzsfpmxuuid>");
				fpdkStringBuilder.append("");
				fpdkStringBuilder.append("</zzsfpmxuuid>");

				fpdkStringBuilder.append("</fpdkZzsptfpHlmxGridlb>");
			}
		}
		fpdkStringBuilder.append("</fpdkZzsptfpHlmxGrid>");
		fpdkStringBuilder.append("<fpdkHwyszzsfpysxxVO>");
		fpdkStringBuilder.append("</fpdkHwyszzsfpysxxVO>");
		fpdkStringBuilder.append("<fpdkHwyszzsfpclmxGrid>");
		fpdkStringBuilder.append("</fpdkHwyszzsfpclmxGrid>");
		fpdkStringBuilder.append("</zzsptfpFpdksbdVO>");

		String request = fpdkStringBuilder.toString();
		// Escaping every angle bracket turns the whole inner document into character data. It can
		// then sit inside the request element without being parsed as tags. The prefixed taxML
		// header is written pre-escaped to match.
		request = request.replace("<", "&lt;").replace(">", "&gt;");
		request = "&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;&lt;taxML xsi:type=\"HXZG_FP_15155Request\" xmlbh=\"HXZG_FP_15155request\" xmlmc=\"发票代开\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;"
				+ request + "&lt;/taxML&gt;";
		StringBuilder sBuilder = new StringBuilder();

		// The outer DzswjYspSxVO header is sent as real tags. Its slswsxDm and xtbm match the
		// values checkSavedDraft queries with, which is how saved drafts are found again.
		sBuilder.append("<DzswjYspSxVO>");
		sBuilder.append("<xgrq>");
		sBuilder.append("");
		sBuilder.append("</xgrq>"); // 空
		sBuilder.append("<lrrDm>");
		sBuilder.append("00000000APP");// 录入人Dm
		sBuilder.append("</lrrDm>");
		sBuilder.append("<yshryDm></yshryDm>"); // 空
		sBuilder.append("<dzbzdszlDm>");
		sBuilder.append("BDA0210286");
		sBuilder.append("</dzbzdszlDm>"); // dzbzdszlDm固定
		sBuilder.append("<xtbm>");
		sBuilder.append("DZSWJAPP");
		sBuilder.append("</xtbm>"); // 系统编码
		sBuilder.append("<ywyDm></ywyDm>"); // 空
		sBuilder.append("<lrrq>");
		sBuilder.append(today);
		sBuilder.append("</lrrq>");
		sBuilder.append("<yshsj></yshsj>");
		sBuilder.append("<djxh>");
		sBuilder.append(user.getDjxh());
		sBuilder.append("</djxh>");
		sBuilder.append("<sxblztDm>");
		// tag is "21" from saveDraft or "00" from submit. Only "21" makes checkSavedDraft offer
		// the item for reloading.
		sBuilder.append(tag);
		sBuilder.append("</sxblztDm>");// 事项办理状态，需要根据是暂存还是申报
		sBuilder.append("<ysbtghzzlDm></ysbtghzzlDm>"); // 空
		sBuilder.append("<zgswskfjDm>");
		sBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("zgswjg"));
		sBuilder.append("</zgswskfjDm>");
		sBuilder.append("<nsrmc>");
		sBuilder.append(user.getNsrmc());
		sBuilder.append("</nsrmc>");
		sBuilder.append("<lcslid>");
		sBuilder.append(lcslid);
		sBuilder.append("</lcslid>");
		sBuilder.append("<slswsxDm>SLSXA021011008</slswsxDm>");
		sBuilder.append("<sqlsh></sqlsh>"); // 空
		sBuilder.append("<filename></filename>"); // 空
		sBuilder.append("<sxbt>");
		sBuilder.append("增值税普通发票代开申请(免税)");
		sBuilder.append("</sxbt>");
		sBuilder.append("<slyj></slyj>"); // 空
		sBuilder.append("<spjg></spjg>"); // 空
		sBuilder.append("<xgrDm></xgrDm>"); // 空
		sBuilder.append("<cxbz></cxbz>"); // 空
		sBuilder.append("<lcswsxDm>LCSXA021011016</lcswsxDm>"); // 固定值
		sBuilder.append("<xzqhszDm>");
		sBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("fpxzqh_dm"));
		sBuilder.append("</xzqhszDm>");
		sBuilder.append("<zgswjDm>");
		sBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("zgswjg"));
		sBuilder.append("</zgswjDm>");
		sBuilder.append("<sjgsdq>");
		sBuilder.append(ZzsdkptfpsqbActivity.xsfMap.get("zgswjg"));
		sBuilder.append("</sjgsdq>");
		sBuilder.append("<xybz></xybz>"); // 空
		sBuilder.append("<nsrsbh>");
		sBuilder.append(user.getNsrsbh());
		sBuilder.append("</nsrsbh>");
		// sxid equals lcslid. After loadDraft replaces lcslid, a later request therefore reuses
		// the draft's sxid.
		sBuilder.append("<sxid>");
		sBuilder.append(lcslid);
		sBuilder.append("</sxid>");
		sBuilder.append("<scsxid></scsxid>"); // 空
		sBuilder.append("<url></url>"); // 空
		sBuilder.append("<yhid></yhid>"); // 空
		sBuilder.append("<wsbjqx></wsbjqx>"); // 空
		sBuilder.append("</DzswjYspSxVO>");
		sBuilder.append("<DzswjYspQtxxVO><request>");
		// The escaped inner request is the only content of DzswjYspQtxxVO. loadDraft reads it back
		// through yspzXmlsj and zzsptfpFpdksbdVO.
		sBuilder.append(request);
		sBuilder.append("</request></DzswjYspQtxxVO>");
		return sBuilder.toString();
	}
}
