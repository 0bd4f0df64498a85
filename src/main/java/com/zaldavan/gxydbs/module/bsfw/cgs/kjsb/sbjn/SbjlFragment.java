/*
 * Shows a list of declaration records fetched from the remote "D6666" service and lets the user
 * act on each row. When a user is logged in, it first fetches the server time and queries by the
 * taxpayer's djxh over a date window ending at that time; otherwise it queries by a clsbdh value
 * taken from the fragment arguments. Both queries parse the same response shape into SbjlBean
 * objects, append them to the shared beans list and call refreshList. That list is the same one
 * the adapter reads. Each row's buttons depend on its status code and either void the record, open
 * another fragment, or run a further query before opening one.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.sbjn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.MdlksbKjsbKjsbcgsListFragment;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.WszmKjFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车购税申报记录查询
 */
public class SbjlFragment extends BaseFragment {

	/**
	 * Filled in by ViewUtils.inject in createViewImpl, so it is null until that call has run.
	 */
	@ViewInject(R.id.fragment_jntzzzk_ml)
	private ListView listView;

	/**
	 * Created on the first refresh that finds records. It wraps the same beans list, so later
	 * additions only need notifyDataSetChanged.
	 */
	MdlksbKjsbKjsbcgsListAdapter adapter;

	/**
	 * Read once when the fragment is constructed; its djxh is sent by both the date query and the
	 * void request.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	/**
	 * Shared by both loaders and the adapter. Loaders only append to it, and nothing in this class
	 * clears it.
	 */
	private List<SbjlBean> beans = new ArrayList<SbjlBean>();
	
