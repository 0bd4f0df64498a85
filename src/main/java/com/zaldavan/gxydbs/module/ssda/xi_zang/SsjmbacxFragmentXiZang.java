/*
 * Lists the records returned by the base class's query. initColumns gives twelve column keys and
 * twelve matching view ids. handleResponse calls loadDataNull when getRowList gives null;
 * otherwise translateDM translates six code fields and formats BARQ and the period dates and JZED.
 * getItemConf also puts this page's sqlxh into defaultConf whenever it is called.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class SsjmbacxFragmentXiZang extends BaseYhscxFragmentXiZang {

	@Override
	protected void initColumns() {
		this.layoutId=R.layout.list_item_ssjmbacx;
		this.columnKeys=new String[]{"JMSSPSX_DM","ZSXM_DM","BARQ","JMXMDL_DM","JMXMXL_DM","JMQXQ","JMQXZ","JMFS_DM","JMZLX_DM","JZFD","JZSL","JZED"};
		this.viewIds=new int[]{R.id.ssjmbacx_jmspsx,R.id.ssjmbacx_zsxm,R.id.ssjmbacx_barq,R.id.ssjmbacx_jmxmdl,R.id.ssjmbacx_jmxmxl,R.id.ssjmbacx_jmqxq,R.id.ssjmbacx_jmqxz,R.id.ssjmbacx_jmfs,R.id.ssjmbacx_jmlx,R.id.ssjmbacx_jzfd,R.id.ssjmbacx_jzsl,R.id.ssjmbacx_jzed,};
	}

	@Override
	protected void handleResponse(Object result) {
		List<Map<String,Object>> rowList=getRowList(result);
		if(rowList==null){
			loadDataNull();
			return;
		}
		String[] dmArray={"dm_gy_swsx","dm_gy_zsxm","dm_yh_jmxmdl","dm_yh_jmxmxl","dm_yh_jmzlx","dm_yh_jmfs"};
		String[] innerkey={"JMSSPSX_DM","ZSXM_DM","JMXMDL_DM", "JMXMXL_DM","JMZLX_DM","JMFS_DM"};
		// Matched by index with dmArray and innerkey, so the three arrays must keep the same
		// order.
		String[] keys={"swsx_dm","zsxm_dm","jmxmdl_dm","jmxmxl_dm","jmzlx_dm","jmfs_dm"};
		translateDM(dmArray, innerkey, keys, rowList, new String[]{"JMQXQ","JMQXZ","BARQ"}, new String[]{"JZED"});
		
	}
	
	@Override
	public String[][] getItemConf() {
		// Writing into defaultConf here means a reset copies sqlxh back into realConf along with
		// the filter defaults.
		defaultConf.put("sqlxh", "00010031224");
		String[][] itemInfos=new String[][]{{"征收项目","ZSXM_DM","1","dm_gy_zsxm","N"},{"备案日期起","BARQQ","2","","Y"},{"备案日期止","BARQZ","3","","Y"}};
		return itemInfos;
	}

}
