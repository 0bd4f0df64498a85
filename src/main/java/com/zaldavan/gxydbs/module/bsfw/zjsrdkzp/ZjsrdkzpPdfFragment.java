/*
 * Builds the XML parameters for a tax form PDF preview of a rental VAT special-invoice issuance
 * request, shows the returned PDF and, for a new request, saves and submits it. A new request
 * arrives with an sxid and reads the party and goods data that ZjsrdkzpActivity keeps in its
 * static FKFXX, SKFXX and LWHWXX maps. A request opened with wdysq_* arguments instead has
 * loadSxData fetch the saved XML, resolve dictionary codes into names and render from that. Either
 * path ends in one of the two buildFormParams overloads, which assemble a params string and pass
 * it to showPdf. Saving runs saveApplication with the XML from buildSaveXml, optionally
 * saveFpyjddxx, and then either submitSx followed by submitYspSx or a prompt to upload
 * attachments, all sharing the party maps, dictionary lists, sxid and xgrq fields.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkzp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人不动产出租增值税专票代开：PDF 预览、保存与提交
 */
public class ZjsrdkzpPdfFragment extends PdfBaseFragment implements CallBackAddress, CallBackError {
	/**
	 * Registration record of the logged-in taxpayer, captured once when the fragment is created.
	 * It is the identity source wherever GlobalVar reports a non natural person (isZrr false).
	 */
	Nsrdjxx nsrdjxx=GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Identity source for natural persons (isZrr true), also captured at construction.
	 */
	User user = GlobalVar.getInstance().getCurrentUser();
	/**
	 * On the new-request path this comes from the "sxid" argument; on the reopened path it comes
	 * from "wdysq_sxid". It is used as lcslid in every request and to name the PDF and zip file.
	 */
	String sxid="";
	/**
	 * These three fixed codes are written unchanged into the save XML, the submit XML and the
	 * attachment-upload bundle, so all of them must stay identical.
	 */
	String slswsxDm = "SLSXW021011006";
	String lcswsxDm = "LCSXW021011001";
	String dzbzdszlDm = "BDA0210069";
	Boolean fromWdysq=false;
	/**
	 * Rows parsed from a saved record in loadSxData. The first Hlmx row also gets the region and
	 * tax office codes copied from skfMap, and the Sfmx rows become the PDF grid.
	 */
	List<Map<String, Object>> fpdkHlmxList=new ArrayList<>();
	List<Map<String, Object>> fpdkSfmxList=new ArrayList<>();


	/**
	 * Codes are collected from the Sfmx rows in row order, duplicates included, and sent as the
	 * parameter list of one dictionary query per list.
	 */
	List<String> zsxmCodes=new ArrayList<>();
	List<String> zspmCodes=new ArrayList<>();
	List<String> zszmCodes=new ArrayList<>();
	List<String> hyCodes=new ArrayList<>();

