/*
 * Runs the entry screen for a non-resident enterprise summary-filing certificate application: it
 * shows the taxpayer's name and id, fills in the applicant name and application date, and tracks
 * whether two sections are complete. Its state is shared through static fields on
 * FjmqyhzsbqysdszmsqActivity. When opened with an "sxid" extra it loads a saved form from the
 * remote service into those fields; otherwise it asks for the server date. Each time this fragment
 * is shown again, onHiddenChanged re-reads the static completion flags. Submitting runs
 * validateSubmit and then opens the PDF fragment with the ids and the applicant.
 */
package com.zaldavan.gxydbs.module.bsfw.summaryapply;

import com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq.FjmqyhzsbqysdszmsqBhznsrqdFragment;
import com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq.FjmqyhzsbqysdszmsqActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FjmqyhzsbqysdszmsqFragment extends BaseFragment {

	@ViewInject(R.id.tv_nsrmc)
	TextView nsrmcText;

	@ViewInject(R.id.tv_nsrsbh)
	TextView nsrsbhText;

	@ViewInject(R.id.ed_fjmqyzmsq_sqrxm)
	EditText sqrxmEdit;

	@ViewInject(R.id.tv_sqrq)
	TextView sqrqText;

	@ViewInject(R.id.tv_fjmqyzmsq_jbxxstate)
	TextView jbxxStateText;

	@ViewInject(R.id.tv_fjmqyzmsq_bhznsrqdstate)
	TextView bhznsrqdStateText;

	@ViewInject(R.id.btn_scsbb)
	Button scsbbButton;

	/**
	 * Holds the saved form map. Only loadFormData sets it, so it stays null for a new application.
	 */
	Map<String, Object> formData;

	/**
	 * Read once, when the fragment is built. It may be null, which checkVerification,
	 * loadArguments and validateSubmit test for.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	/**
	 * Empty means a new application. It is filled from the "sxid" extra, or generated on the first
	 * successful submit.
	 */
	String sxId = "";

	String slswsxDm = "SLSXA051001001";

	String lcswsxDm = "LCSXA051001001";
	
	String dzbzdszlDm = "BDA0510001";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fjmqyhzsbqysdszmsq, container, false);
		// Injection must run before loadArguments, because loadArguments writes to the injected
		// views.
		ViewUtils.inject(this, view);

		loadArguments();

		return view;
	}

	private void loadArguments() {
		// With no extras, neither branch runs: isXG keeps its previous value and no date or form
		// is loaded, but verification and the name display still run.
		if (this.mActivity.getIntent().getExtras() != null) {
			Bundle bundle = this.mActivity.getIntent().getExtras();
			this.setTitle(bundle.getString("title"));
			if (bundle.containsKey("sxid")) {
				// A set isXG marks edit mode in the static field shared with the other screens of
				// this flow.
				FjmqyhzsbqysdszmsqActivity.isXG = true;
				scsbbButton.setText("修改");
				sxId = bundle.getString("sxid");
				loadFormData();
			} else {
				FjmqyhzsbqysdszmsqActivity.isXG = false;
				loadServerTime();
			}
		}
		// The query is asynchronous, so Fjflag changes only when the listener fires, and
		// validateSubmit reads whatever value it holds at click time.
		checkVerification();
		if (nsrdjxx != null) {
			nsrmcText.setText(nsrdjxx.getNsrmc());
			nsrsbhText.setText(nsrdjxx.getNsrsbh());
		}

	}

	private void checkVerification() {
		if (nsrdjxx != null) {
			TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), lcswsxDm, slswsxDm, new TysljkUtils.onJkResultListener() {

				@Override
				public void onResult(boolean ret) {
					FjmqyhzsbqysdszmsqActivity.Fjflag = ret;
				}

			});
		}
	}

	private void loadServerTime() {
		// Prefills the applicant with the filer name; toSafeString turns null or the literal
		// "null" into an empty field.
		sqrxmEdit.setText(toSafeString(nsrdjxx.getBsrxm()));
		// The progress dialog is dismissed inside the server-time callback.
		AnimDialogHelper.alertProgressMessage(mActivity);
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {

			@Override
			public void onServerTime(String serverTime) {
				AnimDialogHelper.dismiss();
				sqrqText.setText(serverTime);
				FjmqyhzsbqysdszmsqActivity.netTime = serverTime;
				// The completion date defaults to the same server time as the application date.
				FjmqyhzsbqysdszmsqActivity.zzwsrq = FjmqyhzsbqysdszmsqActivity.netTime;
				// The filing year is taken as the first four characters of the server time string.
				FjmqyhzsbqysdszmsqActivity.sbnd = serverTime.substring(0, 4);
			}

		});
	}

	private void loadFormData() {
		AnimDialogHelper.alertProgressMessage(mActivity);

		Map<String, Object> postData = new HashMap<>();
		// Wraps the id in an XML element; for sxId "abc" this sends "<sxid>abc</sxid>".
		postData.put("s", "<" + "sxid" + ">" + sxId + "</" + "sxid" + ">");
		postData.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

		RemoteServiceInvoker.invokeService("D6666", postData, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object resultObj) {
				AnimDialogHelper.dismiss();
				// Serialising the result and parsing it back lets the nested values below be read
				// as Map<String, Object>.
				String result = JSONUtils.toJson((Map) resultObj);
				Map<String, Object> mapResult = JSONUtils.parseMap(result);
				Map<String, Object> map = (Map<String, Object>) mapResult.get("DzswjYspXmlsjbVO");

				// Each level is checked before it is read. If any level is missing, the static
				// fields and both section states stay as they were.
				if (map.get("yspzXmlsj") != null) {
					Map<String, Object> yspzXmlsj = (Map<String, Object>) map.get("yspzXmlsj");
					if (yspzXmlsj.containsKey("fjmqyhznsqysdssqb") && yspzXmlsj.get("fjmqyhznsqysdssqb") != null) {
						Map<String, Object> fjmqyhznsqysdssqb = (Map<String, Object>) yspzXmlsj.get("fjmqyhznsqysdssqb");
						if (fjmqyhznsqysdssqb.containsKey("fjmhzsbsdsForm")
								&& fjmqyhznsqysdssqb.get("fjmhzsbsdsForm") != null) {
							formData = (Map<String, Object>) fjmqyhznsqysdssqb.get("fjmhzsbsdsForm");
							// Copies saved values into the shared static fields. The keys differ
							// from the field names: sbrq1 goes to sbrq, lrze to lrksze, wszzrq to
							// zzwsrq and sqrq to netTime.
							FjmqyhzsbqysdszmsqActivity.sbnd = (String) formData.get("sbnd");
							FjmqyhzsbqysdszmsqActivity.sbrq = (String) formData.get("sbrq1");
							FjmqyhzsbqysdszmsqActivity.lrksze = (String) formData.get("lrze");
							FjmqyhzsbqysdszmsqActivity.zzwsrq = (String) formData.get("wszzrq");
							FjmqyhzsbqysdszmsqActivity.netTime = (String) formData.get("sqrq");
							sqrqText.setText(FjmqyhzsbqysdszmsqActivity.netTime);
							sqrxmEdit.setText(toSafeString(formData.get("sqrxm")));
						}
						// Basic info counts as done only when all four values are non-null.
						// Because they are static, values left from earlier can also satisfy this
						// test.
						if (FjmqyhzsbqysdszmsqActivity.sbnd != null && FjmqyhzsbqysdszmsqActivity.sbrq != null
								&& FjmqyhzsbqysdszmsqActivity.lrksze != null
								&& FjmqyhzsbqysdszmsqActivity.zzwsrq != null) {
							jbxxStateText.setText("已完成");
							jbxxStateText.setTextColor(getResources().getColor(R.color.T4));
							FjmqyhzsbqysdszmsqActivity.Fjjbxx = true;
						}

						if (fjmqyhznsqysdssqb.containsKey("fjmhzsbsdsGrid")
								&& fjmqyhznsqysdssqb.get("fjmhzsbsdsGrid") != null) {
							// hzqdList is replaced at the next step anyway, but hzqdFlag is only
							// appended to, so any entries it already holds stay ahead of the new
							// ones.
							if (FjmqyhzsbqysdszmsqActivity.hzqdList == null) {
								FjmqyhzsbqysdszmsqActivity.hzqdList = new ArrayList<Map<String, Object>>();
							}
							if (FjmqyhzsbqysdszmsqActivity.hzqdFlag == null) {
								FjmqyhzsbqysdszmsqActivity.hzqdFlag = new ArrayList<Map<String, Object>>();
							}
							Map<String, Object> grid = (Map<String, Object>) fjmqyhznsqysdssqb.get("fjmhzsbsdsGrid");
							FjmqyhzsbqysdszmsqActivity.hzqdList = JSONUtils.getListValue(grid, "fjmhzsbsdsGridlb");
							// 每条清单记录对应一个选中标记
							for (Map<String, Object> tax : FjmqyhzsbqysdszmsqActivity.hzqdList) {
								Map<String, Object> taxFlag = new HashMap<String, Object>();
								taxFlag.put("key", true);
								FjmqyhzsbqysdszmsqActivity.hzqdFlag.add(taxFlag);
							}
							// The list section is marked complete as soon as the grid node exists,
							// whatever number of rows it holds.
							FjmqyhzsbqysdszmsqActivity.Fjnsrqd = true;
							bhznsrqdStateText.setText("已完成");
							bhznsrqdStateText.setTextColor(getResources().getColor(R.color.T4));
						}
					}
				}
			}

		});
	}

	/**
	 * xUtils routes clicks on both section rows and on the submit button to this handler.
	 */
	@OnClick({ R.id.ll_fjmqyzmsq_jbxx, R.id.ll_fjmqyzmsq_bhznsrqd, R.id.btn_scsbb })
	public void onbtnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fjmqyzmsq_jbxx:
			FjmqyhzsbqysdszmsqjbxxFragment fjmqyhzsbqysdszmsqjbxxFragment = new FjmqyhzsbqysdszmsqjbxxFragment();
			nextFragment(fjmqyhzsbqysdszmsqjbxxFragment);
			break;
		case R.id.ll_fjmqyzmsq_bhznsrqd:
			FjmqyhzsbqysdszmsqBhznsrqdFragment bhznsrqdFragment = new FjmqyhzsbqysdszmsqBhznsrqdFragment();
			nextFragment(bhznsrqdFragment);
			break;
		case R.id.btn_scsbb:// 生成申报表
			if (validateSubmit()) {
				// The id is generated only once and kept in the field, so repeated submits reuse
				// the same id.
				if (sxId.isEmpty()) {
					sxId = PbUtils.generateUuid();
				}
				FjmqyhzsbqysdszmsqPdfFragment fjmqyhzsbqysdszmsqPdfFragment = new FjmqyhzsbqysdszmsqPdfFragment();
				Bundle args = new Bundle();
				args.putString("sxbt", "非居民企业汇总申报企业所得税证明");
				args.putString("sxid", sxId);
				args.putString("slswsx_dm", slswsxDm);
				args.putString("lcswsx_dm", lcswsxDm);
				args.putString("dzbzdszlDm", dzbzdszlDm);
				// The application date is either the server date or the saved sqrq, whichever was
				// loaded.
				args.putString("sqrq", FjmqyhzsbqysdszmsqActivity.netTime);
				args.putString("sqrxm", sqrxmEdit.getText().toString());
				nextFragment(fjmqyhzsbqysdszmsqPdfFragment, args);
			}
			break;
		}
	}

	/**
	 * Runs the checks in order; the first one that fails shows a toast and returns false.
	 */
	private Boolean validateSubmit() {
		if (!FjmqyhzsbqysdszmsqActivity.Fjflag) {
			toast("校验不通过，不能申请！");
			return false;
		}

		if (nsrdjxx == null) {
			toast("纳税人基本信息为空");
			return false;
		}

		if (sqrxmEdit.getText().toString().isEmpty()) {
			toast("申请人不能为空");
			return false;
		}

		// The check applies only when the filer name is non-empty, and only the input is trimmed.
		// With a filer name "abc", the input " abc " passes and "xyz" fails.
		if (!toSafeString(nsrdjxx.getBsrxm()).isEmpty()
				&& !toSafeString(nsrdjxx.getBsrxm()).equals(sqrxmEdit.getText().toString().trim())) {
			toast("申请人填写不正确，请重新输入");
			return false;
		}

		// The static flags are Boolean objects, so null is treated the same as not complete.
		if (FjmqyhzsbqysdszmsqActivity.Fjjbxx == null
				|| !FjmqyhzsbqysdszmsqActivity.Fjjbxx) {
			toast("基本信息未完成");
			return false;
		}

		if (FjmqyhzsbqysdszmsqActivity.Fjnsrqd == null
				|| !FjmqyhzsbqysdszmsqActivity.Fjnsrqd) {
			toast("被汇总企业清单至少要一个，否则不能汇总!");
			return false;
		}

		return true;
	}



	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes both section states when the fragment becomes visible: colour T4 marks done
		// and T2 marks not done.
		if (!hidden) {
			if (FjmqyhzsbqysdszmsqActivity.Fjjbxx != null
					&& FjmqyhzsbqysdszmsqActivity.Fjjbxx) {
				jbxxStateText.setText("已完成");
				jbxxStateText.setTextColor(getResources().getColor(R.color.T4));
			} else {
				jbxxStateText.setText("未完成");
				jbxxStateText.setTextColor(getResources().getColor(R.color.T2));
			}
			if (FjmqyhzsbqysdszmsqActivity.Fjnsrqd != null
					&& FjmqyhzsbqysdszmsqActivity.Fjnsrqd) {
				bhznsrqdStateText.setText("已完成");
				bhznsrqdStateText.setTextColor(getResources().getColor(R.color.T4));
			} else {
				bhznsrqdStateText.setText("未完成");
				bhznsrqdStateText.setTextColor(getResources().getColor(R.color.T2));
			}
		}
	}

	/**
	 * Returns "" for null, for the string "null" or for an empty toString; otherwise returns the
	 * text. For example, "abc" stays "abc".
	 */
	private String toSafeString(Object object) {
		return (object == null || object.equals("null") || object.toString().isEmpty()) ? ""
				: object.toString();
	}
}
