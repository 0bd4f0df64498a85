/*
 * Collects a second-hand housing transaction record: agent and property fields plus seller and
 * buyer lists whose rows are maps in saleitems and buyitems, drawn by MyAdapter and MyAdapter2.
 * createViewImpl prefills the agent fields, then loadDictionaries fetches all code lists in one
 * call; when an sxid argument is present, that callback starts loadDetail, and fillForm spreads
 * the response over the form. Choice fields keep the code in the view tag and the label in the
 * text, and row watchers copy edits into the row maps. submit validates in order, reads rows from
 * the list views, requires equal seller and buyer totals and sends an XML request.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseLoadingDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SwjgDialog;
import com.zaldavan.gxydbs.module.bsfw.ytdhzcx.YtdhzcxFragment;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房产交易信息采集
 * 
 */
public class fcjyxxcjFragment extends BaseFragment {
	/**
	 * One map per seller row, keyed by nsrsbh, xm, gj, zjzl, zjhm, szfe, jybl, scqdfwsj, scqdfwfs,
	 * scqdfwcb, dz and lxdh. MyAdapter keeps this same list object, so its delete button and text
	 * watchers change this list directly. fillForm appends to it and the add-seller click adds an
	 * empty row.
	 */
	List<Map<String, Object>> saleitems = new ArrayList<Map<String, Object>>();
	/**
	 * Buyer rows, shaped like the seller maps without the three first-acquisition keys. MyAdapter2
	 * holds this same list object, and the add-buyer click and fillForm append to it.
	 */
	List<Map<String, Object>> buyitems = new ArrayList<Map<String, Object>>();
	MyAdapter saleAdapter;
	MyAdapter2 buyAdapter;
	/**
	 * Seller list view; submit reads each visible row view inside it, not the saleitems maps.
	 */
	@ViewInject(R.id.lv_sale)
	ListView sale;
	@ViewInject(R.id.lv_buy)
	ListView buy;
	/**
	 * Progress dialog shown by loadDetail and dismissed at the end of fillForm or in the
	 * loadDetail error handler.
	 */
	ProgressDialog dialog;
	/** 日历 **/
	Calendar calendar = Calendar.getInstance();
	BaseLoadingDialog loadingDialog;
	/** 办理事项ID **/
	public static String sxid = "";
	/**
	 * Set only by the loadDetail response. fillForm reads the saved record from it only when it is
	 * non-null, so a new form skips that block and just builds empty adapters.
	 */
	Map<String, Object> resultMap;
	/**
	 * The saved item's header map; submit copies its sxblztDm, lcslid and sjgsdq, or empty text
	 * when it is still null.
	 */
	Map<String, Object> sxData;
	/**
	 * This array and the four below become choice lists through toDictList, so their codes are
	 * array indexes. submit sends the chosen label text for these fields, not the tag.
	 */
	String[] hasValues = new String[] { "有", "无" };
	String[] buildingForms = new String[] { "高层公寓楼", "低层公寓楼", "公寓别墅", "自建独栋带商铺",
			"自建独栋不带商铺", "商铺", "写字楼", "车库", "车位", "其他" };
	String[] buildingStructures = new String[] { "独体", "双联排", "联排", };
	String[] zxxDatas = new String[] { "粗坯", "粗装修", "普通装修", "高档装修", "豪华装修" };// 装修程度
	String[] mxjlDatas = new String[] { "面向山", "面向江河", "面向海", "面向公园", "面向广场",
			"无景观" };// 面向景观

	// 受理税务机关
	@ViewInject(R.id.tv_slswjg)
	TextView tv_slswjg;
	/**
	 * Holds the most recently opened taxpayer-list dialog; the row selection callback dismisses
	 * whatever dialog this field refers to at that moment.
	 */
	nsrxxdiolog nsrDialog;
	private SwjgDialog swjgDialog;
	private Nsrdjxx nsrdjxx;
	/**
	 * Current user from GlobalVar, used to prefill the agent fields for a natural person.
	 */
	private User mUser;
	/**
	 * 纳税人信息
	 */
	// 经办人身份证号码
	@ViewInject(R.id.et_sfzhm)
	EditText et_sfzhm;
	// 经办人姓名
	@ViewInject(R.id.et_xm)
	EditText et_xm;
	// 经办人电话
	@ViewInject(R.id.et_lxdh)
	EditText et_lxdh;
	/**
	 * Container of the agent phone field; createViewImpl shows it only when the JBRLXDH system
	 * parameter equals the configured dicttable value.
	 */
	@ViewInject(R.id.ll_lxdh)
	LinearLayout ll_lxdh;
	/**
	 * 纳税人信息
	 */
	/**
	 * 房屋基本信息
	 */
	// 房源编号
	@ViewInject(R.id.et_fybh)
	EditText et_fybh;

	// 房屋地址
	@ViewInject(R.id.et_fwdz)
	EditText et_fwdz;
	// 房屋所在地行政区划
	@ViewInject(R.id.tv_fwszdxzqh)
	TextView tv_fwszdxzqh;
	// 房屋所在地街道乡镇
	@ViewInject(R.id.tv_fwszdscjx)
	TextView tv_fwszdscjx;
	// 房屋所地税务机关
	@ViewInject(R.id.tv_fwsdswjg)
	TextView tv_fwsdswjg;

	// 权属转移对象
	@ViewInject(R.id.tv_qszydx)
	TextView tv_qszydx;
	// 权属转移用途
	@ViewInject(R.id.tv_qszyyt)
	TextView tv_qszyyt;
	// 权属转移方式
	@ViewInject(R.id.tv_qszyfs)
	TextView tv_qszyfs;

	// 合同编号
	@ViewInject(R.id.et_htbh)
	EditText et_htbh;
	// 合同签订日期
	@ViewInject(R.id.tv_htqdrq)
	TextView tv_htqdrq;
	// 房屋建筑面积
	@ViewInject(R.id.et_fwjzmj)
	EditText et_fwjzmj;
	// 交易价格
	@ViewInject(R.id.et_jyjg)
	EditText et_jyjg;
	// 合同金额
	@ViewInject(R.id.et_htje)
	EditText et_htje;

	// 结构
	@ViewInject(R.id.tv_jg)
	TextView tv_jg;
	// 朝向
	@ViewInject(R.id.tv_cx)
	TextView tv_cx;
	// 总楼层
	@ViewInject(R.id.et_zlc)
	EditText et_zlc;
	// 所在楼层
	@ViewInject(R.id.et_szlc)
	EditText et_szlc;
	// 建成年份
	@ViewInject(R.id.tv_jcnf)
	TextView tv_jcnf;
	// 有无电梯
	@ViewInject(R.id.tv_ywdt)
	TextView tv_ywdt;
	// 房屋类型
	@ViewInject(R.id.tv_fwlx)
	TextView tv_fwlx;
	// 独体、联排类型
	@ViewInject(R.id.tv_bsbjlx)
	TextView tv_bsbjlx;
	// 装修程度
	@ViewInject(R.id.tv_zxcd)
	TextView tv_zxcd;
	// 面向景观
	@ViewInject(R.id.tv_mxjg)
	TextView tv_mxjg;
	/**
	 * 房屋基本信息
	 */

	/**
	 * 房产交易信息
	 */
	private class MyAdapter extends SimpleAdapter {
		/**
		 * The same list object the fragment passes in, so remove and put calls here change
		 * saleitems itself.
		 */
		private List<? extends Map<String, Object>> items;

		/********
		 * 重写构造方法
		 *******/
		public MyAdapter(Context context,
				List<? extends Map<String, Object>> data, int resource,
				String[] from, int[] to) {
			// SimpleAdapter keeps data for getCount and getItem, and the field below keeps it for
			// direct edits.
			super(context, data, resource, from, to);
			this.items = data;
		}

