/*
 * Previews and submits a tax declaration built from the fragment's argument Bundle, which holds
 * header fields plus rows of values keyed by a base name and a row number (row 1 has no suffix).
 * On view creation the fragment disables the submit button and asks DateUtils for the server time.
 * That callback stores the time and runs buildRequest, which packs the header, rows 1 to 13 and
 * row 14 into maps, serialises them with XmlUtils and sends them to service D1004 through loadPdf,
 * whose reply is rendered into pdfLayout before the button is enabled. Clicking submit runs
 * submitForm, which re-reads the same arguments, wraps them in a fixed XML envelope carrying the
 * djxh of nsrdjxx and sends it to service D6666. serverTime and nsrdjxx are shared between the two
 * paths, so submitForm depends on buildRequest having run first; the button is re-enabled only
 * after that point.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds12wyssb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each network step is answered by an anonymous ServiceResponseHandler built with mActivity. Apart
 * from fetchServerTime and setClick, those callbacks are the only code that changes submitButton,
 * and they are how control returns to this fragment after each request.
 */
public class Grsd12ysgssbYLFragment extends BaseFragment {
	/**
	 * Assigned only in buildRequest from GlobalVar; submitForm reads its djxh for the submission
	 * envelope, so it holds a value only once the preview request has been built.
	 */
	private Nsrdjxx nsrdjxx;
	private User user;
	private Context context;
	/**
	 * File name handed to PbUtils.showPdfReaderInLayout together with the reply object when the
	 * preview is displayed.
	 */
	private String pdfFileName = "Grsd12ysgssb.pdf";
	/**
	 * Container that PbUtils fills with the rendered preview; it stays null until ViewUtils.inject
	 * runs in createViewImpl.
	 */
	@ViewInject(R.id.ll_pdf)
	private LinearLayout pdfLayout;
	/**
	 * Disabled while the server time and preview load and while a submission is pending; loadPdf's
	 * callbacks and submitForm's failure paths turn it back on.
	 */
	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	/**
	 * Written by the DateUtils callback just before buildRequest runs; both request builders copy
	 * it into tbrq and swjgslsj.
	 */
	private String serverTime;// 服务器时间

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menuone_sfsb_tysbb_yl, null);
		context = getActivity();
		// Injection must come before fetchServerTime, because that method calls
		// submitButton.setEnabled straight away and the field is null until xUtils fills it.
		ViewUtils.inject(this, rootView);
		setTitle("申报表预览");
		// Sets two static flags on Grsd12ysgssbActivity every time this view is created; nothing
		// in this fragment reads them back.
		Grsd12ysgssbActivity.isYtdhz = true;
		Grsd12ysgssbActivity.isBack = false;
		fetchServerTime();
		return rootView;
	}

	/**
	 * Builds and sends the actual declaration. It re-reads every argument rather than reusing
	 * buildRequest's locals, puts header values into one map and rows 1 to 13 into a single flat
	 * map keyed like the Bundle, nests them under sbbhead and sbxxGrid inside fxmtySbb, serialises
	 * that with XmlUtils and splices the result into a literal XML string. The reply handler
	 * judges success solely by whether pzxh is present.
	 */
	private void submitForm() {
		try {

			// Without arguments nothing is built or sent and no dialog appears; setClick still
			// disables the button afterwards.
			if (getArguments() != null) {
				Bundle bundle = getArguments();

				// Every field starts as an empty string; once the Bundle is read, a key it lacks
				// makes getString return null, and that null is what reaches the maps below.
				String sdnf = "";
				String nsrxm = "";
				String gjdq = "";
				String sfzzlx = "";
				String sfzzhm = "";
				String rzsgdw = "";
				String rzsgdwswdm = "";
				String rzsgdwsshy = "";
				String zw = "";
				String zy = "";
				String zhts = "";
				String jnyxlxdz = "";
				String jnyxlxdzyb = "";
				String lxdh = "";
				String jydwnsrsbh = "";
				String jydwnsrmc = "";
				String nsr = "";
				String dlr = "";
				String slsbswjgmc = "";

				// Row 1 uses the bare base names; rows 2 onward append the row number to the same
				// eleven base names.
				String jnnsde = "";
				String jwnsde = "";
				String hjnsde = "";
				String ynssde = "";
				String ynse = "";
				String yjkse = "";
				String dkse = "";
				String jmse = "";
				String ybse = "";
				String ytse = "";
				String bz = "";

				String jnnsde2 = "";
				String jwnsde2 = "";
				String hjnsde2 = "";
				String ynssde2 = "";
				String ynse2 = "";
				String yjkse2 = "";
				String dkse2 = "";
				String jmse2 = "";
				String ybse2 = "";
				String ytse2 = "";
				String bz2 = "";

				String jnnsde3 = "";
				String jwnsde3 = "";
				String hjnsde3 = "";
				String ynssde3 = "";
				String ynse3 = "";
				String yjkse3 = "";
				String dkse3 = "";
				String jmse3 = "";
				String ybse3 = "";
				String ytse3 = "";
				String bz3 = "";

				String jnnsde4 = "";
				String jwnsde4 = "";
				String hjnsde4 = "";
				String ynssde4 = "";
				String ynse4 = "";
				String yjkse4 = "";
				String dkse4 = "";
				String jmse4 = "";
				String ybse4 = "";
				String ytse4 = "";
				String bz4 = "";

				String jnnsde5 = "";
				String jwnsde5 = "";
				String hjnsde5 = "";
				String ynssde5 = "";
				String ynse5 = "";
				String yjkse5 = "";
				String dkse5 = "";
				String jmse5 = "";
				String ybse5 = "";
				String ytse5 = "";
				String bz5 = "";

				String jnnsde6 = "";
				String jwnsde6 = "";
				String hjnsde6 = "";
				String ynssde6 = "";
				String ynse6 = "";
				String yjkse6 = "";
				String dkse6 = "";
				String jmse6 = "";
				String ybse6 = "";
				String ytse6 = "";
				String bz6 = "";

				String jnnsde7 = "";
				String jwnsde7 = "";
				String hjnsde7 = "";
				String ynssde7 = "";
				String ynse7 = "";
				String yjkse7 = "";
				String dkse7 = "";
				String jmse7 = "";
				String ybse7 = "";
				String ytse7 = "";
				String bz7 = "";

				String jnnsde8 = "";
				String jwnsde8 = "";
				String hjnsde8 = "";
				String ynssde8 = "";
				String ynse8 = "";
				String yjkse8 = "";
				String dkse8 = "";
				String jmse8 = "";
				String ybse8 = "";
				String ytse8 = "";
				String bz8 = "";

				String jnnsde9 = "";
				String jwnsde9 = "";
				String hjnsde9 = "";
				String ynssde9 = "";
				String ynse9 = "";
				String yjkse9 = "";
				String dkse9 = "";
				String jmse9 = "";
				String ybse9 = "";
				String ytse9 = "";
				String bz9 = "";

				// Row 10 carries only four values, jnnsde10, jwnsde10, hjnsde10 and bz10, with
				// none of the ynssde to ytse columns the other rows have.
				String jnnsde10 = "";
				String jwnsde10 = "";
				String hjnsde10 = "";
				String bz10 = "";

				String jnnsde11 = "";
				String jwnsde11 = "";
				String hjnsde11 = "";
				String ynssde11 = "";
				String ynse11 = "";
				String yjkse11 = "";
				String dkse11 = "";
				String jmse11 = "";
				String ybse11 = "";
				String ytse11 = "";
				String bz11 = "";

				String jnnsde12 = "";
				String jwnsde12 = "";
				String hjnsde12 = "";
				String ynssde12 = "";
				String ynse12 = "";
				String yjkse12 = "";
				String dkse12 = "";
				String jmse12 = "";
				String ybse12 = "";
				String ytse12 = "";
				String bz12 = "";

				String jnnsde13 = "";
				String jwnsde13 = "";
				String hjnsde13 = "";
				String ynssde13 = "";
				String ynse13 = "";
				String yjkse13 = "";
				String dkse13 = "";
				String jmse13 = "";
				String ybse13 = "";
				String ytse13 = "";
				String bz13 = "";

				if (bundle != null) {
					sdnf = bundle.getString("sdnf");
					nsrxm =bundle.getString("nsrxm");
					gjdq =bundle.getString("gjdq");
					sfzzlx =bundle.getString("sfzzlx");
					sfzzhm =bundle.getString("sfzzhm");
					rzsgdw = bundle.getString("rzsgdw");
					rzsgdwswdm =bundle.getString("rzsgdwswdm");
					rzsgdwsshy =bundle.getString("rzsgdwsshy");
					zw =bundle.getString("zw");
					zy =bundle.getString("zy");
					zhts =bundle.getString("zhts");
					jnyxlxdz =bundle.getString("jnyxlxdz");
					jnyxlxdzyb = bundle.getString("jnyxlxdzyb");
					lxdh = bundle.getString("lxdh");
					jydwnsrsbh =bundle.getString("jydwnsrsbh");
					jydwnsrmc =bundle.getString("jydwnsrmc");
					nsr =bundle.getString("nsr");
					dlr =bundle.getString("dlr");
					slsbswjgmc = bundle.getString("slsbswjgmc");
					// Detail values are read row by row in the same order they are later put into
					// the grid map.
					jnnsde = bundle.getString("jnnsde");
					jwnsde =bundle.getString("jwnsde");
					hjnsde =bundle.getString("hjnsde");
					ynssde =bundle.getString("ynssde");
					ynse =bundle.getString("ynse");
					yjkse = bundle.getString("yjkse");
					dkse = bundle.getString("dkse");
					jmse =bundle.getString("jmse");
					ybse =bundle.getString("ybse");
					ytse =bundle.getString("ytse");
					bz = bundle.getString("bz");

					jnnsde2 = bundle.getString("jnnsde2");
					jwnsde2 =bundle.getString("jwnsde2");
					hjnsde2 =bundle.getString("hjnsde2");
					ynssde2 =bundle.getString("ynssde2");
					ynse2 =bundle.getString("ynse2");
					yjkse2 = bundle.getString("yjkse2");
					dkse2 = bundle.getString("dkse2");
					jmse2 =bundle.getString("jmse2");
					ybse2 =bundle.getString("ybse2");
					ytse2 =bundle.getString("ytse2");
					bz2 = bundle.getString("bz2");

					jnnsde3 = bundle.getString("jnnsde3");
					jwnsde3 =bundle.getString("jwnsde3");
					hjnsde3 =bundle.getString("hjnsde3");
					ynssde3 =bundle.getString("ynssde3");
					ynse3 =bundle.getString("ynse3");
					yjkse3 = bundle.getString("yjkse3");
					dkse3 = bundle.getString("dkse3");
					jmse3 =bundle.getString("jmse3");
					ybse3 =bundle.getString("ybse3");
					ytse3 =bundle.getString("ytse3");
					bz3 = bundle.getString("bz3");

					jnnsde4 = bundle.getString("jnnsde4");
					jwnsde4 =bundle.getString("jwnsde4");
					hjnsde4 =bundle.getString("hjnsde4");
					ynssde4 =bundle.getString("ynssde4");
					ynse4 =bundle.getString("ynse4");
					yjkse4 = bundle.getString("yjkse4");
					dkse4 = bundle.getString("dkse4");
					jmse4 =bundle.getString("jmse4");
					ybse4 =bundle.getString("ybse4");
					ytse4 =bundle.getString("ytse4");
					bz4 = bundle.getString("bz4");

					jnnsde5 = bundle.getString("jnnsde5");
					jwnsde5 =bundle.getString("jwnsde5");
					hjnsde5 =bundle.getString("hjnsde5");
					ynssde5 =bundle.getString("ynssde5");
					ynse5 =bundle.getString("ynse5");
					yjkse5 = bundle.getString("yjkse5");
					dkse5 = bundle.getString("dkse5");
					jmse5 =bundle.getString("jmse5");
					ybse5 =bundle.getString("ybse5");
					ytse5 =bundle.getString("ytse5");
					bz5 = bundle.getString("bz5");

					jnnsde6 =bundle.getString("jnnsde6");
					jwnsde6 =bundle.getString("jwnsde6");
					hjnsde6 =bundle.getString("hjnsde6");
					ynssde6 =bundle.getString("ynssde6");
					ynse6 =bundle.getString("ynse6");
					yjkse6 =bundle.getString("yjkse6");
					dkse6 = bundle.getString("dkse6");
					jmse6 =bundle.getString("jmse6");
					ybse6 =bundle.getString("ybse6");
					ytse6 =bundle.getString("ytse6");
					bz6 = bundle.getString("bz6");

					jnnsde7 =bundle.getString("jnnsde7");
					jwnsde7 =bundle.getString("jwnsde7");
					hjnsde7 =bundle.getString("hjnsde7");
					ynssde7 =bundle.getString("ynssde7");
					ynse7 =bundle.getString("ynse7");
					yjkse7 = bundle.getString("yjkse7");
					dkse7 = bundle.getString("dkse7");
					jmse7 =bundle.getString("jmse7");
					ybse7 =bundle.getString("ybse7");
					ytse7 =bundle.getString("ytse7");
					bz7 = bundle.getString("bz7");

					jnnsde8 =bundle.getString("jnnsde8");
					jwnsde8 =bundle.getString("jwnsde8");
					hjnsde8 =bundle.getString("hjnsde8");
					ynssde8 =bundle.getString("ynssde8");
					ynse8 =bundle.getString("ynse8");
					yjkse8 =bundle.getString("yjkse8");
					dkse8 = bundle.getString("dkse8");
					jmse8 =bundle.getString("jmse8");
					ybse8 =bundle.getString("ybse8");
					ytse8 =bundle.getString("ytse8");
					bz8 = bundle.getString("bz8");

					jnnsde9 =bundle.getString("jnnsde9");
					jwnsde9 =bundle.getString("jwnsde9");
					hjnsde9 =bundle.getString("hjnsde9");
					ynssde9 =bundle.getString("ynssde9");
					ynse9 =bundle.getString("ynse9");
					yjkse9 =bundle.getString("yjkse9");
					dkse9 = bundle.getString("dkse9");
					jmse9 =bundle.getString("jmse9");
					ybse9 =bundle.getString("ybse9");
					ytse9 =bundle.getString("ytse9");
					bz9 = bundle.getString("bz9");

					jnnsde10 =bundle.getString("jnnsde10");
					jwnsde10 =bundle.getString("jwnsde10");
					hjnsde10 =bundle.getString("hjnsde10");
					bz10 = bundle.getString("bz10");

					jnnsde11 = bundle.getString("jnnsde11");
					jwnsde11 =bundle.getString("jwnsde11");
					hjnsde11 =bundle.getString("hjnsde11");
					ynssde11 =bundle.getString("ynssde11");
					ynse11 =bundle.getString("ynse11");
					yjkse11 =bundle.getString("yjkse11");
					dkse11 = bundle.getString("dkse11");
					jmse11 =bundle.getString("jmse11");
					ybse11 =bundle.getString("ybse11");
					ytse11 =bundle.getString("ytse11");
					bz11 = bundle.getString("bz11");

					jnnsde12 =bundle.getString("jnnsde12");
					jwnsde12 =bundle.getString("jwnsde12");
					hjnsde12 =bundle.getString("hjnsde12");
					ynssde12 =bundle.getString("ynssde12");
					ynse12 =bundle.getString("ynse12");
					yjkse12 =bundle.getString("yjkse12");
					dkse12 = bundle.getString("dkse12");
					jmse12 =bundle.getString("jmse12");
					ybse12 =bundle.getString("ybse12");
					ytse12 =bundle.getString("ytse12");
					bz12 = bundle.getString("bz12");

					jnnsde13 =bundle.getString("jnnsde13");
					jwnsde13 =bundle.getString("jwnsde13");
					hjnsde13 =bundle.getString("hjnsde13");
					ynssde13 =bundle.getString("ynssde13");
					ynse13 =bundle.getString("ynse13");
					yjkse13 =bundle.getString("yjkse13");
					dkse13 = bundle.getString("dkse13");
					jmse13 =bundle.getString("jmse13");
					ybse13 =bundle.getString("ybse13");
					ytse13 =bundle.getString("ytse13");
					bz13 = bundle.getString("bz13");

					// 第14行为合计行，提交时不使用
					bundle.getString("jnnsde14");
					bundle.getString("jwnsde14");
					bundle.getString("hjnsde14");
					bundle.getString("ynssde14");
					bundle.getString("ynse14");
					bundle.getString("yjkse14");
					bundle.getString("dkse14");
					bundle.getString("jmse14");
					bundle.getString("ybse14");
					bundle.getString("ytse14");
					bundle.getString("bz14");

				}
				// Opened before any map is built, so it covers serialisation as well as the
				// network wait; the reply handler's dialogs are the next ones shown through
				// AnimDialogHelper.
				AnimDialogHelper.alertProgressMessage(mActivity,
						"提交中");
				// Same header keys as buildRequest's formMap, including the empty swjgslr and both
				// date fields taken from serverTime.
				Map<String, Object> fxmtysbbdVOHeadMap = new HashMap<String, Object>();

				fxmtysbbdVOHeadMap.put("sdnf", sdnf);// 所得年份
				// Concatenating with an empty string always yields a String, so a null serverTime
				// would be sent as the text null.
				fxmtysbbdVOHeadMap.put("tbrq", serverTime + "");// 填表日期
				fxmtysbbdVOHeadMap.put("nsrxm", nsrxm);// 纳税人姓名
				fxmtysbbdVOHeadMap.put("gjdq", gjdq);// 国籍地区
				fxmtysbbdVOHeadMap.put("sfzzlx", sfzzlx);// 身份证种类
				fxmtysbbdVOHeadMap.put("sfzzhm", sfzzhm);// 身份证号码
				fxmtysbbdVOHeadMap.put("rzsgdw", rzsgdw);// 任职受雇单位
				fxmtysbbdVOHeadMap.put("rzsgdwswdm", rzsgdwswdm);// 任职受雇单位税务代码
				fxmtysbbdVOHeadMap.put("rzsgdwsshy", rzsgdwsshy);// 任职受雇单位所属行业
				fxmtysbbdVOHeadMap.put("zw", zw);// 职务
				fxmtysbbdVOHeadMap.put("zy", zy);// 专业
				fxmtysbbdVOHeadMap.put("zhts", zhts);// 在华天数
				fxmtysbbdVOHeadMap.put("jnyxlxdz", jnyxlxdz);// 境内有效联系地址
				fxmtysbbdVOHeadMap.put("jnyxlxdzyb", jnyxlxdzyb);// 境内有效联系地址邮编
				fxmtysbbdVOHeadMap.put("lxdh", lxdh);// 联系电话
				fxmtysbbdVOHeadMap.put("jydwnsrsbh", jydwnsrsbh);
				fxmtysbbdVOHeadMap.put("jydwnsrmc", jydwnsrmc);
				fxmtysbbdVOHeadMap.put("slsbswjgmc", slsbswjgmc);// 申报受理税务机关名称
				fxmtysbbdVOHeadMap.put("swjgslr", "");// 税务机关受理人
				fxmtysbbdVOHeadMap.put("dlr", dlr);// 代理人

				fxmtysbbdVOHeadMap.put("nsr", nsr);// 纳税人
				fxmtysbbdVOHeadMap.put("swjgslsj", serverTime + "");// 税务机关受理日期

				// The grid is a one-element list whose only entry wraps all detail values under
				// sbxxGridlb.
				List<Map<String, Object>> gridListMap = new ArrayList<Map<String, Object>>();
				// All rows share one flat map, so row identity lives only in the key suffix; for
				// example ynse3 is row 3's ynse value, and a duplicate key would silently
				// overwrite the earlier put.
				Map<String, Object> gridlbalueMap = new HashMap<String, Object>();
				gridlbalueMap.put("jnnsde", jnnsde);
				gridlbalueMap.put("jwnsde", jwnsde);
				gridlbalueMap.put("hjnsde", hjnsde);
				gridlbalueMap.put("ynssde", ynssde);
				gridlbalueMap.put("ynse", ynse);
				gridlbalueMap.put("yjkse", yjkse);
				gridlbalueMap.put("dkse", dkse);
				gridlbalueMap.put("jmse", jmse);
				gridlbalueMap.put("ybse", ybse);
				gridlbalueMap.put("ytse", ytse);
				gridlbalueMap.put("bz", bz);

				gridlbalueMap.put("jnnsde2", jnnsde2);
				gridlbalueMap.put("jwnsde2", jwnsde2);
				gridlbalueMap.put("hjnsde2", hjnsde2);
				gridlbalueMap.put("ynssde2", ynssde2);
				gridlbalueMap.put("ynse2", ynse2);
				gridlbalueMap.put("yjkse2", yjkse2);
				gridlbalueMap.put("dkse2", dkse2);
				gridlbalueMap.put("jmse2", jmse2);
				gridlbalueMap.put("ybse2", ybse2);
				gridlbalueMap.put("ytse2", ytse2);
				gridlbalueMap.put("bz2", bz2);

				gridlbalueMap.put("jnnsde3", jnnsde3);
				gridlbalueMap.put("jwnsde3", jwnsde3);
				gridlbalueMap.put("hjnsde3", hjnsde3);
				gridlbalueMap.put("ynssde3", ynssde3);
				gridlbalueMap.put("ynse3", ynse3);
				gridlbalueMap.put("yjkse3", yjkse3);
				gridlbalueMap.put("dkse3", dkse3);
				gridlbalueMap.put("jmse3", jmse3);
				gridlbalueMap.put("ybse3", ybse3);
				gridlbalueMap.put("ytse3", ytse3);
				gridlbalueMap.put("bz3", bz3);

				gridlbalueMap.put("jnnsde4", jnnsde4);
				gridlbalueMap.put("jwnsde4", jwnsde4);
				gridlbalueMap.put("hjnsde4", hjnsde4);
				gridlbalueMap.put("ynssde4", ynssde4);
				gridlbalueMap.put("ynse4", ynse4);
				gridlbalueMap.put("yjkse4", yjkse4);
				gridlbalueMap.put("dkse4", dkse4);
				gridlbalueMap.put("jmse4", jmse4);
				gridlbalueMap.put("ybse4", ybse4);
				gridlbalueMap.put("ytse4", ytse4);
				gridlbalueMap.put("bz4", bz4);

				gridlbalueMap.put("jnnsde5", jnnsde5);
				gridlbalueMap.put("jwnsde5", jwnsde5);
				gridlbalueMap.put("hjnsde5", hjnsde5);
				gridlbalueMap.put("ynssde5", ynssde5);
				gridlbalueMap.put("ynse5", ynse5);
				gridlbalueMap.put("yjkse5", yjkse5);
				gridlbalueMap.put("dkse5", dkse5);
				gridlbalueMap.put("jmse5", jmse5);
				gridlbalueMap.put("ybse5", ybse5);
				gridlbalueMap.put("ytse5", ytse5);
				gridlbalueMap.put("bz5", bz5);

				gridlbalueMap.put("jnnsde6", jnnsde6);
				gridlbalueMap.put("jwnsde6", jwnsde6);
				gridlbalueMap.put("hjnsde6", hjnsde6);
				gridlbalueMap.put("ynssde6", ynssde6);
				gridlbalueMap.put("ynse6", ynse6);
				gridlbalueMap.put("yjkse6", yjkse6);
				gridlbalueMap.put("dkse6", dkse6);
				gridlbalueMap.put("jmse6", jmse6);
				gridlbalueMap.put("ybse6", ybse6);
				gridlbalueMap.put("ytse6", ytse6);
				gridlbalueMap.put("bz6", bz6);

				gridlbalueMap.put("jnnsde7", jnnsde7);
				gridlbalueMap.put("jwnsde7", jwnsde7);
				gridlbalueMap.put("hjnsde7", hjnsde7);
				gridlbalueMap.put("ynssde7", ynssde7);
				gridlbalueMap.put("ynse7", ynse7);
				gridlbalueMap.put("yjkse7", yjkse7);
				gridlbalueMap.put("dkse7", dkse7);
				gridlbalueMap.put("jmse7", jmse7);
				gridlbalueMap.put("ybse7", ybse7);
				gridlbalueMap.put("ytse7", ytse7);
				gridlbalueMap.put("bz7", bz7);

				gridlbalueMap.put("jnnsde8", jnnsde8);
				gridlbalueMap.put("jwnsde8", jwnsde8);
				gridlbalueMap.put("hjnsde8", hjnsde8);
				gridlbalueMap.put("ynssde8", ynssde8);
				gridlbalueMap.put("ynse8", ynse8);
				gridlbalueMap.put("yjkse8", yjkse8);
				gridlbalueMap.put("dkse8", dkse8);
				gridlbalueMap.put("jmse8", jmse8);
				gridlbalueMap.put("ybse8", ybse8);
				gridlbalueMap.put("ytse8", ytse8);
				gridlbalueMap.put("bz8", bz8);

				gridlbalueMap.put("jnnsde9", jnnsde9);
				gridlbalueMap.put("jwnsde9", jwnsde9);
				gridlbalueMap.put("hjnsde9", hjnsde9);
				gridlbalueMap.put("ynssde9", ynssde9);
				gridlbalueMap.put("ynse9", ynse9);
				gridlbalueMap.put("yjkse9", yjkse9);
				gridlbalueMap.put("dkse9", dkse9);
				gridlbalueMap.put("jmse9", jmse9);
				gridlbalueMap.put("ybse9", ybse9);
				gridlbalueMap.put("ytse9", ytse9);
				gridlbalueMap.put("bz9", bz9);

				gridlbalueMap.put("jnnsde10", jnnsde10);
				gridlbalueMap.put("jwnsde10", jwnsde10);
				gridlbalueMap.put("hjnsde10", hjnsde10);
				gridlbalueMap.put("bz10", bz10);

				gridlbalueMap.put("jnnsde11", jnnsde11);
				gridlbalueMap.put("jwnsde11", jwnsde11);
				gridlbalueMap.put("hjnsde11", hjnsde11);
				gridlbalueMap.put("ynssde11", ynssde11);
				gridlbalueMap.put("ynse11", ynse11);
				gridlbalueMap.put("yjkse1", yjkse11);
				gridlbalueMap.put("dkse11", dkse11);
				gridlbalueMap.put("jmse11", jmse11);
				gridlbalueMap.put("ybse11", ybse11);
				gridlbalueMap.put("ytse11", ytse11);
				gridlbalueMap.put("bz11", bz11);

				gridlbalueMap.put("jnnsde12", jnnsde12);
				gridlbalueMap.put("jwnsde12", jwnsde12);
				gridlbalueMap.put("hjnsde12", hjnsde12);
				gridlbalueMap.put("ynssde12", ynssde12);
				gridlbalueMap.put("ynse12", ynse12);
				gridlbalueMap.put("yjkse12", yjkse12);
				gridlbalueMap.put("dkse12", dkse12);
				gridlbalueMap.put("jmse12", jmse12);
				gridlbalueMap.put("ybse12", ybse12);
				gridlbalueMap.put("ytse12", ytse12);
				gridlbalueMap.put("bz12", bz12);

				gridlbalueMap.put("jnnsde13", jnnsde13);
				gridlbalueMap.put("jwnsde13", jwnsde13);
				gridlbalueMap.put("hjnsde13", hjnsde13);
				gridlbalueMap.put("ynssde13", ynssde13);
				gridlbalueMap.put("ynse13", ynse13);
				gridlbalueMap.put("yjkse13", yjkse13);
				gridlbalueMap.put("dkse13", dkse13);
				gridlbalueMap.put("jmse13", jmse13);
				gridlbalueMap.put("ybse13", ybse13);
				gridlbalueMap.put("ytse13", ytse13);
				gridlbalueMap.put("bz13", bz13);

				Map<String, Object> gridlbMap = new HashMap<String, Object>();
				gridlbMap.put("sbxxGridlb", gridlbalueMap);
				gridListMap.add(gridlbMap);

				// sbbhead and sbxxGrid sit side by side under fxmtySbb, the single top-level key
				// handed to XmlUtils.toXml.
				Map<String, Object> fxmtysbbdVOMap = new HashMap<String, Object>();
				fxmtysbbdVOMap.put("sbbhead", fxmtysbbdVOHeadMap);
				fxmtysbbdVOMap.put("sbxxGrid", gridListMap);// 所得项目

				Map<String, Object> xmlObjectMap = new HashMap<String, Object>();
				xmlObjectMap.put("fxmtySbb", fxmtysbbdVOMap);
				String xmlObject = XmlUtils.toXml(xmlObjectMap);
				// The serialised form is embedded in an fxmtysbbdVO element whose bbh, xmlbh and
				// xmlmc attributes are the literal text String, after fixed sbxxGrid, jmxxGrid and
				// yjxxGrid fragments with empty children and before a sbSBbcTjqtxxVO block. Only
				// xmlObject and djxh vary between submissions; djxh comes from the nsrdjxx field
				// and toString is called on it directly.
				String s = "<sbxxGrid><sbxxGridlb>" + "<rdpzuuid/></sbxxGridlb></sbxxGrid>"
						+ "<jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid>"
						+ "<yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid>"
						+ "<fxmtysbbdVO bbh=\"String\"" + " xmlbh=\"String\" xmlmc=\"String\">"+xmlObject+"</fxmtysbbdVO>"
						+ "<sbSBbcTjqtxxVO><djxh>"+nsrdjxx.getDjxh().toString()+"</djxh>" + "<zxbztzsuuid/>"
						+ "<qzdbz/><scenceCs/><hyDm/>"
						+ "<xzqhszDm/><jdxzDm/><zgswskfjDm/></sbSBbcTjqtxxVO>";
				// The whole XML string travels as parameter s, next to a fixed tranId value, to
				// service D6666.
				Map<String, Object> reqParams = new HashMap<String, Object>();
				reqParams.put("s",s);
				reqParams.put("tranId", "SWZJ.GSGL.SB.JSWWXTSBXX");


				RemoteServiceInvoker.invokeService("D6666", reqParams, new ServiceResponseHandler(
						mActivity) {

					// Treats the reply as a Map and reads pzxh from its nested SBSaveReturnVO map;
					// a missing pzxh counts as failure, shows an error and re-enables the button
					// so the user can try again.
					@Override
					public void handleResult(Object obj) {
						Map<?, ?> resultMap = (Map<?, ?>) obj;
						Object pzxh = ((Map<?, ?>) resultMap
								.get("SBSaveReturnVO")).get("pzxh");
						if (pzxh == null) {
							AnimDialogHelper.alertErrorMessage(mActivity,
									"申报失败");
							submitButton.setEnabled(true);
							return;
						}
						// On success the user chooses: the first listener opens
						// SkjnJsfNewActivity, the second closes this screen. The button is not
						// re-enabled on this path, so the same declaration cannot be sent twice
						// from here.
						AnimDialogHelper.alertSuccessCancelMessage(mActivity,
								"申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										// pzxh is passed on as a String under yzpzxh_param for the
										// payment screen.
										Bundle b = new Bundle();
										b.putString("yzpzxh_param",
												pzxh.toString());
										mActivity.nextActivity(
												SkjnJsfNewActivity.class, true,
												b);
									}
								}, new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										// Keeps the button off, finishes the hosting activity and
										// then dismisses the dialog.
										submitButton.setEnabled(false);
										mActivity.finish();
										AnimDialogHelper.dismiss();
									}
								});
					}

					// Re-enables the button first so every failure allows a retry. When a raw body
					// exists, the message is read from result.error.message in the JSON and
					// trimmed: split on colons, keep the last segment, drop its final character.
					// For example code:detail:text! splits into code, detail and text!, and
					// substring removes the trailing character to leave text. A message without
					// colons is kept whole apart from its last character.
					@Override
					public void handleError(RemoteServiceInvokeError error,
                                             String originResp) {
						submitButton.setEnabled(true);
						if (originResp != null) {
							Map<?, ?> resultMap = JSONUtils
									.parseMap(originResp);
							Map<?, ?> err = (Map<?, ?>) resultMap.get("result");
							Map<?, ?> e = (Map<?, ?>) err.get("error");
							String errMsg = e.get("message").toString();
							String[] de = errMsg.split(":");
							errMsg = de[de.length - 1];
							errMsg = errMsg.substring(0, errMsg.length() - 1);
							AnimDialogHelper.alertErrorMessage(mActivity,
									errMsg);
						} else {
							// Without a raw body only the progress dialog is dismissed; no message
							// is shown.
							AnimDialogHelper.dismiss();
						}
					}
				});
			}
		} catch (Exception e) {
			// Exceptions thrown while assembling or dispatching the request are only printed; no
			// dialog reports them.
			e.printStackTrace();
		}
	}


	/**
	 * Bound to btn_submit by ViewUtils.inject. The button is disabled right after submitForm
	 * returns, and a disabled Android button delivers no clicks, so further taps do nothing until
	 * a failure path enables it again.
	 */
	@OnClick(value = { R.id.btn_submit })
	public void setClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submitForm();
			submitButton.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the preview request from the same arguments as submitForm but in a different layout:
	 * header values go into formMap, rows 1 to 13 into one map under gridlb and row 14 into a
	 * second map under gridhj, both inside the list stored under grid. The result is serialised
	 * with XmlUtils, paired with a fixed formId and passed to loadPdf. It also loads nsrdjxx,
	 * which submitForm later reads for djxh, and user from GlobalVar.
	 */
	private void buildRequest() {
		// Unlike submitForm, a missing Bundle does not stop the request: the preview is still sent
		// with every value left as an empty string.
		Bundle bundle = getArguments();
		String sdnf = "";
		String nsrxm = "";
		String gjdq = "";
		String sfzzlx = "";
		String sfzzhm = "";
		String rzsgdw = "";
		String rzsgdwswdm = "";
		String rzsgdwsshy = "";
		String zw = "";
		String zy = "";
		String zhts = "";
		String jnyxlxdz = "";
		String jnyxlxdzyb = "";
		String lxdh = "";
		String  jydwnsrsbh= "";
		String  jydwnsrmc= "";
		String nsr = "";
		String dlr = "";
		String slsbswjgmc = "";

		String jnnsde = "";
		String jwnsde = "";
		String hjnsde = "";
		String ynssde = "";
		String ynse = "";
		String yjkse = "";
		String dkse = "";
		String jmse = "";
		String ybse = "";
		String ytse = "";
		String bz = "";

		String jnnsde2 = "";
		String jwnsde2 = "";
		String hjnsde2 = "";
		String ynssde2 = "";
		String ynse2 = "";
		String yjkse2 = "";
		String dkse2 = "";
		String jmse2 = "";
		String ybse2 = "";
		String ytse2 = "";
		String bz2 = "";

		String jnnsde3 = "";
		String jwnsde3 = "";
		String hjnsde3 = "";
		String ynssde3 = "";
		String ynse3 = "";
		String yjkse3 = "";
		String dkse3 = "";
		String jmse3 = "";
		String ybse3 = "";
		String ytse3 = "";
		String bz3 = "";

		String jnnsde4 = "";
		String jwnsde4 = "";
		String hjnsde4 = "";
		String ynssde4 = "";
		String ynse4 = "";
		String yjkse4 = "";
		String dkse4 = "";
		String jmse4 = "";
		String ybse4 = "";
		String ytse4 = "";
		String bz4 = "";

		String jnnsde5 = "";
		String jwnsde5 = "";
		String hjnsde5 = "";
		String ynssde5 = "";
		String ynse5 = "";
		String yjkse5 = "";
		String dkse5 = "";
		String jmse5 = "";
		String ybse5 = "";
		String ytse5 = "";
		String bz5 = "";

		String jnnsde6 = "";
		String jwnsde6 = "";
		String hjnsde6 = "";
		String ynssde6 = "";
		String ynse6 = "";
		String yjkse6 = "";
		String dkse6 = "";
		String jmse6 = "";
		String ybse6 = "";
		String ytse6 = "";
		String bz6 = "";

		String jnnsde7 = "";
		String jwnsde7 = "";
		String hjnsde7 = "";
		String ynssde7 = "";
		String ynse7 = "";
		String yjkse7 = "";
		String dkse7 = "";
		String jmse7 = "";
		String ybse7 = "";
		String ytse7 = "";
		String bz7 = "";

		String jnnsde8 = "";
		String jwnsde8 = "";
		String hjnsde8 = "";
		String ynssde8 = "";
		String ynse8 = "";
		String yjkse8 = "";
		String dkse8 = "";
		String jmse8 = "";
		String ybse8 = "";
		String ytse8 = "";
		String bz8 = "";

		String jnnsde9 = "";
		String jwnsde9 = "";
		String hjnsde9 = "";
		String ynssde9 = "";
		String ynse9 = "";
		String yjkse9 = "";
		String dkse9 = "";
		String jmse9 = "";
		String ybse9 = "";
		String ytse9 = "";
		String bz9 = "";

		String jnnsde10 = "";
		String jwnsde10 = "";
		String hjnsde10 = "";
		String bz10 = "";

		String jnnsde11 = "";
		String jwnsde11 = "";
		String hjnsde11 = "";
		String ynssde11 = "";
		String ynse11 = "";
		String yjkse11 = "";
		String dkse11 = "";
		String jmse11 = "";
		String ybse11 = "";
		String ytse11 = "";
		String bz11 = "";

		String jnnsde12 = "";
		String jwnsde12 = "";
		String hjnsde12 = "";
		String ynssde12 = "";
		String ynse12 = "";
		String yjkse12 = "";
		String dkse12 = "";
		String jmse12 = "";
		String ybse12 = "";
		String ytse12 = "";
		String bz12 = "";

		String jnnsde13 = "";
		String jwnsde13 = "";
		String hjnsde13 = "";
		String ynssde13 = "";
		String ynse13 = "";
		String yjkse13= "";
		String dkse13= "";
		String jmse13= "";
		String ybse13= "";
		String ytse13= "";
		String bz13= "";

		// Row 14 is read here because the preview sends it as its own gridhj entry.
		String jnnsde14= "";
		String jwnsde14= "";
		String hjnsde14= "";
		String ynssde14= "";
		String ynse14= "";
		String yjkse14= "";
		String dkse14= "";
		String jmse14= "";
		String ybse14= "";
		String ytse14= "";
		String bz14= "";

		if (bundle != null) {
			sdnf = bundle.getString("sdnf");
			nsrxm =bundle.getString("nsrxm");
			gjdq =bundle.getString("gjdq");
			sfzzlx =bundle.getString("sfzzlx");
			sfzzhm =bundle.getString("sfzzhm");
			rzsgdw = bundle.getString("rzsgdw");
			rzsgdwswdm =bundle.getString("rzsgdwswdm");
			rzsgdwsshy =bundle.getString("rzsgdwsshy");
			zw =bundle.getString("zw");
			zy =bundle.getString("zy");
			zhts =bundle.getString("zhts");
			jnyxlxdz =bundle.getString("jnyxlxdz");
			jnyxlxdzyb = bundle.getString("jnyxlxdzyb");
			lxdh = bundle.getString("lxdh");
			jydwnsrsbh =bundle.getString("jydwnsrsbh");
			jydwnsrmc =bundle.getString("jydwnsrmc");
			nsr =bundle.getString("nsr");
			dlr =bundle.getString("dlr");
			slsbswjgmc =bundle.getString("slsbswjgmc");
			jnnsde = bundle.getString("jnnsde");
			jwnsde =bundle.getString("jwnsde");
			hjnsde =bundle.getString("hjnsde");
			ynssde =bundle.getString("ynssde");
			ynse =bundle.getString("ynse");
			yjkse = bundle.getString("yjkse");
			dkse = bundle.getString("dkse");
			jmse =bundle.getString("jmse");
			ybse =bundle.getString("ybse");
			ytse =bundle.getString("ytse");
			bz = bundle.getString("bz");

			jnnsde2 = bundle.getString("jnnsde2");
			jwnsde2 =bundle.getString("jwnsde2");
			hjnsde2 =bundle.getString("hjnsde2");
			ynssde2 =bundle.getString("ynssde2");
			ynse2 = bundle.getString("ynse2");
			yjkse2 = bundle.getString("yjkse2");
			dkse2 = bundle.getString("dkse2");
			jmse2 =bundle.getString("jmse2");
			ybse2=bundle.getString("ybse2");
			ytse2=bundle.getString("ytse2");
			bz2 = bundle.getString("bz2");

			jnnsde3 = bundle.getString("jnnsde3");
			jwnsde3 =bundle.getString("jwnsde3");
			hjnsde3 =bundle.getString("hjnsde3");
			ynssde3 =bundle.getString("ynssde3");
			ynse3 = bundle.getString("ynse3");
			yjkse3 = bundle.getString("yjkse3");
			dkse3 = bundle.getString("dkse3");
			jmse3 =bundle.getString("jmse3");
			ybse3=bundle.getString("ybse3");
			ytse3=bundle.getString("ytse3");
			bz3 = bundle.getString("bz3");

			jnnsde4 = bundle.getString("jnnsde4");
			jwnsde4 =bundle.getString("jwnsde4");
			hjnsde4 =bundle.getString("hjnsde4");
			ynssde4 =bundle.getString("ynssde4");
			ynse4 = bundle.getString("ynse4");
			yjkse4 = bundle.getString("yjkse4");
			dkse4 = bundle.getString("dkse4");
			jmse4 =bundle.getString("jmse4");
			ybse4= bundle.getString("ybse4");
			ytse4= bundle.getString("ytse4");
			bz4 = bundle.getString("bz4");

			jnnsde5 = bundle.getString("jnnsde5");
			jwnsde5 =bundle.getString("jwnsde5");
			hjnsde5 =bundle.getString("hjnsde5");
			ynssde5 =bundle.getString("ynssde5");
			ynse5 = bundle.getString("ynse5");
			yjkse5 = bundle.getString("yjkse5");
			dkse5 = bundle.getString("dkse5");
			jmse5 =bundle.getString("jmse5");
			ybse5= bundle.getString("ybse5");
			ytse5= bundle.getString("ytse5");
			bz5 = bundle.getString("bz5");

			jnnsde6 = bundle.getString("jnnsde6");
			jwnsde6 =bundle.getString("jwnsde6");
			hjnsde6 =bundle.getString("hjnsde6");
			ynssde6 =bundle.getString("ynssde6");
			ynse6 = bundle.getString("ynse6");
			yjkse6 = bundle.getString("yjkse6");
			dkse6 = bundle.getString("dkse6");
			jmse6 =bundle.getString("jmse6");
			ybse6= bundle.getString("ybse6");
			ytse6= bundle.getString("ytse6");
			bz6 = bundle.getString("bz6");

			jnnsde7 = bundle.getString("jnnsde7");
			jwnsde7 =bundle.getString("jwnsde7");
			hjnsde7 =bundle.getString("hjnsde7");
			ynssde7=bundle.getString("ynssde7");
			ynse7= bundle.getString("ynse7");
			yjkse7= bundle.getString("yjkse7");
			dkse7= bundle.getString("dkse7");
			jmse7=bundle.getString("jmse7");
			ybse7= bundle.getString("ybse7");
			ytse7= bundle.getString("ytse7");
			bz7 = bundle.getString("bz7");

			jnnsde8 = bundle.getString("jnnsde8");
			jwnsde8 =bundle.getString("jwnsde8");
			hjnsde8 =bundle.getString("hjnsde8");
			ynssde8 =bundle.getString("ynssde8");
			ynse8 = bundle.getString("ynse8");
			yjkse8 = bundle.getString("yjkse8");
			dkse8 = bundle.getString("dkse8");
			jmse8 =bundle.getString("jmse8");
			ybse8 = bundle.getString("ybse8");
			ytse8 = bundle.getString("ytse8");
			bz8 = bundle.getString("bz8");

			jnnsde9 = bundle.getString("jnnsde9");
			jwnsde9 =bundle.getString("jwnsde9");
			hjnsde9 =bundle.getString("hjnsde9");
			ynssde9 =bundle.getString("ynssde9");
			ynse9 = bundle.getString("ynse9");
			yjkse9 = bundle.getString("yjkse9");
			dkse9 = bundle.getString("dkse9");
			jmse9 =bundle.getString("jmse9");
			ybse9= bundle.getString("ybse9");
			ytse9= bundle.getString("ytse9");
			bz9 = bundle.getString("bz9");

			jnnsde10 = bundle.getString("jnnsde10");
			jwnsde10 =bundle.getString("jwnsde10");
			hjnsde10 =bundle.getString("hjnsde10");
			bz10 = bundle.getString("bz10");

			jnnsde11 = bundle.getString("jnnsde11");
			jwnsde11 =bundle.getString("jwnsde11");
			hjnsde11 =bundle.getString("hjnsde11");
			ynssde11 =bundle.getString("ynssde11");
			ynse11 = bundle.getString("ynse11");
			yjkse11 = bundle.getString("yjkse11");
			dkse11 = bundle.getString("dkse11");
			jmse11 =bundle.getString("jmse11");
			ybse11= bundle.getString("ybse11");
			ytse11= bundle.getString("ytse11");
			bz11 = bundle.getString("bz11");

			jnnsde12 = bundle.getString("jnnsde12");
			jwnsde12 =bundle.getString("jwnsde12");
			hjnsde12 =bundle.getString("hjnsde12");
			ynssde12 = bundle.getString("ynssde12");
			ynse12 = bundle.getString("ynse12");
			yjkse12= bundle.getString("yjkse12");
			dkse12=bundle.getString("dkse12");
			jmse12=bundle.getString("jmse12");
			ybse12=bundle.getString("ybse12");
			ytse12=bundle.getString("ytse12");
			bz12=bundle.getString("bz12");

			jnnsde13 = bundle.getString("jnnsde13");
			jwnsde13 =bundle.getString("jwnsde13");
			hjnsde13 =bundle.getString("hjnsde13");
			ynssde13 =bundle.getString("ynssde13");
			ynse13 = bundle.getString("ynse13");
			yjkse13 = bundle.getString("yjkse13");
			dkse13 = bundle.getString("dkse13");
			jmse13 =bundle.getString("jmse13");
			ybse13= bundle.getString("ybse13");
			ytse13= bundle.getString("ytse13");
			bz13 = bundle.getString("bz13");

			jnnsde14 = bundle.getString("jnnsde14");
			jwnsde14 =bundle.getString("jwnsde14");
			hjnsde14 =bundle.getString("hjnsde14");
			ynssde14 = bundle.getString("ynssde14");
			ynse14 = bundle.getString("ynse14");
			yjkse14= bundle.getString("yjkse14");
			dkse14=bundle.getString("dkse14");
			jmse14=bundle.getString("jmse14");
			ybse14=bundle.getString("ybse14");
			ytse14=bundle.getString("ytse14");
			bz14=bundle.getString("bz14");

		}
		// Read just before the preview request is sent and kept in the field for the later
		// submission.
		nsrdjxx = GlobalVar.getInstance()
				.getNsrdjxx();
		user = GlobalVar.getInstance().getCurrentUser();

		Map<String, Object> formMap = new HashMap<String, Object>();
		formMap.put("sdnf", sdnf);// 所得年份
		// Both date fields take serverTime, which fetchServerTime's callback stored immediately
		// before calling this method.
		formMap.put("tbrq", serverTime + "");// 填表日期
		formMap.put("nsrxm", nsrxm);// 纳税人姓名
		formMap.put("gjdq", gjdq);// 国籍地区
		formMap.put("sfzzlx",sfzzlx);// 身份证种类
		formMap.put("sfzzhm",sfzzhm);// 身份证号码
		formMap.put("rzsgdw", rzsgdw);// 任职受雇单位
		formMap.put("rzsgdwswdm", rzsgdwswdm);// 任职受雇单位税务代码
		formMap.put("rzsgdwsshy",rzsgdwsshy);// 任职受雇单位所属行业
		formMap.put("zw", zw);// 职务
		formMap.put("zy", zy);// 专业
		formMap.put("zhts", zhts);// 在华天数
		formMap.put("jnyxlxdz", jnyxlxdz);// 境内有效联系地址
		formMap.put("jnyxlxdzyb", jnyxlxdzyb);// 境内有效联系地址邮编
		formMap.put("lxdh",lxdh);// 联系电话
		formMap.put("jydwnsrsbh", jydwnsrsbh);
		formMap.put("jydwnsrmc", jydwnsrmc);
		formMap.put("slsbswjgmc", slsbswjgmc);// 申报受理税务机关名称
		formMap.put("swjgslr", "");// 税务机关受理人
		formMap.put("dlr", dlr);// 代理人
		formMap.put("nsr", nsr);// 纳税人
		formMap.put("swjgslsj", serverTime + "");// 税务机关受理日期

		List<Map<String, Object>> grid = new ArrayList<Map<String, Object>>();

		// keys and values are parallel arrays: index k of one names index k of the other, so any
		// entry added, removed or moved in one must be matched in the other. Both hold 136
		// entries, nine rows of eleven, row 10 with four, then three rows of eleven; for example
		// jnnsde11 sits at index 103, which is 99 plus 4. Trailing commas in an array initialiser
		// add no element.
		String[] keys = {"jnnsde","jwnsde","hjnsde","ynssde","ynse","yjkse","dkse","jmse","ybse","ytse","bz",
				"jnnsde2","jwnsde2","hjnsde2","ynssde2","ynse2","yjkse2","dkse2","jmse2","ybse2","ytse2","bz2",
				"jnnsde3","jwnsde3","hjnsde3","ynssde3","ynse3","yjkse3","dkse3","jmse3","ybse3","ytse3","bz3",
				"jnnsde4","jwnsde4","hjnsde4","ynssde4","ynse4","yjkse4","dkse4","jmse4","ybse4","ytse4","bz4",
				"jnnsde5","jwnsde5","hjnsde5","ynssde5","ynse5","yjkse5","dkse5","jmse5","ybse5","ytse5","bz5",
				"jnnsde6","jwnsde6","hjnsde6","ynssde6","ynse6","yjkse6","dkse6","jmse6","ybse6","ytse6","bz6",
				"jnnsde7","jwnsde7","hjnsde7","ynssde7","ynse7","yjkse7","dkse7","jmse7","ybse7","ytse7","bz7",
				"jnnsde8","jwnsde8","hjnsde8","ynssde8","ynse8","yjkse8","dkse8","jmse8","ybse8","ytse8","bz8",
				"jnnsde9","jwnsde9","hjnsde9","ynssde9","ynse9","yjkse9","dkse9","jmse9","ybse9","ytse9","bz9",
				"jnnsde10","jwnsde10","hjnsde10","bz10",
				"jnnsde11","jwnsde11","hjnsde11","ynssde11","ynse11","yjkse1","dkse11","jmse11","ybse11","ytse11","bz11",
				"jnnsde12","jwnsde12","hjnsde12","ynssde12","ynse12","yjkse12","dkse12","jmse12","ybse12","ytse12","bz12",
				"jnnsde13","jwnsde13","hjnsde13","ynssde13","ynse13","yjkse13","dkse13","jmse13","ybse13","ytse13","bz13",
				};
		// Values come from the locals filled above, so any key missing from the Bundle appears
		// here as null.
		String values[] = {jnnsde,jwnsde,hjnsde,ynssde,ynse,yjkse,dkse,jmse,ybse,ytse,bz,
				jnnsde2,jwnsde2,hjnsde2,ynssde2,ynse2,yjkse2,dkse2,jmse2,ybse2,ytse2,bz2,
				jnnsde3,jwnsde3,hjnsde3,ynssde3,ynse3,yjkse3,dkse3,jmse3,ybse3,ytse3,bz3,
				jnnsde4,jwnsde4,hjnsde4,ynssde4,ynse4,yjkse4,dkse4,jmse4,ybse4,ytse4,bz4,
				jnnsde5,jwnsde5,hjnsde5,ynssde5,ynse5,yjkse5,dkse5,jmse5,ybse5,ytse5,bz5,
				jnnsde6,jwnsde6,hjnsde6,ynssde6,ynse6,yjkse6,dkse6,jmse6,ybse6,ytse6,bz6,
				jnnsde7,jwnsde7,hjnsde7,ynssde7,ynse7,yjkse7,dkse7,jmse7,ybse7,ytse7,bz7,
				jnnsde8,jwnsde8,hjnsde8,ynssde8,ynse8,yjkse8,dkse8,jmse8,ybse8,ytse8,bz8,
				jnnsde9,jwnsde9,hjnsde9,ynssde9,ynse9,yjkse9,dkse9,jmse9,ybse9,ytse9,bz9,
				jnnsde10,jwnsde10,hjnsde10,bz10,
				jnnsde11,jwnsde11,hjnsde11,ynssde11,ynse11,yjkse11,dkse11,jmse11,ybse11,ytse11,bz11,
				jnnsde12,jwnsde12,hjnsde12,ynssde12,ynse12,yjkse12,dkse12,jmse12,ybse12,ytse12,bz12,
				jnnsde13,jwnsde13,hjnsde13,ynssde13,ynse13,yjkse13,dkse13,jmse13,ybse13,ytse13,bz13,
				};

		Map<String, Object> gridMap = new HashMap<String, Object>();
		// The loop runs over keys.length, so values must be at least as long; a shorter array
		// would throw ArrayIndexOutOfBoundsException.
		for (int k = 0; k < keys.length; k++) {
			gridMap.put(keys[k], values[k]);
		}
		// The detail map becomes the first list element under gridlb; the row 14 map follows as
		// the second.
		Map<String, Object> gridlbMap = new HashMap<String, Object>();
		gridlbMap.put("gridlb", gridMap);
		grid.add(gridlbMap);

		Map<String,Object> gridMap2 = new HashMap<String, Object>();//将合计数据放到表格中
		gridMap2.put("jnnsde14", jnnsde14);
		gridMap2.put("jwnsde14", jwnsde14);
		gridMap2.put("hjnsde14", hjnsde14);
		gridMap2.put("ynssde14", ynssde14);
		gridMap2.put("ynse14", ynse14);
		gridMap2.put("yjkse14", yjkse14);
		gridMap2.put("dkse14", dkse14);
		gridMap2.put("jmse14", jmse14);
		gridMap2.put("ybse14", ybse14);
		gridMap2.put("ytse14", ytse14);
		gridMap2.put("bz14", bz14);
		Map<String,Object> gridhjlbMap = new HashMap<String, Object>();

		// gridhj keeps row 14 apart from the other rows rather than mixing it into gridMap.
		gridhjlbMap.put("gridhj",gridMap2);
		grid.add(gridhjlbMap);

		// form and grid are the two top-level keys handed to XmlUtils.toXml.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("form", formMap);// 基础信息
		m.put("grid", grid);// 所得项目

		Map<String, Object> map = new HashMap<String, Object>();
		// formId is a fixed string sent alongside the serialised XML, which travels under params.
		map.put("formId", "GRSDSNSSBB12W2017620001");
		map.put("params", XmlUtils.toXml(m));
		loadPdf(map);

	}

	/**
	 * Sends the preview request to service D1004. On success the reply object goes to
	 * PbUtils.showPdfReaderInLayout with pdfFileName and pdfLayout, then the submit button is
	 * enabled and the progress dialog opened by fetchServerTime is dismissed. On error the base
	 * handler runs first and the button is still enabled, so a failed preview leaves submission
	 * available.
	 */
	private void loadPdf(Map<String, Object> map) {
		RemoteServiceInvoker.invokeService("D1004", map, new ServiceResponseHandler(
				mActivity) {
			@SuppressLint("WrongCall")
			@Override
			public void handleResult(Object obj) {
				PbUtils.showPdfReaderInLayout(obj, 2, pdfFileName,
						mActivity,pdfLayout);
				// Enabling only after the document is handed to PbUtils keeps submission closed
				// until the preview has been shown.
				submitButton.setEnabled(true);
				AnimDialogHelper.dismiss();
			}

			@Override
			public void handleError(RemoteServiceInvokeError error,
                                     String originResp) {
				super.handleError(error, originResp);
				submitButton.setEnabled(true);
			}
		});
	}

	/**
	 * Starts the chain: disables submit, shows the loading dialog, then asks
	 * DateUtils.getServerDate for the time. No request is built until that callback delivers a
	 * value.
	 */
	private void fetchServerTime() {
		submitButton.setEnabled(false);
		AnimDialogHelper.alertProgressMessage(mActivity,
				"PDF加载中");
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverTime) {
				// The qualified this is needed because the callback parameter has the same name as
				// the field; the stored value is then used by buildRequest on the next line.
				Grsd12ysgssbYLFragment.this.serverTime = serverTime;
				buildRequest();
			}
		});
	}

}
