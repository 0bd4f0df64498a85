/*
 * Runs a screen where a taxpayer applies for a certificate for business done away from their
 * registered place. It first checks the taxpayer against a server-side precondition service, and
 * only if that passes does it fill the form from the taxpayer record and dictionary lookups. It
 * keeps two growable lists of labor and goods entries: row counts live in the fragment, entry
 * objects live in the static tylist/tylist_hw, and each adapter's getView creates the entry for a
 * new row on its first render. fitListViewHeight renders every row so the lists can sit unscrolled
 * inside the page. On submit it checks the required fields, builds two XML strings and passes them
 * to WcjyzmPDfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.sszm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.DictTable;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.tysb.HwjyEntity;
import com.zaldavan.gxydbs.module.bsfw.tysb.LwjyEntity;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外出经营证明申请
 */
public class WcjyzmsqFragment extends BaseFragment {

	/**
	 * Arrow icon whose image toggleFzrxBody swaps with the visibility of ll_wcjyzm_fzrxxBody.
	 */
	@ViewInject(R.id.iv_zhan_kai)
	private ImageView iv_zhan_kai;

	@ViewInject(R.id.ll_wcjyzm_fzrxxBody)
	private AutoLinearLayout ll_wcjyzm_fzrxxBody;

	@ViewInject(R.id.tv_wcjy_sqrq)
	private TextView tv_wcjy_sqrq; // 申请日期

	@ViewInject(R.id.tv_wcjy_nsrmc)
	private TextView tv_wcjy_nsrmc; // 纳税人名称

	@ViewInject(R.id.tv_wcjy_nsrsbh)
	private TextView tv_wcjy_nsrsbh; // 纳税人识别号

	@ViewInject(R.id.tv_wcjy_sjjyqq)
	private TextView tv_wcjy_sjjyqq; // 实际经营期起

	@ViewInject(R.id.tv_wcjy_sjjyqz)
	private TextView tv_wcjy_sjjyqz; // 实际经营期止

	@ViewInject(R.id.et_wcjyd)
	private TextView et_wcjyd;//外出经营地

	@ViewInject(R.id.tv_wcjyzm_fddbr)
	private TextView tv_wcjyzm_fddbr; // 法定代表人

	@ViewInject(R.id.tv_wcjyzm_sfzjzl)
	private TextView tv_wcjyzm_sfzjzl; // 身份证件类型

	@ViewInject(R.id.tv_wcjyzm_sfzhm)
	private TextView tv_wcjyzm_sfzhm; // 身份证件号码

	@ViewInject(R.id.tv_wcjyzm_djzclx)
	private TextView tv_wcjyzm_djzclx; // 登记注册类型

	@ViewInject(R.id.tv_wcjyzm_swdjd)
	private TextView tv_wcjyzm_swdjd; // 生产经营地址(税务登记地)

	/**
	 * Shows the chosen region name, while its tag holds the region code; buildFormXml reads both,
	 * so the tag must be set before submitting.
	 */
	@ViewInject(R.id.tv_wcjyxzqh)
	private TextView tv_wcjyxzqh;

	/**
	 * Filled by loadSwjgDict with the first tax office text returned for the chosen region.
	 */
	@ViewInject(R.id.tv_jydswjg)
	private TextView tv_jydswjg;
	
	@ViewInject(R.id.tv_jezj)
	private TextView tv_jezj;//专门用来统计金额总价的

	@ViewInject(R.id.tv_jyfs)
	private TextView tv_jyfs;// 经营方式

	/**
	 * Holds the action the next header tap will perform: "YES" means show the body, "NO" means
	 * hide it; fillForm starts it at "YES".
	 */
	private String expandState;

	//***劳务经营部分************************************************************************************************************************************************************************************
	@ViewInject(R.id.lv_lwjys_item)
	private ListView lv_lwjys_item;
    //存放不同的外出经营对象
	public static List<LwjyEntity.LwjyGridlbBean> tylist = new ArrayList<LwjyEntity.LwjyGridlbBean>();
	/**
	 * Replaced by a new instance whenever a labor row is deleted, so handlers must use this field
	 * rather than a captured adapter.
	 */
	private NwjyBaseAdapter lwjyAdapter;
	// ***********************************
	private View rootView = null;
	//劳务对象数
	private int lwjysize = 1;
	/**
	 * One-based position of the next labor row whose first render appends a new entity to tylist;
	 * it moves with lwjysize so tylist keeps one entity per row.
	 */
	private int lwjycreatelist = 1;
	/**
	 * Expanded state per labor row position; getView unboxes this without a null check, so every
	 * position below lwjysize needs an entry before it renders.
	 */
	private Map<Integer, Object> lwjyStatus = new HashMap<>();


