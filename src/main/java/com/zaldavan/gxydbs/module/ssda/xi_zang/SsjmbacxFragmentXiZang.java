package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

/**
 * Tax relief filing query; the row columns and view ids must stay in the same order and have the
 * same length.
 */
public class SsjmbacxFragmentXiZang extends BaseYhscxFragmentXiZang {

	@Override
	protected void initColumns() {
		this.layoutId=R.layout.list_item_ssjmbacx;
		this.columnKeys=new String[]{"JMSSPSX_DM","ZSXM_DM","BARQ","JMXMDL_DM","JMXMXL_DM","JMQXQ","JMQXZ","JMFS_DM","JMZLX_DM","JZFD","JZSL","JZED"};
		this.viewIds=new int[]{R.ViewId.ssjmbacx_jmspsx,R.ViewId.ssjmbacx_zsxm,R.ViewId.ssjmbacx_barq,R.ViewId.ssjmbacx_jmxmdl,R.ViewId.ssjmbacx_jmxmxl,R.ViewId.ssjmbacx_jmqxq,R.ViewId.ssjmbacx_jmqxz,R.ViewId.ssjmbacx_jmfs,R.ViewId.ssjmbacx_jmlx,R.ViewId.ssjmbacx_jzfd,R.ViewId.ssjmbacx_jzsl,R.ViewId.ssjmbacx_jzed,};
	}

	@Override
	protected void handleResponse(Object result) {
		List<Map<String,Object>> rowList=getRowList(result);
		if(rowList==null){
			loadDataNull();
			return;
		}
		// The three arrays go together by position: code table, row key and the key used for the
		// translation.
		String[] dmArray={"dm_gy_swsx","dm_gy_zsxm","dm_yh_jmxmdl","dm_yh_jmxmxl","dm_yh_jmzlx","dm_yh_jmfs"};
		String[] innerkey={"JMSSPSX_DM","ZSXM_DM","JMXMDL_DM", "JMXMXL_DM","JMZLX_DM","JMFS_DM"};
		String[] keys={"swsx_dm","zsxm_dm","jmxmdl_dm","jmxmxl_dm","jmzlx_dm","jmfs_dm"};
		// The dates in the first extra array and the amount in the second get extra formatting in
		// translateDM.
		translateDM(dmArray, innerkey, keys, rowList, new String[]{"JMQXQ","JMQXZ","BARQ"}, new String[]{"JZED"});
		
	}
	
	@Override
	public String[][] getItemConf() {
		// The query number is put into defaultConf here, so the reset on the filter screen keeps
		// it.
		defaultConf.put("sqlxh", "00010031224");
		String[][] itemInfos=new String[][]{{"征收项目","ZSXM_DM","1","dm_gy_zsxm","N"},{"备案日期起","BARQQ","2","","Y"},{"备案日期止","BARQZ","3","","Y"}};
		return itemInfos;
	}

}
