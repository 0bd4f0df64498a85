/*
 * Queries transaction SWZJ.GZPT.ZXBS.CLIENT.QUERYWDSX over a date range and prepares each row for
 * display. handleQueryResult unwraps the nested wdsxxxGrid map, derives FYSPJG, trims lrrq, then
 * passes the rows to translateDM.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

public class BsjdFragmentNingXia extends BaseYhscxFragmentNingXia {

	@Override
	public String[][] getItemConf() {
		// Writes sqlxh into the shared defaultConf each time the conf is requested, then returns
		// the two date-range fields.
		defaultConf.put("sqlxh", "00010130296");
		return new String[][] {
				{ "申请日期起", "dbcxsqrqq", "2", "", "Y"},
				{ "申请日期止", "dbcxsqrqz", "3", "", "Y"}
				};
	}

	@Override
	protected void initExtra() {
		targetFragment=new BsjdFragmentNingXia();
		layoutId = R.layout.list_item_m3_bsjd2;
		fromKeys = new String[]{ "sxbt","lrrq", "sxblzt_dm","zgswskfj_dm", "FYSPJG","QSSJ"  };
		toViewIds = new int[]{ R.id.bsjd_ssywmc, R.id.bsjd_sphj, R.id.bsjd_zt, R.id.bsjd_bljg, R.id.bsjd_cljg, R.id.bsjd_blwcsj};
	}

	@Override
	protected String getTranId() {
		return "SWZJ.GZPT.ZXBS.CLIENT.QUERYWDSX";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleQueryResult(Object o) {
		 Map<String,Object> xmlResult=(Map<String, Object>) o;
		 if(xmlResult.get("wdsxxxGrid")==null){
			 loadDataNull();
		    	return;
		 }
		 
		 Map<String, Object> wdsxxxGrid=(Map<String,Object>) xmlResult.get("wdsxxxGrid");
		List<Map<String, Object>> iterator =JSONUtils.getListValue(wdsxxxGrid, "wdsxxxGridlb");
		if(iterator==null) {
			loadDataNull();
			return;
		 }
		for(int i = 0;i<iterator.size();i++){
			// FYSPJG uses spjg first: "Y" gives 通过, any other value gives 不通过. With no spjg, a
			// sxblzt_dm from 01 to 05 gives 审批中, so "03" shows 审批中 and "06" shows 不通过.
			if(iterator.get(i).get("spjg")!=null){
				if(iterator.get(i).get("spjg").equals("Y")){
					iterator.get(i).put("FYSPJG", "通过");
				}else{
					iterator.get(i).put("FYSPJG", "不通过");
				}
			}else{
				if(iterator.get(i).get("sxblzt_dm").equals("01") || iterator.get(i).get("sxblzt_dm").equals("02")|| 
						iterator.get(i).get("sxblzt_dm").equals("03")|| iterator.get(i).get("sxblzt_dm").equals("04")|| 
						iterator.get(i).get("sxblzt_dm").equals("05")){
					iterator.get(i).put("FYSPJG", "审批中");
				}else{
					iterator.get(i).put("FYSPJG", "不通过");
				}
			}
			if(iterator.get(i).get("lrrq")!=null){
				// Keeps the first 19 characters and swaps T for a space, so
				// yyyy-MM-ddTHH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss.
				iterator.get(i).put("lrrq",iterator.get(i).get("lrrq").toString().substring(0, 19).replace("T", " "));
			}
		}
		translateDM(new String[] { "DM_DZSWJ_SXBLZT", "dm_gy_swjg" }, new String[] { "sxblzt_dm", "zgswskfj_dm" },
				new String[] { "SXBLZT_DM", "SWJG_DM" }, iterator, new String[]{"QSSJ"}, null);
	}

}
