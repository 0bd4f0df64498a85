/*
 * Hosts the change-registration screen: it builds the list of changeable items, loads the code
 * dictionaries those items choose from, then adds the page fragment. onCreate reads the item id
 * and mode from the intent extras. It then fills viewData from one of two static field tables,
 * chosen by the taxpayer's registration type. Only after that does it start the dictionary query,
 * whose callback reads viewData. The callback stores each dictionary in a public list, packs them
 * into tableList by fixed position, gives each item its name from the bgxm dictionary, and adds a
 * fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：变更登记主页页面
 */
public class ZzbgdjActivity extends BaseActivity {

	// 字段对象
	public static final String VALUE = "value";
	/**
	 * TITLE is the same "title" key that forceLogout writes into each viewData row.
	 */
	public static final String TITLE = "title";
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	// 标题页
	public List<Map<String, Object>> dwxzList;
	public List<Map<String, Object>> qyssjtList;
	public List<Map<String, Object>> zcxsList;
	public List<Map<String, Object>> gykglxList;
	// 登记页
	public List<Map<String, Object>> sfzjlxList;
	public List<Map<String, Object>> hsfsList;
	public List<Map<String, Object>> sykjzdList;
	public List<Map<String, Object>> bgxmList;
	public List<Map<String, Object>> lsgxList;

	/**
	 * Dictionaries by fixed position: 0 sfzjlx, 1 hsfs, 2 sykjzd, 3 lsgx, 4 gykglx, 5 dwxz, 6
	 * qyssjt, 7 zcxs, and 8 an empty list. A non-negative third value in a field row equals one of
	 * these positions, e.g. 3 on the dwlsgxDm row matches lsgxList and 8 on jdxzDm matches the
	 * empty list.
	 */
	public List<List<Map<String, Object>>> tableList;

	public String effectSxid;
	private String[] dictNames;
	/**
	 * One map per field-table row, built in forceLogout; the dictionary callback later adds bgxmMc
	 * to the rows whose code it finds.
	 */
	public List<Map<String, Object>> viewData;
	public List<List<Map<String, Object>>> groupData;
	
	/**
	 * Chooses the fragment in initStatusBarPadding: 0 or 2 adds ZzbgdjFragment, 1 adds
	 * ZzbgdjXqFragment.
	 */
	public int effectTag = 0;
	public Map<String, Object> zzbgdjPdfList = new HashMap<String, Object>();

	public ZzbgdjFragment fragment;

    /**
     * Row layout: section title, change-item code, dialogBz marker, field name, display label, and
     * on the first row of each section a sixth element, the section icon. Used when the
     * registration type is not "1110".
     */
    private static Object[][] fieldsDefault = {
    		{"业主信息", "086", -1, "fddbrxm", "姓名", R.drawable.ye_zhu_xin_xi},
    		{"业主信息", "088", -5, "fddbrgddh", "固定电话"},
    		{"业主信息", "089", -2, "fddbryddh", "移动电话"},
    		{"业主信息", "090", -3, "fddbrdzxx", "电子邮箱"}, 
    		{"税务代理人信息", "048", -1, "swdlrnsrsbh", "纳税人识别号", R.drawable.shui_wu_dai_li_ren_xin_xi}, 
    		{"税务代理人信息", "049", -9, "swdlrmc", "代理人名称"},
    		{"税务代理人信息", "050", -6, "swdlrlxdh", "联系电话"}, 
    		{"税务代理人信息", "051", -3, "swdlrdzxx", "电子邮箱"},
    		{"其他信息", "014", -4, "zcdyzbm", "注册地邮政编码", R.drawable.qi_ta_xin_xi}, 
    		{"其他信息", "015", -1, "zcdlxdh", "注册地联系电话"},
    		{"其他信息", "070", 8, "jdxzDm", "纳税人所处街乡"},
    		{"其他信息", "071", 3, "dwlsgxDm", "隶属关系"},
    		{"其他信息", "083", -7, "hhrs", "合伙人数"},
            {"其他信息", "084", -7, "ggrs", "雇工人数"},
            {"其他信息", "085", -7, "gdgrs", "其中固定工人数"},
            {"其他信息", "146", 7, "zcxs", "组成形式"},
    };

