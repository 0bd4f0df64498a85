/*
 * Hosts the agreement list page and, right after adding it, starts two independent loads: four
 * code lists in one request, and the taxpayer's account list. Results are added into lists created
 * with the activity, and the getters return those same lists, so a page that keeps a returned list
 * sees its rows once a load finishes. addData is only stored here; pages pass the flag between
 * them through setAddData and getAddData.
 */
package com.zaldavan.gxydbs.module.bsfw.wqsfxy;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网签三方协议：承载协议列表页，并为各页保存代码表（银行行别、批扣标志、身份证件类型、协议状态）
 * 与纳税人的存款账户账号报告信息。
 */
public class wqsfxyActivity extends BaseActivity {

	/**
	 * Filled only by loadYhzhxx, with accounts whose "yxbz" is not "N". It stays empty when the
	 * response has no grid or no account passes the filter.
	 */
	private List<Map<String, Object>> yhzhxxList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dm_gy_yhhb = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dm_ex_pkbz = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dm_gy_sfzjlx = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dm_zs_skysfxyzt = new ArrayList<Map<String, Object>>();
	/** 新增、修改或作废协议后置为 true，列表页再显示时据此重新查询 */
	private boolean addData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction beginTransaction = this.getSupportFragmentManager().beginTransaction();
		beginTransaction.add(R.id.contanier, new wqsfxyFragment());
		beginTransaction.commitAllowingStateLoss();
		loadDictionaries();
		loadYhzhxx();
	}

	private void loadDictionaries() {
		// All four names come back in one result map, and each list takes its part through
		// DMUtils.getDictList. The lists are appended to, not replaced.
		DMUtils.queryDictsByNames(this, new String[] { "dm_gy_yhhb", "dm_ex_pkbz", "dm_gy_sfzjlx", "dm_zs_skysfxyzt" },
				new CallbackWithObjectHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onCallback(Object result) {
						Map<String, Object> dicts = (Map<String, Object>) result;
						dm_gy_yhhb.addAll(DMUtils.getDictList(dicts, "dm_gy_yhhb"));
						dm_ex_pkbz.addAll(DMUtils.getDictList(dicts, "dm_ex_pkbz"));
						dm_gy_sfzjlx.addAll(DMUtils.getDictList(dicts, "dm_gy_sfzjlx"));
						dm_zs_skysfxyzt.addAll(DMUtils.getDictList(dicts, "dm_zs_skysfxyzt"));
					}
				});
	}

	/** 查询纳税人存款账户账号报告信息，保留有效账户，并译出行政区划、银行行别与营业网点名称 */
	private void loadYhzhxx() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The djxh of the global taxpayer record is wrapped in a djxh element and sent as "s"
		// together with the tranId.
		params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
		params.put("tranId", "SWZJ.HXZG.DJ.CXNSRZHZHXXBYQZRQ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				// The response map holds a "nsrckzhzhlsxxGrid" map, whose own "nsrckzhzhlsxxGrid"
				// entry is the row list. Any other shape ends the load and leaves the list
				// untouched.
				if (!(result instanceof Map) || ((Map<String, Object>) result).get("nsrckzhzhlsxxGrid") == null) {
					return;
				}
				Map<String, Object> grid = (Map<String, Object>) ((Map<String, Object>) result).get("nsrckzhzhlsxxGrid");
				final List<Map<String, Object>> accounts = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> account : JSONUtils.getListValue(grid, "nsrckzhzhlsxxGrid")) {
					// String.valueOf turns a missing flag into "null", so only rows flagged "N" or
					// "n" are dropped.
					if (!"N".equalsIgnoreCase(String.valueOf(account.get("yxbz")))) {
						accounts.add(account);
					}
				}
				if (accounts.isEmpty()) {
					return;
				}
				// The four arrays are aligned by index, with one entry each for the "dm_gy_xzqh",
				// "dm_gy_yhhb" and "dm_gy_yhyywd" lists.
				DMUtils.translateDictFields(wqsfxyActivity.this,
						new String[] { "dm_gy_xzqh", "dm_gy_yhhb", "dm_gy_yhyywd" },
						new String[] { "xzqhszDm", "yhhbDm", "yhyywdDm" },
						new String[] { "XZQHSZ_DM", "YHHB_DM", "YHYYWD_DM" },
						new String[] { "xzqhszmc", "yhhbmc", "yhyywdmc" },
						accounts, new DMUtils.OnDmFinishListener() {
							@Override
							public void onFinish(Map<String, Object> var) {
								yhzhxxList.clear();
								yhzhxxList.addAll(accounts);
							}

							// On failure the filtered accounts are still published, so a failed
							// name lookup does not leave the list empty.
							@Override
							public void onFail(RemoteServiceInvokeError error, String curOperation) {
								yhzhxxList.clear();
								yhzhxxList.addAll(accounts);
							}
						});
			}
		});
	}

	public List<Map<String, Object>> getYhzhxxList() {
		return yhzhxxList;
	}

	public List<Map<String, Object>> getDm_gy_yhhb() {
		return dm_gy_yhhb;
	}

	public List<Map<String, Object>> getDm_ex_pkbz() {
		return dm_ex_pkbz;
	}

	public List<Map<String, Object>> getDm_gy_sfzjlx() {
		return dm_gy_sfzjlx;
	}

	public List<Map<String, Object>> getDm_zs_skysfxyzt() {
		return dm_zs_skysfxyzt;
	}

	public boolean getAddData() {
		return addData;
	}

	public void setAddData(boolean addData) {
		this.addData = addData;
	}
}
