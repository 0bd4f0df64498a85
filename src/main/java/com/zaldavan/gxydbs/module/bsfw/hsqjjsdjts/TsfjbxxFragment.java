/*
 * Builds a form from arguments holding reason codes, bank codes and bank accounts. On creation it
 * injects the views, fills the lists and restores values from HsqjjsdjtsFragment.dices. It then
 * attaches watchers so that later edits flow back into dices, and adds a reset action to the
 * action bar. The apply-reason field opens InputUtilActivity; the host activity stores the
 * returned text in dices, and onResume shows it again. Confirm checks four fields for empty text
 * before popping the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.grsds12wyssb.Fddiolog;
import com.zaldavan.gxydbs.utils.InputUtilActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Edits bank and refund-reason details. Every change is written into the static
 * HsqjjsdjtsFragment.dices, which the parent screen reads.
 */
public class TsfjbxxFragment extends BaseFragment {
	/**
	 * These views are null until ViewUtils.inject runs in createViewImpl.
	 */
	@ViewInject(R.id.tv_yhmc)
	private TextView tvBankName;
	@ViewInject(R.id.tv_zhmc)
	private TextView tvAccountName;
	@ViewInject(R.id.tv_zhzh)
	private TextView tvAccountNo;
	@ViewInject(R.id.tv_tdsjlx)
	private TextView tvTaxType;
	@ViewInject(R.id.tv_tdsfyylx)
	private TextView tvReasonType;
	@ViewInject(R.id.tv_sqtdsfs)
	private TextView tvTaxMethod;
	@ViewInject(R.id.et_tssqly)
	private TextView etApplyReason;

