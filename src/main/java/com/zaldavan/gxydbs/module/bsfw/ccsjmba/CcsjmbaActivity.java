/*
 * Hosts the vehicle and vessel tax relief filing screen: onCreate inflates a container layout,
 * adds a CcsjmbaFragment into it, and reads the matter id from the launching intent. The activity
 * also holds public state: string constants, empty lists of relief and collection item records as
 * maps, the selected relief record, and the current date string.
 */
package com.zaldavan.gxydbs.module.bsfw.ccsjmba;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcsjmbaActivity extends BaseActivity {


	/**
	 * Assigned in onCreate; null before that runs.
	 */
	public CcsjmbaFragment fragment;
	public static final String SXBT = "车船税减免备案";
	public String slswsx_dm = "SLSXA061012003";// 受理事项代码
	public String lcswsx_dm = "LCSXA061012004";// 流程事项代码
	public static final String DZBZDS_DM = "BDA0310117";//征收品目代码 电子标志单损
	//车辆相关
	public static final String SSJMXZ_MC = "ssjmxzmc";//车辆减免性质名称 纳税人选择
	public static final String SSJMXZ_DM = "ssjmxz_dm";//车辆减免性质代码 纳税人选择
	public static final String SSJMXZDL_DM = "ssjmxzdl_dm";//车辆所属减免性质大类代码
	public static final String SSJMXZDLMC = "ssjmxzdlmc";//车辆所属减免性质大类名称
	public static final String SSJMXZXL_DM = "ssjmxzxl_dm";//车辆所属减免性质小类代码
	public static final String SSJMXZXLMC = "ssjmxzxlmc";//车辆所属减免性质小类名称
	public static final String SWSX_DM = "swsx_dm";//税务事项代码
	public static final String SWSXMC = "swsxmc";//税务事项名称
	public static final String ZSXM_DM = "zsxm_dm";//征收项目代码
	public static final String ZSXM_MC = "zsxmmc";//征收项目名称
	public static final String ZSPM_DM = "zspmDm";//征收品目代码
	public static final String ZSPM_MC = "zspmMc";//征收品目名称
	public static final String JMZLX_DM = "jmzlx_dm";//减免证类型代码
	public static final String JMZLXMC = "jmzlxmc";//减免证类型名称
	public static final String JMLX_DM = "jmlx_dm";//减免类型代码
	public static final String JMLX_MC = "jmlxmc";//减免类型名称
	public static final String CPXH = "clcp";//车型号
	public static final String FDJHM = "fdjhm";//发动机号
	public static final String CLSBH = "clsbdh";//车辆识别号
	public static final String HPHM = "clpzh";//牌证号
	public static final String SJYNSE = "sjynse";//申报车船税年应纳税部分
	public static final String NYNSE = "nynse";//申报车船税年应纳税额
	public static final String NJMSE = "njmse";//申报车船税年减免税部分(即减免税额)
	public static final String JMQXQ = "jmqxq";//减免有效期起 等于纳税人填写时间起始时间
	public static final String JMQXZ = "jmqxz";//减免有效期止 等于纳税人填写时间结束时间
	public static final String YXQQ = "yxqq";//减免依据证明开始日期
	public static final String YXQZ = "yxqz";//减免依据结束日期
	public static final String JZSL = "jzsl";//纳税人选择记载税率
	public static final String JZFD = "jzfd";//纳税人选择记载辅档
	public static final String JZED = "jzed";//纳税人选择记载额定
	//船舶信息
	public static final String CBMC = "cbmc";//船舶名称
	public static final String CBSBH = "cbsbh";//船舶识别号
	
	public String effectSxid = "";//事项id
	/**
	 * Formatted once when the activity object is constructed; nothing in this class refreshes it
	 * afterwards.
	 */
	public String netDate = DateUtils.dateFormat.format(new Date());//当前系统日期
	/**
	 * All these lists and the map below start empty rather than null, so readers can iterate them
	 * before any data has been loaded.
	 */
	public List<Map<String, Object>> jmsyhsxxxHttpList = new ArrayList<Map<String, Object>>();//纳税人可选的减免优惠信息
	public List<Map<String, Object>> clxsjmyhxxHttpList = new ArrayList<Map<String, Object>>();//车辆纳税人选择订单返回的优惠信息
	public List<Map<String, Object>> clxsjmyhxxSelectList = new ArrayList<Map<String, Object>>();//车辆纳税人选择的减免优惠信息
	public List<Map<String, Object>> cbxsjmyhxxHttpList = new ArrayList<Map<String, Object>>();//船舶返回的减免优惠信息
	public List<Map<String, Object>> cbxsjmyhxxSelectList = new ArrayList<Map<String, Object>>();//船舶纳税人选择的减免优惠信息
	public List<Map<String, Object>> zspmList = new ArrayList<Map<String, Object>>();//征收品目(车船)

	public List<Map<String, Object>> clZspmList = new ArrayList<Map<String, Object>>();//征收品目(车)

	public List<Map<String, Object>> cbZspmList = new ArrayList<Map<String, Object>>();//征收品目(船)

	public List<Map<String, Object>> swsxList = new ArrayList<Map<String, Object>>();//税务事项(车船)

	public Map<String, Object> selectJmsyhsxxx = new HashMap<String, Object>();//纳税人可选的减免优惠信息选中item的详细信息

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_fragment_contanier);// 引入相应布局
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();

		fragment = new CcsjmbaFragment();

		// The container id must come from the layout inflated above, so inflation has to happen
		// before this add.
		transaction.add(R.id.contanier, fragment);
		// The commit is queued rather than run immediately, so the fragment is not yet attached
		// when the intent is read below; the state-loss variant also does not throw if state was
		// already saved.
		transaction.commitAllowingStateLoss();

	    // The intent must carry extras or this throws. "wdysq_sxid" wins when it holds a value;
	    // otherwise "sxid" is read, e.g. extras {sxid: "A1"} yields "A1". If neither key is
	    // present, effectSxid becomes null instead of keeping its "" default.
	    effectSxid = getIntent().getExtras().getString(
	    	    	null == getIntent().getExtras().getString("wdysq_sxid") ? "sxid" : "wdysq_sxid");

	}

}
