/*
 * Collects the payee's details for an invoice-issuing flow. Every entered value is kept in dataMap
 * under a fixed key and is copied into ZzsdkfpActivity.SKFXX only when the confirm button passes
 * validateInput. createViewImpl injects the views and calls initListeners, which wires watchers
 * that copy each view's text, and for picked values its tag as the code, into dataMap; it then
 * refills the views from any earlier SKFXX contents. Pick-list taps open dialogs fed by static
 * lists, some filled by asynchronous dictionary queries that depend on the static regionCode
 * chosen in the region dialog. For non-natural-person users a one-time remote query narrows the
 * static DKFPLX list through filterDkfpTypes, and the static fields and the activity's static
 * flags outlive any single fragment instance.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkfp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorSwitchButton;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收款方信息
 */
public class ZzsdkfpSkfFragment extends BaseFragment {

	@ViewInject(R.id.ll_zjsrdkfp_zlyfz)
	private LinearLayout zlyfzLayout;

	/**
	 * The rows for sfczfwSwitch, zjsfftSwitch and fwzldzEdit are hidden in initListeners, but
	 * their switches and watchers still write to dataMap.
	 */
	@ViewInject(R.id.ll_sfczfw)
	private LinearLayout sfczfwLayout;
	@ViewInject(R.id.ll_zjsfft)
	private LinearLayout zjsfftLayout;
	@ViewInject(R.id.ll_fwzldz)
	private LinearLayout fwzldzLayout;

