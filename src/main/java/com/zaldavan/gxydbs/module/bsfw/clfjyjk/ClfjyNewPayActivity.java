/*
 * Shows the amount owed for an existing-home transaction and lets the user pick a payment channel,
 * then hands off to the chosen payment screen. onCreate reads the amount, taxpayer identifiers,
 * voucher list and deduction id from the launching intent, builds one list row per allWays entry,
 * binds the rows and wires the list and the pay button. The checked list position doubles as the
 * payment code: row 0 opens the third-party agreement screen, and rows 1 to 3 open
 * SkjnUPPayActivity with that position as its index. Either path finishes this activity after
 * starting the next one.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyjk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnPayThirdProtocalActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnUPPayActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SerialaizableMap;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewAdapter;
import com.zaldavan.gxydbs.widget.custom.ChoiceView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *存量房缴款单缴款
 *
 */
public class ClfjyNewPayActivity extends BaseActivity {

	/**
	 * 纳税人登记序号
	 */
	private String registerId;
	/**
	 * 纳税人识别号
	 */
	private String taxpayerNo;
	/**
	 * 税务机关代码
	 */
	private String taxOrgCode;
	/**
	 * 主管税务科分局代码
	 */
	private String superiorOrgCode;
	/**
	 * Read from the "dkuuid" extra and forwarded, only to the third-party agreement screen, as
	 * "dksquuid".
	 */
	private String deductUuid;
	/**
	 * 凭证序号数组
	 */
	ArrayList<String> voucherIds =new ArrayList<String>();

	/**
	 * 凭证序号grid类型的集合
	 */
	private SerialaizableMap gridMap;

	@ViewInject(R.id.fkfslv)
	private ListView payWayList;

	@ViewInject(R.id.paynow)
	private Button payButton;

	@ViewInject(R.id.zfjetv)
	private TextView amountText;

	/**
	 * Amount parsed from the "jfje" extra; it is shown on screen and passed on, formatted again,
	 * as "zfje".
	 */
	private double payAmount;

	private SimpleAdapter payWayAdapter;

	/**
	 * List position checked when the pay button was last pressed; -1 means nothing is checked, and
	 * 0 to 3 index allWays.
	 */
	private int selectedWay;

	private Object[][] basicWays = new Object[][] {

			{ R.drawable.yin_lian_zhi_fu, "银联支付", "推荐银联用户使用", "银联支付", null },
			{ R.drawable.zhi_fu_bao, "支付宝", "推荐支付宝用户使用", "支付宝支付", null },
			{ R.drawable.wei_xin_zhi_fu, "微信支付", "推荐微信用户使用", "微信支付", null } };

	/**
	 * Each row holds an icon, a label, a hint, a second name and a null, but only the first three
	 * columns reach the list. Row order fixes each channel's list position, and the pay button and
	 * the constants below rely on that order.
	 */
	private Object[][] allWays = new Object[][] {
			{ R.drawable.di_san_fang_xie_yi, "三方协议支付", "推荐签署三方协议用户使用", "TIPS扣款", null },
			{ R.drawable.yin_lian_zhi_fu, "银联支付", "推荐银联用户使用", "银联支付", null },
			{ R.drawable.zhi_fu_bao, "支付宝", "推荐支付宝用户使用", "支付宝支付", null },
			{ R.drawable.wei_xin_zhi_fu, "微信支付", "推荐微信用户使用", "微信支付", null } };
	/**
	 * One map per allWays row, in the same order, so a list position is also a row index into
	 * allWays.
	 */
	private List<Map<String, Object>> wayData = new ArrayList<Map<String, Object>>();

	/**
	 * These equal the list positions of the UnionPay, Alipay and WeChat rows in allWays. All three
	 * open the same screen and differ only in the index passed to it.
	 */
	public final static int UL_PAY = 1;
	public final static int ZFB_PAY = 2;
	public final static int WX_PAY = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContentView(R.layout.fragment_menuone_sbjk_pay);
		ViewUtils.inject(this);
		// Must run after injection because it writes the amount into amountText. It also needs the
		// intent to carry extras, since getExtras() is dereferenced directly.
		readIntentExtras();
		// Fills wayData before the next call creates the adapter, so the list binds all four rows.
		fillWayData(allWays);

