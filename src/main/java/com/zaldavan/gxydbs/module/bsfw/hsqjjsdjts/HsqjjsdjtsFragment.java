/*
 * Android fragment for one refund application: it shows the taxpayer header, collects basic refund
 * data and refund detail rows, then builds the PDF form data and XML payload that
 * HsqjjsdjtsPdfFragment receives. Loading is a chain of callbacks: createViewImpl resets state and
 * calls loadeDictionary, whose callback runs loadAccounts, whose result runs showTitle. For a new
 * application, showTitle then runs the pre-check and the arrears query; when a saved draft id is
 * present, it restores the draft instead. Basic-info values live in the static dices map and
 * detail rows in the static TsfmxFragment.tsfmxList. onHiddenChanged reads both into the
 * dice1/dice2 completion flags, and submit checks those flags before building the payloads.
 */
package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 汇算清缴结算多缴退税申请
 */
public class HsqjjsdjtsFragment extends BaseFragment {
	/**
	 * Basic-info values keyed as listed in initDice. The map is static, so it outlives this
	 * instance; createViewImpl replaces it with a fresh map each time the view is built.
	 * onHiddenChanged, loadJson and loadXML all read it.
	 */
	static Map<String, Object> dices = null;
	/**
	 * Completion flags for the two sections. onHiddenChanged recomputes them whenever the fragment
	 * is shown again, and the submit branch refuses to continue while either is false.
	 */
	static Boolean dice1 = false;
	static Boolean dice2 = false;
@ViewInject(R.id.tv_nsrsbh)
private TextView tv_nsrsbh;// 纳税人识别号                       
@ViewInject(R.id.tv_nsrmc)
private TextView tv_nsrmc;// 纳税人名称             
@ViewInject(R.id.tv_sqrq)
private TextView tv_sqrq;// 申请日期
@ViewInject(R.id.tv_tsfjbxx)
private TextView tv_tsfjbxx_wancheng; //退税费基本信息完成标志
@ViewInject(R.id.tv_tsfmx)
private TextView tv_tsfmx_wancheng;//退税费明细完成标志
@ViewInject(R.id.bt_submit)
private Button bt_submitHsqjjsdjts; //提交按钮

/**
 * Refund-reason dictionary entries filtered to codes 301 and 302 in loadeDictionary; the
 * basic-info screen receives them as its choices.
 */
List<Map<String, Object>> mapTdsfyylxdmb = new ArrayList<>();
/**
 * Bank dictionary entries matched to the refund accounts, appended in account order by
 * loadBankDicts.
 */
List<Map<String, Object>> maplist = new ArrayList<>();
List<Map<String, Object>> mapyhyywdDmb;
/**
 * Refund accounts with tszhbz "Y", de-duplicated by yhzh in loadAccounts.
 */
List<Map<String, Object>> mapyhzh = new ArrayList<>();
/**
 * Set by the pre-check callback; submit for a new application requires it to be true.
 */
Boolean preResult = false;
/**
 * True only when the arrears query returns no nsrwqjxxGrid.
 */
Boolean preResultTsxToTyslccgCaljsf = false;//无欠缴税费
Boolean hasRefundAccount = false;//是否维护了退税账户

/**
 * Scratch flag for the de-duplication loop in loadAccounts; it is reset for each account.
 */
Boolean samezh;//判断银行账号是否重复

private ImageView imgHelp;

/**
 * New id for each fragment instance, replaced by the draft's sxid when a draft is restored.
 * loadXML writes it as both lcslid and sxid, and submit passes it on to the PDF screen.
 */
private String uuid = PbUtils.generateUuid();

