/*
 * Lists the current taxpayer's appointments and lets the user cancel those still booked. The
 * registration number (djxh) is read from GlobalVar when the fragment is built. If it is present,
 * createViewImpl calls loadAppointments, which sends an XML-like s parameter and a tranId to
 * remote service D6666. The CxyyByYtdGrid.CxyyByYtdLB list in the reply replaces appointments, and
 * a new MyyyAdapter is bound. cancelAppointment uses the same service with another tranId and
 * reloads the list on success; the retry listener also reloads it.
 */
package com.zaldavan.gxydbs.module.mine.wdyy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的预约列表
 */
public class MyYyFragment extends BaseFragment {
	@ViewInject(R.id.fr_lvs)
	ListView listView;
	/**
	 * Rows shown by MyyyAdapter. Each successful query replaces this list instead of adding to it.
	 */
	List<Map<String,Object>> appointments = new ArrayList<>();
	/**
	 * Filled by DictLoadCallback with the DM_GY_SWJG dictionary data.
	 */
	List<Map<String,Object>> swjgList = new ArrayList<>();
	/**
	 * Read once in the constructor. createViewImpl and loadAppointments both use this reference.
	 */
	private Nsrdjxx taxpayerRegInfo;

	public MyYyFragment(){
		taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx();
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_lv, null);
		ViewUtils.inject(this, view);
		// With no registration number, no request is sent and the list stays empty. The retry
		// listener is still registered.
		if(taxpayerRegInfo!=null && taxpayerRegInfo.getDjxh()!=null ){
			loadAppointments();
		}
		// 重载数据操作
		registerRetryListener();
		return view;
	}

	private void registerRetryListener() {
		// The activity's retry action runs the same query again.
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
			@Override
			public void onRetry() {				
				loadAppointments();
			}
		});
	}

	private void loadAppointments() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<>();
		// The server reads its arguments as XML-like tags inside s. For example, djxh 123 becomes
		// <djxh>123</djxh>.
		params.put("s", "<djxh>"+taxpayerRegInfo.getDjxh()+"</djxh>");
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.DTYYXXBYYTDLSH");
		queryAppointments(params);
	}
	private void queryAppointments(Map<String, Object> params) {
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object data) {
				// The success state is set before the payload is checked, so loadDataNull below
				// can still switch to the empty state.
				loadDataSuccess();
				Map<? ,?> data1 = (Map<?, ?>) data;
				String fdata = JSONUtils.toJson(data1);
				// An empty object in JSON form means the taxpayer has no appointments.
				if (fdata.equals("{}")) {
					AnimDialogHelper.dismiss();
					loadDataNull();
					return;
				}
				// Parsing the JSON again gives plain maps, so the nested grid can be cast.
				Map<String, Object> map = JSONUtils.parseMap(fdata);
				if (map.get("CxyyByYtdGrid")!=null) {
					AnimDialogHelper.dismiss();
					Map<String, Object> queryResult = (Map<String, Object>) map.get("CxyyByYtdGrid");								
					// 显示预约列表
					appointments = JSONUtils.getListValue(queryResult, "CxyyByYtdLB");
					listView.setAdapter(new MyyyAdapter());				
				}else {
					AnimDialogHelper.dismiss();
					loadDataNull();
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error,String msg) {
				// The base handler runs first. Then the dialog is closed and the error state is
				// shown.
				super.handleError(error, msg);
				AnimDialogHelper.dismiss();
				loadDataError();
			}

		});
	}

	private void cancelAppointment(String uuid, String cityId) {
		AnimDialogHelper.alertProgressMessage(mActivity,"正在取消");
		Map<String, Object> params = new HashMap<>();
		// For example, uuid a and cityId b give <uuid>a</uuid><cityId>b</cityId>.
		params.put("s", "<uuid>"+uuid+"</uuid>"
				+ "<cityId>"+cityId+"</cityId>");
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GXQXYY");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object data) {
				AnimDialogHelper.dismiss();
				Map<?,?> data1 = (Map<?,?>) data;
				String fdata = JSONUtils.toJson(data1);
				Map<String, Object> rs = JSONUtils.parseMap(fdata);
				// Only a flag equal to the string "true" counts as success and reloads the list. A
				// reply with no flag closes the dialog and shows no toast.
				if (rs.containsKey("flag")) {
					if(rs.get("flag").equals("true")){
						toast("取消成功");
						loadAppointments();
					} else {
						toast("取消失败");
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error,String msg) {
				// Any remote failure is reported to the user as a failed cancel.
				super.handleError(error, msg);
				toast("取消失败");
			}

		});
	}
	/**
	 * Binds appointments by position; getItemId returns the position itself.
	 */
	class MyyyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return appointments.size();
		}

		@Override
		public Object getItem(int i) {
			return appointments.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder mHolder;

			// Row views are recycled, so each field below is set on both branches. This clears
			// values left over from an earlier row.
			if (view == null) {
				view = LayoutInflater.from(mActivity).inflate(R.layout.item_wdyy_yy,
						null);
				mHolder = new ViewHolder();
				mHolder.serviceView = (TextView) view
						.findViewById(R.id.tv_wdyy_bsfwt);
				mHolder.businessTypeView = (TextView) view
						.findViewById(R.id.tv_wdyy_ywfl);
				mHolder.appointTimeView = (TextView) view
						.findViewById(R.id.tv_wdyy_yysj);
				mHolder.areaView = (TextView) view.findViewById(R.id.tv_wdyy_qh);
				mHolder.statusView = (TextView) view
						.findViewById(R.id.tv_wdyy_zt);
				mHolder.cancelLayout = (LinearLayout) view
						.findViewById(R.id.ll_wdyy_qxyy);
				mHolder.handleItemView = (TextView) view
						.findViewById(R.id.tv_wdyy_blsx);
				mHolder.windowView = (TextView) view
						.findViewById(R.id.tv_wdyy_yyck);
				mHolder.windowLayout = (LinearLayout) view
						.findViewById(R.id.ll_wdyy_yyck);
				mHolder.contactNameView = (TextView) view
						.findViewById(R.id.tv_wdyy_jbrxm);
				mHolder.contactIdView = (TextView) view
						.findViewById(R.id.tv_wdyy_jbrsfzhm);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			final Map<String, Object> item = appointments.get(position);
			// Adding the value to an empty string turns a missing status into the text "null",
			// which matches none of the status cases below.
			String appointStatus = ""+item.get("yyztDm");

			if(item.containsKey("swjgmc")){
				mHolder.serviceView.setText(""+item.get("swjgmc"));
			}else{
				mHolder.serviceView.setText("");
			}

			mHolder.businessTypeView.setText(""+item.get("fwfwSm"));

			if(item.containsKey("yyrq") && item.containsKey("yysjd") &&
					!item.get("yyrq").toString().isEmpty() &&
					!item.get("yysjd").toString().isEmpty()){
				// Slashes become dashes and only the first ten characters are kept. For example, a
				// value shaped yyyy/MM/dd hh:mm becomes yyyy-MM-dd, followed by two spaces and
				// yysjd.
				mHolder.appointTimeView.setText(item.get("yyrq").toString().replaceAll("/","-").substring(0,10)+"  "+item.get("yysjd"));
			}else {
				mHolder.appointTimeView.setText("");
			}

			if(item.containsKey("dtyyxlh")){
				// Only the first five characters of dtyyxlh are shown as the area.
				mHolder.areaView.setText(item.get("dtyyxlh").toString().substring(0,5));
			} else{
				mHolder.areaView.setText("");
			}

			if(item.containsKey("lcswsxMc") && item.get("lcswsxMc")!=null){
				mHolder.handleItemView.setText((String) item.get("lcswsxMc"));
			}else {
				mHolder.handleItemView.setText("");
			}

			if(item.containsKey("zxck") && item.get("zxck")!=null){
				mHolder.windowLayout.setVisibility(View.VISIBLE);
				mHolder.windowView.setText((String) item.get("zxck"));
			}else{
				mHolder.windowLayout.setVisibility(View.GONE);
			}

			if(item.containsKey("lxrxm") && item.get("lxrxm")!=null){
				mHolder.contactNameView.setText((String) item.get("lxrxm"));
			}else{
				mHolder.contactNameView.setText("");
			}

			if(item.containsKey("sfzjhm") && item.get("sfzjhm")!=null){
				mHolder.contactIdView.setText((String) item.get("sfzjhm"));
			}else {
				mHolder.contactIdView.setText("");
			}

			// Only status S (booked) shows the cancel button; Q, Z and G hide it. Any other status
			// leaves the status text and button as the recycled row had them.
			if (appointStatus.equalsIgnoreCase("S")) {
				mHolder.statusView.setText("已预约");				
				mHolder.cancelLayout.setVisibility(View.VISIBLE);
			}else if (appointStatus.equalsIgnoreCase("Q")) {
				mHolder.statusView.setText("已取消");
				mHolder.cancelLayout.setVisibility(View.GONE);
			} else if (appointStatus.equalsIgnoreCase("Z")) {
				mHolder.statusView.setText("已取号");				
				mHolder.cancelLayout.setVisibility(View.GONE);
			} else if (appointStatus.equalsIgnoreCase("G")) {
				mHolder.statusView.setText("已过期");				
				mHolder.cancelLayout.setVisibility(View.GONE);
			}

			// The listener captures this row's item and is replaced on every bind, so a recycled
			// view cancels the appointment it now shows.
			mHolder.cancelLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					cancelAppointment((String) item.get("uuid").toString(),
							(String) item.get("cityid").toString());
				}
			});

			return view;
		}
		class ViewHolder {
			TextView serviceView;
			TextView businessTypeView;
			TextView appointTimeView;
			TextView areaView;
			TextView statusView;
			LinearLayout cancelLayout;
			TextView handleItemView;
			TextView windowView;
			LinearLayout windowLayout;
			TextView contactNameView;
			TextView contactIdView;
		}
	}
}