		// Binds the adapter and simulates a click on row 0. The row-click listener is not
		// registered yet, so this click, which has a null view, never reaches the ChoiceView cast
		// in that listener.
		initStatusBarPadding();
		payButton.setText("确定支付");
		forceLogout();
		startTimer();
	}

	private void startTimer() {
		// Only natural-person users are checked here. Choosing the agreement row unchecks it and
		// grays out and disables the button, and choosing any other row re-enables it; for other
		// users the button state is left unchanged.
		payWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> item = wayData.get(position);
				ChoiceView item_choice = (ChoiceView) view;
				if (GlobalVar.isZrr()) {// 自然人
					if (item.get("way").equals("三方协议支付")) {
						toast("三方协议自然人不支持");
						item_choice.setChecked(false);
						payButton.setBackgroundColor(ClfjyNewPayActivity.this.getResources().getColor(R.color.gray));
						payButton.setEnabled(false);
					} else {
						payButton.setBackgroundColor(ClfjyNewPayActivity.this.getResources().getColor(R.color.B1));
						payButton.setEnabled(true);
					}
				}
			}
		});
	}

	private void initStatusBarPadding() {
		payWayAdapter = new ChoiceViewAdapter(this, wayData, R.layout.list_item_m1_sbjk_pay, new String[] {
				"icon", "way", "waysm" }, new int[] { R.id.icon, R.id.way,
				R.id.waysm }) {
		};

		payWayList.setAdapter(payWayAdapter);
		payWayList.performItemClick(null, 0, 0L);
	}

	private void forceLogout() {
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time rather than tracked from row clicks, so it reflects whatever
				// the list currently has checked. For example, a checked Alipay row gives 2, which
				// routes to startUnionPay with index 2.
				selectedWay = payWayList.getCheckedItemPosition();
				if (selectedWay == -1) {
					toast("请选择支付方式.");
				} else if (selectedWay == UL_PAY) {
					startUnionPay();
				} else if (selectedWay == ZFB_PAY) {
					startUnionPay();
				} else if (selectedWay == WX_PAY) {
					startUnionPay();
				}else if (selectedWay == 0) {
					startThirdProtocolPay();
				}
			}

		});

	}

	private void startThirdProtocolPay() {
		Intent intent = new Intent(this, SkjnPayThirdProtocalActivity.class);
		// Formats the parsed amount for the next screen; "dkFlag" is always "1" on this path.
		intent.putExtra("zfje", NumberUtils.formatTwoDecimals(Double.valueOf(payAmount)));
		intent.putExtra("swjgDm", taxOrgCode);
		intent.putExtra("dkFlag", "1");
		intent.putExtra("dksquuid", deductUuid);
		startActivity(intent);
		// Finishing removes this screen, so going back from the payment screen skips it.
		finish();
	}

	private void startUnionPay() {
		Intent intent = new Intent(this, SkjnUPPayActivity.class);
		intent.putStringArrayListExtra("yzpzxhList", voucherIds);
		// Passes the checked position, 1 to 3, as the channel index.
		intent.putExtra("idex",selectedWay);
		intent.putExtra("resDjxh",registerId);
		intent.putExtra("resNsrsbh",taxpayerNo);
		// "jklb" and "sxid" are forwarded together, and only when the launching intent carried
		// "jklb".
		if(getIntent().getExtras().get("jklb")!=null){
			intent.putExtra("jklb",getIntent().getExtras().getString("jklb"));
			intent.putExtra("sxid",getIntent().getExtras().getString("sxid"));
		}
		startActivity(intent);
		finish();
	}

	private void readIntentExtras() {

		String title = (String) getIntent().getExtras().getString("title") != null ? (String) getIntent().getExtras()
				.getString("title") : "存量房交易缴款";
		changeTitle(title);
		// 应缴金额 ,支付的金额
		payAmount = Double.parseDouble(getIntent().getStringExtra("jfje"));
		// Converts the double to its string form and back before formatting, then appends the yuan
		// unit.
		amountText.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble(String.valueOf(payAmount))) + "元");
		// 登记序号
		registerId = getIntent().getStringExtra("djxh");
		// 识别号
		taxpayerNo = getIntent().getStringExtra("nsrsbh");
		// 凭证序号集合
		voucherIds = getIntent().getStringArrayListExtra("yzpzxhList");
		// 凭证序号集合 GRIDlb
		gridMap = (SerialaizableMap) getIntent().getSerializableExtra("yzpzmxxhGridlb");
		// 税务机关
		taxOrgCode = getIntent().getStringExtra("swjgDm");
		// 主管税务科分局
		superiorOrgCode = getIntent().getStringExtra("zgswkfjDm");
		deductUuid = getIntent().getStringExtra("dkuuid");

	}

	private void fillWayData(Object[][] waydatas) {
		// Appends without clearing, so a second call would duplicate every row; onCreate calls it
		// once.
		for (int i = 0; i < waydatas.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", waydatas[i][0]);
			map.put("way", waydatas[i][1]);
			map.put("waysm", waydatas[i][2]);
			wayData.add(map);
		}
	}

}
