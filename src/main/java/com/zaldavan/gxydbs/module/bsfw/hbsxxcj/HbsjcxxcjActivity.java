/*
 * Collects the environmental-protection-tax basic information for the taxpayer held in GlobalVar,
 * prefilling the form from any record the server already has. onCreate first builds the pollutant
 * options, the listeners, a fresh uuid and a reference to the shared HbsjcxxcjBean, then fires the
 * D6666 query; its response may replace that uuid, set the switches and text fields, and load the
 * existing source list. The submit button copies every input into the bean. When the button reads
 * 确定, the screen builds the PDF form and the XML save parameter and opens the preview; otherwise
 * it passes the uuid and source list to SuxxcjActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.dialog.MultipleSelectDiolog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorSwitchButton;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环保税基础信息采集
 */

public class HbsjcxxcjActivity extends BaseActivity implements View.OnClickListener  {

	/**
	 * Shows the chosen pollutant category names separated by spaces; tapping it opens the
	 * multi-select dialog.
	 */
	@ViewInject(R.id.tv_wrwlb)
	private TextView tvWrwlb;

	/**
	 * Each ColorSwitchButton maps to one Y/N flag in the bean: checked becomes Y and unchecked
	 * becomes N, and a Y from the server query checks it on load.
	 */
	@ViewInject(R.id.cb_sfqdpwxkz)
	private ColorSwitchButton cbSfqdpwxkz;

	@ViewInject(R.id.cb_sfcycyjsfjs)
	private ColorSwitchButton cbSfcycyjsfjs;


	@ViewInject(R.id.cb_sfcshygc)
	private ColorSwitchButton cbSfcshygc;


	@ViewInject(R.id.cb_cxwsjzclcs)
	private ColorSwitchButton cbCxwsjzclcs;

	@ViewInject(R.id.cb_shljjzclcs)
	private ColorSwitchButton cbShljjzclcs;

	@ViewInject(R.id.et_nsrhblxr)
	private EditText etNsrhblxr;

	@ViewInject(R.id.et_lxdh)
	private EditText etLxdh;

	/**
	 * Its label doubles as state: the text 确定 makes a click open the preview instead of the next
	 * collection page.
	 */
	@ViewInject(R.id.btn_jcxxcj)
	private Button btnJcxxcj;


	/**
	 * The four fixed pollutant options A, W, S and N, each a map with text and code keys, fed to
	 * the multi-select dialog.
	 */
	private ArrayList<Map<String, Object>> list1;

	private HbsjcxxcjBean bean;
	/**
	 * Starts as a locally generated uuid and is replaced by the server's hbsjcxxuuid when an
	 * existing record is found; it is sent to the next page, the preview and the save XML.
	 */
	private String hbsjcxxUuid;
	private Nsrdjxx nsrdjxx;
	/**
	 * Captured once at startup; every date field in the save XML uses this value.
	 */
	private String today;
	// 查询返回的 HjbhsSyxxGridlb 列表, 传给下一个采集页面
	private List<Map<String, Object>> syxxLists = new ArrayList<Map<String, Object>>();
	/**
	 * startTimer must run before the query so that bean, the listeners and the progress dialog
	 * exist when the asynchronous response arrives and dismisses the dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_hbsjcxxcj);
		ViewUtils.inject(this);
		changeTitle("环保税基础信息采集");
		startTimer();
		initStatusBarPadding();
	}

	/**
	 * Sets up screen state: shows the loading dialog that the query response closes, reads the
	 * taxpayer record, and builds the option list.
	 */
	private void startTimer() {
		AnimDialogHelper.alertProgressMessage(context, "加载中");
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		today = DateUtils.getToday();


		Map map = new HashMap();
		map.put("text", "大气污染物");
		map.put("code", "A");
		Map map2 = new HashMap();
		map2.put("text", "水污染物");
		map2.put("code", "W");
		Map map3 = new HashMap();
		map3.put("text", "固体废物");
		map3.put("code", "S");
		Map map4 = new HashMap();
		map4.put("text", "噪声");
		map4.put("code", "N");
		list1 = new ArrayList<>();
		list1.add(map);
		list1.add(map2);
		list1.add(map3);
		list1.add(map4);



		btnJcxxcj.setOnClickListener(this);
		tvWrwlb.setOnClickListener(this);

		hbsjcxxUuid = PbUtils.generateUuid();
		// The bean is a process-wide singleton, so values left by an earlier visit remain until a
		// click overwrites them.
		bean = HbsjcxxcjBean.getInstance();
}

