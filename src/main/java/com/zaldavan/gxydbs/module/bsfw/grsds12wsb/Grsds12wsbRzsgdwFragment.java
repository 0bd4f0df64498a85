/*
 * Shows and confirms the employing unit (taxpayer id, name and industry) on the withholding
 * declaration. createViewImpl takes the shared maps from the host activity, and fillRzsgdwFields
 * either shows the unit already stored under "rzsgdw" or makes the user pick one from
 * "rzsgdwList". Picking fills the id and name, and resolves the industry code from the record or
 * from a remote registration query. The code is then turned into a name through the industry
 * dictionary, which is cached on the activity. Confirm validates the three fields, writes them
 * back into the "rzsgdw" map, sets the static isDone flag, refreshes the home fragment and goes
 * back.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds12wsb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.NsrjbxxDialog;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人所得税扣缴申报表(十二)一任职受雇从业单位信息
 *
 */
public class Grsds12wsbRzsgdwFragment extends BaseFragment {


	@ViewInject(R.id.tv_rzsgdwnsrsbh)
	private TextView nsrsbhView;
	@ViewInject(R.id.tv_rzsgdwnsrmc)
	private TextView nsrmcView;
	@ViewInject(R.id.tv_rzsgdwsshy)
	private TextView sshyView;

	private Grsds12wsbActivity grsdActivity;

