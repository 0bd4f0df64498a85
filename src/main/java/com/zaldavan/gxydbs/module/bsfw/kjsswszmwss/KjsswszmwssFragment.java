/*
 * Collects a taxpayer's application for a tax payment certificate and builds the submission that
 * is handed to the PDF step. Two public static collections are shared with the child fragments
 * this one opens: sqxxMap holds the application details and kjssxsxxList holds the selected
 * payment rows. onResume and onHiddenChanged set a section label to "已完成" once its collection has
 * entries. On submit, buildSxXml runs first: it resets and sums total, fills pdfRequest and
 * returns the tail of the escaped request, and the envelope XML then uses all three. onDestroy
 * nulls both collections and onResume recreates them.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj.KjsswszmPDFFragment;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开具税收完税证明
 */
public class KjsswszmwssFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_nsrmc)
	private TextView tvNsrmc;//纳税人名称

	@ViewInject(R.id.tv_nsrsbh)
	private TextView tvNsrsbh;//纳税人识别号

	@ViewInject(R.id.tv_sqrq)
	private TextView tvSqrq;//申请日期

	@ViewInject(R.id.tv_kjsswszm_sqxx)
	private TextView tvSqxx;//申请信息

	@ViewInject(R.id.tv_kjskxsxx)
	private TextView tvKjskxsxx;//开具税款缴款信息

	@ViewInject(R.id.btn_kjsswszm_submit)
	private Button btnSubmit;

	@ViewInject(R.id.all_sqxx)
	private AutoLinearLayout allSqxx;

	@ViewInject(R.id.all_xxxx)
	private AutoLinearLayout allXxxx;

	/**
	 * Holds the form id and XML parameters for PDF generation. It is set only by buildSxXml and
	 * passed to the PDF fragment under "ysqpdf".
	 */
	private Map<String, Object> pdfRequest;


	/**
	 * Taxpayer registration, read once when the fragment is constructed. It supplies the name,
	 * identifier, djxh and tax-office codes for the views and the request XML.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	/**
	 * Sum of the sjje amounts of the selected rows. buildSxXml recomputes it and it is written
	 * into the hjje element and the PDF form's sjjeHj field.
	 */
	private double total = 0;//合计金额

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kjsswszmwss, null);
		ViewUtils.inject(this, view);
		// Runs after ViewUtils.inject because it writes to the injected TextViews; before
		// injection those fields are still null.
		fillTaxpayerInfo();
		checkTysljk();
		bindClicks();
		return view;
	}

	private void bindClicks() {
		allSqxx.setOnClickListener(this);
		allXxxx.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	private void fillTaxpayerInfo() {
		// Hides the activity's R.id.my icon on this form, because the payment-list fragment shows
		// it as a search button.
		ImageView my = (ImageView) mActivity.findViewById(R.id.my);
		my.setVisibility(View.INVISIBLE);
		tvNsrmc.setText(nsrdjxx.getNsrmc());
		tvNsrsbh.setText(nsrdjxx.getNsrsbh());
		// The application date is today's date from DateUtils. On submit the same text is reused
		// as lrrq, with slashes turned into hyphens, and is passed on as sqrq.
		tvSqrq.setText(DateUtils.getToday());
	}

	private void checkTysljk() {
		// Checks the taxpayer against the same process code and item code that appear in the
		// submitted XML. The callback only logs when the flag is true, and nothing here stops the
		// form when it is false.
		TysljkUtils.queryTysljk(mActivity, GlobalVar.getInstance().getNsrdjxx().getDjxh(), "LCSXA051003001",
				"SLSXA051003001", new TysljkUtils.onJkResultListener() {
					@Override
					public void onResult(boolean flag) {
						if (flag) {
							System.out.println("校验通过！！！");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_sqxx://申请信息
			nextFragment(new Kjsswszmwss_sqxxFragment());
			break;
		case R.id.all_xxxx://开具税款缴纳信息
			// The shared list may have been nulled by onDestroy of an earlier instance, so it is
			// recreated before its size is read.
			if (kjssxsxxList == null) {
				kjssxsxxList = new ArrayList<Map<String, Object>>();
			}
			// If rows are already chosen, the list opens so they can be reviewed; if none are
			// chosen, the search screen opens directly to query payments.
			if (kjssxsxxList.size() > 0) {
				nextFragment(new Kjsswszmwss_kjssxsxxFragment());
			} else {
				nextFragment(new SelectFragment(), false, true);
			}
			break;
		case R.id.btn_kjsswszm_submit://提交保存
			String sqxx = tvSqxx.getText().toString();
			String kjskxsxx = tvKjskxsxx.getText().toString();
			// Submission goes ahead only when neither section label reads "未完成"; onResume and
			// onHiddenChanged switch a label to "已完成" once its collection has entries.
			if (!sqxx.equals("未完成") && !kjskxsxx.equals("未完成")) {//选择了申请信息和开具税款缴纳信息
				// Must run before ysqXml is built. It recomputes total for the hjje element, fills
				// pdfRequest for the bundle, and returns the list plus the closing taxML tag that
				// end the escaped request.
				String sxXml = buildSxXml();
				// One identifier serves as lcslid, as sxid, as the attachment name sxid.zip and as
				// the "sxid" bundle entry, so all of them refer to the same submission.
				String sxid = PbUtils.generateUuid();
				Log.i("tagShievy", "sxid : " + sxid);
				// The envelope has two parts. DzswjYspSxVO holds plain XML header fields.
				// DzswjYspQtxxVO's request element carries a whole taxML document escaped with
				// &lt; and &gt; so it travels as text, and sxXml must stay last inside it because
				// it closes taxML.
				String ysqXml = "<DzswjYspSxVO>" +
						"<xgrq/>" +//修改日期
						"<lrrDm/>" +//录入人代码
						"<yshryDm/>" +
						"<dzbzdszlDm>BDA0510104</dzbzdszlDm>" +//文书种类代码
						"<xtbm>DZSWJAPP</xtbm>" +//系统编码(默认)
						"<ywyDm>A05</ywyDm>" +//业务代码(默认)
						"<lrrq>" + tvSqrq.getText().toString().replaceAll("/", "-") + "</lrrq>" +//录入日期(系统日期)
						"<yshsj></yshsj>" +
						"<djxh>" + nsrdjxx.getDjxh() + "</djxh>" +//登记序号
						"<sxblztDm></sxblztDm>" +//事项办理状态代码(系统默认)
						"<ysbtghzzlDm></ysbtghzzlDm>" +
						"<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>" +
						"<nsrmc>"+nsrdjxx.getNsrmc()+"</nsrmc>" +//纳税人名称
						"<lcslid>"+sxid+"</lcslid>" +
                        "<slswsxDm>SLSXA051003001</slswsxDm>" +//实例事项代码
                        "<sqlsh></sqlsh>" +//申请流水号
						"<filename>" + sxid + ".zip</filename>" +//附件名
						"<sxbt>开具税收完税证明（文书式）</sxbt>" +//开具税收完税证明（文书式）
						"<slyj></slyj>" +
						"<spjg></spjg>" +
						"<xgrDm></xgrDm>" +
						"<cxbz></cxbz>" +
						"<lcswsxDm>LCSXA051003001</lcswsxDm>" + //流程事项代码
						"<xzqhszDm>" + nsrdjxx.getScjydzxzqhszDm() + "</xzqhszDm>" +//行政区划
						"<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>" +//主管税务机关代码
						"<sjgsdq>" + nsrdjxx.getSjgsdq() + "</sjgsdq>" +
						"<xybz></xybz>" +
						"<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>" +//纳税人识别号
						"<sxid>" + sxid + "</sxid>" +
						"<scsxid></scsxid>" +
						"<url></url>" +
						"<yhid></yhid>" +
						"<wsbjqx></wsbjqx>" +
						"</DzswjYspSxVO>" +
						"<DzswjYspQtxxVO>" + "<request>" +
						"&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;" +
						"&lt;taxML xsi:type=\"HXZGZM00067Request\"" + " bbh=\"\" xmlbh=\"\" xmlmc=\"\" xsi:schemaLocation=" +
						"\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_DZSWJ_ZXBS_00067_Request_V1.0.xsd\"" +
						" xmlns=\"http://www.chinatax.gov.cn/dataspec/\"" + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" + " &gt;" +
						"&lt;zmSswszmjbxxVO&gt;" +
						"&lt;dbtsbz1&gt;0&lt;/dbtsbz1&gt;" +
						"&lt;nsrsbh&gt;" +nsrdjxx.getNsrsbh() + "&lt;/nsrsbh&gt;" +
						"&lt;dbtsbz1&gt;0&lt;/dbtsbz1&gt;" +
						"&lt;nsrmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;" +
						"&lt;pzzlDm&gt;" + "000005012" + "&lt;/pzzlDm&gt;" + //凭证种类代码
						"&lt;pzzg&gt;" + "" + "&lt;/pzzg&gt;" +
						"&lt;pzqshm&gt;" + "" + "&lt;/pzqshm&gt;" + //凭证起始号码
						"&lt;pzzzhm&gt;" + "" + "&lt;/pzzzhm&gt;" + //凭证终止号码
						"&lt;hjje&gt;" + total + "&lt;/hjje&gt;" + //合计金额
						"&lt;dxje&gt;" + "" + "&lt;/dxje&gt;" + //大写金额
						"&lt;sqly&gt;" + sqxxMap.get("sqly") + "&lt;/sqly&gt;" + //申请理由
						"&lt;bz&gt;" + "" + "&lt;/bz&gt;" + //备注
						"&lt;dygs&gt;" + sqxxMap.get("dygs") + "&lt;/dygs&gt;" +
						"&lt;/zmSswszmjbxxVO&gt;" +
						"&lt;djYsqywslxxbVO/&gt;" +
						"&lt;ZmSswszmkjxxVOList/&gt;" +
						"&lt;ZmSswszmxgxxVOList/&gt;" +
						sxXml +
						"</request>" + "</DzswjYspQtxxVO>";
				// The PDF fragment receives four things under these keys: the PDF parameters, the
				// envelope XML, the shared identifier and the unmodified display date.
				Bundle bundle = new Bundle();
				bundle.putSerializable("ysqpdf", (Serializable) pdfRequest);
				bundle.putString("ysqxml",ysqXml);
				bundle.putString("sxid",sxid);
				bundle.putString("sqrq", tvSqrq.getText().toString());
				nextFragment(new KjsswszmPDFFragment(), bundle);

			} else {
				toast("请将信息填写完整再进行保存");
			}
			break;
		}
	}

    /**
     * 生成税款明细报文，同时准备生成PDF所需的参数并计算合计金额
     */
    private String buildSxXml() {//上报数据:附表
		// Reset here so a second submit does not add the amounts on top of the previous total.
		total = 0;
		// These are the form fields for the PDF. Here dygs takes sqxxMap's dygsMc entry, while the
		// request XML reads sqxxMap's dygs entry.
		Map<String,Object> map = new HashMap<>();
		map.put("nsrmc",tvNsrmc.getText().toString());
		map.put("nsrsbh",tvNsrsbh.getText().toString());
		map.put("sqrq",tvSqrq.getText().toString());
		map.put("pzzkzl",sqxxMap.get("pzzkzl"));
		map.put("dygs",sqxxMap.get("dygsMc"));
		map.put("sqly",sqxxMap.get("sqly"));//获取申请理由

		StringBuffer zmDzspxxVOList = new StringBuffer();
		zmDzspxxVOList.append("&lt;ZmDzspxxVOList&gt;");
		List<Map<String,Object>> listmap = new ArrayList<>();//打印数据
		// Counts from 1 because i is appended to the PDF keys: with two rows the grid gets dzsphm1
		// and dzsphm2, and likewise for every other field.
		for (int i = 1; i <= kjssxsxxList.size(); i++) {
			Map<String,Object> list = kjssxsxxList.get(i-1);

			// Adds each row's sjje to total through NumberUtils.add2.
			total = NumberUtils.add2(total,list.get("sjje"));
			//上报数据
			zmDzspxxVOList.append("&lt;ZmSswszmxgxxVOListlb&gt;");
			// Each row becomes one escaped list item carrying, in order: voucher number, item code
			// and name, sub-item code and name, period start and end, entry date and amount. The
			// row key dzsphm is written as ypzh and sjje as sjtje.
			zmDzspxxVOList.append("&lt;ypzh&gt;");
			zmDzspxxVOList.append(list.get("dzsphm"));
			zmDzspxxVOList.append("&lt;/ypzh");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append("&lt;zsxmDm");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append(list.get("zsxmDm"));
			zmDzspxxVOList.append("&lt;/zsxmDm");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append("&lt;zsxmmc");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append(list.get("zsxmMc"));
			zmDzspxxVOList.append("&lt;/zsxmmc");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append("&lt;zspmDm");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append(list.get("zspmDm"));
			zmDzspxxVOList.append("&lt;/zspmDm");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append("&lt;zspmmc");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append(list.get("zspmMc"));
			zmDzspxxVOList.append("&lt;/zspmmc");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append("&lt;skssqq");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append(list.get("skssqq"));
			zmDzspxxVOList.append("&lt;/skssqq");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append("&lt;skssqz");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append(list.get("skssqz"));
			zmDzspxxVOList.append("&lt;/skssqz");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append("&lt;rkrq");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append(list.get("rkrq"));
			zmDzspxxVOList.append("&lt;/rkrq");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append("&lt;sjtje");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append(list.get("sjje"));
			zmDzspxxVOList.append("&lt;/sjtje");
			zmDzspxxVOList.append("&gt;");
			zmDzspxxVOList.append("&lt;/ZmSswszmxgxxVOListlb&gt;");
			// The PDF grid expects each row wrapped as a map with the single key gridlb. That key
			// points to the numbered fields, so firstMap holds the fields and lastMap is the
			// wrapper.
			Map<String,Object> firstMap = new HashMap<>();//key = value
			Map<String,Object> lastMap = new HashMap<>();//key = [ ]
			firstMap.put("dzsphm"+i,list.get("dzsphm"));
			firstMap.put("zsxmMc"+i,list.get("zsxmMc"));
			firstMap.put("zspmMc"+i,list.get("zspmMc"));
			// Only the first ten characters of the three dates go to the PDF, while the request
			// XML above keeps the full values. A value shorter than ten characters throws
			// StringIndexOutOfBoundsException.
			firstMap.put("skssqq"+i,list.get("skssqq").toString().substring(0, 10));
			firstMap.put("skssqz"+i,list.get("skssqz").toString().substring(0, 10));
			firstMap.put("rkrq"+i,list.get("rkrq").toString().substring(0, 10));
			firstMap.put("sjje"+i,list.get("sjje"));
			lastMap.put("gridlb",firstMap);
			listmap.add(lastMap);
		}
		// Stored as text, for example "12.5", in the PDF form's sjjeHj field.
		map.put("sjjeHj",""+total);
		Map<String,Object> pdfXml = new HashMap<>();

		pdfXml.put("form",map);
		pdfXml.put("grid",listmap);

		pdfRequest = new HashMap<>();
		// formId is a fixed form code; XmlUtils.toXml turns the form and grid maps into the params
		// string.
		pdfRequest.put("formId","051003005");
		pdfRequest.put("params",XmlUtils.toXml(pdfXml));

		// Closing the list and then taxML here is why this result has to be appended last in the
		// request.
		zmDzspxxVOList.append("&lt;/ZmDzspxxVOList&gt;");
		zmDzspxxVOList.append("&lt;/taxML&gt;");
		return zmDzspxxVOList.toString();
	}

	@Override
	public void onDestroy() {
		// Nulling the shared statics drops the data for any later instance too. onResume and the
		// all_xxxx click recreate the collections before reading them.
		sqxxMap = null;
		kjssxsxxList = null;
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {//子Fragment跳转回来时调用该方法
		super.onHiddenChanged(hidden);
		// Refreshes the section labels when a child fragment closes and this one is shown again.
		// Labels only ever move to "已完成"; nothing here sets them back.
		if (sqxxMap.size()>0) {
			tvSqxx.setText("已完成");
			tvSqxx.setTextColor(getResources().getColor(R.color.T5));
		}
		if (kjssxsxxList.size()>0) {
			tvKjskxsxx.setText("已完成");
			tvKjskxsxx.setTextColor(getResources().getColor(R.color.T5));
		}
	}

	/**
	 * 静态集合，存储类型：key =申请信息部分字段英文名，value = 对应字段的值
	 */
	public static HashMap<String, Object>  sqxxMap=new HashMap<String, Object>();

	/**
	 * 静态集合，存储类型：key = 开具税收缴纳信息部分字段英文名，value = 对应字段的值
	 */
	public static List<Map<String,Object>> kjssxsxxList = new ArrayList<Map<String,Object>>();

	@Override
	public void onResume() {
		// 集合在onDestroy中会被置空，这里重新创建
		super.onResume();
		// Recreated here after onDestroy, so the size checks below and later clicks have a
		// collection to read.
		if (sqxxMap==null) {
			sqxxMap = new HashMap<String, Object>();
		}
		if (sqxxMap.size()>0) {
			tvSqxx.setText("已完成");
			tvSqxx.setTextColor(getResources().getColor(R.color.T5));
		}
		if (kjssxsxxList==null) {
			kjssxsxxList = new ArrayList<Map<String,Object>>();
		}
		if (kjssxsxxList.size()>0) {
			tvKjskxsxx.setText("已完成");
			tvKjskxsxx.setTextColor(getResources().getColor(R.color.T5));
		}
	}
}
