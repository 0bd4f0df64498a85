/*
 * Shows the summary screen of a deferred-filing application and collects its parts for submission.
 * When the intent carries an sxid, a saved application is fetched from a remote service and copied
 * into the static fields of SwxzxksqFragment and YqsbxxFragment and into activity.yqsbList.
 * Otherwise a new id is generated and, once TysljkUtils reports a pass, the form is filled with
 * registration data. The two list rows open those sub-fragments, and the submit button checks
 * their status labels before building a flat form XML and a request XML for YqsbsqPDfFragment. The
 * shared static state is reset in onDestroy.
 */
package com.zaldavan.gxydbs.module.bsfw.yqsbsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.DictTable;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YqsbhzsqFragment extends BaseFragment {

	/**
	 * Assigned in createViewImpl only when the intent has extras; addYqsbToList, buildPdfXml and
	 * buildYqmxXml all go through its yqsbList, so they need it set.
	 */
	MenuBSFW_YqsbsqActivity activity;
	@ViewInject(R.id.tv_nsrmc)private TextView tvNsrmc;
	@ViewInject(R.id.tv_nsrsbh) private TextView tvNsrsbh;
	@ViewInject(R.id.tv_sqrq) private TextView tvSqrq;
	@ViewInject(R.id.et_yqsb_sqr) private EditText etSqr;
	@ViewInject(R.id.tv_yqsb_swxzxksq) private TextView tvSwxzxksq;
	@ViewInject(R.id.tv_yqsb_yqsbxx) private TextView tvYqsbxx;
	
	/**
	 * Holds the parsed response from loadSxData; non-null selects the restore branch of fillForm
	 * and stays null for a new application.
	 */
	private Map<String, Object> sxData;
	/**
	 * Four arrays read together by index, so position i of each describes one dictionary lookup;
	 * they are filled only in the restore branch of fillForm.
	 */
	private String[] dmTableNames, dmSqFields, dmTypeNames, dmMcFields;
	/**
	 * Taken from the extras when resuming, otherwise a new uuid; buildSxXml reuses it as lcslid,
	 * uuid, sxid and the zip file name.
	 */
	private String sxid = "";

	Boolean tysljkPassed = false;
	/**
	 * Read from GlobalVar once, when the fragment object is constructed.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	private String slswsxDm = "SLSXA131001011";// 受理事项代码
	private String lcswsxDm = "LCSXA131001007";// 流程事项代码
	/**
	 * Sent both as a Bundle extra and inside the DzswjYspSxVO XML, so both places carry the same
	 * value.
	 */
	private String dzbzdszlDm = "BDA0610188";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_yqsbhzsq, container, false);
		// Injection must run before any view field is touched below.
		ViewUtils.inject(this, v);
		// The progress dialog is dismissed from fillForm and from the dictionary translation
		// callback.
		AnimDialogHelper.alertProgressMessage(getContext());
		// Without extras nothing is loaded, no title is set and activity stays null.
		if (mActivity.getIntent().getExtras() != null) {
			Bundle data = mActivity.getIntent().getExtras();
			setTitle(data.getString("title"));
			if (data.containsKey("sxid")) {
				sxid = data.getString("sxid");
				loadSxData(sxid);
			} else {
				// A new application fills the form only after the check passes; the result arrives
				// later through the listener.
				checkTysljk();
				sxid = generateUuid();
			}
			activity = (MenuBSFW_YqsbsqActivity) getActivity();
		}
		return v;
	}

	private String generateUuid() {
		return PbUtils.generateUuid();
	}

	private void checkTysljk(){
		// Sends djxh together with both matter codes; the callback stores the outcome and fills
		// the form only when it passed.
		TysljkUtils.queryTysljk(getActivity(), nsrdjxx.getDjxh(), lcswsxDm, slswsxDm, new TysljkUtils.onJkResultListener() {
			@Override
			public void onResult(boolean passed) {
				tysljkPassed = passed;
				if(passed){
					fillForm();
				}
			}
		});
	}
	
	private void loadSxData(String sxid) {
		Map<String, Object> param = new HashMap<String, Object>();
		// The service takes the id wrapped in an sxid tag plus a fixed tranId, sent through
		// service D6666.
		param.put("s", "<sxid>"+sxid+"</sxid>");
		param.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity){
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				Map<String, Object> res = (Map<String, Object>)result;
				// Round-tripping through JSON yields plain nested maps, which the casts in
				// fillForm rely on.
				Map<String, Object> rtnMap = JSONUtils.parseMap(JSONUtils.toJson(res));
				setSxData(rtnMap);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorCode) {
				// Only the base handling runs here, so sxData stays null and fillForm is not
				// called.
				super.handleError(error, errorCode);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void setSxData(Map<String, Object> sxData) {
		this.sxData = sxData;
		fillForm();
	}

	@SuppressWarnings("unchecked")
	private void fillForm(){
		tvNsrmc.setText(nsrdjxx.getNsrmc());
		tvNsrsbh.setText(nsrdjxx.getNsrsbh());

		// The date arrives asynchronously; tvSqrq stays empty until then, and every XML builder
		// reads the date from this view at submit time.
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverTime) {
				tvSqrq.setText(serverTime);
			}
        });
		
		if (sxData != null) {
			// Walks DzswjYspXmlsjbVO, then yspzXmlsj, then fpSwxzxkSbzsVO; the copied values go
			// into SwxzxksqFragment.Swxzxksqxx so buildSxXml and that fragment see the saved data.
			Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) sxData.get("DzswjYspXmlsjbVO");
			Map<String, Object> yspzXmlsj = (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj");
			Map<String, Object> fpSwxzxkSbzsVO = (Map<String, Object>) yspzXmlsj.get("fpSwxzxkSbzsVO");
			// lxdh, yzbm and zz are converted with toString directly, so the response must contain
			// them.
			SwxzxksqFragment.Swxzxksqxx.put("lxdh", fpSwxzxkSbzsVO.get("lxdh").toString());
			SwxzxksqFragment.Swxzxksqxx.put("yzbm", fpSwxzxkSbzsVO.get("yzbm").toString());
			SwxzxksqFragment.Swxzxksqxx.put("zz", fpSwxzxkSbzsVO.get("zz").toString());
			// Optional fields count as absent when they are Java null or the text "null"; a dlrxm
			// of "null" is stored as an empty dlr.
			if( fpSwxzxkSbzsVO.get("dlrxm")==null || fpSwxzxkSbzsVO.get("dlrxm").equals("null")){
				SwxzxksqFragment.Swxzxksqxx.put("dlr", "");
			}else {
				SwxzxksqFragment.Swxzxksqxx.put("dlr", fpSwxzxkSbzsVO.get("dlrxm").toString());
			}
			if( fpSwxzxkSbzsVO.get("dlrlxdh")==null || fpSwxzxkSbzsVO.get("dlrlxdh").equals("null")){
				SwxzxksqFragment.Swxzxksqxx.put("dlrdh", "");
			}else{
				SwxzxksqFragment.Swxzxksqxx.put("dlrdh", fpSwxzxkSbzsVO.get("dlrlxdh").toString());
			}
			if( fpSwxzxkSbzsVO.get("sfzjlxDm")==null || fpSwxzxkSbzsVO.get("sfzjlxDm").equals("null")){
				SwxzxksqFragment.Swxzxksqxx.put("sfzjlxDm", "");
				SwxzxksqFragment.Swxzxksqxx.put("dlrsfzjzl", "");
			}else {
				SwxzxksqFragment.Swxzxksqxx.put("sfzjlxDm", fpSwxzxkSbzsVO.get("sfzjlxDm").toString());
				// The document-type name is looked up asynchronously in dm_gy_sfzjlx, so dlrsfzjzl
				// is set only when the callback runs; each returned row overwrites it, so the last
				// row wins.
				DMUtils.queryDictWhere(fpSwxzxkSbzsVO.get("sfzjlxDm").toString(), "dm_gy_sfzjlx", "SFZJLX_DM", getActivity(), new DMUtils.OnfinishListener() {
					@Override
					public void onFinish(Map<String,Object> rtn) {
						List<DictTable> mlist = JSONUtils.parseList(JSONUtils.toJson(rtn.get("data")), DictTable.class);
						for(DictTable table : mlist){
							SwxzxksqFragment.Swxzxksqxx.put("dlrsfzjzl", table.getText());
						}
					}
				});
			}
			if( fpSwxzxkSbzsVO.get("sfzjhm")==null || fpSwxzxkSbzsVO.get("sfzjhm").equals("null")){
				SwxzxksqFragment.Swxzxksqxx.put("dlrsfzjhm", "");
			}else {
				SwxzxksqFragment.Swxzxksqxx.put("dlrsfzjhm", fpSwxzxkSbzsVO.get("sfzjhm").toString());
			}
			if( fpSwxzxkSbzsVO.get("dlrzz")==null || fpSwxzxkSbzsVO.get("dlrzz").equals("null")){
				SwxzxksqFragment.Swxzxksqxx.put("dlrzz", "");
			}else {
				SwxzxksqFragment.Swxzxksqxx.put("dlrzz", fpSwxzxkSbzsVO.get("dlrzz").toString());
			}

			// SBYqsbSaveVO supplies the stated reason, kept in YqsbxxFragment.Ysqbly, and the
			// applicant name.
			Map<String, Object> SBYqsbSaveVO = (Map<String, Object>) yspzXmlsj.get("SBYqsbSaveVO");
			YqsbxxFragment.Ysqbly = SBYqsbSaveVO.get("sqyqsbdly").toString();
			etSqr.setText(SBYqsbSaveVO.get("sqrmc1").toString());
			// The rows come from the sbYqmxVO list inside yqsbMx.
			final List<Map<String, Object>> yqsbList = JSONUtils.getListValue((Map<String,Object>)SBYqsbSaveVO.get("yqsbMx"), "sbYqmxVO");
			// Index 0 pairs table dm_gy_zspm with row field sqyqsbpmDm, type ZSPM_DM and target
			// zspmMc; indexes 1 and 2 do the same for the item and the collection mode.
			dmTableNames = new String[]{"dm_gy_zspm","dm_gy_zsxm","dm_gy_zsdlfs"};
			dmSqFields = new String[]{"sqyqsbpmDm",	"sqyqsbszDm","zsdlfsDm"};
			dmTypeNames = new String[]{"ZSPM_DM","ZSXM_DM","ZSDLFS_DM"};
			dmMcFields = new String[]{"zspmMc","zsxmMc","zsdlfsMc"};
			DMUtils.translateDictFields(getActivity(), dmTableNames, dmSqFields, dmTypeNames, dmMcFields, yqsbList, new DMUtils.OnDmFinishListener() {
				@Override
				public void onFinish(Map<String, Object> dataPacket) {
					// The rows reach activity.yqsbList only after translation finishes, through
					// addYqsbToList.
					AnimDialogHelper.dismiss();
					addYqsbToList(yqsbList);
				}

				@Override
				public void onFail(RemoteServiceInvokeError error, String errorCode) {
				}
			});

			// A restored application counts as complete for both sub-forms.
			tvSwxzxksq.setText("已完成");
			tvSwxzxksq.setTextColor(getResources().getColor(R.color.T5));
			tvYqsbxx.setText("已完成");
			tvYqsbxx.setTextColor(getResources().getColor(R.color.T5));

			// 2 is the value the new-application branch and onHiddenChanged read as done.
			SwxzxksqFragment.isSwxzxksq_done = 2;
			YqsbxxFragment.Yqsbxx_ = 2;

		} else {
			// A new application defaults the applicant to the legal representative's name and
			// takes each label from its static flag.
			etSqr.setText(nsrdjxx.getFddbrxm());
			if(SwxzxksqFragment.isSwxzxksq_done == 2){
				tvSwxzxksq.setText("已完成");
				tvSwxzxksq.setTextColor(getResources().getColor(R.color.T5));
			} else {
				tvSwxzxksq.setText("未完成");
				tvSwxzxksq.setTextColor(getResources().getColor(R.color.T1));
			}
			if(YqsbxxFragment.Yqsbxx_ == 2){
				tvYqsbxx.setText("已完成");
				tvYqsbxx.setTextColor(getResources().getColor(R.color.T5));
			} else {
				tvYqsbxx.setText("未完成");
				tvYqsbxx.setTextColor(getResources().getColor(R.color.T1));
			}
		}
		AnimDialogHelper.dismiss();
	}

	/**
	 * Changes each row in place before adding it. zspmMc falls back to the old zspmDm, and only
	 * then are zspmDm and zsxmDm overwritten with the sqyqsb codes. For example, a row with
	 * sqyqsbpmDm A and sqyqsbszDm B ends with zspmDm A and zsxmDm B, which buildYqmxXml writes
	 * back out as sqyqsbpmDm and sqyqsbszDm.
	 */
	private void addYqsbToList(List<Map<String, Object>> list){
		// The initial map is replaced on the first iteration; each row object itself is what gets
		// added.
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			if(!map.containsKey("zspmMc")){
				map.put("zspmMc", map.get("zspmDm"));
			}
			map.put("zspmDm", map.get("sqyqsbpmDm"));
			map.put("zsxmDm", map.get("sqyqsbszDm"));
			activity.yqsbList.add(map);
		}
	}

	/**
	 * The two rows open the sub-forms; the button submits only when neither status label reads
	 * "未完成".
	 */
	@OnClick({R.id.ll_yqsb_swxzxksq, R.id.ll_yqsb_yqsbxx, R.id.btn_yhshdsq})
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_yqsb_swxzxksq:
			nextFragment(new SwxzxksqFragment());
			break;
		case R.id.ll_yqsb_yqsbxx:
			nextFragment(new YqsbxxFragment());
			break;
		case R.id.btn_yhshdsq:
			// Validation reads the displayed label text rather than the flags, so the labels must
			// be refreshed whenever the flags change.
			if(tvSwxzxksq.getText().toString().equals("未完成")){
				toast("请填写完税务行政许可申请内容");
			} else if(tvYqsbxx.getText().toString().equals("未完成")){
				toast("请填写完延期申报信息");
			} else {
				goToPdf();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Packs both XML strings and the codes for YqsbsqPDfFragment; if building the XML throws, the
	 * trace is printed and no navigation happens.
	 */
	private void goToPdf() {
		try {
			Bundle b = new Bundle();
			b.putString("sxid", sxid);
			b.putString("slswsx_dm", slswsxDm);
			b.putString("ysqpdf", buildPdfXml());
			b.putString("formid","YQSBB2017829001");
			b.putString("sxbt", "延期申报申请");
			b.putString("dzbzdszlDm",dzbzdszlDm);
			b.putString("sqrq", tvSqrq.getText().toString());
			b.putString("savefzchjc", buildSxXml());
			b.putString("lcswsx_dm", lcswsxDm);
			nextFragment(new YqsbsqPDfFragment(), b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a flat form whose row elements carry a 1-based index suffix; two rows give sqyqsbsz1
	 * and sqyqsbsz2, and so on. A missing key is appended as the text null by string
	 * concatenation.
	 */
	private String buildPdfXml() throws ParseException {
		StringBuffer s = new StringBuffer();
		s.append("<form>");
		s.append("<nsrsbh>" + tvNsrsbh.getText().toString() + "</nsrsbh>");
		s.append("<nsrmc>" + tvNsrmc.getText().toString() + "</nsrmc>");

		for(int i=0; i<activity.yqsbList.size(); i++){
			s.append("<sqyqsbsz" + (i+ 1) + ">" + activity.yqsbList.get(i).get("zsxmMc") + "</sqyqsbsz" + (i+ 1) + ">");
			s.append("<skssqq" + (i+ 1) + ">" + activity.yqsbList.get(i).get("skssqq") + "</skssqq" + (i+ 1) + ">");
			s.append("<skssqz" + (i+ 1) + ">" + activity.yqsbList.get(i).get("skssqz") + "</skssqz" + (i+ 1) + ">");
			s.append("<gdsbqx" + (i+ 1) + ">" + activity.yqsbList.get(i).get("gdsbqx") + "</gdsbqx" + (i+ 1) + ">");
			// The element is named sqyqsbdqx but its value comes from the row key sqyqsbqx.
			s.append("<sqyqsbdqx" + (i+ 1) + ">" + activity.yqsbList.get(i).get("sqyqsbqx") + "</sqyqsbdqx" + (i+ 1) + ">");
		}

		s.append("<sqyqsbdly>" + YqsbxxFragment.Ysqbly + "</sqyqsbdly>");
		s.append("<jbr>" + nsrdjxx.getBsrxm() + "</jbr>");
		s.append("<fddbr>" + nsrdjxx.getFddbrxm() + "</fddbr>");
		s.append("<sqrq>" + tvSqrq.getText().toString() + "</sqrq>");
		s.append("</form>");
		return s.toString();
	}

	/**
	 * Builds two parts: DzswjYspSxVO, holding the matter's metadata as plain elements, and
	 * DzswjYspQtxxVO, whose request element holds the escaped taxML document.
	 */
	private String buildSxXml() {

		StringBuffer s = new StringBuffer();
		s.append("<DzswjYspSxVO>\n");
		s.append("<xgrq></xgrq>\n");
		s.append("<lrrDm>" + PbUtils.getAppDictCode()+ "</lrrDm>\n");
		s.append("<yshryDm></yshryDm>\n"); //审核人
		s.append("<dzbzdszlDm>" + dzbzdszlDm + "</dzbzdszlDm>\n");
		s.append("<xtbm>DZSWJAPP</xtbm>\n");
		s.append("<ywyDm>A01</ywyDm>\n");
		// The shown date's slashes become hyphens here, so a/b/c becomes a-b-c; the embedded taxML
		// uses the text unchanged.
		s.append("<lrrq>" + tvSqrq.getText().toString().replaceAll("/","-") + "</lrrq>\n");
		s.append("<yshsj></yshsj>\n");
		s.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n");
		s.append("<sxblztDm></sxblztDm>\n");
		s.append("<ysbtghzzlDm></ysbtghzzlDm>\n");
		s.append("<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n");
		s.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n");
		s.append("<lcslid>" + sxid + "</lcslid>\n"); //业务流程实例ID
		s.append("<slswsxDm>" + slswsxDm + "</slswsxDm>\n"); //受理事项代码
		s.append("<sqlsh></sqlsh>\n");
		// The file name is the matter id with a .zip suffix.
		s.append("<filename>" + sxid + ".zip</filename>\n");
		s.append("<sxbt>延期申报申请</sxbt>\n");
		s.append("<slyj></slyj>\n");
		s.append("<spjg></spjg>\n");
		s.append("<xgrDm></xgrDm>\n");
		s.append("<cxbz></cxbz>\n");
		s.append("<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n");
		s.append("<xzqhszDm></xzqhszDm>\n");
		s.append("<zgswjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswjDm>\n");
		s.append("<sjgsdq></sjgsdq>\n");
		s.append("<xybz></xybz>\n");
		s.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n");
		s.append("<sxid>" + sxid + "</sxid>\n"); //服务事项id
		s.append("<scsxid></scsxid>\n");
		s.append("<url/>\n");
		s.append("<yhid></yhid>\n");
		s.append("<wsbjqx></wsbjqx>\n");
		s.append("</DzswjYspSxVO>\n");

		s.append("<DzswjYspQtxxVO>\n<request>");

		// The inner taxML document is escaped with &lt; and &gt; so that it travels as the text
		// content of <request> rather than as nested elements. Any values concatenated into it are
		// not escaped, so markup characters in user input pass straight through.
		s.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;" +"\n");
		s.append("&lt;taxML xsi:type=\"HXZGFP15135Request\" xmlmc=\"税务行政许可（对纳税人延期申报的核准）\" xmlbh=\"hxzgfp15135request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;" +"\n");

		// Built from registration data plus fixed values, with the validity start taken from the
		// request date.
		s.append("\t&lt;fpSwxzxkVO&gt;"	+"\n");
		s.append("\t\t&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;" +"\n");
		s.append("\t\t&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;" +"\n");
		s.append("\t\t&lt;swxzxkuuid&gt;&lt;/swxzxkuuid&gt;"	+"\n");
		s.append("\t\t&lt;xkyxqz&gt;9999-12-31&lt;/xkyxqz&gt;"	+"\n");
		s.append("\t\t&lt;swxzxkxmDm&gt;07&lt;/swxzxkxmDm&gt;"	+"\n");
		s.append("\t\t&lt;xkyxqq&gt;" + tvSqrq.getText().toString() + "&lt;/xkyxqq&gt;" +"\n");
		s.append("\t\t&lt;swxzxkztDm&gt;1&lt;/swxzxkztDm&gt;"	+"\n");
		s.append("\t\t&lt;lrrDm/&gt;"	+ "\n");
		s.append("\t\t&lt;xgrDm xsi:nil=\"true\"/&gt;"	+"\n");
		s.append("\t\t&lt;swjgDm&gt;" + nsrdjxx.getZgswskfjDm() + "&lt;/swjgDm&gt;" +"\n");
		s.append("\t\t&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;" +"\n");
		s.append("\t&lt;/fpSwxzxkVO&gt;"	+"\n");

		// Filled from the static Swxzxksqxx map, which SwxzxksqFragment or the restore branch
		// populates; absent keys render as null.
		s.append("\t&lt;fpSwxzxkSbzsVO&gt;"	+"\n");
		s.append("\t\t&lt;slswjgDm&gt;" + nsrdjxx.getZgswskfjDm() + "&lt;/slswjgDm&gt;" +"\n");
		s.append("\t\t&lt;slrDm xsi:nil=\"true\"/&gt;"	+"\n");
		s.append("\t\t&lt;dlrzz&gt;" + SwxzxksqFragment.Swxzxksqxx.get("dlrzz") + "&lt;/dlrzz&gt;" +"\n");
		s.append("\t\t&lt;swxzxkuuid&gt;&lt;/swxzxkuuid&gt;"	+"\n");
		s.append("\t\t&lt;fddbr&gt;"+ SwxzxksqFragment.Swxzxksqxx.get("fzrxm") + "&lt;/fddbr&gt;" +"\n");
		s.append("\t\t&lt;xgrq xsi:nil=\"true\"/&gt;"	+"\n");
		s.append("\t\t&lt;sqdbh&gt;&lt;/sqdbh&gt;"	+"\n");
		s.append("\t\t&lt;sfzjhm&gt;" + SwxzxksqFragment.Swxzxksqxx.get("dlrsfzjhm") + "&lt;/sfzjhm&gt;" +"\n");
		s.append("\t\t&lt;dlrxm&gt;"+ SwxzxksqFragment.Swxzxksqxx.get("dlr") + "&lt;/dlrxm&gt;" +"\n");
		s.append("\t\t&lt;sfzjlxDm&gt;" + SwxzxksqFragment.Swxzxksqxx.get("sfzjlxDm") + "&lt;/sfzjlxDm&gt;" +"\n");
		s.append("\t\t&lt;dlrlxdh&gt;" + SwxzxksqFragment.Swxzxksqxx.get("dlrdh") + "&lt;/dlrlxdh&gt;" +"\n");
		s.append("\t\t&lt;zz&gt;" + SwxzxksqFragment.Swxzxksqxx.get("zz") + "&lt;/zz&gt;" +"\n");
		s.append("\t\t&lt;xgrDm xsi:nil=\"true\"/&gt;"	+"\n");
		s.append("\t\t&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;" +"\n");
		s.append("\t\t&lt;yzbm&gt;" + SwxzxksqFragment.Swxzxksqxx.get("yzbm") + "&lt;/yzbm&gt;" +"\n");
		s.append("\t\t&lt;uuid&gt;" + sxid + "&lt;/uuid&gt;" +"\n");
		s.append("\t\t&lt;slrq&gt;" + tvSqrq.getText().toString() + "&lt;/slrq&gt;" +"\n");
		s.append("\t\t&lt;lxdh&gt;" + SwxzxksqFragment.Swxzxksqxx.get("lxdh") + "&lt;/lxdh&gt;" +"\n");
		s.append("\t&lt;/fpSwxzxkSbzsVO&gt;"	+"\n");

		// Wraps the detail rows from buildYqmxXml with the reason, the applicant text from etSqr
		// and the date.
		s.append("\t&lt;SBYqsbSaveVO&gt;"	+"\n");
		s.append("\t\t&lt;yqsbMx&gt;" +"\n");
		s.append(buildYqmxXml());
		s.append("\t\t&lt;/yqsbMx&gt;" +"\n");
		s.append("\t\t&lt;djxh&gt;"+ nsrdjxx.getDjxh() + "&lt;/djxh&gt;" +"\n");
		s.append("\t\t&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;" +"\n");
		s.append("\t\t&lt;sqyqsbdly&gt;"+ YqsbxxFragment.Ysqbly + "&lt;/sqyqsbdly&gt;" +"\n");
		s.append("\t\t&lt;sqrmc1&gt;" + etSqr.getText().toString() + "&lt;/sqrmc1&gt;" +"\n");
		s.append("\t\t&lt;sqrq&gt;" + tvSqrq.getText().toString() + "&lt;/sqrq&gt;" +"\n");
		s.append("\t\t&lt;zfbz&gt;0.0&lt;/zfbz&gt;"	+"\n");
		s.append("\t&lt;/SBYqsbSaveVO&gt;"	+"\n");
		s.append("&lt;/taxML&gt;" +"\n");
		s.append("</request></DzswjYspQtxxVO>");

		return s.toString();
	}

	/**
	 * Emits one escaped sbYqmxVO per row in activity.yqsbList, reading zsxmDm and zspmDm as set by
	 * addYqsbToList; an empty list yields an empty string.
	 */
	private String buildYqmxXml() {
		StringBuffer s = new StringBuffer();
		for(int i=0; i<activity.yqsbList.size(); i++){
			s.append("&lt;sbYqmxVO&gt;");
			s.append("&lt;djxh&gt;"+activity.yqsbList.get(i).get("djxh")+"&lt;/djxh&gt;");
			s.append("&lt;nsqxDm&gt;"+activity.yqsbList.get(i).get("nsqxDm")+"&lt;/nsqxDm&gt;");
			s.append("&lt;sqyqsbszDm&gt;"+activity.yqsbList.get(i).get("zsxmDm")+"&lt;/sqyqsbszDm&gt;");
			s.append("&lt;sqyqsbpmDm&gt;"+activity.yqsbList.get(i).get("zspmDm")+"&lt;/sqyqsbpmDm&gt;");
			s.append("&lt;skssqq&gt;"+activity.yqsbList.get(i).get("skssqq")+"&lt;/skssqq&gt;");
			s.append("&lt;skssqz&gt;"+activity.yqsbList.get(i).get("skssqz")+"&lt;/skssqz&gt;");
			s.append("&lt;gdsbqx&gt;"+activity.yqsbList.get(i).get("gdsbqx")+"&lt;/gdsbqx&gt;");
			s.append("&lt;sqyqsbqx&gt;"+activity.yqsbList.get(i).get("sqyqsbqx")+"&lt;/sqyqsbqx&gt;");
			s.append("&lt;zsdlfsDm&gt;"+activity.yqsbList.get(i).get("zsdlfsDm")+"&lt;/zsdlfsDm&gt;");
			s.append("&lt;rdyxqq&gt;"+activity.yqsbList.get(i).get("rdyxqq")+"&lt;/rdyxqq&gt;");
			s.append("&lt;rdyxqz&gt;"+activity.yqsbList.get(i).get("rdyxqz")+"&lt;/rdyxqz&gt;");
			s.append("&lt;/sbYqmxVO&gt;");
		}
		return s.toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The status flags and shared data are static, so they are reset to 1 and empty values
		// here, letting the next flow start undone.
		SwxzxksqFragment.Swxzxksqxx.clear();
		SwxzxksqFragment.isSwxzxksq_done = 1;
		YqsbxxFragment.Yqsbxx_ = 1;
		YqsbxxFragment.Ysqbly = "";
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			// isBack is false while this fragment is hidden and true while it is shown.
			MenuBSFW_YqsbsqActivity.isBack = false;
		} else {
			MenuBSFW_YqsbsqActivity.isBack = true;
			if(SwxzxksqFragment.isSwxzxksq_done == 2){
				tvSwxzxksq.setText("已完成");
				tvSwxzxksq.setTextColor(getResources().getColor(R.color.T5));
			} else {
				tvSwxzxksq.setText("未完成");
				tvSwxzxksq.setTextColor(getResources().getColor(R.color.T1));
			}
			if(YqsbxxFragment.Yqsbxx_ == 2){
				tvYqsbxx.setText("已完成");
				tvYqsbxx.setTextColor(getResources().getColor(R.color.T5));
			} else {
				tvYqsbxx.setText("未完成");
				tvYqsbxx.setTextColor(getResources().getColor(R.color.T1));
			}
		}
	}
}
