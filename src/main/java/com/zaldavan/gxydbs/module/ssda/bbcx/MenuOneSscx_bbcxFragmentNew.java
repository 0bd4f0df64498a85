/*
 * Loads two code tables, then shows a filter form and a report list for the registered taxpayer.
 * The code-table reply arrives in callBack under request code cshdm. It fills both dictionaries,
 * opens the filter fragment with those same list objects as picker data, and fires a first query
 * for the current quarter. Each query reply arrives under code int and becomes display rows keyed
 * "0" to "5" for initAdapter, using the dictionaries to turn codes into text.
 */
package com.zaldavan.gxydbs.module.ssda.bbcx;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.ssda.TysbHdJk;
import com.zaldavan.gxydbs.module.ssda.YhscxGgFragment;
import com.zaldavan.gxydbs.module.ssda.YhscxGySxFragment;
import com.zaldavan.gxydbs.module.ssda.YhscxSxHdjk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuOneSscx_bbcxFragmentNew extends YhscxGgFragment implements CallBackAddress, CallBackError {

    /**
     * Display rows, cleared and rebuilt on each int reply; keys "0" to "5" line up with the six
     * labels passed to initAdapter.
     */
    List<Map<String, Object>> tableRows = new ArrayList<>();
    private List<Map<String, Object>> consultList;
    /**
     * Code-to-text entries for the two class fields, each map read through its code and text keys;
     * filled only by the cshdm reply.
     */
    private List<Map<String, Object>> zlbsdlDict = new ArrayList<>();
    private List<Map<String, Object>> zlbsxlDict = new ArrayList<>();

    @Override
    public void initData() {
        setTitle("报表信息");
        initViews();
        super.initData();
    }

    private void initViews() {

        rightshow();

        InternewPostGet.loadDmData(getActivity(), "{\"value\":[" +
				" {\"dname\":\"DM_SB_ZLBSDL\"}, {\"dname\":\"DM_SB_ZLBSXL\"}" +
				"]}", "cshdm", MenuOneSscx_bbcxFragmentNew.this);


    }

    @Override
    public void callBackError(String requestCode, String errcode) {

    }

    @Override
    public void callBack(Map<String, Object> result, String requstcode) {
        switch (requstcode) {
            case "cshdm":
                List<Map<String, Object>> value = new ArrayList<Map<String, Object>>();
                value = (ArrayList<Map<String, Object>>) result.get("value");
                for (Map<String, Object> data : value) {
                    String dname = data.get("dname").toString();
                    ArrayList<Map<String, Object>> dataLists =  (ArrayList<Map<String, Object>>) data.get("data");
					// Names match ignoring case; addAll appends, so each cshdm reply adds its
					// entries to whatever the lists already hold.
					if(dname.equalsIgnoreCase("DM_SB_ZLBSDL")){
						zlbsdlDict.addAll(dataLists);
					}else if(dname.equalsIgnoreCase("DM_SB_ZLBSXL")){
						zlbsxlDict.addAll(dataLists);
					}
                }


				YhscxGySxFragment queryFragment = new YhscxGySxFragment();
				queryFragment.setmTysbHdJk(new YhscxSxHdjk() {
					@Override
					public void onValueSelected(Map<String, Object> values, int fragmentId) {
						// Keys 0 and 1 supply the period bounds and keys 7 and 6, in that order,
						// the large and small class codes.
						queryReport(values.get("0").toString(),values.get("1").toString(),values.get("7").toString(),values.get("6").toString());
					}
				});



				List<String> labels = new ArrayList<>();
				labels.add("所属期起");
				labels.add("所属期止");
				labels.add("资料报送大类");
				labels.add("资料报送小类");
				// labels, types and dataLists are read by index: the two period fields get null
				// picker data and the two class fields get the dictionaries.
				List<Integer> types = new ArrayList<>();
				types.add(2);
				types.add(3);
				types.add(1);
				types.add(1);


				Map<String, Object> defaultValues = new HashMap<>();
				// Defaults 0 and 1 are the start and end of the quarter containing today; keys 4
				// to 7 start empty.
				defaultValues.put("0", DateUtils.getQuarterRange(DateUtils.getToday(),0)[0]);
				defaultValues.put("1", DateUtils.getQuarterRange(DateUtils.getToday(),0)[1]);
				defaultValues.put("2", "全部");
				defaultValues.put("3", "全部");
				defaultValues.put("4", "");
				defaultValues.put("5", "");
				defaultValues.put("6", "");
				defaultValues.put("7", "");

				List<List<Map<String,Object>>> dataLists = new ArrayList<>();
				dataLists.add(null);
				dataLists.add(null);
				dataLists.add(zlbsdlDict);
				dataLists.add(zlbsxlDict);


				tzFragment(queryFragment, labels, types, defaultValues,dataLists);

				queryReport(DateUtils.getQuarterRange(DateUtils.getToday(),0)[0],DateUtils.getQuarterRange(DateUtils.getToday(),0)[1],"","");
                break;

            case "int":
                //返回的报送数据
                reportList = this.parseRows(result);
                // A null row list shows the error state and returns before tableRows is touched.
                if (reportList == null) {
                    loadDataError();
                    return;
                }
                loadDataSuccess();

				tableRows.clear();
				for (int j=0;j<reportList.size();j++) {

					Map<String,Object> row = new HashMap<>();

					// Linear scan for the entry whose code equals the row's code as a string; with
					// no match key "0" stays unset, and a null code becomes the text "null",
					// matching only a code of that text.
					for (int i = 0; i < zlbsdlDict.size(); i++) {
						String code1 = ""+reportList.get(j).get("zlbsdlDm");
						Object code2 = zlbsdlDict.get(i).get("code");
						if(code1.equals(code2)){
							row.put("0",zlbsdlDict.get(i).get("text"));
							break;
						}
					}

					for (int i = 0; i < zlbsxlDict.size(); i++) {
						String code1 = ""+reportList.get(j).get("zlbsxlDm");
						Object code2 = zlbsxlDict.get(i).get("code");
						if(code1.equals(code2)){
							row.put("1",zlbsxlDict.get(i).get("text"));
							break;
						}
					}



					// A date keeps its first ten characters only when longer than nine: a
					// 19-character timestamp keeps 10, while a null value concatenates to the
					// four-character "null" and shows as empty.
					row.put("2", (""+reportList.get(j).get("ssqq")).length()>9?(""+reportList.get(j).get("ssqq")).substring(0,10):"");
					row.put("3", (""+reportList.get(j).get("ssqz")).length()>9?(""+reportList.get(j).get("ssqz")).substring(0,10):"");
					row.put("4", (""+reportList.get(j).get("bsrq")).length()>9?(""+reportList.get(j).get("bsrq")).substring(0,10):"");
					row.put("5", ""+reportList.get(j).get("bsr"));
					tableRows.add(row);

				}

				labels = new ArrayList<>();
				labels.add("资料报送大类:");
				labels.add("资料报送小类:");
				labels.add("所属期起:");
				labels.add("所属期止:");
				labels.add("报送日期:");
				labels.add("报送人:");

				// The list callback ignores its arguments, so rows get no select or delete action
				// here.
				TysbHdJk twoIntCallback = new TysbHdJk() {
					@Override
					public void onResult(int select, int delete) {
					}
				};

				initAdapter(labels, tableRows,twoIntCallback);


                break;

        }
    }

    private List<Map<String, Object>> reportList;

    /**
     * Builds the XML body with the taxpayer id from the global holder and posts it under request
     * code int, with this fragment as both success and error callback, so the reply reaches
     * callBack's int branch.
     */
    private void queryReport(String ssqq, String ssqz,String zlbsdlDm,String zlbsxlDm) {
        StringBuilder param = new StringBuilder("<bbhtsqCshCxVO></bbhtsqCshCxVO>");
        param.append("<bbcxVO><djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        param.append("<ssqq>" + ssqq + "</ssqq>");
        param.append("<ssqz>" + ssqz + "</ssqz>");
		param.append("<zlbsdlDm>" + zlbsdlDm + "</zlbsdlDm>");
		param.append("<zlbsxlDm>" + zlbsxlDm + "</zlbsxlDm></bbcxVO>");
        param.append("<czlx>1</czlx>");
        InternewPostGet.postTaxOrgQuery(getActivity(), param.toString(), "CX.DZCX.executeQueryKhd", "int", this,
                this);
    }

}