	/**
	 * 当存在保存的信息查询 的时候
	 */

	private void initStatusBarPadding() {

		// 发送请求获取用户已存在的环保税申报信息

		Map map = new HashMap();
		// The query payload is an XML fragment holding only the taxpayer's djxh, sent under the
		// tranId below.
		map.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
		map.put("tranId", "SWZJ.HXZG.DJ.CXHJBHSSYDJXX");

		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(HbsjcxxcjActivity.this) {

			@Override
			public void handleResult(Object result) {

				// Dismissed before the null check so the loading dialog also closes when no record
				// exists; in that case the button keeps its default label and leads to the next
				// page.
				AnimDialogHelper.dismiss();
				Map eghs = (Map) result;
				Map adjxx = (Map) eghs.get("HjbhsdjxxVO");
				if(eghs.get("HjbhsdjxxVO") == null)
					return;
				final Map djcxcjbxx = (Map) adjxx.get("DJHbsjcxxcjbVO");
				hbsjcxxUuid = djcxcjbxx.get("hbsjcxxuuid").toString();
				// zywrwlbsDm is a comma-joined code list; for example A,S splits into [A, S] for
				// the dictionary lookup, while the joined string is stored unchanged as the bean's
				// single code entry, the same shape the dialog produces.
				String wrwlbsDm = djcxcjbxx.get("zywrwlbsDm").toString();
				String[] split = wrwlbsDm.split(",");
				final List<String> list = new ArrayList<String>();
				for (String a : split){
					list.add(a);
				}

				List<Map<String, Object>> list2 = new ArrayList<>();
				Map map = new HashMap();
				map.put("code",wrwlbsDm);
				list2.add(map);
				bean.setPollutantList(list2);
				// 在界面上显示出来
				DMUtils.queryDictListWithParams(context, "dm_dj_zywrwlb", "ZYWRWLB_DM", list, new CallbackWithObjectHandler() {

					@Override
					public void onCallback(Object object) {
						// Each returned dictionary row contributes its ZYWRWLBMC name plus a
						// space, so A,S shows as two names.
						List<Map> maps = (List)object;
						StringBuilder stringBuilder = new StringBuilder();
						for (Map map : maps) {
							stringBuilder.append(map.get("ZYWRWLBMC"));
							stringBuilder.append(" ");
						}
						tvWrwlb.setText(stringBuilder.toString());
					}
				});

				// Only the exact string Y checks a switch; anything else leaves it at its default.
				// These three keys must be present because toString is called on their values.
				if("Y".equals(djcxcjbxx.get("sfqdpwxkzbz").toString())){
					cbSfqdpwxkz.setChecked(true);
				}
				if("Y".equals(djcxcjbxx.get("sfcycycsfjsbz").toString())){
					cbSfcycyjsfjs.setChecked(true);
				}
				if("Y".equals(djcxcjbxx.get("sfczhygc").toString())){
					cbSfcshygc.setChecked(true);
				}
				// Concatenating with an empty string turns a missing value into the text null,
				// which simply fails the comparison.
				if("Y".equals("" + djcxcjbxx.get("sfscxwsjzclcs"))){
					cbCxwsjzclcs.setChecked(true);
				}
				if("Y".equals("" + djcxcjbxx.get("sfsshljjzclcs"))){
					cbShljjzclcs.setChecked(true);
				}
				if (djcxcjbxx.containsKey("lxdh")) {
					String phone = djcxcjbxx.get("lxdh").toString();
					etLxdh.setText(phone);
				}

				if (djcxcjbxx.containsKey("hblxr")) {
					String hblxr = djcxcjbxx.get("hblxr").toString();
					etNsrhblxr.setText(hblxr);
				}

				// A source grid means earlier source records exist and are forwarded to
				// SuxxcjActivity; without one the button becomes 确定 and the click goes straight to
				// the preview.
				if(adjxx.containsKey("HjbhsSyxxGrid")){
					Map adjxxGrid = (Map) adjxx.get("HjbhsSyxxGrid");
					try {
						// HjbhsSyxxGridlb can arrive either as a single map, which is wrapped in a
						// new one-element list, or as a list; a failed cast to Map sends the list
						// case into the catch block.
						Map hbl = (Map)adjxxGrid.get("HjbhsSyxxGridlb");
						syxxLists = new ArrayList<Map<String, Object>>();
						syxxLists.add(hbl);
					}catch (Exception e){
						List hbll= (List) adjxxGrid.get("HjbhsSyxxGridlb");
						syxxLists = hbll;
					}
				}
				else{
					btnJcxxcj.setText("确定");
				}
			}

		});


	}
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_wrwlb:
				// 多选对话框组件
				MultipleSelectDiolog diolog = new MultipleSelectDiolog(context, "污染物类别", list1,
						new MultipleSelectDiolog.onSelectedListener() {

							@Override
							public void onSelected(List<Map<String, Object>> list) {
								// Only entries whose isChecked value is the string true are taken;
								// their codes are joined with commas and their names with spaces.
								List<Map<String, Object>> rs = new ArrayList<>();
								StringBuilder stringBuilder = new StringBuilder();
								String codes  ="";
								for (Map<String, Object> map : list) {
									if(!"true".equals((String) map.get("isChecked"))){
										continue;
									}
									Object code = map.get("code");
									codes += code + ",";
									stringBuilder.append(map.get("text"));
									stringBuilder.append(" ");
								}
								// 去掉最后一个逗号
								if (codes.length() > 0) {
									// Drops the trailing comma: checking A and S builds A,S, and
									// this leaves A,S. With nothing checked, codes stays empty.
									codes = codes.substring(0, codes.length() - 1);
								}

								// 这里存的前台提交的code
								Map map = new HashMap<>();
								map.put("code", codes);
								rs.add(map);
								String trim = stringBuilder.toString().trim();
								// The label switches to 确定 only when solid waste is the sole
								// selection, compared after trimming the trailing space.
								if("固体废物".equals(trim)){
									// 改变按钮文字

									btnJcxxcj.setText("确定");

								}
								System.out.println("list === " + rs);
								bean.setPollutantList(rs);
								tvWrwlb.setText(stringBuilder.toString());
							}
						});
				diolog.show();

				break;

			case R.id.btn_jcxxcj:
				String nsrhblxr = etNsrhblxr.getText().toString().trim();
				String phone = etLxdh.getText().toString().trim();

				// Every input is copied into the bean before either path, because getParam and the
				// preview form read the values from the bean and not from the views.
				bean.setPwxkzFlag(cbSfqdpwxkz.isChecked() ? "Y" : "N");
				bean.setIndustryFlag(cbSfcshygc.isChecked() ? "Y" : "N");
				bean.setCycleFlag(cbSfcycyjsfjs.isChecked() ? "Y" : "N");
				bean.setWsjzFlag(cbCxwsjzclcs.isChecked() ? "Y" : "N");
				bean.setShljFlag(cbShljjzclcs.isChecked() ? "Y" : "N");
				bean.setContactName(nsrhblxr);
				bean.setPhone(phone);
				// 当按钮文字显示确定的时候，不跳转下一个采集页面，直接预览采集表
				if(btnJcxxcj.getText().toString().equals("确定")){
					forceLogout();
					return;
				}

				// 跳转到下一个采集页面
				Bundle bundle = new Bundle();
				bundle.putString("uuid" , hbsjcxxUuid);
				bundle.putSerializable("list" , (Serializable) syxxLists);

				nextActivity(SuxxcjActivity.class, true, bundle);
				break;

		}
	}

	/**
	 * Builds the XML save parameter from nsrdjxx and the bean's contact and flag values, with
	 * every date set to today. Any null value is appended as the text null, which the preview page
	 * strips before sending. The pollutant element is written as the fixed code S; the bean's
	 * pollutant list is not read.
	 */
	public String getParam() {

		String tel = bean.getPhone();
		String hblxr = bean.getContactName();
		// 需要为xml格式的
		StringBuilder str = new StringBuilder();
		str.append("<Hjbhssydjb><insertHjbhsSyxxGrid></insertHjbhsSyxxGrid><updateHjbhsSyxxGrid></updateHjbhsSyxxGrid><deleteHjbhsSyxxGrid></deleteHjbhsSyxxGrid><DJYsqywslxxbVO><djxh>");
		str.append(nsrdjxx.getDjxh());
		str.append(
				"</djxh><slswsxDm>SLSXA011043001</slswsxDm><slrDm>24406060054</slrDm><slrq>" + today + "</slrq><sqrq>" + today
						+ "</sqrq><lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm><lrrq>" + today + "</lrrq><jbr>" + nsrdjxx.getNsrsbh()
						+ "</jbr><slswjgDm>" + nsrdjxx.getZgswjDm() + "</slswjgDm></DJYsqywslxxbVO>");
		str.append("<DJHbsjcxxcjbVO><hbsjcxxuuid>");
		str.append(hbsjcxxUuid);
		str.append("</hbsjcxxuuid><djxh>");
		str.append(nsrdjxx.getDjxh());
		str.append("</djxh><hblxr>");
		// Contact name and phone come from user input and are entity-escaped so characters such as
		// < or & keep the XML well formed.
		str.append(xmlText(hblxr));
		str.append("</hblxr><lxdh>");
		str.append(xmlText(tel));
		str.append("</lxdh><zywrwlbsDm>S</zywrwlbsDm><sfcycycsfjsbz>");
		str.append(bean.getCycleFlag());
		str.append("</sfcycycsfjsbz><sfqdpwxkzbz>");
		str.append(bean.getPwxkzFlag());
		str.append("</sfqdpwxkzbz><tbrq>");
		str.append(today);
		str.append("</tbrq><zgswjgDm>");
		str.append(nsrdjxx.getZgswjDm());
		str.append("</zgswjgDm><jbr>");
		str.append(nsrdjxx.getNsrmc());
		str.append("</jbr><lrrq>");
		str.append(today);
		str.append("</lrrq><sfscxwsjzclcs>");
		str.append(bean.getWsjzFlag());
		str.append("</sfscxwsjzclcs><sfsshljjzclcs>");
		str.append(bean.getShljFlag());
		str.append("</sfsshljjzclcs><sfczhygc>");
		str.append(bean.getIndustryFlag());
		str.append("</sfczhygc></DJHbsjcxxcjbVO></Hjbhssydjb>");


		return str.toString();
	}

	/**
	 * Escapes markup characters with TextUtils.htmlEncode and passes null through unchanged.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}


	/**
	 * 跳转到环保税基础信息采集表预览页面, 在那里保存
	 */

	private void forceLogout() {


		// The bundle carries the PDF request, the save XML, the uuid, the jcxxcjb flag that
		// selects how the preview reads the save response, and the save tranId.
		Map<String, Object> tableMap = buildPdfForm();
		Bundle bundle = new Bundle();
		bundle.putSerializable("pdfMap", (Serializable) tableMap);
		bundle.putString("saveParam", getParam());
		bundle.putString("uuid", hbsjcxxUuid);
		bundle.putBoolean("jcxxcjb", true);
		bundle.putString("saveId", "SWZJ.HXZG.DJ.BCHJBHSSYDJXX");
		AnimDialogHelper.dismiss();
		nextActivity(HbsjcxxcjbPdfActivity.class, true, bundle);
	}


	/**
	 * Puts the form values under form, serializes that map to XML with XmlUtils, and pairs the
	 * result with the fixed formId for the preview's PDF service.
	 */
	private Map<String, Object> buildPdfForm() {


		// The solid-waste box is always ticked.
		String gtfw = "√";


		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		HbsjcxxcjBean bean = HbsjcxxcjBean.getInstance();
		String nsrmc = nsrdjxx.getNsrmc();
		String nsrsbh = nsrdjxx.getNsrsbh();
		String nsrhblxr = bean.getContactName();
		String lxdh = bean.getPhone();


		Map<String, Object> formMap = new HashMap<String, Object>(32);
		formMap.put("nsrmc", nsrmc);
		formMap.put("nsrsbh", nsrsbh);
		formMap.put("nsrhblxr", nsrhblxr);
		formMap.put("lxdh", lxdh);
		formMap.put("gtfw", gtfw);
		// Each yes/no question ticks exactly one of its _y or _n keys; the two treatment-measure
		// flags have a single key that is set only when the flag is Y.
		if("Y".equals(bean.getCycleFlag())){
			formMap.put("sfcycycsfjs_y", "√");
		}else {
			formMap.put("sfcycycsfjs_n", "√");
		}
		if("Y".equals(bean.getIndustryFlag())){
			formMap.put("sfcshygc_y", "√");
		}else {
			formMap.put("sfcshygc_n", "√");
		}
		if("Y".equals(bean.getWsjzFlag())){
			formMap.put("cxwsjzclcs", "√");
		}
		if("Y".equals(bean.getShljFlag())){
			formMap.put("shljjzclcs", "√");
		}
		if("Y".equals(bean.getPwxkzFlag())){
			formMap.put("sfqdpwxkz_y", "√");
		}else {
			formMap.put("sfqdpwxkz_n", "√");
		}

		Map<String, Object> surveyMap = new HashMap<String, Object>(4);
		surveyMap.put("form", formMap);

		Map<String, Object> pdfMap = new HashMap<String, Object>(4);

		pdfMap.put("formId", "HJBSSJCXXCJB20180418001");
		pdfMap.put("params", XmlUtils.toXml(surveyMap));

		return pdfMap;
	}


}
