/*
 * Lets the user review the refund bank account and pick a refund reason type, then hands the
 * choice back through static fields on WstsfsqFragment. The account map "zhxx" and the reason list
 * "tsfyylx" come from the arguments. A reason already stored in WstsfsqFragment.tsfyyMc is
 * restored on entry. Confirming writes the chosen name and code back, sets IsTsfjbxx and returns
 * to the previous screen.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WstsfjbxxFragment extends BaseFragment {

	@ViewInject(R.id.tv_wstsfsq_tsfyylx)
	TextView tsfyylxView;
	@ViewInject(R.id.tv_wstsfsq_yhmc)
	TextView yhmcView;
	@ViewInject(R.id.tv_wstsfsq_zhmc)
	TextView zhmcView;
	@ViewInject(R.id.tv_wstsfsq_yhzh)
	TextView yhzhView;
	Map<String, Object> zhxxMap;
	/**
	 * Starts as an empty list, so the size check on click still works when the argument is absent.
	 */
	List<Map<String, Object>> tsfyylxList = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wstsfjbxx, null);
		ViewUtils.inject(this, view);
		bindArguments();
		return view;
	}

	private void bindArguments() {
		setTitle("退税(费)基本信息");
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			if (bundle.containsKey("zhxx")) {
				zhxxMap = (Map<String, Object>) bundle.getSerializable("zhxx");
			}
			if (bundle.containsKey("tsfyylx")) {
				tsfyylxList = (List<Map<String, Object>>) bundle
						.getSerializable("tsfyylx");
			}
			if (zhxxMap != null) {
                if ( zhxxMap.containsKey("yhyywdMc"))
                    yhmcView.setText((String) zhxxMap.get("yhyywdMc"));
				// Unlike the bank name, zhmc and yhzh are read unconditionally, so an account map
				// that is present must contain both keys.
				zhmcView.setText(zhxxMap.get("zhmc").toString());
				yhzhView.setText(zhxxMap.get("yhzh").toString());
			}
			if (WstsfsqFragment.tsfyyMc != null) {
				WstsfsqFragment.IsTsfjbxx = true;
				tsfyylxView.setText(WstsfsqFragment.tsfyyMc);
				// The view's tag carries the reason code alongside the displayed name, and the
				// confirm handler reads it back from there.
				tsfyylxView.setTag(WstsfsqFragment.tsfyyDm);
			} else {
				WstsfsqFragment.IsTsfjbxx = false;
			}
		}
	}

	@OnClick({ R.id.tv_wstsfsq_tsfyylx, R.id.btn_sure })
	public void onbtnClick(View view) {
		switch (view.getId()) {
		case R.id.tv_wstsfsq_tsfyylx:
			if (tsfyylxList.size() > 0)
				PbUtils.showTcxsDialog(mActivity, "退税（费）原因类型", tsfyylxView, tsfyylxList);
			else
				toast("退税（费）原因类型没有数据");
			break;
		case R.id.btn_sure:
            // The bank name serves as the sign that account data was filled in.
            if (TextUtils.isEmpty(yhmcView.getText())) {
				toast("银行名称（银行账号）没有数据");
				return;
			}
            String tsfyy = tsfyylxView.getText().toString();
            // Empty text or the placeholder 请选择 means no reason has been chosen yet.
            if (tsfyy.isEmpty() || tsfyy.equals("请选择")) {
                toast("请选择退税(费)原因类型");
				return;
			}
			WstsfsqFragment.tsfyyMc = tsfyylxView.getText().toString();
			// Requires a tag on the reason view; a name shown without a tag would fail at this
			// call.
			WstsfsqFragment.tsfyyDm = tsfyylxView.getTag().toString();
			WstsfsqFragment.IsTsfjbxx = true;
			mActivity.onBackPressed();
			break;
		default:
			break;
		}

	}
}
