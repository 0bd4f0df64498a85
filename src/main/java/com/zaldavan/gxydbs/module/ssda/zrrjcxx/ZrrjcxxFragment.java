/*
 * Shows the current user's personal taxpayer registration details. createViewImpl sets the title
 * and calls loadData, which shows a progress dialog and calls remote service D6666 with the user's
 * djxh. Its callback stores the returned "zrrxx" map in zrrInfo and sends nine code lookups to
 * DMUtils. The dictionary callback dismisses the dialog, resolves each code to its text, reads the
 * employer list and then calls fillViews. Tapping the employer count opens RzsgdwxxFragment with
 * that list, but only once the list is non-empty.
 */
package com.zaldavan.gxydbs.module.ssda.zrrjcxx;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZrrjcxxFragment extends BaseFragment {

	@ViewInject(R.id.tv_zrrjcxx_sfzjlx)
	private TextView sfzjlxView;
	@ViewInject(R.id.tv_zrrjcxx_sfzjhm)
	private TextView sfzjhmView;
	@ViewInject(R.id.tv_zrrjcxx_zrrxmzw)
	private TextView zrrxmzwView;
	@ViewInject(R.id.tv_zrrjcxx_zrrxmyw)
	private TextView zrrxmywView;
	@ViewInject(R.id.tv_zrrjcxx_nsrlx)
	private TextView nsrlxView;
	@ViewInject(R.id.tv_zrrjcxx_gj)
	private TextView gjView;
	@ViewInject(R.id.tv_zrrjcxx_xb)
	private TextView xbView;
	@ViewInject(R.id.tv_zrrjcxx_csd)
	private TextView csdView;
	@ViewInject(R.id.tv_zrrjcxx_csrq)
	private TextView csrqView;
	@ViewInject(R.id.tv_zrrjcxx_rzsgdwxx)
	private TextView rzsgdwxxView;
	@ViewInject(R.id.tv_zrrjcxx_sfyjjnqk)
	private TextView sfyjjnqkView;
	@ViewInject(R.id.tv_zrrjcxx_jnlxdz)
	private TextView jnlxdzView;
	@ViewInject(R.id.tv_zrrjcxx_yzbm)
	private TextView yzbmView;
	@ViewInject(R.id.tv_zrrjcxx_yddhhm)
	private TextView yddhhmView;
	@ViewInject(R.id.tv_zrrjcxx_gddhhm)
	private TextView gddhhmView;
	@ViewInject(R.id.tv_zrrjcxx_zy)
	private TextView zyView;
	@ViewInject(R.id.tv_zrrjcxx_zw)
	private TextView zwView;
	@ViewInject(R.id.tv_zrrjcxx_xl)
	private TextView xlView;
	@ViewInject(R.id.tv_zrrjcxx_dzyx)
	private TextView dzyxView;
	@ViewInject(R.id.tv_zrrjcxx_cjlsgl)
	private TextView cjlsglView;
	@ViewInject(R.id.tv_zrrjcxx_cjdjqk)
	private TextView cjdjqkView;
	@ViewInject(R.id.tv_zrrjcxx_sfjwsdnsr)
	private TextView sfjwsdnsrView;
	@ViewInject(R.id.tv_zrrjcxx_hjszd)
	private TextView hjszdView;
	@ViewInject(R.id.tv_zrrjcxx_hjszdyzbm)
	private TextView hjszdyzbmView;
	@ViewInject(R.id.tv_zrrjcxx_jcjzd)
	private TextView jcjzdView;
	@ViewInject(R.id.tv_zrrjcxx_jcjzdyzbm)
	private TextView jcjzdyzbmView;
	
	/**
	 * Read from GlobalVar once, when the fragment instance is created; loadData sends its djxh as
	 * zrrdjxh.
	 */
	private User currentUser = GlobalVar.getInstance().getCurrentUser();
	private Map<String, Object> zrrInfo;
	
	/**
	 * The description fields start empty, so fillViews shows a blank for any code the dictionaries
	 * do not resolve.
	 */
	private String sfzjlxDesc = "";
	private String nsrlxDesc = "";
	private String gjDesc = "";
	private String csdDesc = "";
	private String xbDesc = "";
	private String zyDesc = "";
	private String xlDesc = "";
	private String cjlsglDesc = "";
	private String cjdjqkDesc = "";
	private String sfyjjnqkDesc = "";
	
	/**
	 * Starts as an empty list so the count in fillViews and the size check in onBtnClick work when
	 * the reply has no employer list.
	 */
	private List<Map<String, Object>> rzsgdwList = new ArrayList<Map<String, Object>>();
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zrrjcxx, container, false);
		ViewUtils.inject(this, view);
		
		// Any exception while reading the title is printed and ignored, so the view is still
		// returned and loadData still runs.
		try {
			if(mActivity.getIntent().getExtras() != null) {
				setTitle(mActivity.getIntent().getExtras().getString("title"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		loadData();
		
		return view;
	}

	private void loadData() {
		// The dialog opened here is dismissed at the start of the dictionary callback, after both
		// remote steps.
		AnimDialogHelper.alertProgressMessage(mActivity);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<zrrdjxh>" + currentUser.getDjxh() + "</zrrdjxh>");
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.GSZRRJCXXBBCSH");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				Map<String, Object> resultMap = (Map<String, Object>) result;
				zrrInfo = (Map<String, Object>) resultMap.get("zrrxx");
				// catalogs, keys and the params array below line up by index, nine entries each.
				// The country catalog gets two codes, gjdq and csd, so one lookup resolves both
				// nationality and birthplace.
				String[] catalogs = {"dm_gy_sfzjlx", "dm_gs_grsdsnsrlx", "dm_gy_gjhdq", "dm_gy_xb", "dm_gy_zy", "dm_gy_xl",
						 "dm_gs_cjlsgl", "dm_gs_cjdjqk", "dm_gs_sfyjjnqk"};
				String[] keys = {"SFZJLX_DM", "GRSDSNSRLX_DM", "GJHDQSZ_DM", "XB_DM", "ZY_DM", "XL_DM", "CJLSGL_DM",
						"CJDJQK_DM", "SFYJJNQK_DM"};
				// Inside this callback, this local array shadows the request map named params.
				List<String>[] params  = (List<String>[])new List[]{
						Arrays.asList(WdsbUtils.toNonNullString(zrrInfo.get("sfzjlxDm"))),
						Arrays.asList(WdsbUtils.toNonNullString(zrrInfo.get("nsrlx"))),
						Arrays.asList(new String[]{ WdsbUtils.toNonNullString(zrrInfo.get("gjdq")), 
								WdsbUtils.toNonNullString(zrrInfo.get("csd"))}),
						Arrays.asList(WdsbUtils.toNonNullString(zrrInfo.get("xb"))),
						Arrays.asList(WdsbUtils.toNonNullString(zrrInfo.get("zyDm"))),
						Arrays.asList(WdsbUtils.toNonNullString(zrrInfo.get("xlDm"))),
						Arrays.asList(WdsbUtils.toNonNullString(zrrInfo.get("cjlsgl"))),
						Arrays.asList(WdsbUtils.toNonNullString(zrrInfo.get("cjdjqk"))),
						Arrays.asList(WdsbUtils.toNonNullString(zrrInfo.get("sfyjjnqk")))};
				
				DMUtils.queryDictsWithParams(ZrrjcxxFragment.this.mActivity, catalogs, keys, params, new CallbackWithObjectHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onCallback(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, Object> dmMap = (Map<String, Object>) result;
						// The employer list is replaced only when zrrrzdwxxlb is present;
						// otherwise the empty list from the field stays.
						if (zrrInfo.get("zrrrzdwxxlb") != null) {
							rzsgdwList = JSONUtils.getListValue((Map<String, Object>) zrrInfo.get("zrrrzdwxxlb"), "zrrrzdwxx");							
						}
						List<Map<String, Object>> sfzjlxDmList = DMUtils.getDictList(dmMap, "dm_gy_sfzjlx");
						List<Map<String, Object>> nsrlxDmList = DMUtils.getDictList(dmMap, "dm_gs_grsdsnsrlx");
						List<Map<String, Object>> gjDmList = DMUtils.getDictList(dmMap, "dm_gy_gjhdq");
						List<Map<String, Object>> xbDmList = DMUtils.getDictList(dmMap, "dm_gy_xb");
						List<Map<String, Object>> zyDmList = DMUtils.getDictList(dmMap, "dm_gy_zy");
						List<Map<String, Object>> xlDmList = DMUtils.getDictList(dmMap, "dm_gy_xl");
						List<Map<String, Object>> cjlsglDmList = DMUtils.getDictList(dmMap, "dm_gs_cjlsgl");
						List<Map<String, Object>> cjdjqkDmList = DMUtils.getDictList(dmMap, "dm_gs_cjdjqk");
						List<Map<String, Object>> sfyjjnqkDmList = DMUtils.getDictList(dmMap, "dm_gs_sfyjjnqk");
						
						// Each of these catalogs was queried with a single code, so getDmStr takes
						// the text of the first returned entry.
						sfzjlxDesc = getDmStr(sfzjlxDmList);
						nsrlxDesc = getDmStr(nsrlxDmList);
						// Because of the else-if, when gjdq and csd hold the same code only gjDesc
						// is set and csdDesc stays empty.
						if (gjDmList.size() > 0) {
							for (Map<String, Object> gjDm : gjDmList) {
								if (gjDm.get("code").equals(WdsbUtils.toNonNullString(zrrInfo.get("gjdq")))) {
									gjDesc = gjDm.get("text").toString();
								} else if (gjDm.get("code").equals(WdsbUtils.toNonNullString(zrrInfo.get("csd")))) {
									csdDesc = gjDm.get("text").toString();
								}
							}
						}
						xbDesc = getDmStr(xbDmList);
						zyDesc = getDmStr(zyDmList);
						xlDesc = getDmStr(xlDmList);
						cjlsglDesc = getDmStr(cjlsglDmList);
						cjdjqkDesc = getDmStr(cjdjqkDmList);
						sfyjjnqkDesc = getDmStr(sfyjjnqkDmList);
						fillViews();
					}
				});
			}
		});
	}

	/**
	 * Runs only from the dictionary callback, after zrrInfo and every description are set. Raw
	 * fields go through WdsbUtils.toNonNullString before display.
	 */
	private void fillViews() {
		sfzjlxView.setText(sfzjlxDesc);
		sfzjhmView.setText(WdsbUtils.toNonNullString(zrrInfo.get("sfzjhm")));
		zrrxmzwView.setText(WdsbUtils.toNonNullString(zrrInfo.get("zwxm")));
		zrrxmywView.setText(WdsbUtils.toNonNullString(zrrInfo.get("ywxm")));
		nsrlxView.setText(nsrlxDesc);
		gjView.setText(gjDesc);
		xbView.setText(xbDesc);
		csdView.setText(csdDesc);
		csrqView.setText(WdsbUtils.toNonNullString(zrrInfo.get("csrq")));
		// Shows the number of employers as text, for example "2" for two entries. The same view is
		// the click target that opens the list.
		rzsgdwxxView.setText(rzsgdwList.size() + "");
		sfyjjnqkView.setText(sfyjjnqkDesc);
		jnlxdzView.setText(WdsbUtils.toNonNullString(zrrInfo.get("jzdz")));

		yzbmView.setText(WdsbUtils.toNonNullString(zrrInfo.get("jzdzyzbm")));
		yddhhmView.setText(WdsbUtils.toNonNullString(zrrInfo.get("yddhhm")));
		gddhhmView.setText(WdsbUtils.toNonNullString(zrrInfo.get("gddhhm")));
		zyView.setText(zyDesc);
		// Maps zw to a job level: empty gives "", "1" gives 高层, "2" gives 中层, and any other
		// non-empty value, such as "3", gives 普通.
		String zw = WdsbUtils.toNonNullString(zrrInfo.get("zw")).isEmpty() ? "" :
					zrrInfo.get("zw").toString().equals("1") ? "高层" :
						zrrInfo.get("zw").toString().equals("2") ? "中层" : "普通";
		zwView.setText(zw);
		xlView.setText(xlDesc);
		dzyxView.setText(WdsbUtils.toNonNullString(zrrInfo.get("dzyx")));
		cjlsglView.setText(cjlsglDesc);
		cjdjqkView.setText(cjdjqkDesc);
		// Only "Y" or "y" shows 是; any other value, including a missing one, shows 否.
		sfjwsdnsrView.setText(WdsbUtils.toNonNullString(zrrInfo.get("sfjwsdnsr")).equalsIgnoreCase("Y") ? "是" : "否");
		hjszdView.setText(WdsbUtils.toNonNullString(zrrInfo.get("hjszd")));
		hjszdyzbmView.setText(WdsbUtils.toNonNullString(zrrInfo.get("hjszdyzbm")));
		jcjzdView.setText(WdsbUtils.toNonNullString(zrrInfo.get("jcjzd")));
		jcjzdyzbmView.setText(WdsbUtils.toNonNullString(zrrInfo.get("jcjzdyzbm")));
	}
	
	/**
	 * The bundle key "lists" is the key RzsgdwxxFragment reads; with an empty list the tap does
	 * nothing.
	 */
	@OnClick({R.id.tv_zrrjcxx_rzsgdwxx})
	public void onBtnClick(View v) {
		switch (v.getId()) {
			case R.id.tv_zrrjcxx_rzsgdwxx:
				if (rzsgdwList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("lists", (Serializable) rzsgdwList);
					openPage(RzsgdwxxFragment.class, bundle);
				}
			break;
		default:
		}
	}
	
	/**
	 * Returns "" for a null or empty list, otherwise the "text" of the first entry.
	 */
	public String getDmStr(List<Map<String, Object>> dmList) {
		if (dmList != null && dmList.size() > 0) {
			return dmList.get(0).get("text").toString();
		} else {
			return "";
		}
	}

	// 打开Activity，或经FragmentByActivity打开Fragment
	private void openPage(Object clazzOrName, Bundle bundle) {
		// The argument is always cast to Class, so callers must pass a Class object.
		// RzsgdwxxFragment is not an Activity, so it goes through the FragmentByActivity branch
		// with its class name under "url".
		if (Activity.class.isAssignableFrom((Class<?>) clazzOrName)) {
			mActivity.nextActivity((Class<?>) clazzOrName, false, bundle);
		} else {
			bundle.putString("url", ((Class<?>) clazzOrName).getName());
			mActivity.nextActivity(FragmentByActivity.class, false, bundle);
		}
	}
}
