/*
 * Screen for the other-information section. It fills a shared map from the "qtxx" argument, lists
 * six labelled fields through QtxxAdapter, and merges every snapshot sent by the nested adapter's
 * FragmentStatuHd callback into that map. On destroy it restores the parent title. It then passes
 * a copy of the map, in a one-element list with code 2, to the handler given to setListMapHd, so
 * that handler must be set before then.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其它信息
 * 
 */
public class QtxxFragment extends BaseFragment {

	// 列表
	@ViewInject(R.id.fragment_jntzzzk_ml)
	private ListView listView;

	// 提交按钮
	@ViewInject(R.id.btn_submit)
	private Button submitButton;

	/**
	 * Holds field values under keys "0" to "5", matching label positions, and is shared by
	 * reference with the adapters.
	 */
	private Map<String, Object> formData = new HashMap<String, Object>();// 所有的数据

	private QtxxAdapter adapter;// 适配器

	private ListMapHd listMapHandler;// 回调

	public void setListMapHd(ListMapHd listMapHandler) {
		this.listMapHandler = listMapHandler;
	}

	public static List<Map<String, Object>> DM_GY_XZQH = new ArrayList<Map<String, Object>>();

	public static List<Map<String, Object>> DM_SB_ZCCFFS = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mContextView = inflater.inflate(
				R.layout.fragment_jntzzzk, null);
		// Must run before initList, which calls setAdapter on the injected listView.
		ViewUtils.inject(this, mContextView);

		// 初始化界面
		initList();

		setTitle("其它信息");// 设置标题

		// canExit is always false, so submit always triggers the activity's back handling.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 点击执行方法
				boolean b = canExit();
				if (!b) {
					getActivity().onBackPressed();
				}
			}
		});

		return mContextView;
	}

	/**
	 * 初始化界面
	 */
	@SuppressWarnings("unchecked")
	private void initList() {

        // Whenever arguments exist, the "qtxx" entry must be present: a null list fails at size(),
        // and nothing here catches that.
        if (getArguments() != null) {
            List<Map<String, Object>> jwz = (List<Map<String, Object>>) getArguments().getSerializable("qtxx");// 获取传入的数据
            int size = jwz.size();// 获取数据的个数
            if (size > 0) {
                // Only the first map of the list is used.
                formData.putAll(jwz.get(0));
            } else {
                // An empty list sets keys "0" to "5" to empty strings, one per label, with no
                // default values.
                for (int i = 0; i < 6; i++) {// 6个文本控件的值赋为空
                    formData.put("" + i, "");
                }
            }
        }

		FragmentStatuHd fragmentstatuhd = new FragmentStatuHd() {
			// Merges the full snapshot the nested adapter sends after each edit; position and type
			// are not used.
			@Override
			public void onStatusChanged(Map<String, Object> data, int position,
					int type) {
				formData.putAll(data);
			}
		};

		adapter = new QtxxAdapter(getActivity(), formData, buildLabels(),
				buildTypes(), fragmentstatuhd);
		listView.setAdapter(adapter);// 设置适配器
	}

	/**
	 * 销毁时把数据回传
	 */
	@Override
	public void onDestroy() {
		setTitle("企业所得税减免备案");// 复原标题

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A copy, so the handler receives the values as they stood at destruction.
		Map<String, Object> map = new HashMap<String, Object>();

		map.putAll(formData);
		list.add(map);
		listMapHandler.onListChanged(list, 2);
		super.onDestroy();
	}

	/**
	 * 组装二级目录数据
	 * 
	 * @return
	 */
	private List<String> buildLabels() {
		// Six labels, where position n edits formData key n.
		List<String> labels = new ArrayList<String>();

		labels.add("境内履职地址");
		labels.add("财务负责人：");
		labels.add("法定代表人：");
		labels.add("经办人：");
		labels.add("联系电话：");
		labels.add("会计报表注册：");
		return labels;
	}

	/**
	 * 组装二级目录类型 1：空白，2：二级目录
	 * 
	 * @return
	 */
	private List<Integer> buildTypes() {
		// Parallel to buildLabels: rows 0 to 2 use code 2 and rows 3 to 5 use code 1. The list
		// must be at least as long as the labels.
		List<Integer> types = new ArrayList<Integer>();
		types.add(2);
		types.add(2);
		types.add(2);
		types.add(1);
		types.add(1);
		types.add(1);

		return types;
	}

	/**
	 * 是否拦截返回
	 * 
	 * @return
	 */
	private boolean canExit() {
		// Always false, so submit never blocks leaving.
		boolean isModif = false;
		return isModif;

	}
}
