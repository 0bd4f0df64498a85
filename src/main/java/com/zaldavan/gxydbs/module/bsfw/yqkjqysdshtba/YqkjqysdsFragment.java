/*
 * Drives a withholding-tax contract filing screen. It first queries the taxpayer's withholding
 * registration, then a second check, then redraws the page from a saved record if one exists. The
 * record is split into three sub-sections, each opened in its own child fragment. Its data is
 * shared with the host activity's three lists and with static completion flags on those fragments.
 * Submitting turns that shared data into two XML strings and hands them to a PDF preview fragment.
 * onHiddenChanged restores section status when the page is shown again, and onDestroy clears all
 * shared state.
 */
package com.zaldavan.gxydbs.module.bsfw.yqkjqysdshtba;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Section state lives outside this class: in the host activity's kjrywxxList, fjmqyxxList and
 * htxxList, and in the static isKjywrxx, isFjmqyxx and isHtxx flags, where 2 means the section is
 * done.
 */
public class YqkjqysdsFragment extends BaseFragment {

	@ViewInject(R.id.tv_yqkj_kjywrxx)
	private TextView kjywrxxView;
	@ViewInject(R.id.tv_yqkj_fjmqyxx)
	private TextView fjmqyxxView;
	@ViewInject(R.id.tv_yqkj_htxx)
	private TextView htxxView;
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcView;
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhView;
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqView;

