/*
 * Collects, validates and submits a request to have an ordinary VAT invoice issued for an
 * individual's property rental, and reloads a saved request when ZzsptfpdkActivity.sxId is
 * non-empty. The fragment holds the agent's tax office, ID number and name in its own views.
 * Lessor and lessee fields sit in the public static jbxxmap, and item lines in the static
 * LwhwxxFragment.lwhwxx list; the child screens opened with nextFragment lead back here, and
 * onHiddenChanged then refreshes the 已完成/未完成 labels. Submitting checks every field and turns the
 * item lines into escaped XML. That XML goes, with the form data, inside a DzswjYtdSxVO envelope
 * and an escaped taxML request. A successful reply moves on to YtdhzcxFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.ytdhzcx.YtdhzcxFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人不动产出租增值税普通发票代开
 */
public class GrbdczzsptfpdkFragment extends BaseFragment {

	/**
	 * Title passed to setTitle in initTitleState; it is public and static, so every instance
	 * shares one value.
	 */
	public static String ZZSPTFPTITLE = "增值税普通发票代开";

	@ViewInject(R.id.tv_slswjg)
	private TextView slswjgView;
	@ViewInject(R.id.et_sfzhm)
	private EditText idCardEdit;
	@ViewInject(R.id.et_xm)
	private EditText nameEdit;

	@ViewInject(R.id.tv_nsrwc)
	private TextView nsrwcView;
	@ViewInject(R.id.tv_hwxxwc)
	private TextView hwxxwcView;
	@ViewInject(R.id.v_zxm)
	private View zxmView;
	int identityType; // 0：未登记，1：自然人，2：其他纳税人

	/**
	 * Code of the chosen receiving tax office, taken from the first "/" segment of the dialog's
	 * code string or from slswjgDm when a draft is loaded; it is sent both as zgswjDm and as
	 * slswjgDm.
	 */
	String slswjgCode;
	/**
	 * These static flags are shared by all instances and are set back to false each time
	 * initTitleState runs.
	 */
	public static Boolean getnsrxx = false;
	public static Boolean nsrwc = false;
	public static Boolean hwxxwc = false;

	/**
	 * Escaped item-line XML rebuilt by buildHlmxXml on every submit and then spliced into the
	 * fpdkZzsptfpHlmxGrid element.
	 */
	String hlmxXml;
	/**
	 * Lessor and lessee form data keyed by the field codes seeded in initJbxxMap; it is static, so
	 * creating a new view replaces the map and drops every earlier entry.
	 */
	public static Map<String, Object> jbxxmap;
	/**
	 * Server date string set asynchronously by fetchServerTime; submitYtd dereferences it, so a
	 * submit made before the date has arrived fails there.
	 */
	String serverTime;
	/**
	 * nsrsbh through zgswskfjDm are assigned only in submitYtd, from a source chosen by
	 * identityType, just before the envelope is built.
	 */
	String nsrsbh;
	String nsrmc;
	String djxh;
	String xzqhDm;
	String jdxzDm;
	String zgswskfjDm;
	/**
	 * Both values are read from the GlobalVar singleton when the fragment is constructed; nsrdjxx
	 * being null is what setupByRole treats as an unregistered user.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();// 纳税人登记信息
	User user = GlobalVar.getInstance().getCurrentUser();// 当前登录用户

	/**
	 * Set only in the success handler of submitYtd, so later submit taps are refused with a toast.
	 */
	Boolean submitted = false;

	List<Zzs_lwhwxxsj> lwhwxxList = LwhwxxFragment.lwhwxx;

	private List<String> nrList = new ArrayList<String>();// 根据代码找到内容
	private List<CxdmBean> cxdmList = new ArrayList<CxdmBean>();// 根据状态码拿到状态码内容
	/**
	 * Full rows of the ID-type dictionary, handed to FpnsrjbxxFragment under the key "sfzjlxdata".
	 */
	List<Map<String, Object>> sfzjlxDataList = new ArrayList<Map<String, Object>>();

	/**
	 * Both start as the same static sxId from ZzsptfpdkActivity; an empty value means a new
	 * request, otherwise the saved request is loaded and edited.
	 */
	private String loadedSxid = ZzsptfpdkActivity.sxId; // 已加载（修改）的sxid
	private String sxid = ZzsptfpdkActivity.sxId; // 要发送的sxid
	private String czlx = "01";// “01”为新增，“02”为修改
	@ViewInject(R.id.v_1)
	private View divider1;
	@ViewInject(R.id.v_2)
	private View divider2;
	@ViewInject(R.id.ll_czfnsrxx)
	private LinearLayout czfnsrLayout;
	@ViewInject(R.id.ll_lwhwxx)
	private LinearLayout lwhwxxLayout;
	@ViewInject(R.id.ll_xyb)
	private LinearLayout xybLayout;

	@ViewInject(R.id.btn_submit)
	private Button submitButton;

	List<String> swjgInfoList = new ArrayList<String>();// 已选择的税务机关信息，传回选择器
	/**
	 * 受理税务机关选择器
	 */
	SlswjgDiolog slswjgDialog;

	/**
	 * Set only in edit mode when the lessor/lessee screen is opened; after that, returning to this
	 * screen recomputes the label instead of keeping the preset 已完成.
	 */
	Boolean czfnsrLoaded = false;

	/**
	 * Same role as czfnsrLoaded, but for the item-line screen and its label.
	 */
	Boolean lwhwxxLoaded = false;

	/**
	 * True while the tax-office dialog is showing; its dismiss listener clears it, and while it is
	 * true a further tap only shows a toast.
	 */
	Boolean swjgClicking = false;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's own layout parameters are not applied
		// against a container.
		View view = inflater.inflate(R.layout.fragment_grbdczzsptfpdk, null);
		// Injection has to come before initAll, because each of the init steps reads or changes
		// the injected views.
		ViewUtils.inject(this, view);