	//********************货物销售******************************************************************************************************************************************************
	@ViewInject(R.id.lv_hwjys_item)
	private ListView lv_hwjys_item;
	//货物对象
	public static List<HwjyEntity.HwjyGridlbBean> tylist_hw = new ArrayList<HwjyEntity.HwjyGridlbBean>();
	/**
	 * Goods-row counterparts of the labor fields: adapter, row count and next-entity position,
	 * kept in step the same way.
	 */
	private HwjyBaseAdapter hwjyAdapter;
	private int hwjysize = 1;
	private int hwjycreatelist = 1;
	//控制item展开关闭
	private Map<Integer, Object> hwjyStatus = new HashMap<>();

	/**
	 * Read once when the fragment is created; checkTysljk does nothing when it is null, so
	 * checkPassed stays false and submit is refused.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Set only by the precondition callback; gates both form filling and submission.
	 */
	private Boolean checkPassed = false;
	/**
	 * Generated in fillForm and reused in both XML payloads as the case id, process id and zip
	 * file name.
	 */
	private String sxid;
	private String slswsxDm = "SLSXA012002002";
	private String lcswsxDm = "LCSXA051006001";
	private SlswjgDiolog swjgDialog;
	private Calendar calendar = Calendar.getInstance();
	private List<CxdmBean> cxdmList;
	private List<String> swjgTexts;
    /**
     * Overwritten asynchronously by the YtdUtils callback after a region is picked.
     */
    private List<CxdmBean> ytdResult=new ArrayList<CxdmBean>();
	/**
	 * Passed to the region dialog and cleared on each selection.
	 */
	List<String> swjgList = new ArrayList<String>();
	//存放行政区划代码
    private List<String> swjgCodes = new ArrayList<String>();
    /**
     * Passed to YtdUtils.loadJdxzList along with the accumulated region codes.
     */
    private List<CxdmBean> ytdList = new ArrayList<CxdmBean>();

	//经营方式字典表
	List<Map<String, Object>> jyfslist = new ArrayList<Map<String, Object>>();