	/**
	 * Host activity, set in createViewImpl only when the intent has extras; onDmLoaded, both XML
	 * builders and onDestroy dereference it.
	 */
	private YqkjqysdsActivity activity;
	/**
	 * Map parsed from the saved-record lookup; it stays null for a new filing, which makes
	 * refreshView show every section as not done.
	 */
	private Map<String, Object> formData;
	/**
	 * These four arrays run in parallel by index: code table, source field, target code field and
	 * label field for one dictionary lookup.
	 */
	private String[] dmCodeKeys;
	private String[] dmFieldNames;
	private String[] dmTargetNames;
	private String[] dmLabelNames;
	/**
	 * Read once when the fragment is constructed, so later changes to the global taxpayer object
	 * are not seen here.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Holds the last result of the acceptance check.
	 */
	Boolean jkPassed = false;
	/**
	 * Filing id: taken from the intent when reopening a saved filing, otherwise a fresh UUID. It
	 * is reused as lcslid, as sxid and as the zip file name in the save XML.
	 */
	private String sxid = "";
	/**
	 * Both process codes are passed to the acceptance check and also copied into the preview
	 * bundle and the save XML.
	 */
	private String slswsxDm = "SLSXA061012004";
	private String lcswsxDm = "LCSXA061012001";
	private String dzbzdszlDm = "BDA0610193";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_yqkjqysds, container, false);
		ViewUtils.inject(this, view);
		// The progress dialog opened here is dismissed by the request callbacks, including on
		// error and on a null registration result.
		AnimDialogHelper.alertProgressMessage(getContext());
		if (mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			setTitle(bundle.getString("title"));
			// With an sxid, the registration check and the saved-record load are both started, so
			// refreshView can run twice: once from loadSxData and once after the check passes.
			if (bundle.containsKey("sxid")) {
				sxid = bundle.getString("sxid");
				checkDeductionRecord();
				loadSxData(sxid);
			} else {
				checkDeductionRecord();
				sxid = PbUtils.generateUuid();
			}

			activity = (YqkjqysdsActivity) getActivity();
		}

		return view;
	}

	/**
	 * 查询纳税人的扣缴税款登记信息，已登记则继续校验
	 */
	private void checkDeductionRecord() {

		// djxh is escaped as XML text before it is wrapped in the element the remote service reads
		// as its parameter string.
		String s = "<djxh>" + escapeXml(nsrdjxx.getDjxh()) + "</djxh>";

		Map<String, Object> params = new HashMap<>();
		params.put("s", s);
		params.put("tranId", "SWZJ.HXZG.DJ.CXNSRKJSKDJXXBYDJXH");
		// The remote call is routed through the shared entry point "D6666"; tranId selects which
		// backend transaction actually runs.
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				// A null result only closes the dialog; neither the check nor the toast happens.
				if (result != null) {
					// Serialising to JSON and parsing it again gives a plain map, whatever
					// concrete map type the handler returned.
					Map json = JSONUtils.parseMap(JSONUtils.toJson((Map) result));
					// The mere presence of the grid key counts as registered; its contents are not
					// inspected.
					if (json.get("kjnrjszGrid") != null) {
						runJkCheck();
					} else {
						YqkjqysdsFragment.this.toast("\u8be5\u7eb3\u7a0e\u4eba\u672a\u505a\u4ee3\u6263\u4ee3\u7f34\u767b\u8bb0");
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
				AnimDialogHelper.dismiss();
			}
		});
	}

	/**
	 * 受理校验，通过后刷新页面
	 */
	private void runJkCheck() {
		// Passes the taxpayer id together with both process codes. A failed check leaves the page
		// as first drawn, so saved data is still shown only if loadSxData already refreshed it.
		TysljkUtils.queryTysljk(getActivity(), nsrdjxx.getDjxh(), lcswsxDm, slswsxDm,
				new TysljkUtils.onJkResultListener() {
					@Override
					public void onResult(boolean results) {
						jkPassed = results;
						if (results) {
							refreshView();
						}
					}
				});
	}

	/***
	 * 加载表单数据
	 */
	private void loadSxData(String sxid) {
		Map<String, Object> ps = new HashMap<>();
		// sxid is escaped before it is placed inside the request element.
		ps.put("s", "<sxid>" + escapeXml(sxid) + "</sxid>");
		ps.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", ps, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				// The same JSON round trip as the registration check; the parsed map goes straight
				// into setFormData.
				Map<String, Object> r = JSONUtils.parseMap(JSONUtils.toJson((Map) result));
				setFormData(r);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
			}
		});
	}

	/**
	 * 设置表单数据
	 *
	 * @param r
	 */
	private void setFormData(Map<String, Object> r) {
		// Storing the map before refreshView is required, because refreshView chooses between the
		// saved-data path and the not-done path by testing formData for null.
		formData = r;
		refreshView();
	}

	/**
	 * 刷新页面数据
	 */
	private void refreshView() {
		// Name and id come from the global taxpayer record, not from the saved filing.
		nsrmcView.setText(nsrdjxx.getNsrmc());

		nsrsbhView.setText(nsrdjxx.getNsrsbh());

		// The application date is filled in asynchronously from server time. Both XML builders
		// later read it back from sqrqView, so its text is whatever had arrived by submit time.
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {
				sqrqView.setText(time);
			}
		});
		// The saved record is nested as DzswjYspXmlsjbVO → yspzXmlsj → kjqysdshtbadjbFormVO, and
		// each level is cast without a null check.
		if (formData != null) {
			Map<String, Object> dzswjSpxxMap = (Map<String, Object>) formData.get("DzswjYspXmlsjbVO");
			Map<String, Object> yspzXmlsjMap = (Map<String, Object>) dzswjSpxxMap.get("yspzXmlsj");
			Map<String, Object> zwdataMap = (Map<String, Object>) yspzXmlsjMap.get("kjqysdshtbadjbFormVO");
			// The dictionary translator works on a list, so the single form record is wrapped as a
			// one-element list.
			final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(zwdataMap);
			// Index 0, for example, pairs table dm_gy_gjhdq and field gjhdqszDm with label key
			// GJHDQSZMc, which buildFormXml later reads as the country name.
			dmCodeKeys = new String[]{"dm_gy_gjhdq", "DM_GY_HB", "dm_sb_qysdssdlx ", "dm_gy_ssxdsdlx "};// 代码
			dmFieldNames = new String[]{"gjhdqszDm", "htbz", "zfxmmc", "ssxdsdlxDm"};
			dmTargetNames = new String[]{"GJHDQSZ_Dm", "HBSZ_DM", "QYSDSSDLX_DM", "SSXDSDLX_DM"};
			dmLabelNames = new String[]{"GJHDQSZMc", "HBSZMc", "QYSDSSDLXMC", "SSXDSDLXMC"};
			// onFinish ignores the map it receives and passes the same list object on to
			// onDmLoaded, so the translated labels must already be on that list's record.
			DMUtils.translateDictFields(getActivity(),
					dmCodeKeys, dmFieldNames, dmTargetNames, dmLabelNames, list, new DMUtils.OnDmFinishListener() {
						@Override
						public void onFinish(Map<String, Object> map) {
							// The dialog is closed both here and inside onDmLoaded.
							onDmLoaded(list);
							AnimDialogHelper.dismiss();

						}

						@Override
						public void onFail(RemoteServiceInvokeError error, String errorMsg) {
							AnimDialogHelper.dismiss();
						}
					}
			);
		} else {
			// No saved record: each of the three sections gets the same status text in colour T1,
			// the state onHiddenChanged also uses for a flag other than 2.
			kjywrxxView.setText("\u672a\u5b8c\u6210");
			kjywrxxView.setTextColor(getResources().getColor(R.color.T1));
			fjmqyxxView.setText("\u672a\u5b8c\u6210");
			fjmqyxxView.setTextColor(getResources().getColor(R.color.T1));
			htxxView.setText("\u672a\u5b8c\u6210");
			htxxView.setTextColor(getResources().getColor(R.color.T1));

		}
	}

	/**
	 * 页面数据字典的处理
	 *
	 * @param list
	 */
	private void onDmLoaded(List<Map<String, Object>> list) {
		Map<String, Object> DMMap = new HashMap<>();
		// The empty HashMap made on the line above is replaced at once by the translated record.
		DMMap = list.get(0);
		// The same map instance goes into all three lists, so the three sections start from, and
		// edit, one shared record. Each call appends, so repeated refreshes add entries while the
		// builders read only index 0.
		activity.kjrywxxList.add((Map) DMMap);
		activity.fjmqyxxList.add((Map) DMMap);
		activity.htxxList.add((Map) DMMap);

		kjywrxxView.setText("\u5df2\u5b8c\u6210");
		kjywrxxView.setTextColor(getResources().getColor(R.color.T5));
		fjmqyxxView.setText("\u5df2\u5b8c\u6210");
		fjmqyxxView.setTextColor(getResources().getColor(R.color.T5));
		htxxView.setText("\u5df2\u5b8c\u6210");
		htxxView.setTextColor(getResources().getColor(R.color.T5));
		// Setting all three flags to 2 makes onHiddenChanged show every section as done when this
		// page becomes visible again.
		HtxxFragment.isHtxx = 2;
		KjywrxxFragment.isKjywrxx = 2;
		FjmqyxxFragment.isFjmqyxx = 2;
		AnimDialogHelper.dismiss();
	}

	@OnClick({R.id.ll_yqkj_kjywrxx, R.id.ll_yqkj_fjmqyxx,
			R.id.ll_yqkj_htxx, R.id.btn_yqkjqysds_scsqb})
	public void onBtnClick(View view) throws ParseException {
		// The three rows each open a new child fragment for one section; only the button builds
		// and submits the filing.
		switch (view.getId()) {
			case R.id.ll_yqkj_kjywrxx:

				nextFragment(new KjywrxxFragment());
				break;
			case R.id.ll_yqkj_fjmqyxx:
				nextFragment(new FjmqyxxFragment());
				break;
			case R.id.ll_yqkj_htxx:
				nextFragment(new HtxxFragment());
				break;
			// submitForm needs all three activity lists to be non-empty, because both builders
			// call get(0).
			case R.id.btn_yqkjqysds_scsqb:
				submitForm();
				break;
			default:
				break;
		}
	}

	/**
	 * 生成申请表并进入预览页面
	 *
	 * @throws ParseException
	 */
	private void submitForm() throws ParseException {

		// The preview fragment receives everything through this bundle: the id, both process
		// codes, the date, the form XML as "ysqpdf", the save XML and fixed form metadata.
		Bundle data = new Bundle();
		data.putString("sxid", sxid);
		data.putString("slswsx_dm", slswsxDm);
		data.putString("lcswsx_dm", lcswsxDm);
		data.putString("sqrq", sqrqView.getText().toString());
		// buildFormXml runs before buildSaveXml; both read the same shared records and the same
		// date text.
		data.putString("ysqpdf", buildFormXml());
		data.putString("formid", "061012001");
		data.putString("sxbt", "\u6e90\u6cc9\u6263\u7f34\u4f01\u4e1a\u6240\u5f97\u7a0e\u5408\u540c\u5907\u6848");
		data.putString("dzbzdszlDm", dzbzdszlDm);
		data.putString("saveyqkjqysds", buildSaveXml());
		nextFragment(new YqkjqysdsPDfFragment(), data);
	}

	/**
	 * 构建生成PDF所需的xml
	 */
	private String buildFormXml() throws ParseException {
		// The three lists are expected to hold the same map (see onDmLoaded). Each value is cast
		// to String, so a non-String entry would throw ClassCastException.
		Map<String, String> kjywglzxxMap = activity.kjrywxxList.get(0);
		Map<String, String> cbywglzxxMap = activity.fjmqyxxList.get(0);
		Map<String, String> jyqjjlbxxMap = activity.htxxList.get(0);

		// Builds a flat form document from the display labels that the dictionary step added, such
		// as GJHDQSZMc and HBSZMc, not from the raw codes.
		StringBuffer sb = new StringBuffer("<form>");
		sb.append("<bh>").append("</bh>");
		// The date shown on screen is used both as the fill-in date and, further down, as the
		// acceptance date.
		sb.append("<tbrq>").append(escapeXml(sqrqView.getText().toString())).append("</tbrq>");
		sb.append("<kjywrsbh>").append(escapeXml((String) kjywglzxxMap.get("kjywrsbh"))).append("</kjywrsbh>");
		sb.append("<mc>").append(escapeXml((String) kjywglzxxMap.get("kjywrmc"))).append("</mc>");
		sb.append("<ywmc>").append(escapeXml((String) kjywglzxxMap.get("kjywrywmc"))).append("</ywmc>");
		sb.append("<zcdz>").append(escapeXml((String) kjywglzxxMap.get("kjywrzcdz"))).append("</zcdz>");
		sb.append("<yzbm>").append(escapeXml((String) kjywglzxxMap.get("kjywryzbm"))).append("</yzbm>");
		sb.append("<cwfzr>").append(escapeXml((String) kjywglzxxMap.get("kjywrcwfzrxm"))).append("</cwfzr>");
		sb.append("<lxr>").append(escapeXml((String) kjywglzxxMap.get("kjywrlxrxm"))).append("</lxr>");
		sb.append("<dh>").append(escapeXml((String) kjywglzxxMap.get("kjywrlxdh"))).append("</dh>");
		sb.append("<cz>").append(escapeXml((String) kjywglzxxMap.get("kjywrcz"))).append("</cz>");
		sb.append("<fjmqynsrsbh>").append(escapeXml((String) cbywglzxxMap.get("fjmnsrsbh"))).append("</fjmqynsrsbh>");
		sb.append("<zwmc>").append(escapeXml((String) cbywglzxxMap.get("fjmqyzwmc"))).append("</zwmc>");
		sb.append("<fjmywmc>").append(escapeXml((String) cbywglzxxMap.get("fjmqyywmc"))).append("</fjmywmc>");
		// Country, currency and the two income types use the translated label fields, while
		// buildSaveXml sends the matching code fields such as gjhdqszDm and htbz.
		sb.append("<gj>").append(escapeXml((String) cbywglzxxMap.get("GJHDQSZMc"))).append("</gj>");
		sb.append("<zqjmgnsrzwmc>").append(escapeXml((String) cbywglzxxMap.get("zqjmgnsrzwmc"))).append("</zqjmgnsrzwmc>");
		sb.append("<zqjmgnsrywmc>").append(escapeXml((String) cbywglzxxMap.get("zqjmgnsrywmc"))).append("</zqjmgnsrywmc>");
		sb.append("<zqjmgdzzw>").append(escapeXml((String) cbywglzxxMap.get("fjmqyzqjmgzwdz"))).append("</zqjmgdzzw>");
		sb.append("<zqjmgdzyw>").append(escapeXml((String) cbywglzxxMap.get("fjmqyzqjmgywdz"))).append("</zqjmgdzyw>");
		sb.append("<fjmcwfzr>").append(escapeXml((String) cbywglzxxMap.get("cwfzrxm"))).append("</fjmcwfzr>");
		sb.append("<fjmlxr>").append(escapeXml((String) cbywglzxxMap.get("fjmqylxr"))).append("</fjmlxr>");
		sb.append("<fjmdh>").append(escapeXml((String) cbywglzxxMap.get("fjmqylxdh"))).append("</fjmdh>");
		sb.append("<fjmcz>").append(escapeXml((String) cbywglzxxMap.get("fjmqycz"))).append("</fjmcz>");
		sb.append("<hthxymc>").append(escapeXml((String) jyqjjlbxxMap.get("hthxymc"))).append("</hthxymc>");
		sb.append("<htbh>").append(escapeXml((String) jyqjjlbxxMap.get("hth"))).append("</htbh>");
		sb.append("<htqyrq>").append(escapeXml((String) jyqjjlbxxMap.get("htqyrq"))).append("</htqyrq>");
		sb.append("<htzxqsrq>").append(escapeXml((String) jyqjjlbxxMap.get("htzxqsrq"))).append("</htzxqsrq>");
		sb.append("<htzxzzrq>").append(escapeXml((String) jyqjjlbxxMap.get("htzxzzrq"))).append("</htzxzzrq>");
		sb.append("<sfzfbz>").append("</sfzfbz>");
		sb.append("<htje>").append(escapeXml((String) jyqjjlbxxMap.get("htje"))).append("</htje>");
		sb.append("<htyxqx>").append(escapeXml((String) jyqjjlbxxMap.get("htyxqx"))).append("</htyxqx>");
		sb.append("<htbz>").append(escapeXml((String) jyqjjlbxxMap.get("HBSZMc"))).append("</htbz>");
		sb.append("<zfxm>").append(escapeXml((String) jyqjjlbxxMap.get("QYSDSSDLXMC"))).append("</zfxm>");
		sb.append("<xdsdxm>").append(escapeXml((String) jyqjjlbxxMap.get("SSXDSDLXMC"))).append("</xdsdxm>");
		sb.append("<fkcs>").append(escapeXml((String) jyqjjlbxxMap.get("fkcs"))).append("</fkcs>");
		sb.append("<qtzlmc>").append(escapeXml((String) jyqjjlbxxMap.get("qtzlmc"))).append("</qtzlmc>");
		sb.append("<swjgqrjshtfs>").append("</swjgqrjshtfs>");
		sb.append("<qksm>").append("</qksm>");
		// Acceptor and accepting office come from the global taxpayer record, its legal
		// representative and tax office names.
		sb.append("<slr>").append(escapeXml(nsrdjxx.getFddbrxm())).append("</slr>");
		sb.append("<slswjg>").append(escapeXml(nsrdjxx.getZgswjmc())).append("</slswjg>");
		sb.append("<slrq>").append(escapeXml(sqrqView.getText().toString())).append("</slrq>");
		sb.append("</form>");
		return sb.toString();
	}

	/**
	 * 构建保存事项所需的xml
	 */
	private String buildSaveXml() {
		// Builds two sibling elements with no single root: a filing header, then a request wrapper
		// holding a whole escaped inner XML document.
		Map<String, String> kjywglzxxMap = activity.kjrywxxList.get(0);
		Map<String, String> cbywglzxxMap = activity.fjmqyxxList.get(0);
		Map<String, String> jyqjjlbxxMap = activity.htxxList.get(0);
		StringBuffer sb = new StringBuffer();
		sb.append("<DzswjYspSxVO>\n");
		sb.append("<xgrq></xgrq>\n");
		// Code values such as this and the process codes below are appended as they are, while
		// free-text values go through escapeXml.
		sb.append("<lrrDm>").append(PbUtils.getAppDictCode()).append("</lrrDm>\n");
		sb.append("<yshryDm></yshryDm>\n");
		sb.append("<dzbzdszlDm>").append(dzbzdszlDm).append("</dzbzdszlDm>\n");
		sb.append("<xtbm>DZSWJAPP</xtbm>\n");
		sb.append("<ywyDm>A01</ywyDm>\n");
		// The on-screen date is reformatted by turning each "/" into "-" before escaping.
		sb.append("<lrrq>").append(escapeXml(sqrqView.getText().toString().replaceAll("/", "-"))).append("</lrrq>\n");
		sb.append("<yshsj></yshsj>\n");
		sb.append("<djxh>").append(escapeXml(nsrdjxx.getDjxh())).append("</djxh>\n");
		sb.append("<sxblztDm></sxblztDm>\n");
		sb.append("<ysbtghzzlDm></ysbtghzzlDm>\n");
		sb.append("<zgswskfjDm>").append(nsrdjxx.getZgswskfjDm()).append("</zgswskfjDm>\n");
		sb.append("<nsrmc>").append(escapeXml(nsrdjxx.getNsrmc())).append("</nsrmc>\n");
		sb.append("<lcslid>").append(escapeXml(sxid)).append("</lcslid>\n");
		sb.append("<slswsxDm>").append(slswsxDm).append("</slswsxDm>\n");
		sb.append("<sqlsh></sqlsh>\n");
		// The file name is the filing id plus ".zip", e.g. sxid "abc" gives "abc.zip".
		sb.append("<filename>").append(escapeXml(sxid)).append(".zip</filename>\n");
		sb.append("<sxbt>\u6e90\u6cc9\u6263\u7f34\u4f01\u4e1a\u6240\u5f97\u7a0e\u5408\u540c\u5907\u6848</sxbt>\n");
		sb.append("<slyj></slyj>\n");
		sb.append("<spjg></spjg>\n");
		sb.append("<xgrDm></xgrDm>\n");
		sb.append("<cxbz></cxbz>\n");
		sb.append("<lcswsxDm>").append(lcswsxDm).append("</lcswsxDm>\n");
		sb.append("<xzqhszDm></xzqhszDm>\n");
		sb.append("<zgswjDm>").append(nsrdjxx.getZgswskfjDm()).append("</zgswjDm>\n");
		sb.append("<sjgsdq></sjgsdq>\n");
		sb.append("<xybz></xybz>\n");
		sb.append("<nsrsbh>").append(escapeXml(nsrdjxx.getNsrsbh())).append("</nsrsbh>\n");
		sb.append("<sxid>").append(escapeXml(sxid)).append("</sxid>\n");
		sb.append("<scsxid></scsxid>\n");
		sb.append("<url/>\n");
		sb.append("<yhid></yhid>\n");
		sb.append("<wsbjqx></wsbjqx>\n");
		sb.append("</DzswjYspSxVO>\n");
		// The request element's text is itself an XML document, so its markup is written already
		// escaped (&lt; … &gt;) and a parser of the outer XML reads it as plain text.
		sb.append("<DzswjYspQtxxVO>\n");
		sb.append("<request>");
		sb.append("&lt;?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?&gt;\n");
		sb.append("&lt;taxML xsi:type=\"HXZGSB00152Request\" xmlmc=\"\u5bf9\u7eb3\u7a0e\u4eba\u6e90\u6cc9\u6263\u7f34\u4f01\u4e1a\u6240\u5f97\u7a0e\u5408\u540c\u5907\u6848\" xmlbh=\"hxzgfp15135request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n");
		sb.append("    &lt;kjqysdshtbadjbFormVO&gt;\n");
		sb.append("        &lt;kjsdshtbauuid&gt;&lt;/kjsdshtbauuid&gt;\n");
		sb.append("        &lt;bh&gt;20172440606582014&lt;/bh&gt;\n");
		// Values inside the inner document are escaped twice. Example: "A&B" becomes "A&amp;B",
		// then "A&amp;amp;B"; the outer parse yields "A&amp;B", and the inner parse yields "A&B".
		sb.append("        &lt;tbrq&gt;").append(escapeNestedXml(sqrqView.getText().toString())).append("&lt;/tbrq&gt;\n");
		sb.append("        &lt;djxh&gt;").append(escapeNestedXml(nsrdjxx.getDjxh())).append("&lt;/djxh&gt;\n");
		// The withholding agent's name here comes from the global taxpayer record, whereas
		// buildFormXml takes kjywrmc from the shared map.
		sb.append("        &lt;kjywrmc&gt;").append(escapeNestedXml(nsrdjxx.getNsrmc())).append("&lt;/kjywrmc&gt;\n");
		sb.append("        &lt;kjywrywmc&gt;").append(escapeNestedXml((String) kjywglzxxMap.get("kjywrywmc"))).append("&lt;/kjywrywmc&gt;\n");
		sb.append("        &lt;kjywrsbh&gt;").append(escapeNestedXml((String) kjywglzxxMap.get("kjywrsbh"))).append("&lt;/kjywrsbh&gt;\n");
		sb.append("        &lt;kjywrzcdz&gt;").append(escapeNestedXml((String) kjywglzxxMap.get("kjywrzcdz"))).append("&lt;/kjywrzcdz&gt;\n");
		sb.append("        &lt;kjywryzbm&gt;").append(escapeNestedXml((String) kjywglzxxMap.get("kjywryzbm"))).append("&lt;/kjywryzbm&gt;\n");
		sb.append("        &lt;kjywrcwfzrxm&gt;").append(escapeNestedXml((String) kjywglzxxMap.get("kjywrcwfzrxm"))).append("&lt;/kjywrcwfzrxm&gt;\n");
		sb.append("        &lt;kjywrlxrxm&gt;").append(escapeNestedXml((String) kjywglzxxMap.get("kjywrlxrxm"))).append("&lt;/kjywrlxrxm&gt;\n");
		sb.append("        &lt;kjywrlxdh&gt;").append(escapeNestedXml((String) kjywglzxxMap.get("kjywrlxdh"))).append("&lt;/kjywrlxdh&gt;\n");
		sb.append("        &lt;kjywrcz&gt;").append(escapeNestedXml((String) kjywglzxxMap.get("kjywrcz"))).append("&lt;/kjywrcz&gt;\n");
		sb.append("        &lt;fjmnsrsbh&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("fjmnsrsbh"))).append("&lt;/fjmnsrsbh&gt;\n");
		// The inner document carries the raw country code and, two lines below, its translated
		// name as gjhdqmc.
		sb.append("        &lt;gjhdqszDm&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("gjhdqszDm"))).append("&lt;/gjhdqszDm&gt;\n");
		sb.append("        &lt;fjmqyzwmc&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("fjmqyzwmc"))).append("&lt;/fjmqyzwmc&gt;\n");
		sb.append("        &lt;fjmqyywmc&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("fjmqyywmc"))).append("&lt;/fjmqyywmc&gt;\n");
		sb.append("        &lt;gjhdqmc&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("GJHDQSZMc"))).append("&lt;/gjhdqmc&gt;\n");
		sb.append("        &lt;fjmqyzqjmgzwdz&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("fjmqyzqjmgzwdz"))).append("&lt;/fjmqyzqjmgzwdz&gt;\n");
		sb.append("        &lt;cwfzrxm&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("cwfzrxm"))).append("&lt;/cwfzrxm&gt;\n");
		sb.append("        &lt;fjmqylxr&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("fjmqylxr"))).append("&lt;/fjmqylxr&gt;\n");
		sb.append("        &lt;fjmqylxdh&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("fjmqylxdh"))).append("&lt;/fjmqylxdh&gt;\n");
		sb.append("        &lt;fjmqycz&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("fjmqycz"))).append("&lt;/fjmqycz&gt;\n");
		sb.append("        &lt;hthxymc&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("hthxymc"))).append("&lt;/hthxymc&gt;\n");
		sb.append("        &lt;hth&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("hth"))).append("&lt;/hth&gt;\n");
		sb.append("        &lt;htqyrq&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("htqyrq"))).append("&lt;/htqyrq&gt;\n");
		sb.append("        &lt;htyxqx&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("htyxqx"))).append("&lt;/htyxqx&gt;\n");
		sb.append("        &lt;htje&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("htje"))).append("&lt;/htje&gt;\n");
		sb.append("        &lt;htbz&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("htbz"))).append("&lt;/htbz&gt;\n");
		sb.append("        &lt;zfxmmc&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("zfxmmc"))).append("&lt;/zfxmmc&gt;\n");
		sb.append("        &lt;fkcs&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("fkcs"))).append("&lt;/fkcs&gt;\n");
		sb.append("        &lt;qtzlmc&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("qtzlmc"))).append("&lt;/qtzlmc&gt;\n");
		sb.append("        &lt;fjmqyzqjmgywdz&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("fjmqyzqjmgywdz"))).append("&lt;/fjmqyzqjmgywdz&gt;\n");
		sb.append("        &lt;zqjmgnsrzwmc&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("zqjmgnsrzwmc"))).append("&lt;/zqjmgnsrzwmc&gt;\n");
		sb.append("        &lt;zqjmgnsrywmc&gt;").append(escapeNestedXml((String) cbywglzxxMap.get("zqjmgnsrywmc"))).append("&lt;/zqjmgnsrywmc&gt;\n");
		sb.append("        &lt;htzxqsrq&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("htzxqsrq"))).append("&lt;/htzxqsrq&gt;\n");
		sb.append("        &lt;htzxzzrq&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("htzxzzrq"))).append("&lt;/htzxzzrq&gt;\n");
		sb.append("        &lt;ssxdsdlxDm&gt;").append(escapeNestedXml((String) jyqjjlbxxMap.get("ssxdsdlxDm"))).append("&lt;/ssxdsdlxDm&gt;\n");
		sb.append("        &lt;fjmdjxh&gt;10124406020000005318&lt;/fjmdjxh&gt;\n");
		sb.append("        &lt;lcslid&gt;").append(escapeNestedXml(sxid)).append("&lt;/lcslid&gt;\n");
		sb.append("        &lt;zfbz2&gt;&lt;/zfbz2&gt;\n");
		sb.append("    &lt;/kjqysdshtbadjbFormVO&gt;\n");
		sb.append("&lt;/taxML&gt;</request>");
		sb.append("</DzswjYspQtxxVO>");

		return sb.toString();
	}

	/**
	 * 将文本转义为xml字符数据
	 */
	private static String escapeXml(Object value) {
		// A null becomes the four-letter text "null", not an empty element. Other values use
		// Android's htmlEncode, so "<a>" becomes "&lt;a&gt;" and quotes and ampersands are encoded
		// too.
		return value == null ? "null" : TextUtils.htmlEncode(value.toString());
	}

	/**
	 * 转义嵌入在xml文本中的xml报文内的字符数据
	 */
	private static String escapeNestedXml(Object value) {
		// Escapes twice, one layer for the inner document and one for the outer element that
		// carries it as text.
		return escapeXml(escapeXml(value));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Flips the activity's static isBack flag on each visibility change: false while hidden,
		// true while shown.
		if (hidden) {
			YqkjqysdsActivity.isBack = false;
		} else {
			YqkjqysdsActivity.isBack = true;

			// Only the value 2 counts as done; any other value, such as the 1 that onDestroy
			// restores, shows the T1 not-done state.
			if (KjywrxxFragment.isKjywrxx == 2) {
				kjywrxxView.setText("\u5df2\u5b8c\u6210");
				kjywrxxView.setTextColor(getResources().getColor(R.color.T5));
			} else {
				kjywrxxView.setText("\u672a\u5b8c\u6210");
				kjywrxxView.setTextColor(getResources().getColor(R.color.T1));
			}
			if (FjmqyxxFragment.isFjmqyxx == 2) {
				fjmqyxxView.setText("\u5df2\u5b8c\u6210");
				fjmqyxxView.setTextColor(getResources().getColor(R.color.T5));
			} else {
				fjmqyxxView.setText("\u672a\u5b8c\u6210");
				fjmqyxxView.setTextColor(getResources().getColor(R.color.T1));
			}
			if (HtxxFragment.isHtxx == 2) {
				htxxView.setText("\u5df2\u5b8c\u6210");
				htxxView.setTextColor(getResources().getColor(R.color.T5));
			} else {
				htxxView.setText("\u672a\u5b8c\u6210");
				htxxView.setTextColor(getResources().getColor(R.color.T1));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The lists and flags are shared beyond this instance, so they are reset here to keep a
		// later filing from inheriting this one's records or done state.
		activity.kjrywxxList.clear();
		activity.fjmqyxxList.clear();
		activity.htxxList.clear();
		// Resetting to 1 rather than 2 makes a new screen show every section as not done until it
		// is loaded or completed again.
		HtxxFragment.isHtxx = 1;
		KjywrxxFragment.isKjywrxx = 1;
		FjmqyxxFragment.isFjmqyxx = 1;
	}
}
