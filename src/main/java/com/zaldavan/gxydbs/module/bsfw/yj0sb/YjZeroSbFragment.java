/*
 * Runs a one-click zero-declaration screen as a chain of asynchronous server calls, where each
 * callback starts the next step. It reads the server date and sets the default period. It then
 * checks small-scale status (QUERYZTNSRRDZGSJ) and fixed-quota status (CXDQDEHDJGXX), loads system
 * parameters, and fetches the recognition records (CXSFZRDXX). These records are classified as XZ,
 * BXZ or JZ, their codes are turned into names through the dictionary, and a repeat-declaration
 * check (QUERYSBXXYQSBANDCFSB) runs before the items are listed with check boxes. On targets
 * starting with 10007, eligibility failures are gathered in listData and shown together in a popup
 * whose close button finishes the activity; other targets show one dialog per failure. On submit,
 * each checked row is routed by the code lists built from the SFYX0SB parameter to one of several
 * declaration requests.
 */
package com.zaldavan.gxydbs.module.bsfw.yj0sb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.adapter.GroupErrorShowAdapter;
import com.zaldavan.gxydbs.adapter.ZeroSBItemAdapter;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * The fragment is its own click listener for the period field, the submit button and the popup
 * close button. It also implements the two callback interfaces that InternewPostGet.postXmlData
 * reports to after submitZzsxgm.
 */
