/*
 * Lists the records returned by the base class's query. initColumns maps twelve row keys to twelve
 * views by index. handleResponse calls loadDataNull when getRowList gives null; otherwise
 * translateDM translates seven code fields and formats JMQXQ and JMQXZ as dates and JZED as an
 * amount. getItemConf writes this page's sqlxh into defaultConf, so the value comes back with
 * every reset.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class SsjmspcxFragmentXiZang extends BaseYhscxFragmentXiZang{

	@Override
	protected void initColumns() {
		this.layoutId=R.layout.list_item_ssjmspcx;
		this.columnKeys=new String[]{"JMSSPSX_DM","ZSXM_DM","ZSPM_DM","JMXMDL_DM","JMXMXL_DM","JMQXQ","JMQXZ","SSJMXZDL_DM","SSJMXZXL_DM","JZFD","JZSL","JZED"};
		this.viewIds=new int[]{R.id.ssjmspcx_jmspsx,R.id.ssjmspcx_zsxm,R.id.ssjmspcx_zspm,R.id.ssjmspcx_jmxmdl,R.id.ssjmspcx_jmxmxl,R.id.ssjmspcx_jmqxq,R.id.ssjmspcx_jmqxz,R.id.ssjmspcx_jmxzdl,R.id.ssjmspcx_jmxzxl,R.id.ssjmspcx_jzfd,R.id.ssjmspcx_jzsl,R.id.ssjmspcx_jzed};
	}

	@Override
	protected void handleResponse(Object result) {
		List<Map<String,Object>> rowList=getRowList(result);
		if(rowList==null){
			loadDataNull();
			return;
		}
		String[] dmArray={"dm_gy_swsx","dm_gy_zsxm","dm_gy_zspm","dm_yh_jmxmdl","dm_yh_jmxmxl","dm_gy_ssjmxzxl","dm_gy_ssjmxzdl"};
		String[] innerkey={"JMSSPSX_DM","ZSXM_DM","ZSPM_DM","JMXMDL_DM", "JMXMXL_DM","SSJMXZXL_DM","SSJMXZDL_DM"};
		// Parallel with dmArray and innerkey by index; the SSJMXZXL entry comes before the
		// SSJMXZDL entry in all three arrays.
		String[] keys={"swsx_dm","ZSXM_DM","ZSPM_DM","JMXMDL_DM","JMXMXL_DM","SSJMXZXL_DM","SSJMXZDL_DM"};
		translateDM(dmArray, innerkey, keys, rowList,new String[]{ "JMQXQ","JMQXZ"}, new String[]{"JZED"});
	}

	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010031223");
		String[][] itemInfos=new String[][]{{"征收项目","ZSXM_DM","1","dm_gy_zsxm","N"},{"审批日期起","SPRQQ","2","","Y"},{"审批日期止","SPRQZ","3","","Y"}};
		return itemInfos;

	}

}
