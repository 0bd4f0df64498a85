/*
 * Screen for the 3% rate schedule. It has a deduction block (opening balance, current amount,
 * deduction, closing balance) and a sales block (total tax-inclusive income, deduction,
 * tax-inclusive and tax-exclusive sales). Values are loaded from the static bean
 * XgmnssbbActivity.xgmnssbbFlzlBean, and an intent extra can replace the opening balance. Each
 * edit in the three input fields reruns initStatusBarPadding, which checks the deduction, shows
 * error dialogs and rewrites every derived field. Confirm writes all texts back into that shared
 * bean and returns the tax-exclusive sales text to the caller.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 应税行为(3%征收率)附列资料
 */
public class XgmnssbbP3FlzlFrgment extends BaseActivity implements View.OnClickListener {
	/**
	 * 期初余额
	 */
	@ViewInject(R.id.tv_yz_p3_qcye)
	private TextView tv_yz_p3_qcye;
	/**
	 * 本期发生额
	 */
	@ViewInject(R.id.et_yz_p3_bqfse)
	private EditText et_yz_p3_bqfse;
	/**
	 * 本期扣除额
	 */
	@ViewInject(R.id.et_yz_p3_bqkce)
	private EditText et_yz_p3_bqkce;
	/**
	 * 期末余额
	 */
	@ViewInject(R.id.tv_yz_p3_qmye)
	private TextView tv_yz_p3_qmye;
	/**
	 * 全部含税收入
	 */
	@ViewInject(R.id.et_ys_p3_qbhssr)
	private EditText et_ys_p3_qbhssr;
	/**
	 * 本期扣除额
	 */
	@ViewInject(R.id.tv_ys_p3_bqkce)
	private TextView tv_ys_p3_bqkce;
	/**
	 * 含税销售额
	 */
	@ViewInject(R.id.tv_ys_p3_hsxse)
	private TextView tv_ys_p3_hsxse;
	/**
	 * 不含税销售额
	 */
	@ViewInject(R.id.tv_ys_p3_bhsxse)
	private TextView tv_ys_p3_bhsxse;
	/**
	 * 确认
	 */
	@ViewInject(R.id.btn_comfirm)
	private Button btn_comfirm;

	// 变量
	/**
	 * 本期发生额
	 */
	private double bqfse = 0.0;
	/**
	 * 本期扣除额
	 */
	private double bqkce = 0.0;
	/**
	 * 全部含税收入
	 */
	private double qbhssr = 0.0;

	/**
	 * Closing balance, rebuilt on every input change as opening balance plus current amount minus
	 * deduction.
	 */
	private double qmye = 0.0;
	/**
	 * 含税销售额
	 */
	private double hsxse = 0.0;
	/**
	 * 不含税销售额
	 */
	private double bhsxse = 0.0;
	/**
	 * 1+征收率，用于由含税销售额换算不含税销售额
	 */
	private double xgmzsl = 1.03;

