/*
 * Binds the main list of relief qualifications, one row each with its tax item, validity dates and
 * counts for vehicle and ship relief. Tapping a row's vehicle or ship area stages that row's saved
 * selections in the shared Ssyhzgqx_ccsConfig and opens Ssyhzgqx_ccsDetailFragment for it. When
 * the config's result map lacks the row's yhpzuuid, openByUuid queries the record once before
 * deciding. openDetail sends the user to Ssyhzgqx_wlyc when no record or no relief rows exist.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.utils.CallbackHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ssyhzgqx_ccsLvAdapter extends BaseAdapter {
	private List<Map<String, Object>> items;
	private Ssyhzgqx_ccsFragment fragment;
	private Ssyhzgqx_ccsConfig mConfig;
	private Map<String, Map<String, Object>> resultMap;
	private Context context;
	public Ssyhzgqx_ccsLvAdapter(){}

	public Ssyhzgqx_ccsLvAdapter(Context context, Ssyhzgqx_ccsFragment fragment,
			List<Map<String, Object>> items) {
		this.mConfig = Ssyhzgqx_ccsConfig.getInstance();
		this.resultMap = mConfig.getResultMap();
		this.context = context;
		this.fragment = fragment;
		this.items = items;
	}
	/**
	 * A null list is ignored, so the current rows stay.
	 */
	public void setItems(List<Map<String, Object>> list) {
		if (null != list) {
			this.items = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Creates an empty list if none is set, so this method does not return null.
	 */
	public List<Map<String, Object>> getItems() {
		if (items == null) {
			items = new ArrayList<Map<String, Object>>();
		}
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> item = items.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_ssyhzgqx_ccs, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText("车船税优惠情况" + "("+(position+1) + ")");
		// These toString calls need the fields present and non-null; the two dates are formatted
		// through DateUtils.toDateString.
		viewHolder.zsxmView.setText(item.get("zsxmMc").toString());
		viewHolder.ssyhzgView.setText(item.get("ssyhzgMc").toString());
		viewHolder.ssyhsxView.setText(item.get("jmsspsxMc").toString());
		viewHolder.startDateView.setText(DateUtils.toDateString(item.get("jmqxq").toString()));
		viewHolder.endDateView.setText(DateUtils.toDateString(item.get("jmqxz").toString()));
		// A missing or null count is shown as (0).
		viewHolder.clyhjmView.setText("("+(item.containsKey("clyhjm") &&item.get("clyhjm")!=null ? item.get("clyhjm").toString():"0")+")");
		viewHolder.cbyhjmView.setText("("+(item.containsKey("cbyhjm") &&item.get("cbyhjm")!=null ? item.get("cbyhjm").toString():"0")+")");
		// A row without a yhpzuuid key gets an empty string, which the click handlers report in an
		// error dialog instead of opening details.
		final String yhpzuuid = item.containsKey("yhpzuuid") ? item.get("yhpzuuid").toString():"";

		// Listeners are set again on every bind, so a recycled view acts on the current position
		// and item.
		viewHolder.clyhxxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(yhpzuuid.equals("")){
					showErrorDialog("获取yhpzuuid失败!");
				}else{
					//车辆享受优惠信息
					if(item.get("clyhxx")!=null ){
						// A non-empty clyhxx list becomes the cancel list; otherwise an empty list
						// is staged so a previous row's selection does not carry over to this row.
						List<Map<String,Object>> listSelected = (List<Map<String,Object>>)item.get("clyhxx");
						if(listSelected.size()>0){
							mConfig.setCancelList(listSelected);
						}else{
							List<Map<String,Object>> list = new ArrayList<>();
							mConfig.setCancelList(list);
						}
					}else{
						List<Map<String,Object>> list = new ArrayList<>();
						mConfig.setCancelList(list);
					}
					// The adapter position is sent as pos, and the detail fragment reads that
					// index from the config's detail list, so the two lists must be in the same
					// order.
					openByUuid(position,1,yhpzuuid,true);
				}


			}
		});
		viewHolder.cbyhxxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(yhpzuuid.equals("")){
					showErrorDialog("获取yhpzuuid失败!");
				}else{
					//船舶享受优惠信息
					if(item.get("cbyhxx")!=null ){
						// Same staging for ships, using cbyhxx and the ysp list.
						List<Map<String,Object>> listSelected = (List<Map<String,Object>>)item.get("cbyhxx");
						if(listSelected.size()>0) {
							mConfig.setYspList(listSelected);
						}else{
							List<Map<String,Object>> list = new ArrayList<>();
							mConfig.setYspList(list);
						}
					}else{
						List<Map<String,Object>> list = new ArrayList<>();
						mConfig.setYspList(list);
					}
					openByUuid(position,2,yhpzuuid,true);
				}

			}
		});

		return convertView;
	}


	/**
	 * 按yhpzuuid打开明细，未查询过时先查询
	 */
	private void openByUuid(final int pos, final int state, final String yhpzuuid, boolean isPutToMap){
		// Example: a first tap on an uncached uuid shows progress and queries; on completion the
		// call repeats with isPutToMap false, which opens the detail if the uuid is now in
		// resultMap and Ssyhzgqx_wlyc otherwise, with no second query.
		if(resultMap.containsKey(yhpzuuid)) {	//查询过一次
			openDetail(resultMap.get(yhpzuuid),state,pos);
		}else if(!isPutToMap){
			fragment.nextFragment(new Ssyhzgqx_wlyc());
		}else{
			AnimDialogHelper.alertProgressMessage(context);
			Ssyhzgqx_ccsUtils.queryVehicleRecord(context, yhpzuuid, new CallbackHandler() {
				@Override
				public void onComplete() {
					AnimDialogHelper.dismiss();
					openByUuid(pos, state, yhpzuuid, false);
				}
			});
		}
	}

	private void openDetail(Map map,int state,int pos){
		if(state ==1){      //车辆优惠
			// A missing grid or an empty row list opens Ssyhzgqx_wlyc, so the detail fragment is
			// opened only when its grid holds rows.
			if (map == null || !map.containsKey("cljmbaxxGrid") || map.get("cljmbaxxGrid")==null ) {
				fragment.nextFragment(new Ssyhzgqx_wlyc());
				return;
			}
			List<Map<String,Object>> mLists = JSONUtils.getListValue((Map)map.get("cljmbaxxGrid"),"cljmbaxxGridlb");
			if(mLists==null || mLists.size()==0) {
				fragment.nextFragment(new Ssyhzgqx_wlyc());
				return;
			}
			Bundle b = new Bundle();
			b.putInt("pos", pos);
			b.putInt("state",state);
			b.putString("title", "车辆享受优惠减免信息取消");
			fragment.nextFragment(new Ssyhzgqx_ccsDetailFragment(),b);

		}else if(state ==2){    //船舶优惠

			if (map == null || !map.containsKey("cbjmbaxxGrid")|| map.get("cbjmbaxxGrid")==null) {
				fragment.nextFragment(new Ssyhzgqx_wlyc());
				return;
			}
			List<Map<String,Object>> mLists = JSONUtils.getListValue((Map)map.get("cbjmbaxxGrid"),"cbjmbaxxGridlb");
			if(mLists==null || mLists.size()==0) {
				fragment.nextFragment(new Ssyhzgqx_wlyc());
				return;
			}
			Bundle b = new Bundle();
			b.putInt("pos", pos);
			// The state is written as the literal 2, which equals the state value in this branch.
			b.putInt("state",2);
			b.putString("title", "船舶享受优惠减免信息取消");
			fragment.nextFragment(new Ssyhzgqx_ccsDetailFragment(),b);
		}
	}

	/**
	 * Alert Dialog
	 *
	 * @param message alert message
	 */
	private void showErrorDialog(String message) {
		// The error dialog closes itself when its button is clicked.
		AnimDialogHelper.alertErrorMessage(this.context,message,new AnimAlertDialog.OnAnimDialogClickListener() {
			@Override
			public void onClick(AnimAlertDialog dialog) {
				AnimDialogHelper.dismiss();
			}
		});
	}

	class ViewHolder {
		private TextView titleView;
		private LinearLayout cbyhxxLayout;
		private LinearLayout clyhxxLayout;
		private TextView zsxmView;
		private TextView ssyhzgView;
		private TextView ssyhsxView;
		private TextView startDateView;
		private TextView endDateView;
		//车辆享受优惠明细
		private TextView clyhjmView;
		//船舶享受优惠明细
		private TextView cbyhjmView;

		private final View rootView;

		private ViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.tv_title);
			cbyhxxLayout = (LinearLayout) view.findViewById(R.id.qx_cbyhxx);
			clyhxxLayout = (LinearLayout) view.findViewById(R.id.qx_clyhxx);
			zsxmView = (TextView) view.findViewById(R.id.tv_zsxm);
			ssyhzgView = (TextView) view.findViewById(R.id.tv_ssyhzg);
			ssyhsxView = (TextView) view.findViewById(R.id.tv_ssyhsx);
			startDateView = (TextView) view.findViewById(R.id.tv_yyxqq);
			endDateView = (TextView) view.findViewById(R.id.tv_yyxqz);
			clyhjmView = (TextView) view.findViewById(R.id.tv_clyhjm);
			cbyhjmView = (TextView) view.findViewById(R.id.tv_cbyhjm);
			this.rootView = view;
		}
	}
}