	/**
	 * Each list is replaced by a dictionary callback with maps holding "code" and "text". The
	 * four-argument buildFormParams matches a row's code against "code" and prints "text", and
	 * leaves the name blank when the list is still empty.
	 */
	List<Map<String, Object>> zsxmTexts=new ArrayList<>();
	List<Map<String, Object>> zspmTexts=new ArrayList<>();
	List<Map<String, Object>> zszmTexts=new ArrayList<>();
	List<Map<String, Object>> hyTexts=new ArrayList<>();
	/**
	 * Fragment arguments, kept because saveApplication and buildSaveXml later read "sxbt" and
	 * "sxid" from them.
	 */
	Bundle args;
	/**
	 * On the new-request path these reference the activity's static maps directly. On the reopened
	 * path loadSxData replaces them with fpdkZzsfpVO, fpdkSqVO and the first Hlmx row, which use
	 * server field names rather than form field names.
	 */
	Map<String, Object> fkfMap;
	Map<String, Object> skfMap;
	Map<String, Object> lwhwMap;
	/**
	 * Filled only by the dictionary query in loadSxData. They are used solely by the four-argument
	 * buildFormParams to turn bank category and unit codes into text.
	 */
	private List<Map<String, Object>> yhhbList;
	private List<Map<String, Object>> jldwList;
	/**
	 * Optional "yjxx" argument. When it is non-null, saveApplication stores it through
	 * saveFpyjddxx after a successful save.
	 */
	private Map<String, Object> yjxxMap;
	/**
	 * Set by buildSaveXml before the XML is assembled and written into both the ybsfe and dksqje
	 * elements; it stays "0" until then.
	 */
	private String ybseTotal="0";
	/**
	 * Modification date of a loaded record, printed as tbrq. It stays empty on the new-request
	 * path.
	 */
	String xgrq="";
	/**
	 * Entry point that chooses the path by whether the arguments contain "sxid". It also wires the
	 * submit button on both paths.
	 */
	@Override
	protected void loadPdf() {
		// Hides the activity's getmMy view while this preview is shown.
		mActivity.getmMy().setVisibility(View.GONE);
		try {
			if(getArguments()!=null){
				args = getArguments();
				// Read before branching so both paths see it; the result is null when no "yjxx"
				// argument was passed.
				yjxxMap = (Map<String, Object>) getArguments().getSerializable("yjxx");
				// A present "sxid" means the data was just entered in ZjsrdkzpActivity. Otherwise
				// the request is rebuilt from the server.
				if (args.containsKey("sxid")) {
					sxid=args.getString("sxid");
                    // Assignment shares the activity's static maps, so later edits made through
                    // either reference are visible to both.
                    fkfMap= ZjsrdkzpActivity.FKFXX;
                    skfMap= ZjsrdkzpActivity.SKFXX;
					lwhwMap= ZjsrdkzpActivity.LWHWXX;

					// Renders straight from the form entries; the only network call on this path
					// is the PDF service in showPdf.
					buildFormParams(fkfMap,skfMap,lwhwMap);
                } else {
					// Reopened requests are read-only here: the submit button is hidden, so the
					// listener set below cannot be triggered on this path.
					fromWdysq=true;
					setTitle(args.getString("wdysq_ywmc"));
					submitButton.setVisibility(View.GONE);
					sxid=args.getString("wdysq_sxid");
					this.loadSxData(sxid);
                }
			}

			// Registered on both paths. saveApplication depends on the static activity maps, which
			// the new-request path fills.
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveApplication();
				}
			});
		} catch (Exception e) {
			// Any failure while reading arguments, such as a ClassCastException from the casts
			// above, is only printed, and no PDF is requested.
			e.printStackTrace();
		}
	}


	/**
	 * 从申请加载数据
	 * @param sxid2
	 */
	private void loadSxData(String sxid2) {
		// Shows a progress dialog, then asks service D6666 for the saved XML data of the record.
		// Rendering happens only inside the response handler.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> loadParams=new HashMap<>();
		// The service expects an XML fragment, so the id is wrapped in an sxid element rather than
		// passed as a plain value.
		loadParams.put("s", "<sxid>"+sxid2+"</sxid>");
		loadParams.put("tranId","SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", loadParams, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				// Round-trips the result through JSON so that nested values come back as plain
				// maps and lists that the casts below can read.
				Map<String,Object> resultMap=JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)result));
				// When DzswjYspXmlsjbVO is missing, xmlsj is null and the next line throws inside
				// the handler.
				Map<String,Object> xmlsj=(Map<String,Object>)resultMap.get("DzswjYspXmlsjbVO");

				xgrq= DateUtils.toDateString(xmlsj.get("xgrq"));
				// Without yspzXmlsj nothing further happens: the progress dialog is already
				// dismissed and no PDF is requested.
				if(xmlsj.get("yspzXmlsj")!=null){
					Map<String, Object> yspzXmlsj=(Map<String, Object>) xmlsj.get("yspzXmlsj");
					if(yspzXmlsj.containsKey("fpzzszyfpdksbdVO")&&yspzXmlsj.get("fpzzszyfpdksbdVO")!=null){
						Map<String, Object> fpzzszyfpdksbdVO=(Map<String, Object>) yspzXmlsj.get("fpzzszyfpdksbdVO");
						if(fpzzszyfpdksbdVO.containsKey("fpdkSqVO")&&fpzzszyfpdksbdVO.get("fpdkSqVO")!=null){
							// The request VO feeds skfMap and the invoice VO feeds fkfMap. This is
							// the reverse of buildSaveXml, where skfxx fields become fpdkSqVO and
							// the seller side of fpdkZzsfpVO.
							skfMap=(Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkSqVO");
						}
						if(fpzzszyfpdksbdVO.containsKey("fpdkZzsfpVO")&&fpzzszyfpdksbdVO.get("fpdkZzsfpVO")!=null){
							fkfMap=(Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkZzsfpVO");
						}

						if(fpzzszyfpdksbdVO.containsKey("fpdkZzsfpHlmxGrid")&&fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid")!=null){
							// Only the first goods row is used. It receives the three location
							// codes from skfMap so that translateDictFields below can add their
							// names, which requires at least one row and a non-null skfMap.
							fpdkHlmxList=JSONUtils.getListValue((Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid"),"fpdkZzsfpHlmxGridlb");
							fpdkHlmxList.get(0).put("xzqhszDm",skfMap.get("xzqhszDm"));
							fpdkHlmxList.get(0).put("jdxzDm",skfMap.get("jdxzDm"));
							fpdkHlmxList.get(0).put("zgswskfjDm",skfMap.get("zgswskfjDm"));
						}
						if(fpzzszyfpdksbdVO.containsKey("fpdkSfmxGrid")&&fpzzszyfpdksbdVO.get("fpdkSfmxGrid")!=null){
							// Tax detail rows. Each non-null code in them is added to the matching
							// code list for name lookup.
							fpdkSfmxList=JSONUtils.getListValue((Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkSfmxGrid"),"fpdkSfmxGridlb");
							if(fpdkSfmxList!=null&&fpdkSfmxList.size()>0){
								for(int i=0;i<fpdkSfmxList.size();i++){
									if(fpdkSfmxList.get(i).get("zsxmDm")!=null){
										zsxmCodes.add(fpdkSfmxList.get(i).get("zsxmDm").toString());
									}
									if(fpdkSfmxList.get(i).get("zspmDm")!=null){
										zspmCodes.add(fpdkSfmxList.get(i).get("zspmDm").toString());
									}
									if(fpdkSfmxList.get(i).get("zszmDm")!=null){
										zszmCodes.add(fpdkSfmxList.get(i).get("zszmDm").toString());
									}
									if(fpdkSfmxList.get(i).get("hyDm")!=null){
										hyCodes.add(fpdkSfmxList.get(i).get("hyDm").toString());
									}
								}

								// The four dictionary queries run independently and are not
								// awaited. Their results reach the *Texts fields only through the
								// callbacks, whenever those return.
								if(zsxmCodes!=null&&zsxmCodes.size()>0){
									DMUtils.queryDictListWithParams(mActivity, "dm_gy_zsxm", "zsxm_dm", zsxmCodes, new CallbackWithObjectHandler() {
										@Override
										public void onCallback(Object result) {
											zsxmTexts=(List<Map<String, Object>>) result;
										}
									});
								}

								if(zspmCodes!=null&&zspmCodes.size()>0){
									DMUtils.queryDictListWithParams(mActivity, "dm_gy_zspm", "zspm_dm", zspmCodes, new CallbackWithObjectHandler() {
										@Override
										public void onCallback(Object result) {
											zspmTexts=(List<Map<String, Object>>) result;
										}
									});
								}

								if(zszmCodes!=null&&zszmCodes.size()>0){
									DMUtils.queryDictListWithParams(mActivity, "dm_gy_zszm", "zszm_dm", zszmCodes, new CallbackWithObjectHandler() {
										@Override
										public void onCallback(Object result) {
											zszmTexts=(List<Map<String, Object>>) result;
										}
									});
								}

								if(hyCodes!=null&&hyCodes.size()>0){
									DMUtils.queryDictListWithParams(mActivity, "dm_gy_hy", "hy_dm", hyCodes, new CallbackWithObjectHandler() {
										@Override
										public void onCallback(Object result) {
											hyTexts=(List<Map<String, Object>>) result;
										}
									});
								}
							}
						}
					}

					// Loads the bank category and unit dictionaries, among others. The jldw key
					// read in the callback is the same string as in this request, trailing space
					// included, so the lookup matches.
					DMUtils.queryDictsByNames(mActivity,
							new String[] { "dm_gy_yhhb","dm_gy_nsqx","dm_fp_dkfpjmslx","dm_gy_jldw "}, new CallbackWithObjectHandler() {
								@Override
								public void onCallback(Object result) {
									Map<String, Object> dictMap = (Map<String, Object>) result;
									yhhbList = DMUtils.getDictList(dictMap, "dm_gy_yhhb");
									jldwList = DMUtils.getDictList(dictMap, "dm_gy_jldw ");

									// For each Hlmx row, looks up xzqhszDm, jdxzDm and zgswskfjDm
									// in the paired dictionary tables and writes the names into
									// xzqhMc, jdxzMc and zgswskfjMc, which buildFormParams then
									// prints.
									DMUtils.translateDictFields(mActivity,
											new String[] { "DM_GY_XZQH", "DM_GY_JDXZ", "DM_GY_SWJG" },
											new String[] { "xzqhszDm", "jdxzDm", "zgswskfjDm" },
											new String[] { "XZQHSZ_DM", "JDXZ_DM", "SWJG_DM" },
											new String[] { "xzqhMc", "jdxzMc", "zgswskfjMc" }, fpdkHlmxList,
											new DMUtils.OnDmFinishListener() {
												@Override
												public void onFinish(Map<String, Object> dict) {
												// Rendering waits for this translation so the first
												// row already carries the location names; the Sfmx
												// rows are passed as the grid.
												lwhwMap=fpdkHlmxList.get(0);
												buildFormParams(fkfMap,skfMap,lwhwMap,fpdkSfmxList);
										}
												// On failure nothing is rendered and no message is
												// shown here.
												@Override
												public void onFail(RemoteServiceInvokeError e, String msg) {
												}
											});

								}
							});


				}
			}
		});
	}


	/**
	 * 保存申请
	 */
	private void saveApplication() {
		// Only reached from the submit button on the new-request path. The save XML is built from
		// the activity's static maps, not from this fragment's fields.
		AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		map.put("s", buildSaveXml());
		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				// Sets WdysqFragment's static isUpdata flag to "1" once the server accepts the
				// save.
				WdysqFragment.isUpdata = "1";
				// The yjxx save is posted with empty callbacks, so its outcome does not affect the
				// steps that follow.
				if(yjxxMap!=null){
					saveFpyjddxx();
				}
				// The target code prefix decides the flow. With "10007" the saved request is
				// submitted at once through submitSx; otherwise the user chooses between uploading
				// attachments now and finishing.
				if(AppSettings.getTargetCode().startsWith("10007")){
					submitSx();
				}else{
					// The confirm button opens WdysqFlzlUpActivity, and cancel closes the
					// activity, leaving the request saved.
					AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？如果您点击取消，请前往我的预申请进行后续操作", new AnimAlertDialog.OnAnimDialogClickListener() {

						@Override
						public void onClick(AnimAlertDialog confirmDialog) {
							confirmDialog.dismiss();
							// The bundle tells the upload screen which request it belongs to: sxbt
							// and sxid come from the arguments, the three fixed codes identify the
							// matter, and the boolean flags are passed as constants.
							SerializableMap myMap = new SerializableMap();
							Map<String, Object> pushMap = new HashMap<>();
							pushMap.put("sxbt", args.getString("sxbt"));
							pushMap.put("sxid", args.getString("sxid"));
							pushMap.put("slswsx_dm", slswsxDm);
							pushMap.put("lcswsx_dm", lcswsxDm);
							pushMap.put("dzbzdszlDm", dzbzdszlDm);
							pushMap.put("sftjysq", true);
							pushMap.put("sqrq", DateUtils.getToday());
							pushMap.put("sfzrrzjsr", true);
							pushMap.put("sfczzf", true);
							pushMap.put("sfscpdf", false);
							myMap.setMap(pushMap);
							Bundle bundle = new Bundle();
						    bundle.putSerializable("ysqMap", myMap);
							mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
						}

					}, new AnimAlertDialog.OnAnimDialogClickListener() {

						@Override
						public void onClick(AnimAlertDialog confirmDialog) {
							confirmDialog.dismiss();
							mActivity.finish();
						}
					});

				}

			}

			// The base handler runs first, then the submit button is enabled again so the user can
			// retry.
			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
				submitButton.setEnabled(true);
			}
		});
	}

	/**
	 * Second step of submission, run after a successful save. It sends the sxid with an empty
	 * attachment list, and submitYspSx runs only if the response contains sqlsh.
	 */
	private void submitSx(){
		AnimDialogHelper.alertProgressMessage(mActivity, "正在提交...");
		Map<String, Object> map=new HashMap<>();
		map.put("s", "<sxid>"+sxid+"</sxid>"+"<DzswjYspFlzlxxVOList></DzswjYspFlzlxxVOList>"+"<sqlczlDm>02</sqlczlDm>");
		map.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSUBMITYSPFROMWEB");
		Map<String,Object> qMap=new HashMap<>();
		// The routing parameters depend on the taxpayer type. Non natural persons send their tax
		// office and, only when it is non-null, their manager code; natural persons send the
		// "dicttable" service URL setting and the app dictionary code.
		if(!GlobalVar.getInstance().isZrr()){
			qMap.put("swjg",nsrdjxx.getZgswskfjDm());
			if(nsrdjxx.getSsglyDm()!=null){
				qMap.put("swry",nsrdjxx.getSsglyDm());
			}
		}else{
			qMap.put("swjg", AppSettings.getServiceUrl("dicttable"));
			qMap.put("swry", PbUtils.getAppDictCode());
		}

		RemoteServiceInvoker.invokeServiceWithParams("D6666", qMap, map, new ServiceResponseHandler(mActivity){
			@Override
			public void handleResult(Object result) {
				Map<String,Object> resultMap = (Map<String,Object>)result;
				// The presence of the sqlsh key is the only success test. Any other response shows
				// an error and re-enables the button.
				if(resultMap.containsKey("sqlsh")){
					submitYspSx();
				}else{
					AnimDialogHelper.alertErrorMessage(mActivity, "提交失败！");
					submitButton.setEnabled(true);
				}
			}
			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
				submitButton.setEnabled(true);
			}
		});
	}

	/**
	 * Final step. It records the submitted request with identity fields chosen by taxpayer type
	 * and, on success, tells the user to wait for approval and closes the activity.
	 */
	private void submitYspSx(){
		Map<String, Object> map = new HashMap<String, Object>();

		String djxh = "";
		String nsrsbh = "";
		String nsrmc = "";
		String swjgDm="";
		String swry="";
		//自然人
		if(GlobalVar.getInstance().isZrr()){
			// This local variable shadows the field but reads the same GlobalVar user.
			User user = GlobalVar.getInstance().getCurrentUser();
			djxh = user.getDjxh();
			nsrmc = user.getNsrmc();
			nsrsbh = user.getNsrsbh();
			//企业
		}else{
			djxh = nsrdjxx.getDjxh();
			 swjgDm = nsrdjxx.getZgswskfjDm();
			nsrmc = nsrdjxx.getNsrmc();
			 swry = nsrdjxx.getZgswjDm();
			nsrsbh = nsrdjxx.getNsrsbh();

		}
		// Uses ywyDm A02, where buildSaveXml uses W02. zgswskfjDm and zgswjDm are read from
		// nsrdjxx for both taxpayer types, and filename is the sxid with a .zip suffix.
		map.put("s", "<DzswjYspSxVO>"
				+ " <xgrq>\n" +
				"                </xgrq>\n" +
				"                <lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
				"                <yshryDm>\n" +
				"                </yshryDm>\n" +
				"                <dzbzdszlDm>"+dzbzdszlDm+"</dzbzdszlDm>\n" +
				"                <xtbm>DZSWJAPP</xtbm>\n" +
				"                <ywyDm>A02</ywyDm>\n" +
				"                <lrrq>\n" +
				"                </lrrq>\n" +
				"                <yshsj>\n" +
				"                </yshsj>\n" +
				"                <djxh>" + djxh + "</djxh>\n" +
				"                <sxblztDm>\n" +
				"                </sxblztDm>\n" +
				"                <ysbtghzzlDm>\n" +
				"                </ysbtghzzlDm>\n" +
				"                <zgswskfjDm>" + FwjgxxUtils.getInstance().cleanString(nsrdjxx.getZgswskfjDm()) + "</zgswskfjDm>\n" +
				"                <nsrmc>" + nsrmc + "</nsrmc>\n" +
				"                <lcslid>" + sxid + "</lcslid>\n" +
				"                <slswsxDm>"+slswsxDm+"</slswsxDm>\n" +
				"                <sqlsh>\n" +
				"                </sqlsh>\n" +
				"                <filename>" + sxid + ".zip</filename>\n" +
				"                <sxbt>个人不动产出租增值税专票代开</sxbt>\n" +
				"                <slyj>\n" +
				"                </slyj>\n" +
				"                <spjg>\n" +
				"                </spjg>\n" +
				"                <xgrDm>\n" +
				"                </xgrDm>\n" +
				"                <cxbz>\n" +
				"                </cxbz>\n" +
				"                <lcswsxDm>"+lcswsxDm+"</lcswsxDm>\n" +
				"                <xzqhszDm>\n" +
				"                </xzqhszDm>\n" +
				"                <zgswjDm>" + FwjgxxUtils.getInstance().cleanString(nsrdjxx.getZgswjDm()) + "</zgswjDm>\n" +
				"                <sjgsdq>\n" +
				"                </sjgsdq>\n" +
				"                <xybz>\n" +
				"                </xybz>\n" +
				"                <nsrsbh>" + nsrsbh + "</nsrsbh>\n" +
				"                <sxid>" + sxid + "</sxid>\n" +
				"                <scsxid>\n" +
				"                </scsxid>\n" +
				"                <url></url>\n" +
				"                <yhid>\n" +
				"                </yhid>\n" +
				"                <wsbjqx>\n" +
				"                </wsbjqx>\n" +
				"            </DzswjYspSxVO>\n");
		map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.SAVEYQCGJGANDHQDA");

		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object result) {
					// The activity closes only when the user confirms the success dialog.
					AnimDialogHelper.alertSuccessMessage(mActivity, "提交成功！(请在税务局审批通过后在“增值税专用发票代开查询与缴款”中确认。)", new AnimAlertDialog.OnAnimDialogClickListener(){
						@Override
						public void onClick(AnimAlertDialog confirmDialog) {
							mActivity.finish();
						}
					});
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
				// Failure leaves the request saved and lets the user press submit again.
				submitButton.setEnabled(true);
			}

		});
	}

	//根据已保存的申请数据生成PDF参数
	private void buildFormParams(Map<String, Object> fkfMap, Map<String, Object> skfMap, Map<String, Object> lwhwMap, List<Map<String, Object>> item) {
		// Renders a saved record. The parameters shadow the fields, the keys are server VO names
		// such as ghf* and xhf*, and the output is a form element followed by a grid element with
		// one numbered block per tax detail row.
		StringBuffer params = new StringBuffer();
		if(skfMap!=null && skfMap.size()>0){
			params.append("<form>");
			// Identity comes from the logged-in user or the registration record, chosen by isZrr,
			// not from the loaded data.
			params.append("<nsrsbh>" + (GlobalVar.getInstance().isZrr()?user.getNsrsbh():nsrdjxx.getNsrsbh()) + "</nsrsbh>");
			params.append("<nsrmc>" + (GlobalVar.getInstance().isZrr()?user.getNsrmc():nsrdjxx.getNsrmc()) + "</nsrmc>");
			if (skfMap.containsKey("fwzldz") && skfMap.get("fwzldz") != null) {
				params.append("<fwzldz>" + skfMap.get("fwzldz").toString() + "</fwzldz>");
			}
			if (fkfMap.containsKey("xhflxdh") && fkfMap.get("xhflxdh") != null) {
				params.append("<lxdh>" + fkfMap.get("xhflxdh").toString() + "</lxdh>");
			}
			if(lwhwMap.containsKey("xzqhMc")&&lwhwMap.get("xzqhMc") != null){
				params.append("<xzqh>" + lwhwMap.get("xzqhMc").toString() + "</xzqh>");
			}
			if(lwhwMap.containsKey("jdxzMc")&&lwhwMap.get("jdxzMc") != null){
				params.append("<jdxz>" + lwhwMap.get("jdxzMc").toString() + "</jdxz>");
			}
			if(lwhwMap.containsKey("zgswskfjMc")&&lwhwMap.get("zgswskfjMc") != null){
				params.append("<zgsws>" + lwhwMap.get("zgswskfjMc").toString() + "</zgsws>");
			}
			if (skfMap.containsKey("qxq") && skfMap.get("qxq") != null) {
				// Keeps the first seven characters, so a yyyy-MM-dd value prints as yyyy-MM. A
				// shorter value throws StringIndexOutOfBoundsException.
				String qxq=skfMap.get("qxq").toString().substring(0,7);
				params.append("<zlyfq>" + qxq + "</zlyfq>");
			}
			if (skfMap.containsKey("qxz") && skfMap.get("qxz") != null) {
				String qxz=skfMap.get("qxz").toString().substring(0,7);
				params.append("<zlyfz>" + qxz+ "</zlyfz>");
			}
			// Seller fields are read from fkfMap's xhf* keys because the invoice VO holds both
			// parties.
			params.append("<skfdz>" + FwjgxxUtils.getInstance().cleanString(fkfMap.get("xhfdz")) + "</skfdz>");
			params.append("<jbr>" + FwjgxxUtils.getInstance().cleanString(skfMap.get("sqrxm")) + "</jbr>");
			// The bank category code is turned into text through yhhbList, which loadSxData fills.
			params.append("<skfyhhb>"+ YsqjmUtils.getTextByCode(yhhbList,(String)fkfMap.get("xhfkhyhDm"))+"</skfyhhb>");
			params.append("<skfyhyywd>" + FwjgxxUtils.getInstance().cleanString(fkfMap.get("xhfyhyywdmc")) + "</skfyhyywd>");
			params.append("<skfyhzh>" + FwjgxxUtils.getInstance().cleanString(fkfMap.get("xhfyhzh")) + "</skfyhzh>");
			// Only kplxDm "01" prints 正常代开. Any other value, including a missing one that
			// cleanString returns empty, prints 差额征税代开.
			if(FwjgxxUtils.getInstance().cleanString(fkfMap.get("kplxDm")).equals("01")){
				params.append("<kpfs>正常代开</kpfs>");
			}else{
				params.append("<kpfs>差额征税代开</kpfs>");
			}
			// Stored flags are Y or anything else, and only "Y" prints 是.
			if(skfMap.containsKey("sfzczf")&&skfMap.get("sfzczf")!=null){
				params.append("<sfczzf>" + (skfMap.get("sfzczf").toString().equals("Y")?"是":"否") + "</sfczzf>");
			}
			if(skfMap.containsKey("zjsrsfft")&&skfMap.get("zjsrsfft")!=null){
				params.append("<zjsfft>" +(skfMap.get("zjsrsfft").toString().equals("Y")?"是":"否")+ "</zjsfft>");
			}
			// Exactly one of the zrr or nsr checkbox tags is marked, depending on the taxpayer
			// type; the next three checkboxes are always marked.
			if(GlobalVar.getInstance().isZrr()){
				params.append("<zrr>√</zrr>");
			}else{
				params.append("<nsr>√</nsr>");
			}
			params.append("<zyfp>√</zyfp>");
			params.append("<jmf>√</jmf>");
			params.append("<yddkf>√</yddkf>");

		}


		// Buyer details come from the ghf* keys of the invoice VO, and each optional tag is
		// written only when its value is non-null.
		if(fkfMap!=null && fkfMap.size()>0){
			if (fkfMap.containsKey("ghfnsrsbh") && fkfMap.get("ghfnsrsbh") != null) {
				params.append("<fkfnsrsbh>" + fkfMap.get("ghfnsrsbh") + "</fkfnsrsbh>");
			}
			if(fkfMap.containsKey("ghfnsrmc")&&fkfMap.get("ghfnsrmc")!=null){
				params.append("<fkfnsrmc>"+ fkfMap.get("ghfnsrmc")+"</fkfnsrmc>");
			}
			if (fkfMap.containsKey("ghfdz") && fkfMap.get("ghfdz") != null) {
				params.append("<nsrdz>" + fkfMap.get("ghfdz") + "</nsrdz>");
			}
			if (fkfMap.containsKey("ghflxdh") && fkfMap.get("ghflxdh") != null) {
				params.append("<dh>" + fkfMap.get("ghflxdh") + "</dh>");
			}
			if (fkfMap.containsKey("ghfyhyywdmc") && fkfMap.get("ghfyhyywdmc") != null) {
				params.append("<khyh>" + fkfMap.get("ghfyhyywdmc") + "</khyh>");
			}
			if (fkfMap.containsKey("ghfyhzh") && fkfMap.get("ghfyhzh") != null) {
				params.append("<zh>" + fkfMap.get("ghfyhzh") + "</zh>");
			}
			if(fkfMap.containsKey("ghfyhyywdmc")&&fkfMap.get("ghfyhyywdmc")!=null){
				params.append("<fkfyhyywd>"+fkfMap.get("ghfyhyywdmc")+"</fkfyhyywd>");
			}
			if(fkfMap.containsKey("ghfyhzh")&&fkfMap.get("ghfyhzh")!=null){
				params.append("<zh>"+fkfMap.get("ghfyhzh")+"</zh>");
			}
			if(fkfMap.containsKey("ghfkhyhDm")&&fkfMap.get("ghfkhyhDm")!=null){
				params.append("<khyh>"+YsqjmUtils.getTextByCode(yhhbList,(String)fkfMap.get("ghfkhyhDm"))+"</khyh>");
			}
			params.append("<bz>" + FwjgxxUtils.getInstance().cleanString(fkfMap.get("bz")) + "</bz>");

		}

		// Goods line details. The first goods row has already been enriched with location names in
		// loadSxData.
		if(lwhwMap!=null&&lwhwMap.size()>0){
			params.append("<hwlwmc>房屋租赁费</hwlwmc>");
			params.append("<hwlwlb>" + FwjgxxUtils.getInstance().cleanString(lwhwMap.get("hwlwmc")) + "</hwlwlb>");
			if(lwhwMap.containsKey("dwslDm")&&lwhwMap.get("dwslDm")!=null){
				params.append("<jldw>"+YsqjmUtils.getTextByCode(jldwList,(String)lwhwMap.get("dwslDm"))+"</jldw>");
			}

			if (lwhwMap.containsKey("jldw") && lwhwMap.get("jldw") != null) {
				params.append("<jldw>" + lwhwMap.get("jldw") + "</jldw>");
			}

			if (lwhwMap.containsKey("sl") && lwhwMap.get("sl") != null) {
				params.append("<hwsl>" + lwhwMap.get("sl") + "</hwsl>");
			}

			if (lwhwMap.containsKey("dj") && lwhwMap.get("dj") != null) {
				params.append("<dj>" + lwhwMap.get("dj") + "</dj>");
			}
			if (lwhwMap.containsKey("je") && lwhwMap.get("je") != null) {
				params.append("<je>" + lwhwMap.get("je") + "</je>");
			}
			// The formatted xse string is parsed back to a Double to produce the Chinese uppercase
			// amount, so a missing or non-numeric xse fails at that parse.
			params.append("<jshjxx>"+ NumberUtils.formatTwoDecimals(lwhwMap.get("xse"))+"</jshjxx>");
			Double a=Double.valueOf(NumberUtils.formatTwoDecimals(lwhwMap.get("xse")));
			params.append("<jshjdx>"+FwjgxxUtils.getInstance().toChineseAmount(a)+"</jshjdx>");
			params.append("<zsl>0.05</zsl>");
			params.append("<jmse>0.00</jmse>");
			// The tax amount is printed as stored on the row, not recalculated.
			params.append("<ybse>"+FwjgxxUtils.getInstance().cleanString(lwhwMap.get("se"))+"</ybse>");
		}

		// tbrq and the form's closing tag are written even when skfMap is empty.
		params.append("<tbrq>"+xgrq+"</tbrq>");
		params.append("</form>");
		params.append("<grid>");

		// Row i produces tags suffixed with i + 1. For two rows the grid holds zsxm1 through
		// ljkpje1, then zsxm2 through ljkpje2.
		if(item!=null&&item.size()>0) {
			for (int i = 0; i < item.size(); i++) {
				params.append("<gridlb>");
				String zsxmMc = "";
				if (item.get(i).get("zsxmDm") != null) {
					// Linear search in which the last matching entry wins. A code with no match,
					// or a list whose query has not returned yet, leaves the name empty.
					for (int j = 0; j < zsxmTexts.size(); j++) {
						if (item.get(i).get("zsxmDm").equals(zsxmTexts.get(j).get("code"))) {
							zsxmMc = zsxmTexts.get(j).get("text").toString();
						}
					}
				}
				params.append("<zsxm" + (i + 1) + ">" + (item.get(i).get("zsxmDm") == null ? "" : zsxmMc) + "</zsxm" + (i + 1) + ">");//征收项目
				String zspmMc = "";
				if (item.get(i).get("zspmDm") != null) {
					for (int j = 0; j < zspmTexts.size(); j++) {
						if (item.get(i).get("zspmDm").equals(zspmTexts.get(j).get("code"))) {
							zspmMc = zspmTexts.get(j).get("text").toString();
						}
					}
				}
				params.append("<zspm" + (i + 1) + ">" + (item.get(i).get("zspmDm") == null ? "" : zspmMc) + "</zspm" + (i + 1) + ">");//征收品目
				String zszmMc = "";
				if (item.get(i).get("zszmDm") != null) {
					for (int j = 0; j < zszmTexts.size(); j++) {
						if (item.get(i).get("zszmDm").equals(zszmTexts.get(j).get("code"))) {
							zszmMc = zszmTexts.get(j).get("text").toString();
						}
					}
				}
				params.append("<zszm" + (i + 1) + ">" + (item.get(i).get("zszmDm") == null ? "" : zszmMc) + "</zszm" + (i + 1) + ">");//征收子目
				// The land grade is printed as its raw code, with no dictionary lookup.
				params.append("<tddj" + (i + 1) + ">" + (item.get(i).get("tddjDm") == null ? "" : item.get(i).get("tddjDm").toString()) + "</tddj" + (i + 1) + ">");// 土地等级
				String hyMc="";
				if(item.get(i).get("hyDm")!=null){
					for(int j=0;j<hyTexts.size();j++){
						if(item.get(i).get("hyDm").equals(hyTexts.get(j).get("code"))){
							hyMc=hyTexts.get(j).get("text").toString();
						}
					}
				}

				params.append("<hy" + (i + 1) + ">" + (item.get(i).get("hyDm") == null ? "" : hyMc) + "</hy" + (i + 1) + ">");// 行业
				params.append("<skssqq" + (i + 1) + ">" + (item.get(i).get("skssqq") == null ? "" : item.get(i).get("skssqq").toString()) + "</skssqq" + (i + 1) + ">");// 税款所属期起
				params.append("<skssqz" + (i + 1) + ">" + (item.get(i).get("skssqz") == null ? "" : item.get(i).get("skssqz").toString()) + "</skssqz" + (i + 1) + ">");// 税款所属期止
				params.append("<srze" + (i + 1) + ">" + (item.get(i).get("srze") == null ? "" : item.get(i).get("srze").toString()) + "</srze" + (i + 1) + ">");// 收入总额
				// These two columns are always written empty so the form keeps its layout.
				params.append("<yssdl" + (i + 1) + "></yssdl" + (i + 1) + ">");// 应税所得率
				params.append("<yxkcje" + (i + 1) + ">" + (item.get(i).get("yxkcje") == null ? "" : item.get(i).get("yxkcje").toString()) + "</yxkcje" + (i + 1) + ">");// 准予扣除项目金额
				params.append("<jsyj" + (i + 1) + ">" + (item.get(i).get("jsfyj") == null ? "" : item.get(i).get("jsfyj").toString()) + "</jsyj" + (i + 1) + ">");// 计税依据
				params.append("<sl" + (i + 1) + ">" + (item.get(i).get("sfl") == null ? "" : item.get(i).get("sfl").toString()) + "</sl" + (i + 1) + ">");// 税率
				params.append("<ynse" + (i + 1) + ">" + (item.get(i).get("ynsfe") == null ? "" : item.get(i).get("ynsfe").toString()) + "</ynse" + (i + 1) + ">");// 应纳税额
				params.append("<jmse" + (i + 1) + ">" + (item.get(i).get("jmsfe") == null ? "" : item.get(i).get("jmsfe").toString()) + "</jmse" + (i + 1) + ">");// 减免税额
				params.append("<ybse" + (i + 1) + ">" + (item.get(i).get("ybsfe") == null ? "" : item.get(i).get("ybsfe").toString()) + "</ybse" + (i + 1) + ">");// 应补税额
				params.append("<ljkpje" + (i + 1) + "></ljkpje" + (i + 1) + ">");//累计开票金额
				params.append("</gridlb>");
			}
		}
		params.append("</grid>");

		// Both overloads use the same form template id, so the PDF layout is identical and only
		// the tags written differ.
		Map<String, Object> map=new HashMap<>();
		map.put("params", params.toString());
		map.put("formId", "ZJSRDKZZSPTFP201903190001");
		showPdf(map);
	}

	/**
	 * Renders a new request from the form entries held in the activity's statics, keyed by form
	 * field names such as skflxdh and cb_sfczfw. It writes no grid section.
	 */
	private void buildFormParams(Map<String, Object> fkfxx,Map<String, Object> skfxx,Map<String, Object> lwhwxx) {
		StringBuffer params = new StringBuffer();
		if(skfxx!=null && skfxx.size()>0){
			params.append("<form>");
			params.append("<nsrsbh>" + (GlobalVar.getInstance().isZrr()?user.getNsrsbh():nsrdjxx.getNsrsbh()) + "</nsrsbh>");
			params.append("<nsrmc>" + (GlobalVar.getInstance().isZrr()?user.getNsrmc():nsrdjxx.getNsrmc()) + "</nsrmc>");
			// These checks test only for the key, so a key present with a null value throws
			// NullPointerException on toString.
			if (skfxx.containsKey("fwzldz")) {
				params.append("<fwzldz>" + skfxx.get("fwzldz").toString() + "</fwzldz>");
			}
			if (skfxx.containsKey("skflxdh")) {
				params.append("<lxdh>" + skfxx.get("skflxdh").toString() + "</lxdh>");
			}
			if(skfxx.containsKey("xzqh")){
				params.append("<xzqh>" + skfxx.get("xzqh").toString() + "</xzqh>");
			}
			if(skfxx.containsKey("jdxz")){
				params.append("<jdxz>" + skfxx.get("jdxz").toString() + "</jdxz>");
			}
			if(skfxx.containsKey("zgsws")){
				params.append("<zgsws>" + skfxx.get("zgsws").toString() + "</zgsws>");
			}
			if (skfxx.containsKey("zlyfq")&&skfxx.get("zlyfq")!=null) {
				params.append("<zlyfq>" + skfxx.get("zlyfq").toString() + "</zlyfq>");
			}
			if (skfxx.containsKey("zlyfz")&&skfxx.get("zlyfz")!=null) {
				params.append("<zlyfz>" + skfxx.get("zlyfz").toString() + "</zlyfz>");
			}
			// cleanString is applied to values that may be missing, so absent entries print as
			// empty tags.
			params.append("<skfdz>" +FwjgxxUtils.getInstance().cleanString(skfxx.get("dz")) + "</skfdz>");
			params.append("<jbr>" + FwjgxxUtils.getInstance().cleanString(skfxx.get("jbr")) + "</jbr>");
			params.append("<skfyhhb>" +FwjgxxUtils.getInstance().cleanString(skfxx.get("yhhb"))+ "</skfyhhb>");
			params.append("<skfyhyywd>" + FwjgxxUtils.getInstance().cleanString(skfxx.get("khyh")) + "</skfyhyywd>");
			params.append("<skfyhzh>" + FwjgxxUtils.getInstance().cleanString(skfxx.get("zh")) + "</skfyhzh>");
			params.append("<kpfs>" + FwjgxxUtils.getInstance().cleanString(skfxx.get("kpfs")) + "</kpfs>");
			// The application date is the time ZjsrdkzpActivity stored in netTime, not the device
			// clock.
			params.append("<sqrq>"+ZjsrdkzpActivity.netTime+"</sqrq>");
			// Form checkboxes store 是 or 否, and only 是 prints 是.
			if(skfxx.containsKey("cb_sfczfw")){
				params.append("<sfczzf>" + (skfxx.get("cb_sfczfw").toString().equals("是")?"是":"否") + "</sfczzf>");
			}
			if(skfxx.containsKey("cb_zjsfft")){
				params.append("<zjsfft>" +(skfxx.get("cb_zjsfft").toString().equals("是")?"是":"否")+ "</zjsfft>");
			}
			if(GlobalVar.getInstance().isZrr()){
				params.append("<zrr>√</zrr>");
			}else{
				params.append("<nsr>√</nsr>");
			}
			params.append("<zyfp>√</zyfp>");
			params.append("<jmf>√</jmf>");
			params.append("<yddkf>√</yddkf>");

		}


		// Buyer section read from the form's fkfxx keys, skipped entirely when the map is null or
		// empty.
		if(fkfxx!=null && fkfxx.size()>0){
			if (fkfxx.containsKey("nsrsbh") && fkfxx.get("nsrsbh") != null) {
				params.append("<fkfnsrsbh>" + fkfxx.get("nsrsbh") + "</fkfnsrsbh>");
			}
			if(fkfxx.containsKey("nsrmc")){
				params.append("<fkfnsrmc>"+ fkfxx.get("nsrmc")+"</fkfnsrmc>");
			}
			if (fkfxx.containsKey("dz") && fkfxx.get("dz") != null) {
				params.append("<nsrdz>" + fkfxx.get("dz") + "</nsrdz>");
			}
			if (fkfxx.containsKey("lxdh") && fkfxx.get("lxdh") != null) {
				params.append("<dh>" + fkfxx.get("lxdh") + "</dh>");
			}
			if (fkfxx.containsKey("khyh") && fkfxx.get("khyh") != null) {
				params.append("<khyh>" + fkfxx.get("yhhb") + "</khyh>");
			}
			if (fkfxx.containsKey("zh") && fkfxx.get("zh") != null) {
				params.append("<zh>" + fkfxx.get("zh") + "</zh>");
			}
			if(fkfxx.containsKey("khyh")&&fkfxx.get("khyh") != null){
				params.append("<fkfyhyywd>"+FwjgxxUtils.getInstance().cleanString(fkfxx.get("khyh"))+"</fkfyhyywd>");
			}
			params.append("<bz>" + FwjgxxUtils.getInstance().cleanString(fkfxx.get("bz")) + "</bz>");

		}

		if(lwhwxx!=null&&lwhwxx.size()>0){
			params.append("<hwlwlb>" + FwjgxxUtils.getInstance().cleanString(lwhwxx.get("hwlwlb")) + "</hwlwlb>");
			params.append("<hwlwmc>" + FwjgxxUtils.getInstance().cleanString(lwhwxx.get("hwlwmc")) + "</hwlwmc>");
			if (lwhwxx.containsKey("jldw") && lwhwxx.get("jldw") != null) {
				params.append("<jldw>" + lwhwxx.get("jldw") + "</jldw>");
			}

			if (lwhwxx.containsKey("sl") && lwhwxx.get("sl") != null) {
				params.append("<hwsl>" + lwhwxx.get("sl") + "</hwsl>");
			}

			if (lwhwxx.containsKey("dj") && lwhwxx.get("dj") != null) {
				params.append("<dj>" + lwhwxx.get("dj") + "</dj>");
			}
			if (lwhwxx.containsKey("fpkjje") && lwhwxx.get("fpkjje") != null) {
				params.append("<je>" + lwhwxx.get("fpkjje") + "</je>");
			}
			params.append("<jmse>0.00</jmse>");
			params.append("<zsl>0.05</zsl>");
			// The kpfsdm test reads ZjsrdkzpActivity.SKFXX rather than the skfxx parameter. The
			// "01" branch derives amounts from fpkjje, the other from hsxse minus fpkjje, matching
			// the split in buildSaveXml.
			if(ZjsrdkzpActivity.SKFXX.containsKey("kpfsdm")&&ZjsrdkzpActivity.SKFXX.get("kpfsdm").equals("01")){
				params.append("<ybse>"+NumberUtils.formatTwoDecimals(NumberUtils.multiply2(lwhwxx .get("fpkjje"),0.05))+"</ybse>");
				params.append("<jshjxx>"+NumberUtils.formatTwoDecimals(NumberUtils.multiply2(lwhwxx .get("fpkjje"),1.05))+"</jshjxx>");
				params.append("<jshjdx>"+FwjgxxUtils.getInstance().toChineseAmount(NumberUtils.multiply2(lwhwxx .get("fpkjje"),1.05))+"</jshjdx>");
			}else{
				// The subtraction reads this.lwhwMap, which on the new-request path refers to the
				// same LWHWXX map passed in as lwhwxx.
				params.append("<ybse>"+NumberUtils.formatTwoDecimals(NumberUtils.subtract2(this.lwhwMap.get("hsxse"), this.lwhwMap.get("fpkjje")))+"</ybse>");
				params.append("<jshjxx>"+NumberUtils.formatTwoDecimals(lwhwxx.get("hsxse"))+"</jshjxx>");
				Double a=Double.valueOf(NumberUtils.formatTwoDecimals(lwhwxx.get("hsxse")));
				params.append("<jshjdx>"+FwjgxxUtils.getInstance().toChineseAmount(a)+"</jshjdx>");
			}
		}

		// Both sqrq and sldd carry netTime.
		params.append("<sqrq>"+ZjsrdkzpActivity.netTime+"</sqrq>");
		params.append("<sldd>"+ZjsrdkzpActivity.netTime+"</sldd>");
		params.append("</form>");

		Map<String, Object> map=new HashMap<>();
		map.put("params", params.toString());
		map.put("formId", "ZJSRDKZZSPTFP201903190001");
		showPdf(map);
	}

	/**
	 * Returns two sibling elements: DzswjYspSxVO with the request header, and DzswjYspQtxxVO whose
	 * request element holds a complete taxML document written with &lt; and &gt; entities so it
	 * travels as text.
	 */
	private String buildSaveXml() {
		Map<String, Object> fkfxx= ZjsrdkzpActivity.FKFXX;
		Map<String, Object> skfxx= ZjsrdkzpActivity.SKFXX;
		Map<String, Object> lwfwxx= ZjsrdkzpActivity.LWHWXX;
		String zjsfft = "";
		String sfzczf = "";

		// sumField reads the single value from the map. For fpkjje "1000" it returns "1000.0", and
		// the "01" branch scales that by 0.05; otherwise the difference of hsxse and fpkjje is
		// used.
		if(skfxx.containsKey("kpfsdm")&&skfxx.get("kpfsdm").equals("01")){
			ybseTotal = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(sumField(ZjsrdkzpActivity.LWHWXX, "fpkjje"),0.05));

		}else{
			ybseTotal = NumberUtils.formatTwoDecimals(NumberUtils.subtract2(sumField(ZjsrdkzpActivity.LWHWXX, "hsxse"), sumField(ZjsrdkzpActivity.LWHWXX, "fpkjje")));
		}

		 String jshjxc="";
		//价税合计小写
		String jshjxx="";
		//增值税额
		String se="";
		// fpkjje must be present, because toString on a missing value throws. The computed branch
		// runs only when it is non-empty and kpfsdm is "01".
		if(!TextUtils.isEmpty(lwfwxx .get("fpkjje").toString()) && skfxx.containsKey("kpfsdm")&&ZjsrdkzpActivity.SKFXX.get("kpfsdm").equals("01")){

			//价税合计小写
			jshjxc = NumberUtils.formatTwoDecimals(Double.valueOf(Double.parseDouble(lwfwxx .get("fpkjje").toString()) * 1.05));


			//增值税额
			se = NumberUtils.formatTwoDecimals(Double.valueOf(Double.parseDouble(lwfwxx .get("fpkjje").toString()) * 0.05));

			jshjxx=jshjxc;
		}else{
			// In every other case the total with tax is the hsxse value as entered, and the tax is
			// hsxse minus fpkjje; for example 1050 − 1000 gives 50.
			jshjxx=FwjgxxUtils.getInstance().cleanString(lwfwxx.get("hsxse"));
			se=NumberUtils.formatTwoDecimals(NumberUtils.subtract2(jshjxx,lwfwxx.get("fpkjje").toString()));
		}

		if(skfxx.containsKey("cb_zjsfft")){
			if(skfxx.get("cb_zjsfft").toString().equals("是")){
				zjsfft="是";
			}
		}

		// sfzczf becomes Y for 是 and N for anything else, and stays empty when the checkbox key is
		// absent.
		if(skfxx.containsKey("cb_sfczfw")){
			if(skfxx.get("cb_sfczfw").toString().equals("是")){
				sfzczf="Y";
			}else{
				sfzczf="N";
			}
		}


		StringBuffer xml = new StringBuffer();
		// Seller (xhf*) values and the request VO come from skfxx, buyer (ghf*) values from fkfxx,
		// and the single goods row from lwfwxx; zgswsdm fills both tax office codes here and
		// zgswskfjDm and sjgsdq inside the request.
		xml.append("<DzswjYspSxVO>"
				+ "<xgrq></xgrq>\n" +
				"<lrrDm>"+ PbUtils.getAppDictCode() +"</lrrDm>\n" +
				"<yshryDm></yshryDm>\n" +
				"<dzbzdszlDm>"+dzbzdszlDm+"</dzbzdszlDm>\n" +
				"<xtbm>"+"DZSWJAPP"+"</xtbm>\n" +
				"<ywyDm>W02</ywyDm>\n" +
				"<lrrq>"+ ZjsrdkzpActivity.netTime +"</lrrq>\n" +
				"<yshsj></yshsj>\n" +
				"<djxh>"+(GlobalVar.getInstance().isZrr() ? user.getDjxh() : nsrdjxx.getDjxh())+"</djxh>\n" +
				"<sxblztDm></sxblztDm>\n" +
				"<ysbtghzzlDm></ysbtghzzlDm>\n" +
				"<zgswskfjDm>"+ FwjgxxUtils.getInstance().cleanString(skfxx.get("zgswsdm")) +"</zgswskfjDm>\n" +
				"<nsrmc>"+(GlobalVar.getInstance().isZrr() ? user.getNsrmc() : nsrdjxx.getNsrmc())+"</nsrmc>\n" +
				"<lcslid>"+sxid+"</lcslid>\n" +
				"<slswsxDm>"+slswsxDm+"</slswsxDm>\n" +
				"<sqlsh></sqlsh>\n" +
				"<filename></filename>\n" +
				"<sxbt>"+args.getString("sxbt")+"</sxbt>\n" +
				"<slyj></slyj>\n" +
				"<spjg></spjg>\n" +
				"<xgrDm>"+PbUtils.getAppDictCode()+"</xgrDm>\n" +
				"<cxbz></cxbz>\n" +
				"<lcswsxDm>"+lcswsxDm+"</lcswsxDm>\n" +
				"<xzqhszDm></xzqhszDm>\n" +
				"<zgswjDm>"+ FwjgxxUtils.getInstance().cleanString(skfxx.get("zgswsdm")) +"</zgswjDm>\n" +
				"<sjgsdq></sjgsdq>\n" +
				"<xybz></xybz>\n" +
				"<nsrsbh>"+(GlobalVar.getInstance().isZrr() ? user.getNsrsbh() : nsrdjxx.getNsrsbh())+"</nsrsbh>\n" +
				"<sxid>"+sxid+"</sxid>\n" +
				"<scsxid></scsxid>\n" +
				"<url></url>\n" +
				"<yhid></yhid>\n" +
				"<wsbjqx></wsbjqx>\n" +
				"</DzswjYspSxVO> "+
				"<DzswjYspQtxxVO>"+
				"<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;&lt;taxML xsi:type=\"HXZGFP10026Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_FP_10026_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;&lt;fpzzszyfpdksbdVO&gt;&lt;fpdkSqVO&gt;&lt;zgswskfjDm&gt;"+ FwjgxxUtils.getInstance().cleanString(skfxx.get("zgswsdm"))+"&lt;/zgswskfjDm&gt;&lt;sjgsdq&gt;"+FwjgxxUtils.getInstance().cleanString(skfxx.get("zgswsdm"))+"&lt;/sjgsdq&gt;&lt;kjbz&gt;N&lt;/kjbz&gt;&lt;djxh&gt;"+(GlobalVar.getInstance().isZrr() ? user.getNsrsbh() : nsrdjxx.getDjxh())+"&lt;/djxh&gt;&lt;hyDm&gt;"+(GlobalVar.getInstance().isZrr() ? "" : nsrdjxx.getHyDm())+"&lt;/hyDm&gt;&lt;jdxzDm&gt;"+FwjgxxUtils.getInstance().cleanString(skfxx.get("jdxzdm"))+"&lt;/jdxzDm&gt;&lt;pzxh&gt;&lt;/pzxh&gt;&lt;kpje&gt;"+FwjgxxUtils.getInstance().cleanString(lwfwxx.get("fpkjje"))+"&lt;/kpje&gt;&lt;jmyy&gt;&lt;/jmyy&gt;&lt;kplxDm&gt;01&lt;/kplxDm&gt;&lt;zfrq1&gt;&lt;/zfrq1&gt;&lt;sqrxm&gt;"+ FwjgxxUtils.getInstance().cleanString(skfxx.get("jbr"))+"&lt;/sqrxm&gt;&lt;lcslid&gt;"+sxid+"&lt;/lcslid&gt;&lt;sqdhm&gt;&lt;/sqdhm&gt;&lt;sqrq&gt;"+ DateUtils.getToday()+"&lt;/sqrq&gt;&lt;dksquuid&gt;&lt;/dksquuid&gt;&lt;dkfplbDm&gt;01&lt;/dkfplbDm&gt;&lt;lrrDm&gt;"+PbUtils.getAppDictCode()+"&lt;/lrrDm&gt;&lt;slswjgDm&gt;&lt;/slswjgDm&gt;&lt;xzqhszDm&gt;"+FwjgxxUtils.getInstance().cleanString(skfxx.get("xzqhdm"))+"&lt;/xzqhszDm&gt;&lt;xgrDm&gt;&lt;/xgrDm&gt;&lt;zfrDm&gt;&lt;/zfrDm&gt;&lt;jmsbz&gt;N&lt;/jmsbz&gt;&lt;ybsfe&gt;"+ ybseTotal+"&lt;/ybsfe&gt;&lt;dksqje&gt;"+ ybseTotal+"&lt;/dksqje&gt;&lt;sqdhm&gt;&lt;/sqdhm&gt;&lt;zrrbz&gt;"
				+(GlobalVar.getInstance().isZrr() ? "Y" : "N")+"&lt;/zrrbz&gt;&lt;zfbz1&gt;N&lt;/zfbz1&gt;&lt;slrq&gt;"+ DateUtils.getToday()+"&lt;/slrq&gt;&lt;slrDm&gt;&lt;/slrDm&gt;&lt;jmslxDm&gt;&lt;/jmslxDm&gt;&lt;fybh&gt;&lt;/fybh&gt;&lt;fplxDm&gt;"+FwjgxxUtils.getInstance().cleanString(skfxx.get("kpfsdm"))+"&lt;/fplxDm&gt;&lt;zjsrsfft&gt;"+""+"&lt;/zjsrsfft&gt;&lt;qxq&gt;&lt;/qxq&gt;\n&lt;qxz&gt;&lt;/qxz&gt;\n&lt;sfzczf&gt;"+sfzczf+"&lt;/sfzczf&gt;&lt;bz&gt;&lt;/bz&gt;&lt;nsqxDm&gt;&lt;/nsqxDm&gt;&lt;xmmc&gt;&lt;/xmmc&gt;&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;&lt;sjly&gt;cssdzswj-fp&lt;/sjly&gt;&lt;fwzldz&gt;"+FwjgxxUtils.getInstance().cleanString(skfxx.get("fwzldz"))+"&lt;/fwzldz&gt;&lt;/fpdkSqVO&gt;"
				+ "&lt;fpdkSfmxGrid&gt;&lt;/fpdkSfmxGrid&gt;&lt;fpdkYsyskmxGrid&gt;&lt;/fpdkYsyskmxGrid&gt;&lt;fpdkZzsfpVO&gt;&lt;jshj&gt;"+jshjxx+"&lt;/jshj&gt;&lt;sjgsdq&gt;&lt;/sjgsdq&gt;&lt;ghfnsrsbh&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("nsrsbh"))+"&lt;/ghfnsrsbh&gt;&lt;ghfyhzh&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("zh"))+"&lt;/ghfyhzh&gt;&lt;xhflxdh&gt;"+ FwjgxxUtils.getInstance().cleanString(skfxx.get("skflxdh"))+"&lt;/xhflxdh&gt;&lt;xhfdjxh&gt;"+(GlobalVar.getInstance().isZrr() ? user.getDjxh() : nsrdjxx.getDjxh())+"&lt;/xhfdjxh&gt;&lt;xhfkhyhDm&gt;" +
				FwjgxxUtils.getInstance().cleanString(skfxx.get("yhhbdm"))+"&lt;/xhfkhyhDm&gt;&lt;bz&gt;"+FwjgxxUtils.getInstance().cleanString(fkfxx.get("bz"))+"&lt;/bz&gt;&lt;ghflxdh&gt;"+FwjgxxUtils.getInstance().cleanString(fkfxx.get("lxdh"))+"&lt;/ghflxdh&gt;&lt;xhfyhyywdmc&gt;"+FwjgxxUtils.getInstance().cleanString(skfxx.get("khyh"))+"&lt;/xhfyhyywdmc&gt;&lt;xhfdz&gt;"+ FwjgxxUtils.getInstance().cleanString(skfxx.get("dz"))+"&lt;/xhfdz&gt;&lt;dksquuid&gt;&lt;/dksquuid&gt;&lt;lzfphm&gt;&lt;/lzfphm&gt;&lt;lrrDm&gt;&lt;/lrrDm&gt;&lt;xgrDm&gt;&lt;/xgrDm&gt;&lt;sfdkhzfp&gt;a&lt;/sfdkhzfp&gt;&lt;ghfdz&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("dz"))+"&lt;/ghfdz&gt;&lt;ghfkhyhDm&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("yhhbdm"))+"&lt;/ghfkhyhDm&gt;&lt;ghfdjxh&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("djxh"))+"&lt;/ghfdjxh&gt;&lt;zspmDm&gt;&lt;/zspmDm&gt;&lt;xhfyhzh&gt;"+ FwjgxxUtils.getInstance().cleanString(skfxx.get("zh"))+"&lt;/xhfyhzh&gt;&lt;ghfnsrmc&gt;"+FwjgxxUtils.getInstance().cleanString(fkfxx.get("nsrmc"))+"&lt;/ghfnsrmc&gt;&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;&lt;ghfyhyywdmc&gt;"+FwjgxxUtils.getInstance().cleanString(fkfxx.get("khyh"))+"&lt;/ghfyhyywdmc&gt;&lt;sflrhyxx&gt;N&lt;/sflrhyxx&gt;&lt;xhfnsrmc&gt;&lt;/xhfnsrmc&gt;&lt;yqjs&gt;Y&lt;/yqjs&gt;&lt;/fpdkZzsfpVO&gt;"
				+ "&lt;fpdkZzsfpHlmxGrid&gt;&lt;fpdkZzsfpHlmxGridlb&gt;&lt;sjgsdq&gt;&lt;/sjgsdq&gt;&lt;hlsl&gt;"+FwjgxxUtils.getInstance().cleanString(lwfwxx.get("sl"))+"&lt;/hlsl&gt;&lt;se&gt;"+se+"&lt;/se&gt;&lt;dwslDm&gt;"+FwjgxxUtils.getInstance().cleanString(lwfwxx.get("jldwdm"))+"&lt;/dwslDm&gt;&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;&lt;slzsl&gt;0.05&lt;/slzsl&gt;&lt;je&gt;"+FwjgxxUtils.getInstance().cleanString(lwfwxx.get("fpkjje"))+"&lt;/je&gt;&lt;dj&gt;"+FwjgxxUtils.getInstance().cleanString(lwfwxx.get("dj"))+"&lt;/dj&gt;&lt;lrrDm&gt;"+PbUtils.getAppDictCode()+"&lt;/lrrDm&gt;&lt;jsxj&gt;"+jshjxx+"&lt;/jsxj&gt;&lt;hwlwmc&gt;"+ FwjgxxUtils.getInstance().cleanString(lwfwxx.get("hwlwmc"))+"&lt;/hwlwmc&gt;"
				+ "\n&lt;xgrDm&gt;"+PbUtils.getAppDictCode()+"&lt;/xgrDm&gt;&lt;ggxh&gt;&lt;/ggxh&gt;&lt;zzsfpmxuuid&gt;&lt;/zzsfpmxuuid&gt;&lt;xse&gt;"+jshjxx+"&lt;/xse&gt;&lt;kce&gt;"+FwjgxxUtils.getInstance().cleanString(lwfwxx.get("kce"))+"&lt;/kce&gt;\n" +
				"&lt;zkbs&gt;&lt;/zkbs&gt;&lt;zkhs&gt;&lt;/zkhs&gt;&lt;zkl&gt;&lt;/zkl&gt;&lt;xh&gt;1&lt;/xh&gt;&lt;hwlwDm&gt;"+ FwjgxxUtils.getInstance().cleanString(lwfwxx.get("hwlwlbdm"))+"&lt;/hwlwDm&gt;" +
				"&lt;/fpdkZzsfpHlmxGridlb&gt;&lt;/fpdkZzsfpHlmxGrid&gt;&lt;fpdkZzsGhfnsrxxVO&gt;&lt;sjgsdq&gt;&lt;/sjgsdq&gt;&lt;ghfyhzh&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("zh"))+"&lt;/ghfyhzh&gt;&lt;ghfnsrsbh&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("nsrsbh"))+"&lt;/ghfnsrsbh&gt;&lt;ghflxdh&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("lxdh"))+"&lt;/ghflxdh&gt;&lt;lrrDm&gt;&lt;/lrrDm&gt;&lt;xgrDm&gt;&lt;/xgrDm&gt;&lt;ghfkhyhDm&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("yhhbdm"))+"&lt;/ghfkhyhDm&gt;&lt;ghfdz&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("dz"))+"&lt;/ghfdz&gt;&lt;uuid&gt;&lt;/uuid&gt;&lt;ghfnsrmc&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("nsrmc"))+"&lt;/ghfnsrmc&gt;&lt;ghfyhyywdmc&gt;"+ FwjgxxUtils.getInstance().cleanString(fkfxx.get("khyh"))+"&lt;/ghfyhyywdmc&gt;&lt;/fpdkZzsGhfnsrxxVO&gt;&lt;/fpzzszyfpdksbdVO&gt;&lt;sfswjgdksk&gt;&lt;/sfswjgdksk&gt;&lt;/taxML&gt;</request>" +
				"</DzswjYspQtxxVO>"
		);

		return xml.toString();
	}

	/**
	 * Posts the params string and formId to service D1004 and shows the returned bytes in pdfView
	 * under the name sxid.pdf.
	 */
	private void showPdf(final Map<String, Object> map) {
		AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
		RemoteServiceInvoker.invokeService("D1004", map, new ServiceResponseHandler(mActivity) {

			@SuppressLint("WrongCall")
			@Override
			public void handleResult(Object result) {
				// 显示 Pdf
				PbUtils.showPdfBytesInView(result, 1,sxid+".pdf", mActivity, pdfView);
				// The progress dialog is dismissed only on success; the error path leaves handling
				// to the base handler.
				AnimDialogHelper.dismiss();
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
			}
		});
	}

	/**
	 * Despite its name it reads one value from one map. The value is cast to String, null or ""
	 * counts as 0, so "250" returns "250.0" and a missing key returns "0.0".
	 */
	private String sumField(Map<String, Object> items, String fieldName) {
		Double item = 0.0d;
		if (items.containsKey(fieldName)) {
			String zs = (String) items.get(fieldName);
			item += Double
					.valueOf(zs == null || zs.equals("") ? "0.00" : zs);
		}
		return item.toString();
	}

	/**
	 * Converts yjxxMap to XML under the DzswjFpyjddxxVO class name and posts it, addressed by the
	 * zgswsdm value in skfMap, with this fragment as both the result and the error callback.
	 */
	private void saveFpyjddxx(){
		List<String> classList=new ArrayList<>();
		classList.add("DzswjFpyjddxxVO");
		List<String> xmlList=new ArrayList<>();
		xmlList.add(XmlUtils.toXml(yjxxMap));
		InternewPostGet.postXmlRequest(FwjgxxUtils.getInstance().cleanString(skfMap.get("zgswsdm")),
				getActivity(), classList, xmlList, "D6666", "SWZJ.GZPT.ZXBS.FP.SAVEFPYJDDXX", "bccydz", this, this);
	}
	/**
	 * Left empty, so a failed post of the yjxx data is ignored.
	 */
	@Override
	public void callBackError(String errorCode, String message) {

	}

	/**
	 * Left empty, so the result of the yjxx post is ignored.
	 */
	@Override
	public void callBack(Map<String, Object> referenceCodeMap, String fpdm) {

	}

}