	/**
	 * The views are inflated and injected before forceLogout fills them, and watchers are added
	 * only afterwards, so the initial setText calls trigger no recalculation or error dialogs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_menuone_sfsb_xgmnssbb_p3_flzl);
		// Binds the @ViewInject fields; a field read before this line would see null.
		ViewUtils.inject(this);
		// 初始化视图数据
		forceLogout();
		// 开启监听
		startTimer();
	}

	private void startTimer() {
		btn_comfirm.setOnClickListener(this);
		watchInput(et_yz_p3_bqfse);
		watchInput(et_yz_p3_bqkce);
		watchInput(et_ys_p3_qbhssr);
	}

	/**
	 * 监听文本输入
	 */
	private void watchInput(EditText target) {
		if (target != null) {
			target.addTextChangedListener(new DoubleTextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// A keystroke in any watched field recalculates the whole screen from the
					// current texts.
					initStatusBarPadding();
				}
			});
		}
	}

	/**
	 * 更新视图数据
	 */
	private void initStatusBarPadding() {
		bqfse = SBUtils.getInstance().parseDoubleSafe(et_yz_p3_bqfse.getText().toString());
		bqkce = SBUtils.getInstance().parseDoubleSafe(et_yz_p3_bqkce.getText().toString());
		qbhssr = SBUtils.getInstance().parseDoubleSafe(et_ys_p3_qbhssr.getText().toString());
		/**
		 * 通过判断本期扣除额与期初余额+本期发生额的大小，如果本期扣除额大于期初余额+本期发生额的结果，提示“本期扣除额大于期初余额+本期发生额的结果，请重新填写”；
		 */
		if (bqkce > bqfse + SBUtils.getInstance().parseDoubleSafe(tv_yz_p3_qcye.getText().toString())) {
			// Example: opening 100, current 50 and deduction 200 give 200 > 150, so a dialog
			// appears. The code below still runs with 200 until the user confirms the dialog.
			AnimDialogHelper.alertErrorMessage(XgmnssbbP3FlzlFrgment.this, "本期扣除额(" + bqkce
					+ ")大于期初余额(" + tv_yz_p3_qcye.getText().toString() + ")+本期发生额(" + bqfse
					+ ")，请重新填写", new AnimAlertDialog.OnAnimDialogClickListener() {
				@Override
				public void onClick(AnimAlertDialog dialog) {
					// Setting the text fires the watcher again, so the screen is recomputed with a
					// deduction of zero.
					et_yz_p3_bqkce.setText("0.00");
					AnimDialogHelper.dismiss();
				}
			});
		}
		/**
		 * 通过判断本期扣除额的额与全部含税收入的大小提示“本期扣除额的额大于全部含税收入”
		 */
		if (bqkce > qbhssr) {
			// This check is independent of the previous one, so one change can request both
			// dialogs. Example: deduction 200, opening 100, current 50 and income 150.
			AnimDialogHelper.alertErrorMessage(XgmnssbbP3FlzlFrgment.this, "本期扣除额("+bqkce+")大于全部含税收入("+qbhssr+")", new AnimAlertDialog.OnAnimDialogClickListener() {
				@Override
				public void onClick(AnimAlertDialog dialog) {
					et_yz_p3_bqkce.setText("0.00");
					AnimDialogHelper.dismiss();
				}
			});
		}
		/**
		 * 期末余额=期初余额+本期发生额–本期扣除额
		 */
		qmye = SBUtils.getInstance().parseDoubleSafe(tv_yz_p3_qcye.getText().toString()) + bqfse - bqkce;
		// Shown as the raw double string, without the two-decimal formatting used at load time.
		tv_yz_p3_qmye.setText(qmye + "");
		tv_ys_p3_bqkce.setText(bqkce + "");
		/*
		 * 含税销售额：
		 */
		hsxse = qbhssr - bqkce;
		// Tax-inclusive sales is total income minus deduction, e.g. 1030 - 30 = 1000.
		tv_ys_p3_hsxse.setText(NumberUtils.formatTwoDecimals(hsxse + ""));
		/*
		 * 不含税销售额：
		 */
		bhsxse = NumberUtils.divide2(Double.valueOf(hsxse), Double.valueOf(xgmzsl), 2);
		// Divides by 1 + rate with a scale of 2, e.g. 1030 / 1.03 = 1000.00.
		tv_ys_p3_bhsxse.setText(NumberUtils.formatTwoDecimals(bhsxse + ""));
	}

	/**
	 * 初始化标题与视图数据
	 */
	private void forceLogout() {
		// The deduction block is filled from the bean first, so the current amount and deduction
		// are already in place when the intent's opening balance is applied.
		changeTitle("应税行为(3%征收率)附列资料");
		/*
		 * 从对象中获取数据赋值进视图
		 */
		fillFromBean();

		// Null when the caller passes no such extra; the bean's opening balance then stays.
		SbZzsxgmnsrqtxxVO sbZzsxgmnsrqtxxVO = (SbZzsxgmnsrqtxxVO) getIntent().getSerializableExtra(
				"sbZzsxgmnsrqtxxVO");
		if (sbZzsxgmnsrqtxxVO != null) {
			// The passed opening balance overrides the stored one, so the closing balance is
			// recomputed from it: opening 200, current 50 and deduction 30 give 220.00.
			tv_yz_p3_qcye.setText(sbZzsxgmnsrqtxxVO.getFlzlqcye());
			/*
			 * 期初余额
			 */
			double startAmount = SBUtils.getInstance().parseDoubleSafe(tv_yz_p3_qcye.getText().toString());
			/*
			 * 本期发生额
			 */
			double midAmount = SBUtils.getInstance().parseDoubleSafe(et_yz_p3_bqfse.getText().toString());
			/*
			 * 本期扣除
			 */
			double endAmout = SBUtils.getInstance().parseDoubleSafe(et_yz_p3_bqkce.getText().toString());
			tv_yz_p3_qmye.setText(NumberUtils.formatTwoDecimals("" + (startAmount + midAmount - endAmout)));
		} else {
			/*
			 * 从对象中获取数据赋值进视图
			 */
			fillFromBean();
		}
		/*
		 * 全部含税收入
		 */
		et_ys_p3_qbhssr.setText(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseQbhssr());
		/*
		 * 本期扣除额
		 */
		tv_ys_p3_bqkce.setText(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBqkce());
		/*
		 * 含税
		 */
		tv_ys_p3_hsxse.setText(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseHsxse());
		/*
		 * 不含税
		 */
		tv_ys_p3_bhsxse.setText(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBhsxse());

	}

	/**
	 * Copies the four stored deduction-block texts into the views, showing again what saveToBean
	 * wrote.
	 */
	private void fillFromBean() {
		tv_yz_p3_qcye.setText(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQcye());
		et_yz_p3_bqfse.setText(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqfse());
		et_yz_p3_bqkce.setText(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqkce());
		tv_yz_p3_qmye.setText(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQmye());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comfirm:// 确认
			// 将视图内的值保存在对象中
			saveToBean();
			// The bean is saved before finishing, so fillFromBean shows these values the next time
			// this screen opens.
			Intent data = new Intent();
			data.putExtra("p3yzzzsbhsxse", tv_ys_p3_bhsxse.getText().toString());
			setResult(RESULT_OK, data);
			finish();

			break;
		default:
			break;
		}

	}

	/**
	 * 将视图内的值保存在对象中
	 */
	private void saveToBean() {
		// Each view's text is stored unparsed as a string in the shared static bean.
		XgmnssbbActivity.xgmnssbbFlzlBean.setYsxwP3KceQcye(tv_yz_p3_qcye.getText().toString());
		XgmnssbbActivity.xgmnssbbFlzlBean.setYsxwP3KceBqfse(et_yz_p3_bqfse.getText().toString());
		XgmnssbbActivity.xgmnssbbFlzlBean.setYsxwP3KceBqkce(et_yz_p3_bqkce.getText().toString());
		XgmnssbbActivity.xgmnssbbFlzlBean.setYsxwP3KceQmye(tv_yz_p3_qmye.getText().toString());

		XgmnssbbActivity.xgmnssbbFlzlBean.setYsxwP3JsxseQbhssr(et_ys_p3_qbhssr.getText().toString());
		XgmnssbbActivity.xgmnssbbFlzlBean.setYsxwP3JsxseBqkce(tv_ys_p3_bqkce.getText().toString());
		XgmnssbbActivity.xgmnssbbFlzlBean.setYsxwP3JsxseHsxse(tv_ys_p3_hsxse.getText().toString());
		XgmnssbbActivity.xgmnssbbFlzlBean.setYsxwP3JsxseBhsxse(tv_ys_p3_bhsxse.getText().toString());
	}
}
