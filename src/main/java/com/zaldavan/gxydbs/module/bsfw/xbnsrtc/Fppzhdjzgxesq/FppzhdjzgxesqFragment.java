/*
 * Drives a form for applying for invoice types and maximum invoicing limits, in which each
 * invoice-type item is a map in pzhdxxList paired with an inflated view in itemViews, and the
 * buyer details live in gprxxMap. On creation it restores earlier input from the XbnsrtcDataUtils
 * "fppzhdjzgxe" data map, or, when no buyer data was saved, queries the server for existing items
 * and buyer info. It also loads any missing code dictionaries into the same singleton. On confirm
 * it validates, writes the buyer info, the items, an escaped request XML, a print map and state
 * "1" back into that data map, and then navigates back.
 */
package com.zaldavan.gxydbs.module.bsfw.xbnsrtc.Fppzhdjzgxesq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.xbnsrtc.XbnsrtcDataUtils;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorImageView;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票票种核定及最高限额申请
 */
public class FppzhdjzgxesqFragment extends BaseFragment {

	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcView; // 纳税人名称

	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhView; // 纳税人识别号

	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqView; // 申请日期

	@ViewInject(R.id.ll_layout_pzhdxx)
	private AutoLinearLayout pzhdxxLayout; // 票种核定信息布局

	@ViewInject(R.id.ed_gprxm)
	private EditText gprxmEditText; // 购票人姓名

	@ViewInject(R.id.ed_gprlxfs)
	private EditText lxdhEditText; // 购票人联系方式

	@ViewInject(R.id.tv_sfzjlx)
	private TextView sfzjlxView; // 身份证件类型

	@ViewInject(R.id.ed_sfzjhm)
	private EditText sfzjhmEditText; // 身份证件号码

	/**
	 * Read once when the fragment is constructed, so it holds whatever taxpayer GlobalVar had at
	 * that moment.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Buyer info shared by the restore path, the server query, the ID-type picker and the confirm
	 * handler, and read again by buildSqspXml.
	 */
	private Map<String, Object> gprxxMap = new HashMap<String, Object>();

	/**
	 * Kept in the same order as pzhdxxList; each view's tag is its item map, which lets the delete
	 * handler renumber the items through the views.
	 */
	private List<View> itemViews = new ArrayList<View>(); // item布局
	private List<Map<String, Object>> pzhdxxList = new ArrayList<Map<String, Object>>();
	/**
	 * Overwritten by every updateTaxFlags call, so these two fields only reflect the last item
	 * processed; the per-item flags are the isPpzgxe and isZpzgxe map entries.
	 */
	private Boolean isGeneralVat = false; // 是否普票
	private Boolean isSpecialVat = false; // 是否专票

