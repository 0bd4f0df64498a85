/*
 * Edits the list of other tax documents being collected. Each row is a map holding a quantity
 * (sjqtswzlxxSlKey) and a description (sjqtswzlxxZlKey). The fragment extends
 * ZxswdjsqFragment_main to reach the inherited listSjqtswzjxx and wraps it in an adapter that
 * always starts with at least one row. The add-row layout appends blank rows, and the submit
 * button drops rows with a blank description, writes the list back and leaves the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZxswdjsqFragment_sjqtswzlxx extends ZxswdjsqFragment_main{
	
	@ViewInject(R.id.lv_sjswzjxx)
	private ScrollListView lvSjswzjxx;
	
	@ViewInject(R.id.ll_sjswzjxx) // 增加一行资料
	private LinearLayout llSjswzjxx;
	@ViewInject(R.id.btn_submit)
	private ColorButton btnSubmit;
	// =========vars============
	private SjqtswzlxxAdpter adapter;	
	/**
	 * 收缴其他税务资料信息
	 */
	private List<Map<String, Object>> otherTaxList = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_zxswdjsq_sjswzjxx,null);
		ViewUtils.inject(this, view);
		setTitle("收缴其他税务资料信息");
		ImageView ivSearch = mActivity.getmMy();
		// Hides the shared action-bar image that the merger screen turns into a search icon.
		ivSearch.setVisibility(View.GONE);
		ivSearch.setImageResource(R.drawable.wen_hao);
		
			llSjswzjxx.setVisibility(View.VISIBLE);
			mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
			//初始化

			otherTaxList = listSjqtswzjxx;
			
			// An empty shared list gets one blank row (quantity "0") added to the same list
			// object, so the inherited field changes too. A null list is replaced by a new one-row
			// list.
			if (otherTaxList != null && otherTaxList.size() == 0) {
				 Map<String,Object> showItem = new HashMap<String,Object>();
				 showItem.put(ZxswdjsqCode.sjqtswzlxxSlKey, "0");
				 showItem.put(ZxswdjsqCode.sjqtswzlxxZlKey, "");
				 otherTaxList.add(showItem);
			}else if(otherTaxList == null){
				 otherTaxList = new ArrayList<Map<String,Object>>();
				 Map<String,Object> showItem = new HashMap<String,Object>();
				 showItem.put(ZxswdjsqCode.sjqtswzlxxSlKey, "0");
				 showItem.put(ZxswdjsqCode.sjqtswzlxxZlKey, "");
				 otherTaxList.add(showItem);
			}
			adapter = new SjqtswzlxxAdpter(getActivity(),otherTaxList);
			lvSjswzjxx.setAdapter(adapter);
			
			// The submit button saves through setupHelpIcon.
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 收缴其他税务资料信息
					setupHelpIcon();
				}
			});	
			llSjswzjxx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Map<String, Object> addItem = new HashMap<String,Object>();
					addItem.put(ZxswdjsqCode.sjqtswzlxxSlKey, "0");
					addItem.put(ZxswdjsqCode.sjqtswzlxxZlKey, "");
					adapter.addItem(addItem);
				}
			});
		
		return view;
	}

	 /**
	  * Walks backwards so that removing a row does not shift indexes not yet visited. Filtering
	  * only runs when there are at least two rows, so a lone blank row is kept. For example, rows
	  * "A", "", " " become just "A", while two blank rows both go and leave an empty list.
	  */
	 private void setupHelpIcon() {
	   // 收缴其他税务资料信息，去掉资料为空的行
	    		  List<Map<String, Object>> sjswzjxxList = adapter.getItems();
	    		  if (sjswzjxxList != null && sjswzjxxList.size() > 1) {
						for (int i = sjswzjxxList.size() - 1; i >= 0; i--) {
							Object sjswzjslObj = sjswzjxxList.get(i).get(ZxswdjsqCode.sjqtswzlxxZlKey);
							if (sjswzjslObj == null) {
								sjswzjxxList.remove(i);
							} else if (sjswzjslObj.toString().replace(" ", "").equals("")) {
								sjswzjxxList.remove(i);
							}
						}
					}
	    		  // Publishes the adapter's own list to the inherited field before going back.
	    		  listSjqtswzjxx =sjswzjxxList;
					
					getActivity().onBackPressed();

	       }
	     
	
}
