/*
 * A fragment that shows a filled-in form as a PDF and can send a separate fixed request. When its
 * view is created, it reads two strings from its arguments and builds header fields plus one grid
 * row. It nests these maps, turns them into XML, and sends them with a form id to remote service
 * "D1004". The reply is drawn as a PDF inside an injected layout. Its submit button sends a fixed
 * XML payload to service "D6666" and only prints the reply. A help button owned by the host
 * activity is shown or hidden along with this fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbAdwnsr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 申报表预览
 */

public class MenuOneSbgssbb extends BaseFragment {

	/**
	 * Bound by ViewUtils.inject in createViewImpl; the preview reply is rendered into this layout.
	 */
	@ViewInject(R.id.ll_pdf)
	private LinearLayout pdfLayout;

	private Context context;
	/**
	 * File name handed to PbUtils together with the preview reply.
	 */
	private String pdfFileName = "gs.pdf";

	/**
	 * Filled from the "mc" and "hm" arguments; mc becomes btzdwmc and hm becomes sfzhm in the
	 * preview form.
	 */
	private String mc = "";
	private String hm = "";

	private ImageView helpButton;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl,
				null);
		context = getActivity();
		// Must run before loadPreview, since the reply callback uses pdfLayout and the submit
		// binding also comes from this call.
		ViewUtils.inject(this, view);
		setTitle("申报表预览");

		// If the fragment was created without arguments, args is null and the next line throws.
		Bundle args = getArguments();
		mc = args.getString("mc");
		hm = args.getString("hm");

		loadPreview();

		setupHelpButton();
		return view;
	}

	private void setupHelpButton() {
		// The host activity owns this button, so this fragment shows it here and hides it again in
		// onHiddenChanged.
		helpButton = mActivity.getmMy();

		helpButton.setVisibility(View.VISIBLE);
		helpButton.setImageResource(R.drawable.wen_hao);
		helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toast("业务说明");
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			helpButton.setVisibility(View.GONE);
		} else {
			helpButton.setVisibility(View.VISIBLE);
			// The icon is set again on show, matching setupHelpButton.
			helpButton.setImageResource(R.drawable.wen_hao);
		}
	}

	private void submitForm() {
		Map<String, Object> params = new HashMap<>();
		// Fixed payload sent under key "s"; it does not use any value from the preview form.
		String xml = " <jywysbh/><yzpzzlDm>BDA0610755</yzpzzlDm><djxh>20124400100000010155</djxh><sblxDm>0</sblxDm><ywbw></ywbw><skssqq>2015-01-01</skssqq><skssqz>2015-12-31</skssqz><slswjgDm/><version>v1.0</version><yzpzxh/>";
		params.put("s", xml);
		params.put("tranId", "SWZJ.GSGL.SB.JSWWXTSBXX");

		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object res) {
						// The reply is only printed; nothing on screen changes.
						System.out.println("gs保存后返回的数据： " + res.toString());
					}
				});
	}

	@OnClick(value = R.id.btn_submit)
	public void setClick(View v) {
		switch (v.getId()) {
		// btn_submit is the only id bound to this handler, so the default branch does nothing.
		case R.id.btn_submit:
			submitForm();
			break;

		default:
			break;
		}
	}

	private void loadPreview() {
		// xm in the form comes from the globally stored registration record.
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

		Map form = new HashMap();
		form.put("skssqqs", "2016/01/01");
		form.put("skssqjs", "2016/02/02");
		form.put("xm", nsrdjxx.getNsrmc());
		form.put("sfzlx", "军官证");
		form.put("sfzhm", hm);
		form.put("gj", "中华人民共和国");

		form.put("nsrsbh", "1230463728");

		form.put("btzdwmc", mc);
		form.put("btzdwnsrsbh", "1230463728");
		form.put("btzdwlx", "个体工商户");
		form.put("zsfs", "查账征收（据实预缴）");

		Map tableData = new HashMap();

		// Fixed sample values for the grid columns
		Map row = new HashMap();
		row.put("c1", "123");
		row.put("c2", "123");
		row.put("c3", "123");
		row.put("c4", "123");
		row.put("c5", "123");
		row.put("c6", "123");
		row.put("c7", "123");
		row.put("c8", "123");
		row.put("c9", "123");
		row.put("c10", "123");
		row.put("c11", "123");
		row.put("c12", "123");
		row.put("c13", "123");
		row.put("c14", "123");

		// The grid holds a single row under key "gridlb".
		tableData.put("gridlb", row);

		Map<String, Object> params = new HashMap<>();
		params.put("form", form);
		params.put("grid", tableData);

		Map<String, Object> request = new HashMap<>();
		request.put("formId", "GS61102");
		// The nested form and grid maps travel as one XML string, with formId sent alongside it.
		request.put("params", XmlUtils.toXml(params));

		requestPreview(request);
	}

	private void requestPreview(Map<String, Object> request) {
		RemoteServiceInvoker.invokeService("D1004", request,
				new ServiceResponseHandler(mActivity) {

					@SuppressLint("WrongCall")
					@Override
					public void handleResult(Object res) {
						int type = 2;

						PbUtils.showPdfReaderInLayout(res, type, pdfFileName,
								mActivity, pdfLayout);
					}

					@Override
					public void handleError(RemoteServiceInvokeError err,
							String msg) {
						// Errors fall through to the default handler, so pdfLayout stays empty
						// when the request fails.
						super.handleError(err, msg);
					}
				});

	}

}