	/**
	 * Inflates the layout and binds the annotated views. The precondition check, and with it form
	 * filling, runs only when the intent has extras without an "sxid" key.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_menutwo_wcjyzmsq, null);
		ViewUtils.inject(this, rootView);
		if (mActivity.getIntent().getExtras() != null) {
			final Bundle bundle = mActivity.getIntent().getExtras();
			setTitle(bundle.getString("title"));
			if(bundle.containsKey("sxid")){
			}else{
				checkTysljk();
			}
		}
		return rootView;
	}

	/**
	 * 前置条件判断
	 */
	private void checkTysljk() {
		// A progress dialog covers the asynchronous check and is dismissed in the callback whether
		// the check passes or fails.
		if (nsrdjxx != null) {
			AnimDialogHelper.alertProgressMessage(mActivity);
			// 调用前置条件校验接口
			TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), "LCSXA051006001", "SLSXA051006001", new TysljkUtils.onJkResultListener() {
				@Override
				public void onResult(boolean result) {
					checkPassed = result;
					if (checkPassed)// 验证通过
					{
						fillForm();
					}
					AnimDialogHelper.dismiss();
				}
			});
		}
	}

	/**
	 * Resets both static entity lists, marks row 0 of each list expanded, and attaches fresh
	 * adapters. The following fitListViewHeight call renders row 0, which appends its first
	 * entity; the remaining fields come from nsrdjxx or from asynchronous dictionary lookups.
	 */
	private void fillForm() {
		expandState = "YES";
		//劳务经营
		tylist.clear();
		lwjyStatus.put(0, true);
		lv_lwjys_item.setFocusable(false);
		lwjyAdapter = new NwjyBaseAdapter();
		lv_lwjys_item.setAdapter(lwjyAdapter);
		fitListViewHeight(lv_lwjys_item);
		//销售货物
		tylist_hw.clear();
		hwjyStatus.put(0, true);
		lv_hwjys_item.setFocusable(false);
		hwjyAdapter = new HwjyBaseAdapter();
		lv_hwjys_item.setAdapter(hwjyAdapter);
		fitListViewHeight(lv_hwjys_item);
		tv_wcjy_sqrq.setText(DateUtils.getToday());
		tv_wcjy_nsrmc.setText(nsrdjxx.getNsrmc());
		tv_wcjy_nsrsbh.setText(nsrdjxx.getNsrsbh());
		sxid = PbUtils.generateUuid();
		// ===========查询法定代表人身份信息表=================================
		// --------------------------------------------------------------------
		tv_wcjyzm_sfzhm.setText(nsrdjxx.getFddbrsfzjhm());
		loadDictText(nsrdjxx.getFddbrsfzjlxDm(), "dm_gy_sfzjlx", "SFZJLX_DM", tv_wcjyzm_sfzjzl);
		// 查询登记注册类型
		loadDictText(nsrdjxx.getDjzclxDm(), "dm_dj_djzclx", "DJZCLX_DM", tv_wcjyzm_djzclx);
		// 法定代表人
		tv_wcjyzm_fddbr.setText(nsrdjxx.getFddbrxm());
		tv_wcjyzm_swdjd.setText(nsrdjxx.getScjydz());
		//加载经营方式字典表
		loadJyfsDict();
	}


	/**加载劳务服务外出经营方式字典表
	 *
	 */
	private void loadJyfsDict() {
		// Requests the business-mode dictionary. Only the entry whose dname matches DM_ZS_JYFS is
		// appended to jyfslist, which the business-mode picker reads.
		DMUtils.queryDictRaw(getActivity(), "{\"value\":[ {\"dname\":\"DM_ZS_JYFS\"}]}", new DMUtils.InitData() {
			@Override
			public void onResult(Object map) {
				ArrayList<Map<String, Object>> listValue = (ArrayList<Map<String, Object>>) ((Map<String, Object>) JSONUtils
						.parseMap(JSONUtils.toJson((Map<String, Object>) map))).get("value");
				for (Map<String, Object> param : listValue) {
					String dname = param.get("dname").toString();
					ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) param.get("data");
					if(dname.equalsIgnoreCase("DM_ZS_JYFS")){
						addJyfsDict(list);//更新经营方式到界面
					}
				}
			}
		});
	}

	//保存经营方式字典数据
	private void addJyfsDict(List<Map<String, Object>> list) {
		// An empty result leaves the list unchanged; repeated loads append again, so entries would
		// appear twice.
		if (list.size() > 0) {
			jyfslist.addAll(list);
		}
	}

	/**
	 * Queries dictionary service D1005 for table dn filtered by keyName = paramXml, then writes
	 * each returned row's text into textView, so the last row wins and no rows leave the view
	 * unchanged.
	 */
	private void loadDictText(String paramXml, Object dn, String keyName, final TextView textView) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dname", dn);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put(keyName, paramXml);
		map.put("where", map2);

		RemoteServiceInvoker.invokeService("D1005", map, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object rtnData) {
				String s = JSONUtils.toJson(((Map) rtnData).get("data"));
				List<DictTable> list = JSONUtils.parseList(s, DictTable.class);
				for (DictTable dt : list) {
					textView.setText(dt.getText());
				}
			}
		});
	}

	/**
	 * "NO" hides the body and sets the next action to "YES"; any other value shows it and sets
	 * "NO", so successive taps alternate.
	 */
	private void toggleFzrxBody(AutoLinearLayout ttv, String state) {
		if (state.equals("NO")) {
			ttv.setVisibility(View.GONE);
			iv_zhan_kai.setImageResource(R.drawable.xiang_xia_zhan_kai);
			expandState = "YES";
		} else {
			ttv.setVisibility(View.VISIBLE);
			iv_zhan_kai.setImageResource(R.drawable.xiang_shang_shou_qi);
			expandState = "NO";
		}
	}

	/**
	 * One handler for every clickable control on the form, dispatched by view id.
	 */
	@OnClick({ 2131300425, 2131300497, 2131300442, 2131301403, 2131301401, 2131296664, 2131303949, 2131303948,
			2131302795 })
	public void initClick(View v) throws ParseException {

		switch (v.getId()) {
			//添加货物经营条目
			case R.id.tv_add_hwjy:
				// The new row is at index hwjysize-1, so its status entry is added before
				// notifyDataSetChanged renders it; fitListViewHeight's full render creates its
				// entity.
				hwjysize = hwjysize+1;
				hwjyStatus.put(hwjysize-1, true);
				if (hwjyAdapter == null) {
					hwjyAdapter = new HwjyBaseAdapter();
					lv_hwjys_item.setAdapter(hwjyAdapter);
				}
				hwjyAdapter.notifyDataSetChanged();
				fitListViewHeight(lv_hwjys_item);
				break;
			case R.id.tv_add_lwjy:
				lwjysize=lwjysize+1;
				lwjyStatus.put(lwjysize-1, true);
				if (lwjyAdapter == null) {
					lwjyAdapter = new NwjyBaseAdapter();
					lv_lwjys_item.setAdapter(lwjyAdapter);
				}
				lwjyAdapter.notifyDataSetChanged();
				fitListViewHeight(lv_lwjys_item);
				break;
			case R.id.lv_fzrxx:
				toggleFzrxBody(ll_wcjyzm_fzrxxBody, expandState);
				break;
			// Opens the region picker. On a selection, an empty name stores the code and returns
			// without dismissing the dialog. Otherwise the code is appended to swjgCodes, the road
			// list is loaded asynchronously, the label shows the part after the first "/", and the
			// tax office lookup runs for the code.
			case R.id.lv_wcjyxzqh:
				ytdResult.clear();
				swjgDialog = new SlswjgDiolog(getActivity(), swjgList, new SlswjgDiolog.OngetSwjgListener() {

					@Override
					public void onRegionSelected(String xzqhmc, String xzqhdm) {

						swjgList.clear();
						if (xzqhmc.equals("")) {
							tv_wcjyxzqh.setTag(xzqhdm);
							swjgCodes.add(xzqhdm);
							tv_wcjyxzqh.setText(xzqhmc);
							return;
						} else {
							tv_wcjyxzqh.setTag(xzqhdm);
							swjgCodes.add(xzqhdm);
							YtdUtils.loadJdxzList(getActivity(), swjgCodes, ytdList, new YtdUtils.newlistener() {
								@Override
								public void onResult(Map<String, Object> newresult) {
									ytdResult = (List<CxdmBean>) newresult.get("nr");
								}
							});

							// Needs the name to contain a "/"; "A/B" shows "B", while a name
							// without a slash throws at mc[1].
							String[] mc = xzqhmc.split("/");
							tv_wcjyxzqh.setText(mc[1]);
							String ssxq = tv_wcjyxzqh.getTag().toString();
							loadSwjgDict(ssxq);
						}
						swjgDialog.dismiss();
					}
				}, 2);
				swjgDialog.show();
				break;
			case R.id.tv_jyfs:
			     PbUtils.showTcxsDialog(this.getActivity(),"经营方式",tv_jyfs,jyfslist);
				break;
			case R.id.tv_wcjy_sjjyqq:
				pickDate(tv_wcjy_sjjyqq);
				break;
			case R.id.tv_wcjy_sjjyqz:
				pickDate(tv_wcjy_sjjyqz);
				break;
			// Checks run in this order and stop at the first empty field, showing its message;
			// only a taxpayer who passed the precondition check reaches them.
			case R.id.btn_wcjy_scsqb:
				if (checkPassed) {
					if (tv_wcjyxzqh.getText().equals("")) {
						toast("请填写外出经营地行政区划");
						break;
					}
					if (tv_jyfs.getText().equals("")) {
						toast("请填写经营方式");
						break;
					}
					if (et_wcjyd.getText().length() == 0) {
						toast("请填写外出经营地");
						break;
					}
					if (tv_wcjy_sjjyqq.getText().length() == 0) {
						toast("请填写实际经营期起");
						break;
					}
					if (tv_wcjy_sjjyqz.getText().length() == 0) {
						toast("请填写实际经营期止");
						break;
					}
					//生成文件
					Bundle b = new Bundle();
					b.putString("sxid", sxid);
					b.putString("slswsx_dm", slswsxDm);//受理事项代码
					// buildFormXml is called before the bundle is sent, so the labor entries
					// written are whatever tylist holds at the moment of submission.
					b.putString("ysqpdf", buildFormXml());// PDF数据
					b.putString("formid", "WCJYHDQKSBB2017390001");// PDF模版ID
					b.putString("sxbt", "外出经营证明申请");
					b.putString("dzbzdszlDm", "BDA0510012");//电子档案
					b.putString("sqrq", tv_wcjy_sqrq.getText().toString());
					b.putString("savewcjyzm",buildYspXml());
					b.putString("lcswsx_dm",lcswsxDm);
					nextFragment(new WcjyzmPDfFragment(), b);
				} else {
					AnimDialogHelper.alertErrorMessage(mActivity, "该户存在业务前置条件不满足的情况，不予受理。");
				}
				break;
		}
	}

	private void pickDate(TextView v) {
		DateUtils.showDatePicker(mActivity, null, v);
	}

	/**
	 * Builds a dm_gy_swjg dictionary query filtered by region code dqdm, body-level codes "41" and
	 * "42", flag "0", and the first character of the configured dicttable service URL. It shows
	 * the first returned office name in tv_jydswjg. swjgTexts and cxdmList are reset on every
	 * call.
	 */
	private void loadSwjgDict(String dqdm) {

		swjgTexts = new ArrayList<String>();
		cxdmList = new ArrayList<CxdmBean>();
		List<Map<String, Object>> list = new ArrayList<>();

		RequestMapBean bean = new RequestMapBean();
		Map<String, Object> map = new HashMap<>();
		List<String> dqdmValue = new ArrayList<>();
		List<String> swjgdmValue = new ArrayList<>();
		List<String> swjgbz = new ArrayList<>();
		List<String> gdlxdmValue = new ArrayList<>();
		gdlxdmValue.add(AppSettings.getServiceUrl("dicttable").substring(0, 1));
		swjgdmValue.add("41");
		swjgdmValue.add("42");
		dqdmValue.add(dqdm);
		swjgbz.add("0");
		map.put("jgjc_dm", swjgdmValue);
		map.put("xzqhsz_dm", dqdmValue);
		map.put("swjgbz", swjgbz);
		map.put("gdslx_dm", gdlxdmValue);
		list.add(map);
		bean.setParam(list);
		bean.setDname("dm_gy_swjg");
		List<RequestMapBean> cx = new ArrayList<RequestMapBean>();
		cx.add(bean);
		Map<String, Object> parammap = new HashMap<String, Object>();
		parammap.put("value", cx);
		DMUtils.queryDictByMap(getActivity(), parammap, new DMUtils.InitData() {
			@Override
			public void onResult(Object list) {
				Map<String, Object> map = (Map<String, Object>) list;
				// A null or empty response leaves the office label as it was.
				if (map == null || map.size() <= 0) {
					return;
				}
				ArrayList<Map<String, Object>> listValue = (ArrayList<Map<String, Object>>) ((Map<String, Object>) JSONUtils
						.parseMap(JSONUtils.toJson((Map<String, Object>) map))).get("value");
				ArrayList<Map<String, Object>> dataList_1 = (ArrayList<Map<String, Object>>) listValue.get(0).get("data");

				// Collects every returned text, but the label always shows index 0, so only the
				// first office is displayed.
				for (int i = 0; i < dataList_1.size(); i++) {
					swjgTexts.add((String) dataList_1.get(i).get("text"));
					tv_jydswjg.setText(swjgTexts.get(0).toString());

				}
			}
		});

	}

	/**
	 * Writes taxpayer, date and header fields into a form element, followed by empty invoice and
	 * certificate grid elements. Labor entries fill the numbered htje/lwmc/lwdd/yxqq/yxqz slots:
	 * one entry fills slot 1, two or more fill slots 1 and 2 from indexes 0 and 1, and any further
	 * entries are not written.
	 */
	private String buildFormXml() throws ParseException {
		StringBuffer sb = new StringBuffer();
		sb.append("<form>");
		sb.append("<nsrsbh>").append(nsrdjxx.getNsrsbh().toString()).append("</nsrsbh>");
		sb.append("<nsrmc>").append(nsrdjxx.getNsrmc().toString()).append("</nsrmc>");
		sb.append("<sqrq>").append(tv_wcjy_sqrq.getText().toString()).append("</sqrq>");

		String htje1 = "";
		String lwmc1 = "";
		String lwdd1 = "";
		String yxqq1 = "";
		String yxqz1 = "";

		String htje2 = "";
		String lwmc2 = "";
		String lwdd2 = "";
		String yxqq2 = "";
		String yxqz2 = "";
		//开始循环拆解list表
		if (tylist.size() >1) {
			for (int j = 0;j<tylist.size(); j++) {
				htje1 = tylist.get(0).getHtje();
				lwmc1 = tylist.get(0).getLwmc();
				lwdd1 = tylist.get(0).getWcjydd();
				yxqq1 = tylist.get(0).getHtyxqq();
				yxqz1 = tylist.get(0).getHtyxqz();
				//
				htje2 = tylist.get(1).getHtje();
				lwmc2 = tylist.get(1).getLwmc();
				lwdd2 = tylist.get(1).getWcjydd();
				yxqq2 = tylist.get(1).getHtyxqq();
				yxqz2 = tylist.get(1).getHtyxqz();
			}
			sb.append("<htje1>").append(htje1).append("</htje1>");
			sb.append("<lwmc1>").append(lwmc1).append("</lwmc1>");
			sb.append("<lwdd1>").append(lwdd1).append("</lwdd1>");
			sb.append("<yxqq1>").append(yxqq1).append("</yxqq1>");
			sb.append("<yxqz1>").append(yxqz1).append("</yxqz1>");
			//
			sb.append("<htje2>").append(htje2).append("</htje2>");
			sb.append("<lwmc2>").append(lwmc2).append("</lwmc2>");
			sb.append("<lwdd2>").append(lwdd2).append("</lwdd2>");
			sb.append("<yxqq2>").append(yxqq2).append("</yxqq2>");
			sb.append("<yxqz2>").append(yxqz2).append("</yxqz2>");

		} else {
			// With an empty tylist, no numbered labor tags are written at all.
			if (tylist.size() == 1) {
				for (int j = 0;j<tylist.size(); j++) {
					htje1 = tylist.get(0).getHtje();
					lwmc1 = tylist.get(0).getLwmc();
					lwdd1 = tylist.get(0).getWcjydd();
					yxqq1 = tylist.get(0).getHtyxqq();
					yxqz1 = tylist.get(0).getHtyxqz();
				}
				sb.append("<htje1>").append(htje1).append("</htje1>");
				sb.append("<lwmc1>").append(lwmc1).append("</lwmc1>");
				sb.append("<lwdd1>").append(lwdd1).append("</lwdd1>");
				sb.append("<yxqq1>").append(yxqq1).append("</yxqq1>");
				sb.append("<yxqz1>").append(yxqz1).append("</yxqz1>");
			}
		}
		//////////////////
		sb.append("<fddbr>").append(tv_wcjyzm_fddbr.getText().toString()).append("</fddbr>");
		sb.append("<sfzjhm>").append(tv_wcjyzm_sfzhm.getText().toString()).append("</sfzjhm>");
		sb.append("<sfzjmc>").append(tv_wcjyzm_sfzjzl.getText().toString()).append("</sfzjmc>");
		sb.append("<wcjyd>").append(tv_wcjyxzqh.getText().toString()).append("</wcjyd>");
		// getTag() must be non-null here, so a region has to have been picked.
		sb.append("<wcjydxzqhm>").append(tv_wcjyxzqh.getTag().toString()).append("</wcjydxzqhm>");
		sb.append("<djzclx>").append(tv_wcjyzm_djzclx.getText().toString()).append("</djzclx>");
		sb.append("<jyfs>").append(tv_jyfs.getText().toString()).append("</jyfs>");
		sb.append("<zmyxqq>").append(tv_wcjy_sjjyqq.getText().toString()).append("</zmyxqq>");
		sb.append("<zmyxqz>").append(tv_wcjy_sjjyqz.getText().toString()).append("</zmyxqz>");
		sb.append("<jydswjg>").append(tv_jydswjg.getText().toString()).append("</jydswjg>");

		///////////////////
		sb.append("</form>");
		sb.append("<gridlb>");
		sb.append("<fpzl></fpzl>"); // 发票种类
		sb.append("<dw></dw>"); // 单位
		sb.append("<fpdm></fpdm>"); // 发票代码
		sb.append("<fpqshm></fpqshm>"); // 发票起始号码
		sb.append("<fpzzhm></fpzzhm>"); // 发票终止号码
		sb.append("<fs></fs>"); // 份数
		sb.append("</gridlb>");
		sb.append("<gridhj>");
		sb.append("<swzjzl></swzjzl>");
		sb.append("<swzjhm></swzjhm>");
		sb.append("<swzjzt></swzjzt>");
		sb.append("</gridhj>");
		return sb.toString();

	}

	/**
	 * Builds the record that goes with the generated PDF, using the same sxid as case id, process
	 * id and zip name, and the application date with "/" turned into "-". The inner request
	 * document is written with &lt; and &gt; escapes so it stays as text inside the request
	 * element.
	 */
	private String buildYspXml() {
		String xml = "<DzswjYspSxVO>\n<xgrq></xgrq>\n" +
				"<lrrDm>00000000APP</lrrDm>\n" +
				"<yshryDm></yshryDm>\n" +
				"<dzbzdszlDm>BDA0510012</dzbzdszlDm>\n" +
				"<xtbm>DZSWJAPP</xtbm>\n" +
				"<ywyDm>A01</ywyDm>\n" +
				"<lrrq>"+tv_wcjy_sqrq.getText().toString().replaceAll("/","-")+"</lrrq>\n" +
				"<yshsj></yshsj>\n" +
				"<djxh>"+nsrdjxx.getDjxh()+"</djxh>\n" +
				"<sxblztDm></sxblztDm>\n" +
				"<ysbtghzzlDm></ysbtghzzlDm>\n" +
				"<zgswskfjDm>"+nsrdjxx.getZgswskfjDm()+"</zgswskfjDm>\n" +
				"<nsrmc>"+nsrdjxx.getNsrmc()+"</nsrmc>\n" +
				"<lcslid>"+sxid+"</lcslid>\n" +
				"<slswsxDm>"+slswsxDm+"</slswsxDm>\n" +
				"<sqlsh></sqlsh>\n" +
				"<filename>"+sxid+".zip</filename>\n" +
				"<sxbt>外出经营证明申请</sxbt>\n" +
				"<slyj></slyj>\n" +
				"<spjg></spjg>\n" +
				"<xgrDm></xgrDm>\n" +
				"<cxbz></cxbz>\n" +
				"<lcswsxDm>"+lcswsxDm+"</lcswsxDm>\n" +
				"<xzqhszDm></xzqhszDm>\n" +
				"<zgswjDm>"+nsrdjxx.getZgswjDm()+"</zgswjDm>\n" +
				"<sjgsdq></sjgsdq>\n" +
				"<xybz></xybz>\n" +
				"<nsrsbh>"+nsrdjxx.getNsrsbh()+"</nsrsbh>\n" +
				"<sxid>"+sxid+"</sxid>\n" +
				"<scsxid></scsxid>\n" +
				"<url/>\n" +
				"<yhid></yhid>\n" +
				"<wsbjqx></wsbjqx>\n" +
				"</DzswjYspSxVO>\n" +
				"<DzswjYspQtxxVO>\n" +
				"<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\t\t\t" +
				"&lt;taxML xsi:type=\"HXZGDJ00196Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" \t\t\t\t" +
				"xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_DJ_00196_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" \t\t\t\t" +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;&lt;djxh&gt;"+nsrdjxx.getDjxh()+"&lt;/djxh&gt;&lt;" +
				"fzchrduuid&gt;GDDS@NSRNBM=1067912209@XH=001&lt;/fzchrduuid&gt;&lt;NsrZjjcxxGrid&gt;&lt;/NsrZjjcxxGrid&gt;&lt;" +
				"lcslid&gt;"+sxid+"&lt;/lcslid&gt;&lt;/taxML&gt;</request>\n" +
				"</DzswjYspQtxxVO>";
		return xml;
	}

