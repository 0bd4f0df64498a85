/*
 * Base for result-list screens. It inflates a list layout, borrows the host activity's filter
 * icon, flattens a nested query response into one map per row, and shows titles and rows through a
 * YhscsOneAdapter. Subclasses parse a response with parseRows, pass the rows to initAdapter, and
 * call tzFragment so that tapping the filter icon opens a filter screen. onHiddenChanged switches
 * the shared title bar between the filter icon and the reset text.
 */
package com.zaldavan.gxydbs.module.ssda;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class YhscxGgFragment extends BaseFragment {

	/**
	 * Icon belongs to the host activity's title bar and is taken in createViewImpl; this class
	 * only changes its visibility, image and click listener.
	 */
	protected ImageView filterIcon;
	protected SimpleDateFormat dateFormat = DateUtils.dateFormat;
	private List<Map<String, Object>> dataList = new ArrayList<>();

	private LinearLayout emptyView;
	protected int pageNo = 1;
	/**
	 * Holds the rows from the latest parseRows call. It is cleared and refilled on every call, and
	 * parseRows returns this same list, so a caller that keeps it sees it change on the next
	 * parse.
	 */
	protected List<Map<String, Object>> rowList = new ArrayList<>();
	private List<String> titles = new ArrayList<String>();
	private ListView listView;
	private YhscsOneAdapter adapter;
	private ImageView backIcon;
	private TextView leftText;
	private TextView resetText;

	@Override
	public View createViewImpl(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yhscx_new, null, true);
		listView = (ListView) view.findViewById(R.id.sbjsxx_byysbcx_lv);
		emptyView = (LinearLayout) view.findViewById(R.id.ll_zan_wu_xin_xi);
		// Taken before initData so that an overriding initData can already use filterIcon.
		filterIcon = mActivity.getmMy();
		initViews();
		initData();
		return view;
	}

	public void rightshow() {
		filterIcon.setVisibility(View.VISIBLE);
		filterIcon.setImageResource(R.drawable.shai_xuan);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		// On hide, initTitleBar looks up the title views, hides the filter icon and shows the
		// reset text; backIcon is made visible again here because initTitleBar ends by hiding it.
		if (hidden) {
			initTitleBar();
			backIcon.setVisibility(View.VISIBLE);
		} else {
			backIcon.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.GONE);
			resetText.setVisibility(View.GONE);
			filterIcon.setVisibility(View.VISIBLE);
			filterIcon.setImageResource(R.drawable.shai_xuan);
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Copies items and datas into this fragment's own lists and installs a new adapter over them.
	 * An empty datas gives an adapter over two empty lists.
	 */
	public void initAdapter(List<String> items,
							List<Map<String, Object>> datas ,
							final TysbHdJk callback) {

		if (datas.size() > 0){
			emptyView.setVisibility(View.GONE);

			titles.clear();
			dataList.clear();
			titles.addAll(items);
			dataList.addAll(datas);

			adapter = new YhscsOneAdapter(titles, dataList, getActivity(), callback);
			listView.setAdapter(adapter);

		}else{
			emptyView.setVisibility(View.GONE);

			titles.clear();
			dataList.clear();

			adapter = new YhscsOneAdapter(titles, dataList, getActivity(), callback);
			listView.setAdapter(adapter);
		}
	}


	/**
	 * Reads the row count from mm.cxjg.sum.rows and the rows from mm.cxjg.row, which is a single
	 * map when the count is 1 and a list otherwise. Each row's column list becomes one map from
	 * name to value, and a column map with only one entry gets an empty string. Example: rows 1
	 * and row {column:[{name:a,value:x},{name:b}]} give [{a=x, b=}]. A count of zero or less
	 * returns null, after rowList has been cleared.
	 */
	protected List<Map<String, Object>> parseRows(Map<String, Object> mm) {
		Map<String, Object> cxjg = (Map<String, Object>) mm.get("cxjg");

		Map<String, Object> sum = (Map<String, Object>) cxjg.get("sum");
		rowList.clear();
		if (Integer.parseInt(sum.get("rows").toString()) <= 0) {
			return null;
		}

		List<Object> list = new ArrayList<Object>();
		if (Integer.parseInt(sum.get("rows").toString()) == 1) {
			list.add((Map<String, Object>) cxjg.get("row"));
		} else {
			list = (List<Object>) cxjg.get("row");
		}

		List<Object> list2 = new ArrayList<>();

		list2.addAll(list);
		for (Object object : list2) {
			Map<String, Object> ziduanls = new HashMap<>();
			Map<String, Object> obj2 = (Map<String, Object>) object;
			List<Object> columnList = (List<Object>) obj2
					.get("column");

			for (Object object3 : columnList) {
				Map<String, Object> obj3 = (Map<String, Object>) object3;
				if (obj3.size() == 1) {
					ziduanls.put(obj3.get("name").toString(), "");
				} else {
					ziduanls.put((String) obj3.get("name").toString(),obj3.get("value"));
				}

			}
			rowList.add(ziduanls);
		}
		return rowList;
	}

	/**
	 * Only registers the listener. The bundle is built at tap time under the keys name, mztxz,
	 * mShowSj and mDmfy, which YhscxGySxFragment.loadArguments reads back; each argument must be a
	 * Serializable implementation or the cast throws.
	 */
	public void tzFragment(final Fragment fragment , final List<String> names, final List<Integer> mztxz ,
						   final Map<String, Object> mShowSj , final List<List<Map<String, Object>>> mDmfy) {

		filterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("name",(Serializable) names);
				mBundle.putSerializable("mztxz",(Serializable) mztxz);
				mBundle.putSerializable("mShowSj",(Serializable) mShowSj);
				mBundle.putSerializable("mDmfy",(Serializable) mDmfy);
				nextFragment(fragment,mBundle);
			}
		});
	}

    /**
     * Looks up the activity's title views, shows the reset text labelled 重置 and makes the left
     * text act as back.
     */
    private void initTitleBar() {
        backIcon = (ImageView) getActivity().findViewById(R.id.back);
        leftText = (TextView) getActivity().findViewById(R.id.txt_left);
        filterIcon.setVisibility(View.GONE);
		resetText = (TextView) getActivity().findViewById(R.id.tv_right_txt);
		resetText.setVisibility(View.VISIBLE);
		resetText.setText("重置");
        leftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

		backIcon = (ImageView) getActivity().findViewById(R.id.back);
		backIcon.setVisibility(View.GONE);
    }

	private void initViews() {
	}

	/**
	 * Empty hook that createViewImpl calls after the views are found; subclasses override it to
	 * load data.
	 */
	public void initData() {
	}
}