    /**
     * Same row layout as fieldsDefault, used only when the registration type code equals "1110";
     * it has more sections and fields.
     */
    private static Object[][] fieldsForType1110 = {
    		{"法定代表人(负责人)信息", "030", -1, "fddbrxm", "姓名", R.drawable.fa_ding_dai_biao_ren_xin_xi},
    		{"法定代表人(负责人)信息", "033", -5, "fddbrgddh", "固定电话"},
    		{"法定代表人(负责人)信息", "034", -2, "fddbryddh", "移动电话"},
    		{"法定代表人(负责人)信息", "035", -3, "fddbrdzxx", "电子邮箱"}, 
    		{"财务负责人信息", "036", -1, "cwfzrxm", "姓名", R.drawable.cai_wu_fu_ze_ren_xin_xi},
    		{"财务负责人信息", "037", 0, "cwfzrsfzjzlDm", "证件种类"},
    		{"财务负责人信息", "038", -1, "cwfzrsfzjhm", "证件号码"}, 
    		{"财务负责人信息", "039", -5, "cwfzrgddh", "固定电话"},
    		{"财务负责人信息", "040", -2, "cwfzryddh", "移动电话"}, 
    		{"财务负责人信息", "041", -3, "cwfzrdzxx", "电子邮箱"},
    		{"办税人信息", "042", -1, "bsrxm", "姓名", R.drawable.ban_shui_ren_xin_xi},
    		{"办税人信息", "043", 0, "bsrsfzjzlDm", "证件种类"}, 
    		{"办税人信息", "044", -7, "bsrsfzjhm", "证件号码"},
    		{"办税人信息", "045", -5, "bsrgddh", "固定电话"},
    		{"办税人信息", "046", -2, "bsryddh", "移动电话"}, 
    		{"办税人信息", "047", -3, "bsrdzxx", "电子邮箱"},
    		{"税务代理人信息", "048", -1, "swdlrnsrsbh", "纳税人识别号", R.drawable.shui_wu_dai_li_ren_xin_xi}, 
    		{"税务代理人信息", "049", -9, "swdlrmc", "代理人名称"},
    		{"税务代理人信息", "050", -6, "swdlrlxdh", "联系电话"}, 
    		{"税务代理人信息", "051", -3, "swdlrdzxx", "电子邮箱"},
    		{"其他信息", "014", -4, "zcdyzbm", "注册地邮政编码", R.drawable.qi_ta_xin_xi}, 
    		{"其他信息", "015", -6, "zcdlxdh", "注册地联系电话"},
    		{"其他信息", "020", -7, "cyrs", "从业人数"}, 
    		{"其他信息", "021", -7, "wjcyrs", "其中外籍人数"},
    		{"其他信息", "059", -8, "zrrtzbl", "自然人投资比例（%）"}, 
    		{"其他信息", "060", -8, "wztzbl", "外资投资比例（%）"},
    		{"其他信息", "061", -8, "gytzbl", "国有投资比例（%）"}, 
    		{"其他信息", "072", -8, "tzze", "投资总额"},
    		{"其他信息", "079", 4, "gykglxDm", "国有控股类型"}, 
    		{"其他信息", "142", -7, "qyglcjbh", "企业管理层级编号"},
            {"其他信息", "143", 6, "qyssjtDm", "企业所属集团"}, 
            {"其他信息", "070", 8, "jdxzDm", "纳税人所处街乡"},
    		{"其他信息", "071", 3, "dwlsgxDm", "隶属关系"}, 
    		{"其他信息", "019", 1, "hsfsDm", "核算方式"},
    		{"其他信息", "022", 5, "zzjglxDm", "单位性质"},
    		{"其他信息", "023", -1, "wz", "网站网址"}, 
    		{"其他信息", "028", 2, "kjzdzzDm", "适用会计制度"}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_fragment_contanier);
        Bundle bundle = getIntent().getExtras();
		//wdysq_sxid兼容处理“我的”界面和正常界面的效力判断时的sxid字段
		effectSxid = (bundle.getString("wdysq_sxid") == null)? bundle.getString("sxid") : bundle.getString("wdysq_sxid");
        // Bundle.getInt returns 0 when the key is absent, so a missing effectTag opens
        // ZzbgdjFragment.
        effectTag = bundle.getInt("effectTag");
        // viewData must exist before the dictionary callback loops over it, so it is built before
        // the query starts.
        forceLogout();
        startTimer();
    }
    private void startTimer() {

    	AnimDialogHelper.alertProgressMessage(this);
		// Each name's position is what the callback matches against, so reordering changes which
		// list gets which dictionary. The trailing spaces are part of the names as sent and
		// compared.
		dictNames = new String[]{"dm_gy_sfzjlx", "dm_gy_hsfs ", "dm_gy_kjzdzz ", "dm_gy_dwlsgx", "dm_gy_gykglx ", "dm_gy_zzjglx ", "dm_dj_qyssjt ", "dm_dj_zcxs ", "dm_dj_bgxm "};
        // The request body is one RequestMapBean per dictionary name, placed under the key
        // "value".
        List<RequestMapBean> value = new ArrayList<>();
        for(String dictName : dictNames){
            RequestMapBean bean = new RequestMapBean();
            bean.setDname(dictName);
            value.add(bean);
        }

        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("value", value);

        DMUtils.queryDictByMap(this, reqMap, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                // A null or empty result stores nothing and adds no fragment.
                if(result != null && ((Map<String,Object>)result).size() > 0){
                    try{

                        // The reply holds a list under VALUE; each entry carries its dictionary
                        // name in dname and its rows in data.
                        List<Map<String, Object>> reValues = (List<Map<String, Object>>)(((Map<String, Object>)result).get(VALUE));
                        for(Map<String, Object> reValue : reValues){
                            // Names are compared ignoring case. An entry whose dname matches none
                            // is skipped, and a repeated dname overwrites the earlier list.
                            if(((String)reValue.get("dname")).equalsIgnoreCase(dictNames[0])){
                                sfzjlxList = (List<Map<String, Object>>) reValue.get("data");
                            } else if(((String)reValue.get("dname")).equalsIgnoreCase(dictNames[1])){
                                hsfsList = (List<Map<String, Object>>) reValue.get("data");
                            } else if(((String)reValue.get("dname")).equalsIgnoreCase(dictNames[2])){
                                sykjzdList = (List<Map<String, Object>>) reValue.get("data");
                            }else if(((String)reValue.get("dname")).equalsIgnoreCase(dictNames[3])){
                                lsgxList = (List<Map<String, Object>>) reValue.get("data");
                            }else if(((String)reValue.get("dname")).equalsIgnoreCase(dictNames[4])){
                                gykglxList = (List<Map<String, Object>>) reValue.get("data");
                            }else if(((String)reValue.get("dname")).equalsIgnoreCase(dictNames[5])){
                            	dwxzList = (List<Map<String, Object>>) reValue.get("data");
                            }else if(((String)reValue.get("dname")).equalsIgnoreCase(dictNames[6])){
                            	qyssjtList = (List<Map<String, Object>>) reValue.get("data");
                            }else if(((String)reValue.get("dname")).equalsIgnoreCase(dictNames[7])){
                            	zcxsList = (List<Map<String, Object>>) reValue.get("data");
                            }else if(((String)reValue.get("dname")).equalsIgnoreCase(dictNames[8])){
                            	bgxmList = (List<Map<String, Object>>) reValue.get("data");
                            }
                        }
                        // This order fixes the positions that the field rows' non-negative markers
                        // refer to, so it must stay in step with the field tables.
                        tableList = new ArrayList<>();
                        tableList.add(sfzjlxList);
                        tableList.add(hsfsList);
                        tableList.add(sykjzdList);
                        tableList.add(lsgxList);
                        tableList.add(gykglxList);
                        tableList.add(dwxzList);
                        tableList.add(qyssjtList);
                        tableList.add(zcxsList);
                        // Position 8 has no dictionary and is filled with an empty list, so the
                        // jdxzDm row's marker 8 still finds a list.
                        tableList.add(new ArrayList<Map<String, Object>>());

                        // For every row, scans bgxmList for entries whose code equals the row's
                        // bgxmDm and copies the text into bgxmMc. With no match bgxmMc stays
                        // unset; with several, the last one wins. A null bgxmList throws here and
                        // lands in the catch below.
                        for(Map<String, Object> item : viewData){
                        	for(Map<String, Object> item2 : bgxmList){
                        		if(item.get("bgxmDm").equals(item2.get("code"))){
                        			item.put("bgxmMc", item2.get("text"));
                        		}
                        	}
                        }

                        // The fragment is added only after every dictionary has been assigned and
                        // every item named.
                        initStatusBarPadding();

                    } catch (Exception e) {
                        // Any failure while unpacking, such as a cast error or a missing list,
                        // shows the error message and adds no fragment.
                        AnimDialogHelper.alertErrorMessage(ZzbgdjActivity.this, "数据获取错误");
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void configureActionBar() {
        super.configureActionBar();
    }

    /**
     * Adds exactly one fragment to the container when effectTag is 0, 1 or 2. Any other value adds
     * nothing, but the transaction is still committed.
     */
    private void initStatusBarPadding() {
        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();

        if(effectTag == 2 || effectTag == 0){
            ZzbgdjFragment fragment = new ZzbgdjFragment();
            trans.add(R.id.contanier, fragment);
        }else if(effectTag == 1){
            ZzbgdjXqFragment fragment = new ZzbgdjXqFragment();
            trans.add(R.id.contanier, fragment);
        }

        // If this runs after the activity's state has been saved, commit() would throw
        // IllegalStateException; this variant does not throw.
        trans.commitAllowingStateLoss();
    }

	//业主信息，税务代理人信息，其他信息
	public static final String ORIGINAL_TABLE_MC = "tableMcQ";
	//变更类型
	public static final String BGXM_DM = "bgxmDm";
	public static final String BGXM_MC = "bgxmMc";
	public static final String SHOW_BGXM_MC = "showBgxmMc";
	//弹框补正标记
	public static final String DIALOG_BZ = "dialogBz";
	//字段名
	public static final String ZIDUAN_NAME = "ziduanName";
	//是否已经改变
	public static final String CHANGED = "changed";
	//表名
	public static final String TABLE_MC = "tableMc";

    /**
     * These constants, with BGXM_DM, BGXM_MC, SHOW_BGXM_MC, DIALOG_BZ, ZIDUAN_NAME and TITLE_ICON,
     * name the keys of a change row. They match the literal keys written in forceLogout and in the
     * dictionary callback.
     */
    public static final String BGHDM = "bghDm";
    public static final String BGQDM = "bgqDm";
    public static final String BGQNR = "bgqnr";
    public static final String TITLE_ICON = "titleIcon";
    //变更后的内容
    public static final String BGHNR = "bghnr";

    //变更类型
    private void forceLogout(){
    	// Replaces viewData on every call. The branch is chosen by the registration type code from
    	// GlobalVar, and a null type code throws on equals.
    	viewData = new ArrayList<Map<String,Object>>();
    	
    	if(GlobalVar.getInstance().getNsrdjxx().getKzztdjlxDm().equals("1110")){
    		for (Object[] strings : fieldsForType1110) {
    			Map<String,Object> map = new HashMap<String, Object>();
    			map.put("title", strings[0]);
    			map.put("bgxmDm", strings[1]);
    			map.put("dialogBz", strings[2]);
    			map.put("ziduanName", strings[3]);
    			map.put("showBgxmMc", strings[4]);
    			// Only rows that open a section have a sixth element. For example, the 086 row
    			// gets the ye_zhu_xin_xi icon while the 088 row has no titleIcon key.
    			if(strings.length == 6){
    				map.put("titleIcon", strings[5]);
    			}
    			viewData.add(map);
    		}
    	} else {
    		for (Object[] strings : fieldsDefault) {
    			Map<String,Object> map = new HashMap<String, Object>();
    			map.put("title", strings[0]);
    			map.put("bgxmDm", strings[1]);
    			map.put("dialogBz", strings[2]);
    			map.put("ziduanName", strings[3]);
    			map.put("showBgxmMc", strings[4]);
    			if(strings.length == 6){
    				map.put("titleIcon", strings[5]);
    			}
    			viewData.add(map);
    		}
    	}
    }
}
