package com.zaldavan.gxydbs.module.bsfw.flzlsc;

import android.os.Bundle;

import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.SerializableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 附列资料上传 for a pre-filled form (extra "ytdxx", a DzswjYtdSxxxlb): the same upload screen as
 * WdysqFlzlUpActivity, which it hands the form's item as that screen's "ysqMap". The files are
 * kept with the item (saved, not pre-submitted), for the tax office to finish the form.
 */
public class FlzlscIndexSecondActivity extends WdysqFlzlUpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DzswjYtdSxxxlb ytd = (DzswjYtdSxxxlb) getIntent().getSerializableExtra("ytdxx");
		if (ytd != null && getIntent().getSerializableExtra("ysqMap") == null) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("slswsx_dm", ytd.getSlswsxDm());
			item.put("lcswsx_dm", ytd.getLcswsxDm());
			item.put("sxid", ytd.getSxid());
			item.put("sxbt", ytd.getSxbt());
			item.put("dzbzdszlDm", ytd.getDzbzdszlDm() == null ? "" : ytd.getDzbzdszlDm());
			item.put("sftjysq", false);
			item.put("sqrq", ytd.getLrrq());
			SerializableMap ysqMap = new SerializableMap();
			ysqMap.setMap(item);
			getIntent().putExtra("ysqMap", ysqMap);
		}
		super.onCreate(savedInstanceState);
	}
}
