/*
 * Shows a pick list of codes for one query condition of a Xi Zang or Ning Xia query fragment and
 * writes the chosen code back into that host's realConf. A caller must first pass the host and its
 * condition keys through a setSelectSectionsFragment overload. createViewImpl then shows the
 * current name and loads the list from a dictionary query or a fixed channel list. A click stores
 * the code and name, calls the host's initChoice and pops this fragment off the back stack.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.ssda.ningxia.BaseYhscxFragmentNingXia;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YhscxSelectSectionDmSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * When ningXiaFragment is non-null it is used in every branch; otherwise xiZangFragment is
     * used.
     */
    private BaseYhscxFragmentXiZang xiZangFragment;
    private BaseYhscxFragmentNingXia ningXiaFragment;
	/**
	 * Index 1 is used as the realConf key and index 3 as the dictionary name, the same positions
	 * the getItemConf rows use.
	 */
	private String[] sectionKeys;

	private ListView listView;
	/**
	 * The load step fills this list, and the adapter and onItemClick share it, so a clicked
	 * position indexes it, including the entry the adapter inserts at 0.
	 */
	private List<Map<String, Object>> dmList;
	private TextView selectedText;

	public void setSelectSectionsFragment(BaseYhscxFragmentXiZang swfragment, String[] keys) {
		xiZangFragment = swfragment;
		sectionKeys = keys;
	}

	public void setSelectSectionsFragment(BaseYhscxFragmentNingXia swfragment, String[] keys) {
		ningXiaFragment = swfragment;
		sectionKeys = keys;
	}


	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yhscx_select_dm, null);
        listView = (ListView) view.findViewById(R.id.listview);
		selectedText = (TextView) view.findViewById(R.id.tv_selected);
		listView.setOnItemClickListener(this);
		// The label shows the name stored under the key plus MC, e.g. ZSXM_DMMC for ZSXM_DM, which
		// onItemClick writes.
		if (ningXiaFragment != null) {
			selectedText.setText((String) ningXiaFragment.realConf.get(sectionKeys[1] + "MC"));
			loadNingXiaSectionDm();
		} else {
			selectedText.setText((String) xiZangFragment.realConf.get(sectionKeys[1] + "MC"));
			loadSectionDm();
		}
        return view;
	}
	private void loadSectionDm() {
		// Keys ending in ZSPM_DM list only the items under the ZSXM_DM value currently held in
		// realConf, which is sent as the zsxm_dm parameter.
		if (sectionKeys[1].endsWith("ZSPM_DM")) {
			String parentCode = (String) xiZangFragment.realConf.get("ZSXM_DM");
			List<String> paramCodes = new ArrayList<String>();
			paramCodes.add(parentCode);
			DMUtils.queryDictListWithParams(mActivity, sectionKeys[3], "zsxm_dm",
					paramCodes, new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object model) {
							dmList = (List<Map<String, Object>>) model;
							// The adapter is attached only for a non-empty result, so a null or
							// empty answer leaves the list blank.
							if (dmList != null && dmList.size() > 0) {
								listView.setAdapter(new SingleDmAdapter());
							}
						}
					});
		} else if (sectionKeys[1].equals("SJLYQD")) {
			// SJLYQD has no dictionary query and uses the list built locally.
			dmList = buildChannelList();
			if (dmList != null && dmList.size() > 0) {
				listView.setAdapter(new SingleDmAdapter());
			}
		} else {
			DMUtils.queryDictList(mActivity, sectionKeys[3],
					new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object model) {
							dmList = (List<Map<String, Object>>) model;
							if (dmList != null && dmList.size() > 0) {
								listView.setAdapter(new SingleDmAdapter());
							}
						}
					});
		}
	}

	/**
	 * This method has the same three cases as loadSectionDm but reads the parent code from the
	 * Ning Xia host.
	 */
	private void loadNingXiaSectionDm() {
		if (sectionKeys[1].endsWith("ZSPM_DM")) {
			String parentCode = (String) ningXiaFragment.realConf.get("ZSXM_DM");
			List<String> paramCodes = new ArrayList<String>();
			paramCodes.add(parentCode);
			DMUtils.queryDictListWithParams(mActivity, sectionKeys[3], "zsxm_dm",
					paramCodes, new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object model) {
							dmList = (List<Map<String, Object>>) model;
							if (dmList != null && dmList.size() > 0) {
								listView.setAdapter(new SingleDmAdapter());
							}
						}
					});
		} else if (sectionKeys[1].equals("SJLYQD")) {
			dmList = buildChannelList();
			if (dmList != null && dmList.size() > 0) {
				listView.setAdapter(new SingleDmAdapter());
			}
		} else {
			DMUtils.queryDictList(mActivity, sectionKeys[3],
					new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object model) {
							dmList = (List<Map<String, Object>>) model;
							if (dmList != null && dmList.size() > 0) {
								listView.setAdapter(new SingleDmAdapter());
							}
						}
					});
		}
	}


    /** 数据来源渠道下拉列表 */
    private List<Map<String, Object>> buildChannelList() {
        // The codes are not in display order: 全部 1, 办税大厅 3, 网厅 2, 移动端 4. The returned ArrayList is
        // mutable, and the adapter's insert at index 0 needs that.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("text", "全部" );
		map1.put("code", "1");
        list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("text", "办税大厅");
		map2.put("code", "3");
		list.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("text", "网厅");
		map3.put("code", "2");
        list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("text", "移动端");
		map4.put("code", "4");
		list.add(map4);
        return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ningXiaFragment != null) {
			// 宁夏
			if (ningXiaFragment.realConf.containsKey("ZSXM_DM")
					&& ningXiaFragment.realConf.containsKey("ZSPM_DM")) {
				// Changing ZSXM_DM resets ZSPM_DM to an empty code named 全部, because the ZSPM_DM
				// list is filtered by the chosen ZSXM_DM. This happens only when the host holds
				// both keys.
				if (sectionKeys[1].equals("ZSXM_DM")) {
					ningXiaFragment.realConf.put("ZSPM_DM","");
					ningXiaFragment.realConf.put("ZSPM_DMMC", "全部");
				}
			}
			// The code and the name are stored under the key and under the key plus MC. Picking
			// position 0 stores an empty code with the name 全部.
			ningXiaFragment.realConf.put(sectionKeys[1],
					dmList.get(position).get("code"));
			ningXiaFragment.realConf.put(sectionKeys[1] + "MC",
					dmList.get(position).get("text"));
			// initChoice is called on the host only after both values are in realConf.
			ningXiaFragment.initChoice();
		} else {
			// 西藏
			if (xiZangFragment.realConf.containsKey("ZSXM_DM")
					&& xiZangFragment.realConf.containsKey("ZSPM_DM")) {
				if (sectionKeys[1].equals("ZSXM_DM")) {
					xiZangFragment.realConf.put("ZSPM_DM","");
					xiZangFragment.realConf.put("ZSPM_DMMC", "全部");
				}
			}
			xiZangFragment.realConf.put(sectionKeys[1],
					dmList.get(position).get("code"));
			xiZangFragment.realConf.put(sectionKeys[1] + "MC",
					dmList.get(position).get("text"));
			xiZangFragment.initChoice();
		}
		getFragmentManager().popBackStack();
	}

	public class ViewHolder {
	}

	public class SingleDmAdapter extends BaseAdapter {
		/**
		 * Building the adapter inserts the 全部 entry into dmList itself, so every new adapter on
		 * the same list adds another one. Each load path builds exactly one adapter.
		 */
		public SingleDmAdapter() {
			// 列表首项为“全部”
			Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", "全部");
            map.put("code", "");
            dmList.add(0, map);
		}

		@Override
		public int getCount() {
			return dmList.size();
		}

		@Override
		public Object getItem(int position) {
			return dmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_common_single, null);
            TextView text = (TextView) view.findViewById(R.id.tv_item);
			text.setText((String) dmList.get(position).get("text"));
            return view;
		}
	}
}