//********************************货物内部类********************************************************************************************************************************************

	 class HwjyBaseAdapter extends BaseAdapter {

		/**
		 * The row count comes from hwjysize rather than tylist_hw, so entities and rows match only
		 * while the two counters stay in step.
		 */
		@Override
		public int getCount() {
			return hwjysize;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one goods row. Handlers are set again on every bind and capture this position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sszm_hwjy_view, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// At least one row always stays. Removing the entity and lowering both
					// counters keeps them aligned; the fresh adapter then redraws all rows.
					if (hwjysize > 1) {
						hwjysize = hwjysize - 1;
						tylist_hw.remove(position);
						hwjycreatelist = hwjycreatelist - 1;
						hwjyAdapter = new HwjyBaseAdapter();
						lv_hwjys_item.setAdapter(hwjyAdapter);
						fitListViewHeight(lv_hwjys_item);
					} else {
						toast("不能删除当前货物经营");
					}
				}
			});

			holder.closeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击标题栏，缩收区域
					if ((boolean) hwjyStatus.get(position)) {
						hwjyStatus.put(position, false);
					} else {
						hwjyStatus.put(position, true);
					}
					hwjyAdapter.notifyDataSetChanged();
					fitListViewHeight(lv_hwjys_item);
				}
			});

			holder.startDateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateUtils.showDatePicker(mActivity, null, holder.startDateView);
				}
			});

			holder.endDateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateUtils.showDatePicker(mActivity, null, holder.endDateView);
				}
			});
			// ### 如果是创建列表，则创建新的实体加入测列表
			if (hwjycreatelist == position + 1) {
				hwjycreatelist++;
			HwjyEntity.HwjyGridlbBean gridlb = new HwjyEntity.HwjyGridlbBean("aaa");
				tylist_hw.add(gridlb);
			}
			// 根据控制状态展开或收缩当前区域
			if ((boolean) hwjyStatus.get(position)) {
				holder.itemLayout.setVisibility(View.VISIBLE);
				holder.showIcon.setImageResource(R.drawable.xiang_shang_shou_qi);
			} else {
				holder.itemLayout.setVisibility(View.GONE);
				holder.showIcon.setImageResource(R.drawable.xiang_xia_zhan_kai);
			}
			// The row number is shown in hexadecimal, so the tenth row displays "(a)".
			holder.titleNumberView.setText("(" + Integer.toHexString(position + 1) + ")");
			return convertView;
		}

		/**
		 * Caches the row's child views once per inflated layout and is stored in the view tag for
		 * reuse.
		 */
		public class ViewHolder {
			public final TextView titleNumberView;
			public final LinearLayout closeLayout;
			public final LinearLayout itemLayout;
			public final ImageView deleteIcon, showIcon;
			public final TextView startDateView, endDateView;
			public final View itemView;

			public ViewHolder(View view) {
				titleNumberView = (TextView) view.findViewById(R.id.ty_hwjy_titleNumber);
				closeLayout = (LinearLayout) view.findViewById(R.id.ll_hwjy_close);
				endDateView = (TextView) view.findViewById(R.id.tv_wcjy_hwyxqz);
				startDateView = (TextView) view.findViewById(R.id.tv_wcjy_hwyxqq);
				itemLayout = (LinearLayout) view.findViewById(R.id.ll_hwjy_item);
				deleteIcon = (ImageView) view.findViewById(R.id.iv_hwjydelete);
				showIcon = (ImageView) view.findViewById(R.id.iv_hwjy_show);
				this.itemView = view;
			}
		}
	}

	// 劳务内部类
	class NwjyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Like the goods adapter, the count comes from lwjysize, not tylist.
			return lwjysize;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sszm_lwjy_view, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After deleting, the total is recomputed from the remaining entities, with a
					// blank amount counting as 0, so tv_jezj drops the deleted row's amount.
					if (lwjysize > 1) {
						lwjysize = lwjysize - 1;
						tylist.remove(position);
						lwjycreatelist = lwjycreatelist - 1;
						lwjyAdapter = new NwjyBaseAdapter();
						lv_lwjys_item.setAdapter(lwjyAdapter);
						//重新统计金额
						fitListViewHeight(lv_lwjys_item);
						Double cc = 0.00;
						for(int jb = 0;jb<tylist.size();jb++){
							String htjejb = tylist.get(jb).getHtje().toString().trim();
							// Double.valueOf throws NumberFormatException on non-numeric text such
							// as "1.2.3".
							Double cc2 = htjejb.equals("") ? Double.valueOf("0") : Double.valueOf(htjejb);
							cc+=cc2;
						}
						tv_jezj.setText(NumberUtils.formatTwoDecimals(cc));
					} else {
						toast("不能删除当前劳务经营");
					}
				}
			});

			holder.closeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击标题栏，缩收区域
					if ((boolean) lwjyStatus.get(position)) {
						lwjyStatus.put(position, false);
					} else {
						lwjyStatus.put(position, true);
					}
					lwjyAdapter.notifyDataSetChanged();
					fitListViewHeight(lv_lwjys_item);
				}
			});

			// Each amount edit recomputes the shared total. Rows with amounts "100" and "" give
			// 100 + 0 = 100, formatted by NumberUtils.formatTwoDecimals into tv_jezj.
			holder.contractAmountEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
                    //同时累加
                    Double aa = 0.00;
					// An empty field counts as 0, and the value is stored in the entity already
					// formatted, so the sum below reads formatted strings.
					String et_htje = holder.contractAmountEdit.getText().toString().trim();
					Double bb = et_htje.equals("") ? Double.valueOf("0") : Double.valueOf(et_htje);
					//赋值给tylist
					tylist.get(position).setHtje(NumberUtils.formatTwoDecimals(bb));
					//同步本条目的其他输入项到tylist
					tylist.get(position).setHtyxqq(holder.startDateView.getText().toString());
					tylist.get(position).setHtyxqz(holder.endDateView.getText().toString());
					tylist.get(position).setLwmc(holder.projectNameEdit.getText().toString());
					tylist.get(position).setWcjydd(holder.locationEdit.getText().toString());
					//统计金额
					for(int cc = 0;cc<tylist.size();cc++){
						String da = tylist.get(cc).getHtje().toString().trim();
						if(da.equals("")){
							Double dd = Double.valueOf("0");
							aa+=dd;
						}else{
							Double dd = Double.valueOf(da);
							aa+=dd;
						}
					}
					tv_jezj.setText(NumberUtils.formatTwoDecimals(aa));
				}
			});

			holder.startDateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickDate( holder.startDateView);
				}
			});

			holder.endDateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickDate( holder.endDateView);
				}
			});
			// ### 如果是创建列表，则创建新的实体加入测列表
			if (lwjycreatelist == position + 1) {
				lwjycreatelist++;
				LwjyEntity.LwjyGridlbBean gridlb = new LwjyEntity.LwjyGridlbBean("","","","","");
				tylist.add(gridlb);
			}
			// 根据控制状态展开或收缩当前区域
			if ((boolean) lwjyStatus.get(position)) {
				holder.itemLayout.setVisibility(View.VISIBLE);
				holder.showIcon.setImageResource(R.drawable.xiang_shang_shou_qi);
			} else {
				holder.itemLayout.setVisibility(View.GONE);
				holder.showIcon.setImageResource(R.drawable.xiang_xia_zhan_kai);
			}
			// Hexadecimal numbering as in the goods rows.
			holder.titleNumberView.setText("(" + Integer.toHexString(position + 1) + ")");
			return convertView;
		}

		/**
		 * Adds the three text inputs whose values afterTextChanged copies into the row's entity.
		 */
		public class ViewHolder {
			public final TextView titleNumberView;
			public final LinearLayout closeLayout;
			public final LinearLayout itemLayout;
			public final ImageView deleteIcon, showIcon;
			public final TextView startDateView, endDateView;
			public final EditText contractAmountEdit, projectNameEdit, locationEdit;
			public final View itemView;

			public ViewHolder(View view) {
				this.titleNumberView = (TextView) view.findViewById(R.id.ty_lwjy_titleNumber);
				this.startDateView = (TextView) view.findViewById(R.id.tv_wcjy_lwyxqq);
				this.endDateView = (TextView)view.findViewById(R.id.tv_wcjy_lwyxqz);
				this.closeLayout = (LinearLayout) view.findViewById(R.id.ll_lwjy_close);
				this.itemLayout = (LinearLayout) view.findViewById(R.id.ll_lwjy_item);
				this.deleteIcon = (ImageView) view.findViewById(R.id.iv_lwjydelete);
				this.showIcon = (ImageView) view.findViewById(R.id.iv_lwjy_show);
				this.contractAmountEdit = (EditText) view.findViewById(R.id.et_lwhtje);
				this.projectNameEdit = (EditText) view.findViewById(R.id.et_lw_yslwmc);
				this.locationEdit = (EditText) view.findViewById(R.id.et_lw_lwdd);
				this.itemView = view;
			}
		}
	}
	/**
	 * <p>
	 * 计算ListView嵌套滚动条高度
	 */
	private void fitListViewHeight(ListView list) {
		// Sizes a ListView to show every row at once inside a scrolling parent. It calls
		// getView(i, null, list) for each position, which also runs each adapter's entity-creation
		// step. With three rows measuring 100 px and a 2 px divider, the height becomes 300 + 2 ×
		// 2 = 304.
		ListAdapter listAdapter = list.getAdapter();
		if (listAdapter == null) {
			// 如果适配器为空，则直接跳出
			return;
		}
		// 获得list的高度
		int listHeight = 0;

		// 获取每一个要显示的条目view
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// 迭代计算
			View listItem = listAdapter.getView(i, null, list);
			// 测量条目的高度
			listItem.measure(0, 0);
			// measure(0, 0) passes unspecified specs, so each row reports its natural height.
			listHeight += listItem.getMeasuredHeight();
		}

		// 给list设置布局属性params，修改list必须使用该方法修改
		ViewGroup.LayoutParams params = list.getLayoutParams();
		// 除了将list的高度修改外，分割线的高度也需要修改
		params.height = listHeight + list.getDividerHeight() * (listAdapter.getCount() - 1);
		// 重新setlayoutparams
		list.setLayoutParams(params);
	}

}
