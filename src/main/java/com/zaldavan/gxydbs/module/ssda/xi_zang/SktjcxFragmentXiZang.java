/*
 * A statistics page rather than a list: it shows the chosen item, the date range and four totals.
 * Each total comes from its own call to service D6666 with the same tranId, sending a different
 * XML query built from realConf and the taxpayer's djxh. buildRequestXml fires all four calls
 * without waiting, and each reply fills only its own TextViews, in whatever order they arrive.
 * Submitting the filter page calls selectedAndInitHttp, which repeats the whole set.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SktjcxFragmentXiZang extends BaseYhscxFragmentXiZang {

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view =inflater.inflate(R.layout.list_item_sktjcx, null);
		// The arguments must carry a "title" entry, or this throws.
		setTitle(getArguments().get("title").toString());
		// Set before buildRequestXml, because every parameter builder reads nsrdjxx.getDjxh().
		nsrdjxx=GlobalVar.getInstance().getNsrdjxx();
		initViews(view);
		initMapConf();
		buildRequestXml();
		initSelectButton();
		return view;
	}
	/**
	 * The four requests are independent, so a slow or failed one leaves only its own field
	 * unchanged.
	 */
	private void buildRequestXml() {
		setBaseInfo();
		getJkjecx();
		getSbje();
		getjmjecx();
		getTdjecx();
	}

	@Override
	public void selectedAndInitHttp() {
		buildRequestXml();
	}

	private TextView tvItemName;
	private TextView tvStartDate;
	private TextView tvEndDate;
	private TextView tvDeclaredAmount;
	private TextView tvExemptAmount;
	private TextView tvLandAmount;
	private TextView tvPaymentAmount;
	private TextView tvCertificateAmount;

	private void initViews(View rootView) {
		// Kept in the inherited tv_right_txt field, looked up in the activity's title bar.
		tv_right_txt = (TextView) getActivity().findViewById(R.id.tv_right_txt);

		tvItemName = (TextView) rootView.findViewById(R.id.tv_sktjcx_tjxm);
		tvStartDate = (TextView) rootView.findViewById(R.id.tv_sktjcx_tjrqq);
		tvEndDate = (TextView) rootView.findViewById(R.id.tv_sktjcx_tjrqz);
		tvDeclaredAmount = (TextView) rootView.findViewById(R.id.tv_sktjcx_sbje);
		tvExemptAmount = (TextView) rootView.findViewById(R.id.tv_sktjcx_jmje);
		tvLandAmount = (TextView) rootView.findViewById(R.id.tv_sktjcx_tdje);
		tvPaymentAmount = (TextView) rootView.findViewById(R.id.tv_sktjcx_jkje);
		tvCertificateAmount = (TextView) rootView.findViewById(R.id.tv_sktjcx_qzcpje);
	}

	@Override
	public String[][] getItemConf() {
		// The keys RQQ, RQZ, ZSXM_DM and SJLYQD are what setBaseInfo and the parameter builders
		// read back from realConf.
		String[][] itemInfos=new String[][]{{"日期起","RQQ","2","","Y"},{"日期止","RQZ","3","","Y"},{"统计项目","ZSXM_DM","1","dm_gy_zsxm","N"},{"统计来源","SJLYQD","1","SJLYQD","N"}};
		return itemInfos;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

//	设置基本信息
	public void setBaseInfo(){
		// A null or empty ZSXM_DM shows the fixed total label; otherwise the name stored under
		// ZSXM_DMMC is shown.
		if(TextUtils.isEmpty((CharSequence)realConf.get("ZSXM_DM"))){
			tvItemName.setText("总额");
		}else{
			tvItemName.setText((String)realConf.get("ZSXM_DMMC"));
		}
		tvStartDate.setText((String)realConf.get("RQQ"));
		tvEndDate.setText((String)realConf.get("RQZ"));
	}

	// 已缴款金额查询
	@SuppressWarnings("unchecked")
	public void getJkjecx() {
		Map<String, Object> httpForm=new HashMap<String, Object>();
		httpForm.put("s", getJkjecxParam());
		httpForm.put("tranId","CX.DZCX.executeQueryKhd");
		RemoteServiceInvoker.invokeService("D6666", httpForm, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object result) {
				Map<String,Object> resultMap= (Map<String, Object>) result;
				// If cxjg or its sum entry is missing, the payment views keep whatever they showed
				// before.
				if(resultMap!=null&&resultMap.get("cxjg")!=null){
					Map<String,Object> map= (Map) ((Map<String, Object>) resultMap.get("cxjg")).get("sum");
					if(map!=null){
						List list=JSONUtils.getListValue(map,"column");
						double jkje=0;
						if(list != null){
							for(int i=0;i<list.size();i++){
								// Adds up every column named SJJE. Building the strings with ""+
								// turns a null into the text null instead of throwing. For
								// example, columns of 100.5 and 20 give 120.5, which is then
								// formatted to two decimals.
								if("SJJE".equals(""+((Map<String, Object>) list.get(i)).get("name"))){
									jkje=jkje+NumberUtils.parseDoubleSafe((""+((Map<String, Object>) list.get(i)).get("value")));
								}
							}
						}
						tvPaymentAmount.setText(NumberUtils.formatTwoDecimalString(""+jkje));
						// The same total fills both the payment and the certificate views.
						tvCertificateAmount.setText(NumberUtils.formatTwoDecimalString(""+jkje));
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}
		});
	}

	// 申报金额查询
	@SuppressWarnings({"unchecked", "null"})
	public void getSbje() {
		Map<String, Object> params = new HashMap<>();
		 params.put("s", getSbjecxParam());
		 params.put("tranId","CX.DZCX.executeQueryKhd");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			
			@Override
			public void handleResult(Object result) {
				Map<String,Object> resultMap= (Map<String, Object>) result;
				if(resultMap!=null&&resultMap.get("cxjg")!=null){
					Map<String,Object> map=  (Map)((Map<String, Object>) resultMap.get("cxjg")).get("sum");
					if(map!=null){
						List list=JSONUtils.getListValue(map,"column");
						double bqysye=0;
						if(list != null){
							for(int i=0;i<list.size();i++){
								// Same reading as the payment query, but it sums the columns named
								// XSSR.
								if("XSSR".equals(""+((Map<String, Object>) list.get(i)).get("name"))){
									bqysye=bqysye+NumberUtils.parseDoubleSafe((""+((Map<String, Object>) list.get(i)).get("value")));
								}
							}
						}
						tvDeclaredAmount.setText(NumberUtils.formatTwoDecimalString(""+bqysye));
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}
		});
	}

	// 减免税金额查询
	@SuppressWarnings("unchecked")
	public void getjmjecx() {
		Map<String, Object> params = new HashMap<>();
		 params.put("s", getJmjecxParam());
		 params.put("tranId","CX.DZCX.executeQueryKhd");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			
			@Override
			public void handleResult(Object result) {
				Map<String,Object> resultMap= (Map<String, Object>) result;
				if(resultMap!=null&&resultMap.get("cxjg")!=null){
					// Unlike the two queries above, this reads the row list under cxjg, not the
					// sum entry, and totals the SE columns across every row.
					Map<String,Object> map=  (Map<String, Object>) resultMap.get("cxjg");
					if(map!=null){
						List<Map<String, Object>> list=JSONUtils.getListValue(map,"row");
						if(list!=null){
							double djf=0;
							for(int i=0;i<list.size();i++){
								@SuppressWarnings("rawtypes")
								List column = (List) list.get(i).get("column");
								if(column!=null){
									for(int j=0;j<column.size();j++){
										@SuppressWarnings("rawtypes")
										HashMap hashmap = (HashMap) column.get(j);
										if("SE".equals(""+hashmap.get("name"))){
											djf+=Double.valueOf(""+hashmap.get("value"));
										}
									}
								}
							}
							tvExemptAmount.setText(NumberUtils.formatTwoDecimalString(""+djf));
						}
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}
		});
	}

	// 土地增值税经营房地产额查询
	@SuppressWarnings("unchecked")
	public void getTdjecx() {
		// Only this request opens the progress dialog, and a successful result dismisses it.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<>();
		params.put("s", getTdjecxParam());
		params.put("tranId","CX.DZCX.executeQueryKhd");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String,Object> resultMap= (Map<String, Object>) result;
				if(resultMap!=null&&resultMap.get("cxjg")!=null){
					Map<String,Object> map=  (Map<String, Object>) resultMap.get("cxjg");
					if(map!=null){
						List<Map<String, Object>> list=JSONUtils.getListValue(map,"row");
						if(list!=null){
							double jkje=0;
							for(int i=0;i<list.size();i++){
								@SuppressWarnings("rawtypes")
								List column = (List) list.get(i).get("column");
								if(column!=null){
									for(int j=0;j<column.size();j++){
										@SuppressWarnings("rawtypes")
										HashMap hashmap = (HashMap) column.get(j);
										if("SE".equals(""+hashmap.get("name"))){
											// Sums the SE columns across all rows, just as the
											// exempt query does.
											jkje+=Double.valueOf(""+hashmap.get("value"));
										}
									}
								}
							}
							tvLandAmount.setText(NumberUtils.formatTwoDecimalString(""+jkje));
						}
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}
		});
	}

	// 缴款金额查询参数
	public String getJkjecxParam() {
		// Built by plain string concatenation, so realConf values go in as they are and a missing
		// one becomes the text null.
		String xml = "<sqlxh>00010071231</sqlxh>" +
				"<myhs>10</myhs>" +
				"<dqy>1</dqy>" + 
				"<cxtj>"+
				"<param><name>DJXH</name><value>"+nsrdjxx.getDjxh()+"</value></param>"+
				"<param><name>JKRQQ</name><value>"+realConf.get("RQQ")+"</value></param>"+
				"<param><name>JKRQZ</name><value>"+realConf.get("RQZ")+"</value></param>"+
				"<param><name>ZSXM_DM</name><value>"+realConf.get("ZSXM_DM")+"</value></param>"+
				"<param><name>SJLYQD</name><value>"+realConf.get("SJLYQD")+"</value></param>"+
				"</cxtj>";
		return xml;
	}

	//查询申报金额
	public String getSbjecxParam(){
		String xml = "<sqlxh>00010061211</sqlxh>" +
				"<myhs>10</myhs>" +
				"<dqy>1</dqy>" +
				"<cxtj>"+
				"<param><name>DJXH</name><value>"+nsrdjxx.getDjxh()+"</value></param>"+
				"<param><name>SBRQZ</name><value>"+realConf.get("RQZ")+"</value></param>"+
				"<param><name>SBRQQ</name><value>"+realConf.get("RQQ")+"</value></param>"+
				"<param><name>ZSXM_DM</name><value>"+realConf.get("ZSXM_DM")+"</value></param>"+
				"<param><name>SJLYQD</name><value>"+realConf.get("SJLYQD")+"</value></param>"+
				"</cxtj>";
		return xml;
	}

	// 减免税金额查询参数
	public String getJmjecxParam() {
		// Unlike the payment and declared queries, the exempt query and the land query send no
		// SJLYQD parameter.
		String xml = "<sqlxh>00010070277</sqlxh>" +
				"<myhs>50000</myhs>" +
				"<dqy>1</dqy>" +
				"<cxtj>"+
				"<param><name>DJXH</name><value>"+nsrdjxx.getDjxh()+"</value></param>"+
				"<param><name>JMRQZ</name><value>"+realConf.get("RQZ")+"</value></param>"+
				"<param><name>JMRQQ</name><value>"+realConf.get("RQQ")+"</value></param>"+
				"<param><name>ZSXM_DM</name><value>"+realConf.get("ZSXM_DM")+"</value></param>"+
				"</cxtj>";
		return xml;
	}

	// 土地增值税经营房地产额
	public String getTdjecxParam() {
		String xml = "<sqlxh>00010070278</sqlxh>" +
				"<myhs>50000</myhs>" +
				"<dqy>1</dqy>" +
				"<cxtj>"+
				"<param><name>DJXH</name><value>"+nsrdjxx.getDjxh()+"</value></param>"+
				"<param><name>TDRQZ</name><value>"+realConf.get("RQZ")+"</value></param>"+
				"<param><name>TDRQQ</name><value>"+realConf.get("RQQ")+"</value></param>"+
				"<param><name>ZSXM_DM</name><value>"+realConf.get("ZSXM_DM")+"</value></param>"+
				"</cxtj>";
		return xml;
	}
}