public class YjZeroSbFragment extends BaseFragment implements View.OnClickListener,
		CallBackAddress, CallBackError {
	// 申报状态
	public static final String SBZT_BXZ = "BXZ";
	/**
	 * Together with SBZT_BXZ and SBZT_XZ, these are the sbzt values that parseSfzrdxxGrid assigns,
	 * although the code compares against the literal strings. handleCfsbResult adds a fourth
	 * value, Y, for items already declared in the period.
	 */
	public static final String SBZT_JZ = "JZ";
	public static final String SBZT_XZ = "XZ";

	/**
	 * 税种税目字典转换结果
	 */
	protected DmDictRootBean dicBeans;
	/**
	 * Holds the rows in the order the list view shows them. buildSubmitXml looks up a checked row
	 * by the same position, so this list and ZeroSBItemAdapter.checkedStates must stay
	 * index-aligned.
	 */
	List<ZsxxBean> mSBItemList;

	/*
	 * 定期定额户身份判断提示信息
	 */
	private String zduemessage;
	/*
	 * 小规模纳税人身份判断提示信息
	 */
	private String tipMessage;

	private GroupErrorShowAdapter pwadapter; // 提示信息弹窗列表适配器

	private ZeroSBItemAdapter adapter;// 列表适配器
	/**
	 * ViewUtils.inject in createViewImpl fills these annotated view fields from the inflated
	 * layout, so they are null until that call has run.
	 */
	@ViewInject(R.id.tv_ssqq)
	private TextView tvStartTime;
	@ViewInject(R.id.tv_ssqz)
	private TextView tvEndTime;
	@ViewInject(R.id.tv_sbrq)
	private TextView tvSelectTime;
	@ViewInject(R.id.lv_zsxmlb)
	private ListView mListView;
	@ViewInject(R.id.btn_yj0sb)
	private Button btnZeroApply;
	// 当前时间
	private String curTime;
	// 纳税人登记信息
	private Nsrdjxx nsrInfo;
	/**
	 * Filled by loadSystemParams from the keys of the SFYX0SB map. A record whose zsxmDm appears
	 * here becomes XZ, unless its zspmDm is in cantNullphList or its zsxmDm is also in
	 * cantNullList.
	 */
	private List<String> zsxmphList = new ArrayList<String>();// 允许零申报的征收项目
	/**
	 * loadSystemParams replaces this with a fixed-size Arrays.asList view of the comma-split
	 * value. parseSfzrdxxGrid tests it before zsxmphList, so a code present in both lists yields
	 * BXZ.
	 */
	private List<String> cantNullList = new ArrayList<String>(); // 系统参数 BXZZSXM 配置的征收项目
	/**
	 * A zspmDm listed here keeps the record out of both XZ and BXZ, so such a record always ends
	 * up JZ.
	 */
	private List<String> cantNullphList = new ArrayList<String>(); // 系统参数 BXYSBZSPM 配置的征收品目
	private List<String> noPermitList = new ArrayList<String>();
	/** 请求对象 */
	private Map<String, Object> requestParams = new HashMap<String, Object>();
	/**
	 * Recognition records that passed the period and nsqxDm filter, ordered XZ, then BXZ, then JZ.
	 * buildSbxxXML reads this list, and handleCfsbResult marks and regroups the same bean objects.
	 */
	List<ZsxxBean> zsxxList = new ArrayList<ZsxxBean>();
	/**
	 * Millisecond bounds of the current period, parsed from the two text views by setDefaultPeriod
	 * and loadPeriodFromServer. The fixed-quota and recognition filters compare against them, so
	 * they must be set before those responses arrive.
	 */
	private long startTime = 0L, endTime = 0L;
	/**
	 * Keys of the SFYX0SB map, grouped by their value in loadSystemParams. buildSubmitXml routes a
	 * checked row by which list holds its zsxmDm: B goes to the fjs grid, D to submitZzsxgm, C to
	 * submitYhssb, E to submitWhsyjsf and A to the tysb grid.
	 */
	List<String> czkMslistA = new ArrayList<String>();
	List<String> czkMslistB = new ArrayList<String>();
	List<String> czkMslistC = new ArrayList<String>();
	List<String> czkMslistD = new ArrayList<String>();
	List<String> czkMslistE = new ArrayList<String>();
	/**
	 * The zspm names that handleCfsbResult extracts from cfsbmes; items whose zspm text matches
	 * one of them are marked Y.
	 */
	List<String> cfsbMslist = new ArrayList<String>();
	/**
	 * Buckets that handleCfsbResult refills on each repeat response to reorder the items as XZ,
	 * BXZ, Y and then everything else.
	 */
	List<ZsxxBean> mBdaslist = new ArrayList<ZsxxBean>();
	List<ZsxxBean> nbList = new ArrayList<ZsxxBean>();
	List<ZsxxBean> mCfsblist = new ArrayList<ZsxxBean>();
	List<ZsxxBean> mQtsblist = new ArrayList<ZsxxBean>();
	/**
	 * Initial check state by list position: true for XZ and BXZ rows, false for Y and JZ rows.
	 */
	private Map<Integer, Boolean> isChecks = new HashMap<Integer, Boolean>();
	/**
	 * Set in onSubmitClicked as soon as any entry of ZeroSBItemAdapter.checkedStates is true.
	 */
	private boolean anyIsCheck = false;
	boolean isfind = false;
	/**
	 * Set in initDeclarePeriod to 2 when djzclxDm starts with 43 and to 1 otherwise; it is sent
	 * only in the fjs request body.
	 */
	private String djlx;
	private ImageView layout_help_icon;
	private String nsqxDm = "06";
	/**
	 * Progress flags for the separate submissions. Each is 1 before its submission, 2 once the
	 * request has been started from buildSubmitXml, and 3 after the server replies without an
	 * error key.
	 */
	private int yhssbSbbz = 1;
	private int zzsxgmSbzt = 1;
	private int fxmtySbBz = 1;
	/**
	 * Guards submitZzsxgm so that one submit press sends it only once, even when several checked
	 * rows belong to czkMslistD. callBack on an error and callBackError set it back to 1; after a
	 * success it stays 2, so later presses skip this request.
	 */
	private int zzsxgmSteps = 1;
	/**
	 * Only read on targets starting with 10007. True lets handleFixedQuotaResult continue to
	 * loadSystemParams; false makes it show the collected listData popup instead.
	 */
	private boolean smallScaleAllowed = false;
	private PopupWindow popupWindow;
	/**
	 * Eligibility messages collected on the 10007 path, each a map with a bdmc title and
	 * bdbfjgbcnr text; showGroupErrors hands them to the popup adapter.
	 */
	List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * True when both ends of the period fall inside the hdzxqq..sjzxqz range of some dqdehdjgVo
	 * entry.
	 */
	boolean inFixedPeriod = false;

	/**
	 * Starts the whole request chain through loadServerTime. On targets starting with 10007, the
	 * notice dialog delays that start until the user taps it.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_bsfw_yj0sb, null);
		ViewUtils.inject(this, view);
		// Requires fragment arguments that carry a title string, because getArguments is
		// dereferenced directly.
		String title = getArguments().getString("title");
		setTitle(title);
		// 初始化数据
		if(AppSettings.getTargetCode().startsWith("10007")){
			// loadServerTime runs only from this dialog's click handler, so nothing is queried
			// while the notice is open.
			AnimDialogHelper.alertMessageWithTitle(mActivity, "温馨提示", "本表仅适用于允许零申报（申报表征收项目后是 或 否）的在当月没有发生销售业务或行业行为，申报项目为零的纳税人，请仔细核实后使用！", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                    loadServerTime();
                }
            });
		}else{
			loadServerTime();
		}
		// 绑定监听
		bindListeners();
		return view;
	}

	// 显示提示信息列表弹窗
	private void showGroupErrors(List<Map<String, Object>> listData) {
		// Builds a focusable full-screen popup listing listData. Its confirm button is wired to
		// this fragment's onClick, which calls closePopup, and that finishes the activity.
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View popView = inflater.inflate(
				R.layout.popwindow_show_wqjxx, null);
		// Passing true makes the popup focusable, so it takes input while shown.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		TextView tv_title = (TextView) popView.findViewById(R.id.pw_title);
		tv_title.setText("提示信息");
		Button btClose = (Button) popView.findViewById(R.id.btn_pop_comfirm);
		btClose.setOnClickListener(this);
		ListView listView = (ListView) popView.findViewById(R.id.lv_pop_list);
		pwadapter = new GroupErrorShowAdapter(mActivity, listData);
		listView.setAdapter(pwadapter);
		LayoutInflater inflater2 = LayoutInflater.from(mActivity);
		View listParent = inflater2.inflate(
				R.layout.fragment_menuone_sfsb_sbb_yl, null);
		// The popup is centered with zero offsets on the view passed as the parent.
		popupWindow.showAtLocation(listParent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Shows the help icon with the wen_hao image when the fragment becomes visible, and hides it
	 * when the fragment is hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			layout_help_icon.setVisibility(View.GONE);
		} else {
			layout_help_icon.setVisibility(View.VISIBLE);
			layout_help_icon.setImageResource(R.drawable.wen_hao);
		}
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		btnZeroApply.setOnClickListener(this);
		// 设置日历控件
		if (!AppSettings.getTargetCode().startsWith("10007")) {
			tvStartTime.setOnClickListener(this);
		} else {
			// On 10007 no click listener is attached and the compound drawables are cleared, so
			// the default period from setDefaultPeriod is the only period used there.
			tvStartTime.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * @Description 获取服务器日期
	 */
	private void loadServerTime() {
		// The server date, not the device clock, drives the default period, and initDeclarePeriod
		// runs only after that date arrives.
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverDate) {
				curTime = serverDate;
				// 获取系统时间之后，加载申报日期
				initDeclarePeriod();
			}
		});
	}

	// 初始化申报期间时间
	private void initDeclarePeriod() {
		// Requires the registration info to be in GlobalVar already; nsrInfo is kept for every
		// later request body.
		nsrInfo = GlobalVar.getInstance().getNsrdjxx();
		String djlxdm = nsrInfo.getDjzclxDm();
		// Pattern.matches must match the whole string, so "43.*" means the code starts with 43.
		// For example, a code 431 gives djlx 2 and 110 gives 1.
		boolean b = Pattern.matches("43.*", djlxdm);
		if (b) {
			djlx = "2";
		} else {
			djlx = "1";
		}
		// The declaration date field shows the server date itself, and the fjs and tysb bodies
		// later read it back from this view.
		tvSelectTime.setText(curTime);

		// Must run before any query, because the query bodies read the period from tvStartTime and
		// tvEndTime and the filters compare against startTime and endTime.
		setDefaultPeriod(curTime);

		// The chain continues only when ZqrlUtils.checkQualification reports false; on true, this
		// screen requests nothing further.
		ZqrlUtils.getInstance().checkQualification(mActivity, "", "1",
				new ZqrlUtils.onYqResultListener() {

					@Override
					public void onResult(boolean result) {
						if (result == false) {
							// 小规模纳税人判断
							requestTranData("DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
						}
					}
				});

	}

	// 零申报 请求包体xml
	private String buildSbxxXML() {
		// Builds one sbxxjyGridlb element per zsxxList item except JZ ones. Each element carries
		// the item's jkqxDm, nsqxDm, sbqxDm and code fields, plus the shared period read from the
		// two text views.
		StringBuilder builder = new StringBuilder();
		builder.append("<sbxxjyGrid>");
		for (int i = 0; i < zsxxList.size(); i++) {
			ZsxxBean zsxxBean = zsxxList.get(i);
			// getSbzt is dereferenced here; parseSfzrdxxGrid sets it on every bean it creates.
			if (!zsxxBean.getSbzt().equals("JZ") ) { // JZ过滤掉
				builder.append("<sbxxjyGridlb>");
				builder.append("<jkqxDm>" + zsxxBean.getJkqxDm() + "</jkqxDm>");
				builder.append("<nsqxDm>" + zsxxBean.getNsqxDm() + "</nsqxDm>");
				builder.append("<sbqxDm>" + zsxxBean.getSbqxDm() + "</sbqxDm>");
				builder.append("<sfkssqq>" + tvStartTime.getText().toString()
						+ "</sfkssqq>");
				builder.append("<sfkssqz>" + tvEndTime.getText().toString()
						+ "</sfkssqz>");
				builder.append("<zsxmDm>" + zsxxBean.getZsxmDm() + "</zsxmDm>");
				builder.append("<zspmDm>" + zsxxBean.getZspmDm() + "</zspmDm>");
				builder.append("</sbxxjyGridlb>");
			}
		}
		builder.append("</sbxxjyGrid>");
		return builder.toString();
	};
	/** 请求服务方法 */
	private void requestTranData(final String methodName) {
		// Opens a progress dialog; handleResult dismisses it on success and handleRemoteError
		// dismisses it on failure.
		AnimDialogHelper.alertProgressMessage(mActivity);
		// 组装请求参数
		requestParams.clear();
		requestParams = new HashMap<String, Object>();
		// tranId selects the server operation, and s carries the XML body built for that method
		// from nsrInfo and the period text.
		requestParams.put("tranId", methodName);
		final String fmethodName = methodName;
		if(methodName.equals("SWZJ.HXZG.RD.CXSFZRDXX")){
			requestParams.put("s", "<djxh>" + nsrInfo.getDjxh()
					+ "</djxh>");
		} else if (methodName.equals("SWZJ.HXZG.SB.QUERYSBXXYQSBANDCFSB")) {
			// Combines the period and sbsxDm1 11 with the item grid from buildSbxxXML. zsxxList
			// must therefore already hold the items whose zsxmDm and zspmDm applyDictCodes has
			// filled.
			requestParams.put("s", "<sbNsrxxVO><djxh>" + nsrInfo.getDjxh()
					+ "</djxh>" + "<skssqq>"
					+ tvStartTime.getText().toString()
					+ "</skssqq>" + "<skssqz>"
					+ tvEndTime.getText().toString()
					+ "</skssqz>" + "<sbsxDm1>" + "11" + "</sbsxDm1>"
					+ "<yzpzzlDm/>" + "</sbNsrxxVO>" + buildSbxxXML());
		} else if (methodName.equals("SWZJ.HXZG.ZS.CXDQDEHDJGXX")) {
			requestParams.put("s","<djxh>"+nsrInfo.getDjxh()+"</djxh>");
		} else if (methodName.equals("DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ")) {
			// Sends the period currently shown in the text views, so when loadPeriodFromServer
			// restarts the chain, the picked period is checked.
			requestParams.put("s",
					"<shxyDm>" + nsrInfo.getNsrsbh() + "</shxyDm>" + "<ssdabh>"
							+ nsrInfo.getSsdabh() + "</ssdabh>" + "<nsrmc>"
							+ nsrInfo.getNsrmc() + "</nsrmc>" + "<ssqq>"
							+ tvStartTime.getText().toString() + "</ssqq>" + "<ssqz>"
							+ tvEndTime.getText().toString() + "</ssqz>");
		}
		
		// Every query goes through service D6666. The result map is passed to handleResponse along
		// with the method name, which decides the next step of the chain.
		RemoteServiceInvoker.invokeService("D6666", requestParams,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, Object> resultMap = (Map<String, Object>) result;
						handleResponse(resultMap, fmethodName);
					}

					@Override
					public void handleError(
							RemoteServiceInvokeError paramRemoteServiceInvokeError,
							String paramString) {
						if (fmethodName.equals("SWZJ.HXZG.RD.CXSFZRDXX")) {
							handleRemoteError(paramRemoteServiceInvokeError);
						} else if (fmethodName.equals("SWZJ.HXZG.SB.QUERYSBXXYQSBANDCFSB")) {
							handleRemoteError(paramRemoteServiceInvokeError);
						}else if(fmethodName.equals("SWZJ.HXZG.ZS.CXDQDEHDJGXX")){
							handleRemoteError(paramRemoteServiceInvokeError);
						}else{
							handleRemoteError(paramRemoteServiceInvokeError);
						}
					}
				});
	}

	/** 统一错误处理 */
	private void handleRemoteError(
			RemoteServiceInvokeError handleRemoteError) {
		// Closes the progress dialog. An error without a message is shown as a connection failure,
		// and tapping that dialog finishes the activity.
		AnimDialogHelper.dismiss();
		if (handleRemoteError.getMessage() != null) {
			toast(handleRemoteError.getMessage().toString());
		} else {
			AnimDialogHelper.alertErrorMessage(mActivity, "网络连接异常", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    mActivity.finish();
                }
            });
		}
	}

	/** 请求响应-结果-分类 */
	private void handleResponse(Map<String, Object> resultMap,
			String methodName) {
		// Dispatches on the method name. A null map or a map with an error key ends the chain at
		// this point, after handleResult has already dismissed the progress dialog.
		if (null != resultMap) {
			if (resultMap.containsKey("error")) {
				toast((String) resultMap.get("error"));
			} else {
				/** 税费种认定信息 */
				if (methodName.equals("SWZJ.HXZG.RD.CXSFZRDXX")) {
					handleRdxxResult(resultMap);
					/** 重复申报查询 */
				} else if (methodName.equals("SWZJ.HXZG.SB.QUERYSBXXYQSBANDCFSB")) {
					handleCfsbResult(resultMap);
					/** 查询定期定额户信息 */
				} else if (methodName.equals("SWZJ.HXZG.ZS.CXDQDEHDJGXX")) { 
					handleFixedQuotaResult(resultMap);
					/** 小规模纳税人判断 */
				} else if (methodName.equals("DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ")) {
					handleSmallScaleResult(resultMap);
				}
			}
		}
	}

	/**
	 * 小规模纳税人身份判断
	 */
	private void handleSmallScaleResult(Map<String, Object> resultMap) {
		if (resultMap.containsKey("error")) {
			toast((String) resultMap.get("error"));
			return;
		}
		// When ybnsrrdsj is absent, no branch runs and nothing further is requested.
		if (resultMap.get("ybnsrrdsj") != null) {
			// Integer.valueOf throws NumberFormatException when ybnsrrdsj is not a plain integer
			// string.
			int rdsj = Integer.valueOf((String) resultMap.get("ybnsrrdsj"));
			// Compares the value with WdsbUtils.monthsBetween of the period start and end. A value
			// equal to that count is rejected, 0 continues, and any other value is rejected as
			// well. If the count is itself 0, a value of 0 matches this first branch and is
			// rejected.
			if (rdsj == WdsbUtils.monthsBetween(DateUtils.parseDate(tvStartTime.getText().toString()),
					DateUtils.parseDate(tvEndTime.getText().toString()))) {
				// On 10007 the rejection is only recorded in listData, and the fixed-quota query
				// still runs so that all reasons appear together later. Other targets stop with a
				// dialog that finishes the activity.
				if (AppSettings.getTargetCode().startsWith("10007")) {
					smallScaleAllowed = false;
					tipMessage = "本申报只允许小规模纳税人操作！";
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("bdmc", "小规模纳税人判断");
					map.put("bdbfjgbcnr", tipMessage);
					listData.add(map);
					requestTranData("SWZJ.HXZG.ZS.CXDQDEHDJGXX");
				} else {
					AnimDialogHelper.alertConfirmMessage(mActivity, "本申报只允许小规模纳税人操作！",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									AnimDialogHelper.dismiss();
									mActivity.finish();
								}
							});
				}
			} else if (rdsj == 0) {
				// Both target kinds continue to the fixed-quota query. Only 10007 records the pass
				// in smallScaleAllowed, which later chooses between loadSystemParams and the error
				// popup.
				if (AppSettings.getTargetCode().startsWith("10007")) {
					smallScaleAllowed = true;
					requestTranData("SWZJ.HXZG.ZS.CXDQDEHDJGXX");
				} else {
					requestTranData("SWZJ.HXZG.ZS.CXDQDEHDJGXX");
				}
			} else if (AppSettings.getTargetCode().startsWith("10007")) {
				// Same handling as the equal-count case: the message is queued and the fixed-quota
				// query still runs.
				smallScaleAllowed = false;
				tipMessage = "本申报只允许小规模纳税人操作！";
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("bdmc", "小规模纳税人判断");
				map.put("bdbfjgbcnr", tipMessage);
				listData.add(map);
				requestTranData("SWZJ.HXZG.ZS.CXDQDEHDJGXX");
			} else {
				// Other targets reject here with a dialog that finishes the activity.
				AnimDialogHelper.alertErrorMessage(mActivity, "本申报只允许小规模纳税人操作！",
						new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								AnimDialogHelper.dismiss();
								mActivity.finish();
							}
						});
			}
		}
	}

	/**
	 * 定期定额户申报判断
	 */
	private void handleFixedQuotaResult(Map<String, Object> resultMap) {
		if (resultMap.containsKey("error")) {
			toast((String) resultMap.get("error"));
			return;
		}
		if (resultMap != null) {
			@SuppressWarnings("unchecked")
			Map<String, Object> dqdehdjgGrid = (Map<String, Object>) resultMap.get("DqdehdjgGrid");
			// A missing DqdehdjgGrid is handled like a period outside every quota range; see the
			// else branch further down.
			if (dqdehdjgGrid != null) {
				// When dqdehdjgVo is null or empty, neither the loop nor the branches after it
				// run, so the chain stops without a message.
				List<Map<String, Object>> dqdeghdjgvo = JSONUtils.getListValue(dqdehdjgGrid, "dqdehdjgVo");
				if(dqdeghdjgvo!=null&&dqdeghdjgvo.size()>0){
					for (Map<String, Object> map : dqdeghdjgvo) {
						 // 判断申报期间是否在核定执行期内
			            long hdzxqq = DateUtils.parseDate(map.get("hdzxqq")).getTime();
						// A record covers the period only when startTime and endTime both lie
						// inside hdzxqq..sjzxqz, inclusive. The loop stops at the first such
						// record, and each non-covering record sets the flag to false. For
						// example, a range that ends before endTime gives false.
						long sjzxqz = DateUtils.parseDate(map.get("sjzxqz")).getTime();
			            if(startTime>=hdzxqq && startTime<=sjzxqz  &&  endTime>=hdzxqq && endTime<=sjzxqz){
			            	inFixedPeriod = true;
				            break;
			            }else{
			            	inFixedPeriod = false;
			            }
					}
					 // On 10007 the fixed-quota failure is added to listData, and the popup opens
					 // at once because smallScaleAllowed has just been set to false. Other targets
					 // show a dialog whose tap finishes the activity.
					 if(inFixedPeriod){	 // 定期定额户提示信息
				            if(AppSettings.getTargetCode().startsWith("10007") ) {
								smallScaleAllowed = false;
								zduemessage = "定期定额户不允许使用一键零申报";
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("bdmc", "定期等额身份判断");
								map.put("bdbfjgbcnr", zduemessage);
								listData.add(map);
								if(!smallScaleAllowed){
									showGroupErrors(listData);
								}
								return;
							}
							AnimDialogHelper.alertErrorMessage(getActivity(), "定期定额户不允许使用一键零申报", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    getActivity().finish();
                                }
                            });
							return;
			            }else{
							// The period is outside every quota range. On 10007 the chain
							// continues only if the small-scale check passed; otherwise the
							// collected messages are shown. Other targets always continue.
							if(AppSettings.getTargetCode().startsWith("10007") ) {
								if(smallScaleAllowed==true){
									// 零申报身份判断
									smallScaleAllowed = true;
									loadSystemParams();
								}else{
									showGroupErrors(listData);
								}
								
							}else{
								// 零申报身份判断
								loadSystemParams();
							}
							
			            }
				}
				
			} else {
				// Same decision as above for the case where no fixed-quota grid came back.
				if(AppSettings.getTargetCode().startsWith("10007") ) {
					if(smallScaleAllowed==true){
						// 零申报身份判断
						smallScaleAllowed = true;
						loadSystemParams();
					}else{
						showGroupErrors(listData);
					}
					
				}else{
					// 零申报身份判断
					loadSystemParams();
				}
			}
		}
	}

	/** 重复申报查询结果 */
	private void handleCfsbResult(Map<String, Object> resultMap) {
		if (resultMap.containsKey("error")) {
			toast((String) resultMap.get("error"));
			return;
		}
		if (resultMap != null) {
			// cfsbbz must be present in the map, because equals is called on it. Y means at least
			// one item has already been declared for this period.
			if (resultMap.get("cfsbbz").equals("Y")) {
				String cfsbzspm = (String) resultMap.get("cfsbmes");
				// Everything after the first colon is split on commas. From each piece, the text
				// from its second colon up to the character 在 is kept, with the colon removed. For
				// example, with a remainder "a:b:N在y": the first colon is at 1, the second at 3
				// and 在 at 5, so substring(3,5) is ":N" and the stored name is N.
				cfsbzspm = cfsbzspm.substring(cfsbzspm.indexOf(":") + 1);
				String[] cfsbzspmlist = cfsbzspm.split(",");
				cfsbMslist.clear();
				for (int i = 0; i < cfsbzspmlist.length; i++) {
					String msg = cfsbzspmlist[i];
					String cfsbzspm2 = msg.substring(
							msg.indexOf(":", msg.indexOf(":") + 1), msg.indexOf("在"));
					cfsbMslist.add(cfsbzspm2.replace(":", ""));
				}
				// Compares against zspm, which after applyDictCodes holds the dictionary text.
				// Matching items become Y, which removes them from preselection and from later
				// repeat-query grids.
				for (ZsxxBean zsxxBean : zsxxList) {
					String zspm = zsxxBean.getZspm();
					if (cfsbMslist.contains(zspm)) {
						zsxxBean.setSbzt("Y");
					}
				}
				mSBItemList = new ArrayList<ZsxxBean>();
				mBdaslist.clear();
				nbList.clear();
				mCfsblist.clear();
				mQtsblist.clear();
				// Rebuilds the display order as XZ, BXZ, Y, then the rest. An item marked Y leaves
				// its original XZ or BXZ group.
				for (ZsxxBean zsxxBean : zsxxList) {
					if (zsxxBean.getSbzt().equals("XZ")) {
						mBdaslist.add(zsxxBean);
					} else if (zsxxBean.getSbzt().equals("BXZ")) {
						nbList.add(zsxxBean);
					} else if (zsxxBean.getSbzt().equals("Y")) {
						mCfsblist.add(zsxxBean);
					} else {
						mQtsblist.add(zsxxBean);
					}
				}
				mSBItemList.clear();
				mSBItemList.addAll(mBdaslist);
				mSBItemList.addAll(nbList);
				mSBItemList.addAll(mCfsblist);
				mSBItemList.addAll(mQtsblist);

			} else {
				// With no repeats, the displayed list is zsxxList itself, in the XZ, BXZ, JZ order
				// set by parseSfzrdxxGrid.
				mSBItemList = zsxxList;
			}


			// Checks are keyed by position in mSBItemList. For a list ordered XZ, BXZ, Y, the map
			// becomes {0: true, 1: true, 2: false}.
			for (int i = 0; i < mSBItemList.size(); i++) {
				if (mSBItemList.get(i).getSbzt().equals("XZ")) {
					isChecks.put(i, true);
				} else if (mSBItemList.get(i).getSbzt().equals("BXZ")) {
					isChecks.put(i, true);
				} else {
					isChecks.put(i, false);
				}
			}
			// The TreeMap copy hands the adapter the states in ascending position order.
			TreeMap<Integer, Boolean> sortedMap = new TreeMap<Integer, Boolean>(
					isChecks);
			// 显示列表项
			showItemList(mSBItemList, sortedMap);
		}
	}
	
	/** 税费种认定信息 */
    private void handleRdxxResult(final Map<String, Object> resultMap) {
        if (resultMap.containsKey("error")) {
            toast((String) resultMap.get("error"));
            return;
        }
        if (null != resultMap) {
            // Runs the same qualification check again; only a false result lets the recognition
            // grid be parsed.
            ZqrlUtils.getInstance().checkQualification(mActivity, "", "1", new ZqrlUtils.onYqResultListener() {
                @Override
                public void onResult(boolean result) {
                    if (result == false) {
                    	parseGridAndDispatch(resultMap, "sfzrdxxGrid", "sfzrdxxGridlb", "SWZJ.HXZG.RD.CXSFZRDXX");
                    }
                }
            });
        } else {
            BaseAlertDialog.create(mActivity,
                    "您无税费种认定信息").setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                        }
                    }).setCancelable(false).show();
        }
    }



    private void parseGridAndDispatch(Map<String, Object> resultMap,
                                      String bodyNode, String subNode, String policyId) {
        Map<String, Object> gridMap = (Map<String, Object>) resultMap
                .get(bodyNode);
        // The sub node may hold an ArrayList of records or a single map. A single map is wrapped
        // in a one-element list, so parseSfzrdxxGrid always receives a JSON array.
        if (gridMap != null) {
            String gridStr = JSONUtils.toJson(gridMap.get(subNode));
            if (gridMap.get(subNode).getClass().getName()
                    .equals("java.util.ArrayList")) {
                parseSfzrdxxGrid(gridStr, policyId);
            } else {
                Map<String, Object> gridlbMap = (Map<String, Object>) gridMap
                        .get(subNode);
                List<Map<String, Object>> gridStrlist = new ArrayList<Map<String, Object>>();
                gridStrlist.add(gridlbMap);
                gridStr = JSONUtils.toJson(gridStrlist);
                parseSfzrdxxGrid(gridStr, policyId);
            }
        } else {
            AnimDialogHelper.alertErrorMessage(mActivity, "对不起，未查询到您得税费种认定信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                }
            });
        }
    }

	/** 解析税费种认定信息 */
	private void parseSfzrdxxGrid(String gridStr, String policyId) {
		// Only CXSFZRDXX is handled; any other policy id leaves the state unchanged.
		if (policyId.equals("SWZJ.HXZG.RD.CXSFZRDXX")) {
			List<SfzrdxxGridlb> gridlist = JSONUtils.parseList(gridStr,
					SfzrdxxGridlb.class);
			if (gridlist != null && gridlist.size() > 0) {
				List<ZsxxBean> mList1 = new ArrayList<ZsxxBean>();// 可选申报项（XZ）
				List<ZsxxBean> mList2 = new ArrayList<ZsxxBean>();// 不可申报项（JZ）
				List<ZsxxBean> mList3 = new ArrayList<ZsxxBean>();// BXZ 项

				SfzrdxxGridlb sfzrdxxGridlb;
				for (int i = 0; i < gridlist.size(); i++) {
					sfzrdxxGridlb = gridlist.get(i);
					// 认定有效期也作筛选范围
					long rdyxqq = DateUtils.parseDate(sfzrdxxGridlb.getRdyxqq()).getTime();
	                long rdyxqz = DateUtils.parseDate(sfzrdxxGridlb.getRdyxqz()).getTime();
					// A record qualifies only when the whole period lies inside rdyxqq..rdyxqz,
					// inclusive. Its nsqxDm must also be 06 on targets starting with 10004, or 08
					// on all others. Records that fail this test are dropped completely.
					if (startTime >= rdyxqq
							&& startTime <= rdyxqz
							&& endTime >= rdyxqq
							&& endTime <= rdyxqz
							&& sfzrdxxGridlb
									.getNsqxDm()
									.equals(AppSettings.getTargetCode()
											.startsWith("10004") ? "06" : "08")) {
						// Precedence is cantNullList first (BXZ), then zsxmphList (XZ), and both
						// require a zspmDm outside cantNullphList. Anything else in the period
						// becomes JZ: it is listed but never preselected and never sent in the
						// repeat query. For example, a zsxmDm found in both lists with an allowed
						// zspmDm gives BXZ.
						if (cantNullList.contains(sfzrdxxGridlb.getZsxmDm())
								&& !cantNullphList.contains(sfzrdxxGridlb.getZspmDm())) {
							ZsxxBean bean = new ZsxxBean();
							// Codes are stored in zsxm and zspm at this point; applyDictCodes
							// later replaces them with names and copies the codes into zsxmDm and
							// zspmDm.
							bean.setZsxm(sfzrdxxGridlb.getZsxmDm());
							bean.setZspm(sfzrdxxGridlb.getZspmDm());
							bean.setRdpzuuid(sfzrdxxGridlb.getRdpzuuid());
							bean.setSl(sfzrdxxGridlb.getSlhdwse());
							bean.setJkqxDm(sfzrdxxGridlb.getJkqxDm());
							bean.setNsqxDm(sfzrdxxGridlb.getNsqxDm());
							bean.setSbqxDm(sfzrdxxGridlb.getSbqxDm());
							bean.setSbzt("BXZ");
							mList3.add(bean);
						}else if(zsxmphList.contains(sfzrdxxGridlb.getZsxmDm()) && !cantNullphList.contains(sfzrdxxGridlb.getZspmDm())){
							ZsxxBean bean = new ZsxxBean();
							bean.setZsxm(sfzrdxxGridlb.getZsxmDm());
							bean.setZspm(sfzrdxxGridlb.getZspmDm());
							bean.setRdpzuuid(sfzrdxxGridlb.getRdpzuuid());
							bean.setJkqxDm(sfzrdxxGridlb.getJkqxDm());
							bean.setSbqxDm(sfzrdxxGridlb.getSbqxDm());
							bean.setSl(sfzrdxxGridlb.getSlhdwse());
							bean.setJkqxDm(sfzrdxxGridlb.getJkqxDm());
							bean.setNsqxDm(sfzrdxxGridlb.getNsqxDm());
							bean.setSbqxDm(sfzrdxxGridlb.getSbqxDm());
							bean.setSbzt("XZ");
							mList1.add(bean);
						} else {
							ZsxxBean bean = new ZsxxBean();
							bean.setZsxm(sfzrdxxGridlb.getZsxmDm());
							bean.setZspm(sfzrdxxGridlb.getZspmDm());
							bean.setRdpzuuid(sfzrdxxGridlb.getRdpzuuid());
							bean.setJkqxDm(sfzrdxxGridlb.getJkqxDm());
							bean.setNsqxDm(sfzrdxxGridlb.getNsqxDm());
							bean.setSbqxDm(sfzrdxxGridlb.getSbqxDm());
							bean.setSbzt("JZ"); // 标记该项不允许申报
							mList2.add(bean);
						}
					}
				}
				// The list is cleared and refilled, so a restarted chain replaces the previous
				// items instead of appending to them.
				zsxxList.clear();
				zsxxList.addAll(mList1);
				zsxxList.addAll(mList3);
				zsxxList.addAll(mList2);
				Log.e("data", "data=" + zsxxList.toString());
				// 进行名称码值转换
				if (zsxxList != null && zsxxList.size() > 0) {
					// An empty list means no record qualified. That dialog only closes itself and
					// does not finish the activity.
					queryDmDict(zsxxList);
				} else {
					AnimDialogHelper.alertErrorMessage(mActivity, " 对不起，您不符合一键零申报资格！", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
				}

			} else {
				// A grid that parses to null or to no records finishes the activity once the
				// dialog is tapped.
				AnimDialogHelper.alertErrorMessage(mActivity, "数据解析失败！", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        mActivity.finish();
                    }
                });
			}
		}
	}

	/**
     * 查询征收项目、征收品目字典
     */
    private void queryDmDict(final List<ZsxxBean> mList) {
        // Builds one dictionary request per table: dm_gy_zsxm with every item's zsxm code and
        // dm_gy_zspm with every zspm code, both wrapped under the value key. Repeated codes are
        // sent as they are.
        Map<String, Object> dParams2 = new HashMap<String, Object>();
        Map<String, Object> dParams3 = new HashMap<String, Object>();
        List<String> zsxm_dm = new ArrayList<String>();
		List<String> zspm_dm = new ArrayList<String>();
		for (ZsxxBean zsxxbean : mList) {
			zsxm_dm.add(zsxxbean.getZsxm());
			zspm_dm.add(zsxxbean.getZspm());
		}
        dParams2.put("zsxm_dm", zsxm_dm);
        dParams3.put("zspm_dm", zspm_dm);
        List<Map<String, Object>> dnames = new ArrayList<Map<String, Object>>();
        dnames.add(dParams2);
        RequestMapBean seindRequestMapBean11 = new RequestMapBean();
		seindRequestMapBean11.setParam(dnames);
        
		List<Map<String, Object>> dnames1 = new ArrayList<Map<String, Object>>();
        dnames1.add(dParams3);
        RequestMapBean seindRequestMapBean12 = new RequestMapBean();
		seindRequestMapBean12.setParam(dnames1);

		List<RequestMapBean> requestMapBeans = new ArrayList<RequestMapBean>();
		seindRequestMapBean11.setDname("dm_gy_zsxm");
		seindRequestMapBean12.setDname("dm_gy_zspm");
		requestMapBeans.add(seindRequestMapBean11);
		requestMapBeans.add(seindRequestMapBean12);
		Map<String, Object> value = new HashMap<String, Object>();
		value.put("value", requestMapBeans);
		DMUtils.queryDictByMap(getActivity(), value, new DMUtils.InitData() {
			@Override
			public void onResult(Object data) {
				// A null or empty result stops the chain here, because the repeat-declaration
				// query is started only from applyDictCodes.
				Map<String, Object> resultMap = (Map<String, Object>) data;// 字典必须转换成功,否则后面走不下去了
				if (null != resultMap && resultMap.size() > 0) {
					String json = JSONUtils.toJson(data);
					dicBeans = JSONUtils.parseBean(json, DmDictRootBean.class);
					if (dicBeans != null) {
						List<DmDictRootBean.DmResponseResult> valueBeans = dicBeans
								.getValue();
						applyDictCodes(mList,valueBeans);
					}
				}
			}
		});
    }
    
    private void  applyDictCodes(List<ZsxxBean> mList, List<DmDictRootBean.DmResponseResult> valueBeans) {
		// Matches by building code_dname keys on both sides. For zsxm 101 the item key is
		// 101_dm_gy_zsxm, which equals the key of a dm_gy_zsxm row with code 101. That row's text
		// then replaces zsxm and its code goes to zsxmDm. An item with no matching row keeps its
		// code in zsxm.
		for(ZsxxBean gz: mList){
			String sDname1 = gz.getZsxm() + "_dm_gy_zsxm" ;
			String sDname2 = gz.getZspm() + "_dm_gy_zspm" ;
			for (DmDictRootBean.DmResponseResult dmdict : valueBeans) {
				List<DmTableData> listdata = dmdict.getData();
				 for(DmTableData dList : listdata){
					 String scDname = dList.getCode() + "_" + dmdict.getDname() ;
					 if(sDname1.equals(scDname) ){
						 gz.setZsxm(dList.getText());
						 gz.setZsxmDm(dList.getCode());
					 }else if(sDname2.equals(scDname) ){
						 gz.setZspm(dList.getText());
						 gz.setZspmDm(dList.getCode());
					 }
				}
			}
		}
        // runOnUiThread runs requestTranData, which opens a dialog and reads the text views, on
        // the UI thread whichever thread calls back here.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestTranData("SWZJ.HXZG.SB.QUERYSBXXYQSBANDCFSB");
            }
        });
	}

	/**
	 * 显示列表项
	 * 
	 * @param finalLists
	 * @param finalChecks
	 */
	private void showItemList(List<ZsxxBean> finalLists,
			Map<Integer, Boolean> finalChecks) {
		// Ends the progress dialog that was opened for the repeat query.
		AnimDialogHelper.dismiss();

		// A new adapter is built each time. onSubmitClicked later reads the check states from the
		// static ZeroSBItemAdapter.checkedStates, not from the map passed in here.
		adapter = new ZeroSBItemAdapter(mActivity, finalLists,
				finalChecks);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void loadSystemParams() {
		// 从系统参数里获取相应的数据
		AnimDialogHelper.alertProgressMessage(mActivity);
		// All configuration comes from the Xtcs object in GlobalVar; without it the chain stops
		// with a toast.
		if(GlobalVar.getInstance().getXtcs() != null ){
			String bxysbzspm = GlobalVar.getInstance().getXtcs().getBXYSBZSPM();
			if(bxysbzspm!=null){
				// Arrays.asList returns a fixed-size view of the split array. When a parameter is
				// null, the list from an earlier call, or the initial empty list, stays in place.
				cantNullphList = Arrays.asList(bxysbzspm.split(","));
			}
			String bxzzsxm = GlobalVar.getInstance().getXtcs().getBXZZSXM();
			if(bxzzsxm != null){
				cantNullList = Arrays.asList(bxzzsxm.split(","));
			}
			
			String sfyx0sb = GlobalVar.getInstance().getXtcs().getSFYX0SB();
			// SFYX0SB is parsed as a JSON object. Every key is added to zsxmphList, and the key's
			// value sorts it into czkMslistA..E. A key with any other value still joins
			// zsxmphList. For example, {"k1":"BDA0610678"} puts k1 into czkMslistB and into
			// zsxmphList.
			Map<String,Object> sfyx0Map = JSONUtils.parseMap(sfyx0sb);
			if (sfyx0Map !=null){
				for (Map.Entry<String, Object> entry : sfyx0Map.entrySet()){
					if (entry.getValue().equals("BDA0610100")){
						czkMslistA.add(entry.getKey());
					}else if (entry.getValue().equals("BDA0610678")){
						czkMslistB.add(entry.getKey());
					}else if (entry.getValue().equals("BDA0610084")){
						czkMslistC.add(entry.getKey());
					}else if (entry.getValue().equals("BDA0610342")){
						czkMslistD.add(entry.getKey());
					}else if (entry.getValue().equals("BDA0610334")){
						czkMslistE.add(entry.getKey());
					}
					zsxmphList.add(entry.getKey());
				}
			}
			List<String> bxzzsxmList = new ArrayList<String>();
			// Removes keys equal to the whole BXZZSXM string, not to its comma-split parts. With
			// BXZZSXM set to k1, the key k1 is removed; with k1,k2, neither key is removed.
			for (String string : zsxmphList) {
				if (string.equals(bxzzsxm)){
					bxzzsxmList.add(string);
				}
			}
			zsxmphList.removeAll(bxzzsxmList);
			// The recognition query comes next and is posted to the UI thread.
			mActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
					requestTranData("SWZJ.HXZG.RD.CXSFZRDXX");
	            }
	        });
	       

		}else{
			AnimDialogHelper.dismiss();
			toast("获取系统参数失败");
		}
	}
	
	/**
	 * @Description 根据当前时间给时间赋值
	 */
	private void setDefaultPeriod(String datetime) {
		String[] times = null;
		// Targets starting with 100060, 100061, 100062 or 10007 use
		// DateUtils.getPreviousPeriodRange with 1; the others use DateUtils.getPeriodRange with 0.
		// In both cases entry 0 becomes the start text and entry 1 the end text.
		if (AppSettings.getTargetCode().startsWith("100061")
				|| AppSettings.getTargetCode().startsWith("100062")
				|| AppSettings.getTargetCode().startsWith("100060")
				|| AppSettings.getTargetCode().startsWith("10007")) {
			times = DateUtils.getPreviousPeriodRange(datetime, 1);
		} else {
			times = DateUtils.getPeriodRange(datetime, 0);
		}
		tvStartTime.setText(times[0]);
		tvEndTime.setText(times[1]);
		// startTime and endTime are parsed back from the text, so the millisecond bounds always
		// match what the request bodies send.
		startTime = DateUtils.parseDate(tvStartTime.getText().toString())
				.getTime();
		endTime = DateUtils.parseDate(tvEndTime.getText().toString()).getTime();
	}
	
	/**
	 * @Description 提交申报
	 */
	private void submitRequest(final String tranId, String requestBodyXml) {
		// Uses a local map, so a submission leaves alone the requestParams field used by the query
		// chain.
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("tranId", tranId);
		if (tranId.equals("SWZJ.HXZG.SB.BCFJSSBB")) {
			requestParams.put("s", requestBodyXml);
		} else if (tranId.equals("SWZJ.HXZG.SB.BCFXMTYSB")
				) {
			requestParams.put("s", requestBodyXml);
		}
		RemoteServiceInvoker.invokeService(true, "D6666", requestParams,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						final Map<String, Object> map = (Map<String, Object>) result;
						if (map.containsKey("error")) {
							toast((String) map.get("error"));
							return;
						}
						
						// The success text depends on the tranId. Each of the two grid requests
						// shows its own dialog when it succeeds, and tapping that dialog only
						// closes it.
						if(tranId.equals("SWZJ.HXZG.SB.BCFJSSBB")){
							AnimDialogHelper.alertSuccessMessage(mActivity, "附加税提交成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
						}else if (tranId.equals("SWZJ.HXZG.SB.BCFXMTYSB")) {
							AnimDialogHelper.alertSuccessMessage(mActivity, "通用申报提交成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError handleRemoteError, String methodName) {
						// Shows the error's own message when it has one, and a generic connection
						// message otherwise. Unlike the query chain, neither dialog finishes the
						// activity.
						if (handleRemoteError != null
								&& !TextUtils.isEmpty(handleRemoteError
										.getMessage())) {
							AnimDialogHelper.alertErrorMessage(mActivity,
									handleRemoteError.getMessage(), new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                        }
                                    });
						} else {
							AnimDialogHelper.alertErrorMessage(mActivity,
									"网络连接异常", new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                        }
                                    });
						}
					}
				});
	}
	
	/**
	 * @Description 选择申报期间后重新查询
	 */
	private void loadPeriodFromServer() {
		// Turns the picked date into a period: 100060, 100061 and 100062 use getPeriodRange with
		// 1, the others with 0. The whole check chain then restarts from the small-scale query.
		// Targets starting with 10007 never get here, because bindListeners attaches no listener
		// for them.
		DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
			@Override
			public void onServerTime(String datetime) {
				String[] times;
				if (AppSettings.getTargetCode().startsWith("100061")
						|| AppSettings.getTargetCode().startsWith("100062")
						|| AppSettings.getTargetCode().startsWith("100060")) {
					times = DateUtils.getPeriodRange(datetime, 1);
				} else {
					times = DateUtils.getPeriodRange(datetime, 0);
				}
				tvStartTime.setText(times[0]);
				tvEndTime.setText(times[1]);
				startTime = DateUtils
						.parseDate(tvStartTime.getText().toString())
						.getTime();
				endTime = DateUtils.parseDate(tvEndTime.getText().toString())
						.getTime();
				requestTranData("DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
			}
		});
	}
	
	
	
	@Override
	public void onClick(View v) {
		// One listener for three views; btn_pop_comfirm belongs to the popup layout that
		// showGroupErrors inflates.
		switch (v.getId()) {
			case R.id.tv_ssqq:
				loadPeriodFromServer();
				break;
			case R.id.btn_yj0sb:
				onSubmitClicked();
				break;
			case R.id.btn_pop_comfirm:
                closePopup();
                break;
			default:
				break;
		}
	};
	
	private void closePopup() {
        // Does nothing unless the popup is showing. Otherwise it dismisses the popup, restores
        // full window alpha and finishes the activity, so showing the eligibility errors always
        // ends the screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;

            WindowManager.LayoutParams params = mActivity.getWindow()
                    .getAttributes();
            params.alpha = 1f;
            mActivity.getWindow().setAttributes(params);
            mActivity.finish();
        }
    }
	
	/**
	 * @Description 提交
	 */
	private void onSubmitClicked() {
		// checkedStates is a static field on ZeroSBItemAdapter; when it is null, submission is
		// refused with a toast.
		if(ZeroSBItemAdapter.checkedStates != null){
			// 遍历所有复选框的状态，如果所有复选框均未被选中，提示用户选择，否则无法提交申报
			for (Map.Entry<Integer, Boolean> entry : ZeroSBItemAdapter.checkedStates
					.entrySet()) {
				if (entry.getValue()) {
					anyIsCheck = true;
				}
			}
			if (anyIsCheck == false) {
				toast("请选择需要申报的税种");
			}else{
				AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
				buildSubmitXml();
			}
			return;
		}
		toast("数据显示错误，无法完成提交");
	}
	
	private void buildSubmitXml() {
		String fjsXml = ""; // 附加税申报明细
		// The cast requires checkedStates to be a HashMap at run time. Its keys must be 0..size-1,
		// because each is fetched with get(i) and unboxed, and the same index selects the row in
		// mSBItemList.
		HashMap<Integer, Boolean> isCheckeds = (HashMap<Integer, Boolean>) ZeroSBItemAdapter.checkedStates;
		String tysbXml = ""; // 通用申报明细
		int ewbhxh = 0;
		int xh = 0;
		for (int i = 0; i < isCheckeds.size(); i++) {
			// Routes each checked row by its zsxmDm in the order B, D, C, E, A. A code found in
			// several lists takes the first match, and a code found in none is skipped.
			if (isCheckeds.get(i)) {
				ZsxxBean bean = mSBItemList.get(i);
				if(czkMslistB.contains(bean.getZsxmDm())){
					// ewbhxh numbers the fjs rows in list order. Two checked B rows get ewbhxh 1
					// and 2, and both go into the single BCFJSSBB request sent after the loop.
					ewbhxh++;
					fjsXml = fjsXml + "<sbxxGridlbVO><ewbhxh>" + ewbhxh + "</ewbhxh><zsxmDm>" + bean.getZsxmDm() + "</zsxmDm><zspmDm>"
							+ bean.getZspmDm()
							+ "</zspmDm><ybzzs>0.00</ybzzs><zzsmdse>0.00</zzsmdse><xfs>0.00</xfs><yys>0.00</yys><hj>0.00</hj><sl1>"
							+ bean.getSl()
							+ "</sl1><bqynsfe>0.00</bqynsfe><jmxzDm/><jme>0.00</jme><bqyjse>0.00</bqyjse><bqybtse>0.00</bqybtse><rdpzuuid>"
							+ bean.getRdpzuuid() + "</rdpzuuid></sbxxGridlbVO>";
				}else if(czkMslistD.contains(bean.getZsxmDm())){
					// 增值税小规模纳税人申报只提交一次
					if (zzsxgmSteps == 1) {
						// Sets the flags before the request, so a second D row in the same pass
						// skips this branch.
						zzsxgmSteps = 2;
						zzsxgmSbzt = 2;
						submitZzsxgm();
					}
				}else if(czkMslistC.contains(bean.getZsxmDm())){
					// Each checked C row starts its own submitYhssb request immediately, inside
					// the loop.
					yhssbSbbz = 2;
					submitYhssb(bean.getZspmDm());
				}else if(czkMslistE.contains(bean.getZsxmDm())){
					fxmtySbBz = 2;
					submitWhsyjsf(bean.getZspmDm());
				}else if(czkMslistA.contains(bean.getZsxmDm())){
					// A rows are gathered into one tysbXml grid numbered by xh. That grid is sent
					// only on targets starting with 10007.
					String rdpzuuid = bean.getRdpzuuid();
					String sfkssqq = tvStartTime.getText().toString();
					String zsxmDm = bean.getZsxmDm();
					String zspmDm = bean.getZspmDm();
					String sfkssqz = tvEndTime.getText().toString();
					xh++;
					tysbXml = tysbXml + "<sbxxGridlb><syzldz/><ssjmxzDm/><jsfyj>0.00</jsfyj><yssdl>0.00</yssdl><ysx>0.00</ysx><sskcs>0.00</sskcs><rdpzuuid>"
							+ rdpzuuid + "</rdpzuuid><sybzDm1/><rdzsuuid/><ysbse/><jcx>0.00</jcx><sfkssqq>" + sfkssqq
							+ "</sfkssqq><zsxmDm>" + zsxmDm
							+ "</zsxmDm><bqyjsfe>0.00</bqyjsfe><sflhdwse>0.00</sflhdwse><zszmDm/><zspmDm>" + zspmDm
							+ "</zspmDm><sfkssqz>" + sfkssqz
							+ "</sfkssqz><bqybtsfe>0.00</bqybtsfe><bqjmsfe>0.00</bqjmsfe><bqynsfe>0.00</bqynsfe><wdqzdbz>Y</wdqzdbz><sybh1/><xh>"
							+ xh + "</xh></sbxxGridlb>";
				}
			}
		}
		// The fjs request goes out after the loop, with hyphens in the dates replaced by slashes.
		// Requests for D, C and E rows were already started inside the loop, so responses can
		// arrive in any order.
		if (!TextUtils.isEmpty(fjsXml)) {
			submitRequest("SWZJ.HXZG.SB.BCFJSSBB",
					"<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid><jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid><yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid><fjsSbbdxxVO bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\"><fjssbb><fjsnsrxxForm><sbsxDm1>11</sbsxDm1><sbrq1>"
					+ tvSelectTime.getText().toString().replace("-", "/") + "</sbrq1><nsrsbh>" + nsrInfo.getNsrsbh() + "</nsrsbh><nsrmc>"
					+ nsrInfo.getNsrmc() + "</nsrmc><skssqq>" + tvStartTime.getText().toString().replace("-", "/") + "</skssqq><skssqz>"
					+ tvEndTime.getText().toString().replace("-", "/") + "</skssqz><djlx>" + djlx + "</djlx><djzclxDm>"
					+ nsrInfo.getDjzclxDm() + "</djzclxDm><sfzjlx>" + nsrInfo.getFddbrsfzjlxDm() + "</sfzjlx><zjhm>"
					+ nsrInfo.getFddbrsfzjhm() + "</zjhm><hyDm>" + nsrInfo.getHyDm() + "</hyDm><lxfs>" + nsrInfo.getZcdlxdh()
					+ "</lxfs></fjsnsrxxForm><sbxxGrid>" + fjsXml + "</sbxxGrid><fjsslxxForm><dlr/><dlrsfzh/><slr>"
					+ nsrInfo.getNsrmc() + "</slr><slrq>" + tvSelectTime.getText().toString().replace("-", "/")
					+ "</slrq><slswjg/></fjsslxxForm></fjssbb></fjsSbbdxxVO><sbSBbcTjqtxxVO><djxh>" + nsrInfo.getDjxh()
					+ "</djxh><zxbztzsuuid/><qzdbz/><scenceCs/><hyDm/><xzqhszDm/><jdxzDm/><zgswskfjDm/></sbSBbcTjqtxxVO>");
		}
		// The tysb body keeps hyphenated dates and reads zgswskfjDm from GlobalVar rather than
		// from nsrInfo.
		if (AppSettings.getTargetCode().startsWith("10007") && !TextUtils.isEmpty(tysbXml)) {
			submitRequest("SWZJ.HXZG.SB.BCFXMTYSB",
					"<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid><jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid><yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid><fxmtysbbdVO><fxmtySbb><sbxxGrid>"
					+ tysbXml + "</sbxxGrid><sbbhead><sbsxDm1>11</sbsxDm1><hyDm/><nsrsbh>" + nsrInfo.getNsrsbh()
					+ "</nsrsbh><xzqhszDm/><skssqz>" + tvEndTime.getText().toString() + "</skssqz>\n<zgswskfjDm/><skssqq>"
					+ tvStartTime.getText().toString() + "</skssqq><sbrq1>" + tvSelectTime.getText().toString()
					+ "</sbrq1>\n<bsr/><jdxzDm/><nsrmc>" + nsrInfo.getNsrmc() + "</nsrmc></sbbhead><slrxxForm><blrysfzjlxDm>"
					+ nsrInfo.getBsrsfzjzlDm() + "</blrysfzjlxDm><blrysfzjhm>" + nsrInfo.getBsrsfzjhm()
					+ "</blrysfzjhm></slrxxForm></fxmtySbb></fxmtysbbdVO><sbSBbcTjqtxxVO><djxh>" + nsrInfo.getDjxh()
					+ "</djxh>\n<zxbztzsuuid/><qzdbz/><scenceCs/><hyDm/><xzqhszDm/><jdxzDm/><zgswskfjDm>"
					+ GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm></sbSBbcTjqtxxVO>");
		}
	}

	/** 增值税小规模纳税人申报 */
	private void submitZzsxgm() {
		// list and value are parallel: each node name in list pairs with the XML string at the
		// same index in value, so both must hold the same five entries in the same order. The
		// first three nodes are sent empty.
		List<String> list = new ArrayList<String>();
		list.add("sbxxGrid");
		list.add("jmxxGrid");
		list.add("yjxxGrid");
		list.add("zzssyyxgmnsrySbSbbdxxVO");
		list.add("sbbcTjqtxxVO");
		List<String> value = new ArrayList<String>();
		// LinkedHashMap keeps insertion order, so its entries are iterated in the order they are
		// put here.
		Map<String, Object> sbbcTjqtxxVO = new LinkedHashMap<String, Object>();
		// Prefixing with "" turns a null getter result into the text null. The replaceAll calls at
		// the end remove that text wherever it appears in the XML.
		sbbcTjqtxxVO.put("djxh", "" + nsrInfo.getDjxh());
		sbbcTjqtxxVO.put("zxbztzsuuid", "");
		sbbcTjqtxxVO.put("qzdbz", "");
		sbbcTjqtxxVO.put("scenceCs", "");
		sbbcTjqtxxVO.put("hyDm", "" + nsrInfo.getHyDm());
		sbbcTjqtxxVO.put("xzqhszDm", "");
		sbbcTjqtxxVO.put("jdxzDm", "" + nsrInfo.getJdxzDm());
		sbbcTjqtxxVO.put("zgswskfjDm", "" + nsrInfo.getZgswskfjDm());
		sbbcTjqtxxVO.put("sfyczb", "S");
		Map<String, Object> sbbhead = new LinkedHashMap<String, Object>();
		sbbhead.put("nsrsbh", "" + nsrInfo.getNsrsbh());
		sbbhead.put("nsrmc", "" + nsrInfo.getNsrmc());
		sbbhead.put("skssqq", "" + tvStartTime.getText());
		sbbhead.put("skssqz", "" + tvEndTime.getText());
		sbbhead.put("sbsxDm1", "11");
		// sbrq1 here comes from DateUtils.getToday(), not from the server date shown in
		// tvSelectTime.
		sbbhead.put("sbrq1", DateUtils.getToday());
		Map<String, Object> slxxForm = new LinkedHashMap<String, Object>();
		slxxForm.put("sfzxsb", "Y");
		slxxForm.put("cwfzrxm", "" + nsrInfo.getCwfzrxm());
		slxxForm.put("fddbrxm", "" + nsrInfo.getFddbrxm());
		slxxForm.put("bsrlxdh", "" + nsrInfo.getBsryddh());
		slxxForm.put("dlrmc", "");
		slxxForm.put("blrysfzjlxDm", "");
		slxxForm.put("blrysfzjhm", "");
		slxxForm.put("jbrxm", "");
		slxxForm.put("slswjgDm", "" + nsrInfo.getZgswskfjDm());
		slxxForm.put("slswjgMc", "" + nsrInfo.getZgswskfjmc());
		slxxForm.put("jbrlxdh", "");
		slxxForm.put("slrDm", "");
		slxxForm.put("slrq", "");
		Map<String, Object> zzssyyxgmnsr = new LinkedHashMap<String, Object>();
		// The four zzsxgmGrid rows and the zzsjmssbmxb grid are fixed XML in which every amount is
		// zero.
		zzssyyxgmnsr.put("zzsxgmGrid",
				"<zzsxgmGridlb><ewblxh>1</ewblxh><lmc>本期数应税货物及劳务</lmc><yzzzsbhsxse>0</yzzzsbhsxse><swjgdkdzzszyfpbhsxse>0</swjgdkdzzszyfpbhsxse><skqjkjdptfpbhsxse>0</skqjkjdptfpbhsxse><xsczbdcbhsxse>0</xsczbdcbhsxse><swjgdkdzzszyfpbhsxse1>0</swjgdkdzzszyfpbhsxse1><skqjkjdptfpbhsxse2>0</skqjkjdptfpbhsxse2><xssygdysgdzcbhsxse>0</xssygdysgdzcbhsxse><skqjkjdptfpbhsxse1>0</skqjkjdptfpbhsxse1><msxse>0</msxse><xwqymsxse>0</xwqymsxse><wdqzdxse>0</wdqzdxse><qtmsxse>0</qtmsxse><ckmsxse>0</ckmsxse><skqjkjdptfpxse1>0</skqjkjdptfpxse1><hdxse>0.0</hdxse><bqynse>0</bqynse><hdynse>0.0</hdynse><bqynsejze>0</bqynsejze><bqmse>0</bqmse><xwqymse>0</xwqymse><wdqzdmse>0</wdqzdmse><ynsehj>0.0</ynsehj><bqyjse1>0</bqyjse1><bqybtse>0</bqybtse><bdcxse>0</bdcxse></zzsxgmGridlb><zzsxgmGridlb><ewblxh>2</ewblxh><lmc>本期数服务、不动产和无形资产</lmc><yzzzsbhsxse>0</yzzzsbhsxse><swjgdkdzzszyfpbhsxse>0</swjgdkdzzszyfpbhsxse><skqjkjdptfpbhsxse>0</skqjkjdptfpbhsxse><xsczbdcbhsxse>0</xsczbdcbhsxse><swjgdkdzzszyfpbhsxse1>0</swjgdkdzzszyfpbhsxse1><skqjkjdptfpbhsxse2>0</skqjkjdptfpbhsxse2><xssygdysgdzcbhsxse>0</xssygdysgdzcbhsxse><skqjkjdptfpbhsxse1>0</skqjkjdptfpbhsxse1><msxse>0</msxse><xwqymsxse>0</xwqymsxse><wdqzdxse>0</wdqzdxse><qtmsxse>0</qtmsxse><ckmsxse>0</ckmsxse><skqjkjdptfpxse1>0</skqjkjdptfpxse1><hdxse>0.0</hdxse><bqynse>0</bqynse><hdynse>0.0</hdynse><bqynsejze>0</bqynsejze><bqmse>0</bqmse><xwqymse>0</xwqymse><wdqzdmse>0</wdqzdmse><ynsehj>0.0</ynsehj><bqyjse1>0</bqyjse1><bqybtse>0</bqybtse><bdcxse>0</bdcxse></zzsxgmGridlb><zzsxgmGridlb><ewblxh>3</ewblxh><lmc>应税货物及劳务本年累计</lmc><yzzzsbhsxse>0.0</yzzzsbhsxse><swjgdkdzzszyfpbhsxse>0.0</swjgdkdzzszyfpbhsxse><skqjkjdptfpbhsxse>0.0</skqjkjdptfpbhsxse><xsczbdcbhsxse>0.0</xsczbdcbhsxse><swjgdkdzzszyfpbhsxse1>0.0</swjgdkdzzszyfpbhsxse1><skqjkjdptfpbhsxse2>0.0</skqjkjdptfpbhsxse2><xssygdysgdzcbhsxse>0.0</xssygdysgdzcbhsxse><skqjkjdptfpbhsxse1>0.0</skqjkjdptfpbhsxse1><msxse>0.0</msxse><xwqymsxse>0.0</xwqymsxse><wdqzdxse>0.0</wdqzdxse><qtmsxse>0.0</qtmsxse><ckmsxse>0.0</ckmsxse><skqjkjdptfpxse1>0.0</skqjkjdptfpxse1><hdxse>0.0</hdxse><bqynse>0.0</bqynse><hdynse>0.0</hdynse><bqynsejze>0.0</bqynsejze><bqmse>0.0</bqmse><xwqymse>0.0</xwqymse><wdqzdmse>0.0</wdqzdmse><ynsehj>0.0</ynsehj><bqyjse1>0.0</bqyjse1><bqybtse>0.0</bqybtse><bdcxse>0</bdcxse></zzsxgmGridlb><zzsxgmGridlb><ewblxh>4</ewblxh><lmc>应税服务本年累计</lmc><yzzzsbhsxse>0.0</yzzzsbhsxse><swjgdkdzzszyfpbhsxse>0.0</swjgdkdzzszyfpbhsxse><skqjkjdptfpbhsxse>0.0</skqjkjdptfpbhsxse><xsczbdcbhsxse>0.0</xsczbdcbhsxse><swjgdkdzzszyfpbhsxse1>0.0</swjgdkdzzszyfpbhsxse1><skqjkjdptfpbhsxse2>0.0</skqjkjdptfpbhsxse2><xssygdysgdzcbhsxse>0.0</xssygdysgdzcbhsxse><skqjkjdptfpbhsxse1>0.0</skqjkjdptfpbhsxse1><msxse>0.0</msxse><xwqymsxse>0.0</xwqymsxse><wdqzdxse>0.0</wdqzdxse><qtmsxse>0.0</qtmsxse><ckmsxse>0.0</ckmsxse><skqjkjdptfpxse1>0.0</skqjkjdptfpxse1><hdxse>0.0</hdxse><bqynse>0.0</bqynse><hdynse>0.0</hdynse><bqynsejze>0.0</bqynsejze><bqmse>0.0</bqmse><xwqymse>0.0</xwqymse><wdqzdmse>0.0</wdqzdmse><ynsehj>0.0</ynsehj><bqyjse1>0.0</bqyjse1><bqybtse>0.0</bqybtse><bdcxse>0</bdcxse></zzsxgmGridlb>");
		zzssyyxgmnsr.put("sbbhead", XmlUtils.mapToXml(sbbhead));
		zzssyyxgmnsr.put("slxxForm", XmlUtils.mapToXml(slxxForm));
		Map<String, Object> sbbdxxVO = new LinkedHashMap<String, Object>();
		sbbdxxVO.put("zzsjmssbmxb",
				"<zzsjmssbmxbjsxmGrid><zzsjmssbmxbjsxmGridlbVO><ewbhxh>1</ewbhxh><hmc>合计</hmc><!--行名称--><qcye>0.00</qcye> <bqfse>0.00</bqfse> <bqydjse>0.00</bqydjse> <bqsjdjse>0.00</bqsjdjse> <qmye>0.00</qmye> </zzsjmssbmxbjsxmGridlbVO></zzsjmssbmxbjsxmGrid><zzsjmssbmxbmsxmGrid><zzsjmssbmxbmsxmGridlbVO><ewbhxh>1</ewbhxh><hmc>合计</hmc> <mzzzsxmxse>0.00</mzzzsxmxse> <bqsjkcje>0.00</bqsjkcje> <kchmsxse>0.00</kchmsxse> <msxsedyjxse>0.00</msxsedyjxse> <mse>0.00</mse> </zzsjmssbmxbmsxmGridlbVO><zzsjmssbmxbmsxmGridlbVO><ewbhxh>2</ewbhxh><hmc>出口免税</hmc> <swsxDm/> <mzzzsxmxse>0.00</mzzzsxmxse> <bqsjkcje/> <kchmsxse/> <msxsedyjxse/> <mse/> </zzsjmssbmxbmsxmGridlbVO><zzsjmssbmxbmsxmGridlbVO><ewbhxh>3</ewbhxh><hmc>其中：跨境服务</hmc> <swsxDm/> <mzzzsxmxse>0.00</mzzzsxmxse> <bqsjkcje/> <kchmsxse/> <msxsedyjxse/> <mse/> </zzsjmssbmxbmsxmGridlbVO></zzsjmssbmxbmsxmGrid>");
		sbbdxxVO.put("zzssyyxgmnsr", XmlUtils.mapToXml(zzssyyxgmnsr));
		value.add("");
		value.add("");
		value.add("");
		// The first three values stay empty to match sbxxGrid, jmxxGrid and yjxxGrid in list.
		value.add(XmlUtils.mapToXml(sbbdxxVO).replaceAll("null", ""));
		value.add(XmlUtils.mapToXml(sbbcTjqtxxVO).replaceAll("null", ""));
		// Passes this fragment as both CallBackAddress and CallBackError, so the reply comes back
		// through callBack or callBackError below.
		InternewPostGet.postXmlData(getActivity(), list, value, "D6666",
				"SWZJ.HXZG.SB.BCZZSXGMSB", "getFb", this, this);
	}

	/** 印花税申报 */
	private void submitYhssb(String zspmDm) {
		// HashMap gives no fixed iteration order, so XmlUtils.mapToXml receives these fields in
		// whatever order the map yields.
		Map<String, Object> sbbhead = new HashMap<String, Object>();
		sbbhead.put("djxh", nsrInfo.getDjxh());
		sbbhead.put("nsrmc", nsrInfo.getNsrmc());
		sbbhead.put("skssqq", tvStartTime.getText());
		sbbhead.put("skssqz", tvEndTime.getText());
		sbbhead.put("nsrsbh", nsrInfo.getNsrsbh());
		sbbhead.put("sblx", "11");
		sbbhead.put("sbrq1", DateUtils.getToday());
		sbbhead.put("nsrlx", "0");
		sbbhead.put("djzclxDm", GlobalVar.getInstance().getNsrdjxx().getDjzclxDm());
		sbbhead.put("hyDm", GlobalVar.getInstance().getNsrdjxx().getHyDm());
		sbbhead.put("sfzjhm", GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjhm());
		sbbhead.put("lxdh", "");
		sbbhead.put("xzqhszDm", "");
		sbbhead.put("jdxzDm", "");
		sbbhead.put("zgswskfjDm", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
		sbbhead.put("dwlsgxDm", "");
		sbbhead.put("sfzjlxDm", GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjlxDm());
		new ArrayList<Map<String, Object>>();
		Map<String, Object> yhssbGridlb = new HashMap<String, Object>();
		yhssbGridlb.put("rdpzuuid", "");
		// A fresh yhpzuuid is generated on each call, so every checked C row sends its own id.
		yhssbGridlb.put("yhpzuuid", PbUtils.generateUuid());
		yhssbGridlb.put("zspmDm", "" + zspmDm);
		yhssbGridlb.put("jsje", "0.00");
		yhssbGridlb.put("hdzsHdde", "0.00");
		yhssbGridlb.put("hdzsHdbl", "0.00");
		yhssbGridlb.put("sysl", "0.00");
		yhssbGridlb.put("bqynse", "0.00");
		yhssbGridlb.put("jmse", "0.00");
		yhssbGridlb.put("bqyjse1", "0.00");
		yhssbGridlb.put("bqybtse", "0.00");
		Map<String, Object> yhssbGrid = new HashMap<String, Object>();
		// The single grid row is nested as a map under yhssbGridlb.
		yhssbGrid.put("yhssbGridlb", yhssbGridlb);
		Map<String, Object> slrxxForm = new HashMap<String, Object>();
		slrxxForm.put("bsr", "");
		slrxxForm.put("bsrxm", "");
		slrxxForm.put("slswjg", nsrInfo.getZgswskfjDm());
		slrxxForm.put("slswjgmc", "");
		slrxxForm.put("slr", PbUtils.getUserDm());
		slrxxForm.put("slrxm", "ZRDZSWJKHD");
		slrxxForm.put("dlr", "");
		slrxxForm.put("dlrsfzjhm1", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s",
				"<yyssbbdxxVO><yhssb><sbbhead>" + XmlUtils.mapToXml(sbbhead) + "</sbbhead><yhssbGrid>" + XmlUtils.mapToXml(yhssbGrid)
				+ "</yhssbGrid><slrxxForm>" + XmlUtils.mapToXml(slrxxForm)
				+ "</slrxxForm></yhssb><yqtfb><yqtfpGrid></yqtfpGrid></yqtfb></yyssbbdxxVO><sbbcTjqtxxVO><djxh>"
				+ nsrInfo.getDjxh() + "</djxh><zxbztzsuuid/></sbbcTjqtxxVO>");
		params.put("tranId", "SWZJ.HXZG.SB.YHSSBBC");
		System.out.println("保存传入的参数：" + params.toString());
		// Uses the same D6666 service as the queries; on success the flag moves to 3 and the
		// shared success dialog is shown.
		RemoteServiceInvoker.invokeService(true, "D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						Map<String, Object> map = (Map<String, Object>) result;
						if (map.containsKey("error")) {
							toast((String) map.get("error"));
							return;
						}
						// The flag is updated before showing success; an error key only toasts and
						// leaves it at 2.
						yhssbSbbz = 3;
						showSubmitSuccess();
					}

					@Override
					public void handleError(RemoteServiceInvokeError handleRemoteError, String methodName) {
						super.handleError(handleRemoteError, methodName);
					}
				});
	}

	/**
	 * 零申报 服务端申报 回调
	 */
	@Override
	public void callBack(Map<String, Object> resultMap, String policyId) {
		// Resetting zzsxgmSteps to 1 on an error lets the next submit press send this declaration
		// again.
		if (resultMap.containsKey("error")) {
			toast((String) resultMap.get("error"));
			zzsxgmSteps = 1;
			return;
		}
		// Marks this declaration as done, then shows the shared success dialog.
		zzsxgmSbzt = 3;
		showSubmitSuccess();
	}

	/**
	 * 零申报 申报失败处理
	 */
	@Override
	public void callBackError(String policyId, String msg) {
		// A transport failure also resets zzsxgmSteps, so the declaration can be retried, and
		// shows the message in a dialog that only closes itself.
		zzsxgmSteps = 1;
		AnimDialogHelper.alertErrorMessage(getActivity(), "" + msg,
				new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
					}
				});
	}

	/** 组装文化事业建设费申报参数 */
	private Map<String, Object> buildWhsyjsfParams(String zspmDm) {
		// Returns nested maps that submitWhsyjsf turns into XML with XmlUtils.mapToXml. HashMap
		// gives no fixed element order, and a key put twice, such as dlrmc, keeps a single entry.
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		Map<String, Object> sbbcTjqtxxVO = new HashMap<String, Object>();
		sbbcTjqtxxVO.put("djxh", nsrdjxx.getDjxh());
		sbbcTjqtxxVO.put("zxbztzsuuid", "");
		sbbcTjqtxxVO.put("qzdbz", "Y");
		sbbcTjqtxxVO.put("scenceCs", "");
		sbbcTjqtxxVO.put("hyDm", nsrdjxx.getHyDm());
		sbbcTjqtxxVO.put("xzqhszDm", "");
		sbbcTjqtxxVO.put("jdxzDm", nsrdjxx.getJdxzDm());
		sbbcTjqtxxVO.put("zgswskfjDm", nsrdjxx.getZgswskfjDm());
		sbbcTjqtxxVO.put("sfyczb", "");
		Map<String, Object> sbbhead = new HashMap<String, Object>();
		sbbhead.put("nsrsbh", nsrdjxx.getNsrsbh());
		sbbhead.put("nsrmc", nsrdjxx.getNsrmc());
		sbbhead.put("skssqq", tvStartTime.getText());
		sbbhead.put("skssqz", tvEndTime.getText());
		sbbhead.put("sbsxDm1", "11");
		sbbhead.put("sbrq1", DateUtils.getToday());
		Map<String, Object> sbsjxxForm = new HashMap<String, Object>();
		sbsjxxForm.put("pzxh", "");
		sbsjxxForm.put("zspmDm", "" + zspmDm);
		sbsjxxForm.put("hjzgtbrq", DateUtils.getToday());
		sbsjxxForm.put("yzsrbys", "0.00");
		sbsjxxForm.put("yzsrbnlj", "0.00");
		sbsjxxForm.put("mzsrbys", "0.00");
		sbsjxxForm.put("mzsrbnlj", "0.00");
		sbsjxxForm.put("jcxmqcjeBys", "0.00");
		sbsjxxForm.put("jcxmqcjeBnlj", "0.00");
		sbsjxxForm.put("jcxmbqfseBys", "0.00");
		sbsjxxForm.put("jcxmbqfseBnlj", "0.00");
		sbsjxxForm.put("yzsrjceBys", "0.00");
		sbsjxxForm.put("yzsrjceBnlj", "0.00");
		sbsjxxForm.put("mzsrjceBys", "0.00");
		sbsjxxForm.put("mzsrjcebnlj", "0.00");
		sbsjxxForm.put("jcxmqmyeBys", "0.00");
		sbsjxxForm.put("jcxmqmyeBnlj", "0.00");
		sbsjxxForm.put("jfxseBys", "0.00");
		sbsjxxForm.put("jfxsebnlj", "0.00");
		sbsjxxForm.put("flBys", "0.00");
		sbsjxxForm.put("flBnlj", "0.00");
		sbsjxxForm.put("yjfeBys", "0.00");
		sbsjxxForm.put("yjfebnlj", "0.00");
		sbsjxxForm.put("qcwjfeDjwfBys", "0.00");
		sbsjxxForm.put("qcwjfeDjwfBnlj", "0.00");
		sbsjxxForm.put("bqyjfeBys", "0.00");
		sbsjxxForm.put("bqyjfebnlj", "0.00");
		sbsjxxForm.put("qzbqyjfeBys", "0.00");
		sbsjxxForm.put("bqyjfebnlj1", "0.00");
		sbsjxxForm.put("qzbqjnsqfeBys", "0.00");
		sbsjxxForm.put("bqjnsqfebnlj", "0.00");
		sbsjxxForm.put("qzbqjnqfeBys", "0.00");
		sbsjxxForm.put("bqjnqfebnlj", "0.00");
		sbsjxxForm.put("qmwjfebys", "0.00");
		sbsjxxForm.put("qmwjfedjwfbnlj", "0.00");
		sbsjxxForm.put("qzqjfe", "0.00");
		sbsjxxForm.put("bqybtfe", "0.00");
		sbsjxxForm.put("bqjcybjfeBys", "0.00");
		sbsjxxForm.put("bqjcybjfe", "0.00");
		sbsjxxForm.put("bqjcybjfeBnlj", "0.00");
		sbsjxxForm.put("bsrymc", nsrdjxx.getBsrxm());
		sbsjxxForm.put("cwfzr", nsrdjxx.getCwfzrxm());
		sbsjxxForm.put("fddbrqz", "");
		sbsjxxForm.put("jnywrlxdh", "");
		sbsjxxForm.put("dlrmc", "");
		sbsjxxForm.put("dljbr", "");
		sbsjxxForm.put("dlrlxdh", "");
		sbsjxxForm.put("sfdlsb", "2");
		sbsjxxForm.put("dlrmc", "");
		Map<String, Object> whsyjsfsbbygz = new HashMap<String, Object>();
		whsyjsfsbbygz.put("sbbhead", sbbhead);
		whsyjsfsbbygz.put("SbsjxxForm", sbsjxxForm);
		Map<String, Object> bdxxVO = new HashMap<String, Object>();
		bdxxVO.put("whsyjsfsbbygz", whsyjsfsbbygz);
		bdxxVO.put("ysfwxmjcqdGrid", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sbxxGrid", "");
		params.put("jmxxGrid", "");
		params.put("yjxxGrid", "");
		params.put("whsyjsfsbygzbdxxVO", bdxxVO);
		params.put("sbSBbcTjqtxxVO", sbbcTjqtxxVO);
		return params;
	}

	/** 文化事业建设费申报 */
	private void submitWhsyjsf(String zspmDm) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Each checked E row sends its own request with its own zspmDm.
		params.put("s", XmlUtils.mapToXml(buildWhsyjsfParams(zspmDm)));
		params.put("tranId", "SWZJ.HXZG.SB.BCWHSYJSFSSB");
		RemoteServiceInvoker.invokeService(true, "D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						Map<String, Object> map = (Map<String, Object>) result;
						if (map.containsKey("error")) {
							toast((String) map.get("error"));
							return;
						}
						// Marks this submission done, then shows the shared success dialog.
						fxmtySbBz = 3;
						showSubmitSuccess();
					}

					@Override
					public void handleError(RemoteServiceInvokeError handleRemoteError, String methodName) {
						super.handleError(handleRemoteError, methodName);
					}
				});
	}

	/** 申报成功提示 */
	private void showSubmitSuccess() {
		if ((yhssbSbbz == 1 || yhssbSbbz == 3) && (fxmtySbBz == 1 || fxmtySbBz == 3) && zzsxgmSbzt != 1) {
			int status = zzsxgmSbzt;
		}
		// Every successful C, D or E submission shows this dialog, so a single press that starts
		// several requests can show it more than once.
		AnimDialogHelper.alertSuccessMessage(getActivity(), "申报成功",
				new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
					}
				});
	}
}