	/**
	 * startDate and endDate are set only by the server-time callback, and declareNo only from the
	 * arguments.
	 */
	private String endDate = "", startDate = "", declareNo = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.sbjl_fragment, null);
		// Must run before anything touches listView.
		ViewUtils.inject(this, mView);
		setTitle("车购税申报记录");
		
		if(PbUtils.isLoggedInWithUser()){
			loadServerTime();
		}else{
			// Without arguments, declareNo stays empty and the query is sent with an empty clsbdh
			// element.
			if(getArguments() != null){
				declareNo = getArguments().getString("clsbdh");
			}
			loadDeclarationsByDeclareNo();
		}
		
		return mView;
	}
	
	private void loadServerTime(){
		//加载服务器时间
		AnimDialogHelper.alertProgressMessage(mActivity);
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			
			@Override
			public void onServerTime(String serverTime) {
				// The window start comes from DateUtils.addDate on the server time with arguments
				// 2 and -6. The window ends at the server time itself.
				SbjlFragment.this.startDate = DateUtils.addDate(serverTime, 2, -6);
				SbjlFragment.this.endDate = serverTime;
				loadDeclarationsByDate();
			}
			
			@Override
			public void onFailure(String errorString) {
				// On failure no record query is sent; handling passes to the base class's
				// loadDataError.
				loadDataError();
			}
		});
	}
	
	/**
	 * 申报作废
	 */
	private void voidDeclaration(final SbjlBean bean){
		// The fields are nested under sbSbzfxxVO so that XmlUtils.toXml wraps them in that
		// element.
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pzxh", bean.getVoucherNo());
		map.put("djxh", nsrdjxx.getDjxh());
		map.put("sbuuid", bean.getSbuuid());
		params.put("sbSbzfxxVO", map);
		
		Map<String , Object> map5 = new HashMap<String , Object>();
		// As in every call to "D6666" here, "s" carries the XML payload and "tranId" selects the
		// operation.
		map5.put("s", XmlUtils.toXml(params));
		map5.put("tranId", "SWZJ.HXZG.SB.BCSBZF");
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D6666", map5, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object returnValue) {
				Map<String,Object> returnMap =(Map<String,Object>)returnValue;
				String result = JSONUtils.toJson(returnMap.get("SBSaveReturnVO"));
				Map<String,Object> valueMap=JSONUtils.parseMap(result);
				// Only a returnBz of 1 dismisses the dialog, shows the toast and redraws.
				// refreshList redraws from the current beans list, which nothing here changes.
				if(Integer.valueOf(valueMap.get("returnBz").toString()) == 1){
					AnimDialogHelper.dismiss();
					toast("作废成功");
					refreshList();
				}
			}
			
			@Override
			public void handleError(RemoteServiceInvokeError error,
					String errorMsg) {
				// The base handler runs first, then the progress dialog is closed.
				super.handleError(error, errorMsg);
				AnimDialogHelper.dismiss();
			}
		});
	}
	
	/**
	 * 申报记录按登记序号及申报日期查询
	 */
	private void loadDeclarationsByDate(){
		// Builds the query by string concatenation, e.g. djxh 123 gives
		// "<djxh>123</djxh><sbrqq>…</sbrqq><sbrqz>…</sbrqz>" with startDate and endDate filled in.
		StringBuilder sb = new StringBuilder();
		sb.append("<djxh>");
		sb.append(nsrdjxx.getDjxh());
		sb.append("</djxh>");
		sb.append("<sbrqq>");
		sb.append(startDate);
		sb.append("</sbrqq>");
		sb.append("<sbrqz>");
		sb.append(endDate);
		sb.append("</sbrqz>");
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("s", sb.toString());
		map5.put("tranId", "DZSWJ.ZHGLXT.XXFW.APP.DBRW.QUERYCLGZSSBXXBYDJXH");
		RemoteServiceInvoker.invokeService("D6666", map5, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object returnValue) {
				// The dialog is dismissed only for a non-null result. The cast and map lookups
				// below then read returnMap directly.
				if(returnValue != null){
					AnimDialogHelper.dismiss();
				}
				Map<String, Object> returnMap = (Map<String, Object>)returnValue;
				Map<String, Object> resultMap = (Map<String, Object>)returnMap.get("SbCgsSbbxblsbGrid");
				// The rows sit in the list SbCgsSbbxblsbGridlb inside the SbCgsSbbxblsbGrid map.
				List infoList = JSONUtils.getListValue(resultMap, "SbCgsSbbxblsbGridlb");
	
				if(infoList.size() > 0){
					for(int i = 0; i < infoList.size(); i++){
						SbjlBean sbjlBean = new SbjlBean();
						// Each row maps clsbdh, sbrq1, ynse, jkztDm, pzxh, cgssbuuid and skcllxDm
						// onto the bean through toString, so every key must be present and
						// non-null.
						sbjlBean.setDeclareNo(((Map<String, Object>)infoList.get(i)).get("clsbdh").toString());
						sbjlBean.setDeclareDate(((Map<String, Object>)infoList.get(i)).get("sbrq1").toString());
						sbjlBean.setAmount(((Map<String, Object>)infoList.get(i)).get("ynse").toString());
						sbjlBean.setStatusCode(((Map<String, Object>)infoList.get(i)).get("jkztDm").toString());
						sbjlBean.setVoucherNo(((Map<String, Object>)infoList.get(i)).get("pzxh").toString());
						sbjlBean.setSbuuid(((Map<String, Object>)infoList.get(i)).get("cgssbuuid").toString());
						sbjlBean.setTaxType(((Map<String, Object>)infoList.get(i)).get("skcllxDm").toString());
						beans.add(sbjlBean);
					}
				}
				// Runs even with zero rows, so an empty result hides the list.
				refreshList();
			}
			
			@Override
			public void handleError(RemoteServiceInvokeError error,
					String errorMsg) {
				super.handleError(error, errorMsg);
				AnimDialogHelper.dismiss();
			}
		});
	}
	
	/**
	 * 申报记录按车辆识别代号查询
	 */
	private void loadDeclarationsByDeclareNo(){
		// Unlike the date path, this query opens its own progress dialog.
		AnimDialogHelper.alertProgressMessage(mActivity);
		StringBuilder sb = new StringBuilder();
		sb.append("<clsbdh>");
		sb.append(declareNo);
		sb.append("</clsbdh>");
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("s", sb.toString());
		map5.put("tranId", "DZSWJ.ZHGLXT.XXFW.APP.DBRW.QUERYCLGZSSBXXBYCLSBDH");
		RemoteServiceInvoker.invokeService("D6666", map5, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object returnValue) {
				if(returnValue != null){
					AnimDialogHelper.dismiss();
				}
				Map<String, Object> returnMap = (Map<String, Object>)returnValue;
				// The response has the same shape as the date query and is parsed into beans the
				// same way.
				Map<String, Object> resultMap = (Map<String, Object>)returnMap.get("SbCgsSbbxblsbGrid");
				List infoList = JSONUtils.getListValue(resultMap, "SbCgsSbbxblsbGridlb");
	
				if(infoList.size() > 0){
					for(int i = 0; i < infoList.size(); i++){
						SbjlBean sbjlBean = new SbjlBean();
						sbjlBean.setDeclareNo(((Map<String, Object>)infoList.get(i)).get("clsbdh").toString());
						sbjlBean.setDeclareDate(((Map<String, Object>)infoList.get(i)).get("sbrq1").toString());
						sbjlBean.setAmount(((Map<String, Object>)infoList.get(i)).get("ynse").toString());
						sbjlBean.setStatusCode(((Map<String, Object>)infoList.get(i)).get("jkztDm").toString());
						sbjlBean.setVoucherNo(((Map<String, Object>)infoList.get(i)).get("pzxh").toString());
						sbjlBean.setSbuuid(((Map<String, Object>)infoList.get(i)).get("cgssbuuid").toString());
						sbjlBean.setTaxType(((Map<String, Object>)infoList.get(i)).get("skcllxDm").toString());
						beans.add(sbjlBean);
					}
				}
				refreshList();
			}
			
			@Override
			public void handleError(RemoteServiceInvokeError error,
					String errorMsg) {
				super.handleError(error, errorMsg);
				AnimDialogHelper.dismiss();
			}
		});
	}
	
	/**
	 * 刷新列表
	 */
	private void refreshList(){
		if(beans.size() > 0){
			listView.setVisibility(View.VISIBLE);
			// The adapter is built once around the shared list. After that, only a change
			// notification is needed.
			if(adapter == null){
				adapter = new MdlksbKjsbKjsbcgsListAdapter(beans);
				listView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}else{
			// With no records the list is hidden rather than showing an empty adapter.
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds a reference to the fragment's beans list, not a copy, so appends made by the loaders
	 * show up after notifyDataSetChanged.
	 */
	class MdlksbKjsbKjsbcgsListAdapter extends BaseAdapter {

		List<SbjlBean> beans;

		public MdlksbKjsbKjsbcgsListAdapter(List<SbjlBean> beans) {
			this.beans = beans;
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView, and rebinds all
			// listeners each time.
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.item_cgscx_sbjl_list, null);
			TextView tv_cgscx_clsbh = (TextView) view
					.findViewById(R.id.tv_cgscx_clsbh);
			TextView tv_cgscx_sbrq = (TextView) view
					.findViewById(R.id.tv_cgscx_sbrq);
			TextView tv_cgscx_sk = (TextView) view
					.findViewById(R.id.tv_cgscx_sk);
			TextView tv_cgscx_state = (TextView) view
					.findViewById(R.id.tv_cgscx_state);
			RelativeLayout btn_cgscx_zfsb = (RelativeLayout) view
					.findViewById(R.id.btn_cgscx_zfsb);
			RelativeLayout btn_cgscx_jk = (RelativeLayout) view
					.findViewById(R.id.btn_cgscx_jk);
			RelativeLayout btn_cgscx_cxsb = (RelativeLayout) view
					.findViewById(R.id.btn_cgscx_cxsb);
			RelativeLayout btn_cgscx_kjwszm = (RelativeLayout) view
					.findViewById(R.id.btn_cgscx_kjwszm);

			final SbjlBean bean = beans.get(position);
			tv_cgscx_clsbh.setText(bean.getDeclareNo());
			// Keeps the first ten characters, e.g. a "yyyy-MM-dd HH:mm:ss" value shows only its
			// date part. A shorter string throws StringIndexOutOfBoundsException.
			tv_cgscx_sbrq.setText(bean.getDeclareDate().substring(0, 10));
			tv_cgscx_sk.setText(bean.getAmount());
			// The raw code stays visible unless it is "03" or "02". For other codes, button
			// visibility stays as the layout inflates it.
			tv_cgscx_state.setText(bean.getStatusCode());

			// Code "03" shows only the certificate button, and "02" only the payment button.
			if ("03".equals(bean.getStatusCode())) {
				tv_cgscx_state.setText("已申报已缴款");
				btn_cgscx_kjwszm.setVisibility(View.VISIBLE);
				btn_cgscx_jk.setVisibility(View.GONE);
				btn_cgscx_cxsb.setVisibility(View.GONE);
				btn_cgscx_zfsb.setVisibility(View.GONE);
			} else if ("02".equals(bean.getStatusCode())) {
				tv_cgscx_state.setText("未缴款");
				btn_cgscx_kjwszm.setVisibility(View.GONE);
				btn_cgscx_jk.setVisibility(View.VISIBLE);
				btn_cgscx_cxsb.setVisibility(View.GONE);
				btn_cgscx_zfsb.setVisibility(View.GONE);
			}

			// The listener is bound for every row, whether or not the layout leaves this button
			// visible.
			btn_cgscx_zfsb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					voidDeclaration(bean);
				}
			});

			btn_cgscx_jk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the next fragment without passing anything from the bean.
					nextFragment(new MdlksbKjsbKjsbcgsListFragment());
				}
			});
			
			btn_cgscx_kjwszm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Asks for payment data by the row's voucher number, sent as yzpzxh.
					AnimDialogHelper.alertProgressMessage(mActivity);
					StringBuilder sb = new StringBuilder();
					sb.append("<yzpzxh>");
					sb.append(bean.getVoucherNo());
					sb.append("</yzpzxh>");
					Map<String, Object> map5 = new HashMap<String, Object>();
					map5.put("s", sb.toString());
					map5.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYJKXXBYYZPZXH");
					RemoteServiceInvoker.invokeService("D6666", map5, new ServiceResponseHandler(mActivity) {
						@Override
						public void handleResult(Object returnValue) {
							if(returnValue != null){
								AnimDialogHelper.dismiss();
							}
							Map<String,Object> returnMap =(Map<String,Object>)returnValue;
							// Converting to JSON and back turns the result into plain maps before
							// ZSJksVOList is looked up.
							Map<String,Object> valueMap=JSONUtils.parseMap(JSONUtils.toJson(returnMap));
							Map<String, Object> zsVO = (Map<String, Object>)valueMap.get("ZSJksVOList");
							// Whether ZSJksVOList is present decides between opening the
							// certificate fragment and showing the message to handle it at the
							// counter.
							if(zsVO!=null){
								nextFragment(new WszmKjFragment());
							}else{
								AnimDialogHelper.alertConfirmMessage(mActivity, "获取电子税票信息失败，请去前台办理。");
							}
						}
						
						@Override
						public void handleError(RemoteServiceInvokeError error,
								String errorMsg) {
							super.handleError(error, errorMsg);
							AnimDialogHelper.dismiss();
						}
					});
				}
			});
			return view;
		}

	}

	/**
	 * Holds one record's string fields copied from a response row. taxType is stored but has no
	 * getter here.
	 */
	private class SbjlBean {
		private String declareNo;
		private String declareDate;
		private String amount;
		private String statusCode;
		private String voucherNo;
		private String sbuuid;
		private String taxType;

		public void setTaxType(String taxType) { this.taxType = taxType; }

		public String getSbuuid() {
			return sbuuid;
		}

		public void setSbuuid(String sbuuid) {
			this.sbuuid = sbuuid;
		}

		public String getVoucherNo() {
			return voucherNo;
		}

		public void setVoucherNo(String voucherNo) {
			this.voucherNo = voucherNo;
		}

		public String getDeclareNo() {
			return declareNo;
		}

		public void setDeclareNo(String declareNo) {
			this.declareNo = declareNo;
		}

		public String getDeclareDate() {
			return declareDate;
		}

		public void setDeclareDate(String declareDate) {
			this.declareDate = declareDate;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getStatusCode() {
			return statusCode;
		}

		public void setStatusCode(String statusCode) {
			this.statusCode = statusCode;
		}
	}
}
