/*
 * Reads the data delivered through DMUtils.InitData: each entry of the result's value list names a
 * table in dname, and for cs_gy_xtcs the CSZ of its first row is stored through GlobalVar's
 * getXtcs().setCXSSXBZ.
 */
package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LoginActivity$47 implements DMUtils.InitData{
	@Override
	public void onResult(Object result) {
		Map map = JSONUtils.parseMap(JSONUtils.toJson((Map)result));
		List<Map> alllist = (ArrayList<Map>) map.get("value");
		for (Map value : alllist) {
			// 表名
			String dname = value.get("dname").toString();
			List<Map> data=(ArrayList<Map>)value.get("data");
			if(dname.equalsIgnoreCase("cs_gy_xtcs")){
				if(data!=null){
					int len = data.size();
					if(len>0){
						GlobalVar.getInstance().getXtcs().setCXSSXBZ(""+data.get(0).get("CSZ"));
					}
				}
			}	
		}
	}
	
}
