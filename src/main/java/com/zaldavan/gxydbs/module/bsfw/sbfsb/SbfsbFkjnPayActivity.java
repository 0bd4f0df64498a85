/*
 * Lets the user pick a payment method for an amount and start the payment. The amount comes from
 * the "bgqyjje" entry of the "data" map extra, payWays rows become the list items, and row 0 is
 * clicked on start. The pay button dispatches on the checked list position: position 0 opens the
 * third-party protocol screen with the formatted amount, and position 1 fetches a transaction
 * number on MyThread and passes it through payHandler to the UnionPay plugin. Result code 1 from a
 * child is relayed to the caller.
 */
package com.zaldavan.gxydbs.module.bsfw.sbfsb;

import com.zaldavan.gxydbs.core.config.AppSettings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.dialog.BaseLoadingDialog;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbfsbFkjnPayActivity extends BaseActivity {
	/**
	 * These values are compared with the checked list position, so they must match the row order
	 * of payWays.
	 */
	public static final int WX_PAY = 3;
	public static final int ZFB_PAY = 2;
	public static final int UL_PAY = 1;
	public static final int THREE_PROTOCAL_PAY = 0;

	@ViewInject(R.id.fkfslv)
	private ListView payWayList;

	@ViewInject(R.id.paynow)
	private Button payButton;

	@ViewInject(R.id.zfjetv)
	private TextView amountView;

	private int selectedPayWay;

	private SimpleAdapter payWayAdapter;

	private BaseLoadingDialog loadingDialog;

	private double payAmount;

	/**
	 * Each row holds icon resource, title, subtitle, the loading-dialog text, and a fifth column
	 * that marks the method as unavailable when null.
	 */
	private Object[][] payWays = { { R.drawable.di_san_fang_xie_yi, "第三方协议支付", "推荐签署第三方协议用户使用", "TIPS扣款", null }

	};
	private List<Map<String, Object>> payWayItems = new ArrayList<Map<String, Object>>();

	ArrayList<String> bufferList1 = new ArrayList<>();

	ArrayList<String> bufferList2 = new ArrayList<>();

	ArrayList<String> bufferList3 = new ArrayList<>();

	ArrayList<String> bufferList4 = new ArrayList<>();

	/**
	 * Created on the activity's thread, so handleMessage runs there; it receives the transaction
	 * number from MyThread and first dismisses the progress dialog shown when the fetch began.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// A null obj means the fetch threw and an empty string means the server sent no body;
			// both show a retry alert instead of starting payment.
			if (msg.obj == null || ((String) msg.obj).length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SbfsbFkjnPayActivity.this);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.create().show();
			} else {
				String tn = (String) msg.obj;
				String mode = "01"; // 01 生产 00测试
				UPPayAssistEx.startPay(SbfsbFkjnPayActivity.this, null, null, tn, mode);
			}
		}

	};
	private ProgressDialog progressDialog = null;
	private final String payType = "01";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_menuone_sbjk_pay);
		ViewUtils.inject(this);
		changeTitle("社保费缴纳");

		// Must follow ViewUtils.inject, since it writes amountView.
		forceLogout();

		// Fills payWayItems before startTimer hands that list to the adapter.
		buildPayWayItems();

		startTimer();

		payButton.setText("确定支付");

		initStatusBarPadding();
	}

	private void startTimer() {
		payWayAdapter = new ChoiceViewAdapter(this, payWayItems, R.layout.list_item_m1_sbjk_pay,
				new String[] { "icon", "way", "waysm" }, new int[] { R.id.icon, R.id.way, R.id.waysm }) {
		};
		payWayList.setAdapter(payWayAdapter);
		// Simulates a tap on row 0 so that, in a choice mode, the first method starts out checked.
		payWayList.performItemClick(null, 0, 0);
	}

	private void initStatusBarPadding() {
		payButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getCheckedItemPosition returns -1 when nothing is checked.
				selectedPayWay = payWayList.getCheckedItemPosition();
				if (selectedPayWay == -1) {
					toast("请选择支付方式.");
				} else if (selectedPayWay == SbfsbFkjnPayActivity.THREE_PROTOCAL_PAY) {
					startThirdProtocalPay();
				} else if (selectedPayWay == SbfsbFkjnPayActivity.UL_PAY) {
					progressDialog = ProgressDialog.show(context, "", "正在努力的获取tn中,请稍候...", true);
					new MyThread().start();
				} else if (selectedPayWay == SbfsbFkjnPayActivity.ZFB_PAY) {
					toast("该功能暂未开放");
				} else if (payWays[selectedPayWay][4] == null) {
					toast("该功能暂未开放");
				} else {
					showLoadingDialog(String.valueOf(payWays[selectedPayWay][3]));
				}
			}
		});
	}

	private void forceLogout() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		Map<String, String> dataMap = (Map<String, String>) bundle.getSerializable("data");
		// parseDouble throws if bgqyjje is missing or not numeric, so this screen needs a numeric
		// amount.
		this.payAmount = Double.parseDouble(dataMap.get("bgqyjje"));
		this.amountView.setText(NumberUtils.formatTwoDecimals(Double.valueOf(payAmount)) + "元");
	}

	private void startThirdProtocalPay() {
		Intent intent = new Intent(SbfsbFkjnPayActivity.this, SbfsbFkjnPayThirdProtocalActivity.class);
		intent.putExtra("zfje", String.valueOf(NumberUtils.formatTwoDecimals(Double.valueOf(payAmount))));
		startActivityForResult(intent, 1);
	}

	private void showLoadingDialog(String message) {
		loadingDialog = new BaseLoadingDialog(this, message);
		loadingDialog.show();
	}

	private void buildPayWayItems() {
		for (int i = 0; i < payWays.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", payWays[i][0]);
			item.put("way", payWays[i][1]);
			item.put("waysm", payWays[i][2]);
			payWayItems.add(item);
		}
	}

	/**
	 * Fetches the transaction number off the main thread by reading the whole response from the
	 * configured URL into a string. Any exception leaves tn null, and the message is posted either
	 * way, so the progress dialog is dismissed on success and failure alike.
	 */
	private class MyThread extends Thread {
		public MyThread() {
			super();
		}

		public void run() {
			super.run();
			String tn = null;
			InputStream is;
			try {
				String url = AppSettings.getServiceUrl("unionpay.tnUrl");
				URL myURL = new URL(url);
				URLConnection ucon = myURL.openConnection();
				// 120000 ms is a two-minute connect limit; no read timeout is set.
				ucon.setConnectTimeout(120000);
				is = ucon.getInputStream();
				int i = -1;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while ((i = is.read()) != -1) {
					baos.write(i);
				}

				// Decodes the bytes with the platform default charset.
				tn = baos.toString();
				is.close();
				baos.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Message msg = SbfsbFkjnPayActivity.this.payHandler.obtainMessage();
			msg.obj = tn;
			SbfsbFkjnPayActivity.this.payHandler.sendMessage(msg);
		}
	}

	/**
	 * Result code 1 from a child screen is passed up so SbfsbFkjnActivity can finish too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

}
