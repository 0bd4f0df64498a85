package com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 汇总缴纳企业所得税申请: taxpayer header, the declaration year, and the list of taxpayers to be
 * summarised (FjmqyhzsbqysdszmsqBhznsrqdFragment), whose state shows as done or not done.
 */
public class FjmqyhzsbqysdszmsqFragment extends BaseFragment {
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcView;
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhView;
	@ViewInject(R.id.tv_sbnd)
	private TextView sbndView;
	@ViewInject(R.id.tv_bhznsrqd)
	private TextView bhznsrqdView;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fjmqyhzsbqysdszmsq, container, false);
		ViewUtils.inject(this, view);
		setTitle("汇总缴纳企业所得税申请");
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		if (nsrdjxx != null) {
			nsrmcView.setText(nsrdjxx.getNsrmc());
			nsrsbhView.setText(nsrdjxx.getNsrsbh());
		}
		if (FjmqyhzsbqysdszmsqActivity.sbnd == null) {
			// The declaration year defaults to the current one.
			FjmqyhzsbqysdszmsqActivity.sbnd = DateUtils.getYear();
		}
		showState();
		return view;
	}

	private void showState() {
		sbndView.setText(FjmqyhzsbqysdszmsqActivity.sbnd);
		boolean done = FjmqyhzsbqysdszmsqActivity.Fjnsrqd != null && FjmqyhzsbqysdszmsqActivity.Fjnsrqd;
		bhznsrqdView.setText(done ? "已完成" : "未完成");
	}

	@OnClick({ R.id.tv_sbnd, R.id.tv_bhznsrqd })
	public void onbtnClick(View view) {
		switch (view.getId()) {
		case R.id.tv_sbnd:
			DateUtils.showYearPicker(mActivity, FjmqyhzsbqysdszmsqActivity.sbnd, new ServerTimeListener() {
				@Override
				public void onServerTime(String time) {
					// Another year asks for the taxpayer list again.
					if (!time.equals(FjmqyhzsbqysdszmsqActivity.sbnd)) {
						FjmqyhzsbqysdszmsqActivity.sbnd = time;
						FjmqyhzsbqysdszmsqActivity.hzqdList.clear();
						FjmqyhzsbqysdszmsqActivity.hzqdFlag.clear();
						FjmqyhzsbqysdszmsqActivity.Fjnsrqd = false;
					}
					showState();
				}
			});
			break;
		case R.id.tv_bhznsrqd:
			nextFragment(new FjmqyhzsbqysdszmsqBhznsrqdFragment());
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showState();
		}
	}
}