	/**
	 * The bank picker reads bankCodes and bankAccounts at the same position, so entry i of each
	 * must describe the same account, and bankAccounts must be at least as long as bankCodes.
	 */
	List<Map<String, Object>> bankAccounts;
	List<Map<String, Object>> bankCodes;
	List<Map<String, Object>> reasonCodeList;
	/**
	 * Built from the "text" of each bank code; an empty list blocks the bank picker with a toast.
	 */
	List<String> bankNames = new ArrayList<>();
	TextView rightTopText;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_tsfjbxx, container,
				false);
		setTitle("退税费基本信息");

		// Injection must come first, because loadArguments sets text on the injected views.
		ViewUtils.inject(this, result);
		// Values are restored before bindTextWatchers runs, so restoring them does not write them
		// back into dices; swapping these two calls would change that.
		loadArguments();
		bindTextWatchers();
		setupResetButton();
		return result;
	}

	@OnClick({ R.id.bt_confirm, R.id.tv_yhmc, R.id.tv_tdsfyylx })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tdsfyylx:
			 // PbUtils handles the choice on tvReasonType; any text change there reaches dices
			 // through that view's watcher.
			 PbUtils.showTcxsDialog(mActivity,
			 "退抵税费原因类型", tvReasonType,
			 reasonCodeList);
			break;
		case R.id.tv_yhmc:
			if (bankNames.size() == 0) {
				toast("没有维护的银行账户");
				return;
			}
			new Fddiolog(mActivity, "银行名称", bankNames,
					new Fddiolog.OnListener() {

						@Override
						public void onItemSelected(String str, int position) {
							// The tag holds the bank code and is set before the text, so
							// tvBankName's watcher stores the new code with the new name. For
							// example, position 1 takes the code from bankCodes[1] and the account
							// name and number from bankAccounts[1].
							tvBankName.setTag(bankCodes.get(position).get(
									"code"));
							tvBankName.setText(str);
							tvAccountName.setText((String) bankAccounts.get(position).get("zhmc"));
							tvAccountNo.setText((String) bankAccounts.get(position).get("yhzh"));
						}
					}).show();
			break;
		case R.id.bt_confirm:
			// Checks run in a fixed order and stop at the first empty field; tax type, method and
			// apply reason are not checked.
			if (tvBankName.getText().toString().equals("")) {
				toast("银行名称没有填写");
				return;
			} else if (tvAccountName.getText().toString().equals("")) {
				toast("账户名称没有填写");
				return;
			} else if (tvAccountNo.getText().toString().equals("")) {
				toast("银行账号没有填写");
				return;
			} else if (tvReasonType.getText().toString().equals("")) {
				toast("退税费原因类型没有填写");
				return;
			}
			// Nothing is saved here, because the watchers have already written every edit into
			// dices.
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}

	}

	private void bindTextWatchers() {
		tvBankName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The name and code are stored together; the code comes from the tag, so the tag
				// must be set before the text for the pair to match.
				HsqjjsdjtsFragment.dices.put("yhmc", tvBankName.getText().toString());
				HsqjjsdjtsFragment.dices
						.put("yhmcdm", tvBankName.getTag());
			}
		});

		tvAccountName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				HsqjjsdjtsFragment.dices.put("zhmc", tvAccountName
						.getText().toString());
			}
		});

		tvAccountNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				HsqjjsdjtsFragment.dices.put("zhzh", tvAccountNo
						.getText().toString());
			}
		});

		tvReasonType.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				HsqjjsdjtsFragment.dices.put("tdsfyylx",tvReasonType.getText().toString());
				HsqjjsdjtsFragment.dices.put("tdsfyylxdm", tvReasonType
						.getTag().toString());
			}
		});
		// 添加监听事件
		etApplyReason.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				HsqjjsdjtsFragment.dices.put("tssqly", etApplyReason
						.getText().toString());
			}
		});
		etApplyReason.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "申请理由");
				bundle.putString("content", (String) HsqjjsdjtsFragment.dices
						.get("tssqly"));
				Intent intent = new Intent(mActivity, InputUtilActivity.class);
				intent.putExtras(bundle);
				// This is started from mActivity, so the result reaches mActivity's
				// onActivityResult, not this fragment's.
				mActivity.startActivityForResult(intent, 10);
			}
		});
	}

	/**
	 * Fills the lists from the arguments and restores the views from dices. Missing
	 * arguments or a missing "yhmc" key throw here.
	 */
	private void loadArguments() {
		Bundle bundle = getArguments();
		reasonCodeList = (List<Map<String, Object>>) bundle
				.get("tdsfyylxdmb");
		bankCodes = (List<Map<String, Object>>) bundle.get("yhyywddmb");
		bankAccounts = (List<Map<String, Object>>) bundle.get("yhzh");
		for (int i = 0; i < bankCodes.size(); i++) {
			bankNames.add((String) bankCodes.get(i).get("text"));
		}

		// 银行信息默认选择
		if (HsqjjsdjtsFragment.dices.get("yhmc").equals("")) {
			if (bankAccounts.size() == 1) {
				HsqjjsdjtsFragment.dices.put("yhmcdm", bankCodes.get(0).get("code"));
				HsqjjsdjtsFragment.dices.put("yhmc", bankCodes.get(0).get("text"));
				HsqjjsdjtsFragment.dices
						.put("zhzh", bankAccounts.get(0).get("yhzh"));
				HsqjjsdjtsFragment.dices
						.put("zhmc", bankAccounts.get(0).get("zhmc"));

				tvBankName
						.setTag(HsqjjsdjtsFragment.dices.get("yhmcdm"));
				tvBankName
						.setText((String) HsqjjsdjtsFragment.dices.get("yhmc"));
				tvAccountName
						.setText((String) HsqjjsdjtsFragment.dices.get("zhmc"));
				tvAccountNo
						.setText((String) HsqjjsdjtsFragment.dices.get("zhzh"));
			}
		} else {
			// A bank already stored in dices is shown again, with its code put back on the tag.
			tvBankName.setTag(HsqjjsdjtsFragment.dices.get("yhmcdm"));
			tvBankName.setText((String) HsqjjsdjtsFragment.dices.get("yhmc"));
			tvAccountName
					.setText((String) HsqjjsdjtsFragment.dices.get("zhmc"));
			tvAccountNo.setText((String) HsqjjsdjtsFragment.dices.get("zhzh"));
		}

		// The remaining fields are always taken from dices; tax type and method are display-only
		// in this fragment.
		tvTaxType.setText((String) HsqjjsdjtsFragment.dices.get("ttsjlx"));
		tvReasonType.setTag(HsqjjsdjtsFragment.dices.get("tdsfyylxdm"));
		tvReasonType.setText((String) HsqjjsdjtsFragment.dices.get("tdsfyylx"));
		tvTaxMethod.setText((String) HsqjjsdjtsFragment.dices.get("sqtdsffs"));
		etApplyReason.setText((String) HsqjjsdjtsFragment.dices.get("tssqly"));
	}

	private void setupResetButton() {

		// 右上角重置按钮
		mActivity.getmMy().setVisibility(View.GONE);

		// The action bar's right text becomes the reset button for this screen.
		rightTopText = mActivity.getmActionBarRightTxt();
		rightTopText.setVisibility(View.VISIBLE);
		rightTopText.setText("重置");
		rightTopText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each setText fires that view's watcher, so the cleared values also reach dices;
				// the bank tag is cleared first, so "yhmcdm" is emptied together with "yhmc".
				tvBankName.setTag("");
				tvBankName.setText("");
				tvAccountName.setText("");
				tvAccountNo.setText("");
				tvReasonType.setText("");
				etApplyReason.setText("");
			}
		});
	}

	/**
	 * Reloads the reason because the host activity updates dices while this fragment is
	 * off screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		etApplyReason.setText((String) HsqjjsdjtsFragment.dices
				.get("tssqly"));
	}
}
