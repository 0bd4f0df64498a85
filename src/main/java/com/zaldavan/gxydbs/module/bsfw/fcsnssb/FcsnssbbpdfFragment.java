/*
 * Shows a PDF preview built from records passed in and lets the user submit. On view creation it
 * reads a transaction string and two lists of records from the arguments. It builds a body of
 * header fields plus one grid entry per record, converts it to XML and asks service D1004 for the
 * PDF, which is shown inside ll_pdf. The submit button asks for confirmation, sends the stored
 * transaction string to service D6666, and on success offers to open SkjnJsfNewActivity with the
 * returned pzxh.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FcsnssbbpdfFragment extends BaseFragment {
	Bundle arguments;
	@ViewInject(R.id.ll_fcsnssbb_pdf)
	public LinearLayout ll_pdf;
	@ViewInject(R.id.btn_fcsnssbb)
	public Button mSb;
	private String pdfFileName = "fcsnssbb.pdf";

	String transactionInfo = "";// 保存接口入参
	/**
	 * The record lists default to empty lists, so without arguments the preview grid stays empty.
	 */
	private List<List<String>> saleRecords = new ArrayList<List<String>>();
	private List<List<String>> rentRecords = new ArrayList<List<String>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bsfw_fcsnssbb_pdf, null);
		// Injection must run before the preview request, since the asynchronous result handler
		// draws into ll_pdf.
		ViewUtils.inject(this, view);
		setTitle("房产税纳税申报表预览");
		// An exception while reading the arguments is only printed, and any field not yet reached
		// keeps its default.
		try {
			if (getArguments() != null) {
				arguments = getArguments();
				transactionInfo = arguments.getString("fcjyxx");
				saleRecords = (List<List<String>>) arguments.getSerializable("cjxx");
				rentRecords = (List<List<String>>) arguments.getSerializable("czxx");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This call comes after the arguments are read because it builds the request from
		// saleRecords and rentRecords.
		buildAndRequestPreview();
		return view;
	}

	private void buildAndRequestPreview() {
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		// Header fields: values taken from the taxpayer data in GlobalVar become an empty string
		// when null, and the rest are sent empty.
		Map<String, Object> from = new HashMap<String, Object>();
		from.put("skssqq", "");
		from.put("tbrq", "");
		from.put("nsrsbh", nsrdjxx.getNsrsbh() == null ? "" : nsrdjxx.getNsrsbh());
		from.put("nsrmc", nsrdjxx.getNsrmc() == null ? "" : nsrdjxx.getNsrmc());
		from.put("nsrfl","");
		from.put("sshy", "");
		from.put("djzclx", "");
		from.put("sfzjlx", nsrdjxx.getFddbrsfzjlxDm() == null ? "" : nsrdjxx.getFddbrsfzjlxDm());
		from.put("sfzjhm", nsrdjxx.getFddbrsfzjhm() == null ? "" : nsrdjxx.getFddbrsfzjhm());
		from.put("lxr", "");
		from.put("lxfs", nsrdjxx.getScjydlxdh() == null ? "" : nsrdjxx.getScjydlxdh());
		from.put("sfsyxgm", nsrdjxx.getScjydlxdh() == null ? "" : nsrdjxx.getScjydlxdh());
		from.put("xgmqssj", nsrdjxx.getScjydlxdh() == null ? "" : nsrdjxx.getScjydlxdh());
		from.put("xgmzzsj", nsrdjxx.getScjydlxdh() == null ? "" : nsrdjxx.getScjydlxdh());
		from.put("jmsdm", nsrdjxx.getScjydlxdh() == null ? "" : nsrdjxx.getScjydlxdh());
		from.put("jzbl", nsrdjxx.getScjydlxdh() == null ? "" : nsrdjxx.getScjydlxdh());
		from.put("cjjzbqynsehj", "");
		from.put("cjjzbqjmsehj","");
		from.put("cjjzbqyjsehj", "");
		from.put("cjjzbqybtsehj","");
		from.put("cjjzbqjzehj","");
		from.put("czjzbqsbzjsrhj", "");
		from.put("czjzbqynsehj", "");
		from.put("czjzbqjmsehj", "");
		from.put("sczjzbqyjsehj","");
		from.put("czjzbqybtsehj", "");
		from.put("czjzbqjzehj","");
		
		List<Map<String, Object>> grid = new ArrayList<Map<String, Object>>();

		// Each sale record becomes one grid entry whose keys carry the 1-based record index, so
		// the second record gives keys such as cjjzsl2 from its element 4. Elements up to index 10
		// are read, so every record needs at least 11 strings or get throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < saleRecords.size(); i++) {
			Map<String, Object> inner1 = new HashMap<String, Object>();
			inner1.put("fcbh"+(i+1), saleRecords.get(i).get(1));
			inner1.put("cjjzfcyz"+(i+1), saleRecords.get(i).get(1));
			inner1.put("cjjzczfcyz"+(i+1), saleRecords.get(i).get(2));
			inner1.put("cjjzjsbl"+(i+1), saleRecords.get(i).get(3));
			inner1.put("cjjzsl"+(i+1), saleRecords.get(i).get(4));
			inner1.put("cjjzssqq"+(i+1), saleRecords.get(i).get(5));
			inner1.put("cjjzssqz"+(i+1), saleRecords.get(i).get(6));
			inner1.put("cjjzbqynse"+(i+1), saleRecords.get(i).get(7));
			inner1.put("cjjzbqjmse"+(i+1), saleRecords.get(i).get(8));
			inner1.put("cjjzbqyjse"+(i+1), saleRecords.get(i).get(9));
			inner1.put("cjjzbqybtse"+(i+1), saleRecords.get(i).get(10));
			inner1.put("cjjzbqjze"+(i+1), saleRecords.get(i).get(10));

			// Each entry is wrapped in its own map under gridlb before it is added to the grid.
			Map<String, Object> outer = new HashMap<String, Object>();
			outer.put("gridlb", inner1);

			grid.add(outer);
		}
		// Rent records are numbered from 1 again, separately from the sale records, and read
		// elements 0 to 5, so each needs at least 6 strings. Their entries follow the sale entries
		// in the same grid list.
		for (int i = 0; i < rentRecords.size(); i++) {
			Map<String, Object> inner1 = new HashMap<String, Object>();
			inner1.put("czjzbqsbzjsr"+(i+1), rentRecords.get(i).get(0));
			inner1.put("czjzsl"+(i+1), rentRecords.get(i).get(1));
			inner1.put("czjzbqynse"+(i+1), rentRecords.get(i).get(2));
			inner1.put("czjzbqjmse"+(i+1), rentRecords.get(i).get(3));
			inner1.put("sczjzbqyjse"+(i+1), rentRecords.get(i).get(4));
			inner1.put("czjzbqjze"+(i+1), rentRecords.get(i).get(4));
			inner1.put("czjzbqybtse"+(i+1), rentRecords.get(i).get(5));

			Map<String, Object> outer = new HashMap<String, Object>();
			outer.put("gridlb", inner1);

			grid.add(outer);
		}

		Map<String, Object> bodyObject = new HashMap<String, Object>();
		bodyObject.put("from", from);
		bodyObject.put("grid", grid);

		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("formId", "061017012");
		// The request parameters are the form id plus the body serialised by XmlUtils.
		parameter.put("params", XmlUtils.toXml(bodyObject));
		sendPreviewRequest(parameter);

	}

	private void sendPreviewRequest(Map<String, Object> param) {
		// handleResult passes the raw result and the fixed file name to PbUtils, which places the
		// reader into ll_pdf. Errors go to the default handling.
		RemoteServiceInvoker.invokeService("D1004", param, new ServiceResponseHandler(mActivity) {
			@SuppressLint("WrongCall")
			@Override
			public void handleResult(Object result) {
				PbUtils.showPdfReaderInLayout(result, 2, pdfFileName, mActivity, ll_pdf);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}
		});
	}

	/**
	 * Shows a confirmation that cannot be cancelled. Only the positive button submits, and the
	 * negative one just dismisses the dialog.
	 */
	@OnClick({ R.id.btn_fcsnssbb })
	public void onbtnClick(View btnClickView) {
		if (btnClickView.getId() == R.id.btn_fcsnssbb) {
			BaseAlertDialog baseDialog = BaseAlertDialog.create(mActivity, "你确定要提交该申报表吗？");
			baseDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveDeclaration();
				}
			});
			baseDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			baseDialog.setCancelable(false).show();
		}
	}

	private void saveDeclaration() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Sends the transaction string from the arguments unchanged, together with a fixed
		// transaction id.
		paramsMap.put("s", transactionInfo);
		paramsMap.put("tranId", "SWZJ.HXZG.SB.SAVEFCSSYSYXX");

		RemoteServiceInvoker.invokeService("D6666", paramsMap, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				System.out.println("保存成功返回的数据:" + result.toString());
				// The result is read as a map. An error key means failure and its message is
				// toasted. Otherwise returnvo must hold a non-null pzxh, since toString is called
				// on it.
				Map<String, Object> resultMap = (Map<String, Object>) result;

				if (resultMap.containsKey("error")) {
					toast((String) resultMap.get("error"));
				} else {
					Map<String, Object> returnvo = (Map<String, Object>) resultMap.get("returnvo");
					final String pzxh = returnvo.get("pzxh").toString();
					BaseAlertDialog baseDialog = BaseAlertDialog.create(mActivity, "申报成功，是否跳转到缴款页面？");
					baseDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Passes pzxh under yzpzxh_param and finishes the host activity, so
							// going back does not return to this form.
							Intent intent = new Intent(mActivity,SkjnJsfNewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("yzpzxh_param", pzxh);
							intent.putExtras(bundle);
							startActivity(intent);
							mActivity.finish();
						}
					});
					baseDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					baseDialog.setCancelable(false).show();
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}
		});
	}

}