	/**
	 * Set afresh by each buildSqspXml call and used there as the lcslid, the sxid and the zip file
	 * name.
	 */
	private String lcslid = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_fppzhdjzgxesq, container, false);
		// Injection must come before init, because fillForm writes to the injected views straight
		// away.
		ViewUtils.inject(this, contentView);
		init();
		return contentView;
	}

	private void init() {
		setTitle("发票票种核定及最高限额申请");
		fillForm();
		loadDictionaries();
	}

	private void fillForm() {

		nsrmcView.setText(nsrdjxx.getNsrmc());
		nsrsbhView.setText(nsrdjxx.getNsrsbh());

		// An empty date means none was fetched yet; the server date is then stored in the
		// singleton, so later openings and buildSqspXml reuse the same value.
		String sqrq = XbnsrtcDataUtils.getInstance().getSqrq();
		if (sqrq.isEmpty()) {
			DateUtils.getServerDate(mActivity, new ServerTimeListener() {
				@Override
				public void onServerTime(String returnDate) {
					sqrqView.setText(returnDate);
					XbnsrtcDataUtils.getInstance().setSqrq(returnDate);
				}
			});
		} else {
			sqrqView.setText(sqrq);
		}

		// 已经填写过的数据
		Map<String, Object> module = XbnsrtcDataUtils.getInstance().getDataMap();
		// Assumes the "fppzhdjzgxe" entry already exists in the module map; both fillForm and the
		// confirm handler cast and use it without a null check.
		Map<String, Object> data = (Map<String, Object>) module
				.get("fppzhdjzgxe");

		if (data.get("gprxx") != null) {
			gprxxMap = (Map<String, Object>) data.get("gprxx");
			fillGprInfo(gprxxMap);
		}

		if (data.get("pzhdxx") != null) {
			List<Map<String, Object>> pzhdxx = (List<Map<String, Object>>) data
					.get("pzhdxx");
			if (pzhdxx.size() > 0) {
				// Works on a deep copy, so edits here only reach the saved data when confirm
				// writes the list back. Indexes restart at "1" and follow the list order.
				this.pzhdxxList = PbUtils.deepCopyList(pzhdxx);
				int index = 0;
				for (Map<String, Object> map : pzhdxxList) {
					index++;
					map.put("index", "" + index);
					// 加载子布局
					View itemView = LayoutInflater.from(mActivity).inflate(
							R.layout.item_ppzhxx, null);
					itemView.setTag(map);

					itemViews.add(itemView);
					pzhdxxLayout.addView(itemView);
					// 绑定子View的事件
					bindItemView(itemView);

				}
			}
		}

		// 加载票种核定信息
		if (gprxxMap.size() == 0) {
			// The server queries run only when no buyer info was restored. The items query runs
			// even if items were restored above, and its handler replaces pzhdxxList and appends
			// another set of views.
			queryPzhdxx();
			queryGprInfo();
		}

	}

	@OnClick({ R.id.btn_sure, R.id.ll_xzpzhdxx, R.id.tv_sfzjlx })
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sure: // 确认

			// Nothing is saved and the fragment stays open unless every check in validateInput
			// passes.
			if (validateInput()) {

				// 保存当前的输入信息
				gprxxMap.put("gprxm", gprxmEditText.getText().toString()
						.trim());
				gprxxMap.put("lxdh", lxdhEditText.getText().toString().trim());
				gprxxMap.put("sfzjhm", sfzjhmEditText.getText().toString()
						.trim());

				// 已经填写过的数据
				Map<String, Object> module = XbnsrtcDataUtils.getInstance().getDataMap();
				Map<String, Object> data = (Map<String, Object>) module
						.get("fppzhdjzgxe");

				// The ID type code and name reach gprxxMap only through the picker below or
				// through fillGprInfo.
				data.put("gprxx", PbUtils.deepCopy((HashMap<String, Object>) gprxxMap));
				data.put(
						"pzhdxx",
						PbUtils.deepCopyList(pzhdxxList));
				// "bcbw" gets the XML built from the current list and buyer map, and "pdf" gets
				// the form and grid map from buildRequestMap.
				data.put("bcbw", buildSqspXml());
				data.put("pdf", buildRequestMap());
				data.put("state", "1");
				mActivity.onBackPressed();
			}

			break;

		case R.id.ll_xzpzhdxx: // 新增票种核定信息
			addItem();
			break;
		case R.id.tv_sfzjlx: // 购票人身份证件类型
			// The list is loaded asynchronously by loadDictionaries, so a tap before it arrives
			// only shows a toast.
			if (XbnsrtcDataUtils.getInstance().getSfzjlxList().size() > 0) {
				PbUtils.showCallDmDialog(mActivity, "身份证件类型",
						XbnsrtcDataUtils.getInstance().getSfzjlxList(), new CallDm() {
							@Override
							public void onPairSelected(String dm, String mc) {
								sfzjlxView.setText(mc);
								sfzjlxView.setTag(dm);

								// Stores both the code and the name; fillGprInfo prefers the name
								// when the form is filled again later.
								gprxxMap.put("sfzjzlDm", dm);
								gprxxMap.put("sfzjzlmc", mc);
							}
						});
			}else {
				toast("暂未获取到身份证件类型数据");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, showing one toast for it. The item checks
	 * come first and look at every item: each must have a type code and a positive quantity, so
	 * with items whose sl values are "5" and "0", the second item fails.
	 */
	private Boolean validateInput() {
		if (pzhdxxList.size() == 0) {
			toast("请增加票种核定信息");
			return false;
		}

		for (Map<String, Object> map : pzhdxxList) {
			if (WdsbUtils.toNonNullString(map.get("fpzlDm")).isEmpty()) {
				toast("请选择发票种类");
				return false;
			}

			// The quantity is first turned into a string, so a missing sl becomes "null" before it
			// goes to toAmountString.
			if (Double.valueOf(WdsbUtils.toAmountString((Object) ("" + map.get("sl"))))
					<= 0) {
				toast("请填写数量");
				return false;
			}
		}

		if (gprxmEditText.getText().toString().isEmpty()) {
			toast("购票人不能为空");
			return false;
		}

		if (lxdhEditText.getText().toString().isEmpty()) {
			toast("购票人联系方式不能为空");
			return false;
		}

		if (sfzjlxView.getText().toString().isEmpty()) {
			toast("身份证件类型不能为空");
			return false;
		}

		if (sfzjhmEditText.getText().toString().isEmpty()) {
			toast("身份证号码不能为空");
			return false;
		}

		return true;
	}

	private void addItem() {

		// The new item is numbered one past the current count; for example, with two items the new
		// one gets index 3. The index is stored here as an Integer, while the other paths store a
		// String.
		int i = pzhdxxList.size() + 1;

		// 增加新的数据
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("index", i);
		pzhdxxList.add(data);

		// 加载子布局
		View itemView = LayoutInflater.from(mActivity).inflate(
				R.layout.item_ppzhxx, null);
		itemView.setTag(data);

		itemViews.add(itemView);
		pzhdxxLayout.addView(itemView);
		// 绑定子View的事件
		bindItemView(itemView);

	}

	/**
	 * Wires one item view to the map in its tag. Each picker writes its code and name into that
	 * map, so pzhdxxList stays current without any separate save step.
	 */
	private void bindItemView(final View itemView) {

		TextView tv_hdxxtitle = (TextView) itemView
				.findViewById(R.id.tv_hdxxtitle);
		ColorImageView iv_delete = (ColorImageView) itemView
				.findViewById(R.id.iv_delete);

		final TextView fpzlView = (TextView) itemView.findViewById(R.id.tv_fpzl);
		final TextView lcView = (TextView) itemView.findViewById(R.id.tv_lc);
		final EditText slEditText = (EditText) itemView.findViewById(R.id.ed_sl);
		final TextView ppkpxeView = (TextView) itemView
				.findViewById(R.id.tv_ppkpxe);
		final TextView zpkpxeView = (TextView) itemView
				.findViewById(R.id.tv_zpkpxe);

		final Map<String, Object> itemData = (Map<String, Object>) itemView
				.getTag();

		tv_hdxxtitle.setText("票种核定信息(" + itemData.get("index") + ")");
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is removed from all three places: the view list, the data list and the
				// layout. The items left are then renumbered from 1 in view order, so deleting
				// item 2 of 3 makes the old item 3 become item 2, in both its title and its
				// "index".
				itemViews.remove(itemView);
				pzhdxxList.remove(itemData);
				pzhdxxLayout.removeView(itemView);

				// 重新编号
				int i = 0;
				for (View item : itemViews) {
					View view = item;
					i++;
					TextView tv_hdxxtitle = (TextView) view
							.findViewById(R.id.tv_hdxxtitle);

					tv_hdxxtitle.setText("票种核定信息(" + i + ")");

					Map<String, Object> map = (Map<String, Object>) view
							.getTag();
					map.put("index", "" + i);
				}
			}
		});

		// 发票种类
		fpzlView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XbnsrtcDataUtils.getInstance().getFpzlList().size() > 0) {

					PbUtils.showCallDmDialog(mActivity, "发票种类代码", XbnsrtcDataUtils
							.getInstance().getFpzlList(), new CallDm() {

						@Override
						public void onPairSelected(String dm, String mc) {

							// With more than one item, a pick is rejected if any item, including
							// this one, already holds that code. With a single item no check is
							// made.
							if (pzhdxxList.size() > 1) {
								for (Map<String, Object> item : pzhdxxList) {
									if (dm.equals(item.get("fpzlDm"))) {
										toast("您已对该发票种类进行了维护，请重选选择");
										return;
									}
								}
							}

							fpzlView.setText(mc);
							itemData.put("fpzlDm", dm);
							itemData.put("fpzlmc", mc);

							// Recomputes this item's ordinary and special VAT flags from the
							// chosen name; the two limit pickers below are enabled by those flags.
							updateTaxFlags(itemData);

						}
					});
				}
			}
		});

		// 联次
		lcView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XbnsrtcDataUtils.getInstance().getLcList().size() > 0) {
					PbUtils.showCallDmDialog(mActivity, "联次",
							XbnsrtcDataUtils.getInstance().getLcList(), new CallDm() {
								@Override
								public void onPairSelected(String dm, String mc) {
									lcView.setText(mc);
									itemData.put("lcDm", dm);
									itemData.put("lcmc", mc);
								}
							});
				}

			}
		});

		// 数量
		slEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the trimmed text on every edit, which is the "sl" value that
				// validateInput and both builders read.
				itemData.put("sl", s.toString().trim());
			}
		});

		// 普票最高限额
		ppkpxeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The item must have isPpzgxe set to true by updateTaxFlags, which happens only
				// for a type name containing the ordinary VAT invoice text.
				if (itemData.containsKey("isPpzgxe")
						&& (Boolean) itemData.get("isPpzgxe")) {
					if (XbnsrtcDataUtils.getInstance().getZgkpxeList().size() > 0) {
						PbUtils.showCallDmDialog(mActivity, "最高开票限额",
								XbnsrtcDataUtils.getInstance().getZgkpxeList(), new CallDm() {
									@Override
									public void onPairSelected(String dm,
											String mc) {
										// Both limit pickers write the same dffpzgkpxeDm and
										// dffpzgkpxemc keys, so an item holds one limit, and both
										// views show it when the item is bound again.
										itemData.put("dffpzgkpxeDm", dm);
										itemData.put("dffpzgkpxemc", mc);
										ppkpxeView.setText(mc);
									}
								});
					}

				} else {
					toast("发票种类是增值税普通发票才能选择");
				}
			}
		});

		// 专票最高开票限额
		zpkpxeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs isZpzgxe, which updateTaxFlags sets only for a type name that contains the
				// special VAT invoice text.
				if (itemData.containsKey("isZpzgxe")
						&& (Boolean) itemData.get("isZpzgxe")) {

					if (XbnsrtcDataUtils.getInstance().getZgkpxeList().size() > 0) {
						PbUtils.showCallDmDialog(mActivity, "最高开票限额",
								XbnsrtcDataUtils.getInstance().getZgkpxeList(), new CallDm() {
									@Override
									public void onPairSelected(String dm,
											String mc) {
										itemData.put("dffpzgkpxeDm", dm);
										itemData.put("dffpzgkpxemc", mc);
										zpkpxeView.setText(mc);

									}
								});

					}
				} else {
					toast("发票种类是增值税专用发票才能选择");
				}

			}
		});


		// 加载默认值
		fpzlView.setText(WdsbUtils.toNonNullString(itemData.get("fpzlmc")));

		lcView.setText(WdsbUtils.toNonNullString(itemData.get("lcmc")));

		// The watcher above is already attached at this point, so this setText fires
		// afterTextChanged and writes the shown text back into "sl".
		slEditText.setText(WdsbUtils.toNonNullString(itemData.get("sl")));

		ppkpxeView.setText(WdsbUtils.toNonNullString(itemData.get("dffpzgkpxemc")));
		zpkpxeView.setText(WdsbUtils.toNonNullString(itemData.get("dffpzgkpxemc")));

	}

	/**
	 * Checks fpzlmc for each VAT invoice name and writes both flags into the item. For example, a
	 * name containing the special VAT invoice text gives isZpzgxe true and isPpzgxe false, and a
	 * name containing neither gives false for both.
	 */
	private void updateTaxFlags(Map<String, Object> item) {
		isGeneralVat = false;
		isSpecialVat = false;

		if(item.get("fpzlmc").toString().contains("增值税普通发票")){
			isGeneralVat = true;
		}

		if(item.get("fpzlmc").toString().contains("增值税专用发票")){
			isSpecialVat = true;
		}

		item.put("isPpzgxe", isGeneralVat);
		item.put("isZpzgxe", isSpecialVat);

	}

	/**
	 * Fills the buyer fields from gprMap. For the ID type it uses the stored name if there is one;
	 * otherwise it looks up the name from the code in dm_gy_sfzjlx asynchronously, then saves that
	 * name into gprMap so the next fill can skip the lookup.
	 */
	private void fillGprInfo(Map<String, Object> gprMap) {
		gprxmEditText.setText(WdsbUtils.toNonNullString(gprMap.get("gprxm")));
		lxdhEditText.setText(WdsbUtils.toNonNullString(gprMap.get("lxdh")));
		sfzjhmEditText.setText(WdsbUtils.toNonNullString(gprMap.get("sfzjhm")));
		if (gprMap.containsKey("sfzjzlmc")) {
			sfzjlxView.setText(WdsbUtils.toNonNullString(gprMap.get("sfzjzlmc")));
		} else if (gprMap.containsKey("sfzjzlDm")) {
			DMUtils.queryDictValue(this.mActivity, "dm_gy_sfzjlx", "sfzjlx_dm",
					"" + gprMap.get("sfzjzlDm"), new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object result) {
							sfzjlxView.setText(result + "");
							sfzjlxView.setTag("" + gprMap.get("sfzjzlDm"));
							gprMap.put("sfzjzlmc", result + "");

						}
					});
		}
	}



	/**
	 * 查询购票人信息
	 */
	private void queryGprInfo() {

		// The request body is the registration number wrapped in a djxh tag, and the transaction
		// is chosen by tranId; queryPzhdxx uses the same shape.
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("s",
				"<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		requestParamsMap
				.put("tranId", "SWZJ.HXZG.FP.CXNSRPZHDGPRXX");// 查询购票人信息

		RemoteServiceInvoker.invokeService("D6666",
				requestParamsMap, new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						Map<String, Object> resultMap = (Map<String, Object>) result;

						if (resultMap.get("fppzhdgprxxGrid") != null) {
							Map<String, Object> fppzhdgprxxGridMap = (Map<String, Object>) resultMap
									.get("fppzhdgprxxGrid");

							List<Map<String, Object>> fppzhdgprxxGridlbList = JSONUtils
									.getListValue(fppzhdgprxxGridMap,
											"fppzhdgprxxGridlb");

							// Only the first buyer row returned is used to fill the form.
							if (!fppzhdgprxxGridlbList.isEmpty()) {
								fillGprInfo(fppzhdgprxxGridlbList.get(0));
							}
						}
					}
				});
	}

	/**
	 * 查询票种核定信息
	 */
	private void queryPzhdxx() {

		// The progress dialog is dismissed only inside handleResult.
		AnimDialogHelper.alertProgressMessage(mActivity);
		// 查询票种核定信息
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("s",
				"<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		requestParamsMap.put("tranId",
				"SWZJ.HXZG.FP.CXNSRPZHDXX"); // 查询票种核定

		RemoteServiceInvoker.invokeService("D6666",
				requestParamsMap, new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, Object> resultMap = (Map<String, Object>) result;
						if (resultMap.get("pzhdxxGrid") != null) {

							Map<String, Object> pzhdxxGridMap = (Map<String, Object>) resultMap
									.get("pzhdxxGrid");

							List<Map<String, Object>> pzhdxxGridlbList = JSONUtils
									.getListValue(pzhdxxGridMap,
											"pzhdxxGridlb");

							if (pzhdxxGridlbList.size() > 0) {

								for (Map<String, Object> map : pzhdxxGridlbList) {
									// Each server row's myzggpsl becomes the editable quantity
									// "sl" before the rows are copied.
									map.put("sl", map.get("myzggpsl"));
								}

								// The whole list is replaced here, and then each item gets its VAT
								// flags, a 1-based string index, a view and its bindings.
								pzhdxxList= PbUtils.deepCopyList(pzhdxxGridlbList);

								int i = 0;
								for (Map<String, Object> mapItem : pzhdxxList) {
									updateTaxFlags(mapItem);
									i++;
									mapItem.put("index", "" + i);

									// 加载子布局
									View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_ppzhxx, null);
									itemView.setTag(mapItem);

									itemViews.add(itemView);
									pzhdxxLayout.addView(itemView);
									// 绑定子View的事件
									bindItemView(itemView);
								}
							}
						}
					}
				});
	}

	/**
	 * 私有方法，加载必须的数据
	 */
	private void loadDictionaries() {

		// If any one of the three lists is empty, all three are fetched in a single dictionary
		// query; each is stored only when the result contains its key.
		if (XbnsrtcDataUtils.getInstance().getSfzjlxList().size() == 0
				|| XbnsrtcDataUtils.getInstance().getLcList().size() == 0
				|| XbnsrtcDataUtils.getInstance().getZgkpxeList().size() == 0) {
			DMUtils.queryDictsByNames(mActivity, new String[] {
					"dm_gy_sfzjlx", "DM_GY_LC", "DM_FP_DFFPZGKPXE" },
					new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object result) {
							Map<String, Object> resultMap = (Map<String, Object>) result;

							// 身份证件类型
							if (resultMap.containsKey("dm_gy_sfzjlx")) {
								XbnsrtcDataUtils.getInstance().setSfzjlxList(
										(List<Map<String, Object>>) resultMap
												.get("dm_gy_sfzjlx"));
							}
							// 联次
							if (resultMap.containsKey("DM_GY_LC")) {
								XbnsrtcDataUtils.getInstance().setLcList(
										(List<Map<String, Object>>) resultMap
												.get("DM_GY_LC"));
							}
							// 发票限额
							if (resultMap.containsKey("DM_FP_DFFPZGKPXE")) {
								XbnsrtcDataUtils
										.getInstance()
										.setZgkpxeList(
												(List<Map<String, Object>>) resultMap
														.get("DM_FP_DFFPZGKPXE"));
							}
						}
					});
		}

		// 发票种类
		if (XbnsrtcDataUtils.getInstance().getFpzlList().size() == 0) {
			// Filters the dm_fp_fpzl dictionary by category codes 1 to 5 and by the Y flags, and
			// sends it through the separate D1055 service.
			String paramsStr = "{\"value\": [{\"param\": [{\"fplb_dm\": [\"1\", \"2\", \"3\", \"4\", \"5\"]},{\"yxbz\": [\"Y\"]},{\"xybz\": [\"Y\"]}],\"dname\": \"dm_fp_fpzl\"}]}";

			RemoteServiceInvoker.invokeService(
					"D1055",
					JSONUtils.parseMap(paramsStr),
					new ServiceResponseHandler(mActivity) {
						@Override
						public void handleResult(Object result) {
							Map<String, List<Map<String, Object>>> dict = DMUtils
									.parseDictResponse((Map<String, Object>) result);
							if (dict.containsKey("dm_fp_fpzl")) {
								XbnsrtcDataUtils.getInstance().setFpzlList(
										dict.get("dm_fp_fpzl"));
							}
						}

						// The empty override means a failure leaves the type list empty, and
						// tapping the type picker then does nothing.
						@Override
						public void handleError(
								RemoteServiceInvokeError serviceError,
								final String returnCode) {
						}
					});
		}
	}

	/**
	 * 生成上送的XML
	 */
	private String buildSqspXml() {
		// Builds one pzhdsqspMxGridlb block per item, so two items give two blocks. The quantity
		// sl fills cpzgsl, mczggpsl and myzggpsl, and hdqcuuid fills sqspmxuuid. Angle brackets
		// are written as entities because this payload is placed as text inside the request
		// element further down.
		StringBuffer sb_fpzl = new StringBuffer();
		for (Map<String, Object> item : pzhdxxList) {
			sb_fpzl.append("&lt;pzhdsqspMxGridlb&gt;\n" + "&lt;sjgsdq&gt;"
					+ this.nsrdjxx.getSjgsdq() + "&lt;/sjgsdq&gt;\n"
					+ "&lt;dffpzgkpxe&gt;&lt;/dffpzgkpxe&gt;\n"
					+ "&lt;dffpzgkpxeDm&gt;"
					+ WdsbUtils.toNonNullString(item.get("dffpzgkpxeDm"))
					+ "&lt;/dffpzgkpxeDm&gt;\n" + "&lt;fpzlDm&gt;"
					+ WdsbUtils.toNonNullString(item.get("fpzlDm")) + "&lt;/fpzlDm&gt;\n"
					+ "&lt;sqspmxuuid&gt;"
					+ WdsbUtils.toNonNullString(item.get("hdqcuuid"))
					+ "&lt;/sqspmxuuid&gt;\n" + "&lt;zsbz&gt;&lt;/zsbz&gt;\n"
					+ "&lt;cpzgsl&gt;"
					+ WdsbUtils.toNonNullString(item.get("sl"))
					+ "&lt;/cpzgsl&gt;\n"
					+ "&lt;wtdkbz&gt;N&lt;/wtdkbz&gt;\n"
					+ "&lt;mczggpsl&gt;"
					+ WdsbUtils.toNonNullString(item.get("sl"))
					+ "&lt;/mczggpsl&gt;\n"
					+ "&lt;myzggpsl&gt;"
					+ WdsbUtils.toNonNullString(item.get("sl"))
					+ "&lt;/myzggpsl&gt;\n"
					+ "&lt;fppzhdczlxDm&gt;1&lt;/fppzhdczlxDm&gt;\n"
					+ "&lt;fpgpfsDm&gt;"
					+ WdsbUtils.toNonNullString(item.get("fpgpfsDm"))
					+ "&lt;/fpgpfsDm&gt;\n"
					+ "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" + "&lt;xgrDm&gt;"
					+ WdsbUtils.toNonNullString(item.get("xgrDm"))
					+ "&lt;/xgrDm&gt;\n" + "&lt;fpkjfsDm&gt;&lt;/fpkjfsDm&gt;\n"
					+ "&lt;sqspuuid&gt;&lt;/sqspuuid&gt;\n" + "&lt;lxkpsx&gt;"
					+ WdsbUtils.toNonNullString(item.get("lxkpsx"))
					+ "&lt;/lxkpsx&gt;\n" + "&lt;lxkpljxe&gt;"
					+ WdsbUtils.toNonNullString(item.get("lxkpljxe"))
					+ "&lt;/lxkpljxe&gt;\n" + "&lt;fplbDm&gt;"
					+ WdsbUtils.toNonNullString(item.get("fplbDm"))
					+ "&lt;/fplbDm&gt;\n" + "&lt;tdhyDm&gt;"
					+ WdsbUtils.toNonNullString(item.get("tdhyDm"))
					+ "&lt;/tdhyDm&gt;\n" + "&lt;fpzlmc&gt;"
					+ WdsbUtils.toNonNullString(item.get("fpzlmc"))
					+ "&lt;/fpzlmc&gt;\n" + "&lt;tkfsDm&gt;&lt;/tkfsDm&gt;\n"
					+ "&lt;skbz&gt;"
					+ WdsbUtils.toNonNullString(item.get("skbz")) + "&lt;/skbz&gt;\n"
					+ "&lt;defpbz&gt;"
					+ WdsbUtils.toNonNullString(item.get("defpbz"))
					+ "&lt;/defpbz&gt;\n" + "&lt;zppzDm&gt;"
					+ WdsbUtils.toNonNullString(item.get("zppzDm"))
					+ "&lt;/zppzDm&gt;\n" + "&lt;jldwDm&gt;"
					+ WdsbUtils.toNonNullString(item.get("jldwDm"))
					+ "&lt;/jldwDm&gt;\n" + "&lt;fpme&gt;&lt;/fpme&gt;\n"
					+ "&lt;/pzhdsqspMxGridlb&gt;");
		}

		StringBuffer sb = new StringBuffer();
		// Wraps the header, the item blocks and a single buyer block into the escaped body. The
		// application date is reused for sqrq, lrrDm, hzrq and slrq.
		sb.append("&lt;pzhdsqsp&gt;\n" + "&lt;sjgsdq&gt;"
				+ this.nsrdjxx.getSjgsdq() + "&lt;/sjgsdq&gt;\n"
				+ "&lt;hzswjgDm&gt;" + this.nsrdjxx.getZgswjDm()
				+ "&lt;/hzswjgDm&gt;\n" + "&lt;djxh&gt;"
				+ this.nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n"
				+ "&lt;hdslid&gt;&lt;/hdslid&gt;\n" + "&lt;sqrxm&gt;"
				+ WdsbUtils.getOperatorName() + "&lt;/sqrxm&gt;\n"
				+ "&lt;lcslid&gt;&lt;/lcslid&gt;\n" + "&lt;sqrq&gt;"
				+ XbnsrtcDataUtils.getInstance().getSqrq() + "&lt;/sqrq&gt;\n"
				+ "&lt;hzrDm&gt;&lt;/hzrDm&gt;\n" + "&lt;lrrDm&gt;"
				+ XbnsrtcDataUtils.getInstance().getSqrq() + "&lt;/lrrDm&gt;\n"
				+ "&lt;ljgpje&gt;&lt;/ljgpje&gt;\n"
				+ "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" + "&lt;hzrq&gt;"
				+ XbnsrtcDataUtils.getInstance().getSqrq() + "&lt;/hzrq&gt;\n"
				+ "&lt;ywpzuuid&gt;&lt;/ywpzuuid&gt;\n" + "&lt;swjgDm&gt;"
				+ this.nsrdjxx.getZgswjDm() + "&lt;/swjgDm&gt;\n"
				+ "&lt;slrq&gt;" + XbnsrtcDataUtils.getInstance().getSqrq()
				+ "&lt;/slrq&gt;\n" + "&lt;slrDm&gt;"
				+ this.nsrdjxx.getSsglyDm() + "&lt;/slrDm&gt;\n"

				+ "&lt;sqspuuid&gt;&lt;/sqspuuid&gt;\n"
				+ "&lt;blrysfzjlxDm&gt;&lt;/blrysfzjlxDm&gt;\n"
				+ "&lt;blrysfzjhm&gt;&lt;/blrysfzjhm&gt;\n" + "&lt;/pzhdsqsp&gt;"
				+ "&lt;pzhdsqspMxGrid&gt;\n" + sb_fpzl.toString()
				+ "&lt;/pzhdsqspMxGrid&gt;\n"
				+ "&lt;pzhdsqspGprGrid&gt;\n"
				+ "&lt;pzhdsqspGprGridlb&gt;\n" + "&lt;sjgsdq&gt;"
				+ this.nsrdjxx.getSjgsdq() + "&lt;/sjgsdq&gt;\n"
				+ "&lt;gpruuid&gt;&lt;/gpruuid&gt;\n" + "&lt;lxdh&gt;"
				+ WdsbUtils.toNonNullString(gprxxMap.get("lxdh"))
				+ "&lt;/lxdh&gt;\n" + "&lt;fppzhdczlxDm&gt;&lt;/fppzhdczlxDm&gt;\n"
				+ "&lt;gprxm&gt;" + WdsbUtils.toNonNullString(gprxxMap.get("gprxm"))
				+ "&lt;/gprxm&gt;\n" + "&lt;sqspuuid&gt;&lt;/sqspuuid&gt;\n"
				+ "&lt;lrrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/lrrDm&gt;\n"
				+ "&lt;sfzjzlDm&gt;" + WdsbUtils.toNonNullString(gprxxMap.get("sfzjzlDm"))
				+ "&lt;/sfzjzlDm&gt;\n"
				+ "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" + "&lt;sfzjhm&gt;"
				+ WdsbUtils.toNonNullString( gprxxMap.get("sfzjhm"))
				+ "&lt;/sfzjhm&gt;\n" + "&lt;gprqcuuid&gt;&lt;/gprqcuuid&gt;\n"
				+ "&lt;/pzhdsqspGprGridlb&gt;\n"
				+ "&lt;/pzhdsqspGprGrid&gt;\n" + "&lt;deletePzhdsqspgprVOList&gt;\n"
				+ "&lt;deletePzhdsqspgprVOListlb&gt;\n"
				+ "&lt;/deletePzhdsqspgprVOListlb&gt;\n"
				+ "&lt;/deletePzhdsqspgprVOList&gt;\n"
				+ "&lt;deletePzhdsqmxGridVOList&gt;\n"
				+ "&lt;deletePzhdsqmxGridVOListlb&gt;\n"
				+ "&lt;/deletePzhdsqmxGridVOListlb&gt;\n"
				+ "&lt;/deletePzhdsqmxGridVOList&gt;\n"
				+ "&lt;isQdFpdblc&gt;false&lt;/isQdFpdblc&gt;\n"
				+ "&lt;isQdZgkpxelc&gt;false&lt;/isQdZgkpxelc&gt;\n"
				+ "&lt;sfts&gt;false&lt;/sfts&gt;\n"
				+ "&lt;hjbz&gt;&lt;/hjbz&gt;\n"
				+ "&lt;sfwbnsr&gt;false&lt;/sfwbnsr&gt;");

		// A new id is made on every call, so each confirm produces a request with its own lcslid,
		// sxid and file name.
		lcslid = PbUtils.generateUuid();
		// 以下是电子税务局的接口
		StringBuilder sbuf = new StringBuilder();

		Map<String, Object> module = XbnsrtcDataUtils.getInstance().getDataMap();
		Map<String, Object> data = (Map<String, Object>) module
				.get("fppzhdjzgxe");

		sbuf.append("<DzswjYspSxVO>\n");
		sbuf.append("<xgrq></xgrq>\n");
		sbuf.append("<lrrDm>"+PbUtils.getAppDictCode()+"</lrrDm>\n");
		sbuf.append("<yshryDm></yshryDm>\n");
		// dzbzdszlDm, slswsxDm and lcswsxDm come from the module's data map, which the code here
		// never sets.
		sbuf.append("<dzbzdszlDm>"+data.get("dzbzdszlDm")+"</dzbzdszlDm>\n");
		sbuf.append("<xtbm>DZSWJAPP</xtbm>\n");
		sbuf.append("<ywyDm>A02</ywyDm>\n");
		sbuf.append("<lrrq>"+XbnsrtcDataUtils.getInstance().getSqrq()+"</lrrq>\n");
		sbuf.append("<yshsj></yshsj>\n");
		sbuf.append("<djxh>"+this.nsrdjxx.getDjxh()+"</djxh>\n");

		sbuf.append("<sxblztDm></sxblztDm>\n");
		sbuf.append("<ysbtghzzlDm></ysbtghzzlDm>\n");
		sbuf.append("<zgswskfjDm>"+this.nsrdjxx.getZgswskfjDm()+"</zgswskfjDm>\n");
		sbuf.append("<nsrmc>"+this.nsrdjxx.getNsrmc()+"</nsrmc>\n");
		sbuf.append("<lcslid>"+lcslid+"</lcslid>\n");
		sbuf.append("<slswsxDm>"+data.get("slswsxDm")+"</slswsxDm>\n");
		sbuf.append("<sqlsh></sqlsh>\n");
		sbuf.append("<filename>"+lcslid+".zip</filename>\n");
		sbuf.append("<sxbt>发票票种核定及最高限额申请</sxbt>\n");

		sbuf.append("<slyj></slyj>\n");
		sbuf.append("<spjg></spjg>\n");
		sbuf.append("<xgrDm></xgrDm>\n");
		sbuf.append("<cxbz></cxbz>\n");
		sbuf.append("<lcswsxDm>"+data.get("lcswsxDm")+"</lcswsxDm>\n");
		sbuf.append("<xzqhszDm></xzqhszDm>\n");
		sbuf.append("<zgswjDm>"+this.nsrdjxx.getZgswjDm()+"</zgswjDm>\n");
		sbuf.append("<sjgsdq></sjgsdq>\n");
		sbuf.append("<xybz></xybz>\n");
		sbuf.append("<nsrsbh>"+this.nsrdjxx.getNsrsbh()+"</nsrsbh>\n");
		sbuf.append("<sxid>"+lcslid+"</sxid>\n");
		sbuf.append("<scsxid></scsxid>\n");
		sbuf.append("<url/>\n");
		sbuf.append("<yhid></yhid>\n");
		sbuf.append("<wsbjqx></wsbjqx>\n");
		sbuf.append("</DzswjYspSxVO>\n");

		sbuf.append("<DzswjYspQtxxVO>\n");
		sbuf.append("<request>");
		// The inner taxML declaration is escaped as well, and it holds the body built above as
		// text inside the request element.
		sbuf.append("&lt;?xml version=\"1.0\" encoding=\"utf-8\"?&gt;\n"
				+ "&lt;taxML xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xsi:type=\"HXZGFP00001Request\"&gt;\n");
		sbuf.append(sb.toString());
		sbuf.append("&lt;/taxML&gt;\n");

		sbuf.append("</request>\n");
		sbuf.append("</DzswjYspQtxxVO>");
		return sbuf.toString();
	}

	/**
	 * 生成接口字典
	 */
	private Map<String, Object> buildRequestMap() {
		// The form values are taken from the visible views, so the ID type here is its display
		// name and not its code.
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("lpr", gprxmEditText.getText().toString());
		form.put("lxdh", lxdhEditText.getText().toString());
		form.put("sfzjlx", sfzjlxView.getText().toString());
		form.put("sfzjhm", sfzjhmEditText.getText().toString());
		form.put("defpljlyje", "");
		form.put("qylx", "");
		form.put("jbr", WdsbUtils.getOperatorName());
		form.put("sqrq", sqrqView.getText().toString());
		form.put("blrysfzjlx" , "");
		form.put("blrysfzjhm", "");
		form.put("slr", "");
		form.put("slswjg", "");

		List<Map<String, Object>> grid = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < pzhdxxList.size(); i++) {
			final Map<String, Object> item = pzhdxxList.get(i);
			Map<String, Object> gridlb = new HashMap<>();
			// Keys carry the item's 1-based position; for example, the second item yields fpzl2,
			// mczglysl2, myzglysl2, cpzgsl2 and dffpzgkpxe2. Each item is wrapped in its own map
			// under "gridlb".
			gridlb.put("fpzl" + (i + 1), WdsbUtils.toNonNullString(item.get("fpzlmc")));
			gridlb.put("mczglysl" + (i + 1),
					WdsbUtils.toNonNullString(item.get("sl")));
			gridlb.put("myzglysl" + (i + 1),
					WdsbUtils.toNonNullString(item.get("sl")));
			gridlb.put("cpzgsl" + (i + 1),
					WdsbUtils.toNonNullString(item.get("sl")));
			gridlb.put("dffpzgkpxe" + (i + 1),
					WdsbUtils.toNonNullString(item.get("dffpzgkpxemc")));

			Map<String, Object> gridItem = new HashMap<>();
			gridItem.put("gridlb",gridlb);
			grid.add(gridItem);
		}

		Map<String, Object> lyt = new HashMap<>();
		lyt.put("form", form);
		lyt.put("grid", grid);

		return lyt;
	}
}