		/**
		 * Inflates a new row on every call and ignores convertView, so each call attaches a fresh
		 * set of listeners to new views. Values are written into the views before any listener is
		 * added, so filling a row does not fire the write-back watchers.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			/********
			 * 重写getView()方法 每一个子项显示对应的Item的View
			 *******/
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.list_item_sale, null);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_saletitle);

			final EditText et_nsrsbh = (EditText) convertView
					.findViewById(R.id.et_nsrsbh);
			final TextView tv_djxh = (TextView) convertView
					.findViewById(R.id.tv_djxh);
			final EditText et_xm = (EditText) convertView
					.findViewById(R.id.et_xm);
			final TextView tv_gj = (TextView) convertView
					.findViewById(R.id.tv_gj);
			final TextView tv_zjzl = (TextView) convertView
					.findViewById(R.id.tv_zjzl);
			final EditText et_zjhm = (EditText) convertView
					.findViewById(R.id.et_zjhm);
			final EditText et_szfe = (EditText) convertView
					.findViewById(R.id.et_szfe);
			final EditText et_jybl = (EditText) convertView
					.findViewById(R.id.et_jybl);
			final TextView tv_scqdfwsj = (TextView) convertView
					.findViewById(R.id.tv_scqdfwsj);
			final TextView tv_scqdfwfs = (TextView) convertView
					.findViewById(R.id.tv_scqdfwfs);
			final EditText et_scqdfwcb = (EditText) convertView
					.findViewById(R.id.et_scqdfwcb);
			final EditText et_dz = (EditText) convertView
					.findViewById(R.id.et_dz);
			final EditText et_lxdh = (EditText) convertView
					.findViewById(R.id.et_lxdh);
			// The row map for this position; every watcher below writes back into
			// items.get(position) using the captured position.
			Map<String, Object> listItem = items.get(position);

			// Missing keys show as empty text. A new row from the add click holds only gj, so all
			// other fields start blank.
			String nsrsbh = listItem.get("nsrsbh") == null ? "" : listItem
					.get("nsrsbh").toString();
			String xm = listItem.get("xm") == null ? "" : listItem.get("xm")
					.toString();
			String gj = listItem.get("gj") == null ? "" : listItem.get("gj")
					.toString();
			String zjzl = listItem.get("zjzl") == null ? "" : listItem.get(
					"zjzl").toString();
			String zjhm = listItem.get("zjhm") == null ? "" : listItem.get(
					"zjhm").toString();
			String szfe = listItem.get("szfe") == null ? "" : listItem.get(
					"szfe").toString();
			String jybl = listItem.get("jybl") == null ? "" : listItem.get(
					"jybl").toString();
			String scqdfwsj = listItem.get("scqdfwsj") == null ? "" : listItem
					.get("scqdfwsj").toString();
			String scqdfwfs = listItem.get("scqdfwfs") == null ? "" : listItem
					.get("scqdfwfs").toString();
			String scqdfwcb = listItem.get("scqdfwcb") == null ? "" : listItem
					.get("scqdfwcb").toString();
			String dz = listItem.get("dz") == null ? "" : listItem.get("dz")
					.toString();

			// Row titles are numbered from one: position 0 shows 卖方信息(1).
			tv_title.setText("卖方信息(" + (position + 1) + ")");
			et_nsrsbh.setText(nsrsbh);
			et_xm.setText(xm);
			// Shows the label for the stored code. If the dictionaries have not arrived yet,
			// countryItems is empty and the label is blank while the tag still keeps the code.
			tv_gj.setText(findTextByCode(countryItems, gj));
			// The tag keeps the code; the gj watcher and submit read the tag, not the label.
			tv_gj.setTag(gj);
			tv_zjzl.setText(findTextByCode(idTypeItems, zjzl));
			tv_zjzl.setTag(zjzl);
			et_zjhm.setText(zjhm);
			et_szfe.setText(szfe);
			et_jybl.setText(jybl);
			// First-acquisition method is shown the same way, with the fcqdfsItems label and the
			// code in the tag.
			tv_scqdfwfs.setText(findTextByCode(fcqdfsItems, scqdfwfs));
			tv_scqdfwfs.setTag(scqdfwfs);
			tv_scqdfwsj.setText(scqdfwsj);
			et_scqdfwcb.setText(scqdfwcb);
			et_dz.setText(dz);
			et_lxdh.setText(listItem.get("lxdh") == null ? "" : listItem.get(
					"lxdh").toString());

			// 删除按钮
			ImageView del = (ImageView) convertView
					.findViewById(R.id.btn_delete);
			// Removes the row by its captured position and redraws, so later rows move up one
			// place and get renumbered titles.
			del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					items.remove(position);
					// 删除后更新Adapter
					notifyDataSetChanged();
				}

			});
			// 纳税人识别号同步填入证件号码
			et_nsrsbh.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Every change to the taxpayer number is copied into the ID number field,
					// which then fires that field's own watcher and stores zjhm in the row map.
					et_zjhm.setText(s);
				}
			});
			// When the taxpayer number field loses focus, looks the person up and fills name, ID
			// type and ID number from the result.
			et_nsrsbh.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						final String nsrsbh = ((EditText) v).getText()
								.toString().trim();
						// Numbers shorter than 10 characters skip the lookup and reopen the three
						// fields for manual entry; "12345" (5 characters) does this.
						if (nsrsbh.isEmpty() || nsrsbh.length() < 10) {
							setViewsEnabled(true, et_xm, tv_zjzl, et_zjhm);
							return;
						}
						// Request body: the escaped nsrsbh element followed by the text returned
						// by PbUtils.getGdslxDm.
						String s = "<nsrsbh>" + xmlText(nsrsbh) + "</nsrsbh>"
								+ PbUtils.getGdslxDm();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("s", s);
						// 查询纳税人登记信息（根据纳税人识别号或登记序号）
						params.put("tranId",
								"SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
						// First lookup against the tax registration records. A missing nsrxxGrid
						// sends control to the second lookup in the natural-person records.
						RemoteServiceInvoker.invokeService("D6666", params,
								new ServiceResponseHandler(mActivity) {

									@Override
									public void handleResult(Object data) {
										Map<String, Object> result = (Map<String, Object>) data;
										Map<String, Object> nsrxxGrid = (Map<String, Object>) result
												.get("nsrxxGrid");
										if (nsrxxGrid == null) {
											Map<String, Object> pmap = new HashMap<String, Object>();
											pmap.put("nsrsbh", nsrsbh);
											// 查询自然人信息（外部系统）
											Map<String, Object> params = new HashMap<String, Object>();
											// Second lookup: the body is the XmlUtils form of a
											// map holding only nsrsbh.
											params.put("s", XmlUtils.toXml(pmap));
											params.put("tranId",
													"SWZJ.GSGL.SB.CXZRRDJXXWBXT");
											RemoteServiceInvoker
													.invokeService(
															"D6666",
															params,
															new ServiceResponseHandler(
																	mActivity) {

																@Override
																public void handleResult(
																		Object data) {
																	Map<String, Object> result = (Map<String, Object>) data;
																	Map<String, Object> zrrxxgrid = (Map<String, Object>) result
																			.get("zrrxxgrid");
																	// A null zrrxxgrid means no person was found, and
																	// the else branch below reopens the fields for
																	// manual entry.
																	if (zrrxxgrid != null) {
																		Object zrrxxlb = zrrxxgrid
																				.get("zrrxxlb");
																		Nsrdjxx zrr = new Nsrdjxx();
																		Map<String, Object> xx;
																		// zrrxxlb comes either as a list, of which only the
																		// first entry is used, or as a single map.
																		if (zrrxxlb instanceof List<?>) {
																			xx = (Map<String, Object>) ((List<Map<String, Object>>) zrrxxlb)
																					.get(0);
																		} else {
																			xx = (Map<String, Object>) zrrxxlb;
																		}
																		// Copies name, ID type code, ID number and
																		// registration number into a fresh Nsrdjxx so
																		// setNsrxx can fill and lock the row fields.
																		zrr.setNsrmc(xx
																				.get("xm")
																				.toString());
																		zrr.setBsrsfzjzlDm(xx
																				.get("sfzjlxdm")
																				.toString());
																		zrr.setBsrsfzjhm(xx
																				.get("zjhm")
																				.toString());
																		zrr.setDjxh(xx
																				.get("djxh")
																				.toString());
																		setNsrxx(
																				zrr,
																				et_xm,
																				tv_zjzl,
																				et_zjhm,
																				tv_djxh);
																	} else {
																		setViewsEnabled(
																				true,
																				et_xm,
																				tv_zjzl,
																				et_zjhm);
																	}
																}

																@Override
																public void handleError(
																		RemoteServiceInvokeError error,
																		String message) {
																	// Reopens the fields before the default error
																	// handling runs, so a failed lookup still lets the
																	// user type.
																	setViewsEnabled(
																			true,
																			et_xm,
																			tv_zjzl,
																			et_zjhm);
																	super.handleError(
																			error,
																			message);
																}

															});

										} else {
											// 查询纳税人登记信息（根据纳税人识别号或登记序号）
											Object nsrxxGridlb = nsrxxGrid
													.get("nsrxxGridlb");
											// Several registrations come as a list. The raw maps
											// feed the dialog and the parsed Nsrdjxx list serves
											// the selection; both come from the same list, so a
											// chosen position points to the same record in each.
											if (nsrxxGridlb instanceof List<?>) {
												//纳税人信息查询（NSRXXLB）
												final List<Nsrdjxx> nsrdjxxitems = JSONUtils
														.parseList(
																JSONUtils
																		.toJson(nsrxxGridlb),
																Nsrdjxx.class);
												nsrDialog = new nsrxxdiolog(
														mActivity, "纳税人信息列表",
														(List) nsrxxGridlb,
														new nsrxxdiolog.OnListener() {
															@Override
															public void onItemSelected(
																	int position,
																	String key) {
																// Fills the row from the chosen record and closes
																// the dialog.
																setNsrxx(
																		nsrdjxxitems
																				.get(position),
																		et_xm,
																		tv_zjzl,
																		et_zjhm,
																		tv_djxh);
																nsrDialog.dismiss();
															}
														});
												nsrDialog.show();
											} else {
												// A single registration comes as one map and is
												// turned into Nsrdjxx by a JSON round trip.
												Nsrdjxx zrr = JSONUtils
														.parseBean(JSONUtils
																.toJson(nsrxxGridlb),
																Nsrdjxx.class);
												setNsrxx(zrr, et_xm, tv_zjzl,
														et_zjhm, tv_djxh);
											}
										}
									}

									@Override
									public void handleError(
											RemoteServiceInvokeError error,
											String message) {
										setViewsEnabled(true, et_xm, tv_zjzl,
												et_zjhm);
										super.handleError(error, message);
									}

								});
					}
				}
			});
			// Country, ID type, first-acquisition date and method all use the shared
			// mClickListener, which branches on the view id.
			tv_gj.setOnClickListener(mClickListener);
			tv_zjzl.setOnClickListener(mClickListener);
			tv_scqdfwsj.setOnClickListener(mClickListener);
			tv_scqdfwfs.setOnClickListener(mClickListener);

			// 改变内容后在内存中更改list组件内容
			et_nsrsbh.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is not stored, so clearing a seller field leaves the previous
					// value in the row map.
					if (s.toString().isEmpty()) return;
					items.get(position).put("nsrsbh", s.toString());
				}

			});
			et_xm.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					items.get(position).put("xm", s.toString());
				}

			});
			tv_gj.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					// Stores the tag, not the label. showChoiceDialog sets the tag before the
					// text, so when this watcher fires the tag already holds the new code.
					items.get(position).put("gj", tv_gj.getTag());
				}

			});
			tv_zjzl.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					items.get(position).put("zjzl", tv_zjzl.getTag());
				}

			});
			et_zjhm.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					items.get(position).put("zjhm", s.toString());
				}

			});
			et_szfe.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String value = s.toString();
					if (value.isEmpty()) return;
					// The share must be 0 to 100. Typing 150 clears the field, stores "" and shows
					// a toast; clearing the field fires this method again with empty text, which
					// returns at once.
					double szfe = Double.parseDouble(value);
					
					if (szfe<0||szfe>100) {
						et_szfe.setText("");
						items.get(position).put("szfe", "");
						toast("请输入0-100的数值");
					} else {
						// A valid share is stored as a Double, unlike the string values the other
						// watchers store.
						items.get(position).put("szfe", szfe);
					}
				}
			});
			et_szfe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On leaving the share field, the share must not be below the trade ratio:
					// share 50 with ratio 60 clears the share and its map value.
					if (!hasFocus) {
						String value = et_szfe.getText().toString();
						String value1 = et_jybl.getText().toString();
						if (value.isEmpty()||value1.isEmpty()) return;
						double szfe = Double.parseDouble(value);
						double jybl = Double.parseDouble(value1);
						if (jybl>szfe) {
							et_szfe.setText("");
							items.get(position).put("szfe", "");
							toast("所占份额不能小于交易比例");
						}
					}
				}
			});
			et_jybl.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String value = s.toString();
					if (value.isEmpty()) return;
					// Same 0 to 100 range check as the share field, applied to the trade ratio.
					double jybl = Double.parseDouble(value);
					if (jybl<0||jybl>100) {
						et_jybl.setText("");
						toast("请输入0-100的数值");
						items.get(position).put("jybl", "");
					} else {
						items.get(position).put("jybl", jybl);
					}
				}
			});
			et_jybl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On leaving the ratio field, the same comparison runs but clears the ratio
					// instead: share 50 with ratio 60 empties the ratio.
					if (!hasFocus) {
						String value = et_szfe.getText().toString();
						String value1 = et_jybl.getText().toString();
						if (value.isEmpty()||value1.isEmpty()) return;
						double szfe = Double.parseDouble(value);
						double jybl = Double.parseDouble(value1);
						if (jybl>szfe) {
							et_jybl.setText("");
							toast("交易比例不能大于所占份额");
							items.get(position).put("jybl", "");
						}
					}
				}
			});
			// The first-acquisition date is stored as the displayed text set by the date picker.
			tv_scqdfwsj.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					items.get(position).put("scqdfwsj", s.toString());
				}

			});
			tv_scqdfwfs.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					// Stores the first-acquisition method code from the tag, set before the text
					// by showChoiceDialog.
					items.get(position).put("scqdfwfs", tv_scqdfwfs.getTag());
				}

			});
			et_scqdfwcb.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					items.get(position).put("scqdfwcb", s.toString());
				}

			});
			et_dz.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					items.get(position).put("dz", s.toString());
				}

			});
			et_lxdh.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					items.get(position).put("lxdh", s.toString());
				}

			});
			return convertView;
		}

	}

	/**
	 * Draws buyer rows. It works like MyAdapter without the first-acquisition fields, and its
	 * plain write-back watchers also store empty text, so clearing a buyer field clears the map
	 * value.
	 */
	private class MyAdapter2 extends SimpleAdapter {
		private List<? extends Map<String, Object>> items;

		/********
		 * 重写构造方法
		 *******/
		public MyAdapter2(Context context,
				List<? extends Map<String, Object>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.items = data;
		}

		/**
		 * Inflates a new buyer row on every call and fills it before attaching listeners, as the
		 * seller adapter does.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			/********
			 * 重写getView()方法 每一个子项显示对应的Item的View
			 *******/
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.list_item_buy, null);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_buytitle);

			final EditText et_nsrsbh = (EditText) convertView
					.findViewById(R.id.et_nsrsbh);
			final TextView tv_djxh = (TextView) convertView
					.findViewById(R.id.tv_djxh);
			final EditText et_xm = (EditText) convertView
					.findViewById(R.id.et_xm);
			final TextView tv_gj = (TextView) convertView
					.findViewById(R.id.tv_gj);
			final TextView tv_zjzl = (TextView) convertView
					.findViewById(R.id.tv_zjzl);
			final EditText et_zjhm = (EditText) convertView
					.findViewById(R.id.et_zjhm);
			final EditText et_szfe = (EditText) convertView
					.findViewById(R.id.et_szfe);
			final EditText et_jybl = (EditText) convertView
					.findViewById(R.id.et_jybl);
			final EditText et_dz = (EditText) convertView
					.findViewById(R.id.et_dz);
			final EditText et_lxdh = (EditText) convertView
					.findViewById(R.id.et_lxdh);

			Map<String, Object> listItem = items.get(position);

			// 设置默认值
			String nsrsbh = listItem.get("nsrsbh") == null ? "" : listItem
					.get("nsrsbh").toString();
			String xm = listItem.get("xm") == null ? "" : listItem.get("xm")
					.toString();
			String gj = listItem.get("gj") == null ? "" : listItem.get("gj")
					.toString();
			String zjzl = listItem.get("zjzl") == null ? "" : listItem.get(
					"zjzl").toString();
			String zjhm = listItem.get("zjhm") == null ? "" : listItem.get(
					"zjhm").toString();
			String szfe = listItem.get("szfe") == null ? "" : listItem.get(
					"szfe").toString();
			String jybl = listItem.get("jybl") == null ? "" : listItem.get(
					"jybl").toString();
			String dz = listItem.get("dz") == null ? "" : listItem.get("dz")
					.toString();

			// Buyer titles are numbered from one, just like the seller rows.
			tv_title.setText("买方信息(" + (position + 1) + ")");
			et_nsrsbh.setText(nsrsbh);
			et_xm.setText(xm);
			tv_gj.setText(findTextByCode(countryItems, gj));
			tv_gj.setTag(gj);
			tv_zjzl.setText(findTextByCode(idTypeItems, zjzl));
			tv_zjzl.setTag(zjzl);
			et_zjhm.setText(zjhm);
			et_szfe.setText(szfe);
			et_jybl.setText(jybl);
			et_dz.setText(dz);
			et_lxdh.setText(listItem.get("lxdh") == null ? "" : listItem.get(
					"lxdh").toString());

			// 纳税人识别号同步填入证件号码
			et_nsrsbh.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					et_zjhm.setText(s);
				}
			});
			// Same two-step lookup as the seller row: registration records first, then
			// natural-person records when nsrxxGrid is missing.
			et_nsrsbh.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						final String nsrsbh = ((EditText) v).getText()
								.toString().trim();
						// Numbers shorter than 10 characters skip the lookup and reopen the name
						// and ID fields.
						if (nsrsbh.isEmpty()||nsrsbh.length()<10) {
							setViewsEnabled(true, et_xm, tv_zjzl, et_zjhm);
							return;
						}

						String s = "<nsrsbh>" + xmlText(nsrsbh) + "</nsrsbh>"
								+ PbUtils.getGdslxDm();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("s", s);
						// 查询纳税人登记信息（根据纳税人识别号或登记序号）
						params.put("tranId",
								"SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
						RemoteServiceInvoker.invokeService("D6666", params,
								new ServiceResponseHandler(mActivity) {

									@Override
									public void handleResult(Object data) {
										Map<String, Object> result = (Map<String, Object>) data;
										Map<String, Object> nsrxxGrid = (Map<String, Object>) result
												.get("nsrxxGrid");
										if (nsrxxGrid == null) {
											Map<String, Object> pmap = new HashMap<String, Object>();
											pmap.put("nsrsbh", nsrsbh);
											// 查询自然人信息（外部系统）
											Map<String, Object> params = new HashMap<String, Object>();
											params.put("s", XmlUtils.toXml(pmap));
											params.put("tranId",
													"SWZJ.GSGL.SB.CXZRRDJXXWBXT");
											RemoteServiceInvoker
													.invokeService(
															"D6666",
															params,
															new ServiceResponseHandler(
																	mActivity) {

																@Override
																public void handleResult(
																		Object data) {
																	Map<String, Object> result = (Map<String, Object>) data;
																	Map<String, Object> zrrxxgrid = (Map<String, Object>) result
																			.get("zrrxxgrid");
																	if (zrrxxgrid != null) {
																		Object zrrxxlb = zrrxxgrid
																				.get("zrrxxlb");
																		Nsrdjxx zrr = new Nsrdjxx();
																		Map<String, Object> xx;
																		if (zrrxxlb instanceof List<?>) {
																			xx = (Map<String, Object>) ((List<Map<String, Object>>) zrrxxlb)
																					.get(0);
																		} else {
																			xx = (Map<String, Object>) zrrxxlb;
																		}
																		zrr.setNsrmc(xx
																				.get("xm")
																				.toString());
																		zrr.setBsrsfzjzlDm(xx
																				.get("sfzjlxdm")
																				.toString());
																		zrr.setBsrsfzjhm(xx
																				.get("zjhm")
																				.toString());
																		zrr.setDjxh(xx
																				.get("djxh")
																				.toString());
																		setNsrxx(
																				zrr,
																				et_xm,
																				tv_zjzl,
																				et_zjhm,
																				tv_djxh);
																	} else {
																		setViewsEnabled(
																				true,
																				et_xm,
																				tv_zjzl,
																				et_zjhm);
																	}
																}

																@Override
																public void handleError(
																		RemoteServiceInvokeError error,
																		String message) {
																	setViewsEnabled(
																			true,
																			et_xm,
																			tv_zjzl,
																			et_zjhm);
																	super.handleError(
																			error,
																			message);
																}

															});

										} else {
											// 查询纳税人登记信息（根据纳税人识别号或登记序号）
											Object nsrxxGridlb = nsrxxGrid
													.get("nsrxxGridlb");
											// Several registrations open the choice dialog; the
											// parsed list and the raw list share indexes.
											if (nsrxxGridlb instanceof List<?>) {
												//纳税人信息查询（NSRXXLB）
												final List<Nsrdjxx> nsrdjxxitems = JSONUtils
														.parseList(
																JSONUtils
																		.toJson(nsrxxGridlb),
																Nsrdjxx.class);
												nsrDialog = new nsrxxdiolog(
														mActivity, "纳税人信息列表",
														(List) nsrxxGridlb,
														new nsrxxdiolog.OnListener() {
															@Override
															public void onItemSelected(
																	int position,
																	String key) {
																setNsrxx(
																		nsrdjxxitems
																				.get(position),
																		et_xm,
																		tv_zjzl,
																		et_zjhm,
																		tv_djxh);
																nsrDialog.dismiss();
															}
														});
												nsrDialog.show();
											} else {
												Nsrdjxx zrr = JSONUtils
														.parseBean(JSONUtils
																.toJson(nsrxxGridlb),
																Nsrdjxx.class);
												setNsrxx(zrr, et_xm, tv_zjzl,
														et_zjhm, tv_djxh);
											}
										}
									}

									@Override
									public void handleError(
											RemoteServiceInvokeError error,
											String message) {
										setViewsEnabled(true, et_xm, tv_zjzl,
												et_zjhm);
										super.handleError(error, message);
									}

								});
					}
				}
			});
			// Buyer rows wire only country and ID type to the shared click listener, because their
			// layout has no first-acquisition fields.
			tv_gj.setOnClickListener(mClickListener);
			tv_zjzl.setOnClickListener(mClickListener);

			// 删除按钮
			ImageView del = (ImageView) convertView
					.findViewById(R.id.btn_delete);
			del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes this buyer row by its captured position and redraws the list.
					items.remove(position);
					// 删除后更新Adapter
					notifyDataSetChanged();
				}

			});
			// 改变内容后在内存中更改list组件内容
			et_nsrsbh.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// Unlike the seller watchers, buyer watchers have no empty-text guard, so an
					// empty field is stored as "".
					items.get(position).put("nsrsbh", s.toString());
				}

			});
			et_xm.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					items.get(position).put("xm", s.toString());
				}

			});
			tv_gj.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					items.get(position).put("gj", tv_gj.getTag());
				}

			});
			tv_zjzl.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					items.get(position).put("zjzl", tv_zjzl.getTag());
				}

			});
			et_zjhm.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					items.get(position).put("zjhm", s.toString());
				}

			});
			et_szfe.addTextChangedListener(new MyTextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String value = s.toString();
					if (value.isEmpty()) return;
					double szfe = Double.parseDouble(value);
					// The buyer share uses the same 0 to 100 range check as the seller share.
					if (szfe<0||szfe>100) {
						et_szfe.setText("");
						items.get(position).put("szfe", "");
						toast("请输入0-100的数值");
					} else {
						items.get(position).put("szfe", szfe);
					}
				}
				
			});
			et_szfe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The share may not be below the ratio on focus loss; a share of 30 with a
					// ratio of 40 is cleared.
					if (!hasFocus) {
						String value = et_szfe.getText().toString();
						String value1 = et_jybl.getText().toString();
						if (value.isEmpty()||value1.isEmpty()) return;
						double szfe = Double.parseDouble(value);
						double jybl = Double.parseDouble(value1);
						if (jybl>szfe) {
							et_szfe.setText("");
							items.get(position).put("szfe", "");
							toast("所占份额不能小于交易比例");
						}
					}
				}
			});
			et_jybl.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String value = s.toString();
					if (value.isEmpty()) return;
					double jybl = Double.parseDouble(value);
					if (jybl < 0|| jybl > 100) {
						et_jybl.setText("");
						items.get(position).put("jybl", "");
						toast("请输入0-100的数值");
					} else {
						items.get(position).put("jybl", jybl);
					}
				}
			});
			et_jybl.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The ratio may not exceed the share on focus loss; here the ratio is the
					// field that gets cleared.
					if (!hasFocus) {
						String value = et_szfe.getText().toString();
						String value1 = et_jybl.getText().toString();
						if (value.isEmpty() || value1.isEmpty())
							return;
						double szfe = Double.parseDouble(value);
						double jybl = Double.parseDouble(value1);
						if (jybl > szfe) {
							et_jybl.setText("");
							items.get(position).put("jybl", "");
							toast("交易比例不能大于所占份额");
						}
					}
				}
			});
			et_dz.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					items.get(position).put("dz", s.toString());
				}

			});
			et_lxdh.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					items.get(position).put("lxdh", s.toString());
				}

			});
			return convertView;
		}

	}

	/**
	 * 房产交易信息
	 */

	/** 对话框 **/
	List<String> dialogItems = new ArrayList<String>();
	/**
	 * Dictionary lists filled by loadDictionaries. Each entry is a map with "code" and "text", the
	 * keys findTextByCode and showChoiceDialog read.
	 */
	List<Map<String, Object>> regionItems = new ArrayList<Map<String, Object>>();// 行政区划
	List<Map<String, Object>> structureItems = new ArrayList<Map<String, Object>>();// 结构
	List<Map<String, Object>> orientationItems = new ArrayList<Map<String, Object>>();// 朝向
	List<Map<String, Object>> qszydxItems = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> qszyfsItems = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> qszyytItems = new ArrayList<Map<String, Object>>();
	/**
	 * First-acquisition methods, used by the seller rows' scqdfwfs choice.
	 */
	List<Map<String, Object>> fcqdfsItems = new ArrayList<>();
	/** 国家/地区 **/
	List<Map<String, Object>> countryItems = new ArrayList<>();
	/** 证件种类 **/
	List<Map<String, Object>> idTypeItems = new ArrayList<>();
	/**
	 * Filled from the logged-in taxpayer only when pbFlag is true; otherwise both stay empty and
	 * submit sends empty djxh and nsrsbh.
	 */
	private String registrationNo = "";

	private String taxpayerId = "";

	/**
	 * Read once when the fragment object is built.
	 */
	private boolean pbFlag = PbUtils.isLoggedInWithUser();
	/**
	 * Set when an sxid argument is present; loadDictionaries checks it to decide whether to load
	 * the saved record.
	 */
	private boolean hasSxid = false;
	private GlobalVar mGlobalVar = GlobalVar.getInstance();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// View injection must run before any annotated field is used below.
		View view = inflater.inflate(R.layout.fragment_fcjyxxcj, null);
		ViewUtils.inject(this, view);
		dialog = new ProgressDialog(mActivity);
		// Any exception while prefilling is printed and skipped; dictionary loading and the click
		// listener setup below run either way.
		try {
			if (getArguments() != null) {
				Bundle bundle = getArguments();
				nsrdjxx = (Nsrdjxx) GlobalVar.getInstance().getNsrdjxx();
				mUser = GlobalVar.getInstance().getCurrentUser();
				String xtcs = mGlobalVar.getXtcs().getJBRLXDH();
				// A null JBRLXDH parameter leaves the phone row at its layout visibility.
				if (xtcs != null) {
					if (xtcs.equals(AppSettings.getServiceUrl("dicttable"))) {
						ll_lxdh.setVisibility(View.VISIBLE);
					} else {
						ll_lxdh.setVisibility(View.GONE);
					}
				}
				// When pbFlag is true, the taxpayer's registration number and taxpayer id are kept
				// for the submitted header.
				if(pbFlag){
					registrationNo = nsrdjxx.getDjxh();
					taxpayerId = nsrdjxx.getNsrsbh();
				}
				if (bundle==null) {
					GlobalVar globalVar =  GlobalVar.getInstance();
					boolean isZrr =globalVar.isZrr();
					if (isZrr) {
						et_sfzhm.setText(mUser.getZjhm());
						et_xm.setText(mUser.getNsrmc());
						et_lxdh.setText(mUser.getLxdh());
					} else {
						tv_slswjg.setText(nsrdjxx.getZgswjmc());
						tv_slswjg.setTag(nsrdjxx.getZgswjDm());
						et_sfzhm.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());
						et_xm.setText(GlobalVar.getInstance().getExtras().getJbrmc());
						et_lxdh.setText(nsrdjxx.getZcdlxdh());
					}
					fillForm();
				} else {
					// Without an sxid, the tax office, agent ID and name come from the arguments
					// under swjg, swjgDm, sfzhm and xm; these keys must all be present, or
					// toString throws and the catch skips fillForm.
					if (bundle.getString("sxid")==null) {
						tv_slswjg.setText(bundle.get("swjg").toString());
						tv_slswjg.setTag(bundle.get("swjgDm").toString());
						et_sfzhm.setText(bundle.get("sfzhm").toString());
						et_xm.setText(bundle.get("xm").toString());
						fillForm();
					} else {
						// With an sxid, filling waits: loadDictionaries calls loadDetail once the
						// code lists are in, so labels can be resolved.
						sxid = bundle.getString("sxid");
						hasSxid = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadDictionaries();
		bindPriceWatchers();
		
		// Row views read this field when they are built, for their choice and date clicks.
		mClickListener = new MyClickListener();

		return view;
	}

	/**
	 * 根据申请ID加载办理事项信息
	 */
	private void loadDetail(String sxid) {
		// The progress dialog stays up until fillForm finishes or the error handler closes it.
		dialog.setMessage("数据初始化...");
		dialog.show();
		Map<String, Object> params = new HashMap<>();
		// The sxid is escaped before it goes into the sxid element.
		params.put("s", "<sxid>" + xmlText(sxid) + "</sxid>");
		params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object data) {
				// Keeps the response for fillForm, which builds adapters and closes the progress
				// dialog.
				resultMap = (Map<String, Object>) data;
				fillForm();
			}

			@Override
			public void handleError(RemoteServiceInvokeError error,
					String message) {
				dialog.dismiss();
				super.handleError(error, message);
			}

		});
	}

	/**
	 * 将执行结果数据显示在UI上
	 */
	private void fillForm() {
		// Walks dzswjYtdSxVO for the header and DzswjYtdQtxxVO → response → fcjycjbdywbw →
		// fcjycjbd → fyjyxxGrid → fyjyxxGridlb for the property, transaction and party data. The
		// casts expect each level to be a single map.
		if (resultMap!=null) {
			sxData = (Map<String, Object>) resultMap.get("dzswjYtdSxVO");
			Map<String, Object> qtxxvo = (Map<String, Object>) resultMap
					.get("DzswjYtdQtxxVO");
			Map<String, Object> response = (Map<String, Object>) qtxxvo
					.get("response");
			Map<String, Object> taxML = (Map<String, Object>) response
					.get("fcjycjbdywbw");
			Map<String, Object> fcjycjbd = (Map<String, Object>) taxML
					.get("fcjycjbd");
			Map<String, Object> fyjyxxGrid = (Map<String, Object>) fcjycjbd
					.get("fyjyxxGrid");
			Map<String, Object> fyjyxxGridlb = (Map<String, Object>) fyjyxxGrid
					.get("fyjyxxGridlb");
			Map<String, Object> fyjbxx = (Map<String, Object>) fyjyxxGridlb
					.get("SBCxsFyjbxxVO");
			Map<String, Object> fcjycjxx = (Map<String, Object>) fyjyxxGridlb
					.get("SBCxsFcjycjxxVO");
			
			//slswjg
			Map<String, Object> param = new HashMap<>();
			// Tax office, street and property office names come from separate remote code-table
			// queries, which fill their views whenever each reply arrives.
			param.put("swjg_dm", sxData.get("zgswjDm"));
			loadDictText("dm_gy_swjg", param, tv_slswjg);
			
			setTextValue(et_xm, sxData.get("dlrxm"));
			setTextValue(et_sfzhm, sxData.get("dlrsfzjhm"));
			
			//房屋基本信息
			setTextValue(et_fybh, fyjbxx.get("fybh"));
			setTextValue(et_fwdz, fyjbxx.get("tdfwdz"));
			
			//房屋坐地行政区划
			Object xzqhszdm = fyjbxx.get("xzqhszDm");
			// Region code is resolved against the region dictionary loaded earlier; a missing code
			// leaves the view untouched.
			if (xzqhszdm!=null) {
				setDictText(regionItems, xzqhszdm, tv_fwszdxzqh);
			}
			
			//街道乡镇DM_GY_JDXZ
			param.clear();
			param.put("jdxz_dm", fyjbxx.get("jdxzDm"));
			loadDictText("dm_gy_jdxz", param, tv_fwszdscjx);
			//房屋所地税务机关名称
			param.clear();
			param.put("swjg_dm", fyjbxx.get("fwsdswjgDm"));
			loadDictText("dm_gy_swjg", param, tv_fwsdswjg);
			
			//权属转移对象
			setDictText(qszydxItems, fcjycjxx.get("qsqszydxDm"), tv_qszydx);
			//权属转移用途
			setDictText(qszyytItems, fcjycjxx.get("qsqszyytDm"), tv_qszyyt);
			//权属转移方式
			setDictText(qszyfsItems, fcjycjxx.get("qsqszylbDm"), tv_qszyfs);
			
			//合同编号
			setTextValue(et_htbh, fcjycjxx.get("htbh"));
			//合同签订日期
			setTextValue(tv_htqdrq, fcjycjxx.get("htqdsj"));
			//建筑面积
			setTextValue(et_fwjzmj, fyjbxx.get("mj"));
			//交易价格
			setTextValue(et_jyjg, fcjycjxx.get("jyjg"));
			//合同金额
			setTextValue(et_htje, fcjycjxx.get("htje"));
			//房屋结构
			setDictText(structureItems, fyjbxx.get("jzjglxDm"), tv_jg);
			//朝向
			setDictText(orientationItems, fyjbxx.get("cxDm"), tv_cx);
			setTextValue(et_szlc, fyjbxx.get("lc2"));
			setTextValue(et_zlc, fyjbxx.get("zlc"));
			setTextValue(tv_jcnf, fyjbxx.get("jcnf"));
			setTextValue(tv_ywdt, fyjbxx.get("ywdt"));
			setTextValue(tv_fwlx, fyjbxx.get("fwlx"));
			setTextValue(tv_bsbjlx, fyjbxx.get("bsbjlx"));
			setTextValue(tv_zxcd, fyjbxx.get("zxcd"));
			setTextValue(tv_mxjg, fyjbxx.get("mxjg"));
			
			
			
			//房产交易信息--zrfnsrxxGrid(卖方)
			int index= 0;
			// Each saved seller becomes a row map; szfe2 maps to szfe, bdfe2 to jybl and nsrmc to
			// xm, matching the keys the adapter reads.
			List<Map<String, Object>> zrfnsrxxGrid = JSONUtils.getListValue((Map<String, Object>)fyjyxxGridlb.get("zrfnsrxxGrid"), "zrfnsrxxGridlb");
			for (int i = 0; i < zrfnsrxxGrid.size(); i++) {
				Map<String, Object> map = zrfnsrxxGrid.get(i);
				Map<String, Object> sale = new HashMap<String, Object>();
				// index counts from one, so the first seller gets title 卖方信息(1).
				sale.put("title", "卖方信息("+(++index)+")");
				sale.put("djxh", map.get("djxh"));
				sale.put("nsrsbh", map.get("nsrsbh"));
				sale.put("xm", map.get("nsrmc"));
				sale.put("gj", map.get("gjDm"));
				sale.put("zjzl", map.get("sfzjzlDm"));
				sale.put("zjhm", map.get("sfzjhm"));
				sale.put("szfe", map.get("szfe2"));
				sale.put("jybl", map.get("bdfe2"));
				sale.put("scqdfwsj", map.get("scqdFwsj"));
				sale.put("scqdfwfs", map.get("scqdFwfs"));
				sale.put("scqdfwcb", map.get("scqdFwcb"));
				sale.put("dz", map.get("dz"));
				sale.put("lxdh", map.get("lxdh"));
				saleitems.add(sale);
			}
			// Buyers are mapped the same way, with index restarted at zero so titles begin at
			// 买方信息(1).
			List<Map<String, Object>> csfnsrxxGrid = JSONUtils.getListValue((Map<String, Object>)fyjyxxGridlb.get("csfnsrxxGrid"), "csfnsrxxGridlb");
			index = 0;
			//房产交易信息--csfnsrxxGrid(买方)
			for (int i = 0; i < csfnsrxxGrid.size(); i++) {
				Map<String, Object> map = csfnsrxxGrid.get(i);
				Map<String, Object> buy = new HashMap<String, Object>();
				buy.put("title", "买方信息("+(++index)+")");
				buy.put("djxh", map.get("djxh"));
				buy.put("nsrsbh", map.get("nsrsbh"));
				buy.put("xm", map.get("nsrmc"));
				buy.put("gj", map.get("gjDm"));
				buy.put("zjzl", map.get("sfzjzlDm"));
				buy.put("szfe", map.get("szfe2"));
				buy.put("zjhm", map.get("sfzjhm"));
				buy.put("jybl", map.get("bdfe2"));
				buy.put("dz", map.get("dz"));
				buy.put("lxdh", map.get("lxdh"));
				buyitems.add(buy);
			}
			
		}
		
		// 生成适配器的Item和动态数组对应的元素
		saleAdapter = new MyAdapter(mActivity,// 上下文
				saleitems,// 为动态数组相当于List<? extend Map<String,?>>
				// 列表项布局
				R.layout.list_item_sale,
				// 动态数组中的数据源的键对应到定义布局的View中
				new String[] { "title", "djxh", "nsrsbh", "xm", "gj", "zjzl",
						"zjhm", "szfe", "jybl", "scqdfwsj", "scqdfwfs",
						"scqdfwcb", "dz", "lxdh" },
				// data数据中与fromxml文件中的view一一对应TextView组件的ID
				new int[] { R.id.tv_saletitle, R.id.tv_djxh,
						R.id.et_nsrsbh, R.id.et_xm,
						R.id.tv_gj, R.id.tv_zjzl,
						R.id.et_zjhm, R.id.et_szfe,
						R.id.et_jybl, R.id.tv_scqdfwsj,
						R.id.tv_scqdfwfs, R.id.et_scqdfwcb,
						R.id.et_dz, R.id.et_lxdh });
		// A new adapter is built and set on every fillForm call, over the same saleitems list.
		sale.setAdapter(saleAdapter);

		buyAdapter = new MyAdapter2(mActivity, buyitems,
				R.layout.list_item_buy, new String[] { "title", "djxh",
						"nsrsbh", "xm", "gj", "zjzl", "zjhm", "szfe", "jybl","dz", "lxdh" },
				new int[] { R.id.tv_buytitle, R.id.tv_djxh,
						R.id.et_nsrsbh, R.id.et_xm, R.id.tv_gj,
						R.id.tv_zjzl, R.id.et_zjhm,
						R.id.et_szfe, R.id.et_jybl, R.id.et_dz,
						R.id.et_lxdh });
		buy.setAdapter(buyAdapter);
		// Closes the progress dialog opened by loadDetail; in other cases it does nothing visible.
		dialog.dismiss();
	}
	
	/**
	 * 设置字典内容
	 * @param list 字典对应的列表()
	 * @param code 字典对应的key()
	 * @param tv 对应的textview
	 */
	private void setDictText(List<Map<String, Object>> list,
			Object code,TextView tv) {
		// A null code leaves the view as it is; otherwise the label comes from the list and the
		// raw code goes into the tag.
		if (code==null) return;
		tv.setText(findTextByCode(list, code.toString()));
		tv.setTag(code);
	}
	/**
	 * 查询代码表并将第一条结果显示在对应的控件上
	 * @param dname 要查询的字典内容
	 * @param param 参数
	 * @param tv  对应的text
	 */
	private void loadDictText(String dname,Map<String, Object> param,final TextView tv) {
		// Queries a code table through D1005 and shows the first row's text with its code as the
		// tag. The error handler is empty, so a failed query leaves the view unchanged without a
		// message.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dname", dname);
		params.put("where", param);
		// 查询代码表
		RemoteServiceInvoker.invokeService("D1005", params,new ServiceResponseHandler(mActivity) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object data) {
				Map<String, Object> result = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>)data));
				List<Map<String, Object>> dict = (List<Map<String, Object>>) result.get("data");
				// An empty or missing result also leaves the view unchanged.
				if (dict != null && dict.size() > 0) {
					tv.setText(dict.get(0).get("text").toString());
					tv.setTag(dict.get(0).get("code").toString());
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error,
					String message) {

			}
		});
	}
	
	
	/** 将值显示在控件上，为空时显示空串 **/
	private void setTextValue(TextView tv, Object value) {
		// Shows the value's toString form, or empty text for null.
		tv.setText(value == null ? "" : value.toString());
	}
	

	private void bindPriceWatchers() {
		et_jyjg.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		et_htje.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 载入数据字典信息
	 */
	private void loadDictionaries() {
		// One request lists nine dictionaries. Region entries are filtered with a like match on
		// the configured dicttable value followed by %, and the three transfer dictionaries carry
		// parent-code and yxbz Y filters.
		String key = "{\"value\":["
				+ " {\"dname\":\"DM_GY_XZQH\",\"operation\":\"like\",\"param\":[{\"xzqhsz_dm\":[\"" + AppSettings.getServiceUrl("dicttable") + "%\"]}]}," // 行政区划
				+ " {\"dname\":\"DM_XG_JZJGLX\"}," // 房屋类型--结构
				+ " {\"dname\":\"DM_SB_CX\"}," // 朝向
				+ " {\"dname\":\"DM_SB_QSQSZYDX\",\"param\":[{\"sjqsqszydx_dm\":[\"20200\"]},{\"yxbz\":[\"Y\"]}]}," // 权属转移对象
				+ " {\"dname\":\"DM_SB_QSQSZYYT\",\"param\":[{\"sjqsqszyyt_dm\":[\"200\"]},{\"yxbz\":[\"Y\"]}]}," // 权属转移用途
				+ " {\"dname\":\"DM_SB_QSQSZYLB\",\"param\":[{\"sjqsqszylb_dm\":[\"20\"]},{\"yxbz\":[\"Y\"]}]}," // 权属转移方式
				+ " {\"dname\":\"DM_GY_GJHDQ\"}," // 国家和地区
				+ " {\"dname\":\"DM_GY_SFZJLX\"}," // 证件种类
				+ " {\"dname\":\"DM_SB_SCFCQDFS\"}" // 首次房产取得方式
				+ "]}";
		DMUtils.queryDictRaw(getActivity(), key, new DMUtils.InitData() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(Object result) {
				Map<String, Object> dictionary = (Map<String, Object>) result;
				Map<String, Object> resultMap = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson(dictionary));
				List<Map<String, Object>> value = (List<Map<String, Object>>) resultMap.get("value");
				// Routes each returned dictionary into its list by case-insensitive name; unknown
				// names are ignored.
				for (Map<String, Object> map : value) {
					String dname = map.get("dname").toString();
					List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
					if (dname.equalsIgnoreCase("DM_GY_XZQH")) {
						JSONUtils.toJson(dictionary);
						regionItems.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_XG_JZJGLX")) {
						structureItems.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_SB_CX")) {
						orientationItems.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_SB_QSQSZYDX")){
						qszydxItems.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_SB_QSQSZYLB")){
						qszyfsItems.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_SB_QSQSZYYT")){
						qszyytItems.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_GY_GJHDQ")) {
						countryItems.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_GY_SFZJLX")){
						idTypeItems.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_SB_SCFCQDFS")){
						fcqdfsItems.addAll(data);
					}
				}
				//字典列表加载完毕后 判断sxid 如果有，以申报查询的方式加载
				if (hasSxid) {
					loadDetail(sxid);
				}
			}
		});

	}
	
	/**
	 * 查询代码表并弹出选择框
	 * 
	 * @param dname
	 *            字典表名
	 * @param where
	 *            查询条件
	 * @param tv
	 *            显示选择结果的控件
	 */
	@SuppressWarnings("unchecked")
	private void loadDictChoices(String dname, Map<String, Object> where,
			final TextView tv) {
		// Fetches a code table through D1005 and opens a choice dialog on it; an empty result
		// shows a toast instead.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dname", dname);
		params.put("where", where);
		// 查询代码表
		RemoteServiceInvoker.invokeService("D1005", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object data) {
						Map<String, Object> result = (Map<String, Object>) JSONUtils
								.parseMap(JSONUtils
										.toJson((Map<String, Object>) data));
						List<Map<String, Object>> dict = (List<Map<String, Object>>) result
								.get("data");
						if (dict.size() == 0) {
							toast("未查询到数据");
						} else {
							showChoiceDialog(tv, dict);
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String message) {
						toast("代码表获取异常");
					}
				});
	}
	
	/**
	 * 点击事件
	 */
	@OnClick({ R.id.clfjyxxcjytd_ll_fwjbxx, R.id.clfjyxxcjytd_ll_fwjyxx,
			R.id.tv_fwszdxzqh, R.id.tv_fwszdscjx,
			R.id.tv_qszydx, R.id.tv_qszyyt,
			R.id.tv_qszyfs, R.id.tv_fwlx, R.id.tv_bsbjlx,
			R.id.tv_jcnf, R.id.tv_mxjg, R.id.tv_jg,
			R.id.tv_ywdt, R.id.tv_cx, R.id.tv_zxcd,
			R.id.tv_htqdrq, R.id.btn_submit, R.id.tv_slswjg,
			R.id.ll_addsale, R.id.ll_addbuy })
	public void onClick(View view) {
		// One handler for the form's click targets, branching on the view id.
		Map<String, Object> params;
		switch (view.getId()) {
		// 房屋基本信息
		case R.id.clfjyxxcjytd_ll_fwjbxx:
			fwjbxxFragment fwjbxxFragment = new fwjbxxFragment();
			nextFragment(fwjbxxFragment);
			break;

		// 房屋交易信息
		case R.id.clfjyxxcjytd_ll_fwjyxx:
			nextFragment(new fwjyxxFragment());
			break;

		/** 房屋基本信息 **/
		// 行政区划
		case R.id.tv_fwszdxzqh:
			// Choosing a region clears the street and property office, since both depend on the
			// region; 2 is passed to SwjgDialog as given.
			swjgDialog = new SwjgDialog(mActivity, new SwjgDialog.OngetSwjgListener() {

				@Override
				public void onSelected(String key, String value) {
					tv_fwszdxzqh.setText(key);
					tv_fwszdxzqh.setTag(value);
					tv_fwszdscjx.setText("");
					tv_fwszdscjx.setTag(null);
					tv_fwsdswjg.setText("");
					tv_fwsdswjg.setTag(null);
				}
			}, 2);
			swjgDialog.show();
			break;
		// 坐地乡镇
		case R.id.tv_fwszdscjx:
			// Streets are queried with the selected region code, so a region must be chosen first.
			Object xzqh = tv_fwszdxzqh.getTag();
			if (xzqh == null) {
				toast("请先选择行政区划");
				return;
			}
			params = new HashMap<String, Object>();
			params.put("xzqhsz_dm", xzqh.toString());
			loadDictChoices("dm_gy_jdxz", params, tv_fwszdscjx);
			break;
		// 税务机关
		case R.id.tv_slswjg:
			// Picks the handling tax office, keeping the name in the text and the code in the tag
			// that submit checks.
			swjgDialog = new SwjgDialog(mActivity, new SwjgDialog.OngetSwjgListener() {
				
				@Override
				public void onSelected(String key, String value) {
					tv_slswjg.setText(key);
					tv_slswjg.setTag(value);
				}
			}, 1);
			swjgDialog.show();
			break;

		// 权属转移对象
		case R.id.tv_qszydx:
			showChoiceDialog(tv_qszydx, qszydxItems);
			break;
		// 权属转移用途 //由权属转移对象联动
		case R.id.tv_qszyyt:
			// Usage choices depend on the chosen transfer object. With code 20205 the list is
			// every usage except the first; with any other code it is only the first. Example:
			// usages [A, B, C] give [B, C] or [A].
			Object qszydx = tv_qszydx.getTag(); 
			if (qszydx==null) {
				toast("请先选择权属转移对象");
				return;
			} else {
				List<Map<String, Object>> items = new ArrayList<>();
				if (qszydx.toString().equals("20205")) {
					items.addAll(qszyytItems);
					items.remove(0);
					showChoiceDialog(tv_qszyyt, items);
				} else {
					items.add(qszyytItems.get(0));
					showChoiceDialog(tv_qszyyt, items);
				}
			}
			break;
		// 权属转移方式
		case R.id.tv_qszyfs:
			showChoiceDialog(tv_qszyfs, qszyfsItems);
			break;
		// 建成年份
		case R.id.tv_jcnf:
			// The year field is filled by the shared date picker, not a year-only picker.
			DateUtils.showDatePicker(mActivity, null, tv_jcnf);
			break;
		// 电梯
		case R.id.tv_ywdt:
			showChoiceDialog(tv_ywdt, toDictList(hasValues));
			break;
		// 房屋类型
		case R.id.tv_fwlx:
			showChoiceDialog(tv_fwlx, toDictList(buildingForms));
			break;
		// 房屋结构
		case R.id.tv_jg:
			showChoiceDialog(tv_jg, structureItems);
			break;
		case R.id.tv_cx:
			showChoiceDialog(tv_cx, orientationItems);
			break;
		// 独体、联排类型
		case R.id.tv_bsbjlx:
			showChoiceDialog(tv_bsbjlx, toDictList(buildingStructures));
			break;
		// 装修程度
		case R.id.tv_zxcd:
			showChoiceDialog(tv_zxcd, toDictList(zxxDatas));
			break;
		// 面向景观
		case R.id.tv_mxjg:
			showChoiceDialog(tv_mxjg, toDictList(mxjlDatas));
			break;
		case R.id.tv_htqdrq:
			DateUtils.showDatePicker(mActivity, null, tv_htqdrq);
			break;

		/****
		 * 房产交易信息
		 **********/
		case R.id.ll_addsale:
			// A new seller row starts with country code 156 only, which the row shows through
			// countryItems.
			Map<String, Object> temp = new HashMap<>();// 表内容
			temp.put("gj", "156");
			saleitems.add(temp); // 往动态数组中添加一项数据
			saleAdapter.notifyDataSetChanged();
			break;
		case R.id.ll_addbuy:
			Map<String, Object> tem1 = new HashMap<>();// 表内容
			tem1.put("gj", "156");
			// A new buyer row gets the same default country code and redraws the buyer list.
			buyitems.add(tem1); // 往动态数组中添加一项数据
			buyAdapter.notifyDataSetChanged();
			break;
		/******** 房产交易信息 *******/
		/**
		 * 报送
		 */
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns a label array into choice entries whose code is the Integer index: {"有", "无"} gives
	 * 0→有 and 1→无. showChoiceDialog stores the code as the text "0" or "1".
	 */
	private List<Map<String, Object>> toDictList(String[] ary) {
		List<Map<String, Object>> dict = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < ary.length; i++) {
			Map<String, Object> pair = new HashMap<String, Object>();
			pair.put("code", i);
			pair.put("text", ary[i]);
			dict.add(pair);
		}
		return dict;
	}

	private void showChoiceDialog(final TextView tv,
			final List<Map<String, Object>> items) {
		// dialogItems is a shared field that is cleared and refilled on each call, so it holds
		// only the labels of the latest dialog.
		dialogItems.clear();
		for (int i = 0; i < items.size(); i++) {
			dialogItems.add((String) items.get(i).get("text"));
		}

		new AlertDialog.Builder(mActivity)
				.setSingleChoiceItems(
						dialogItems.toArray(new String[dialogItems.size()]),
						-1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Nothing is preselected (-1). The tag is set before the text, so
								// text watchers on the view see the new code when they fire.
								tv.setTag(items.get(which).get("code").toString());
								tv.setText(items.get(which).get("text").toString());
								dialog.dismiss();
							}
						}).show();
	}


	/**
	 * Handles the country, ID type, first-acquisition date and method views inside the seller and
	 * buyer rows.
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_gj: // 国家或者地区
				showChoiceDialog((TextView)v,countryItems);
				break;
			case R.id.tv_zjzl:
				showChoiceDialog((TextView) v, idTypeItems);
				break;
			case R.id.tv_scqdfwsj:
				DateUtils.showDatePicker(mActivity, null, (TextView) v);
				break;
			case R.id.tv_scqdfwfs:
				showChoiceDialog((TextView) v, fcqdfsItems);
				break;

			default:
				break;
			}
		}
	}

	MyClickListener mClickListener;

	/**
	 * Sets the same enabled state on every given view.
	 */
	private void setViewsEnabled(boolean enabled, TextView... views) {
		for (int i = 0; i < views.length; i++) {
			TextView view = views[i];
			if (enabled) {
				view.setEnabled(true);
			} else {
				view.setEnabled(false);
			}
		}
	}

	/**
	 * Applies only the non-empty fields of the found record, and locks each field it fills. The ID
	 * type is matched by code in idTypeItems; if no entry matches, the field is still locked but
	 * keeps its old label.
	 */
	public void setNsrxx(Nsrdjxx zrr, EditText et_xm, TextView tv_zjzl,
			EditText et_zjhm, TextView tv_djxh) {
		if (zrr.getDjxh() != null && !zrr.getDjxh().isEmpty()) {
			tv_djxh.setText(zrr.getDjxh());
		}
		if (zrr.getNsrmc() != null && !zrr.getNsrmc().isEmpty()) {
			et_xm.setEnabled(false);
			et_xm.setText(zrr.getNsrmc());
		}
		if (zrr.getBsrsfzjzlDm() != null && !zrr.getBsrsfzjzlDm().isEmpty()) {
			tv_zjzl.setEnabled(false);
			for (Map<String, Object> item : idTypeItems) {
				if (((String) item.get("code")).equals(zrr.getBsrsfzjzlDm())) {
					tv_zjzl.setTag(item.get("code"));
					tv_zjzl.setText((String) item.get("text"));
				}
			}
		}
		if (zrr.getBsrsfzjhm() != null && !zrr.getBsrsfzjhm().isEmpty()) {
			et_zjhm.setEnabled(false);
			et_zjhm.setText(zrr.getBsrsfzjhm());
		}
	}

	/**
	 * No-op TextWatcher, so the row watchers override only the callback they need.
	 */
	class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * 为空时返回空串，否则返回其字符串形式
	 */
	private String textOrEmpty(Object text) {
		if (text == null)
			return "";
		return text.toString();
	}
	/**
	 * 转义为XML文本内容
	 */
	private String xmlText(Object value) {
		// Escapes the five XML special characters for use as element text. '&' is replaced first
		// so the entities added by the later replacements are not escaped a second time. Example:
		// a<b becomes a&lt;b. A null value becomes the text "null", because String.valueOf is
		// used.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * 转义为嵌入在request节点中的XML文本内容
	 */
	private String embeddedXmlText(Object value) {
		// Escapes twice because the inner taxML document is sent as escaped text inside the outer
		// <request> element. Example: & becomes &amp;amp;, and after the outer layer is parsed the
		// inner document holds &amp;, which reads as &.
		return xmlText(xmlText(value));
	}

	/**
	 * Returns the label whose code equals the given code, or "" when the code is empty or has no
	 * match; the first match wins.
	 */
	private String findTextByCode(List<Map<String,Object>> list,String code) {
		if (code.isEmpty()) return "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("code").equals(code)) {
				return list.get(i).get("text").toString();
			}
		}
		return "";
	}

	/**
	 * 提交
	 */
	private void submit() {
		// Created once and reused on later submits.
		if (loadingDialog == null) {
			loadingDialog = new BaseLoadingDialog(mActivity, "提交中");
		}
		
		/**
		 * 数据校验
		 */	
		Object slswjg = tv_slswjg.getTag();
		// Checks run in order, and the first failure shows a toast and returns before anything is
		// sent. bsbjlx is the only property field with no check.
		if (slswjg==null) {
			toast("业务办理税务机关不能为空");
			return;
		}
		
		String sfzhm = et_sfzhm.getText().toString();
		if (sfzhm.isEmpty()) {
			toast("经办人身份证号码不能为空");
			return;
		}
		// The agent ID must also pass Validator.isIdCard, not just be non-empty.
		if (!Validator.isIdCard(sfzhm)) {
			toast("经办人身份证件号码错误");
			return;
		}
		String xm = et_xm.getText().toString();
		if (xm.isEmpty()) {
			toast("经办人姓名不能为空");
			return;
		}
		//房源信息
		Object xzqhszDm = tv_fwszdxzqh.getTag();
		if (xzqhszDm==null) {
			toast("行政区划不能为空");
			return;
		}
		Object jdxzDm = tv_fwszdscjx.getTag();
		if (jdxzDm==null) {
			toast("街道乡镇不能为空");
			return;
		}
		String tdfwdz = et_fwdz.getText().toString();
		if (tdfwdz.isEmpty()) {
			toast("房屋地址不能为空");
			return;
		}
		String zlc = et_zlc.getText().toString();
		if (zlc.isEmpty()) {
			toast("总楼层不能为空");
			return;
		}
		String szlc = et_szlc.getText().toString();
		if (szlc.isEmpty()) {
			toast("所在楼层不能为空");
			return;
		}
		String jcnf = tv_jcnf.getText().toString();
		if (jcnf.isEmpty()) {			
			toast("建成年份不能为空");
			return;
		}
		String ywdt = tv_ywdt.getText().toString();
		if (ywdt.isEmpty()) {
			toast("有无电梯不能为空");
			return;
		}
		String fwlx = tv_fwlx.getText().toString();
		if (fwlx.isEmpty()) {
			toast("房屋类型不能为空");
			return;
		}
		String bsbjlx = tv_bsbjlx.getText().toString();
		String zxcd = tv_zxcd.getText().toString();
		if (zxcd.isEmpty()) {
			toast("装修程度不能为空");
			return;
		}
		String mxjg = tv_mxjg.getText().toString();
		if (mxjg.isEmpty()) {
			toast("面向景观不能为空");
			return;
		}
		Object jg = tv_jg.getTag();
		if (jg==null) { 
			toast("结构不能为空");
			return;
		}
		Object cx = tv_cx.getTag();
		if (cx==null) {
			toast("朝向不能为空");
			return;
		}
		Object qszydx = tv_qszydx.getTag();
		if (qszydx==null) {
			toast("权属转移对象不能为空");
			return;
		}
		Object qszyyt = tv_qszyyt.getTag();
		if (qszyyt==null) {
			toast("权属转移用途不能为空");
			return;
		}
		
		Object qszyfs = tv_qszyfs.getTag();
		if (qszyfs==null) {
			toast("权属转移方式不能为空");
			return;
		}
		
		String htqdrq = tv_htqdrq.getText().toString();
		if (htqdrq.isEmpty()) {
			toast("合同签订日期不能为空");
			return;
		}
		
		String fwjzmj = et_fwjzmj.getText().toString();
		if (fwjzmj.isEmpty()) {
			toast("房屋建筑面积不能为空");
			return;
		}
		String jyjg = et_jyjg.getText().toString();
		if (jyjg.isEmpty()) {
			toast("交易价格不能为空");
			return;
		}
		
		String htje = et_htje.getText().toString();
		if (htje.isEmpty()) {
			toast("合同金额不能为空");
			return;
		}
		
		// 卖信息项数组不能为空
		if (saleitems.size() == 0) {
			toast("请至少增加一条卖方信息");
			return;
		}
		if (buyitems.size() == 0) {
			toast("请至少增加一条买方信息");
			return;
		}
		
		// lrrDm goes into both XML layers without escaping, unlike the user-entered values.
		String lrrDm = PbUtils.getAppDictCode();
		
		// 房源基本信息
		String fyjbxxVO = "&lt;SBCxsFyjbxxVO&gt;"
				+"&lt;lc2&gt;"+embeddedXmlText(szlc)+"&lt;/lc2&gt;"
				+"&lt;fwzh&gt;&lt;/fwzh&gt;"
				+"&lt;zfbz1&gt;&lt;/zfbz1&gt;"
				+"&lt;xgrDm&gt;&lt;/xgrDm&gt;"
				+"&lt;jdxzDm&gt;"+embeddedXmlText(jdxzDm)+"&lt;/jdxzDm&gt;"
				+"&lt;fyjbxxuuid&gt;&lt;/fyjbxxuuid&gt;"
				+"&lt;xzqhszDm&gt;"+embeddedXmlText(xzqhszDm)+"&lt;/xzqhszDm&gt;"
				+"&lt;fjh&gt;&lt;/fjh&gt;"
				+"&lt;jzjglxDm&gt;"+embeddedXmlText(jg)+"&lt;/jzjglxDm&gt;"
				+"&lt;cxDm&gt;"+embeddedXmlText(cx)+"&lt;/cxDm&gt;"
				+"&lt;tdsybh&gt;&lt;/tdsybh&gt;"
				+"&lt;tnmj&gt;&lt;/tnmj&gt;"
				+"&lt;fyxxly&gt;1&lt;/fyxxly&gt;"
				+"&lt;sjtbSj&gt;&lt;/sjtbSj&gt;"
				+"&lt;wxtid&gt;&lt;/wxtid&gt;"
				+"&lt;tdfwdz&gt;"+embeddedXmlText(tdfwdz)+"&lt;/tdfwdz&gt;"
				+"&lt;dyh&gt;&lt;/dyh&gt;"
				+"&lt;tdsyzbh&gt;&lt;/tdsyzbh&gt;"
				+"&lt;lrrDm&gt;"+lrrDm+"&lt;/lrrDm&gt;"
				+"&lt;fh&gt;&lt;/fh&gt;"
				+"&lt;fybh&gt;&lt;/fybh&gt;"
				+"&lt;mj&gt;"+embeddedXmlText(fwjzmj)+"&lt;/mj&gt;"
				+"&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"
				+"&lt;fwsdswjgDm&gt;&lt;/fwsdswjgDm&gt;"
				+"&lt;bz&gt;&lt;/bz&gt;"
				+"&lt;zlc&gt;"+embeddedXmlText(zlc)+"&lt;/zlc&gt;"
				+"&lt;jcnf&gt;"+embeddedXmlText(jcnf)+"&lt;/jcnf&gt;"
				+"&lt;ywdt&gt;"+embeddedXmlText(ywdt)+"&lt;/ywdt&gt;"
				+"&lt;fwlx&gt;"+embeddedXmlText(fwlx)+"&lt;/fwlx&gt;"
				+"&lt;bsbjlx&gt;"+embeddedXmlText(bsbjlx)+"&lt;/bsbjlx&gt;"
				+"&lt;zxcd&gt;"+embeddedXmlText(zxcd)+"&lt;/zxcd&gt;"
				+"&lt;mxjg&gt;"+embeddedXmlText(mxjg)+"&lt;/mxjg&gt;"
		+"&lt;/SBCxsFyjbxxVO&gt;";
		
		//房产交易信息
		StringBuilder sale = new StringBuilder();
		// Running seller totals of share and ratio, compared with the buyer totals after both
		// loops.
		Double szfe1 = 0.0,jybl1=0.0;
		// Reads the row views the list currently holds, not saleitems, so the values sent are the
		// ones on screen.
		for (int i = 0; i < this.sale.getChildCount(); i++) {
			View child = this.sale.getChildAt(i);
			String tVdjxh = ((TextView) child.findViewById(R.id.tv_djxh)).getText().toString();
			String etVnsrsbh = ((EditText) child.findViewById(R.id.et_nsrsbh)).getText() .toString();
			String etVxm = ((EditText) child.findViewById(R.id.et_xm)).getText().toString();
			Object tVgjObjects = ((TextView) child.findViewById(R.id.tv_gj)).getTag();
			Object tVzjzlObject = ((TextView) child.findViewById(R.id.tv_zjzl)).getTag();
			String tVzjhmString = ((EditText) child.findViewById(R.id.et_zjhm)).getText().toString();
			String szfe = ((EditText) child.findViewById(R.id.et_szfe)).getText().toString();
			String jybl = ((EditText) child.findViewById(R.id.et_jybl)).getText().toString();
			String tVscqdfwsj = ((TextView) child.findViewById(R.id.tv_scqdfwsj)).getText().toString();
			Object tVscqdfwfs = ((TextView) child.findViewById(R.id.tv_scqdfwfs)).getTag();
			String etVscqdfwcb = ((EditText) child.findViewById(R.id.et_scqdfwcb)).getText().toString();
			String etdz = ((EditText) child.findViewById(R.id.et_dz)).getText().toString();
			String etlxdh = ((EditText) child.findViewById(R.id.et_lxdh)).getText().toString();
			
			// Messages number rows from one: the first child (i = 0) fails as 卖方信息(1).
			if (etVnsrsbh.isEmpty()) {
				toast("卖方信息("+(i+1)+")的纳税人识别号不能为空");
				return;
			}
			if (etVxm.isEmpty()) {
				toast("卖方信息("+(i+1)+")的姓名不能为空");
				return;
			}
			if (tVzjzlObject==null) {
				toast("卖方信息("+(i+1)+")的证件种类不能为空");
				return;
			}
			if (tVzjhmString.isEmpty()) {
				toast("卖方信息("+(i+1)+")的证件号码不能为空");
				return;
			}
			if (szfe.isEmpty()) {
				toast("卖方信息("+(i+1)+")的所占份额不能为空");
				return;
			}
			if (jybl.isEmpty()) {
				toast("卖方信息("+(i+1)+")的交易比例不能为空");
				return;
			}
			if (etdz.isEmpty()) {
				toast("卖方信息("+(i+1)+")的地址不能为空");
				return;
			}
			if (etlxdh.isEmpty()) {
				toast("卖方信息("+(i+1)+")的联系电话不能为空");
				return;
			}
			// Only rows that pass every check add to the totals and to the XML.
			szfe1 += Double.parseDouble(szfe);
			jybl1 += Double.parseDouble(jybl);
			// Each seller becomes one escaped zrfnsrxxGridlb element with zrfcsfbz 0; user values
			// go through embeddedXmlText because this text sits inside the request element.
			sale.append("&lt;zrfnsrxxGridlb&gt;");
			sale.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
			sale.append("&lt;bdfe2&gt;"+embeddedXmlText(jybl)+"&lt;/bdfe2&gt;");
			sale.append("&lt;dz&gt;"+embeddedXmlText(etdz)+"&lt;/dz&gt;");
			sale.append("&lt;nsrsbh&gt;"+embeddedXmlText(etVnsrsbh)+"&lt;/nsrsbh&gt;");
			sale.append("&lt;scqdFwfs&gt;"+embeddedXmlText(tVscqdfwfs)+"&lt;/scqdFwfs&gt;");
			sale.append("&lt;lxdh&gt;"+embeddedXmlText(etlxdh)+"&lt;/lxdh&gt;");
			sale.append("&lt;sfzjhm&gt;"+embeddedXmlText(tVzjhmString)+"&lt;/sfzjhm&gt;");
			sale.append("&lt;gjDm&gt;"+embeddedXmlText(tVgjObjects)+"&lt;/gjDm&gt;");
			sale.append("&lt;scqdFwsj&gt;"+embeddedXmlText(tVscqdfwsj)+"&lt;/scqdFwsj&gt;");
			sale.append("&lt;jyfuuid&gt;&lt;/jyfuuid&gt;");
			sale.append("&lt;sjtbSj&gt;&lt;/sjtbSj&gt;");
			sale.append("&lt;yxqq&gt;&lt;/yxqq&gt;");
			sale.append("&lt;zrfcsfbz&gt;0&lt;/zrfcsfbz&gt;");
			sale.append("&lt;djxh&gt;"+embeddedXmlText(tVdjxh)+"&lt;/djxh&gt;");
			sale.append("&lt;lrrDm&gt;"+lrrDm+"&lt;/lrrDm&gt;");
			sale.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;");
			sale.append("&lt;gmfzxqsbz&gt;&lt;/gmfzxqsbz&gt;");
			sale.append("&lt;scqdFwcb&gt;"+embeddedXmlText(etVscqdfwcb)+"&lt;/scqdFwcb&gt;");
			sale.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
			sale.append("&lt;zcqrbz&gt;Y&lt;/zcqrbz&gt;");
			sale.append("&lt;nsrmc&gt;"+embeddedXmlText(etVxm)+"&lt;/nsrmc&gt;");
			sale.append("&lt;fwtcDm&gt;&lt;/fwtcDm&gt;");
			sale.append("&lt;bz&gt;&lt;/bz&gt;");
			sale.append("&lt;yxqz&gt;&lt;/yxqz&gt;");
			sale.append("&lt;szfe2&gt;"+embeddedXmlText(szfe)+"&lt;/szfe2&gt;");
			sale.append("&lt;sfzjzlDm&gt;"+embeddedXmlText(tVzjzlObject)+"&lt;/sfzjzlDm&gt;");
			sale.append("&lt;ewbhxh&gt;1&lt;/ewbhxh&gt;");
			sale.append("&lt;dyEwbhxh&gt;1&lt;/dyEwbhxh&gt;");
			sale.append("&lt;hyDm&gt;&lt;/hyDm&gt;");
			sale.append("&lt;djzclxDm&gt;&lt;/djzclxDm&gt;");
			sale.append("&lt;zzsybnsr&gt;&lt;/zzsybnsr&gt;");
			sale.append("&lt;/zrfnsrxxGridlb&gt;");
		}
		
		StringBuilder buy = new StringBuilder();
		// Buyer totals use primitive doubles and are boxed when compared with the seller Double
		// totals.
		double szfe2 = 0.0,jybl2=0.0;
		for (int i = 0; i < this.buy.getChildCount(); i++) {
			View child = this.buy.getChildAt(i);
			String tVdjxh = ((TextView) child.findViewById(R.id.tv_djxh)).getText().toString();
			String etVnsrsbh = ((EditText) child.findViewById(R.id.et_nsrsbh)).getText().toString();
			String etVxm = ((EditText) child.findViewById(R.id.et_xm)).getText().toString();
			Object tVgjObjects = ((TextView) child.findViewById(R.id.tv_gj)).getTag();
			Object tVzjzlObject = ((TextView) child.findViewById(R.id.tv_zjzl)).getTag();
			String tVzjhmString = ((EditText) child.findViewById(R.id.et_zjhm)).getText().toString();
			String szfe = ((EditText) child.findViewById(R.id.et_szfe)).getText().toString();
			String jybl = ((EditText) child.findViewById(R.id.et_jybl)).getText().toString();
            String etdz = ((EditText) child.findViewById(R.id.et_dz)).getText().toString();

            String etlxdh = ((EditText) child.findViewById(R.id.et_lxdh)).getText().toString();
			if (etVnsrsbh.isEmpty()) {
				toast("买方信息("+(i+1)+")的纳税人识别号不能为空");
				return;
			}
			if (etVxm.isEmpty()) {
				toast("买方信息("+(i+1)+")的姓名不能为空");
				return;
			}
			if (tVzjzlObject==null) {
				toast("买方信息("+(i+1)+")的证件种类不能为空");
				return;
			}
			if (tVzjhmString.isEmpty()) {
				toast("买方信息("+(i+1)+")的证件号码不能为空");
				return;
			}
			if (szfe.isEmpty()) {
				toast("买方信息("+(i+1)+")的所占份额不能为空");
				return;
			}
			if (jybl.isEmpty()) {
				toast("买方信息("+(i+1)+")的交易比例不能为空");
				return;
			}
			if (etdz.isEmpty()) {
				toast("买方信息("+(i+1)+")的地址不能为空");
				return;
			}
			if (etlxdh.isEmpty()) {
				toast("买方信息("+(i+1)+")的联系电话不能为空");
				return;
			}
			
			szfe2 += Double.parseDouble(szfe);
			jybl2 += Double.parseDouble(jybl);
			buy.append("&lt;csfnsrxxGridlb&gt;");
			buy.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
			buy.append("&lt;bdfe2&gt;"+embeddedXmlText(jybl)+"&lt;/bdfe2&gt;");
			buy.append("&lt;dz&gt;"+embeddedXmlText(etdz)+"&lt;/dz&gt;");
			buy.append("&lt;nsrsbh&gt;"+embeddedXmlText(etVnsrsbh)+"&lt;/nsrsbh&gt;");
			// Buyer elements leave the first-acquisition fields empty.
			buy.append("&lt;scqdFwfs&gt;&lt;/scqdFwfs&gt;");
			buy.append("&lt;lxdh&gt;"+embeddedXmlText(etlxdh)+"&lt;/lxdh&gt;");
			buy.append("&lt;sfzjhm&gt;"+embeddedXmlText(tVzjhmString)+"&lt;/sfzjhm&gt;");
			buy.append("&lt;gjDm&gt;"+embeddedXmlText(tVgjObjects)+"&lt;/gjDm&gt;");
			buy.append("&lt;scqdFwsj&gt;&lt;/scqdFwsj&gt;");
			buy.append("&lt;jyfuuid&gt;&lt;/jyfuuid&gt;");
			buy.append("&lt;sjtbSj&gt;&lt;/sjtbSj&gt;");
			buy.append("&lt;yxqq&gt;&lt;/yxqq&gt;");
			buy.append("&lt;zrfcsfbz&gt;0&lt;/zrfcsfbz&gt;");
			buy.append("&lt;djxh&gt;"+embeddedXmlText(tVdjxh)+"&lt;/djxh&gt;");
			buy.append("&lt;lrrDm&gt;"+lrrDm+"&lt;/lrrDm&gt;");
			buy.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;");
			buy.append("&lt;gmfzxqsbz&gt;&lt;/gmfzxqsbz&gt;");
			buy.append("&lt;scqdFwcb&gt;&lt;/scqdFwcb&gt;");
			buy.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
			buy.append("&lt;zcqrbz&gt;Y&lt;/zcqrbz&gt;");
			buy.append("&lt;nsrmc&gt;"+embeddedXmlText(etVxm)+"&lt;/nsrmc&gt;");
			buy.append("&lt;fwtcDm&gt;&lt;/fwtcDm&gt;");
			buy.append("&lt;bz&gt;&lt;/bz&gt;");
			buy.append("&lt;yxqz&gt;&lt;/yxqz&gt;");
			buy.append("&lt;szfe2&gt;"+embeddedXmlText(szfe)+"&lt;/szfe2&gt;");
			buy.append("&lt;sfzjzlDm&gt;"+embeddedXmlText(tVzjzlObject)+"&lt;/sfzjzlDm&gt;");
			buy.append("&lt;ewbhxh&gt;1&lt;/ewbhxh&gt;");
			buy.append("&lt;dyEwbhxh&gt;1&lt;/dyEwbhxh&gt;");
			buy.append("&lt;hyDm&gt;&lt;/hyDm&gt;");
			buy.append("&lt;djzclxDm&gt;&lt;/djzclxDm&gt;");
			buy.append("&lt;zzsybnsr&gt;&lt;/zzsybnsr&gt;");
			buy.append("&lt;/csfnsrxxGridlb&gt;");
		}
		// Totals must match exactly: sellers 50 and 50 against one buyer of 100 pass, while
		// sellers 60 against buyers 50 stop here.
		if (!szfe1.equals(szfe2)) {
			toast("卖方与买方所占份额不相等,请重新录入");
			return;
		}
		if (!jybl1.equals(jybl2)) {
			toast("卖方与买方交易比例不相等,请重新录入");
			return;
		}
		//数据组合
		loadingDialog.show();	
		calendar.setTime(new Date());
		// One timestamp is used both in the header and in the bundle for the next screen. With an
		// empty sxid, lrrq and yshsj get it and xgrq is empty; otherwise only xgrq gets it.
		String time = DateUtils.formatDate(calendar.getTime());
		//报送
		String s = "<DzswjYtdSxVO>"
				+"<xgrq>"+(sxid.isEmpty()?"":time)+"</xgrq>"
				+"<lrrDm>"+lrrDm+"</lrrDm>"
				+"<yshryDm></yshryDm>"
				+"<dzbzdszlDm>BDA0610305</dzbzdszlDm>"
				+"<xtbm>"+"DZSWJAPP"+"</xtbm>"
				+"<ywyDm>A03</ywyDm>"
				+"<lrrq>"+(sxid.isEmpty()?time:"")+"</lrrq>"
				+"<yshsj>"+(sxid.isEmpty()?time:"")+"</yshsj>"
				+"<djxh>"+xmlText(registrationNo)+"</djxh>"
				+"<sxblztDm>"+(sxData==null?"":sxData.get("sxblztDm"))+"</sxblztDm>"
				+"<czlx>"+(sxid.isEmpty()?"01":"02")+"</czlx>"
				+"<ysbtghzzlDm></ysbtghzzlDm>"
				+"<zgswskfjDm>"+xmlText(slswjg.toString().substring(0, 10))+1+"</zgswskfjDm>"
				+"<nsrmc>"+xmlText(et_xm.getText())
				+"</nsrmc>"
				+"<lcslid>"+(sxData==null?"":sxData.get("lcslid"))+"</lcslid>"
				+"<slswsxDm>"+"SXW061000001"+"</slswsxDm>"
				+"<sqlsh></sqlsh>"
				+"<filename></filename>"
				+"<sxbt>二手房交易信息采集</sxbt>"
				+"<slyj></slyj>"
				+"<spjg></spjg>"
				+"<xgrDm>"+lrrDm+"</xgrDm>"
				+"<cxbz>N</cxbz>"
				+"<lcswsxDm>LCSXW061000001</lcswsxDm>"
				+"<xzqhszDm>"+xmlText(xzqhszDm)+"</xzqhszDm>"
				+"<zgswjDm>"+xmlText(slswjg)+"</zgswjDm>"
				+"<sjgsdq>"+(sxData==null?"":sxData.get("sjgsdq"))+"</sjgsdq>"
				+"<xybz>"+"Y"+"</xybz>"
				+"<nsrsbh>"+xmlText(taxpayerId)+"</nsrsbh>"
				+"<sxid>"+xmlText(sxid)+"</sxid>"
				+"<scsxid></scsxid>"
				+"<url></url>"
				+"<yhid></yhid>"
				+"<wsbjqx></wsbjqx>"
				+"<dlrsfzjhm>"+xmlText(sfzhm)+"</dlrsfzjhm>"
				+"<dlrxm>"+xmlText(xm)+"</dlrxm>"
				+"</DzswjYtdSxVO>"
				+"<DzswjYtdFlzlxxGrid></DzswjYtdFlzlxxGrid>"
				+"<DzswjYtdQtxxVO><request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;"
				+"&lt;!--用XMLSpy v2012产生的 XML文件(http://www.altova.com)--&gt;"
				+"&lt;taxML xsi:type=\"HXZGSB01779Request\" bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_SB_01779_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;"
				+"&lt;fcjycjbdywbw bbh=\"1.0\" xmlbh=\"11111\" xmlmc=\"22222\"&gt;"
				+"&lt;fcjycjbd&gt;"
				+"&lt;SBCxsFcjycxVO&gt;"
				+"&lt;zrfdjxh&gt;&lt;/zrfdjxh&gt;" 
				+"&lt;zrfnsrsbh&gt;&lt;/zrfnsrsbh&gt;"
				+"&lt;csfdjxh&gt;&lt;/csfdjxh&gt;"
				+"&lt;csfnsrsbh&gt;&lt;/csfnsrsbh&gt;"
				+"&lt;fybh&gt;&lt;/fybh&gt;"
				+"&lt;htbh&gt;&lt;/htbh&gt;"
				+"&lt;fwdz&gt;&lt;/fwdz&gt;"
				+"&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;"
				+"&lt;/SBCxsFcjycxVO&gt;"
				+"&lt;fyjyxxGrid&gt;"
				+"&lt;fyjyxxGridlb&gt;"
				+"&lt;SBCxsFcjycjxxVO&gt;"
				+"&lt;fwuuid&gt;&lt;/fwuuid&gt;"
				+"&lt;xgrDm&gt;&lt;/xgrDm&gt;"
				+"&lt;zfbz1&gt;N&lt;/zfbz1&gt;"
				+"&lt;fcjyfsDm&gt;&lt;/fcjyfsDm&gt;"
				+"&lt;qsqszylbDm&gt;"+embeddedXmlText(qszyfs)+"&lt;/qsqszylbDm&gt;"
				+"&lt;qsqszydxDm&gt;"+embeddedXmlText(qszydx)+"&lt;/qsqszydxDm&gt;"
				+"&lt;tdzzsKccb&gt;&lt;/tdzzsKccb&gt;"
				+"&lt;fyjbxxuuid&gt;&lt;/fyjbxxuuid&gt;"
				+"&lt;bdcxmmc&gt;"+"dwcs"+"&lt;/bdcxmmc&gt;"
				+"&lt;htqdsj&gt;"+embeddedXmlText(htqdrq)+"&lt;/htqdsj&gt;"
				+"&lt;htbh&gt;&lt;/htbh&gt;"
				+"&lt;dqyskje&gt;"+"1000000"+".0&lt;/dqyskje&gt;"
				+"&lt;sjtbSj&gt;&lt;/sjtbSj&gt;"
				+"&lt;nextfcjycjxxuuid&gt;&lt;/nextfcjycjxxuuid&gt;"
				+"&lt;fwcqzsh&gt;&lt;/fwcqzsh&gt;"
				+"&lt;sfptzfbz&gt;Y&lt;/sfptzfbz&gt;"
				+"&lt;qsqszyytDm&gt;"+embeddedXmlText(qszyyt)+"&lt;/qsqszyytDm&gt;"
				+"&lt;grsdsKchlfy&gt;&lt;/grsdsKchlfy&gt;"
				+"&lt;lrrDm&gt;"+lrrDm+"&lt;/lrrDm&gt;"
				+"&lt;tdsyzbh&gt;&lt;/tdsyzbh&gt;"
				+"&lt;kfbdcxmbh&gt;A01B44060820150001&lt;/kfbdcxmbh&gt;"
				+"&lt;jyjg&gt;"+embeddedXmlText(jyjg)+"&lt;/jyjg&gt;"
				+"&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;"
				+"&lt;dqysskssyf&gt;&lt;/dqysskssyf&gt;"
				+"&lt;pgqsJyjg&gt;&lt;/pgqsJyjg&gt;"
				+"&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"
				+"&lt;zlfclfbz&gt;"+"1"+"&lt;/zlfclfbz&gt;"
				+"&lt;dj&gt;&lt;/dj&gt;"
				+"&lt;wbmjyjg&gt;&lt;/wbmjyjg&gt;"
				+"&lt;bz&gt;&lt;/bz&gt;"
				+"&lt;htje&gt;"+embeddedXmlText(htje)+"&lt;/htje&gt;"
				+"&lt;ewbhxh&gt;1&lt;/ewbhxh&gt;"
				+"&lt;ysbbz&gt;N&lt;/ysbbz&gt;"
				+"&lt;/SBCxsFcjycjxxVO&gt;"
				+fyjbxxVO//房源基本信息
				+"&lt;zrfnsrxxGrid&gt;"
				+sale
				+"&lt;/zrfnsrxxGrid&gt;"
				+"&lt;csfnsrxxGrid&gt;"
				+buy
				+"&lt;/csfnsrxxGrid&gt;"
				+"&lt;/fyjyxxGridlb&gt;"
				+"&lt;/fyjyxxGrid&gt;"
				+"&lt;/fcjycjbd&gt;"
				+"&lt;/fcjycjbdywbw&gt;"
				+"&lt;/taxML&gt;</request></DzswjYtdQtxxVO>";
		// The body holds the DzswjYtdSxVO header, an empty attachment grid and the escaped taxML
		// document inside request.
		Map<String, Object> params = new HashMap<>();
		params.put("s", s);
		params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");
		// On success, reads the new sxid from dzswjYtdSxVO and passes sxid, title, agent ID, agent
		// name and time, in that order, to YtdhzcxFragment under "ytdhz".
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object data) {
				loadingDialog.dismiss();
				String data_beforeEncrypt = JSONUtils.toJson((Map<String, Object>)data);
				Map<String, Object> jsonAsMap = JSONUtils.parseMap(data_beforeEncrypt);
				Map<String, Object> sxMap = (Map<String, Object>) jsonAsMap.get("dzswjYtdSxVO");
				// This local sxid hides the static field, which stays unchanged.
				String sxid=(String) sxMap.get("sxid");
				Bundle bundle = new Bundle();
				ArrayList<String> ytdhzScxTasksList = new ArrayList<String>();
				ytdhzScxTasksList.add(sxid);
				ytdhzScxTasksList.add("房产交易信息采集");
				ytdhzScxTasksList.add(et_sfzhm.getText().toString());
				ytdhzScxTasksList.add(et_xm.getText().toString());
				ytdhzScxTasksList.add(time);
				bundle.putStringArrayList("ytdhz", ytdhzScxTasksList);
				nextFragment(new YtdhzcxFragment(), bundle, false, false);
			}
			
			@Override
			public void handleError(RemoteServiceInvokeError error,
					String message) {
				// Closes the loading dialog before the default error handling, so the form stays
				// usable for another try.
				loadingDialog.dismiss();
				super.handleError(error, message);
			}
			
		});

	}
	
}
