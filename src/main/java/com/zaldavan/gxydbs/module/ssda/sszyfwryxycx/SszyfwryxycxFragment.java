/*
 * Loads the identity-document type table, then queries the professional-staff credit records of
 * the taxpayer held in GlobalVar and lists name, document type, document number and a fourth
 * column. The lookup request and the query share this fragment as callback, told apart by the
 * flags "cshdm" and "int". The query is sent only after the lookup data arrives, so document type
 * codes can be turned into their names while rows are built.
 */
package com.zaldavan.gxydbs.module.ssda.sszyfwryxycx;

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

public class SszyfwryxycxFragment extends YhscxGgFragment implements
		CallBackAddress, CallBackError {
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	/**
	 * Entries from the dm_gy_sfzjlx table, each read through its "code" and "text" keys.
	 */
	private List<Map<String, Object>> dictList = new ArrayList<Map<String,Object>>();

	@Override
	public void initData() {
		setTitle("涉税专业服务人员信用查询");
		initViews();
		rightshow();
		super.initData();
	}

    private void initViews() {
		rightshow();
        String bodyParams = "{\"value\":[ {\"dname\":\"dm_gy_sfzjlx\"}]}";
        InternewPostGet.loadDmData(getActivity(), bodyParams, "cshdm",this);
    }
    /**
     * 信用信息查询
     */
    private void initTitleBar() {
        // Query XML carries the inherited pageNo and the DJXH of the current taxpayer as its only
        // filter.
        String xml = "<sqlxh>00010010526</sqlxh><myhs>1000</myhs><dqy>"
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
				// The table name is matched case-insensitively, and only a match stores the
				// entries and starts the query.
				if (tableName.equalsIgnoreCase("dm_gy_sfzjlx")) {
					dictList.addAll(list);
					initTitleBar();
				}
			}
			break;
		case "int": {
			resultList = new ArrayList<Map<String, Object>>();
			resultList = parseRows(map);

			List<String> lefttitle= new ArrayList<String>();
			lefttitle.add("姓名:");
			lefttitle.add("身份证件种类:");
			lefttitle.add("证件号码:");
			lefttitle.add("信用积分:");
			TysbHdJk s= new TysbHdJk() {
				@Override
				public void onResult(int x, int is_succ) {
				}
			};
			// When parsing yields null, an empty adapter is set and the empty state shown.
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
					hashMap.put("0", resultList.get(i).get("XM")+"");//姓名
					// Defaults to blank so a row whose code finds no entry shows no document type.
					hashMap.put("1", "");				//身份证件种类
					// Each row scans dictList in order and stops at the first entry whose "code"
					// equals the row's SFZJZL_DM as text; for example, code 201 matching an entry
					// puts that entry's "text" in column 1.
					for(int k=0;k<dictList.size();k++){
						String rylb_dm = ""+resultList.get(i).get("SFZJZL_DM");//身份证件种类代码
						Object dzm = dictList.get(k).get("code");
						if(rylb_dm.equals(dzm)){
							hashMap.put("1", dictList.get(k).get("text"));//身份证件种类
							break;
						}
					}
					hashMap.put("2", resultList.get(i).get("ZJHM")+"");			//证件号码
					hashMap.put("3", resultList.get(i).get("")+"");				//信用积分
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
		// Any error from either request shows the empty state.
		loadDataNull();
	}

	@Override
	public void rightshow() {
		filterIcon.setVisibility(View.GONE);
	}
}
