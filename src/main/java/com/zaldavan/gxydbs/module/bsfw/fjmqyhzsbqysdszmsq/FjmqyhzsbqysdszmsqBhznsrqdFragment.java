/*
 * Lists the taxpayers summarized under the current registrant, each row with an editable remark
 * and a detail section that can be collapsed. On open, loadData uses deep copies of the activity's
 * static hzqdList and hzqdFlag when they hold rows; otherwise it queries the remote service for
 * the declaration year and marks every fetched row expanded. Remark edits and expand toggles
 * change only the local copies. The confirm button copies them back, sets Fjnsrqd and goes back,
 * so leaving any other way discards the changes. taxpayerList and flagList must stay the same
 * length, because the adapter indexes flagList by row position.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//被汇总纳税人清单界面
public class FjmqyhzsbqysdszmsqBhznsrqdFragment extends BaseFragment {
	@ViewInject(R.id.fr_listview)
	ListView listView;  
	@ViewInject(R.id.btn_sure)
	Button sureButton;
	
	MyAdapter adapter;
	/**
	 * Read once, when the fragment is constructed; if it is null, queryTaxpayerList returns
	 * without querying.
	 */
	Nsrdjxx registrationInfo = GlobalVar.getInstance().getNsrdjxx();
	
	/**
	 * Row data and the matching per-row expand flags; index i of flagList belongs to index i of
	 * taxpayerList.
	 */
	List<Map<String, Object>> taxpayerList = new ArrayList<Map<String, Object>>();  
	List<Map<String, Object>> flagList = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = layoutInflater.inflate(R.layout.fragment_listview2, container, false);
		ViewUtils.inject(this, fragmentView);
		loadData();
		return fragmentView;
	}

	private void loadData() {
		sureButton.setVisibility(View.VISIBLE);
		// The activity's onDestroy sets these statics to null, so they are recreated here before
		// use.
		if(FjmqyhzsbqysdszmsqActivity.hzqdList==null){
			FjmqyhzsbqysdszmsqActivity.hzqdList = new ArrayList<Map<String, Object>>();;
		}
		if(FjmqyhzsbqysdszmsqActivity.hzqdFlag==null){
			FjmqyhzsbqysdszmsqActivity.hzqdFlag = new ArrayList<Map<String, Object>>();;
		}
		//已加载纳税人清单
		if(FjmqyhzsbqysdszmsqActivity.hzqdList.size()>0){
			taxpayerList.clear();
			flagList.clear();
			// Deep copies keep edits on this screen away from the saved lists until confirm; if
			// either copy comes back null, the list is not shown.
			taxpayerList = PbUtils.deepCopyList(FjmqyhzsbqysdszmsqActivity.hzqdList);
			flagList = PbUtils.deepCopyList(FjmqyhzsbqysdszmsqActivity.hzqdFlag);
			if(taxpayerList==null || flagList==null)
				return;
			refreshAdapter();
		}else{
			queryTaxpayerList();
		}
	}

	@OnClick(R.id.btn_sure)
	public void onbtnClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sure:
				// An empty list is not saved; the user sees a toast and stays on this screen.
				if(taxpayerList.size()>0){
					FjmqyhzsbqysdszmsqActivity.hzqdList.clear();
					FjmqyhzsbqysdszmsqActivity.hzqdFlag.clear();
					// Copying back means later edits on this screen do not reach the saved lists.
					FjmqyhzsbqysdszmsqActivity.hzqdList = PbUtils.deepCopyList(taxpayerList);
					FjmqyhzsbqysdszmsqActivity.hzqdFlag = PbUtils.deepCopyList(flagList);
					FjmqyhzsbqysdszmsqActivity.Fjnsrqd=true;
					mActivity.onBackPressed();
				}else{
					toast("没有纳税人信息");
				}

				break;
		}
	}
	
	private void refreshAdapter() {
		// The adapter keeps the list object it was built with, so if taxpayerList is later
		// replaced by another list, notifyDataSetChanged still shows the old one.
		if(adapter == null){
			adapter = new MyAdapter(mActivity,taxpayerList);   
			listView.setAdapter(adapter);
		}else
			adapter.notifyDataSetChanged();
	}

	private void queryTaxpayerList() {
		// The query covers permits valid from Y-12-01 to Y-12-31 for the year Y in sbnd; if sbnd
		// is null, concatenation puts the text "null" into both dates.
		String sqnd = FjmqyhzsbqysdszmsqActivity.sbnd;
		if(registrationInfo==null)
			return;
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<>();
		String body = "<djxh>"+registrationInfo.getDjxh()+"</djxh><swxzxkxmDm>10</swxzxkxmDm><xkyxqq>"+sqnd+"-12-01"+"</xkyxqq><xkyxqz>"+sqnd+
				"-12-31"+"</xkyxqz>";
		params.put("s",body);
		params.put("tranId", "SWZJ.HXZG.FP.CXSWXZXKXXALLBYDJXHFORDJ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity){
			
			@Override
			public void handleResult(Object data2) {  
				// The progress dialog opened before the call is closed first, before any result is
				// examined.
				AnimDialogHelper.dismiss();
				Map<String, Object> data = (Map<String, Object>) data2;
				// Rows come from fpfpSwxzxkVO, then fpSwxzxkHzjnqysdsVosGrid, then
				// fpSwxzxkHzjnqysdsVosGridlb; if either map level is missing or null, taxpayerList
				// stays as it was.
				if(data.containsKey("fpfpSwxzxkVO")&&data.get("fpfpSwxzxkVO")!=null){
					Map<String, Object> fpfpSwxzxkVO = (Map<String, Object>) data.get("fpfpSwxzxkVO");
					if(fpfpSwxzxkVO.containsKey("fpSwxzxkHzjnqysdsVosGrid")&&fpfpSwxzxkVO.get("fpSwxzxkHzjnqysdsVosGrid")!=null){
						Map<String, Object> grid = (Map<String, Object>) fpfpSwxzxkVO.get("fpSwxzxkHzjnqysdsVosGrid"); 
						taxpayerList = JSONUtils.getListValue(grid, "fpSwxzxkHzjnqysdsVosGridlb");
						// Each fetched row gets a flag map with key true, so every row starts
						// expanded.
						for (Map<String, Object> map : taxpayerList) {
							Map<String, Object> flag = new HashMap<String, Object>();
							flag.put("key", true);
							flagList.add(flag);
						}
						refreshAdapter();
					}
				}
				// This runs whether or not the grid was found; with no rows, the only choice is a
				// message whose dismissal also leaves this screen.
				if(taxpayerList.size()==0){
					//没有纳税人信息
					AnimDialogHelper.alertMessage(mActivity, "没有纳税人信息", new AnimAlertDialog.OnAnimDialogClickListener(){
						@Override
						public void onClick(AnimAlertDialog dialog) {
							dialog.dismiss();
							mActivity.onBackPressed();
						}
					});
				}
			}
			
			/**
			 * 错误信息处理
			 */
			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMsg) {
				super.handleError(error, errorMsg);
			}

		} );
	}

	class  MyAdapter extends BaseAdapter{
		Context context;
		List<Map<String, Object>> items;
		public MyAdapter(Context context, List<Map<String, Object>> items) {
			this.context = context;
			this.items = items;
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
		public View getView(final int position, View view, ViewGroup arg2) {
			// A new row view is inflated on every call and the recycled view is ignored, so each
			// row's listeners and watcher are attached to a fresh view.
			view = LayoutInflater.from(context).inflate(R.layout.item_bhznsrqd, null);
			TextView titleText = (TextView) view.findViewById(R.id.tv_nsrdq_title);
			TextView nsrsbhText = (TextView) view.findViewById(R.id.tv_nsrdq_nsrsbh);
			TextView nsrmcText = (TextView) view.findViewById(R.id.tv_nsrdq_nsrmc);
			TextView dzText = (TextView) view.findViewById(R.id.tv_nsrdq_dz);
			TextView zgswjgmcText = (TextView) view.findViewById(R.id.tv_nsrdq_zgswjgmc);
			final EditText remarkInput = (EditText) view.findViewById(R.id.ed_nsrdq_bz);
			final AutoLinearLayout infoLayout = (AutoLinearLayout) view.findViewById(R.id.ll_nsrdqxx);
			AutoLinearLayout  shouqiButton= (AutoLinearLayout) view.findViewById(R.id.ll_nsrdq_souqi);
			final ImageView arrowImageView = (ImageView) view.findViewById(R.id.iv_tydj_show);

			// map is the same object held in items, so remark edits write straight into
			// taxpayerList.
			final Map<String,Object> map = items.get(position);

			shouqiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the row's flag and visibility in place without notifying the adapter;
					// the flag is read again whenever the row is rebuilt.
					Boolean flag = (Boolean) flagList.get(position).get("key");
					if(flag){
						infoLayout.setVisibility(View.GONE);
						flagList.get(position).put("key", false);
						arrowImageView.setImageResource(R.drawable.xiang_xia_zhan_kai);
					}else{
						infoLayout.setVisibility(View.VISIBLE);
						flagList.get(position).put("key", true);
						arrowImageView.setImageResource(R.drawable.xiang_shang_shou_qi);
					}
				}
			});

			remarkInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is skipped, so clearing the remark leaves the previous bz value
					// in the map.
					if(TextUtils.isEmpty(remarkInput.getText().toString()))
						return;
					map.put("bz", s.toString());
				}
			});

			// Rows are numbered from 1; for example, position 0 shows (1).
			titleText.setText("纳税人信息"+"("+(position+1)+")");
			// When isXG is true, the rows are read with a different set of keys than rows from the
			// fresh query; isXG is a Boolean, so a null value throws here.
			nsrsbhText.setText((String) map.get(FjmqyhzsbqysdszmsqActivity.isXG?"bhznsqynsrsbh":"nsrsbh"));
			nsrmcText.setText((String) map.get(FjmqyhzsbqysdszmsqActivity.isXG?"bhznsqynsrmc":"nsrmc"));
			dzText.setText((String) map.get(FjmqyhzsbqysdszmsqActivity.isXG?"bhznsqydz":"bhzrscjydz"));
			zgswjgmcText.setText((String) map.get(FjmqyhzsbqysdszmsqActivity.isXG?"bhjnsrzgswjgmc":"bhzrqysdszgswjgmc"));
			// setText here fires the watcher attached above, which stores the same bz value back;
			// with no bz, a hint is shown instead.
			if(map.containsKey("bz"))
				remarkInput.setText((String) map.get("bz"));
			else{
				remarkInput.setHint("请输入备注");
			}
			// Restores the row's expand state from flagList, so it survives the view being rebuilt
			// while scrolling.
			Boolean flagKey = (Boolean) flagList.get(position).get("key");
			if(flagKey){
				infoLayout.setVisibility(View.VISIBLE);
				arrowImageView.setImageResource(R.drawable.xiang_shang_shou_qi);
			}else{
				infoLayout.setVisibility(View.GONE);
				arrowImageView.setImageResource(R.drawable.xiang_xia_zhan_kai);
			}
			return view;
			
		}
	}
	

}
