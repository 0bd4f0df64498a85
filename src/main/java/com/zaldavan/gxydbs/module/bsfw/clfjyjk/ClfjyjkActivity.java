/*
 * Looks up a pre-filled existing-home transaction form by ID card number and form number, entered
 * by hand or scanned from a QR code. searchYtd validates the input, queryByIds picks the
 * registration number from the login state, requestYtdQuery builds the XML query, and sendRequest
 * calls the remote service, whose result reaches handleResponse. showYtdList branches on the first
 * record's status: status 17 lists the records and shows submit, while other known statuses show a
 * dialog. Submit passes the first record's sxid to ClfwjkxxActivity and resets the form.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyjk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.adapter.ClfjyAdapter;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.clfjyjk.entites.ClfytdxxBean;
import com.zaldavan.gxydbs.module.bsfw.clfjyzfyhdjspz.ClfjyzfyhdjspzActivity;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qrcode.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 存量房交易Activity
 *
 */
public class ClfjyjkActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.lv_ytdcx)
	private ListView resultList;

	@ViewInject(R.id.et_idCard)
	private EditText idCardEdit;

	@ViewInject(R.id.et_ytdbh)
	private EditText ytdNoEdit;

	@ViewInject(R.id.iv_search)
	private LinearLayout searchButton;

	@ViewInject(R.id.bt_submit)
	private ColorButton submitButton;

	@ViewInject(R.id.rl_submit)
	private RelativeLayout submitLayout;

	private ClfjyAdapter listAdapter;

	/**
	 * Snapshots taken in onCreate. queryByIds takes the registration number from the user for
	 * natural persons and from the taxpayer record otherwise.
	 */
	private User loginUser;
	private Nsrdjxx taxpayerInfo;
	private String idCard;
	private String ytdNo;
	/**
	 * Values parsed from the last QR scan; they skip the emptiness and ID-card checks that
	 * searchYtd applies to typed input.
	 */
	private String scannedYtdNo;
	private String scannedIdCard;

	private ImageView scanIcon;
	// 缴纳人员信息列表
	private List<ClfytdxxBean> ytdList = new ArrayList<ClfytdxxBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_ytdcx);
		ViewUtils.inject(this);
		// Needs the launching intent to carry extras, since getExtras() is dereferenced directly.
		changeTitle((String) getIntent().getExtras().get("title"));
		loginUser = GlobalVar.getInstance().getCurrentUser();
		taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
		resultList.setBackgroundColor(getResources().getColor(R.color.white));
		initStatusBarPadding();
		startTimer();
	}

	/**
	 * 向服务器发送查询
	 *
	 * @param registerId
	 *            纳税人登记序号
	 * @param idCard
	 *            身份证件号码
	 * @param vouId
	 *            预填单号
	 * @param tranId
	 */
	private void requestYtdQuery(String registerId, String idCard, String vouId, String tranId) {

		// 接口参数
		Map<String, Object> postParams = new HashMap<String, Object>();
		// 用户输入的值需转义后再拼进XML
		String s = "<djxh>" + registerId + "</djxh>" + "<sxid>" + TextUtils.htmlEncode(vouId) + "</sxid>" + "<sfzjhm>"
				+ TextUtils.htmlEncode(idCard) + "</sfzjhm>"
				+ "<lcswsxDm>" + "LCSXW061000001" + "</lcswsxDm>" + "<ytdzt>" + "" + "</ytdzt>" + "<pageSize>" + 10
				+ "</pageSize>" + "<pageNum>" + 1 + "</pageNum>";
		// post key
		postParams.put("s", s);
		// The transaction id travels beside the XML, not inside it.
		postParams.put("tranId", tranId);

		sendRequest(postParams);

	}

	/**
	 * 发请求
	 *
	 * @param postParams
	 */
	private void sendRequest(final Map<String, Object> postParams) {
		// Clears the previous results before the call, so stale rows are not shown while waiting
		// or after an error.
		resultList.setAdapter(null);

		AnimDialogHelper.alertProgressMessage(this);
		// Results arrive as a map and go to handleResponse; errors clear both inputs before the
		// base handler runs.
		RemoteServiceInvoker.invokeService("D6666", postParams, new ServiceResponseHandler(this) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object o) {
				handleResponse((Map<String, Object>) o);

			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMessage) {
				// 清空身份证号码和预填单号
				idCardEdit.setText("");
				ytdNoEdit.setText("");
				super.handleError(error, errorMessage);
			}
		});
	}

	protected void handleResponse(Map<String, Object> o) {
		// A null result is handled like an empty one: a no-info dialog, cleared inputs and a
		// hidden submit.
		if (o == null) {
			AnimDialogHelper.alertConfirmMessage(context, getString(R.string.clfjy_no_info));
			idCardEdit.setText("");
			ytdNoEdit.setText("");
			submitLayout.setVisibility(View.GONE);
			return;
		}

		Map<String, Object> ytdgy00265Grid = (Map<String, Object>) o.get("ytdgy00265Grid");

		if (ytdgy00265Grid != null) {
			AnimDialogHelper.dismiss();
			// 预填单信息列表
			String ytdxxlb = JSONUtils.toJson(ytdgy00265Grid.get("ytdgy00265LB"));
			// 列表只有一条时返回的是单个对象而不是数组
			if (ytdgy00265Grid.get("ytdgy00265LB").getClass().getName().equals("java.util.ArrayList")) {
				showYtdList(ytdxxlb);
			} else {
				Map<String, Object> ytdgy00265LBMap = (Map<String, Object>) ytdgy00265Grid.get("ytdgy00265LB");
				List<Map<String, Object>> ytdgy00265LB = new ArrayList<Map<String, Object>>();
				ytdgy00265LB.add(ytdgy00265LBMap);
				String ytdgy00265LBStr = JSONUtils.toJson(ytdgy00265LB);
				showYtdList(ytdgy00265LBStr);
			}
		} else {
			AnimDialogHelper.alertConfirmMessage(context, getString(R.string.clfjy_no_info));
			submitLayout.setVisibility(View.GONE);
			// 清空身份证号码和预填单号
			idCardEdit.setText("");
			ytdNoEdit.setText("");
		}
	}

	private void showYtdList(String ytdxxlb) {
		if (ytdxxlb != null) {
			// 解析预填单信息列表
			ytdList = (List<ClfytdxxBean>) JSONUtils.parseList(ytdxxlb, ClfytdxxBean.class);
			// Only the first record's status picks the branch, and it must parse as an integer.
			// Statuses 21 to 24, and any above 25, match no branch: no dialog appears and the
			// screen stays as it was.
			if (ytdList != null && ytdList.size() > 0) {
				// 获取预填单状态
				int ytdStatus = Integer.parseInt(ytdList.get(0).getYtdzt());
				// 预填单状态判断
				if (ytdStatus <= 16) {
					showStatusDialog(getString(R.string.clfjy_ytd_status_low_16_tip), ytdStatus);
				} else if (ytdStatus == 17) {

					// Status 17 is the only one that shows the list and the submit button.
					resultList.setVisibility(View.VISIBLE);
					listAdapter = new ClfjyAdapter(this, ytdList);
					resultList.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
					// Simulates a click on the first row, which is the record that submit uses.
					resultList.performItemClick(null, 0, 0);
					submitLayout.setVisibility(View.VISIBLE);
					submitButton.setText("下一步");

				} else if (ytdStatus == 18) {
					showStatusDialog(getString(R.string.clfjy_ytd_status_18_tip), ytdStatus);
				} else if (ytdStatus == 19) {
					showStatusDialog(getString(R.string.clfjy_ytd_status_19_tip), ytdStatus);
				} else if (ytdStatus == 20) {
					showStatusDialog(getString(R.string.clfjy_ytd_status_20_tip), ytdStatus);
				} else if (ytdStatus == 25) {
					showStatusDialog(getString(R.string.clfjy_ytd_status_25_tip), ytdStatus);
				}
			}
		} else {
			// Index 0 matches no special case in showStatusDialog, so confirming only resets the
			// form.
			showStatusDialog(getString(R.string.clfjy_no_info), 0);
		}
	}

	/**
	 * 根据预填单状态来定信息弹出框
	 *
	 * @param msg
	 * @param index
	 */
	private void showStatusDialog(String msg, final int index) {
		AnimDialogHelper.alertErrorMessage(this, msg, new AnimAlertDialog.OnAnimDialogClickListener() {

			@Override
			public void onClick(AnimAlertDialog dialog) {
				// Only status 25 opens ClfjyzfyhdjspzActivity; every status still dismisses the
				// dialog, hides submit and clears the inputs.
				if (index == 25) {
					nextActivity(ClfjyzfyhdjspzActivity.class);
				}
				AnimDialogHelper.dismiss();
				submitLayout.setVisibility(View.GONE);
				// 清空身份证号码和预填单号
				idCardEdit.setText("");
				ytdNoEdit.setText("");
			}
		});
	}

	/**
	 * 开启监听
	 */
	private void startTimer() {
		searchButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	/**
	 * 设置二维码
	 */
	private void initStatusBarPadding() {
		// getmMy() supplies the header image view, which is reused as the scan button.
		scanIcon = getmMy();
		scanIcon.setImageResource(R.drawable.sao_miao_er_wei_ma);
		scanIcon.setVisibility(View.VISIBLE);
		scanIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ClfjyjkActivity.this, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 1. onActivityResult checks neither this code nor the result code
				// and acts on any returned data.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			// 查询预填单
			searchYtd();
			break;
		case R.id.bt_submit:
			// 点击提交跳到下一个Activity
			forceLogout();
			break;
		}
	}

	/**
	 * 提交并跳到下一个Activity
	 */
	private void forceLogout() {
		// Submit is only shown after the status 17 branch, which sets listAdapter and a non-empty
		// ytdList. The sxid is read before the list is cleared.
		ClfytdxxBean bean = ytdList.get(0);
		Bundle extras = new Bundle();
		extras.putString("ytdbh", bean.getSxid());
		idCardEdit.setText("");
		ytdNoEdit.setText("");
		ytdList.clear();
		listAdapter.notifyDataSetChanged();
		submitLayout.setVisibility(View.GONE);

		// Passes the form number under "ytdbh"; the screen is reset before leaving.
		nextActivity(ClfwjkxxActivity.class, false, extras);
	}

	/**
	 * 查询预填单
	 */
	private void searchYtd() {
		idCard = idCardEdit.getText().toString().trim();
		ytdNo = ytdNoEdit.getText().toString().trim();
		// Both trimmed fields must be non-empty, and then the ID card must pass Validator, whose
		// static errorMessage becomes the toast.
		if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(ytdNo)) {
			toast("身份证件号码和预填单号不能为空.");
			return;
		} else if (!Validator.isIdCard(idCard)) {
			toast(Validator.errorMessage);
			return;

		} else {
			queryByIds(idCard, ytdNo);
			return;
		}
	}


	/**
	 * 当所有信息都不为空时通过身份证号和预填单号查询
	 *
	 * @param idCard
	 * @param ytdNo
	 */
	private void queryByIds(String idCard, String ytdNo) {
		// 通过身份证号和预填单号查询预填单号
		if (PbUtils.isLoggedInWithUser()) {
			// Every branch sends the same transaction id; only the registration number differs,
			// and it is empty when no user is logged in.
			if (GlobalVar.isZrr()) {
				requestYtdQuery(loginUser.getDjxh(), idCard, ytdNo, "DZSWJ.ZHGLXT.ZXBS.QUERYCLFJYYTDXX");
			} else {
				requestYtdQuery(taxpayerInfo.getDjxh(), idCard, ytdNo, "DZSWJ.ZHGLXT.ZXBS.QUERYCLFJYYTDXX");
			}
		} else {
			requestYtdQuery("", idCard, ytdNo, "DZSWJ.ZHGLXT.ZXBS.QUERYCLFJYYTDXX");

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When no intent comes back, the result list is cleared and a toast is shown.
		if (data != null) {
			// 获取到二维码的信息
			String result = data.getStringExtra("result");
			if (!TextUtils.isEmpty(result)) {
				// Expects the form number in the first ';' field and the ID card in the second,
				// each written as key:value.
				if (result.contains(";")) {
					String fields[] = result.split(";");
					// 拆分字段
					scannedYtdNo = parseScanField(fields[0]);
					scannedIdCard = parseScanField(fields[1]);
					// 显示到相应编辑框
					idCardEdit.setText(scannedIdCard);
					ytdNoEdit.setText(scannedYtdNo);
					// 请求查询
					queryByIds(scannedIdCard, scannedYtdNo);
				} else {
					toast("获取二维码信息格式错误");
				}
			} else {
				toast("未获取到二维码信息");
			}
		} else {
			resultList.setAdapter(null);
			toast("未获取到二维码信息");
		}

	}

	/**
	 * 通过":"解析扫描到的信息
	 *
	 * @param data
	 * @return
	 */
	private String parseScanField(String data) {
		String result = "";
		// Returns the text between the first and second ':' with braces removed; for example
		// "no:{A12}" gives "A12". A field without ':' gives an empty string.
		if (data.contains(":")) {
			String parameters[] = data.split(":");
			result = parameters[1].replace("{", "").replace("}", "");
		}
		return result;
	}

	@Override
	protected void onRestart() {
		// Coming back to this screen, for example from the next step, starts with empty inputs and
		// no submit button.
		super.onRestart();
		idCardEdit.setText("");
		ytdNoEdit.setText("");
		submitLayout.setVisibility(View.GONE);
	}
}
