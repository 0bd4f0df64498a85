/*
 * Collects the filter for the void query: a start date, an end date and a tax item, which default
 * to the first of the current month, today and 增值税. The tax item choices load asynchronously from
 * dictionary dm_gy_zsxm into zsxmlist, minus three codes. On confirm the dates are checked, the
 * values are written into MenuOneSbzfActivity's static fields, isSearch is set to N, and
 * MenuOneSbzfFragment is opened. The action bar's right text is borrowed as a reset control and is
 * shown or hidden along with this fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzfNingxia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申报作废筛选查询
 **/

public class MenuOneSbzfSearchFragment extends BaseFragment {

	/**
	 * Bound by ViewUtils.inject; the date and tax item views also act as click targets through
	 * onBtnClick.
	 */
	@ViewInject(R.id.tv_dkfp_sqrqq)
	private TextView startDateView;

	@ViewInject(R.id.tv_dkfp_sqrqz)
	private TextView endDateView;

	@ViewInject(R.id.tv_dkfp_sxblzt)
	private TextView taxItemView;

	/**
	 * The activity's action bar text view, not part of this layout; onHiddenChanged toggles it.
	 */
	private TextView resetView;

	private View rootView = null;

	private ImageView actionBarExtraView;

	private List<Map<String, Object>> statusOptions = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("unused")
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sbzfsearch, null);
		ViewUtils.inject(this, rootView);
		this.setTitle("筛选条件");
		initViews();
		return rootView;
	}

	private void initViews() {
		// The first seven characters of today are the year-month, so appending -01 gives the first
		// day of the current month.
		startDateView.setText(DateUtils.getToday().substring(0,7) + "-01");
		endDateView.setText(DateUtils.getToday());
		taxItemView.setText("增值税");
		// Starts the asynchronous dictionary load; zsxmlist stays empty until it returns.
		fydm();
		Map<String, Object> d1 = new HashMap<String, Object>();
		d1.put("code", "01");
		d1.put("text", "已提交");
		Map<String, Object> d2 = new HashMap<String, Object>();
		d2.put("code", "03");
		d2.put("text", "已获取档案");
		Map<String, Object> d3 = new HashMap<String, Object>();
		d3.put("code", "04");
		d3.put("text", "已预审");
		Map<String, Object> d4 = new HashMap<String, Object>();
		d4.put("code", "06");
		d4.put("text", "已生成回执");
		Map<String, Object> d6 = new HashMap<String, Object>();
		d6.put("code", "19");
		d6.put("text", "已缴款");
		Map<String, Object> d7 = new HashMap<String, Object>();
		d7.put("code", "22");
		d7.put("text", "未缴款");
		Map<String, Object> d8 = new HashMap<String, Object>();
		d8.put("code", "23");
		d8.put("text", "已撤销");
		Map<String, Object> d9 = new HashMap<String, Object>();
		d9.put("code", "24");
		d9.put("text", "无需缴款");

		statusOptions.add(d1);
		statusOptions.add(d2);
		statusOptions.add(d3);
		statusOptions.add(d4);
		statusOptions.add(d6);
		statusOptions.add(d7);
		statusOptions.add(d8);
		statusOptions.add(d9);

		resetView = mActivity.getmActionBarRightTxt();
		actionBarExtraView = mActivity.getmMy();
		resetView.setVisibility(View.VISIBLE);
		resetView.setText("重置");
		// Reset restores the three defaults on screen only; the static fields change only on
		// confirm.
		resetView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDateView.setText(DateUtils.getToday().substring(0, 7) + "-01");
				endDateView.setText(DateUtils.getToday());
				taxItemView.setText("增值税");
			}
		});
		mActivity.loadDataSuccess();
	}

	@OnClick({ R.id.tv_dkfp_sqrqq, R.id.tv_dkfp_sqrqz, R.id.tv_dkfp_sxblzt,
		R.id.btn_dkfp_qd })
	public void onBtnClick(View view) {

		switch (view.getId())
		{
			case R.id.tv_dkfp_sqrqq:
				pickStartDate(startDateView);
				break;
			case R.id.tv_dkfp_sqrqz:
				pickEndDate();
				break;

			case R.id.tv_dkfp_sxblzt:
				// Passes zsxmlist, which is still empty if the dictionary has not loaded.
				PbUtils.showTcxsDialog(mActivity,"征收项目",taxItemView,zsxmlist);
				break;
			case R.id.btn_dkfp_qd:
				if(!hasEmptyDate()){
					MenuOneSbzfActivity.isSearch = "N";
					MenuOneSbzfActivity.sqrqq = startDateView.getText().toString();
					MenuOneSbzfActivity.sqrqz = endDateView.getText().toString();
					// Finds the code for the shown label by comparing it with each entry's text,
					// and the last match wins. If nothing matches, or the list is empty, the code
					// keeps its previous value, which starts as 10101.
					if(zsxmlist !=null && zsxmlist.size()>0){
						for(int i=0;i<zsxmlist.size();i++){
							if(zsxmlist.get(i).get("text").equals(taxItemView.getText().toString())){
								MenuOneSbzfActivity.code = zsxmlist.get(i).get("code").toString();
							}
						}
					}

					nextFragment(new MenuOneSbzfFragment());
				}
				break;
		}
	}


	private void pickStartDate(final TextView startDateView) {
		DateUtils.showDatePicker(mActivity, null, startDateView);// 弹出日期选择对话框
	}

	private void pickEndDate() {
		// The end date can be picked only once a start date is shown.
		if(startDateView.getText().toString().isEmpty()){
			toast("请选择所属期起");
		}else{
			DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {

				@Override
				public void onServerTime(String date) {
					// Dates compare as strings, which follows date order only when both share one
					// zero-padded format; a positive result, meaning the start sorts after the
					// picked date, keeps the old end date.
					if (compareYearMonth(startDateView.getText().toString(),date) > 0) {
						toast("所属期起应大于所属期止");
					} else {
						endDateView.setText(date);
					}
				}
			});
		}

	}


	/**
	 * Plain String.compareTo: negative, zero or positive as first sorts before, equal to or after
	 * later.
	 */
	private int compareYearMonth(String first, String later) {// 比较所属期大小
		return first.compareTo(later);
	}

	/**
	 * Returns true after a toast naming the first empty date, so confirm stops there.
	 */
	private boolean hasEmptyDate() {
		if(startDateView.getText().toString().isEmpty()){
			toast("请选择所属期起");
			return true;
		}
		if(endDateView.getText().toString().isEmpty()){
			toast("请选择所属期止");
			return true;
		}
		return false;
	}

	/**
	 * Filled by fydm, and read by the choice dialog and by confirm.
	 */
	public List<Map<String, Object>> zsxmlist = new ArrayList<Map<String, Object>>();//征收项目

	public void fydm() {	// 查询征收项目代码
		DMUtils.queryDictRaw(getActivity(), "{\"value\":[ {\"dname\":\"dm_gy_zsxm\"}]}", new DMUtils.InitData() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(Object result) {

				// Round-trips the result through JSON to get plain maps; the response is expected
				// to hold a value list of entries with dname and data.
				Map<String, Object> resultMap = JSONUtils.parseMap(JSONUtils
						.toJson((Map) result));
				ArrayList<Map<String, Object>> params = (ArrayList<Map<String, Object>>) resultMap
						.get("value");
				for (Map<String, Object> map : params) {
					String dictName = map.get("dname").toString();
					List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) map
							.get("data");
					if (dictName.equalsIgnoreCase("dm_gy_zsxm")) {
						// 排除部分征收项目
						for(int i = 0;i<data.size();i++){
							// Three codes are left out; every other entry is appended in response
							// order.
							if( !((Map)data.get(i)).get("code").equals("30126")
							&&  !((Map)data.get(i)).get("code").equals("30142")
							&&  !((Map)data.get(i)).get("code").equals("10125")
							){
								zsxmlist.add(data.get(i));
							}
						}
					}
				}
			}
		});

	}

	/**
	 * The action bar views belong to the activity, so the reset text is hidden while another
	 * fragment is on top. When this one shows again the reset text is restored and the extra view
	 * is hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			resetView.setVisibility(View.GONE);
		}else{
			resetView.setVisibility(View.VISIBLE);
			actionBarExtraView.setVisibility(View.GONE);
			resetView.setText("重置");
			mActivity.loadDataSuccess();
		}

	}

}
