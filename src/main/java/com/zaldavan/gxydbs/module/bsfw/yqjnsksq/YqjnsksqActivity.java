/*
 * Hosts YqjnsksqFragment in the container layout and keeps the state that the screens of this flow
 * share: lists of item maps keyed by the string constants below, two info maps, and the effectSxid
 * read from the launch intent. Fragments reach this state by casting their host activity and
 * reading or replacing these public fields directly.
 */
package com.zaldavan.gxydbs.module.bsfw.yqjnsksq;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 延期缴纳税款申请
 */
public class YqjnsksqActivity extends BaseActivity {
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String SELECTED = "selected";
	public static final String SQR = "sqr", ZZ = "zz", YZBM = "yzbm",
			LXDH = "lxdh", DLR = "dlr", DLRZZ = "dlrzz",
			DLRSFZZL_DM = "dlrsfzzl_dm", DLRSFZZL_MC = "dlrsfzzl_mc",
			DLRSFZHM = "dlrsfzhm", DLRDH = "dlrdh";

	/**
	 * Per-item map keys. The detail fragment matches items by MAIN_FLAG, edits MJKQX and MYNSE,
	 * and on submit writes YQJNQX and YQYNSE.
	 */
	public static final String MAIN_FLAG = "mainFlag", ZSUUID = "zsuuid",
			ZSPM_DM = "zspmDm", ZSXM_DM = "zsxmDm", SKSXDM = "sksxDm",
			ZSPM_MC = "zspmMc", ZSXM_MC = "zsxmMc", SKSSQQ = "skssqq",
			SKSSQZ = "skssqz", YNSE = "ynse", JKQX = "jkqx",
			YJKQX = "yjkqx", YQJNQX = "yqjnqx", MYNSE = "mynse",MJKQX = "mjkqx",
			YQYNSE = "yqynse";

	public static final String DQYFZGGZZCYS = "dqyfzggzzcys",
			DQHBZJYE = "dqhbzjye", DQSHBXFZCYS = "dqshbxfzcys";
	public static final String SQYQJNSKLY = "sqyqjnskly";

	/**
	 * Created in onCreate; the detail fragment calls refreshCompleteStatus on it after a
	 * successful submit.
	 */
	public YqjnsksqFragment yqjnsksqFragment;

	/**
	 * 申请延期缴纳税款合并之后的数据列表
	 */
	public List<Map<String, Object>> originalListData = new ArrayList<Map<String, Object>>();
	/**
	 * 申请延期缴纳税款列表（已经在申请延期缴纳税款处处理）
	 */
	public List<Map<String, Object>> pengdingListData = new ArrayList<Map<String, Object>>();
	/**
	 * 勾选延期缴纳税款列表
	 */
	public List<Map<String, Object>> xuanZhongListData = new ArrayList<Map<String, Object>>();
	
	/***
	 * 临时页面切换数据
	 */
	public List<Map<String, Object>> selectListData = new ArrayList<Map<String, Object>>();

	/***
	 * 其他信息Map
	 */
	public Map<String, String> qtxxMap = new HashMap<String, String>();

	/***
	 * 行政许可信息Map
	 */
	public Map<String, Object> swxzxkMap = new HashMap<String, Object>();

	/**
	 * Set by the detail fragment when it builds its view and cleared in its onDestroy, so it is
	 * null whenever no detail view exists.
	 */
	public YqjnsksqDetailFragment detailFragment;

	public String effectSxid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		this.yqjnsksqFragment = new YqjnsksqFragment();
		transaction.add(R.id.contanier, this.yqjnsksqFragment);
		// commitAllowingStateLoss lets the commit go through even after the activity state has
		// been saved, at the cost of the add being lost on restore.
		transaction.commitAllowingStateLoss();

		// 获取传入的事项ID
		Bundle bundle = getIntent().getExtras();
		String sxidName = "sxid";
		// The wdysq_sxid extra takes precedence over sxid when it is present; if neither is set,
		// effectSxid ends up null.
		if (bundle.getString("wdysq_sxid") != null) {
			sxidName = "wdysq_sxid";
		}
		effectSxid = bundle.getString(sxidName);
	}
	
}
