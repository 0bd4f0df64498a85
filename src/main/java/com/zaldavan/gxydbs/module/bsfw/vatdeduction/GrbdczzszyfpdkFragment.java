/*
 * Runs one screen that collects an agent's identity, a receiving tax office, two parties' details
 * and a list of goods or service rows, then sends them all in one service call that saves the
 * application. Form values live in the static map jbxxmap and the static list
 * LwhwxxFragment.lwhwxx, and the two completion labels are rechecked each time this fragment is
 * shown again. When ZzszyfpdkActivity.sxid is non-empty, the screen first fetches the saved
 * application and fills both stores, and the save is then sent with operation type "02" instead of
 * "01". On submit, fields are validated in a fixed order and the goods rows are built as XML. That
 * XML goes into an outer message whose request element carries a second, escaped XML document.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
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
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.LwhwxxFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.Zzs_lwhwxxsj;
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
 * Control runs through three paths. createViewImpl injects the views and runs initData. onClick
 * drives the confirm, section and submit steps. onHiddenChanged refreshes the completion labels
 * when the fragment becomes visible again.
 */
public class GrbdczzszyfpdkFragment extends BaseFragment {
	/**
	 * Title text passed to setTitle in resetState.
	 */
	public static String ZZSPTFPTITLE = "增值税专用发票代开";

	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	@ViewInject(R.id.et_sfzhm)
	private EditText idCardEdit;
	@ViewInject(R.id.et_xm)
	private EditText nameEdit;

	@ViewInject(R.id.tv_slswjg)
	private TextView taxOfficeView;

	@ViewInject(R.id.tv_nsrwc)
	private TextView taxpayerDoneView;
	@ViewInject(R.id.tv_hwxxwc)
	private TextView goodsDoneView;

	@ViewInject(R.id.v_zxm)
	private View zxmView;

	/**
	 * Read from PbUtils.getAppDictCode after initData has run, and written into both lrrDm fields
	 * of the submitted message.
	 */
	private String operatorCode;

	/**
	 * The six fields from taxpayerId to taxBureauCode are set by submitYtd from identityType just
	 * before the message is built, and are read only there.
	 */
	String taxpayerId;
	String taxpayerName;
	String registrationId;
	String regionCode;
	String streetCode;
	String taxBureauCode;
	/**
	 * Set by the loadServerTime callback. submitYtd calls replace on it to turn "/" into "-", so
	 * the value must have arrived before the user submits.
	 */
	String serverTime;
	/**
	 * Rebuilt from an empty string by buildGoodsXml on every submit, then spliced into the
	 * fpdkZzsfpHlmxGrid element.
	 */
	String invoiceDetailXml;
	/**
	 * Code of the receiving tax office. It comes from the first code picked in the selection
	 * dialog, or from slswjgDm of a loaded application, and is sent as slswjgDm and zgswjDm
	 * whatever the identity type.
	 */
	String taxAuthorityCode;

	@ViewInject(R.id.v_1)
	private View section1View;

	@ViewInject(R.id.v_2)
	private View section2View;
	@ViewInject(R.id.ll_czfnsrxx)
	private LinearLayout lessorInfoLayout;

	@ViewInject(R.id.ll_lwhwxx)
	private LinearLayout goodsLayout;
	@ViewInject(R.id.ll_xyb)
	private LinearLayout xybLayout;

	SlswjgDiolog taxOfficeDialog;

	/**
	 * Set true only after a successful save. From then on the submit button just shows a toast
	 * saying the application was already filed.
	 */
	Boolean submitted = false;

	/**
	 * Both are read from the GlobalVar singleton once, when the fragment object is built.
	 * initIdentity picks identity type 0 when taxpayerInfo is null.
	 */
	Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
	User currentUser = GlobalVar.getInstance().getCurrentUser();
	/**
	 * Set in initIdentity: 0 when no taxpayer record exists, 1 when GlobalVar.isZrr() is true, 2
	 * otherwise. Types 0 and 1 also require czfxzqh and czfssjdxz, and take their tax office code
	 * from the dialog.
	 */
	int identityType;

	/**
	 * One map shared by every instance, keyed by the names put in initJbxxMap. initJbxxMap
	 * replaces it with a fresh map of empty strings; loadYtdDetail and the region dialog then
	 * write into it.
	 */
	public static Map<String, Object> jbxxmap;
	List<Zzs_lwhwxxsj> goodsList = LwhwxxFragment.lwhwxx;

	/**
	 * These name and code lists are filled by loadDictionaries and passed to the next screen when
	 * the ll_czfnsrxx section is opened. identityTypeCodes also turns a loaded type code back into
	 * text.
	 */
	private List<String> identityTypeNames = new ArrayList<String>();
	private List<CxdmBean> identityTypeCodes = new ArrayList<CxdmBean>();
	List<Map<String, Object>> identityTypeData = new ArrayList<Map<String, Object>>();
	private List<String> bankNames = new ArrayList<String>();
	private List<CxdmBean> bankCodes = new ArrayList<CxdmBean>();
	List<Map<String, Object>> bankData = new ArrayList<Map<String, Object>>();

	/**
	 * Both copy ZzszyfpdkActivity.sxid when the fragment object is built. An empty value means a
	 * new application; a non-empty one means an existing application is being reopened.
	 */
	private String prevSxid = ZzszyfpdkActivity.sxid;
	private String sxid = ZzszyfpdkActivity.sxid;
	/**
	 * Sent as czlx. It is "01" for a new application and is switched to "02" by loadExistingData
	 * when an application is reopened.
	 */
	private String operationType = "01";
	/**
	 * Holds the last region picked in the tax office dialog as a code followed by two names, and
	 * is handed back to the dialog the next time it opens.
	 */
	List<String> taxOfficeInfo = new ArrayList<String>();

	/**
	 * Set only when an application is reopened and the user enters the matching section. This
	 * makes onHiddenChanged recompute that section's label instead of keeping the "已完成"
	 * (completed) set by loadExistingData.
	 */
	Boolean lessorEdited = false;
	Boolean goodsEdited = false;