	private Map<String, Object> jbxxMap;
	private Map<String, Object> grsdMap;
	private Map<String, Object> initDataMap;
	/**
	 * 是否已确认任职（受雇）单位信息
	 */
	public static boolean isDone;
	/**
	 * gzxjsd 的合计是否不为零
	 */
	public static boolean isGzxjsdDone;
	List<Map<String, Object>> rzsgdwList;
	Map<String, Object> rzsgdwInfo;
	NsrjbxxDialog nsrDialog;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_grsds12wsb_rzdwxx, null);
		ViewUtils.inject(this, v);
		grsdActivity = (Grsds12wsbActivity) mActivity;
		// The argument "key" selects the page title, so the fragment must be created with
		// arguments.
		setTitle(grsdActivity.sdPageTitleMap.get(getArguments().getString(
				"key")));


		jbxxMap = grsdActivity.getJbxxMap();
		grsdMap = grsdActivity.getGrsdMap();
		initDataMap = grsdActivity.getInitDataMap();
		// 任职受雇单位信息
		rzsgdwInfo = (Map<String, Object>) jbxxMap.get("rzsgdw");
		fillRzsgdwFields();
		return v;
	}

	/**
	 * 填充受雇单位信息的显示字段（两种来源按优先级：当前受雇单位信息>单位列表）
	 */
	private void fillRzsgdwFields() {

		rzsgdwList = (List<Map<String, Object>>) jbxxMap.get("rzsgdwList");
		// An empty list means no unit is registered; the user only gets an alert and the fields
		// stay blank.
		if (rzsgdwList.size() > 0) {

			// Only the first entry is checked: if it lacks "nsrsbh", every entry is given
			// nsrsbh/nsrmc/djxh copied from its rzsgdw-prefixed keys, which are the keys the
			// dialog and fillNsrFields read.
			if (StringUtils.isEmpty(rzsgdwList.get(0).get("nsrsbh"))) {
				for (Map<String, Object> map : rzsgdwList) {
					map.put("nsrsbh",
							StringUtils.asString(map.get("rzsgdwnsrsbh")));
					map.put("nsrmc", StringUtils.asString(map.get("rzsgdwmc")));
					map.put("djxh", StringUtils.asString(map.get("rzsgdwdjxh")));
				}
			}

			// Any one of the four stored values being empty forces a fresh choice; for example, a
			// stored id and name with no industry code still opens the choice.
			if (StringUtils.isEmpty(rzsgdwInfo.get("rzsgdwnsrsbh"))
					|| StringUtils.isEmpty(rzsgdwInfo.get("rzsgdwnsrmc"))
					|| StringUtils.isEmpty(rzsgdwInfo.get("rzsgdwsshy"))
					|| StringUtils.isEmpty(rzsgdwInfo.get("rzsgdwsshymc"))) {
				showNsrChoice(rzsgdwList);
				return;
			}
			nsrsbhView.setText(StringUtils.asString(rzsgdwInfo
					.get("rzsgdwnsrsbh")));
			nsrmcView.setText(StringUtils.asString(rzsgdwInfo
					.get("rzsgdwnsrmc")));
			sshyView.setText(StringUtils.asString(rzsgdwInfo
					.get("rzsgdwsshymc")));
			sshyView.setTag(StringUtils.asString(rzsgdwInfo
					.get("rzsgdwsshy")));
		} else {
			AnimDialogHelper.alertConfirmMessage(grsdActivity,
					"请先到自然人登记信息录入模块维护任职受雇单位信息");
		}
	}

	/**
	 * More than one unit opens a picker dialog, exactly one is filled directly, and an empty list
	 * does nothing.
	 */
	private void showNsrChoice(final List<Map<String, Object>> rzsgdwList) {
		if (rzsgdwList.size() > 1) {
			nsrDialog = new NsrjbxxDialog(mActivity, "请选择一户纳税人", rzsgdwList,
					new NsrjbxxDialog.OnListener() {

						@Override
						public void onSelect(Map<String, Object> nsrjbxxVo) {
							nsrDialog.dismiss();
							fillNsrFields(nsrjbxxVo);

						}
					});
			nsrDialog.show();
		} else if (rzsgdwList.size() == 1) {
			Map<String, Object> rzsgdwMap = rzsgdwList.get(0);
			fillNsrFields(rzsgdwMap);
		}
	}

	/**
	 * Id and name are shown at once, but the industry text appears only after the code is known
	 * and the dictionary is ready. A registration number is preferred over the taxpayer id when
	 * the record has no hyDm.
	 */
	private void fillNsrFields(Map<String, Object> vo) {
		nsrsbhView.setText(StringUtils.asString(vo.get("nsrsbh")));
		nsrmcView.setText(StringUtils.asString(vo.get("nsrmc")));
		if (StringUtils.isEmpty(vo.get("hyDm"))) {
			if (StringUtils.isEmpty(vo.get("djxh"))) {
				// 用纳税人识别号查询登记信息
				queryBySbh(StringUtils.asString(vo.get("nsrsbh")));
			} else {
				// 用登记序号查询登记信息
				queryByDjxh(StringUtils.asString(vo.get("djxh")));
			}
		} else {
			sshyView.setTag(vo.get("hyDm"));
			ensureIndustryDict();
		}
	}

	private void queryByDjxh(String djxh) {
		Map<String, Object> m = new HashMap<String, Object>();
		// The request parameter "s" carries an XML fragment with the registration number.
		m.put("s", "<djxh>" + djxh + "</djxh>");
		m.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
		RemoteServiceInvoker.invokeService("D6666", m,
				new ServiceResponseHandler(grsdActivity) {
					@Override
					public void handleResult(Object result) {
						Map<String, Object> body = (Map<String, Object>) result;
						Map<String, Object> nsrxxGrid = (Map<String, Object>) body
								.get("nsrxxGrid");
						List<Map<String, Object>> nsrxxList = JSONUtils
								.getListValue(nsrxxGrid, "nsrxxGridlb");
						// Only the first returned registration record supplies the industry code.
						Map<String, Object> nsrxxMap = nsrxxList.get(0);

						sshyView.setTag(nsrxxMap.get("hyDm"));
						
						ensureIndustryDict();
						
					}
				});
	}

	/**
	 * The dictionary is fetched only while the activity's cached list is empty, and it is stored
	 * back on the activity so later calls skip the network.
	 */
	private void ensureIndustryDict() {
		// 确保数据字典ready
		if (grsdActivity.getDm_gy_hy().size()==0) {

			DMUtils.queryDictsByNames(grsdActivity,
					new String[] { "dm_gy_hy" },
					new CallbackWithObjectHandler() {

						@Override
						public void onCallback(Object result) {
							Map<String, Object> body = (Map<String, Object>) result;

							grsdActivity.setDm_gy_hy(DMUtils
									.getDictList(body, "dm_gy_hy"));
							showIndustryName();

						}
					});
		} else {
			showIndustryName();
		}
	}

	private void showIndustryName() {
		// The industry code kept in the view's tag is translated to its display name.
		sshyView.setText(DMUtils.getDictText(sshyView.getTag(),
				grsdActivity.getDm_gy_hy()));
	}

	@Override
	public void onResume() {
		super.onResume();

		// isGzxjsdDone is true when the "gzxjsd" item's total "hj", formatted with
		// NumberUtils.ZERO, is not the string "0".
		isGzxjsdDone = !"0"
				.equals(NumberUtils.formatWithPattern(NumberUtils.ZERO,
						((HashMap) grsdMap.get("gzxjsd")).get("hj")));
	}

	@OnClick({ R.id.btn_confirm, R.id.tv_rzsgdwnsrsbh })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_rzsgdwnsrsbh:
			// Tapping the id reopens the picker only when there are several units; with one unit
			// nothing happens.
			if (rzsgdwList.size() > 1) {
				showNsrChoice(rzsgdwList);
			} else if (rzsgdwList.size() == 1) {
				return;
			}
			break;
		case R.id.btn_confirm:
			// Validation checks the displayed text, so an industry is accepted only once its name
			// has been resolved.
			if (StringUtils.isEmpty(nsrsbhView.getText())) {
				toast("单位纳税人识别号不能为空");
				return;
			}
			if (StringUtils.isEmpty(nsrmcView.getText())) {
				toast("单位名称不能为空");
				return;
			}
			if (StringUtils.isEmpty(sshyView.getText())) {
				toast("单位所属行业不能为空");
				return;
			}
			Map<String, Object> m = (Map<String, Object>) jbxxMap
					.get("rzsgdw");
			m.put("rzsgdwnsrsbh", nsrsbhView.getText().toString());
			m.put("rzsgdwnsrmc", nsrmcView.getText().toString());
			m.put("rzsgdwsshy",
					sshyView.getTag() == null ? "" : sshyView.getTag());
			m.put("rzsgdwsshymc", sshyView.getText());

			// The static flag is set before the home fragment refresh so that the refresh can see
			// the unit as confirmed.
			isDone = true;
			((Grsds12wsbActivity) mActivity).homeFragment
					.refreshSdStatus(null);
			mActivity.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Besides the taxpayer id, the request appends PbUtils.getGdslxDm(). Several registrations may
	 * come back, so the results go through showNsrChoice, and a response without "nsrxxGrid"
	 * changes nothing.
	 */
	private void queryBySbh(String sbh) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("s",
				"<nsrsbh>" + sbh + "</nsrsbh>" + PbUtils.getGdslxDm());
		m.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
		RemoteServiceInvoker.invokeService("D6666", m,
				new ServiceResponseHandler(grsdActivity) {

					@Override
					public void handleResult(Object result) {
						Map<String, Object> body = (Map<String, Object>) result;
						Map<String, Object> nsrxxGrid = (Map<String, Object>) body
								.get("nsrxxGrid");
						if (nsrxxGrid != null) {
							List<Map<String, Object>> nsrxxList = JSONUtils
									.getListValue(nsrxxGrid, "nsrxxGridlb");
							showNsrChoice(nsrxxList);
						}
					}
				});
	}

}
