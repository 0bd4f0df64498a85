/*
 * Lets a user check whether a taxpayer is rated A-level. The user enters an identifier plus a
 * four-digit code that is shown on a button. After local checks pass, query1 looks up the
 * taxpayer's registration number (djxh). Then query sends that number with the current year to
 * fetch the rating, and showCxjg writes the verdict into a text view. The two remote calls must
 * run in that order, because query reads the djxh and pjnd fields that query1's handler and init
 * fill in.
 */
package com.zaldavan.gxydbs.module.ggfw.xyjbAjnsrgg;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class XyjbAjnsrggInputFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.et_tyshzydm)
	private ClearEditText etTyshxydm;
	@ViewInject(R.id.et_yzm)
	private ClearEditText etYzm;
	@ViewInject(R.id.btn_hqyzm)
	private Button btn_hqyzm;
	@ViewInject(R.id.btn_chaxun)
	private Button btn_chaxun;
	@ViewInject(R.id.tv_cxjg)
	private TextView tv_cxjg;

	/**
	 * Each character of the code is drawn from these digits, with codeLength (4) draws, giving
	 * codes such as "0472".
	 */
	private static final String codes = "0123456789"; // 取验证码的字符串数据
	private static final int codeLength = 4;
	private String cyzm;
	private String tyshxydm;
	/**
	 * Set only by handleQueryResult from the first lookup row, and read by query.
	 */
	private String djxh;
	/**
	 * Assessment year, set once in init from DateUtils.getYear and sent with every rating query.
	 */
	private String pjnd;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_xyjbajnsrgg_input, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		// 设置ActionBar标题
		setTitle(getActivity().getIntent().getExtras().getString("title"));
		btn_chaxun.setOnClickListener(this);
		btn_hqyzm.setOnClickListener(this);
		// The button's text is the reference value that verify compares the typed code against, so
		// each new code replaces the expected answer.
		btn_hqyzm.setText(getCode());
		mActivity.getmBackLayout().setVisibility(View.VISIBLE);
		pjnd = DateUtils.getYear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hqyzm:
			btn_hqyzm.setText(getCode());
			break;
		case R.id.btn_chaxun:
			verify();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the code one character at a time, using a new Random for each pick. For example,
	 * picks of 3, 0, 9 and 1 give "3091"; digits may repeat.
	 */
	private String getCode() {
		StringBuilder sb = new StringBuilder(codeLength);
		for (int i = 0; i < codeLength; i++) {
			sb.append(codes.charAt(new Random().nextInt(codes.length())));
		}
		return sb.toString();
	}

	/**
	 * Checks run in order: an empty identifier, then an empty code, then an exact, case-sensitive
	 * match with the button text. Only a match starts the remote lookup, and the input is not
	 * trimmed, so " 3091" fails.
	 */
	private void verify() {
		tyshxydm = etTyshxydm.getText().toString();
		cyzm = etYzm.getText().toString();
		if (TextUtils.isEmpty(tyshxydm)) {
			toast("统一社会信用代码或纳税人识别号不能为空！");
			return;
		}
		if (TextUtils.isEmpty(cyzm)) {
			toast("验证码不能为空！");
			return;
		}
		if (cyzm.equals(btn_hqyzm.getText().toString())) {
			query1();
		} else {
			toast("验证码输入错误！");
			return;
		}

	}

	private void query1() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		String tranId = "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH";
		Map<String, String> params = new HashMap<String, String>();
		// The identifier is HTML-escaped so characters such as < or & cannot break the XML
		// fragment, and gdslxDm is always 1.
		String s = "<nsrsbh>" + TextUtils.htmlEncode(tyshxydm) + "</nsrsbh><gdslxDm>1</gdslxDm>";
		params.put("s", s);
		params.put("tranId", tranId);
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object resultObj) {
				handleQueryResult((Map<String, Object>) resultObj);
			}

			@Override
			public void handleError(RemoteServiceInvokeError errorCode, String errorMessage) {
				super.handleError(errorCode, errorMessage);
			}

		});
	}

	/**
	 * Dismisses the progress dialog first. A null result does nothing, and an "error" key is shown
	 * as a toast. Otherwise the first row of nsrxxGrid.nsrxxGridlb supplies djxh, and an empty
	 * list shows the not-found text. A row whose djxh is empty starts no further query.
	 */
	private void handleQueryResult(Map<String, Object> resultObj) {
		AnimDialogHelper.dismiss();
		if (resultObj != null) {
			if (!resultObj.containsKey("error")) {
				Map<String, Object> taxCommonInfoMap = (Map<String, Object>) resultObj.get("nsrxxGrid");
				List<Map<String, Object>> entList = JSONUtils.getListValue(taxCommonInfoMap, "nsrxxGridlb");
				if (entList != null && entList.size() > 0) {
					djxh = (String) entList.get(0).get("djxh");
					if(!TextUtils.isEmpty(djxh)){
						// query is posted to the UI thread because it opens a progress dialog.
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								query();
							}
						});
					}
				} else {
					tv_cxjg.setText("未查询到相关信息");
				}
			} else {
				toast((String) resultObj.get("error"));
			}
		}
	}

	private void query() {
		AnimDialogHelper.alertProgressMessage(mActivity,"正在查询等级信息...");

		String tranId = "DZSWJ.ZHGLXT.XXFW.SQHD.QUERYNDPJJG";
		Map<String, String> params = new HashMap<String, String>();
		// Pairs the djxh from the first lookup with the year captured in init.
		String s = "<djxh>" + djxh + "</djxh><pjnd>" + pjnd + "</pjnd>";
		params.put("s", s);
		params.put("tranId", tranId);
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object resultObj) {
				handleZxxxResult((Map<String, Object>) resultObj);
			}

			@Override
			public void handleError(RemoteServiceInvokeError errorCode, String errorMessage) {
				super.handleError(errorCode, errorMessage);
			}

		});
	}

	/**
	 * A null result shows the not-found text, and an "error" key is shown as a toast. Otherwise
	 * the pjjb grade goes to showCxjg.
	 */
	private void handleZxxxResult(Map<String, Object> resultObj) {
		AnimDialogHelper.dismiss();
		Log.e("resultAJ", "resultAJ=" + resultObj);
		if(resultObj!=null){
			if(!resultObj.containsKey("error")){
				String pjjb = (String) resultObj.get("pjjb");
				showCxjg(pjjb);
			}else{
				toast((String)resultObj.get("error"));
			}
		}else{
			tv_cxjg.setText("未查询到相关信息");
		}
	}

	/**
	 * Only "A", in either case, gives the A-level message. Null, empty or any other grade, such as
	 * "B", gives the not-A-level message.
	 */
	private void showCxjg(String pjjg) {
		if (pjjg != null && !TextUtils.isEmpty(pjjg)) {
			if (pjjg.equalsIgnoreCase("A")) {
				tv_cxjg.setText("此纳税人是A级纳税人");
			} else {
				tv_cxjg.setText("此纳税人不是A级纳税人");
			}
		} else {
			tv_cxjg.setText("此纳税人不是A级纳税人");
		}
	}
}
