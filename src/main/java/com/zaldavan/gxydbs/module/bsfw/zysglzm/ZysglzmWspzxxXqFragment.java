/*
 * Shows one tax payment certificate entry read-only. Eight string arguments are copied into
 * fields, the title argument becomes the screen title, and the other seven values are written into
 * the injected views.
 */
package com.zaldavan.gxydbs.module.bsfw.zysglzm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ZysglzmWspzxxXqFragment extends BaseFragment {

	@ViewInject(R.id.tv_zysglzm_wspzzl)
	private TextView tvWspzzl;
	@ViewInject(R.id.tv_zysglzm_wspzzg)
	private TextView tvWspzzg;
	@ViewInject(R.id.ed_zysglzm_wspzhm)
	private TextView edWspzhm;
	@ViewInject(R.id.ed_zysglzm_skssqq)
	private TextView edSkssqq;
	@ViewInject(R.id.ed_zysglzm_skssqz)
	private TextView edSkssqz;
	@ViewInject(R.id.ed_zysglzm_sjje)
	private TextView edSjje;
	@ViewInject(R.id.ed_zysglzm_kjje)
	private TextView edKjje;
	/**
	 * The defaults cover only the case with no arguments; a key missing from a present Bundle
	 * still yields null.
	 */
	String pzzlDm = "";
	String wspzzg = "";
	String wspzhm = "";
	String skssqq = "";
	String skssqz = "";
	String sjje = "";
	String kjje = "";
	String title = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_zysglzmwspzxx, container, false);
		ViewUtils.inject(this,inflate);
		if (getArguments() != null) {
			Bundle arguments = getArguments();
			
			pzzlDm = arguments.getString("pzzldm");
			wspzzg = arguments.getString("wspzzg");
			wspzhm = arguments.getString("wspzhm");
			skssqq = arguments.getString("skssqq");
			skssqz = arguments.getString("skssqz");
			sjje = arguments.getString("sjje");
			kjje = arguments.getString("kjje");
			title = arguments.getString("title");
		}
		setTitle(title);
		tvWspzzl.setText(pzzlDm);
		tvWspzzg.setText(wspzzg);
		edWspzhm.setText(wspzhm);
		// Keeps the first ten characters of the period start and end, so yyyy-MM-dd HH:mm:ss
		// becomes yyyy-MM-dd; both values need at least ten characters.
		edSkssqq.setText(skssqq.substring(0, 10));
		edSkssqz.setText(skssqz.substring(0, 10));
		edSjje.setText(sjje);
		edKjje.setText(kjje);
		return inflate;
	}

}
