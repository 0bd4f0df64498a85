/*
 * Hub screen for environmental protection tax information collection. It shows one row per
 * collection section, asks the backend whether each section is filled in, and marks finished rows
 * "已完成" in colour T5. onCreate runs these steps in order: forceLogout wires the rows, shows a
 * progress dialog and runs the monitoring check; startTimer loads the base-info record;
 * checkDeclared looks for earlier declarations. Each onResume then runs the four section status
 * queries. State shared across the handlers: hjbhsFlag gates every section row except the
 * base-info one; hbsjcxxUuid and sfcycszfValue feed the void request; discardOperation blocks
 * voiding once a declaration exists.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HjbhsxxcjActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.btn_hbsxxcj_queding)
	private Button btnQueding;

	/**
	 * Filled by the base-info query and sent in the void request. While it is null or empty,
	 * tapping the void text only shows "无需作废".
	 */
	private String hbsjcxxUuid;
	private String sfcycszfValue;

	private Nsrdjxx nsrdjxx;
	@ViewInject(R.id.ll_hjbhsjcxx)
	private AutoLinearLayout ll_hjbhsjcxx; // 环境保护税基础信息表模块
	@ViewInject(R.id.ll_pwxsjcxx)
	private AutoLinearLayout ll_pwxsjcxx; // 纳税人取得的排污许可证、排污许可批复文件信息采集
	@ViewInject(R.id.ll_dqswrjcxx)
	private AutoLinearLayout ll_dqswrjcxx; // 大气、水、噪声(工业企业)污染物产生、排放情况
	@ViewInject(R.id.ll_gtfwjcxx)
	private AutoLinearLayout ll_gtfwjcxx; // 固体废物产生、处置、贮存、物综合利用情况采集
	@ViewInject(R.id.ll_zsjcxx)
	private AutoLinearLayout ll_zsjcxx; // 噪声(其他企事业)及畜禽养殖业、水产养殖业产生、排放情况
	@ViewInject(R.id.tv_hjbhsjcxx)
	private TextView tv_hjbhsjcxx;
	@ViewInject(R.id.tv_pwxsjcxx)
	private TextView tv_pwxsjcxx;
	@ViewInject(R.id.tv_dqswrjcxx)
	private TextView tv_dqswrjcxx;
	@ViewInject(R.id.tv_gtfwjcxx)
	private TextView tv_gtfwjcxx;
	@ViewInject(R.id.tv_zsjcxx)
	private TextView tv_zsjcxx;
	/**
	 * Set only by the base-info query, and never reset to false here. Until it is true, the four
	 * section rows other than the base-info row show a toast and do not open.
	 */
	private boolean hjbhsFlag = false;
	private boolean pwxsFlag = false;
	private boolean zsFlag = false;
	/**
	 * Starts true and is turned off only when checkDeclared finds at least one row. Nothing turns
	 * it back on.
	 */
	private boolean discardOperation = true; // 是否允许作废

	/** 当前日期 */
	private String date = DateUtils.getToday();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of the calls below matters: forceLogout caches nsrdjxx, which the onResume
		// status queries and cancelHbs read.
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_hjbhsxxcj);
		ViewUtils.inject(this);
		changeTitle("环保税基础信息采集");
		forceLogout();
		startTimer();
		checkDeclared();
	}

	/**
	 * 查询基础信息表模块初始化
	 */
	private void startTimer() {
		Map<String, String> requestMap = new HashMap<String, String>();
		// The taxpayer's djxh is wrapped in a djxh tag, the same request shape the other status
		// queries use.
		requestMap.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
		requestMap.put("tranId", "SWZJ.HXZG.DJ.CXHJBHSSYDJXX");
		RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(this) {

			@Override
			public void handleResult(Object responseMap_) {
				System.out.println("查询基础表信息" + responseMap_.toString());
				Map<String, Object> responseMap = (Map<String, Object>) responseMap_;
				Map<String, Object> HjbhsdjxxVO = (Map<String, Object>) responseMap.get("HjbhsdjxxVO");
				// With no HjbhsdjxxVO in the response, nothing changes, so the flag, uuid and
				// labels keep their earlier values.
				if(responseMap.get("HjbhsdjxxVO") != null){
					hjbhsFlag = true;
					tv_hjbhsjcxx.setText("已完成");
					tv_hjbhsjcxx.setTextColor(HjbhsxxcjActivity.this.getResources().getColor(R.color.T5));
					Map<String, Object> DJHbsjcxxcjbVO = (Map<String, Object>) HjbhsdjxxVO.get("DJHbsjcxxcjbVO");
					// The nested VO must carry hbsjcxxuuid, sfcycycsfjsbz and zywrwlbsDm, since
					// each is read with toString.
					hbsjcxxUuid = DJHbsjcxxcjbVO.get("hbsjcxxuuid").toString();
					sfcycszfValue = DJHbsjcxxcjbVO.get("sfcycycsfjsbz").toString();
					// Stored under "hbsjcxxuuid" so other screens can read it. A successful void
					// overwrites it with an empty string.
					SPUtils.put(context, "hbsjcxxuuid", hbsjcxxUuid);
					String zywrwlb = DJHbsjcxxcjbVO.get("zywrwlbsDm").toString();
					// This is a substring test on the whole code string. For example, "AW" or "NA"
					// shows the permit row, while "N" hides it.
					if (zywrwlb.contains("A") || zywrwlb.contains("W")) {
						ll_pwxsjcxx.setVisibility(View.VISIBLE);
					}else {
						ll_pwxsjcxx.setVisibility(View.GONE);
					}
				}
			}

		});

	}
	
	/**
	 * 根据本地采集状态刷新显示
	 */
	private void initStatusBarPadding(){
		// Only switches labels to done and never back, so a false flag leaves the layout's default
		// text.
		if (pwxsFlag) {
			tv_pwxsjcxx.setText("已完成");
			tv_pwxsjcxx.setTextColor(HjbhsxxcjActivity.this.getResources().getColor(R.color.T5));
		}
		if (zsFlag) {
			tv_zsjcxx.setText("已完成");
			tv_zsjcxx.setTextColor(HjbhsxxcjActivity.this.getResources().getColor(R.color.T5));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from a sub-screen re-reads the base record, so hjbhsFlag and the uuid pick
		// up a record saved there.
		startTimer();
		List<Map<String, Object>> list = HbsjcxxcjBean.getInstance().getPollutantList();
		// Shows, and never hides, the section for each pollutant in the shared list. "A" or "W"
		// shows the air/water row and "N" the noise row. Any other code, null included, shows the
		// solid-waste row. For example, codes [W, G] reveal the air/water and solid-waste rows.
		if (list != null && list.size() > 0) {
			for (Map<String, Object> map : list) {
				String pollutantCode = (String) map.get("code");
				if ("A".equals(pollutantCode) || "W".equals(pollutantCode)) {
					ll_dqswrjcxx.setVisibility(View.VISIBLE);
				} else if ("N".equals(pollutantCode)) {
					ll_zsjcxx.setVisibility(View.VISIBLE);
				} else {
					ll_gtfwjcxx.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * 初始化视图并进行监控校验
	 */
	private void forceLogout() {
		// This dialog stays up until a zswr or gtfw status handler, or a failed monitoring check,
		// dismisses it.
		AnimDialogHelper.alertProgressMessage(this, "数据获取中...");
		// Cached for the status queries and cancelHbs; this must run before onResume issues them.
		this.nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText("作废");
		ll_hjbhsjcxx.setOnClickListener(this);
		ll_pwxsjcxx.setOnClickListener(this);
		ll_dqswrjcxx.setOnClickListener(this);
		ll_gtfwjcxx.setOnClickListener(this);
		ll_zsjcxx.setOnClickListener(this);
		btnQueding.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		initStatusBarPadding();
		// If the monitoring check fails, the screen closes. A passing result changes nothing.
		TysljkUtils.queryTysljk(this, GlobalVar.getInstance().getNsrdjxx().getDjxh(), "LCSXA011043001", "SLSXA011043001", new TysljkUtils.onJkResultListener() {
			
			@Override
			public void onResult(boolean flag) {
				if (!flag) {
					AnimDialogHelper.dismiss();
					toast("监控未通过，不允许做环境保护税基础信息采集");
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These run on every resume, including right after onCreate, so labels refresh when the
		// user returns from a section.
		loadDqswrStatus();
		loadPwxsStatus();
		loadGtfwStatus();
		loadZswrStatus();
	}
	/**
	 * 噪声采集
	 */
	private void loadZswrStatus() {
		Map<String, String> requestMap1 = new HashMap<String, String>();
		requestMap1.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		requestMap1.put("tranId", "SWZJ.HXZG.DJ.CXZSWRJCXXCJ");
		RemoteServiceInvoker.invokeService("D6666", requestMap1, new ServiceResponseHandler(this) {

			@Override
			public void handleResult(Object responseMap_) {
				// Dismisses the loading dialog opened in forceLogout.
				AnimDialogHelper.dismiss();
				Map<String, Object> responseMap = (Map<String, Object>) responseMap_;
				if(responseMap.get("Hbszswrcjb") != null){
					tv_zsjcxx.setText("已完成");
					tv_zsjcxx.setTextColor(HjbhsxxcjActivity.this.getResources().getColor(R.color.T5));
				}

			}

		});
	}

	/**
	 * 固废采集
	 */
	private void loadGtfwStatus() {
		Map<String, String> requestMap1 = new HashMap<String, String>();
		requestMap1.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		requestMap1.put("tranId", "SWZJ.HXZG.DJ.CXGTFWCJXX");
		RemoteServiceInvoker.invokeService("D6666", requestMap1, new ServiceResponseHandler(this) {

			@Override
			public void handleResult(Object responseMap_) {
				AnimDialogHelper.dismiss();
				System.out.println("查询固体废物信息" + responseMap_.toString());
				Map<String, Object> responseMap = (Map<String, Object>) responseMap_;
				Map<String, Object> Hbsgtfwcjb = (Map<String, Object>) responseMap.get("Hbsgtfwcjb");
				// The section counts as done only when all five grids are present. If any one is
				// missing, the label keeps its default text.
				if(Hbsgtfwcjb.get("DJGtfwcsqkGrid") != null
						&& Hbsgtfwcjb.get("DJJshwtwdwclqkGrid") != null
						&& Hbsgtfwcjb.get("DJZhlyssGrid") != null
						&& Hbsgtfwcjb.get("DJHgczssGrid") != null
						&& Hbsgtfwcjb.get("DJHgcccsssGrid") != null){
					tv_gtfwjcxx.setText("已完成");
					tv_gtfwjcxx.setTextColor(HjbhsxxcjActivity.this.getResources().getColor(R.color.T5));
				}

			}

		});
	}

	/**
	 * 排污采集
	 */
	private void loadPwxsStatus() {
		Map<String, String> requestMap1 = new HashMap<String, String>();
		requestMap1.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		requestMap1.put("tranId", "SWZJ.HXZG.DJ.CXPWXSJCXXCJ");
		RemoteServiceInvoker.invokeService("D6666", requestMap1, new ServiceResponseHandler(this) {

			@Override
			public void handleResult(Object responseMap_) {
				Map<String, Object> responseMap = (Map<String, Object>) responseMap_;
				if(responseMap.get("Hbscpwxscjb") != null){
					tv_pwxsjcxx.setText("已完成");
					tv_pwxsjcxx.setTextColor(HjbhsxxcjActivity.this.getResources().getColor(R.color.T5));
				}
			}

		});
	}

	/**
	 * 大气水采集
	 */
	private void loadDqswrStatus() {
		Map<String, String> requestMap1 = new HashMap<String, String>();
		requestMap1.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		requestMap1.put("tranId", "SWZJ.HXZG.DJ.CXDQSWRJCXXCJ");
		RemoteServiceInvoker.invokeService("D6666", requestMap1, new ServiceResponseHandler(this) {

			@Override
			public void handleResult(Object responseMap_) {
				System.out.println("大气水 == " + responseMap_.toString());
				Map<String, Object> responseMap = (Map<String, Object>) responseMap_;
				if(responseMap.get("Hbsdqswrcjb") != null){
					tv_dqswrjcxx.setText("已完成");
					tv_dqswrjcxx.setTextColor(HjbhsxxcjActivity.this.getResources().getColor(R.color.T5));
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_hjbhsjcxx:
			Intent intent1 = new Intent(this, HbsjcxxcjActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_pwxsjcxx:
			// Opening any section other than the base-info one requires hjbhsFlag, meaning a
			// base-info record was found.
			if (!hjbhsFlag) {
				toast("请先填写环境保护税基础信息采集表");
			}else {
				nextActivity(PwxsxxcjActivity.class);
			}
			break;
		case R.id.ll_dqswrjcxx:
			if (!hjbhsFlag) {
				toast("请先填写环境保护税基础信息采集表");
			}else {
				nextActivity(SelectSYActivity.class);
			}
			break;
		case R.id.ll_gtfwjcxx:
			if (!hjbhsFlag) {
				toast("请先填写环境保护税基础信息采集表");
			}else {
				Intent intent5 = new Intent(HjbhsxxcjActivity.this, GtfwxxcjActivity.class);
				// Unlike the other sections, this one starts for a result, with request code 5.
				startActivityForResult(intent5, 5);
			}
			break;
		case R.id.ll_zsjcxx:
			if (!hjbhsFlag) {
				toast("请先填写环境保护税基础信息采集表");
			}else {
				nextActivity(SelectSY_ZS_Activity.class);
			}
			break;
		case R.id.btn_hbsxxcj_queding:
			finish();
			break;
		case R.id.tv_right_txt:
			// The checks run in order: an existing declaration blocks voiding first, then a
			// missing uuid, and only then is confirmation asked.
			if (!discardOperation) {
				toast("已申报过环保税，不能进行作废");
			}else if(TextUtils.isEmpty(hbsjcxxUuid)){
				toast("无需作废");
			}else {
				AnimDialogHelper.alertConfirmCancelMessage(context, "确定作废吗？", new AnimAlertDialog.OnAnimDialogClickListener() {

					@Override
					public void onClick(AnimAlertDialog dialog) {
						cancelHbs();

					}
				});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 查询企业是否申报过
	 */
	private void checkDeclared() {
		Map<String, String> requestMap1 = new HashMap<String, String>();
		// The query conditions include the taxpayer's djxh, "N" for ZFBZ_1 and today's date as
		// SBRQZ. The request is sent unchanged, with the other values written into it.
		requestMap1.put("s", "<sqlxh>00010061211</sqlxh>"
				+ "<myhs>1000</myhs>"
				+ "<dqy>1</dqy>"
				+ "<cxtj><param><name>DJXH</name><value>" + GlobalVar.getInstance().getNsrdjxx().getDjxh()
				+ "</value></param><param><name>ZFBZ_1</name><value>N</value></param><param><name>SBRQZ</name><value>"
				+ date + "</value></param><param><name>ZSXM_DM</name><value>10121</value></param>"
				+ "<param><name>SBRQQ</name><value>2017-01-01</value></param></cxtj>");
		requestMap1.put("tranId", "CX.DZCX.executeQueryKhd");

		RemoteServiceInvoker.invokeService("D6666", requestMap1, new ServiceResponseHandler(this) {

			@Override
			public void handleResult(Object responseMap_) {
				Map<String, Object> responseMap = (Map<String, Object>) responseMap_;
				Map<String, Object> cxjg = (Map<String, Object>) responseMap.get("cxjg");
				Map<String, Object> sum = (Map<String, Object>) cxjg.get("sum");
				// A row count of "0" leaves voiding allowed, while "2" disables it.
				boolean flag = Integer.parseInt(sum.get("rows").toString()) > 0 ? true : false;
				if(flag){
					discardOperation = false;
				}
			}

		});
	}

	/**
	 * 作废环保税
	 */
	private void cancelHbs(){
		AnimDialogHelper.alertProgressMessage(context, "作废中");
		Map<String, String> requestMap1 = new HashMap<String, String>();
		
		// Sends djxh, the stored uuid and sfcycszfValue, which came from the sfcycycsfjsbz field
		// of the base record.
		requestMap1.put("s", "<djxh>" + nsrdjxx.getDjxh()
				+ "</djxh><hbsjcxxuuid>" + hbsjcxxUuid 
				+ "</hbsjcxxuuid><sfcycszf>"+ sfcycszfValue +"</sfcycszf>");
		requestMap1.put("tranId", "SWZJ.HXZG.DJ.ZFHBS");

		RemoteServiceInvoker.invokeService("D6666", requestMap1, new ServiceResponseHandler(this) {

			@Override
			public void handleResult(Object responseMap_) {
				AnimDialogHelper.dismiss();
				Map<String, Object> responseMap = (Map<String, Object>) responseMap_;
				String result = responseMap.get("sfnzf").toString();
				// Only "Y" in sfnzf counts as success, which clears the stored uuid and closes the
				// screen. Any other value just dismisses the progress dialog.
				if ("Y".equals(result)) {
					toast("作废成功");
					SPUtils.put(context, "hbsjcxxuuid", "");
					finish();
				}
			}

		});
	}

}
