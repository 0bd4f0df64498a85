/*
 * Lets the user pick the new taxpayer in a merger and hands the choice back through the shared map
 * ZxswdjsqFragment_main.mapHbxnsrxx. createViewImpl refills the three fields from that map, turns
 * the action-bar image into a search icon and links it to the ID field through
 * FjmqyUtils.bindSearchButton. The search callback fills in the name and tax office. handleNsrList
 * is a second fill path, fed a query result by ZxswdjsqFragment_hbnsrxxNsrHandler. The confirm
 * button runs saveAndReturn, which rebuilds the shared map and leaves the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.FjmqyUtils;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合并新纳税人信息
 */
public class ZxswdjsqFragment_hbnsrxx extends BaseFragment {
	@ViewInject(R.id.tv_xnsrsbh)
	public static EditText tv_xnsrsbh;// 新纳税人识别号
	@ViewInject(R.id.tv_xnsrmc)
	private TextView tvNsrmc;// 新纳税人名称
	@ViewInject(R.id.tv_xnsrzgswjg)
	private TextView tvZgswjg;// 主管税务机关
	@ViewInject(R.id.btn_zxswdjsq_qd)
	private ColorButton btnQd;// 确定
	/**
	 * 用户登记信息
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Computed when the fragment object is built, so the global registration record must already
	 * exist by then; a null record throws here.
	 */
	protected String djxh = nsrdjxx.getDjxh();
	private String dictTable;
	/**
	 * Stays empty unless initSearch finds a non-empty dict table setting, in which case it holds
	 * that setting's first character.
	 */
	private String dictPrefix = "";
	/**
	 * Created once per fragment; handleNsrList appends to it the rows that pass its status filter.
	 */
	private List<Map<String, Object>> nsrList = new ArrayList<Map<String, Object>>();
	private ImageView ivSearch;
	private 	Map <String, Object>hbxnsrxxMap;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zxswdjsq_hbnsrxx, null);
		ViewUtils.inject(this, view);
		setTitle("合并新纳税人信息");
		// Reads the previously saved values so they reappear when the screen is reopened. A null
		// map leaves the fields blank, and a missing key becomes an empty string.
		hbxnsrxxMap = ZxswdjsqFragment_main.mapHbxnsrxx;
		// The action-bar image view is shared between screens; this one shows it as a search icon,
		// while the other screens in this module hide it.
		ivSearch = mActivity.getmMy();
		ivSearch.setImageResource(R.drawable.sou_suo_bai_se);
		ivSearch.setVisibility(View.VISIBLE);
	
		//初始化
		
		if(hbxnsrxxMap!=null){
			// 新纳税人识别号
			tv_xnsrsbh.setText(hbxnsrxxMap.get(ZxswdjsqCode.xnsrsbhKey)==null?"":""+hbxnsrxxMap.get(ZxswdjsqCode.xnsrsbhKey));
			// 新纳税人名称
			tvNsrmc.setText(hbxnsrxxMap.get(ZxswdjsqCode.xnsrmcKey)==null?"":""+hbxnsrxxMap.get(ZxswdjsqCode.xnsrmcKey));
			// 主管税务机关
			tvZgswjg.setText(hbxnsrxxMap.get(ZxswdjsqCode.xnsrzgswjgKey)==null?"":""+hbxnsrxxMap.get(ZxswdjsqCode.xnsrzgswjgKey));
			}
		
		btnQd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveAndReturn();
			}
		});
		initSearch();
		return view;
	}

	private void initSearch() {
		// 查找接口
		dictTable = AppSettings.getServiceUrl("dicttable");
		// A null or empty setting is skipped, so substring(0, 1) only runs on at least one
		// character.
		if (!TextUtils.isEmpty(dictTable)) {
			dictPrefix = dictTable.substring(0, 1);
		}
		FjmqyUtils.bindSearchButton(getActivity(), tv_xnsrsbh, ivSearch,
		// 返回查到的纳税人信息的map表
				new FjmqyUtils.OnListenerLenght() {

					@Override
					public void onSelect(Map<String, Object> nsrdjxxMap) {

						// A null selection leaves the name and tax office fields as they were.
						if (nsrdjxxMap != null) {

							// 在这里开始填充信息到对应的位置就可以了
							String nsrmc = "";
							String zgswjg = "";
							// Missing nsrmc or zgswjmc values become empty strings rather than the
							// text "null".
							Object mc = nsrdjxxMap.get("nsrmc");
							nsrmc = mc == null ? "" : mc.toString();
							Object zg = nsrdjxxMap.get("zgswjmc");
							zgswjg = zg == null ? "" : zg.toString();

							// 在这里填充好信息
							tvNsrmc.setText(nsrmc);
							tvZgswjg.setText(zgswjg);
						}

					}
				});

	}

	/**
	 * Keeps only the rows whose nsrztDm, with spaces removed, equals "03" (for example " 03").
	 * Each kept row has that field rewritten to "正常" in place. One match fills the fields
	 * directly, several open a chooser dialog that writes into the same two TextViews, and none
	 * (or a null list) shows a toast.
	 */
	final void handleNsrList(List<Map<String, Object>> list) {
		if (list == null) {
			toast("未查到相关纳税人");
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			// nsrztDm
			Object nsrztDmObj = list.get(i).get("nsrztDm");
			if (nsrztDmObj != null && nsrztDmObj.toString().replace(" ", "").equals("03")) {
				list.get(i).put("nsrztDm", "正常");
				nsrList.add(list.get(i));
			}
		}
		if (nsrList.size() == 1) {
			tvNsrmc.setText("" + nsrList.get(0).get("nsrmc"));
			tvZgswjg.setText("" + nsrList.get(0).get("zgswjmc"));
		} else if (nsrList.size() > 1) {

			PbUtils.showXznsrxxDialog(getActivity(), "新纳税人信息", tvNsrmc, tvZgswjg, nsrList);

		} else {
			toast("未查到相关纳税人");
		}
	}

	/**
	 * Rebuilds the shared map from the three fields with all spaces removed, then goes back so the
	 * previous screen sees the new map.
	 */
	private void saveAndReturn() {
		//保存
		hbxnsrxxMap = new HashMap<String ,Object>();
		String xnsrsbh =tv_xnsrsbh.getText().toString().replace(" ", "");
		hbxnsrxxMap.put(ZxswdjsqCode.xnsrsbhKey, xnsrsbh);
		String xnsrmc =tvNsrmc.getText().toString().replace(" ", "");
		hbxnsrxxMap.put(ZxswdjsqCode.xnsrmcKey, xnsrmc);
		String xnssdz=tvZgswjg.getText().toString().replace(" ", "");
		hbxnsrxxMap.put(ZxswdjsqCode.xnsrzgswjgKey, xnssdz);
		// Without a name, an empty map is stored instead of a partial one. For example, an ID
		// typed without running a search is discarded.
		if(xnsrmc.equals("")){
			hbxnsrxxMap = new HashMap<String ,Object>();
		}
		ZxswdjsqFragment_main.mapHbxnsrxx= hbxnsrxxMap ;
		getActivity().onBackPressed();
	}
	
}
