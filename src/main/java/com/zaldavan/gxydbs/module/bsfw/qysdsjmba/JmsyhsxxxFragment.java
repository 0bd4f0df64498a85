/*
 * Screen for the tax-relief matter section of a form. It seeds a shared map from the fragment
 * arguments, shows it through JmsyhsxxxAdapter and its nested adapter, and merges every snapshot
 * reported by the status callback back into that map. When the fragment is destroyed it restores
 * the parent title. It then sends a copy of the map, wrapped in a one-element list with code 2, to
 * the ListMapHd handler given to setListMapHd, so that handler must be set before destruction.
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
 * 减免税优惠事项信息
 * 
 */
public class JmsyhsxxxFragment extends BaseFragment {

	// 列表
	@ViewInject(R.id.fragment_jntzzzk_ml)
	private ListView listView;

	// 提交按钮
	@ViewInject(R.id.btn_submit)
	private Button submitButton;

	/**
	 * Field values keyed by row index as a string ("0", "1", ...), shared by reference with both
	 * adapters.
	 */
	private Map<String, Object> formData = new HashMap<String, Object>();// 所有的数据

	private JmsyhsxxxAdapter adapter;// 适配器

	private ListMapHd listMapHandler;// 回调

	/**
	 * Must be called before onDestroy runs, because onDestroy calls this handler directly.
	 */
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
		// Injection has to happen before initList, which calls setAdapter on the injected
		// listView.
		ViewUtils.inject(this, mContextView);

		// 初始化界面
		initList();

		setTitle("减免税优惠事项信息");// 设置标题

		// canExit returns false, so pressing submit always goes through the activity's back
		// handling.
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
		try {
			if (getArguments() != null) {
				// The "qysdyyh" argument is a list of maps, and only its first element is used.
				List<Map<String, Object>> jwz = (List<Map<String, Object>>) getArguments().getSerializable("qysdyyh");// 获取传入的数据
				int size = jwz.size();// 获取数据的个数
				if (size > 0) {
					// 拿数据填充空
					formData.putAll(jwz.get(0));
				} else {
					// With an empty list, keys "0" to "15" are set to empty strings. Key "2", the
					// filing-category row, then receives its default value.
					for (int i = 0; i < 16; i++) {// 16个文本控件的值赋为空
						formData.put("" + i, "");
					}
					formData.put("2", "正常备案");// 备案类别默认值
				}
			}
		} catch (Exception e) {
			// Any failure here, such as a missing argument or a wrong cast, is only printed. The
			// screen still builds with whatever the map already holds.
			e.printStackTrace();
		}
		// 设置回调方法
		FragmentStatuHd fragmentstatuhd = new FragmentStatuHd() {
			// Receives a full snapshot from the nested adapter after each text change and merges
			// it into formData; position and type are not used.
			@Override
			public void onStatusChanged(Map<String, Object> data, int position,
										int type) {
				// 获得这个map的之后赋值给父类的map（最后传过去的值）
				formData.putAll(data);
			}
		};

		// labels and types are parallel lists, so index n of each describes row n of the nested
		// list.
		adapter = new JmsyhsxxxAdapter(getActivity(), formData, buildLabels(),
				buildTypes(), fragmentstatuhd);
		listView.setAdapter(adapter);// 设置适配器
	}

	/**
	 * 销毁时把数据回传
	 */
	@Override
	public void onDestroy() {
		setTitle("企业所得税减免备案");// 复原标题
		// A copy is sent, so later changes to formData do not reach the receiver.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		map.putAll(formData);
		list.add(map);
		listMapHandler.onListChanged(list, 2);// 回调方法把参数传给父类
		super.onDestroy();
	}

	/**
	 * 组装二级目录数据
	 * 
	 * @return
	 */
	private List<String> buildLabels() {
		// Nine labels. Their order fixes which formData key each row edits and which rows the
		// nested adapter opens as pickers.
		List<String> labels = new ArrayList<String>();

		labels.add("境内履职地址");
		labels.add("所属年度：");
		labels.add("备案类别：");
		labels.add("具备相关资格的批准文件（证书）：");
		labels.add("文件（证书）有效期起：");
		labels.add("文件（证书）有效期止：");
		labels.add("首笔生产经营收入取得日期：");
		labels.add("首次获利年度：");
		labels.add("会计报表注册：");

		return labels;
	}

	/**
	 * 组装二级目录类型
	 * 
	 * @return
	 */
	private List<Integer> buildTypes() {
		List<Integer> types = new ArrayList<Integer>();
		// One type code per label, in the same order as buildLabels. The nested adapter reads
		// types.get(position), so this list must be at least as long as the labels.
		types.add(2);
		types.add(3);
		types.add(1);
		types.add(2);
		types.add(4);
		types.add(4);
		types.add(4);
		types.add(4);
		types.add(1);
		return types;
	}

	/**
	 * 是否拦截返回
	 * 
	 * @return
	 */
	private boolean canExit() {
		// Always false, so the submit button never blocks leaving.
		boolean isModif = false;
		return isModif;

	}
}
