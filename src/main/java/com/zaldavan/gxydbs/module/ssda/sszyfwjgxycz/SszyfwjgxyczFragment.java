/*
 * Loads a lookup table of credit-grade codes and names, then queries the credit records of the
 * taxpayer held in GlobalVar and shows them as five labelled columns. Both requests report to this
 * fragment and are told apart by their flag: "cshdm" for the lookup table, "int" for the query.
 * The query is only sent from the "cshdm" branch, so dictList is already filled when rows are
 * built and each grade code can be swapped for its name.
 */
package com.zaldavan.gxydbs.module.ssda.sszyfwjgxycz;

import android.view.View;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.ssda.TysbHdJk;
import com.zaldavan.gxydbs.module.ssda.YhscxGgFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SszyfwjgxyczFragment extends YhscxGgFragment implements
		CallBackAddress, CallBackError {
	/**
	 * Rows parsed from the last query response; replaced on every "int" callback.
	 */
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	/**
	 * Grade code/name entries from the DM_NP_NSRXYDJ table, appended on each "cshdm" callback.
	 */
	private List<Map<String, Object>> dictList = new ArrayList<Map<String,Object>>();

	@Override
	public void initData() {
		setTitle("涉税专业服务机构信用查询");
		loadDictionary();
		rightshow();
		super.initData();
	}

    private void loadDictionary() {
		rightshow();
        String bodyParams = "{\"value\":[ {\"dname\":\"DM_NP_NSRXYDJ\"}]}";
        InternewPostGet.loadDmData(getActivity(), bodyParams, "cshdm",this);
    }

	/**
	 * 信用信息查询
	 */
	private void queryTaxOrgCredit() {
		// Query XML takes its page from the inherited pageNo and filters on the DJXH of the
		// current taxpayer.
		String xml = "<sqlxh>00010010527</sqlxh><myhs>1000</myhs><dqy>"
				+ (pageNo) + "</dqy><cxtj>"
				+ "<param><name>DJXH</name><value>"
				+ GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</value></param>"
				+ "</cxtj>";
		InternewPostGet.postTaxOrgQuery(getActivity(), xml, "CX.DZCX.executeQueryKhd", "int", this,this);
	}

	@Override
	public void callBack(Map<String, Object> map, String flag) {
		switch (flag) {

		case "cshdm":
			ArrayList<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			ArrayList<Map<String,Object>> data=(ArrayList<Map<String,Object>>) map.get("value");
			for (Map<String, Object> object : data) {
				String tableName=((Map<String,Object>) object).get("dname").toString();
				list=(ArrayList<Map<String,Object>>) object.get("data");
				// The query is issued only when the response holds this table, so it runs after
				// the lookup data is stored.
				if (tableName.equalsIgnoreCase("DM_NP_NSRXYDJ")) {
					dictList.addAll(list);
					queryTaxOrgCredit();
				}
			}
			break;
		case "int": {
			resultList = new ArrayList<Map<String, Object>>();
			resultList = parseRows(map);
			
			List<String> lefttitle= new ArrayList<String>();
			lefttitle.add("社会信用代码:");   
			lefttitle.add("机构名称:"); 
			lefttitle.add("评价年度:");
			lefttitle.add("涉税专业服务信用等级:");
			lefttitle.add("涉税专业服务信用积分:");
			TysbHdJk s= new TysbHdJk() {
				@Override
				public void onResult(int x, int is_succ) {
				}
			};
			// A null parse result clears the rows and shows the empty state instead of the list.
			if (resultList==null) {
				// 无数据
				rows.clear();
				initAdapter(lefttitle,rows,s);
				loadDataNull();
			}else{
				loadDataSuccess();
				rows.clear();
				for (int i = 0; i < resultList.size(); i++) {
					Map<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("0", resultList.get(i).get("SHXYDM")+"");//社会信用代码
					hashMap.put("1", resultList.get(i).get("SWSSWSMC")+"");//机构名称
					hashMap.put("2", resultList.get(i).get("ND")+"");//年度
					hashMap.put("3", resultList.get(i).get("NSRXYDJ_DM")+"");//专业服务信用等级代码
					// Compares the row's code, as text, with each entry's NSRXYDJ_DM using
					// String.equals; on a match column 3 shows NSRXYDJMC, otherwise it keeps the
					// raw code.
					for(int k=0;k<dictList.size();k++){
						String rylb_dm = ""+resultList.get(i).get("NSRXYDJ_DM");//专业服务信用等级代码
						Object dzm = dictList.get(k).get("NSRXYDJ_DM");//专业服务信用等级代码传过来的值
						if(rylb_dm.equals(dzm)){
							hashMap.put("3", dictList.get(k).get("NSRXYDJMC"));//专业服务信用等级
							break;
						}
					}
					hashMap.put("4", "");//信用积分留空
					rows.add(hashMap);
				}
				initAdapter(lefttitle,rows,s);
			}
		}
			break;
		}
	}

	@Override
	public void callBackError(String flag, String resultStr) {
		// A failure on either request shows the empty state.
		loadDataNull();
	}

	@Override
	public void rightshow() {
		filterIcon.setVisibility(View.GONE);
	}
}