    Nsrdjxx nsrdjxx;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
								   Bundle savedInstanceState) {
        // The layout is inflated first so that ViewUtils.inject can bind the annotated fields
        // before anything touches them.
        View view= inflater.inflate(R.layout.fragment_hsqjjsdjts, container, false);
		//标题栏
		Bundle bundle = getActivity().getIntent().getExtras();
		setTitle(bundle.getString("title"));
        ViewUtils.inject(this, view);
		// A fresh map is filled with defaults before loadeDictionary starts, because its callback
		// writes ttsjlx and sqtdsffs into this map.
		dices = new HashMap<>();
        initDice();
        loadeDictionary();


		// The shared action-bar icon opens the help screen, passing the intent's id extra as GNID;
		// onHiddenChanged shows or hides this icon.
		imgHelp = mActivity.getmMy();
		imgHelp.setVisibility(View.VISIBLE);
		imgHelp.setImageResource(R.drawable.wen_hao);
		imgHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("GNID",getActivity().getIntent().getStringExtra("id"));
				nextFragment(new YwsmFragment(),bundle);
			}
		});
        return view;
    }

	//    页面有从草稿箱加载数据时标题加载
	private void showTitle() {
		// Runs from the account-query result, so tdsfyylx is already loaded when loadFromJson
		// needs it.
		if (mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();

			setTitle(bundle.getString("title"));
			if (bundle.containsKey("sxid")){//表示是从草稿箱进来的
				// This label also changes submit: with "修改" the three pre-check guards are not
				// applied, because for drafts the pre-check and arrears query are never run.
				bt_submitHsqjjsdjts.setText("修改");
				//恢复之前保存的数据
				uuid = bundle.getString("sxid");
				nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
				tv_nsrmc.setText(nsrdjxx.getNsrmc());
				tv_nsrsbh.setText(nsrdjxx.getNsrsbh());
				loadFromJson(bundle.getString("sxid"));
			}else {//表示是第一次撰写
				NSRxx();
				tongshenjianjiekou();
			}
		}

	}

	/**
	 * Fetches the saved XML data for the draft id and pushes its values back into dices and the
	 * shared detail list.
	 */
	private void loadFromJson(final String sxid) {

		Map<String,Object> param = new HashMap<String, Object>();
		param.put("s","<sxid>"+sxid+"</sxid>");
		param.put("tranId","SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666",param,new ServiceResponseHandler(mActivity){

			@Override
			public void handleResult(Object obj) {
				// Serialising and reparsing the response turns it into plain nested maps. The code
				// then walks DzswjYspXmlsjbVO, yspzXmlsj and lrtdsfxxVO down to jbxxqForm for the
				// basic fields and tdsfmxGrid for the rows.
				Map<String,Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)obj));
				Map<String,Object> data = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");
				String date = (String) data.get("xgrq");
				tv_sqrq.setText(DateUtils.toDateString(date));
				data = (Map<String, Object>) data.get("yspzXmlsj");
				data = (Map<String, Object>)data.get("lrtdsfxxVO");
				Map<String,Object> request = (Map<String, Object>) data.get("jbxxqForm");
				List<Map<String,Object>> list = JSONUtils.getListValue((Map<String, Object>) data.get("tdsfmxGrid"),"tdsfmxGridlb");
				// The bank name is blanked here; loadBank fills it by translating yhmcdm. ttsjlx
				// and sqtdsffs are left as loadeDictionary set them.
				dices.put("yhmc","");
				dices.put("zhmc",request.get("zhmc"));
				dices.put("zhzh",request.get("yhzh"));
				// The stored reason code is turned back into display text using the tdsfyylx
				// dictionary; the code itself is kept under tdsfyylxdm for loadXML.
				dices.put("tdsfyylx", YsqjmUtils.getTextByCode(tdsfyylx, (String)request.get("tdsfyylxDm")));
				dices.put("tdsfyylxdm", request.get("tdsfyylxDm"));
				dices.put("hj", request.get("bctdsfehj"));
				dices.put("yhmcdm",request.get("yhyywdDm"));

				dices.put("tssqly", request.get("tssqly"));//退税申请理由
				// dices is wrapped in a one-element list only because the dictionary translator
				// works on lists of rows.
				List<Map<String, Object>> listBanks = new ArrayList();
				listBanks.add(dices);
				loadBank(listBanks);

				loadTsfmx(list);
				// Both section labels are set to 已完成 directly; the dice flags are only recomputed
				// later by onHiddenChanged.
				tv_tsfjbxx_wancheng.setText("已完成");
				tv_tsfjbxx_wancheng.setTextColor(getResources().getColor(R.color.T5));
				tv_tsfmx_wancheng.setText("已完成");
				tv_tsfmx_wancheng.setTextColor(getResources().getColor(R.color.T5));

			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}

		});
	}

	private void loadTsfmx(final List<Map<String, Object>> list) {
		// Parallel arrays: position 0 handles the collection-item code and position 1 the item
		// code, producing the zsxmMc and zspmMc names that loadJson reads.
		String[] names = new String[]{"dm_gy_zsxm","dm_gy_zspm"};
		String[] keys = new String[]{"zsxmDm","zspmDm"};

		String[] newkeys = new String[]{"zsxm_dm","zspm_dm"};
		String[] oldkeys = new String[]{"zsxmMc","zspmMc"};
		DMUtils.translateDictFields(mActivity, names,keys,newkeys,oldkeys , list, new DMUtils.OnDmFinishListener() {
			@Override
			public void onFinish(Map<String, Object> translatedMap) {
				// Each outcome dismisses the progress dialog opened in loadeDictionary.
				AnimDialogHelper.dismiss();
				for(int i = 0;i<list.size();i++){
					// Restored rows carry the entry date as rkrq, but loadJson and
					// buildRefundDetailXml read it from kjjzrq, so the value is copied across.
					list.get(i).put("kjjzrq",list.get(i).get("rkrq"));
				}
				// The restored rows become the shared detail list that submit and onHiddenChanged
				// read.
				TsfmxFragment.tsfmxList = list;
			}
			@Override
			public void onFail(RemoteServiceInvokeError error, String message) {
				AnimDialogHelper.dismiss();
			}
		});
	}

	private void loadBank(final List<Map<String, Object>> list) {
		// Translates yhmcdm into the bank name yhmc using the bank dictionary table.
		String[] names = new String[]{RemoteDictTableParams.dictTableName};
		String[] keys = new String[]{"yhmcdm"};
		String[] newkeys = new String[]{"yhyywd_dm"};
		String[] oldkeys = new String[]{"yhmc"};
		DMUtils.translateDictFields(mActivity, names,keys,newkeys,oldkeys , list, new DMUtils.OnDmFinishListener() {
			@Override
			public void onFinish(Map<String, Object> translatedMap) {

				AnimDialogHelper.dismiss();
				// The list's first element is the dices map that loadFromJson wrapped, so this
				// keeps dices pointing at the translated map.
				dices = list.get(0);
			}
			@Override
			public void onFail(RemoteServiceInvokeError error, String message) {

			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible again, completion is recomputed from dices and the shared detail
		// list.
		if(!hidden){
			imgHelp.setVisibility(View.VISIBLE);
			mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
			// Basic info counts as complete only when all six listed fields are non-empty; yhmcdm,
			// tdsfyylxdm and tssqly are not checked.
			if (dices.get("yhmc").equals("")||dices.get("zhmc").equals("")||dices.get("zhzh").equals("")||dices.get("ttsjlx").equals("")||dices.get("tdsfyylx").equals("")
					||dices.get("sqtdsffs").equals("")) {
				tv_tsfjbxx_wancheng.setText("未完成");
				tv_tsfjbxx_wancheng.setTextColor(getResources().getColor(R.color.T1));
				dice1 = false;
			} else {
				tv_tsfjbxx_wancheng.setText("已完成");
				tv_tsfjbxx_wancheng.setTextColor(getResources().getColor(R.color.T5));
				dice1 = true;
			}
			// Details count as complete when at least one row exists and the total hj parses above
			// zero. With the initDice default "0.00", the section stays 未完成 even when rows exist.
			if(TsfmxFragment.tsfmxList.size()>0&&Double.valueOf((String)dices.get("hj"))>0){
				tv_tsfmx_wancheng.setText("已完成");
				tv_tsfmx_wancheng.setTextColor(getResources().getColor(R.color.T5));
				dice2 = true;
			}else{
				tv_tsfmx_wancheng.setText("未完成");
				tv_tsfmx_wancheng.setTextColor(getResources().getColor(R.color.T1));
				dice2 = false;
			}
		}else{
			imgHelp.setVisibility(View.GONE);
		}
	}

	//纳税人信息赋值
	private void NSRxx() {
		// New applications use the current taxpayer and today's date as the application date.
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		tv_nsrmc.setText(nsrdjxx.getNsrmc());
		tv_nsrsbh.setText(nsrdjxx.getNsrsbh());
		tv_sqrq.setText(DateUtils.getToday());
	}

    //同申检接口
    private void tongshenjianjiekou() {
		// The pre-check result is stored before branching. On success, checkOutstandingTax
		// dismisses the progress dialog; on failure it is dismissed here.
		TysljkUtils.queryTysljk(getActivity(),nsrdjxx.getDjxh(), " LCSXA071008001","SLSXA071008003", new TysljkUtils.onJkResultListener() {
			@Override
			public void onResult(boolean result) {
				preResult = result;
				if (preResult) {
					checkOutstandingTax();
				} else {
					AnimDialogHelper.dismiss();
				}
			}
		});
	}

	/**
	 * Collects each account's bank code, queries the bank dictionary for those codes, and appends
	 * every dictionary entry whose code matches an account into maplist.
	 */
	private void loadBankDicts() {
		List<String> dmlist = new ArrayList<String>();
		for (int i = 0;i < mapyhzh.size();i++){
			String ii = (String) mapyhzh.get(i).get("yhyywdDm");
			dmlist.add(i,ii);
		}
		DMUtils.queryDictListWithParams(mActivity, RemoteDictTableParams.dictTableName, "yhyywd_dm", dmlist, new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object obj) {
				mapyhyywdDmb = (List<Map<String, Object>>) obj;
				for(int i = 0;i<mapyhzh.size();i++){
					String dma = (String) mapyhzh.get(i).get("yhyywdDm");
					for(int j = 0;j<mapyhyywdDmb.size();j++){
						// Nested matching keeps maplist in account order: for each account, in
						// turn, every matching entry is appended.
						if(dma.equals(mapyhyywdDmb.get(j).get("code"))){
							maplist.add(mapyhyywdDmb.get(j));
						}
					}
				}
			}
		});
	}

	@OnClick({R.id.ll_tsfjbxx,R.id.ll_tsfmx,R.id.bt_submit})
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.ll_tsfjbxx:// 退税费基本信息
				Bundle bundle = new Bundle();
				// The casts to Serializable hold because all three lists are ArrayList instances.
				bundle.putSerializable("tdsfyylxdmb", (Serializable) mapTdsfyylxdmb);
				bundle.putSerializable("yhzh", (Serializable) mapyhzh);
				bundle.putSerializable("yhyywddmb", (Serializable) maplist);
				nextFragment(new TsfjbxxFragment(),bundle);
				break;
			case R.id.ll_tsfmx:// 退税费明细
				nextFragment(new TsfmxFragment());
				break;
		case R.id.bt_submit:// 提交
			// Checks run in order: pre-check, then arrears, then refund account, then the two
			// completion flags. Only the first failing one is reported.
			if (bt_submitHsqjjsdjts.getText().equals("修改")) {

			}else{
				if (!preResult) {
					toast("初始化校验不通过");
					return;
				}else if (!preResultTsxToTyslccgCaljsf) {
					toast("纳税人还有未清缴税费");
					return;
				}else if(hasRefundAccount==false){
					toast("纳税人没有维护银行账户");
					return;
				}
			}
			if(dice1==false){
				toast("请填写退税费基本信息");
			}else if(dice2==false){
				toast("请填写退税费信息");
			}else{
				// Both the PDF form data and the XML payload are built here, together with the id
				// and date, for HsqjjsdjtsPdfFragment.
				Map<String, Object> json = new HashMap<String, Object>();
				bundle = new Bundle();
				json = loadJson();
				bundle.putSerializable("ysqpdf", (Serializable) json);
				bundle.putString("ysqxml", loadXML());
				bundle.putString("sxid", uuid);
				bundle.putString("sqrq",tv_sqrq.getText().toString());
				nextFragment(new HsqjjsdjtsPdfFragment(),bundle);
			}
			break;


		default:
			break;
		}
	}


	private Map<String,Object>loadJson() {
		// Form fields come from the taxpayer record and dices. sqtslx takes the refund-method
		// text, and nsrsf and sfkdq are fixed values.
		Map<String,Object> xIdi = new HashMap<>();
		xIdi.put("sqrmc",nsrdjxx.getNsrmc());
		xIdi.put("nsrmc",nsrdjxx.getNsrmc());
		xIdi.put("nsrsbh",nsrdjxx.getNsrsbh());
		xIdi.put("yhmc",dices.get("yhmc"));//银行名称
		xIdi.put("zhmc",dices.get("zhmc"));//账户名称
		xIdi.put("yhzh",dices.get("zhzh"));//银行账号
		xIdi.put("tdsfyylx",dices.get("tdsfyylx"));//退税原因类型
		xIdi.put("sqtslx",dices.get("sqtdsffs"));//申请退税类型
		xIdi.put("hj",NumberUtils.formatTwoDecimals(dices.get("hj")));//合计
		xIdi.put("tssqly",dices.get("tssqly"));//退税申请理由
		xIdi.put("nsrsf","√");//纳税人身份
		xIdi.put("sfkdq","否");
		List<Map<String,Object>> Tsfmxlist = TsfmxFragment.tsfmxList;
		List<Map<String,Object>> listXIdi = new ArrayList<>();
		Double sfehj = 0.0;//税费额合计
		Double ktjehj = 0.0;//可退金额合计
		// Keys carry a 1-based row suffix. For example, i = 3 reads list index 2 and writes zsxm3,
		// sfe3 and bctsfe3. Each row is wrapped as {gridlb: row}.
		for(int i= 1;i<Tsfmxlist.size()+1;i++) {
			Map<String,Object> xidi = new HashMap<>();
			xidi.put("zsxm"+i,Tsfmxlist.get(i-1).get("zsxmMc"));
			xidi.put("zspm"+i,Tsfmxlist.get(i-1).get("zspmMc"));
			xidi.put("skssqq"+i,Tsfmxlist.get(i-1).get("skssqq"));
			xidi.put("skssqz"+i,Tsfmxlist.get(i-1).get("skssqz"));
			xidi.put("rkfsrq"+i,Tsfmxlist.get(i-1).get("kjjzrq"));
			xidi.put("sfe"+i,NumberUtils.formatTwoDecimals(Tsfmxlist.get(i-1).get("se")));
			xidi.put("ktje"+i,NumberUtils.formatTwoDecimals(Tsfmxlist.get(i-1).get("syktdje")));
			xidi.put("bctsfe"+i,NumberUtils.formatTwoDecimals(Tsfmxlist.get(i-1).get("bctdse")));
			Map<String,Object> grild = new HashMap<>();
			grild.put("gridlb",xidi);
			// Only se and syktdje are totalled here; the requested refund total comes from
			// dices["hj"] instead.
			sfehj = NumberUtils.add2(sfehj,Tsfmxlist.get(i-1).get("se"));
			ktjehj = NumberUtils.add2(ktjehj,Tsfmxlist.get(i-1).get("syktdje"));
			listXIdi.add(grild);
		}
		//合计保留两位小数
		xIdi.put("sfehj",NumberUtils.formatTwoDecimals(String.valueOf(sfehj)));
		xIdi.put("ktjehj",NumberUtils.formatTwoDecimals(String.valueOf(ktjehj)));
		Map<String,Object> grid = new HashMap<>();
		grid.put("form",xIdi);
		grid.put("grid",listXIdi);
		Map<String, Object> params = new HashMap<>();
		params.put("formId", "071008002");
		// The form and grid maps are serialised to XML by XmlUtils and sent under form id
		// 071008002.
		params.put("params", XmlUtils.toXml(grid));
		return params;
	}

	/**
	 * 拼装xml报文
	 * @return
	 */
	private String loadXML() {
		// The outer XML holds the record fields. The inner request message sits inside the request
		// element with its markup written as entities. The fixed tdsfsDm 1 and ttsjlxDm 03 are the
		// same codes whose texts loadeDictionary puts into dices. hj fills both sqtdse and
		// bctdsfehj, and only zhmc, yhzh and tssqly pass through encodeRequestText.
		StringBuffer sb = new StringBuffer();
		//taxml
		sb.append("<DzswjYspSxVO><xgrq></xgrq>\n" +
				"<lrrDm>"+ PbUtils.getAppDictCode() +"</lrrDm>\n" +
				"<yshryDm></yshryDm>\n" +
				"<dzbzdszlDm>BDA0710121</dzbzdszlDm>\n" +
				"<xtbm>DZSWJAPP</xtbm>\n" +
				"<ywyDm>A07</ywyDm>\n" +
				"<lrrq>"+DateUtils.toDateString(tv_sqrq.getText().toString())+"</lrrq>\n" +//引用申请日期
				"<yshsj></yshsj>\n" +
				"<djxh>"+nsrdjxx.getDjxh()+"</djxh>\n" +
				"<sxblztDm></sxblztDm>\n" +
				"<ysbtghzzlDm></ysbtghzzlDm>\n" +
				"<zgswskfjDm>"+nsrdjxx.getZgswskfjDm()+"</zgswskfjDm>\n" +
				"<nsrmc>"+nsrdjxx.getNsrmc()+"</nsrmc>\n" +
				"<lcslid>"+uuid+"</lcslid>\n" +
				"<slswsxDm>SLSXA071008003</slswsxDm>\n" +
				"<sqlsh></sqlsh>\n" +
				"<filename></filename>\n" +
				"<sxbt>汇算清缴结算多缴退税申请</sxbt>\n" +
				"<slyj></slyj>\n" +
				"<spjg></spjg>\n" +
				"<xgrDm>"+ PbUtils.getAppDictCode() +"</xgrDm>\n" +
				"<cxbz></cxbz>\n" +
				"<lcswsxDm>LCSXA071008001</lcswsxDm>\n" +
				"<xzqhszDm></xzqhszDm>\n" +
				"<zgswjDm>"+nsrdjxx.getZgswjDm()+"</zgswjDm>\n" +
				"<sjgsdq></sjgsdq>\n" +
				"<xybz></xybz>\n" +
				"<nsrsbh>"+nsrdjxx.getNsrsbh()+"</nsrsbh>\n" +
				"<sxid>"+uuid+"</sxid>\n" +
				"<scsxid></scsxid>\n" +
				"<url></url>\n" +
				"<yhid></yhid>\n" +
				"<wsbjqx></wsbjqx>\n" +
				"</DzswjYspSxVO><DzswjYspQtxxVO>\n" +
				"<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
				"&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
				"&lt;taxML xsi:type=\"HXZGZS00298Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" "+
					   "xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
				"&lt;djxh&gt;"+nsrdjxx.getDjxh()+"&lt;/djxh&gt;" +
				"&lt;lrtdsfxxVO&gt;\n" +
				"&lt;jbxxqForm&gt;\n" +
				"&lt;tdsfuuid&gt;&lt;/tdsfuuid&gt;" +
				"&lt;lcslid&gt;"+uuid+"&lt;/lcslid&gt;\n" +
				"&lt;hdslid&gt;&lt;/hdslid&gt;\n" +
				"&lt;ywpzuuid&gt;&lt;/ywpzuuid&gt;\n" +
				"&lt;dcxcqduuid&gt;&lt;/dcxcqduuid&gt;\n" +
				"&lt;djxh&gt;"+nsrdjxx.getDjxh()+"&lt;/djxh&gt;\n" +
				"&lt;lcswsxDm&gt;LCSXA071008001&lt;/lcswsxDm&gt;\n" +
				"&lt;yhyywdDm&gt;"+dices.get("yhmcdm")+"&lt;/yhyywdDm&gt;\n" +
				"&lt;zhmc&gt;"+encodeRequestText(dices.get("zhmc"))+"&lt;/zhmc&gt;\n" +
				"&lt;yhzh&gt;"+encodeRequestText(dices.get("zhzh"))+"&lt;/yhzh&gt;\n" +
				"&lt;tdsfsDm&gt;1&lt;/tdsfsDm&gt;\n" +
				"&lt;ttsjlxDm&gt;03&lt;/ttsjlxDm&gt;\n" +
				"&lt;tdsfyylxDm&gt;"+dices.get("tdsfyylxdm")+"&lt;/tdsfyylxDm&gt;\n" +
				"&lt;tdsfyjwszg&gt;&lt;/tdsfyjwszg&gt;\n" +
				"&lt;sqtdse&gt;"+dices.get("hj")+"&lt;/sqtdse&gt;\n" +
				"&lt;tssqly&gt;"+encodeRequestText(dices.get("tssqly"))+"&lt;/tssqly&gt;\n" +
				"&lt;jslxbz&gt;Y&lt;/jslxbz&gt;\n" +
				"&lt;dcbz&gt;N&lt;/dcbz&gt;\n" +
				"&lt;djztsbz&gt;N&lt;/djztsbz&gt;\n" +
				"&lt;swjgDm&gt;&lt;/swjgDm&gt;\n" +
				"&lt;hztdsfsDm&gt;&lt;/hztdsfsDm&gt;\n" +
				"&lt;zrrdjxh&gt;&lt;/zrrdjxh&gt;\n" +
				"&lt;zrrsbh&gt;&lt;/zrrsbh&gt;\n" +
				"&lt;zrrxm1&gt;&lt;/zrrxm1&gt;\n" +
				"&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
				"&lt;nsrsbh&gt;"+nsrdjxx.getNsrsbh()+"&lt;/nsrsbh&gt;\n" +
				"&lt;nsrmc&gt;"+nsrdjxx.getNsrmc()+"&lt;/nsrmc&gt;\n" +
				"&lt;grnsrsbh&gt;&lt;/grnsrsbh&gt;\n" +
				"&lt;grmc&gt;&lt;/grmc&gt;\n" +
				"&lt;dcsxDm&gt;&lt;/dcsxDm&gt;\n" +
				"&lt;swryDm&gt;&lt;/swryDm&gt;\n" +
				"&lt;wszg&gt;&lt;/wszg&gt;\n" +
				"&lt;jsrDm&gt;&lt;/jsrDm&gt;\n" +
				"&lt;jsrq&gt;&lt;/jsrq&gt;\n" +
				"&lt;bctdsfehj&gt;"+dices.get("hj")+"&lt;/bctdsfehj&gt;\n" +
				"&lt;ktje&gt;&lt;/ktje&gt;\n" +
				"&lt;jzjtwsbz&gt;&lt;/jzjtwsbz&gt;\n" +
				"&lt;zrrdkdjbz&gt;0&lt;/zrrdkdjbz&gt;\n" +
				"&lt;sfzjhm&gt;&lt;/sfzjhm&gt;\n" +
				"&lt;tsfqfsdm&gt;&lt;/tsfqfsdm&gt;\n" +
				"&lt;sfdkdj&gt;N&lt;/sfdkdj&gt;\n" +
				"&lt;bkjnsrsbh&gt;&lt;/bkjnsrsbh&gt;\n" +
				"&lt;bkjnsrmc&gt;&lt;/bkjnsrmc&gt;\n" +
				"&lt;bkjdjxh&gt;&lt;/bkjdjxh&gt;\n" +
				"&lt;/jbxxqForm&gt;" +
				/**
				 * 退税信息
				 */
				buildRefundDetailXml()+
				"&lt;/lrtdsfxxVO&gt;&lt;/taxML&gt;\n" +
				"</request></DzswjYspQtxxVO>");
		// The whole payload is one appended expression, so it is rebuilt from current state on
		// every submit.
		return sb.toString();
	}

	/**
	 * Returns "" for null, for the literal strings "null" and "true", and for any non-String
	 * value, because the ClassCastException is caught. Other strings are returned unchanged.
	 */
	public String pdnr(Object object) {
		try {
			String str = (String)object;



			if(str==null||str.equals("null")||str.equals("true")) {
				return "";
			}else {

				return str;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	/**
	 * request内嵌报文中的文本值：先按内层报文转义，再按外层报文转义
	 */
	private String encodeRequestText(Object value) {
		// The text sits inside the escaped inner message, which is itself inside the outer XML, so
		// it is encoded twice. One encoding is undone when the outer message is read and the
		// second when the inner one is read. For example, "&" becomes "&amp;amp;".
		return TextUtils.htmlEncode(TextUtils.htmlEncode(String.valueOf(value)));
	}

	/**
	 * 此方法负责转译退税详情grid
	 */
	private String buildRefundDetailXml() {
		// Writes one escaped tdsfmxGridlb block per detail row, in list order. Values appended
		// straight from the map print "null" when missing, and jslxqsrq is written empty when the
		// key is absent. If an exception occurs, whatever was already appended is returned.
		StringBuilder  sb = new StringBuilder();
		//税种税目grid
		try {
			sb.append("&lt;tdsfmxGrid&gt;");
			for(Map<String,Object> map:TsfmxFragment.tsfmxList){
				sb.append(new StringBuilder().append("&lt;tdsfmxGridlb&gt;\n" +
						"&lt;ydtuuid&gt;&lt;/ydtuuid&gt;\n" +
						"&lt;tdsfmxuuid&gt;&lt;/tdsfmxuuid&gt;\n" +
						"&lt;tdsfuuid&gt;&lt;/tdsfuuid&gt;\n" +
						"&lt;ydtlyuuid&gt;").append(map.get("ydtlyuuid")).append("&lt;/ydtlyuuid&gt;\n" +
						"&lt;zsuuid&gt;").append(map.get("zsuuid")).append("&lt;/zsuuid&gt;\n" +
						"&lt;yzpzxh&gt;&lt;/yzpzxh&gt;\n" +
						"&lt;dzsphm&gt;&lt;/dzsphm&gt;\n" +
						"&lt;pzzlDm&gt;").append(pdnr(map.get("pzzlDm"))).append("&lt;/pzzlDm&gt;\n" +
						"&lt;pzzgDm&gt;").append(pdnr(map.get("pzzgDm"))).append("&lt;/pzzgDm&gt;\n" +
						"&lt;pzhm&gt;").append(pdnr(map.get("pzhm"))).append("&lt;/pzhm&gt;\n" +
						"&lt;je&gt;0.0&lt;/je&gt;\n" +
						"&lt;djsjsxDm&gt;").append(map.get("djsjsxDm")).append("&lt;/djsjsxDm&gt;\n" +
						"&lt;sksxDm&gt;").append(map.get("sksxDm")).append("&lt;/sksxDm&gt;\n" +
						"&lt;skzlDm&gt;").append(map.get("skzlDm")).append("&lt;/skzlDm&gt;\n" +
						"&lt;jkfsrq&gt;").append(map.get("djfsrq")).append("&lt;/jkfsrq&gt;\n" +
						"&lt;rkrq&gt;").append(map.get("kjjzrq")).append("&lt;/rkrq&gt;\n" +
						"&lt;ssyhlxDm&gt;&lt;/ssyhlxDm&gt;\n" +
						"&lt;hzytdje&gt;&lt;/hzytdje&gt;\n" +
						"&lt;zsxmDm&gt;").append(map.get("zsxmDm")).append("&lt;/zsxmDm&gt;\n" +
						"&lt;zspmDm&gt;").append(map.get("zspmDm")).append("&lt;/zspmDm&gt;\n" +
						"&lt;skssqq&gt;").append(DateUtils.toDateString(map.get("skssqq"))).append("&lt;/skssqq&gt;\n" +
						"&lt;skssqz&gt;").append(DateUtils.toDateString(map.get("skssqz"))).append("&lt;/skssqz&gt;\n" +
						"&lt;se&gt;").append(map.get("se")).append("&lt;/se&gt;\n" +
						"&lt;djzclxDm&gt;").append(map.get("djzclxDm")).append("&lt;/djzclxDm&gt;\n" +
						"&lt;hyDm&gt;").append(map.get("hyDm")).append("&lt;/hyDm&gt;\n" +
						"&lt;ljytdje&gt;").append(map.get("ljytdje")).append("&lt;/ljytdje&gt;\n" +
						"&lt;syktdje&gt;").append(map.get("syktdje")).append("&lt;/syktdje&gt;\n" +
						"&lt;bctdse&gt;").append(map.get("bctdse")).append("&lt;/bctdse&gt;\n" +
						"&lt;jslxqsrq&gt;").append(map.containsKey("jslxqsrq") ?
								map.get("jslxqsrq") : "").append("&lt;/jslxqsrq&gt;\n" +
						"&lt;yskmDm&gt;").append(map.get("yskmDm")).append("&lt;/yskmDm&gt;\n" +
						"&lt;ysfpblDm&gt;").append(map.get("ysfpblDm")).append("&lt;/ysfpblDm&gt;\n" +
						"&lt;ssjmxzdlDm&gt;&lt;/ssjmxzdlDm&gt;\n" +
						"&lt;ssjmxzxlDm&gt;&lt;/ssjmxzxlDm&gt;\n" +
						"&lt;ssjmxzhzDm&gt;&lt;/ssjmxzhzDm&gt;\n" +
						"&lt;jmfsDm&gt;&lt;/jmfsDm&gt;\n" +
						"&lt;skgkDm&gt;").append(map.get("skgkDm")).append("&lt;/skgkDm&gt;\n" +
						"&lt;skssswjgDm&gt;").append(map.get("skssswjgDm")).append("&lt;/skssswjgDm&gt;\n" +
						"&lt;jdxzDm&gt;&lt;/jdxzDm&gt;\n" +
						"&lt;zgswskfjDm&gt;").append(map.get("zgswskfjDm")).append("&lt;/zgswskfjDm&gt;\n" +
						"&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
						"&lt;grktdsf&gt;&lt;/grktdsf&gt;\n" +
						"&lt;zrrDkdjSe&gt;&lt;/zrrDkdjSe&gt;\n" +
						"&lt;djfsrq&gt;").append(DateUtils.toDateString(map.get("jkfsrq"))).append("&lt;/djfsrq&gt;\n" +
						"&lt;jmtse&gt;&lt;/jmtse&gt;\n" +
						"&lt;zszmDm&gt;&lt;/zszmDm&gt;\n" +
						"&lt;yhpzuuid&gt;&lt;/yhpzuuid&gt;\n" +
						"&lt;jmlxDm&gt;&lt;/jmlxDm&gt;\n" +
						"&lt;yydtlyuuid&gt;&lt;/yydtlyuuid&gt;\n" +
						"&lt;/tdsfmxGridlb&gt;").toString());
			}
			// The closing tag is reached only when every row was appended without an exception.
			sb.append("&lt;/tdsfmxGrid&gt;");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}


	/**
	 * Seeds every key that onHiddenChanged, loadJson and loadXML read. hj starts as "0.00" so it
	 * parses as a number.
	 */
	private void initDice() {
		dices.put("yhmc","");//银行名称
		dices.put("yhmcdm","");//银行名称代码
		dices.put("zhmc","");//账户名称
		dices.put("zhzh","");//银行账号
		dices.put("ttsjlx","");//退税渠道
		dices.put("tdsfyylx","");//退税原因类型
		dices.put("tdsfyylxdm","");//退税原因类型代码
		dices.put("sqtdsffs","");//申请退税方式
		dices.put("tssqly","");//退税申请理由
		dices.put("hj","0.00");//合计
		// Clearing the static detail list keeps rows from an earlier application out of this one.
		TsfmxFragment.tsfmxList.clear();
	}


    //缴税方式、退税渠道、退税原因字典转译
	List<Map<String, Object>> tdsfyylx;
	/**
	 * Refund-channel dictionary; only the text for code 03 is used.
	 */
	List<Map<String, Object>> ttsflxb;
	/**
	 * Refund-method dictionary; only the text for code 1 is used.
	 */
	List<Map<String, Object>> tdsfs;
	private void loadeDictionary() {
		// This progress dialog stays open across the chained calls and is dismissed by the
		// pre-check failure, the arrears result, or the draft-restore translators.
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Three dictionaries are fetched in one call and split by name in the callback.
		DMUtils.queryDictsByNames(mActivity, new String[]{"DM_ZS_TDSFYYLX", "DM_ZS_TTSFLX", "dm_zs_tdsfs"}, new CallbackWithObjectHandler() {

					@Override
					public void onCallback(Object obj) {
						Map<String,Object> resultList = (Map<String,Object>)obj;
						ttsflxb = DMUtils.getDictList(resultList, "DM_ZS_TTSFLX");
						tdsfyylx = DMUtils.getDictList(resultList, "DM_ZS_TDSFYYLX");
						tdsfs = DMUtils.getDictList(resultList, "dm_zs_tdsfs");
						for(int i = 0; i<ttsflxb.size(); i++) {
							// Takes the first entry with code 03 as the channel text. If none
							// matches, ttsjlx stays "" and basic info can never count as complete.
							if (ttsflxb.get(i).get("code").equals("03")) {
								dices.put("ttsjlx",ttsflxb.get(i).get("text"));
								break;
							}
						}
						for(int i = 0; i<tdsfs.size(); i++){
							if(tdsfs.get(i).get("code").equals("1")){
								dices.put("sqtdsffs",tdsfs.get(i).get("text"));
								break;
							}
						}

						//筛选退税原因类型301、302
						for(int i = 0;i<tdsfyylx.size();i++){
							String j = (String)tdsfyylx.get(i).get("code");
							if(j.equals("301")||j.equals("302")){
								mapTdsfyylxdmb.add(tdsfyylx.get(i));
							}
						}
						// Accounts are loaded only after the dictionaries, which is what
						// guarantees tdsfyylx is ready when showTitle restores a draft.
						loadAccounts();

					}
				}

		);

	}

	private void loadAccounts() {

		Map<String,Object> paramsYxzd = new HashMap<String, Object>();
		// Account query keyed by the taxpayer's djxh, with empty validity-date bounds.
		paramsYxzd.put("s","<djxh>"+GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh><yxqq></yxqq><yxqz></yxqz> ");
		paramsYxzd.put("tranId","SWZJ.HXZG.DJ.CXNSRZHZHXXBYQZRQ");
		RemoteServiceInvoker.invokeService("D6666",paramsYxzd,new ServiceResponseHandler(this.mActivity) {
			@Override
			public void handleResult(Object o) {
				// The title and header are set before the account result is parsed, so the draft
				// or new-application branch runs even when no account exists.
				showTitle();
				Map<String, Object> result111=JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)o));
				/**
				 * 可能存在没有维护退税账户
				 */
				Map<String,Object> list = (Map<String, Object>) result111.get("nsrckzhzhlsxxGrid");
				// A missing grid means no account data came back at all; submit then stops at the
				// account check.
				if(list==null){
					toast("没有维护退税账户");
					hasRefundAccount = false;
				}else{
					List<Map<String, Object>> list1 = JSONUtils.getListValue(list,"nsrckzhzhlsxxGrid");
					mapyhzh = new ArrayList<>();
					for(int i = 0;i<list1.size();i++){
						// Only accounts marked tszhbz "Y" are kept as refund accounts.
						if(list1.get(i).get("tszhbz").equals("Y")){
							mapyhzh.add(list1.get(i));
						}
					}

					//按银行账号去重
					List<Map<String, Object>> listxl = new ArrayList<>();
					for(int i = 0; i<mapyhzh.size(); i++) {
						String zhmc = (String) mapyhzh.get(i).get("yhzh");
						samezh = false;
						for (int j = 0; j < listxl.size(); j++) {
							if (zhmc.equals(listxl.get(j).get("yhzh"))) {
								samezh = true;
								break;
							}
							samezh = false;
						}
						if (!samezh) {
							listxl.add(mapyhzh.get(i));
						}
					}
					mapyhzh = listxl;
					// The bank dictionary is queried only when at least one refund account
					// remains.
					if(mapyhzh.size()>0){
						loadBankDicts();
						hasRefundAccount = true;//已维护退税账户
					}else{
						hasRefundAccount = false;//未维护退税账户
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}

		});
	}

	private void checkOutstandingTax() {
		//查询欠缴税费
		Map<String, Object> params = new HashMap<String, Object>();
        // Arrears query keyed by djxh; it is reached only after a successful pre-check.
        params.put("s","<djxh>"+GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh>");
        params.put("tranId","SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
		RemoteServiceInvoker.invokeService("D6666",params,new ServiceResponseHandler(this.mActivity) {

            @Override
            public void handleResult(Object object) {
				// The progress dialog opened in loadeDictionary is closed here on a result.
				AnimDialogHelper.dismiss();
                Map<String, Object> result=JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)object));
				Map<String, Object> qsqsBackJk = (Map<String, Object>) result.get("nsrwqjxxGrid");
                // The absence of nsrwqjxxGrid is treated as no arrears.
                if(qsqsBackJk==null){
                    preResultTsxToTyslccgCaljsf = true;
                }else{
                    // When arrears exist, the error dialog's button finishes the whole activity,
                    // and submit stays blocked in the meantime.
                    AnimDialogHelper.alertErrorMessage(mActivity, "纳税人存在欠税，不能进行退税!", new AnimAlertDialog.OnAnimDialogClickListener() {

                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            mActivity.finish();
                        }
                    });
                    preResultTsxToTyslccgCaljsf = false;
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
		});
	}
}
