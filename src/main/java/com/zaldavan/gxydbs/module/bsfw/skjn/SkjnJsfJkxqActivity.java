/*
 * Shows the tax-payment detail rows for one entry chosen by the caller. startTimer reads the
 * RequestMapBean under "nsrwqjxx" and the "index" extra, and turns each NsrwqjxxInfo in that
 * entry's "nsrwqjxxGrid" into a map of display strings. initStatusBarPadding then binds those maps
 * to the list view, one layout row per map.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.Nsrwqjxx;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkjnJsfJkxqActivity extends BaseActivity {

	@ViewInject(R.id.lv_jkxq)
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Holds the rows built by startTimer; the SimpleAdapter reads this same list, so rows must all
	 * be added before the adapter is created.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_menuone_skjn_jsf_jkxq);
		ViewUtils.inject(this);
		changeTitle("税费缴纳详情");
		startTimer();
	}
	private void startTimer() {
		// When the extra is absent nothing is built, and the list view is left with no adapter.
		RequestMapBean rmb = (RequestMapBean) getIntent().getSerializableExtra("nsrwqjxx");
		if(rmb != null){
			// The position defaults to 0 when the caller sent no "index".
			int postion = getIntent().getIntExtra("index", 0);
			// The casts assume the caller stored a map at this position holding a List of
			// NsrwqjxxInfo under "nsrwqjxxGrid"; any other type throws ClassCastException.
			Map<String,Object> map = (Map<String, Object>) rmb.getParam().get(postion);
			List<Nsrwqjxx.NsrwqjxxInfo> mx = (List<Nsrwqjxx.NsrwqjxxInfo>) map.get("nsrwqjxxGrid");
			if (mx != null && mx.size() > 0) {
				if (mx != null && mx.size() > 0) {
					for (Nsrwqjxx.NsrwqjxxInfo tsDeclaration : mx) {
						Map<String, Object> listmx1 = new HashMap<String, Object>();
						listmx1.put("yzpzzlDm",tsDeclaration.getYzpzzlDm());
						listmx1.put("zsxmDm", tsDeclaration.getZsxmDm());
						listmx1.put("zspmDm", tsDeclaration.getZspmDm());
						listmx1.put("sbfsDm", tsDeclaration.getSbfsDm());
						// Date fields go through DateUtils.toDateString, and amounts go through
						// NumberUtils, so what the screen shows depends on those helpers.
						listmx1.put("skssqq", DateUtils.toDateString((Object) tsDeclaration.getSkssqq()));// 税款所属期起
						listmx1.put("skssqz", DateUtils.toDateString((Object) tsDeclaration.getSkssqz()));// 税款所属期止
						// The amount is turned into a string and passed through toPlainString2,
						// and the result then goes through formatTwoDecimals.
						listmx1.put("ybtse",NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(String.valueOf(tsDeclaration.getYbtse()))));
						listmx1.put("znjLrExt",NumberUtils.formatTwoDecimals(Double.valueOf(tsDeclaration.getZnjLrExt()))); // 滞纳金
						listmx1.put("jkqx", DateUtils.toDateString((Object) tsDeclaration.getJkqx()));
						listmx1.put("nssbrq", DateUtils.toDateString((Object) tsDeclaration.getNssbrq()));
						list.add(listmx1);
					}
					// The adapter is created only when the grid has at least one row, and only
					// after every row has been added.
					initStatusBarPadding();
				}
			}
		}
	}
	private void initStatusBarPadding() {
		// Keys and view ids pair by position, so both arrays must keep the same order and length
		// of ten; for example, the seventh key, ybtse, fills tv_mx_qjse and the eighth, znjLrExt,
		// fills tv_mx_znj.
		adapter = new SimpleAdapter(this, list, R.layout.list_item_m1_jsf_mx,
				new String[] { "yzpzzlDm", "zsxmDm","zspmDm","sbfsDm","skssqq","skssqz","ybtse","znjLrExt","jkqx","nssbrq" }, new int[] {
						R.id.tv_mx_yzpzzl, R.id.tv_mx_zsxm, R.id.tv_mx_zspm,R.id.tv_mx_sbfs,R.id.tv_mx_ssqq,
						R.id.tv_mx_ssqz,R.id.tv_mx_qjse,R.id.tv_mx_znj,R.id.tv_mx_jkqx,R.id.tv_mx_nssbrq});
		listView.setAdapter(adapter);
	}
}
