/*
 * Defines the invoice check-and-return list query on the base query fragment. initData binds
 * thirteen result keys to thirteen views by position. getQueryParam sends the taxpayer's DJXH with
 * a check-date range from the start date to today. handleResponse reports an empty result when no
 * rows come back, and otherwise passes the rows on for code, date and number handling.
 */
package com.zaldavan.gxydbs.module.ssda.fpyjjcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** 发票验交旧查询
 *
 */
public class MenuThreeSbjsxx_fpyjjcxFragment extends BaseYhscxFragment  {
	@Override
	protected void initData() {
		loading = true;
		showMore = true;
		layoutRes = R.layout.list_item_fpyjjcx;
		fromKeys=new String[]{"FPZL_DM","DM","MC","FS","FPQSHM","FPZZHM","FPKJQK_DM","FPYJJG_DM","KPQSRQ","KPJZRQ","CYRQ","KPJE","SE"};
		toIds = new int[]{R.id.tv_fpzl,R.id.tv_fpdm,R.id.tv_fpdmmc,R.id.tv_fs,R.id.tv_fpqshm,R.id.tv_fpzzhm,
				R.id.tv_fpkjqk,R.id.tv_fpyjjg, R.id.tv_fpqsrq,R.id.tv_fpjzrq,R.id.tv_cyrq,R.id.tv_kpje, R.id.tv_se};
	}

	@Override
	protected void handleResponse(final Object c,Object dataTag) {
		//解析查询结果
		List<Map<String,Object>> list = getRowList(c);
		
		if(list==null){
			loadDataNull();
			return ;
		}
		//翻译发票种类代码 发票开具情况 验旧结果
		String[] transDms = {"dm_fp_fpzl","dm_fp_fpkjqk","dm_fp_yjjg","dm_fp_fp"};
		String[] dmSettings = {"FPZL_DM","FPKJQK_DM","FPYJJG_DM","MC"};
		// transDms, dmSettings and dms are read by index, four entries each, so a new translated
		// field needs one entry added to all three at the same place.
		String[] dms = {"FPZL_DM","FPKJQK_DM","FPYJJG_DM","FP_DM"};
		// These three date keys and two amount keys are handed to translateDM alongside the code
		// arrays.
		String[] dates ={ "KPQSRQ", "KPJZRQ","CYRQ"};
		String[] numbers={"KPJE", "SE"};
		translateDM(transDms, dmSettings, dms, list, dates,numbers);
	}
	
	//拼装查询参数
	@Override
	protected String getQueryParam(){
		String nsrswjgzzjgDm = taxpayer.getDjxh();
		
		String gdwhRq = this.dateFormat.format(new Date());
		// CYRQQ takes the start date and CYRQZ takes today's date, both formatted through the base
		// class.
		String qssj = getStartDate();
		String sqlxh = "00010020314";
		String myhs = "1000";
		String dqy = startIndex+ "";
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<sqlxh>").append(sqlxh).append("</sqlxh><myhs>")
		.append(myhs).append("</myhs>").append("<dqy>").append(dqy).append("</dqy><cxtj>");
		buffer.append("<param>").append("<name>DJXH</name>")
		.append("<value>").append(nsrswjgzzjgDm).append("</value>").append("</param>");
		buffer.append("<param>").append("<name>CYRQQ</name>")
		.append("<value>").append(qssj).append("</value>").append("</param>");
		buffer.append("<param>").append("<name>CYRQZ</name>")
		.append("<value>").append(gdwhRq).append("</value>").append("</param>");
		buffer.append("</cxtj>");
		return buffer.toString();
	}
}
