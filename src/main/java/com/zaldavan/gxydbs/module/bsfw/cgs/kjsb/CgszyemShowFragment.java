/*
 * Menu page for vehicle purchase tax declaration. Five TextViews are bound, all of them use this
 * fragment as their click listener, and onClick picks a destination by view id. The two
 * declaration entries start activities directly. The payment and certificate entries open the next
 * fragment only when GlobalVar reports a login, and otherwise show a toast.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;

/**
 * 首页显示
 * 
 */
public class CgszyemShowFragment extends BaseFragment implements View.OnClickListener {

	private TextView zrsSbView;
	private TextView qydwSbView;
	private TextView skjnView;
	private TextView wszmkjView;
	private TextView sbjlView;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View contentView = inflater.inflate(R.layout.fragment_cgszym_show, null);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {
		setTitle("车购税申报");
		// findViewById results are used without null checks, so each of these ids must exist in
		// fragment_cgszym_show or setOnClickListener throws.
		zrsSbView = (TextView) contentView.findViewById(R.id.tv_cgs_zrs_sb);
		qydwSbView = (TextView) contentView.findViewById(R.id.tv_cgs_qydw_sb);
		skjnView = (TextView) contentView.findViewById(R.id.tv_cgs_skjn);
		wszmkjView = (TextView) contentView.findViewById(R.id.tv_cgs_wszmkj);
		sbjlView = (TextView) contentView.findViewById(R.id.tv_cgs_sbjl);
		
		zrsSbView.setOnClickListener(this);
		qydwSbView.setOnClickListener(this);
		skjnView.setOnClickListener(this);
		wszmkjView.setOnClickListener(this);
		sbjlView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any id without a matching case reaches default, and nothing happens.
		switch (v.getId()) {
		case R.id.tv_cgs_zrs_sb:// 自然人申报
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), MdkkjkScsfzjxxActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_cgs_qydw_sb:// 企业单位申报
			Intent intent = new Intent();
			intent.setClass(getActivity(), MdlkjsbActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_cgs_skjn:// 税款缴纳
			// Login is checked at click time, so a tap refused now is allowed once the user has
			// logged in.
			if (GlobalVar.getInstance().isLogin()) {// 如果是登陆状态
				nextFragment(new MdlksbKjsbKjsbcgsListFragment());
			} else {
				toast("请登录");
			}
			break;
		case R.id.tv_cgs_wszmkj:// 完税证明开具
			if (GlobalVar.getInstance().isLogin()) {// 如果是登陆状态
				nextFragment(new WszmKjFragment());
			} else {
				toast("请登录");
			}
			break;
		default:
			break;
		}

	}

}
