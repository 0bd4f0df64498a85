/*
 * Drives the main screen of an inbound tax relief refund or offset application: it shows the
 * taxpayer header, tracks whether the basic-information and detail steps are done, and on submit
 * builds a PDF parameter map and a two-level XML document for the next page. Creating the view
 * starts a chain of remote calls under one progress dialog: relief filing check, arrears check,
 * the unified acceptance check, then (only when the hosting Intent carries an sxid) saved-data
 * loading, code-name translation, tax-authority lookup and voucher-type lookup. Each step starts
 * the next from its callback, and most failure branches close the dialog. The static RkjmdtssqCode
 * holder is shared state: this class fills it, other screens can read it through getData(), and
 * onHiddenChanged reads it back to refresh the two status labels.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 入库减免退抵税申请主界面。
 */
public class RkjmtssqFragment_main extends BaseFragment {

	/* 视图 */
	@ViewInject(R.id.tv_nsrmc)  private TextView nsrmcView;
	/**
	 * Filled from the cached registration record in initData and read back as text when building
	 * the PDF form and XML.
	 */
	@ViewInject(R.id.tv_nsrsbh)  private TextView nsrsbhView;
	/**
	 * Starts as DateUtils.getToday(); buildSxXml turns every "/" into "-" for lrrq, while the PDF
	 * form takes the text unchanged.
	 */
	@ViewInject(R.id.tv_sqrq) private TextView sqrqView;// 申请日期
	@ViewInject(R.id.tv_tsjbxx) private TextView tsjbxxView;
	/**
	 * Tapping this row opens the basic-information step; tsjbxxView beside it holds the status
	 * text that the submit and detail-row checks compare against.
	 */
	@ViewInject(R.id.ll_tsjbxx) private LinearLayout tsjbxxLayout;
	@ViewInject(R.id.tv_tsmx) private TextView tsmxView;
	/**
	 * Tapping this row opens the detail step, but only after the basic-information label stops
	 * reading 未完成.
	 */
	@ViewInject(R.id.ll_tsmx) private LinearLayout tsmxLayout;
	@ViewInject(R.id.btn_submit)private Button submitBtn;

	/* 数据 */
	private String sxid = "";
	/**
	 * Read once from the GlobalVar singleton when the fragment is constructed, so registration
	 * data must already be cached by then; djxh below is taken from it at the same moment.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	// 纳税人登记序号。
	protected String djxh = nsrdjxx.getDjxh();
	/**
	 * Passed unchanged into the dzbzdszlDm element of the outer XML.
	 */
	private String dzbzdszlDm = "BDA0710122";
	private String slswsxDm = "SLSXA071008004";// 受理代码
	private String lcswsxDm = "LCSXA071008001";// 流程代码
	/**
	 * Basic-information values keyed by RkjmdtssqCode constants; replaced by the holder's map each
	 * time the fragment is shown, or built fresh from saved data in loadTaxDetails, so it may be
	 * null after onHiddenChanged.
	 */
	private Map<String, Object> extraMap = new HashMap<String, Object>();
	/**
	 * Each element is one payment-voucher row keyed by service field names; buildYsqParams reads
	 * "se" and "bctsfe", and buildTdsfmxXml writes one XML row per element.
	 */
	private List<Map<String, Object>> tdsfmxList = new ArrayList<Map<String, Object>>();// 缴款书明细列表，生成申请表PDF时使用。
	/**
	 * Scratch text for the current row's tax amount inside buildYsqParams; a missing value becomes
	 * "0.00".
	 */
	private String seText = "0.00";
	/**
	 * Sum of "se" over all rows, recomputed by every buildYsqParams call and then written into the
	 * sqtdse element by buildSxXml.
	 */
	private double sqtdse = 0;
	private String bctsfeText = "0.00";
	/**
	 * Sum of "bctsfe" over all rows, recomputed with sqtdse and written into bctdsfehj.
	 */
	private double bctTotal = 0;
	/**
	 * Set false when no relief filing is found or arrears exist; the submit button refuses while
	 * it is false.
	 */
	private boolean djxxValid = true;
	private boolean tysljkPassed = true;// 应用统一受理校验是否通过

	/**
	 * Static so other screens can reach it through getData(); created anew in initData and set to
	 * null in onDestroy, so getData() returns null once this fragment is destroyed.
	 */
	private static RkjmdtssqCode rkjmdtssqCode;// 退税申请录入的数据

