/*
 * Edit screen for two current-period amounts on sales of used fixed assets: the whole amount, and
 * the part invoiced through tax control equipment. On creation it reads the prior cumulative grid
 * row from the intent, fills the inputs from the shared XgmnssbbActivity.globalXgmns record and
 * resets the static cumulative strings on XgmnssbbActivity. Every later edit checks that the
 * second amount is not larger than the first, then recomputes both cumulative strings from the
 * inputs and the prior row. Confirm copies the inputs and cumulative strings into globalXgmns and
 * returns the first amount to the caller.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.ZzsxgmnsrqcsxxGridlb;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class XgmnssbbGdzcFrgment extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_hwjlw_gdzc_xssygdgdzcbhsxss)
	private EditText xssygdgdzcBhsEditText;

	@ViewInject(R.id.et_hwjlw_gdzc_skqjkjdptfpbhsxss)
	private EditText skqjBhsEditText;

	@ViewInject(R.id.btn_comfirm)
	private Button confirmButton;

	private ZzsxgmnsrqcsxxGridlb lwhwGridlb;

	/**
	 * Parsed again on each text change and used only for the comparison in initStatusBarPadding.
	 */
	private double xssygdgdzcAmount=0,skqjAmount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_menuone_sfsb_xgmnssbb_gdzc);
		ViewUtils.inject(this);
		// Must run before startTimer: the inputs are filled while no watcher is attached, so the
		// initial fill raises no alert and does not recompute the cumulative values.
		forceLogout();
		startTimer();
		
	}
	

	private  void  startTimer()
	{
		confirmButton.setOnClickListener(this);
		addAmountWatcher(xssygdgdzcBhsEditText);
		addAmountWatcher(skqjBhsEditText);
	}
	
	 private void addAmountWatcher(EditText et) {
	     if(et!=null){
	         et.addTextChangedListener(new DoubleTextWatcher() {
	
	             @Override
	             public void onTextChanged(CharSequence s, int start, int before, int count) {
	                 // Runs before afterTextChanged, so the check happens before the cumulative
	                 // values are recomputed.
	                 initStatusBarPadding();	         }
	
	             @Override
	             public void afterTextChanged(Editable s) {
	                 super.afterTextChanged(s);
	                 updateLjValues();
	             }
	
	         });
	     }
	 }

	 private void initStatusBarPadding() {
		 xssygdgdzcAmount=SBUtils.getInstance().parseDoubleSafe(xssygdgdzcBhsEditText.getText().toString());;
		 skqjAmount=SBUtils.getInstance().parseDoubleSafe(skqjBhsEditText.getText().toString());
		 // Example: first 100.00 and second 150.00 gives 100 < 150, so the alert is shown; equal
		 // values pass.
		 if(xssygdgdzcAmount<skqjAmount){

			 AnimDialogHelper.alertErrorMessage(XgmnssbbGdzcFrgment.this, "税控器具开具的普通发票不含税销售额的值大于销售使用过的固定资产不含税销售额的值，请重新输入", new AnimAlertDialog.OnAnimDialogClickListener() {
				 @Override
				 public void onClick(AnimAlertDialog alertDialog) {
					 // This setText fires the watchers again: with 100.00 and 0.00 the check
					 // passes and the cumulative values are rebuilt from 0.00.
					 skqjBhsEditText.setText("0.00");
					 AnimDialogHelper.dismiss();
				 }
			 });

		 }
	}

	private void forceLogout() {
		 changeTitle("销售使用过的固定资产");
        // May be null when the caller sent no "lwhwLj" extra; updateLjValues then adds "0.00"
        // instead.
        lwhwGridlb = (ZzsxgmnsrqcsxxGridlb) this.getIntent().getSerializableExtra("lwhwLj");
		 fillInputs();
		 loadCachedValues();
	}
	
	 /**
     * 预缓存状态
     */
	private void loadCachedValues() {
		
		// A non-null static value is replaced by the stored cumulative value, which may itself be
		// null; a null one becomes "0.00". Unless the user edits an input, these are the values
		// saveAndFinish stores.
		if (XgmnssbbActivity.gdzc_xssygdgdzcbhsxssLj != null) {
			XgmnssbbActivity.gdzc_xssygdgdzcbhsxssLj = XgmnssbbActivity.globalXgmns.getHwlwGdzcXssygdgdzcbhsxseLj();
		} else {
			XgmnssbbActivity.gdzc_xssygdgdzcbhsxssLj = "0.00";
		}
		if (XgmnssbbActivity.gdzc_skqjkjdptfpbhsxssLj != null) {
			XgmnssbbActivity.gdzc_skqjkjdptfpbhsxssLj = XgmnssbbActivity.globalXgmns.getHwlwGdzcSkqjkjdptfpbhsxseLj();
		} else {
			XgmnssbbActivity.gdzc_skqjkjdptfpbhsxssLj = "0.00";
		}
		
	}
	
	private void fillInputs() {
		
		// A null stored value leaves the current text as it is.
		xssygdgdzcBhsEditText
			.setText(XgmnssbbActivity.globalXgmns.getHwlwGdzcXssygdgdzcbhsxseBq()!= null ? XgmnssbbActivity.globalXgmns.getHwlwGdzcXssygdgdzcbhsxseBq() : xssygdgdzcBhsEditText.getText().toString());
		skqjBhsEditText.setText(XgmnssbbActivity.globalXgmns.getHwlwGdzcSkqjkjdptfpbhsxseBq()!=null?XgmnssbbActivity.globalXgmns.getHwlwGdzcSkqjkjdptfpbhsxseBq():skqjBhsEditText.getText().toString());
		
	}
	
	
	///////////////////////////////////////// 计算逻辑
	
	private void updateLjValues() {
		if (lwhwGridlb != null) {
			// Each cumulative string combines the current input text with the matching value from
			// the prior grid row through addAmount.
			XgmnssbbActivity.gdzc_xssygdgdzcbhsxssLj = SBUtils.getInstance().addAmount(xssygdgdzcBhsEditText.getText().toString(), lwhwGridlb.getXssygdysgdzcbhsxse());
			XgmnssbbActivity.gdzc_skqjkjdptfpbhsxssLj = SBUtils.getInstance().addAmount(skqjBhsEditText.getText().toString(), lwhwGridlb.getSkqjkjdptfpbhsxse1());
		} else {	
			XgmnssbbActivity.gdzc_xssygdgdzcbhsxssLj = SBUtils.getInstance().addAmount(xssygdgdzcBhsEditText.getText().toString(), "0.00");
			XgmnssbbActivity.gdzc_skqjkjdptfpbhsxssLj = SBUtils.getInstance().addAmount(skqjBhsEditText.getText().toString(), "0.00");
			
		}
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_comfirm:
			saveAndFinish();
			break;

		default:
			break;
		}
	}

	private void saveAndFinish() {
		
		// Stores the current text and the cumulative strings as they stand, without checking them
		// again.
		XgmnssbbActivity.globalXgmns.setHwlwGdzcXssygdgdzcbhsxseBq(xssygdgdzcBhsEditText.getText().toString());
        
		
		XgmnssbbActivity.globalXgmns.setHwlwGdzcXssygdgdzcbhsxseLj(XgmnssbbActivity.gdzc_xssygdgdzcbhsxssLj);

		XgmnssbbActivity.globalXgmns.setHwlwGdzcSkqjkjdptfpbhsxseBq(skqjBhsEditText.getText().toString());
		
		XgmnssbbActivity.globalXgmns.setHwlwGdzcSkqjkjdptfpbhsxseLj(XgmnssbbActivity.gdzc_skqjkjdptfpbhsxssLj);
		Intent intent = new Intent();
		// Only the first amount is returned, under "xssygdgdzc".
		intent.putExtra("xssygdgdzc", xssygdgdzcBhsEditText.getText().toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
