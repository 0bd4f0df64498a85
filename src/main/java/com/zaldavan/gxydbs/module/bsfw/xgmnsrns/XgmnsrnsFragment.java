/*
 * Shows the registered taxpayer's number and name and today's date, lets the user pick four period
 * dates and an option from NSLX, and on the next button checks the input and opens
 * XgmnsrnsPdfFragment with everything in a Bundle. Checking stops at the first failed check with a
 * toast, so nothing is passed on until every check passes. The date shown is also stored in the
 * static XgmnsrnsActivity.netTime.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnsrns;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 选择按小规模纳税人纳税：填写累计应税货物、服务销售额及其计算期间、情况说明与纳税人类型，
 * 然后到 XgmnsrnsPdfFragment 预览并保存申请。
 */
public class XgmnsrnsFragment extends BaseFragment implements View.OnClickListener {

	/** 纳税人意见的选项；XgmnsrnsPdfFragment.ChangeNslx 把它们译成 01 至 04 */
	private static final String[] NSLX = { "个体工商户以外的其他个人", "选择按照小规模纳税人纳税的非企业性单位",
			"选择按照小规模纳税人纳税的不经常发生应税行为的企业", "选择按照小规模纳税人纳税的不经常发生应税行为的个体工商户" };

	@ViewInject(R.id.tv_xgmnsrns_nsrsbh) private TextView nsrsbhView;
	@ViewInject(R.id.tv_xgmnsrns_nsrmc) private TextView nsrmcView;
	@ViewInject(R.id.tv_xgmnsrns_ssqq1) private TextView ssqq1View;
	@ViewInject(R.id.tv_xgmnsrns_ssqz1) private TextView ssqz1View;
	@ViewInject(R.id.et_xgmnsrns_lwhwxse) private EditText lwhwxseInput;
	@ViewInject(R.id.tv_xgmnsrns_ssqq2) private TextView ssqq2View;
	@ViewInject(R.id.tv_xgmnsrns_ssqz2) private TextView ssqz2View;
	@ViewInject(R.id.et_xgmnsrns_ysfwxse) private EditText ysfwxseInput;
	@ViewInject(R.id.et_xgmnsrns_qksm) private EditText qksmInput;
	@ViewInject(R.id.tv_xgmnsrns_nslx) private TextView nslxView;
	@ViewInject(R.id.tv_xgmnsrns_sqrq) private TextView sqrqView;
	@ViewInject(R.id.btn_next) private Button nextButton;

	/**
	 * Taken from the global record when the fragment object is created.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/** 首次点下一步时生成，之后重复使用，使同一申请只有一个事项ID */
	private String sxid = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_xgmnsrns, container, false);
		// Injection fills the annotated view fields, so it must come before any of them is used
		// below.
		ViewUtils.inject(this, view);
		setTitle(mActivity.getIntent().getExtras().getString("title"));
		nsrsbhView.setText(nsrdjxx.getNsrsbh());
		nsrmcView.setText(nsrdjxx.getNsrmc());
		XgmnsrnsActivity.netTime = DateUtils.getToday();
		sqrqView.setText(XgmnsrnsActivity.netTime);
		// All of these views route to onClick, which tells them apart by identity. The four date
		// views are whatever is left once nslxView and nextButton are ruled out.
		for (View v : new View[] { ssqq1View, ssqz1View, ssqq2View, ssqz2View, nslxView, nextButton }) {
			v.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == nslxView) {
			new AlertDialog.Builder(mActivity).setTitle("纳税人意见").setItems(NSLX, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					nslxView.setText(NSLX[which]);
				}
			}).show();
		} else if (v == nextButton) {
			next();
		} else {
			// The picker is given the view's current text as its start value, and the view itself
			// to write into.
			DateUtils.showDatePicker(mActivity, ((TextView) v).getText().toString(), (TextView) v);
		}
	}

	private void next() {
		String ssqq1 = ssqq1View.getText().toString();
		String ssqz1 = ssqz1View.getText().toString();
		String ssqq2 = ssqq2View.getText().toString();
		String ssqz2 = ssqz2View.getText().toString();
		String lwhwxse = lwhwxseInput.getText().toString().trim();
		String ysfwxse = ysfwxseInput.getText().toString().trim();
		if (nslxView.getText().length() == 0) {
			toast("请选择纳税人意见");
			return;
		}
		// One of the two amounts is enough. The period check below applies only to an amount that
		// was filled in.
		if (lwhwxse.isEmpty() && ysfwxse.isEmpty()) {
			toast("请填写累计应税货物销售额或累计应税服务销售额");
			return;
		}
		if (!lwhwxse.isEmpty() && (ssqq1.isEmpty() || ssqz1.isEmpty())
				|| !ysfwxse.isEmpty() && (ssqq2.isEmpty() || ssqz2.isEmpty())) {
			toast("请选择销售额的计算时间起止");
			return;
		}
		// Dates are compared as strings, which follows calendar order only for fixed-width
		// year-month-day text. Two empty dates compare equal and pass, but a start with no end
		// compares greater and is rejected with this message.
		if (ssqq1.compareTo(ssqz1) > 0 || ssqq2.compareTo(ssqz2) > 0) {
			toast("计算时间起不能晚于计算时间止");
			return;
		}
		if (sxid.isEmpty()) {
			sxid = PbUtils.generateUuid();
		}
		// The Bundle carries the trimmed amounts, the qksm text as typed, and the option text as
		// shown rather than a code.
		Bundle bundle = new Bundle();
		bundle.putString("sxbt", mActivity.getIntent().getExtras().getString("title"));
		bundle.putString("sxid", sxid);
		bundle.putString("ssqq1", ssqq1);
		bundle.putString("ssqz1", ssqz1);
		bundle.putString("lwhwxse", lwhwxse);
		bundle.putString("ssqq2", ssqq2);
		bundle.putString("ssqz2", ssqz2);
		bundle.putString("ysfwxse", ysfwxse);
		bundle.putString("qksm", qksmInput.getText().toString());
		bundle.putString("xzxgmnsrnslx", nslxView.getText().toString());
		bundle.putString("sqrq", sqrqView.getText().toString());
		nextFragment(new XgmnsrnsPdfFragment(), bundle);
	}
}
