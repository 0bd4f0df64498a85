/*
 * Lists the records returned for the transaction id from getTranId, keeping only those valid in
 * the current month. initColumns and getItemConf give the base class its row layout and filter
 * items. handleResponse reads the grid, drops rows whose validity period does not fit the current
 * month, trims their dates and hands the rest to translateDM. A missing grid calls loadDataNull,
 * and no rows valid this month brings up an alert instead.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SfzrdxxcxFragmentXiZang extends BaseYhscxFragmentXiZang  {

	@Override
	protected void initColumns() {
		this.layoutId=R.layout.list_item_sfzcx;
		// Parallel with viewIds: the value under columnKeys[i] goes into the view viewIds[i], so
		// both arrays must stay the same length and order.
		this.columnKeys=new String[]{"zsxmDm","zspmDm","rdyxqq","rdyxqz","sbqxDm","nsqxDm","zsdlfsDm"};
		this.viewIds=new int[]{R.id.tv_sfzcx_zsxm,R.id.tv_sfzcx_zspm,R.id.tv_sfzcx_yxqq,R.id.tv_sfzcx_yxqz,R.id.tv_sfzcx_sbqx,R.id.tv_sfzcx_nsqx,R.id.tv_sfzcx_zsdlfs};
	}

	@Override
	public String[][] getItemConf() {
		// Each row has five strings in the same order as in the other subclasses; the second one
		// is the realConf key that the filter writes to.
		String[][] itemInfos=new String[][]{{"有效期起","skssqq","2"," ","Y"},{"有效期止","skssqz","3"," ","Y"}};
		return itemInfos;
	}

	@Override
	protected void handleResponse(Object result) {
		String curYearDate=DateUtils.getToday();
		// Keeps the year, dash, month and dash (the first eight characters of the yyyy-MM-dd
		// string) and appends 01, giving the first day of this month.
		String curMonthBegin=curYearDate.substring(0, 8)+"01";
		String curMonthEnd=DateUtils.getMonthEnd(new String[]{curYearDate});
		Map resultMap=((Map)result);
		if(resultMap.get("sfzrdxxGrid")==null){
			SfzrdxxcxFragmentXiZang.this.loadDataNull();
			return ;
		}
		List<Map<String,Object>> list= JSONUtils.getListValue((Map)resultMap.get("sfzrdxxGrid"),"sfzrdxxGridlb");
		ArrayList<Map<String,Object>> currentMonthVaildList=new ArrayList<Map<String,Object>>();
		for(Map<String,Object> map:list){
			String rdyxqq=DateUtils.toDateString(map.get("rdyxqq"));
			String rdyxqz=DateUtils.toDateString(map.get("rdyxqz"));

			// When either DateUtils.isDateAfter check holds, the row is skipped; only rows that
			// pass both are kept.
			if(DateUtils.isDateAfter(curMonthEnd, rdyxqq)||DateUtils.isDateAfter(rdyxqz,curMonthBegin)){
				//本月无效
			}else{
				//本月有效
				// 只取年月日
				map.put("rdyxqq",((String) map.get("rdyxqq")).substring(0, 10));
				map.put("rdyxqz",((String) map.get("rdyxqz")).substring(0, 10));
				currentMonthVaildList.add(map);
			}
		}
		if(currentMonthVaildList==null || currentMonthVaildList.size()<=0){
			AnimDialogHelper.alertConfirmMessage(mActivity,"无法查询到本月有效税费种信息");
			return ;
		}
		// The three arrays are matched by index: dictionary name, row key and the other key that
		// translateDM takes, one triple per code field.
		String[] dmArray={"dm_gy_zsxm","dm_gy_zspm","dm_gy_sbqx","dm_gy_nsqx","dm_gy_zsdlfs"};
		String[] innerkey={"zsxmDm","zspmDm","sbqxDm","nsqxDm","zsdlfsDm"};
		String[] keys={"ZSXM_DM", "ZSPM_DM", "sbqx_DM","nsqx_DM","zsdlfs_Dm"};
		translateDM(dmArray, innerkey, keys, currentMonthVaildList, null,null);
	}

	/*
	 * 重写方法，向父类提供调用接口的交易码
	 * @see com.zaldavan.gxydbs.module.ssda.xi_zang.BaseYhscxFragmentXiZang#getTranId()
	 */
	@Override
	protected String getTranId() {
		return "SWZJ.HXZG.RD.CXSFZRDXX";
	}
}