	/**
	 * Runs when a screen pushed on top is popped and this fragment becomes visible again; it
	 * re-reads the shared holder and redraws both status labels (T5 colour for done, T1 for not
	 * done).
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Takes the holder's map as the current map, so later XML and PDF building uses
			// whatever the basic-information step stored.
			extraMap = getData().getExtraMap();
			if (extraMap!= null && extraMap.size()>0) {
				// The basic step counts as done only when the entry under the holder's codeKey is
				// non-null; other filled keys alone are not enough.
				if (extraMap.get(getData().codeKey) !=null ) {
					tsjbxxView.setText("已完成");
					tsjbxxView.setTextColor(getResources().getColor(R.color.T5));
				}else{
					tsjbxxView.setText("未完成");
					tsjbxxView.setTextColor(getResources().getColor(R.color.T1));
				}
			}else{
				tsjbxxView.setText("未完成");
				tsjbxxView.setTextColor(getResources().getColor(R.color.T1));
			}
			// The detail label needs both a non-empty detail list and a non-empty basic map; a
			// list with an empty map still shows 未完成.
			tdsfmxList = getData().getExtraList();
			if (tdsfmxList!= null && tdsfmxList.size()>0) {
				if (extraMap!= null && extraMap.size()>0) {
					tsmxView.setText("已完成");
					tsmxView.setTextColor(getResources().getColor(R.color.T5));
				}else{
					tsmxView.setText("未完成");
					tsmxView.setTextColor(getResources().getColor(R.color.T1));
				}
			}else{
				tsmxView.setText("未完成");
				tsmxView.setTextColor(getResources().getColor(R.color.T1));
			}
		}
	}
	@Override
	public View createViewImpl(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rkjmtssq_mian,container, false);
		ViewUtils.inject(this, view);
		setTitle("入库减免退抵税申请");
		initData();
		bindClickListeners();
		initHelpIcon();
		return view;
	}

	/**
	 * Shows the action-bar help icon, which opens YwsmFragment with the GNID value in its Bundle.
	 */
	private void initHelpIcon() {
		ImageView mActionbarMy = mActivity.getmMy();
		mActionbarMy.setVisibility(View.VISIBLE);
		mActionbarMy.setImageResource(R.drawable.wen_hao);
		mActionbarMy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("GNID", "2088");
				YwsmFragment ffragment = new YwsmFragment();
				nextFragment(ffragment, bundle);
			}
		});
	}

	/**
	 * Wires the two step rows and the submit button; every gate here compares label text, so
	 * status depends on the exact strings written elsewhere.
	 */
	private void bindClickListeners() {
		tsjbxxLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextFragment(new RkjmtssqFragment_tsjbxx());
			}
		});
		tsmxLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Spaces are stripped before comparing, so the check keys off the status text and
				// not its padding.
				if (!tsjbxxView.getText().toString().replace(" ", "").equals("未完成")) {
					nextFragment(new RkjmtssqFragment_tsfmx());
				}else{
					toast("请录入退税基本信息!");
				}
			}
		});
		// Submit runs its gates in order: relief/arrears result, unified acceptance result, basic
		// step, detail step; the first failure shows a toast and stops.
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both check flags start true, so tapping submit before the checks return passes
				// these two gates.
				if (!djxxValid) {// 判断减免备案及欠税校验是否通过
					toast("校验未通过!");
					return;
				}
				if (!tysljkPassed) {// 判断应用统一受理接口调用是否需要拦截本次申请
					toast("校验未通过!");
					return;
				}
				if (tsjbxxView.getText().toString().replace(" ", "").equals("未完成")) {
					toast("请录入退税基本信息!");
					return;
				}
				if (tsmxView.getText().toString().replace(" ", "").equals("未完成")) {
					toast("请录入退税明细!");
					return;
				}
				// buildYsqParams must run before buildSxXml: it resets and re-sums sqtdse and
				// bctTotal, which buildSxXml then writes into the request XML.
				Map<String, Object> ysqPdfParams = buildYsqParams();
				Bundle bundle = new Bundle();
				// The map is a HashMap, which is Serializable, so the cast lets it travel in the
				// Bundle.
				bundle.putSerializable("ysqpdf", (Serializable) ysqPdfParams);
				bundle.putString("ysqxml", buildSxXml());

				// sxid is still empty if the check chain has not reached the point where it is
				// read from the Intent or newly generated.
				bundle.putString("sxid", sxid);
				bundle.putString("sqrq", sqrqView.getText().toString());
				nextFragment(new RkjmtssqPdfFragment(), bundle);
			}
		});
	}

	/**
	 * Builds the submission XML: plain outer elements describing the matter and taxpayer, and a
	 * <request> element whose content is a second XML document written with &lt; and &gt; entities
	 * so it travels as text inside the outer one. sxid fills lcslid, sxid and the filename (for
	 * example sxid "abc" gives abc.zip). Basic-information values come from extraMap via
	 * RkjmdtssqCode keys with null turned into an empty string; tdsfsDm "1" and ttsjlxDm "02" are
	 * fixed here and match the values loadTaxDetails seeds. The return value is hzxml.
	 */
	private String buildSxXml() {
		String hzxml = "";
		hzxml = "<DzswjYspSxVO>"
				+"<xgrq>"+DateUtils.getToday()+"</xgrq>"
				+"<lrrDm>"+PbUtils.getAppDictCode()+"</lrrDm>"
				+"<yshryDm/>"
				+"<dzbzdszlDm>"+dzbzdszlDm+"</dzbzdszlDm>"
				+"<xtbm>DZSWJAPP</xtbm>"
				+"<ywyDm>A01</ywyDm>"
				+"<lrrq>"+sqrqView.getText().toString().replaceAll("/", "-")+"</lrrq>"
				+"<yshsj></yshsj>"
				+"<djxh>"+nsrdjxx.getDjxh()+"</djxh>"
				+"<sxblztDm></sxblztDm>"
				+"<ysbtghzzlDm></ysbtghzzlDm>"
				+"<zgswskfjDm>"+nsrdjxx.getZgswskfjDm()+"</zgswskfjDm>"
				+"<nsrmc>"+nsrdjxx.getNsrmc()+"</nsrmc>"
				+"<lcslid>"+sxid+"</lcslid>"
				+"<slswsxDm>"+slswsxDm+"</slswsxDm>"
				+"<sqlsh></sqlsh>"
				+"<filename>"+sxid+".zip</filename>"
				+"<sxbt>入库减免退抵税申请</sxbt>"
				+"<slyj></slyj>"
				+"<spjg></spjg>"
				+"<xgrDm></xgrDm>"
				+"<cxbz></cxbz>"
				+"<lcswsxDm>"+lcswsxDm+"</lcswsxDm>"
				+"<xzqhszDm>"+nsrdjxx.getScjydzxzqhszDm()+"</xzqhszDm>"
				+"<zgswjDm>"+nsrdjxx.getZgswjDm()+"</zgswjDm>"
				+"<sjgsdq>"+nsrdjxx.getSjgsdq()+"</sjgsdq>"
				+"<xybz></xybz>"
				+"<nsrsbh>"+nsrdjxx.getNsrsbh()+"</nsrsbh>"
				+"<sxid>"+sxid+"</sxid>"
				+"<scsxid></scsxid>"
				+"<url></url>"
				+"<yhid></yhid>"
				+"<wsbjqx></wsbjqx>"
				+"</DzswjYspSxVO><DzswjYspSxNsrtzfsxxGrid><DzswjYspSxNsrtzfsxxlb><xgrq></xgrq><xgrDm></xgrDm><lrrDm></lrrDm><lrrq></lrrq><tzhm></tzhm><tzfsDm></tzfsDm><sxid></sxid><uuid></uuid><sjgsdq></sjgsdq><yxbz></yxbz></DzswjYspSxNsrtzfsxxlb></DzswjYspSxNsrtzfsxxGrid><DzswjYspQtxxVO><request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;" +
				"&lt;taxML xsi:type=\"HXZGZS00298Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_ZS_00298_Request_V1.0.xsd\" " +
				"xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;" +
				"&lt;lrtdsfxxVO&gt;&lt;jbxxqForm&gt;" +
				"&lt;lcslid&gt;"+sxid+"&lt;/lcslid&gt;" +
				"&lt;lcswsxDm&gt;"+lcswsxDm+"&lt;/lcswsxDm&gt;" +
				"&lt;yhyywdDm&gt;"+(extraMap.get(rkjmdtssqCode.yhyywdDm) ==null ? "" : extraMap.get(rkjmdtssqCode.yhyywdDm))+"&lt;/yhyywdDm&gt;" +
				"&lt;zhmc&gt;"+(extraMap.get(rkjmdtssqCode.zhmc)==null ? "" : extraMap.get(rkjmdtssqCode.zhmc))+"&lt;/zhmc&gt;" +
				"&lt;yhzh&gt;"+(extraMap.get(rkjmdtssqCode.yhzh)==null ? "" : extraMap.get(rkjmdtssqCode.yhzh))+"&lt;/yhzh&gt;" +
				"&lt;tdsfsDm&gt;1&lt;/tdsfsDm&gt;" +
				"&lt;ttsjlxDm&gt;02&lt;/ttsjlxDm&gt;" +
				"&lt;tdsfyylxDm&gt;"+(extraMap.get(rkjmdtssqCode.tdsfyylxDm)==null ? "" : extraMap.get(rkjmdtssqCode.tdsfyylxDm))+"&lt;/tdsfyylxDm&gt;" +
				"&lt;tdsfyjwszg&gt;"+(extraMap.get(rkjmdtssqCode.codeKey)==null ? "" : extraMap.get(rkjmdtssqCode.codeKey))+"&lt;/tdsfyjwszg&gt;" +
				"&lt;sqtdse&gt;"+sqtdse+"&lt;/sqtdse&gt;" +
				"&lt;jslxbz&gt;Y&lt;/jslxbz&gt;" +
				"&lt;dcbz&gt;N&lt;/dcbz&gt;" +
				"&lt;djztsbz&gt;N&lt;/djztsbz&gt;" +
				"&lt;swjgDm&gt;"+nsrdjxx.getZgswjDm()+"&lt;/swjgDm&gt;" +
				"&lt;hztdsfsDm&gt;&lt;/hztdsfsDm&gt;" +
				"&lt;zrrdjxh&gt;&lt;/zrrdjxh&gt;" +
				"&lt;zrrsbh&gt;&lt;/zrrsbh&gt;" +
				"&lt;zrrxm1&gt;&lt;/zrrxm1&gt;" +
				"&lt;zfbz1&gt;&lt;/zfbz1&gt;" +
				"&lt;zfrDm&gt;&lt;/zfrDm&gt;" +
				"&lt;zfrq1&gt;&lt;/zfrq1&gt;" +
				"&lt;lrrDm&gt;&lt;/lrrDm&gt;" +
				"&lt;lrrq&gt;&lt;/lrrq&gt;" +
				"&lt;xgrDm&gt;&lt;/xgrDm&gt;" +
				"&lt;xgrq&gt;&lt;/xgrq&gt;" +
				"&lt;sjgsdq&gt;"+nsrdjxx.getSjgsdq()+"&lt;/sjgsdq&gt;" +
				"&lt;nsrsbh&gt;"+nsrdjxx.getNsrsbh()+"&lt;/nsrsbh&gt;" +
				"&lt;nsrmc&gt;"+nsrdjxx.getNsrmc()+"&lt;/nsrmc&gt;" +
				"&lt;grnsrsbh&gt;&lt;/grnsrsbh&gt;" +
				"&lt;grmc&gt;&lt;/grmc&gt;" +
				"&lt;dcsxDm&gt;&lt;/dcsxDm&gt;" +
				"&lt;swryDm&gt;&lt;/swryDm&gt;" +
				"&lt;jsrDm&gt;&lt;/jsrDm&gt;" +
				"&lt;jsrq&gt;&lt;/jsrq&gt;" +
				"&lt;bctdsfehj&gt;"+bctTotal+"&lt;/bctdsfehj&gt;" +
				"&lt;ktje&gt;&lt;/ktje&gt;" +
				"&lt;jzjtwsbz&gt;&lt;/jzjtwsbz&gt;" +
				"&lt;zrrdkdjbz&gt;&lt;/zrrdkdjbz&gt;" +
				"&lt;sfdkdj&gt;N&lt;/sfdkdj&gt;" +
				"&lt;wszg&gt;&lt;/wszg&gt;" +
				"&lt;/jbxxqForm&gt;" +
				"&lt;tdsfmxGrid&gt;"+buildTdsfmxXml()+"&lt;/tdsfmxGrid&gt;" +
				"&lt;nsrjmxxGrid&gt;&lt;/nsrjmxxGrid&gt;" +
				"&lt;/lrtdsfxxVO&gt;" +
				"&lt;djxh&gt;"+nsrdjxx.getDjxh()+"&lt;/djxh&gt;" +
				"&lt;/taxML&gt;</request><xlhId>HWSEALDEMO**</xlhId></DzswjYspQtxxVO>";

		String temp  = 	"<DzswjYspSxVO><xgrq>"+DateUtils.getToday()+"</xgrq><lrrDm>"+PbUtils.getAppDictCode()+"</lrrDm><yshryDm/><dzbzdszlDm>"+dzbzdszlDm+"</dzbzdszlDm><xtbm>DZSWJAPP</xtbm><ywyDm>A01</ywyDm><lrrq>"+sqrqView.getText().toString().replaceAll("/", "-")+"</lrrq><yshsj></yshsj><djxh>"+nsrdjxx.getDjxh()+"</djxh><sxblztDm></sxblztDm><ysbtghzzlDm></ysbtghzzlDm><zgswskfjDm>"+nsrdjxx.getZgswskfjDm()+"</zgswskfjDm><nsrmc>"+nsrdjxx.getNsrmc()+"</nsrmc><lcslid>"+sxid+"</lcslid><slswsxDm>"+slswsxDm+"</slswsxDm><sqlsh></sqlsh><filename>"+sxid+".zip</filename><sxbt>入库减免退抵税申请</sxbt><slyj></slyj><spjg></spjg><xgrDm></xgrDm><cxbz></cxbz><lcswsxDm>"+lcswsxDm+"</lcswsxDm><xzqhszDm>"+nsrdjxx.getScjydzxzqhszDm()+"</xzqhszDm><zgswjDm>"+nsrdjxx.getZgswjDm()+"</zgswjDm><sjgsdq>"+nsrdjxx.getSjgsdq()+"</sjgsdq><xybz></xybz><nsrsbh>"+nsrdjxx.getNsrsbh()+"</nsrsbh><sxid>"+sxid+"</sxid><scsxid></scsxid><url></url><yhid></yhid><wsbjqx></wsbjqx></DzswjYspSxVO><DzswjYspSxNsrtzfsxxGrid><DzswjYspSxNsrtzfsxxlb><xgrq></xgrq><xgrDm></xgrDm><lrrDm></lrrDm><lrrq></lrrq><tzhm></tzhm><tzfsDm></tzfsDm><sxid></sxid><uuid></uuid><sjgsdq></sjgsdq><yxbz></yxbz></DzswjYspSxNsrtzfsxxlb></DzswjYspSxNsrtzfsxxGrid><DzswjYspQtxxVO><request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;"
				+ "&lt;taxML xsi:type=\"HXZGZS00298Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_ZS_00298_Request_V1.0.xsd\" "
				+ "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;"
				+ "    &lt;lrtdsfxxVO&gt;        &lt;jbxxqForm&gt;            &lt;tdsfuuid xsi:nil=\"true\"/&gt;            "
				+ "&lt;lcslid&gt;"+sxid+"&lt;/lcslid&gt;            "
				+ "&lt;hdslid xsi:nil=\"true\"/&gt;            &lt;ywpzuuid xsi:nil=\"true\"/&gt;            "
				+ "&lt;dcxcqduuid&gt;22fef6ee07c44f7590a4ab1d6fc4c974&lt;/dcxcqduuid&gt;            &lt;djxh xsi:nil=\"true\"/&gt;            "
				+ "&lt;lcswsxDm&gt;LCSXA071008001&lt;/lcswsxDm&gt;            &lt;yhyywdDm&gt;102440600123&lt;/yhyywdDm&gt;            &lt;zhmc&gt;2323432&lt;/zhmc&gt;            "
				+ "&lt;yhzh&gt;234324&lt;/yhzh&gt;            &lt;tdsfsDm&gt;1&lt;/tdsfsDm&gt;            &lt;ttsjlxDm&gt;02&lt;/ttsjlxDm&gt;            "
				+ "&lt;tdsfyylxDm&gt;212&lt;/tdsfyylxDm&gt;            &lt;tdsfyjwszg&gt;6BF3CF5B7B7505DA4453A76352ED29F4&lt;/tdsfyjwszg&gt;            &lt;sqtdse&gt;1.0&lt;/sqtdse&gt;            &lt;jslxbz&gt;N&lt;/jslxbz&gt;            "
				+ "&lt;dcbz&gt;N&lt;/dcbz&gt;            &lt;djztsbz&gt;N&lt;/djztsbz&gt;            &lt;swjgDm xsi:nil=\"true\"/&gt;            &lt;hztdsfsDm xsi:nil=\"true\"/&gt;            &lt;zrrdjxh&gt;&lt;/zrrdjxh&gt;            &lt;zrrsbh&gt;&lt;/zrrsbh&gt;            &lt;zrrxm1&gt;&lt;/zrrxm1&gt;            &lt;sjgsdq xsi:nil=\"true\"/&gt;            &lt;nsrsbh&gt;440606201702041&lt;/nsrsbh&gt;            &lt;nsrmc&gt;微信预填单专用账户&lt;/nsrmc&gt;            &lt;grnsrsbh xsi:nil=\"true\"/&gt;            &lt;grmc xsi:nil=\"true\"/&gt;            &lt;dcsxDm&gt;&lt;/dcsxDm&gt;            &lt;swryDm xsi:nil=\"true\"/&gt;            &lt;wszg&gt;被撤销金融机构接收债权、清偿债务签订的产权转移书据免征印花税2017-01-01至2018-12-31&lt;/wszg&gt;            &lt;jsrDm&gt;244dzswj_wb&lt;/jsrDm&gt;            &lt;jsrq&gt;2017-09-13&lt;/jsrq&gt;            &lt;bctdsfehj&gt;1.0&lt;/bctdsfehj&gt;            &lt;ktje xsi:nil=\"true\"/&gt;            &lt;jzjtwsbz&gt;N&lt;/jzjtwsbz&gt;            &lt;zrrdkdjbz&gt;0&lt;/zrrdkdjbz&gt;            &lt;sfzjhm&gt;&lt;/sfzjhm&gt;            &lt;tsfqfsdm xsi:nil=\"true\"/&gt;            &lt;sfdkdj&gt;N&lt;/sfdkdj&gt;            &lt;bkjnsrsbh&gt;&lt;/bkjnsrsbh&gt;            &lt;bkjnsrmc&gt;&lt;/bkjnsrmc&gt;            &lt;bkjdjxh xsi:nil=\"true\"/&gt;        &lt;/jbxxqForm&gt;        "
				+ "&lt;tdsfmxGrid&gt;            "
				+ "&lt;tdsfmxGridlb&gt;                &lt;ydtuuid&gt;&lt;/ydtuuid&gt;                &lt;tdsfmxuuid xsi:nil=\"true\"/&gt;                &lt;tdsfuuid xsi:nil=\"true\"/&gt;                &lt;ydtlyuuid&gt;65C8E1C4726B547CB3A528C720D0191B&lt;/ydtlyuuid&gt;                &lt;zsuuid&gt;7DC30EC7679036F0424CD201AA69BB10&lt;/zsuuid&gt;                &lt;yzpzxh&gt;10024417000000001626&lt;/yzpzxh&gt;                &lt;dzsphm&gt;320170309000000003&lt;/dzsphm&gt;                &lt;pzzlDm&gt;000001011&lt;/pzzlDm&gt;                &lt;pzzgDm&gt;2441011142&lt;/pzzgDm&gt;                &lt;pzhm&gt;22104434&lt;/pzhm&gt;                &lt;je&gt;0.0&lt;/je&gt;                &lt;djsjsxDm&gt;99&lt;/djsjsxDm&gt;                &lt;sksxDm&gt;0101&lt;/sksxDm&gt;                &lt;skzlDm&gt;10&lt;/skzlDm&gt;                &lt;jkfsrq&gt;2017-03-09&lt;/jkfsrq&gt;                &lt;rkrq&gt;2017-03-09&lt;/rkrq&gt;                &lt;ssyhlxDm&gt;&lt;/ssyhlxDm&gt;                &lt;hzytdje xsi:nil=\"true\"/&gt;                &lt;zsxmDm&gt;10111&lt;/zsxmDm&gt;                &lt;zspmDm&gt;101110101&lt;/zspmDm&gt;                &lt;skssqq&gt;2017-02-01&lt;/skssqq&gt;                &lt;skssqz&gt;2017-02-28&lt;/skssqz&gt;                &lt;se&gt;33.3&lt;/se&gt;                &lt;djzclxDm&gt;900&lt;/djzclxDm&gt;                &lt;hyDm&gt;5310&lt;/hyDm&gt;                &lt;ljytdje&gt;2.0&lt;/ljytdje&gt;                &lt;syktdje&gt;31.3&lt;/syktdje&gt;                &lt;bctdse&gt;1.0&lt;/bctdse&gt;                &lt;jslxqsrq&gt;&lt;/jslxqsrq&gt;                &lt;yskmDm&gt;1011119&lt;/yskmDm&gt;                &lt;ysfpblDm&gt;24440001&lt;/ysfpblDm&gt;                &lt;ssjmxzdlDm&gt;08&lt;/ssjmxzdlDm&gt;                &lt;ssjmxzxlDm&gt;15&lt;/ssjmxzxlDm&gt;                &lt;ssjmxzhzDm&gt;0009081516&lt;/ssjmxzhzDm&gt;                &lt;jmfsDm xsi:nil=\"true\"/&gt;                &lt;skgkDm&gt;2440983001&lt;/skgkDm&gt;                &lt;skssswjgDm&gt;24406060000&lt;/skssswjgDm&gt;                &lt;jdxzDm&gt;440606101&lt;/jdxzDm&gt;                &lt;zgswskfjDm&gt;24406060700&lt;/zgswskfjDm&gt;                &lt;sjgsdq&gt;24406060700&lt;/sjgsdq&gt;                &lt;grktdsf xsi:nil=\"true\"/&gt;                &lt;zrrDkdjSe xsi:nil=\"true\"/&gt;                &lt;djfsrq&gt;&lt;/djfsrq&gt;                &lt;jmtse xsi:nil=\"true\"/&gt;                &lt;zszmDm&gt;&lt;/zszmDm&gt;                &lt;yhpzuuid&gt;6BF3CF5B7B7505DA4453A76352ED29F4&lt;/yhpzuuid&gt;                &lt;jmlxDm&gt;2&lt;/jmlxDm&gt;                &lt;yydtlyuuid xsi:nil=\"true\"/&gt;            &lt;/tdsfmxGridlb&gt;"
				+ "        &lt;/tdsfmxGrid&gt;        "
				+ "&lt;nsrjmxxGrid&gt;            &lt;nsrjmxxGridlb&gt;                "
				+ "&lt;zsxmDm&gt;10111&lt;/zsxmDm&gt;                &lt;zspmDm&gt;101110101&lt;/zspmDm&gt;                &lt;ssyhlxDm xsi:nil=\"true\"/&gt;"
				+ "                &lt;jmqxq&gt;2017-01-01 00:00:00&lt;/jmqxq&gt;                &lt;jmqxz&gt;2018-12-31 00:00:00&lt;/jmqxz&gt;                "
				+ "&lt;ssjmxzdlDm&gt;08&lt;/ssjmxzdlDm&gt;                &lt;ssjmxzxlDm&gt;15&lt;/ssjmxzxlDm&gt;                &lt;ssjmxzhzDm&gt;0009081516&lt;/ssjmxzhzDm&gt;                "
				+ "&lt;yhpzuuid&gt;6BF3CF5B7B7505DA4453A76352ED29F4&lt;/yhpzuuid&gt;                &lt;jmlxDm&gt;2&lt;/jmlxDm&gt;                &lt;jmfsDm&gt;&lt;/jmfsDm&gt;                "
				+ "&lt;jmzlxDm&gt;02&lt;/jmzlxDm&gt;                &lt;jzfd xsi:nil=\"true\"/&gt;                &lt;jzsl xsi:nil=\"true\"/&gt;                &lt;jzed xsi:nil=\"true\"/&gt;            &lt;/nsrjmxxGridlb&gt;        &lt;/nsrjmxxGrid&gt;    &lt;/lrtdsfxxVO&gt;"
				+ "    &lt;djxh&gt;10124406020000002350&lt;/djxh&gt;&lt;/taxML&gt;</request><xlhId>HWSEALDEMO**</xlhId></DzswjYspQtxxVO>";

		return hzxml;
	}

	/**
	 * Builds one escaped tdsfmxGridlb element per detail row, in list order; an empty list returns
	 * an empty string and leaves tdsfmxGrid empty. ydtuuid, tdsfmxuuid and tdsfuuid all take sxid;
	 * each lookup turns null into an empty string. The je and se elements both take the row's
	 * "se", bctdse takes "bctsfe", and djfsrq repeats rkrq. Rows loaded from saved data carry
	 * "bctsfe" because loadTaxDetails copies bctdse into it.
	 */
	private String buildTdsfmxXml() {
		String sb = "";
		Map<String, Object> map ;
		for (int i = 0; i < tdsfmxList.size(); i++) {
			map = tdsfmxList.get(i);
			sb += "&lt;tdsfmxGridlb&gt;&lt;ydtuuid&gt;"
			+sxid+"&lt;/ydtuuid&gt;&lt;tdsfmxuuid&gt;"+sxid+"&lt;/tdsfmxuuid&gt;&lt;tdsfuuid&gt;"+sxid+"&lt;/tdsfuuid&gt;" +
					"&lt;ydtlyuuid&gt;"
					+(map.get("ydtlyuuid") == null ? "" : map.get("ydtlyuuid"))
					+"&lt;/ydtlyuuid&gt;&lt;zsuuid&gt;"
					+(map.get("zsuuid") == null ? "" : map.get("zsuuid"))
					+"&lt;/zsuuid&gt;&lt;yzpzxh&gt;"
					+(map.get("yzpzxh") == null ? "" : map.get("yzpzxh"))
					+"&lt;/yzpzxh&gt;&lt;dzsphm&gt;"
					+(map.get("dzsphm") == null ? "" : map.get("dzsphm"))
					+"&lt;/dzsphm&gt;&lt;pzzlDm&gt;"
					+(map.get("pzzlDm") == null ? "" : map.get("pzzlDm"))
					+"&lt;/pzzlDm&gt;&lt;pzzgDm&gt;"
					+(map.get("pzzgDm") == null ? "" : map.get("pzzgDm"))
					+"&lt;/pzzgDm&gt;&lt;pzhm&gt;"
					+(map.get("pzhm") == null ? "" : map.get("pzhm"))
					+"&lt;/pzhm&gt;&lt;je&gt;"
					+(map.get("se") == null ? "" : map.get("se"))
					+"&lt;/je&gt;&lt;djsjsxDm&gt;"
					+(map.get("djsjsxDm") == null ? "" : map.get("djsjsxDm"))
					+"&lt;/djsjsxDm&gt;&lt;sksxDm&gt;"
					+(map.get("sksxDm") == null ? "" : map.get("sksxDm"))
					+"&lt;/sksxDm&gt;&lt;skzlDm&gt;"
					+(map.get("skzlDm") == null ? "" : map.get("skzlDm"))
					+"&lt;/skzlDm&gt;&lt;jkfsrq&gt;"
					+(map.get("jkfsrq") == null ? "" : map.get("jkfsrq"))
					+"&lt;/jkfsrq&gt;&lt;rkrq&gt;"
					+(map.get("rkrq") == null ? "" : map.get("rkrq"))
					+"&lt;/rkrq&gt;&lt;ssyhlxDm&gt;&lt;/ssyhlxDm&gt;" +
					"&lt;hzytdje&gt;&lt;/hzytdje&gt;" +
					"&lt;zsxmDm&gt;"
					+(map.get("zsxmDm") == null ? "" : map.get("zsxmDm"))
					+"&lt;/zsxmDm&gt;&lt;zspmDm&gt;"
					+(map.get("zspmDm") == null ? "" : map.get("zspmDm"))
					+"&lt;/zspmDm&gt;&lt;skssqq&gt;"
					+(map.get("skssqq") == null ? "" : map.get("skssqq"))
					+"&lt;/skssqq&gt;&lt;skssqz&gt;"
					+(map.get("skssqz") == null ? "" : map.get("skssqz"))
					+"&lt;/skssqz&gt;&lt;se&gt;"
					+(map.get("se") == null ? "" : map.get("se"))
					+"&lt;/se&gt;&lt;djzclxDm&gt;"
					+(map.get("djzclxDm") == null ? "" : map.get("djzclxDm"))
					+"&lt;/djzclxDm&gt;&lt;hyDm&gt;"
					+(map.get("hyDm") == null ? "" : map.get("hyDm"))
					+"&lt;/hyDm&gt;&lt;ljytdje&gt;"
					+(map.get("ljytdje") == null ? "" : map.get("ljytdje"))
					+"&lt;/ljytdje&gt;&lt;syktdje&gt;"
					+(map.get("syktdje") == null ? "" : map.get("syktdje"))
					+"&lt;/syktdje&gt;&lt;bctdse&gt;"
					+(map.get("bctsfe") == null ? "" : map.get("bctsfe"))
					+"&lt;/bctdse&gt;&lt;jslxqsrq&gt;&lt;/jslxqsrq&gt;&lt;yskmDm&gt;"
					+(map.get("yskmDm") == null ? "" : map.get("yskmDm"))
					+"&lt;/yskmDm&gt;&lt;ysfpblDm&gt;"
					+(map.get("ysfpblDm") == null ? "" : map.get("ysfpblDm"))
					+"&lt;/ysfpblDm&gt;&lt;ssjmxzdlDm&gt;"
					+(map.get("ssjmxzdlDm") == null ? "" : map.get("ssjmxzdlDm"))
					+"&lt;/ssjmxzdlDm&gt;&lt;ssjmxzxlDm&gt;"
					+(map.get("ssjmxzxlDm") == null ? "" : map.get("ssjmxzxlDm"))
					+"&lt;/ssjmxzxlDm&gt;&lt;ssjmxzhzDm&gt;"
					+(map.get("ssjmxzhzDm") == null ? "" : map.get("ssjmxzhzDm"))
					+"&lt;/ssjmxzhzDm&gt;&lt;jmfsDm&gt;&lt;/jmfsDm&gt;&lt;skgkDm&gt;"
					+(map.get("skgkDm") == null ? "" : map.get("skgkDm"))
					+"&lt;/skgkDm&gt;&lt;skssswjgDm&gt;"
					+(map.get("skssswjgDm") == null ? "" : map.get("skssswjgDm"))
					+"&lt;/skssswjgDm&gt;&lt;jdxzDm&gt;"
					+(map.get("jdxzDm") == null ? "" : map.get("jdxzDm"))
					+"&lt;/jdxzDm&gt;&lt;zgswskfjDm&gt;"
					+(map.get("zgswskfjDm") == null ? "" : map.get("zgswskfjDm"))
					+"&lt;/zgswskfjDm&gt;&lt;lrrDm&gt;&lt;/lrrDm&gt;" +
					"&lt;lrrq&gt;&lt;/lrrq&gt;" +
					"&lt;xgrDm&gt;&lt;/xgrDm&gt;" +
					"&lt;xgrq&gt;&lt;/xgrq&gt;" +
					"&lt;sjgsdq&gt;&lt;/sjgsdq&gt;" +
					"&lt;grktdsf&gt;&lt;/grktdsf&gt;" +
					"&lt;zrrDkdjSe&gt;&lt;/zrrDkdjSe&gt;" +
					"&lt;djfsrq&gt;"+(map.get("rkrq") == null ? "" : map.get("rkrq"))
			+"&lt;/djfsrq&gt;&lt;/tdsfmxGridlb&gt;";
		}
		// The loop uses tdsfmxList as it stands, so this must run after the list is set, either in
		// onHiddenChanged or in loadTaxDetails.
		return sb;
	}

	/**
	 * Builds the parameters for the pre-application PDF and re-derives both totals. Each row gives
	 * a map under "gridlb" whose keys carry a 1-based suffix, so the first row gives sz1, pmmc1,
	 * skssqq1, sphm1 and sjje1. Example: rows with se "33.3" and "12" and bctsfe "1.0" and null
	 * give sqtdse 33.3 + 12.0 = 45.3 and bctTotal 1.0 + 0.0 = 1.0. The header goes in as an XML
	 * fragment string, and XmlUtils.toXml serialises the form and grid pair under the "params" key
	 * next to a fixed formId.
	 */
	private Map<String, Object> buildYsqParams() {
		Map<String, Object> form = new HashMap<String, Object>();
		List<Map<String,Object>> grid = new ArrayList<Map<String,Object>>();
		Map<String,Object> cfmap , tdmap;
		int j;
		// 每次生成时重新累计合计金额
		sqtdse = 0;
		bctTotal = 0;
		for (int i = 0; i < tdsfmxList.size(); i++) {
			cfmap = new HashMap<String, Object>();
			if (tdsfmxList.get(i).get("se")==null) {
				seText = "0.00";
			}else{
				// Spaces are removed before parsing, so " 12.50 " parses as 12.50; any other
				// non-numeric text makes Double.valueOf throw NumberFormatException.
				seText = tdsfmxList.get(i).get("se").toString().replace(" ", "");
			}
			sqtdse += Double.valueOf(seText);

			if (tdsfmxList.get(i).get("bctsfe")==null) {
				bctsfeText = "0.00";
			}else{
				bctsfeText = tdsfmxList.get(i).get("bctsfe").toString().replace(" ", "");
			}
			bctTotal += Double.valueOf(bctsfeText);

			j = i+1;
			// zsxmDmMc and zspmDmMc are name fields that the loadDmNames translation lists as its
			// targets; without them the tax type and item columns are empty.
			cfmap.put("sz"+j, tdsfmxList.get(i).get("zsxmDmMc") == null ? "" : tdsfmxList.get(i).get("zsxmDmMc").toString());
			cfmap.put("pmmc"+j, tdsfmxList.get(i).get("zspmDmMc") == null ? "" : tdsfmxList.get(i).get("zspmDmMc").toString());
			// Keeps the first seven characters, so a yyyy-MM-dd period start becomes yyyy-MM; a
			// value shorter than seven characters throws StringIndexOutOfBoundsException.
			cfmap.put("skssqq"+j, tdsfmxList.get(i).get("skssqq") == null ? "" : tdsfmxList.get(i).get("skssqq").toString().substring(0, 7));
			cfmap.put("sphm"+j, tdsfmxList.get(i).get("dzsphm") == null ? "" : tdsfmxList.get(i).get("dzsphm").toString());
			cfmap.put("sjje"+j, tdsfmxList.get(i).get("se") == null ? "" : tdsfmxList.get(i).get("se"));
			tdmap = new HashMap<String, Object>();
			tdmap.put("gridlb", cfmap);
			grid.add(tdmap);
		}

		// yhmap is filled but not placed in the returned map; the PDF form gets the same values
		// through xmlStr below.
		Map<String,Object> yhmap = new HashMap<String, Object>();
		yhmap.put("nsrmc", nsrmcView.getText().toString());
		yhmap.put("nsrsbh", nsrsbhView.getText().toString());
		yhmap.put("sqrq", sqrqView.getText().toString());
		yhmap.put("sqrmc", nsrmcView.getText().toString());
		yhmap.put("yhmc", extraMap.get(rkjmdtssqCode.yhmc)==null ? "" : extraMap.get(rkjmdtssqCode.yhmc));
		yhmap.put("zhmc", extraMap.get(rkjmdtssqCode.zhmc)==null ? "" : extraMap.get(rkjmdtssqCode.zhmc));
		yhmap.put("yhzh", extraMap.get(rkjmdtssqCode.yhzh)==null ? "" : extraMap.get(rkjmdtssqCode.yhzh));
		yhmap.put("dtsfyylx",  extraMap.get(rkjmdtssqCode.dtsfyylx)==null ? "" : extraMap.get(rkjmdtssqCode.dtsfyylx));
		yhmap.put("hj", sqtdse);
		yhmap.put("sqtsje", bctTotal);

		// The form part is a bare sequence of elements with no root, built from the header views,
		// the two fresh totals and the basic map.
		String xmlStr = "<zhmc>"+(extraMap.get(rkjmdtssqCode.zhmc)==null ? "" : extraMap.get(rkjmdtssqCode.zhmc))+"</zhmc>"
				+"<nsrsbh>"+nsrsbhView.getText().toString()+"</nsrsbh>"
				+"<hj>"+sqtdse+"</hj>"
				+"<yhmc>"+(extraMap.get(rkjmdtssqCode.yhmc)==null ? "" : extraMap.get(rkjmdtssqCode.yhmc))+"</yhmc>"
				+"<sqtsje>"+bctTotal+"</sqtsje>"
				+"<sqrq>"+sqrqView.getText().toString()+"</sqrq>"
				+"<dtsfyylx>"+(extraMap.get(rkjmdtssqCode.dtsfyylx)==null ? "" : extraMap.get(rkjmdtssqCode.dtsfyylx))+"</dtsfyylx>"
				+"<sqrmc>"+nsrmcView.getText().toString()+"</sqrmc>"
				+"<yhzh>"+(extraMap.get(rkjmdtssqCode.yhzh)==null ? "" : extraMap.get(rkjmdtssqCode.yhzh))+"</yhzh>"
				+"<nsrmc>"+nsrmcView.getText().toString()+"</nsrmc>";

		// The form and grid pair is converted to XML as a whole, so the grid rows sit beside the
		// form fragment in one string.
		Map<String,Object> ysqpdf = new HashMap<String, Object>();
		ysqpdf.put("form", xmlStr);
		ysqpdf.put("grid", grid);

		Map<String,Object> ysqpdf2 = new HashMap<String, Object>();
		ysqpdf2.put("formId", "071008003");
		ysqpdf2.put("params", XmlUtils.toXml(ysqpdf));
		return ysqpdf2;
	}

	/**
	 * Creates a new shared holder, fills the header from the cached registration record, opens the
	 * progress dialog and starts the check chain; the dialog stays up until a later step dismisses
	 * it.
	 */
	private void initData() {
		rkjmdtssqCode = new RkjmdtssqCode();  // 存放app退税申请相关信息
		nsrmcView.setText(nsrdjxx.getNsrmc());
		nsrsbhView.setText(nsrdjxx.getNsrsbh());
		sqrqView.setText(DateUtils.getToday());

		AnimDialogHelper.alertProgressMessage(getActivity());
		checkTaxRecord();
	}

	/**
	 * 查询纳税人税收减免备案信息，无备案信息时不允许申请。
	 */
	private void checkTaxRecord() {
		// The service code D6666 is used with a tranId naming the back-end transaction and "s"
		// carrying the XML query body.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<djxh>"+nsrdjxx.getDjxh()+"</djxh>");
		params.put("tranId", "SWZJ.HXZG.YH.CXNSRSSJMBAXXDJXH");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object data) {
				// A filing exists only when jmsspjgGrid holds a jmsspjgGridlb entry; only then
				// does the arrears check start, otherwise an alert ends the page.
				if (data != null) {
					Map<String, Object> map = (Map<String, Object>) data;
					if (map.get("jmsspjgGrid") != null
							&& ((Map<String, Object>) map.get("jmsspjgGrid")).get("jmsspjgGridlb") != null) {
						djxxValid = true;
						checkWqjq();
					} else {
						djxxValid = false;
						showAlertDialog("该纳税人没有税收减免备案信息，不允许做入库减免退税申请!");
					}
				} else {
					djxxValid = false;
					showAlertDialog("该纳税人没有税收减免备案信息，不允许做入库减免退税申请!");
				}
			}

			// On a call error the base handler handles the message and the dialog is closed, but
			// djxxValid stays at its prior value.
			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
				AnimDialogHelper.dismiss();
			}
		});
	}

	/**
	 * 欠缴情况查询服务:判断该户是否有未完全结清的欠缴记录信息。
	 */
	private void checkWqjq() {
		// The opposite test to the filing check: a present nsrwqjxxGridlb means arrears exist and
		// the application is refused.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		params.put("tranId", "SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object data) {
				if (data != null) {
					Map<String, Object> map = (Map<String, Object>) data;
					if (map.get("nsrwqjxxGrid") != null
							&& ((Map<String, Object>) map.get("nsrwqjxxGrid")).get("nsrwqjxxGridlb") != null) {
						djxxValid = false;
						showAlertDialog("该纳税人存在欠税信息，不允许做入库减免退税申请!");
					} else {
						djxxValid = true;
						// 调用接口校验
						TysljkUtils.queryTysljk(getActivity(), djxh, lcswsxDm, slswsxDm, new TysljkUtils.onJkResultListener() {
							@Override
							public void onResult(boolean passed) {
								tysljkPassed = passed;
								// 已有事项ID时加载已保存的申请数据，否则生成新的事项ID
								Bundle data3 = mActivity.getIntent().getExtras();
								// An sxid in the hosting Intent means an earlier draft: spaces are
								// removed and its saved data is loaded, which keeps the dialog
								// open. Without one a new id is generated and loading ends here.
								if (data3 != null && data3.containsKey("sxid")) {
									sxid = data3.getString("sxid").toString().replace(" ", "");
									loadTaxDetails();
								} else {
									sxid = PbUtils.generateUuid();
									AnimDialogHelper.dismiss();
								}
							}
						});
					}
				} else {
					// A null response is treated like "no arrears" and follows the same path as
					// the branch above.
					djxxValid = true;
					// 调用接口校验
					TysljkUtils.queryTysljk(getActivity(), djxh, lcswsxDm, slswsxDm, new TysljkUtils.onJkResultListener() {
						@Override
						public void onResult(boolean passed) {
							tysljkPassed = passed;
							// 已有事项ID时加载已保存的申请数据，否则生成新的事项ID
							Bundle data3 = mActivity.getIntent().getExtras();
							if (data3 != null && data3.containsKey("sxid")) {
								sxid = data3.getString("sxid").toString().replace(" ", "");
								loadTaxDetails();
							} else {
								sxid = PbUtils.generateUuid();
								AnimDialogHelper.dismiss();
							}
						}
					});
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
				AnimDialogHelper.dismiss();
			}
		});
	}

	/**
	 * 提示对话框，确认后关闭当前页面
	 */
	private void showAlertDialog(String dialogTips) {
		AnimDialogHelper.dismiss();
		AnimAlertDialog dialog = AnimDialogHelper.alertConfirmMessage(getActivity(), dialogTips,
				new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						dialog.dismiss();
						getActivity().finish();
					}
				});
		dialog.show();
	}

	/**
	 * 按事项ID加载已保存的退税申请数据
	 */
	private void loadTaxDetails() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<sxid>" + sxid + "</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object data) {
				if (data != null) {
					Map<String, Object> data2 = (Map<String, Object>) data;
					if (data2.get("DzswjYspXmlsjbVO") != null) {
						data2 = (Map<String, Object>) data2.get("DzswjYspXmlsjbVO");
						if (data2.get("yspzXmlsj") != null) {
							data2 = (Map<String, Object>) data2.get("yspzXmlsj");
							if (data2.get("lrtdsfxxVO") != null) {
								data2 = (Map<String, Object>) data2.get("lrtdsfxxVO");
								if(data2.get("jbxxqForm") != null){
									Map<String, Object> jbxxqFormMap = (Map<String, Object>) data2.get("jbxxqForm");
									if (jbxxqFormMap!=null) {

										extraMap = new HashMap<String, Object>();
										// Each saved field is copied under its RkjmdtssqCode key,
										// with null stored as an empty string; tdsfyjwszg goes
										// under codeKey, which is the key onHiddenChanged tests
										// for completion.
										extraMap.put(rkjmdtssqCode.yhyywdDm, jbxxqFormMap.get("yhyywdDm")==null ? "" : jbxxqFormMap.get("yhyywdDm"));
										extraMap.put(rkjmdtssqCode.zhmc, jbxxqFormMap.get("zhmc")==null ? "" : jbxxqFormMap.get("zhmc"));
										extraMap.put(rkjmdtssqCode.yhzh, jbxxqFormMap.get("yhzh")==null ? "" : jbxxqFormMap.get("yhzh"));
										extraMap.put(rkjmdtssqCode.tdsfyylxDm, jbxxqFormMap.get("tdsfyylxDm")==null ? "" : jbxxqFormMap.get("tdsfyylxDm"));
										extraMap.put(rkjmdtssqCode.codeKey, jbxxqFormMap.get("tdsfyjwszg")==null ? "" : jbxxqFormMap.get("tdsfyjwszg"));
										// The two fixed codes are seeded to match the values
										// buildSxXml always sends.
										extraMap.put(rkjmdtssqCode.ttsjlxDm, "02");
										extraMap.put(rkjmdtssqCode.tdsfsDm, "1");
										rkjmdtssqCode.setExtraMap(extraMap);

										tsjbxxView.setText("已完成");
										tsjbxxView.setTextColor(getResources().getColor(R.color.T5));
									}else{
										AnimDialogHelper.dismiss();
									}
								}else{
									AnimDialogHelper.dismiss();
								}

								// The detail grid is read even when jbxxqForm was missing, so a
								// draft can restore rows without basic data; in that case the
								// dialog may be dismissed before translation starts.
								if (data2.get("tdsfmxGrid")!=null) {
									Map<String,Object> tdsfmxGridMap = (Map<String, Object>) data2.get("tdsfmxGrid");
									if (tdsfmxGridMap.get("tdsfmxGridlb") != null) {
										// getListValue is used so the rows can be handled as a
										// list of maps.
										List<Map<String,Object>> tdsfmxGridList = JSONUtils.getListValue(tdsfmxGridMap, "tdsfmxGridlb");
										if (tdsfmxGridList != null) {
											for (int i = 0; i < tdsfmxGridList.size(); i++) {
												// Copies the saved bctdse into bctsfe, the key
												// buildYsqParams and buildTdsfmxXml read; without it
												// the reloaded refund amounts count as 0.00 in the
												// total and go out empty in the XML.
												tdsfmxGridList.get(i).put("bctsfe", tdsfmxGridList.get(i).get("bctdse"));
											}
											if (tdsfmxGridList.size() > 0) {
												tsmxView.setText("已完成");
												tsmxView.setTextColor(getResources().getColor(R.color.T5));
											}
											tdsfmxList = tdsfmxGridList;
										}
										// The holder gets the list even when it is null, and the
										// same list goes to translation.
										rkjmdtssqCode.setExtraList(tdsfmxGridList);
										/* 查询明细中各代码对应的名称 */
										loadDmNames(tdsfmxGridList);
									}else{
										AnimDialogHelper.dismiss();
									}

								}else {
									AnimDialogHelper.dismiss();
								}
							}else{
								AnimDialogHelper.dismiss();
							}
						}else{
							AnimDialogHelper.dismiss();
						}
					}else{
						AnimDialogHelper.dismiss();
					}
				}else{
					AnimDialogHelper.dismiss();
				}
			}
		});
	}

	/**
	 * Translates the codes in each detail row into display names. The four arrays are parallel,
	 * twelve entries each: index k names the dictionary table, the row field with the code, the
	 * dictionary's code column, and the row field to receive the name. For index 0, a row's zsxmDm
	 * is looked up in dm_gy_zsxm by zsxm_dm and the name lands in zsxmDmMc, which buildYsqParams
	 * shows as sz1, sz2 and so on. On success the chain moves on to loadOrgDict.
	 */
	private void loadDmNames(List<Map<String, Object>> tdsfmxGridList) {
		if (tdsfmxGridList == null || tdsfmxGridList.size() <= 0) {
			AnimDialogHelper.dismiss();
		}
		String[] item = { "dm_gy_zsxm", "dm_gy_zspm", "cs_pz_pzzgb", "dm_gy_yskm ", "dm_gy_ysfpbl ", "dm_gy_gk ",
				"dm_gy_ssjmxzdl", "dm_gy_ssjmxzxl", "dm_gy_ssjmxz","dm_yh_jmlx","dm_zs_sksx","dm_zs_skzl" };
		String[] itemCodes = { "zsxmDm", "zspmDm", "pzzgDm", "yskmDm", "ysfpblDm", "skgkDm", "ssjmxzdlDm",
				"ssjmxzxlDm", "ssjmxzhzDm","jmlxDm","sksxDm","skzlDm" };
		String[] dmField = { "zsxm_dm", "zspm_dm", "pzzg_dm", "yskm_dm", "ysfpbl_dm", "skgk_dm", "ssjmxzdl_dm",
				"ssjmxzxl_dm", "ssjmxz_dm","jmlx_dm","SKSX_dm","skzl_dm" };
		String[] dmNameField = { "zsxmDmMc", "zspmDmMc", "pzzgMc", "yskmDmMc", "ysfpblDmMc", "skgkDmMc",
				"ssjmxzdlDmMc", "ssjmxzxlDmMc", "ssjmxzhzDmMc", "jmlxDmMc" , "sksxDmMc", "skzlDmMc"};
		WdsbUtils.translateDmFields(mActivity, item, itemCodes, dmField, dmNameField,
				tdsfmxGridList, new DMUtils.OnDmFinishListener() {

					@Override
					public void onFinish(Map<String, Object> data) {
						loadOrgDict();
					}

					@Override
					public void onFail(RemoteServiceInvokeError error, String msg) {
						AnimDialogHelper.dismiss();
					}
				});
	}

	/**
	 * Queries the tax-authority dictionary tree through service D10609, keyed by the taxpayer's
	 * authority code with length "0"; the "data" list it returns goes on to loadDetailTypes, and
	 * any miss or error closes the dialog.
	 */
	private void loadOrgDict() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tableName", "dm_gy_swjg");
		params.put("treeName", "SJSWJG_DM");
		params.put("name", "swjg_dm");
		params.put("value", nsrdjxx.getZgswjDm());
		params.put("length", "0");

		RemoteServiceInvoker.invokeService("D10609", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object data) {
				if (data != null) {
					Map<String, Object> orgDict = (Map<String, Object>) data;
					if (orgDict.get("data") != null) {
						List<Map<String, Object>> dmList = JSONUtils.getListValue(orgDict, "data");
						loadDetailTypes(dmList);
					}else{
						AnimDialogHelper.dismiss();
					}
				}else{
					AnimDialogHelper.dismiss();
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
				AnimDialogHelper.dismiss();
			}
		});
	}

	/**
	 * Asks DMUtils for the dm_pz_pzzl dictionary, passing the authority list from loadOrgDict as
	 * the pzhsjg_dm argument. The request is one RequestMapBean with an empty parameter list
	 * inside a "value" list.
	 */
	private void loadDetailTypes(List<Map<String, Object>> dmList2) {
		List<String> dmList = new ArrayList<String>();
		dmList.add("dm_pz_pzzl");
		List<Map<String, Object>> valueDmInfo = new ArrayList<Map<String, Object>>();
		List<RequestMapBean> requestMapList = new ArrayList<RequestMapBean>();
		RequestMapBean requestMapBean = new RequestMapBean();
		requestMapBean.setParam(valueDmInfo);
		requestMapBean.setDname(dmList.get(0));
		requestMapList.add(requestMapBean);
		Map<String, Object> value = new HashMap<String, Object>();
		value.put("value", requestMapList);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("pzhsjg_dm", dmList2);

		DMUtils.queryDictByMapWithArgs(getActivity(), value, map2, new DMUtils.InitData() {

			@Override
			public void onResult(Object obj) {
				Map<String, Object> dataMap = (Map<String, Object>) obj;
				if (dataMap == null || dataMap.size() <= 0) {
					return;
				}
				// The JSON round trip turns the result into plain maps and lists so the casts
				// below work. The first element of "value" is the dm_pz_pzzl entry, and its "data"
				// list becomes the holder's detail list before the dialog closes, ending the
				// loading chain.
				String type = JSONUtils.toJson(dataMap);// toJson
				Map<String, Object> map2 = JSONUtils.parseMap(type);// fromJson
				Object value = (Object) map2.get("value");
				ArrayList map_value = (ArrayList) value;
				Map<String, Object> dm_pz_pzzl = (Map<String, Object>) map_value.get(0);
				List<Map<String, Object>> dzklData = (List<Map<String, Object>>) dm_pz_pzzl.get("data");
				rkjmdtssqCode.setDetailList(dzklData);
				AnimDialogHelper.dismiss();
			}
		});
	}

	/**
	 * Gives other screens the shared holder; it is null before the first createViewImpl and after
	 * onDestroy.
	 */
	public static RkjmdtssqCode getData() {
		return rkjmdtssqCode;
	}

	/**
	 * Clears the static holder so no data carries over to the next application and the holder is
	 * not kept alive once the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		rkjmdtssqCode = null;
	}

}
