package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils;

import android.content.Context;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.beans.yhzhxxBean;
import com.zaldavan.gxydbs.utils.CallbackHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the data of a 存款账户账号报告 session into CkzhzhConfig and keeps track of what the user
 * does to each account. An account's first state is the first operation made on it in this
 * session and its last state the latest one (CkzhzhConfig.TYPE_ADD, TYPE_CHANGE, TYPE_DELETE);
 * accounts left alone keep both empty.
 */
public class CkzhzhUtils {

	/** Code tables of the account nature and bank category pickers. */
	public static void loadBaseData(final Context context, final CallbackHandler handler) {
		DMUtils.queryDictsByNames(context, new String[] { "DM_GY_YHZHXZ", "DM_GY_YHHB" }, new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object result) {
				Map<String, Object> dicts = (Map<String, Object>) result;
				CkzhzhConfig config = CkzhzhConfig.getInstance();
				config.setAccountNatureList(DMUtils.getDictList(dicts, "DM_GY_YHZHXZ"));
				config.setBankCategoryList(DMUtils.getDictList(dicts, "DM_GY_YHHB"));
				handler.onComplete();
			}
		});
	}

	/** The taxpayer's registered accounts, with the names of their codes. */
	public static void loadAccountList(final Context context, final CallbackHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
		params.put("tranId", "SWZJ.HXZG.DJ.CXNSRYHZHXXBYDJXH");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {
				Map<String, Object> grid = (Map<String, Object>) ((Map<String, Object>) result).get("ckzhzhbgGrid");
				final List<Map<String, Object>> rows = JSONUtils.getListValue(grid, "ckzhzhbgGridlb");
				translateNames(context, rows, new CallbackHandler() {
					@Override
					public void onComplete() {
						CkzhzhConfig.getInstance().setAccountList(toBeans(rows));
						reset();
						handler.onComplete();
					}
				});
			}
		});
	}

	/** The saved application of the session's sxid; its account changes are kept for loadAccountChanges. */
	public static void loadApplyInfo(Context context, final CallbackHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<sxid>" + CkzhzhConfig.getInstance().getSxid() + "</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {
				Map<String, Object> vo = (Map<String, Object>) ((Map<String, Object>) result).get("DzswjYspXmlsjbVO");
				Map<String, Object> changes = new HashMap<String, Object>();
				if (vo != null && vo.get("yspzXmlsj") instanceof Map) {
					Object body = ((Map<String, Object>) vo.get("yspzXmlsj")).get("nsrckzhzhbgb");
					if (body instanceof Map) {
						changes = (Map<String, Object>) body;
					}
				}
				CkzhzhConfig.getInstance().setSavedChanges(changes);
				handler.onComplete();
			}
		});
	}

	/**
	 * Applies the saved application's changes to the loaded accounts: added accounts are appended,
	 * changed ones replace the account with the same ckzhuuid, deleted ones are marked.
	 */
	public static void loadAccountChanges(Context context, final CallbackHandler handler) {
		final Map<String, Object> changes = CkzhzhConfig.getInstance().getSavedChanges();
		final List<Map<String, Object>> inserts = JSONUtils.getListValue((Map<String, Object>) changes.get("insertCkzhzhxxGrid"), "insertCkzhzhxxGridlb");
		final List<Map<String, Object>> updates = JSONUtils.getListValue((Map<String, Object>) changes.get("updateCkzhzhxxGrid"), "updateCkzhzhxxGridlb");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(inserts);
		all.addAll(updates);
		translateNames(context, all, new CallbackHandler() {
			@Override
			public void onComplete() {
				List<yhzhxxBean> accounts = CkzhzhConfig.getInstance().getAccountList();
				for (yhzhxxBean added : toBeans(inserts)) {
					setOperateType(added, CkzhzhConfig.TYPE_ADD);
					accounts.add(added);
				}
				for (yhzhxxBean changed : toBeans(updates)) {
					int index = indexOf(accounts, changed.getCkzhuuid());
					if (index >= 0) {
						accounts.set(index, changed);
					} else {
						accounts.add(changed);
					}
					setOperateType(changed, CkzhzhConfig.TYPE_CHANGE);
				}
				for (Map<String, Object> row : JSONUtils.getListValue((Map<String, Object>) changes.get("deleteCkzhzhxxGrid"), "deleteCkzhzhxxGridlb")) {
					int index = indexOf(accounts, (String) row.get("ckzhuuid"));
					if (index >= 0) {
						setOperateType(accounts.get(index), CkzhzhConfig.TYPE_DELETE);
					}
				}
				reset();
				handler.onComplete();
			}
		});
	}

	/** A saved application: its record, then its account changes. */
	public static void loadSxData(final Context context, final CallbackHandler handler) {
		loadApplyInfo(context, new CallbackHandler() {
			@Override
			public void onComplete() {
				loadAccountChanges(context, handler);
			}
		});
	}

	/** Takes the three account roles from the accounts that are not deleted. */
	public static void reset() {
		CkzhzhConfig config = CkzhzhConfig.getInstance();
		config.setDefaultAccount(null);
		config.setGeneralRefundAccount(false);
		config.setExitRefundAccount(false);
		for (yhzhxxBean account : config.getAccountList()) {
			if (isDeleted(account)) {
				continue;
			}
			if ("Y".equals(account.getSxjszhbz())) {
				config.setDefaultAccount(account);
			}
			if ("Y".equals(account.getTszhbz())) {
				config.setGeneralRefundAccount(true);
			}
			if ("Y".equals(account.getCktszhbz())) {
				config.setExitRefundAccount(true);
			}
		}
	}

	/**
	 * Records an operation on the account. Deleting an account added in this session removes it,
	 * since the tax office never had it.
	 */
	public static void setOperateType(yhzhxxBean account, String type) {
		if (CkzhzhConfig.TYPE_DELETE.equals(type) && isNewlyAdded(account)) {
			CkzhzhConfig.getInstance().getAccountList().remove(account);
			return;
		}
		if (isEmptyState(account.getFirstState())) {
			account.setFirstState(type);
		}
		account.setLastState(type);
	}

	public static boolean isEmptyState(String state) {
		return state == null || state.isEmpty();
	}

	public static boolean isNewlyAdded(yhzhxxBean account) {
		return account != null && CkzhzhConfig.TYPE_ADD.equals(account.getFirstState());
	}

	/** Added in this session: reported in the insert grid. */
	public static boolean isInserted(yhzhxxBean account) {
		return isNewlyAdded(account);
	}

	/** A registered account changed in this session: reported in the update grid. */
	public static boolean isUpdated(yhzhxxBean account) {
		return !isNewlyAdded(account) && CkzhzhConfig.TYPE_CHANGE.equals(account.getLastState());
	}

	/** A registered account deleted in this session: reported in the delete grid, shown nowhere. */
	public static boolean isDeleted(yhzhxxBean account) {
		return CkzhzhConfig.TYPE_DELETE.equals(account.getLastState());
	}

	/** The report form lists the accounts that this session adds, changes or deletes. */
	public static boolean isExcludedFromForm(yhzhxxBean account) {
		return isEmptyState(account.getLastState());
	}

	/**
	 * Gives the preferred tax account role to the account, or takes it back (account null: from
	 * whichever account holds it). The account losing the role is reported as changed.
	 */
	public static void updatePreferredTaxAccount(yhzhxxBean account, boolean enabled) {
		CkzhzhConfig config = CkzhzhConfig.getInstance();
		yhzhxxBean holder = config.getDefaultAccount();
		if (enabled) {
			if (holder != null && holder != account) {
				holder.setSxjszhbz("N");
				setOperateType(holder, CkzhzhConfig.TYPE_CHANGE);
			}
			setDefaultAccount(account);
		} else if (account == null || holder == account) {
			setDefaultAccount(null);
		}
	}

	/** Makes the account the preferred tax account; null clears the role. */
	public static void setDefaultAccount(yhzhxxBean account) {
		if (account != null && !"Y".equals(account.getSxjszhbz())) {
			account.setSxjszhbz("Y");
			if (isEmptyState(account.getLastState())) {
				setOperateType(account, CkzhzhConfig.TYPE_CHANGE);
			}
		}
		CkzhzhConfig.getInstance().setDefaultAccount(account);
	}

	private static int indexOf(List<yhzhxxBean> accounts, String ckzhuuid) {
		for (int i = 0; i < accounts.size(); i++) {
			if (ckzhuuid != null && ckzhuuid.equals(accounts.get(i).getCkzhuuid())) {
				return i;
			}
		}
		return -1;
	}

	private static List<yhzhxxBean> toBeans(List<Map<String, Object>> rows) {
		List<yhzhxxBean> beans = JSONUtils.parseList(JSONUtils.toJson(rows), yhzhxxBean.class);
		return beans == null ? new ArrayList<yhzhxxBean>() : beans;
	}

	/** Fills the name of each code (nature, bank category, region, bank branch) into the rows. */
	private static void translateNames(Context context, List<Map<String, Object>> rows, final CallbackHandler handler) {
		if (rows.isEmpty()) {
			handler.onComplete();
			return;
		}
		DMUtils.translateDictFields(context, new String[] { "dm_gy_yhzhxz", "dm_gy_yhhb", "dm_gy_xzqh", "dm_gy_yhyywd" },
				new String[] { "yhzhxzDm", "yhhbDm", "xzqhszDm", "yhyywdDm" },
				new String[] { "YHZHXZ_DM", "YHHB_DM", "XZQHSZ_DM", "YHYYWD_DM" },
				new String[] { "yhzhxzMc", "yhhbMc", "xzqhszMc", "yhyywdMc" }, rows, new DMUtils.OnDmFinishListener() {
					@Override
					public void onFinish(Map<String, Object> data) {
						handler.onComplete();
					}

					@Override
					public void onFail(RemoteServiceInvokeError error, String message) {
						handler.onComplete();
					}
				});
	}
}
