/*
 * Shows a PDF preview of a tax declaration form that the server renders, and submits the whole
 * declaration as one XML string. On creation the screen copies its Intent extras into fields and
 * asks remote service D1011 for the server date. Only in that callback does it choose what to
 * preview and request the PDF from D1004, which it draws into llPdf. Without a scheduleName extra
 * it previews the main form and offers submit and a schedule picker. Picking schedule 1 or 3
 * restarts this same activity with scheduleName set, and that instance shows a back-only preview
 * of the schedule. Submit builds the XML from the serialized entities, the global taxpayer record
 * and the server date, posts it through D6666, and then sends the user to the main screen or to
 * the payment screen with the returned pzxh.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbBzssrFbOneVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbJmsdseFbThreeVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SbQysdsczzsyjdsbQcsVO;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.tools.PopupWindowTool;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

//企业所得税月（季）度预缴申报表预览及提交
public class QysdsczzsSbblist_Show_Activity extends BaseActivity implements View.OnClickListener{

	/**
	 * Holds the dialog opened by showProgressMessage and is shared by the PDF request and the
	 * submit request. dismissProgress closes it and resets the field to null, so a later dismiss
	 * call finds nothing and does nothing.
	 */
	private ProgressDialog progressDialog;
	// 基础信息对象
	private Nsrdjxx nsrdjxx;
	/**
	 * Injected by ViewUtils.inject in onCreate. loadPreviewParams makes it visible only in
	 * main-form mode, and a click on it starts the submission through onClick.
	 */
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;

	/**
	 * Container into which PbUtils.showPdfReaderInLayout draws the PDF returned by D1004, in both
	 * main-form and schedule mode.
	 */
	@ViewInject(R.id.ll_pdf)
	private LinearLayout llPdf;

	/**
	 * Opens the schedule popup. It is hidden in schedule mode, so a schedule preview cannot open
	 * yet another schedule from itself.
	 */
	@ViewInject(R.id.iv_choose_list_type)
	private ImageView ivChooseListType;

	/**
	 * Finishes the activity. It is visible only in schedule mode, where it takes the place of the
	 * submit button, so closing the schedule preview returns to the screen that launched it.
	 */
	@ViewInject(R.id.btn_back_comfirm)
	private Button btnBackConfirm;

	/**
	 * Main-form values from the SbxxResult extra. submitDeclaration calls dozens of its getters,
	 * and the text of getYbtsdseLj decides which success dialog appears. It must therefore be
	 * non-null before submit, or the first getter call throws NullPointerException.
	 */
	private SbQysdsczzsyjdsbQcsVO qcsInfo;

	/**
	 * Schedule 1 values from the SbxxFb1Result extra. It may be null, in which case buildFb1Xml
	 * writes a complete block filled with 0.00 instead.
	 */
	private SBQysdsczzsyjdsbBzssrFbOneVO bzssrFbOneInfo;

	/**
	 * Schedule 3 values from the SbxxFb3Result extra. It may be null, in which case buildFb3Xml
	 * writes the zero-filled template instead.
	 */
	private SBQysdsczzsyjdsbJmsdseFbThreeVO jmsdseFbThreeInfo;

	/**
	 * Period start string from the ssqqStr extra, stored as received. At submit every slash
	 * becomes a dash before it is written into skssqq.
	 */
	private String ssqqStart;

	/**
	 * Period end string from the ssqzStr extra. Like the start, its slashes are replaced by dashes
	 * only when it is written into skssqq's partner element skssqz.
	 */
	private String ssqzStart;

	/**
	 * The same file name is passed with every D1004 result, for both the main form and any
	 * schedule preview.
	 */
	private String pdfFileName = "qysdsczzssbb.pdf";

	/**
	 * First ten characters of the server date from D1011. It is null until that callback runs, and
	 * submitDeclaration writes it into both sbrq1 and slrq after turning slashes into dashes.
	 */
	private String dateStr ;

	/**
	 * Main-form PDF parameters. They are read from the xmlPdfData extra in loadPreviewParams, and
	 * only when there is no scheduleName.
	 */
	private String xmlPdfData;

	/**
	 * Schedule 1 PDF parameters. In main-form mode this value is forwarded to a new instance under
	 * the same key. In that schedule instance it becomes the params sent to D1004.
	 */
	private String fb1PdfDataStr;

	/**
	 * Schedule 3 PDF parameters, handled the same way as the schedule 1 string but under the key
	 * xmlFb3PdfDataStr.
	 */
	private String fb3PdfDataStr;

	/**
	 * Popup entries, looked up by position in onItemClick. Each string must match the literals
	 * compared in loadPreviewParams and onItemClick exactly, because the chosen name travels to
	 * the new instance as scheduleName and is matched there with equals.
	 */
	private String[] scheduleNames = new String[] {  "不征税收入和税基类减免（附表1）",
			"减免所得税额明细表(附表3)" };

	/**
	 * Sets up the screen in a fixed order: layout, view injection, Intent extras, the date request
	 * and finally the click listeners. The injected fields stay null until ViewUtils.inject runs,
	 * so nothing that touches a view may move above it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_qysdsczzs_sbb_yl);
		// Fills every @ViewInject field from the inflated layout. All later uses of btnSubmit,
		// llPdf, ivChooseListType and btnBackConfirm depend on this call running first.
		ViewUtils.inject(this);
		changeTitle("申报表预览");
		// Copies the Intent extras and the global taxpayer record into fields. The date callback
		// and the submit code read those fields later, so this must run before the request below.
		startTimer();
		// Sends the D1011 date request. The PDF preview is started only from its callback, so
		// nothing is previewed until the server answers.
		forceLogout();
		// Registers this activity as the click listener for the submit, schedule and back
		// controls, which onClick then tells apart by view id.
		initStatusBarPadding();
	}

	// 读取传入的申报数据
	private void startTimer() {
		// Each getStringExtra returns null when its key is absent. openSchedule relies on that: it
		// does nothing when the string it would forward is null.
		fb1PdfDataStr = getIntent().getStringExtra("xmlFb1PdfDataStr");
		fb3PdfDataStr = getIntent().getStringExtra("xmlFb3PdfDataStr");
		// Taken from the global singleton rather than from the Intent. submitDeclaration reads
		// nsrsbh, nsrmc and djxh from it without a null check.
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		// The cast expects an SbQysdsczzsyjdsbQcsVO. A missing extra gives null, and a
		// Serializable of another type throws ClassCastException here.
		qcsInfo = (SbQysdsczzsyjdsbQcsVO) getIntent().getSerializableExtra(
				"SbxxResult");
		// A schedule 1 entity is optional: null here only switches buildFb1Xml to its zero
		// template.
		bzssrFbOneInfo = (SBQysdsczzsyjdsbBzssrFbOneVO) getIntent()
				.getSerializableExtra("SbxxFb1Result");
		// A schedule 3 entity is optional in the same way, and null switches buildFb3Xml to its
		// zero template.
		jmsdseFbThreeInfo=(SBQysdsczzsyjdsbJmsdseFbThreeVO) getIntent()
				.getSerializableExtra("SbxxFb3Result");
		// Start and end of the tax period, kept raw. They are reformatted only when the XML is
		// built.
		ssqqStart= getIntent().getStringExtra("ssqqStr");
		ssqzStart=getIntent().getStringExtra("ssqzStr");
	}


	/**
	 * Attaches onClick to the three injected controls. The fields must already be injected, or
	 * setOnClickListener throws NullPointerException.
	 */
	private void initStatusBarPadding() {
		btnSubmit.setOnClickListener(this);
		ivChooseListType.setOnClickListener(this);
		btnBackConfirm.setOnClickListener(this);
	}

	// 取服务器日期，然后加载预览
	private void forceLogout() {
		// D1011 is sent with an empty parameter map; the callback needs only the date in its
		// answer.
		Map<String, Object> params = new HashMap<String, Object>();
		RemoteServiceInvoker.invokeService("D1011", params,
				new ServiceResponseHandler(context) {
					@Override
					public void handleResult(Object obj) {
						// The response object is turned into JSON and parsed back into a Map, so
						// the nested data object can be reached through ordinary Map lookups.
						String jsonStr = JSONUtils.toJson(obj);
						Map<String, Object> map = JSONUtils.parseMap(jsonStr);
						// The response must contain data.dateStr. If the data key or the dateStr
						// key is missing, the lookup ends in NullPointerException inside this
						// callback.
						Map<String, Object> infoMap = (Map<String, Object>) map
								.get("data");
						String dateStr = infoMap.get("dateStr").toString();
						// Keeps only the first ten characters: a value shaped like yyyy/MM/dd
						// HH:mm:ss becomes yyyy/MM/dd. A string shorter than ten characters throws
						// StringIndexOutOfBoundsException. The field is assigned through the outer
						// this because the local dateStr hides it.
						QysdsczzsSbblist_Show_Activity.this.dateStr = dateStr.substring(0,10);
						// The preview starts only after the date is stored, so the two remote
						// calls always run one after the other.
						loadPreviewParams();
					}
				});
	}


	/**
	 * Chooses main-form mode or schedule mode from the scheduleName extra, fills the D1004
	 * parameters with a formId and a params string, and sets button visibility to match the mode
	 * before asking for the PDF.
	 */
	private void loadPreviewParams() {
		Map<String, Object> parmas = new HashMap<String, Object>();
			// This is non-null only when the launching Intent carried it, as the Intent built by
			// openSchedule does.
			String scheduleName = getIntent().getStringExtra("scheduleName");
			if (scheduleName!=null) {
				// The literal must equal scheduleNames[0] character for character; any difference
				// falls past this branch.
				if(scheduleName.equals("不征税收入和税基类减免（附表1）")){
					// The formId picks the schedule 1 template on the server side. The params
					// carry that schedule's data string, and both are sent to D1004 unchanged.
					parmas.put("formId", "BZSSRHSJLJMYNSSDEMXBJTMSM0001");
					parmas.put("params", fb1PdfDataStr);
				} else if(scheduleName.equals("减免所得税额明细表(附表3)")){
					parmas.put("formId", "JMSDSEMXBJTBSM0003");
					parmas.put("params", fb3PdfDataStr);
				}
			    // In schedule mode only the back button shows, so neither a submission nor a
			    // nested schedule can start from this preview. A non-null name matching neither
			    // literal also reaches this point, with an empty parameter map.
			    btnBackConfirm.setVisibility(View.VISIBLE);
				btnSubmit.setVisibility(View.GONE);
				ivChooseListType.setVisibility(View.GONE);
			} else {
				// Main-form PDF data is read here rather than in startTimer, so it is read only
				// when no schedule name was passed.
				xmlPdfData = getIntent().getStringExtra("xmlPdfData");
				parmas.put("formId", "061015003");
				parmas.put("params", xmlPdfData);
				// In main-form mode submit and the schedule picker are visible and back is hidden.
				btnBackConfirm.setVisibility(View.GONE);
				btnSubmit.setVisibility(View.VISIBLE);
				ivChooseListType.setVisibility(View.VISIBLE);
				
			}
        
		
		// Both modes end in the same PDF request, differing only in formId and params.
		generatePdf(parmas);
		
	}

	/**
	 * Closes the progress dialog if one is showing and clears the field. A second call sees null
	 * and returns without doing anything.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog=null;
		}
		
	}

	/**
	 * 生成pdf
	 */
	private void generatePdf(Map<String, Object> params) {
		// The dialog opened here is closed in handleResult, after the PDF has been placed in the
		// layout.
		showProgressMessage("正在生成PDF文件...");
		RemoteServiceInvoker.invokeService("D1004", params,
				new ServiceResponseHandler(context) {
					@Override
					public void handleResult(Object obj) {
						// Hands the raw D1004 result, the fixed file name, this activity and llPdf
						// to PbUtils, which shows the document inside that container.
						PbUtils.showPdfReaderInLayout(obj,
								2,
								pdfFileName, QysdsczzsSbblist_Show_Activity.this, llPdf);
						// The dialog is dismissed after rendering, so it covers the whole download
						// and display step.
						dismissProgress();
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String errorInfo) {
						// Failures are left to ServiceResponseHandler's own handling; this
						// override adds nothing to it.
						super.handleError(error, errorInfo);
					}
				});

	}

	//生成附表1Xml字符串
	private String buildFb1Xml(){
		// Builds the schedule 1 XML fragment that submitDeclaration wraps in bzssrhsjljmbw. It
		// always returns one qysdsyjdyjnssbFbOne element, built from the entity or from zeros.
		StringBuilder fb1XmlStr=new StringBuilder();

		// A null entity, meaning no SbxxFb1Result extra was passed, selects the zero-filled
		// branch. The submitted envelope therefore always contains this element.
		if (bzssrFbOneInfo!=null){
			fb1XmlStr.append("<qysdsyjdyjnssbFbOne>");
					// Each getter result is joined in as text. A getter that returns null
					// therefore puts the word null into the XML. Elements here are separated by
					// newlines, while the zero template below has none; the server sees only
					// whitespace differences.
					fb1XmlStr.append("<hjBq>"+bzssrFbOneInfo.getHjBq()+"</hjBq>"+"<hjLj>"+bzssrFbOneInfo.getHjLj()+"</hjLj>"+"\n"+
						"<bzssrBq>"+bzssrFbOneInfo.getBzzsrBq()+"</bzssrBq>"+"\n"+
						"<bzzsrLj>"+bzssrFbOneInfo.getBzzsrLj()+"</bzzsrLj>"+"\n"+
						"<mssrBq>"+bzssrFbOneInfo.getMssrBq()+"</mssrBq>"+"\n"+
						"<mssrLj>"+bzssrFbOneInfo.getMssrLj()+"</mssrLj>"+"\n"+
						"<gzlxsrBq>"+bzssrFbOneInfo.getGzlxsrBq()+"</gzlxsrBq>"+"\n"+
						"<gzlxsrLj>"+bzssrFbOneInfo.getGzlxsrLj()+"</gzlxsrLj>"+"\n"+
						"<dfzfzqlxsrBq>"+bzssrFbOneInfo.getDfzfzqlxsrBq()+"</dfzfzqlxsrBq>"+"\n"+
						"<dfzfzqlxsrLj>"+bzssrFbOneInfo.getDfzfzqlxsrLj()+"</dfzfzqlxsrLj>"+"\n"+
						"<fhtjdjmqyzjdgxhldqyxsyBq>"+bzssrFbOneInfo.getFhtjdjmqyzjdgxhldqyxsyBq()+"</fhtjdjmqyzjdgxhldqyxsyBq>"+"\n"+
						"<fhtjdjmqyzjdgxhldqyxsyLj>"+bzssrFbOneInfo.getFhtjdjmqyzjdgxhldqyxsyLj()+"</fhtjdjmqyzjdgxhldqyxsyLj>"+"\n"+
						"<fhtjdfylzzdsrBq>"+bzssrFbOneInfo.getFhtjdfylzzdsrBq()+"</fhtjdfylzzdsrBq>"+"\n"+
						"<fhtjdfylzzdsrLj>"+bzssrFbOneInfo.getFhtjdfylzzdsrLj()+"</fhtjdfylzzdsrLj>"+"\n"+
						"<zqtzjjtzzqddmssrBq>"+bzssrFbOneInfo.getZqtzjjtzzqddmssrBq()+"</zqtzjjtzzqddmssrBq>"+"\n"+
						"<zqtzjjtzzqddmssrLj>"+bzssrFbOneInfo.getZqtzjjtzzqddmssrLj()+"</zqtzjjtzzqddmssrLj>"+"\n"+
						"<zqtzjjglrqddmssrBq>"+bzssrFbOneInfo.getZqtzjjglrqddmssrBq()+"</zqtzjjglrqddmssrBq>"+"\n"+
						"<zqtzjjglrqddmssrLj>"+bzssrFbOneInfo.getZqtzjjglrqddmssrLj()+"</zqtzjjglrqddmssrLj>"+"\n"+
						"<zgqjfzjzjjqddsrBq>"+bzssrFbOneInfo.getZgqjfzjzjjqddsrBq()+"</zgqjfzjzjjqddsrBq>"+"\n"+
						"<zgqjfzjzjjqddsrLj>"+bzssrFbOneInfo.getZgqjfzjzjjqddsrLj()+"</zgqjfzjzjjqddsrLj>"+"\n"+
						"<szdqqyqddjzhzhhfcjkxdsrBq>"+bzssrFbOneInfo.getSzdqqyqddjzhzhhfcjkxdsrBq()+"</szdqqyqddjzhzhhfcjkxdsrBq>"+"\n"+
						"<szdqqyqddjzhzhhfcjkxdsrLj>"+bzssrFbOneInfo.getSzdqqyqddjzhzhhfcjkxdsrLj()+"</szdqqyqddjzhzhhfcjkxdsrLj>"+"\n"+
						"<mssrqt1/>"+"\n"+
						"<mssrqt1Bq>"+bzssrFbOneInfo.getMssrqt1Bq()+"</mssrqt1Bq>"+"\n"+
						"<mssrqt1Lj>"+bzssrFbOneInfo.getMssrqt1Lj()+"</mssrqt1Lj>"+"\n"+
						"<mssrqt2/>"+"\n"+
						"<mssrqt2Bq>"+bzssrFbOneInfo.getMssrqt2Bq()+"</mssrqt2Bq>"+"\n"+
						"<mssrqt2Lj>"+bzssrFbOneInfo.getMssrqt2Lj()+"</mssrqt2Lj>"+"\n"+
						"<jjsrBq>"+bzssrFbOneInfo.getJjsrBq()+"</jjsrBq>"+"\n"+
						"<jjsrLj>"+bzssrFbOneInfo.getJjsrLj()+"</jjsrLj>"+"\n"+
						"<zhlyzysccpqddsrBq>"+bzssrFbOneInfo.getZhlyzysccpqddsrBq()+"</zhlyzysccpqddsrBq>"+"\n"+
						"<zhlyzysccpqddsrLj>"+bzssrFbOneInfo.getZhlyzysccpqddsrLj()+"</zhlyzysccpqddsrLj>"+"\n"+
						"<jrbxdjgqddsllxbfsrBq>"+bzssrFbOneInfo.getJrbxdjgqddsllxbfsrBq()+"</jrbxdjgqddsllxbfsrBq>"+"\n"+
						"<jrbxdjgqddsllxbfsrLj>"+bzssrFbOneInfo.getJrbxdjgqddsllxbfsrLj()+"</jrbxdjgqddsllxbfsrLj>"+"\n"+
						"<qddzgtljszqlxsrBq>"+bzssrFbOneInfo.getQddzgtljszqlxsrBq()+"</qddzgtljszqlxsrBq>"+"\n"+
						"<qddzgtljszqlxsrLj>"+bzssrFbOneInfo.getQddzgtljszqlxsrLj()+"</qddzgtljszqlxsrLj>"+"\n"+
						"<jjsrqt/>"+"\n"+
						"<jjsrqtBq>"+bzssrFbOneInfo.getJjsrqtBq()+"</jjsrqtBq>"+"\n"+
						"<jjsrqtLj>"+bzssrFbOneInfo.getJjsrqtLj()+"</jjsrqtLj>"+"\n"+
						"<sdjmBq>"+bzssrFbOneInfo.getSdjmBq()+"</sdjmBq>"+"\n"+
						"<sdjmLj>"+bzssrFbOneInfo.getSdjmLj()+"</sdjmLj>"+"\n"+
						"<llmyyxmBq>"+bzssrFbOneInfo.getLlmyyxmBq()+"</llmyyxmBq>"+"\n"+
						"<llmyyxmLj>"+bzssrFbOneInfo.getLlmyyxmLj()+"</llmyyxmLj>"+"\n"+
						"<msxmBq>"+bzssrFbOneInfo.getMsxmBq()+"</msxmBq>"+"\n"+
						"<msxmLj>"+bzssrFbOneInfo.getMsxmLj()+"</msxmLj>"+"\n"+
						"<jbzsxmBq>"+bzssrFbOneInfo.getJbzsxmBq()+"</jbzsxmBq>"+"\n"+
						"<jbzsxmLj>"+bzssrFbOneInfo.getJbzsxmLj()+"</jbzsxmLj>"+"\n"+
						"<gjzdfcdggjcssxmBq>"+bzssrFbOneInfo.getGjzdfcdggjcssxmBq()+"</gjzdfcdggjcssxmBq>"+"\n"+
						"<gjzdfcdggjcssxmLj>"+bzssrFbOneInfo.getGjzdfcdggjcssxmLj()+"</gjzdfcdggjcssxmLj>"+"\n"+
						"<fhtjdhjbhjnjsxmBq>"+bzssrFbOneInfo.getFhtjdhjbhjnjsxmBq()+"</fhtjdhjbhjnjsxmBq>"+"\n"+
						"<fhtjdhjbhjnjsxmLj>"+bzssrFbOneInfo.getFhtjdhjbhjnjsxmLj()+"</fhtjdhjbhjnjsxmLj>"+"\n"+
						"<fhtjdjszrxmBq>"+bzssrFbOneInfo.getFhtjdjszrxmBq()+"</fhtjdjszrxmBq>"+"\n"+
						"<fhtjdjszrxmLj>"+bzssrFbOneInfo.getFhtjdjszrxmLj()+"</fhtjdjszrxmLj>"+"\n"+
						"<ssqjfzjzxmBq>"+bzssrFbOneInfo.getSsqjfzjzxmBq()+"</ssqjfzjzxmBq>"+"\n"+
						"<ssqjfzjzxmLj>"+bzssrFbOneInfo.getSsqjfzjzxmLj()+"</ssqjfzjzxmLj>"+"\n"+
						"<jnfwgssshtnyglxmBq>"+bzssrFbOneInfo.getJnfwgssshtnyglxmBq()+"</jnfwgssshtnyglxmBq>"+"\n"+
						"<jnfwgssshtnyglxmLj>"+bzssrFbOneInfo.getJnfwgssshtnyglxmLj()+"</jnfwgssshtnyglxmLj>"+"\n"+
						"<sdjmqt1/>"+"\n"+
						"<sdjmqt1Bq>"+bzssrFbOneInfo.getSdjmqt1Bq()+"</sdjmqt1Bq>"+"\n"+
						"<sdjmqt1Lj>"+bzssrFbOneInfo.getSdjmqt1Lj()+"</sdjmqt1Lj>"+"\n"+
						"<sdjmqt2/>"+"\n"+
						"<sdjmqt2Bq>"+bzssrFbOneInfo.getSdjmqt2Bq()+"</sdjmqt2Bq>"+"\n"+
						"<sdjmqt2Lj>"+bzssrFbOneInfo.getSdjmqt2Lj()+"</sdjmqt2Lj>"+"\n"+
						"<xcpxgyxjsyffyjjkcBq>"+bzssrFbOneInfo.getXcpxgyxjsyffyjjkcBq()+"</xcpxgyxjsyffyjjkcBq>"+"\n"+
						"<xcpxgyxjsyffyjjkcLj>"+bzssrFbOneInfo.getXcpxgyxjsyffyjjkcLj()+"</xcpxgyxjsyffyjjkcLj>"+"\n"+
						"<dkynssdeBq>"+bzssrFbOneInfo.getDkynssdeBq()+"</dkynssdeBq>"+"\n"+
						"<dkynssdeLj>"+bzssrFbOneInfo.getDkynssdeLj()+"</dkynssdeLj>"+"\n"+
						"<qt1/>"+"\n"+
						"<qt1Bq>"+bzssrFbOneInfo.getQt1Bq()+"</qt1Bq>"+"\n"+
						"<qt1Lj>"+bzssrFbOneInfo.getQt1Lj()+"</qt1Lj>"+"\n"+
						"<qt2/>"+"\n"+
						"<qt2Bq>"+bzssrFbOneInfo.getQt2Bq()+"</qt2Bq>"+"\n"+
						"<qt2Lj>"+bzssrFbOneInfo.getQt2Bq()+"</qt2Lj>"+"\n"+
						"<qt3/>"+"\n"+
						"<qt3Bq>"+bzssrFbOneInfo.getQt3Bq()+"</qt3Bq>"+"\n"+
						"<qt3Lj>"+bzssrFbOneInfo.getQt3Bq()+"</qt3Lj>"+"\n");
				// The closing tag is appended separately in both branches, so each branch must
				// keep its opening and closing appends paired.
				fb1XmlStr.append("</qysdsyjdyjnssbFbOne>");
		}else {
			//传空xml字符串
			fb1XmlStr.append("<qysdsyjdyjnssbFbOne>");
					// Every amount is the literal 0.00, and the element names and their order
					// match the filled branch, including the empty marker elements. The server
					// therefore gets the same structure whether or not schedule 1 data arrived.
					fb1XmlStr.append("<hjBq>0.00</hjBq><hjLj>0.00</hjLj><bzssrBq>0.00</bzssrBq><bzzsrLj>0.00</bzzsrLj><mssrBq>0.00</mssrBq><mssrLj>0.00</mssrLj><gzlxsrBq>0.00</gzlxsrBq><gzlxsrLj>0.00</gzlxsrLj><dfzfzqlxsrBq>0.00</dfzfzqlxsrBq><dfzfzqlxsrLj>0.00</dfzfzqlxsrLj><fhtjdjmqyzjdgxhldqyxsyBq>0.00</fhtjdjmqyzjdgxhldqyxsyBq><fhtjdjmqyzjdgxhldqyxsyLj>0.00</fhtjdjmqyzjdgxhldqyxsyLj><fhtjdfylzzdsrBq>0.00</fhtjdfylzzdsrBq><fhtjdfylzzdsrLj>0.00</fhtjdfylzzdsrLj><zqtzjjtzzqddmssrBq>0.00</zqtzjjtzzqddmssrBq><zqtzjjtzzqddmssrLj>0.00</zqtzjjtzzqddmssrLj><zqtzjjglrqddmssrBq>0.00</zqtzjjglrqddmssrBq><zqtzjjglrqddmssrLj>0.00</zqtzjjglrqddmssrLj><zgqjfzjzjjqddsrBq>0.00</zgqjfzjzjjqddsrBq><zgqjfzjzjjqddsrLj>0.00</zgqjfzjzjjqddsrLj><szdqqyqddjzhzhhfcjkxdsrBq>0.00</szdqqyqddjzhzhhfcjkxdsrBq><szdqqyqddjzhzhhfcjkxdsrLj>0.00</szdqqyqddjzhzhhfcjkxdsrLj><mssrqt1/><mssrqt1Bq>0.00</mssrqt1Bq><mssrqt1Lj>0.00</mssrqt1Lj><mssrqt2/><mssrqt2Bq>0.00</mssrqt2Bq><mssrqt2Lj>0.00</mssrqt2Lj><jjsrBq>0.00</jjsrBq><jjsrLj>0.00</jjsrLj><zhlyzysccpqddsrBq>0.00</zhlyzysccpqddsrBq><zhlyzysccpqddsrLj>0.00</zhlyzysccpqddsrLj><jrbxdjgqddsllxbfsrBq>0.00</jrbxdjgqddsllxbfsrBq><jrbxdjgqddsllxbfsrLj>0.00</jrbxdjgqddsllxbfsrLj><qddzgtljszqlxsrBq>0.00</qddzgtljszqlxsrBq><qddzgtljszqlxsrLj>0.00</qddzgtljszqlxsrLj><jjsrqt/><jjsrqtBq>0.00</jjsrqtBq><jjsrqtLj>0.00</jjsrqtLj><sdjmBq>0.00</sdjmBq><sdjmLj>0.00</sdjmLj><llmyyxmBq>0.00</llmyyxmBq><llmyyxmLj>0.00</llmyyxmLj><msxmBq>0.00</msxmBq><msxmLj>0.00</msxmLj><jbzsxmBq>0.00</jbzsxmBq><jbzsxmLj>0.00</jbzsxmLj><gjzdfcdggjcssxmBq>0.00</gjzdfcdggjcssxmBq><gjzdfcdggjcssxmLj>0.00</gjzdfcdggjcssxmLj><fhtjdhjbhjnjsxmBq>0.00</fhtjdhjbhjnjsxmBq><fhtjdhjbhjnjsxmLj>0.00</fhtjdhjbhjnjsxmLj><fhtjdjszrxmBq>0.00</fhtjdjszrxmBq><fhtjdjszrxmLj>0.00</fhtjdjszrxmLj><ssqjfzjzxmBq>0.00</ssqjfzjzxmBq><ssqjfzjzxmLj>0.00</ssqjfzjzxmLj><jnfwgssshtnyglxmBq>0.00</jnfwgssshtnyglxmBq><jnfwgssshtnyglxmLj>0.00</jnfwgssshtnyglxmLj><sdjmqt1/><sdjmqt1Bq>0.00</sdjmqt1Bq><sdjmqt1Lj>0.00</sdjmqt1Lj><sdjmqt2/><sdjmqt2Bq>0.00</sdjmqt2Bq><sdjmqt2Lj>0.00</sdjmqt2Lj><xcpxgyxjsyffyjjkcBq>0.00</xcpxgyxjsyffyjjkcBq><xcpxgyxjsyffyjjkcLj>0.00</xcpxgyxjsyffyjjkcLj><dkynssdeBq>0.00</dkynssdeBq><dkynssdeLj>0.00</dkynssdeLj><qt1/><qt1Bq>0.00</qt1Bq><qt1Lj>0.00</qt1Lj><qt2/><qt2Bq>0.00</qt2Bq><qt2Lj>0.00</qt2Lj><qt3/><qt3Bq>0.00</qt3Bq><qt3Lj>0.00</qt3Lj>\n");
				fb1XmlStr.append("</qysdsyjdyjnssbFbOne>");
		}
		// The result is embedded directly into the submit XML; no declaration or namespace is
		// added here.
		return fb1XmlStr.toString();
	}

	//生成附表3XML字符串
	private String buildFb3Xml(){
		// Builds the schedule 3 XML fragment that submitDeclaration wraps in jmsdsemxbbw. It
		// follows the same rule as buildFb1Xml: use the entity if present, otherwise zeros.
		StringBuilder fb3XmlStr=new StringBuilder();
		// Null here means no SbxxFb3Result extra was passed, and the else branch takes over.
		if (jmsdseFbThreeInfo!=null){
			fb3XmlStr.append("<jmsdsemxbFbThree>");
					// The tabs and newlines are whitespace only. Each getter value is joined in as
					// text, so a null value appears as null. The block ends with an empty jzmzlx
					// element, just as the zero template does.
					fb3XmlStr.append("<hjBq>"+jmsdseFbThreeInfo.getHjBq()+"</hjBq>"+"\n"+
						"<hjLj>"+jmsdseFbThreeInfo.getHjLj()+"</hjLj>"+"\n"+
						"<fhtjdxxwlqyBq>"+jmsdseFbThreeInfo.getFhtjdxxwlqyBq()+"</fhtjdxxwlqyBq>"+"\n"+
			            "\t\t\t<fhtjdxxwlqyLj>"+jmsdseFbThreeInfo.getFhtjdxxwlqyLj()+"</fhtjdxxwlqyLj>"+"\n"+
			            "\t\t\t<jbzsBq>"+jmsdseFbThreeInfo.getJbzsBq()+"</jbzsBq>"+"\n"+
			            "\t\t\t<jbzsLj>"+jmsdseFbThreeInfo.getJbzsLj()+"</jbzsLj>"+"\n"+
			            "\t\t\t<gjxyzdfcdgxjsqyBq>"+jmsdseFbThreeInfo.getGjxyzdfcdgxjsqyBq()+"</gjxyzdfcdgxjsqyBq>"+"\n"+
			            "\t\t\t<gjxyzdfcdgxjsqyLj>"+jmsdseFbThreeInfo.getGjxyzdfcdgxjsqyLj()+"</gjxyzdfcdgxjsqyLj>"+"\n"+
			            "\t\t\t<jmdffxsdsdmzzzdfqyBq>"+jmsdseFbThreeInfo.getJmdffxsdsdmzzzdfqyBq()+"</jmdffxsdsdmzzzdfqyBq>"+"\n"+
			            "\t\t\t<jmdffxsdsdmzzzdfqyLj>"+jmsdseFbThreeInfo.getJmdffxsdsdmzzzdfqyLj()+"</jmdffxsdsdmzzzdfqyLj>"+"\n"+
			            "\t\t\t<qtzxyhBq>"+jmsdseFbThreeInfo.getQtzxyhBq()+"</qtzxyhBq>"+"\n"+
			            "\t\t\t<qtzxyhLj>"+jmsdseFbThreeInfo.getQtzxyhLj()+"</qtzxyhLj>"+"\n"+
			            "\t\t\t<jjtqhshpdxqxsldgxjsqyBq>"+jmsdseFbThreeInfo.getJjtqhshpdxqxsldgxjsqyBq()+"</jjtqhshpdxqxsldgxjsqyBq>"+"\n"+
			            "\t\t\t<jjtqhshpdxqxsldgxjsqyLj>"+jmsdseFbThreeInfo.getJjtqhshpdxqxsldgxjsqyLj()+"</jjtqhshpdxqxsldgxjsqyLj>"+"\n"+
			            "\t\t\t<yjxwhsydwzzqyBq>"+jmsdseFbThreeInfo.getYjxwhsydwzzqyBq()+"</yjxwhsydwzzqyBq>"+"\n"+
			            "\t\t\t<yjxwhsydwzzqyLj>"+jmsdseFbThreeInfo.getYjxwhsydwzzqyLj()+"</yjxwhsydwzzqyLj>"+"\n"+
			            "\t\t\t<dmqyBq>"+jmsdseFbThreeInfo.getDmqyBq()+"</dmqyBq>"+"\n"+
			            "\t\t\t<dmqyLj>"+jmsdseFbThreeInfo.getDmqyLj()+"</dmqyLj>"+"\n"+
			            "\t\t\t<szdqssyzdqyBq>"+jmsdseFbThreeInfo.getSzdqssyzdqyBq()+"</szdqssyzdqyBq>"+"\n"+
			            "\t\t\t<szdqssyzdqyLj>"+jmsdseFbThreeInfo.getSzdqssyzdqyLj()+"</szdqssyzdqyLj>"+"\n"+
			            "\t\t\t<szdqlcxysBq>"+jmsdseFbThreeInfo.getSzdqlcxysBq()+"</szdqlcxysBq>"+"\n"+
			            "\t\t\t<szdqlcxysLj>"+jmsdseFbThreeInfo.getSzdqlcxysLj()+"</szdqlcxysLj>"+"\n"+
			            "\t\t\t<szdqdcjjyqyBq>"+jmsdseFbThreeInfo.getSzdqdcjjyqyBq()+"</szdqdcjjyqyBq>"+"\n"+
			            "\t\t\t<szdqdcjjyqyLj>"+jmsdseFbThreeInfo.getSzdqdcjjyqyLj()+"</szdqdcjjyqyLj>"+"\n"+
			            "\t\t\t<jsxjxfwqyBq>"+jmsdseFbThreeInfo.getJsxjxfwqyBq()+"</jsxjxfwqyBq>"+"\n"+
			            "\t\t\t<jsxjxfwqyLj>"+jmsdseFbThreeInfo.getJsxjxfwqyLj()+"</jsxjxfwqyLj>"+"\n"+
			            "\t\t\t<xjkndqxbqyBq>"+jmsdseFbThreeInfo.getXjkndqxbqyBq()+"</xjkndqxbqyBq>"+"\n"+
			            "\t\t\t<xjkndqxbqyLj>"+jmsdseFbThreeInfo.getXjkndqxbqyLj()+"</xjkndqxbqyLj>"+"\n"+
			            "\t\t\t<xjkshegstsjjkfqxbqyBq>"+jmsdseFbThreeInfo.getXjkshegstsjjkfqxbqyBq()+"</xjkshegstsjjkfqxbqyBq>"+"\n"+
			            "\t\t\t<xjkshegstsjjkfqxbqyLj>"+jmsdseFbThreeInfo.getXjkshegstsjjkfqxbqyLj()+"</xjkshegstsjjkfqxbqyLj>"+"\n"+
			            "\t\t\t<zchcjzdqtcyjyqyBq>"+jmsdseFbThreeInfo.getZchcjzdqtcyjyqyBq()+"</zchcjzdqtcyjyqyBq>"+"\n"+
			            "\t\t\t<zchcjzdqtcyjyqyLj>"+jmsdseFbThreeInfo.getZchcjzdqtcyjyqyLj()+"</zchcjzdqtcyjyqyLj>"+"\n"+
			            "\t\t\t<jcdlxkxyldbjcdlqyBq>"+jmsdseFbThreeInfo.getJcdlxkxyldbjcdlqyBq()+"</jcdlxkxyldbjcdlqyBq>"+"\n"+
			            "\t\t\t<jcdlxkxyldbjcdlqyLj>"+jmsdseFbThreeInfo.getJcdlxkxyldbjcdlqyLj()+"</jcdlxkxyldbjcdlqyLj>"+"\n"+
			            "\t\t\t<jcdlxkxyldewjcdlqyBq>"+jmsdseFbThreeInfo.getJcdlxkxyldewjcdlqyBq()+"</jcdlxkxyldewjcdlqyBq>"+"\n"+
			            "\t\t\t<jcdlxkxyldewjcdlqyLj>"+jmsdseFbThreeInfo.getJcdlxkxyldewjcdlqyLj()+"</jcdlxkxyldewjcdlqyLj>"+"\n"+
			            "\t\t\t<tzcgbsyrmbjcdlqyBq>"+jmsdseFbThreeInfo.getTzcgbsyrmbjcdlqyBq()+"</tzcgbsyrmbjcdlqyBq>"+"\n"+
			            "\t\t\t<tzcgbsyrmbjcdlqyLj>"+jmsdseFbThreeInfo.getTzcgbsyrmbjcdlqyLj()+"</tzcgbsyrmbjcdlqyLj>"+"\n"+
			            "\t\t\t<xbjcdlsjqyBq>"+jmsdseFbThreeInfo.getXbjcdlsjqyBq()+"</xbjcdlsjqyBq>"+"\n"+
			            "\t\t\t<xbjcdlsjqyLj>"+jmsdseFbThreeInfo.getXbjcdlsjqyLj()+"</xbjcdlsjqyLj>"+"\n"+
			            "\t\t\t<gjghbjnzdjcdlsjqyBq>"+jmsdseFbThreeInfo.getGjghbjnzdjcdlsjqyBq()+"</gjghbjnzdjcdlsjqyBq>"+"\n"+
			            "\t\t\t<gjghbjnzdjcdlsjqyLj>"+jmsdseFbThreeInfo.getGjghbjnzdjcdlsjqyLj()+"</gjghbjnzdjcdlsjqyLj>"+"\n"+
			            "\t\t\t<fhtjdrjqyBq>"+jmsdseFbThreeInfo.getFhtjdrjqyBq()+"</fhtjdrjqyBq>"+"\n"+
			            "\t\t\t<fhtjdrjqyLj>"+jmsdseFbThreeInfo.getFhtjdrjqyLj()+"</fhtjdrjqyLj>"+"\n"+
			            "\t\t\t<gjghbjnzdrjqyBq>"+jmsdseFbThreeInfo.getGjghbjnzdrjqyBq()+"</gjghbjnzdrjqyBq>"+"\n"+
			            "\t\t\t<gjghbjnzdrjqyLj>"+jmsdseFbThreeInfo.getGjghbjnzdrjqyLj()+"</gjghbjnzdrjqyLj>"+"\n"+
			            "\t\t\t<szxbdqdgllcyqyBq>"+jmsdseFbThreeInfo.getSzxbdqdgllcyqyBq()+"</szxbdqdgllcyqyBq>"+"\n"+
			            "\t\t\t<szxbdqdgllcyqyLj>"+jmsdseFbThreeInfo.getSzxbdqdgllcyqyLj()+"</szxbdqdgllcyqyLj>"+"\n"+
			            "\t\t\t<fhtjdschzpscryzmypqyBq>"+jmsdseFbThreeInfo.getFhtjdschzpscryzmypqyBq()+"</fhtjdschzpscryzmypqyBq>"+"\n"+
			            "\t\t\t<fhtjdschzpscryzmypqyLj>"+jmsdseFbThreeInfo.getFhtjdschzpscryzmypqyLj()+"</fhtjdschzpscryzmypqyLj>"+"\n"+
			            "\t\t\t<zgcgjgxjsqyBq>"+jmsdseFbThreeInfo.getZgcgjgxjsqyBq()+"</zgcgjgxjsqyBq>"+"\n"+
			            "\t\t\t<zgcgjgxjsqyLj>"+jmsdseFbThreeInfo.getZgcgjgxjsqyLj()+"</zgcgjgxjsqyLj>"+"\n"+
			            "\t\t\t<xsgdqssyhqyBq>"+jmsdseFbThreeInfo.getXsgdqssyhqyBq()+"</xsgdqssyhqyBq>"+"\n"+
			            "\t\t\t<xsgdqssyhqyLj>"+jmsdseFbThreeInfo.getXsgdqssyhqyLj()+"</xsgdqssyhqyLj>"+"\n"+
			            "\t\t\t<xdhfwyhzqqyBq>"+jmsdseFbThreeInfo.getXdhfwyhzqqyBq()+"</xdhfwyhzqqyBq>"+"\n"+
			            "\t\t\t<xdhfwyhzqqyLj>"+jmsdseFbThreeInfo.getXdhfwyhzqqyLj()+"</xdhfwyhzqqyLj>"+"\n"+
			            "\t\t\t<qtzxyhqt1/>"+"\n"+
			            "\t\t\t<qtzxyhqt1Bq>"+jmsdseFbThreeInfo.getQtzxyhqt1Bq()+"</qtzxyhqt1Bq>"+"\n"+
			            "\t\t\t<qtzxyhqt1Lj>"+jmsdseFbThreeInfo.getQtzxyhqt1Lj()+"</qtzxyhqt1Lj>"+"\n"+
			            "\t\t\t<qtzxyhqt2/>"+"\n"+
			            "\t\t\t<qtzxyhqt2Bq>"+jmsdseFbThreeInfo.getQtzxyhqt2Bq()+"</qtzxyhqt2Bq>"+"\n"+
			            "\t\t\t<qtzxyhqt2Lj>"+jmsdseFbThreeInfo.getQtzxyhqt2Lj()+"</qtzxyhqt2Lj>"+"\n"+
			            "\t\t\t<jzmzlx/>"+"\n");
			// Closes the element opened before the filled values, keeping both branches well
			// formed.
			fb3XmlStr.append("</jmsdsemxbFbThree>");
		} else {
			fb3XmlStr.append("<jmsdsemxbFbThree>");
					// Zero template with each amount set to 0.00 and the same elements as the
					// filled branch, including the empty qtzxyhqt1, qtzxyhqt2 and jzmzlx markers.
					fb3XmlStr.append("<hjBq>0.00</hjBq><hjLj>0.00</hjLj><fhtjdxxwlqyBq>0.00</fhtjdxxwlqyBq><fhtjdxxwlqyLj>0.00</fhtjdxxwlqyLj><jbzsBq>0.00</jbzsBq><jbzsLj>0.00</jbzsLj><gjxyzdfcdgxjsqyBq>0.00</gjxyzdfcdgxjsqyBq><gjxyzdfcdgxjsqyLj>0.00</gjxyzdfcdgxjsqyLj><jmdffxsdsdmzzzdfqyBq>0.00</jmdffxsdsdmzzzdfqyBq><jmdffxsdsdmzzzdfqyLj>0.00</jmdffxsdsdmzzzdfqyLj><qtzxyhBq>0.00</qtzxyhBq><qtzxyhLj>0.00</qtzxyhLj><jjtqhshpdxqxsldgxjsqyBq>0.00</jjtqhshpdxqxsldgxjsqyBq><jjtqhshpdxqxsldgxjsqyLj>0.00</jjtqhshpdxqxsldgxjsqyLj><yjxwhsydwzzqyBq>0.00</yjxwhsydwzzqyBq><yjxwhsydwzzqyLj>0.00</yjxwhsydwzzqyLj><dmqyBq>0.00</dmqyBq><dmqyLj>0.00</dmqyLj><szdqssyzdqyBq>0.00</szdqssyzdqyBq><szdqssyzdqyLj>0.00</szdqssyzdqyLj><szdqlcxysBq>0.00</szdqlcxysBq><szdqlcxysLj>0.00</szdqlcxysLj><szdqdcjjyqyBq>0.00</szdqdcjjyqyBq><szdqdcjjyqyLj>0.00</szdqdcjjyqyLj><jsxjxfwqyBq>0.00</jsxjxfwqyBq><jsxjxfwqyLj>0.00</jsxjxfwqyLj><xjkndqxbqyBq>0.00</xjkndqxbqyBq><xjkndqxbqyLj>0.00</xjkndqxbqyLj><xjkshegstsjjkfqxbqyBq>0.00</xjkshegstsjjkfqxbqyBq><xjkshegstsjjkfqxbqyLj>0.00</xjkshegstsjjkfqxbqyLj><zchcjzdqtcyjyqyBq>0.00</zchcjzdqtcyjyqyBq><zchcjzdqtcyjyqyLj>0.00</zchcjzdqtcyjyqyLj><jcdlxkxyldbjcdlqyBq>0.00</jcdlxkxyldbjcdlqyBq><jcdlxkxyldbjcdlqyLj>0.00</jcdlxkxyldbjcdlqyLj><jcdlxkxyldewjcdlqyBq>0.00</jcdlxkxyldewjcdlqyBq><jcdlxkxyldewjcdlqyLj>0.00</jcdlxkxyldewjcdlqyLj><tzcgbsyrmbjcdlqyBq>0.00</tzcgbsyrmbjcdlqyBq><tzcgbsyrmbjcdlqyLj>0.00</tzcgbsyrmbjcdlqyLj><xbjcdlsjqyBq>0.00</xbjcdlsjqyBq><xbjcdlsjqyLj>0.00</xbjcdlsjqyLj><gjghbjnzdjcdlsjqyBq>0.00</gjghbjnzdjcdlsjqyBq><gjghbjnzdjcdlsjqyLj>0.00</gjghbjnzdjcdlsjqyLj><fhtjdrjqyBq>0.00</fhtjdrjqyBq><fhtjdrjqyLj>0.00</fhtjdrjqyLj><gjghbjnzdrjqyBq>0.00</gjghbjnzdrjqyBq><gjghbjnzdrjqyLj>0.00</gjghbjnzdrjqyLj><szxbdqdgllcyqyBq>0.00</szxbdqdgllcyqyBq><szxbdqdgllcyqyLj>0.00</szxbdqdgllcyqyLj><fhtjdschzpscryzmypqyBq>0.00</fhtjdschzpscryzmypqyBq><fhtjdschzpscryzmypqyLj>0.00</fhtjdschzpscryzmypqyLj><zgcgjgxjsqyBq>0.00</zgcgjgxjsqyBq><zgcgjgxjsqyLj>0.00</zgcgjgxjsqyLj><xsgdqssyhqyBq>0.00</xsgdqssyhqyBq><xsgdqssyhqyLj>0.00</xsgdqssyhqyLj><xdhfwyhzqqyBq>0.00</xdhfwyhzqqyBq><xdhfwyhzqqyLj>0.00</xdhfwyhzqqyLj><qtzxyhqt1/><qtzxyhqt1Bq>0.00</qtzxyhqt1Bq><qtzxyhqt1Lj>0.00</qtzxyhqt1Lj><qtzxyhqt2/><qtzxyhqt2Bq>0.00</qtzxyhqt2Bq><qtzxyhqt2Lj>0.00</qtzxyhqt2Lj><jzmzlx/>");
			fb3XmlStr.append("</jmsdsemxbFbThree>");
		}
		// Returned text is concatenated into the envelope between the jmsdsemxbbw tags.
		return fb3XmlStr.toString();
	}

	/**
	 * Builds the full declaration XML and posts it to D6666. The progress dialog opened by onClick
	 * is closed at the start of both callbacks. Requires dateStr, ssqqStart, ssqzStart, nsrdjxx
	 * and qcsInfo to be non-null, because replaceAll and the getters are called on them with no
	 * check.
	 */
	private void submitDeclaration() {
		Map<String, Object> params = new HashMap<String, Object>();
		// A fixed transaction id sent next to the XML payload, which goes under the key s.
		params.put("tranId", "SWZJ.HXZG.SB.NEWQYSDSCZZSYJDSBSAVE");
		// Assembles one string in a fixed order: three reference grids, then the main VO with a
		// header built from nsrdjxx, the server date and the period dates, all with slashes turned
		// into dashes. Next come the body from qcsInfo getters, the acceptance block, the schedule
		// 1 fragment, and a fixed 14-row depreciation table of 0.00 or empty values. After that
		// come the schedule 3 fragment, empty branch and filing sections, and a closing block
		// carrying djxh. Every literal such as the rates and codes is sent exactly as written.
		params.put("s", "<sbxxGrid>"+"\n"+
	        "\t<sbxxGridlb>"+"\n"+
	        "\t\t<rdpzuuid>"+"0BE775035DBD6BA30B6A4F9C7DA5186B"+"</rdpzuuid>"+"\n"+
	        "\t</sbxxGridlb>"+"\n"+
	        "</sbxxGrid>"+"\n"+
	        "<jmxxGrid>"+"\n"+
	        "\t<jmxxGridlb>"+"\n"+
	        "\t\t<yhpzuuid/>"+"\n"+
	        "\t</jmxxGridlb>"+"\n"+
	        "</jmxxGrid>"+"\n"+
	        "<yjxxGrid>"+"\n"+
	        "\t<yjxxGridlb>"+"\n"+
	        "\t\t<yjskuuid/>"+"\n"+
	        "\t</yjxxGridlb>"+"\n"+
	        "</yjxxGrid>"+"\n"+
	        "<qysdsczzsyjdSbbdxxVO bbh=\"1.0\" xmlbh=\"String\" xmlmc=\"中华人民共和国企业所得税月（季）度预缴纳税申报表（A类）\">"+"\n"+
	        "\t<qysdsyjdyjnssbbal>"+"\n"+
	        "\t\t<sbbhead>"+"\n"+
	        "\t\t\t<nsrsbh>"+nsrdjxx.getNsrsbh()+"</nsrsbh>"+"\n"+
	        "\t\t\t<nsrmc>"+nsrdjxx.getNsrmc()+"</nsrmc>"+"\n"+
	        "\t\t\t<sbrq1>"+dateStr.replaceAll("/", "-")+"</sbrq1>"+"\n"+
	        "\t\t\t<skssqq>"+ssqqStart.replaceAll("/", "-")+"</skssqq>"+"\n"+
	        "\t\t\t<skssqz>"+ssqzStart.replaceAll("/", "-")+"</skssqz>"+"\n"+
	        "\t\t\t<sbsxDm1>"+"11"+"</sbsxDm1>"+"\n"+
	        "\t\t\t<zfjglxDm/>"+
	        "\t\t\t<kdqzylx/>"+
	        "\t\t</sbbhead>"+"\n"+
	        "\t\t<qysdsyjdyjnssbbalFrom>"+"\n"+
	        "\t\t\t<yysrBq>"+qcsInfo.getYysrBq()+"</yysrBq>"+"\n"+
	        "\t\t\t<yysrLj>"+qcsInfo.getYysrLj()+"</yysrLj>"+"\n"+
	        "\t\t\t<yycbBq>"+qcsInfo.getYycbBq()+"</yycbBq>"+"\n"+
	        "\t\t\t<yycbLj>"+qcsInfo.getYycbLj()+"</yycbLj>"+"\n"+
	        "\t\t\t<lrzeBq>"+qcsInfo.getLrzeBq()+"</lrzeBq>"+"\n"+
	        "\t\t\t<lrzeLj>"+qcsInfo.getLrzeLj()+"</lrzeLj>"+"\n"+
	        "\t\t\t<tdywjsdynssdeBq>"+qcsInfo.getTdywjsdynssdeBq()+"</tdywjsdynssdeBq>"+"\n"+
	        "\t\t\t<tdywjsdynssdeLj>"+qcsInfo.getTdywjsdynssdeLj()+"</tdywjsdynssdeLj>"+"\n"+
	        "\t\t\t<bzssrBq>"+qcsInfo.getBzssrhsjjmynssdeBq()+"</bzssrBq>"+"\n"+
	        "\t\t\t<bzssrLj>"+qcsInfo.getBzssrhsjjmynssdeLj()+"</bzssrLj>"+"\n"+
	        "\t\t\t<mssrBq/>"+"\n"+
	        "\t\t\t<mssrLj/>"+"\n"+
	        "\t\t\t<jzmzynssdeBq/>"+"\n"+
	        "\t\t\t<jzmzynssdeLj/>"+"\n"+
	        "\t\t\t<mbyqndksBq>"+qcsInfo.getMbyqndksBq()+"</mbyqndksBq>"+"\n"+
	        "\t\t\t<mbyqndksLj>"+qcsInfo.getMbyqndksLj()+"</mbyqndksLj>"+"\n"+
	        "\t\t\t<sjlreBq>"+qcsInfo.getSjlreBq()+"</sjlreBq>"+"\n"+
	        "\t\t\t<sjlreLj>"+qcsInfo.getSjlreLj()+"</sjlreLj>"+"\n"+
	        "\t\t\t<sl1>"+"0.250000"+"</sl1>"+"\n"+
	        "\t\t\t<slLj>"+"0.250000"+"</slLj>"+"\n"+
	        "\t\t\t<ynsdseBq>"+qcsInfo.getYnsdseBq()+"</ynsdseBq>"+"\n"+
	        "\t\t\t<ynsdseLj>"+qcsInfo.getYnsdseLj()+"</ynsdseLj>"+"\n"+
	        "\t\t\t<xxwlqyjmsdseBq/>"+"\n"+
	        "\t\t\t<xxwlqyjmsdseLj/>"+"\n"+
	        "\t\t\t<jmsdseBq>"+qcsInfo.getJmsdseBq()+"</jmsdseBq>"+"\n"+
	        "\t\t\t<jmsdseLj>"+qcsInfo.getJmsdseLj()+"</jmsdseLj>"+"\n"+
	        "\t\t\t<sjyyjsdseLj>"+qcsInfo.getSjyyjsdseLj()+"</sjyyjsdseLj>"+"\n"+
	        "\t\t\t<tdywyjzsdseBq>"+qcsInfo.getTdywyjzsdseBq()+"</tdywyjzsdseBq>"+"\n"+
	        "\t\t\t<tdywyjzsdseLj>"+qcsInfo.getTdywyjzsdseLj()+"</tdywyjzsdseLj>"+"\n"+
	        "\t\t\t<ybtsdseLj>"+qcsInfo.getYbtsdseLj()+"</ybtsdseLj>"+"\n"+
	        "\t\t\t<yqnddjzbqdjsdseBq>"+qcsInfo.getYqnddjzbqdjsdseBq()+"</yqnddjzbqdjsdseBq>"+"\n"+
	        "\t\t\t<yqnddjzbqdjsdseLj>"+qcsInfo.getYqnddjzbqdjsdseLj()+"</yqnddjzbqdjsdseLj>"+"\n"+
	        "\t\t\t<byjsjybtsdseLj>"+qcsInfo.getByjsjybtsdseLj()+"</byjsjybtsdseLj>"+"\n"+
	        "\t\t\t<synsndynssdeLj>"+qcsInfo.getSynsndynssdeLj()+"</synsndynssdeLj>"+"\n"+
	        "\t\t\t<byjynssdeBq>"+qcsInfo.getByjynssdeBq()+"</byjynssdeBq>"+"\n"+
	        "\t\t\t<byjynssdeLj>"+qcsInfo.getByjynssdeLj()+"</byjynssdeLj>"+"\n"+
	        "\t\t\t<asnpjeyjSlBq>"+"0.000000"+"</asnpjeyjSlBq>"+"\n"+
	        "\t\t\t<asnpjeyjSlLj>"+"0.250000"+"</asnpjeyjSlLj>"+"\n"+
	        "\t\t\t<byjynsdseBq>"+qcsInfo.getByjynsdseBq()+"</byjynsdseBq>"+"\n"+
	        "\t\t\t<byjynsdseLj>"+qcsInfo.getByjynsdseLj()+"</byjynsdseLj>"+"\n"+
	        "\t\t\t<asnpjeXxwlqyjmsdseBq>"+"0"+"</asnpjeXxwlqyjmsdseBq>"+"\n"+
	        "\t\t\t<asnpjeXxwlqyjmsdseLj>"+"0"+"</asnpjeXxwlqyjmsdseLj>"+"\n"+
	        "\t\t\t<byjsjynsdseBq>"+qcsInfo.getByjsjynsdseBq()+"</byjsjynsdseBq>"+"\n"+
	        "\t\t\t<byjsjynsdseLj>"+qcsInfo.getByjsjynsdseLj()+"</byjsjynsdseLj>"+"\n"+
	        "\t\t\t<byjswjgqdyjsdseBq>"+qcsInfo.getByjswjgqdyjsdseBq()+"</byjswjgqdyjsdseBq>"+"\n"+
	        "\t\t\t<byjswjgqdyjsdseLj>"+qcsInfo.getByjswjgqdyjsdseLj()+"</byjswjgqdyjsdseLj>"+"\n"+
	        "\t\t\t<zjgyftsdseBq>"+qcsInfo.getZjgljyftdsdseBq()+"</zjgyftsdseBq>"+"\n"+
	        "\t\t\t<zjgljyftdsdse>"+qcsInfo.getZjgljyftdsdse()+"</zjgljyftdsdse>"+"\n"+
	        "\t\t\t<czjzfpsdseBq>"+qcsInfo.getCzjzfpsdseBq()+"</czjzfpsdseBq>"+"\n"+
	        "\t\t\t<czjzfpsdseLj>"+qcsInfo.getCzjzfpsdseLj()+"</czjzfpsdseLj>"+"\n"+
	        "\t\t\t<fzjgyftsdseBq>"+qcsInfo.getFzjgyftsdseBq()+"</fzjgyftsdseBq>"+"\n"+
	        "\t\t\t<fzjgyftsdseLj>"+qcsInfo.getFzjgyftsdseLj()+"</fzjgyftsdseLj>"+"\n"+
	        "\t\t\t<zjgdlscjybmyftsdseBq>"+qcsInfo.getZjgdlscjybmyftsdseBq()+"</zjgdlscjybmyftsdseBq>"+"\n"+
	        "\t\t\t<zjgdlscjybmyftsdseLj>"+qcsInfo.getZjgdlscjybmyftsdseLj()+"</zjgdlscjybmyftsdseLj>"+"\n"+
	        "\t\t\t<zjgycxfjjgyftsdsebqje/>"+"\n"+
	        "\t\t\t<zjgycxfjjgyftsdseljje/>"+"\n"+
	        "\t\t\t<fpbl>"+"0.000000"+"</fpbl>"+"\n"+
	        "\t\t\t<fzjgfpblLj>"+qcsInfo.getFzjgfpblLj()+"</fzjgfpblLj>"+"\n"+
	        "\t\t\t<fzjgfpsdseBq>"+qcsInfo.getFzjgfpsdseBq()+"</fzjgfpsdseBq>"+"\n"+
	        "\t\t\t<fzjgfpsdseLj>"+qcsInfo.getFzjgfpsdseLj()+"</fzjgfpsdseLj>"+"\n"+
	        "\t\t\t<sfsyxxwlqy>"+qcsInfo.getSfsyxxwlqy()+"</sfsyxxwlqy>"+"\n"+
	        "\t\t</qysdsyjdyjnssbbalFrom>"+"\n"+
	        "\t\t<slxx>"+"\n"+
	        "\t\t\t<fddbr/>"+"\n"+
	        "\t\t\t<smrq/>"+"\n"+
	        "\t\t\t<nsrmc>"+nsrdjxx.getNsrmc()+"</nsrmc>"+"\n"+
	        "\t\t\t<dlsbzjjgzyzjhm/>"+"\n"+
	        "\t\t\t<zgswjgDm/>"+"\n"+
	        "\t\t\t<hjzg/>"+"\n"+
	        "\t\t\t<jbr/>"+"\n"+
	        "\t\t\t<jbrzyzjhm/>"+"\n"+
	        "\t\t\t<slrDm>"+"ZRDZSWJKHD"+"</slrDm>"+"\n"+
	        "\t\t\t<tbrq/>"+"\n"+
	        "\t\t\t<dlsbrq/>"+"\n"+
	        "\t\t\t<slrq>"+dateStr.replaceAll("/", "-")+"</slrq>"+"\n"+
	        "\t\t</slxx>"+"\n"+
	        "\t</qysdsyjdyjnssbbal>"+"\n"+
	        "\t<bzssrhsjljmbw bbh=\"1.0\" xmlbh=\"String\" xmlmc=\"不征税收入和税基类减免应纳税所得额明细表\">"+"\n"+
					buildFb1Xml()+
	        "\t</bzssrhsjljmbw>"+"\n"+
	        "\t<gdzcjszjbYjdbw bbh=\"1.0\" xmlbh=\"String\" xmlmc=\"固定资产加速折旧(扣除)明细表\">"+"\n"+
	        "\t\t<gdzcjszjkcFbFrie>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"1"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"一、重要行业固定资产加速折旧"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz>"+"0.00"+"</fwjzwyz>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce>"+"0.00"+"</fwjzwbqzjkce>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce>"+"0.00"+"</fwjzwljzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje>"+"0.00"+"</hjkjzjebqzje>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje>"+"0.00"+"</hjzczjebqzje>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje>"+"0.00"+"</hjnstzebqzje>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje>"+"0.00"+"</hjjszjyhtjebqzje>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce>"+"0.00"+"</hjkjzjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce>"+"0.00"+"</hjzczjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce>"+"0.00"+"</hjnstzeljzjkce>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce>"+"0.00"+"</hjjszjyhtjeljzjkce>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"2"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"税会处理一致"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz>"+"0.00"+"</fwjzwyz>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce>"+"0.00"+"</fwjzwbqzjkce>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce>"+"0.00"+"</fwjzwljzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje/>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje>"+"0.00"+"</hjzczjebqzje>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje/>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje>"+"0.00"+"</hjjszjyhtjebqzje>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce>"+"0.00"+"</hjzczjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce>"+"0.00"+"</hjjszjyhtjeljzjkce>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"3"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"税会处理不一致"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz>"+"0.00"+"</fwjzwyz>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce>"+"0.00"+"</fwjzwbqzjkce>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce>"+"0.00"+"</fwjzwljzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje>"+"0.00"+"</hjkjzjebqzje>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje/>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje>"+"0.00"+"</hjnstzebqzje>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje/>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce>"+"0.00"+"</hjkjzjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce>"+"0.00"+"</hjnstzeljzjkce>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"4"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"二、其他行业研发设备加速折旧"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz/>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce/>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce/>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje>"+"0.00"+"</hjkjzjebqzje>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje>"+"0.00"+"</hjzczjebqzje>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje>"+"0.00"+"</hjnstzebqzje>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje>"+"0.00"+"</hjjszjyhtjebqzje>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce>"+"0.00"+"</hjkjzjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce>"+"0.00"+"</hjzczjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce>"+"0.00"+"</hjnstzeljzjkce>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce>"+"0.00"+"</hjjszjyhtjeljzjkce>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"5"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"单价100万以上专用研发设备税会处理一致"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz/>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce/>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce/>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje/>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje>"+"0.00"+"</hjzczjebqzje>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje/>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje>"+"0.00"+"</hjjszjyhtjebqzje>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce>"+"0.00"+"</hjzczjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce>"+"0.00"+"</hjjszjyhtjeljzjkce>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"6"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"单价100万以上专用研发设备税会处理不一致"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz/>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce/>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce/>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje>"+"0.00"+"</hjkjzjebqzje>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje/>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje>"+"0.00"+"</hjnstzebqzje>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje/>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce>"+"0.00"+"</hjkjzjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce>"+"0.00"+"</hjnstzeljzjkce>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"7"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"三、允许一次性扣除的固定资产"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz>"+"0.00"+"</fwjzwyz>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce>"+"0.00"+"</fwjzwbqzjkce>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce>"+"0.00"+"</fwjzwljzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje>"+"0.00"+"</hjkjzjebqzje>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje>"+"0.00"+"</hjzczjebqzje>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje>"+"0.00"+"</hjnstzebqzje>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje>"+"0.00"+"</hjjszjyhtjebqzje>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce>"+"0.00"+"</hjkjzjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce>"+"0.00"+"</hjzczjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce>"+"0.00"+"</hjnstzeljzjkce>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce>"+"0.00"+"</hjjszjyhtjeljzjkce>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"8"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"（一）单价不超100万研发设备"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz/>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce/>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce/>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje>"+"0.00"+"</hjkjzjebqzje>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje>"+"0.00"+"</hjzczjebqzje>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje>"+"0.00"+"</hjnstzebqzje>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje>"+"0.00"+"</hjjszjyhtjebqzje>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce>"+"0.00"+"</hjkjzjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce>"+"0.00"+"</hjzczjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce>"+"0.00"+"</hjnstzeljzjkce>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce>"+"0.00"+"</hjjszjyhtjeljzjkce>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"9"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"税会处理一致"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz/>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce/>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce/>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje/>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje>"+"0.00"+"</hjzczjebqzje>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje/>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje>"+"0.00"+"</hjjszjyhtjebqzje>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce>"+"0.00"+"</hjzczjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce>"+"0.00"+"</hjjszjyhtjeljzjkce>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"10"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"税会处理不一致"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz/>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce/>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce/>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje>"+"0.00"+"</hjkjzjebqzje>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje/>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje>"+"0.00"+"</hjnstzebqzje>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje/>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce>"+"0.00"+"</hjkjzjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce>"+"0.00"+"</hjnstzeljzjkce>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"11"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"（二）5000元以下固定资产"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz>"+"0.00"+"</fwjzwyz>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce>"+"0.00"+"</fwjzwbqzjkce>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce>"+"0.00"+"</fwjzwljzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje>"+"0.00"+"</hjkjzjebqzje>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje>"+"0.00"+"</hjzczjebqzje>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje>"+"0.00"+"</hjnstzebqzje>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje>"+"0.00"+"</hjjszjyhtjebqzje>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce>"+"0.00"+"</hjkjzjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce>"+"0.00"+"</hjzczjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce>"+"0.00"+"</hjnstzeljzjkce>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce>"+"0.00"+"</hjjszjyhtjeljzjkce>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"12"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"税会处理一致"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz>"+"0.00"+"</fwjzwyz>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce>"+"0.00"+"</fwjzwbqzjkce>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce>"+"0.00"+"</fwjzwljzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje/>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje>"+"0.00"+"</hjzczjebqzje>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje/>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje>"+"0.00"+"</hjjszjyhtjebqzje>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce>"+"0.00"+"</hjzczjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce>"+"0.00"+"</hjjszjyhtjeljzjkce>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"13"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"税会处理不一致"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz>"+"0.00"+"</fwjzwyz>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce>"+"0.00"+"</fwjzwbqzjkce>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce>"+"0.00"+"</fwjzwljzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje>"+"0.00"+"</hjkjzjebqzje>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje/>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje>"+"0.00"+"</hjnstzebqzje>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje/>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce>"+"0.00"+"</hjkjzjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce>"+"0.00"+"</hjnstzeljzjkce>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce/>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t\t<gdzcjszjMx>"+"\n"+
	        "\t\t\t\t<ewbhxh>"+"14"+"</ewbhxh>"+"\n"+
	        "\t\t\t\t<hmc>"+"合计"+"</hmc>"+"\n"+
	        "\t\t\t\t<fwjzwyz>"+"0.00"+"</fwjzwyz>"+"\n"+
	        "\t\t\t\t<fwjzwbqzjkce>"+"0.00"+"</fwjzwbqzjkce>"+"\n"+
	        "\t\t\t\t<fwjzwljzjkce>"+"0.00"+"</fwjzwljzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcyz>"+"0.00"+"</jqsbhqtgdzcyz>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcbqzjkce>"+"0.00"+"</jqsbhqtgdzcbqzjkce>"+"\n"+
	        "\t\t\t\t<jqsbhqtgdzcljzjkce>"+"0.00"+"</jqsbhqtgdzcljzjkce>"+"\n"+
	        "\t\t\t\t<hjyz>"+"0.00"+"</hjyz>"+"\n"+
	        "\t\t\t\t<hjkjzjebqzje>"+"0.00"+"</hjkjzjebqzje>"+"\n"+
	        "\t\t\t\t<hjzczjebqzje>"+"0.00"+"</hjzczjebqzje>"+"\n"+
	        "\t\t\t\t<hjbqzjkcebqzje>"+"0.00"+"</hjbqzjkcebqzje>"+"\n"+
	        "\t\t\t\t<hjnstzebqzje>"+"0.00"+"</hjnstzebqzje>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjebqzje>"+"0.00"+"</hjjszjyhtjebqzje>"+"\n"+
	        "\t\t\t\t<hjkjzjeljzjkce>"+"0.00"+"</hjkjzjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjzczjeljzjkce>"+"0.00"+"</hjzczjeljzjkce>"+"\n"+
	        "\t\t\t\t<hjbqzjkceljzjkce>"+"0.00"+"</hjbqzjkceljzjkce>"+"\n"+
	        "\t\t\t\t<hjnstzeljzjkce>"+"0.00"+"</hjnstzeljzjkce>"+"\n"+
	        "\t\t\t\t<hjjszjyhtjeljzjkce>"+"0.00"+"</hjjszjyhtjeljzjkce>"+"\n"+
	        "\t\t\t\t<hyDm/>"+"\n"+
	        "\t\t\t\t<qyLx/>"+"\n"+
	        "\t\t\t</gdzcjszjMx>"+"\n"+
	        "\t\t</gdzcjszjkcFbFrie>"+"\n"+
	        "\t</gdzcjszjbYjdbw>"+"\n"+
	        "\t<jmsdsemxbbw bbh=\"1.0\" xmlbh=\"String\" xmlmc=\"减免所得税额明细表\">"+"\n"+
					buildFb3Xml()+
	        "\t</jmsdsemxbbw>"+"\n"+
	        "\t<qysdsyjdsbczzs_qysdshznsfzjgsdsfpsbb bbh=\"1.0\" xmlbh=\"String\" xmlmc=\"中华人民共和国企业所得税汇总纳税分支机构所得税分配表\">"+"\n"+
	        "\t\t<qysdshznsfzjgsdsfpsbbfzjgGrid/>"+"\n"+
	        "\t</qysdsyjdsbczzs_qysdshznsfzjgsdsfpsbb>"+"\n"+
	        "\t<jscgtzrgqysdsdynsba bbh=\"String\" xmlbh=\"String\" xmlmc=\"技术成果投资入股企业所得税递延纳税备案表\">"+"\n"+
	        "\t\t<jscgtzrgqysdsdynsbaFbSix/>"+"\n"+
	        "\t</jscgtzrgqysdsdynsba>"+"\n"+
	        "\t<jzmzlx/>"+"\n"+
	        "</qysdsczzsyjdSbbdxxVO>"+"\n"+
	        "<sbSBbcTjqtxxVO>"+"\n"+
	        "\t<djxh>"+nsrdjxx.getDjxh()+"</djxh>"+"\n"+
	        "\t<zxbztzsuuid/>"+"\n"+
	        "\t<qzdbz/>"+"\n"+
	        "\t<scenceCs/>"+"\n"+
	        "\t<hyDm/>"+"\n"+
	        "\t<xzqhszDm/>"+"\n"+
	        "\t<jdxzDm/>"+"\n"+
	        "\t<zgswskfjDm/>"+"\n"+
	        "</sbSBbcTjqtxxVO>");
		// D6666 receives tranId and s. Both callbacks dismiss the dialog before doing anything
		// else, so an exception later in a callback still leaves the screen usable.
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(context) {
					@Override
					public void handleResult(Object obj) {
						dismissProgress();
						// The result is cast straight to Map. A business rejection comes back as
						// an error key in a normal result rather than through handleError.
						Map<String, Object> map = (Map<String, Object>) obj;
						if (map.containsKey("error")) {
							// The error text is shown as a toast and the user stays on the
							// preview, where submit is still available.
							toast((String) map.get("error"));
						} else {
							// pzxh is read from the sbSaveReturnVO object after a JSON round trip.
							// It is final so the payment dialog's listener can capture it. A
							// missing pzxh key throws NullPointerException before any dialog
							// appears.
							Map<String, Object> returnMap = JSONUtils
									.parseMap(JSONUtils.toJson(map.get("sbSaveReturnVO")));
							final String pzxh = returnMap.get("pzxh").toString();
							// Compared as text, not as a number: only the exact text 0.0 skips the
							// payment prompt, while 0.00 or 0 take the payment branch below.
							if (qcsInfo.getYbtsdseLj().equalsIgnoreCase("0.0")) {
								// Both buttons of this dialog lead to MainActivity, so the outcome
								// is the same whichever one is pressed.
								alert("申报成功", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										nextActivity(MainActivity.class, true);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										nextActivity(MainActivity.class, true);
										dialog.dismiss();
									}
								});
							} else {
								// Confirm opens SkjnJsfNewActivity with pzxh in a Bundle under
								// yzpzxh_param. Cancel goes to MainActivity and dismisses the
								// dialog.
								alert("申报成功，是否跳转到缴款页面？",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The key yzpzxh_param must match what
												// SkjnJsfNewActivity reads, since only pzxh is
												// passed on.
												Bundle bundle = new Bundle();
												bundle.putString("yzpzxh_param",
														pzxh);
												nextActivity(
														SkjnJsfNewActivity.class,
														false, bundle);
											}
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												nextActivity(MainActivity.class,
														true);
												dialog.dismiss();
											}
										});
							}

						}
					}

					// Failures arrive as a JSON string shaped result.error.message. If any level
					// is missing the lookup throws NullPointerException, and a non-map level
					// throws ClassCastException.
					@Override
					public void handleError(RemoteServiceInvokeError error,
											String errorInfo) {
						dismissProgress();
						Map<String, Object> json = JSONUtils.parseMap(errorInfo);
						Map<String, Object> json2 = (Map<String, Object>) json
								.get("result");
						Map<String, Object> json3 = (Map<String, Object>) json2
								.get("error");
						String messageStr = json3.get("message").toString();
						// The alert's listener body is empty, so nothing happens after the
						// message; the activity does not finish here.
						alert(messageStr,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
					}
				});
	}

	/**
	 * Relaunches this same activity for a schedule preview. It passes the schedule's PDF data
	 * under the key that startTimer reads, plus scheduleName. It returns without launching when
	 * that data is null, for example when the main screen was opened without it.
	 */
	private void openSchedule(String parmasName, String params) {
		if (params == null) {
			return;
		}
		Intent intent = new Intent(QysdsczzsSbblist_Show_Activity.this,
				QysdsczzsSbblist_Show_Activity.class);
		// Uses the selectedSchedule field, not a parameter. onItemClick assigns it just before
		// calling here, and the new instance uses the name to enter schedule mode.
		intent.putExtra("scheduleName", selectedSchedule);
		intent.putExtra(parmasName, params);
		startActivity(intent);
	}

	/**
	 * Set on each popup click and read by openSchedule in the same call chain. It keeps the last
	 * name clicked.
	 */
	private String selectedSchedule;

	/**
	 * Shows the schedule list below the clicked view. Each click maps a position in scheduleNames
	 * to the matching PDF data key and string.
	 */
	private void showSchedulePopup(View anchorView) {
		final PopupWindowTool popup = new PopupWindowTool(this, scheduleNames);
		popup.setItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Position indexes straight into scheduleNames, so the popup must be built from
				// the same array, as it is on the line above.
				selectedSchedule = scheduleNames[position];
				if (selectedSchedule.equals("不征税收入和税基类减免（附表1）")) {
					// After openSchedule returns, control still reaches popup.dismiss below, even
					// when nothing was launched because the data was null.
					openSchedule("xmlFb1PdfDataStr", fb1PdfDataStr);
				} else if (selectedSchedule
						.equals("固定资产加速折旧(扣除)明细表(附表2)")) {
					// This branch and the two after it return before popup.dismiss, so the popup
					// stays open when such an entry is chosen.
					return;
				} else if (selectedSchedule.equals("减免所得税额明细表(附表3)")) {
					openSchedule("xmlFb3PdfDataStr", fb3PdfDataStr);
				} else if (selectedSchedule.equals("分支机构所得税分配表（附表4）")) {
					return;
				} else {
					return;
				}
				// Runs only after the schedule 1 or schedule 3 branch.
				popup.dismiss();
			}
		});
		// The popup is anchored to the view passed in, which is the schedule icon clicked in
		// onClick.
		popup.show(anchorView);
	}

	/**
	 * Opens the dialog with an empty title and keeps it in progressDialog, so dismissProgress can
	 * close it from a callback.
	 */
	private void showProgressMessage(String message){
		progressDialog =ProgressDialog.show(this, "", message);
	}

	/**
	 * Sends each click by view id: back finishes the activity, the icon opens the schedule popup,
	 * and submit starts the declaration. Any other id is ignored.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back_comfirm:
				finish();
				break;
			case R.id.iv_choose_list_type:
				showSchedulePopup(view);
				break;
			case R.id.btn_submit:
				// The dialog opens before the XML is built, so it stays up during the D6666 call
				// until one of that call's callbacks closes it.
				showProgressMessage("正在提交申报...");
				submitDeclaration();
				break;
			default:
				break;
		}
	}
}
