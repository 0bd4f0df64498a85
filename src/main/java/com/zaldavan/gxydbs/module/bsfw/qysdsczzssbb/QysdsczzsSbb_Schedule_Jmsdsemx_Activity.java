/*
 * Shows a schedule of income-tax reduction rows and returns it to the screen that started it. Each
 * row has a current amount, either typed in or computed, and a cumulative amount equal to that
 * current amount plus a prior cumulative value received in the intent. onCreate injects the views,
 * reads the intent extras, may start a remote lookup that fills the two selector lists, computes
 * the totals once and then attaches text watchers so every later edit recomputes them. The confirm
 * button builds a value object, serializes the grid to XML, returns both with the total through
 * setResult, and finishes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbJmsdseFbThreeVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 减免所得税额明细表(附表3)
 */
public class QysdsczzsSbb_Schedule_Jmsdsemx_Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Compared with the "index_jm" intent extra in initData to pick which string extra supplies
	 * jmValue, the base amount for the derived rows.
	 */
	public static final int INDEX_JM_SJLRE = 1;
	public static final int INDEX_JM_PJEYJ = 2;

	/**
	 * Period start and end read from the intent; loadTaxData replaces every '/' with '-' before
	 * sending them.
	 */
	private String ssqq;
	private String ssqz;
	/**
	 * Taken from the global registration info in initData; the remote lookup is skipped when it is
	 * empty or null.
	 */
	String swjgDm = "";
	/**
	 * Holds the records parsed from the lookup response; it is reassigned in the response
	 * callback, and only taxNames is kept from it.
	 */
	List<Map<String,Object>> dataList;

	/**
	 * Base amount from which calculateTotals derives a 10% row and a 15% row. It stays null when
	 * "index_jm" is absent or is neither of the two index constants.
	 */
	private String jmValue;
	/**
	 * Prior cumulative values from the "schedule_three_jms" extra; when it is null, refreshDisplay
	 * adds "0.00" instead, so each cumulative row just mirrors its current row.
	 */
	private SBQysdsczzsyjdsbJmsdseFbThreeVO scheduleVo;
	/**
	 * Filled by buildResultVo on confirm and returned under "jms_Schedule_Three"; it is null until
	 * then.
	 */
	private SBQysdsczzsyjdsbJmsdseFbThreeVO resultVo;
	@ViewInject(R.id.tv_page_title_sb)
	private TextView tvPageTitleSb;
	@ViewInject(R.id.tv_hjbq)
	private TextView tvHjbq;
	@ViewInject(R.id.tv_hjlj)
	private TextView tvHjlj;
	@ViewInject(R.id.et_fhtjdxxwlqybq)
	private EditText etFhtjdxxwlqybq;
	@ViewInject(R.id.tv_fhtjdxxwlqylj)
	private TextView tvFhtjdxxwlqylj;
	@ViewInject(R.id.tv_qz_jbzsbq)
	private TextView tvQzJbzsbq;
	@ViewInject(R.id.tv_qz_jbzslj)
	private TextView tvQzJbzslj;
	@ViewInject(R.id.tv_gjxyzdfcdgxjsqybq)
	private TextView tvGjxyzdfcdgxjsqybq;
	@ViewInject(R.id.tv_gjxyzdfcdgxjsqylj)
	private TextView tvGjxyzdfcdgxjsqylj;
	@ViewInject(R.id.et_jmdffxsdsemzzzdfqybq)
	private EditText etJmdffxsdsemzzzdfqybq;
	@ViewInject(R.id.tv_jmdffxsdsemzzzdfqylj)
	private TextView tvJmdffxsdsemzzzdfqylj;
	@ViewInject(R.id.tv_qtzxyhbq)
	private TextView tvQtzxyhbq;
	@ViewInject(R.id.tv_qtzxyhlj)
	private TextView tvQtzxyhlj;
	@ViewInject(R.id.et_jjtqhshpdxqxsldgxjsqybq)
	private EditText etJjtqhshpdxqxsldgxjsqybq;
	@ViewInject(R.id.tv_jjtqhshpdxqxsldgxjsqylj)
	private TextView tvJjtqhshpdxqxsldgxjsqylj;
	@ViewInject(R.id.et_jyxwhsydwzzqybq)
	private EditText etJyxwhsydwzzqybq;
	@ViewInject(R.id.tv_jyxwhsydwzzqylj)
	private TextView tvJyxwhsydwzzqylj;
	@ViewInject(R.id.et_dmqybq)
	private EditText etDmqybq;
	@ViewInject(R.id.tv_dmqylj)
	private TextView tvDmqylj;
	@ViewInject(R.id.et_szdqssyzdqybq)
	private EditText etSzdqssyzdqybq;
	@ViewInject(R.id.tv_szdqssyzdqylj)
	private TextView tvSzdqssyzdqylj;
	@ViewInject(R.id.et_szdqncxysbq)
	private EditText etSzdqncxysbq;
	@ViewInject(R.id.tv_szdqncxyslj)
	private TextView tvSzdqncxyslj;
	@ViewInject(R.id.et_szdqdcjjyqybq)
	private EditText etSzdqdcjjyqybq;
	@ViewInject(R.id.tv_szdqdcjjyqylj)
	private TextView tvSzdqdcjjyqylj;
	@ViewInject(R.id.et_jsxjxfwqybq)
	private EditText etJsxjxfwqybq;
	@ViewInject(R.id.tv_jsxjxfwqylj)
	private TextView tvJsxjxfwqylj;
	@ViewInject(R.id.et_xjkndqxbqybq)
	private EditText etXjkndqxbqybq;
	@ViewInject(R.id.tv_xjkndqxbqylj)
	private TextView tvXjkndqxbqylj;
	@ViewInject(R.id.et_xjkshrgstsjjkfqxbqybq)
	private EditText etXjkshrgstsjjkfqxbqybq;
	@ViewInject(R.id.tv_xjkshrgstsjjkfqxbqylj)
	private TextView tvXjkshrgstsjjkfqxbqylj;
	@ViewInject(R.id.et_zchcjzdqtcyjyqybq)
	private EditText etZchcjzdqtcyjyqybq;
	@ViewInject(R.id.tv_zchcjzdqtcyjyqylj)
	private TextView tvZchcjzdqtcyjyqylj;
	@ViewInject(R.id.et_jcdlxkxy0_8scqybq)
	private EditText etJcdlxkxy0_8scqybq;
	@ViewInject(R.id.tv_jcdlxkxy0_8scqylj)
	private TextView tvJcdlxkxy0_8scqylj;
	@ViewInject(R.id.et_jcdlxkxy0_25scqybq)
	private EditText etJcdlxkxy0_25scqybq;
	@ViewInject(R.id.tv_jcdlxkxy0_25scqylj)
	private TextView tvJcdlxkxy0_25scqylj;
	@ViewInject(R.id.et_tzecg80yrmbscqybq)
	private EditText etTzecg80yrmbscqybq;
	@ViewInject(R.id.tv_tzecg80yrmbscqylj)
	private TextView tvTzecg80yrmbscqylj;
	@ViewInject(R.id.et_xbjcdlsjqybq)
	private EditText etXbjcdlsjqybq;
	@ViewInject(R.id.tv_xbjcdlsjqylj)
	private TextView tvXbjcdlsjqylj;
	@ViewInject(R.id.et_gjghbjnzdjcdlsjqybq)
	private EditText etGjghbjnzdjcdlsjqybq;
	@ViewInject(R.id.tv_gjghbjnzdjcdlsjqylj)
	private TextView tvGjghbjnzdjcdlsjqylj;
	@ViewInject(R.id.et_fhtjdrjqybq)
	private EditText etFhtjdrjqybq;
	@ViewInject(R.id.tv_fhtjdrjqylj)
	private TextView tvFhtjdrjqylj;
	@ViewInject(R.id.et_gjghbjnzdrjqybq)
	private EditText etGjghbjnzdrjqybq;
	@ViewInject(R.id.tv_gjghbjnzdrjqylj)
	private TextView tvGjghbjnzdrjqylj;
	@ViewInject(R.id.et_szxbdqdgllcyqybq)
	private EditText etSzxbdqdgllcyqybq;
	@ViewInject(R.id.tv_szxbdqdgllcyqylj)
	private TextView tvSzxbdqdgllcyqylj;
	@ViewInject(R.id.et_fhtjdschzpscryzmypqybq)
	private EditText etFhtjdschzpscryzmypqybq;
	@ViewInject(R.id.tv_fhtjdschzpscryzmypqylj)
	private TextView tvFhtjdschzpscryzmypqylj;
	@ViewInject(R.id.et_zgcgjzzcxsfqcswhcyzcjsqybq)
	private EditText etZgcgjzzcxsfqcswhcyzcjsqybq;
	@ViewInject(R.id.tv_zgcgjzzcxsfqcswhcyzcjsqylj)
	private TextView tvZgcgjzzcxsfqcswhcyzcjsqylj;
	@ViewInject(R.id.et_xsgdqssyhqybq)
	private EditText etXsgdqssyhqybq;
	@ViewInject(R.id.tv_xsgdqssyhqylj)
	private TextView tvXsgdqssyhqylj;
	@ViewInject(R.id.et_hqxqptzhsyqhzqqybq)
	private EditText etHqxqptzhsyqhzqqybq;
	@ViewInject(R.id.tv_hqxqptzhsyqhzqqylj)
	private TextView tvHqxqptzhsyqhzqqylj;
	@ViewInject(R.id.et_qt1bq)
	private EditText etQt1bq;
	@ViewInject(R.id.tv_qt1lj)
	private TextView tvQt1lj;
	@ViewInject(R.id.et_qt2bq)
	private EditText etQt2bq;
	@ViewInject(R.id.tv_qt2lj)
	private TextView tvQt2lj;
	/**
	 * Two selector text views whose text is picked from taxNames in a dialog and copied into
	 * resultVo as Qt1 and Qt2.
	 */
	@ViewInject(R.id.tv_jmxz_one)
	private TextView tvJmxzOne;
	@ViewInject(R.id.tv_jmxz_two)
	private TextView tvJmxzTwo;


	/**
	 * Grand total from the last calculateTotals run, returned to the caller as a string under
	 * "resultJmsData".
	 */
	double totalAmount= 0;
	/**
	 * Sum of the 24 editable rows counted inside it plus the 15% amount; shown in tvQtzxyhbq and
	 * added again into totalAmount.
	 */
	double otherSum= 0;
	@ViewInject(R.id.btn_comfirm)
	private Button btnComfirm;
	private String xmlData;
	/**
	 * Options for both selector dialogs. It is filled asynchronously by loadTaxData, so a dialog
	 * opened before the response arrives, or after a failed call, lists nothing.
	 */
	ArrayList<String> taxNames = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: inject must run before initData, which writes to injected views. initData
		// must run before initViews, because the first calculation reads jmValue and scheduleVo.
		// Listeners come last, so the initial calculation is done explicitly rather than through
		// watchers.
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_qysds_czzs_jmsdsemx);
		changeTitle("居民企业（查账征收）所得税申报表");
		ViewUtils.inject(this);
		initData();
		initViews();
		bindListeners();
	}

	/**
	 * Builds the request parameters (fixed zsxm, both period dates with '/' turned into '-', and
	 * the authority code) and calls remote service "D1018". The result is only visible through
	 * taxNames.
	 */
	private void loadTaxData() {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("zsxm","10104");
		map.put("ssqq",ssqq.replace("/","-"));
		map.put("ssqz",ssqz.replace("/","-") );
		map.put("swjg",swjgDm);

		// The handler runs when the call finishes. Nothing waits for it, so the rest of setup
		// continues immediately.
		RemoteServiceInvoker.invokeService("D1018", map,new ServiceResponseHandler(this) {
			@Override
			public void handleResult(final Object resultObj) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) resultObj;
				// Re-serializing the "data" value to JSON and parsing it back turns whatever
				// structure the response holds into a list of string-keyed maps.
				String json = JSONUtils.toJson(map.get("data"));
				dataList = JSONUtils.parseListOfMaps(json);

				// Keeps the "swsxmc" of each record whose "ssjmxz_dm" matches one of the three
				// listed codes, in response order. Other records are ignored, and matching names
				// that repeat are added again.
				if (dataList != null && dataList.size()  > 0 ){
					for (int i = 0;i< dataList.size();i++){
						String ssjmxz = (String) dataList.get(i).get("ssjmxz_dm");
						if (ssjmxz.equals("0004129999") || ssjmxz.equals("0004021921") || ssjmxz.equals("0004021922")){
							taxNames.add(dataList.get(i).get("swsxmc").toString());
						}
					}
				}

			}

			@Override
			public void handleError(final RemoteServiceInvokeError error, final String message) {
				// On failure only a console message is printed; taxNames stays empty and the
				// selectors offer no choices.
				System.out.println("失败了");
			}
		});
	}

	private void initData() {
		swjgDm = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
		ssqq = this.getIntent().getStringExtra("skssqq");
		ssqz = this.getIntent().getStringExtra("skssqz");
		// The lookup needs the authority code and both period strings, because the request uses
		// all three; otherwise no call is made.
		if (!TextUtils.isEmpty(swjgDm) && ssqq != null && ssqz != null) {
			loadTaxData();
		}

		// Before the watchers exist, the cumulative text views are pre-filled with the prior
		// cumulative values. initViews then overwrites them through refreshDisplay with current
		// plus prior.
		scheduleVo = (SBQysdsczzsyjdsbJmsdseFbThreeVO) getIntent().getSerializableExtra("schedule_three_jms");
		if (scheduleVo != null) {
			tvHjlj.setText(scheduleVo.getHjLj());
			tvFhtjdxxwlqylj.setText(scheduleVo.getFhtjdxxwlqyLj());
			tvQzJbzslj.setText(scheduleVo.getJbzsLj());
			tvGjxyzdfcdgxjsqylj.setText(scheduleVo.getGjxyzdfcdgxjsqyLj());
			tvJmdffxsdsemzzzdfqylj.setText(scheduleVo.getJmdffxsdsdmzzzdfqyLj());
			tvQtzxyhlj.setText(scheduleVo.getQtzxyhLj());
			tvJjtqhshpdxqxsldgxjsqylj.setText(scheduleVo.getJjtqhshpdxqxsldgxjsqyLj());
			tvJyxwhsydwzzqylj.setText(scheduleVo.getYjxwhsydwzzqyLj());
			tvDmqylj.setText(scheduleVo.getDmqyLj());
			tvSzdqssyzdqylj.setText(scheduleVo.getSzdqssyzdqyLj());
			tvSzdqncxyslj.setText(scheduleVo.getSzdqlcxysLj());
			tvSzdqdcjjyqylj.setText(scheduleVo.getSzdqdcjjyqyLj());
			tvJsxjxfwqylj.setText(scheduleVo.getJsxjxfwqyLj());
			tvXjkndqxbqylj.setText(scheduleVo.getXjkndqxbqyLj());
			tvXjkshrgstsjjkfqxbqylj.setText(scheduleVo.getXjkshegstsjjkfqxbqyLj());
			tvZchcjzdqtcyjyqylj.setText(scheduleVo.getZchcjzdqtcyjyqyLj());
			tvJcdlxkxy0_8scqylj.setText(scheduleVo.getJcdlxkxyldbjcdlqyLj());
			tvJcdlxkxy0_25scqylj.setText(scheduleVo.getJcdlxkxyldewjcdlqyLj());
			tvTzecg80yrmbscqylj.setText(scheduleVo.getTzcgbsyrmbjcdlqyLj());
			tvXbjcdlsjqylj.setText(scheduleVo.getXbjcdlsjqyLj());
			tvGjghbjnzdjcdlsjqylj.setText(scheduleVo.getGjghbjnzdjcdlsjqyLj());
			tvFhtjdrjqylj.setText(scheduleVo.getFhtjdrjqyLj());
			tvGjghbjnzdrjqylj.setText(scheduleVo.getGjghbjnzdrjqyLj());
			tvSzxbdqdgllcyqylj.setText(scheduleVo.getSzxbdqdgllcyqyLj());
			tvFhtjdschzpscryzmypqylj.setText(scheduleVo.getFhtjdschzpscryzmypqyLj());
			tvZgcgjzzcxsfqcswhcyzcjsqylj.setText(scheduleVo.getZgcgjgxjsqyLj());
			tvXsgdqssyhqylj.setText(scheduleVo.getXsgdqssyhqyLj());
			tvHqxqptzhsyqhzqqylj.setText(scheduleVo.getXdhfwyhzqqyLj());
			tvQt1lj.setText(scheduleVo.getQtzxyhqt1Lj());
			tvQt2lj.setText(scheduleVo.getQtzxyhqt2Lj());
		}

		// A default of -1 matches neither constant, so jmValue is left null and the derived rows
		// come from parseDoubleSafe(null).
		int index = getIntent().getIntExtra("index_jm", -1);
		if (index == INDEX_JM_SJLRE) {
			jmValue = getIntent().getStringExtra("sjlre_value");
		} else if (index == INDEX_JM_PJEYJ) {
			jmValue = getIntent().getStringExtra("byjynssde_value");
		}
	}

	/**
	 * Both buttons and both selectors route to onClick. Watchers go only on the EditText rows, so
	 * the TextView writes made by calculateTotals and refreshDisplay never retrigger them.
	 */
	private void bindListeners() {
		btnComfirm.setOnClickListener(this);
		myButton.setOnClickListener(this);
		watchTextChanges(etFhtjdxxwlqybq);
		watchTextChanges(etJmdffxsdsemzzzdfqybq);
		watchTextChanges(etJjtqhshpdxqxsldgxjsqybq);
		watchTextChanges(etJyxwhsydwzzqybq);
		watchTextChanges(etDmqybq);
		watchTextChanges(etSzdqssyzdqybq);
		watchTextChanges(etSzdqncxysbq);
		watchTextChanges(etSzdqdcjjyqybq);
		watchTextChanges(etJsxjxfwqybq);
		watchTextChanges(etXjkndqxbqybq);
		watchTextChanges(etXjkshrgstsjjkfqxbqybq);
		watchTextChanges(etZchcjzdqtcyjyqybq);
		watchTextChanges(etJcdlxkxy0_8scqybq);
		watchTextChanges(etJcdlxkxy0_25scqybq);
		watchTextChanges(etTzecg80yrmbscqybq);
		watchTextChanges(etXbjcdlsjqybq);
		watchTextChanges(etGjghbjnzdjcdlsjqybq);
		watchTextChanges(etFhtjdrjqybq);
		watchTextChanges(etGjghbjnzdrjqybq);
		watchTextChanges(etSzxbdqdgllcyqybq);
		watchTextChanges(etFhtjdschzpscryzmypqybq);
		watchTextChanges(etZgcgjzzcxsfqcswhcyzcjsqybq);
		watchTextChanges(etXsgdqssyhqybq);
		watchTextChanges(etHqxqptzhsyqhzqqybq);
		watchTextChanges(etQt1bq);
		watchTextChanges(etQt2bq);

		tvJmxzOne.setOnClickListener(this);
		tvJmxzTwo.setOnClickListener(this);
	}

	/**
	 * Attaches one watcher per editable row; a null view is skipped. TextWatcher calls
	 * onTextChanged before afterTextChanged, so the current totals are recomputed first and the
	 * cumulative rows are then refreshed from those new totals.
	 */
	private void watchTextChanges(EditText et) {
		if (et != null) {
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					calculateTotals();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					refreshDisplay();
				}
			});
		}
	}

	/**
	 * Shows the help icon and the schedule heading, then computes everything once. calculateTotals
	 * must come first because refreshDisplay reads the four computed current-value views it
	 * writes.
	 */
	private void initViews() {
		myButton.setVisibility(View.VISIBLE);
		myButton.setImageResource(R.drawable.wen_hao);
		tvPageTitleSb.setText("减免所得税额明细表(附表3)");

		calculateTotals();
		refreshDisplay();
	}

	/*
	 * 本期值加上以前的累计值，显示到累计栏
	 */
	private void refreshDisplay() {
		// Each cumulative view gets addAmount(current text, prior cumulative). Four rows take
		// their current value from computed TextViews (total, the 15% row, the 10% row, and the
		// other-sum row); the rest take it from the user's EditText. Example: a current "100" and
		// a prior "250.00" give their sum, 350, in the form addAmount returns.
		if (scheduleVo != null) { // 加上以前的值
			// The total row adds the new computed total to the prior total, so its cumulative
			// matches the sum of the row cumulatives only as long as the prior values were
			// consistent.
			tvHjlj.setText(SBUtils.getInstance().addAmount(tvHjbq.getText().toString(), scheduleVo.getHjLj()));
			tvFhtjdxxwlqylj.setText(
					SBUtils.getInstance().addAmount(etFhtjdxxwlqybq.getText().toString(), scheduleVo.getFhtjdxxwlqyLj()));
			tvQzJbzslj.setText(SBUtils.getInstance().addAmount(tvQzJbzsbq.getText().toString(), scheduleVo.getJbzsLj()));
			tvGjxyzdfcdgxjsqylj.setText(SBUtils.getInstance().addAmount(tvGjxyzdfcdgxjsqybq.getText().toString(),
					scheduleVo.getGjxyzdfcdgxjsqyLj()));
			tvJmdffxsdsemzzzdfqylj
					.setText(SBUtils.getInstance().addAmount(etJmdffxsdsemzzzdfqybq.getText().toString(),
							scheduleVo.getJmdffxsdsdmzzzdfqyLj()));
			tvQtzxyhlj.setText(SBUtils.getInstance().addAmount(tvQtzxyhbq.getText().toString(),
					scheduleVo.getQtzxyhLj()));
			tvJjtqhshpdxqxsldgxjsqylj.setText(
					SBUtils.getInstance().addAmount(etJjtqhshpdxqxsldgxjsqybq.getText().toString(),
							scheduleVo.getJjtqhshpdxqxsldgxjsqyLj()));
			tvJyxwhsydwzzqylj.setText(SBUtils.getInstance().addAmount(etJyxwhsydwzzqybq.getText().toString(),
					scheduleVo.getYjxwhsydwzzqyLj()));
			tvDmqylj.setText(
					SBUtils.getInstance().addAmount(etDmqybq.getText().toString(), scheduleVo.getDmqyLj()));
			tvSzdqssyzdqylj.setText(SBUtils.getInstance().addAmount(etSzdqssyzdqybq.getText().toString(),
					scheduleVo.getSzdqssyzdqyLj()));
			// The getter pairing here must stay the same as in initData, because both fill the
			// same cumulative view.
			tvSzdqncxyslj.setText(SBUtils.getInstance().addAmount(etSzdqncxysbq.getText().toString(),
					scheduleVo.getSzdqlcxysLj()));
			tvSzdqdcjjyqylj.setText(SBUtils.getInstance().addAmount(etSzdqdcjjyqybq.getText().toString(),
					scheduleVo.getSzdqdcjjyqyLj()));
			tvJsxjxfwqylj.setText(
					SBUtils.getInstance().addAmount(etJsxjxfwqybq.getText().toString(), scheduleVo.getJsxjxfwqyLj()));
			tvXjkndqxbqylj.setText(SBUtils.getInstance().addAmount(etXjkndqxbqybq.getText().toString(),
					scheduleVo.getXjkndqxbqyLj()));
			tvXjkshrgstsjjkfqxbqylj.setText(SBUtils.getInstance().addAmount(etXjkshrgstsjjkfqxbqybq.getText().toString(),
					scheduleVo.getXjkshegstsjjkfqxbqyLj()));
			tvZchcjzdqtcyjyqylj.setText(SBUtils.getInstance().addAmount(etZchcjzdqtcyjyqybq.getText().toString(),
					scheduleVo.getZchcjzdqtcyjyqyLj()));
			tvJcdlxkxy0_8scqylj.setText(SBUtils.getInstance().addAmount(etJcdlxkxy0_8scqybq.getText().toString(),
					scheduleVo.getJcdlxkxyldbjcdlqyLj()));
			tvJcdlxkxy0_25scqylj.setText(SBUtils.getInstance().addAmount(
					etJcdlxkxy0_25scqybq.getText().toString(), scheduleVo.getJcdlxkxyldewjcdlqyLj()));
			tvTzecg80yrmbscqylj.setText(SBUtils.getInstance().addAmount(etTzecg80yrmbscqybq.getText().toString(),
					scheduleVo.getTzcgbsyrmbjcdlqyLj()));
			tvXbjcdlsjqylj.setText(
					SBUtils.getInstance().addAmount(etXbjcdlsjqybq.getText().toString(), scheduleVo.getXbjcdlsjqyLj()));
			tvGjghbjnzdjcdlsjqylj.setText(SBUtils.getInstance().addAmount(etGjghbjnzdjcdlsjqybq.getText().toString(),
					scheduleVo.getGjghbjnzdjcdlsjqyLj()));
			tvFhtjdrjqylj.setText(
					SBUtils.getInstance().addAmount(etFhtjdrjqybq.getText().toString(), scheduleVo.getFhtjdrjqyLj()));
			tvGjghbjnzdrjqylj.setText(SBUtils.getInstance().addAmount(etGjghbjnzdrjqybq.getText().toString(),
					scheduleVo.getGjghbjnzdrjqyLj()));
			tvSzxbdqdgllcyqylj.setText(SBUtils.getInstance().addAmount(etSzxbdqdgllcyqybq.getText().toString(),
					scheduleVo.getSzxbdqdgllcyqyLj()));
			tvFhtjdschzpscryzmypqylj
					.setText(SBUtils.getInstance().addAmount(etFhtjdschzpscryzmypqybq.getText().toString(),
							scheduleVo.getFhtjdschzpscryzmypqyLj()));
			tvZgcgjzzcxsfqcswhcyzcjsqylj
					.setText(SBUtils.getInstance().addAmount(etZgcgjzzcxsfqcswhcyzcjsqybq.getText().toString(),
							scheduleVo.getZgcgjgxjsqyLj()));
			tvXsgdqssyhqylj.setText(SBUtils.getInstance().addAmount(etXsgdqssyhqybq.getText().toString(),
					scheduleVo.getXsgdqssyhqyLj()));
			tvHqxqptzhsyqhzqqylj.setText(SBUtils.getInstance().addAmount(etHqxqptzhsyqhzqqybq.getText().toString(),
					scheduleVo.getXdhfwyhzqqyLj()));
			tvQt1lj.setText(SBUtils.getInstance().addAmount(etQt1bq.getText().toString(), scheduleVo.getQtzxyhqt1Lj()));
			tvQt2lj.setText(SBUtils.getInstance().addAmount(etQt2bq.getText().toString(), scheduleVo.getQtzxyhqt2Lj()));

		} else {
			// With no prior values, "0.00" is the base for every row. The cumulative column then
			// reflects only this period's amounts, as formatted by addAmount.
			tvHjlj.setText(SBUtils.getInstance().addAmount(tvHjbq.getText().toString(), "0.00"));
			tvFhtjdxxwlqylj.setText(
					SBUtils.getInstance().addAmount(etFhtjdxxwlqybq.getText().toString(), "0.00"));
			tvQzJbzslj.setText(SBUtils.getInstance().addAmount(tvQzJbzsbq.getText().toString(), "0.00"));
			tvGjxyzdfcdgxjsqylj.setText(SBUtils.getInstance().addAmount(
					tvGjxyzdfcdgxjsqybq.getText().toString(), "0.00"));
			tvJmdffxsdsemzzzdfqylj
					.setText(SBUtils.getInstance().addAmount(etJmdffxsdsemzzzdfqybq.getText().toString(),
							"0.00"));
			tvQtzxyhlj.setText(SBUtils.getInstance().addAmount(tvQtzxyhbq.getText().toString(), "0.00"));
			tvJjtqhshpdxqxsldgxjsqylj.setText(
					SBUtils.getInstance().addAmount(etJjtqhshpdxqxsldgxjsqybq.getText().toString(),
							"0.00"));
			tvJyxwhsydwzzqylj.setText(SBUtils.getInstance().addAmount(etJyxwhsydwzzqybq.getText().toString(),
					"0.00"));
			tvDmqylj.setText(SBUtils.getInstance().addAmount(etDmqybq.getText().toString(), "0.00"));
			tvSzdqssyzdqylj.setText(SBUtils.getInstance().addAmount(etSzdqssyzdqybq.getText().toString(),
					"0.00"));
			tvSzdqncxyslj.setText(SBUtils.getInstance().addAmount(etSzdqncxysbq.getText().toString(), "0.00"));
			tvSzdqdcjjyqylj.setText(SBUtils.getInstance().addAmount(etSzdqdcjjyqybq.getText().toString(),
					"0.00"));
			tvJsxjxfwqylj
					.setText(SBUtils.getInstance().addAmount(etJsxjxfwqybq.getText().toString(), "0.00"));
			tvXjkndqxbqylj.setText(SBUtils.getInstance().addAmount(etXjkndqxbqybq.getText().toString(),
					"0.00"));
			tvXjkshrgstsjjkfqxbqylj.setText(SBUtils.getInstance().addAmount(etXjkshrgstsjjkfqxbqybq.getText().toString(),
					"0.00"));
			tvZchcjzdqtcyjyqylj.setText(SBUtils.getInstance().addAmount(etZchcjzdqtcyjyqybq.getText().toString(),
					"0.00"));
			tvJcdlxkxy0_8scqylj.setText(SBUtils.getInstance().addAmount(etJcdlxkxy0_8scqybq.getText().toString(),
					"0.00"));
			tvJcdlxkxy0_25scqylj.setText(SBUtils.getInstance().addAmount(
					etJcdlxkxy0_25scqybq.getText().toString(), "0.00"));
			tvTzecg80yrmbscqylj.setText(SBUtils.getInstance().addAmount(
					etTzecg80yrmbscqybq.getText().toString(), "0.00"));
			tvXbjcdlsjqylj
					.setText(SBUtils.getInstance().addAmount(etXbjcdlsjqybq.getText().toString(), "0.00"));
			tvGjghbjnzdjcdlsjqylj.setText(SBUtils.getInstance().addAmount(etGjghbjnzdjcdlsjqybq.getText().toString(),
					"0.00"));
			tvFhtjdrjqylj
					.setText(SBUtils.getInstance().addAmount(etFhtjdrjqybq.getText().toString(), "0.00"));
			tvGjghbjnzdrjqylj.setText(SBUtils.getInstance().addAmount(etGjghbjnzdrjqybq.getText().toString(),
					"0.00"));
			tvSzxbdqdgllcyqylj.setText(SBUtils.getInstance().addAmount(
					etSzxbdqdgllcyqybq.getText().toString(), "0.00"));
			tvFhtjdschzpscryzmypqylj
					.setText(SBUtils.getInstance().addAmount(etFhtjdschzpscryzmypqybq.getText().toString(),
							"0.00"));
			tvZgcgjzzcxsfqcswhcyzcjsqylj
					.setText(SBUtils.getInstance().addAmount(etZgcgjzzcxsfqcswhcyzcjsqybq.getText().toString(),
							"0.00"));
			tvXsgdqssyhqylj
					.setText(SBUtils.getInstance().addAmount(etXsgdqssyhqybq.getText().toString(), "0.00"));
			tvHqxqptzhsyqhzqqylj.setText(SBUtils.getInstance().addAmount(
					etHqxqptzhsyqhzqqybq.getText().toString(), "0.00"));
			tvQt1lj.setText(SBUtils.getInstance().addAmount(etQt1bq.getText().toString(), "0.00"));
			tvQt2lj.setText(SBUtils.getInstance().addAmount(etQt2bq.getText().toString(), "0.00"));
		}
	}

	/**
	 * Recomputes the current-period totals from the EditTexts and jmValue. It writes only
	 * TextViews, so it is safe to call from the text watchers.
	 */
	private void calculateTotals() {
		// parseDoubleSafe is applied to every text, so an empty field the user is still typing
		// into is tolerated while totals recompute.
		double fhtjJbzsBq = SBUtils.getInstance().parseDoubleSafe(etFhtjdxxwlqybq.getText().toString());
		// jmValue 的 10%
		double gjxyzdfcdgjsqyBq =  (Double.valueOf(SBUtils.getInstance().parseDoubleSafe(jmValue)*0.1));
		// The 10% value is shown through string concatenation, so it appears in Java's default
		// double form, e.g. 100.0 for a base of 1000.
		tvGjxyzdfcdgxjsqybq.setText(""+gjxyzdfcdgjsqyBq);

		double jmdxsdsemzzzdfqy = SBUtils.getInstance().parseDoubleSafe(etJmdffxsdsemzzzdfqybq.getText().toString());

		// jmValue 的 15%
		double qzJbzsBq = (Double.valueOf(SBUtils.getInstance().parseDoubleSafe(jmValue)*0.15));

		// The 15% value is displayed through formatTwoDecimals but added unrounded into otherSum.
		tvQzJbzsbq.setText(""+ NumberUtils.formatTwoDecimals(qzJbzsBq));

		// Worked example: the 24 editable rows sum to 50 and jmValue is "1000", so otherSum = 50 +
		// 150 = 200.
		otherSum =  SBUtils.getInstance().parseDoubleSafe(etJjtqhshpdxqxsldgxjsqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etJyxwhsydwzzqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etDmqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etSzdqssyzdqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etSzdqncxysbq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etSzdqdcjjyqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etJsxjxfwqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etXjkndqxbqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etXjkshrgstsjjkfqxbqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etZchcjzdqtcyjyqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etJcdlxkxy0_8scqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etJcdlxkxy0_25scqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etTzecg80yrmbscqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etXbjcdlsjqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etGjghbjnzdjcdlsjqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etFhtjdrjqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etGjghbjnzdrjqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etSzxbdqdgllcyqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etFhtjdschzpscryzmypqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etZgcgjzzcxsfqcswhcyzcjsqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etXsgdqssyhqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etHqxqptzhsyqhzqqybq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etQt1bq.getText().toString())
				+ SBUtils.getInstance().parseDoubleSafe(etQt2bq.getText().toString()) + qzJbzsBq;

		tvQtzxyhbq.setText(NumberUtils.formatTwoDecimals(otherSum));

		// The row 2 input and row 5 input are added separately, and the 10% amount is counted only
		// here, not inside otherSum. Continuing the example with row 2 = 20 and row 5 = 30: total
		// = 20 + 100 + 30 + 200 = 350.
		totalAmount = fhtjJbzsBq + gjxyzdfcdgjsqyBq + jmdxsdsemzzzdfqy + otherSum;

		tvHjbq.setText(NumberUtils.formatTwoDecimals(totalAmount));

	}





	/*
	 * 生成附表3的XML并返回结果
	 */
	private void submitResult() {
		// 这里获取用户输入的数据
		Map<String, Object> map = new HashMap<String, Object>();
		// The grid keys follow the row order: "a1".."a30" hold the current values (total first)
		// and "b1".."b30" the matching cumulative values. Both are read from the views as
		// displayed, not recomputed.
		Map<String, Object> map_gridlb = new HashMap<String, Object>();
		map.put("gridlb", map_gridlb);
		map_gridlb.put("a1",tvHjbq.getText().toString());
		map_gridlb.put("a2",etFhtjdxxwlqybq.getText().toString());
		map_gridlb.put("a3",tvQzJbzsbq.getText().toString());
		map_gridlb.put("a4",tvGjxyzdfcdgxjsqybq.getText().toString());
		map_gridlb.put("a5",etJmdffxsdsemzzzdfqybq.getText().toString());
		map_gridlb.put("a6",tvQtzxyhbq.getText().toString());
		map_gridlb.put("a7",etJjtqhshpdxqxsldgxjsqybq.getText().toString());
		map_gridlb.put("a8",etJyxwhsydwzzqybq.getText().toString());
		map_gridlb.put("a9",etDmqybq.getText().toString());
		map_gridlb.put("a10",etSzdqssyzdqybq.getText().toString());
		map_gridlb.put("a11",etSzdqncxysbq.getText().toString());
		map_gridlb.put("a12",etSzdqdcjjyqybq.getText().toString());
		map_gridlb.put("a13",etJsxjxfwqybq.getText().toString());
		map_gridlb.put("a14",etXjkndqxbqybq.getText().toString());
		map_gridlb.put("a15",etXjkshrgstsjjkfqxbqybq.getText().toString());
		map_gridlb.put("a16",etZchcjzdqtcyjyqybq.getText().toString());
		map_gridlb.put("a17",etJcdlxkxy0_8scqybq.getText().toString());
		map_gridlb.put("a18",etJcdlxkxy0_25scqybq.getText().toString());
		map_gridlb.put("a19",etTzecg80yrmbscqybq.getText().toString());
		map_gridlb.put("a20",etXbjcdlsjqybq.getText().toString());
		map_gridlb.put("a21",etGjghbjnzdjcdlsjqybq.getText().toString());
		map_gridlb.put("a22",etFhtjdrjqybq.getText().toString());
		map_gridlb.put("a23",etGjghbjnzdrjqybq.getText().toString());
		map_gridlb.put("a24",etSzxbdqdgllcyqybq.getText().toString());
		map_gridlb.put("a25",etFhtjdschzpscryzmypqybq.getText().toString());
		map_gridlb.put("a26",etZgcgjzzcxsfqcswhcyzcjsqybq.getText().toString());
		map_gridlb.put("a27",etXsgdqssyhqybq.getText().toString());
		map_gridlb.put("a28",etHqxqptzhsyqhzqqybq.getText().toString());
		map_gridlb.put("a29",etQt1bq.getText().toString());
		map_gridlb.put("a30",etQt2bq.getText().toString());

		map_gridlb.put("b1",tvHjlj.getText().toString());
		map_gridlb.put("b2",tvFhtjdxxwlqylj.getText().toString());
		map_gridlb.put("b3",tvQzJbzslj.getText().toString());
		map_gridlb.put("b4",tvGjxyzdfcdgxjsqylj.getText().toString());
		map_gridlb.put("b5",tvJmdffxsdsemzzzdfqylj.getText().toString());
		map_gridlb.put("b6",tvQtzxyhlj.getText().toString());
		map_gridlb.put("b7",tvJjtqhshpdxqxsldgxjsqylj.getText().toString());
		map_gridlb.put("b8",tvJyxwhsydwzzqylj.getText().toString());
		map_gridlb.put("b9",tvDmqylj.getText().toString());
		map_gridlb.put("b10",tvSzdqssyzdqylj.getText().toString());
		map_gridlb.put("b11",tvSzdqncxyslj.getText().toString());
		map_gridlb.put("b12",tvSzdqdcjjyqylj.getText().toString());
		map_gridlb.put("b13",tvJsxjxfwqylj.getText().toString());
		map_gridlb.put("b14",tvXjkndqxbqylj.getText().toString());
		map_gridlb.put("b15",tvXjkshrgstsjjkfqxbqylj.getText().toString());
		map_gridlb.put("b16",tvZchcjzdqtcyjyqylj.getText().toString());
		map_gridlb.put("b17",tvJcdlxkxy0_8scqylj.getText().toString());
		map_gridlb.put("b18",tvJcdlxkxy0_25scqylj.getText().toString());
		map_gridlb.put("b19",tvTzecg80yrmbscqylj.getText().toString());
		map_gridlb.put("b20",tvXbjcdlsjqylj.getText().toString());
		map_gridlb.put("b21",tvGjghbjnzdjcdlsjqylj.getText().toString());
		map_gridlb.put("b22",tvFhtjdrjqylj.getText().toString());
		map_gridlb.put("b23",tvGjghbjnzdrjqylj.getText().toString());
		map_gridlb.put("b24",tvSzxbdqdgllcyqylj.getText().toString());
		map_gridlb.put("b25",tvFhtjdschzpscryzmypqylj.getText().toString());
		map_gridlb.put("b26",tvZgcgjzzcxsfqcswhcyzcjsqylj.getText().toString());
		map_gridlb.put("b27",tvXsgdqssyhqylj.getText().toString());
		map_gridlb.put("b28",tvHqxqptzhsyqhzqqylj.getText().toString());
		map_gridlb.put("b29",tvQt1lj.getText().toString());
		map_gridlb.put("b30",tvQt2lj.getText().toString());

		Map<String ,Object> parseJsonMap = new HashMap<String, Object>();
		// The grid map is wrapped under the key "gird" and converted by XmlUtils; the resulting
		// XML string is returned as "xmlFB3PdfData".
		parseJsonMap.put("gird",map);
		xmlData = XmlUtils.toXml(parseJsonMap);
		Intent intent = new Intent();

		// The total goes back as the string form of the unrounded double (e.g. "350.0"), not the
		// two-decimal text shown in tvHjbq.
		intent.putExtra("resultJmsData",""+this.totalAmount);
		intent.putExtra("xmlFB3PdfData",xmlData);
		// resultVo is only filled if buildResultVo ran first, which onClick guarantees for the
		// confirm button.
		intent.putExtra("jms_Schedule_Three",this.resultVo);
		QysdsczzsSbb_Schedule_Jmsdsemx_Activity.this.setResult(RESULT_OK, intent);
		finish();
	}

	private void buildResultVo() {
		// A new object is built on each confirm from the texts on screen, so values typed after an
		// earlier confirm are not lost. Both the current and cumulative text of the rows are
		// copied, along with the two selector choices.
		resultVo = new SBQysdsczzsyjdsbJmsdseFbThreeVO();
		resultVo.setHjBq(tvHjbq.getText().toString());
		resultVo.setHjLj(tvHjlj.getText().toString());
		resultVo.setFhtjdxxwlqyBq(etFhtjdxxwlqybq.getText().toString());
		resultVo.setFhtjdxxwlqyLj(tvFhtjdxxwlqylj.getText().toString());
		resultVo.setJbzsBq(tvQzJbzsbq.getText().toString());
		resultVo.setJbzsLj(tvQzJbzslj.getText().toString());
		resultVo.setGjxyzdfcdgxjsqyBq(tvGjxyzdfcdgxjsqybq.getText().toString());
		resultVo.setGjxyzdfcdgxjsqyLj(tvGjxyzdfcdgxjsqylj.getText().toString());
		resultVo.setJmdffxsdsdmzzzdfqyBq(etJmdffxsdsemzzzdfqybq.getText().toString());
		resultVo.setJmdffxsdsdmzzzdfqyLj(tvJmdffxsdsemzzzdfqylj.getText().toString());
		resultVo.setQtzxyhBq(tvQtzxyhbq.getText().toString());
		resultVo.setQtzxyhLj(tvQtzxyhlj.getText().toString());
		resultVo.setJjtqhshpdxqxsldgxjsqyBq(etJjtqhshpdxqxsldgxjsqybq.getText().toString());
		resultVo.setJjtqhshpdxqxsldgxjsqyLj(tvJjtqhshpdxqxsldgxjsqylj.getText().toString());
		resultVo.setYjxwhsydwzzqyBq(etJyxwhsydwzzqybq.getText().toString());
		resultVo.setYjxwhsydwzzqyLj(tvJyxwhsydwzzqylj.getText().toString());
		resultVo.setDmqyBq(etDmqybq.getText().toString());
		resultVo.setDmqyLj(tvDmqylj.getText().toString());
		resultVo.setSzdqssyzdqyBq(etSzdqssyzdqybq.getText().toString());
		resultVo.setSzdqssyzdqyLj(tvSzdqssyzdqylj.getText().toString());
		resultVo.setSzdqdcjjyqyBq(etSzdqdcjjyqybq.getText().toString());
		resultVo.setSzdqdcjjyqyLj(tvSzdqdcjjyqylj.getText().toString());
		resultVo.setJsxjxfwqyBq(etJsxjxfwqybq.getText().toString());
		resultVo.setJsxjxfwqyLj(tvJsxjxfwqylj.getText().toString());
		resultVo.setXjkndqxbqyBq(etXjkndqxbqybq.getText().toString());
		resultVo.setXjkndqxbqyLj(tvXjkndqxbqylj.getText().toString());
		resultVo.setXjkshegstsjjkfqxbqyBq(etXjkshrgstsjjkfqxbqybq.getText().toString());
		resultVo.setXjkshegstsjjkfqxbqyLj(tvXjkshrgstsjjkfqxbqylj.getText().toString());
		resultVo.setZchcjzdqtcyjyqyBq(etZchcjzdqtcyjyqybq.getText().toString());
		resultVo.setZchcjzdqtcyjyqyLj(tvZchcjzdqtcyjyqylj.getText().toString());
		resultVo.setJcdlxkxyldbjcdlqyBq(etJcdlxkxy0_8scqybq.getText().toString());
		resultVo.setJcdlxkxyldbjcdlqyLj(tvJcdlxkxy0_8scqylj.getText().toString());
		resultVo.setJcdlxkxyldewjcdlqyBq(etJcdlxkxy0_25scqybq.getText().toString());
		resultVo.setJcdlxkxyldewjcdlqyLj(tvJcdlxkxy0_25scqylj.getText().toString());
		resultVo.setTzcgbsyrmbjcdlqyBq(etTzecg80yrmbscqybq.getText().toString());
		resultVo.setTzcgbsyrmbjcdlqyLj(tvTzecg80yrmbscqylj.getText().toString());
		resultVo.setXbjcdlsjqyBq(etXbjcdlsjqybq.getText().toString());
		resultVo.setXbjcdlsjqyLj(tvXbjcdlsjqylj.getText().toString());
		resultVo.setGjghbjnzdjcdlsjqyBq(etGjghbjnzdjcdlsjqybq.getText().toString());
		resultVo.setGjghbjnzdjcdlsjqyLj(tvGjghbjnzdjcdlsjqylj.getText().toString());
		resultVo.setFhtjdrjqyBq(etFhtjdrjqybq.getText().toString());
		resultVo.setFhtjdrjqyLj(tvFhtjdrjqylj.getText().toString());
		resultVo.setGjghbjnzdrjqyBq(etGjghbjnzdrjqybq.getText().toString());
		resultVo.setGjghbjnzdrjqyLj(tvGjghbjnzdrjqylj.getText().toString());
		resultVo.setSzxbdqdgllcyqyBq(etSzxbdqdgllcyqybq.getText().toString());
		resultVo.setSzxbdqdgllcyqyLj(tvSzxbdqdgllcyqylj.getText().toString());
		resultVo.setFhtjdschzpscryzmypqyBq(etFhtjdschzpscryzmypqybq.getText().toString());
		resultVo.setFhtjdschzpscryzmypqyLj(tvFhtjdschzpscryzmypqylj.getText().toString());
		resultVo.setZgcgjgxjsqyBq(etZgcgjzzcxsfqcswhcyzcjsqybq.getText().toString());
		resultVo.setZgcgjgxjsqyLj(tvZgcgjzzcxsfqcswhcyzcjsqylj.getText().toString());
		resultVo.setXsgdqssyhqyBq(etXsgdqssyhqybq.getText().toString());
		resultVo.setXsgdqssyhqyLj(tvXsgdqssyhqylj.getText().toString());
		resultVo.setXdhfwyhzqqyBq(etHqxqptzhsyqhzqqybq.getText().toString());
		resultVo.setXdhfwyhzqqyLj(tvHqxqptzhsyqhzqqylj.getText().toString());
		resultVo.setQtzxyhqt1Bq(etQt1bq.getText().toString());
		resultVo.setQtzxyhqt1Lj(tvQt1lj.getText().toString());
		resultVo.setQtzxyhqt2Bq(etQt2bq.getText().toString());
		resultVo.setQtzxyhqt2Lj(tvQt2lj.getText().toString());
		// The selectors hold whatever text the dialog put there, or the layout's initial text if
		// the user never picked one.
		resultVo.setQt1(tvJmxzOne.getText().toString());
		resultVo.setQt2(tvJmxzTwo.getText().toString());
	}

	@Override
	public void onClick(View v) {
		// Confirm must build resultVo before submitResult reads it. Each selector opens a dialog
		// over a snapshot of taxNames taken at click time; PbUtils writes the chosen option into
		// the clicked view.
		switch (v.getId()) {
		case R.id.btn_comfirm:
			buildResultVo();
			submitResult();
			break;
			case R.id.tv_jmxz_one:{
				PbUtils.showSelectDialog(this,tvJmxzOne,toOptionList(taxNames.toArray()));
				break;
			}
		case R.id.tv_jmxz_two:{
			PbUtils.showSelectDialog(this,tvJmxzTwo,toOptionList(taxNames.toArray()));
			break;
		}

		}
	}
	/**
	 * Turns the array into dialog options keyed by position. For example, ["A", "B"] becomes
	 * [{code 0, text A}, {code 1, text B}], and an empty array gives an empty list.
	 */
	private List<Map<String, Object>> toOptionList(Object[] array) {
		List<Map<String, Object>> optionList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length; i++) {
			Map<String, Object> option = new HashMap<String, Object>();

			option.put("code", i);
			option.put("text", array[i]);

			optionList.add(option);
		}
		return optionList;
	}
}