		initAll();
		return view;
	}

	/**
	 * Runs when a child screen pushed by nextFragment is popped and this fragment is shown again,
	 * or when it is hidden; the completion labels are rebuilt from the shared data.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden == true) {
			ZzsptfpdkActivity.isBack = false;
		} else {
			ZzsptfpdkActivity.isBack = true;
			// In a new request the label is always recomputed; in edit mode it is recomputed only
			// once the lessor screen has been opened, so the 已完成 preset from loadYtdDetail
			// survives until then.
			if (loadedSxid == "" || czfnsrLoaded) {
				if (isAllFilled()) {
					nsrwcView.setText("已完成");
					nsrwcView.setTextColor(getResources().getColor(R.color.T5));
				} else {
					nsrwcView.setText("未完成");
					nsrwcView.setTextColor(getResources().getColor(R.color.T1));
				}
			}

			// Scans the items in order: each complete item writes 已完成, and the first item with an
			// empty name or amount writes 未完成 and stops. For example, [complete, amount ""] ends
			// as 未完成, while an empty list leaves the label as it was.
			if ((loadedSxid == "" || lwhwxxLoaded) && LwhwxxFragment.lwhwxx != null) {
				for (int i = 0; i < LwhwxxFragment.lwhwxx.size(); i++) {
					if (LwhwxxFragment.lwhwxx.get(i).getItemName().equals("") || LwhwxxFragment.lwhwxx.get(i).getAmount().equals("")) {
						hwxxwcView.setText("未完成");
						hwxxwcView.setTextColor(getResources().getColor(R.color.T1));
						break;
					} else {
						hwxxwcView.setText("已完成");
						hwxxwcView.setTextColor(getResources().getColor(R.color.T5));
					}
				}
			}
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * 出租方、承租方纳税人信息是否已填写完整
	 */
	private Boolean isAllFilled() {
		// Types 0 and 1 must also give the administrative division and the street/town code; type
		// 2 needs only the ID number, name, address, phone and the lessee name.
		if (identityType == 0 || identityType == 1) {
			if (hasValue("czfnsrsbh") && hasValue("czfnsrmc") && hasValue("czfdz") && hasValue("czflxdh") && hasValue("czfxzqh") && hasValue("czfssjdxz")
					&& hasValue("ccfnsrmc")) {
				return true;
			} else {
				return false;
			}
		} else {
			if (hasValue("czfnsrsbh") && hasValue("czfnsrmc") && hasValue("czfdz") && hasValue("czflxdh") && hasValue("ccfnsrmc")) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Values in jbxxmap read here must be Strings or null; nullToEmpty makes null, "null" and
	 * "true" count as missing.
	 */
	private Boolean hasValue(String jbxxmapKey) {
		if (nullToEmpty((String) jbxxmap.get(jbxxmapKey)).equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Order matters: the detail request starts before initJbxxMap and initTitleState, and its
	 * handler writes into jbxxmap and replaces LwhwxxFragment.lwhwxx. The loaded data therefore
	 * survives only because the response arrives after these resets have run.
	 */
	private void initAll() {
		loadYtdDetail();// 判断是否为修改，如果是加载草稿箱数据
		setupByRole();// 用户类型处理（自然人or纳税人or未登记）
		fetchServerTime();// 获取服务器时间
		initJbxxMap();// 初始化jbxxmap
		initTitleState();// 设置标题
		bindRetryListener();
		loadDictionaries();
	}

	/**
	 * 修改时加载已保存的数据
	 */
	private void loadYtdDetail() {
		// Marks edit mode with czlx "02" and presets both labels to 已完成, because a saved draft has
		// already passed validation.
		if (loadedSxid != "") {
			czlx = "02";
			loadYtdDetailFromServer();
			nsrwcView.setText("已完成");
			nsrwcView.setTextColor(getResources().getColor(R.color.T5));
			hwxxwcView.setText("已完成");
			hwxxwcView.setTextColor(getResources().getColor(R.color.T5));
		}
	}

	/**
	 * The retry only reloads the dictionaries and the server time; the draft detail is not
	 * requested again.
	 */
	private void bindRetryListener() {
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {

			@Override
			public void onRetry() {
				loadDictionaries();
				fetchServerTime();
			}
		});
	}

	/**
	 * Both lookups use the ID-type dictionary "dm_gy_sfzjlx". The first replaces nrList and
	 * cxdmList with the lists under "nr" and "dn". The second stores the full rows, and if it
	 * returns no rows it calls loadDataError and leaves sfzjlxDataList unchanged.
	 */
	private void loadDictionaries() {
		YtdUtils.loadCxdmList(mActivity, nrList, cxdmList, "dm_gy_sfzjlx", new YtdUtils.newlistener() {
			@Override
			public void onResult(Map<String, Object> maplist) {
				nrList = (List<String>) maplist.get("nr");
				cxdmList = (List<CxdmBean>) maplist.get("dn");
			}
		});
		YtdUtils.loadDataList(mActivity, "dm_gy_sfzjlx", new YtdUtils.newlistener() {

			@Override
			public void onResult(Map<String, Object> map) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("listmap");
				if (list.size() == 0) {
					loadDataError();
				} else {
					sfzjlxDataList = (List<Map<String, Object>>) map.get("listmap");
				}
			}
		});
	}

	/**
	 * Clears the shared static state left by an earlier visit; loadCount is set to 1 here, while
	 * loadYtdDetailFromServer sets it to 2 after filling the list.
	 */
	private void initTitleState() {
		setTitle(ZZSPTFPTITLE);
		getnsrxx = false;
		LwhwxxFragment.loadCount = 1;
		LwhwxxFragment.lwhwxx = new ArrayList<Zzs_lwhwxxsj>();
		nsrwc = false;
		hwxxwc = false;
	}

	/**
	 * One handler serves five views; the xUtils OnClick annotation wires it to the listed ids.
	 */
	@OnClick({ R.id.ll_czfnsrxx, R.id.ll_lwhwxx, R.id.btn_submit, R.id.btn_xyb, R.id.ll_swjg })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_swjg:
			// A new dialog is built on every tap and is given swjgInfoList, which holds the
			// previous choice. The trailing 4 is passed to the SlswjgDiolog constructor unchanged.
			slswjgDialog = new SlswjgDiolog(mActivity, swjgInfoList, new SlswjgDiolog.OngetSwjgListener() {
				@Override
				public void onRegionSelected(String synthesis, String simpleName) {
					swjgInfoList.clear();
					// An empty choice clears the view and both division keys without dismissing
					// the dialog.
					if (synthesis.equals("")) {
						slswjgView.setText(synthesis);
						slswjgCode = simpleName;
						jbxxmap.put("czfxzqhmc", synthesis);
						jbxxmap.put("czfxzqh", simpleName);
					} else {
						// The names need at least three "/" parts and the codes at least two. For
						// example, the names "A/B/C" with the codes "x/y" show "A", set slswjgCode
						// "x", czfxzqhmc "C" and czfxzqh "y", and store [y, B, C] for the next
						// dialog.
						String[] str3 = synthesis.split("/");
						String[] str2 = simpleName.split("/");
						slswjgView.setText(str3[0]);
						slswjgCode = str2[0];
						jbxxmap.put("czfxzqhmc", str3[2]);
						jbxxmap.put("czfxzqh", str2[1]);
						swjgInfoList.add(str2[1]);
						swjgInfoList.add(str3[1]);
						swjgInfoList.add(str3[2]);
						slswjgDialog.dismiss();
					}
				}
			}, 4);
			slswjgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					swjgClicking = false;
				}
			});
			// The check comes after the dialog is built, so a refused tap still creates and
			// assigns a new dialog that is never shown.
			if (swjgClicking) {
				toast("请不要重复点击");
				return;
			}
			swjgClicking = true;
			slswjgDialog.show();
			break;
		case R.id.btn_xyb:
			String idCard = idCardEdit.getText().toString();
			validateAndReveal(idCard);
			break;
		case R.id.ll_czfnsrxx:
			// The lessor screen gets the three ID-type dictionary lists inside a Serializable
			// HashMap under the key "list"; the map must keep serializable values.
			if (loadedSxid != "") {
				czfnsrLoaded = true;
			}
			Bundle b = new Bundle();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("czfsfzjlx", nrList);
			map.put("czfsfzjlxdn", cxdmList);
			map.put("sfzjlxdata", sfzjlxDataList);
			b.putSerializable("list", (Serializable) map);
			nextFragment(new FpnsrjbxxFragment(), b);
			break;
		case R.id.ll_lwhwxx:
			if (loadedSxid != "") {
				lwhwxxLoaded = true;
			}
			nextFragment(new LwhwxxFragment());
			break;
		// Validation runs in a fixed order and stops at the first failure with a toast. The
		// jbxxmap values are cast to String and compared, which relies on initJbxxMap having
		// seeded every key with "".
		case R.id.btn_submit:
			if (submitted) {
				toast("已经申报，不重复申报");
				return;
			}

			if (slswjgView.getText().toString().equals("")) {
				toast("经办人受理税务机关没有填写");
				return;
			} else if (!Validator.isIdCard(idCardEdit.getText().toString())) {
				toast(Validator.errorMessage);
				return;
			} else if (nameEdit.getText().toString().equals("")) {
				toast("经办人姓名没有填写");
				return;
			} else if (nsrwcView.getText().equals("未完成")) {
				toast("出租方、承租方纳税人信息需要查看");
				return;
			} else if (hwxxwcView.getText().equals("未完成")) {
				toast("劳务或应税劳务、服务信息需要查看");
				return;
			} else if (((String) jbxxmap.get("czfnsrsbh")).equals("")) {
				toast("出租方纳税人识别号没有填写");
				return;
			} else if ("".equals(jbxxmap.get("czfnsrmc"))) {
				toast("出租方纳税人名称没有填写");
				return;
			} else if (((String) jbxxmap.get("czfdz")).equals("")) {
				toast("出租方地址没有填写");
				return;
			} else if (((String) jbxxmap.get("czflxdh")).equals("")) {
				toast("出租房联系电话没有填写");
				return;
			} else if (identityType == 0 || identityType == 1) {
				if (((String) jbxxmap.get("czfxzqh")).equals("")) {
					toast("出租方行政区划没有填写");
					return;
				} else if (((String) jbxxmap.get("czfssjdxz")).equals("")) {
					toast("出租方所属街道乡镇没有填写");
					return;
				}
			}
			// The rental period may be left out entirely, but if one end is filled the other must
			// be filled too.
			if (!((String) jbxxmap.get("zlyfq")).equals("") && ((String) jbxxmap.get("zlyfz")).equals("")) {
				toast("请填写租赁月份止");
				return;
			} else if (!((String) jbxxmap.get("zlyfz")).equals("") && ((String) jbxxmap.get("zlyfq")).equals("")) {
				toast("请填写租赁月份起");
				return;
			} else if (((String) jbxxmap.get("ccfnsrmc")).equals("")) {
				toast("出租方纳税人名称没有填写");
				return;
			} else if (LwhwxxFragment.lwhwxx == null) {
				toast("请先填写劳务货物信息");
				return;
			} else {
				// Every item needs a non-empty name and amount; buildHlmxXml later parses the
				// amount as a double.
				for (int i = 0; i < LwhwxxFragment.lwhwxx.size(); i++) {
					if (LwhwxxFragment.lwhwxx.get(i).getItemName().equals("")) {
						toast("货物（劳务）名称没有填写");
						return;
					} else if (LwhwxxFragment.lwhwxx.get(i).getAmount().equals("")) {
						toast("金额没有填写");
						return;
					}
				}
			}
			// buildHlmxXml must run first, because submitYtd appends hlmxXml as it stands.
			prepareSubmit();
			submitYtd();
			break;
		default:
			break;
		}
	}

	/**
	 * Every key starts as "" so that the String casts and equals calls in onClick and submitYtd
	 * never meet null for a seeded key.
	 */
	private void initJbxxMap() {
		jbxxmap = new HashMap<String, Object>();
		jbxxmap.put("jbrnsrsbh", "");// 经办人纳税人识别号
		jbxxmap.put("jbrnsrmc", "");// 经办人纳税人名称
		jbxxmap.put("jbrdjxh", "");// 经办人登记序号
		jbxxmap.put("czfsfzjlx", "");// 出租方身份证件类型
		jbxxmap.put("czfsfzjlxdm", "");// 出租方身份证件类型代码
		jbxxmap.put("czfnsrsbh", "");// 出租方纳税人识别号
		jbxxmap.put("czfnsrmc", "");// 出租方纳税人名称
		jbxxmap.put("czfdjxh", "");// 出租方登记序号
		jbxxmap.put("czfdz", "");// 出租方地址
		jbxxmap.put("czflxdh", "");// 出租方联系电话
		jbxxmap.put("czfxzqh", "");// 出租方行政区划
		jbxxmap.put("czfxzqhmc", "");// 出租方行政区划名称
		jbxxmap.put("czfssjdxz", "");// 出租方所属街道乡镇
		jbxxmap.put("czfssjdxzmc", "");// 出租方所属街道乡镇名称
		jbxxmap.put("czfzgsws", "");// 出租房主管税务机关
		jbxxmap.put("zlyfq", "");// 租赁月份起
		jbxxmap.put("zlyfz", "");// 租赁月份止
		jbxxmap.put("ccfnsrsbh", "");// 承租方纳税人识别号
		jbxxmap.put("ccfnsrmc", "");// 承租方纳税人名称
		jbxxmap.put("ccflxdh", "");// 承租方联系电话
	}

	/**
	 * 根据不同身份加载数据
	 */
	private void setupByRole() {
		// An unregistered user (type 0) and a new natural-person request both hide the lessor and
		// item sections and the submit button until validateAndReveal succeeds. A natural person
		// gets the ID number and name filled in from the logged-in user.
		if (nsrdjxx == null) {// 未登记
			identityType = 0;
			divider1.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			czfnsrLayout.setVisibility(View.GONE);
			lwhwxxLayout.setVisibility(View.GONE);
			zxmView.setVisibility(View.GONE);
		} else {
			if (GlobalVar.getInstance().isZrr()) {// 自然人
				identityType = 1;
				if (loadedSxid == "") {
					divider1.setVisibility(View.GONE);
					divider2.setVisibility(View.GONE);
					submitButton.setVisibility(View.GONE);
					czfnsrLayout.setVisibility(View.GONE);
					lwhwxxLayout.setVisibility(View.GONE);
					zxmView.setVisibility(View.GONE);
					idCardEdit.setText(user.getZjhm());
					nameEdit.setText(user.getNsrmc());
				} else {
					// When a natural person edits a draft, the sections stay visible and only the
					// next-step button is hidden.
					xybLayout.setVisibility(View.GONE);
				}
			} else {
				// Other taxpayers skip the reveal step and get the agent ID and name filled in
				// from the GlobalVar extras.
				identityType = 2;
				xybLayout.setVisibility(View.GONE);
				idCardEdit.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());
				nameEdit.setText(GlobalVar.getInstance().getExtras().getJbrmc());
			}
		}
	}

	/**
	 * 校验经办人信息，通过后显示出租方及货劳信息填写项
	 * 
	 * @param idCard
	 */
	private void validateAndReveal(String idCard) {
		// The same three fields are checked as on submit; then the ID format is checked on the
		// idCard argument, which onClick takes from idCardEdit.
		if (slswjgView.getText().toString().equals("")) {
			toast("请填写受理税务机关");
			return;
		} else if (idCardEdit.getText().toString().equals("")) {
			toast("请填写经办人身份证件号码");
			return;
		} else if (nameEdit.getText().toString().equals("")) {
			toast("请填写经办人姓名");
			return;
		}
		if (Validator.isIdCard(idCard)) {
			xybLayout.setVisibility(View.GONE);
			divider2.setVisibility(View.VISIBLE);
			czfnsrLayout.setVisibility(View.VISIBLE);
			lwhwxxLayout.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			zxmView.setVisibility(View.VISIBLE);

			// Seeds the lessor ID number with the agent's ID, so it starts filled when the lessor
			// screen opens.
			jbxxmap.put("czfnsrsbh", idCardEdit.getText().toString());
		} else {
			toast(Validator.errorMessage);
		}

	}

	/**
	 * Builds the item XML that submitYtd then places into the request.
	 */
	private void prepareSubmit() {
		buildHlmxXml();
	}

	/**
	 * 生成货劳明细XML
	 */
	private void buildHlmxXml() {
		// Reset first, because the += loop below would otherwise append to the lines from an
		// earlier submit.
		hlmxXml = "";
		List<Zzs_lwhwxxsj> hlmxList = LwhwxxFragment.lwhwxx;
		for (int i = 0; i < hlmxList.size(); i++) {
			// sjgsdq carries the item count, so every line gets the same value; for 3 items each
			// line holds 3.
			String sl = String.valueOf(hlmxList.size());
			// The amount is treated as tax-inclusive: je = amount / 1.05 formatted to two
			// decimals, and se is YtdUtils.calcTax of that value. For example, an amount of "105"
			// gives 105 / 1.05 = 100 before formatting. A non-numeric amount throws
			// NumberFormatException from Double.valueOf.
			hlmxXml += "&lt;fpdkZzsptfpHlmxGridlb&gt;" + "&lt;sjgsdq&gt;" + sl + "&lt;/sjgsdq&gt;" +
					"&lt;hlsl&gt;" + escapeInnerXml(hlmxList.get(i).getQuantity()) + "&lt;/hlsl&gt;" + // 货劳数量
					"&lt;se&gt;" + YtdUtils.calcTax(NumberUtils.formatTwoDecimals((Double.valueOf(hlmxList.get(i).getAmount()) / 1.05))) + "&lt;/se&gt;" + // 税额
					"&lt;dwslDm&gt;" + "&lt;/dwslDm&gt;" + // 单位数量代码
					"&lt;zzsfpuuid&gt;" + "&lt;/zzsfpuuid&gt;" + // 增值税发票UUID
					"&lt;slzsl&gt;" + "&lt;/slzsl&gt;" + // 税率征收率
					"&lt;je&gt;" + NumberUtils.formatTwoDecimals((Double.valueOf(hlmxList.get(i).getAmount()) / 1.05)) + "&lt;/je&gt;" +
					"&lt;hldj&gt;" + escapeInnerXml(hlmxList.get(i).getPrice()) + "&lt;/hldj&gt;" + // 货劳单价
					"&lt;lrrDm&gt;" + "&lt;/lrrDm&gt;" + // 录入人代码
					"&lt;hwlwmc&gt;" + escapeInnerXml(hlmxList.get(i).getItemName()) + "&lt;/hwlwmc&gt;" + // 货物劳务名称
					"&lt;xgrDm&gt;" + "&lt;/xgrDm&gt;" + // 修改人代码
					"&lt;ggxh&gt;" + escapeInnerXml(hlmxList.get(i).getSpec()) + "&lt;/ggxh&gt;" + // 规格型号
					"&lt;zzsfpmxuuid&gt;" + "3" + "&lt;/zzsfpmxuuid&gt;" + // 增值税发票明细UUID
					"&lt;xse&gt;" + escapeInnerXml(hlmxList.get(i).getAmount()) + "&lt;/xse&gt;+" + "&lt;kce&gt;" + escapeInnerXml(hlmxList.get(i).getDeduction()) + "&lt;/kce&gt;" + "&lt;/fpdkZzsptfpHlmxGridlb&gt;";
		}
	}

	/**
	 * 上报增值税普通发票代开信息
	 */
	private void submitYtd() {
		// identityType picks where the taxpayer fields come from: type 0 uses the typed agent ID
		// and name with the lessor's jbxxmap codes, type 1 uses registration and user data with
		// the jbxxmap codes, and type 2 uses only the registration record.
		if (identityType == 0) {// 未登记
			nsrsbh = idCardEdit.getText().toString();
			nsrmc = nameEdit.getText().toString();
			djxh = (String) jbxxmap.get("czfdjxh");
			xzqhDm = (String) jbxxmap.get("czfxzqh");
			jdxzDm = (String) jbxxmap.get("czfssjdxz");
			zgswskfjDm = slswjgCode;
		} else if (identityType == 1) {// 自然人
			nsrsbh = nsrdjxx.getNsrsbh();
			nsrmc = user.getNsrmc();
			djxh = user.getDjxh();
			xzqhDm = (String) jbxxmap.get("czfxzqh");
			jdxzDm = (String) jbxxmap.get("czfssjdxz");
			zgswskfjDm = slswjgCode;
		} else if (identityType == 2) {// 其他纳税人
			nsrsbh = nsrdjxx.getNsrsbh();
			nsrmc = nsrdjxx.getNsrmc();
			djxh = nsrdjxx.getDjxh();
			xzqhDm = nsrdjxx.getScjydzxzqhszDm();
			jdxzDm = nsrdjxx.getJdxzDm();
			zgswskfjDm = nsrdjxx.getZgswskfjDm();
		}
		// The outer envelope uses real tags escaped once with escapeXml, while the request node
		// carries a whole taxML document as escaped text, so its values go through escapeInnerXml
		// and its tags are written pre-escaped.
		String lrrDm = PbUtils.getAppDictCode();// 录入人代码
		String sxbt = "个人不动产出租发票代开（增值税普通发票）";
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("s", new StringBuilder()
		// DzswjYtdSxVO
				.append("<DzswjYtdSxVO>")
				// 修改日期
				.append("<xgrq>")
				.append("</xgrq>")
				// 录入人代码
				.append("<lrrDm>").append(lrrDm).append("</lrrDm>")
				// QSRY_DM
				.append("<qsry_Dm>")
				.append("</qsry_Dm>")
				// 审核人
				.append("<shr>")
				.append("</shr>")
				// 系统编码
				.append("<xtbm>").append("DZSWJAPP").append("</xtbm>")
				.append("<ywyDm>").append("01").append("</ywyDm>")
				// 录入日期
				.append("<lrrq>")
				.append("</lrrq>")
				// 审核时间
				.append("<shsj>")
				.append("</shsj>")
				// 登记序号
				.append("<djxh>").append(escapeXml(djxh)).append("</djxh>")
				.append("<sxblztDm>").append("10").append("</sxblztDm>")
				// 主管税务所（科、分局）代码
				.append("<zgswskfjDm>").append(escapeXml(zgswskfjDm)).append("</zgswskfjDm>")
				// 纳税人名称
				.append("<nsrmc>").append(escapeXml(nsrmc)).append("</nsrmc>")
				// 流程实例ID
				.append("<lcslid>").append(sxid.equals("") ? "" : PbUtils.generateUuid()).append("</lcslid>")
				// 税务受理事项代码
				.append("<slswsxDm>").append(("SXW021000002")).append("</slswsxDm>").append("<sqlsh>").append("</sqlsh>")
				// 受理事项标题
				.append("<sxbt>").append(sxbt).append("</sxbt>").append("<slyj>").append("</slyj>").append("<spjg>").append("</spjg>").append("<xgrDm>").append("</xgrDm>")
				.append("<yshryDm>").append("</yshryDm>")
				.append("<dzbzdszlDm>")
				.append("</dzbzdszlDm>")
				// 撤销标志
				.append("<cxbz>").append("N").append("</cxbz>")
				.append("<lcswsxDm>").append(("LCSXW021000002")).append("</lcswsxDm>")
				// 行政区划代码
				.append("<xzqhszDm>").append(escapeXml(xzqhDm)).append("</xzqhszDm>")
				// 主管税务机关代码
				.append("<zgswjDm>").append(escapeXml(slswjgCode)).append("</zgswjDm>").append("<sjgsdq>").append("</sjgsdq>")
				.append("<xybz>").append("Y").append("</xybz>")
				// 纳税人识别号
				.append("<nsrsbh>").append(escapeXml(nsrsbh)).append("</nsrsbh>")
				// 代理人身份证件号码
				.append("<dlrsfzjhm>").append(escapeXml(idCardEdit.getText().toString())).append("</dlrsfzjhm>")
				// 代理人姓名
				.append("<dlrxm>").append(escapeXml(nameEdit.getText().toString())).append("</dlrxm>")
				// SXID
				.append("<sxid>").append(sxid).append("</sxid>").append("<scsxid>").append("</scsxid>").append("<yhid>").append("</yhid>").append("<qx>").append("</qx>")
				.append("<wsbjqx>").append("</wsbjqx>")
				.append("<yybz>").append("1").append("</yybz>")
				// 操作类型代码
				.append("<czlx>").append(czlx).append("</czlx>")
				// /DzswjYtdSxVO
				.append("</DzswjYtdSxVO>")
				// DzswjYtdFlzlxxGrid
				.append("<DzswjYtdFlzlxxGrid>").append("</DzswjYtdFlzlxxGrid>")
				// DzswjYtdQtxxVO
				.append("<DzswjYtdQtxxVO>")
				// request
				.append("<request>").append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;")
				.append("&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;")
				.append("&lt;taxML xsi:type=\"HXZGFP15155Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ ")
				.append("TaxMLBw_HXZG_FP_15155_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;")
				.append("&lt;zzsptfpFpdksbdVO&gt;")
				// fpdkSqVO
				.append("&lt;fpdkSqVO&gt;")
				// 主管税务机关代码
				.append("&lt;zgswskfjDm&gt;")
				.append(escapeInnerXml((identityType == 0 || identityType == 1) ? slswjgCode : jbxxmap.get("czfzgsws")))
				.append("&lt;/zgswskfjDm&gt;")
				.append("&lt;sjgsdq&gt;")
				.append("&lt;/sjgsdq&gt;")
				.append("&lt;kjbz&gt;").append("Y").append("&lt;/kjbz&gt;")
				// 登记序号
				.append("&lt;djxh&gt;").append(escapeInnerXml(jbxxmap.get("czfdjxh"))).append("&lt;/djxh&gt;")
				// 行业代码
				.append("&lt;hyDm&gt;").append("12121").append("&lt;/hyDm&gt;")
				// 街道乡镇代码
				.append("&lt;jdxzDm&gt;").append(escapeInnerXml(jbxxmap.get("czfssjdxz"))).append("&lt;/jdxzDm&gt;")
				// 凭证序号
				.append("&lt;pzxh&gt;").append("21212").append("&lt;/pzxh&gt;")
				// 开票金额
				.append("&lt;kpje&gt;").append("111").append("&lt;/kpje&gt;")
				// 减免原因
				.append("&lt;jmyy&gt;").append("").append("&lt;/jmyy&gt;")
				// 开票类型代码
				.append("&lt;kplxDm&gt;").append("01").append("&lt;/kplxDm&gt;")
				// 作废日期
				.append("&lt;zfrq1&gt;").append("").append("&lt;/zfrq1&gt;")
				// 申请人姓名
				.append("&lt;sqrxm&gt;").append(escapeInnerXml(nameEdit.getText().toString())).append("&lt;/sqrxm&gt;")
				// 流程实例ID
				.append("&lt;lcslid&gt;").append("").append("&lt;/lcslid&gt;")
				// 申请单号码
				.append("&lt;sqdhm&gt;").append("").append("&lt;/sqdhm&gt;")
				// 申请日期
				.append("&lt;sqrq&gt;").append(serverTime.replace("/", "-")).append("&lt;/sqrq&gt;")
				// 代开申请UUID
				.append("&lt;dksquuid&gt;").append("").append("&lt;/dksquuid&gt;")
				// 代开发票类别代码
				.append("&lt;dkfplbDm&gt;").append("").append("&lt;/dkfplbDm&gt;")
				// 录入人代码
				.append("&lt;lrrDm&gt;").append("").append("&lt;/lrrDm&gt;")
				// 受理税务机关代码
				.append("&lt;slswjgDm&gt;").append(escapeInnerXml(slswjgCode)).append("&lt;/slswjgDm&gt;")
				// 行政区划代码
				.append("&lt;xzqhszDm&gt;").append(escapeInnerXml(jbxxmap.get("czfxzqh"))).append("&lt;/xzqhszDm&gt;")
				// 修改人代码
				.append("&lt;xgrDm&gt;").append("").append("&lt;/xgrDm&gt;")
				// 作废人代码
				.append("&lt;zfrDm&gt;").append("").append("&lt;/zfrDm&gt;")
				// 减免税标志
				.append("&lt;jmsbz&gt;").append("N").append("&lt;/jmsbz&gt;")
				.append("&lt;ybsfe&gt;").append("").append("&lt;/ybsfe&gt;")
				// 代开申请金额
				.append("&lt;dksqje&gt;").append("").append("&lt;/dksqje&gt;")
				// 申请单号码
				.append("&lt;sqdhm&gt;").append("2222").append("&lt;/sqdhm&gt;")
				// 自然人标志
				.append("&lt;zrrbz&gt;").append("N").append("&lt;/zrrbz&gt;")
				// 作废标志1
				.append("&lt;zfbz1&gt;").append("N").append("&lt;/zfbz1&gt;")
				// 受理日期
				.append("&lt;slrq&gt;").append("20150202").append("&lt;/slrq&gt;")
				// 受理人代码
				.append("&lt;slrDm&gt;").append("2222").append("&lt;/slrDm&gt;")
				// 减免税类型代码
				.append("&lt;jmslxDm&gt;").append("").append("&lt;/jmslxDm&gt;")
				.append("&lt;fybh&gt;").append("").append("&lt;/fybh&gt;")
				// 发票类型代码
				.append("&lt;fplxDm&gt;").append("01").append("&lt;/fplxDm&gt;")
				.append("&lt;zjsrsfft&gt;").append("").append("&lt;/zjsrsfft&gt;")
				// 租赁月份起
				.append("&lt;qxq&gt;").append(escapeInnerXml(jbxxmap.get("zlyfq"))).append("&lt;/qxq&gt;")
				// 租赁月份止
				.append("&lt;qxz&gt;").append(escapeInnerXml(jbxxmap.get("zlyfz"))).append("&lt;/qxz&gt;")
				.append("&lt;sfzczf&gt;").append("").append("&lt;/sfzczf&gt;")
				// 合同编号
				.append("&lt;htbh&gt;").append("").append("&lt;/htbh&gt;")
				.append("&lt;fcjycjxxuuid&gt;").append("3333").append("&lt;/fcjycjxxuuid&gt;")
				// /fpdkSqVO
				.append("&lt;/fpdkSqVO&gt;")
				// fpdkSfmxGrid
				.append("&lt;fpdkSfmxGrid&gt;")
				// fpdkSfmxGridlb
				.append("&lt;fpdkSfmxGridlb&gt;")
				.append("&lt;sjgsdq&gt;").append("aaaaaaaaaaa").append("&lt;/sjgsdq&gt;")
				.append("&lt;jsfyj&gt;").append("3333").append("&lt;/jsfyj&gt;")
				// 所属期止
				.append("&lt;skssqz&gt;").append("20150101").append("&lt;/skssqz&gt;")
				// 行业代码
				.append("&lt;hyDm&gt;").append("3").append("&lt;/hyDm&gt;")
				.append("&lt;zszspmDm&gt;").append("3").append("&lt;/zszspmDm&gt;")
				.append("&lt;zfrq1&gt;").append("3").append("&lt;/zfrq1&gt;")
				.append("&lt;gldksquuid&gt;").append("3").append("&lt;/gldksquuid&gt;")
				.append("&lt;zszszmDm&gt;").append("").append("&lt;/zszszmDm&gt;")
				.append("&lt;zszsxmDm&gt;").append("").append("&lt;/zszsxmDm&gt;")
				// 减免税费额
				.append("&lt;jmsfe&gt;").append("").append("&lt;/jmsfe&gt;")
				// 已缴税费额
				.append("&lt;yjsfe&gt;").append("").append("&lt;/yjsfe&gt;")
				// 征收子目代码
				.append("&lt;zszmDm&gt;").append("").append("&lt;/zszmDm&gt;")
				// 减免税审批结果UUID
				.append("&lt;jmspjguuid&gt;").append("").append("&lt;/jmspjguuid&gt;")
				// 征收项目代码
				.append("&lt;zsxmDm&gt;").append("").append("&lt;/zsxmDm&gt;")
				// 代开发票类别代码
				.append("&lt;dkfplbDm&gt;").append("aa").append("&lt;/dkfplbDm&gt;")
				// 代开申请UUID
				.append("&lt;dksquuid&gt;").append("").append("&lt;/dksquuid&gt;")
				.append("&lt;sfmxuuid&gt;").append("").append("&lt;/sfmxuuid&gt;")
				// 录入人代码
				.append("&lt;lrrDm&gt;").append("").append("&lt;/lrrDm&gt;")
				.append("&lt;sskcs&gt;").append("").append("&lt;/sskcs&gt;")
				// 修改人代码
				.append("&lt;xgrDm&gt;").append("").append("&lt;/xgrDm&gt;")
				// 作废人代码
				.append("&lt;zfrDm&gt;").append("").append("&lt;/zfrDm&gt;")
				.append("&lt;ybsfe&gt;").append("").append("&lt;/ybsfe&gt;")
				// 应纳税费额
				.append("&lt;ynsfe&gt;").append("").append("&lt;/ynsfe&gt;")
				.append("&lt;yxkcje&gt;").append("").append("&lt;/yxkcje&gt;")
				// 收入总额
				.append("&lt;srze&gt;").append("").append("&lt;/srze&gt;")
				// 征收品目代码
				.append("&lt;zspmDm&gt;").append("").append("&lt;/zspmDm&gt;")
				// 作废标志1
				.append("&lt;zfbz1&gt;").append("").append("&lt;/zfbz1&gt;")
				.append("&lt;sfl&gt;").append("").append("&lt;/sfl&gt;")
				// 所属期起
				.append("&lt;skssqq&gt;").append("").append("&lt;/skssqq&gt;")
				.append("&lt;jyxmDm&gt;").append("").append("&lt;/jyxmDm&gt;")
				.append("&lt;nsqnyjse&gt;").append("").append("&lt;/nsqnyjse&gt;")
				// 申请单号码
				.append("&lt;sqdhm&gt;").append("").append("&lt;/sqdhm&gt;")
				.append("&lt;tddjDm&gt;").append("").append("&lt;/tddjDm&gt;")
				.append("&lt;zjsrsfft&gt;").append("").append("&lt;/zjsrsfft&gt;")
				.append("&lt;qxq&gt;").append("").append("&lt;/qxq&gt;")
				.append("&lt;qxz&gt;").append("").append("&lt;/qxz&gt;")
				// 备注
				.append("&lt;bz&gt;").append("").append("&lt;/bz&gt;")
				.append("&lt;sfzczf&gt;").append("").append("&lt;/sfzczf&gt;")
				// 减免金额
				.append("&lt;jmje&gt;").append("").append("&lt;/jmje&gt;")
				// /fpdkSfmxGridlb
				.append("&lt;/fpdkSfmxGridlb&gt;")
				// /fpdkSfmxGrid
				.append("&lt;/fpdkSfmxGrid&gt;")
				// fpdkYsyskmxGrid
				.append("&lt;fpdkYsyskmxGrid&gt;")
				// fpdkYsyskmxGridlb
				.append("&lt;fpdkYsyskmxGridlb&gt;")
				// 完税凭证字轨
				.append("&lt;wspzzg&gt;").append("3").append("&lt;/wspzzg&gt;")
				// 完税凭证种类代码
				.append("&lt;wspzzlDm&gt;").append("3").append("&lt;/wspzzlDm&gt;")
				.append("&lt;sjgsdq&gt;").append("3").append("&lt;/sjgsdq&gt;")
				// 所属期止
				.append("&lt;skssqz&gt;").append("3").append("&lt;/skssqz&gt;")
				// 行业代码
				.append("&lt;hyDm&gt;").append("3").append("&lt;/hyDm&gt;")
				.append("&lt;zfrq1&gt;").append("3").append("&lt;/zfrq1&gt;")
				.append("&lt;gldksquuid&gt;").append("3").append("&lt;/gldksquuid&gt;")
				.append("&lt;bckcse&gt;").append("3").append("&lt;/bckcse&gt;")
				// 征收项目代码
				.append("&lt;zsxmDm&gt;").append("3").append("&lt;/zsxmDm&gt;")
				// 代开发票类别代码
				.append("&lt;dkfplbDm&gt;").append("3").append("&lt;/dkfplbDm&gt;")
				// 代开申请UUID
				.append("&lt;dksquuid&gt;").append("3").append("&lt;/dksquuid&gt;")
				.append("&lt;spuuid&gt;").append("3").append("&lt;/spuuid&gt;")
				.append("&lt;sfmxuuid&gt;").append("3").append("&lt;/sfmxuuid&gt;")
				// 税款属性
				.append("&lt;sksx&gt;").append("3").append("&lt;/sksx&gt;")
				.append("&lt;pmse&gt;").append("3").append("&lt;/pmse&gt;")
				// 录入人代码
				.append("&lt;lrrDm&gt;").append("3").append("&lt;/lrrDm&gt;")
				// 征收品目代码
				.append("&lt;zspmDm&gt;").append("3").append("&lt;/zspmDm&gt;")
				// 修改人代码
				.append("&lt;xgrDm&gt;").append("3").append("&lt;/xgrDm&gt;")
				// 作废人代码
				.append("&lt;zfrDm&gt;").append("3").append("&lt;/zfrDm&gt;")
				.append("&lt;ysyskmxuuid&gt;").append("3").append("&lt;/ysyskmxuuid&gt;")
				// 所属期起
				.append("&lt;skssqq&gt;").append("3").append("&lt;/skssqq&gt;")
				// 作废标志1
				.append("&lt;zfbz1&gt;").append("3").append("&lt;/zfbz1&gt;")
				// 完税凭证号码
				.append("&lt;wspzhm&gt;").append("3").append("&lt;/wspzhm&gt;")
				// /fpdkYsyskmxGridlb
				.append("&lt;/fpdkYsyskmxGridlb&gt;")
				// /fpdkYsyskmxGrid
				.append("&lt;/fpdkYsyskmxGrid&gt;")
				// fpnsrRelationVO
				.append("&lt;fpnsrRelationVO&gt;")
				// 登记序号
				.append("&lt;djxh&gt;").append(escapeInnerXml(jbxxmap.get("czfdjxh"))).append("&lt;/djxh&gt;")
				// 纳税人识别号
				.append("&lt;nsrsbh&gt;").append("3").append("&lt;/nsrsbh&gt;")
				// 纳税人名称
				.append("&lt;nsrmc&gt;").append("3").append("&lt;/nsrmc&gt;")
				// 自然人标志
				.append("&lt;zrrbz&gt;").append("3").append("&lt;/zrrbz&gt;")
				// 地址
				.append("&lt;dz&gt;").append("3").append("&lt;/dz&gt;")
				// 联系电话
				.append("&lt;lxdh&gt;").append("3").append("&lt;/lxdh&gt;")
				// 生产经营地址行政区划代码
				.append("&lt;scjydzxzqhszDm&gt;").append("").append("&lt;/scjydzxzqhszDm&gt;")
				// 街道乡镇代码
				.append("&lt;jdxzDm&gt;").append("").append("&lt;/jdxzDm&gt;")
				// 主管税务科、分局代码
				.append("&lt;zgswskfjDm&gt;").append("").append("&lt;/zgswskfjDm&gt;")
				// 开票类型代码
				.append("&lt;kplxDm&gt;").append("2").append("&lt;/kplxDm&gt;")
				.append("&lt;bsfwtbz&gt;").append("a").append("&lt;/bsfwtbz&gt;")
				.append("&lt;jsbz&gt;").append("2").append("&lt;/jsbz&gt;")
				// 登记注册类型代码
				.append("&lt;djzclxDm&gt;").append("2").append("&lt;/djzclxDm&gt;")
				// 银行账号
				.append("&lt;yhzh&gt;").append("2").append("&lt;/yhzh&gt;")
				// 银行业务网点名称
				.append("&lt;yhyywdmc&gt;").append("2").append("&lt;/yhyywdmc&gt;")
				// 备注
				.append("&lt;bz&gt;").append("2").append("&lt;/bz&gt;")
				// /fpnsrRelationVO
				.append("&lt;/fpnsrRelationVO&gt;")
				// fpdkZzsptfpVO
				.append("&lt;fpdkZzsptfpVO&gt;")
				// 增值税发票UUID
				.append("&lt;zzsfpuuid&gt;").append("2").append("&lt;/zzsfpuuid&gt;")
				// 代开申请UUID
				.append("&lt;dksquuid&gt;").append("2").append("&lt;/dksquuid&gt;")
				// 销货方身份证件种类代码
				.append("&lt;xhfsfzjzlDm&gt;").append(escapeInnerXml(jbxxmap.get("czfsfzjlxdm"))).append("&lt;/xhfsfzjzlDm&gt;")
				// 销货方身份证件号码
				.append("&lt;xhfsfzjhm&gt;").append(escapeInnerXml(idCardEdit.getText().toString())).append("&lt;/xhfsfzjhm&gt;")
				// 销货方登记序号
				.append("&lt;xhfdjxh&gt;").append(escapeInnerXml(jbxxmap.get("czfdjxh"))).append("&lt;/xhfdjxh&gt;")
				// 销货方纳税人识别号
				.append("&lt;xhfnsrsbh&gt;").append(escapeInnerXml(jbxxmap.get("czfnsrsbh"))).append("&lt;/xhfnsrsbh&gt;")
				// 销货方纳税人名称
				.append("&lt;xhfnsrmc&gt;").append(escapeInnerXml(jbxxmap.get("czfnsrmc"))).append("&lt;/xhfnsrmc&gt;").append("&lt;xhfkhyhDm&gt;").append("").append("&lt;/xhfkhyhDm&gt;")
				// 银行业务网点名称
				.append("&lt;xhfyhyywdmc&gt;").append("").append("&lt;/xhfyhyywdmc&gt;")
				// 银行账号
				.append("&lt;xhfyhzh&gt;").append("").append("&lt;/xhfyhzh&gt;")
				// 销货方联系电话
				.append("&lt;xhflxdh&gt;").append(escapeInnerXml(jbxxmap.get("czflxdh"))).append("&lt;/xhflxdh&gt;")
				// 销货方地址
				.append("&lt;xhfdz&gt;").append(escapeInnerXml(jbxxmap.get("czfdz"))).append("&lt;/xhfdz&gt;")
				.append("&lt;lzfpdm&gt;").append("3").append("&lt;/lzfpdm&gt;")
				.append("&lt;lzfphm&gt;").append("3").append("&lt;/lzfphm&gt;")
				// 购货方登记序号
				.append("&lt;ghfdjxh&gt;").append("").append("&lt;/ghfdjxh&gt;")
				// 购货方纳税人识别号
				.append("&lt;ghfnsrsbh&gt;").append(escapeInnerXml(jbxxmap.get("ccfnsrsbh"))).append("&lt;/ghfnsrsbh&gt;")
				// 购货方纳税人名称
				.append("&lt;ghfnsrmc&gt;").append(escapeInnerXml(jbxxmap.get("ccfnsrmc"))).append("&lt;/ghfnsrmc&gt;")
				// 购货方身份证件种类代码
				.append("&lt;ghfsfzjzlDm&gt;").append("").append("&lt;/ghfsfzjzlDm&gt;")
				// 购货方身份证件号码
				.append("&lt;ghfsfzjhm&gt;").append("").append("&lt;/ghfsfzjhm&gt;")
				// 购货方开户银行代码
				.append("&lt;ghfkhyhDm&gt;").append("").append("&lt;/ghfkhyhDm&gt;")
				// 购货方银行业务网点名称
				.append("&lt;ghfyhyywdmc&gt;").append("").append("&lt;/ghfyhyywdmc&gt;")
				// 购货方银行账号
				.append("&lt;ghfyhzh&gt;").append("").append("&lt;/ghfyhzh&gt;")
				// 购货方地址
				.append("&lt;ghfdz&gt;").append("").append("&lt;/ghfdz&gt;")
				// 购货方联系电话
				.append("&lt;ghflxdh&gt;").append(escapeInnerXml(jbxxmap.get("ccflxdh"))).append("&lt;/ghflxdh&gt;")
				// 录入人代码
				.append("&lt;lrrDm&gt;").append("").append("&lt;/lrrDm&gt;")
				// 修改人代码
				.append("&lt;xgrDm&gt;").append("").append("&lt;/xgrDm&gt;")
				// 备注
				.append("&lt;bz&gt;").append("").append("&lt;/bz&gt;")
				.append("&lt;sflrhyxx&gt;").append("").append("&lt;/sflrhyxx&gt;")
				// /fpdkZzsptfpVO
				.append("&lt;/fpdkZzsptfpVO&gt;")
				// fpdkZzsptfpHlmxGrid
				.append("&lt;fpdkZzsptfpHlmxGrid&gt;").append(hlmxXml)
				// /fpdkZzsptfpHlmxGrid
				.append("&lt;/fpdkZzsptfpHlmxGrid&gt;")
				// fpdkHwyszzsfpysxxVO
				.append("&lt;fpdkHwyszzsfpysxxVO&gt;")
				.append("&lt;sjgsdq&gt;").append("3").append("&lt;/sjgsdq&gt;")
				// 价税合计
				.append("&lt;jshj&gt;").append("3").append("&lt;/jshj&gt;")
				.append("&lt;cbdw&gt;").append("3").append("&lt;/cbdw&gt;")
				// 到达地
				.append("&lt;ddd&gt;").append("3").append("&lt;/ddd&gt;")
				// 货物运输发票UUID
				.append("&lt;hwysfpuuid&gt;").append("3").append("&lt;/hwysfpuuid&gt;")
				// 备注
				.append("&lt;bz&gt;").append("3").append("&lt;/bz&gt;")
				.append("&lt;jyd&gt;").append("3").append("&lt;/jyd&gt;")
				// 录入人代码
				.append("&lt;lrrDm&gt;").append("3").append("&lt;/lrrDm&gt;")
				// 金额合计
				.append("&lt;jehj&gt;").append("3").append("&lt;/jehj&gt;")
				.append("&lt;hwysfpysxxuuid&gt;").append("3").append("&lt;/hwysfpysxxuuid&gt;")
				// 运输货物信息
				.append("&lt;yshwxx&gt;").append("3").append("&lt;/yshwxx&gt;")
				// 修改人代码
				.append("&lt;xgrDm&gt;").append("3").append("&lt;/xgrDm&gt;")
				// 起运地
				.append("&lt;qyd&gt;").append("3").append("&lt;/qyd&gt;")
				// 车船吨位合计
				.append("&lt;ccdwhj&gt;").append("3").append("&lt;/ccdwhj&gt;")
				// 发货人纳税人识别号
				.append("&lt;fhrnsrsbh&gt;").append("3").append("&lt;/fhrnsrsbh&gt;")
				// 发货人名称
				.append("&lt;fhrmc&gt;").append("3").append("&lt;/fhrmc&gt;")
				// 收货人纳税人识别号
				.append("&lt;shrnsrsbh&gt;").append("3").append("&lt;/shrnsrsbh&gt;")
				// 收货人名称
				.append("&lt;shrmc&gt;").append("3").append("&lt;/shrmc&gt;")
				// /fpdkHwyszzsfpysxxVO
				.append("&lt;/fpdkHwyszzsfpysxxVO&gt;")
				// fpdkHwyszzsfpclmxGrid
				.append("&lt;fpdkHwyszzsfpclmxGrid&gt;")
				// fpdkHwyszzsfpclmxGridlb
				.append("&lt;fpdkHwyszzsfpclmxGridlb&gt;")
				.append("&lt;sjgsdq&gt;").append("3").append("&lt;/sjgsdq&gt;")
				// 车辆类型代码
				.append("&lt;cllxDm&gt;").append("3").append("&lt;/cllxDm&gt;")
				// 代开申请车辆明细UUID
				.append("&lt;dksqclmxuuid&gt;").append("3").append("&lt;/dksqclmxuuid&gt;")
				.append("&lt;clpzhm&gt;").append("3").append("&lt;/clpzhm&gt;")
				.append("&lt;cldw&gt;").append("3").append("&lt;/cldw&gt;")
				// 货物运输发票UUID
				.append("&lt;hwysfpuuid&gt;").append("3").append("&lt;/hwysfpuuid&gt;")
				// 录入人代码
				.append("&lt;lrrDm&gt;").append("3").append("&lt;/lrrDm&gt;")
				// 修改人代码
				.append("&lt;xgrDm&gt;").append("3").append("&lt;/xgrDm&gt;")
				// /fpdkHwyszzsfpclmxGridlb
				.append("&lt;/fpdkHwyszzsfpclmxGridlb&gt;")
				// /fpdkHwyszzsfpclmxGrid
				.append("&lt;/fpdkHwyszzsfpclmxGrid&gt;")
				// /zzsptfpFpdksbdVO
				.append("&lt;/zzsptfpFpdksbdVO&gt;")
				// /taxML
				.append("&lt;/taxML&gt;").append("</request>").append("</DzswjYtdQtxxVO>").toString());
		// The business transaction code is sent with the XML, while the service id D6666 is passed
		// to invokeService.
		reqMap.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");
		AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
		// A progress message is shown before the call; the success handler parses dzswjYtdSxVO
		// into a bean for the summary screen and only then sets submitted.
		RemoteServiceInvoker.invokeService("D6666", reqMap, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object data) {
				Map<String, Object> vanServiceResult = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) data));

				DzswjYtdSxxxlb dzswjYtdSxxxlb = JSONUtils.parseBean(JSONUtils.toJson((Map<String, Object>) vanServiceResult.get("dzswjYtdSxVO")), DzswjYtdSxxxlb.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("ytdobj", dzswjYtdSxxxlb);
				bundle.putBoolean("isFromYtdSave", true);
				nextFragment(new YtdhzcxFragment(), bundle, false, false);
				submitted = true;
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}
		});
	}

	/**
	 * The callback stores the date string only; fetchServerTime is called again on retry, and
	 * submitYtd replaces every "/" in it with "-" for sqrq.
	 */
	private void fetchServerTime() {
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String date) {
				serverTime = date;
			}
		});
	}

	/**
	 * Reads the saved request by sxid and walks output → DzswjYtdQtxxVO → response →
	 * zzsptfpFpdksbdVO. It fills the agent views, jbxxmap and a new LwhwxxFragment.lwhwxx, and a
	 * missing level on that path throws when it is dereferenced.
	 */
	private void loadYtdDetailFromServer() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("s", new StringBuilder().append("<sxid>").append(sxid).append("</sxid>").toString());
		reqMap.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
		AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
		RemoteServiceInvoker.invokeService("D6666", reqMap, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object data) {
				AnimDialogHelper.dismiss();
				// 整个output
				Map<String, Object> output = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) data));
				// sxxx
				Map<String, Object> sxxx = (Map<String, Object>) output.get("dzswjYtdSxVO");

				// fpdkSqVO
				Map<String, Object> DzswjYtdQtxxVO = (Map<String, Object>) output.get("DzswjYtdQtxxVO");
				Map<String, Object> response = (Map<String, Object>) DzswjYtdQtxxVO.get("response");
				Map<String, Object> zzsptfpFpdksbdVO = (Map<String, Object>) response.get("zzsptfpFpdksbdVO");
				Map<String, Object> fpdkSqVO = (Map<String, Object>) zzsptfpFpdksbdVO.get("fpdkSqVO");
				Map<String, Object> fpdkZzsptfpVO = (Map<String, Object>) zzsptfpFpdksbdVO.get("fpdkZzsptfpVO");

				// 行项目集合
				List<Map<String, Object>> fpdkZzsptfpHlmxGrid = JSONUtils.getListValue((Map<String, Object>) zzsptfpFpdksbdVO.get("fpdkZzsptfpHlmxGrid"), "fpdkZzsptfpHlmxGridlb");

				// nullToEmpty is applied so that absent values show as empty text rather than
				// "null".
				idCardEdit.setText(nullToEmpty((String) sxxx.get("dlrsfzjhm")));
				nameEdit.setText(nullToEmpty((String) sxxx.get("dlrxm")));
				slswjgCode = nullToEmpty((String) fpdkSqVO.get("slswjgDm"));

				// 税务机关名称
				YtdUtils.queryFirstText(mActivity, "dm_gy_swjg", slswjgCode, "swjg_dm",
						new YtdUtils.newlistener() {

					@Override
					public void onResult(
							Map<String, Object> map) {
						slswjgView.setText((String) map.get("nr"));
					}
				});

				/** 出租房主要信息 **/
				jbxxmap.put("czfsfzjlxdm", nullToEmpty((String) fpdkZzsptfpVO.get("xhfsfzjzlDm")));// 身份证件类型代码

				// The ID-type label is looked up in cxdmList as it stands at this moment, so it
				// depends on loadDictionaries having filled the list first.
				jbxxmap.put("czfsfzjlx", YtdUtils.findTextByCode(nullToEmpty((String) fpdkZzsptfpVO.get("xhfsfzjzlDm")), cxdmList));// 身份证件类型

				jbxxmap.put("czfnsrmc", (String) fpdkZzsptfpVO.get("xhfnsrmc"));// 纳税人名称

				jbxxmap.put("czfnsrsbh", nullToEmpty((String) fpdkZzsptfpVO.get("xhfnsrsbh")));// 纳税人识别号

				jbxxmap.put("czfdz", nullToEmpty((String) fpdkZzsptfpVO.get("xhfdz")));// 地址

				jbxxmap.put("czflxdh", nullToEmpty((String) fpdkZzsptfpVO.get("xhflxdh")));// 联系电话

				// Dates come back with "-" and are stored with "/"; on submit the stored string is
				// sent unchanged.
				jbxxmap.put("zlyfq", nullToEmpty((String) fpdkSqVO.get("qxq")).replace("-", "/"));// 租赁月份起

				jbxxmap.put("zlyfz", nullToEmpty((String) fpdkSqVO.get("qxz")).replace("-", "/"));// 租赁月份止

				jbxxmap.put("czfxzqh", nullToEmpty((String) fpdkSqVO.get("xzqhszDm")));// 行政区划代码

				// Each name lookup is asynchronous and fills its *mc key after the code has been
				// stored.
				YtdUtils.queryFirstText(mActivity, "dm_gy_xzqh", nullToEmpty((String) fpdkSqVO.get("xzqhszDm")), "xzqhsz_dm", new YtdUtils.newlistener() {

					@Override
					public void onResult(Map<String, Object> map) {
						jbxxmap.put("czfxzqhmc", (String) map.get("nr"));
					}
				});

				jbxxmap.put("czfssjdxz", nullToEmpty((String) fpdkSqVO.get("jdxzDm")));// 街道乡镇

				YtdUtils.queryFirstText(mActivity, "dm_gy_jdxz", nullToEmpty((String) fpdkSqVO.get("jdxzDm")), "jdxz_dm", new YtdUtils.newlistener() {

					@Override
					public void onResult(Map<String, Object> map) {
						jbxxmap.put("czfssjdxzmc", (String) map.get("nr"));
					}
				});

				jbxxmap.put("ccfnsrsbh", nullToEmpty((String) fpdkZzsptfpVO.get("ghfnsrsbh")));// 纳税人识别号

				jbxxmap.put("ccfnsrmc", nullToEmpty((String) fpdkZzsptfpVO.get("ghfnsrmc")));// 纳税人名称

				jbxxmap.put("ccflxdh", nullToEmpty((String) fpdkZzsptfpVO.get("ghflxdh")));// 联系电话

				/** 货物劳务信息 **/
				LwhwxxFragment.lwhwxx = new ArrayList<Zzs_lwhwxxsj>();

				// Each returned line becomes an item with its name, spec, quantity, price,
				// deduction and sales value; xse is also copied in as the amount, so the next
				// submit divides it by 1.05 again.
				for (int i = 0; i < fpdkZzsptfpHlmxGrid.size(); i++) {
					Zzs_lwhwxxsj zzs_lwhwxxsj = new Zzs_lwhwxxsj("", "", "1", "", "", "", "", "", "");
					zzs_lwhwxxsj.setItemName(nullToEmpty((String) fpdkZzsptfpHlmxGrid.get(i).get("hwlwmc")));// 货物名称
					zzs_lwhwxxsj.setSpec(nullToEmpty((String) fpdkZzsptfpHlmxGrid.get(i).get("ggxh")));// 规格
					zzs_lwhwxxsj.setQuantity(nullToEmpty((String) fpdkZzsptfpHlmxGrid.get(i).get("hlsl")));// 数量
					zzs_lwhwxxsj.setPrice(nullToEmpty((String) fpdkZzsptfpHlmxGrid.get(i).get("hldj")));// 单价
					zzs_lwhwxxsj.setSalesWithTax(nullToEmpty((String) fpdkZzsptfpHlmxGrid.get(i).get("xse")));// 销售额
					zzs_lwhwxxsj.setDeduction(nullToEmpty((String) fpdkZzsptfpHlmxGrid.get(i).get("kce")));// 扣除额
					zzs_lwhwxxsj.setAmount((String) fpdkZzsptfpHlmxGrid.get(i).get("xse")); // 金额
					LwhwxxFragment.lwhwxx.add(zzs_lwhwxxsj);
				}
				// Set to 2 after the reloaded items are in place, against 1 in initTitleState.
				LwhwxxFragment.loadCount = 2;
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				AnimDialogHelper.dismiss();
				super.handleError(error, message);
			}
		});
	}

	/**
	 * "&" is replaced first so that the entities added by the later replacements are not escaped
	 * again. For example, a<b becomes a&lt;b, and a null value becomes the text "null" through
	 * String.valueOf.
	 */
	private static String escapeXml(Object value) {
		String s = String.valueOf(value);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * request 节点内的 XML 以转义文本形式嵌入，其中的值需转义两次
	 */
	private static String escapeInnerXml(Object value) {
		// Text inside the request node is itself escaped XML, so each value is escaped twice: once
		// for the inner document and once for the outer one. For example "A&B" becomes
		// "A&amp;amp;B", which the outer parser reads back as "A&amp;B" and the inner parser as
		// "A&B".
		return escapeXml(escapeXml(value));
	}

	/**
	 * Treats null and the literal strings "null" and "true" as empty and returns every other
	 * string unchanged.
	 */
	private String nullToEmpty(String str) {
		if (str == null || str.equals("null") || str.equals("true")) {
			return "";
		} else {
			return str;
		}
	}
}
