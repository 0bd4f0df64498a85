/*
 * Connects the agreement list screen to its model. Each public method starts one model operation
 * and passes a listener whose callback casts the result to a list of row maps and hands it to the
 * view. Loading, reloading, confirming and cancelling all refresh the same list through
 * initlistview. The spinner popup result goes to gllistview together with an int flag.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.fwxyqr;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

public class FwxyqrPersenter {
	FwxyqrView view;
	FwxyqrModel model;

	public FwxyqrPersenter(FwxyqrView view, Context context) {
		model = new FwxyqrModel(context);
		this.view = view;
	}

	public void loadList() {
		model.loadAgreementList(new FwxyqrModel.FwxyqrOnListener() {
			@Override
			public void onResult(Object obj) {
				List<Map<String, Object>> listdata = (List<Map<String, Object>>) obj;
				view.initlistview(listdata);
			}
		});
	}

	/**
	 * The popup listener yields two values: the first is cast to int and used as the flag, and the
	 * second is the row list.
	 */
	public void loadGlList(View v) {
		model.spinnerPop(v, new FwxyqrModel.FwxyqrOnPopListener() {
			@Override
			public void onResult(Object obj, Object obj2)
			{
				List<Map<String, Object>> listdata = (List<Map<String, Object>>) obj2;
				int flag = (int)obj;
				view.gllistview(listdata,flag);
			}
		});
	}

	public void reloadList() {
		model.reloadDialog(new FwxyqrModel.FwxyqrOnListener() {
			@Override
			public void onResult(Object obj) {
				List<Map<String, Object>> listdata = (List<Map<String, Object>>) obj;
				view.initlistview(listdata);
			}
		});
	}

	public void loadListByMap(Map map) {
		model.submitXyqrxx(map, new FwxyqrModel.FwxyqrOnListener() {
			@Override
			public void onResult(Object obj) {
				List<Map<String, Object>> listdata = (List<Map<String, Object>>) obj;
				view.initlistview(listdata);
			}
		});
	}

	public void reloadListByMap(Map map) {
		model.submitXyqxxx(map, new FwxyqrModel.FwxyqrOnListener() {
			@Override
			public void onResult(Object obj) {
				List<Map<String, Object>> listdata = (List<Map<String, Object>>) obj;
				view.initlistview(listdata);
			}
		});
	}
}