	/**
	 * Picked from yesNoList. validateInput requires its text, and onbtnClick saves it as sfja1
	 * when the YQJS setting is Y.
	 */
	@ViewInject(R.id.tv_sfjm)
	private TextView sfjmTextView;
	@ViewInject(R.id.ll_sfjm_layout)
	private LinearLayout sfjmLayout;
	/**
	 * Activity-owned image view, hidden whenever this fragment creates its view.
	 */
	private ImageView myView;
	private String djzclxDm;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zjsrdkfpskf, container,
				false);
		// Injection must come before initListeners, which dereferences the @ViewInject fields. The
		// same call binds the @OnClick handler onbtnClick.
		ViewUtils.inject(this, view);
		myView = mActivity.getmMy();
		myView.setVisibility(View.GONE);
		initListeners();
		return view;
	}

	// 收款方身份证件类型
	@ViewInject(R.id.tv_zjsrdkfp_sfzjlx)
	private TextView sfzjlxView;
	// 收款方地址
	@ViewInject(R.id.ed_zjsrdkfp_dz)
	private EditText dzEdit;
	// 收款方服务地址
	@ViewInject(R.id.ed_zjsrdkfp_fwzldz)
	private EditText fwzldzEdit;
	// 收款方联系电话
	@ViewInject(R.id.ed_zjsrdkfp_lxdh)
	private EditText lxdhEdit;
	// 行政区划
	@ViewInject(R.id.tv_zjsrdkfp_xzqh)
	private TextView xzqhView;
	// 街道乡镇
	@ViewInject(R.id.tv_zjsrdkfp_jdxz)
	private TextView jdxzView;
	// 主管税务所
	@ViewInject(R.id.tv_zjsrdkfp_zgsws)
	private TextView zgswsView;
	// 开票方式
	@ViewInject(R.id.tv_zjsrdkfp_kpfs)
	private TextView kpfsView;
	// 代开发票类型
	@ViewInject(R.id.tv_zjsrdkfp_dkfplx)
	private TextView dkfplxView;
	// 减免税类型
	@ViewInject(R.id.tv_zjsrdkfp_jmslx)
	private TextView jmslxView;
	// 减免原因
	@ViewInject(R.id.ed_zjsrdkfp_jmyy)
	private EditText jmyyEdit;
	// 纳税期限
	@ViewInject(R.id.tv_zjsrdkfp_nsqx)
	private TextView nsqxView;
	// 经办人
	@ViewInject(R.id.ed_zjsrdkfp_jbr)
	private EditText jbrEdit;
	// 开户银行
	@ViewInject(R.id.tv_zjsrdkfp_khyh)
	private EditText khyhEdit;
	// 银行行别
	@ViewInject(R.id.ed_zjsrdkfp_yhhb)
	private TextView yhhbView;
	// 银行账号
	@ViewInject(R.id.ed_zjsrdkfp_zh)
	private EditText zhEdit;
	// 租赁月份起
	@ViewInject(R.id.tv_zjsrdkfp_zlyfq)
	private TextView zlyfqView;
	// 租赁月份止
	@ViewInject(R.id.tv_zjsrdkfp_zlyfz)
	private TextView zlyfzView;
	@ViewInject(R.id.cb_sfczfw)
	private ColorSwitchButton sfczfwSwitch;
	@ViewInject(R.id.cb_zjsfft)
	private ColorSwitchButton zjsfftSwitch;

	@ViewInject(R.id.ll_zjsrdkfp_zlyfq)
	private LinearLayout zlyfqLayout;

	// 登录纳税人信息
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	private boolean flagSet = false;

	// 收款方信息内容
	Map<String, Object> dataMap = new HashMap<String, Object>();

	/**
	 * Order matters here. The region, street, tax-office and both switch listeners are attached
	 * before the SKFXX restore, so restoring can fire them. The kpfs, bank, relief, period,
	 * rental-month and ID-type watchers and the newTextWatcher instances are attached after it, so
	 * restored text does not re-trigger them; in particular it does not clear LWHWXXLIST. The
	 * restored values still reach dataMap through putAll.
	 */
	private void initListeners() {
		// 设置标题
		setTitle("收款方基本信息");
		// The 3%-to-1% choice row is shown only when the system parameter YQJS is exactly Y.
		// onbtnClick uses the same test to decide what to save as sfja1.
		if (GlobalVar.getInstance().getXtcs().getYQJS().equals("Y")) {
			sfjmLayout.setVisibility(View.VISIBLE);
		} else {
			sfjmLayout.setVisibility(View.GONE);
		}
		// yesNoList maps code 0 to 是 and code 1 to 否, and it is the only source for the sfjm
		// selection dialog.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", "0");
		map.put("text", "是");
		yesNoList.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("code", "1");
		map1.put("text", "否");
		yesNoList.add(map1);
		sfjmTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PbUtils.showSelectDialog(getActivity(), sfjmTextView,
						yesNoList);
			}
		});

		djzclxDm = GlobalVar.getInstance().getCurrentUser().getDjzclxDm();

		// dkfpLoaded is static and is set only after a successful query has been filtered. The
		// query therefore runs for non-natural persons until one succeeds, and later fragments
		// reuse the already narrowed DKFPLX.
		if (!GlobalVar.getInstance().isZrr() && !dkfpLoaded) {
			// 非自然人纳税人
			queryDkfpData();
		}

		sfczfwLayout.setVisibility(View.GONE);
		fwzldzLayout.setVisibility(View.GONE);
		// 是否分租分税
		zjsfftLayout.setVisibility(View.GONE);

		// 非自然人纳税人锁定为不可编辑
		if (!GlobalVar.getInstance().isZrr()) {
			// For non-natural persons these pickers are disabled, so their region, street and
			// tax-office values come from the SKFXX restore rather than from the dialogs.
			sfczfwSwitch.setEnabled(false);
			xzqhView.setEnabled(false);
			jdxzView.setEnabled(false);
			zgswsView.setEnabled(false);
		}
		// No-op watcher. The region's text and code go into dataMap from the region dialog
		// callback in onbtnClick.
		xzqhView.addTextChangedListener(new TextWatcher() {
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
			}
		});
		jdxzView.addTextChangedListener(new TextWatcher() {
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
				// Resolves the street code by matching the shown text against jdxzList; the last
				// matching entry wins. With no match, the static jdxzdm keeps its previous value.
				// Nothing is stored while jdxzList is empty, as during the restore before the
				// street dialog has been opened, and empty text never clears the stored value.
				String string = "" + s;
				if (!string.isEmpty()) {
					if (jdxzList != null && jdxzList.size() > 0) {
						for (int i = 0; i < jdxzList.size(); i++) {
							if (jdxzList.get(i).get("text").equals(string)) {
								jdxzdm = "" + jdxzList.get(i).get("code");
							}
						}
						dataMap.put("jdxz", string);
						dataMap.put("jdxzdm", jdxzdm);
					}
				}
			}
		});
		zgswsView.addTextChangedListener(new TextWatcher() {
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
				// Same lookup as for streets, against the static SWJG list filled by the
				// tax-office query; the resolved code goes to the static swjgdm and to dataMap.
				// Because SWJG is static, a list from an earlier query can already match text set
				// during the restore.
				String string = "" + s;
				if (!string.isEmpty()) {
					if (SWJG != null && SWJG.size() > 0) {
						for (int i = 0; i < SWJG.size(); i++) {
							if (SWJG.get(i).get("text").equals(string)) {
								swjgdm = "" + SWJG.get(i).get("code");
							}
						}
						dataMap.put("zgsws", string);
						dataMap.put("zgswsdm", swjgdm);
						// For natural persons, the office's parent code is fetched asynchronously
						// and stored as zgswj_dm. An empty pcode falls back to the office code
						// itself. The value lands in dataMap only when the callback runs.
						if (GlobalVar.getInstance().isZrr()) {
							DMUtils.queryFirstDictRow(mActivity,
									"dm_gy_swjg", "swjg_dm", swjgdm,
									new CallbackWithObjectHandler() {
										@Override
										public void onCallback(Object map) {
											Map<String, Object> mm = ((Map<String, Object>) map);
											String zgswj_dm = WdsbUtils.toNonNullString(mm
													.get("pcode"));
											if (zgswj_dm.isEmpty()) {
												zgswj_dm = swjgdm;
											}
											dataMap.put("zgswj_dm", zgswj_dm);
										};
									});
						}
					}
				}
			}
		});
		sfczfwSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// Stores the switch state as the literal strings 是 or 否, the same form the
						// restore below reads back.
						if (isChecked) {
							dataMap.put("cb_sfczfw", "是");
						} else {
							dataMap.put("cb_sfczfw", "否");
						}
					}
				});
		zjsfftSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// Checking the switch reveals the start and end rental month rows.
						// validateInput requires both months only while cb_zjsfft is 是.
						if (isChecked) {
							dataMap.put("cb_zjsfft", "是");
							zlyfqLayout.setVisibility(View.VISIBLE);
							zlyfzLayout.setVisibility(View.VISIBLE);
						} else {
							dataMap.put("cb_zjsfft", "否");
							zlyfqLayout.setVisibility(View.GONE);
							zlyfzLayout.setVisibility(View.GONE);
						}
					}
				});

		// SKFXX holds the values saved on a previous confirm. They are copied wholesale into
		// dataMap first, so keys without a view, such as xzqhdm or kpfsdm, survive; then they are
		// pushed into the views.
		if (ZzsdkfpActivity.SKFXX != null && ZzsdkfpActivity.SKFXX.size() > 0) {
			dataMap.putAll(ZzsdkfpActivity.SKFXX);
			if (dataMap.containsKey("sfzjlx"))
				sfzjlxView.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("sfzjlx")));
			if (dataMap.containsKey("fwzldz"))
				fwzldzEdit.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("fwzldz")));
			if (dataMap.containsKey("skflxdh"))
				lxdhEdit.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("skflxdh")));
			if (dataMap.containsKey("xzqh"))
				xzqhView.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("xzqh")));
			if (dataMap.containsKey("jdxz"))
				jdxzView.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("jdxz")));
			if (dataMap.containsKey("dz"))
				dzEdit.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("dz")));
			if (dataMap.containsKey("zgsws"))
				zgswsView.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("zgsws")));
			if (dataMap.containsKey("kpfs"))
				kpfsView.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("kpfs")));
			if (dataMap.containsKey("dkfplx"))
				dkfplxView.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("dkfplx")));
			// From here on, a key that is present but null is skipped and the view is left as it
			// is. The earlier keys are only checked for presence and pass any null on to
			// cleanString.
			if (dataMap.containsKey("zlyfq") && dataMap.get("zlyfq") != null) {
				zlyfqView.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("zlyfq")));
			}
			if (dataMap.containsKey("zlyfz") && dataMap.get("zlyfz") != null) {
				zlyfzView.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("zlyfz")));
			}
			if (dataMap.containsKey("zh") && dataMap.get("zh") != null) {
				zhEdit.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("zh")));
			}
			if (dataMap.containsKey("yhhb") && dataMap.get("yhhb") != null) {
				yhhbView.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("yhhb")));
			}
			if (dataMap.containsKey("khyh") && dataMap.get("khyh") != null) {
				khyhEdit.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("khyh")));
			}
			if (dataMap.containsKey("jmslx") && dataMap.get("jmslx") != null) {
				jmslxView.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("jmslx")));
			}
			if (dataMap.containsKey("jmyy") && dataMap.get("jmyy") != null) {
				jmyyEdit.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("jmyy")));
			}
			if (dataMap.containsKey("nsqx") && dataMap.get("nsqx") != null) {
				nsqxView.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("nsqx")));
			}
			if (dataMap.containsKey("jbr") && dataMap.get("jbr") != null) {
				jbrEdit.setText(FwjgxxUtils.getInstance().cleanString(
						dataMap.get("jbr")));
			}
			// Any stored value other than 是, including null, unchecks the switch.
			if (dataMap.containsKey("cb_sfczfw")) {
				if (("" + dataMap.get("cb_sfczfw")).equals("是")) {
					sfczfwSwitch.setChecked(true);
				} else {
					sfczfwSwitch.setChecked(false);
				}
			}
			if (dataMap.containsKey("cb_zjsfft")) {
				if (("" + dataMap.get("cb_zjsfft")).equals("是")) {
					zjsfftSwitch.setChecked(true);
				} else {
					zjsfftSwitch.setChecked(false);
				}
			}
		} else {
			// With nothing saved yet, the defaults are 否 for the rental split and 是 for the
			// rental-service flag. They are set directly in dataMap without touching the switches.
			dataMap.put("cb_zjsfft", "否");
			dataMap.put("cb_sfczfw", "是");
		}

		kpfsView.addTextChangedListener(new TextWatcher() {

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
				String string = "" + s;
				if (!string.isEmpty()) {

					// Detects a change of issuing method by comparing the new tag with the kpfsdm
					// saved by the previous change, so the tag must already hold the new code when
					// the text changes. On a change, LWHWXXLIST is cleared and ISLwhwxx reset;
					// code 01 enables the rental-service switch, and any other code unchecks and
					// disables it. A missing kpfsdm never equals the tag, so the first pick always
					// counts as a change, while re-picking the same code does nothing.
					if (!(kpfsView.getTag() + "").equals(dataMap.get("kpfsdm"))) {
						if (("" + kpfsView.getTag()).equals("01")) {
							ZzsdkfpActivity.LWHWXXLIST.clear();
							sfczfwSwitch.setEnabled(true);
							ZzsdkfpActivity.ISLwhwxx = false;
						} else {
							ZzsdkfpActivity.LWHWXXLIST.clear();
							sfczfwSwitch.setChecked(false);
							sfczfwSwitch.setEnabled(false);
							ZzsdkfpActivity.ISLwhwxx = false;
						}
					}

					dataMap.put("kpfs", string);
					dataMap.put("kpfsdm", kpfsView.getTag() + "");
				}
			}
		});
		// Plain text fields share one watcher class that maps each field to its dataMap key.
		fwzldzEdit.addTextChangedListener(new newTextWatcher(fwzldzEdit));
		dzEdit.addTextChangedListener(new newTextWatcher(dzEdit));
		lxdhEdit.addTextChangedListener(new newTextWatcher(lxdhEdit));
		zhEdit.addTextChangedListener(new newTextWatcher(zhEdit));
		jmyyEdit.addTextChangedListener(new newTextWatcher(jmyyEdit));
		jbrEdit.addTextChangedListener(new newTextWatcher(jbrEdit));
		yhhbView.addTextChangedListener(new TextWatcher() {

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
				String string = s + "";
				// In this and the following watchers empty text is ignored, so clearing a view
				// leaves its old value in dataMap; validateInput checks the views, not dataMap.
				// Here getTag() + "" turns a missing tag into the string null, whereas the khyh,
				// jmslx, dkfplx and nsqx watchers store an empty code.
				if (!string.isEmpty()) {
					dataMap.put("yhhb", yhhbView.getText() + "");
					dataMap.put("yhhbdm", yhhbView.getTag() + "");
				}
			}
		});
		khyhEdit.addTextChangedListener(new TextWatcher() {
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
				String string = s + "";
				if (!string.isEmpty()) {
					dataMap.put("khyh", string);
					dataMap.put(
							"khyhdm",
							khyhEdit.getTag() == null ? "" : (khyhEdit
									.getTag() + ""));
				}
			}
		});
		jmslxView.addTextChangedListener(new TextWatcher() {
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
				String string = s + "";
				if (!string.isEmpty()) {
					dataMap.put("jmslx", string);
					dataMap.put(
							"jmslxdm",
							jmslxView.getTag() == null ? "" : (jmslxView
									.getTag() + ""));
				}
			}
		});
		dkfplxView.addTextChangedListener(new TextWatcher() {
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
				String string = s + "";
				if (!string.isEmpty()) {
					dataMap.put("dkfplx", string);
					dataMap.put(
							"dkfplxdm",
							dkfplxView.getTag() == null ? "" : (dkfplxView
									.getTag() + ""));
				}
			}
		});
		nsqxView.addTextChangedListener(new TextWatcher() {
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
				String string = s + "";
				if (!string.isEmpty()) {
					dataMap.put("nsqx", string);
					dataMap.put(
							"nsqxdm",
							nsqxView.getTag() == null ? "" : (nsqxView.getTag() + ""));
				}
			}
		});
		zlyfqView.addTextChangedListener(new TextWatcher() {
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
				String string = s + "";
				// Only the month text is kept; rental months have no code entry.
				if (!string.isEmpty()) {
					dataMap.put("zlyfq", string);
				}
			}
		});
		zlyfzView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
				String string = s + "";
				if (!string.isEmpty()) {
					dataMap.put("zlyfz", string);
				}
			}
		});
		sfzjlxView.addTextChangedListener(new TextWatcher() {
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
				String string = s + "";
				if (!string.isEmpty()) {
					// The ID type code comes from the tag set by the selection dialog.
					dataMap.put("sfzjlx", string);
					dataMap.put("sfzjlxdm", sfzjlxView.getTag() + "");
				}
			}
		});
	}

	/**
	 * 街道乡镇列表
	 */
	List<Map<String, Object>> jdxzList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> yesNoList = new ArrayList<Map<String, Object>>();

	/**
	 * Single click handler for the confirm button and every pick-list view. Cases that need a
	 * prerequisite toast and return early without opening a dialog.
	 */
	@OnClick({ R.id.btn_sure, R.id.tv_zjsrdkfp_dkfplx,
			R.id.tv_zjsrdkfp_sfzjlx, R.id.tv_zjsrdkfp_kpfs,
			R.id.tv_zjsrdkfp_xzqh, R.id.tv_zjsrdkfp_jmslx,
			R.id.tv_zjsrdkfp_nsqx, R.id.tv_zjsrdkfp_zgsws,
			R.id.tv_zjsrdkfp_zlyfq, R.id.tv_zjsrdkfp_zlyfz,
			R.id.ed_zjsrdkfp_yhhb, R.id.tv_zjsrdkfp_khyh,
			R.id.tv_zjsrdkfp_jdxz})
	public void onbtnClick(View view) {
		switch (view.getId()) {
			case R.id.btn_sure:
				// On success, SKFXX is emptied before the copy, so a key no longer in dataMap is
				// not carried over. ISSkfxx then marks the payee section as filled, and
				// onBackPressed closes the fragment.
				if (validateInput()) {
					if (null != ZzsdkfpActivity.SKFXX) {
						ZzsdkfpActivity.SKFXX.clear();
					}
					// sfja1 mirrors the visible choice only when the row is shown; otherwise it is
					// fixed to 否.
					if (GlobalVar.getInstance().getXtcs().getYQJS().equals("Y")) {
						dataMap.put("sfja1", sfjmTextView.getText() + "");
					} else {
						dataMap.put("sfja1", "否");
					}
					ZzsdkfpActivity.SKFXX.putAll(dataMap);
					ZzsdkfpActivity.ISSkfxx = true;
					mActivity.onBackPressed();
				}
				break;

			case R.id.tv_zjsrdkfp_jdxz:// 街道乡镇
				if (xzqhView.getText().equals("")) {
					toast("请选择行政区划！");
					return;
				}
				// Rebuilds jdxzList from the static JDXZ. It keeps entries whose pcode is longer
				// than six characters and starts with the current regionCode, and cuts pcode to
				// those six characters. Example: pcode 12345678 with regionCode 123456 is kept
				// with pcode 123456, while a pcode of exactly 123456 is skipped. If JDXZ has
				// entries but none match, the dialog opens with an empty list.
				jdxzList.clear();
				if (JDXZ.size() > 0) {
					for (int i = 0; i < JDXZ.size(); i++) {
						if (("" + JDXZ.get(i).get("pcode")).length() > 6) {
							if (regionCode.equals(("" + JDXZ.get(i).get("pcode"))
									.substring(0, 6))) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("code", "" + JDXZ.get(i).get("code"));
								map.put("pcode", ("" + JDXZ.get(i).get("pcode"))
										.substring(0, 6));
								map.put("text", "" + JDXZ.get(i).get("text"));
								jdxzList.add(map);
							}
						}
					}
					PbUtils.showTcxsDialog(mActivity, "街道乡镇", jdxzView, jdxzList);

				} else {
					toast("街道乡镇没有数据");
				}

				break;
			case R.id.tv_zjsrdkfp_sfzjlx:// 身份证件类型
				PbUtils.showTcxsDialog(mActivity, "身份证件类型", sfzjlxView, SFZJLX);
				break;
			case R.id.tv_zjsrdkfp_dkfplx:// 代开发票类型
				// For natural persons the invoice type cannot be picked here.
				if (!GlobalVar.getInstance().isZrr()) {
					PbUtils.showTcxsDialog(mActivity, "代开发票类型", dkfplxView, DKFPLX);
				}
				break;
			case R.id.tv_zjsrdkfp_kpfs:// 开票方式
				PbUtils.showSelectDialog(mActivity, kpfsView, KPFS);
				break;
			case R.id.tv_zjsrdkfp_xzqh:// 行政区划
				// A new dialog is built on each tap and kept in regionDialog so that its listener
				// can dismiss it.
				regionDialog = new SlswjgDiolog(mActivity, new ArrayList<>(),
						new SlswjgDiolog.OngetSwjgListener() {

							@Override
							public void onRegionSelected(String region,
														 String regionCode) {
								// An empty selection clears the region view and returns without
								// dismissing the dialog or changing dataMap.
								if (region.equals("")) {
									xzqhView.setText("");
									xzqhView.setTag("");
									return;
								}
								// The region string is split on / and its second segment is shown;
								// for example, A/B/C shows B. Picking a region blanks the street
								// and tax-office text, but their watchers ignore empty text, so
								// their old dataMap values stay until new ones are picked.
								String[] regionArr = region.split("/");
								xzqhView.setText(regionArr[1]);
								xzqhView.setTag("");
								jdxzView.setText("");
								zgswsView.setText("");
								// The callback parameter shadows the static field, hence the
								// class-qualified name. The street filter and the tax-office query
								// read this static value.
								ZzsdkfpSkfFragment.regionCode = regionCode;
								dataMap.put("xzqh", regionArr[1]);
								dataMap.put("xzqhdm",
										ZzsdkfpSkfFragment.regionCode);
								regionDialog.dismiss();
							}
						},2);
					regionDialog.show();
				break;
			case R.id.tv_zjsrdkfp_khyh:// 开户银行
				if (yhhbView.getText().equals("")) {
					toast("请选择银行行别！");
					return;
				}
				AnimDialogHelper.alertProgressMessage(mActivity);

				// Asks the dictionary service for the bank branches whose YHHB_DM equals the
				// yhhbdm stored by the bank category watcher. The result map is keyed by table
				// name, and a missing key is treated as no rows. With no rows, the user is told to
				// type the bank in by hand; otherwise the list is kept in the static khyhList and
				// shown.
				DMUtils.queryDictsWithSharedName(
						mActivity,
						RemoteDictTableParams.dictTableName,
						new String[]{"YHHB_DM"},
						new List[]{Arrays.asList(dataMap.get("yhhbdm"))},
						new CallbackWithObjectHandler(){
							@Override
							public void onCallback(Object val) {
								Map<String,Object> rtnMap = (Map<String, Object>)val;
								khyhList = rtnMap.containsKey(RemoteDictTableParams.dictTableName)?
										(List<Map<String, Object>>)rtnMap.get(RemoteDictTableParams.dictTableName):
										new ArrayList<Map<String,Object>>();
								if (khyhList.size() == 0) {
									AnimDialogHelper.dismiss();
									toast("开户银行没有数据,请手工填写");
								} else {
									PbUtils.showTcxsDialog(mActivity, "开户银行",
											khyhEdit, khyhList);
									AnimDialogHelper.dismiss();
								}
							}
						});
				break;
			case R.id.tv_zjsrdkfp_jmslx:// 减免税类型
				PbUtils.showTcxsDialog(mActivity, "减免税类型", jmslxView, JMSLX);
				break;
			case R.id.ed_zjsrdkfp_yhhb:// 银行行别
				// The two clears run right after showTcxsDialog returns, blanking the category and
				// account views. Clearing the account stores an empty zh through newTextWatcher,
				// while the category's dataMap entry stays, because its watcher ignores empty
				// text.
				if (YHHB.size() > 0) {
					PbUtils.showTcxsDialog(mActivity, "银行行别", yhhbView, YHHB);
					yhhbView.setText("");
					zhEdit.setText("");
				} else {
					toast("银行行别没有数据");
				}
				break;
			case R.id.tv_zjsrdkfp_nsqx:// 纳税期限
				PbUtils.showTcxsDialog(mActivity, "纳税期限", nsqxView, NSQX);
				break;
			case R.id.tv_zjsrdkfp_zgsws:// 主管税务所
				if (xzqhView.getText().equals("")) {
					toast("请选择行政区划！");
					return;
				}
				AnimDialogHelper.alertProgressMessage(mActivity);
				// Queries tax offices flagged BSFWTBZ = Y whose XZQHSZ_DM equals the static
				// regionCode. The result is stored in the static SWJG, which the tax-office
				// watcher uses to turn the picked name into swjgdm. The progress dialog is
				// dismissed on both the data and the no-data path.
				DMUtils.queryDictsWithSharedName(mActivity,
						"dm_gy_swjg", new String[]{"BSFWTBZ",
										"XZQHSZ_DM"},
								new List[]{Arrays.asList("Y"),
										Arrays.asList(regionCode)},
						new CallbackWithObjectHandler(){

							@Override
							public void onCallback(Object obj) {
								Map<String,Object> map = (Map<String,Object>)obj;
								SWJG = map.containsKey("dm_gy_swjg") ? (List<Map<String, Object>>)map.get("dm_gy_swjg")
										: new ArrayList<Map<String, Object>>();
								if(SWJG.size()>0){
											PbUtils.showTcxsDialog(
												mActivity, "税务机关",
												zgswsView, SWJG);
										AnimDialogHelper.dismiss();
								} else {
									AnimDialogHelper.dismiss();
									toast("税务机关没有数据");
								}
							}
						});
				break;
			case R.id.tv_zjsrdkfp_zlyfq:// 租赁月份起
				showMonthPicker(zlyfqView);
				break;
			case R.id.tv_zjsrdkfp_zlyfz:// 租赁月份止
				if (zlyfqView.getText() != null) {
					showMonthPicker(zlyfzView);
				} else {
					toast("请首先填写租赁月份起");
				}
				break;

			default:
				break;
		}
	}

	SlswjgDiolog regionDialog;

	/**
	 * Opens the shared date picker, which writes into the given view; the rental-month watchers
	 * then pick the text up.
	 */
	private void showMonthPicker(final TextView text) {
		DateUtils.showDatePicker(mActivity, null, text);
	}

	/**
	 * Checks the required views in a fixed order and stops at the first empty one with a toast.
	 * Only when cb_zjsfft in dataMap is 是 does it also check the rental months and, as a side
	 * effect, set ZzsdkfpActivity.ISSeason and ISYear from them; otherwise those static flags keep
	 * their previous values.
	 */
	private Boolean validateInput() {
		if (("" + dzEdit.getText()).isEmpty()) {
			toast("地址不能为空");
			return false;
		}else if (("" + lxdhEdit.getText()).isEmpty())  {
			toast("收款方联系电话不能为空");
			return false;
		} else if (("" + xzqhView.getText()).isEmpty()) {
			toast("行政区划不能为空");
			return false;
		} else if (("" + jdxzView.getText()).isEmpty()) {
			toast("街道乡镇不能为空");
			return false;
		} else if (("" + zgswsView.getText()).isEmpty()) {
			toast("主管税务所不能为空");
			return false;
		} else if (("" + sfjmTextView.getText()).isEmpty()) {
			toast("请选择3%减按1%");
			return false;
		} else if (("" + dkfplxView.getText()).isEmpty()) {
			toast("代开发票类型不能为空");
			return  false;
		}  else if(dataMap.containsKey("cb_zjsfft") && "是".equals(dataMap.get("cb_zjsfft") + "")){   //是否分租分税
			if (("" + zlyfqView.getText()).isEmpty()) {
				toast("租赁月份起不能为空");
				return false;
			}
			if (("" + zlyfzView.getText()).isEmpty()) {
				toast("租赁月份止不能为空");
				return false;
			}
			// DateUtils.parseDate must accept the picker's text. An end date before the start is
			// rejected, and an equal one is allowed.
			Date zlyfqDate = DateUtils.parseDate((""+zlyfqView.getText()));
			Date zlyfzDate = DateUtils.parseDate((""+zlyfzView.getText()));
			if(zlyfzDate.before(zlyfqDate)){
				toast("租赁月份止需大于租赁月份起");
				return false;
			}else{
				// Date.getMonth is zero-based, with January as 0, and getYear counts from 1900, so
				// only the difference between the years is used.
				int zlyfzMonth = zlyfzDate.getMonth();		//租赁月份止的月
				int zlyfqMonth = zlyfqDate.getMonth(); 			//租赁月份起的月

				int zlyfzYear = zlyfzDate.getYear();		//租赁月份止的年
				int zlyfqYear = zlyfqDate.getYear();		//租赁月份起的年
				int yearSubStract = zlyfzYear - zlyfqYear;		//相差年

				// End month not earlier in the calendar than the start month: monthSubStract is
				// the inclusive month count. For example, March (2) to May (4) gives 4 - 2 + 1 =
				// 3.
				if ( zlyfzMonth >= zlyfqMonth) {
					int monthSubStract = zlyfzDate.getMonth() - zlyfqDate.getMonth() + 1;
					// A single month within one year sets neither flag.
					if(monthSubStract==1&&yearSubStract==0){
						ZzsdkfpActivity.ISSeason=false;
						ZzsdkfpActivity.ISYear=false;
					}else{
						// Within one year, a span of 3, 6, 9 or 12 months sets ISSeason when it
						// starts in month 0, 3, 6 or 9, and only a 12-month span starting in month
						// 0 sets ISYear. Example: January to March gives 3 with a start of 0, so
						// ISSeason is true and ISYear false; January to December gives 12 and sets
						// both.
						if (monthSubStract % 3 == 0  && yearSubStract==0) {
							if (monthSubStract % 12 == 0) {
								if (zlyfqMonth == 0) {
									ZzsdkfpActivity.ISYear = true;
								} else {
									ZzsdkfpActivity.ISYear = false;
								}
								if (zlyfqMonth == 0 || zlyfqMonth == 3
										|| zlyfqMonth == 6 || zlyfqMonth == 9) {
									ZzsdkfpActivity.ISSeason = true;
								} else {
									ZzsdkfpActivity.ISSeason = false;
								}
							}else{
								ZzsdkfpActivity.ISYear=false;
								if (zlyfqMonth == 0 || zlyfqMonth == 3
										|| zlyfqMonth == 6 || zlyfqMonth == 9) {
									ZzsdkfpActivity.ISSeason = true;
								} else {
									ZzsdkfpActivity.ISSeason = false;
								}
							}

						}else {
							// Reached when the years differ or the count is not a multiple of
							// three. Because the count is at least 1 here, only a count of 12
							// across different years can set a flag, for example a January start
							// with a December end in a later year. A February-to-February span a
							// year apart gives 1 and clears both flags.
							if (monthSubStract == 0) {
								if (zlyfqMonth == 0) {
									ZzsdkfpActivity.ISYear = true;
								} else {
									ZzsdkfpActivity.ISYear = false;
								}
								if (zlyfqMonth == 0 || zlyfqMonth == 3
										|| zlyfqMonth == 6 || zlyfqMonth == 9) {
									ZzsdkfpActivity.ISSeason = true;
								} else {
									ZzsdkfpActivity.ISSeason = false;
								}
							} else if (monthSubStract == 12) {
								if (zlyfqMonth == 0) {
									ZzsdkfpActivity.ISYear = true;
								} else {
									ZzsdkfpActivity.ISYear = false;
								}
								if (zlyfqMonth == 0 || zlyfqMonth == 3
										|| zlyfqMonth == 6 || zlyfqMonth == 9) {
									ZzsdkfpActivity.ISSeason = true;
								} else {
									ZzsdkfpActivity.ISSeason = false;
								}
							} else {
								ZzsdkfpActivity.ISYear = false;
								ZzsdkfpActivity.ISSeason = false;
							}
						}
					}
				}else{
					// End month earlier in the calendar than the start, so the span is taken to
					// cross a year end, and the inclusive count is end - start + 13. For example,
					// April (3) to March (2) gives 12, and November (10) to January (0) gives 3.
					// The year difference is not checked. Counts divisible by three follow the
					// same quarter-start rule, and ISYear never becomes true here, because a
					// January start cannot have an earlier end month.
					int monthSubStract = (zlyfzDate.getMonth() - zlyfqDate.getMonth() )+13;
					if(monthSubStract%3 == 0){
						if (monthSubStract % 12 == 0) {
							if (zlyfqMonth == 0) {
								ZzsdkfpActivity.ISYear = true;
							} else {
								ZzsdkfpActivity.ISYear = false;
							}
							if (zlyfqMonth == 0 || zlyfqMonth == 3
									|| zlyfqMonth == 6 || zlyfqMonth == 9) {
								ZzsdkfpActivity.ISSeason = true;
							} else {
								ZzsdkfpActivity.ISSeason = false;
							}
						}else{
							ZzsdkfpActivity.ISYear=false;
							if (zlyfqMonth == 0 || zlyfqMonth == 3
									|| zlyfqMonth == 6 || zlyfqMonth == 9) {
								ZzsdkfpActivity.ISSeason = true;
							} else {
								ZzsdkfpActivity.ISSeason = false;
							}
						}
					}else{
						ZzsdkfpActivity.ISSeason = false;
						ZzsdkfpActivity.ISYear=false;
					}
				}
			}

		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Static codes persist across fragment instances. The street and tax-office watchers write
	 * jdxzdm and swjgdm, and the region dialog writes regionCode.
	 */
	public static String jdxzdm = ""; // 街道乡镇代码
	public static String regionCode = "";
	public static String swjgdm = ""; // 税务机关代码

	/**
	 * Static pick lists shared by all instances. In this class JDXZ, YHHB, KPFS, JMSLX, NSQX and
	 * SFZJLX are only read, SWJG is replaced by the tax-office query, and filterDkfpTypes narrows
	 * DKFPLX in place.
	 */
	public static List<Map<String, Object>> XZQH = new ArrayList<Map<String, Object>>(); // 行政区划
	public static List<Map<String, Object>> JDXZ = new ArrayList<Map<String, Object>>(); // 街道乡镇
	public static List<Map<String, Object>> SWJG = new ArrayList<Map<String, Object>>();// 税务机关
	public static List<Map<String, Object>> YHHB = new ArrayList<Map<String, Object>>();// 银行行别
	public static List<Map<String, Object>> HWLW = new ArrayList<Map<String, Object>>();// 货物劳务
	public static List<Map<String, Object>> CLZL = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> KPFS = new ArrayList<Map<String, Object>>();// 开票方式
	public static List<Map<String, Object>> JMSLX = new ArrayList<Map<String, Object>>();// 减免税类型
	public static List<Map<String, Object>> DKFPLX = new ArrayList<Map<String, Object>>();// 代开发票类型
	public static List<Map<String, Object>> NSQX = new ArrayList<Map<String, Object>>();// 纳税期限
	public static List<Map<String, Object>> SFZJLX = new ArrayList<Map<String, Object>>();// 身份证件类型
	/**
	 * Set once filterDkfpTypes has run; nothing in this class resets it.
	 */
	static boolean dkfpLoaded;

	/**
	 * 开户银行列表
	 */
	public static List<Map<String, Object>> khyhList = new ArrayList<Map<String, Object>>();

	/******************
	 * 代开发票类型
	 */

	private void queryDkfpData() {
		// Calls remote service D6666 with transaction SWZJ.HXZG.FP.HQFPDKSJ. It passes the period,
		// the taxpayer's djxh and dkfplbDm 09 as an XML-like fragment in the s parameter.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		// Takes the first eight characters of today's date and appends 01. With a yyyy-MM-dd
		// string this is the first day of the month, used as ssqq, while ssqz is today.
		String ssqq = DateUtils.getToday().substring(0,8)+"01";
		map.put("s", "<ssqq>"+ssqq+"</ssqq>" +
				"<djxh>"+nsrdjxx.getDjxh()+"</djxh>" +
				"<dkfplbDm>09</dkfplbDm>" +
				"<ssqz>"+DateUtils.getToday()+"</ssqz>");
		map.put("tranId", "SWZJ.HXZG.FP.HQFPDKSJ");
		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object rst) {
				AnimDialogHelper.dismiss();
				Map<String, Object> rstMap = (Map<String, Object>) rst;
				// pzhdFlag is Y when the response has a pzhdVOGrid entry, and tgfpbzFlag is Y when
				// relationVO's bz text contains tgfpbz:Y. dszzFlag is passed as N, so the
				// 1400/1500 rule in filterDkfpTypes does not apply from this call.
				String pzhdFlag = (Map<String, Object>) rstMap.get("pzhdVOGrid") != null ? "Y" : "N";
				String tgfpbzFlag = ((String) ((Map<String, Object>) rstMap
						.get("relationVO")).get("bz")).contains("tgfpbz:Y") ? "Y" : "N";

				//处理代开发票类型
				filterDkfpTypes("N",nsrdjxx.getKzztdjlxDm(),nsrdjxx.getNsrztDm(),pzhdFlag,tgfpbzFlag);
			}
			// Only delegates to the base handler, and dkfpLoaded stays false, so the next fragment
			// created queries again.
			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}
		});
	}


	/**
	 * 按纳税人状态等条件筛选代开发票类型，只保留符合条件的代码
	 *
	 * @param dszzFlag   Y/N
	 * @param kzztdjlxDm   课征主体登记类型代码
	 * @param nsrztDm   纳税人状态代码
	 * @param pzhdFlag  是否有票种核定 Y/N
	 * @param tgfpbzFlag 是否含 tgfpbz:Y 标志 Y/N
	 */
	private void filterDkfpTypes(String dszzFlag,String kzztdjlxDm,String nsrztDm,
							 String pzhdFlag,String tgfpbzFlag){
		// invalidDkfpTypeIds holds the codes that are kept. Status 01 keeps 21 and status 09 keeps
		// 16. Any other status keeps 11 and 12 when pzhdFlag is Y, plus 13 and 14 when tgfpbzFlag
		// is also Y, and otherwise keeps 15. Example: status 03 with pzhdFlag Y and tgfpbzFlag N
		// keeps 11 and 12.
		List<String> invalidDkfpTypeIds = new ArrayList<>();
		if(dszzFlag.equals("Y") && (kzztdjlxDm.equals("1400") || kzztdjlxDm.equals("1500"))){
			invalidDkfpTypeIds.add("22");
		}
		if(nsrztDm.equals("01")){
			invalidDkfpTypeIds.add("21");
		}
		if(nsrztDm.equals("09")){
			invalidDkfpTypeIds.add("16");
		}

		if(!nsrztDm.equals("01") && !nsrztDm.equals("09")){
			if(pzhdFlag.equals("Y")){
				invalidDkfpTypeIds.add("11");
				invalidDkfpTypeIds.add("12");
				if(tgfpbzFlag.equals("Y")){
					invalidDkfpTypeIds.add("13");
					invalidDkfpTypeIds.add("14");

				}
			}else {
				invalidDkfpTypeIds.add("15");
			}
		}

		// 只保留上面列出的代开发票类型
		if(invalidDkfpTypeIds.size()>0){
			// Rebuilds DKFPLX in the order of the kept codes, not its original order, matching
			// with String.equals, so duplicates of a kept code all stay. The static list is
			// cleared and refilled in place, so the narrowing lasts as long as the process.
			List<Map<String, Object>> newDkfpList = new ArrayList<>();
			for (int i = 0; i < invalidDkfpTypeIds.size(); i++) {
				String dkfplxId = invalidDkfpTypeIds.get(i);
				for (int j = 0; j < DKFPLX.size(); j++) {
					if(dkfplxId.equals(DKFPLX.get(j).get("code"))){
						newDkfpList.add(DKFPLX.get(j));
					}
				}
			}
			DKFPLX.clear();
			DKFPLX.addAll(newDkfpList);
		}

		dkfpLoaded = true;
		// For a target code starting with 10007 with exactly one remaining type, the type is
		// filled in automatically. The tag is set before the text so the dkfplx watcher reads the
		// new code, and dataMap is also written directly.
		if(AppSettings.getTargetCode().startsWith("10007") && DKFPLX.size() == 1){
			String dkfplxMc = FwjgxxUtils.getInstance().cleanString(DKFPLX.get(0).get("text"));
			String dkfplxDm = FwjgxxUtils.getInstance().cleanString(DKFPLX.get(0).get("code"));
			dkfplxView.setTag(dkfplxDm);
			dkfplxView.setText(dkfplxMc);
			dataMap.put("dkfplx", dkfplxMc);
			dataMap.put("dkfplxdm", dkfplxDm);
		}
	}

	// 输入框监听的类
	class newTextWatcher implements TextWatcher {
		private EditText editText;

		public newTextWatcher(EditText editText) {
			this.editText = editText;
		}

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
			// Unlike the other watchers, this one stores the trimmed text even when it is empty,
			// so clearing one of these fields empties its dataMap value. Fields are matched by
			// identity, and lxdhEdit is saved under skflxdh, the key the restore in initListeners
			// reads back.
			String text = s.toString().trim() + "";
			if (editText == fwzldzEdit) {
				dataMap.put("fwzldz", text);
			} else if (editText == lxdhEdit) {
				dataMap.put("skflxdh", text);
			} else if (editText == jmyyEdit) {
				dataMap.put("jmyy", text);
			} else if (editText == jbrEdit) {
				dataMap.put("jbr", text);
			} else if (editText == zhEdit) {
				dataMap.put("zh", text);
			} else if (editText == dzEdit) {
				dataMap.put("dz", text);
			}
		}
	}

}
