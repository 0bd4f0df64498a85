/*
 * Lists the current user's wage-salary tax payments by year-month. On creation it sets a default
 * range, binds the adapter to perItem and queries the service. callBack keeps only rows whose
 * zspm_dm is in a fixed code set, merges rows of the same month by adding ybtse, sorts months
 * newest first and shows the grand total. The toolbar search icon opens a range picker, whose
 * result clears perItem and re-queries.
 */
package com.zaldavan.gxydbs.module.ggfw.grsdswsxxwscx;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GrsdswsxxwscxDetailShow extends BaseFragment implements CallBackAddress, CallBackError {
	/**
	 * Raw rows of the latest response; perItem entries are these same maps, so merging writes into
	 * them.
	 */
	private List<Map<String, Object>> details;
	@ViewInject(R.id.fragment_grswsxxwscx_detail_show_ml)
	ListView lv;

	@ViewInject(R.id.id_card_tv)
	TextView id_card_tv;

	@ViewInject(R.id.total_money_tv)
	TextView total_money_tv;

	private String startDate = "";
	private String endDate = "";
	private GrsdswsxxcxDetailShowAdapter grsdswsxxcxDetailShowAdapter;
	private String total_money = "0.00";
	private List<Map<String, Object>> personItem = new ArrayList<>();
	/**
	 * Shared with the adapter by reference, and cleared only when a new range is picked, not on
	 * each response.
	 */
	List<Map<String, Object>> perItem = new ArrayList<>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grswsxxwscx_detail_show, null);
		ViewUtils.inject(this, view);
		// Must run before the query so the range is filled and the adapter bound before any
		// response arrives.
		initData();
		id_card_tv.setText(GlobalVar.getInstance().getCurrentUser().getZjhm());
		this.setTitle("个人所得税完税信息网上查询");
		// 请求数据
		queryDateItem(startDate, endDate);

		// 点击搜索按钮的时候
		this.setupSearchButton();
		return view;
	}



	/**
	 * 显示搜索按钮，点击跳转到搜索界面
	 */
	private void setupSearchButton() {
		ImageView imageView = (ImageView) getActivity().findViewById(R.id.my);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.sou_suo_bai_se);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("kssj", startDate);
				bundle.putString("jssj", endDate);
				GrsdswsxxwscxMxFragment grsdswsxxwscxMxFragment = new GrsdswsxxwscxMxFragment();
				grsdswsxxwscxMxFragment.setmFragmentStatuHd(new FragmentStatuHd() {
					@Override
					public void onStatusChanged(Map<String, Object> map, int code, int status) {
						perItem.clear();
						// The picked range is kept so the next search opens pre-filled with it.
						startDate = map.get("kssj") + "";
						endDate = map.get("jssj") + "";
						queryDateItem(map.get("kssj") + "", map.get("jssj") + "");
					}
				});
				nextFragment(grsdswsxxwscxMxFragment, bundle);
			}
		});
	}

	/**
	 * Compares the first seven characters of js_sj with operands swapped, so months sort in
	 * descending string order, newest first.
	 */
	class SortClass implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			Map<String, Object> person1 = (Map<String, Object>) o1;
			Map<String, Object> person2 = (Map<String, Object>) o2;
			String month2 = (person2.get("js_sj") + "").substring(0, 7).toString();
			return month2.compareTo((person1.get("js_sj") + "").substring(0, 7));
		}
	}

	private void initData() {
		String toDay = DateUtils.getToday();
		if (!toDay.equals("")) {
			// Starts on January 1 of the year before today's and ends today, so the default range
			// spans up to two calendar years.
			startDate = (Integer.parseInt(toDay.substring(0, 4)) - 1) + "-01-01";
			endDate = toDay;
			grsdswsxxcxDetailShowAdapter = new GrsdswsxxcxDetailShowAdapter(getActivity(), perItem);
			lv.setAdapter(grsdswsxxcxDetailShowAdapter);
		}
	}

	private void queryDateItem(String kssj, String jssj) {
		// Without an ID number no request is made; the dialog only informs and closes.
		if (null == GlobalVar.getInstance().getCurrentUser().getZjhm() || GlobalVar.getInstance().getCurrentUser().getZjhm().equals("")) {
			AnimDialogHelper.alertSuccessMessage(mActivity, "当前自然人无身份证信息，暂无法查询明细",
					new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
						}
					});
		} else {

			List<String> keys = new ArrayList<>();
			keys.add("jksjq");
			keys.add("jksjz");
			keys.add("nsrsbh");
			keys.add("grsdssdxmDm");
			keys.add("zsxmDm");
			List<String> values = new ArrayList<>();
			values.add(kssj);
			values.add(jssj);
			if (null == GlobalVar.getInstance().getCurrentUser().getZjhm() || GlobalVar.getInstance().getCurrentUser().getZjhm().equals("")) {
				values.add("2344");
			} else {
				values.add(GlobalVar.getInstance().getCurrentUser().getZjhm());
			}
			values.add("");
			values.add("10106");
			// callBack ignores the "int" key and handles every response the same way.
			InternewPostGet.postXmlData(getActivity(), keys, values, "D6666", "DZSWJ.ZHGLXT.SBJS.QUERYGRSSMXCX", "int", this, this);
		}

	}

	/**
	 * 处理明细查询结果，按月合计并排序
	 */
	@Override
	public void callBack(Map<String, Object> param, String key) {
		// Reset first so each response recomputes the total; if the grid is absent the label shows
		// 0.00.
		total_money = "0.00";
		Map<String, Object> nsysh_sz = (Map<String, Object>) param.get("DZSWJSBJS10283GridVO");
		if (null != nsysh_sz) {
			details = JSONUtils.getListValue(nsysh_sz, "DZSWJSBJS10283GridlbVO");
			for (int i = 0; i < details.size(); i++) {
				String jsSj = details.get(i).get("js_sj") + "";
				jsSj.substring(5, 7).equals("05");
				// Removing shifts the next row into index i, so i steps back to check it too.
				if (!isGzxj(details.get(i).get("zspm_dm") + "")) {
					details.remove(i);
					i--;
				}
			}
			for (int i = 0; i < details.size(); i++) {
				// Every kept row adds to the total before merging, so the total equals the sum of
				// all listed months.
				total_money = NumberUtils.sum(new Object[]{details.get(i).get("ybtse"), total_money});
				// The first row seeds perItem. Each later row either adds its ybtse to the entry
				// with the same first seven characters of js_sj, or is appended once the scan
				// reaches the last entry without a match. Example: one month with rows of 100 and
				// 50 and another month with 20 give two entries, 150 and 20.
				if (i != 0) {
					for (int j = 0; j < perItem.size(); j++) {
						if ((perItem.get(j).get("js_sj") + "").substring(0, 7)
								.equals((details.get(i).get("js_sj") + "").substring(0, 7))) {
							String sum = "";
							sum = NumberUtils.sum(new Object[]{perItem.get(j).get("ybtse"), details.get(i).get("ybtse")});
							perItem.get(j).put("ybtse", sum);
							break;
						} else {
							if (j == perItem.size() - 1) {
								perItem.add(details.get(i));
								break;
							}
						}
					}
				} else {
					perItem.add(details.get(i));
				}
			}
			SortClass sort = new SortClass();
			// Sorted after merging, so the adapter shows one row per month.
			Collections.sort(perItem, sort);
		}
		total_money_tv.setText(total_money);
		grsdswsxxcxDetailShowAdapter.notifyDataSetChanged();// 更新listview
	}

	/**
	 * True only for the listed zspm_dm codes; anything else, including "null" from a missing
	 * value, gives false.
	 */
	private boolean isGzxj(String zspm_dm) {
		boolean flag = false;
		switch (zspm_dm) {
			case "101060100":
				flag = true;
				break;
			case "101060101":
				flag = true;
				break;
			case "101060102":
				flag = true;
				break;
			case "101060103":
				flag = true;
				break;
			case "101060104":
				flag = true;
				break;
			case "101060105":
				flag = true;
				break;
			case "101060106":
				flag = true;
				break;
			case "101060107":
				flag = true;
				break;
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void callBackError(String code, String msg) {
		// The button listener is empty; the alert only reports the message.
		alert(msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}
}
