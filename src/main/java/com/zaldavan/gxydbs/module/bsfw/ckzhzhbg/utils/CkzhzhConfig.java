package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.beans.yhzhxxBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of one 存款账户账号报告 session, shared by its screens: the application's codes and
 * dates, the taxpayer's accounts with the changes made to them, the code tables the pickers show,
 * and which account holds each of the three account roles. reset() starts a new session.
 */
public class CkzhzhConfig {
	/** Operation types kept in an account's first and last state. */
	public static final String TYPE_ADD = "I";
	public static final String TYPE_CHANGE = "U";
	public static final String TYPE_DELETE = "D";

	private static CkzhzhConfig instance;

	private String sxid = "";
	private String sqrq = "";
	private List<yhzhxxBean> accountList = new ArrayList<yhzhxxBean>();
	/** The account that holds the preferred tax payment role (首选缴税账户), or null. */
	private yhzhxxBean defaultAccount;
	private boolean generalRefundAccount;
	private boolean exitRefundAccount;
	private List<Map<String, Object>> currencyList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> bankCategoryList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> accountNatureList = new ArrayList<Map<String, Object>>();
	/** The saved application's account changes (taxML body), read by loadAccountChanges. */
	private Map<String, Object> savedChanges = new HashMap<String, Object>();

	private CkzhzhConfig() {
	}

	public static synchronized CkzhzhConfig getInstance() {
		if (instance == null) {
			instance = new CkzhzhConfig();
		}
		return instance;
	}

	/** Drops the session; the next getInstance starts empty. */
	public static synchronized void reset() {
		instance = null;
	}

	public String getSxbt() {
		return "存款账户账号报告";
	}

	public String getSlswsxDm() {
		return "SLSXA011029001";
	}

	public String getLcswsxDm() {
		return "LCSXA011029001";
	}

	public String getDzbzdszlDm() {
		return "BDA0110132";
	}

	/** The PDF form of the report. */
	public String getFormId() {
		return "011029003";
	}

	/** The user who enters and accepts the application. */
	public String getLrrDm() {
		return PbUtils.getAppDictCode();
	}

	public String getSlrDm() {
		return PbUtils.getAppDictCode();
	}

	/** The taxpayer's tax officer. */
	public String getYwyDm() {
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		return nsrdjxx == null || nsrdjxx.getSsglyDm() == null ? "" : nsrdjxx.getSsglyDm();
	}

	/** The person handling the report: the taxpayer's 办税人. */
	public String getJbr() {
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		return nsrdjxx == null || nsrdjxx.getBsrxm() == null ? "" : nsrdjxx.getBsrxm();
	}

	/** The account-opening licence number of the preferred account, "" without one. */
	public String getYhkhdjzh() {
		return defaultAccount == null ? "" : defaultAccount.getYhkhdjzh();
	}

	/** The issue date of that licence, "" without one. */
	public String getFfrq() {
		return defaultAccount == null ? "" : defaultAccount.getFfrq();
	}

	public String getSxid() {
		return sxid;
	}

	public void setSxid(String sxid) {
		this.sxid = sxid;
	}

	/** The application date; it is also the latest date an account date may take. */
	public String getSqrq() {
		return sqrq;
	}

	public void setSqrq(String sqrq) {
		this.sqrq = sqrq;
	}

	public List<yhzhxxBean> getAccountList() {
		return accountList;
	}

	public void setAccountList(List<yhzhxxBean> accountList) {
		this.accountList = accountList;
	}

	public boolean hasDefaultAccount() {
		return defaultAccount != null;
	}

	yhzhxxBean getDefaultAccount() {
		return defaultAccount;
	}

	void setDefaultAccount(yhzhxxBean account) {
		this.defaultAccount = account;
	}

	public boolean hasGeneralRefundAccount() {
		return generalRefundAccount;
	}

	public void setGeneralRefundAccount(boolean generalRefundAccount) {
		this.generalRefundAccount = generalRefundAccount;
	}

	public boolean hasExitRefundAccount() {
		return exitRefundAccount;
	}

	public void setExitRefundAccount(boolean exitRefundAccount) {
		this.exitRefundAccount = exitRefundAccount;
	}

	public List<Map<String, Object>> getCurrencyList() {
		return currencyList;
	}

	public void setCurrencyList(List<Map<String, Object>> currencyList) {
		this.currencyList = currencyList;
	}

	public List<Map<String, Object>> getBankCategoryList() {
		return bankCategoryList;
	}

	void setBankCategoryList(List<Map<String, Object>> bankCategoryList) {
		this.bankCategoryList = bankCategoryList;
	}

	public List<Map<String, Object>> getAccountNatureList() {
		return accountNatureList;
	}

	void setAccountNatureList(List<Map<String, Object>> accountNatureList) {
		this.accountNatureList = accountNatureList;
	}

	/** Account natures whose licence number and issue date must be given. */
	public List<String> getRegisterRequiredNatures() {
		return Arrays.asList("基本存款账户", "临时存款账户");
	}

	/** Account natures preferred when the preferred tax account has to be chosen. */
	public List<String> getYhzhxzMcList() {
		return Arrays.asList("基本存款账户");
	}

	Map<String, Object> getSavedChanges() {
		return savedChanges;
	}

	void setSavedChanges(Map<String, Object> savedChanges) {
		this.savedChanges = savedChanges;
	}
}