	/**
	 * Stops the tax office dialog from being shown twice. It is set just before show and cleared
	 * by the dialog's dismiss listener.
	 */
	Boolean dialogShowing = false;
	/**
	 * Static flags that resetState clears every time the screen is initialised.
	 */
	public static Boolean getnsrxx = false;
	public static Boolean nsrwc = false;
	public static Boolean hwxxwc = false;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be injected before initData, because every init step reads or hides injected
		// views.
		View baseView = inflater.inflate(R.layout.fragment_grbdczzszyfpdk,
				null);
		ViewUtils.inject(this, baseView);
		initData();
		operatorCode = PbUtils.getAppDictCode();
		return baseView; // 将渲染好的视图返回
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Clears ZzszyfpdkActivity.isBack while this fragment is hidden and sets it while it is
		// shown.
		if(hidden) {
			ZzszyfpdkActivity.isBack = false;
		}
		else {
			ZzszyfpdkActivity.isBack = true;

			// For a new application the label is always recomputed. For a reopened one it is
			// recomputed only after the user has opened that section, so otherwise the label set
			// by loadExistingData stays.
			if((prevSxid == "") || lessorEdited){
				if(checkLessorComplete()) {
					taxpayerDoneView.setText("已完成");
					taxpayerDoneView.setTextColor(getResources().getColor(R.color.T5));
				}
				else {
					taxpayerDoneView.setText("未完成");
					taxpayerDoneView.setTextColor(getResources().getColor(R.color.T1));
					BitmapFactory.decodeResource(getResources(), R.drawable.m1001);
				}
			}

			// The loop sets "已完成" after each row that has both a name and an amount, and stops at
			// the first row missing either with "未完成" (not completed). An empty list leaves the
			// label as it was. Example: rows [complete, no amount] end on "未完成".
			if((prevSxid == "") || goodsEdited){
				if(LwhwxxFragment.lwhwxx != null){
					for(int i = 0; i < LwhwxxFragment.lwhwxx.size(); i++){
						if(LwhwxxFragment.lwhwxx.get(i).getItemName().equals("")
								|| LwhwxxFragment.lwhwxx.get(i).getAmount().equals("")){
							goodsDoneView.setText("未完成");
							goodsDoneView.setTextColor(getResources().getColor(R.color.T1));
							break;
						}
						goodsDoneView.setText("已完成");
						goodsDoneView.setTextColor(getResources().getColor(R.color.T5));
					}
				}
			}
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Types 0 and 1 need eleven keys. Type 2 needs nine, leaving out czfxzqh and czfssjdxz. Any
	 * checked key whose value is null, empty, "null" or "true" makes the result false.
	 */
	private Boolean checkLessorComplete(){
		if((identityType == 0) || (identityType == 1)){
			if(isJbxxFilled("czfnsrsbh") && isJbxxFilled("czfnsrmc")
					&& isJbxxFilled("czfdz") && isJbxxFilled("czflxdh")
					&& isJbxxFilled("czfxzqh") && isJbxxFilled("czfssjdxz")
					&& isJbxxFilled("ccfnsrmc") && isJbxxFilled("ccfdz")
					&& isJbxxFilled("ccflxdh") && isJbxxFilled("ccfkhhhb")
					&& isJbxxFilled("ccfyhzh")){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			if(isJbxxFilled("czfnsrsbh") && isJbxxFilled("czfnsrmc")
					&& isJbxxFilled("czfdz") && isJbxxFilled("czflxdh")
					&& isJbxxFilled("ccfnsrmc") && isJbxxFilled("ccfdz")
					&& isJbxxFilled("ccflxdh") && isJbxxFilled("ccfkhhhb")
					&& isJbxxFilled("ccfyhzh")){
				return true;
			}
			else{
				return false;
			}
		}
	}

	/**
	 * The value is cast to String, so every value under a checked key must be a String or null.
	 */
	private Boolean isJbxxFilled(String key){
		if(nullToEmpty((String)jbxxmap.get(key)).equals("")){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * 初始化方法
	 */
	private void initData() {
		// The loadYtdDetail request is started before initJbxxMap and resetState run. Its callback
		// reaches jbxxmap and LwhwxxFragment.lwhwxx through the static fields as they stand when
		// it runs, and those two methods replace both objects.
		loadExistingData();
		initIdentity();
		loadServerTime();
		initJbxxMap();
		resetState();
		setRetryListener();
		loadDictionaries();
	}

	/**
	 * The activity's retry action requests the dictionaries and the server time again. The form
	 * map and flags are left untouched.
	 */
	private void setRetryListener() {
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
			@Override
			public void onRetry() {
				loadDictionaries();
				loadServerTime();
			}
		});
	}

	private void loadExistingData(){
		// When reopening, both section labels are marked complete up front, because the fetched
		// application is taken as already filled.
		if(prevSxid != ""){
			operationType = "02";
			loadYtdDetail();
			taxpayerDoneView.setText("已完成");
			taxpayerDoneView.setTextColor(getResources().getColor(R.color.T5));
			goodsDoneView.setText("已完成");
			goodsDoneView.setTextColor(getResources().getColor(R.color.T5));
		}
	}

	private void loadDictionaries(){
		// Each dictionary is requested twice. loadCxdmList returns the display names under "nr"
		// and the code beans under "dn"; loadDataList returns the raw rows under "listmap". The
		// callbacks assign the returned lists to the fields.
		YtdUtils.loadCxdmList(mActivity, identityTypeNames, identityTypeCodes, "dm_gy_sfzjlx", new YtdUtils.newlistener() {
			@Override
			public void onResult(Map<String, Object> map) {
				identityTypeNames= (List<String>) map.get("nr");
				identityTypeCodes=(List<CxdmBean>)map.get("dn");
			}
		});
		YtdUtils.loadDataList(mActivity, "dm_gy_sfzjlx", new YtdUtils.newlistener() {
			@Override
			public void onResult(Map<String, Object> map) {
				// An empty row list calls loadDataError and leaves the field holding its previous
				// list.
				if(((List)map.get("listmap")).size() == 0){
					loadDataError();
				}else{
					identityTypeData= (List<Map<String, Object>>)map.get("listmap");
				}
			}
		});
		YtdUtils.loadCxdmList(mActivity, bankNames, bankCodes, "dm_gy_yhhb", new YtdUtils.newlistener() {
			@Override
			public void onResult(Map<String, Object> map) {
				bankNames= (List<String>) map.get("nr");
				bankCodes=(List<CxdmBean>)map.get("dn");
			}
		});
		YtdUtils.loadDataList(mActivity, "dm_gy_yhhb", new YtdUtils.newlistener() {
			@Override
			public void onResult(Map<String, Object> map) {
				if(((List)map.get("listmap")).size() == 0){
					loadDataError();
				}else{
					bankData= (List<Map<String, Object>>)map.get("listmap");
				}
			}
		});
	}


	/**
	 * Resets the goods screen's static state to an empty list with loadCount 1. loadYtdDetail
	 * later sets loadCount to 2 once it has filled that list.
	 */
	private void resetState() {
		setTitle(ZZSPTFPTITLE);
		getnsrxx = false;
		LwhwxxFragment.loadCount = 1;
		LwhwxxFragment.lwhwxx = new ArrayList<>();
		nsrwc = false;
		hwxxwc = false;
	}

	/**
	 * 点击事件
	 *
	 * @param view
	 */
	@OnClick({ R.id.btn_submit,R.id.btn_xyb, R.id.ll_swjg, R.id.ll_lwhwxx,R.id.ll_czfnsrxx })
	public void onClick(View view) { // 按钮点击事件
		switch (view.getId()) {
			case R.id.btn_submit:	//点击提交按钮
				if(submitted){
					this.toast("已经申报，不重复申报");
				}else{
					// Checks run in a fixed order and stop at the first failure, each with its own
					// toast: agent fields, the two section labels, then the map entries. The two
					// region keys are required only for types 0 and 1. The two rental month values
					// must be both filled or both empty; for example, zlyfq alone asks for the end
					// month.
					if(taxOfficeView.getText().toString().equals("")) {
						toast("经办人受理税务机关没有填写");
					} else if (!Validator.isIdCard(idCardEdit.getText().toString())) {
						toast(Validator.errorMessage);
					} else if (nameEdit.getText().toString().equals("")) {
						toast("经办人姓名没有填写");
					} else if(taxpayerDoneView.getText().equals("未完成")){
						toast("出租方、承租方纳税人信息需要查看");
					} else if(goodsDoneView.getText().equals("未完成")){
						toast("劳务或应税劳务、服务信息需要查看");
					} else if(((String)jbxxmap.get("czfnsrsbh")).equals("")) {
						toast("出租方纳税人识别号没有填写");
					}else if(((String)jbxxmap.get("czfnsrmc")).equals("")) {
						toast("出租方纳税人名称没有填写");
					}else if(((String)jbxxmap.get("czfdz")).equals("")) {
						toast("出租方地址没有填写");
					}else if(((String)jbxxmap.get("czflxdh")).equals("")) {
						toast("出租房联系电话没有填写");
					}else if((identityType == 0 || identityType == 1)
							&& jbxxmap.get("czfxzqh").equals("")) {
						toast("出租方行政区划没有填写");
					}else if((identityType == 0 || identityType == 1)
							&& jbxxmap.get("czfssjdxz").equals("")) {
						toast("出租方所属街道乡镇没有填写");
					}else if(!((String)jbxxmap.get("zlyfq")).equals("")
							&& ((String)jbxxmap.get("zlyfz")).equals("")) {
						toast("请填写租赁月份止");
					}else if(!((String)jbxxmap.get("zlyfz")).equals("")
							&& ((String)jbxxmap.get("zlyfq")).equals("")) {
						toast("请填写租赁月份起");
					}else if(((String)jbxxmap.get("ccfnsrmc")).equals("")) {
						toast("承租方纳税人名称没有填写");
					}else if(((String)jbxxmap.get("ccfnsrsbh")).equals("")) {
						toast("承租方纳税人识别号没有填写");
					}else if(((String)jbxxmap.get("ccfdz")).equals("")) {
						toast("承租方地址没有填写");
					}else if(((String)jbxxmap.get("ccflxdh")).equals("")) {
						toast("承租方联系电话没有填写");
					}else if(((String)jbxxmap.get("ccfkhhhb")).equals("")) {
						toast("承租方开户行行别没有填写");
					}else if(((String)jbxxmap.get("ccfyhzh")).equals("")) {
						toast("承租方银行账号没有填写");
					}
					else{
						// Rows are checked again because, for a reopened application, the goods
						// label is set without looking at the rows. The first row with an empty
						// name or amount stops the submit.
						if(LwhwxxFragment.lwhwxx == null){
							toast("请先填写劳务货物信息");
						} else{
							// 所有货物都填写了名称和金额才提交
							boolean goodsFilled = true;
							for(int i = 0; i < LwhwxxFragment.lwhwxx.size(); i++){
								if(LwhwxxFragment.lwhwxx.get(i).getItemName().equals("")){
									toast("货物（劳务）名称没有填写");
									goodsFilled = false;
									break;
								}else if(LwhwxxFragment.lwhwxx.get(i).getAmount().equals("")) {
									toast("金额没有填写");
									goodsFilled = false;
									break;
								}
							}
							// The goods XML must be built first, because submitYtd splices
							// invoiceDetailXml into the message.
							if(goodsFilled){
								prepareGoodsXml();
								submitYtd();
							}
						}
					}
				}
				break;
			case R.id.btn_xyb:
				// Validates the agent fields and, if they pass, reveals the hidden sections.
				confirmIdentity(this.idCardEdit.getText().toString());
				break;
			case R.id.ll_czfnsrxx:	//出租方信息
				// Marks the section as touched so onHiddenChanged recomputes its label on return.
				if(prevSxid != ""){
					lessorEdited = true;
				}
				// The six dictionary lists travel to the next screen inside one HashMap stored
				// under "list". HashMap implements Serializable, which is what makes this cast
				// valid.
				Map<String, Object> map = new HashMap<String, Object>();
				Bundle bundle = new Bundle();
				map.put("czfsfzjlx", identityTypeNames);
				map.put("czfsfzjlxdn", identityTypeCodes);
				map.put("sfzjlxdata", identityTypeData);
				map.put("ccfkhhhb", bankNames);
				map.put("ccfkhhhbdn", bankCodes);
				map.put("khhhbdata", bankData);
				bundle.putSerializable("list", (Serializable)map);
				nextFragment(new ZyfpnsrjbxxFragment(), bundle);
				break;
			case R.id.ll_lwhwxx:
				if(prevSxid != ""){
					goodsEdited = true;
				}
				nextFragment(new LwhwxxFragment());
				break;
			case R.id.ll_swjg:
				taxOfficeDialog = new SlswjgDiolog(mActivity,
						taxOfficeInfo, new SlswjgDiolog.OngetSwjgListener() {
					@Override
					public void onRegionSelected(String name, String code) {
						// An empty name clears the view and both region keys, and leaves the
						// dialog open. Otherwise name and code are "/"-separated paths. Example:
						// name "A/B/C" and code "x/y" show "A", set taxAuthorityCode to "x", store
						// "C" under czfxzqhmc and "y" under czfxzqh, cache ["y","B","C"], then
						// dismiss. The split needs at least three names and two codes.
						taxOfficeInfo.clear();
						if(name.equals("")){
							taxOfficeView.setText(name);
							taxAuthorityCode = code;
							jbxxmap.put("czfxzqhmc",name);
							jbxxmap.put("czfxzqh",code);
						}else{
							String names[] = name.split("/");
							String codes[] = code.split("/");
							taxOfficeView.setText(names[0]);
							taxAuthorityCode = codes[0];
							jbxxmap.put("czfxzqhmc",names[2]);
							jbxxmap.put("czfxzqh",codes[1]);
							// 缓存所选区域信息
							taxOfficeInfo.add(codes[1]);
							taxOfficeInfo.add(names[1]);
							taxOfficeInfo.add(names[2]);
							taxOfficeDialog.dismiss();
						}
					}
				},4);
				// The dismiss listener is attached before the guard, so the flag is cleared
				// however the dialog closes.
				taxOfficeDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								dialogShowing = false;
							}
						});
				// A second tap while a dialog is open shows a toast and returns; the dialog built
				// on this tap is never shown.
				if (dialogShowing) {
					toast("请不要重复点击");
					return;
				}
				dialogShowing = true;
				taxOfficeDialog.show();

				break;

			default:
				break;
		}
	}

	/**
	 * Every key starts as an empty String, so the casts and equals calls in onClick find a
	 * non-null value for each key listed here.
	 */
	private void initJbxxMap() {
		jbxxmap = new HashMap<String, Object>();
		jbxxmap.put("jbrnsrsbh","");
		jbxxmap.put("jbrnsrmc","");
		jbxxmap.put("jbrdjxh","");
		jbxxmap.put("czfsfzjlx","");
		jbxxmap.put("czfsfzjlxdm","");
		jbxxmap.put("czfnsrsbh","");
		jbxxmap.put("czfnsrmc","");
		jbxxmap.put("czfdjxh","");
		jbxxmap.put("czfdz","");
		jbxxmap.put("czflxdh","");
		jbxxmap.put("czfxzqh","");
		jbxxmap.put("czfxzqhmc","");
		jbxxmap.put("czfssjdxz","");
		jbxxmap.put("czfssjdxzmc","");
		jbxxmap.put("czfzgsws","");
		jbxxmap.put("zlyfq","");
		jbxxmap.put("zlyfz","");
		jbxxmap.put("ccfnsrsbh","");
		jbxxmap.put("ccfnsrmc","");
		jbxxmap.put("ccflxdh","");
		jbxxmap.put("ccfdz","");
		jbxxmap.put("ccfkhhhb","");
		jbxxmap.put("ccfkhhhbdm","");
		jbxxmap.put("ccfyhyywdmc","");
		jbxxmap.put("ccfyhzh","");

	}

	/**
	 * init identity
	 */
	private void initIdentity() {
		// With no taxpayer record the type is 0, and the sections and submit button stay hidden
		// until confirmIdentity reveals them.
		if(taxpayerInfo == null){
			identityType = 0;
			section1View.setVisibility(View.GONE);
			section2View.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			lessorInfoLayout.setVisibility(View.GONE);
			goodsLayout.setVisibility(View.GONE);
			zxmView.setVisibility(View.GONE);
		}else if (GlobalVar.getInstance().isZrr()) {
			identityType = 1;
			// A new application hides the sections and prefills the agent fields from the current
			// user. A reopened one hides the confirm layout instead and keeps the sections
			// visible.
			if(prevSxid == ""){
				section1View.setVisibility(View.GONE);
				section2View.setVisibility(View.GONE);
				submitButton.setVisibility(View.GONE);
				lessorInfoLayout.setVisibility(View.GONE);
				goodsLayout.setVisibility(View.GONE);
				zxmView.setVisibility(View.GONE);
				idCardEdit.setText(currentUser.getZjhm());
				nameEdit.setText(currentUser.getNsrmc());
			}
			else{
				xybLayout.setVisibility(View.GONE);
			}
		} else {
			// Any other login gives type 2: the confirm step is hidden and the agent fields are
			// filled from the GlobalVar extras.
			identityType = 2;
			xybLayout.setVisibility(View.GONE);
			idCardEdit.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());
			nameEdit.setText(GlobalVar.getInstance().getExtras().getJbrmc());
		}
	}

	/**
	 * Checks the tax office, the ID number field and the name, in that order, then validates
	 * number with Validator.isIdCard. On success the sections appear and the typed ID number is
	 * copied into czfnsrsbh.
	 */
	private void confirmIdentity(String number) {
		if(taxOfficeView.getText().toString().equals("")) {
			toast("请填写受理税务机关");
		}else if (idCardEdit.getText().toString().equals("")) {
			toast("请填写经办人身份证件号码");
		} else if (nameEdit.getText().toString().equals("")) {
			toast("请填写经办人姓名");
		} else if (Validator.isIdCard(number)) {
			xybLayout.setVisibility(View.GONE);
			section2View.setVisibility(View.VISIBLE);
			lessorInfoLayout.setVisibility(View.VISIBLE);
			goodsLayout.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			zxmView.setVisibility(View.VISIBLE);
			jbxxmap.put("czfnsrsbh",idCardEdit.getText().toString());
		} else {
			toast(Validator.errorMessage);
		}
	}

	/**
	 * Only delegates to buildGoodsXml.
	 */
	private void prepareGoodsXml(){
		buildGoodsXml();
	}

	private void buildGoodsXml(){
		// Cleared first so that a repeated submit does not append to the rows from the previous
		// one.
		invoiceDetailXml = "";

			List<Zzs_lwhwxxsj> items = LwhwxxFragment.lwhwxx;
			// Each row becomes one escaped fpdkZzsfpHlmxGridlb element, and sjgsdq holds the total
			// row count in every row (three rows each carry "3"). je and se both hold the amount
			// divided by 1.05, formatted by NumberUtils.formatTwoDecimals; se also passes through
			// YtdUtils.formatAmount. Example: "210" gives 210 / 1.05 = 200.0 before formatting.
			// The raw amount goes to both jsxj and xse. Double.valueOf throws
			// NumberFormatException for a non-numeric amount.
			for (int index = 0; index < items.size(); index += 1) {
				String sjgsdq = items.size()+"";
				invoiceDetailXml+="&lt;fpdkZzsfpHlmxGridlb&gt;&lt;sjgsdq&gt;"+sjgsdq+"&lt;/sjgsdq&gt;&lt;hlsl&gt;" +escapeNestedXml(items.get(index).getQuantity())
						+"&lt;/hlsl&gt;&lt;se&gt;"+ YtdUtils.formatAmount(NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(items.get(index).getAmount())/1.05)))
						+"&lt;/se&gt;&lt;dwslDm&gt;"+"&lt;/dwslDm&gt;&lt;zzsfpuuid&gt;"+"&lt;/zzsfpuuid&gt;" +
						"&lt;slzsl&gt;"+"&lt;/slzsl&gt;&lt;je&gt;"+NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(items.get(index).getAmount())/1.05))+
						"&lt;/je&gt;&lt;dj&gt;"+ escapeNestedXml(items.get(index).getPrice())
						+"&lt;/dj&gt;&lt;lrrDm&gt;"+"&lt;/lrrDm&gt;" +
						"&lt;jsxj&gt;"+ escapeNestedXml(items.get(index).getAmount())+"&lt;/jsxj&gt;&lt;hwlwmc&gt;"+ escapeNestedXml(items.get(index).getItemName())+
						"&lt;/hwlwmc&gt;&lt;xgrDm&gt;"+"&lt;/xgrDm&gt;" +
						"&lt;ggxh&gt;"+ escapeNestedXml(items.get(index).getSpec())+"&lt;/ggxh&gt;&lt;zzsfpmxuuid&gt;"+
						"&lt;/zzsfpmxuuid&gt;&lt;xse&gt;"+ escapeNestedXml(items.get(index).getAmount())
						+"&lt;/xse&gt;+&lt;kce&gt;"+ escapeNestedXml(items.get(index).getDeduction())
						+"&lt;/kce&gt;&lt;/fpdkZzsfpHlmxGridlb&gt;";
			}
		}

	/**
	 * 提交
	 */
	private void submitYtd() {
		// Chooses the identity for the message header. Type 0 uses the typed agent values and map
		// entries. Type 1 uses the taxpayer record's number with the current user's name and
		// registration. Type 2 takes everything from the taxpayer record, including its region,
		// street and tax office codes.
		if(identityType == 0){
			taxpayerId = idCardEdit.getText().toString();
			taxpayerName = nameEdit.getText().toString();
			registrationId = (String)jbxxmap.get("czfdjxh");
			regionCode = (String)jbxxmap.get("czfxzqh");
			streetCode = (String)jbxxmap.get("czfssjdxz");
			taxBureauCode = taxAuthorityCode;
		}else if(identityType == 1){
			taxpayerId = taxpayerInfo.getNsrsbh();
			taxpayerName = currentUser.getNsrmc();
			registrationId = currentUser.getDjxh();
			regionCode = (String)jbxxmap.get("czfxzqh");
			streetCode = (String)jbxxmap.get("czfssjdxz");
			taxBureauCode = taxAuthorityCode;
		}else if(identityType == 2){
			taxpayerId = taxpayerInfo.getNsrsbh();
			taxpayerName = taxpayerInfo.getNsrmc();
			registrationId = taxpayerInfo.getDjxh();
			regionCode = taxpayerInfo.getScjydzxzqhszDm();
			streetCode = taxpayerInfo.getJdxzDm();
			taxBureauCode = taxpayerInfo.getZgswskfjDm();
		}

		// request 报文内嵌于外层报文中，字段值需按两层 XML 转义
		Map<String, Object> jbxxmap = nestedXmlFields(GrbdczzszyfpdkFragment.jbxxmap);

		// 提交参数
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The s value is one outer XML string: a DzswjYtdSxVO header, an empty DzswjYtdFlzlxxGrid,
		// and a DzswjYtdQtxxVO whose request element holds the tax document as escaped text.
		// Header values are escaped once with escapeXml. Inside request, jbxxmap now means the
		// local copy whose values are already escaped twice, so they are appended as they are.
		// lcslid gets a fresh PbUtils.generateUuid value only when sxid is non-empty.
		parameters.put("s", "<DzswjYtdSxVO><xgrq></xgrq><lrrDm>" + operatorCode
				+ "</lrrDm><qsry_Dm></qsry_Dm><shr></shr><xtbm>"+ "DZSWJAPP"+
				"</xtbm><ywyDm>01</ywyDm><lrrq></lrrq><shsj></shsj><djxh>"
				+ escapeXml(registrationId)
				+ "</djxh><sxblztDm>10</sxblztDm><zgswskfjDm>"
				+ escapeXml(taxBureauCode)
				+ "</zgswskfjDm><nsrmc>"
				+ escapeXml(taxpayerName)+"</nsrmc>"
				+ "<lcslid>"
				+ (sxid.equals("")?"":PbUtils.generateUuid())
				+ "</lcslid><slswsxDm>SXW021000001</slswsxDm><sqlsh></sqlsh><sxbt>个人不动产出租发票代开（增值税专用发票)</sxbt><slyj></slyj><spjg></spjg><xgrDm></xgrDm><yshryDm></yshryDm><dzbzdszlDm></dzbzdszlDm><cxbz>N</cxbz><lcswsxDm>LCSXW021000001</lcswsxDm>"
				+ "<xzqhszDm>"+escapeXml(regionCode)
				+ "</xzqhszDm><zgswjDm>"
				+ taxAuthorityCode
				+ "</zgswjDm><sjgsdq></sjgsdq><xybz>"
				+ "Y"
				+ "</xybz><nsrsbh>"
				+ escapeXml(taxpayerId)
				+ "</nsrsbh><dlrsfzjhm>"
				+ escapeXml(idCardEdit.getText().toString())
				+ "</dlrsfzjhm><dlrxm>"
				+ escapeXml(nameEdit.getText().toString())
				+ "</dlrxm><sxid>"+ (sxid)
				+ "</sxid><scsxid></scsxid><yhid></yhid><qx></qx><wsbjqx></wsbjqx><yybz>1</yybz><czlx>"+operationType+"</czlx></DzswjYtdSxVO><DzswjYtdFlzlxxGrid></DzswjYtdFlzlxxGrid><DzswjYtdQtxxVO><request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;"
				+ "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;"
				+ "&lt;taxML xsi:type=\"HXZGFP10026Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" "
				+ "xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_FP_10026_Request_V1.0"
				+ ".xsd\" "
				+ "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;"

				+ "&lt;fpzzszyfpdksbdVO&gt;&lt;fpdkSqVO&gt;"
				+ "&lt;zgswskfjDm&gt;"
				+ (identityType == 0 || identityType == 1?escapeNestedXml(taxAuthorityCode):jbxxmap.get("czfzgsws"))
				+ "&lt;/zgswskfjDm&gt;"
				+ "&lt;sjgsdq&gt;"
				+ "&lt;/sjgsdq&gt;"
				+ "&lt;kjbz&gt;"
				+ "Y"
				+ "&lt;/kjbz&gt;"
				+ "&lt;djxh&gt;"
				+ jbxxmap.get("czfdjxh")
				+ "&lt;/djxh&gt;"
				+ "&lt;hyDm&gt;"
				+ "12121"
				+ "&lt;/hyDm&gt;"
				+ "&lt;jdxzDm&gt;"
				+ jbxxmap.get("czfssjdxz")
				+ "&lt;/jdxzDm&gt;"
				+ "&lt;pzxh&gt;"
				+ "21212"
				+ "&lt;/pzxh&gt;"
				+ "&lt;kpje&gt;"
				+ "111"
				+ "&lt;/kpje&gt;"
				+ "&lt;jmyy&gt;"
				+ ""
				+ "&lt;/jmyy&gt;"
				+ "&lt;kplxDm&gt;"
				+ "01"
				+ "&lt;/kplxDm&gt;"
				+ "&lt;zfrq1&gt;"
				+ ""
				+ "&lt;/zfrq1&gt;"
				+ "&lt;sqrxm&gt;"
				+ escapeNestedXml(nameEdit.getText().toString())
				+ "&lt;/sqrxm&gt;"
				+ "&lt;lcslid&gt;"
				+ ""
				+ "&lt;/lcslid&gt;"
				+ "&lt;sqdhm&gt;"
				+ ""
				+ "&lt;/sqdhm&gt;"
				+ "&lt;sqrq&gt;"
				+ serverTime.replace("/","-")
				+ "&lt;/sqrq&gt;"
				+ "&lt;dksquuid&gt;"
				+ ""
				+ "&lt;/dksquuid&gt;"
				+ "&lt;dkfplbDm&gt;"
				+ ""
				+ "&lt;/dkfplbDm&gt;"
				+ "&lt;lrrDm&gt;"
				+ ""
				+ "&lt;/lrrDm&gt;"
				+ "&lt;slswjgDm&gt;"
				+ taxAuthorityCode
				+ "&lt;/slswjgDm&gt;"
				+ "&lt;xzqhszDm&gt;"
				+ jbxxmap.get("czfxzqh")
				+ "&lt;/xzqhszDm&gt;"
				+ "&lt;xgrDm&gt;"
				+ ""
				+ "&lt;/xgrDm&gt;"
				+ "&lt;zfrDm&gt;"
				+ ""
				+ "&lt;/zfrDm&gt;"
				+ "&lt;jmsbz&gt;"
				+ "N"
				+ "&lt;/jmsbz&gt;"
				+ "&lt;ybsfe&gt;"
				+ ""
				+ "&lt;/ybsfe&gt;"
				+ "&lt;dksqje&gt;"
				+ ""
				+ "&lt;/dksqje&gt;"
				+ "&lt;sqdhm&gt;"
				+ "2222"
				+ "&lt;/sqdhm&gt;"
				+ "&lt;zrrbz&gt;"
				+ "N"
				+ "&lt;/zrrbz&gt;"
				+ "&lt;zfbz1&gt;"
				+ "N"
				+ "&lt;/zfbz1&gt;"
				+ "&lt;slrq&gt;"
				+ "20150202"
				+ "&lt;/slrq&gt;"
				+ "&lt;slrDm&gt;"
				+ "2222"
				+ "&lt;/slrDm&gt;"
				+ "&lt;jmslxDm&gt;"
				+ ""
				+ "&lt;/jmslxDm&gt;"
				+ "&lt;fybh&gt;"
				+ ""
				+ "&lt;/fybh&gt;"
				+ "&lt;fplxDm&gt;"
				+ "01"
				+ "&lt;/fplxDm&gt;"
				+ "&lt;zjsrsfft&gt;"
				+ ""
				+ "&lt;/zjsrsfft&gt;"
				+ "&lt;qxq&gt;"
				+ jbxxmap.get("zlyfq")
				+ "&lt;/qxq&gt;"
				+ "&lt;qxz&gt;"
				+ jbxxmap.get("zlyfz")
				+ "&lt;/qxz&gt;"
				+ "&lt;sfzczf&gt;"
				+ ""
				+ "&lt;/sfzczf&gt;"
				+ "&lt;htbh&gt;"
				+ ""
				+ "&lt;/htbh&gt;"
				+ "&lt;fcjycjxxuuid&gt;"
				+ "3333"
				+ "&lt;/fcjycjxxuuid&gt;" + "&lt;/fpdkSqVO&gt;"
				+ "&lt;fpdkSfmxGrid&gt;" + "&lt;fpdkSfmxGridlb&gt;"
				+ "&lt;sjgsdq&gt;" + "aaaaaaaaaaa" + "&lt;/sjgsdq&gt;"
				+ "&lt;jsfyj&gt;" + "3333" + "&lt;/jsfyj&gt;" + "&lt;skssqz&gt;"
				+ "20150101" + "&lt;/skssqz&gt;" + "&lt;hyDm&gt;" + "3"
				+ "&lt;/hyDm&gt;"
				+ "&lt;zszspmDm&gt;" + "3" + "&lt;/zszspmDm&gt;"
				+ "&lt;zfrq1&gt;" + "3" + "&lt;/zfrq1&gt;" + "&lt;gldksquuid&gt;"
				+ "3" + "&lt;/gldksquuid&gt;"
				+ "&lt;zszszmDm&gt;" + "3" + "&lt;/zszszmDm&gt;"
				+ "&lt;zszsxmDm&gt;" + "3" + "&lt;/zszsxmDm&gt;"
				+ "&lt;jmsfe&gt;" + "3" + "&lt;/jmsfe&gt;" + "&lt;yjsfe&gt;"
				+ "" + "&lt;/yjsfe&gt;" + "&lt;zszmDm&gt;" + ""
				+ "&lt;/zszmDm&gt;" + "&lt;jmspjguuid&gt;" + ""
				+ "&lt;/jmspjguuid&gt;" + "&lt;zsxmDm&gt;" + ""
				+ "&lt;/zsxmDm&gt;" + "&lt;dkfplbDm&gt;" + "aa"
				+ "&lt;/dkfplbDm&gt;" + "&lt;dksquuid&gt;" + ""
				+ "&lt;/dksquuid&gt;" + "&lt;sfmxuuid&gt;" + ""
				+ "&lt;/sfmxuuid&gt;" + "&lt;lrrDm&gt;" + ""
				+ "&lt;/lrrDm&gt;" + "&lt;sskcs&gt;" + ""
				+ "&lt;/sskcs&gt;" + "&lt;xgrDm&gt;" + ""
				+ "&lt;/xgrDm&gt;" + "&lt;zfrDm&gt;" + "3"
				+ "&lt;/zfrDm&gt;" + "&lt;ybsfe&gt;" + "3" + "&lt;/ybsfe&gt;"
				+ "&lt;ynsfe&gt;" + "3" + "&lt;/ynsfe&gt;"
				+ "&lt;yxkcje&gt;" + "3" + "&lt;/yxkcje&gt;"
				+ "&lt;srze&gt;" + "3" + "&lt;/srze&gt;"
				+ "&lt;zspmDm&gt;" + "3" + "&lt;/zspmDm&gt;"
				+ "&lt;zfbz1&gt;" + "3" + "&lt;/zfbz1&gt;" + "&lt;sfl&gt;"
				+ "3" + "&lt;/sfl&gt;" + "&lt;skssqq&gt;" + "3"
				+ "&lt;/skssqq&gt;" + "&lt;jyxmDm&gt;" + "3"
				+ "&lt;/jyxmDm&gt;"
				+ "&lt;nsqnyjse&gt;" + "3" + "&lt;/nsqnyjse&gt;"
				+ "&lt;sqdhm&gt;" + "3" + "&lt;/sqdhm&gt;" + "&lt;tddjDm&gt;"
				+ "3" + "&lt;/tddjDm&gt;" + "&lt;zjsrsfft&gt;" + "3"
				+ "&lt;/zjsrsfft&gt;"
				+ "&lt;qxq&gt;" + "20150101"
				+ "&lt;/qxq&gt;"
				+ "&lt;qxz&gt;" + "20150202"
				+ "&lt;/qxz&gt;"
				+ "&lt;bz&gt;" + "3"
				+ "&lt;/bz&gt;" + "&lt;sfzczf&gt;" + "3"
				+ "&lt;/sfzczf&gt;"
				+ "&lt;jmje&gt;"+"22"
				+ "&lt;/jmje&gt;"
				+ "&lt;/fpdkSfmxGridlb&gt;" + "&lt;/fpdkSfmxGrid&gt;"
				+ "&lt;fpdkYsyskmxGrid&gt;" + "&lt;fpdkYsyskmxGridlb&gt;"
				+ "&lt;wspzzg&gt;" + "3" + "&lt;/wspzzg&gt;" + "&lt;wspzzlDm&gt;"
				+ "3" + "&lt;/wspzzlDm&gt;" + "&lt;sjgsdq&gt;" + "3"
				+ "&lt;/sjgsdq&gt;" + "&lt;skssqz&gt;" + "3" + "&lt;/skssqz&gt;"
				+ "&lt;hyDm&gt;" + "3" + "&lt;/hyDm&gt;" + "&lt;zfrq1&gt;"
				+ "3" + "&lt;/zfrq1&gt;" + "&lt;gldksquuid&gt;" + "3"
				+ "&lt;/gldksquuid&gt;" + "&lt;bckcse&gt;" + "3"
				+ "&lt;/bckcse&gt;" + "&lt;zsxmDm&gt;" + "3" + "&lt;/zsxmDm&gt;"
				+ "&lt;dkfplbDm&gt;" + "3" + "&lt;/dkfplbDm&gt;" + "&lt;dksquuid&gt;"
				+ "3" + "&lt;/dksquuid&gt;" + "&lt;spuuid&gt;" + "3"
				+ "&lt;/spuuid&gt;" + "&lt;sfmxuuid&gt;" + "3" + "&lt;/sfmxuuid&gt;"
				+ "&lt;sksx&gt;" + "3" + "&lt;/sksx&gt;"
				+ "&lt;pmse&gt;" + "3" + "&lt;/pmse&gt;" + "&lt;lrrDm&gt;"
				+ "3" + "&lt;/lrrDm&gt;" + "&lt;zspmDm&gt;" + "3"
				+ "&lt;/zspmDm&gt;" + "&lt;xgrDm&gt;" + "3" + "&lt;/xgrDm&gt;"
				+ "&lt;zfrDm&gt;" + "3" + "&lt;/zfrDm&gt;" + "&lt;ysyskmxuuid&gt;"
				+ "3" + "&lt;/ysyskmxuuid&gt;" + "&lt;skssqq&gt;" + "3"
				+ "&lt;/skssqq&gt;" + "&lt;zfbz1&gt;" + "3" + "&lt;/zfbz1&gt;"
				+ "&lt;wspzhm&gt;" + "3" + "&lt;/wspzhm&gt;"
				+ "&lt;/fpdkYsyskmxGridlb&gt;" + "&lt;/fpdkYsyskmxGrid&gt;"
				+ "&lt;fpnsrRelationVO&gt;"
				+ "&lt;djxh&gt;" + jbxxmap.get("czfdjxh")
				+ "&lt;/djxh&gt;"
				+ "&lt;nsrsbh&gt;" + jbxxmap.get("czfnsrsbh")
				+ "&lt;/nsrsbh&gt;"
				+ "&lt;nsrmc&gt;" + jbxxmap.get("czfnsrmc")
				+ "&lt;/nsrmc&gt;"
				+ "&lt;zrrbz&gt;"
				+ ""
				+ "&lt;/zrrbz&gt;"
				+ "&lt;dz&gt;" + jbxxmap.get("czfdz")
				+ "&lt;/dz&gt;"
				+ "&lt;lxdh&gt;" + jbxxmap.get("czflxdh")
				+ "&lt;/lxdh&gt;"
				+ "&lt;scjydzxzqhszDm&gt;" + jbxxmap.get("czfxzqh")
				+ "&lt;/scjydzxzqhszDm&gt;"
				+ "&lt;jdxzDm&gt;" + jbxxmap.get("czfssjdxz")
				+ "&lt;/jdxzDm&gt;"
				+ "&lt;zgswskfjDm&gt;" + jbxxmap.get("czfzgsws")
				+ "&lt;/zgswskfjDm&gt;"
				+ "&lt;kplxDm&gt;01&lt;/kplxDm&gt;"
				+ "&lt;bsfwtbz&gt;"
				+ ""
				+ "&lt;/bsfwtbz&gt;"
				+ "&lt;jsbz&gt;"
				+ ""
				+ "&lt;/jsbz&gt;"
				+ "&lt;djzclxDm&gt;"
				+ ""
				+ "&lt;/djzclxDm&gt;"
				+ "&lt;yhzh&gt;"
				+ jbxxmap.get("czfxzqh")
				+ "&lt;/yhzh&gt;"
				+ "&lt;yhyywdmc&gt;"
				+ ""
				+ "&lt;/yhyywdmc&gt;"
				+ "&lt;bz&gt;"
				+ ""
				+ "&lt;/bz&gt;"
				+ "&lt;/fpnsrRelationVO&gt;"
				+ "&lt;fpdkZzsfpVO&gt;"
				+ "&lt;jshj&gt;" + ""
				+ "&lt;/jshj&gt;"
				+ "&lt;sjgsdq&gt;" + ""
				+ "&lt;/sjgsdq&gt;"
				+ "&lt;ghfnsrsbh&gt;" + jbxxmap.get("ccfnsrsbh")
				+ "&lt;/ghfnsrsbh&gt;"
				+ "&lt;ghfyhzh&gt;" + jbxxmap.get("ccfyhzh")
				+ "&lt;/ghfyhzh&gt;"
				+ "&lt;xhflxdh&gt;"
				+ jbxxmap.get("czflxdh")
				+ "&lt;/xhflxdh&gt;"
				+ "&lt;xhfdjxh&gt;" + jbxxmap.get("czfdjxh")
				+ "&lt;/xhfdjxh&gt;"
				+ "&lt;xhfkhyhDm&gt;"
				+ ""
				+ "&lt;/xhfkhyhDm&gt;"
				+ "&lt;bz&gt;"
				+ jbxxmap.get("czfsfzjlxdm")
				+ "&lt;/bz&gt;"
				+ "&lt;ghflxdh&gt;"
				+ jbxxmap.get("ccflxdh")
				+ "&lt;/ghflxdh&gt;"
				+ "&lt;xhfyhyywdmc&gt;"
				+ ""
				+ "&lt;/xhfyhyywdmc&gt;"
				+ "&lt;xhfdz&gt;"
				+ jbxxmap.get("czfdz")
				+ "&lt;/xhfdz&gt;"
				+ "&lt;lzfpdm&gt;"
				+ ""
				+ "&lt;/lzfpdm&gt;"
				+ "&lt;yjse&gt;"
				+ ""
				+ "&lt;/yjse&gt;"
				+ "&lt;kjhzzzszyfptzdhm&gt;"
				+ ""
				+ "&lt;/kjhzzzszyfptzdhm&gt;"
				+ "&lt;dksquuid&gt;"
				+ ""
				+ "&lt;/dksquuid&gt;"
				+ "&lt;lzfphm&gt;"
				+ ""
				+ "&lt;/lzfphm&gt;"
				+ "&lt;lrrDm&gt;"
				+ ""
				+ "&lt;/lrrDm&gt;"
				+ "&lt;xgrDm&gt;"
				+ ""
				+ "&lt;/xgrDm&gt;"
				+ "&lt;sfdkhzfp&gt;"
				+ "a"
				+ "&lt;/sfdkhzfp&gt;"
				+ "&lt;ghfdz&gt;"
				+ jbxxmap.get("ccfdz")
				+ "&lt;/ghfdz&gt;"
				+ "&lt;ghfkhyhDm&gt;"
				+ jbxxmap.get("ccfkhhhbdm")
				+ "&lt;/ghfkhyhDm&gt;"
				+ "&lt;ghfdjxh&gt;"
				+ "" + "&lt;/ghfdjxh&gt;" + "&lt;zspmDm&gt;"
				+ ""
				+ "&lt;/zspmDm&gt;" + "&lt;xhfyhzh&gt;"
				+ ""
				+ "&lt;/xhfyhzh&gt;"
				+ "&lt;ghfnsrmc&gt;" + jbxxmap.get("ccfnsrmc")
				+ "&lt;/ghfnsrmc&gt;"
				+ "&lt;zzsfpuuid&gt;"
				+ "1111111111111111"
				+ "&lt;/zzsfpuuid&gt;"
				+ "&lt;ghfyhyywdmc&gt;"
				+ jbxxmap.get("ccfyhyywdmc")
				+ "&lt;/ghfyhyywdmc&gt;"
				+ "&lt;sflrhyxx&gt;"
				+ "Y"
				+ "&lt;/sflrhyxx&gt;"
				+ "&lt;/fpdkZzsfpVO&gt;"
				+ "&lt;fpdkZzsfpHlmxGrid&gt;"	/*货物劳务明细*/
				+ invoiceDetailXml
				+ "&lt;/fpdkZzsfpHlmxGrid&gt;"
				+ "&lt;fpdkZzsGhfnsrxxVO&gt;"
				+ "&lt;sjgsdq&gt;"
				+ ""
				+ "&lt;/sjgsdq&gt;"
				+ "&lt;ghfyhzh&gt;"
				+ jbxxmap.get("ccfyhzh")
				+ "&lt;/ghfyhzh&gt;"
				+ "&lt;ghfnsrsbh&gt;"
				+ jbxxmap.get("ccfnsrsbh")
				+ "&lt;/ghfnsrsbh&gt;"
				+ "&lt;ghflxdh&gt;"
				+ jbxxmap.get("ccflxdh")
				+ "&lt;/ghflxdh&gt;" + "&lt;lrrDm&gt;" + operatorCode
				+ "&lt;/lrrDm&gt;" + "&lt;xgrDm&gt;"
				+ ""
				+ "&lt;/xgrDm&gt;"
				+ "&lt;ghfkhyhDm&gt;"
				+ jbxxmap.get("ccfkhhhbdm")
				+ "&lt;/ghfkhyhDm&gt;"
				+ "&lt;ghfdz&gt;"
				+ jbxxmap.get("ccfdz")
				+ "&lt;/ghfdz&gt;" + "&lt;uuid&gt;"
				+ ""
				+ "&lt;/uuid&gt;"
				+ "&lt;ghfnsrmc&gt;"
				+ jbxxmap.get("ccfnsrmc")
				+ "&lt;/ghfnsrmc&gt;"
				+ "&lt;ghfyhyywdmc&gt;"
				+ jbxxmap.get("ccfyhyywdmc")
				+ "&lt;/ghfyhyywdmc&gt;"
				+ "&lt;/fpdkZzsGhfnsrxxVO&gt;" + "&lt;fpdkHwyszzsfpysxxVO&gt;"
				+ "&lt;sjgsdq&gt;" + "3" + "&lt;/sjgsdq&gt;" + "&lt;jshj&gt;"
				+ "3" + "&lt;/jshj&gt;" + "&lt;cbdw&gt;" + "3" + "&lt;/cbdw&gt;"
				+ "&lt;ddd&gt;" + "3" + "&lt;/ddd&gt;" + "&lt;hwysfpuuid&gt;"
				+ "3" + "&lt;/hwysfpuuid&gt;"
				+ "&lt;bz&gt;" + "3" + "&lt;/bz&gt;" + "&lt;jyd&gt;" + "3"
				+ "&lt;/jyd&gt;" + "&lt;lrrDm&gt;" + "3" + "&lt;/lrrDm&gt;"
				+ "&lt;jehj&gt;" + "3" + "&lt;/jehj&gt;" + "&lt;hwysfpysxxuuid&gt;"
				+ "3" + "&lt;/hwysfpysxxuuid&gt;" + "&lt;yshwxx&gt;" + "3"
				+ "&lt;/yshwxx&gt;" + "&lt;xgrDm&gt;" + "3" + "&lt;/xgrDm&gt;"
				+ "&lt;qyd&gt;" + "3" + "&lt;/qyd&gt;" + "&lt;ccdwhj&gt;" + "3"
				+ "&lt;/ccdwhj&gt;" + "&lt;fhrnsrsbh&gt;" + "3"
				+ "&lt;/fhrnsrsbh&gt;" + "&lt;fhrmc&gt;" + "3" + "&lt;/fhrmc&gt;"
				+ "&lt;shrnsrsbh&gt;" + "3" + "&lt;/shrnsrsbh&gt;" + "&lt;shrmc&gt;"
				+ "3" + "&lt;/shrmc&gt;" + "&lt;/fpdkHwyszzsfpysxxVO&gt;"
				+ "&lt;fpdkHwyszzsfpclmxGrid&gt;" + "&lt;fpdkHwyszzsfpclmxGridlb&gt;" + "&lt;sjgsdq&gt;" + "3"
				+ "&lt;/sjgsdq&gt;" + "&lt;cllxDm&gt;" + "3" + "&lt;/cllxDm&gt;"
				+ "&lt;dksqclmxuuid&gt;" + "3" + "&lt;/dksqclmxuuid&gt;" + "&lt;clpzhm&gt;" + "3"
				+ "&lt;/clpzhm&gt;" + "&lt;cldw&gt;" + "3" + "&lt;/cldw&gt;"
				+ "&lt;hwysfpuuid&gt;" + "3" + "&lt;/hwysfpuuid&gt;" + "&lt;lrrDm&gt;" + "3"
				+ "&lt;/lrrDm&gt;" + "&lt;xgrDm&gt;" + "3" + "&lt;/xgrDm&gt;" + "&lt;/fpdkHwyszzsfpclmxGridlb&gt;"
				+ "&lt;/fpdkHwyszzsfpclmxGrid&gt;" + "&lt;/fpzzszyfpdksbdVO&gt;&lt;/taxML&gt;" + "</request></DzswjYtdQtxxVO>");
		// loadYtdDetail calls the same service code with a different tranId, so this value is what
		// selects the save operation.
		parameters.put("tranId","DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");

		AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
		RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				// The result is turned into JSON and back to reach dzswjYtdSxVO, which is bound to
				// DzswjYtdSxxxlb and handed to YtdhzcxFragment with isFromYtdSave set. submitted
				// is set only on this path, so after a failed call the user can submit again.
				DzswjYtdSxxxlb ytdSxxx = JSONUtils.parseBean(JSONUtils.toJson((Map) JSONUtils.parseMap(
						JSONUtils.toJson((Map) result)).get("dzswjYtdSxVO")), DzswjYtdSxxxlb.class);
				Bundle args = new Bundle();
				args.putSerializable("ytdobj", ytdSxxx);
				args.putBoolean("isFromYtdSave", true);
				YtdhzcxFragment fragment = new YtdhzcxFragment();
				nextFragment(fragment, args,false,false);
				submitted = true;
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errMsg) {
				// Errors go to the base handler unchanged, and submitted stays false.
				super.handleError(error, errMsg);
			}
		});
	}

	/**
	 * Stores the date string given to the listener; submitYtd reads it later as the sqrq value.
	 */
	private void loadServerTime(){
		DateUtils.getServerDate(mActivity,new ServerTimeListener(){
			@Override
			public void onServerTime(String serverTimeStamp) {
				serverTime = serverTimeStamp;
			}

		});
	}

	private void loadYtdDetail(){
		// 请求参数
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The only input sent is sxid, wrapped in a single element.
		parameters.put("s", "<sxid>"
				+ sxid
				+ "</sxid>");
		parameters.put("tranId","DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");

		AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
		RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				// Both callbacks dismiss the "加载中" (loading) progress dialog before doing anything
				// else.
				AnimDialogHelper.dismiss();
				// The response is walked by fixed keys, and each nested map is expected to be
				// present. The local jbxxmap here is the response's fpdkSqVO and hides the static
				// field, which is reached below through the class name.
				Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map) result));
				Map uimap = (Map)map.get("fpdkSqVO");
				Map simap = (Map)map.get("dzswjYtdSxVO");
				Map yinmap = (Map)((Map)map.get("DzswjYtdQtxxVO")).get("response");
				Map taxmap = (Map)yinmap.get("fpzzszyfpdksbdVO");
				Map jbxxmap = (Map)taxmap.get("fpdkSqVO");
				Map jbxxxlmap = (Map)taxmap.get("fpdkZzsfpVO");
				Map hwxxmap = (Map)taxmap.get("fpdkZzsfpHlmxGrid");
				Map rsnrsmap = (Map)taxmap.get("fpnsrRelationVO");
				List<Map<String, Object>> mxListmap = JSONUtils.getListValue(hwxxmap, "fpdkZzsfpHlmxGridlb");

				// The agent fields are filled from the dzswjYtdSxVO header map.
				idCardEdit.setText(nullToEmpty((String)simap.get("dlrsfzjhm")));
				nameEdit.setText(nullToEmpty((String)simap.get("dlrxm")));
				taxAuthorityCode=nullToEmpty((String)jbxxmap.get("slswjgDm"));
				// The tax office text is looked up in dm_gy_swjg by its code and shown when that
				// callback runs.
				YtdUtils.queryFirstText(mActivity,"dm_gy_swjg",taxAuthorityCode,"swjg_dm",new YtdUtils.newlistener() {
					@Override
					public void onResult(Map<String, Object> map) {
						taxOfficeView.setText((String)map.get("nr"));
					}
				});
				// The static form map is filled from three response maps: fpdkZzsfpVO,
				// fpnsrRelationVO and fpdkSqVO. The type text is resolved against
				// identityTypeCodes as it stands when this callback runs, so it needs that
				// dictionary to be loaded already.
				GrbdczzszyfpdkFragment.jbxxmap.put("czfsfzjlxdm",nullToEmpty((String)jbxxxlmap.get("bz")));
				GrbdczzszyfpdkFragment.jbxxmap.put("czfsfzjlx", YtdUtils.findTextByCode(nullToEmpty((String)jbxxxlmap.get("bz")),identityTypeCodes));
				GrbdczzszyfpdkFragment.jbxxmap.put("czfnsrmc",nullToEmpty((String)rsnrsmap.get("nsrmc")));
				GrbdczzszyfpdkFragment.jbxxmap.put("czfnsrsbh",nullToEmpty((String)rsnrsmap.get("nsrsbh")));
				GrbdczzszyfpdkFragment.jbxxmap.put("czfdz",nullToEmpty((String)jbxxxlmap.get("xhfdz")));
				GrbdczzszyfpdkFragment.jbxxmap.put("czflxdh",nullToEmpty((String)jbxxxlmap.get("xhflxdh")));
				// Rental months arrive with "-" separators and are stored with "/" in their place.
				GrbdczzszyfpdkFragment.jbxxmap.put("zlyfq",nullToEmpty((String)jbxxmap.get("qxq")).replace("-","/"));
				GrbdczzszyfpdkFragment.jbxxmap.put("zlyfz",nullToEmpty((String)jbxxmap.get("qxz")).replace("-","/"));
				GrbdczzszyfpdkFragment.jbxxmap.put("czfxzqh",nullToEmpty((String)jbxxmap.get("xzqhszDm")));
				// The names for the region, street and bank codes arrive through lookup callbacks
				// and are written into the map only when those callbacks run.
				YtdUtils.queryFirstText(mActivity,"dm_gy_xzqh",nullToEmpty((String)jbxxmap.get("xzqhszDm")),"xzqhsz_dm",new YtdUtils.newlistener() {
					@Override
					public void onResult(Map<String, Object> map) {
						GrbdczzszyfpdkFragment.jbxxmap.put("czfxzqhmc", (String)map.get("nr"));
					}
				});
				GrbdczzszyfpdkFragment.jbxxmap.put("czfssjdxz", nullToEmpty((String)jbxxmap.get("jdxzDm")));
				YtdUtils.queryFirstText(mActivity,"dm_gy_jdxz",nullToEmpty((String)jbxxmap.get("jdxzDm")),"jdxz_dm",new YtdUtils.newlistener() {
					@Override
					public void onResult(Map<String, Object> map) {
						GrbdczzszyfpdkFragment.jbxxmap.put("czfssjdxzmc", (String)map.get("nr"));
					}
				});
				GrbdczzszyfpdkFragment.jbxxmap.put("ccfnsrsbh", nullToEmpty((String)jbxxxlmap.get("ghfnsrsbh")));
				GrbdczzszyfpdkFragment.jbxxmap.put("ccfnsrmc", nullToEmpty((String)jbxxxlmap.get("ghfnsrmc")));
				GrbdczzszyfpdkFragment.jbxxmap.put("ccflxdh", nullToEmpty((String)jbxxxlmap.get("ghflxdh")));
				GrbdczzszyfpdkFragment.jbxxmap.put("ccfdz", nullToEmpty((String)jbxxxlmap.get("ghfdz")));
				GrbdczzszyfpdkFragment.jbxxmap.put("ccfyhzh", nullToEmpty((String)jbxxxlmap.get("ghfyhzh")));
				GrbdczzszyfpdkFragment.jbxxmap.put("ccfyhyywdmc", nullToEmpty((String)jbxxxlmap.get("ghfyhyywdmc")));
				GrbdczzszyfpdkFragment.jbxxmap.put("ccfkhhhbdm", nullToEmpty((String)jbxxxlmap.get("ghfkhyhDm")));
				YtdUtils.queryFirstText(mActivity,"dm_gy_yhhb",nullToEmpty((String)jbxxxlmap.get("ghfkhyhDm")),"yhhb_dm",new YtdUtils.newlistener() {
					@Override
					public void onResult(Map<String, Object> map) {
						GrbdczzszyfpdkFragment.jbxxmap.put("ccfkhhhb", (String)map.get("nr"));
					}
				});

				// Replaces the goods list. Each row is built with fixed defaults and then
				// overwritten from the response. xse fills both salesWithTax and amount, and jsxj
				// fills grossAmount. amount and grossAmount skip nullToEmpty, so they stay null
				// when the key is missing.
				LwhwxxFragment.lwhwxx= new ArrayList<Zzs_lwhwxxsj>();
				for(int i =0;i<mxListmap.size();i++){
					Zzs_lwhwxxsj item = new Zzs_lwhwxxsj("","","1","","","","","","");
					item.setItemName(nullToEmpty((String)mxListmap.get(i).get("hwlwmc")));
					item.setSpec(nullToEmpty((String)mxListmap.get(i).get("ggxh")));
					item.setQuantity(nullToEmpty((String) mxListmap.get(i).get("hlsl")));
					item.setPrice(nullToEmpty((String)mxListmap.get(i).get("dj")));
					item.setSalesWithTax(nullToEmpty((String)mxListmap.get(i).get("xse")));
					item.setDeduction(nullToEmpty((String)mxListmap.get(i).get("kce")));
					item.setAmount((String)mxListmap.get(i).get("xse"));
					item.setGrossAmount((String)mxListmap.get(i).get("jsxj"));
					LwhwxxFragment.lwhwxx.add(item);
				}
				// loadCount goes to 2 only after the list is filled; resetState sets it back to 1.
				LwhwxxFragment.loadCount = 2;
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errMsg) {
				AnimDialogHelper.dismiss();
				super.handleError(error, errMsg);
			}
		});
	}

	/**
	 * "&" is replaced first so that the entities added by the later replacements are not escaped a
	 * second time. String.valueOf turns null into the text "null". Example: "a<b" becomes
	 * "a&lt;b".
	 */
	private static String escapeXml(Object value){
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static String escapeNestedXml(Object value){
		// Values placed inside the <request> element travel as text that is itself XML, so they
		// are escaped twice: "&" becomes "&amp;amp;" in the outer message and "&amp;" once the
		// server unwraps the inner document. Escaping once would leave a bare "&" or "<" in the
		// inner XML.
		return escapeXml(escapeXml(value));
	}

	/**
	 * Returns a new map with the same keys and every value turned into a double-escaped String.
	 * The source map is not changed.
	 */
	private static Map<String, Object> nestedXmlFields(Map<String, Object> fields){
		Map<String, Object> result = new HashMap<String, Object>();
		for(Map.Entry<String, Object> entry : fields.entrySet()){
			result.put(entry.getKey(), escapeNestedXml(entry.getValue()));
		}
		return result;
	}

	/**
	 * Turns null and the texts "null" and "true" into an empty string and returns anything else as
	 * it is. It is applied to service response values and to form map reads.
	 */
	private String nullToEmpty(String str){
		if(str == null || str.equals("null") || str.equals("true")){
			return "";
		}else{
			return str;
		}
	}


}
