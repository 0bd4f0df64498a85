/*
 * A plain holder for the state of the refund application screens, with no logic of its own. Its
 * public string fields name layout view ids (each display id is paired with a "...DM"/"Dm" id for
 * its code) and map keys for the bank-account details. Its private lists and maps hold option
 * lists, the main and detail data, and request parameters behind getters and setters. The setters
 * store the caller's object itself, so later changes made by the caller show through here.
 * RkjmtssqActivity_tsmxxq reads getDetailList() from the instance returned by
 * RkjmtssqFragment_main.getData() to turn a code into display text.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RkjmdtssqCode {
	/**
	 * Kept as a string rather than a number. It can be set but this class offers no getter for it.
	 */
	private String amount = "0.00";
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	private Map<String, Object> extraMap = new HashMap<String, Object>();
	//退税款项类型
	public String ttsjlxViewId = "tv_ttsjlx";
	/**
	 * Id name of the companion view that holds the code of the selected value, next to the view
	 * that shows its text.
	 */
	public String ttsjlxCodeViewId="tv_ttsjlxDM";
	private List<Map<String, Object>> ttsjlxList = new ArrayList<Map<String, Object>>();

	//退(免)税费用类型
	public String tdsfyylxViewId = "tv_tdsfyylx";
	public String tdsfyylxCodeViewId="tv_tdsfyylxDM";
	private List<Map<String, Object>> yhzhList = new ArrayList<Map<String, Object>>();

	//银行账户
	public String yhzhYhmcViewId = "tv_yhzh_yhmc";
	public String yhzhYhmcCodeViewId="tv_yhzh_yhmcDM";
	private List<Map<String, Object>> sqdtssfsList = new ArrayList<Map<String, Object>>();
	public String yhzhViewId="tv_yhzh";
	public String zhmcViewId="tv_zhmc";
	
	//申请兑退税方式
	public String sqdtssfsViewId = "tv_sqdtssfs";
	public String sqdtssfsCodeViewId="tv_sqdtssfsDm";
	
	/**
	 * Key names for the text and code entries, kept as fields so callers share one spelling.
	 */
	public String textKey = "text";
	public String codeKey = "code";
	// 退税银行账户等基本信息的键
	public String yhyywdDm = "yhyywdDm";
	public String zhmc = "zhmc";
	public String yhzh = "yhzh";
	public String yhmc = "yhmc";
	public String dtsfyylx = "dtsfyylx";
	public String tdsfyylxDm = "tdsfyylxDm";
	public String ttsjlxDm = "ttsjlxDm";
	public String tdsfsDm = "tdsfsDm";
	//列表数据
	private List<Map<String, Object>> mainList = new ArrayList<Map<String, Object>>();
	
	//参数
	private Map<String, Object> paramMap = new HashMap<String, Object>();
	/**
	 * Starts as true until a caller changes it with setEnabled.
	 */
	private boolean enabled = true;
	
	//明细列表数据
	private List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();
	/**
	 * Starts as true and can only be written, since this class offers no getter for it.
	 */
	private boolean visible = true;
	private List<Map<String, Object>> refundList  = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> extraList = new ArrayList<Map<String, Object>>();
	
	public void setMainList(List<Map<String, Object>> mainList) {
		this.mainList = mainList;
	}
	
	public List<Map<String, Object>> getMainList() {
		return mainList;
	}
	
	public void setDetailList(List<Map<String, Object>> detailList) {
		this.detailList = detailList;
	}
	
	/**
	 * Returns the live list, not a copy. The detail screen uses it as the lookup table for the
	 * voucher type code.
	 */
	public List<Map<String, Object>> getDetailList() {
		return detailList;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public Map<String, Object> getParamMap() {
		return paramMap;
	}
	
	public void setParamMap(Map<String, Object> paramMap) {
		this.paramMap = paramMap;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public List<Map<String, Object>> getRefundList() {
		return refundList;
	}
	
	public void setRefundList(List<Map<String, Object>> refundList) {
		this.refundList = refundList;
	}
	
	public List<Map<String, Object>> getTtsjlxList() {
		return ttsjlxList;
	}
	
	public void setTtsjlxList(List<Map<String, Object>> ttsjlxList) {
		this.ttsjlxList = ttsjlxList;
	}
	
	public List<Map<String, Object>> getYhzhList() {
		return yhzhList;
	}
	
	public void setYhzhList(List<Map<String, Object>> yhzhList) {
		this.yhzhList = yhzhList;
	}
	
	public List<Map<String, Object>> getSqdtssfsList() {
		return sqdtssfsList;
	}
	
	public void setSqdtssfsList(List<Map<String, Object>> sqdtssfsList) {
		this.sqdtssfsList = sqdtssfsList;
	}

	public Map<String, Object> getExtraMap() {
		return extraMap;
	}

	public void setExtraMap(Map<String, Object> extraMap) {
		this.extraMap = extraMap;
	}
	
	public List<Map<String, Object>> getExtraList() {
		return extraList;
	}

	public void setExtraList(List<Map<String, Object>> extraList) {
		this.extraList = extraList;
	}
	
}
