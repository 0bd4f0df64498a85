/*
 * Shows the unpaid tax items of one existing-home transaction record passed in by the caller.
 * startTimer takes the record at the "index" extra from the serialized "clfjyqfxx" bean and turns
 * each item of its clfjyqfxxGrid into a map of display values. initStatusBarPadding then binds
 * those maps to the list with a SimpleAdapter. When the bean is missing or the grid is empty, no
 * adapter is set and the list stays empty.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyjk;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.clfjyjk.entites.ClfjyqfxxBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *存量房缴款已欠费详情
 *
 */
public class ClfjyqfxqxxActivity extends BaseActivity {

	@ViewInject(R.id.lv_jkxq)
	private ListView detailList;
	private SimpleAdapter detailAdapter;
	private List<Map<String, Object>> detailData = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_menuone_skjn_jsf_jkxq);
		ViewUtils.inject(this);
		changeTitle("税费缴纳详情");
		startTimer();
	}

	private void startTimer() {
		RequestMapBean bean = (RequestMapBean) getIntent().getSerializableExtra("clfjyqfxx");
		if (bean != null) {
			// Defaults to the first record when the caller sends no index.
			int pos = getIntent().getIntExtra("index", 0);
			Map<String, Object> map = (Map<String, Object>) bean.getParam().get(pos);
			@SuppressWarnings("unchecked")
			// 获取欠费明细列表
			List<ClfjyqfxxBean.ClfjyqfxxLb> qfxxGrid = (List<ClfjyqfxxBean.ClfjyqfxxLb>) map.get("clfjyqfxxGrid");

			// The grid entries must already be ClfjyqfxxLb objects; because the cast is unchecked,
			// another element type fails only inside the loop.
			if (qfxxGrid != null && qfxxGrid.size() > 0) {
				List<ClfjyqfxxBean.ClfjyqfxxLb> clfjyqfxxlb = qfxxGrid;
				if (clfjyqfxxlb != null && clfjyqfxxlb.size() > 0) {
					for (ClfjyqfxxBean.ClfjyqfxxLb lb : clfjyqfxxlb) {
						Map<String, Object> item = new HashMap<String, Object>();
						// 征收项目
						item.put("zsxmDm", lb.getZsxmDm());
						// 征收品目
						item.put("zspmDm", lb.getZspmDm());
						// 申报方式
						item.put("sbfsDm", lb.getSbfsDm());
						// 时间：起
						item.put("skssqq", DateUtils.toDateString((Object) lb.getSkssqq()));
						// 止
						item.put("skssqz", DateUtils.toDateString((Object) lb.getSkssqz()));
						// 应补退税额
						item.put("ybtse", NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble(String.valueOf(lb.getYbtse()))));
						// 滞纳金
						item.put("znjLrExt", NumberUtils.formatTwoDecimals((Object) lb.getZnjje()));
						// 计税依据
						item.put("jsyj", NumberUtils.formatTwoDecimals((Object) lb.getJsyj()));
						// 减免税额
						item.put("jmse", NumberUtils.formatTwoDecimals((Object) lb.getJmse()));
						// 税率
						item.put("sl", NumberUtils.toDouble(lb.getSl1()));
						// 缴款期限
						item.put("jkqx", DateUtils.toDateString((Object) lb.getJkqx()));
						// 申报日期
						item.put("nssbrq", DateUtils.toDateString((Object) lb.getNssbrq()));
						// Each item holds exactly the twelve keys the adapter binds. Money values
						// go through formatTwoDecimals, the tax rate is only converted to a
						// double, and dates go through toDateString. The late fee comes from
						// getZnjje but is stored under znjLrExt.
						detailData.add(item);
					}
					// Binds once, after every item is built.
					initStatusBarPadding();
				}
			}
		}

	}

	private void initStatusBarPadding() {
		// The from keys and to ids pair by position, so reordering one array without the other
		// puts values in the wrong views. SimpleAdapter shows a null value as empty text.
		detailAdapter = new SimpleAdapter(this, detailData, R.layout.list_item_clfjy_qfmx, new String[] {
				"zsxmDm", "zspmDm", "sbfsDm", "skssqq", "skssqz", "jsyj",
				"sl", "jmse", "ybtse", "znjLrExt", "jkqx", "nssbrq" },
				new int[] { R.id.tv_mx_zsxm, R.id.tv_mx_zspm, R.id.tv_mx_sbfs, R.id.tv_mx_ssqq,
						R.id.tv_mx_ssqz, R.id.tv_mx_jsyj, R.id.tv_mx_sl, R.id.tv_mx_jmse,
						R.id.tv_mx_ybtse, R.id.tv_mx_znj, R.id.tv_mx_jkqx, R.id.tv_mx_nssbrq });

		detailList.setAdapter(detailAdapter);
	}

}
