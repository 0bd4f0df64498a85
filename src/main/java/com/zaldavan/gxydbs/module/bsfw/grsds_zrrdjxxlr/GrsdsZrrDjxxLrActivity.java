/*
 * Hosts the natural-person tax registration entry flow: onCreate shows the container layout, takes
 * the screen title from the launching intent and adds a home fragment into it. The public fields
 * hold form state shared by the fragments that run inside this activity. The agent-registration
 * fragment, for example, deep-copies allMap, edits its copy and, on a valid save, assigns the copy
 * back here and asks homeFragment to refresh that section's completion status. The string
 * constants are the keys under which each form value is stored in allMap, so every section must
 * use the same constant for a field.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds_zrrdjxxlr;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自然人涉税业务登记信息录入
 *
 */

public class GrsdsZrrDjxxLrActivity extends BaseActivity {


	/**
	 * Master form data keyed by the constants below. The agent-registration fragment replaces this
	 * reference with its edited copy on save, so code that kept the old map object will not see
	 * those changes.
	 */
	public Map<String,Object> allMap = new HashMap<>();
	/**
	 * Assigned in onCreate to the fragment added to the container; section fragments reach it
	 * through this field to call refreshCompletedStatus after a save.
	 */
	public GrsdsZrrDjxxLrHomeFragment homeFragment;
	/**
	 * Code lists by name, each a list of row maps; it starts null, so readers must handle the case
	 * where nothing has been assigned yet.
	 */
	public Map<String,List<Map<String,Object>>> allDmData;
	/**
	 * These two lists start empty rather than null, unlike allDmData and nsrlxDmList, so they can
	 * be iterated or appended to before any data is loaded.
	 */
	public List<Map<String,Object>> rzsgdwList = new ArrayList<>();
	public List<Map<String,Object>> zrrtzxxList = new ArrayList<>();
	public List<Map<String,Object>> nsrlxDmList;

//常量
    // 自然人涉税业务登记--传递参数
    // 基础字段--自然人基本信息
	public static final String ZWXM = "zwxm";		                                //中文姓名
	public static final String YWXM = "ywxm";		            				//英文姓名
	public static final String CSRQ = "csrq";		            				//出生日期
	public static final String XB = "xb";		            			//性别
	public static final String CSD = "csd";		            			//出生地
	public static final String CSD_MC = "csdMc";		            		//出生地（名称）
	/**
	 * Coded fields come in pairs: the plain or _DM key holds the stored value and the matching _MC
	 * key holds its display name, e.g. SFZJLX_DM stores the document-type code while SFZJLX_MC
	 * stores the label shown to the user.
	 */
	public static final String SFZJLX_DM = "sfzjlxDm";		            //身份证件类型（代码）
	public static final String SFZJLX_MC = "sfzjlxMc";		            //证件类型（名称）
	public static final String SFZJHM = "sfzjhm";		            	//身份证件号码
	public static final String GJDQ = "gjdq";		                    //国籍地区
	public static final String GJDQ_MC = "gjdqMc";		                //国籍地区（名称）
	public static final String LHSJ = "lhsj";		                    //离婚时间
	public static final String XL_DM = "xlDm";		                    //学历（代码）
	public static final String XL_MC = "xlMc";		                    //学历（名称）
	public static final String ZY_DM = "zyDm";		                    //专业（代码）
	public static final String ZY_MC = "zyMc";		                    //专业（名称）
	public static final String CJLSGL = "cjlsgl";		                //从军历史关联
	public static final String CJLSGL_MC = "cjlsglMc";		            //从军历史关联（名称）
	public static final String SFYJJNQK = "sfyjjnqk";		            //是否有境内情况
	public static final String SFYJJNQK_MC = "sfyjjnqkMc";		        //是否有境内情况（名称）
	public static final String ZW = "zw";		                        //职务
	public static final String ZW_MC = "zwMc";		                    //职务（名称）
	/**
	 * DM_ZW and DM_ZFD have dm_-prefixed values, unlike the camel-case keys around them, so
	 * lookups should go through the constant rather than a hand-typed string.
	 */
	public static final String DM_ZW = "dm_zw";		                    //代码_职务
	public static final String CJDJQK = "cjdjqk";		                //参军定居情况
	public static final String CJDJQK_MC = "cjdjqkMc";		            //参军定居情况（名称）
	public static final String JNSPQYDWMC = "jnspqydwmc";		        //境内上市企业股票所属单位名称
	public static final String JNSPQYDWDJXH = "jnspqydwdjxh";		    //境内上市企业股票所属单位登记序
	public static final String JNSPQYDWDZ = "jnspqydwdz";		        //境内上市企业股票所属单位地址
	public static final String JNSPQYDWYZBM = "jnspqydwyzbm";			//境内上市企业股票所属单位邮政编码
	public static final String JNSPQYDWKJYWRSBH = "jnspqydwkjywrsbh";	//境内上市企业股票所属单位会计业务容识别
	public static final String JNRZSGDWMC = "jnrzsgdwmc";		        //境内任职受雇单位名称
	public static final String JNRZSGDWDZ = "jnrzsgdwdz";		        //境内任职受雇单位地址
	public static final String JNRZSGDWYZBM = "jnrzsgdwyzbm";			//境内任职受雇单位邮政编码
	public static final String JNRZSGDWKJYWRSBH = "jnrzsgdwkjywrsbh";	//境内任职受雇单位会计业务容识别
	public static final String JNZW = "jnzw";		                    //境内职务
	public static final String JNZW_MC = "jnzwMc";		                //境内职务（名称）
	public static final String JWZFGGBDQ = "jwzfggbdq";			        //境外任职所所受雇单位地区
	public static final String JWZFGGBDQ_MC = "jwzfggbdqMc";			//境外任职所所受雇单位地区（名称）
	public static final String JWPQDWMC = "jwpqdwmc";			        //境外上市企业股票所属单位名称
	public static final String JWZW = "jwzw";		                    //境外职务
	public static final String JWPQDWDZ = "jwpqdwdz";			        //境外上市企业股票所属单位地址
	public static final String DM_ZFD = "dm_zfd";                       //代码_住房地区
	public static final String ZFD = "zfd";		                        //住房地区
	public static final String ZFD_MC = "zfdMc";		                //住房地区（名称）
	public static final String JZDZYZBM = "jzdzyzbm";	                //居民住处邮政编
	public static final String JZDZ = "jzdz";		                    //居住地址
	public static final String JCJZD = "jcjzd";		                    //境内居住地
	public static final String JCJZDYZBM = "jcjzdyzbm";				    //境内居住地邮政编码
	/**
	 * Key for the agent-registration section as a whole; the agent fragment passes it to
	 * refreshCompletedStatus after saving, and the keys that follow hold that section's fields.
	 */
	public static final String DLDJXX = "dldjxx";				        //代理登记信息
	/**
	 * Stored as the string "Y" or "N"; the agent fragment defaults it to "N" when absent and
	 * requires a name or agency only when it is "Y".
	 */
	public static final String SFDLSB = "sfdlsb";				        //是否代理申报
	public static final String DLRXM = "dlrxm";				            //代理人姓名
	public static final String DLJGMC = "dljgmc";				        //代理机构名称
	public static final String DLJGNSRSBH = "dljgnsrsbh";				//代理机构纳税人识别号
	public static final String DLJGLXDH = "dljglxdh";                   //代理机构联系电话
	public static final String DLJGYZBM = "dljgyzbm";	                //代理机构邮政编码
	public static final String DLJGJBRXM = "dljgjbrxm";	                //代理机构经办人姓名
	public static final String DLJGJBRZYZJHM = "dljgjbrzyzjhm";			//代理机构经办职业证件号码
	public static final String DLSBRQ = "dlsbrq";	                    //代理申报日期
	/**
	 * Section key, like DLDJXX, for the person's investment records; the keys after it name fields
	 * of one invested unit.
	 */
	public static final String ZRRTZXX = "zrrtzxx";	                    //自然人投资信息
	public static final String TZZLX = "tzzlx";	                        //投资者类型
	public static final String TZZLX_MC = "tzzlxMc";	                //投资者类型（名称）
	public static final String BTZDWMC = "btzdwmc";	                    //被投资单位名称
	public static final String BTZDWNSRSBH = "btzdwnsrsbh";	            //被投资单位纳税人识别号
	public static final String BTZDWHY = "btzdwhy";	                    //被投资单位行业
	public static final String BTZDWHY_MC = "btzdwhyMc";	            //被投资单位行业（名称）
	public static final String BTZDWDZ = "btzdwdz";	                    //被投资单位地址
	public static final String BTZDWDJXH = "btzdwdjxh";	                //被投资单位登记序
	public static final String BTZDWZGSWJG = "btzdwzgswjg";	            //被投资单位主管税务机关
	public static final String BTZDWYZBM = "btzdwyzbm";	                //被投资单位邮政编码
	public static final String BTZDWDJZCLX = "btzdwdjzclx";	            //被投资单位登记注册类
	public static final String BTZDWDJZCLX_MC = "btzdwdjzclxMc";	    //被投资单位登记注册类型（名称）
	public static final String BTZDWSDSZSFS = "btzdwsdszsfs";	        //被投资单位所得税征收方式
	public static final String BTZDWSDSZSFS_MC = "btzdwsdszsfsMc";	    //被投资单位所得税征收方式（名称）
	public static final String GRGBTZE = "grgbtze";	                    //个人股本投资额
	public static final String GSGBTZZE = "gsgbtzze";	                //公司股本投资总额
	public static final String DZYX = "dzyx";	                        //电子邮箱
	public static final String LDJYZHM = "ldjyzhm";	                    //劳动就业证号码
	public static final String GDDHHM = "gddhhm";	                    //固定电话号码
	public static final String YDDHHM = "yddhhm";	                    //移动电话号码
	public static final String HJSZD = "hjszd";	                        //户籍所在地
	public static final String HJSZDYZBM = "hjszdyzbm";	                //户籍所在地邮政编码
	public static final String SFJWSDNSR = "sfjwsdnsr";	                //是否境外所得纳税人
	public static final String SFSSYDDYGDFJM = "sfssyddygdfjm";	        //是否适用优待协定免
	public static final String YJLJSJ = "yjljsj";	                    //预计离境时间
	public static final String YJLJDD = "yjljdd";	                    //预计离境目的地
	public static final String WZSZRRXX = "wzszrrxx";	                //无住所自然人信息
	public static final String ZRRJCXX = "zrrjcxx";	                    //自然人其他基础信息
	public static final String RZQX = "rzqx";	                        //任职期限无住所自然人
	public static final String RZSGDWMC = "rzsgdwmc";	                //任职受雇单位名称
	public static final String RZSGDWDJXH = "rzsgdwdjxh";	            //任职受雇单位登记序
	public static final String RZSGDWNSRSBH = "rzsgdwnsrsbh";	        //任职受雇单位纳税人识别号
	public static final String TBRQ = "tbrq";	                        //填表日期
	public static final String NSRLX = "nsrlx";	            	        //纳税人类型
	public static final String NSRLX_MC = "nsrlxMC";	            	//纳税人类型（名称）
	//布尔值
	public static final String IS_CHECKED = "isChecked";
	/**
	 * Flags are stored in the map as these strings rather than Boolean objects, so comparisons
	 * must be made against these values.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String JCXXBC = "jcxxbc";	                    //基础信息部分

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The container layout supplies the R.id.contanier view that the home fragment is added to
		// below.
		inflateContentView(R.layout.activity_fragment_contanier);
		// Requires the launching intent to carry extras; if getExtras() returns null this line
		// throws.
		changeTitle(getIntent().getExtras().getString("title"));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Stored in homeFragment before it is added, so section fragments can reach it later
		// through the activity.
		homeFragment = new GrsdsZrrDjxxLrHomeFragment();
		transaction.add(R.id.contanier, homeFragment);
		// commitAllowingStateLoss lets the commit go through even if the activity state has
		// already been saved, at the cost that this change may be lost if the activity is later
		// restored.
		transaction.commitAllowingStateLoss();
	}

}
