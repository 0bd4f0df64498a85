/*
 * Lists the tax payment rows held in the shared kjsswszmwssUtil so the user can confirm them. On
 * creation it shows util.getItems(), or opens SelectFragment right away when that list is empty or
 * null. The title-bar search icon also opens SelectFragment. When this fragment is shown again it
 * reloads the list from util, and the submit button stores every listed row as the selection
 * before going back.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 开具税款详细信息Fragment
 */
public class KjssxxxxFragment extends BaseFragment{
	@ViewInject(R.id.lv_kjssxsxx)
	private ListView lvCkxx;
	/** 从utl获取数据*/
	private List<Map<String, Object>> dataList;
	@ViewInject(R.id.btn_kjssxsxx_submit)
	private Button submitButton;
	private KjsswszmwssAdapter adapter;
	/** 标题栏搜索按钮*/
	private ImageView my;
	/** 开具税款详细信息页面共享对象*/
    private kjsswszmwssUtil util;
	@SuppressWarnings("unchecked")
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.kjsswszm_kjssxsxx,null);
		ViewUtils.inject(this, root);
		my = (ImageView) mActivity.findViewById(R.id.my);
		// The parent and SelectFragment hide this icon, so it is shown again here and in
		// onHiddenChanged.
		my.setVisibility(View.VISIBLE);
		my.setImageResource(R.drawable.sou_suo_bai_se);
		setupViews();
		return root;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (my != null) {
			my.setVisibility(View.VISIBLE);
		}
		// 重新显示时刷新列表
		if (!hidden && util != null) {
			// Picks up rows SelectFragment wrote to util; an empty result keeps the old adapter
			// contents.
			dataList = util.getItems();
			if(dataList!=null && dataList.size()>0){
				adapter.setItems(dataList);
				lvCkxx.setAdapter(adapter);
			}
		}
	}
	/**  
	 *  绑定控件事件  
	 */
	@SuppressWarnings("unchecked")
	private void setupViews() {
		adapter = new KjsswszmwssAdapter(getActivity());
		// Reads the parent's static holder, so this fragment must be opened while
		// KjsswszmwssFragmentNew is alive or getUtil() returns null.
		util =  KjsswszmwssFragmentNew.getUtil();
		dataList = util.getItems();
		if(dataList!=null && dataList.size()>0){
			adapter.setItems(dataList);
			lvCkxx.setAdapter(adapter);
		} else {
			SelectFragment selectFragment = new SelectFragment();//查询返回的要跳转的Fragment
			nextFragment(selectFragment);
		}
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Every listed row is stored as selected; dataList is util's own items list, so
				// items and selectedItems then refer to the same object.
				util.setSelectedItems(dataList);
				// Going back shows the parent, whose onHiddenChanged refreshes the status labels.
				mActivity.onBackPressed();
			}
		});
		my.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SelectFragment selectFragment = new SelectFragment();//查询返回的要跳转的Fragment
				nextFragment(selectFragment);
			}
		});
		
		
	}
	
	
}
