/*
 * Runs a multi-section submission screen. On open it either checks business prerequisites for a
 * new submission or reloads a saved one by its sxid and fills every section back in. On submit it
 * builds two XML strings and passes them, with fixed codes and the generated lcslid, to
 * KqysxsxPdfFragment. Section data is kept in lists and maps on the host KqxsssxxxfkActivity.
 * Static isNsrjbxx/isWcjyqk/isJnskqk flags on three sub-fragments record which sections are
 * complete, and onHiddenChanged turns them into labels. A reload runs as one callback chain:
 * loadSubmission, loadYspData, applyJnskqkList, loadWcjyhwList, applyWcjyqkList,
 * showCompletedStatus.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxxxfk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each section row opens a sub-fragment, and the submit button checks the inputs and then ready
 * before it builds any XML.
 */
public class KqysssxxxfkFragment extends BaseFragment {
	@ViewInject(R.id.tv_kqy_sqrq)
	private TextView tvSqrq; // 申请日期
	@ViewInject(R.id.tv_kqy_nsrmc)
	private TextView tvNsrmc; // 纳税人名称
	@ViewInject(R.id.tv_kqy_nsrsbh)
	private TextView tvNsrsbh; // 纳税人识别号
	@ViewInject(R.id.et_kqy_jbr)
	private EditText etJbr;
	@ViewInject(R.id.tv_kqy_fddbr)
	private TextView tvFddbr; // 法定代表人
	@ViewInject(R.id.tv_kqy_nsrjbxx)
	private TextView tvNsrjbxx; // 纳税人基本信息
	@ViewInject(R.id.tv_kqy_wcjyqk)
	private TextView tvWcjyqk; // 外出经营情况
	@ViewInject(R.id.tv_kqy_jnskqk)
	private TextView tvJnskqk; // 缴纳税款情况
	/**
	 * Host activity that holds the shared section lists; it is assigned only when the intent has
	 * extras, and later methods dereference it without a check.
	 */
	private KqxsssxxxfkActivity activity;
	private ImageView ivHelp;
	private View rootView = null;
	/**
	 * Read once from the global singleton when the fragment is constructed; if it is null,
	 * checkPrerequisites does nothing and ready stays false.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Becomes true only through a passing prerequisite query or a finished back-fill; while false,
	 * submit shows an error instead of building anything.
	 */
	private Boolean ready = false;
	/**
	 * slswsxDm, lcswsxDm and dzbzdszlDm are fixed codes; they go to the prerequisite query and are
	 * written verbatim, unescaped, into the save XML and the PDF bundle.
	 */
	private String slswsxDm = "SLSXA011024001";
	private String lcswsxDm = "LCSXA011024001";
	/**
	 * Generated once per view creation and reused as sxid, lcslid and the zip filename, so every
	 * XML part of one submission carries the same id.
	 */
	private String lcslid;
	private String dzbzdszlDm = "BDA0110256";
	/**
	 * Start empty and are replaced by the translated lists during a reload; a new submission
	 * leaves them empty here.
	 */
	private List jnskqkList = new ArrayList();
	private List wcjyqkList = new ArrayList();
	/**
	 * Payload of a reloaded submission; later steps read its grids and VO maps by key.
	 */
	private Map yspzData = new HashMap();
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Parallel arrays reassigned before each dictionary translation; entries at the same index
	 * describe one field.
	 */
	private String[] dmTableNames,dmKeys,dmUpperKeys,dmNameKeys;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_kqysssxxxfk, null);
		ViewUtils.inject(this, rootView);
		// The progress dialog opened here is dismissed by the prerequisite callback, by
		// fillBasicInfo, by the load callbacks or by showCompletedStatus.
		AnimDialogHelper.alertProgressMessage(getContext());

		ivHelp = mActivity.getmMy();
		ivHelp.setVisibility(View.VISIBLE);
		ivHelp.setImageResource(R.drawable.wen_hao);
		ivHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Without extras no title is set, activity stays null and neither load path starts.
		if (mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			String title = bundle.getString("title");
			setTitle(title);
			// The cast requires the host to be KqxsssxxxfkActivity; any other host throws
			// ClassCastException here.
			activity = (KqxsssxxxfkActivity) getActivity();
			// 生成事项ID
			lcslid = PbUtils.generateUuid();
			/**************** 接口准备数据 *****************/
			if(bundle.containsKey("sxid")){
				String sxid =bundle.getString("sxid");
				// An sxid in the bundle means an existing submission is being reopened, so the
				// prerequisite check is skipped and ready is set at the end of the back-fill.
				loadSubmission(sxid);
			}else{
				// New submission: readiness depends on the remote prerequisite query.
				checkPrerequisites();
			}
		}
		return rootView;
	}

	private void checkPrerequisites() {
		if (nsrdjxx != null) {
			AnimDialogHelper.alertProgressMessage(mActivity);
			// Asynchronous query; basic info is filled in only when it passes, and the dialog is
			// dismissed either way.
			TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(),
					lcswsxDm, slswsxDm,
					new TysljkUtils.onJkResultListener() {
						@Override
						public void onResult(boolean pass) {
							ready = pass;
							if(ready){
								fillBasicInfo();
							}
							AnimDialogHelper.dismiss();
						}
					});
		}
	}
	private void loadSubmission(String sxid){
		Map<String, Object> ph = new HashMap<String, Object>();
		// The request body is a one-element XML fragment with the id escaped; for example sxid a&b
		// is sent as <sxid>a&amp;b</sxid>.
		String json = "<sxid>" + escapeXml(sxid) + "</sxid>";
		ph.put("s", json);
		ph.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", ph,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object state) {
						AnimDialogHelper.dismiss();
						// Serialising the response to JSON and parsing it again yields a generic
						// Map<String, Object> tree that the following steps index by key.
						Map<String, Object> sqys = JSONUtils.parseMap(JSONUtils.toJson((Map) state));
						loadYspData(sqys);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error, String desc) {
						super.handleError(error, desc);
						AnimDialogHelper.dismiss();
					}
				});
	}



	private void loadYspData(Map sqys){
		// When yspzXmlsj is absent nothing more runs, so the sections stay unfilled and ready
		// stays false.
		Map yspDate = (Map)sqys.get("DzswjYspXmlsjbVO");
		if(yspDate.get("yspzXmlsj")!= null){
			yspzData = (Map)yspDate.get("yspzXmlsj");
			// Declared final because the anonymous callback reads it once translation ends.
			final List jnskList = JSONUtils.getListValue((Map)yspzData.get("jnskxxGrid"), "jnskxxGridlb");
			// Index-aligned: position 0 pairs table dm_gy_zsxm with key zsxmDm, column ZSXM_DM and
			// name key zsxmMc; positions 1 and 2 pair zspm and pzzl the same way.
			dmTableNames = new String[]{"dm_gy_zsxm","dm_gy_zspm", "dm_pz_pzzl"};
			dmKeys = new String[]{"zsxmDm", "zspmDm","pzzlDm"};
			dmUpperKeys = new String[]{"ZSXM_DM", "ZSPM_DM","PZZL_DM"};
			dmNameKeys = new String[]{"zsxmMc", "zspmMc","pzzlMc"};
			DMUtils.translateDictFields(getActivity(), dmTableNames, dmKeys, dmUpperKeys, dmNameKeys, jnskList, new DMUtils.OnDmFinishListener() {
				@Override
				public void onFail(RemoteServiceInvokeError error, String desc) {
				}
				@Override
				public void onFinish(Map<String, Object> map) {
					// The map passed to onFinish is ignored; the chain continues with jnskList
					// itself. An onFail stops the chain, so the dialog stays open and ready stays
					// false.
					applyJnskqkList(jnskList);
				}
			});
		}
	}

	private void applyJnskqkList(List jnskList){
		jnskqkList = jnskList;
		// The goods rows are read from the same stored payload, so this must run after loadYspData
		// has set yspzData.
		final List wcjyList = JSONUtils.getListValue((Map)yspzData.get("hwcjyhdqksbGrid"),"DJWcjyhdqksbbxxHwxxlb");
		loadWcjyhwList(wcjyList);
	}

	private void loadWcjyhwList(final List wcjyList){
		// The arrays are overwritten with a single entry because only zsxmDm needs a name on the
		// goods rows.
		dmTableNames = new String[]{"dm_gy_zsxm"};
		dmKeys = new String[]{"zsxmDm"};
		dmUpperKeys = new String[]{"ZSXM_DM"};
		dmNameKeys = new String[]{"zsxmMc"};
		DMUtils.translateDictFields(getActivity(), dmTableNames, dmKeys, dmUpperKeys, dmNameKeys, wcjyList, new DMUtils.OnDmFinishListener() {
			@Override
			public void onFail(RemoteServiceInvokeError error, String desc) {
			}
			@Override
			public void onFinish(Map<String, Object> map) {
				// Continues the chain only after translation finishes, like the payment rows.
				applyWcjyqkList(wcjyList);
			}
		});

	}

	private void applyWcjyqkList(List wcjyList){
		wcjyqkList = wcjyList;
		// Runs last, after both lists are stored, because it copies both to the activity.
		showCompletedStatus();
	}

	// 显示基本信息
	private void fillBasicInfo() {
		// Used only on the new-submission path; the apply date is always today's date from
		// DateUtils, not a stored one.
		tvSqrq.setText(DateUtils.getToday());
		tvNsrmc.setText(nsrdjxx.getNsrmc());
		tvNsrsbh.setText(nsrdjxx.getNsrsbh());
		tvFddbr.setText(nsrdjxx.getFddbrxm());
		AnimDialogHelper.dismiss();
	}
	//数据回填
	private void showCompletedStatus() {
		// Both VO maps come from the reloaded payload; the jbr entry must be present, because
		// toString() is called on it.
		Map nsrjbxxList = (Map)yspzData.get("wcjyhdqksbxxbVO");
		Map sqyhxxList = (Map)yspzData.get("ysqywslxxbVO");
		tvSqrq.setText(DateUtils.getToday());
		tvNsrmc.setText(nsrdjxx.getNsrmc());
		tvNsrsbh.setText(nsrdjxx.getNsrsbh());
		tvFddbr.setText(nsrdjxx.getFddbrxm());
		etJbr.setText(sqyhxxList.get("jbr").toString());

		// Publishing to the activity lets buildFormXml, buildSaveXml and onDestroy read the same
		// lists.
		activity.setNsrjbxxList(nsrjbxxList);
		activity.wcjyqkList = wcjyqkList;
		activity.jnskqkList = jnskqkList;

		// Running totals over the goods rows; blank amounts count as zero through defaultZero.
		// Example: yyjskje values "100" and "" give 100.0 + 0.0 = 100.0, stored as "100.0".
		Double yyjskjehj = 0.00;
		Double sjhtjehj = 0.00;
		Double ybyjskjehj = 0.00;
		Double zkhj = 0.00;
		Double dkhj = 0.00;
		if (activity.wcjyqkList.size() > 0) {
			for (int i = 0; i < activity.wcjyqkList.size(); i++) {
				Map map = activity.wcjyqkList.get(i);
				yyjskjehj = yyjskjehj + Double.valueOf(defaultZero(map.get("yyjskje").toString()));
				sjhtjehj = sjhtjehj + Double.valueOf(defaultZero(map.get("sjhtje").toString()));
				ybyjskjehj = ybyjskjehj + Double.valueOf(defaultZero(map.get("ybyjskje").toString()));
				// dkhj sums kjfpjedk and zkhj sums kjfpjezk; each total is stored as a string.
				dkhj = dkhj + Double.valueOf(defaultZero(map.get("kjfpjedk").toString()));
				zkhj = zkhj + Double.valueOf(defaultZero(map.get("kjfpjezk").toString()));
			}
			Map map1 = new HashMap();
			map1.put("yyjskjehj", yyjskjehj.toString());
			map1.put("sjhtjehj", sjhtjehj.toString());
			map1.put("zkhj", zkhj.toString());
			map1.put("dkhj", dkhj.toString());
			map1.put("ybyjskjehj", ybyjskjehj.toString());
			// Totals are published only when rows exist; with an empty list the activity's total
			// map is left as it was.
			activity.setWcjyqkHjList(map1);
		}
		tvNsrjbxx.setText("已完成");
		tvNsrjbxx.setTextColor(getResources().getColor(R.color.T5));
		tvWcjyqk.setText("已完成");
		tvWcjyqk.setTextColor(getResources().getColor(R.color.T5));
		tvJnskqk.setText("已完成");
		tvJnskqk.setTextColor(getResources().getColor(R.color.T5));
		// Value 2 marks a section complete; onHiddenChanged reads these flags and onDestroy resets
		// them to 1.
		KqyjbxxFragment.isNsrjbxx=2;
		KqywcjyqkFragment.isWcjyqk=2;
		KqyjnskqkFragment.isJnskqk=2;
		// A reloaded submission counts as ready without a prerequisite query.
		ready = true;
		AnimDialogHelper.dismiss();
	}

	/**
	 * Bound by xUtils ViewUtils.inject; ParseException comes from validateInputs and buildFormXml.
	 */
	@OnClick({ R.id.ll_kqy_nsrjbxx, R.id.ll_kqy_wcjyqk, R.id.ll_kqy_jnskqk, R.id.btn_kqy_scsqb })
	public void initClick(View v) throws ParseException {
		switch (v.getId()) {
		case R.id.ll_kqy_nsrjbxx:
			KqyjbxxFragment jbxxFragment = new KqyjbxxFragment();
			nextFragment(jbxxFragment);
			break;
		case R.id.ll_kqy_wcjyqk:
			KqywcjyqkFragment wcjyqkFragment = new KqywcjyqkFragment();
			nextFragment(wcjyqkFragment);
			break;
		case R.id.ll_kqy_jnskqk:
			KqyjnskqkFragment jnskqkFragment = new KqyjnskqkFragment();
			nextFragment(jnskqkFragment);
			break;
		case R.id.btn_kqy_scsqb:
			// validateInputs returns true when a check fails and has already shown a toast, so
			// this returns without submitting.
			if (validateInputs())
				return;
			if(ready){
				Bundle b = new Bundle();
				b.putString("sxid",lcslid);
				b.putString("slswsx_dm", slswsxDm);
				// Both XML strings are built at click time, so they contain the current jbr text
				// and apply date; ysqpdf is the flat form, savesssxfk the save payload.
				b.putString("ysqpdf", buildFormXml());
				b.putString("formid", "JYDSSSXFKB171110");
				b.putString("sxbt", "经营地涉税事项反馈");
				b.putString("dzbzdszlDm", dzbzdszlDm);
				b.putString("sqrq", tvSqrq.getText().toString());
				b.putString("savesssxfk", buildSaveXml());
				b.putString("lcswsx_dm", lcswsxDm);

				KqysxsxPdfFragment f = new KqysxsxPdfFragment();
				// The PDF fragment receives all values through the bundle; nothing is sent to the
				// server here.
				nextFragment(f, b);
			}else{
				AnimDialogHelper.alertErrorMessage(mActivity, "该户存在业务前置条件不满足的情况，不予受理。");
			}


			break;

		default:
			break;
		}

	}

	/**
	 * Produces a flat <form> document; if nsrjbxxList is empty it returns an empty string. Goods
	 * rows use numbered tags starting at 1, so the row at index 0 writes htbhdxmmc1, yjskzsl1 and
	 * so on.
	 */
	private String buildFormXml() throws ParseException {
		Map m = new HashMap();
		StringBuffer s = new StringBuffer();
		if (activity.nsrjbxxList.size() > 0) {
			// Only the first basic-info entry is used.
			Map map = activity.nsrjbxxList.get(0);
			s.append("<form>");
			s.append("<nsrsbh>" + escapeXml(nsrdjxx.getNsrsbh().toString()) + "</nsrsbh>");
			s.append("<nsrmc>" + escapeXml(nsrdjxx.getNsrmc().toString()) + "</nsrmc>");
			s.append("<byglbh>" + escapeXml(map.get("wcjyhdssglzmbh"))+ "</byglbh>");
			s.append("<sjjyqq>" + escapeXml(map.get("sjjyqjq")) + "</sjjyqq>");
			s.append("<sjjyqz>" + escapeXml(map.get("sjjyqjz")) + "</sjjyqz>");
			s.append("<hwcfdd>" + escapeXml(map.get("hwcfdd")) + "</hwcfdd>");
			s.append("<jbr>" + escapeXml(etJbr.getText()) + "</jbr>");
			s.append("<rq>" + escapeXml(tvSqrq.getText()) + "</rq>");

			if (activity.wcjyqkList.size() > 0) {
				for (int i = 0; i < activity.wcjyqkList.size(); i++) {
					Map map1 = activity.wcjyqkList.get(i);
					Double kjfp = 0.00;
					// Per-row invoice amount is the sum of both invoice fields; for example
					// kjfpjedk "30" and kjfpjezk "20" give kjfp 50.0.
					kjfp =  Double.valueOf(map1.get("kjfpjedk").toString())+Double.valueOf(map1.get("kjfpjezk").toString());
					s.append("<htbhdxmmc" + (i + 1) + ">" + escapeXml(activity.wcjyqkList.get(i).get("wcjyhwmc")) + "</htbhdxmmc" + (i + 1) + ">");
					s.append("<yjskzsl" + (i + 1) + ">" + escapeXml(activity.wcjyqkList.get(i).get("yjskzsl")) + "</yjskzsl" + (i + 1) + ">");
					s.append("<yyjskje" + (i + 1) + ">" + escapeXml(activity.wcjyqkList.get(i).get("yyjskje")) + "</yyjskje" + (i + 1) + ">");
					s.append("<sjhtzxje" + (i + 1) + ">" + escapeXml(activity.wcjyqkList.get(i).get("sjhtje")) + "</sjhtzxje" + (i + 1) + ">");
					s.append("<ybyjskje" + (i + 1) + ">" + escapeXml(activity.wcjyqkList.get(i).get("ybyjskje")) + "</ybyjskje" + (i + 1) + ">");
					s.append("<kjfp" + (i + 1) + ">" + kjfp.toString() + "</kjfp" + (i + 1) + ">");
				}
			}
			// A second pass over the same rows computes the totals, treating blanks as zero;
			// kjfphj is the sum of every row's two invoice fields.
			Double yyjskjehj = 0.00;
			Double sjhtjehj = 0.00;
			Double ybyjskjehj = 0.00;
			Double kjfp = 0.00;
			Double kjfphj = 0.00;
			if (activity.wcjyqkList.size() > 0) {
				for (int i = 0; i < activity.wcjyqkList.size(); i++) {
					Map map1 = activity.wcjyqkList.get(i);
					yyjskjehj = yyjskjehj + Double.valueOf(defaultZero(map1.get("yyjskje").toString()));
					sjhtjehj = sjhtjehj + Double.valueOf(defaultZero(map1.get("sjhtje").toString()));
					ybyjskjehj = ybyjskjehj + Double.valueOf(defaultZero(map1.get("ybyjskje").toString()));
					kjfp = Double.valueOf(defaultZero(map1.get("kjfpjedk").toString()))+Double.valueOf(defaultZero(map1.get("kjfpjezk").toString()));
					kjfphj = kjfphj + kjfp;
				}
				// The total elements are written only when at least one row exists.
				s.append("<yyjskjehj>" + yyjskjehj.toString() + "</yyjskjehj>");
				s.append("<sjhtzxjehj>" + sjhtjehj.toString() + "</sjhtzxjehj>");
				s.append("<kjfphj>" + kjfphj.toString() + "</kjfphj>");
				s.append("<ybyjskjehj>" + ybyjskjehj.toString() + "</ybyjskjehj>");
			}
			s.append("</form>");
		}
		return s.toString();
	}

	/**
	 * Returns two sibling elements without a common root: a plain DzswjYspSxVO record and
	 * DzswjYspQtxxVO, which carries the escaped taxML request. It reads nsrjbxxList.get(0), so
	 * that list must not be empty.
	 */
	private String buildSaveXml(){

		StringBuffer sb = new StringBuffer();
		Map map = activity.nsrjbxxList.get(0);

		sb.append("<DzswjYspSxVO>\n");
		sb.append("<xgrq></xgrq>\n");
		sb.append("<lrrDm>" + escapeXml(nsrdjxx.getLrrDm()) + "</lrrDm>\n");
		sb.append("<yshryDm></yshryDm>\n");
		sb.append("<dzbzdszlDm>" + dzbzdszlDm + "</dzbzdszlDm>\n");
		sb.append("<xtbm>DZSWJAPP</xtbm>\n");
		sb.append("<ywyDm>A01</ywyDm>\n");
		// Slashes in the shown date become hyphens, so a yyyy/MM/dd value is stored as yyyy-MM-dd.
		sb.append("<lrrq>" + escapeXml(tvSqrq.getText().toString().replaceAll("/", "-")) + "</lrrq>\n");
		sb.append("<yshsj></yshsj>\n");
		sb.append("<djxh>" + escapeXml(nsrdjxx.getDjxh()) + "</djxh>\n");
		sb.append("<sxblztDm></sxblztDm>\n");
		sb.append("<ysbtghzzlDm></ysbtghzzlDm>\n");
		sb.append("<zgswskfjDm>" + escapeXml(nsrdjxx.getZgswskfjDm()) + "</zgswskfjDm>\n");
		sb.append("<nsrmc>" + escapeXml(nsrdjxx.getNsrmc()) + "</nsrmc>\n");
		// lcslid is generated locally and written without escaping in every place it appears.
		sb.append("<lcslid>" + lcslid + "</lcslid>\n");
		sb.append("<slswsxDm>" + slswsxDm + "</slswsxDm>\n");
		sb.append("<sqlsh></sqlsh>\n");
		sb.append("<filename>" + lcslid + ".zip</filename>\n");
		sb.append("<sxbt>经营地涉税事项反馈</sxbt>\n");
		sb.append("<slyj></slyj>\n");
		sb.append("<spjg></spjg>\n");
		sb.append("<xgrDm></xgrDm>\n");
		sb.append("<cxbz></cxbz>\n");
		sb.append("<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n");
		sb.append("<xzqhszDm></xzqhszDm>\n");
		sb.append("<zgswjDm>" + escapeXml(nsrdjxx.getZgswjDm()) + "</zgswjDm>\n");
		sb.append("<sjgsdq></sjgsdq>\n");
		sb.append("<xybz></xybz>\n");
		sb.append("<nsrsbh>" + escapeXml(nsrdjxx.getNsrsbh()) + "</nsrsbh>\n");
		sb.append("<sxid>" + lcslid + "</sxid>\n");
		sb.append("<scsxid></scsxid>\n");
		sb.append("<url/>\n");
		sb.append("<yhid></yhid>\n");
		sb.append("<wsbjqx></wsbjqx>\n");
		sb.append("</DzswjYspSxVO>\n");

		sb.append("<DzswjYspQtxxVO>\n");
		// The whole taxML document is carried as escaped text inside <request>, so its tags are
		// written as &lt;/&gt; and any value inside it must go through escapeNestedXml.
		sb.append("<request>");
		// The header and tags are written as literal entities; the inner values use
		// escapeNestedXml, as the comment above explains.
		sb.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;\n");
		sb.append("&lt;taxML xsi:type=\"HXZGDJ00027Request\" xmlmc=\"外出经营活动情况申报\" xmlbh=\"hxzgdj00027Request\"\n");
		sb.append("    xmlns=\"http://www.chinatax.gov.cn/dataspec/\"\n");
		sb.append("    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n");
		sb.append("    &lt;wcjyhdqksbxxbVO&gt;\n");
		sb.append("        &lt;lcslid&gt;"+ lcslid +"&lt;/lcslid&gt;\n");
		sb.append("        &lt;djxh&gt;"+ escapeNestedXml(nsrdjxx.getDjxh()) +"&lt;/djxh&gt;\n");
		sb.append("        &lt;nsrsbh&gt;"+ escapeNestedXml(nsrdjxx.getNsrsbh()) + "&lt;/nsrsbh&gt;\n");
		sb.append("        &lt;nsrmc&gt;"+ escapeNestedXml(nsrdjxx.getNsrmc()) + "&lt;/nsrmc&gt;\n");
		sb.append("        &lt;wcjyhdssglzmbh&gt;"+ escapeNestedXml(map.get("wcjyhdssglzmbh")) +"&lt;/wcjyhdssglzmbh&gt;\n");
		sb.append("        &lt;bydjuuid&gt;"+ escapeNestedXml(map.get("bydjuuid"))  +"&lt;/bydjuuid&gt;\n");
		sb.append("        &lt;sjjyqjq&gt;"+  escapeNestedXml(map.get("sjjyqjq"))  +"&lt;/sjjyqjq&gt;\n");
		sb.append("        &lt;sjjyqjz&gt;"+ escapeNestedXml(map.get("sjjyqjz")) +"&lt;/sjjyqjz&gt;\n");
		sb.append("        &lt;ddrq&gt;"+ escapeNestedXml(map.get("ddrq")) +"&lt;/ddrq&gt;\n");
		sb.append("        &lt;bysj&gt;"+ escapeNestedXml(map.get("bysj")) +"&lt;/bysj&gt;\n");
		sb.append("        &lt;jydz&gt;"+  escapeNestedXml(map.get("jydz")) +"&lt;/jydz&gt;\n");
		sb.append("        &lt;hwcfdd&gt;"+ escapeNestedXml(map.get("hwcfdd")) +"&lt;/hwcfdd&gt;\n");
		// The values of zmyxqq and zmyxqz are constants in the string and do not come from the
		// form.
		sb.append("        &lt;zmyxqq");
		sb.append(" xsi:type=\"xs:string\"\n");
		sb.append("            xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"&gt;2016-01-15\n");
		sb.append("        &lt;/zmyxqq&gt;\n");
		sb.append("        &lt;zmyxqz");
		sb.append(" xsi:type=\"xs:string\"\n");
		sb.append("            xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"&gt;2016-03-15\n");
		sb.append("        &lt;/zmyxqz&gt;\n");
		sb.append("    &lt;/wcjyhdqksbxxbVO&gt;\n");
		sb.append("    &lt;hwcjyhdqksbGrid&gt;\n");
		// The row strings are built already escaped and are appended between the grid's escaped
		// open and close tags.
		sb.append(buildHwListXml());
		sb.append("    &lt;/hwcjyhdqksbGrid&gt;\n");
		sb.append("    &lt;jnskxxGrid&gt;\n");
		sb.append(buildJnskListXml());
		sb.append("    &lt;/jnskxxGrid&gt;\n");
		sb.append("    &lt;ysqywslxxbVO&gt;\n");
		sb.append("        &lt;djxh&gt;"+ escapeNestedXml(nsrdjxx.getDjxh()) +"&lt;/djxh&gt;\n");
		sb.append("        &lt;slswsxDm&gt;"+ slswsxDm +"&lt;/slswsxDm&gt;\n");
		sb.append("        &lt;lcslid&gt;"+ lcslid +"&lt;/lcslid&gt;\n");
		sb.append("        &lt;slrDm&gt;"+ escapeNestedXml(nsrdjxx.getLrrDm()) +"&lt;/slrDm&gt;\n");
		sb.append("        &lt;slswjgDm&gt;"+ escapeNestedXml(nsrdjxx.getZgswjDm()) +"&lt;/slswjgDm&gt;\n");
		// The jbr typed in the form is written here as well as in the form XML.
		sb.append("        &lt;jbr&gt;"+ escapeNestedXml(etJbr.getText()) +"&lt;/jbr&gt;\n");
		sb.append("        &lt;sqrq&gt;"+ escapeNestedXml(tvSqrq.getText().toString()) +"&lt;/sqrq&gt;\n");
		sb.append("        &lt;lrrDm&gt;"+ escapeNestedXml(nsrdjxx.getLrrDm()) +"&lt;/lrrDm&gt;\n");
		sb.append("        &lt;sjgsdq&gt;"+ escapeNestedXml(nsrdjxx.getSjgsdq()) +"&lt;/sjgsdq&gt;\n");
		sb.append("    &lt;/ysqywslxxbVO&gt;\n");
		sb.append("&lt;/taxML&gt;\t\t\t\t\n");
		sb.append("</request>\n");
		sb.append("</DzswjYspQtxxVO>");

		return sb.toString();
	}

	/**
	 * Writes one escaped row element per goods row; hwxse and xshwjnsk are always 0.0, and the two
	 * invoice fields are cast to String and pass through defaultZero, so blanks become 0.0.
	 */
	private String buildHwListXml() {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < activity.wcjyqkList.size(); i++) {
			s.append("&lt;DJWcjyhdqksbbxxHwxxlb&gt;");
			s.append("&lt;wcjyhwmc&gt;"+ escapeNestedXml(activity.wcjyqkList.get(i).get("wcjyhwmc")) +"&lt;/wcjyhwmc&gt;");
			s.append("&lt;hwxse&gt;0.0&lt;/hwxse&gt;");
			s.append("&lt;xshwjnsk&gt;0.0&lt;/xshwjnsk&gt;");
			s.append("&lt;yjskzsl&gt;"+ escapeNestedXml(activity.wcjyqkList.get(i).get("yjskzsl")) +"&lt;/yjskzsl&gt;");
			s.append("&lt;yyjskje&gt;"+ escapeNestedXml(activity.wcjyqkList.get(i).get("yyjskje"))  +"&lt;/yyjskje&gt;");
			s.append("&lt;sjhtje&gt;"+ escapeNestedXml(activity.wcjyqkList.get(i).get("sjhtje"))  +"&lt;/sjhtje&gt;");
			s.append("&lt;kjfpjezk&gt;"+ escapeNestedXml(defaultZero((String)activity.wcjyqkList.get(i).get("kjfpjezk"))) +"&lt;/kjfpjezk&gt;");
			s.append("&lt;kjfpjedk&gt;"+ escapeNestedXml(defaultZero((String)activity.wcjyqkList.get(i).get("kjfpjedk"))) +"&lt;/kjfpjedk&gt;");
			s.append("&lt;ybyjskje&gt;"+ escapeNestedXml(activity.wcjyqkList.get(i).get("ybyjskje")) +"&lt;/ybyjskje&gt;");
			s.append("&lt;zsxmDm&gt;"+ escapeNestedXml(activity.wcjyqkList.get(i).get("zsxmDm")) +"&lt;/zsxmDm&gt;");
			s.append("&lt;/DJWcjyhdqksbbxxHwxxlb&gt;");
		}
		return s.toString();
	}

	/**
	 * Maps only the empty string to "0.0" and returns any other text unchanged; str must not be
	 * null, because equals is called on it.
	 */
	private String defaultZero(String str) {
		if(str.equals(""))
			return "0.0";
		return str;
	}

	private String escapeXml(Object value) {
		// String.valueOf turns null into the text "null" before encoding; htmlEncode escapes <, >,
		// &, quotes and apostrophes, so <a> becomes &lt;a&gt;.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	private String escapeNestedXml(Object value) {
		// Applies the entity encoding twice, so text placed inside the escaped taxML string
		// decodes to plain characters once the outer request is read and then the inner XML is
		// parsed. Example: "&" first becomes "&amp;" and then "&amp;amp;".
		return escapeXml(escapeXml(value));
	}

	/**
	 * Writes one escaped row element per payment row in list order; pzzgDm is always written
	 * empty.
	 */
	private String buildJnskListXml() {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < activity.jnskqkList.size(); i++) {
			s.append("&lt;jnskxxGridlb&gt;");
			s.append("&lt;zsxmDm&gt;"+ escapeNestedXml(activity.jnskqkList.get(i).get("zsxmDm")) +"&lt;/zsxmDm&gt;");
			s.append("&lt;dzsphm&gt;"+ escapeNestedXml(activity.jnskqkList.get(i).get("zsxmDm")) +"&lt;/dzsphm&gt;");
			s.append("&lt;sjje&gt;"+ escapeNestedXml(activity.jnskqkList.get(i).get("sjje")) +"&lt;/sjje&gt;");
			s.append("&lt;pzzlDm&gt;"+ escapeNestedXml(activity.jnskqkList.get(i).get("pzzlDm")) +"&lt;/pzzlDm&gt;");
			s.append("&lt;zspmDm&gt;"+ escapeNestedXml(activity.jnskqkList.get(i).get("zspmDm"))  +"&lt;/zspmDm&gt;");
			s.append("&lt;pzzgDm&gt;&lt;/pzzgDm&gt;");
			s.append("&lt;pzhm&gt;"+ escapeNestedXml(activity.jnskqkList.get(i).get("pzhm")) +"&lt;/pzhm&gt;");
			s.append("&lt;/jnskxxGridlb&gt;");
		}
		return s.toString();
	}

	/**
	 * The help icon belongs to the activity, so it is hidden while this fragment is hidden and
	 * restored when it is shown again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			ivHelp.setVisibility(View.GONE);
		} else {
			ivHelp.setVisibility(View.VISIBLE);
			ivHelp.setImageResource(R.drawable.wen_hao);
		}
		if (hidden) {// 不在最前端界面显示
			// isBack on the activity is true only while this fragment is in front.
			KqxsssxxxfkActivity.isBack=false;
		} else {// 重新显示到最前端中
			KqxsssxxxfkActivity.isBack=true;
			// Labels are recomputed each time the fragment returns to the front, so a flag set by
			// a sub-fragment shows up here.
			if (KqyjbxxFragment.isNsrjbxx==2) {
				tvNsrjbxx.setText("已完成");
				tvNsrjbxx.setTextColor(getResources().getColor(R.color.T5));
			}else{
				tvNsrjbxx.setText("未完成");
				tvNsrjbxx.setTextColor(getResources().getColor(R.color.T1));
			}
			if (KqywcjyqkFragment.isWcjyqk==2) {
				tvWcjyqk.setText("已完成");
				tvWcjyqk.setTextColor(getResources().getColor(R.color.T5));
			}else{
				tvWcjyqk.setText("未完成");
				tvWcjyqk.setTextColor(getResources().getColor(R.color.T1));
			}
			if (KqyjnskqkFragment.isJnskqk==2) {
				tvJnskqk.setText("已完成");
				tvJnskqk.setTextColor(getResources().getColor(R.color.T5));
			}else{
				tvJnskqk.setText("未完成");
				tvJnskqk.setTextColor(getResources().getColor(R.color.T1));
			}
		}
	}

	// 验证非空
	private boolean validateInputs() throws ParseException {
		// Checks run in order and stop at the first failure: jbr first, then each section label; a
		// label reading 未完成 blocks submission.
		if (etJbr.getText().toString().isEmpty()) {
			toast("请填写经办人");
			return true;
		}
		if (tvNsrjbxx.getText().equals("未完成")) {
			toast("请填写基本信息");
			return true;
		}
		if (tvWcjyqk.getText().equals("未完成")) {
			toast("请填写外出经营情况");
			return true;
		}
		if (tvJnskqk.getText().equals("未完成")) {
			toast("请填写税款缴纳情况");
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the activity's shared lists and resets the flags to 1, so the next form opened in
		// the same process starts with every section incomplete.
		activity.nsrjbxxList.clear();
		activity.wcjyqkList.clear();
		activity.jnskqkList.clear();
		activity.wcjyqkHjList.clear();
		KqyjbxxFragment.isNsrjbxx=1;
		KqywcjyqkFragment.isWcjyqk=1;
		KqyjnskqkFragment.isJnskqk=1;
	}
}
