/*
 * Drives one application screen: it shows the taxpayer's registration details, runs an acceptance
 * check, and then either loads saved data for an existing item (edit mode, when the intent carries
 * "sxid") or fetches the server date for a new one. State is shared with the other screens of the
 * flow through static fields on YxswxzxkActivity: YFlag, netTime, DLRXX, XZXKXX, ISDlrxx and
 * ISXzxkxx. The two list rows open sub-fragments. When this fragment is shown again,
 * onHiddenChanged redraws the "filled"/"not filled" labels from the ISDlrxx and ISXzxkxx flags.
 * The submit button checks all of these flags before opening the PDF fragment with the item id.
 */
package com.zaldavan.gxydbs.module.bsfw.yxswxzxk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YxswxzxkFragment extends BaseFragment {

	// 申请人信息
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcText; // 纳税人名称
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhText; // 纳税人识别号
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqText; // 申请日期
	@ViewInject(R.id.tv_yxswxzxk_dz)
	private TextView dzText; // 地址
	@ViewInject(R.id.tv_yxswxzxk_lxdh)
	private TextView lxdhText; // 联系电话
	@ViewInject(R.id.tv_yxswxzxk_yzbm)
	private TextView yzbmText; // 邮政编码
	@ViewInject(R.id.tv_yxswxzxk_dlrxx)
	private TextView dlrxxText; // 代理人信息
	@ViewInject(R.id.tv_yxswxzxk_xzxkxx)
	private TextView xzxkxxText; // 行政许可信息
	// 申请-按钮
	@ViewInject(R.id.btn_yxswxzxk)
	private Button submitButton;
	// 业务说明图标
	private ImageView helpIcon;
	
	// 当前纳税人信息
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	/**
	 * Empty means a new application. In edit mode it is set from the intent; otherwise it is
	 * generated on the first successful submit and reused after that.
	 */
	private String sxid = ""; // 事项ID

	/**
	 * Replaced by the list parsed from the saved data in edit mode; only its first row is used
	 * afterwards.
	 */
	List<Map<String, Object>> gridList = new ArrayList<Map<String, Object>>();
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yxswxzxk, container, false);
		// Injection must come before init, because init writes to the injected views.
		ViewUtils.inject(this, view);
		init();

		return view;
	}

	/**
	 * 判断是否重新申请还是修改申请
	 */
	@SuppressWarnings("unchecked")
	private void init() {
		// Runs first so YFlag is reset to false before any path continues; submitting stays
		// blocked until the asynchronous check reports true.
		checkTysljk();

		// Without extras, only the acceptance check runs: no title, no taxpayer fields and no date
		// are set.
		if (mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			setTitle(bundle.getString("title"));

			if (bundle.containsKey("sxid")) {
				sxid = bundle.getString("sxid");
				// Edit mode: the button is relabelled and the stored date comes from the saved
				// record instead of the server clock.
				submitButton.setText("修改");
				loadYspXml(sxid);
				fillNsrInfo(); // 填充纳税人信息
			} else {
				loadServerTime();
			}
		}
	}

	/**
	 * 加载服务器时间
	 */
	private void loadServerTime() {
		fillNsrInfo();
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {

			@Override
			public void onServerTime(String serverTime) {
				// Kept in the shared static so that the date shown and the stored application date
				// match.
				YxswxzxkActivity.netTime = serverTime;
				sqrqText.setText(serverTime);
			}
		});
	}
	
	/**
	 * 填充纳税人信息
	 */
	private void fillNsrInfo() {
		if (nsrdjxx != null) {
			nsrmcText.setText(nsrdjxx.getNsrmc());
			nsrsbhText.setText(nsrdjxx.getNsrsbh());
			dzText.setText(nsrdjxx.getScjydz());
			lxdhText.setText(nsrdjxx.getScjydlxdh());
			yzbmText.setText(nsrdjxx.getScjydyzbm());
		}
	}
	
	/**
	 * 调用通用受理校验接口
	 */
	private void checkTysljk() {
		// Cleared up front. If nsrdjxx is null, no query is made and YFlag stays false, so
		// checkSubmitReady will always reject.
		YxswxzxkActivity.YFlag = false;
		if (nsrdjxx != null) {
			AnimDialogHelper.alertProgressMessage(mActivity);
			TysljkUtils.queryTysljk(mActivity, 
		                            nsrdjxx.getDjxh(), 
		                            "LCSXA131002001", 
		                            "SLSXA131002001", 
		                           new TysljkUtils.onJkResultListener() {
										
										@Override
										public void onResult(boolean boo) {
											// The progress dialog opened above is closed here,
											// whatever the result; the boolean outcome becomes the
											// submit gate.
											AnimDialogHelper.dismiss();
											YxswxzxkActivity.YFlag = boo;
										}
									});
		}
	}

	/**
	 * 根据事项ID加载事项xml数据
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadYspXml(String sxid) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map reqMap = new HashMap();
		// The id is sent wrapped in a sxid element, built by string concatenation.
		reqMap.put("s", "<sxid>" + sxid + "</sxid>");
		reqMap.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", reqMap, new ServiceResponseHandler(mActivity) {
			
			@SuppressWarnings({ "unchecked" })
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				
				// Round-trips the result through a JSON string so that it can be read back with
				// parseMap.
				String jsonStr = JSONUtils.toJson((Map) result);
				Map data = JSONUtils.parseMap(jsonStr);
				Map<String, Object> map = (Map<String, Object>) data.get("DzswjYspXmlsjbVO");
				
				// 修改日期
				YxswxzxkActivity.netTime = DateUtils.toDateString(map.get("xgrq"));
				sqrqText.setText(YxswxzxkActivity.netTime);
				
				// 申请事项信息
				if (map.get("yspzXmlsj") != null) {
					Map<String, Object> mapYspXml = (Map<String, Object>) map.get("yspzXmlsj");
					// 代理人信息
					if (mapYspXml.containsKey("bdqkSqspVO") && mapYspXml.get("bdqkSqspVO") != null) {
						// Replaced only when the record contains agent data; otherwise the
						// existing DLRXX value is kept.
						YxswxzxkActivity.DLRXX = (HashMap) mapYspXml.get("bdqkSqspVO");
					}
					// 变更申请事项信息
					if (mapYspXml.containsKey("fpSwxzxkBdqkBgmxGrid") && mapYspXml.get("fpSwxzxkBdqkBgmxGrid") != null) {
						Map<String, Object> tempGrid = (Map<String, Object>) mapYspXml.get("fpSwxzxkBdqkBgmxGrid");
						gridList = JSONUtils.getListValue(tempGrid, "fpSwxzxkBdqkBgmxGridlb");
						// Copies the agent's ID-type code into the first row, so that a single
						// dictionary call can translate both codes in that row.
						gridList.get(0).put("dlrsfzjzlDm", YxswxzxkActivity.DLRXX.get("dlrsfzjzlDm"));
						// The four arrays are read position by position. onFinish later reads
						// dlrsfzjzlMc from the first row, so the second position is expected to
						// fill that field from the dlrsfzjzlDm code.
						DMUtils.translateDictFields(
								mActivity, 
								new String[] { "DM_ZH_SWXZXKXM", "DM_GY_SFZJLX" }, 
								new String[] { "swxzxkxmDm", "dlrsfzjzlDm" }, 
								new String[] { "SWXZXKXM_DM", "SFZJLX_DM" }, 
								new String[] { "swxzxkxmMc", "dlrsfzjzlMc" }, 
								gridList, 
								new DMUtils.OnDmFinishListener() {
									
									@Override
									public void onFinish(Map<String, Object> map) {
										// XZXKXX is the first row map itself, so the puts below
										// also change gridList. The before and after values
										// (bgqxmnr and bghxmnr) become sqywyxqq and xkywyxqz.
										YxswxzxkActivity.XZXKXX = (HashMap) gridList.get(0);
										if (YxswxzxkActivity.XZXKXX.containsKey("dlrsfzjzlMc")) {
											YxswxzxkActivity.DLRXX.put("dlrsfzjzlMc", YxswxzxkActivity.XZXKXX.get("dlrsfzjzlMc"));
										}
										YxswxzxkActivity.XZXKXX.put("sqly", YxswxzxkActivity.DLRXX.get("sqly"));
										YxswxzxkActivity.XZXKXX.put("sqywyxqq", gridList.get(0).get("bgqxmnr"));
										YxswxzxkActivity.XZXKXX.put("xkywyxqz", gridList.get(0).get("bghxmnr"));
										YxswxzxkActivity.XZXKXX.put("swxzxkuuid", gridList.get(0).get("swxzxkuuid"));
										// Both sections are marked filled so that submit can pass
										// and the labels turn to colour T3.
										YxswxzxkActivity.ISDlrxx = true;
										YxswxzxkActivity.ISXzxkxx = true;

										dlrxxText.setText("已填写");
										dlrxxText.setTextColor(getResources().getColor(R.color.T3));
										xzxkxxText.setText("已填写");
										xzxkxxText.setTextColor(getResources().getColor(R.color.T3));
									}
									
									// On failure nothing changes: the flags keep their earlier
									// values and the labels are not updated.
									@Override
									public void onFail(RemoteServiceInvokeError error, String remoteErrMsg) {
										
									}
								});
					}
				}
			}
		});
	}

	@OnClick({ R.id.ll_yxswxzxk_dlrxx, R.id.ll_yxswxzxk_xzxkxx, R.id.btn_yxswxzxk })
	public void onbtnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_yxswxzxk_dlrxx: // 代理人信息
			nextFragment(new YxswxzxkDlrxxFragment());
			break;
		case R.id.ll_yxswxzxk_xzxkxx: // 行政许可信息
			nextFragment(new YxswxzxkXzxkxxFragment());
			break;
		case R.id.btn_yxswxzxk: // 申请-按钮
			if (checkSubmitReady()) {
				// A new id is generated only once, so repeated submits from this screen reuse the
				// same id.
				if (sxid.isEmpty()) {
					sxid = PbUtils.generateUuid();
				}

	            Bundle bundle = new Bundle();
	            bundle.putString("sxbt", "延续税务行政许可");
	            bundle.putString("sxid", sxid);
				nextFragment(new YxswxzxkPdfFragment(), bundle);
			}
			break;
		}
	}

	/**
	 * 校验界面是否填写完整
	 * 
	 * @return
	 */
	private Boolean checkSubmitReady() {
		// Checks run in a fixed order, and only the first failing one shows its toast.
		if (!YxswxzxkActivity.YFlag) {
			toast("校验不通过，不能申请");
			return false;
		}
		if (nsrdjxx == null) {
			toast("纳税人基本信息为空");
			return false;
		}

		// The flag is a Boolean that may still be null before the agent screen sets it; null
		// counts as not filled.
		if (YxswxzxkActivity.ISDlrxx == null || !YxswxzxkActivity.ISDlrxx) {
			toast("请填写代理人信息");
			return false;
		}
		if (YxswxzxkActivity.ISXzxkxx == null || !YxswxzxkActivity.ISXzxkxx) {
			toast("请填写行政许可信息");
			return false;
		}

		return true;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Runs when this fragment becomes visible again, for example after a sub-fragment returns,
		// so the labels reflect flags those screens may have changed.
		if (!hidden) {
			if (YxswxzxkActivity.ISDlrxx == null || !YxswxzxkActivity.ISDlrxx) {
				dlrxxText.setText("未填写");
				dlrxxText.setTextColor(getResources().getColor(R.color.T2));
			} else {
				dlrxxText.setText("已填写");
				dlrxxText.setTextColor(getResources().getColor(R.color.T3));
			}

			if (YxswxzxkActivity.ISXzxkxx == null || !YxswxzxkActivity.ISXzxkxx) {
				xzxkxxText.setText("未填写");
				xzxkxxText.setTextColor(getResources().getColor(R.color.T2));
			} else {
				xzxkxxText.setText("已填写");
				xzxkxxText.setTextColor(getResources().getColor(R.color.T3));
			}
		}
		// Runs on both hide and show, so the help icon is re-bound on every visibility change.
		setupHelpButton();
	}
	/**
	 * 业务说明按钮点击效果
	 */
	private void setupHelpButton() {
		// The icon belongs to the activity, so its listener is replaced each time this method
		// runs.
		helpIcon = mActivity.getmMy();
		helpIcon.setVisibility(View.VISIBLE);
		helpIcon.setImageResource(R.drawable.wen_hao);
		helpIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				String id =mActivity.getIntent().getExtras().getString("id");
				// A missing id is sent as an empty GNID rather than being left out.
				if(id==null){
					id="";
				}
                bundle.putString("GNID", id);
				nextFragment(new YwsmFragment(),bundle);
			}
		});
	}
}
